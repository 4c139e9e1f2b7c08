/*
 * Backs a panel with two output-only tables, one of update levels built from NewStreamLevelInfo
 * entries and one of plain strings, and posts the user's single chosen level row to the tasklet.
 * Lists arrive through setMesLevelTableList and setMesCompTableList, and the row-count and row-at
 * methods read them by index to build ItemDescriptor cells. load() resets both column structures
 * and empties the level-table selection. On OK, panelAction() stores the panel's elements and then
 * checks the level-table selection. One row is posted as "tableSelection", while none or several
 * raise a message box and leave the panel open.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.sfp.updates.core.NewStreamLevelInfo;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Collections;
import java.util.List;

public class MesSelectLevelBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines {
    private static final String TRACE_MASKT = "XUPDMLBT";
    private static final String TRACE_MASKF = "XUPDMLBF";
    private static final String TRACE_MASKD = "XUPDMLBD";
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2, "MesSelectLevelBean");
    /**
     * The value is only stored and returned here; nothing else in this class reads it.
     */
    private String m_sLICType;
    /**
     * Each entry must be a NewStreamLevelInfo, because getMesLevelTableRowAt casts it. The field
     * starts as the empty list, so the row count is 0 before a list is set.
     */
    private List m_idMesLevelTable = Collections.EMPTY_LIST;
    private ColumnDescriptor[] m_cdMesLevelTableStructure;
    private int[] m_iMesLevelTableSelection;
    /**
     * Each entry must be a String, which getMesCompTableRowAt casts and shows as the single cell
     * of its row.
     */
    private List m_idMesCompTable = Collections.EMPTY_LIST;
    private ColumnDescriptor[] m_cdMesCompTableStructure;
    private int[] m_iMesCompTableSelection;

    /************************************************************/
    /* LIC type method accessors                                */
    /************************************************************/

    public void setLICType(String s) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<-> MesSelectLevelBean.setLICType");
        m_sLICType = s;
    }
    public String getLICType() {
        Trace.trace(TRACE_MASKT, "<-> MesSelectLevelBean.getLICType: " + m_sLICType);
        return( m_sLICType );
    }

    /************************************************************/
    /* m_tMesLevelTable method accessors                         */
    /************************************************************/

    public void setMesLevelTableList(List table) {
        // The size is read for the trace before the assignment, so a null list throws here and the
        // field never becomes null through this setter.
        Trace.trace(TRACE_MASKD, "<> MesSelectLevelBean.setMesLevelTableList(), table size: " + table.size());
        m_idMesLevelTable = table;
    }

    public void setMesLevelTableSelection(int[] selected) throws IllegalUserDataException {
        m_iMesLevelTableSelection = selected;
    }

    public int[] getMesLevelTableSelection() {
        return( m_iMesLevelTableSelection );
    }

    public void setMesLevelTableRowAt(int index, ItemDescriptor[] items) {
        // not used since this is an output-only table
    }

    public ItemDescriptor[] getMesLevelTableRowAt(int index) {
        Trace.trace(TRACE_MASKD, "<> MesSelectLevelBean.getMesLevelTableRowAt() index: " + index);

        // An index outside the list throws IndexOutOfBoundsException, and an entry that is not a
        // NewStreamLevelInfo throws ClassCastException.
        NewStreamLevelInfo nsli = (NewStreamLevelInfo) m_idMesLevelTable.get(index);

        ItemDescriptor[] rowData = new ItemDescriptor[2];
        UpdateLevel ul = nsli.getUpdateLevel();
        // Without an UpdateLevel, both cells show AbstractManageLICPanel.NONE. Otherwise cell 0
        // shows the EC number and cell 1 the level merged with the service pack name by
        // TargetUtilities. Cell ids carry the row index, so row 2 gets "Column1A2" and
        // "Column2A2".
        if (ul == null) {             
            rowData[0] = new ItemDescriptor("Column1A"+index, AbstractManageLICPanel.NONE);
            rowData[1] = new ItemDescriptor("Column2A"+index, AbstractManageLICPanel.NONE);
        } else {      	
        	int level = ul.getLevel();
        	String spName = nsli.getServicePackName();
        	String levelData = TargetUtilities.mergeServicePackLevelAndName(level, spName);
        	rowData[0] = new ItemDescriptor("Column1A"+index, ul.getUpdateableComponentECNumber());
            rowData[1] = new ItemDescriptor("Column2A"+index, levelData);
        }
              
        
        Trace.trace(TRACE_MASKD, " [getMesLevelTableRowAt()] row data: " + rowData[0] + ", " + rowData[1]);

        return rowData;
    }

    public int getMesLevelTableRowCount() {
        return( null == m_idMesLevelTable ? 0 : m_idMesLevelTable.size() );
    }

    public int getMesLevelTableRowStatus() {
        return( 3 );
    }

    public ColumnDescriptor[] getMesLevelTableRowStructure() {
        return( m_cdMesLevelTableStructure );
    }
    
    /************************************************************/
    /* m_tMesCompTable method accessors                         */
    /************************************************************/

    public void setMesCompTableList(List table) {
        Trace.trace(TRACE_MASKD, "<> MesSelectLevelBean.setMesCompTableList(), table size: " + table.size());
        m_idMesCompTable = table;
    }

    public void setMesCompTableSelection(int[] selected) throws IllegalUserDataException {
        m_iMesCompTableSelection = selected;
    }

    public int[] getMesCompTableSelection() {
        return( m_iMesCompTableSelection );
    }

    public void setMesCompTableRowAt(int index, ItemDescriptor[] items) {
        // not used since this is an output-only table
    }

    public ItemDescriptor[] getMesCompTableRowAt(int index) {
        Trace.trace(TRACE_MASKD, "<> MesSelectLevelBean.getMesCompTableRowAt() index: " + index);

        // Row 3 yields one cell with id "Column3A3" holding the string at index 3; an entry that
        // is not a String throws ClassCastException.
        String mtms = (String) m_idMesCompTable.get(index);
        ItemDescriptor[] rowData = new ItemDescriptor[1];
        rowData[0] = new ItemDescriptor("Column3A"+index, mtms);
        Trace.trace(TRACE_MASKD, " [getMesCompTableRowAt()] row data: " + rowData[0]);

        return rowData;
    }

    public int getMesCompTableRowCount() {
        return( null == m_idMesCompTable ? 0 : m_idMesCompTable.size() );
    }

    public int getMesCompTableRowStatus() {
        return( 3 );
    }

    public ColumnDescriptor[] getMesCompTableRowStructure() {
        return( m_cdMesCompTableStructure );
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

    /****************************/
    /* load() and save() methods */
    /****************************/

    public void load() {

        // Clears both column structures, so the RowStructure getters return null. It also sets the
        // level selection to an empty array, so OK before any choice takes the no-row branch of
        // panelAction(). The component selection is left as it was.
        m_cdMesLevelTableStructure = null;
        m_cdMesCompTableStructure = null;
        m_iMesLevelTableSelection = new int[0];
    }

    public void save() {
    }


    /*******************************/
    /* Event handler for this page */
    /*******************************/

    public void panelAction(TaskActionEvent event) {
        Trace.trace(TRACE_MASKT, "-> MesSelectLevelBean.panelAction()");

        try {
            String command = event.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");

            // Cancel is tested first and disposes without storing elements or posting a request.
            if ( (command.endsWith("CancelButton")) || (command.endsWith("CANCEL"))) {
                // user cancelled (no need to store data)
                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
                dispose();
            }
            else if (command.endsWith("OKButton")) {
                getUserTaskManager().storeAllElements();

                // Only the level-table selection is checked and sent; the component-table
                // selection is not read here.
                int[] selectedRows = getMesLevelTableSelection();
                Integer selectedRow = null;
                // Exactly one selected index is posted as an Integer; for example, selection {4}
                // posts tableSelection 4. More than one row shows message UPD0044, and null or
                // empty shows UPD0011, with no request posted in either case.
                if (null != selectedRows && selectedRows.length == 1) {
                    selectedRow = new Integer(selectedRows[0]);
                    Trace.trace(TRACE_MASKF, " [panelAction()] Selected row: " + selectedRow.toString());
                    
                    PanelTaskletRequest request = new PanelTaskletRequest();
                    request = new PanelTaskletRequest();
                    request.setData("command", "OKButton");
                    request.setData("tableSelection", selectedRow);
                    
                    postTaskletRequest(request);
                } else if (null != selectedRows && selectedRows.length > 1){
                	// User selected more than one row
                	Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. More than one row was selected in the table.");
                    // tell the user that only one row may be selected
                    try {
                        // A failure to show the message box is only traced, so the panel stays
                        // open and the outer catch block is not reached.
                        CommonMsgApp.showMessageBox(getUserTaskManager(), new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"), new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0044"));
                    } catch (HException e) {
                        Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
                    }
                } else {
                	// No row was selected in the table
                    Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. No row was selected in the table.");
                    try {
                        CommonMsgApp.showMessageBox(getUserTaskManager(), new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"), new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0011"));
                    } catch (HException e) {
                        Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
                    }
                }
            }
            else {
                // ignore anything else
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
            }
        }
        catch( Exception e ) {
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
            // Any other exception during handling is logged with this numeric id and the panel is
            // disposed.
            new FrameworkLog(classLogInfo, (short) -1542, e).log();
            dispose();
        }

        Trace.trace(TRACE_MASKT, "<- MesSelectLevelBean.panelAction()");
    }

}
