package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.settings.snmp.SnmpConstants;
import com.ibm.hwmca.base.settings.snmp.SnmpErrorIds;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
* This bean is for the custom panel. It handles the sub
* panel which allows the end user to select the IP address
* and SNMP events to forward to that IP address.
* <P>
* <STRONG>Role:</STRONG>
* <BR>The role of the FormFieldList, FormButton, and possibly
* other Bean is to allow the viewer (end user) to
* configure custom settings.  After the custom settings
* are configured these changes should update instance
* variables. This information is passed back to
* the SnmpTasklet.
* <P>
* <STRONG>Functional capabilities:</STRONG>
* <UL>
* <LI>Allows an IP address to be entered
* <LI>Allows a community name to be entered
* <LI>Allow SNMP event to be selected
* </UL>
* <BR>
* <P>
*/

public class SnmpEventBean extends PanelBean implements SnmpConstants, SnmpErrorIds{
		
	//TRACE MAKS
	private static final String TRACE_MASKT = "XSNMPNET";    // trace mask for simple trace
	private static final String TRACE_MASKF = "XSNMPNEF";    // trace mask for fault trace
	private static final String TRACE_MASKD = "XSNMPNED";    // trace mask for debug trace
	
	//instance variables for FormFieldList data
	private String m_sTcpipAddressEdit = "";
	private String m_sCommunityNameEdit = "";
    
    
	//instance variables for FormSelectionList 
	private transient ItemDescriptor[][] m_idEventsTable = new ItemDescriptor[0][0];
	private transient ColumnDescriptor[] m_cdEventsTableStructure = new ColumnDescriptor[0];
	private int [] m_iEventsTableSelection = new int[0];
    
    //variable to hold the traps IDs and names.
    private ArrayList trapEventList = new ArrayList();
    private HashMap trapMap = new HashMap();
    private ArrayList selectedEventList = null;

    //These constants define message file information.
    private static final String SNMP_MESSAGES_FILENAME = "com.ibm.hwmca.base.res.message";
    private static final String SNMP_MESSAGE_BOX_TITLE_KEY = "SNMP.TITLE";
    private static final String SNMP_ADDRESS_MISSING_TEXT_KEY = "SNMP005.TEXT";
    private static final String SNMP_ADDRESS_INVALID_TEXT_KEY = "SNMP006.TEXT";

    /* ****************************************************************************
    *
    * Java Beans Simple Properties
    *
    * ****************************************************************************
    */

	/**
	* sets the new Tcp/Ip address edit value of this bean
	*
	* @param sTcpipAddressEdit String
	* @exception IllegalUserDataException Bad TcpipAddress.
	*/


	public void setTcpipAddressEdit(String sTcpipAddressEdit) throws IllegalUserDataException{
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.setTcpipAddressEdit("+sTcpipAddressEdit+")");
		m_sTcpipAddressEdit = sTcpipAddressEdit;
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.setTcpipAddressEdit()");
	}

	/**
	* gets the current default value of this bean
	*
	* @return String The TCP/IP address
	*/

	public String getTcpipAddressEdit(){
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.getTcpipAddressEdit()");
		return m_sTcpipAddressEdit;
	}


	
	/**
	* sets the new community name edit value of this bean
	*
	* @param sCommunityNameEdit String
	* @exception IllegalUserDataException Bad community name.
	*/


	public void setCommunityNameEdit(String sCommunityNameEdit) throws IllegalUserDataException{
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.setCommunityNameEdit("+sCommunityNameEdit+")");
		m_sCommunityNameEdit = sCommunityNameEdit;
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.setCommunityNameEdit()");
	}

	/**
	* gets the current default value of this bean
	*
	* @return String The community name
	*/

	public String getCommunityNameEdit(){
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.getCommunityNameEdit()");
		return m_sCommunityNameEdit;
	}

	/* *****************************************************************************
	* 
	* Java Beans Indexed Table Properties
    *
	* *****************************************************************************
	*/


	/**
	* Sets the selection of the entire table
	*
	* @param iEventsTableSelection int[] The selected rows.
	* @exception IllegalUserDataException The selection could not be changed.
	*/

	public void setEventsTableSelection(int [] iEventsTableSelection) throws IllegalUserDataException{
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.setEventsTableSelection("+iEventsTableSelection+")");
		m_iEventsTableSelection = iEventsTableSelection;
		Trace.trace(TRACE_MASKT, "<- SnmpEventsBean.setEventsTableSelection()");
	}

	/**
	* returns an array of row integers  which represent the selection of the entire table
	* @return int[]
	*/

	public int [] getEventsTableSelection(){
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.getEventsTableSelection()");
		return m_iEventsTableSelection;
	}


	/**
	* Sets the ItemDescriptor Array at a specific row
	*
	* @param iRow int
	* @param idEventsTableRow ItemDescriptor[] The row of table cells
	* @exception IllegalUserDataException The EventsTable could not be changed.
	*/

	public void setEventsTableRowAt(int iRow, ItemDescriptor[] idEventsTableRow) throws IllegalUserDataException{
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.setEventsTableRowAt("+iRow+", "+idEventsTableRow+")");
		m_idEventsTable[iRow] = idEventsTableRow;
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.setEventsTableRowAt()");
	}

