package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////////////

public class CustomerNotificationEmailPanelBean extends PanelBean
{
	private final static String TRACE_MASKT = "ESA"+"    T";
	private final static String TRACE_MASKF = "ESA"+"    F";
	private final static String TRACE_MASKD = "ESA"+"    D";

	private transient UserTaskManager utm = null;
	private Vector prepareEnableVector = null;
	private Vector prepareDisableVector = null;
	private Vector prepareShowVector = null;
	private Vector prepareHideVector = null;
	private Vector prepareNotifyVector = null;

	private boolean m_bEnableEmailCheckbox;
	private String m_sSMTPServer;
	private int m_dPort;
	private ItemDescriptor m_idEmailAddresses[][];
	private Map m_EmailList;

	private ColumnDescriptor m_cdEmailAddressesStructure[];

//////////////////////////////////////////////////////////////////////////////// 
// Common PanelBean Methods                                                    /
//////////////////////////////////////////////////////////////////////////////// 

	public CustomerNotificationEmailPanelBean()
	{
	}

	/**
	 * The checkbox decides which controls are enabled. Editing, removing and testing also need at
	 * least one address. Before prepare() sets utm, only the value is stored and no control
	 * changes.
	 */
	public void setEnableEmailCheckbox(boolean enable) throws IllegalUserDataException
	{
		m_bEnableEmailCheckbox = enable;
		Trace.trace(TRACE_MASKF, "setEnableEmailCheckBox: "+m_bEnableEmailCheckbox);
		if(utm != null){
			Trace.trace(TRACE_MASKF, "utm not a null");
			// Enable and disable other controls
			if(m_bEnableEmailCheckbox){
				enableControl("SMTPServer");
				enableControl("Port");
				enableControl("AddEmailButton");
				if(getEmailAddressesRowCount() > 0){
					enableControl("EmailAddresses");
					enableControl("EditEmailButton");
					enableControl("RemoveEmailButton");
					enableControl("TestEmailButton");
				} else {
					disableControl("EmailAddresses");
					disableControl("EditEmailButton");
					disableControl("RemoveEmailButton");
					disableControl("TestEmailButton");
				}
			} else {
				disableControl("SMTPServer");
				disableControl("Port");
				disableControl("AddEmailButton");
				disableControl("EmailAddresses");
				disableControl("EditEmailButton");
				disableControl("RemoveEmailButton");
				disableControl("TestEmailButton");
			}
		} else {
			Trace.trace(TRACE_MASKF, "utm was a null");
		}
	}

	public boolean isEnableEmailCheckbox()
	{
		return m_bEnableEmailCheckbox;
	}

	public void setSMTPServer(String server) throws IllegalUserDataException
	{
		m_sSMTPServer = server;
	}

	public String getSMTPServer()
	{
		return m_sSMTPServer;
	}

	public void setPort(int port) throws IllegalUserDataException
	{
		m_dPort = port;
	}

	public int getPort()
	{
		return m_dPort;
	}


	public void setEmailAddressesSelection(int[] selected)
	throws IllegalUserDataException
	{
		m_iEmailAddressesSelection = selected;
		Trace.trace(TRACE_MASKF, "EmailAddressesSelected:");
		for(int i=0; i<m_iEmailAddressesSelection.length; i++){
			Trace.trace(TRACE_MASKF, "--> "+m_iEmailAddressesSelection[i]);
		}
	}

	public int[] getEmailAddressesSelection()
	{
		return m_iEmailAddressesSelection;
	}


	private int m_iEmailAddressesSelection[];


	/**
	 * index is ignored and the row is always appended at the end. Each call copies the whole
	 * array, so filling n rows costs O(n squared).
	 */
	public void setEmailAddressesRowAt(int index, ItemDescriptor []items)
	throws IllegalUserDataException
	{
		if (m_idEmailAddresses == null)
			m_idEmailAddresses = new ItemDescriptor[0][0];
		
		// Create a temp array containing the number of rows
		// that we currently have plus the new row.
		ItemDescriptor tmpArray [][] = new ItemDescriptor [m_idEmailAddresses.length + 1][1];
		
		// copy everything except for the new row.
		System.arraycopy (m_idEmailAddresses, 0, tmpArray, 0, m_idEmailAddresses.length);
		
		// add the new row at the end
		tmpArray[m_idEmailAddresses.length] = items;
		
		// set the overall array back to the same name.
		m_idEmailAddresses = tmpArray;
	}
	
