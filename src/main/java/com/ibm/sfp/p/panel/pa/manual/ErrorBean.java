package com.ibm.sfp.p.panel.pa.manual;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Bean for Error Data Taklet
 */
public class ErrorBean extends PanelBean {

    private static final String    TABLE_NAME                   = "ErrorTable";

    /**
     * Constant trace masks for trace statement filtering.
     */
    private static final String    TRACE_MASKT                  = "XPAXMEBT";
    private static final String    TRACE_MASKF                  = "XPAXMEBF";
    private static final String    TRACE_MASKD                  = "XPAXMEBD";

    /**
     * Holds the SystemNameOutput.
     */
    private String                 m_sSystemNameOutput;
    private String                 m_sChannelPathOutput         = null;
    private String                 m_sInterfaceOutput           = null;

    /**
     * Holds the display information for the error table.
     */
    private transient ItemDescriptor[]    m_idErrorTable;

    /**
     * Holds the array of column descriptors describing the structure of the
     * error table.
     */
    private transient ColumnDescriptor[]  m_cdErrorTableStructure;

    /**
     * Holds the indexes of the current selection in table ErrorTable
     */
    private int[]                  m_iErrorTableSelection;

    /**
     * The actual rows of the error table
     */
    private List                   content                      = new ArrayList();

    /**
     * The number of entries displayed on the panel
     */
    private int                    contentSize                  = 0;

    /**
     * The ErrorBean constructor.
     * @param systemName the system name to be displayed
     */
    public ErrorBean(String systemName) {
        m_sSystemNameOutput = systemName;
    }

    /**
     * Set the channel path
     * @param cp channel path
     */
    public void setChannelPath(String cp){
    	m_sChannelPathOutput = cp;
    }

    /**
     * Set the location for the interface
     * @param ifc interface location
     */
    public void setInterfaceLocation(String ifc){
    	m_sInterfaceOutput = ifc;
    }
    
    /**
     * Add a row to the table displayed in the bean
     * @param date the date/time when the problem was detected
     * @param gmtOffset gmt offset used for the display of this element
     * @param ltob the text to be displayed
     */
    public void addDataRow(Date date, int gmtOffset, LocalizableText ltob) {
    	// Each call appends one row, and rows are shown in the order they were added. The
    	// gmtOffset is passed to SimpleTimeZone, so it is read as milliseconds, for example
    	// 3600000 for one hour east of GMT.
    	Trace.trace(TRACE_MASKT, "{ErrorBean} addDataRow(" + date + ", " + gmtOffset + ", " + ltob + ").");
        content.add(new ContentElement(date, gmtOffset, ltob));
    }
    
    /**
     * Do the necessary preparation for UI Elements, etc.
     */
    @Override
    public void prepare() {
    	// The rows are built before the optional outputs are hidden. Each prepare() appends every
    	// row again and adds to contentSize again, so repeated prepares inflate the count that
    	// update() decrements.
    	loadTableData();
        // A null interface location or channel path hides that output instead of showing an empty
        // field.
        if (m_sInterfaceOutput == null) {
            userTaskManager.setShown(getMountPrefix() + "InterfaceOutput",
                false);
        }
        if (m_sChannelPathOutput == null) {
            userTaskManager.setShown(getMountPrefix() + "ChannelPathOutput",
                false);
        }
    }

    /**
     * Helper method to fill the table with data.
     */
    private void loadTableData() {

    	Trace.trace(TRACE_MASKT, "{ErrorBean} loadTableData()");
    	
    	Iterator i = content.iterator();
    	// Holds the row number of the row in question
    	int row = 0;

    	while (i.hasNext()){
    		ContentElement ce = (ContentElement) i.next();
			// This calendar is built and set but never read below; the formatting uses dtFmt and
			// dFmt instead.
			Calendar now = null;
			try {
				ClientUserContext ctx = ClientUserContext.getUserContext();
				now = Calendar.getInstance(ctx.getTimeZone(), ctx.getLocale());
			} catch (NullContextException nce) {
				now = Calendar.getInstance();
			}
			now.setTime(ce.date);
        	DateFormat dtFmt = null;
        	DateFormat dFmt = null;
        	
        	try {
        		
				// The row is shown in the element's own offset zone, not in the user's zone. An
				// offset of -18000000 shows 15:00 GMT as 10:00.
				TimeZone tz = new SimpleTimeZone(ce.offset, "PATZ");
				ClientUserContext ctx = ClientUserContext.getUserContext();
				dtFmt = DateFormat.getTimeInstance(DateFormat.MEDIUM, ctx.getLocale());
				dtFmt.setTimeZone(tz);

				dFmt = DateFormat.getDateInstance(DateFormat.MEDIUM, ctx.getLocale());
				dFmt.setTimeZone(tz);

			} catch (NullContextException nce) {
				dtFmt = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				dFmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
			}
        	
        	// Item IDs carry the row number, for example "date.2", so each cell is unique per row.
        	userTaskManager.addRow(TABLE_NAME, row, new ItemDescriptor[] {
        	        new ItemDescriptor("date." + row, dFmt.format(ce.date)),
                    new ItemDescriptor("time." + row, dtFmt.format(ce.date)),
                    new ItemDescriptor("description." + row, ce.description.toString())
                });
        	row++;
        	// contentSize tracks the rows currently on the panel. update() decrements it when a
        	// row is removed.
        	contentSize++;
    	}
    }

