/*
 * Turns a class-0D hardware data event into a reported problem by looking up a rule in an XML rule
 * base and copying the rule's fields onto the problem and incident. analyze picks a lookup key
 * from the event type, parses the rule file, then checks the rule's fields in a fixed order. At
 * the first missing field it logs a distinct framework code and returns. A rule that passes every
 * check goes on to refcode adjustment, a choice of category and description, and finishAndReport.
 */
package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.event.HardwareDataEventClass0D;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class HardwareAnalysisClass0D
    extends HardwareAnalysis
    implements ProblemAnalysisEventListener,
               HardwareB000Errors,
	       HardwareB003Errors,
	       HardwareBC04Errors {  

  /*private fields*/

  private static final String TRACE_MASKT              = "XPAH0DAT";
  private static final String TRACE_MASKF              = "XPAH0DAF";
  private static final String TRACE_MASKD              = "XPAH0DAD";
  
  /**
   * Constructor for HardwareAnalysisClass0D.
   */
  public HardwareAnalysisClass0D() {
    super();
    Trace.trace(TRACE_MASKD, "<-> ctor");
    
  }
  
  @Override
  public void analyze(ProblemAnalysisEvent event) {
    Trace.trace(TRACE_MASKD, "--> analyze()");
    // The superclass analysis runs first; every later read of getEventType(), getProblem() and
    // incident in this method comes after it.
    super.analyze(event);

    HardwareDataEventClass0D ourEvent = (HardwareDataEventClass0D)event;

    String text = "";

    // Select the rule text for the event type
    switch (getEventType()) {
      case 12 : // type 0C
        Trace.trace(TRACE_MASKD, ": Investigate type 0C for LAN or SDLC");
	Trace.trace(TRACE_MASKD, ": pccaddr3=" + ourEvent.getPccadd3());

	  // "LAN" is tested before "SDLC", so a pccadd3 value containing both maps to "LANN". A value
	  // with neither logs 3337 and ends the analysis without touching the problem.
	  if (ourEvent.getPccadd3().indexOf("LAN") != -1) {
            text = "LANN";
	  } else if (ourEvent.getPccadd3().indexOf("SDLC") != -1) {
            text = "SDLC";
	  } else {
            Trace.trace(TRACE_MASKD, ": Invalid ROF log");
	    // NO VALID REFCODE WILL BE THROWN! LOG ERROR!
            (new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "HWAnalysis0D"), (short) 3337)).log();
            Trace.trace(TRACE_MASKT, "<-- analyze()");
            return;
          }
          break;
        default :
	  // Every event type other than 12 looks up its rule with a null text key.
	  text = null;
          break;
    }

    // The rule file is parsed again on every call. A parse exception is only traced and leaves
    // ruleBase null, which the next check turns into log code 3333.
    String baseFilePath = getBaseFilePath("paconfig");
    String XMLFileToUse = baseFilePath + "iqyp330d.xml";
    HardwareEvent0DRuleBase ruleBase = null;
    try {
      ruleBase = HardwareEvent0DXMLParser.parseXML(XMLFileToUse);
    } catch (Exception e) {
       Trace.trace(TRACE_MASKF, "Exception parsing file");
       Trace.trace(TRACE_MASKF, e);
    }
    if (ruleBase == null) {
      Trace.trace(TRACE_MASKD, ": ADEPT did not return rules base");
      (new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "HWAnalysis0D"), (short) 3333)).log();
      Trace.trace(TRACE_MASKT, "<-- analyze()");
      return;
    }

    HardwareEvent0DRule rule = ruleBase.findRule(getEventType(), text);

    // This check returns before anything has been written to the problem.
    if (rule.getRefCode().equals("UNKNOWN_REFCODE")) {
        Trace.trace(TRACE_MASKD, ": Unknown refcode.");
        (new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "HWAnalysis0D"), (short) 3335)).log();
        Trace.trace(TRACE_MASKT, "<-- analyze()");
        return;
    }

    // Fields are copied one at a time between checks, so a later empty extension, priority,
    // service or transmit returns with a partly filled problem that is never passed to
    // finishAndReport.
    getProblem().setProblemType("2");
    getProblem().setRefcode(rule.getRefCode());

    if (rule.getExtension().equals("")) {
      Trace.trace(TRACE_MASKD, ": ADEPT returned NULL extension");
      FrameworkLog microCodeEvent = new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "04Analysis"),
                                                     (short) 2, (short) 1106, 0);
      microCodeEvent.log();
      Trace.trace(TRACE_MASKT, "<-- analyze()");
      return;
    }

    getProblem().setExtension(rule.getExtension());

    if (rule.getPriority().equals("")) {
      Trace.trace(TRACE_MASKD, ": ADEPT returned NULL panel_priority.");
      (new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "HWAnalysis0D"), (short) 5)).log();
      Trace.trace(TRACE_MASKT, "<-- analyze()");
      return;
    }

    incident.setPriority(rule.getPriorityAsFloat());

    if (rule.getService().equals("")) {
      Trace.trace(TRACE_MASKD, ": ADEPT returned NULL service");
      (new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "HWAnalysis0D"), (short) 7)).log();
      Trace.trace(TRACE_MASKT, "<-- analyze()");
      return;
    }

    getProblem().setService(rule.getService());

    if (rule.getTransmit().equals("")) {
      Trace.trace(TRACE_MASKD, ": ADEPT returned NULL transmit.");
      FrameworkLog microCodeEvent = new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "04Analysis"),
                                                     (short) 8, (short) 1106, 0);
      microCodeEvent.log();
      Trace.trace(TRACE_MASKT, "<-- analyze()");
      return;
    }

    // Only the exact text "Y" enables transmit; any other non-empty value, such as "N" or "y",
    // disables it.
    if (rule.getTransmit().equals("Y")) {
      getProblem().setTransmit(true);
    } else {
      getProblem().setTransmit(false);
    }

    if (rule.getMessages() == null) {
      FrameworkLog microCodeEvent = new FrameworkLog(new FrameworkClassLogInfo((byte) 92, "04Analysis"),
                                                      (short) 4, (short) 1106, 0);
      microCodeEvent.log();
      Trace.trace(TRACE_MASKT, " <-- analyze()");
      return;
    }

    ArrayList messages = rule.getMessageList();
    Trace.trace(TRACE_MASKT, "all of our messages ");
    for(int i =0; i<messages.size(); i++) {
      Trace.trace(TRACE_MASKT, "index="+i+ " value ="+messages.get(i));
    }

    setMessages(getProblem(), messages);
    // For refcode B0000008 every network interface is scanned. If any interface reports adapter
    // type 1 the refcode becomes B00000E8; otherwise it stays B0000008.
    if(getProblem().getRefcode().equals("B0000008")) {
      Trace.trace(TRACE_MASKT, ": -> Starting B0000008 RC data leg");
      NetworkSettings networkSettings = NetworkSettings.getNetworkSettings();
      List NIIList = networkSettings.getNetworkInterfaceInfo();
      ListIterator ls = NIIList.listIterator();
      while(ls.hasNext()) {
        NetworkInterfaceInformation niiData = (NetworkInterfaceInformation)ls.next();
        // adapter type 1
        if(niiData.getAdapterType() == 1) {
          getProblem().setRefcode("B00000E8");
	}
      }
    }
    // This test runs on the final refcode, after the B0000008 substitution. A refcode containing
    // "B10D" at any position gets category 2 and description 1642; all others get 1 and 1637.
    if(getProblem().getRefcode().indexOf("B10D")!=-1) {
      getProblem().setCategory(2);
      getProblem().setDescription(1642);
    } else {
      getProblem().setCategory(1);
      getProblem().setDescription(1637);
    }
    finishAndReport(ourEvent, getProblem(), incident);
    Trace.trace(TRACE_MASKD, "<-- analyze()");
  }
}
