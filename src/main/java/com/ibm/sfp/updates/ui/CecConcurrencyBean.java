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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for bridging between the concurrency panel view
 * and the tasklet object.
 */
public class CecConcurrencyBean
  extends     PanelBean
  implements  FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines
{
  // Tracing constants
  private static final String TRACE_MASKT = "XUPDCCBT";  // -> <- info trace
  private static final String TRACE_MASKF = "XUPDCCBF";  // Functional trace
  private static final String TRACE_MASKD = "XUPDCCBD";  // Data dump trace

  /**
   * Reference to the framework class log manager information to be used for
   * logging a message in case anything goes wrong.
   */
  private static FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 2, "CecConcurrencyBean");

  // Members
  private String m_sLocationOutput; // The description of the selected target
  /**
   * Starts as the shared immutable empty list so row count and the OK loop work before a table is
   * supplied; setConcurrencyTableList replaces it, and a null argument fails on size() in the
   * trace.
   */
  private List   m_idConcurrencyTable = Collections.EMPTY_LIST; // Table data
  
  private ColumnDescriptor[]  m_cdConcurrencyTableStructure; // Table structure
  private int[]               m_iConcurrencyTableSelection;  // The selection

  private String[]            m_sInstallationBGSelection; // The task selection
  private int concurrencyOfAllTargets = 0;
  private int currentInstallType;
  private boolean isMixedConcurrency = false;
  private boolean isDeferredAllowed = true;

  
  public void setDeferredAllowed(boolean isAllowed){
	  this.isDeferredAllowed = isAllowed;
	  Trace.trace(TRACE_MASKT, "<> CecConcurrencyBean.setDeferredAllowed()"); //$NON-NLS-1$
  }

private boolean allTargetsInNoPowerState = true;
  public void setAllTargetsInNoPowerState(boolean allTargetsInNoPowerState){
	  this.allTargetsInNoPowerState = allTargetsInNoPowerState;
	  Trace.trace(TRACE_MASKT, "<> CecConcurrencyBean.setAllTargetsInNoPowerState()"); //$NON-NLS-1$
  }
  
  private boolean userPowerControl = false;

