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
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Collections;
import java.util.List;

/**
* The <code>CecDetailsBean</code> implements a custom bean for
* the HMC Change Task.
* The bean is designed to handle a flow of panel beans 
* - for example ManageLic, ChangeLevels, CecDetails panels.
* 
*/
public class CecDetailsBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines {


	/** The tracekeys. */
  private static final String TRACE_MASKT = "XUPDCDBT";
  private static final String TRACE_MASKF = "XUPDCDBF";
  private static final String TRACE_MASKD = "XUPDCDBD";

  /**
   * Log identity used by FrameworkLog in panelAction.
   */
  private static FrameworkClassLogInfo classLogInfo = 
      new FrameworkClassLogInfo ( (byte) 2, "CeCDetailsBean" );
  
  /** The target output. */
  private String m_sTargetOutput;
  /** The location output. */
  private String m_sLocationOutput;
  /** The installation output. */
  private String m_sInstallationOutput;
  /** The <code>CecDetailsBean</code> m_id details table */
  private List m_idDetailsTable = Collections.emptyList();
  /** The <code>CecDetailsBean</code> m_cd details table structure */
  private ColumnDescriptor[] m_cdDetailsTableStructure;
  /** The <code>CecDetailsBean</code> m_i details table selection */
  private int[] m_iDetailsTableSelection;

  /**
   * Instantiates a new cec details bean.
   */
  public CecDetailsBean() {
  }

  // setter and getter methods  
  /**
   * Sets the target output.
   * 
   * @param value - the target output
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void setTargetOutput(String value) throws IllegalUserDataException {
    m_sTargetOutput = value;
  }

  /**
   * Gets the target output.
   * 
   * @return the target output
   */
  public String getTargetOutput() {
    return m_sTargetOutput;
  }
  /**
   * Sets the location output.
   * 
   * @param value the new location output
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void setLocationOutput(String value) throws IllegalUserDataException {
    m_sLocationOutput = value;
  }

  /**
   * Gets the location output.
   * 
   * @return the location output
   */
  public String getLocationOutput() {
    return m_sLocationOutput;
  }
  /**
   * Sets the installation output.
   * 
   * @param value the new installation output
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void setInstallationOutput(String value) throws IllegalUserDataException {
    m_sInstallationOutput = value;
  }

  /**
   * Gets the installation output.
   * 
   * @return the installation output
   */
  public String getInstallationOutput() {
    return m_sInstallationOutput;
  }
  /**
   * Sets the details table list.
   * 
   * @param value the new details table list
   */
  public void setDetailsTableList(List value) {
    // A null list throws here before the field is set, although getDetailsTableRowCount tolerates
    // null; callers must pass a list, even an empty one.
    Trace.trace(TRACE_MASKD, "<> CecDetailsBean.setDetailsTableList(), table size: " + value.size());

    m_idDetailsTable = value;  
  }
  /**
   * Sets the details table selection.
   * 
   * @param value the new details table selection
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void setDetailsTableSelection(int[] value)
      throws IllegalUserDataException {
    Trace.trace(TRACE_MASKD, "<> CecDetailsBean.setDetailsTableSelection()");

    m_iDetailsTableSelection = value;  
  }

  /**
   * Gets the details table selection.
   * 
   * @return the details table selection
   */
  public int [] getDetailsTableSelection() {
    return m_iDetailsTableSelection;
  }
  /**
   * Gets the details table row at.
   * 
   * @param index the index
   * 
   * @return the details table row at
   */
  public ItemDescriptor[] getDetailsTableRowAt(int index) {
    Trace.trace(TRACE_MASKD, "<> CecDetailsBean.getDetailsTableRowAt() index: "+index);
    
    Object         [] objectArrayRow;
    ItemDescriptor [] rowData;

    // Each table entry is an Object[] whose slots 0 to 5 are Strings; a non-array entry or an
    // index outside 0..size-1 throws here rather than yielding an empty row.
    objectArrayRow = (Object [])m_idDetailsTable.get(index);

    // fill target table
    rowData    = new ItemDescriptor[6];
    // Item ids are the column name plus the row index, so row 2 gives "Column62" and "Column12";
    // array slot order deliberately differs from column name order (slot 0 feeds Column6).
    rowData[0] = new ItemDescriptor("Column6"+index,(String)objectArrayRow[0]);
    rowData[1] = new ItemDescriptor("Column1"+index,(String)objectArrayRow[1]);
    rowData[2] = new ItemDescriptor("Column5"+index,(String)objectArrayRow[2]);
    rowData[3] = new ItemDescriptor("Column2"+index,(String)objectArrayRow[3]);
    rowData[4] = new ItemDescriptor("Column3"+index,(String)objectArrayRow[4]);
    rowData[5] = new ItemDescriptor("Column4"+index,(String)objectArrayRow[5]);

    Trace.trace(TRACE_MASKD, " [getDetailsTableRowAt()] row data: "+
      rowData[0]+", "+rowData[1]+", "+rowData[2]+", "+rowData[3]+", "+rowData[4]+", "+rowData[5]);

    return rowData;
  }
  /**
   * Sets the details table row at.
   * 
   * @param index the index
   * @param row the row
   */
  public void setDetailsTableRowAt(int index, ItemDescriptor [] row) {}

