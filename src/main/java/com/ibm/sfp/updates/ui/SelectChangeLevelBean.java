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
import java.util.HashMap;
import java.util.List;

public class SelectChangeLevelBean extends PanelBean
                                  implements FirmwareUpdateConstants, PIUpdateErrorIds,
                                  PIUpdateDefines {

      private static final String TRACE_MASKT = "XUPDSLBT";
      private static final String TRACE_MASKF = "XUPDSLBF";
      private static final String TRACE_MASKD = "XUPDSLBD";


      private static FrameworkClassLogInfo classLogInfo =
          new FrameworkClassLogInfo((byte) 2,
                                          "SelectChangeLevelBean");

	  /**
	   * Starts as the shared immutable empty list, so the row count is 0 until a table is set, and
	   * no null check is needed before the first set.
	   */
	  private List m_idChangeLevelTable = Collections.EMPTY_LIST;

	  private ColumnDescriptor[] m_cdChangeLevelTableStructure;

	  private int[] m_iChangeLevelTableSelection;



  /** Set the table containing back level release status information.
   **/
  public void setSelectChangeLevelTableList(List tablePopulation) {

	  // The size is read for tracing, so passing a null list throws at this point.
	  Trace.trace(TRACE_MASKD, "<> SelectChangeLevelBean.setSelectChangeLevelTableList(), table size: " + tablePopulation.size());

	  m_idChangeLevelTable = tablePopulation;
  }

  /** Set the selection in the change level table.
   **/
  public void setChangeLevelTableSelection(int[] tableSel) throws IllegalUserDataException {

      m_iChangeLevelTableSelection = tableSel;
  }

  /** Get the selection in the change level table.
   **/
  public int[] getChangeLevelTableSelection() {

      return m_iChangeLevelTableSelection;
  }


  /** Set an individual table row of information from the Change Level table.
   *
   * This method is not used with the data contained in this panel.
   **/
  public void setChangeLevelTableRowAt(int index, ItemDescriptor[] tableRow) {
      /* Not used */
  }

  /** Get an individual table row of information from the Change Level table.
   **/
  public ItemDescriptor[] getChangeLevelTableRowAt(int index) {

      Trace.trace(TRACE_MASKD, "<> SelectChangeLevelBean.getChangeLevelTableRowAt() index: " + index);

      ItemDescriptor[] rowData = new ItemDescriptor[1];
      // Each row is a map with one entry, taking the integer level to its display text; only the
      // first key is read.
      HashMap levelData = (HashMap)m_idChangeLevelTable.get(index);

      Integer level = (Integer) levelData.keySet().iterator().next();
      String levelValue = (String) levelData.get(level);

      // A level of -1 means the back level is unknown.
      if(level.intValue() == -1)
      {
          // Level -1 marks an unknown back level and shows the NONE text in place of the stored
          // value.
          rowData[0] = new ItemDescriptor("Column1" +index, AbstractManageLICPanel.NONE);
      }
      else
      {
          // Item names are "Column1" followed by the row index, for example "Column10" for row 0,
          // so every row gets its own name.
          rowData[0] = new ItemDescriptor("Column1" +index, levelValue);
      }

      return rowData;
  }

  /** Get the number of rows in the Change Level table.
   **/
  public int getChangeLevelTableRowCount() {

      return null == m_idChangeLevelTable ? 0 : m_idChangeLevelTable.size();
  }

  /** Get the status of the table.
   **/
  public int getChangeLevelTableRowStatus() {

      // The same fixed status is returned for every table state.
      return 3;
  }


  /** Get the strucuture information for the Change Level table.
   **/
  public ColumnDescriptor[] getChangeLevelTableRowStructure() {

      return m_cdChangeLevelTableStructure;
  }



   /**
    * Obtain the capabilities that are enabled for the bean.
    *
    * @return the default, null
    */
    public Capabilities getCapabilities() {

 	   return null;
    }

  /** Verify the changes on the panel.
   *
   * NOTE: Not Implemented
   **/
  public void verifyChanges() throws IllegalUserDataException {

      /* Nothing to do */
  }

  /** Load the panel data.
   **/
  public void load() {

      m_cdChangeLevelTableStructure = null;
      // An empty selection array means the OK handling sees no selected row until the user picks
      // one.
      m_iChangeLevelTableSelection = new int[0];
  }

  /** Save the panel data.
   **/
  public void save() {
      /**
       * NOTE: Not Implemented.
       **/
  }


  /**
   * Check to see what action was taken on the panel. If the panel was shown and then
   * an OK button was pushed, set the panel information into the ManageLICPresentableTask
   * object and exit.
   *
   * @param event  The panel action event.
   */
  public void panelAction(TaskActionEvent event) {

	   Trace.trace(TRACE_MASKT,"-> SelectChangeLevelBean.panelAction()");

		try {
			String actionCmd = event.getActionCommand();

			Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" +
		            actionCmd + "'.");

		         // If the CANCEL or CancelButton command was seen, then close the panel.
			if(actionCmd.endsWith("CancelButton") ||
			     actionCmd.endsWith("CANCEL")) {

			   Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");

			   dispose();

			} else if (actionCmd.endsWith("OKButton")) {

			   // Store the data from the panel.
			   UserTaskManager utm = getUserTaskManager();
			   // The elements are stored first, so getChangeLevelTableSelection reflects the rows
			   // chosen on the panel.
			   utm.storeAllElements();

			   // Retrieve the selected table rows.
			   int[] selectedRows = getChangeLevelTableSelection();

			   /* If no item has been selected, send a message box to the user to let him know. */
			   if(null != selectedRows &&
			         selectedRows.length == 1) {

			      Integer selectedRow = new Integer(selectedRows[0]);

			      Trace.trace(TRACE_MASKF, " [panelAction()] Selected row: " + selectedRow.toString());

				  PanelTaskletRequest req = null;

			      req = new PanelTaskletRequest();
			      req.setData("command", "OKButton");
			      req.setData("tableSelection", selectedRow);

			      postTaskletRequest(req);

			   } else if(null != selectedRows &&
			             selectedRows.length > 1) {

			      Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. More than one row was selected in the table.");

			      try {
			         CommonMsgApp.showMessageBox(getUserTaskManager(),
			              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"),
			              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0044"));

			      } catch (HException e) {
			         // A failure to show the message box is only traced; the panel stays open and
			         // the action is dropped.
			         Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
			      }

			   } else {

			      Trace.trace(TRACE_MASKF, " [panelAction()] Ignore the action. No row was selected in the table.");

			      try {
			         CommonMsgApp.showMessageBox(getUserTaskManager(),
			              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"),
			              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0011"));

			      } catch (HException e) {
			         Trace.trace(TRACE_MASKF, " [panelAction()] Exception working with message box: ", e);
			      }
			   }
			} else {
			   // Nothing to do
			   Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
			}

		} catch (Exception e) {
		   Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
		   // Unexpected failures are logged under -1542 and the panel is closed.
		   new FrameworkLog(classLogInfo, SELECT_CHANGE_LEVEL_PANEL_ACTION_ERROR, e).log();

		   dispose();
		}

		Trace.trace(TRACE_MASKT,"<- SelectChangeLevelBean.panelAction()");
	}
}