	/**
	* Returns all of the ItemDescriptor values for a single row
	*
	* @param  iRow int
	* @return ItemDescriptor[]
	*/

	public ItemDescriptor[] getEventsTableRowAt(int iRow){
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.getEventsTableRowAt("+iRow+")");
		return m_idEventsTable[iRow];
	}

	/**
	* Returns the number of rows
	* @return int
	*/

	public int getEventsTableRowCount(){
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.getEventsTableRowCount()");
		return m_idEventsTable.length;
	}

	/**
	* returns states this const can have: unchangable, changable with intermediate, full changable
	* @return int
	*/

	public int getEventsTableRowStatus(){
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.getEventsTableRowStatus()");
		return 3;
	}

	/**
	* returns the column structure of the events table.
	* @return ColumnDescriptor[]
	*/

	public ColumnDescriptor[] getEventsTableRowStructure(){
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.getEventsTableRowStructure()");
		return m_cdEventsTableStructure;
	}
	
    /**
     * Set a list of selected traps from bean retrieved from SnmpBean
     * @param eventList
     */
    public void setSelectedEvents(ArrayList eventList) {
        Trace.trace(TRACE_MASKT, "-> SnmpEventBean.setSelectedEvents("+eventList+")");
        selectedEventList = eventList;
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.setSelectedEvents()");

    }    

    /**
     * Initialize trapMap data which gets populated with traps from
     * all the towers registered.
     * @param tableData
     */
    public void initializeEventsTableData(HashMap tableData){
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.initializeEventsTableData("+tableData+")");
		trapMap = tableData;
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.initializeEventsTableData()");
	}	
    
    /**
     * routine populates events table with trapMap values
     */
    private void populateEventsTable(){
        Trace.trace(TRACE_MASKT, "-> SnmpEventBean.populateEventsTable()");
        
        // The table is rebuilt from trapEventList, so prepare() must sort that list first; row i
        // of the table and entry i of the list then name the same trap, which panelAction relies
        // on when turning selected rows back into keys.
        m_idEventsTable = new ItemDescriptor[trapEventList.size()][1];
        
        for (int i = 0; i < trapEventList.size(); i++){
            ItemDescriptor[] row = new ItemDescriptor[1];//row.
            //getKeys
            Map.Entry mapEntry = (Map.Entry)trapEventList.get(i);
            String key = (String)mapEntry.getKey();
            String event = ((LocalizableText)mapEntry.getValue()).toString();
            //set up the row column.            
            row[0] = new ItemDescriptor(key, event);
            // The row array was sized from trapEventList just above, so i is always in range here.
            setEventsTableRowAt(i, row);
        }
        Trace.trace(TRACE_MASKT, "<- SnmpEventBean.populateEventsTable()");
    }    

    
	/**
	* verifies the changes done on the panel.
	*
	* @exception IllegalUserDataException The data is invalid.
	*/

	public void verifyChanges() throws IllegalUserDataException{
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.verifyChanges()");
	}
    
 
	/**
	* load the panel user data. Called by javabean manager.
	*/

	public void load(){
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.load()");
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.load()");
	}

	/**
	* prepare the panel. Called by javabean manager.
	*/

	@Override
	public void prepare(){
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.prepare()");
        
        //sort and populate the Trap Events Table
        Set entrySet = trapMap.entrySet();
        // The entry set is copied into a list because HashMap iteration order is not stable;
        // sorting the copy fixes the row order that selection indices refer to.
        trapEventList = new ArrayList(entrySet);
        // sort list based on comparator
        Collections.sort(trapEventList, new SortByValue());        

        // Must run after the sort and before the selection is built, since both use indices into
        // the same sorted list.
        populateEventsTable();
        
        //if there is selected trap's set them as selected
        if (selectedEventList != null){
            ArrayList selectedIndices = new ArrayList();
            
            //loop through selectedEventlist to capture the index of the
            // selected event and pass on to	m_iEventsTableSelection
            for (int i = 0; i < selectedEventList.size(); i++){
                String eventKey = (String)selectedEventList.get(i);
                //loop through all events			
                for (int j = 0; j < trapEventList.size(); j++){
                
                
                    Map.Entry mapEntry = (Map.Entry)trapEventList.get(j);
                    String key = (String)mapEntry.getKey();						
					
                    // Keys that no tower offers any more are skipped, so the selection can be
                    // shorter than selectedEventList. A key listed twice adds its row index twice.
                    if (key.equals(eventKey)){
                        selectedIndices.add(new Integer(j));						
                        // Stops at the first match, so each saved key selects at most one row even
                        // if the list holds it again.
                        break;
                    }
                }
            }
            //copy list to int[]
            int [] selectedEvents = new int[selectedIndices.size()];
            for (int k = 0; k < selectedIndices.size(); k++){
                selectedEvents[k] = ((Integer)selectedIndices.get(k)).intValue();
            }
            
            m_iEventsTableSelection = selectedEvents;
        }
        else{//set all traps by setting their index.
            // Selects every row by index, for example 4 traps give {0, 1, 2, 3}; an empty trapMap
            // gives an empty selection.
            int [] selectedEvents = new int[trapEventList.size()];
            for(int k = 0; k < trapEventList.size(); k++){
                selectedEvents[k] = k;
            }
            m_iEventsTableSelection = selectedEvents;            
        }
        
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.prepare()");
	}

