/*
 * Backs the WCU service panel: the constructor sets up a three-column table, buildSystemIO fills
 * it with one row for each unit flagged present, and panelAction turns each button press into a
 * tasklet request. Each request carries the last selected location code plus the pressed button's
 * name as "event", or is a dispose request for cancel. In enableButtons only the status button
 * follows the flag; the fourteen tool-running buttons come back on only when the flag is true and
 * CommandsTasklet reports the tool running. setWCUPresent and setFDTLocation must be called before
 * buildSystemIO for the rows and port text to reflect them.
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

public class WCUCommandsBean extends CommandsBean {

  /**
   * Masks handed to Trace.trace: panelAction uses the F mask for per-button messages and the T
   * mask for entry, exit, cancel and unknown elements.
   */
  private static final String TRACE_MASKD = "JWCUCBND";
  private static final String TRACE_MASKF = "JWCUCBNF";
  private static final String TRACE_MASKT = "JWCUCBNT";

  /**
   * Panel element names; panelAction compares the event's element name to these and posts the
   * matched name itself as the "event" value, so they must match the names used by the panel
   * definition and the tasklet.
   */
  final protected static String TREE_TABLE = "SystemIOTree";
  final protected static String ACTIVATE_BUTTON = "ActivateWCUButton";
  final protected static String DEACTIVATE_BUTTON = "DeactivateWCUButton";
  final protected static String PUMP_1000_BUTTON = "Pump1000Button";
  final protected static String PUMP_2000_BUTTON = "Pump2000Button";
  final protected static String PUMP_3000_BUTTON = "Pump3000Button";
  final protected static String PUMP_OFF_BUTTON = "PumpOffButton";
  final protected static String OPEN_VALVE_BUTTON = "OpenValveButton";
  final protected static String CLOSE_VALVE_BUTTON = "CloseValveButton";
  final protected static String WCU_TOPOFF_BUTTON = "WCUTopOffButton";
  final protected static String EXIT_WCU_TOPOFF_BUTTON = "ExitWCUTopOffButton";
  final protected static String VERIFY_PUMPSPEED_BUTTON = "VerifyPumpSpeedButton";
  final protected static String EXIT_VERIFY_PUMPSPEED_BUTTON = "ExitVerifyPumpSpeedButton";
  final protected static String STATUS_BUTTON = "GetWCUStatusButton";
  final protected static String SERVICE_ON_BUTTON = "ServiceOnButton";
  final protected static String SERVICE_OFF_BUTTON = "ServiceOffButton";
  final protected static String DECODE_CRITICAL_BUTTON = "DecodeCriticalButton";

  /**
   * Stays null until setFDTLocation is called; while null, getFDTLocation returns its argument and
   * buildSystemIO uses the lower port text.
   */
  private String m_FDTLocation = null;
  private String FDT_LOC_COL;
  /**
   * One flag per slot, index 0 to 3 matching the -P3-C1 to -P6-C1 rows; all start true, so every
   * row is shown until setWCUPresent clears one.
   */
  boolean[] wcuPresent = {true, true, true, true};

  public WCUCommandsBean() {

    Trace.trace(TRACE_MASKT, "<> WCUCommandsBean.ctor()");

    // DESC_COL, LOC_COL and loc are inherited; two headers are localized from the common bundle,
    // while the FDT header is a fixed string.
    DESC_COL = (new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "DESCRIPTION")).toString(loc);
    LOC_COL = (new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "LOCATION_CODE")).toString(loc);
    FDT_LOC_COL = "FDT";

    // initialize table
    systemIOTable = new AuimlTable();

    // This column order fixes the cell order of every row buildSystemIO adds: location,
    // description, then FDT port text.
    ColumnDescriptor[] m_cdSystemIO = new ColumnDescriptor[3];

    m_cdSystemIO[0] = new ColumnDescriptor("SystemIOLocation", LOC_COL);
    m_cdSystemIO[1] = new ColumnDescriptor("SystemIODescription", DESC_COL);
    m_cdSystemIO[2] = new ColumnDescriptor("SystemIOFDTLocation", FDT_LOC_COL);

    systemIOTable.setColumnHeaders(m_cdSystemIO);
  }

  // enable all buttons if flag is true, disable all if flag is false
  protected void enableToolRunningButtons(boolean enabled) {

    // With no task manager there are no controls to change, so the call does nothing; the status
    // and decode critical buttons are outside this set and keep their state.
    UserTaskManager utm = getUserTaskManager();
    if(utm == null) {
      return;
    }

    utm.setEnabled(ACTIVATE_BUTTON, enabled);      // activate WCU
    utm.setEnabled(DEACTIVATE_BUTTON, enabled);    // deactivate WCU
    utm.setEnabled(PUMP_1000_BUTTON, enabled);     // pump at 1000 rpm
    utm.setEnabled(PUMP_2000_BUTTON, enabled);     // pump at 2000 rpm
    utm.setEnabled(PUMP_3000_BUTTON, enabled);     // pump at 3000 rpm
    utm.setEnabled(PUMP_OFF_BUTTON, enabled);      // pump off 
    utm.setEnabled(OPEN_VALVE_BUTTON, enabled);    // open valve
    utm.setEnabled(CLOSE_VALVE_BUTTON, enabled);   // close valve
    utm.setEnabled(WCU_TOPOFF_BUTTON, enabled);    // WCU topoff enable
    utm.setEnabled(EXIT_WCU_TOPOFF_BUTTON, enabled); // Exit WCU topoff
    utm.setEnabled(VERIFY_PUMPSPEED_BUTTON, enabled); // Verify Pump Speed
    utm.setEnabled(EXIT_VERIFY_PUMPSPEED_BUTTON, enabled); // Exit Verify Pump Speed
    utm.setEnabled(SERVICE_ON_BUTTON, enabled);   // service mode on
    utm.setEnabled(SERVICE_OFF_BUTTON, enabled);  // service mode off
  }

  // enables or disables the DECODE CRITICAL button
  protected void enableDecodeCritical(boolean enabled) {
	// Needs a non-null task manager: unlike enableToolRunningButtons there is no null guard here.
	UserTaskManager utm = getUserTaskManager();
	utm.setEnabled(DECODE_CRITICAL_BUTTON, enabled);      // decode criticals
  }
  
  // sets the FDT location
  public void setFDTLocation(String locCode) {
    // May be null; the value feeds both getFDTLocation and the upper/lower port choice in
    // buildSystemIO, so set it before the table is built.
    m_FDTLocation = locCode;
  }

  public void setWCUPresent(boolean flag, int i) {    
    // i must be 0 to 3 or an ArrayIndexOutOfBoundsException is thrown; index 0 controls the -P3-C1
    // row and index 3 the -P6-C1 row.
    wcuPresent[i] = flag;
  }
  
  // For wcu commands use official FDT location
  public String getFDTLocation(String frugLoc) {
    // Every WCU command uses the location set by setFDTLocation; launched as a task of its own
    // (no tool location passed), the unit's own location is used.
    return m_FDTLocation != null ? m_FDTLocation : frugLoc;
  }
  
  // overridden version of the one in CommandsBean - we enable way fewer buttons for WCUs
  protected void enableButtons(UserTaskManager utm, boolean enable) {

    // Every control starts disabled and only the status button follows enable; e.g. enable=true
    // with the tool not running leaves just status active, while with it running the fourteen
    // tool-running buttons are re-enabled but decode critical stays off.
    utm.setEnabled(ACTIVATE_BUTTON, false);            // activate WCU
    utm.setEnabled(DEACTIVATE_BUTTON, false);          // deactivate WCU
    utm.setEnabled(PUMP_1000_BUTTON, false);           // pump at 1000 rpm
    utm.setEnabled(PUMP_2000_BUTTON, false);           // pump at 2000 rpm
    utm.setEnabled(PUMP_3000_BUTTON, false);           // pump at 3000 rpm
    utm.setEnabled(PUMP_OFF_BUTTON, false);            // pump off 
    utm.setEnabled(OPEN_VALVE_BUTTON, false);          // open valve
    utm.setEnabled(CLOSE_VALVE_BUTTON, false);         // close valve
    utm.setEnabled(WCU_TOPOFF_BUTTON, false);          // WCU topoff enable
    utm.setEnabled(EXIT_WCU_TOPOFF_BUTTON, false);     // exit WCU topoff
    utm.setEnabled(VERIFY_PUMPSPEED_BUTTON, false);    // Verify Pump Speed
    utm.setEnabled(EXIT_VERIFY_PUMPSPEED_BUTTON, false); // Exit Verify Pump Speed
    utm.setEnabled(STATUS_BUTTON, enable);             // status
    utm.setEnabled(SERVICE_ON_BUTTON, false);     // service mode on
    utm.setEnabled(SERVICE_OFF_BUTTON, false);     // service mode off
	utm.setEnabled(DECODE_CRITICAL_BUTTON, false); // decode criticals

    // while the tool is running, the tool-running buttons are enabled as well
    if (enable && CommandsTasklet.getToolRunning())
      enableToolRunningButtons(enable);
  }

  // Overridden version of the one in CommandsBean - one row per present WCU
  protected void buildSystemIO() {

    Trace.trace(TRACE_MASKT, "-> WCUCommandsBean.buildSystemIO()");
    // The same port text goes into every row's third cell.
    String FDTDescription = "Lower BPC Port T10";
    
    // A location holding "P8-C1" means the upper port; any other (or none) means the lower one.
    if (m_FDTLocation != null && m_FDTLocation.contains("P8-C1")) {
      // The test is a substring match: a location such as "U1-P8-C1" gives the upper text, while
      // "U1-P7-C1" or null keeps the lower one.
      FDTDescription = "Upper BPC Port T10";
    }

     // Replacing the row list first makes repeated calls rebuild the table instead of appending
     // duplicate rows.
     systemIOTable.setRows(new ArrayList());

     // Each location is the inherited m_sSelectedSystem plus a fixed suffix, e.g. selected system
     // "X" in slot 1 gives "X-P3-C1"; item names carry the slot number so the cells stay distinct
     // between rows.
     if (wcuPresent[0]) {
        ItemDescriptor[] rowWCU1 = new ItemDescriptor[3];
        rowWCU1[0] = new ItemDescriptor("desc1", m_sSelectedSystem + "-P3-C1");
        rowWCU1[1] = new ItemDescriptor("rootRow1", "MDA-WCU for WCU-1");
		rowWCU1[2] = new ItemDescriptor("fdtDesc1", FDTDescription);
        systemIOTable.addRow(rowWCU1);
     }
      
     if (wcuPresent[1]) {
      	ItemDescriptor[] rowWCU2 = new ItemDescriptor[3];
        rowWCU2[0] = new ItemDescriptor("desc2", m_sSelectedSystem + "-P4-C1");
        rowWCU2[1] = new ItemDescriptor("rootRow2", "MDA-WCU for WCU-2");
		rowWCU2[2] = new ItemDescriptor("fdtDesc2", FDTDescription);
        systemIOTable.addRow(rowWCU2);
     }

     if (wcuPresent[2]) {                        
      	ItemDescriptor[] rowWCU3 = new ItemDescriptor[3];
        rowWCU3[0] = new ItemDescriptor("desc3", m_sSelectedSystem + "-P5-C1");
        rowWCU3[1] = new ItemDescriptor("rootRow3", "MDA-WCU for WCU-3");
		rowWCU3[2] = new ItemDescriptor("fdtDesc3", FDTDescription);
        systemIOTable.addRow(rowWCU3);

     }

     // Rows are added in slot order and an absent slot leaves no gap, so with slot 2 absent the
     // -P5-C1 row becomes the second table row.
     if (wcuPresent[3]) {
      	  ItemDescriptor[] rowWCU4 = new ItemDescriptor[3];
        rowWCU4[0] = new ItemDescriptor("desc4", m_sSelectedSystem + "-P6-C1");
        rowWCU4[1] = new ItemDescriptor("rootRow4", "MDA-WCU for WCU-4");
		rowWCU4[2] = new ItemDescriptor("fdtDesc4", FDTDescription);
        systemIOTable.addRow(rowWCU4);
     }
     Trace.trace(TRACE_MASKT, "<- WCUCommandsBean.buildSystemIO()");
  }

  public void panelAction(TaskActionEvent event) {
    Trace.trace(TRACE_MASKT, "-> WCUCommandsBean.panelAction(TaskActionEvent) for " + this);
    // Each call builds one request, posted at most once: a dispose request, or one carrying
    // locCode and an event name.
    PanelTaskletRequest request = new PanelTaskletRequest();
    String element = event.getElementName();
    Trace.trace(TRACE_MASKF, "WCUCommandsBean.panelAction() element is " + element);

    // Any element whose name ends in "CancelButton", or an action command of "CANCEL", disposes
    // the task instead of sending a command, and no locCode is attached.
    if (element.endsWith("CancelButton") || event.getActionCommand().equals("CANCEL"))  {
      Trace.trace(TRACE_MASKT, "-- about to post Cancel command, disposing " + this);
      request.setDisposed();
      postTaskletRequest(request);
    }
    else {
    // lastSelLocCode is inherited and attached before the element is matched, so every posted
    // command carries the row selected last.
    request.setData("locCode", lastSelLocCode);
      // Every matched branch below posts the same constant it compared against, so adding a button
      // means adding a branch here with its name as the event.
      if (element.equals(ACTIVATE_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Activate WCU button selection...");
        request.setData("event", ACTIVATE_BUTTON);
        postTaskletRequest(request);
      } else if (element.equals(DEACTIVATE_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Deactivate WCU button selection...");
        request.setData("event", DEACTIVATE_BUTTON);
        postTaskletRequest(request);
      } 
      else if (element.equals(PUMP_1000_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Pump 1000 RPM button selection...");
        request.setData("event", PUMP_1000_BUTTON);
        postTaskletRequest(request);
      }
      else if (element.equals(PUMP_2000_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Pump 2000 RPM button selection...");
        request.setData("event", PUMP_2000_BUTTON);
        postTaskletRequest(request);
      } else if (element.equals(PUMP_3000_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Pump 3000 RPM button selection...");
        request.setData("event", PUMP_3000_BUTTON);
        postTaskletRequest(request);
      } 
      else if (element.equals(PUMP_OFF_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Pump Off button selection...");
        request.setData("event", PUMP_OFF_BUTTON);
        postTaskletRequest(request);
      } 
      else if (element.equals(OPEN_VALVE_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Open Control Valve button selection...");
        request.setData("event", OPEN_VALVE_BUTTON);
        postTaskletRequest(request);
      } 
      else if (element.equals(CLOSE_VALVE_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Close Control Valve button selection...");
        request.setData("event", CLOSE_VALVE_BUTTON);
        postTaskletRequest(request);
      } 
      else if (element.equals(WCU_TOPOFF_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post WCU Top-Off Enable button selection...");
        request.setData("event", WCU_TOPOFF_BUTTON);
        postTaskletRequest(request);
      }
      else if (element.equals(EXIT_WCU_TOPOFF_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Exit WCU Top-Off Enable button selection...");
        request.setData("event", EXIT_WCU_TOPOFF_BUTTON);
        postTaskletRequest(request);
      }
      else if (element.equals(VERIFY_PUMPSPEED_BUTTON)) {
	    Trace.trace(TRACE_MASKF, "-- about to post Verify Pump Speeds button selection...");
		request.setData("event", VERIFY_PUMPSPEED_BUTTON);
		postTaskletRequest(request);
	  }
	  else if (element.equals(EXIT_VERIFY_PUMPSPEED_BUTTON)) {
	    Trace.trace(TRACE_MASKF, "-- about to post Exit Verify Pump Speeds button selection...");
	    request.setData("event", EXIT_VERIFY_PUMPSPEED_BUTTON);
	    postTaskletRequest(request);
	  }
      else if (element.equals(STATUS_BUTTON)) {
          Trace.trace(TRACE_MASKF, "-- about to post Get WCU Status button selection...");
          request.setData("event", STATUS_BUTTON);
          postTaskletRequest(request);
      }
      else if (element.equals(SERVICE_ON_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Service Mode On button selection...");
        request.setData("event", SERVICE_ON_BUTTON);
        postTaskletRequest(request);
      }
      else if (element.equals(SERVICE_OFF_BUTTON)) {
        Trace.trace(TRACE_MASKF, "-- about to post Service Mode Off button selection...");
        request.setData("event", SERVICE_OFF_BUTTON);
        postTaskletRequest(request);
      }
	  else if (element.equals(DECODE_CRITICAL_BUTTON)) {
	    Trace.trace(TRACE_MASKF, "-- about to post Decode Critical button selection...");
	    request.setData("event", DECODE_CRITICAL_BUTTON);
	    postTaskletRequest(request);
	  }
      else {
        // Unmatched elements are only traced; the request is dropped without being posted.
        Trace.trace(TRACE_MASKT, "-- unknown element selected: <" + element + ">");
      }
    }
    Trace.trace(TRACE_MASKT, "<- WCUCommandsBean.panelAction()");
  }
}
