/*
 * Analyzes class-0A microcode events. It builds a problem and an HMC incident, derives a refcode
 * and extension from the attached log, and decides whether the event is critical. A critical event
 * is posted as a critical problem; any other event gets its service data filled in and is reported
 * as an incident. analyze stores the log's class, type, error id, reason, time and data in
 * instance fields, and the private helpers read those fields rather than parameters, so the
 * setters must run before setCriticalAndImlFlags, handleCriticalProblem, setProblemTransmitFlag
 * and the IML and dump handlers. A console type read from a SIM field chooses between two sets of
 * message texts.
 */
package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.CommonServiceEvent;
import com.ibm.sfp.p.pa.event.MicroCodeDataEvent0A;
import com.ibm.sfp.p.pa.event.MicroCodeLevel20a0b;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventListener;
import com.ibm.sfp.p.pa.incident.CommonServiceIncident;
import com.ibm.sfp.p.pa.incident.HmcIncident;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.CriticalProblem;
import com.ibm.sfp.p.pa.problem.DuplicateRefcodeProblemFilter;
import com.ibm.sfp.p.pa.problem.FailingSystemProblemFilter;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.TimeProblemFilter;
import com.ibm.sfp.p.pa.system.PASystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MicroCodeAnalysisRoutine0A extends CommonDataAnalysisRoutine implements ProblemAnalysisEventListener {
  private static final String TRACE_MASKT         = "XPAMAART";
  private static final String TRACE_MASKF         = "XPAMAARF";
  private static final String TRACE_MASKD         = "XPAMAARD";

  /**
   * These flags are written only by setCriticalAndImlFlags, and they stay on the instance between
   * calls to analyze until something writes them again.
   */
  private boolean criticalProblem                 = false;
  private boolean runSeIML                        = false;
  private boolean runSeDump                       = false;


  private byte    eventClass                      = 10;
  private short   errorId                         = 0;
  private int     errorReason                     = 0;
  private byte    eventType                       = 0;
  private byte[]  logData                         = null;
  private Date    eventTime                       = null;

  public static final byte EVENT_FROM_C_CODE      = 10;

 
  // The current calendar
  private Calendar currentCalendar = Calendar.getInstance(UserContext.getCurrentUserContext().getTimeZone(),
                                                          UserContext.getCurrentUserContext().getLocale());

  private int compRc                              = 0;
  /**
   * Starts true and changes only after a successful SIM read.
   */
  private boolean isHMC                           = true;
  /**
   * Set in analyze before handleRunSeIml reads getIncident().getProblem(), so the
   * duplicate-refcode filter depends on analyze having created the incident first.
   */
  private CommonServiceIncident incident          = null;


  public MicroCodeAnalysisRoutine0A() {
    super();
    Trace.trace(TRACE_MASKD, "<-> ctor");
    
  }

  @Override
  public void analyze(ProblemAnalysisEvent event) {
    Trace.trace(TRACE_MASKD, "--> analyze()");
    // Determine from the XCPC_STATUS SIM field whether this console is an HMC
    byte [] bHMCType;

    try {
      // SIM field 5 is read on every call. A first byte of 1 or 3 clears isHMC and any other byte
      // sets it. A null result or an HException, which is only traced, keeps the previous value.
      bHMCType = SimServer.getSimServer().readSim(5);
      if (bHMCType != null) {
        switch(bHMCType[0]) {
          case 1 :
          case 3 :
              isHMC=false;
              break;
          default:
              isHMC=true;
            
        }
      }
    } catch (HException e) {
      Trace.trace(TRACE_MASKF, "Exception reading XCPC_STATUS SIM field");
      Trace.trace(TRACE_MASKF, e);
    }


    MicroCodeDataEvent0A ourEvent = (MicroCodeDataEvent0A)event;

    // Create a problem
    Trace.trace(TRACE_MASKD, "Create a problem");  
    CommonProblem aProblem = null;
    try {
     // If instantiateProblem throws, a "PA EVT DSCRD" log carrying the exception text is written
     // and no incident is created.
     aProblem=instantiateProblem(ourEvent);
    } catch (Exception e) {
      Trace.trace(TRACE_MASKT, "<-- analyze: couldn't create problem: " + e);
      Log theLog = new Log((byte) -86, (byte) 70,
                           (short) 0, "PA EVT DSCRD", null, null, null, null);
      String dataString = "couldn't create problem: " + e;
      theLog.add((byte) 3, dataString);
      theLog.log();
      return;
    }

    HmcIncident anIncident = new HmcIncident();
    // The incident is stored on the instance because handleRunSeIml later reaches the current
    // problem through getIncident().
    setIncident(anIncident);
    anIncident.setProblem(aProblem);
    Trace.trace(TRACE_MASKD, "Time of the incident = "+ anIncident.getTimestamp().getTime());

    //add base message
    Trace.trace(TRACE_MASKD, "Add some stuff to the problem");

    // Add messages
    aProblem.addProblemStatement(new BaseMessageText("XPA1641"));
    aProblem.addCorrectiveActionStatement(new BaseMessageText("XPA3027"));
    // Consoles whose SIM byte was 1 or 3 get an extra repair impact statement.
    if(!isHMC) {
      aProblem.addRepairImpactStatement(new BaseMessageText("XPA9990"));
    }
    Trace.trace(TRACE_MASKD, "Added BaseMessage to problem");

    
    // Get our log info
    Log dataLog = (Log) ourEvent.getData();
    if (dataLog == null){
       Trace.trace(TRACE_MASKD, "dataLog = null");
    } else {
       Trace.trace(TRACE_MASKD, "dataLog was not null");
    }
    String refcode = null;
    // Without a log this block is skipped and control falls through to the discard log at the end,
    // so the problem and incident built above are not reported.
    if (dataLog != null) {
       // The refcode is the hex text of the log class, then the log type, then the event's error
       // id, uppercased so it compares consistently with constants such as "A03A0130" in
       // handlePanelInformation.
       refcode = HexString.toHex(dataLog.getLogClass(), true);
       Trace.trace(TRACE_MASKD, "About to retrieve the Summar_BLOCK_ID");
       // The data of log block -16 is kept as logData; setCriticalAndImlFlags reads bytes 14 to 17
       // of it for event type 103.
       byte [] logData = (byte[])dataLog.getLogBlock((byte) -16).getData();
       Trace.trace(TRACE_MASKD, "logData Retrieved " + logData.toString());


       refcode += HexString.toHex(dataLog.getLogType(), true);
       refcode += HexString.toHex(ourEvent.getErrorId(), true);
       // set the refcode to uppercase, as some may contain 'a', 'b', etc.
       refcode = refcode.toUpperCase();
       Trace.trace(TRACE_MASKD, "refcode to be set is =("+refcode+")");
     
       // remember the event details
       setEventClass(dataLog.getLogClass());
       setLogData(logData);
       setEventType(dataLog.getLogType());
       setErrorId(ourEvent.getErrorId());
       setErrorReason(ourEvent.getErrorReason());
       setEventTime(dataLog.getTimestamp());
       // The extension is the uppercased hex text of the error reason.
       String extension = HexString.toHex(getErrorReason(), true);
       extension = extension.toUpperCase();
       Trace.trace(TRACE_MASKD, "refcode to be set is =("+refcode+")");
       Trace.trace(TRACE_MASKD, "dataLog.getLogClass() =("+dataLog.getLogClass()+")");
       Trace.trace(TRACE_MASKD, "dataLog.getLogType() =("+dataLog.getLogType()+")");
       Trace.trace(TRACE_MASKD, "extension to be set is =("+extension+")");
       Trace.trace(TRACE_MASKD, "errorId =("+getErrorId()+")");
       Trace.trace(TRACE_MASKD, "errorReason =("+getErrorReason()+")");  
       Trace.trace(TRACE_MASKD, "errorType =("+getEventType()+")");
       boolean temp = (getEventType() == 47);
       Trace.trace(TRACE_MASKD, "errorType = FrameworkLogType.VPDMGR("+temp+")");
       temp = (getErrorId()==0x0202);
       Trace.trace(TRACE_MASKD, "getErrorId() == 0x0202("+temp+")");

       aProblem.setRefcode(refcode);
       aProblem.setExtension(extension);

      // check if delayed log entry
       Boolean delayed = (Boolean)ourEvent.getMetaData().getMeta("pdc_DELAYED_LOG");
       // The delayed flag is copied only when the event metadata carries pdc_DELAYED_LOG;
       // otherwise the problem keeps its existing setting.
       if (delayed != null) {
         aProblem.setDelayed(delayed.booleanValue());
       }


     // set some IML attributes which will be used at a later time
     setCriticalAndImlFlags(); // set those now
     // A critical event is posted as a CriticalProblem, and the method returns without reporting
     // the incident.
     if (isCriticalProblem()) {
       Trace.trace(TRACE_MASKD, "Event is Critical "+getEventType());
       handleCriticalProblem(aProblem, dataLog);
       return;
     }else {
       // We do not have a critical problem, build a non critical problem
       Trace.trace(TRACE_MASKD, "Event is Non Critical " + getEventType());
       // Every non-critical problem gets type "2", category 1, description 1641 and service "Y"
       // before the optional IML and dump handling.
       aProblem.setProblemType("2");
       aProblem.setCategory(1);
       aProblem.setDescription(1641);
       aProblem.setService("Y");
       // if there are any other bits that need to be set, on the problem, here is where it happens.
       if (isRunSeIML()) {
         handleRunSeIml(((CommonServiceEvent)event).getSystem());

       }
       if (isRunSeDump()) {
         handleRunSeDump();
       }

       // Set up which services can be run
       long unavailable = ourEvent.getUnavailableServices();
       // Bit 0x0001 of the unavailable-services mask skips VPD and bit 0x0002 skips RSF. For
       // example, a mask of 3 sets both, 2 sets only skipRSF, and 0 changes neither.
       if ((unavailable & 0x0001) != 0) {
         aProblem.setSkipVPD(true);
       }
       if ((unavailable & 0x0002) != 0) {
         aProblem.setSkipRSF(true);
       }

       anIncident.setPriority("UUM");
       // Both calls depend on the stored event type and error id and on the refcode set above, so
       // they must follow setRefcode.
       setProblemTransmitFlag(aProblem);
       handlePanelInformation(anIncident, aProblem, dataLog);

       // The secondary event is given the same log data object as the primary event.
       MicroCodeLevel20a0b ml2 = new MicroCodeLevel20a0b(ourEvent.getSource());
       ml2.setData(ourEvent.getData());
       anIncident.setSecondaryEvent(ml2);
       // Add the associated file list
       anIncident.addAssociateFile(ourEvent.getAssociatedFileList());
     }

     // report new incident
     ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
     // The console analysis domain supplies the initial timeout event for this routine and the
     // microcode wait that are passed along with the incident.
     reportIncident(ourEvent, anIncident, cad.getInitialTimeoutEvent(this), cad.getMicrocodeWait());

     Trace.trace(TRACE_MASKD, "<-- analyze()");
     return;
    } 
    

    Trace.trace(TRACE_MASKT, "discard this now no logdata in event");
    Log theLog = new Log((byte) -86, (byte) 70,
                         (short) 0, "PA EVT DSCRD", null, null, null, null);
     String dataString = "no logdata in event";
     theLog.add((byte) 3, dataString);
     theLog.log();
  }
  /**
   * Method setCriticalAndImlFlags.
   */
  private void setCriticalAndImlFlags() {
    short usrerrorreason =0;


    // Types 103, 47 and 10 can mark the event critical, and types 53, 61 and 125 can request an
    // IML, each behind its own error-id test. Only the default branch writes false, so a matched
    // type whose error-id test fails leaves the flags as they were.
    switch (getEventType()) {
      // new String(getLogData(), 14, 4) needs at least 18 bytes of log data, or it throws an
      // IndexOutOfBoundsException. The bytes are decoded with the platform default charset.
      case 103:
        // if the error id is 0x03 and the log data names an IQYP partition, this is a critical event
        if ((getErrorId() == 0x03) && (new String(getLogData(), 14, 4).equals("IQYP"))) {
          setCriticalProblem(true);
        }
        break;

      case 47:
        // The same error id can mean different things by type: 0x22E marks the event critical
        // under type 47, while under type 53 it only requests an IML.
        if ((getErrorId() == 0x200)
            || (getErrorId() == 0x201)
            || (getErrorId() == 0x202)
            || (getErrorId() == 0x203)
            || (getErrorId() == 0x207)
            || (getErrorId() == 0x20C)
            || (getErrorId() == 0x222)
            || (getErrorId() == 0x223)
            || (getErrorId() == 0x224)
            || (getErrorId() == 0x225)
            || (getErrorId() == 0x226)
            || (getErrorId() == 0x227)
            || (getErrorId() == 0x22B)
            || (getErrorId() == 0x22C)
            || (getErrorId() == 0x22D)
            || (getErrorId() == 0x22E)
            || (getErrorId() == 0x22F)
            || (getErrorId() == 0x230)
            || (getErrorId() == 0x231)
            || (getErrorId() == 0x232)
            || (getErrorId() == 0x233)
            || (getErrorId() == 0x235)
            || (getErrorId() == 0x236)
            || (getErrorId() == 0x237)
            || (getErrorId() == 0x238)
            || (getErrorId() == 0x239)
            || (getErrorId() == 0x23C)
            || (getErrorId() == 0x23D)
            || (getErrorId() == 0x23E)
            || (getErrorId() == 0x23F)
            || (getErrorId() == 0x240)
            || (getErrorId() == 0x241)
            || (getErrorId() == 0x242)
            || (getErrorId() == 0x243)
            || (getErrorId() == 0x244)
            || (getErrorId() == 0x249)
            || (getErrorId() == 0x24A)
            || (getErrorId() == 0x24B)
            || (getErrorId() == 0x600)
            || (getErrorId() == 0x700)
            ) {
                setCriticalProblem(true);
        }
        break;
   
      case 53:
        // run the IML for this error id
        if (getErrorId() == 0x022E) {
          setRunSeIML(true);
        }
        break;

      case 61:
         // run the IML for this error id
         if (getErrorId() == 0x040C){
            setRunSeIML(true);
         }
         break;

      // Type 10 is critical for every error id.
      case 10:
        setCriticalProblem(true); 
        break;

      case 125:
        // run the IML for this error id and reason
        if (((getErrorId() == 49170) && (usrerrorreason == 0x280))) {
          setRunSeIML(true);
        }
        break;

      default:
        setCriticalProblem(false);
        break;
      }

  }           


  /**
   * Returns the compRc.
   * @return int
   */
  public int getCompRc() {
    return compRc;
  }

  /**
   * Returns the criticalProblem.
   * @return boolean
   */
  public boolean isCriticalProblem() {
    return criticalProblem;
  }

  /**
   * Returns the currentCalendar.
   * @return Calendar
   */
  public Calendar getCurrentCalendar() {
    return currentCalendar;
  }

  /**
   * Returns the errorId.
   * @return short
   */
  public short getErrorId() {
    return errorId;
  }

  /**
   * Returns the errorReason.
   * @return int
   */
  public int getErrorReason() {
    return errorReason;
  }

  /**
   * @return the eventClass
   */
  public byte getEventClass() {
    return eventClass;
  }

  /**
   * @return the eventTime
   */
  public Date getEventTime() {
    return eventTime;
  }

  /**
   * Returns the eventType.
   * @return byte
   */
  public byte getEventType() {
    return eventType;
  }

  /**
   * @return the logData
   */
  public byte[] getLogData() {
    return logData;
  }

  /**
   * Returns the runSeDump.
   * @return boolean
   */
  public boolean isRunSeDump() {
    return runSeDump;
  }

  /**
   * Returns the runSeIML.
   * @return boolean
   */
  public boolean isRunSeIML() {
    return runSeIML;
  }

  /**
   * Sets the compRc.
   * @param compRc The compRc to set
   */
  public void setCompRc(int compRc) {
    this.compRc = compRc;
  }

  /**
   * Sets the criticalProblem.
   * @param criticalProblem The criticalProblem to set
   */
  public void setCriticalProblem(boolean criticalProblem) {
    this.criticalProblem = criticalProblem;
  }

  /**
   * Sets the currentCalendar.
   * @param currentCalendar The currentCalendar to set
   */
  public void setCurrentCalendar(Calendar currentCalendar) {
    this.currentCalendar = currentCalendar;
  }

  /**
   * Sets the errorId.
   * @param errorId The errorId to set
   */
  public void setErrorId(short errorId) {
    this.errorId = errorId;
  }

  /**
   * Sets the errorReason.
   * @param errorReason The errorReason to set
   */
  public void setErrorReason(int errorReason) {
    this.errorReason = errorReason;
  }

  /**
   * @param i
   */
  public void setEventClass(byte i) {
    eventClass = i;
  }

  /**
   * @param time
   */
  public void setEventTime(Date time) {
    eventTime = time;
  }

  /**
   * Sets the eventType.
   * @param eventType The eventType to set
   */
  public void setEventType(byte eventType) {
    this.eventType = eventType;
  }

  /**
   * @param bs
   */
  public void setLogData(byte[] bs) {
    logData = bs;
  }

  /**
   * Sets the runSeDump.
   * @param runSeDump The runSeDump to set
   */
  public void setRunSeDump(boolean runSeDump) {
    this.runSeDump = runSeDump;
  }

  /**
   * Sets the runSeIML.
   * @param runSeIML The runSeIML to set
   */
  public void setRunSeIML(boolean runSeIML) {
    this.runSeIML = runSeIML;
  }

  /**
   * Builds a CriticalProblem from the problem's refcode and extension, carries over its primary
   * data event, and posts it.
   */
  private void handleCriticalProblem(CommonProblem aProblem, Log logData) {
    Trace.trace(TRACE_MASKD,": Critical ff = "+getEventType());
    Trace.trace(TRACE_MASKD,": usrerrorid = "+getErrorId());
    Trace.trace(TRACE_MASKD,": usrerrorreason "+getErrorReason());
    CriticalProblem cp = new CriticalProblem(aProblem.getRefcode(), aProblem.getExtension());
    cp.setPrimaryDataEvent(aProblem.getPrimaryDataEvent());
    cp.postIt();
  }

  /**
   * Collects earlier problems for the same failing system, keeps those that fall within the time
   * window, then keeps those whose refcode duplicates the current incident's problem. A filter
   * exception leaves systemProblems null, which yields a count of 0.
   */
  private void handleRunSeIml(PASystem system) {
    List systemProblems = null;
    ArrayList systemProblemsWithIn20 = new ArrayList();
    ArrayList duplicateErrors = new ArrayList();
    try {
      ProblemManager myProblemManager = ProblemManager.getProblemManager(); 
      systemProblems = myProblemManager.filter(new FailingSystemProblemFilter(system));
    }catch(Exception e){
      Trace.trace(TRACE_MASKT, "exception filtering "+e.getLocalizedMessage());
    } 
    if(systemProblems !=null) {
      // The window is 120000 ms, which is two minutes.
      TimeProblemFilter timeFilter = new TimeProblemFilter(120000L); // 2 minutes
      timeFilter.filter(systemProblemsWithIn20, systemProblems);
      if (systemProblemsWithIn20.size() > 0) {
        // The duplicate check runs only when at least one problem falls inside the window.
        DuplicateRefcodeProblemFilter drpf = new DuplicateRefcodeProblemFilter(getIncident().getProblem());
        drpf.filter(duplicateErrors, systemProblemsWithIn20);
      }
    }


    // A count of 0 or 1 duplicates is traced before returning.
    if (duplicateErrors.size() < 2) {
      Trace.trace(TRACE_MASKD,": XP33_0A_XLOG_RET_ERR"+" comp_rc"+" should signal for a reboot");
      Trace.trace(TRACE_MASKD,": pastErrors count "+" = "+ duplicateErrors.size());
      Trace.trace(TRACE_MASKT,": <- xp33_0a");
      return;
    }

  }

  
  private void handleRunSeDump() {
    Trace.trace(TRACE_MASKD,": OS2 Dump Refcode: ff = "+getEventType());
    Trace.trace(TRACE_MASKD,": usrerrorid" +   " = "   + getErrorId());
    Trace.trace(TRACE_MASKD,": usrerrorreason = "+ getErrorReason());
  }

  /**
   * Types -91, -90, -68 and 119 always clear transmit. Types 49 and 92 set it unless the error id
   * lies in 0x400 to 0x4FF, where the flag keeps its existing value. Every other type sets it. For
   * example, type 49 with id 0x450 leaves the flag as it is, while id 0x300 or 0x500 sets it true.
   */
  private void setProblemTransmitFlag(CommonProblem aProblem) {
    
    Trace.trace(TRACE_MASKD,"setProblemTransmitFlag()-->");
    switch (getEventType()) {
      case -91:
      case -90:
      case -68:
      case 119:
        Trace.trace(TRACE_MASKD,": Do not transmit.");
        aProblem.setTransmit(false);
        break;
      case 49:
      case 92:
        // error ids 0x400 - 0x4FF leave the transmit flag unchanged
        if ((getErrorId() < 0x400) || (getErrorId() >= 0x500)) {
          Trace.trace(TRACE_MASKD,": Transmit.");
          aProblem.setTransmit(true);
        }
        break;
      default:
        aProblem.setTransmit(true);
    }
    Trace.trace(TRACE_MASKD,"<--setProblemTransmitFlag()");
  }

  /**
   * Refcode A03A0130 gets its own three message texts. Any other refcode gets a console-specific
   * problem statement and repair impact text chosen by isHMC, plus corrective action XPA2900.
   */
  private void handlePanelInformation(CommonServiceIncident anIncident, CommonProblem aProblem, Log dataLog) {

    Trace.trace(TRACE_MASKD,"handlePanelInformation()-->");

      if( aProblem.getRefcode().equals("A03A0130")) {
        aProblem.addProblemStatement(new BaseMessageText("XPA2300"));
        aProblem.addCorrectiveActionStatement(new BaseMessageText("XPA2900"));
        aProblem.addRepairImpactStatement(new BaseMessageText("XPA2330"));

      } else {
        if(!isHMC) {
          aProblem.addProblemStatement(new BaseMessageText("XPA2910"));
          aProblem.addRepairImpactStatement(new BaseMessageText("XPA2030"));

        } else {
          aProblem.addProblemStatement(new BaseMessageText("XPA2911"));
          aProblem.addRepairImpactStatement(new BaseMessageText("XPA2031"));
        }
        aProblem.addCorrectiveActionStatement(new BaseMessageText("XPA2900"));
      }
      Trace.trace(TRACE_MASKD,"handlePanelInformation()-->");

  }

  /**
   * @return the incident
   */
  public CommonServiceIncident getIncident() {
    return incident;
  }

  /**
   * @param incident
   */
  public void setIncident(CommonServiceIncident incident) {
    this.incident = incident;
  }

}
