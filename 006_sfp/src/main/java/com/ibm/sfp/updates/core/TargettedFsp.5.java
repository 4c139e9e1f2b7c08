package com.ibm.sfp.updates.core;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {
  /** HSC clients **/
  private PIHSCCECClient beanProvider = null;
  private PIHSCSysClient spProvider;
  private PIHSCFrameClient frameProvider;

  /** Flag to know if the FSP is a BPA or not **/
  private boolean fspForBpa;

  /** The mtms of the targetted FSP **/
  private String tgtMTMS = "";

  /** Set once auto failover has been disabled, so that it can be enabled again **/
  private boolean autoFailOverEnabled = false;

  /** PLCK timer variables **/
  private Integer refreshPLCKLock = new Integer(0);
  private boolean masterPLCKflag = false;
  private boolean slavePLCKflag = false;
  private PIUpdateableComponent slavePIUpdateableComponent;

  /** The owner. */
  private AbstractUpdatesOwner updatesOwner;

  /** The component type. */
  private int compType = 0;

  private boolean singleBPCMode = false;

  /** Subscribed FSPs for ACDL events, keyed by MTMS **/
  private static Hashtable acdlTable = null;
  /** Subscribed FSPs for connection events, keyed by MTMS **/
  private static Hashtable connTable = null;

  /**
   * Process-wide singleton that subscribes once to frame ACDL events (305) and connection
   * modify/add/delete events (4, 1, 2). It forwards each event to the TargettedFsp objects listed
   * under the event's MTMS.
   */
  private static class SubscriptionHandler implements PAHscEventListener {

    private static SubscriptionHandler theHandler = null; /* the singleton handler */
    private static PAHscEventHandler heHandler = null; /* the pa event handler */

    /**
     * Synchronized so that concurrent callers cannot build two handlers with duplicate
     * subscriptions.
     */
    public synchronized static void init() {
      Trace.trace("XUPDFSPT", "-> SubscriptionHandler.init()");
      if (theHandler == null) {
        theHandler = new SubscriptionHandler();
      }
      Trace.trace("XUPDFSPT", "<- SubscriptionHandler.init()");

    }

    private SubscriptionHandler() {
      Trace.trace("XUPDFSPT", "-> SubscriptionHandler()");

      Hashtable cfgMap = new Hashtable(); // empty configuration map

      heHandler = PAHscEventHandler.buildHandler(this, cfgMap);

      Trace.trace("XUPDFSPF", "Starting a subscription to ACDL async events.");
      heHandler.addSubscription(305, "IBMHSC_Frame");

      Trace.trace("XUPDFSPF", "Starting a subscription to MODIFY events.");
      heHandler.addSubscription(4, "IBMHSC_Connection");

      Trace.trace("XUPDFSPF", "Starting a subscription to ADD events.");
      heHandler.addSubscription(1, "IBMHSC_Connection");

      Trace.trace("XUPDFSPF", "Starting a subscription to DELETE events.");
      heHandler.addSubscription(2, "IBMHSC_Connection");

      // The tables are created only after the subscriptions, so an event that arrives during
      // construction can still find them null.
      acdlTable = new Hashtable();
      connTable = new Hashtable();

      Trace.trace("XUPDFSPT", "<- SubscriptionHandler()");
    }

    public void hscEventOccured(HSCEvent evt) {
      String eventMTMS = null;
      Trace.trace("XUPDFSPT", "-> hscEventOccured()");
      List subscribedFSPs = null;
      Trace.trace("XUPDFSPD", "key: " + evt.getEventKey());
      int evtType = evt.getEventType();
      RClientObject newObj = (RClientObject) evt.getNewRObject();
      Trace.trace("XUPDFSPD", "newRObject = " + newObj.toString());
      // acdl status change event
      if (evtType == 305) {
        Trace.trace("XUPDFSPF", "Got ACDL status change asynch event");
        // ACDL events are matched by the frame "Name", connection events by "SystemName". Both
        // keys are MTMS strings used in the tables.
        eventMTMS = (String) newObj.getProperty("Name");
        if (eventMTMS != null) {
          subscribedFSPs = (List) acdlTable.get(eventMTMS);
        }
        else {
          Trace.trace("XUPDFSPF", "eventMTMS is null, cannot match subscribers");
        }
      }
      // connection modify, add, delete events
      if ((evtType == 4) || (evtType == 1)
        || (evtType == 2)) {

        if (evtType == 4)
          Trace.trace("XUPDFSPF", "evtType = EVENT_MODIFY_OBJECT");
        if (evtType == 1)
          Trace.trace("XUPDFSPF", "evtType = EVENT_ADD_OBJECT");
        if (evtType == 2)
          Trace.trace("XUPDFSPF", "evtType = EVENT_DELETE_OBJECT");

        String objectType = evt.getObjectType();
        Trace.trace("XUPDFSPD", "objectType=[" + objectType + "]");
        // Only connection objects are matched. Other object types with these event codes leave
        // subscribedFSPs null.
        if (objectType.equals("IBMHSC_Connection")) {
          // get the fsp lists
          eventMTMS = (String) newObj.getProperty("SystemName");
          if (eventMTMS != null) {
            subscribedFSPs = (List) connTable.get(eventMTMS);
          }
          else {
            Trace.trace("XUPDFSPF", "eventMTMS is null, cannot match subscribers");
          }
        }
      }

      if (subscribedFSPs != null) {
        // forward the async event to each subscribed FSP
        ListIterator fspIter = subscribedFSPs.listIterator();
        while (fspIter.hasNext()) {
          TargettedFsp fsp = (TargettedFsp) fspIter.next();
          Trace.trace("XUPDFSPF", "Sending Async event to FSP=[" + fsp + "]");
          fsp.handleAsyncEvent(evtType, newObj, evt);
        }
      }
      else {
        Trace.trace("XUPDFSPF", "No FSPs were subscribed");
      }
      Trace.trace("XUPDFSPT", "<- hscEventOccured()");
    }
  }

  /**
   * Disable auto fail over
   *
   * @exception HException
   */
  public void disableAutoFailOver() throws HException {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.disableAutoFailOver() ");
    PICECDataBean bean = null;
    boolean doDisable = true;
    if (compType != 1) {
      // auto fail-over is only for FSPs
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "type = " + TYPE_DESCR[compType] + " - no action");
      doDisable = false;
    }
    if (doDisable && (slavePIUpdateableComponent == null)) {
      // a slave is required to fail over to
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "No slave FSP - no action");
      doDisable = false;
    }
    if (doDisable) {
      if (beanProvider == null) {
        PIHSCCECClient newFSPInstance = updatesOwner.createFspClient(tgtMTMS);
        beanProvider = newFSPInstance;
      }
      bean = updatesOwner.getCECDataBean(beanProvider, BEAN_CEC_FAILOVER);
      TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.disableAutoFailOver Checking for AutoFailOver capability.");
      if (bean.isFspFailoverCapable()) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPD",
          "TargettedFsp.disableAutoFailOver FailOverCapable=true, Checking for AutoFailOver enabled.");
        if (bean.isFspFailoverEnabled()) {
          TraceUtil.trace(tgtMTMS, "XUPDFSPD",
            "TargettedFsp.disableAutoFailOver FailOverEnabled=true, Checking for AutoFailOver ready.");
          int readyState = (bean.getFspFailoverReady()).intValue();
          TraceUtil.trace(tgtMTMS, "XUPDFSPD",
            "TargettedFsp.disableAutoFailOver Disabling AutoFailOver. readyState = " + readyState);
          // Only a ready state of exactly 1 makes a failed disable fatal. Any other state only
          // logs the failure and the update goes on.
          boolean tolerateError = (readyState != 1);
          setAutoFailOver(false, tolerateError);
        }
        else {
          TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverEnabled=false.");
        }
      }
      else {
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverCapable=false.");
      }
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.disableAutoFailOver() ");
  }

  /**
   * Enable auto fail over again if it was disabled before
   */
  public void enableAutoFailOver() {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "->TargettedFsp.enableAutoFailOver() ");
    boolean doEnable = true;

    if (compType != 1) {
      // auto fail-over is only for FSPs
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "type = " + TYPE_DESCR[compType] + " - no action");
      doEnable = false;
    }
    if (doEnable && (slavePIUpdateableComponent == null)) {
      // a slave is required to fail over to
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "No slave FSP - no action");
      doEnable = false;
    }
    // autoFailOverEnabled is true only after this object disabled fail-over itself, so a policy
    // that was off to begin with is left off.
    if (doEnable && autoFailOverEnabled) {
      TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.enableAutoFailOver Enabling autofailover.");
      try {
        boolean tolerateError = false;
        setAutoFailOver(true, tolerateError);
      } catch (HException he) {
        // Failure is only traced; re-enabling must not abort the caller.
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Enable autofailover failed with exception:", he);
      }
    }
    else {
      TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.enableAutoFailOver FailOver was not active.");
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.enableAutoFailOver() ");
  }

  /**
   * Set the auto fail over policy of the redundant FSP. If tolerateError is set, a failure to set the policy is only logged.
   */
  private void setAutoFailOver(boolean enable, boolean tolerateError) throws HException {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.setAutoFailOver() " + enable);
    String mtms = getMTMS();
    int theState = 0;
    // Defaults are for the disable path: policy state 0 and message -1750. The enable branch
    // overrides both with 1 and -1749.
    short logMsg = -1750;

    if (isFailOverCapable())
    {
      if (enable)
      {
        theState = 1;
        logMsg = -1749;
      }
      else
      {
        // Cleared before the HSC call, so a failed disable leaves the flag false and a later
        // enableAutoFailOver does nothing.
        autoFailOverEnabled = false;
      }
      try {
        // beanProvider must already exist here. disableAutoFailOver creates it first; the enable
        // path relies on an earlier disable having done so.
        beanProvider.setRedundantFspPolicy(theState, 0xFFFF);
      } catch (PIHscClientException e) {
        TraceUtil.trace(mtms, "XUPDFSPF", "setRedundantFspPolicy() failed: ", e);
        if (!tolerateError) {
          LocalizableText[] messageParms = new LocalizableText[1];
          messageParms[0] = new LocalizableText(mtms);
          HException hexc = new PIUpdateException((short) -1755, "setRedundantFspPolicy() failed.", messageParms, getLogName("Master"));
          throw hexc;
        }
        else {
          PIUpdateException.logInformational((short) -1755, getLogName("Master"));
        }
      }
      // Also reached when the call failed with tolerateError set, so the success message follows
      // the -1755 informational.
      PIUpdateException.logInformational(logMsg, getLogName("Master"));
      if (!enable)
      {
        // Set only after a disable call that returned, or whose error was tolerated, so
        // enableAutoFailOver restores only a policy this object turned off.
        autoFailOverEnabled = true;
      }
    }
    TraceUtil.trace(mtms, "XUPDFSPT", "<-TargettedFsp.setAutoFailOver()");
  }

  /**
   * Refreshes the PLCK timer once a minute as long as a master or slave refresh is active.
   */
  void refreshPLCKTimerThread() {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> refreshPLCKTimerThread");
    synchronized (refreshPLCKLock) {
      // The loop holds refreshPLCKLock except inside wait(), which releases it. Start and stop
      // calls therefore only change the flags while the thread is waiting. The loop exits once
      // both flags are false when it next wakes.
      while (masterPLCKflag || slavePLCKflag) {
        refreshPLCK();
        try {
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "PLCK refresh: wait 1 minute");
          // Wakes after 60 seconds or on the notify from stopPLCKRefresh, whichever comes first.
          // An interrupt just re-checks the flags.
          refreshPLCKLock.wait(60000);
        } catch (InterruptedException iexc) {
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "PLCK refresh: got interrupted exception");
        }
      }
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- refreshPLCKTimerThread");
  }

  /**
   * Refresh the PLCK timer
   */
  private void refreshPLCK() {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> refreshPLCK");
    try {
      if (masterPLCKflag) {
        spProvider.refreshPLCKTimer("Master");
      }
      if (slavePLCKflag) {
        spProvider.refreshPLCKTimer("Slave");
      }
    } catch (Exception exc) {
      // rpt and continue
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception while refreshing PLCK timer", exc);
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- refreshPLCK");
  }

  /**
   * Start refreshing PLCK. Spawns a daemon thread to refresh the PLCK timer every minute.
   *
   * @param fspTarget
   *          - the FSP involved in the update. Can be "Master" or "Slave"
   */
  void startPLCKRefresh(String fspTarget) {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> startPLCKRefresh fspTarget = " + fspTarget);
    // For a BPA the flags are never set, so stopPLCKRefresh has no thread to wake and only
    // performs a no-op refresh.
    if (!fspForBpa) {
      synchronized (refreshPLCKLock) {
        // Decided before either flag is set. Only the first active target (master or slave) starts
        // a thread; a second target just joins the running loop.
        boolean createThread = !masterPLCKflag && !slavePLCKflag;
        if (fspTarget.equalsIgnoreCase("Slave")) {
          slavePLCKflag = true;
        }
        else {
          masterPLCKflag = true;
        }
        if (createThread) {
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Creating new PLCK timer refresh thread");
          Thread thread = new Thread(new Runnable() {
            public void run()
            {
              refreshPLCKTimerThread();
            }
          }, "Thread to refresh PLCK Timer");
          // run in background.
          thread.setDaemon(true);
          thread.start();
        }
      }
    }
    else {
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "PLCK timer refresh not needed for BPC");
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- startPLCKRefresh");
  }

  /**
   * Stop refreshing PLCK.
   *
   * @param fspTarget
   *          - the FSP involved in the update. Can be "Master", "Slave" or "all"
   */
  void stopPLCKRefresh(String fspTarget) {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> stopPLCKRefresh fspTarget = " + fspTarget);
    synchronized (refreshPLCKLock) {
      // last loop - refresh it one more time
      refreshPLCK();
      // "all" is matched case-sensitively. Any other value that is not "Slave" in some case stops
      // only the master.
      if (fspTarget.equals("all")) {
        masterPLCKflag = false;
        slavePLCKflag = false;
      }
      else if (fspTarget.equalsIgnoreCase("Slave")) {

        slavePLCKflag = false;
      }
      else {
        masterPLCKflag = false;
      }
      // A notify is sent only when no target is left, so the thread exits promptly. While one
      // target remains, it keeps its one-minute cycle.
      if (!masterPLCKflag && !slavePLCKflag) {
        // all done. Wake up the refresh thread and end it.
        refreshPLCKLock.notify();
      }
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- stopPLCKRefresh");
  }

  private final static String[] RedundantBPCLocCodes = new String[] { "SIDE_A", "SIDE_B" };
  private final static String[] NonRedundantBPCLocCodes = new String[] { "SIDE_A" };

  private final static String[] RedundantFSPLocCodes = new String[] { "PRIMARY", "SECONDARY" };
  private final static String[] NonRedundantFSPLocCodes = new String[] { "PRIMARY" };

  /**
   * Check for readiness of the component to receive an update. This can be for a BPA also.
   *
   * @param owner
   *          - the owner object
   * @param connOnly
   *          - only check the connections
   * @param sb
   *          - StringBuffer to return error messages
   * @param mtmsList
   *          - list of failing MTMS
   * @param refcodeList
   *          - list of refcodes
   * @return true if the check succeeds with no errors. False if any error is encountered.
   */
  public boolean isReadyForUpdate(AbstractUpdatesOwner owner, boolean connOnly, StringBuffer sb, ArrayList mtmsList, ArrayList refcodeList)
  {
    int whatToCheck;
    boolean forceRedundant = false;
    // Bit 1, the connection check, is always requested; the bits of whatToCheck gate later checks.
    // For example, connOnly=false gives 1|2|4 = 7.
    whatToCheck = 1;
    if (!connOnly)
    {
      // bit 2: readiness for update, bit 4: code update status
      whatToCheck |= 2;
      whatToCheck |= 4;
    }

    return isReadyForUpdate(owner, whatToCheck, sb, mtmsList, refcodeList, forceRedundant);
  }

  /**
   * Check for readiness of the component to receive an update. This can be for a BPA also.
   *
   * @return true if the check succeeds with no errors. False if any error is encountered.
   */
  public boolean isReadyForUpdate(AbstractUpdatesOwner owner, int whatToCheck, StringBuffer sb, ArrayList mtmsList,
    ArrayList refcodeList, boolean forceRedundantFSP) {
    boolean bOK = true;
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isReadyForUpdate");
    PISysConnStatusBean connBean = null;
    String[] locCodes = null;

    if (isForBpa()) {
      try {
        connBean = frameProvider.getConnectionStatus();
      } catch (PIHscClientException exc) {
        bOK = false;
        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in frameProvider.getConnectionStatus", exc);
        readinessCheckInternalError((short) -1745, "UPD0092", exc, sb, mtmsList, refcodeList);
      }

      if (bOK) {
        // check the connection
        if (connBean != null) {
          if (singleBPCMode) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode.  Check only for SIDE A.");
            // In single BPC mode only SIDE_A must be connected, and only SIDE_A is passed on to
            // the code-update and power checks.
            locCodes = NonRedundantBPCLocCodes;
          } else {
            locCodes = RedundantBPCLocCodes;
          }
          bOK = isConnected(connBean, locCodes, sb);
          if (!bOK) {
            addToRefcodeList("B303*", mtmsList, refcodeList);
          }
        } else {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "frameProvider.getConnectionStatus returned a null bean");
          readinessCheckInternalError((short) -1744, "UPD0092",
            "franeProvider.getConnectionStatus returned null", sb, mtmsList, refcodeList);
        }
      }

      // locCodes is set only when the connection check ran. A failure skips this step, so locCodes
      // is never null here.
      if (bOK && ((whatToCheck & 4) != 0)) {
        try {
          bOK = checkCodeUpdateStatus(locCodes, sb);
        } catch (PIHscClientException exc) {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in getCodeUpdateStatus()",
            exc);
          readinessCheckInternalError((short) -1726, "UPD0092", exc, sb,
            mtmsList, refcodeList);
        }
      }

      if (bOK && ((whatToCheck & 2) != 0)) {
        bOK = isPowerReadyForUpdate(locCodes, owner, sb, mtmsList, refcodeList);
      }

    } else {
      PISysConnStatusBean bean = null;
      try {
        bean = (beanProvider.getConnectionStatus());
      } catch (PIHscClientException exc) {
        bOK = false;
        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in beanProvider.getConnectionStatus", exc);
        readinessCheckInternalError((short) -1738, "UPD0093", exc, sb, mtmsList, refcodeList);
      }

      if (bOK) {
        // check the connection
        if (bean != null) {
          // forceRedundantFSP makes the check demand both PRIMARY and SECONDARY even when the
          // system is not redundant.
          if (!forceRedundantFSP && !isRedundant()) {
            /*
             * Non-redundant, check fsp pri
             */
            locCodes = NonRedundantFSPLocCodes;
          } else {
            locCodes = RedundantFSPLocCodes;
          }
          bOK = isConnected(bean, locCodes, sb);
          if (!bOK) {
            addToRefcodeList("B303*", mtmsList, refcodeList);
          }
        } else {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getConnectionStatus returned a null bean");
          readinessCheckInternalError((short) -1737, "UPD0093",
            "getConnectionStatus returned null", sb, mtmsList, refcodeList);
        }

      }

      if (bOK && ((whatToCheck & 4) != 0)) {
        try {
          bOK = checkCodeUpdateStatus(locCodes, sb);
        } catch (PIHscClientException exc) {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in getCodeUpdateStatus()",
            exc);
          readinessCheckInternalError((short) -1727, "UPD0093", exc, sb,
            mtmsList, refcodeList);
        }
      }

      if (bOK && ((whatToCheck & 2) != 0)) {
        bOK = isFSPReadyForUpdate(bean, locCodes, owner, sb, mtmsList, refcodeList);
      }
    }

    if (!bOK)
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "!allOK. Error msgs = " + sb.toString());

    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isReadyForUpdate returns " + bOK);
    return bOK;

  }

  /**
   * Check the connections for the given location codes of this component.
   *
   * @param bean
   *          the connection status bean
   * @param locCodes
   * @param sb
   *          StringBuffer for error message
   * @return true if all connections were good
   */
  public boolean isConnected(PISysConnStatusBean bean, String[] locCodes, StringBuffer sb) {
    return isConnected(bean, locCodes, sb, getMTMS());

  }

  /**
   * Check the connections for the given location codes.
   *
   * @param bean
   *          the connection status bean
   * @param locCodes
   * @param sb
   *          StringBuffer for error message
   * @param mtms
   *          the mtms
   * @return true if all connections were good
   */
  public static boolean isConnected(PISysConnStatusBean bean, String[] locCodes, StringBuffer sb, String mtms) {
    TraceUtil.trace(mtms, "XUPDFSPT", "-> isConnected - 2");
    boolean bOK = true;
    LocalizableText errText = null;
    String key = "UPD0071";
    // Reused across codes. Slot 2 holds the reason from the last non-connected entry, or UPD0069
    // when no entry matched, and is overwritten for each code.
    String[] msgSubs = new String[3];

    /*
     * Loop through the given loc codes looking in the connection bean. A loc code is OK as soon as one matching entry
     * is well connected.
     */
    for (int i = 0; i < locCodes.length; i++)
    {
      TraceUtil.trace(mtms, "XUPDFSPF", "Searching for connection for " + locCodes[i]);
      boolean isOK = false;
      boolean found = false;
      for (int j = 0; !isOK && j < bean.size(); j++)
      {
        String locCode = bean.getLocCode(j);
        TraceUtil.trace(mtms, "XUPDFSPF", "Looking at connection for locCode = " + locCode);
        if (locCode.equals(locCodes[i])) {
          found = true;
          boolean connOK = bean.isWellConnected(j);
          if (connOK) {
            TraceUtil.trace(mtms, "XUPDFSPF", "isWellConnected() returned true");
            isOK = true;
          }
          else
          {
            // A failed command gets the generic UPD0068 text instead of the entry's own error
            // reason.
            if (bean.isCmdFailed(j))
            {
              LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0068");
              msgSubs[2] = msg.toString();
            }
            else
            {
              msgSubs[2] = new String(bean.getErrReason(j));
            }
          }
        }
      }

      if (!found)
      {
        LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0069");
        msgSubs[2] = msg.toString();
      }

      if (!isOK)
      {
        bOK = false;
        msgSubs[0] = new String(getNameString(locCodes[i]));
        msgSubs[1] = new String(mtms);
        errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key, msgSubs);
        TraceUtil.trace(mtms, "XUPDFSPF", "Bad connection: Error msg = " + errText.toString());
        sb.append(errText.toString());
      }
    }
    TraceUtil.trace(mtms, "XUPDFSPT", "<- isConnected returns " + bOK);
    return bOK;
  }
}