  /**
   * Gets the details table row count.
   * 
   * @return the details table row count
   */
  public int getDetailsTableRowCount() {
    // Zero when no list is set, so the table shows no rows and getDetailsTableRowAt is never asked
    // for an index.
    return null == m_idDetailsTable ? 0 : m_idDetailsTable.size();
  }
  /**
   * Gets the details table row status.
   * 
   * @return the details table row status
   */
  public int getDetailsTableRowStatus() {
    // The same fixed status is reported for every row.
    return 3;
  }
  /**
   * Gets the details table row structure.
   * 
   * @return the details table row structure
   */
  public ColumnDescriptor[] getDetailsTableRowStructure() {
    return m_cdDetailsTableStructure;
  }

  /**
   * Implementation of <code>PanelBean.getCapabilities()</code> method.
   * 
   * @return the capabilities
   */
  public Capabilities getCapabilities() {    
    return null;
  }

  /**
   * Implementation of <code>PanelBean.verifyChanges()</code> method.
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void verifyChanges() throws IllegalUserDataException {}
  
  /**
   * Implementation of <code>PanelBean.load()</code> method.
   */
  public void load(){
    // Column layout is left null each load; getDetailsTableRowStructure returns whatever is set
    // here.
    m_cdDetailsTableStructure       = null;     
    // Selection starts empty rather than null, so a press before any row is picked takes the "no
    // row selected" branch.
    m_iDetailsTableSelection        = new int[0];
  }
  /**
   * Implementation of <code>PanelBean.save()</code> method.
   */
  public void save() {}

  /**
   * Receives notification of panel action from the <code>TaskActionEvent</code>.
   * 
   * @param evt a button press initiates a panel action
   */
  public void panelAction(TaskActionEvent evt){
  
      Trace.trace(TRACE_MASKT, "-> CecDetailsBean.panelAction()");
      
      try{
          String sActionCommand; //cancel, close, view details

          sActionCommand = evt.getActionCommand();

          Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + sActionCommand + "'.");

          // Both the close button and the window CANCEL command end the panel the same way.
          if (sActionCommand.endsWith("CloseButton") ||
              sActionCommand.endsWith("CANCEL")) {
            Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
            dispose();
          } 
          else if (sActionCommand.endsWith("ViewDetailsButton")) { 

              // make sure we fetch newest GUI data
              getUserTaskManager().storeAllElements();
              
              // determine selected table row and accordingly the user selection
              int [] userSelectedRows = getDetailsTableSelection();
              // Only exactly one selected row is acted on; several rows and no rows each get their
              // own message box instead.
              if ((null != userSelectedRows) && (userSelectedRows.length == 1)) {
                
                // user selected a single row, process it
                int userSelectedRow = userSelectedRows[0];
                // The selected index refers to the position in m_idDetailsTable, so the list must
                // not have been replaced since the selection was stored.
                Object [] firstSelectedObjectArrayRow = (Object [])m_idDetailsTable.get(userSelectedRow);
                // Slot 6 carries an Integer identifying the entry for the tasklet, distinct from
                // the visible row position; rows need at least seven slots for this press.
                Integer licIdentify = (Integer) firstSelectedObjectArrayRow [6];
                Trace.trace(TRACE_MASKF, " [panelAction()] User selected row is '" + userSelectedRow +
                        "', which is LIC type '" + (String) firstSelectedObjectArrayRow[0] +
                        "' with a real index of '" + licIdentify + "'");
  
                PanelTaskletRequest panelRequest = new PanelTaskletRequest();
                panelRequest.setData("command", "ViewDetailsButton");  
                // The tasklet receives the slot-6 identifier, not the row index.
                panelRequest.setData("tableSelection", licIdentify);  
                postTaskletRequest(panelRequest);      
              }
              else {
                
                if ((null != userSelectedRows) && (userSelectedRows.length > 1)) {
                    Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. More than one row was selected in the table.");
                    try {
                        // A failure to show the message is only traced so the panel stays open.
                        CommonMsgApp.showMessageBox(getUserTaskManager(),
                              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages","UPD8001"),
                              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages","UPD0044"));
                    } catch (HException he) {
                        Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ",he);
                    }
                }
                else {
                    Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. No row was selected in the table.");
                    try {
                        CommonMsgApp.showMessageBox(getUserTaskManager(),
                              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages","UPD8001"),
                              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages","UPD0011"));
                    } catch (HException he) {
                        Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ",he);
                    }
                }
              } //end no selection
          } // end VIEW_DETAILS
          else { // should not happen
              Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
          } // end else
      }
      catch (Exception exc) {
        Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + exc);
        new FrameworkLog(classLogInfo,CEC_DETAILS_PANEL_ACTION_ERROR,exc).log();
        dispose();
      }
      Trace.trace(TRACE_MASKT, "<- CecDetailsBean.panelAction()");

    } // end panelAction
}
