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

import java.util.List;

/**
* The <code>ChangeLevelsBean</code> implements a custom bean for
* the HMC Manage Internal Code Task.
* The bean is designed to handle a flow of panel beans 
* - for example ManageLic, ChangeLevels, CecDetails panels.
* 
*/
public class ChangeLevelsBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines {


	/** The Constants. */
  private static final String TRACE_MASKT = "XUPDCLBT";
  private static final String TRACE_MASKF = "XUPDCLBF";
  private static final String TRACE_MASKD = "XUPDCLBD";

  private static FrameworkClassLogInfo classLogInfo = 
      new FrameworkClassLogInfo ( (byte) 2, "ChangeLevelsBean" );
  
  
  /** The <code>ChangeLevelsBean</code> m_id change level table */
  private List m_idChangeLevelTable;
  /** The <code>ChangeLevelsBean</code> m_cd change level table structure */
  private ColumnDescriptor[] m_cdChangeLevelTableStructure;
  /** The <code>ChangeLevelsBean</code> m_i change level table selection */
  private int[] m_iChangeLevelTableSelection;
  /**
   * Constructor.
   */
  public ChangeLevelsBean() {
	// set the bean name
    setBeanName( "ChangeLevelsPanel" );
  }
  
  // setter and getter methods

  
  
  /**
   * Sets the change level table list.
   * 
   * @param value the new change level table list
   */
  public void setChangeLevelTableList(List value) {
    // A null list throws here; the row count getter tolerates null only before the first call.
    Trace.trace(TRACE_MASKD, "<> ChangeLevelsBean.setChangeLevelTableList(), table size: " + value.size());

    m_idChangeLevelTable = value;  
  }

  /**
   * Sets the change level table selection.
   * 
   * @param value the new change level table selection
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void setChangeLevelTableSelection(int[] value)
      throws IllegalUserDataException {
    m_iChangeLevelTableSelection = value;  
  }

  /**
   * Gets the change level table selection.
   * 
   * @return the change level table selection
   */
  public int [] getChangeLevelTableSelection() {
    return m_iChangeLevelTableSelection;
  }

  /**
   * Gets the change level table row at.
   * 
   * @param index the index
   * 
   * @return the change level table row at
   */
  public ItemDescriptor[] getChangeLevelTableRowAt(int index) {
    Trace.trace(TRACE_MASKD, "<> ChangeLevelsBean.getChangeLevelTableRowAt() index: "+index);
    
    Object         [] objectArrayRow;
    ItemDescriptor [] rowData;

    // Rows are Object[] with at least seven slots; an index outside 0..size-1 throws.
    objectArrayRow = (Object [])m_idChangeLevelTable.get(index);

    // fill target table
    rowData    = new ItemDescriptor[4];
    // Item ids combine column name and row index, e.g. row 1 gives "Column41"; slot 0 feeds
    // Column4, not Column1.
    rowData[0] = new ItemDescriptor("Column4"+index,(String)objectArrayRow[0]);
    rowData[1] = new ItemDescriptor("Column1"+index,(String)objectArrayRow[1]);
    rowData[2] = new ItemDescriptor("Column3"+index,(String)objectArrayRow[2]);
    
    // Slot 6 marks whether a level is activated; null or -1 means none, so the last column shows
    // AbstractManageLICPanel.NONE instead of slot 3.
    Integer startIndex = (Integer) objectArrayRow [6];
    String currentlyActivated = AbstractManageLICPanel.NONE;
    if ((startIndex != null) && (startIndex.intValue() != -1)) {
      currentlyActivated = (String)objectArrayRow[3];
    }
    rowData[3] = new ItemDescriptor("Column2"+index,currentlyActivated);

    return rowData;
  }

  /**
   * Sets the change level table row at.
   * 
   * @param index the index
   * @param row the row
   */
  public void setChangeLevelTableRowAt(int index, ItemDescriptor [] row) {
  }

  /**
   * Gets the change level table row count.
   * 
   * @return the change level table row count
   */
  public int getChangeLevelTableRowCount() {
    // Zero before any list arrives, keeping the table empty until update supplies rows.
    return null == m_idChangeLevelTable ? 0 : m_idChangeLevelTable.size();
  }
  /**
   * Gets the change level table row status.
   * 
   * @return the change level table row status
   */
  public int getChangeLevelTableRowStatus() {
    return 3;
  }

