package com.ibm.sfp.p.panel.pa.manual;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class for Bean for Error Data Job and Task panel
 */
public class ErrorListBean extends PanelBean {

    /**
     * Constant trace masks for trace statement filtering.
     */
    private static final String	TRACE_MASKT	= "XPAXELBT";
    /**
     * Each trace mask filters by level, matching its suffix T, F or D.
     */
    private static final String	TRACE_MASKF	= "XPAXELBF";
    private static final String	TRACE_MASKD	= "XPAXELBD";

    /**
     * Holds the BegTimeOutput.
     */
    private String				m_sBegTimeOutput;
    /**
     * Holds the EndTimeOutput.
     */
    private String				m_sEndTimeOutput;

    /**
     * Holds the array of column descriptors describing the structure of the
     * error list table.
     * The content of this array is set up by load().
     */
    private transient ColumnDescriptor[]	m_cdErrorTableStructure;

    /**
     * Holds the indexes of the current selection in table ErrorTable
     */
    private int[]				m_iErrorTableSelection;

    /**
     * The actual rows of the error table
     */
    private List				content				= new ArrayList();
    
    /**
     * The row number selected
     */
    private int rowSelected = 999;
    
    /**
	 * Holds the GMT offset.
	 */
	private int gmtOffset = -1;


	/**
	 * Flag for indicating whether viewall was pressed or not
	 */
	private boolean				viewAll				= false;

    /**
     * Sets the beginning time output.
     */
    public void setBeginningTimeOutput(String time){
		// This setter writes the same field as setBegTimeOutput.
		m_sBegTimeOutput = time;
	}

    /**
     * Sets the ending time output.
     */
    public void endBeginningTimeOutput(String time){
		// In spite of its name, this method sets the ending time.
		m_sEndTimeOutput = time;
	}
    
    /**
     * Add a row to the table displayed in the bean
     * @param system the system/channel name
     * @param area the area name
     * @param errorCount the number of problems
     */
    public void addDataRow(String system, String area, int errorCount) {
    	Trace.trace(TRACE_MASKT, "{ErrorListBean} addDataRow(" + system + ","+ area + "," + errorCount + ").");
        content.add(new ContentElement(system, area, errorCount));
    }
    
    /**
     * Its called to provide that panel is prepared for remount
     */
    @Override
    public void prepare() {
    	// The "view all" button is shown only while the flag says more data can be gathered.
    	super.prepare();
		userTaskManager.setShown("ViewAllButton", isViewAll());
    }

    /**
     * Returns the BegTimeOutput.
     */
    public String getBegTimeOutput() {
        return m_sBegTimeOutput;
    }

    /**
     * Sets the BegTimeOutput.
     */
    public void setBegTimeOutput(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sBegTimeOutput = s;
    }

    /**
     * Returns the EndTimeOutput.
     */
    public String getEndTimeOutput() {
        return m_sEndTimeOutput;
    }

    /**
     * Sets the EndTimeOutput.
     */
    public void setEndTimeOutput(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sEndTimeOutput = s;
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
        return 3;
    }

    /**
     * Returns the count of rows in ErrorTable
     */
    public int getErrorTableRowCount() {
    	// The row count comes from the list, so rows must be added before the table is read.
    	return content.size();
    }
    
    /**
     * Returns the row with number indeX for accessing table: ErrorTable
     * 
     * @param index the row to be returned
     */
    public ItemDescriptor[] getErrorTableRowAt(int index) {
        // Rows are built on each request from content. An index past the end throws
        // IndexOutOfBoundsException.
        ContentElement ce = (ContentElement)content.get(index);
        return new ItemDescriptor[] {
            new ItemDescriptor("system." + index, ce.system),
            new ItemDescriptor("area." + index, ce.area),
            new ItemDescriptor("problemCount." + index, Integer.toString(ce.problemCount))
        };
    }

    /**
     * Sets the row with number indeX for accessing table: ErrorTable
     * @param index the row to be set
     * @param data the new content
     */
    public void setErrorTableRowAt(int index, ItemDescriptor[] data)
            throws com.ibm.ui.framework.IllegalUserDataException {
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
        // Both the column structure and the selection start out empty on every load.
        m_cdErrorTableStructure = new ColumnDescriptor[]{
        };
        m_iErrorTableSelection = new int[]{};
    }
    