	public void initEmailAddresses(Map EmailList )
	throws IllegalUserDataException
	{
		// HashMap is a valid implementation of the Map interface, so we can use it here
		m_EmailList = new HashMap(EmailList);
	}
	
	public Map getEmailSelectedMap()
	throws IllegalUserDataException
	{
		Map EmailSelected = new HashMap();
		int[] selected = getEmailAddressesSelection();
		
		for(int i=0; i<selected.length; i++){
			// Each selected index picks a table row, and the name of that row's first item is the
			// key into m_EmailList. Rows whose key is no longer in the map are skipped, so the
			// result can hold fewer entries than the selection.
			ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject)m_EmailList.get(m_idEmailAddresses[selected[i]][0].getName());
			if(Emailobj !=null){
				Trace.trace(TRACE_MASKF, "EmailSelectedMap: "+m_idEmailAddresses[selected[i]][0].getName());
				EmailSelected.put(m_idEmailAddresses[selected[i]][0].getName(), Emailobj);
			}
		}

		return EmailSelected;
	}


	public ItemDescriptor [] getEmailAddressesRowAt(int index)
	{
		if (m_idEmailAddresses == null)
			return null;
		return m_idEmailAddresses[index];
	}

	/**
	 * Reports zero whenever the map is empty, even if rows are still stored. m_EmailList must be
	 * set before this is called, as an unset map throws here.
	 */
	public int getEmailAddressesRowCount()
	{
		if(m_EmailList.isEmpty())
			return 0;
		else
			return m_idEmailAddresses.length;
	}
	
	public int getEmailAddressesRowStatus()
	{
		return 3;
	}

	public ColumnDescriptor [] getEmailAddressesRowStructure()
	{
		return m_cdEmailAddressesStructure;
	}

	/*
	 * getCapabilities
	 *
	 *	Return the capabilities of this panel.
	 */
	public Capabilities getCapabilities()
	{
		// none at this time.
		return null;
	}

	/*
	 * verifyChanges
	 *
	 *	Verify the changes made by the user in this panel;
	 *	nothing is checked.
	 */
	public void verifyChanges()
	throws IllegalUserDataException
	{
	}
	
	/*
	 * Entry to Panel
	 */

	/**
	 * called when data is sent by the task.
	 * @param newData the data
	 */
	public void update (Object newData)
	{
		// Replaces the map, clears the selection and rebuilds every table row from the bean the
		// task sends. The map is copied, so later changes to the sender's map do not show here.
		Trace.trace(TRACE_MASKF, "update() entry");
		final CustomerNotificationEmailPanelBean EmailPB =(CustomerNotificationEmailPanelBean)newData;
		
		m_EmailList = new HashMap(EmailPB.m_EmailList);
		int iSelected[] = { };

		setEmailAddressesSelection(iSelected);
		// The rows must be reset before the loop, because setEmailAddressesRowAt appends instead
		// of writing at its index. Without the reset every update would add the rows again.
		m_idEmailAddresses = new ItemDescriptor[0][0];
		
		// Fill in the values for the table...
		if( m_EmailList != null){
    			Trace.trace(TRACE_MASKF, "m_EmailList.size= "+m_EmailList.size());
			List itemlist = new ArrayList();
			ItemDescriptor item = new ItemDescriptor();
			int row = 0;
			for( Iterator i = m_EmailList.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry)i.next();
				ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject) e.getValue();
				// Column one is keyed by the map key and shows the address. Column two is keyed by
				// the setting plus the row number, for example setting "X" on row 2 gives "X2", so
				// equal settings on different rows get distinct names.
				itemlist.add(new ItemDescriptor((String)e.getKey(),Emailobj.EmailAddress));
				String setting = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",Emailobj.EmailSetting).toString();
				itemlist.add(new ItemDescriptor(Emailobj.EmailSetting+Integer.toString(row),setting));
				ItemDescriptor[] items = (ItemDescriptor[]) itemlist.toArray(new ItemDescriptor[itemlist.size()]);
				setEmailAddressesRowAt(row, items);
				itemlist.clear();
				row++;
			}
		}
		
		if( utm != null){
			utm.refreshAllElements();
			if(isEnableEmailCheckbox()){
				enableControl("SMTPServer");
				enableControl("Port");
				enableControl("AddEmailButton");
				// This tests the map size directly, where setEnableEmailCheckbox uses the row
				// count; both come from the same map after the rebuild.
				if(m_EmailList.size() > 0){
					enableControl("EmailAddresses");
					enableControl("EditEmailButton");
					enableControl("RemoveEmailButton");
					enableControl("TestEmailButton");
				} else {
					disableControl("EmailAddresses");
					disableControl("EditEmailButton");
					disableControl("RemoveEmailButton");
					disableControl("TestEmailButton");
				}
			} else {
				disableControl("SMTPServer");
				disableControl("Port");
				disableControl("AddEmailButton");
				disableControl("EmailAddresses");
				disableControl("EditEmailButton");
				disableControl("RemoveEmailButton");
				disableControl("TestEmailButton");
			}
		}
	}

	/**
	 * Builds rows from m_EmailList without clearing m_idEmailAddresses first, so rows already
	 * present stay and the new ones are appended after them.
	 */
	public void load()
	{
		Trace.trace(TRACE_MASKF,"load");
		m_iEmailAddressesSelection = new int[0];
		if(m_EmailList != null){
			List itemlist = new ArrayList();
			int row = 0;
			for( Iterator i = m_EmailList.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry)i.next();
				ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject) e.getValue();
				itemlist.add(new ItemDescriptor((String)e.getKey(),Emailobj.EmailAddress));
				String setting = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",Emailobj.EmailSetting).toString();
				itemlist.add(new ItemDescriptor(Emailobj.EmailSetting+Integer.toString(row),setting));
				ItemDescriptor[] items = (ItemDescriptor[]) itemlist.toArray(new ItemDescriptor[itemlist.size()]);
				setEmailAddressesRowAt(row, items);
				itemlist.clear();
			row++;
			}
		}
	}

	/**
	 * Takes the task manager and replays every request queued while utm was null. Disables run
	 * first and enables second, so a control queued both ways ends up enabled. Hides run before
	 * shows in the same way.
	 */
	public void prepare()
	{
		Trace.trace(TRACE_MASKF,"prepare");
		UserTaskManager taskletUtm = getUserTaskManager();
		utm = taskletUtm;

		// PREPARE for disable requests...
		if(prepareDisableVector != null){
			Enumeration qenum = prepareDisableVector.elements();
			String strControlName = "" ;
			while(qenum.hasMoreElements()){
				strControlName = (String)qenum.nextElement();
				taskletUtm.setEnabled( getMountPrefix()+strControlName, false);
			}
		}

		// PREPARE for enable requests...
		if(prepareEnableVector != null){
			Enumeration qenum = prepareEnableVector.elements();
			String strControlName = "" ;
			while(qenum.hasMoreElements()){
				strControlName = (String)qenum.nextElement();
				taskletUtm.setEnabled( getMountPrefix()+strControlName, true);
			}
		}


		// PREPARE for hide requests...
		if(prepareHideVector != null){
			Enumeration qenum = prepareHideVector.elements();
			String strControlName = "" ;
			while(qenum.hasMoreElements()){
				strControlName = (String)qenum.nextElement();
				taskletUtm.setShown( getMountPrefix()+strControlName, false);
			}
		}


		// PREPARE for show requests...
		if(prepareShowVector != null){
			Enumeration qenum = prepareShowVector.elements();
			String strControlName = "" ;
			while(qenum.hasMoreElements()){
				strControlName = (String)qenum.nextElement();
				taskletUtm.setShown( getMountPrefix()+strControlName, true);
			}
		}

			// PREPARE for notify requests...
			if(prepareNotifyVector != null){
				Enumeration qenum = prepareNotifyVector.elements();
				String strControlName = "" ;
				while(qenum.hasMoreElements()){
					strControlName = (String)qenum.nextElement();
					taskletUtm.setNotifySelection( getMountPrefix()+strControlName, true);
				}
			}
		}

	/*
	 * save
	 *
	 *	Nothing to save here.
	 */
	public void save()
	{
	}

	/*
	 * disableControl
	 *
	 *	Disables a panel control.  If there is no "utm" yet, queue up for later.
	 */
	public void disableControl(String controlName)
	{
		if ( utm == null )
		{
			if (  prepareDisableVector == null )
			{
				prepareDisableVector = new Vector();
			}

			prepareDisableVector.addElement( controlName );
		}
		else
		{
			Trace.trace(TRACE_MASKF, "disableControl: "+controlName);
			utm.setEnabled(getMountPrefix()+controlName,false);
		}
	}

	/*
	 * enableControl
	 *
	 *	Enable a panel control.  If there is no "utm" yet, queue up for later.
	 */
	public void enableControl(String controlName)
	{
		if (  utm == null )
		{
			if (  prepareEnableVector == null )
			{
				prepareEnableVector = new Vector();
			}

			prepareEnableVector.addElement( controlName );
		}
		else
		{
			utm.setEnabled( getMountPrefix()+controlName, true );
		}
	}

	/*
	 * hideControl
	 *
	 *	Hide a panel control.  If there is no "utm" yet, queue up for later.
	 */
	public void hideControl( String controlName )
	{
		if (  utm == null )
		{
			if (  prepareHideVector == null )
			{
				prepareHideVector = new Vector();
			}

			prepareHideVector.addElement( controlName );
		}
		else
		{
			utm.setShown( getMountPrefix()+controlName, false );
		}
	}

	/*
	 * showControl
	 *
	 *	Show a panel control.  If there is no "utm" yet, queue up for later.
	 */
	public void showControl( String controlName )
	{
		if (  utm == null )
		{
			if (  prepareShowVector == null )
			{
				prepareShowVector = new Vector();
			}

			prepareShowVector.addElement( controlName );
		}
		else
		{
			utm.setShown( getMountPrefix()+controlName, true );
		}
	}

	/*
	 * notify Selections
	 *
	 *	notify the selection state of the control changing.
	 */
	public void notifySelection( String controlName )
	{
		if (  utm == null )
		{
			if (  prepareNotifyVector == null )
			{
				prepareNotifyVector = new Vector();
			}

			prepareNotifyVector.addElement( controlName );
		}
		else
		{
			utm.setNotifySelection( getMountPrefix()+controlName, true );
		}
	}

	/*
	 * panelAction
	 *
	 *	This function is executed whenever any of our push buttons
	 *	are clicked.  Cancel disposes of the panel, every other
	 *	button posts the current settings to the tasklet.
	 */
	public void panelAction( TaskActionEvent event )
	{
		// Element names carry the mount prefix, so the buttons are told apart by suffix.
		Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: panelAction( " + event + " )");
		String elemName = event.getElementName();

		if ( elemName.endsWith("CancelButton") )
		{
			Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: CancelButton");
			dispose();
		}
		else if(elemName.endsWith("TestEmailButton")) // Have to use endsWith due to mount prefix
		{
			Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: " + elemName);
			
			try
			{
				// First store all the element values on the page into the server so it gets
				//	the most current in the event they need to be used.
				utm.storeAllElements();
				// Keeps the panel open after the test request completes, while the other buttons
				// leave the default.
				utm.setDisposeOnTermination( false );
				
				// The enable flag and the port go in one-element arrays, so the request receives
				// objects rather than primitives.
				boolean[] EmailSetting = new boolean[1];
				EmailSetting[0] = isEnableEmailCheckbox();
				
				int[] port = new int[1];
				port[0] = getPort();

				// Now just do a post tasklet.								
				PanelTaskletRequest request;
				// Only the test and parental requests name this bean; the request for other
				// buttons is built without a name.
				request = new PanelTaskletRequest( getBeanName() );
				request.setData( "event", event );
				request.setData( "EmailSMTPServer", getSMTPServer() );
				request.setData( "EmailSetting", EmailSetting);
				request.setData( "EmailPort", port);
				// Only the selected rows are sent. An empty selection gives an empty map, not the
				// full list.
				request.setData( "workEmailList", getEmailSelectedMap());
				request.setData( "EmailAddressesSelection", getEmailAddressesSelection() );
				postTaskletRequest( request );
			}
			catch( Exception e )
			{
				// A failure is only traced, so the user gets no message and no request is posted.
				Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: panelAction Exception: " + e);
			}
		}
		else
		{
			Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: " + elemName);

			try
			{
				// First store all the element values on the page into the server so it gets
				//	the most current in the event they need to be used.
				utm.storeAllElements();

				boolean[] EmailSetting = new boolean[1];
				EmailSetting[0] = isEnableEmailCheckbox();
				
				int[] port = new int[1];
				port[0] = getPort();

				// Now just do a post tasklet.
				PanelTaskletRequest request;
				request = new PanelTaskletRequest();
				request.setData( "event", event );
				request.setData( "EmailSMTPServer", getSMTPServer() );
				request.setData( "EmailSetting", EmailSetting);
				request.setData( "EmailPort", port);
				request.setData( "workEmailList", getEmailSelectedMap());
				request.setData( "EmailAddressesSelection", getEmailAddressesSelection() );
				postTaskletRequest( request );
			}
			catch( Exception e )
			{
				Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: panelAction Exception: " + e);
			}
		}
	}

	/*
	 * parentalAction
	 *
	 *	We get an OKButton or Cancel back from the windows
	 *	coming up from here; both are posted to the tasklet.
	 */
	public void parentalAction( TaskActionEvent event, PanelBean parent )
	{
		Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parentalAction("+event+", "+parent+")");
		String elemName = event.getElementName();

		if ( elemName.endsWith("OKButton") )
		{
			Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parental OKButton");

			try
			{
				// First store all the element values on the page into the server so it gets
				//	the most current in the event they need to be used.
				utm.storeAllElements();

				boolean[] EmailSetting = new boolean[1];
				EmailSetting[0] = isEnableEmailCheckbox();
				
				int[] port = new int[1];
				port[0] = getPort();

				// Now just do a post tasklet.
				PanelTaskletRequest request;
				request = new PanelTaskletRequest( getBeanName() );
				request.setData( "event", event );
				request.setData( "EmailSMTPServer", getSMTPServer() );
				request.setData( "EmailSetting", EmailSetting);
				request.setData( "EmailPort", port);
				request.setData( "workEmailList", getEmailSelectedMap());
				request.setData( "EmailAddressesSelection", getEmailAddressesSelection() );
				postTaskletRequest( request );
			}
			catch( Exception e )
			{
				// On failure the user sees an information box. A failure to show that box is
				// itself caught, so the original exception is always traced.
				try
				{
					CommonMsgApp.showMessageBox( utm,
						new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.title"),
						new MessageText[] {new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA00019")},
                        "ESA00019I",
						MsgType.INFORMATION_MESSAGE,
						new LocalizableText[] {CommonMsgInterface.OK_BUTTON});
				}
				catch( Exception toss )
				{
					Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: exception with showMessageBox "+toss);
				}
				Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parentalAction Exception: "+e);
			}
		}
		else if ( elemName.endsWith("CancelButton") )
		{
			Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailPanelBean]: parental CancelButton");
			// Cancel posts just the event, with no settings, and skips storeAllElements.
			PanelTaskletRequest request;
			request = new PanelTaskletRequest( getBeanName() );
			request.setData( "event", event );
			postTaskletRequest( request );
		}
	}
}