    /**
     * Handle the user action button.
     * 
     * @param e The event informing about the user action.
     */
    public void panelAction(TaskActionEvent e) {

        // With no rows, any action other than CANCEL shows an information box instead of posting a
        // request.
        if (e.getActionCommand().equals("CANCEL")){
            dispose();
        }
        else if (content.size() < 1) {
            // There is no data to be displayed. Prompt the user with a message panel.
            try {
    			CommonMsgApp.showMessageBox(this.userTaskManager,
    				new BaseMessageTitle("XPA0001"),
    				new BaseMessageText("XPA0002"),
    				MsgType.INFORMATION_MESSAGE );
    		}
    		catch( Exception x ) {
    			// If the message box cannot be shown, the panel closes so the user is not left
    			// with a dead action.
    			dispose();
    		}
        }
        else {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("event", e);
            request.setData("command", e.getActionCommand());

            // Only the first selected row is passed on. With no selection, row 0 is used.
            int[] row = this.userTaskManager.getSelectedRows("ErrorTable");

            if (row.length > 0) request.setData("selection", new Integer(row[0]));
            else 				request.setData("selection", new Integer(0));	// by default take row 0 for analysis
            
            postTaskletRequest(request);
        }
    }

    /**
     * Returns the SystemNameOutput.
     */
    public String getSystemNameOutput() {
        return m_sSystemNameOutput;
    }

    /**
     * Sets the SystemNameOutput.
     */
    public void setSystemNameOutput(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sSystemNameOutput = s;
    }

    public String getChannelPathOutput() {
        return m_sChannelPathOutput;
    }

    public void setChannelPathOutput(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sChannelPathOutput = s;
    }

    public String getInterfaceOutput() {
        return m_sInterfaceOutput;
    }

    public void setInterfaceOutput(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sInterfaceOutput = s;
    }

    /**
     * Returns the column descriptors for accessing table: ErrorTable
     */
    public ColumnDescriptor[] getErrorTableRowStructure() {
        return m_cdErrorTableStructure;
    }

    /**
     * Specifies that ErrorTable contains only valid data for the mounted window
     */
    public int getErrorTableRowStatus() {
        // The value 3 is returned for every call.
        return 3;
    }

    /**
     * Returns the count of rows in ErrorTable
     */
    public int getErrorTableRowCount() {
        // This count is fixed at 0; rows reach the table through userTaskManager.addRow in
        // loadTableData instead.
        return 0;
    }

    /**
     * Returns the row with number indeX for accessing table: ErrorTable
     * 
     * @param index the row to be returned
     */
    public ItemDescriptor[] getErrorTableRowAt(int index) {
        // The same stored array is returned for every index.
        return m_idErrorTable;
    }

    /**
     * Sets the row with number indeX for accessing table: ErrorTable
     * 
     * @param index the row to be set
     * @param data the new content
     */
    public void setErrorTableRowAt(int index, ItemDescriptor[] data)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_idErrorTable = data;
    }

    /**
     * Returns the selection reference array for accessing table: ErrorTable
     */
    public int[] getErrorTableSelection() {
        return m_iErrorTableSelection;
    }

    /**
     * Accepts the selection reference array for accessing table: ErrorTable
     * 
     * @param selection the selection to be set
     */
    public void setErrorTableSelection(int[] selection)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_iErrorTableSelection = selection;
    }

    /**
     * Returns panel capabilities to inTeract with the canister control
     */
    public Capabilities getCapabilities() {
        return null;
    }



    /**
     * Verifies all fields of the urInput panel for valid values.
     * 
     * @throws IllegalUserDataException if no other exception types thrown.
     */
    public void verifyChanges()
            throws com.ibm.ui.framework.IllegalUserDataException {
    }

    /**
     * Saves data to the user input fields.
     */
    public void save() {
    }

    /**
     * Loads data from user input fields.
     */
    public void load() {
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#update(java.lang.Object)
     */
    @Override
    public void update(Object newData) {
        Trace.trace(TRACE_MASKF,"received update 272");

        try {
            // Key "E3" holds the table row to remove, as a decimal string. Any other content,
            // including a non-numeric value or a map that is not a HashMap, is swallowed by the
            // catch below.
            String row = (String) ((HashMap) newData).get("E3");
            
            if (row != null){
            	int r = Integer.valueOf(row).intValue();
            	
                userTaskManager.removeRow(TABLE_NAME, r);
                contentSize--;
                Trace.trace(TRACE_MASKF, "the contentSize is " + contentSize );
                // Once no rows are left, the analyze action is disabled.
                if (contentSize < 1){
                    Trace.trace(TRACE_MASKF, "no items left on the panel." );
                	userTaskManager.setEnabled("AnalyzeButton", false);
                }
            }
        }
        catch (Exception x){
            // If the update data is not understood for whatever reason fail silently
        }
    }
    
    /**
	 * Contains all data which needs to be displayed in one row on the panel.
	 */
    public static class ContentElement implements Serializable {

        /**
         * The elements implement Serializable, so this ID must stay the same for stored or
         * transferred instances to stay readable.
         */
        private static final long serialVersionUID = -6235353504097708407L;
        
        public Date date;
        public int offset;
        public LocalizableText description;
                
        ContentElement(Date date, int offset, LocalizableText description){
            this.date = date;
            this.offset = offset;
            this.description = description;            
        }
    }

}