    /**
     * Flag that indicates that the viewAll button should be displayed
     * @return viewAll whether we can gather more data or not
     */
    public boolean isViewAll() {
		return viewAll;
	}
    
    /**
     * Sets the viewAll flag.
     */
	public void setViewAll(boolean viewAll) {
		this.viewAll = viewAll;
	}
	
	/**
	 * Returns the current GMT offset.
	 */
	public int getGmtOffset(){
		return gmtOffset;
	}
	
	/**
	 * Sets the gmt offset to the current value
	 * @param gmtOffset current value of the gmt offset
	 */
	public void setGmtOffset(int gmtOffset){
		this.gmtOffset = gmtOffset;
	}
	
    

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#update(java.lang.Object)
     */
    @Override
    public void update(Object newData) {
        Trace.trace(TRACE_MASKF,"received update 6.3.5 ");

        // Every key and value in the update is traced. The cast fails if any value is not a
        // String.
        Iterator i = ((HashMap) newData).keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            String data = (String) ((HashMap) newData).get(key);
            Trace.trace(TRACE_MASKF, "key  = " + key);
            Trace.trace(TRACE_MASKF, "data = " + data );
        }

        try {
            Trace.trace(TRACE_MASKF, "try reloading the data");
            // rowSelected starts at 999 until panelAction sets it. Before then this get throws,
            // and the catch only traces it.
            ContentElement ce = (ContentElement) content.get(rowSelected);
            // An entry is only traced here; nothing is removed, so the emptiness check below sees
            // the same size as before.
            if (ce.problemCount <= 1){
                Trace.trace(TRACE_MASKF, "remove the entry" );
            }
            // With no entries left, a message is shown and both view buttons are disabled.
            // Otherwise prepare() refreshes the button state.
            if (content.size() < 1){
                // There is no data to be displayed. Prompt the user with a message panel.
                CommonMsgApp.showMessageBox(this.userTaskManager,
        				new BaseMessageTitle("XPA0001"),
        				new BaseMessageText("XPA0002"),
        				MsgType.INFORMATION_MESSAGE );
                
            	userTaskManager.setEnabled("ViewAllButton", false);
                userTaskManager.setEnabled("ViewSelectButton1", false);
            }
            else
                prepare();
        }
        catch (Exception x){
            Trace.trace(TRACE_MASKD, "got an exception");
            Trace.trace(TRACE_MASKD,x);
        	// If the update data is not understood for whatever reason fail silently
        }
    }

	/**
	 * Contains all data relevant for one row in the error list display.
	 */
    public static class ContentElement implements Serializable {

        /**
         * This ID keeps serialized row elements compatible, so it must not change while such data
         * exists.
         */
        private static final long serialVersionUID = 7059314328312297026L;
        
        public String system;
        public String area;
        public int problemCount;
        
        ContentElement(String system, String area, int problemCount){
            this.system = system;
            this.area = area;
            this.problemCount = problemCount;
        }
    }
    
    public void panelAction(TaskActionEvent e) {
    	Trace.trace(TRACE_MASKD, "--> panelAction(" + e + ")");
        if (e.getActionCommand().equals("CANCEL")){
            dispose();
        } else {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("event", e);
            ContentElement ce;
            int[] row = this.userTaskManager.getSelectedRows("ErrorTable");
            // Only the first selected row is used. With no selection, row 0 is used, or empty
            // system and area values when the list is empty.
            if (row.length > 0) 
            {
            	ce = (ContentElement) content.get(row[0]);
                rowSelected = row[0];
            }
            else 
            {
            	if (content.isEmpty())
            	{
            		Trace.trace(TRACE_MASKD, "the array is empty. exit.");
            		ce = new ContentElement("","",0);
            	}
            	else ce = (ContentElement) content.get(0);
            	// This is recorded so that update() can look up the row that the request referred
            	// to.
            	rowSelected = 0;
            }
            request.setData("system", ce.system);
            request.setData("area", ce.area);
            request.setData("command", e.getActionCommand());
            postTaskletRequest(request);
        }
    	Trace. trace(TRACE_MASKD, "<-- panelAction(" + e + ")");
    }

}
