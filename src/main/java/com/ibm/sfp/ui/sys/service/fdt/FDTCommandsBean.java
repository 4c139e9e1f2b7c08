/*
 * Concrete bean for the FDT command panel. Its constructor creates the table with a location
 * column followed by a description column, and the inherited prepare fills it through
 * buildSystemIO with two fixed rows for the selected system. When a row is selected, enableButtons
 * turns Activate, Deactivate and Launch WCU on or off and disables the rest. It then also enables
 * eight tool buttons if CommandsTasklet reports the tool running. panelAction turns each button
 * press into a tasklet request whose event is that button's element name and which carries the
 * selected location code; Cancel instead posts a disposing request.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.ui.sys.service.AuimlTable;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;

public class FDTCommandsBean extends CommandsBean

{
  
  private static final String TRACE_MASKD = "JFDTCBND";
  private static final String TRACE_MASKF = "JFDTCBNF";
  private static final String TRACE_MASKT = "JFDTCBNT";

  
  // this command tool panel-specific
  protected static final String TREE_TABLE = "SystemIOTree";
  protected static final String ACTIVATE_BUTTON= "ActivateFDTButton";
  protected static final String DEACTIVATE_BUTTON= "DeactivateFDTButton";
  protected static final String RESET_BUTTON= "ResetFDTButton";
  protected static final String FILL_BUTTON= "FillFDTButton";
  protected static final String DRAIN_BUTTON= "DrainFDTButton";
  protected static final String START_PUMP_BUTTON= "StartPumpButton";
  protected static final String START_AIR_PUMP_BUTTON = "StartAirPumpButton";
  protected static final String STATUS_BUTTON = "GetFDTStatusButton";
  protected static final String COMP_PRESS_BUTTON = "CompPressureButton";
  protected static final String PRESS_CALIBRATE_BUTTON = "PressureCalibrateButton";
  protected static final String LAUNCH_WCU_BUTTON = "LaunchWCUButton";
  protected static final String DECODE_CRITICAL_BUTTON = "DecodeCriticalButton";

  public FDTCommandsBean()
  {
    Trace.trace(TRACE_MASKT, "<> FDTCommandsBean.ctor()");
    // loc is already set here because the superclass field initializers run before this
    // constructor body.
    this.DESC_COL = (new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle","DESCRIPTION")).toString(loc); 
    this.LOC_COL = (new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle","LOCATION_CODE")).toString(loc);

    systemIOTable = new AuimlTable();
    // Location is the first column on purpose: setSystemIOSelection takes the first cell of the
    // selected row as the location code.
    ColumnDescriptor  m_cdSystemIO[] = new ColumnDescriptor[2];
    m_cdSystemIO[0] = new ColumnDescriptor("SystemIOLocation", LOC_COL);  
    m_cdSystemIO[1] = new ColumnDescriptor("SystemIODescription", DESC_COL);
    systemIOTable.setColumnHeaders(m_cdSystemIO);      
  }

  /**
   * Switches only the eight tool buttons; it returns quietly if the panel has no task manager yet,
   * and leaves Activate, Deactivate, Launch WCU and Decode Critical alone.
   */
  protected void enableToolRunningButtons(boolean enable)
  {
     UserTaskManager utm = this.getUserTaskManager();
     if (utm == null) return;
     utm.setEnabled(RESET_BUTTON, enable);
     utm.setEnabled(FILL_BUTTON, enable);
     utm.setEnabled(DRAIN_BUTTON, enable);
     utm.setEnabled(START_PUMP_BUTTON, enable);
     utm.setEnabled(START_AIR_PUMP_BUTTON, enable);
     utm.setEnabled(STATUS_BUTTON, enable);
     utm.setEnabled(COMP_PRESS_BUTTON, enable);
     utm.setEnabled(PRESS_CALIBRATE_BUTTON, enable);
  } //enableToolRunningButtons
  
    /**
     * The only place that can turn Decode Critical on; enableButtons always turns it off.
     */
    protected void enableDecodeCritical(boolean enable)
  {
     UserTaskManager utm = this.getUserTaskManager();
     utm.setEnabled(DECODE_CRITICAL_BUTTON, enable);
  } //enableDecodeCritical

  public String getFDTLocation(String serialNumber)
  {
    // The serial number serves directly as the location.
    return serialNumber;
  }

   /** Enables or disables the Activate, Deactivate and Launch WCU buttons;
    * the remaining tool buttons are disabled.
    * @param utm The task manager of the panel.
    * @param bEnable The enable/disable flag.
    */
   protected void enableButtons(UserTaskManager utm, boolean bEnable)
   {
      // Every button is set first, and the tool-running check afterwards may turn eight back on;
      // with bEnable true and the tool running, 11 of the 12 buttons end up enabled and Decode
      // Critical stays off, while with bEnable false all 12 are off.
      utm.setEnabled(ACTIVATE_BUTTON, bEnable);
      utm.setEnabled(DEACTIVATE_BUTTON, bEnable);
      utm.setEnabled(RESET_BUTTON, false);
      utm.setEnabled(FILL_BUTTON, false);
      utm.setEnabled(DRAIN_BUTTON, false);
      utm.setEnabled(START_PUMP_BUTTON, false);
      utm.setEnabled(START_AIR_PUMP_BUTTON, false);
      utm.setEnabled(STATUS_BUTTON, false);
      utm.setEnabled(COMP_PRESS_BUTTON, false);
      utm.setEnabled(PRESS_CALIBRATE_BUTTON, false);
      utm.setEnabled(LAUNCH_WCU_BUTTON, bEnable);
      utm.setEnabled(DECODE_CRITICAL_BUTTON, false);

     // if the buttons are being enabled and the tool is currently running
     // then the tool buttons are enabled as well
     if (bEnable && CommandsTasklet.getToolRunning()) {
        this.enableToolRunningButtons(bEnable);
     }

   } //enableButtons
   

   /**
    * Builds the table's two rows from m_sSelectedSystem, which must be set before the first
    * prepare call; with a selected system S1 the location cells are S1-P7-C1 and S1-P8-C1, and
    * with none they begin with null.
    */
   protected void buildSystemIO()
   {
     Trace.trace(TRACE_MASKT, "-> FDTCommandsBean.buildSystemIO()");
     ItemDescriptor tempRootNode[] = new ItemDescriptor[2];
     tempRootNode[0] = new ItemDescriptor("desc1", m_sSelectedSystem + "-P7-C1");
     tempRootNode[1] = new ItemDescriptor("rootRow1", "Lower BPC Port T10");

     // Starting from a new empty list means the two rows replace any earlier contents instead of
     // being appended to them.
     systemIOTable.setRows(new ArrayList());
     systemIOTable.addRow(tempRootNode);

     ItemDescriptor root2Node[] = new ItemDescriptor[2];
     root2Node[0] = new ItemDescriptor("desc2", m_sSelectedSystem + "-P8-C1");
     root2Node[1] = new ItemDescriptor("rootRow2", "Upper BPC Port T10");

     systemIOTable.addRow(root2Node);
     Trace.trace(TRACE_MASKT, "<- FDTCommandsBean.buildSystemIO()");
     return; 
   }

 
   /**
    * Maps a pressed element to one tasklet request; only the Cancel path and the twelve known
    * buttons post anything.
    */
   public void panelAction(TaskActionEvent actionEvent)
   {
      // a button was pressed or the Cancel command was invoked
      
      Trace.trace(TRACE_MASKT, "-> FDTCommandsBean.panelAction(TaskActionEvent) for "+this);
      PanelTaskletRequest request = new PanelTaskletRequest();

      // get the elementName from the event
      String sElement = actionEvent.getElementName();
      Trace.trace(TRACE_MASKF,"FDTCommandsBean.panelAction() element is "+sElement);

      // check first to see if it's a Cancel toolbar command
      if (sElement.endsWith(EXIT_BUTTON) || actionEvent.getActionCommand().equals(CANCEL))
      {
          Trace.trace(TRACE_MASKT,"-- about to post Cancel command, disposing "+this);
          // A Cancel is either an element ending in the exit button name or the CANCEL action
          // command, and its request carries no location or event, only the disposal flag.
          request.setDisposed();
          this.postTaskletRequest(request);
      } 

      else { 
        // The location is attached before the button is known, so every button event carries
        // lastSelLocCode, which may be null.
        request.setData(KEY_LOCCODE, this.lastSelLocCode);
        // determine the button selected and post that info to the tasklet as
        // the event 
        if (sElement.equals(ACTIVATE_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Activate FDT button selection...");
          request.setData(EVENT, ACTIVATE_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(DEACTIVATE_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Deactivate FDT button selection...");
          request.setData(EVENT, DEACTIVATE_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(RESET_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Reset FDT button selection...");
          request.setData(EVENT, RESET_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(FILL_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Fill FDT button selection...");
          request.setData(EVENT, FILL_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(DRAIN_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Drain FDT button selection...");
          request.setData(EVENT, DRAIN_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(START_PUMP_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Start Water Pump button selection...");
          request.setData(EVENT, START_PUMP_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(START_AIR_PUMP_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Start Air Pump button selection...");
          request.setData(EVENT, START_AIR_PUMP_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(STATUS_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Get FDT Status button selection...");
          request.setData(EVENT, STATUS_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(COMP_PRESS_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Component Pressure Test button selection...");
          request.setData(EVENT, COMP_PRESS_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(PRESS_CALIBRATE_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Pressure Test Calibration button selection...");
          request.setData(EVENT, PRESS_CALIBRATE_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(LAUNCH_WCU_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Launch WCU button selection...");
          request.setData(EVENT, LAUNCH_WCU_BUTTON);
          this.postTaskletRequest(request);
        }
        else if (sElement.equals(DECODE_CRITICAL_BUTTON)){
          Trace.trace(TRACE_MASKF,"-- about to post Decode Critical button selection...");
          request.setData(EVENT, DECODE_CRITICAL_BUTTON);
          this.postTaskletRequest(request);
        }
        else { // did not get a specified element name 
          // An unknown element posts nothing; the request built above is dropped.
          Trace.trace(TRACE_MASKT,"-- unknown element selected: <"+sElement+">");
        }
        Trace.trace(TRACE_MASKT, "<- FDTCommandsBean.panelAction()");
        // Button paths return here, so the trace after the else block is reached only on the
        // Cancel path.
        return;     
      } //else clause to check if Cancel button or command was invoked
      Trace.trace(TRACE_MASKT, "<- FDTCommandsBean.panelAction()");
    } //panelAction()
}