public void setUserPowerControl(boolean userPowerControl){
	this.userPowerControl = userPowerControl;
   Trace.trace(TRACE_MASKT, "<> CecConcurrencyBean.setUserPowerControl()"); //$NON-NLS-1$
}


  //--------------------------------------------------------------------------------------------------
  public void setLocationOutput(String sLocationOutput)
    throws IllegalUserDataException
  {
    m_sLocationOutput = sLocationOutput;
  }
  //--------------------------------------------------------------------------------------------------
  public String getLocationOutput()
  {
    return m_sLocationOutput;
  }

  /**
   * This method populates the bean's list data model with the table rows to
   * to be displayed on the panel.
   *
   * @param idTable  A list containing the table rows to be
   *                 inserted into the bean's list data model.
   */
  public void setConcurrencyTableList(List idTable)
  {
    Trace.trace(TRACE_MASKD,
      "<> CecConcurrencyBean.setConcurrencyTableList(), table size: "+idTable.size()); //$NON-NLS-1$
    m_idConcurrencyTable = idTable;
  }
  //--------------------------------------------------------------------------------------------------
  public void setConcurrencyTableSelection(int[] iSelection)
    throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKD,
      "<> CecConcurrencyBean.setConcurrencyTableSelection()"); //$NON-NLS-1$

    m_iConcurrencyTableSelection = iSelection;
  }
  //--------------------------------------------------------------------------------------------------
  public int[] getConcurrencyTableSelection()
  {
    return m_iConcurrencyTableSelection;
  }
  //--------------------------------------------------------------------------------------------------
  public void setConcurrencyTableRowAt(int iRow, ItemDescriptor[] idSelectionValue)
    throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKD,
      "<> CecConcurrencyBean.setConcurrencyTableRowAt() index: "+iRow); //$NON-NLS-1$
    Trace.trace(TRACE_MASKD, " [setConcurrencyTableRowAt()] input ItemDescriptor[]:"); //$NON-NLS-1$
    for(int i=0; i < idSelectionValue.length; i++)
    {
      Trace.trace(TRACE_MASKD, " ...........'"+idSelectionValue[i]+"'"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Get the row from the table at the indicated row number.
    Object[] objectArrayRow = (Object[])m_idConcurrencyTable.get(iRow);
    Trace.trace(TRACE_MASKD,
      " [setConcurrencyTableRowAt()] existing row in table:"+ //$NON-NLS-1$
      (String)objectArrayRow[0]+", "+(String)objectArrayRow[1]+", "+ //$NON-NLS-1$
      (String)objectArrayRow[2]);

    // Update this row in the table with the given information.
    objectArrayRow[0] = idSelectionValue[0].getTitle();
    Trace.trace(TRACE_MASKD,
      " [setConcurrencyTableRowAt()] input selection value:"+ //$NON-NLS-1$
      (String)objectArrayRow[0]);

    // The same array is set back so that list implementations which copy on get still see the
    // change; the re-read below confirms what is now stored.
    m_idConcurrencyTable.set(iRow, objectArrayRow);
    objectArrayRow = (Object[])m_idConcurrencyTable.get(iRow);
    Trace.trace(TRACE_MASKD,
      " [setConcurrencyTableRowAt()] replaced row in table:"+ //$NON-NLS-1$
      (String)objectArrayRow[0]+", "+(String)objectArrayRow[1]+", "+ //$NON-NLS-1$
      (String)objectArrayRow[2]);
  }
  //--------------------------------------------------------------------------------------------------
  public ItemDescriptor[] getConcurrencyTableRowAt(int iRow)
  {
    Trace.trace(TRACE_MASKD,
      "<> CecConcurrencyBean.getConcurrencyTableRowAt() index: "+iRow); //$NON-NLS-1$

    // Get the row data value from the table at the indicated row number.
    Object[] objectArrayRow = (Object[])m_idConcurrencyTable.get(iRow);

    // Assemble and return row data value as an ItemDescriptor array.
    ItemDescriptor[] idRowData = new ItemDescriptor[3];
    idRowData[0] = new ItemDescriptor("Column1"+iRow, (String)objectArrayRow[0]); //$NON-NLS-1$
    idRowData[1] = new ItemDescriptor("Column2"+iRow, (String)objectArrayRow[1]); //$NON-NLS-1$
    idRowData[2] = new ItemDescriptor("Column3"+iRow, (String)objectArrayRow[2]); //$NON-NLS-1$
    Trace.trace(TRACE_MASKD,
      " [getConcurrencyTableRowAt()] row data: "+idRowData[0]+", "+ //$NON-NLS-1$
      idRowData[1]+", "+ //$NON-NLS-1$
      idRowData[2]);
    return idRowData;
  }
  //--------------------------------------------------------------------------------------------------
  public int getConcurrencyTableRowCount()
  {
    // The null check guards only this count; the other table methods assume a non-null list.
    return (null == m_idConcurrencyTable) ? 0 : m_idConcurrencyTable.size();
  }
  //--------------------------------------------------------------------------------------------------
  public int getConcurrencyTableRowStatus()
  {
    // The row status is fixed at 3 for every row and passed back to the framework unchanged.
    return 3;
  }
  //--------------------------------------------------------------------------------------------------
  public ColumnDescriptor[] getConcurrencyTableRowStructure()
  {
    return m_cdConcurrencyTableStructure;
  }
  //--------------------------------------------------------------------------------------------------
  /**
   * This method sets the installation option selected on the user panel.
   * @param installationBGSelection - the selected installation option.
   * @throws IllegalUserDataException
   */
  public void setInstallationBGSelection(String[] installationBGSelection) throws IllegalUserDataException
  {
    m_sInstallationBGSelection = installationBGSelection;
  }

  /**
  * This method gets the installation option selected on the panel.
  * @return - returns the selected installation option.
  */
  public String[] getInstallationBGSelection()
  {
    return m_sInstallationBGSelection;
  }
  //--------------------------------------------------------------------------------------------------
  public void setMixedConcurrencyFlag(boolean isMixed){
	  this.isMixedConcurrency = isMixed;
  }
//--------------------------------------------------------------------------------------------------
  public void setConcurrencyOfAllTargets(int concurrencyOfAllTargets){
	  Trace.trace(TRACE_MASKD,
      "<> CecConcurrencyBean.setConcurrencyOfAllTargets()"); //$NON-NLS-1$
	  this.concurrencyOfAllTargets = concurrencyOfAllTargets;
  }
  public void setCurrentInstallType(int installType){
	  Trace.trace(TRACE_MASKD,
      "<> CecConcurrencyBean.setCurrentInstallType(), install type: "+installType); //$NON-NLS-1$
	  this.currentInstallType = installType;
  }

  //--------------------------------------------------------------------------------------------------
  /**
    This method returns capabilities of this panel.  This method is not used.
   */
  public Capabilities  getCapabilities()
  {
    return null;
  }
  //--------------------------------------------------------------------------------------------------
  /**
    This method is called when the user clicks on the OK button.  It allows the
    panel task an opportunity to verify any changes made throughout the panel.
    This method is not currently used.  It just returns.
   */
  public void verifyChanges()
    throws IllegalUserDataException
  {
  }
  //--------------------------------------------------------------------------------------------------
  /**
   *  This method initializes the table structure and table selection.
   */
  public void load()
  {
    // Initialize any instance fields -- both tableStructure and tableSelection
    // are set here and don't need to be touched in update() or prepare().
    m_cdConcurrencyTableStructure = null;
    // An empty selection, not null, means no row selected, which ViewInfoButton reports with
    // message UPD0011.
    m_iConcurrencyTableSelection  = new int[0];
  }
  //--------------------------------------------------------------------------------------------------
  /**
   *  This method prepares the panel for displaying to the user. This is where
   *  the code to setup the panel is placed.
   */
  @Override
  public void prepare()
  {
    Trace.trace(TRACE_MASKF, "<> CecConcurrencyBean.prepare()"); //$NON-NLS-1$
    
    UserTaskManager utm = this.getUserTaskManager();
    // The mixed-concurrency note is shown only when the targets do not all share one concurrency
    // level.
    utm.setShown( getMountPrefix() + "Msg2Label", isMixedConcurrency);
    
    // Enable the installation options allowed by the concurrency of all targets
    switch(concurrencyOfAllTargets){
    	case 3:
    		utm.setEnabled( getMountPrefix() + "InstallActivateItem", false );
    		utm.setEnabled( getMountPrefix() + "InstallOnlyItem", isDeferredAllowed);
    		// User-controlled power is allowed only when at least one target is not in the
    		// no-power state.
    		utm.setEnabled( getMountPrefix() + "DisruptiveUserPowerItem", !allTargetsInNoPowerState);
    		break;
    	case 2:
    		utm.setEnabled( getMountPrefix() + "InstallOnlyItem", false);
    		utm.setEnabled( getMountPrefix() + "DisruptiveHMCPowerItem", false);
    		utm.setEnabled( getMountPrefix() + "DisruptiveUserPowerItem", false);
    		break;
    	default:
    		utm.setEnabled( getMountPrefix() + "DisruptiveUserPowerItem", !allTargetsInNoPowerState);
    		utm.setEnabled( getMountPrefix() + "InstallOnlyItem", isDeferredAllowed);
    		break;
    }

    // Preselect the installation option matching the current install type
    switch(currentInstallType){
    	case 2:
    		m_sInstallationBGSelection = new String[] {
    		    getMountPrefix()+"InstallOnlyItem" };
    		break;
    	// Types 3 and 4 share one branch; the power-control flag decides which disruptive option
    	// is preselected.
    	case 3:
    	case 4:
    		if(userPowerControl)
    			m_sInstallationBGSelection = new String[] {
        		    getMountPrefix()+"DisruptiveUserPowerItem" };
    		else
    			m_sInstallationBGSelection = new String[] {
            		    getMountPrefix()+"DisruptiveHMCPowerItem" };
    		break;
    	default:
    		m_sInstallationBGSelection = new String[] {
    		    getMountPrefix()+"InstallActivateItem" };
    		break;
    	
    }

    	
 
}

  //--------------------------------------------------------------------------------------------------
  public void save()
  {
    // nothing to do
  }
  //--------------------------------------------------------------------------------------------------

  /** 
   * This method is called when an action occurs on the panel, such as when
   * the user hits a button resident on the panel.
   *
   * @param event  The TaskActionEvent object
   */
  public void  panelAction(TaskActionEvent  event)
  {
    Trace.trace(TRACE_MASKT, "-> CecConcurrencyBean.panelAction()"); //$NON-NLS-1$

    try
    {
      // Get the action command and log an informational message.
      String sActionCommand = event.getActionCommand();
      Trace.trace(TRACE_MASKF,
        " [panelAction()] action command: '"+sActionCommand+"'."); //$NON-NLS-1$ //$NON-NLS-2$

      // Store the values of the panel elements in the bean.
      this.getUserTaskManager().storeAllElements();

      if ((sActionCommand.endsWith("CancelButton")) ||
          (sActionCommand.endsWith("CANCEL")))
      {
        Trace.trace(TRACE_MASKD,
          " [panelAction()] CANCEL action command was received."); //$NON-NLS-1$

        this.dispose();
      }
      else if (sActionCommand.endsWith("OKButton"))
      {
        // Create a panel tasklet request object and populate it with the
        // selection data.
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("command", "OKButton"); //$NON-NLS-1$
        // Add the status and real index of every row in the table.
			int numRows = m_idConcurrencyTable.size();

			List selectionData = new ArrayList(numRows);
			for(int counter=0; counter < numRows; counter++){
        		Object[] objectArrayRow = (Object[])m_idConcurrencyTable.get(counter);
        		// Row layout: [0] install status, [1] target, [3] real index
        		Object[] data={objectArrayRow[0],objectArrayRow[3]};
        		Trace.trace(TRACE_MASKD, " [panelAction()] Selected target status - target: "+
        					(String)objectArrayRow[1]+", status: "+(String)data[0]+", real index: "+((Integer)data[1]).toString()); //$NON-NLS-1$ 
        		selectionData.add(data);
			}
			
	        request.setData("target", selectionData); //$NON-NLS-1$
            
            // Only the first element of the installation selection is sent; prepare always sets a
            // one-element array, so this fails only if the framework stores an empty one.
            request.setData("instType", m_sInstallationBGSelection[0]); //$NON-NLS-1$
            
            Trace.trace(TRACE_MASKD, " [panelAction()] The install type radio button is: " +  //$NON-NLS-1$
            			m_sInstallationBGSelection[0]);  
            
        // Send the tasklet request object to the framework to be delivered
        // to the tasklet associated with this panel task.
        postTaskletRequest(request);
      }
      else if (sActionCommand.endsWith("ViewInfoButton"))
      {
        // Make sure one (and only one) table row is selected.
        int[] iSelection = getConcurrencyTableSelection();
        // Exactly one row must be selected: none gives UPD0011, several give UPD0044, and in both
        // cases no request is posted.
        if ( (null == iSelection) || (iSelection.length != 1))
        {
          String sMessage = null;
          if ((null == iSelection) || (iSelection.length == 0))
          {
            Trace.trace(TRACE_MASKF,
              " [panelAction()] Ignore the action. No row was selected in the table."); //$NON-NLS-1$
            sMessage = "UPD0011";
          }
          else
          {
            Trace.trace(TRACE_MASKF,
              " [panelAction()] Ignore the action. More than one row was selected in the table."); //$NON-NLS-1$
            sMessage = "UPD0044";
          }

          // Show the message box notifying the user to select a single row.
          try
          {
            CommonMsgApp.showMessageBox(this.getUserTaskManager(),
              new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"),
              new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", sMessage));
          }
          catch (HException hex)
          {
            Trace.trace(TRACE_MASKF,
              " [panelAction()] Exception working with message box: ", hex); //$NON-NLS-1$
          }
        }
        else
        {
          // Create a panel tasklet request object and populate it with the
          // selection data.
          PanelTaskletRequest request = new PanelTaskletRequest();
          request.setData("command", "ViewInfoButton"); //$NON-NLS-1$
          // Add the real index of the selected item in the table.
        	int selectedRow = iSelection[0];
        	// The displayed row index is translated to the real index from column 3, so the
        	// tasklet never relies on table position.
        	Object[] objectArrayRow = (Object[])m_idConcurrencyTable.get(selectedRow);
        	Integer realIndex = (Integer)objectArrayRow[3];
        	Trace.trace(TRACE_MASKF, " [panelAction()] User selected row is '"+selectedRow+ //$NON-NLS-1$
				"', which is target '"+(String)objectArrayRow[0]+"' with a real index of '"+realIndex+"'");
			request.setData("tableSelection",realIndex);
			
			// Add the status and real index of every row in the table.
			int numRows = m_idConcurrencyTable.size();

			// The full status list is sent with ViewInfo as well, so any install statuses edited
			// so far reach the tasklet along with the selected row.
			List selectionData = new ArrayList(numRows);
			for(int counter=0; counter < numRows; counter++){
        		Object[] objectArrayRowData = (Object[])m_idConcurrencyTable.get(counter);
        		// Row layout: [0] install status, [1] target, [3] real index
        		Object[] data={objectArrayRowData[0],objectArrayRowData[3]};
        		Trace.trace(TRACE_MASKD, " [panelAction()] Selected target status - target: "+
        					(String)objectArrayRowData[1]+", status: "+(String)data[0]+", real index: "+((Integer)data[1]).toString()); //$NON-NLS-1$ 
        		selectionData.add(data);
			}
			
	        request.setData("target", selectionData); //$NON-NLS-1$
            
            request.setData("instType", m_sInstallationBGSelection[0]); //$NON-NLS-1$

          // Send the tasklet request object to the framework to be delivered
          // to the tasklet associated with this panel task.
          postTaskletRequest(request);
        }
      }
      else
      {
        Trace.trace(TRACE_MASKF,
          "[panelAction()] Ignore the unexpected action command."); //$NON-NLS-1$
      }
    }
    catch (Exception ex)
    {
      Trace.trace(TRACE_MASKT, " [panelAction()] exception: "+ex); //$NON-NLS-1$
      // Any unexpected failure, such as a malformed row or an empty selection array, is logged
      // under this id and the panel is closed.
      new FrameworkLog(
        classLogInfo,
        CEC_CONCURRENCY_PANEL_ACTION_ERROR,
        ex).log();
      this.dispose();
    }
    Trace.trace(TRACE_MASKT, "<- CecConcurrencyBean.panelAction()"); //$NON-NLS-1$
  }
  //--------------------------------------------------------------------------------------------------
}
