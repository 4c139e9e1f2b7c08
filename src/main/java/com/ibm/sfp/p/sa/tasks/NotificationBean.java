package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.iw.WizardTaskBean;
import com.ibm.hsc.iw.WizardTaskException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Notification bean: backs the Customer Notification panel (SMTP server,
 * port and the e-mail address table)
 */
public class NotificationBean extends WizardTaskBean
	implements ServiceAgentConstants
{
		
	//debug stuff
	private static final String TRACE_MASKT = "JIWZNOBT";
	private static final String TRACE_MASKF = "JIWZNOBF";
	private static final String TRACE_MASKD = "JIWZNOBD";
	
	private static final int NUM_OF_COLUMNS                = 2;    

	private static final int EMAIL_ADDR_COLUMN_INDEX       = 0;	
	private static final int NOTIFICATION_COLUMN_INDEX     = 1;
	
	private ServiceAgentState            state;
	
	private String                       m_sSMTPServer;
	private double                       m_dPort;
	private ItemDescriptor[][]           m_idEMailAddressTable;
	private ColumnDescriptor[]           m_cdEMailAddressTableStructure;    
	private int[]             				 m_iEMailAddressTableSelection = null;
	
	/**
	 * Constructor; the token is the shared ServiceAgentState
	 */
	public NotificationBean(Object token)
	{
		state = (ServiceAgentState)token;
	}
	
	//
	// public methods 
	//
	
	//input fields
	public void setSMTPServer(String serverHostname)
		throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "->setSMTPServer(" + serverHostname + ")");
				
		if(serverHostname != null)
		{
			serverHostname = serverHostname.trim();
		}
		
		m_sSMTPServer = serverHostname;
	}
	
	public String getSMTPServer()
	{
		Trace.trace(TRACE_MASKT, "<->getSMTPServer() returning " + m_sSMTPServer);
			
		return m_sSMTPServer;
	}
	
	//port is held as a double but must be a whole number
	public void setPort(double port)
	throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "->setPort(" + port + ")");
				
		// A cast that truncates leaves only whole numbers unchanged, so 25.0 is accepted and 25.5
		// is rejected; the value is kept as a double and narrowed to int again when saved to the
		// state.
		if(port == (int)port)
		{
			m_dPort = port;
		}
		else
		{
			throw new IllegalUserDataException(new LocalizableText(
				"com.ibm.hsc.common.bundles.ServiceAgentText","PORT_NOT_INTEGER",
				null).toString());
		}
	}
	
	public double getPort()
	{
		Trace.trace(TRACE_MASKT, "<->getPort() returning " + m_dPort);
			
		return m_dPort;
	}
	  
  /**
   * Set the selected row of the e-mail address table
   * @param iArr selected indexes
   */
	public void setEMailAddressTableSelection(int[] iArr)
	    throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "->setEMailAddressTableSelection(" + iArr + ")");
		  
	    m_iEMailAddressTableSelection = iArr;
	    // Every selection change updates whether Edit and Delete are enabled.
	    setStateOfButtons();
	}
	  
  /**
   * Returns the selected row of the e-mail address table
   * @return selected row indexes
   */	  
	public int[] getEMailAddressTableSelection()
	{
		Trace.trace(TRACE_MASKT, "<->getEMailAddressTableSelection() returning " + m_iEMailAddressTableSelection);
		  
	    return m_iEMailAddressTableSelection;
	}
	
  /**
   * Set the row of the e-mail address table specified by row
   * @param iRow row to specify
   * @param idArr row to be put into the table
   */
    public synchronized void setEMailAddressTableRowAt(int iRow,
      ItemDescriptor[] idArr)
        throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "->setEMailAddressTableRowAt(" + idArr + ")");
        // Rows outside the table are ignored silently; the row array is stored as given, without
        // copying.
        if(m_idEMailAddressTable != null
        	&& iRow < m_idEMailAddressTable.length)
        	m_idEMailAddressTable[iRow] = idArr;
    }


  /**
   * Get the row of the e-mail address table specified by iRow
   * @param iRow row to specify 
   */
    public synchronized ItemDescriptor[] getEMailAddressTableRowAt(int iRow)
    {
		// No bounds check here, so an index outside the table throws rather than returning null.
		if(m_idEMailAddressTable != null)
		{
			Trace.trace(TRACE_MASKT, 
				"<->getEMailAddressTableRowAt() returning " + m_idEMailAddressTable[iRow]);
			return m_idEMailAddressTable[iRow];
		}
		else
		{
			Trace.trace(TRACE_MASKT, 
				"<->getEMailAddressTableRowAt() called when table is null");
			return null;
		}
    }


  /**
   * Get the number of rows in the e-mail address table
   */
    public synchronized int getEMailAddressTableRowCount()
    {
		int result;
		
		result = 0;
		if(m_idEMailAddressTable != null)
			result = m_idEMailAddressTable.length;
	    
		Trace.trace(TRACE_MASKT, "<->getEMailAddressTableRowCount() returning " + result);
		return result;
    }


   /**
	* Get the e-mail address table row status
	*/
    public synchronized int getEMailAddressTableRowStatus()
    {
		int result;
		
		result = 0;
		// Returns 1 while no table has been built and 3 once one exists, empty or not.
		if(m_idEMailAddressTable == null)
			result = 1;
		else
			result = 3;
	    
		Trace.trace(TRACE_MASKT, "<->getEMailAddressTableRowStatus() returning " + result);
		return result;
    }


  /**
   * Get the e-mail address table row structure
   */
    public ColumnDescriptor[] getEMailAddressTableRowStructure()    
    {
	    Trace.trace(TRACE_MASKT, "<->getEMailAddressTableRowStructure() returning " + m_cdEMailAddressTableStructure);
	    return m_cdEMailAddressTableStructure;
	}
	
	//framework stuff
	public Capabilities getCapabilities()
	{
		// Returns no capabilities for this panel.
		return null;
	}
	
	public void prepare()
	{
		Trace.trace(TRACE_MASKF, "-> prepare()");
		
		//set state of buttons now when user gets to panel
		setStateOfButtons();

		Trace.trace(TRACE_MASKF, "<- prepare()");
	}
	
	public void load()
	{
		Trace.trace(TRACE_MASKT, "->load()");
				
		// load runs setters that trim the host name and reject a fractional port before the table
		// is built from the saved e-mail list.
		setSMTPServer(state.getSMTPServerHostName());
		setPort(state.getSMTPServerPort());
		setTable(state.getEMailList());
	
		Trace.trace(TRACE_MASKT, "<-load()");
	}
	
	//panelAction
	public void panelAction(TaskActionEvent e)
	{
		int[]        iArr = null;
		int          numOfSelections;
		ItemDescriptor[]  idRow = null;
		String       sNotification = null;
		boolean      bOnlyNotifyForCallHomeEvents = false;
		String       sEMailAddr = null;
	 
		Trace.trace(TRACE_MASKT, "->panelAction() : \n" +
			 "\tBean Name     : " + getBeanName() + "\n" +
			 "\tCurrentElement: " + e.getCurrentElement() + "\n" +
			 "\tElementName   : " + e.getElementName() + "\n" +
			 "\tActionCommand : " + e.getActionCommand());

    
		//add an e-mail address
		if(e.getElementName().equals(getMountPrefix() + "Button2"))
		{
			display("com.ibm.sfp.p.sa.tasks.res.ServiceAgent", "Add_email_address",
				"com.ibm.sfp.p.sa.tasks.AddAddressBean", null);	
		}
		
		//edit an e-mail address
		else if(e.getElementName().equals(getMountPrefix() + "Button5"))
		{			
			numOfSelections = 0; //assume there is no selection
			
			//synchronized since table could be in the process of changing
			synchronized(this)
			{
				//determine what is selected in table			
				iArr = getEMailAddressTableSelection();
	       
                //user has selected only one to edit
				if((iArr != null) && (iArr.length == 1))
				{
					numOfSelections = 1;
					// Indexes the table directly with the selected row, so the selection must
					// still refer to a valid row of the current table; the lock keeps setTable or
					// deleteInTable from swapping the table during this read.
					idRow = m_idEMailAddressTable[iArr[0]];
					sEMailAddr = idRow[0].getTitle();

					//figure out what kind of notification mode is selected
					sNotification = idRow[NOTIFICATION_COLUMN_INDEX].getTitle();
					// Same localized-title comparison as getEMailList; a row whose title differs
					// from the ONLY_NOTIFY text is treated as "notify of all".
					if(sNotification.equals(new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
		           		"ONLY_NOTIFY_OF_CALL_HOME_EVENTS").toString()))
		           	{
		           		bOnlyNotifyForCallHomeEvents = true;
		           	}
		           	else
		           	{
		           		bOnlyNotifyForCallHomeEvents = false;
		           	}
				}	
				else if((iArr != null) && (iArr.length != 0))
				{
					numOfSelections = iArr.length;
				}
		    } //done sync code
           
           // Display happens outside the synchronized block so the lock is not held while the
           // dialog is shown; only the values copied inside the block are used here.
           if(numOfSelections == 1)
           {
				display("com.ibm.sfp.p.sa.tasks.res.ServiceAgent", "Edit_email_address1",
						"com.ibm.sfp.p.sa.tasks.EditAddressBean",
						new ServiceAgentEMailInfo(sEMailAddr, bOnlyNotifyForCallHomeEvents)
						);
           }
           //user has not selected an add to edit, show message saying that they have
           //to
           else if(numOfSelections == 0)
           {
			   WizardTaskBean.showNoChoiceMessageBox(    
				   getUserTaskManager(),
				   new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
					   "INFO_TITLE", null),
				   new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "W",
						   "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0007",
						   null));  
           }
           //should not get here, internal error
           else if(numOfSelections > 1)
           {
			   //internal error
			   new AusMicrocodeLog(LOG_INFO, (short)3).
		       	writeEntryFromTaskletClient(); 
			   WizardTaskBean.showNoChoiceMessageBox(    
				   getUserTaskManager(),
				   new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
					   "INTERNAL_ERROR_TITLE", null),
				   new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W",
						   "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0006",
						   null));  
	       }			
		}
		//delete an e-mail address
		else if(e.getElementName().equals(getMountPrefix() + "Button4"))
		{
			//determine what is selected in table			
			iArr = getEMailAddressTableSelection();
	       
            //user has selected only one to delete, so delete it from table
			if((iArr != null) && (iArr.length == 1))
			{
				// Deleting builds a new array one row shorter, clears the selection and disables
				// Edit and Delete; e.g. deleting row 1 of a 3-row table leaves rows 0 and 2 as the
				// new rows 0 and 1.
				deleteInTable(iArr[0]);	
				reDisplayTable();
				              	
			}
			else if((iArr != null) && (iArr.length != 0))
			{
				//internal error
				new AusMicrocodeLog(LOG_INFO, (short)3).
		       		writeEntryFromTaskletClient(); 
			   	WizardTaskBean.showNoChoiceMessageBox(    
				   	getUserTaskManager(),
				   	new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
					   	"INTERNAL_ERROR_TITLE", null),
				   	new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W",
						   "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0006",
						   	null));  
	       	}			
		   	else
		   	{
			   	WizardTaskBean.showNoChoiceMessageBox(    
				   	getUserTaskManager(),
				   	new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
					   	"INFO_TITLE", null),
				   	new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "W",
						   	"com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0007",
						   	null));  
		   	}		
        }
		else
		{
			Trace.trace(TRACE_MASKF, "Unknown event " +
				"received in panelAction(...).");
								
			new AusMicrocodeLog(LOG_INFO, (short)4, 
				new Exception(e.toString())).writeEntryFromTaskletClient(); 
		}
			   	
		Trace.trace(TRACE_MASKT, "<-panelAction(...)");
	}
	
	public Serializable nextButtonHit()
		throws WizardTaskException
	{

		//save stuff for going back and forth between tasks
		state.setSMTPServerHostName(getSMTPServer());
		// The port is narrowed to int for the shared state; setPort guarantees it holds a whole
		// number.
		state.setSMTPServerPort((int)getPort());
		// getEMailList returns null only if the table was never built.
		state.setEMailList(getEMailList());
						
		return state;
	}
	
	public Serializable backButtonHit()
	{
		//save stuff for going back and forth between tasks
		state.setSMTPServerHostName(getSMTPServer());
		state.setSMTPServerPort((int)getPort());
		state.setEMailList(getEMailList());
		
		return state;
	}
	
	/**
	 * Called when an add or edit address dialog completes
	 */
	public void displayComplete(Serializable s)
	{
		ServiceAgentEMailInfoChange eic = null;		
		
		Trace.trace(TRACE_MASKT, "->displayComplete(" + s + ")");
		
		// The dialog result must be a ServiceAgentEMailInfoChange or this cast throws; a null
		// result makes setInTable do nothing, though the table is still refreshed.
		eic = (ServiceAgentEMailInfoChange)s;
		
		setInTable(eic);
		reDisplayTable();
		
		Trace.trace(TRACE_MASKT, "<-displayComplete(...)");
	}
		
	//
	//private methods
	//
	
	/**
	 * Set the table with info from parameter.
	 * @param al ArrayList of ServiceAgentEMailInfo objects
	 */
	private synchronized void setTable(ArrayList al)
	{
		ItemDescriptor[][] result;
		ItemDescriptor[]   row;
		String             notificationKey;
		
		ServiceAgentEMailInfo curInfo;		
		
		result  = null;
		row     = null;
		notificationKey = null;
		curInfo = null;
		
		if((al != null) && ( al.size() != 0))
		{
			// Each row gets ids of the form SA_Customer_Notification.[i][column], e.g. row 2's
			// notification cell is SA_Customer_Notification.[2][1].
			result = new ItemDescriptor[al.size()][NUM_OF_COLUMNS];
			
			for(int i = 0; i < al.size(); i++)
			{
				curInfo = (ServiceAgentEMailInfo)(al.get(i));
				row = new ItemDescriptor[NUM_OF_COLUMNS];
				
				row[EMAIL_ADDR_COLUMN_INDEX] =
					new ItemDescriptor("SA_Customer_Notification.[" + i +
					"][" + EMAIL_ADDR_COLUMN_INDEX + "]",
					curInfo.getEMailAddr());
					
				if(curInfo.getOnlyNotifyOfCallHomeEvents())
				{
					notificationKey = "ONLY_NOTIFY_OF_CALL_HOME_EVENTS";
				}
				else
				{
					notificationKey = "NOTIFY_OF_ALL_CALL_HOME_EVENTS";
				}
				row[NOTIFICATION_COLUMN_INDEX] = 
					new ItemDescriptor("SA_Customer_Notification.[" + i +
						"][" + NOTIFICATION_COLUMN_INDEX + "]",
					new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
			           	notificationKey, null).toString());
					
				result[i] = row;
			}
			
			m_idEMailAddressTable = result;
		}
		else
		{
			// An empty or null list yields a zero-length table rather than null, so the row count
			// is 0 and getEMailList returns an empty list instead of null.
			m_idEMailAddressTable = new ItemDescriptor[0][0];
		}
        m_cdEMailAddressTableStructure = new ColumnDescriptor[0];
        
        // A rebuilt table never keeps the old selection, since its row indexes may no longer
        // match.
        m_iEMailAddressTableSelection = new int[0];
	    
	    //need to set because now empty set
	    setStateOfButtons();	
	}
	
	/**
	 * Get an ArrayList of ServiceAgentEMailInfo structures from the table
	 */
	private synchronized ArrayList getEMailList()
	{		
		ArrayList              result;
		ItemDescriptor[]       row;
		String                 eMailAddr;
		String                 notification;
		boolean                onlyNotifyForCallHomeEvents;
		
		result = null;
		row = null;
		eMailAddr = null;
		notification = null;
		onlyNotifyForCallHomeEvents = false;
		
		if(m_idEMailAddressTable != null)
		{
			result = new ArrayList();
			
			for(int i = 0; i < m_idEMailAddressTable.length; i++)
			{
				row = m_idEMailAddressTable[i];
				eMailAddr = row[EMAIL_ADDR_COLUMN_INDEX].getTitle();
				notification = row[NOTIFICATION_COLUMN_INDEX].getTitle();
	           	// The notification mode is recovered by comparing the displayed, localized title
	           	// with the text for ONLY_NOTIFY_OF_CALL_HOME_EVENTS, so setTable and this
	           	// comparison must resolve the same key in the same locale; any other title counts
	           	// as "notify of all".
	           	if(notification.equals(new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText",
	           		"ONLY_NOTIFY_OF_CALL_HOME_EVENTS").toString()))
	           	{
	           		onlyNotifyForCallHomeEvents = true;	           		
	           	}
	           	else
	           	{
	           		onlyNotifyForCallHomeEvents = false;
	           	}
				
				result.add(new ServiceAgentEMailInfo(eMailAddr,
					onlyNotifyForCallHomeEvents));
			}
		}
			
		return result;
	}
	
	/**
	 * Change the entry in the table that is specified by the parameter.
	 * @param eic object specifies what to change entry to.
	 */
	private void setInTable(ServiceAgentEMailInfoChange eic)
	{		
		ArrayList               alCurList;
	    boolean                 bReplacedEntry;
	    ServiceAgentEMailInfo   originalInfo;
	    ServiceAgentEMailInfo   curInfo; 
	    String                  originalEMailAddr;
	    
	    alCurList = null;
	    bReplacedEntry = false;
	    originalInfo = null;
	    curInfo = null;
	    originalEMailAddr = null;
		
		if(eic != null)
		{
			originalInfo = eic.getOriginalInfo();
			if(originalInfo != null)
			{
				originalEMailAddr = originalInfo.getEMailAddr();
			}
			
			alCurList = getEMailList();
			
			//see if we need to replace an existing entry
			bReplacedEntry = false;
			
			// An entry is replaced only when an original address is given and matches an existing
			// address exactly; otherwise, as for an add, the current info is appended, so
			// duplicates are not checked here.
			if((originalEMailAddr != null) && (alCurList != null))
			{
				for(int i = 0; i < alCurList.size(); i++)
				{
					curInfo = (ServiceAgentEMailInfo)alCurList.get(i);
					// Only the first matching row is replaced because of the break.
					if(curInfo.getEMailAddr().equals(originalEMailAddr))
					{
						//we found the selected row so replace with the "changed"
						//entry
						alCurList.set(i, eic.getCurrentInfo());						
						
						bReplacedEntry = true;
						break;
					}
				}
			}
			
			//we didn't replace so need to add a new row
			if(!bReplacedEntry)
			{
				if(alCurList == null)
					alCurList = new ArrayList();
					
				alCurList.add(eic.getCurrentInfo());				
			}
			
			//update table to reflect the new info
			setTable(alCurList);			
		}
	}
	
	/**
	 * Delete the entry in the table that is specified by the parameter
	 * @param iRow row to delete
	 */
	private synchronized void deleteInTable(int iRow)
	{
		ItemDescriptor[][]    result;
		int                   resultIndex;
		
		result = null;
		if((m_idEMailAddressTable != null)
			&& (iRow < m_idEMailAddressTable.length))
		{		
			// The bound check only guards the upper end, so a negative iRow would build a shorter
			// array while skipping no row.
			result = new ItemDescriptor[m_idEMailAddressTable.length - 1][];
			resultIndex = 0; //counter for result index
						
			for(int i=0; i < m_idEMailAddressTable.length; i++)
			{
				//we should delete the current entry in the table so skip
				if(i == iRow) 
					continue;
					
				result[resultIndex++] = m_idEMailAddressTable[i]; //copy into result
			}
			
			//update the member variables to reflect the new table and selection state			
			m_idEMailAddressTable = result;    
        	m_iEMailAddressTableSelection = null;
        	
        	//selection was cleared, so update the button state
        	setStateOfButtons();
		}
	}
	
	
	private void reDisplayTable()
	{
		UserTaskManager uTM = null;
		
		//refresh so if customer is looking at notification table they can
		//see it get updated
		uTM = getUserTaskManager();
		
		// Without a task manager, such as before the panel is shown, the table change is kept but
		// nothing is refreshed.
		if(uTM != null)
		{
			Trace.trace(TRACE_MASKD, "refreshing while mount prefix is " +
				getMountPrefix());
			uTM.refreshAllElements();
		}
	}
	
	/**
	 * Set the state of the buttons on the panel
	 */
	private synchronized void setStateOfButtons()
	{
		Trace.trace(TRACE_MASKF, "-> setStateOfButtons()");
   		
   		//set the state of the edit and delete key
   		UserTaskManager iUserTaskManager = getUserTaskManager();
   		
   		// Edit (Button5) and Delete (Button4) are enabled only for exactly one selected row; no
   		// task manager means button state is left for prepare to set.
   		if (iUserTaskManager != null)
   		{      
			int[] tableSelection = getEMailAddressTableSelection();
    	  
			if( tableSelection != null && tableSelection.length == 1)
			{
				iUserTaskManager.setEnabled(getMountPrefix() + "Button5", true);
				iUserTaskManager.setEnabled(getMountPrefix() + "Button4", true);	
			}
			else  
			{  
				iUserTaskManager.setEnabled(getMountPrefix() + "Button5", false);
				iUserTaskManager.setEnabled(getMountPrefix() + "Button4", false);
			}
    	  
   		}
   		
   		Trace.trace(TRACE_MASKF, "<- setStateOfButtons()");
	}
}