	/**
	* save the panel. Called by javabean manager.
	*/

	public void save() {
		Trace.trace(TRACE_MASKT, "<> SnmpEventBean.save()");
	}

	/**
	* performs action. Called by javabean manager.
	*/

	public void panelAction(TaskActionEvent tActEvent){
		Trace.trace(TRACE_MASKT, "-> SnmpEventBean.panelAction("+tActEvent+")");
        // Copies the current panel values into this bean's properties first, so the address,
        // community and selection read below are what the user entered.
        userTaskManager.storeAllElements();
        
        String sPanelAction = tActEvent.getElementName();        
		// Get panel action called based on ending name
		if (sPanelAction.endsWith("OKButton")) {

            // Validate input
            if (isInputGood()) {
                PanelTaskletRequest pptRequest = 
                    new PanelTaskletRequest();
                pptRequest.setData("PANEL", "SnmpEventPanel");
                pptRequest.setData("EVENT", "OK");
                
                //pass back selected traps;
                ArrayList trapKeyList = new ArrayList();                
                int[] selectedRows = getEventsTableSelection();
                for (int i = 0; i < selectedRows.length; i++){
                    int selectedRow = selectedRows[i];
                    // Row numbers index trapEventList in its sorted order, which matches the table
                    // rows built in prepare().
                    Map.Entry mapEntry = (Map.Entry)trapEventList.get(selectedRow);
                    String trapKey = (String)mapEntry.getKey(); 
                 
                    trapKeyList.add(trapKey);
                }
                
                pptRequest.setData("IP_ADDRESS", m_sTcpipAddressEdit);
                pptRequest.setData("COMMUNITY", m_sCommunityNameEdit);
                // Only trap keys go back, not display names; the tasklet stores these keys per
                // address.
                pptRequest.setData("TRAP_LIST", trapKeyList);
                postTaskletRequest(pptRequest);
            }
        } else if (sPanelAction.endsWith("CancelButton")) {
			PanelTaskletRequest pptRequest =
				new PanelTaskletRequest();
			pptRequest.setData("PANEL", "SnmpEventPanel");
			pptRequest.setData("EVENT", "CANCEL");
			postTaskletRequest(pptRequest);
		}
		Trace.trace(TRACE_MASKT, "<- SnmpEventBean.panelAction()");
	}
    
    //comparator. Inner class to define how to compare two map entries
    private static class SortByValue implements Comparator, Serializable{
        static final long serialVersionUID = 5100032160951334552L;
        @Override
        public int compare(Object o1, Object o2){
            Map.Entry e1 = (Map.Entry)o1;
            Map.Entry e2 = (Map.Entry)o2;
            String s1 = ((LocalizableText)e1.getValue()).toString();
            String s2 = ((LocalizableText)e2.getValue()).toString();
            // Plain String.compareTo is case sensitive and follows UTF-16 code order, so uppercase
            // names come before lowercase ones.
            return(s1.compareTo(s2));            
        }
           
    }

    /**
     * Routine to look at input and validate that input is good.
     * @return boolean
     */
    private boolean isInputGood() {
        //Check if there is more than zero characters in the TCP/IP Address field.
        if (getTcpipAddressEdit().length() > 0) {
            //The TCP/IP Address field is filled. Now see if the Address can be resolved.
            try {
                //If the next statement throws an UnknownHostException it means the 
                //Internet Address can't be resolved.
                InetAddress.getByName(getTcpipAddressEdit());

            }catch (UnknownHostException uhe){
                // A failure to show the box is only traced; the input is still rejected.
                try{
                    CommonMsgApp.showMessageBox(userTaskManager, new LocalizableText(
                        SNMP_MESSAGES_FILENAME,
                            SNMP_MESSAGE_BOX_TITLE_KEY), new MessageText(
                            SNMP_MESSAGES_FILENAME,
                            SNMP_ADDRESS_INVALID_TEXT_KEY));
                }catch (Exception e) {
                                Trace.trace(TRACE_MASKF, e);
                }
                
                // An address that cannot be resolved is rejected; InetAddress.getByName may do a
                // name lookup, so this check can block on DNS.
                return false;
            }
        }
        else{
            try{
                CommonMsgApp.showMessageBox(userTaskManager, new LocalizableText(
                    SNMP_MESSAGES_FILENAME,
                        SNMP_MESSAGE_BOX_TITLE_KEY), new MessageText(
                        SNMP_MESSAGES_FILENAME,
                        SNMP_ADDRESS_MISSING_TEXT_KEY));
            }catch (Exception exc) {
                            Trace.trace(TRACE_MASKF, exc);
            }
            // An empty address is rejected before any lookup is tried.
            return false;
        }
        // Only the address is checked; the community name may be empty.
        return true;
    }
    
}
