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
import com.ibm.ui.framework.UserTaskManager;

import java.util.Collections;
import java.util.List;

/**
* This is the UI bean for all the confirmation panels in the FirmwareUpdate task.
* It provides generic support, but needs to be customized by the task tasklet for a specific
* action.
*/
public class ConfirmBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines {

   /**
   * Trace mask for Tasklet state changes.
   */
   private static final String TRACE_MASKT = "XUPDCMBT";

   /**
   * Trace mask for Tasklet function.
   */
   private static final String TRACE_MASKF = "XUPDCMBF";

   /**
   * Trace mask for Tasklet data.
   */
   private static final String TRACE_MASKD = "XUPDCMBD";

   /**
   * Each component should have its own FrameworkClassLogInfo object.
   */
   private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2, "ConfirmBean");

   /**
   * Confirmation message output text #1.
   */
   private String m_sMsgOutput;

   /**
   * Optional confirmation message output text #2.
   */
   private String m_sMsgOutput2;

   /**
   * Optional confirmation message output text #3.
   */
   private String m_sMsgOutput3;

   /**
   * The target list to display to the user.
   * Contents: rows of object arrays, the first column holds the target name, the second holds the real index.
   */
   private List m_idTargetTable = Collections.EMPTY_LIST;

   /**
   * The column descriptor array associated with the target list to display to the user.
   */
   private ColumnDescriptor [] m_cdTargetTableStructure;

   /**
   * The array of row numbers (0..n) of the target list that are selected.
   */
   private int [] m_iTargetTableSelection;

   /**
   * The action list to display to the user.
   */
   private List m_idSystemTable = Collections.EMPTY_LIST;

   /**
   * The column descriptor array associated with the action list to display to the user.
   */
   private ColumnDescriptor [] m_cdSystemTableStructure;

   /**
   * The array of row numbers (0..n) of the action list that are selected.
   */
   private int [] m_iSystemTableSelection;

   /**
   * The view levels button and the sentence mentioning it are hidden when true.
   */
   private boolean hideViewLevel = false;

   /**
   * All the rows in the target table and sentence above it is hidden when true.
   */
   private boolean hideEverything = false;

   /**
   * The optional MsgOutput2 row is hidden when true.
   */
   private boolean hideMsgOutput2 = true;

   /**
   * The optional MsgOutput3 row is hidden when true.
   */
   private boolean hideMsgOutput3 = true;

   /**
   * OK button is enabled if true.
   */
   private boolean enableOkButton = true;

   /**
   * Set mandatory message output text1.
   *
   * @param msgText - mandatory message text1
   * @exception IllegalUserDataException if the passed value is not legal.
   */
   public void setMsgOutput(String msgText) throws IllegalUserDataException {

      m_sMsgOutput = msgText;

   }

   /**
   * Returns the mandatory message output text1.
   *
   * @return the mandatory message output text1.
   */
   public String getMsgOutput() {

      return m_sMsgOutput;

   }

   /**
   * Set optional message output text2.
   *
   * @param msgText - optional message text2
   * @exception IllegalUserDataException if the passed value is not legal.
   */
   public void setMsgOutput2(String msgText) throws IllegalUserDataException {

      m_sMsgOutput2 = msgText;

   }

   /**
   * Returns optional the message output text2.
   *
   * @return the optional message output text2.
   */
   public String getMsgOutput2() {

      return m_sMsgOutput2;

   }

   /**
   * Set optional message output text3.
   *
   * @param msgText - optional message text3
   * @exception IllegalUserDataException if the passed value is not legal.
   */
   public void setMsgOutput3(String msgText) throws IllegalUserDataException {

      m_sMsgOutput3 = msgText;

   }

   /**
   * Returns optional the message output text3.
   *
   * @return the optional message output text3.
   */
   public String getMsgOutput3() {

      return m_sMsgOutput3;

   }

   /**
   * Update the target table's data.
   *
   * @param tableData - the data for the table
   */
   public void setTargetTableList(List tableData) {

       // tableData must not be null: its size is traced before it is stored, so null throws
       // NullPointerException here.
       Trace.trace(TRACE_MASKD, "<> ConfirmBean.setTargetTableList(), table size: "
                   + tableData.size());
       m_idTargetTable = tableData;

   }

   /**
   * Update the target table's selected row(s).
   *
   * @param tableSelection - an array containing the indexes of the rows selected within table (n,n,n)
   */
   public void setTargetTableSelection(int [] tableSelection) throws IllegalUserDataException {

      m_iTargetTableSelection = tableSelection;

   }

   /**
   * get the target table's selected row(s).
   *
   * @return the selected rows array of indexes of the rows selected within table
   */
   public int [] getTargetTableSelection() {

      return m_iTargetTableSelection;

   }

   /**
   * Overridden target table rows must implement both of these methods (set and get) to stay updated properly.
   *
   * @param rowID - targeted row to set
   * @param rowData - data to update
   */
   public void setTargetTableRowAt(int rowID, ItemDescriptor [] rowData) {

   }// end method setTargetTableRowAt()

   /**
   * Overridden target table rows must implement both of these methods (set and get) to stay updated properly.
   * The first virtual function to be called when a row is being created and drawn.
   *
   * @param rowID - targeted row to get
   * @return the individual items within that row
   */
   public ItemDescriptor [] getTargetTableRowAt(int rowID) {

      // Each target row must be an Object array whose first item is a String. A row that is not an
      // Object array throws ClassCastException here, and rowID outside 0..size-1 throws
      // IndexOutOfBoundsException.
      Object [] objectArrayRow = (Object[]) m_idTargetTable.get(rowID);
      ItemDescriptor [] idData = new ItemDescriptor[1]; 
      // Only the first column, the target name, is displayed; the real index in the second column
      // stays hidden and is read back in panelAction. The item id joins "Column1" and the row
      // number, so row 3 gets "Column13".
      idData[0] = new ItemDescriptor("Column1"+rowID, (String)objectArrayRow[0]);
      return idData;

   }// end method getTargetTableRowAt()

   /**
   * Run when targetTable rows are added or subtracted, this is based on the size of the table array and should match
   * the size of the row loop AND the row table ID loop. Based on the number of rows.
   *
   * @return INT number of rows
   */
   public int getTargetTableRowCount() {

      // The null check covers only this count. prepare() and the row getters use the list without
      // checking for null.
      return ( null == m_idTargetTable ? 0 : m_idTargetTable.size());

   }// end method getTargetTableRowCount()

   /**
   * Returns the row status of the target table.
   *
   * @return the row status
   */
   public int getTargetTableRowStatus() {

      // The same fixed status value 3 is returned for both tables, whatever their contents.
      return 3;

   }// end method getTargetTableRowStatus()

   /**
   * Method to return the structure of the target table
   *
   * @return cdTargetTableStructure - the structure of the targetTable
   */
   public ColumnDescriptor[] getTargetTableRowStructure() {

      return m_cdTargetTableStructure;

   }// end method getTargetTableRowStructure()

   /**
   * Update the system table's data.
   *
   * @param tableData - the data for the table
   */
   public void setSystemTableList(List tableData) {

      // tableData must not be null: its size is traced before it is stored.
      Trace.trace(TRACE_MASKD, "<> ConfirmBean.setSystemTableList(), table size: "
                  + tableData.size());
      m_idSystemTable = tableData;

   }

   /**
   * Update the system table's selected row(s).
   *
   * @param tableSelection - an array containing the indexes of the rows selected within table (n,n,n)
   */
   public void setSystemTableSelection(int [] tableSelection) throws IllegalUserDataException {

      m_iSystemTableSelection = tableSelection;

   }

   /**
   * get the system table's selected row(s).
   *
   * @return the selected rows array of indexes of the rows selected within table
   */
   public int [] getSystemTableSelection() {

      return m_iSystemTableSelection;

   }

   /**
   * Overridden system table rows must implement both of these methods (set and get) to stay updated properly.
   *
   * @param rowID - targeted row to set
   * @param rowData - data to update
   */
   public void setSystemTableRowAt(int rowID, ItemDescriptor [] rowData) {

   }// end method setSystemTableRowAt()

   /**
   * Overridden system table rows must implement both of these methods (set and get) to stay updated properly.
   * The first virtual function to be called when a row is being created and drawn.
   *
   * @param rowID - targeted row to get
   * @return the individual items within that row
   */
   public ItemDescriptor [] getSystemTableRowAt(int rowID) {

      // Unlike the target list, each system row must be a plain String; an Object array here
      // throws ClassCastException.
      String sData = (String) m_idSystemTable.get(rowID);
      ItemDescriptor[] items = new ItemDescriptor[1];
      // The item id joins "Column5" and the row number, so row 2 gets "Column52".
      items[0] = new ItemDescriptor((("Column5" + rowID)), sData);
      return items;

   }// end method getSystemTableRowAt()

   /**
   * Run when systemTable rows are added or subtracted, this is based on the size of the table array and should match
   * the size of the row loop AND the row table ID loop. Based on the number of rows.
   *
   * @return INT number of rows
   */
   public int getSystemTableRowCount() {

      return (null == m_idSystemTable ? 0 : m_idSystemTable.size());

   }// end method getSystemTableRowCount()

   /**
   * Returns the row status of the system table.
   *
   * @return the row status
   */
   public int getSystemTableRowStatus() {

      return 3;

   }// end method getSystemTableRowStatus()

   /**
   * Method to return the structure of the system table.
   *
   * @return cdSystemTableStructure - the structure of the systemTable
   */
   public ColumnDescriptor[] getSystemTableRowStructure() {

      return m_cdSystemTableStructure;

   }// end method getSystemTableRowStructure()

    /**************************************************************************************************
    **                                                                                               **
    **                                  Set/Get functions for specific scenarios                     **
    **                                                                                               **
    **************************************************************************************************/

    /**
    * HIDE part of the panel.
    *
    * @param hideViewLevel - true to hide the view levels button and its sentence
    */
    public void setHideViewLevelFlag(boolean hideViewLevel) {

       this.hideViewLevel = hideViewLevel;

    }

    /**
    * HIDE the Msg2 row of the UI.
    *
    * @param hideMsgOutput2 - true to hide the row
    */
    public void setHideMsgOutput2Flag(boolean hideMsgOutput2) {

       this.hideMsgOutput2 = hideMsgOutput2;

    }

    /**
    * HIDE the Msg3 row of the UI.
    *
    * @param hideMsgOutput3 - true to hide the row
    */
    public void setHideMsgOutput3Flag(boolean hideMsgOutput3) {

       this.hideMsgOutput3 = hideMsgOutput3;

    }

    /**
    * HIDE EVERYTHING except big message at top that is normally Msg1 row.
    *
    * @param hideEverything - true to hide everything but the top message
    */
    public void setHideEverythingFlag(boolean hideEverything) {

       this.hideEverything = hideEverything;

    }

    /**
    * ENABLE or DISABLE OK button.
    *
    * @param enabled - true if enabled
    */
    public void setOkButtonStatus(boolean enabled) {

       enableOkButton = enabled;

    }

    /**************************************************************************************************
    **                                                                                               **
    **                               end Set/Get functions for specific scenarios                    **
    **                                                                                               **
    **************************************************************************************************/

    /**
    * Gets the capabilities of this panel.
    *
    * @return Capabilities - the capabilities of this panel
    */
    public Capabilities getCapabilities() {

      // Returning null gives this panel no capabilities of its own.
      return null;

   }// end method getCapabilities()

   /**
   * If any changes are to be validated and must pass before save() can be run then an Exception should be thrown here.
   *
   * @exception IllegalUserDataException If any changes are made that are not valid an exception should be thrown here to notify the Manager.
   */
   public void verifyChanges() throws IllegalUserDataException {}

   /**
   * Load the data required for the panel based on the taskletData.
   *
   */
   public void load() {

      // load the column descriptors for the tables
      m_cdTargetTableStructure = null;
      // A null structure leaves the column layout of both tables to the panel definition. Nothing
      // in this bean sets the structure fields again.
      m_cdSystemTableStructure = null;

      // Selection for the tables
      m_iTargetTableSelection = new int[0];
      // The selections start as empty arrays rather than null. A View Levels click before any row
      // is chosen then reaches the "no row selected" message.
      m_iSystemTableSelection = new int[0];

   }// end method load()

   /**
   * Called during the panel lifecycle to give the bean a chance to set its UI elements based on its data.
   *
   * This method allows the Bean to modify or query the UserManager to affect its desired
   * state.  For example: if a table require the selection of multiple rows this method
   * can setup the right selection mode on the UserManager passed to the Bean.
   *
   */
   @Override
   public void prepare() {

      // get the User Task Manager for this bean
      UserTaskManager utm = getUserTaskManager();

      // hide the container by default
      utm.setShown( getMountPrefix() + "Group3", false);

      // enable or disable the OK button
      utm.setEnabled( (getMountPrefix() + "OKButton"), enableOkButton);

      // hide everything if the OK button is not enabled
      if (! enableOkButton) {
         // This sets the field itself, so once the OK button is disabled every later prepare() on
         // this bean also hides everything, even after the button is enabled again, until
         // setHideEverythingFlag(false) is called.
         hideEverything = true;
      }

      // hide all but the top message
      if (! hideEverything) {

         // only show target data if there is some
         boolean bTargetData = (m_idTargetTable.size() > 0);

         // only show impact data if there is some
         boolean bQuiesceData = (m_idSystemTable.size() > 0);

         // hide optional sentence if not used
         if (hideMsgOutput2) {
            utm.setShown( getMountPrefix() + "MsgOutput2", false);
         }

         // hide optional sentence if not used
         if (hideMsgOutput3) {
            utm.setShown( getMountPrefix() + "MsgOutput3", false);
         }

         // hide sentence and view levels button if there is no data
         if (! bTargetData) {
            // This branch and the hideEverything branch hide the same four elements. The target
            // table and both intro sentences go together because the sentences describe the table.
            utm.setShown( getMountPrefix() + "Msg1Label", false);
            utm.setShown( getMountPrefix() + "Msg2Label", false);
            utm.setShown( getMountPrefix() + "TargetTable", false);
            utm.setShown( getMountPrefix() + "ViewLevelsButton", false);
            Trace.trace(TRACE_MASKD, " [prepare()] Hide table of targets, 2 intro sentences, and View Levels button.");
         // hide this sentence and buttom when explicitly requested
         } else if (hideViewLevel){
            // The table stays shown here, but its selection mode is set to none. The only thing
            // that needs a selection is the View Levels button, which is hidden.
            utm.setShown( getMountPrefix() + "Msg2Label", false);
            utm.setShown( getMountPrefix() + "ViewLevelsButton", false);
            // attribute 16: table selection mode
            utm.setAttribute(getMountPrefix() + "TargetTable", 16, "NONE");
            Trace.trace(TRACE_MASKD, " [prepare()] Hide View Levels, button and sentence mentioning it.");
         }

         // finally show the impact section if there is further data
         if (bQuiesceData) {
            // Group3 was hidden unconditionally at the top of prepare(). It is shown again only on
            // this path, so it stays hidden whenever everything is hidden or the system list is
            // empty.
            utm.setShown( getMountPrefix() + "Group3", true);
            Trace.trace(TRACE_MASKD, " [prepare()] Show impact section.");
         }

      // hide all but the top message
      } else {
         utm.setShown( getMountPrefix() + "Msg1Label", false);
         utm.setShown( getMountPrefix() + "Msg2Label", false);
         utm.setShown( getMountPrefix() + "TargetTable", false);
         utm.setShown( getMountPrefix() + "ViewLevelsButton", false);
         Trace.trace(TRACE_MASKD, " [prepare()] Hide everything except top message.");
      }

   }// end method prepare()

   /**
   * Save any data in the bean.
   *
   * This method is called during the panel life cycle.  It allows the implementation
   * of the bean to commit any changes made to the dialog data.
   *
   */
   public void save() {}

   /**
   * Perform an action from a button or menu item.
   *
   * This method is called when a button is clicked in the panel or selected from a menu.
   *
   * @param event -  the action event
   */
   public void panelAction(TaskActionEvent event) {

      Trace.trace(TRACE_MASKT, "-> ConfirmBean.panelAction()");

      // retrieve the command
      try {

         // get the action command of this event
         String actionCommand = event.getActionCommand();
         Trace.trace(TRACE_MASKF, " [panelAction()] action command: \'"+actionCommand+"\'.");

         // cancel what user sees making it look like nothing happens
         if (actionCommand.endsWith("CancelButton") || actionCommand.endsWith("CANCEL")) {

            Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
            dispose();

         // Dispatch to tasklet the OK tasklet action
         } else if (actionCommand.endsWith("OKButton")) {

            PanelTaskletRequest postReq = new PanelTaskletRequest();
            // Only the command name is sent. The tasklet is expected to act on the confirmed data
            // it already holds.
            postReq.setData("command", "OKButton");
            postTaskletRequest(postReq);

         // Dispatch to tasklet to View Levels
         } else if (actionCommand.endsWith("ViewLevelsButton")) {

            // store the current UI state in the Parcel. This will ensure that the UI is refreshed with what the
            // user last selected.
            getUserTaskManager().storeAllElements();

            // first verify that a row is selected
            int [] tableSelection = getTargetTableSelection();
            // Only a selection of exactly one row posts a request; a null or empty array falls to
            // the last branch and more than one row to the middle one, so each case gets its own
            // message box instead of reaching the table lookup.
            if ( (null != tableSelection) && (tableSelection.length == 1) ) {

               // The selection holds display row numbers (0..n) of the target list, which index
               // m_idTargetTable directly. The index sent to the tasklet is the second column of
               // that row, not this position.
               int userRow = tableSelection[0];

               // get at the real row being identified by grabbing the second column for that row
               Object [] objectArrayRow = (Object[]) m_idTargetTable.get(userRow);

               // extract the real row index info from the second item in this row
               Integer row = (Integer) objectArrayRow[1];

               Trace.trace(TRACE_MASKF, " [panelAction()] User selected row is \'"+userRow+"\', which is target \'"+(String) objectArrayRow[0]+"\' with a real index of \'"+row+"\'");

               // post the request to the tasklet after the data is set.
               PanelTaskletRequest postReq = new PanelTaskletRequest();
               postReq.setData("command", "ViewLevelsButton");
               // The real index from the second column is sent, not the display row, so the
               // tasklet can map back to its own target list.
               postReq.setData("row", row);
               postTaskletRequest(postReq);

            } else if ( (null != tableSelection) && (tableSelection.length > 1)) {

               Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. More than one row was selected in the table.");

               // give the user an error message
               try {
                  // A message box that fails to open is only traced, and the panel stays open. The
                  // same holds for the no-selection case below.
                  CommonMsgApp.showMessageBox(getUserTaskManager(),
                                              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"),
                                              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0044"));
               } catch (HException e) {
                  Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
               }

            } else {

               Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. No row was selected in the table.");

               // give the user an error message
               try {
                  CommonMsgApp.showMessageBox(getUserTaskManager(),
                                              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"),
                                              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0011"));
               } catch (HException e) {
                  Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
               }

            }

         } else {
            Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
         }

      } catch(Exception e) {
         // exception using the actionCommand
         Trace.trace(TRACE_MASKT, " [panelAction()] exception: "+e);
         new FrameworkLog(classLogInfo, CONFIRM_PANEL_ACTION_ERROR, e).log();
         dispose();
      }

      Trace.trace(TRACE_MASKT, "<- ConfirmBean.panelAction()");

   }

}// end class ConfirmBean
