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
 * This UI bean handles the Wizard Panel.
 *
 */
public class Wizard4Bean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines
{
  private static final String TRACE_MASKT = "XUPDWFBT";
  private static final String TRACE_MASKF = "XUPDWFBF";
  private static final String TRACE_MASKD = "XUPDWFBD";
  private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo( (byte) 2, "Wizard4Bean" );

  // Local class variables representing the current state of the UI widgets
  private String m_sMsgOutput;
  private String m_sMsgOutput2;
  private String m_sMsgOutput3;

  /**
   * Empty lists by default let prepare call size without a null check before any setter runs.
   */
  private List m_idFirmwareTable = Collections.EMPTY_LIST;
  private ColumnDescriptor[] m_cdFirmwareTableStructure;
  private int[] m_iFirmwareTableSelection;
  private List m_idFedSwitchTable = Collections.EMPTY_LIST;
  private ColumnDescriptor[] m_cdFedSwitchTableStructure;
  private int[] m_iFedSwitchTableSelection;
  private List m_idDisruptiveTable = Collections.EMPTY_LIST;
  private ColumnDescriptor[] m_cdDisruptiveTableStructure;
  private int[] m_iDisruptiveTableSelection;
  private List m_idIoTable = Collections.EMPTY_LIST;
  private ColumnDescriptor[] m_cdIoTableStructure;
  private int[] m_iIoTableSelection;

  /**
   * Finish starts enabled, so without a call to setFinishButtonStatus the table-driven display in
   * prepare runs.
   */
  private boolean enableFinishButton = true;
  private boolean hideMsgOutput2 = false;
  private boolean hideMsgOutput3 = false;

  /** 
   * Constructor for Wizard4Bean.
   */
  public Wizard4Bean()
  {
    // Initialize the HSC User Interface Bean
    super();
    // The bean name ties this bean to its panel definition, whose widget names are used with the
    // mount prefix throughout.
    setBeanName( "Wizard4Panel" );
  }

