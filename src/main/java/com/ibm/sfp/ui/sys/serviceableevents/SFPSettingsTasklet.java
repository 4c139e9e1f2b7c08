/*
 * Tasklet behind the partition surveillance settings panel. On the initial request,
 * getConnectionValues reads the persisted timers and CEC states through SFPSettingsData, merges
 * them with the live CEC inventory from getTargets, and shows the result in an SFPSettingsBean.
 * Later requests go to serviceNonInitialRequest. There, Cancel, dispose or cancel closes the task,
 * an errorMessage action shows a message box, and any other event saves the returned settings
 * through setConnectionValues. setConnectionValues persists the settings and then tells
 * ConnectionMonitorManager the new timers. Failures are logged, turned into SFPException and shown
 * as error boxes, and the panel stays open.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCPanelTasklet;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class SFPSettingsTasklet extends HSCPanelTasklet implements ServiceUtilErrorIds {

  private static final String TRACE_MASKT = "JSFPSETT";
  private static final String TRACE_MASKF = "JSFPSETF";
  private static final String TRACE_MASKD = "JSFPSETD";

  /**
   * Name given to the settings bean before it is placed in the response.
   */
  private static final String SETTINGS_BEAN = "Partition Surveillance Settings";

  public SFPSettingsTasklet() throws Throwable {
    super();
    Trace.trace(TRACE_MASKT, "<> SFPSettingsTasklet.SFPSettings()");
  }

  // Method to get the persisted timers and the surveillance state of every defined CEC
  // CECs without a saved state default to enabled
  public static synchronized SFPSettingsInformation getConnectionValues() throws SFPException {
    // Starts from the field defaults, so the timers stay 2, 15 and 20 when nothing has been
    // persisted. The method is static synchronized, so concurrent callers build their results one
    // at a time on the class lock.
    SFPSettingsInformation settings = new SFPSettingsInformation();
    
    // Stays 0 when no data was persisted, so the matching loop below never reads the null
    // persistedConnectionSettings.
    int savedMachinesNum = 0;
   
    Trace.trace(TRACE_MASKT, "-> SFPSettingsTasklet.getConnectionValues()");
    // get the persisted settings information
    try {
      SFPSettingsData sfpData = new SFPSettingsData();
      SFPSettingsData persistedConnectionSettings = sfpData.getConnectionData();
      if (persistedConnectionSettings!=null) {
        settings.connected=persistedConnectionSettings.settings.getConnectedTimer();
        settings.disconnected=persistedConnectionSettings.settings.getDisconnectedTimer();
        settings.interval=persistedConnectionSettings.settings.getIntervalTimer();
        // Only this many saved entries are searched when each live CEC is matched below.
        savedMachinesNum=persistedConnectionSettings.settings.getCecStateInformation().length;
      }
      Trace.trace(TRACE_MASKT, "Number of saved CECs was " + savedMachinesNum);
      
      // Get the MTMS of all of the defined CECs
      Vector cecInfo = null;
      try {
         // On failure the inner handler logs with code 2 and rethrows. The outer SFPException
         // handler then logs the same exception again with code 1 and rethrows it unchanged.
         cecInfo = getTargets();
      } catch (SFPException exp){
        // If we caught an exception we must have failed in the get all the target systems
        // write out to the log
        new AusMicrocodeLog(SFPSettingsTask._logInfo, (short) 2, exp).writeEntry(null); 
        Trace.trace(TRACE_MASKT, "<- SFPSettingsTasklet.getConnectionValues() getTargets() failed with exception " + exp);
        throw exp;
      }
      // Now loop over all the cecs and see what the user defined their instrumentation
      // surveillance state to be
      int numberOfMachines = cecInfo == null ? 0 : cecInfo.size();
      Trace.trace(TRACE_MASKD, "SFPSettingsTasklet.getConnectionValues() number of cecs is " +numberOfMachines);
      // The result holds exactly one entry per CEC defined now, in getTargets order. Saved entries
      // for CECs that are no longer defined are dropped.
      settings.stateInformation = new CECStateInformation[numberOfMachines];
           
      for ( int idx = 0; idx < numberOfMachines; idx++ ) {
        CECStateInformation stateInformation = new CECStateInformation();
        // Each element is the String[3] built by getTargets: user name, type-model and serial
        // number.
        String[] cecElement = (String[])cecInfo.get(idx);
        stateInformation.machineName = cecElement[0];
        stateInformation.machineModelType = cecElement[1];
        stateInformation.machineSerial = cecElement[2];
        Trace.trace(TRACE_MASKT, "stateInformation():  \n  Name=" + stateInformation.machineName
            + "\n  ModelType=" + stateInformation.machineModelType + "\n  SN="
            + stateInformation.machineSerial );
        // loop through the saved data
        boolean cecNotFound = true;
        // The loop does not break, so when several saved entries share a machine id the last one
        // wins. For example, saved ids A, B, A with states X, Y, Z give CEC A the state Z.
        for ( int idx2 = 0; idx2 < savedMachinesNum; idx2++ ) {
          if ( stateInformation.getMachineId().equals(persistedConnectionSettings.
                settings.stateInformation[idx2].getMachineId()) ) {
            stateInformation.surveillanceState = persistedConnectionSettings.
               settings.stateInformation[idx2].surveillanceState;
            cecNotFound = false;
            Trace.trace(TRACE_MASKF, "State for " + stateInformation.machineName + " = " + stateInformation.surveillanceState);            
          }
        }
        // if cec not found set default state
        if ( cecNotFound ) {
          Trace.trace(TRACE_MASKF, "State for " + stateInformation.machineName + " set to Enabled"); 
          // The default is stored as the US-locale text of ENABLED_LABEL, whatever the user's
          // locale is.
          stateInformation.surveillanceState = SFPSettingsBean.ENABLED_LABEL.toString(Locale.US);
        }  
        settings.stateInformation[idx] = stateInformation;
      }
    } catch ( SFPException exc ) {
      // Couldn't get the CEC information
      Trace.trace(TRACE_MASKF, "Error doing SFPSettings.getConnectionData() " + exc);
      new AusMicrocodeLog(SFPSettingsTask._logInfo, (short) 1, exc).writeEntry(null);
      Trace.trace(TRACE_MASKT, "<-SFPSettingsTasklet.getConnectionValues() " +
            "with error reading persistence data.");
      throw exc;
    } catch (Exception excp ) {
      // Couldn't get the CEC information
      Trace.trace(TRACE_MASKF, "Exception in getConnectionValues()  " + excp);
      new AusMicrocodeLog(SFPSettingsTask._logInfo,
          (short) 1, excp).writeEntry(null);
      throw new SFPException("0149",excp);
    }
    Trace.trace(TRACE_MASKT, "<- SFPSettingsTasklet.getConnectionValues()");
    return settings;
  }

  /* Method to persist the settings and notify listeners of the new timers */
  // Errors are logged and rethrown as SFPException
  private static void setConnectionValues(SFPSettingsInformation settings) throws SFPException {

    Trace.trace(TRACE_MASKT, "->SFPSettingsTasklet.setConnectionValues()");
    try {
      SFPSettingsData sfpData = new SFPSettingsData();
      // The settings are written first. If the write throws, the listeners below are never
      // notified.
      sfpData.setConnectionData(settings);
      // notify listeners of change
      Trace.trace(TRACE_MASKF, "Notifying listeners of timer changes");
      // If notification throws, the data is already written, but the caller still gets
      // SFPException 0149 and shows a save error.
      ConnectionMonitorManager.getConnectionMonitorManager().notifyTimersChanged(
          settings.getConnectedTimer(), settings.getDisconnectedTimer(), settings.getIntervalTimer());
    } catch (SFPException exc) {
      Trace.trace(TRACE_MASKF, "Exception doing Persistence.write " + exc);
      new AusMicrocodeLog(SFPSettingsTask._logInfo, (short) 1, exc).writeEntry(null);
      Trace.trace(TRACE_MASKT, "<-SFPSettingsTasklet.setConnectionValues() with Persistence exception");
      throw exc;
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF, "Exception doing Persistence.write " + exc);
      new AusMicrocodeLog(SFPSettingsTask._logInfo, (short) 1, exc).writeEntry(null);
      Trace.trace(TRACE_MASKT, "<-SFPSettingsTasklet.setConnectionValues() with Persistence exception");
      throw new SFPException("0149",exc);
    }
    Trace.trace(TRACE_MASKT, "<- SFPSettingsTasklet.setConnectionValues()");
  }

  /**
   * Handles requests to this tasklet.
   * <UL>
   * <LI>On the initial request the current settings are read and the settings panel is shown.
   * <LI>Any other request is passed to serviceNonInitialRequest.
   * </UL>
   * 
   * @param taskletRequest is the request to the tasklet.
   * 
   * @param taskletResponse is the response to be returned to the requestor.
   *  
   */

  public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
      throws TaskletException {
    
    // On a read failure the initial request shows message 0149 with the exception text and answers
    // noAction, so no settings panel is opened.
    if (taskletRequest.isInitialRequest()) {
      
      Trace.trace(TRACE_MASKT, "SFPSettingsTasklet.service() (initial request) ptp= '" + presentationTaskParms + "'");
      
      Trace.trace(TRACE_MASKT, "SFPSettingsTasklet.service() (initial request) req-data= '" + taskletRequest.getDataMap() + "'");
   
      SFPSettingsInformation settings=null;
      
      try {
        settings = getConnectionValues();
      } catch (SFPException excp) {
        Trace.trace(TRACE_MASKF, "Exception getting surveillance information: " + excp);
        showErrorMessageBox("0149",new Object[]{excp.toString()});
        taskletResponse.noAction();
        return;
      }
      
            
      // The bean is built from the merged settings, so it lists only the CECs that are currently
      // defined.
      PanelBean settingsPanel = new SFPSettingsBean(settings);
      settingsPanel.setBeanName(SETTINGS_BEAN);
      Trace.trace(TRACE_MASKD, "Launching SFPSettings Bean");
      taskletResponse.replace("com.ibm.sfp.ui.sys.serviceableevents.res.SFPSurveillance", 
            "SFPLanSurveillance", settingsPanel);
        
    } else {
      serviceNonInitialRequest(taskletRequest, taskletResponse);
    }

  }

  private void serviceNonInitialRequest(PanelTaskletRequest request, PanelTaskletResponse response)
      throws TaskletException {
    Trace.trace(TRACE_MASKT, "-> SFPSettingsTasklet.serviceNonInitialRequest()");
    // Dispose or cancel from the framework closes the task without saving anything.
    if (!request.isDisposed() && !request.isCanceled()) {
     
      TaskActionEvent event = (TaskActionEvent) request.getData("event");
      
      // The Cancel button closes the task without saving.
      if (event.getElementName().equals("Cancel")) { // Cancel
        Trace.trace(TRACE_MASKD, "event from panel was Cancel");
        response.terminate();
      
      } else {
       
        Trace.trace(TRACE_MASKF, "event from panel was " + event.getElementName());
        
        // Every other event must carry an action string. The errorMessage action asks this tasklet
        // to show the message keyed by msgkey and leaves the panel open.
        String resultEvent = (String) request.getData("action");
        
        if (resultEvent.equals("errorMessage")) {
          String messageKey = (String) request.getData("msgkey");
            
          showErrorMessageBox(messageKey);
          response.noAction();
          return;
        }
        
        // Otherwise the edited settings are expected under the key settings and are saved before
        // the panel closes.
        SFPSettingsInformation resultsSettings = (SFPSettingsInformation) request.getData("settings");
          
        try {
          setConnectionValues(resultsSettings);
        } catch (SFPException excp) {
          Trace.trace(TRACE_MASKF, "Exception saving Surveillance settings " + excp);
          // A save failure shows message 0150 with the exception text and answers noAction, so the
          // panel stays open.
          showErrorMessageBox("0150",new Object[]{excp.toString()});
          response.noAction();
          return;
        }
        // settings saved, close the panel
        response.terminate();
      }
      
    } else {
      Trace.trace(TRACE_MASKD, "dispose or cancel specified");
      response.terminate();
    }

    Trace.trace(TRACE_MASKT, "<- SFPSettingsTasklet.serviceNonInitialRequest()");
  }

  // Method to get the name, type-model and serial number of all the available CECs
  // Each entry of the returned vector is a String[3]
  public static Vector getTargets() throws SFPException {
    Trace.trace(TRACE_MASKT, "-> SFPSettingsTasklet.getTargets()");
    // Each element added is a String[3] holding the user-defined name, type-model and serial
    // number.
    Vector ar = new Vector();
    int objCount = 0;

    // Use the ManagedObjectManager to get all of the computer systems
    // and add them to the vector
    try {
      CvManagedObjectManager mom = CvManagedObjectManager.getManagedObjectManager();
      // The order of the CECs follows the iteration order of the returned Set.
      Set inventory = mom.getInventory(new ClassId(CvComputerSystem.class));
      Iterator iterator = inventory.iterator();
      while (iterator.hasNext()) {
        CvComputerSystem cec = (CvComputerSystem) iterator.next();
        String cecInfo[] = new String[3];
        cecInfo[0] = cec.getUserDefinedName(); //User defined name
        // Type and model are joined with a hyphen; for example, type X and model Y give X-Y.
        cecInfo[1] = cec.getMachineType() + "-" + cec.getModel(); //Machine type-model
        cecInfo[2] = cec.getSerialNumber(); //SerialNumber
        ar.add(cecInfo);
        Trace.trace(TRACE_MASKD,"-- CEC found, MTMS: "+cecInfo[0]+ " UserName: "+cecInfo[1]);
        objCount++;
      }
      Trace.trace(TRACE_MASKD, "-- total objects retrieved is: "+ objCount);
    } catch ( Exception thrown) { 
        Trace.trace(TRACE_MASKD, "Exception getting CEC Information: " + thrown);
        // Any failure, including a failed cast, becomes an SFPException that carries only the
        // exception text, with no chained cause.
        throw new SFPException(thrown.toString()); 
    }
  
    Trace.trace(TRACE_MASKT, "<- SFPSettingsTasklet.getTargets()");
    return ar;
  }

  /** override to log exceptions to log */
  public void logException(Throwable t) {

    Trace.trace(TRACE_MASKT, "->SFPSettingsTasklet.logException(" + t + ")");
    (new AusMicrocodeLog(SFPSettingsTask._logInfo,
                         (short) 3, t)).writeEntry(null);
    Trace.trace(TRACE_MASKT, "<-SFPSettingsTasklet.logException");
  }
  
  public void init() throws TaskletException {
    Trace.trace(TRACE_MASKT, "<->SFPSettingsTasklet.init() redirect data = '"
        + getRedirectData() + "'");
    // Traces the redirect data, then leaves initialization to the superclass.
    super.init();
  }
  
  private void showErrorMessageBox(String key) {
    Trace.trace(TRACE_MASKT, "<-> showErrorMessageBox("+key+")");
    // Used for keys that need no substitution values.
    showErrorMessageBox(key,null);
  }
  
  private void showErrorMessageBox(String key, Object[] subs) {
    Trace.trace(TRACE_MASKT, "<-> showErrorMessageBox("+key+",subs)");
    // The title comes from SFPResourceBundle. The message body comes from the messages bundle,
    // with the given key and substitutions.
    showErrorMessageBox(new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
          "SFP_MESSAGE_ERROR_TITLE"), new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
          "Z","com.ibm.hsc.common.bundles.SFPResourceBundleMessages",key,subs));
  }
  
  private void showErrorMessageBox(LocalizableText label, HSCLocalizableMsg messageText) {
    Trace.trace(TRACE_MASKT, "<-> showErrorMessageBox("+label+","+messageText+")");
    try {
      // A failure to show the box is only traced, so these helpers never throw to their callers.
      showMessageBox(true, label, messageText);
    } catch (TaskletException e) {
      Trace.trace(TRACE_MASKF,"TaskletException while showing error message box: " + e);
    }
  }

}