  /**
   * Gets the change level table row structure.
   * 
   * @return the change level table row structure
   */
  public ColumnDescriptor[] getChangeLevelTableRowStructure() {
    return m_cdChangeLevelTableStructure;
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
    m_cdChangeLevelTableStructure       = null;     
    // Selection starts empty, so a button press before picking a row shows the "no row selected"
    // message.
    m_iChangeLevelTableSelection        = new int[0];
  }
  /**
   * Implementation of <code>PanelBean.save()</code> method.
   */
  public void save() {}

  /**
   * Receives the data update callback.
   * 
   * @param obj
   *           to insert for further processing
   * 
   */
  @Override
  public void update(Object obj) {
      Trace.trace(TRACE_MASKT, "-> ChangeLevelsBean.update()");

      //get our update data as a list of table rows
      setChangeLevelTableList((List)obj);
      // Refresh makes the table re-read row count and rows from the new list.
      getUserTaskManager().refreshElement("ChangeLevelTable");
  
      Trace.trace(TRACE_MASKT, "<- ChangeLevelsBean.update()");
  }

  /**
   * Receives notification of panel action from the <code>TaskActionEvent</code>.
   * 
   * @param evt a button press initiates a panel action
   */
  public void panelAction(TaskActionEvent evt){
  
      Trace.trace(TRACE_MASKT, "-> ChangeLevelsBean.panelAction()");
      
      try{
          String sActionCommand; //cancel, ok, change level, view levels

          sActionCommand = evt.getActionCommand();

          Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + sActionCommand + "'.");

          if (sActionCommand.endsWith("CancelButton") ||
              sActionCommand.endsWith("CANCEL")) {
            Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
            dispose();
          } 
          else if (sActionCommand.endsWith("OKButton")) {
            PanelTaskletRequest panelRequest = new PanelTaskletRequest();
            panelRequest.setData( "command" , "OKButton" );
            postTaskletRequest(panelRequest);      
          }
          else if (sActionCommand.endsWith("ChangeLevelButton") ||
              sActionCommand.endsWith("ViewLevelsButton")) { 

              // make sure we fetch newest GUI data
              getUserTaskManager().storeAllElements();
              
              // determine selected table row and accordingly the user selection
              int [] userSelectedRows = getChangeLevelTableSelection();
              // Both buttons need exactly one row; zero or several rows only show a message.
              if ((null != userSelectedRows) && (userSelectedRows.length == 1)) {
                
                // user selected a single row, process it
                int userSelectedRow = userSelectedRows[0];
                Object [] firstSelectedObjectArrayRow = (Object [])m_idChangeLevelTable.get(userSelectedRow);
                // This table keeps its identifier in slot 4, unlike the details table which uses
                // slot 6.
                Integer licIdentify = (Integer) firstSelectedObjectArrayRow [4];
                Trace.trace(TRACE_MASKF, " [panelAction()] User selected row is '" + userSelectedRow +
                        "', which is LIC type '" + (String) firstSelectedObjectArrayRow[0] +
                        "' with a real index of '" + licIdentify + "'");
  
                PanelTaskletRequest panelRequest = new PanelTaskletRequest();
                // One shared path handles both buttons; only the command name sent differs.
                if (sActionCommand.endsWith("ChangeLevelButton")) {
                  panelRequest.setData( "command" , "ChangeLevelButton" );
                }
                else {
                  panelRequest.setData( "command" , "ViewLevelsButton" );  
                }
                // The tasklet receives the slot-4 identifier, not the visible row position.
                panelRequest.setData( "tableSelection" , licIdentify );  
                postTaskletRequest(panelRequest);      
              }
              else {
                if ((null != userSelectedRows) && (userSelectedRows.length > 1)) {
                    Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. More than one row was selected in the table.");
                    try {
                        // A message box failure is only traced so the panel remains usable.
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
          } // end CHANGE_LEVEL / VIEW_LEVELS
          else { // should not happen
              Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
          } // end else
      }
      catch (Exception exc) {
        Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + exc);
        new FrameworkLog(classLogInfo,CHANGE_LEVELS_PANEL_ACTION_ERROR, exc).log();
        dispose();
      }
      Trace.trace(TRACE_MASKT, "<- ChangeLevelsBean.panelAction()");

    } // end panelAction
}
