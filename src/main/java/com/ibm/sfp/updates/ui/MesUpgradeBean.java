/*
 * Backs a panel with an EC table and a quiesce table, both output-only and filled from lists
 * handed in through their setters, and posts a bare OK command to the tasklet. The row-at methods
 * turn list entries into ItemDescriptor cells whose ids carry the row index. load() clears both
 * column structures. prepare() hides the Group3 section and shows it again only when the quiesce
 * list has entries, so that list must be set before prepare(). Cancel, or any exception while
 * handling an action, disposes the panel.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Collections;
import java.util.List;

public class MesUpgradeBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {
    private static final String TRACE_MASKT = "XUPDMUBT";
    private static final String TRACE_MASKF = "XUPDMUBF";
    private static final String TRACE_MASKD = "XUPDMUBD";
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2, "MesUpgradeBean");
    /**
     * Each entry must be a String array of at least seven elements, read by getECTableRowAt. The
     * field starts empty, so the row count is 0 until a list is set.
     */
    private List m_idECTable = Collections.EMPTY_LIST;
    private ColumnDescriptor[] m_cdECTableStructure;
    /**
     * Entries are Strings; the list's size decides in prepare() whether the Group3 section is
     * shown.
     */
    private List m_idQuiesceTable = Collections.EMPTY_LIST;
    private ColumnDescriptor[] m_cdQuiesceTableStructure;
    /**
     * These selections are stored and returned but never sent to the tasklet by panelAction().
     */
    private int[] m_iECTableSelection;
    private int[] m_iQuiesceTableSelection;

    /************************************************************/
    /* m_tECTable method accessors                         */
    /************************************************************/

    public void setECTableList(List table) {
        // Reading the size for the trace makes a null list throw before the assignment, so the
        // field cannot become null through this setter.
        Trace.trace(TRACE_MASKD, "<> MesUpgradeBean.setECTableList(), table size: " + table.size());
        m_idECTable = table;
    }

    public void setECTableSelection(int[] selected) throws IllegalUserDataException {
        m_iECTableSelection = selected;
    }

    public int[] getECTableSelection() {
        return( m_iECTableSelection );
    }

    public void setECTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
        // not used since this is an output-only table
    }

    public ItemDescriptor[] getECTableRowAt(int index) {
        Trace.trace(TRACE_MASKD, "<> MesUpgradeBean.getECTableRowAt() index: " + index);


        // An index past the list end throws IndexOutOfBoundsException, and a row with fewer than
        // seven elements throws ArrayIndexOutOfBoundsException.
        String[] stringArrayRow = (String[]) m_idECTable.get(index);
        
        // Elements map to cells in array order, but the cell ids do not follow that order. For
        // index 0, element 2 gets "Column4A0", element 3 "Column3A0", element 5 "Column10A0" and
        // element 6 "Column6A0".
        ItemDescriptor[] rowData = new ItemDescriptor[7];
        rowData[0] = new ItemDescriptor("Column1A"+index, stringArrayRow[0]);
        rowData[1] = new ItemDescriptor("Column2A"+index, stringArrayRow[1]);
        rowData[2] = new ItemDescriptor("Column4A"+index, stringArrayRow[2]);
        rowData[3] = new ItemDescriptor("Column3A"+index, stringArrayRow[3]);
        rowData[4] = new ItemDescriptor("Column5A"+index, stringArrayRow[4]);
        rowData[5] = new ItemDescriptor("Column10A"+index, stringArrayRow[5]);
        rowData[6] = new ItemDescriptor("Column6A"+index, stringArrayRow[6]);
        Trace.trace(TRACE_MASKD, " [getECTableRowAt()] row data: " + rowData[0] + ", " + rowData[1] + ", " + rowData[2] + ", " + rowData[3]
        		                                        + ", " + rowData[4] + ", " + rowData[5] + ", " + rowData[6]);

        return rowData;
    }

    public int getECTableRowCount() {
        return( null == m_idECTable ? 0 : m_idECTable.size() );
    }

    public int getECTableRowStatus() {
        return( 3 );
    }

    public ColumnDescriptor[] getECTableRowStructure() {
        return( m_cdECTableStructure );
    }
    
    /************************************************************/
    /* m_tQuiesceTable method accessors                         */
    /************************************************************/

    public void setQuiesceTableList(List table) {
        Trace.trace(TRACE_MASKD, "<> MesUpgradeBean.setQuiesceTableList(), table size: " + table.size());
        m_idQuiesceTable = table;
    }

    public void setQuiesceTableSelection(int[] selected) throws IllegalUserDataException {
        m_iQuiesceTableSelection = selected;
    }

    public int[] getQuiesceTableSelection() {
        return( m_iQuiesceTableSelection );
    }

    public void setQuiesceTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
        // not used since this is an output-only table
    }

    public ItemDescriptor[] getQuiesceTableRowAt(int index) {
        Trace.trace(TRACE_MASKD, "<> MesUpgradeBean.getQuiesceTableRowAt() index: " + index);

        String rowValue = (String) m_idQuiesceTable.get(index);
        ItemDescriptor[] rowData = new ItemDescriptor[1];
        // Ids here have no "A", so row 2 gets "Column11" + 2 = "Column112".
        rowData[0] = new ItemDescriptor("Column11"+index, rowValue);

        return rowData;
    }

    public int getQuiesceTableRowCount() {
        return( null == m_idQuiesceTable ? 0 : m_idQuiesceTable.size() );
    }

    public int getQuiesceTableRowStatus() {
        return( 3 );
    }

    public ColumnDescriptor[] getQuiesceTableRowStructure() {
        return( m_cdQuiesceTableStructure );
    }

    /**************************/
    /* getCapabilities method */
    /**************************/

    public Capabilities getCapabilities() {
        return null;
    }

    /**************************/
    /* verifyChanges() method */
    /**************************/

    public void verifyChanges() throws IllegalUserDataException {
    }


    /**************************************/
    /* load(), prepare() and save() methods */
    /**************************************/

    public void load() {

        // The RowStructure getters return null after this, as nothing in this class assigns the
        // structures another value.
        m_cdECTableStructure = null;
        m_cdQuiesceTableStructure = null;
    }

    public void prepare() {
        Trace.trace(TRACE_MASKT, "<> MesUpgradeBean.prepare()");

        UserTaskManager utm = getUserTaskManager();
        // Hide the impact section by default
        utm.setShown(getMountPrefix() + "Group3", false);

        // Show the impact section when there is quiesce data
        boolean isQuiesceData = (m_idQuiesceTable.size() > 0);
        // Because Group3 is hidden first, its final state follows only the current list. For
        // example, with three quiesce rows Group3 ends shown, and with none it ends hidden.
        if (isQuiesceData) {
            utm.setShown(getMountPrefix() + "Group3", true);
            Trace.trace(TRACE_MASKD, " [prepare()] Show impact section.");
        }

    }
    
    public void save() {
    }


    /*******************************/
    /* Event handler for this page */
    /*******************************/

    public void panelAction(TaskActionEvent event) {
        Trace.trace(TRACE_MASKT, "-> MesUpgradeBean.panelAction()");

        try {
            String command = event.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");

            // Suffix matching lets an id such as "xCancelButton" count as cancel; cancel disposes
            // without posting anything.
            if ( (command.endsWith("CancelButton")) || (command.endsWith("CANCEL"))) {
                // user cancelled (no need to store data)
                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
                dispose();
            }
            else if (command.endsWith("OKButton")) {
                // post the OK command to the tasklet
                PanelTaskletRequest request = new PanelTaskletRequest();
                // Unlike the other panel beans here, OK neither stores the elements nor reads a
                // selection, so the request carries only the command.
                request.setData("command", "OKButton");
                postTaskletRequest(request);
            }
            else {
                // ignore anything else
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
            }
        }
        catch( Exception e ) {
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
            // Any exception is logged under MES_UPGRADE_PANEL_ACTION_ERROR and the panel is
            // disposed.
            new FrameworkLog(classLogInfo, MES_UPGRADE_PANEL_ACTION_ERROR, e).log();
            dispose();
        }

        Trace.trace(TRACE_MASKT, "<- MesUpgradeBean.panelAction()");
    }

}