  /** 
   * Sets the property <code>MsgOutput</code>.
   * 
   * @param msg The message representing the output string
   * @throws IllegalUserDataException
   */
  public void setMsgOutput( String msg )
      throws IllegalUserDataException
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setMsgOutput()" );
    m_sMsgOutput = msg;
  }

  /** 
   * Gets the property <code>MsgOutput</code>.
   * 
   * @return The message.
   */
  public String getMsgOutput()
  {
    return m_sMsgOutput;
  }

  /** 
   * Sets the property <code>MsgOutput2</code>.
   * 
   * @param msg The message.
   * @throws IllegalUserDataException
   */
  public void setMsgOutput2( String msg )
      throws IllegalUserDataException
  {
    m_sMsgOutput2 = msg;
  }

  /** 
   * Gets the property <code>MsgOutput2</code>.
   * 
   * @return The message.
   */
  public String getMsgOutput2()
  {
    return m_sMsgOutput2;
  }

  /** 
   * Sets the property <code>MsgOutput3</code>.
   * 
   * @param msg The message representing the output string
   * @throws IllegalUserDataException
   */
  public void setMsgOutput3( String msg )
      throws IllegalUserDataException
  {
    m_sMsgOutput3 = msg;
  }

  /** 
   * Gets the property <code>MsgOutput3</code>.
   * 
   * @return The message.
   */
  public String getMsgOutput3()
  {
    return m_sMsgOutput3;
  }

  /** 
   * Sets the property <code>FirmwareTable</code> list.
   * 
   * @param table The list.
   */
  public void setFirmwareTableList( List table )
  {
    // A null list makes this trace throw NullPointerException before the field is assigned, even
    // though the row-count getter allows null.
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setFirmwareTableList(), table size: " + table.size() );
    m_idFirmwareTable = table;
  }

  /** 
   * Sets the property <code>FirmwareTable</code> selection.
   * 
   * @param selected Array of selected rows.
   * @throws IllegalUserDataException
   */
  public void setFirmwareTableSelection( int[] selected )
      throws IllegalUserDataException
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setFirmwareTableSelection()" );
    m_iFirmwareTableSelection = selected;
  }

  /** 
   * Gets the property <code>FirmwareTable</code> row selections.
   * 
   * @return Array of selected rows
   */
  public int[] getFirmwareTableSelection()
  {
    return m_iFirmwareTableSelection;
  }

  /** 
   * Sets the property <code>FirmwareTable</code> row.
   * 
   * @param index Row index
   * @param items Row contents
   */
  public void setFirmwareTableRowAt( int index, ItemDescriptor[] items )
  {
  }

  /** 
   * Gets the property <code>FirmwareTable</code> row.
   * 
   * @param index Row index
   * @return Row contents
   */
  public ItemDescriptor[] getFirmwareTableRowAt( int index )
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.getFirmwareTableRowAt() index: " + index );

    // Firmware rows are Object arrays whose first three elements must be Strings; a fourth element
    // holds the real index used by panelAction and is not displayed.
    Object[] objectArrayRow = (Object[]) m_idFirmwareTable.get( index );
    // Create an array of ItemDescriptors with the exact size needed
    ItemDescriptor[] rowData = new ItemDescriptor[3];
    // map elements of the object array into the ItemDescriptor array
    rowData[0] = new ItemDescriptor( "Column" + "1" + index, (String) objectArrayRow[0] );
    rowData[1] = new ItemDescriptor( "Column" + "2" + index, (String) objectArrayRow[1] );
    rowData[2] = new ItemDescriptor( "Column" + "3" + index, (String) objectArrayRow[2] );

    Trace.trace( TRACE_MASKD, " [getFirmwareTableRowAt()] row data: " + rowData[0] + ", " + rowData[1] + ", " + rowData[2] );
    return rowData;
  }

  /** 
   * Gets the property <code>FirmwareTable</code> row count.
   * FirmwareTable 
   * @return The row count.
   */
  public int getFirmwareTableRowCount()
  {
    // A null list reads as an empty table, so the framework asks for no rows.
    return null == m_idFirmwareTable ? 0 : m_idFirmwareTable.size();
  }

  /** 
   * Gets the property <code>FirmwareTable</code> row status.
   * 
   * @return The row status.
   */
  public int getFirmwareTableRowStatus()
  {
    // The same status value is returned for every table and every row.
    return 3;
  }

  /** 
   * Gets the property <code>FirmwareTable</code> row structure.
   * 
   * @return The row structure.
   */
  public ColumnDescriptor[] getFirmwareTableRowStructure()
  {
    return m_cdFirmwareTableStructure;
  }

  /** 
   * Sets the property <code>FedSwitchTable</code> list.
   * 
   * @param table The list.
   */
  public void setFedSwitchTableList( List table )
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setFedSwitchTableList(), table size: " + table.size() );
    m_idFedSwitchTable = table;
  }

  /** 
   * Sets the property <code>FedSwitchTable</code> selection.
   * 
   * @param selected Array of selected rows.
   * @throws IllegalUserDataException
   */
  public void setFedSwitchTableSelection( int[] selected )
      throws IllegalUserDataException
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setFedSwitchTableSelection()" );
    m_iFedSwitchTableSelection = selected;
  }

  /** 
   * Gets the property <code>FedSwitchTable</code> row selections.
   * 
   * @return Array of selected rows
   */
  public int[] getFedSwitchTableSelection()
  {
    return m_iFedSwitchTableSelection;
  }

  /** 
   * Sets the property <code>FedSwitchTable</code> row.
   * 
   * @param index Row index
   * @param items Row contents
   */
  public void setFedSwitchTableRowAt( int index, ItemDescriptor[] items )
  {
  }

  /** 
   * Gets the property <code>FedSwitchTable</code> row.
   * 
   * @param index Row index
   * @return Row contents
   */
  public ItemDescriptor[] getFedSwitchTableRowAt( int index )
  {
    // Switch rows are plain Strings, one per row, unlike the firmware and IO tables.
    String rowValue = (String) m_idFedSwitchTable.get( index );
    ItemDescriptor[] rowData = new ItemDescriptor[1];
    rowData[0] = new ItemDescriptor( "Column" + "4" + index, rowValue );
    return rowData;
  }

  /** 
   * Gets the property <code>FedSwitchTable</code> row count.
   * FedSwitchTable 
   * @return The row count.
   */
  public int getFedSwitchTableRowCount()
  {
    return null == m_idFedSwitchTable ? 0 : m_idFedSwitchTable.size();
  }

  /** 
   * Gets the property <code>FedSwitchTable</code> row status.
   * 
   * @return The row status.
   */
  public int getFedSwitchTableRowStatus()
  {
    return 3;
  }

  /** 
   * Gets the property <code>FedSwitchTable</code> row structure.
   * 
   * @return The row structure.
   */
  public ColumnDescriptor[] getFedSwitchTableRowStructure()
  {
    return m_cdFedSwitchTableStructure;
  }

  /** 
   * Sets the property <code>DisruptiveTable</code> list.
   * 
   * @param table The list.
   */
  public void setDisruptiveTableList( List table )
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setDisruptiveTableList(), table size: " + table.size() );
    m_idDisruptiveTable = table;
  }

  /** 
   * Sets the property <code>DisruptiveTable</code> selection.
   * 
   * @param selected Array of selected rows.
   * @throws IllegalUserDataException
   */
  public void setDisruptiveTableSelection( int[] selected )
      throws IllegalUserDataException
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setDisruptiveTableSelection()" );
    m_iDisruptiveTableSelection = selected;
  }

  /** 
   * Gets the property <code>DisruptiveTable</code> row selections.
   * 
   * @return Array of selected rows
   */
  public int[] getDisruptiveTableSelection()
  {
    return m_iDisruptiveTableSelection;
  }

  /** 
   * Sets the property <code>DisruptiveTable</code> row.
   * 
   * @param index Row index
   * @param items Row contents
   */
  public void setDisruptiveTableRowAt( int index, ItemDescriptor[] items )
  {
  }

  /** 
   * Gets the property <code>DisruptiveTable</code> row.
   * 
   * @param index Row index
   * @return Row contents
   */
  public ItemDescriptor[] getDisruptiveTableRowAt( int index )
  {
    String rowValue = (String) m_idDisruptiveTable.get( index );
    ItemDescriptor[] rowData = new ItemDescriptor[1];
    rowData[0] = new ItemDescriptor( "Column" + "5" + index, rowValue );
    return rowData;
  }

  /** 
   * Gets the property <code>DisruptiveTable</code> row count.
   * DisruptiveTable 
   * @return The row count.
   */
  public int getDisruptiveTableRowCount()
  {
    return null == m_idDisruptiveTable ? 0 : m_idDisruptiveTable.size();
  }

  /** 
   * Gets the property <code>DisruptiveTable</code> row status.
   * 
   * @return The row status.
   */
  public int getDisruptiveTableRowStatus()
  {
    return 3;
  }

  /** 
   * Gets the property <code>DisruptiveTable</code> row structure.
   * 
   * @return The row structure.
   */
  public ColumnDescriptor[] getDisruptiveTableRowStructure()
  {
    return m_cdDisruptiveTableStructure;
  }

  /** 
   * Sets the property <code>IoTable</code> list.
   * 
   * @param table The list.
   */
  public void setIoTableList( List table )
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setIoTableList(), table size: " + table.size() );
    m_idIoTable = table;
  }

  /** 
   * Sets the property <code>IoTable</code> selection.
   * 
   * @param selected Array of selected rows.
   * @throws IllegalUserDataException
   */
  public void setIoTableSelection( int[] selected )
      throws IllegalUserDataException
  {
    Trace.trace( TRACE_MASKD, "<> Wizard4Bean.setIoTableSelection()" );
    m_iIoTableSelection = selected;
  }

  /** 
   * Gets the property <code>IoTable</code> row selections.
   * 
   * @return Array of selected rows
   */
  public int[] getIoTableSelection()
  {
    return m_iIoTableSelection;
  }

  /** 
   * Sets the property <code>IoTable</code> row.
   * 
   * @param index Row index
   * @param items Row contents
   */
  public void setIoTableRowAt( int index, ItemDescriptor[] items )
  {
  }

  /** 
   * Gets the property <code>IoTable</code> row.
   * 
   * @param index Row index
   * @return Row contents
   */
  public ItemDescriptor[] getIoTableRowAt( int index )
  {
    // IO rows must be String arrays of at least four elements; a shorter row throws
    // ArrayIndexOutOfBoundsException.
    String[] stringArrayRow = (String[]) m_idIoTable.get( index );
    ItemDescriptor[] rowData = new ItemDescriptor[4];
    rowData[0] = new ItemDescriptor( "Column" + "6" + index, stringArrayRow[0] );
    rowData[1] = new ItemDescriptor( "Column" + "7" + index, stringArrayRow[1] );
    rowData[2] = new ItemDescriptor( "Column" + "8" + index, stringArrayRow[2] );
    rowData[3] = new ItemDescriptor( "Column" + "9" + index, stringArrayRow[3] );
    return rowData;
  }

  /** 
   * Gets the property <code>IoTable</code> row count.
   * IoTable 
   * @return The row count.
   */
  public int getIoTableRowCount()
  {
    return null == m_idIoTable ? 0 : m_idIoTable.size();
  }

  /** 
   * Gets the property <code>IoTable</code> row status.
   * 
   * @return The row status.
   */
  public int getIoTableRowStatus()
  {
    return 3;
  }

  /** 
   * Gets the property <code>IoTable</code> row structure.
   * 
   * @return The row structure.
   */
  public ColumnDescriptor[] getIoTableRowStructure()
  {
    return m_cdIoTableStructure;
  }

  /**
   * Sets the finish button enabled status.
   */
  public void setFinishButtonStatus( boolean status )
  {
    this.enableFinishButton = status;
  }
  
  /**
   * Sets the hide message 2 flag
   */
  public void setHideMsgOutput2Flag( boolean hideFlag )
  {
    this.hideMsgOutput2 = hideFlag;
  }
  
  /**
   * Sets the hide message 3 flag
   */
  public void setHideMsgOutput3Flag( boolean hideFlag )
  {
    this.hideMsgOutput3 = hideFlag;
  }

  /**
   * Gets the capabilities of this bean.
   * 
   * @return Always null.
   */
  public Capabilities getCapabilities()
  {
    // Returning null means this bean declares no capabilities to the framework.
    return null;
  }

  /**
   * @see com.ibm.ui.framework.UserInterfaceBean#verifyChanges()
   */
  public void verifyChanges()
      throws IllegalUserDataException
  {
  }

  /**
   * @see com.ibm.ui.framework.UserInterfaceBean#load()
   */
  public void load()
  {
    // Initialize other necessary properties and variables
    m_cdFirmwareTableStructure = null;
    m_cdFedSwitchTableStructure = null;
    m_cdDisruptiveTableStructure = null;
    m_cdIoTableStructure = null;

    // Initialize other necessary properties and variables
    m_iFirmwareTableSelection = new int[0];
    m_iFedSwitchTableSelection = new int[0];
    m_iDisruptiveTableSelection = new int[0];
    m_iIoTableSelection = new int[0];
  }

  /** 
   * @see com.ibm.ui.framework.UserInterfaceBean#prepare()
   */
  public void prepare()
  {
    Trace.trace( TRACE_MASKT, "-> Wizard4Bean.prepare()" );

    UserTaskManager utm = getUserTaskManager();
    // The switch group and impact group start hidden on every prepare and are shown again below
    // only when their tables have rows, so an earlier show does not persist across prepares.
    utm.setShown( getMountPrefix() + "FedSwitchGB", false );
    utm.setShown( getMountPrefix() + "Group3", false );
    // The Finish button state is applied before branching, so it holds whether or not the detail
    // sections are shown.
    utm.setEnabled( getMountPrefix() + "FinishButton", this.enableFinishButton );

    // With Finish disabled, only the top message stays visible; the table-driven sections below
    // are not evaluated at all.
    if ( enableFinishButton )
    {
      // Handle each table separately.
      boolean isTargetData = ( m_idFirmwareTable.size() > 0 );
      boolean isFedSwitchData = ( m_idFedSwitchTable.size() > 0 );
      boolean isQuiesceData = ( m_idDisruptiveTable.size() > 0 );
      boolean isTakeOfflineData = ( m_idIoTable.size() > 0 );
      Trace.trace( TRACE_MASKD, " [prepare()] size of firmware target table: " + m_idFirmwareTable.size() );
      Trace.trace( TRACE_MASKD, " [prepare()] isTargetData: " + isTargetData );
      
      // Hide message 2 based upon control flag.
      if ( hideMsgOutput2 )
      {
        utm.setShown( getMountPrefix() + "MsgOutput2", false );
      }
      
      // Hide message 3 based upon control flag.
      if ( hideMsgOutput3 )
      {
        utm.setShown( getMountPrefix() + "MsgOutput3", false );
      }

      // Hide messages 1 and 2 sentences and target table if no firmware is selected as a target.
      if ( !isTargetData )
      {
        utm.setShown( getMountPrefix() + "Msg1Label", false );
        utm.setShown( getMountPrefix() + "Msg2Label", false );
        utm.setShown( getMountPrefix() + "FirmwareTable", false );
        utm.setShown( getMountPrefix() + "ViewLevelsButton", false );
        Trace.trace( TRACE_MASKD, " [prepare()] Hide table of targets, 2 intro sentences, and View Levels button." );
      }

      // Control display of table.
      if ( isFedSwitchData )
      {
        utm.setShown( getMountPrefix() + "FedSwitchGB", true );
        Trace.trace( TRACE_MASKD, " [prepare()] Show switch network table." );
      }

      // Hide table as needed.
      if ( isQuiesceData || isTakeOfflineData )
      {
        // Show the impact section.
        utm.setShown( getMountPrefix() + "Group3", true );
        Trace.trace( TRACE_MASKD, " [prepare()] Show impact section." );

        // Within the shown impact section each of the two tables is hidden separately, so with
        // data in only one table just that table remains.
        if ( !isQuiesceData )
        {
          utm.setShown( getMountPrefix() + "DisruptiveGB", false );
          Trace.trace( TRACE_MASKD, " [prepare()] Hide quiesce table." );
        }

        if ( !isTakeOfflineData )
        {
          utm.setShown( getMountPrefix() + "IoGB", false );
          Trace.trace( TRACE_MASKD, " [prepare()] Hide take offline table." );
        }
        // Number message 6 as "1." when the quiesce table is hidden.
        else
        {
          // When only the take-offline table is shown, its message becomes the first item, so its
          // caption is renumbered to "1.".
          if ( !isQuiesceData )
          {
            utm.setCaptionText( getMountPrefix() + "Msg6Label", "1." );
          }
        }
      }
    }
    else
    {
      // Hide messages 1 and 2 sentences, target table and View Levels button.
      utm.setShown( getMountPrefix() + "Msg1Label", false );
      utm.setShown( getMountPrefix() + "Msg2Label", false );
      utm.setShown( getMountPrefix() + "FirmwareTable", false );
      utm.setShown( getMountPrefix() + "ViewLevelsButton", false );
      Trace.trace( TRACE_MASKD, " [prepare()] Hide everything except top message." );

    }

    Trace.trace( TRACE_MASKT, "<- Wizard4Bean.prepare()" );
  }

  /**
   * @see com.ibm.ui.framework.UserInterfaceBean#save()
   */
  public void save()
  {
  }

  /** 
   * @see com.ibm.ui.framework.UserInterfaceBean#panelAction(com.ibm.ui.framework.TaskActionEvent)
   */
  public void panelAction( TaskActionEvent event )
  {
    Trace.trace( TRACE_MASKT, "-> Wizard4Bean.panelAction()" );

    try
    {
      String command = event.getActionCommand();
      Trace.trace( TRACE_MASKF, " [panelAction()] action command: '" + command + "'." );
      PanelTaskletRequest request = null;

      // Handle the CANCEL command first in order to dispose ASAP.
      if ( command.endsWith( "CancelButton" ) || command.endsWith( "CANCEL" ) )
      {
        Trace.trace( TRACE_MASKD, " [panelAction()] CANCEL action command was received." );
        // User wants to terminate.  Get rid of the panel.
        dispose(); // This closes the UI panel and ends the task
      }
      else if ( command.endsWith( "FinishButton" ) )
      {
        request = new PanelTaskletRequest();
        request.setData( "command", "FinishButton" );
      }
      else if ( command.endsWith( "BackButton" ) )
      {
        request = new PanelTaskletRequest();
        request.setData( "command", "BackButton" );
      }
      else if ( command.endsWith( "ViewLevelsButton" ) )
      {
        // make sure we store the table
        getUserTaskManager().storeAllElements();
        int[] selectedRows = getFirmwareTableSelection();
        // Only an exact single selection produces a request; zero or several rows show a message
        // box and post nothing, so the tasklet never sees an ambiguous row.
        if ( null != selectedRows && selectedRows.length == 1 )
        {
          int selectedRow = selectedRows[0];
          // grab the selected row in order to find the real index value
          Object[] objectArrayRow = (Object[]) m_idFirmwareTable.get( selectedRow );

          Integer realIndex = (Integer) objectArrayRow[3];
          Trace.trace( TRACE_MASKF, " [panelAction()] User selected row is '" + selectedRow + "', which is target '"
              + (String) objectArrayRow[0] + "' with a real index of '" + realIndex + "'" );
          request = new PanelTaskletRequest();
          request.setData( "command", "ViewLevelsButton" );
          request.setData( "row", realIndex );
        }
        else if ( null != selectedRows && selectedRows.length > 1 )
        {
          // Ignore if more than one row was somehow selected. 
          Trace.trace( TRACE_MASKF, " [panelAction()] Ignore the action. More than one row was selected in the table." );
          try
          {
            CommonMsgApp.showMessageBox( getUserTaskManager(), new LocalizableText( "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001" ), new MessageText( "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0044" ) );
          }
          catch ( HException e )
          {
            Trace.trace( TRACE_MASKF, " [panelAction()] Exception working with message box: ", e );
          }
        }
        else
        {
          // Ignore if nothing somehow was selected. 
          Trace.trace( TRACE_MASKF, " [panelAction()] Ignore the action. No row was selected in the table." );
          try
          {
            CommonMsgApp.showMessageBox( getUserTaskManager(), new LocalizableText( "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001" ), new MessageText( "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0011" ) );
          }
          catch ( HException e )
          {
            Trace.trace( TRACE_MASKF, " [panelAction()] Exception working with message box: ", e );
          }
        }
      }
      else
      {
        // Ignore any other command.
        Trace.trace( TRACE_MASKF, "[panelAction()] Ignore the unexpected action command." );
      }

      // Queue up any new request for the update tasklet.
      if ( null != request )
      {
        // Only Finish, Back and a valid View Levels produce a request; every other branch leaves
        // it null.
        postTaskletRequest( request );
      }
    }
    catch ( Exception e )
    {
      // something very bad happened... log it!
      Trace.trace( TRACE_MASKT, " [panelAction()] exception: " + e );
      // The negative short is the log identifier for this class's action failure entry.
      new FrameworkLog( classLogInfo, WIZARD4_PANEL_ACTION_ERROR, e ).log();

      dispose(); // This closes the UI panel and ends the task
    }
    Trace.trace( TRACE_MASKT, "<- Wizard4Bean.panelAction()" );
  }

}
