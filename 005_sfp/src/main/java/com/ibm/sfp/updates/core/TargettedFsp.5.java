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

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines
{
  //===== Instance data

  private PIHSCCECClient beanProvider = null;
  private PIHSCSysClient spProvider;
  private PIHSCFrameClient frameProvider;
  private boolean fspForBpa;
  private String mtms = null;
  private boolean autoFailOverEnabled = false;

  // lock and flags for the PLCK timer refresh
  private Integer refreshPLCKLock = new Integer(0);
  private boolean masterPLCKflag = false;
  private boolean slavePLCKflag = false;

  private PIUpdateableComponent slavePIUpdateableComponent;
  private AbstractUpdatesOwner updatesOwner;
  private int compType = 0;
  private boolean singleBPCMode = false;

  //===== Static data

  // cache of subscription data
  private static Hashtable acdlTable = null;
  private static Hashtable connTable = null;

  //===== Class that handles asynchronous events from HSC

  private static class SubscriptionHandler implements PAHscEventListener
  {
    // Singleton Implementation
    private static SubscriptionHandler theHandler = null;

    // Event handler
    private static PAHscEventHandler heHandler = null;

    /**
     * Synchronized so that concurrent callers create at most one handler. The constructor also
     * sets the static heHandler, acdlTable and connTable.
     */
    public static synchronized void init()
    {
      Trace.trace("XUPDFSPT", "-> SubscriptionHandler.init()");
      if (theHandler==null)
      {
        theHandler = new SubscriptionHandler();
      }
      Trace.trace("XUPDFSPT", "<- SubscriptionHandler.init()");
    }

    private SubscriptionHandler()
    {
      Trace.trace("XUPDFSPT", "-> SubscriptionHandler()");
      Hashtable      cfgMap = new Hashtable();

      // Creates the handler for the events
      heHandler = PAHscEventHandler.buildHandler(this, cfgMap);

      Trace.trace("XUPDFSPF", "Starting a subscription to ACDL async events.");
      heHandler.addSubscription(305, "IBMHSC_Frame");
      Trace.trace("XUPDFSPF", "Starting a subscription to MODIFY events.");
      heHandler.addSubscription(4, "IBMHSC_Connection");
      Trace.trace("XUPDFSPF", "Starting a subscription to ADD events.");
      heHandler.addSubscription(1, "IBMHSC_Connection");
      Trace.trace("XUPDFSPF", "Starting a subscription to DELETE events.");
      heHandler.addSubscription(2, "IBMHSC_Connection");

      // Both tables are created only after the subscriptions are added. An event delivered between
      // buildHandler and this point would find them null in hscEventOccured.
      acdlTable = new Hashtable();
      connTable = new Hashtable();

      Trace.trace("XUPDFSPT", "<- SubscriptionHandler()");
    }

    /**
     * Routes an event to the TargettedFsp instances listed for its machine name. Type 305 events
     * use the frame "Name" and acdlTable. Types 4, 1 and 2 use the connection "SystemName" and
     * connTable, and only when the object type is IBMHSC_Connection. Any other type, or a missing
     * name, reaches no subscriber.
     */
    public void hscEventOccured(HSCEvent evt)
    {
      Trace.trace("XUPDFSPT", "-> hscEventOccured()");

      String eventMTMS = null;
      List subscribedFSPs = null;

      Trace.trace("XUPDFSPD", "key: "+evt.getEventKey());

      int evtType = evt.getEventType();
      RClientObject newObj = (RClientObject)evt.getNewRObject();
      Trace.trace("XUPDFSPD", "newRObject = " + newObj.toString());

      // ACDL status change event
      if (evtType == 305)
      {
        Trace.trace("XUPDFSPF", "Got ACDL status change asynch event");
        eventMTMS = (String)newObj.getProperty("Name");

        if (eventMTMS != null) {
          subscribedFSPs = (List)acdlTable.get(eventMTMS);
        } else {
          Trace.trace("XUPDFSPF", "eventMTMS is null, cannot match subscribers");
        }
      }

      // Modify, add and delete events; only connection objects are of interest
      if ( (evtType == 4) ||
           (evtType == 1) ||
           (evtType == 2) )
      {
        if (evtType == 4) Trace.trace("XUPDFSPF", "evtType = EVENT_MODIFY_OBJECT");
        if (evtType == 1) Trace.trace("XUPDFSPF","evtType = EVENT_ADD_OBJECT");
        if (evtType == 2) Trace.trace("XUPDFSPF","evtType = EVENT_DELETE_OBJECT");

        String objectType = evt.getObjectType();
        Trace.trace("XUPDFSPD","objectType=[" + objectType + "]");

        if (objectType.equals("IBMHSC_Connection"))
        {
          eventMTMS = (String)newObj.getProperty("SystemName");

          if (eventMTMS != null) {
            subscribedFSPs = (List)connTable.get(eventMTMS);
          } else {
            Trace.trace("XUPDFSPF", "eventMTMS is null, cannot match subscribers");
          }
        }
      }

      if (subscribedFSPs != null)
      {
        // The loop walks the shared list directly, so that list must not be changed from another
        // thread while an event is being delivered.
        ListIterator fspIter = subscribedFSPs.listIterator();
        while (fspIter.hasNext())
        {
          TargettedFsp fsp = (TargettedFsp) fspIter.next();
          Trace.trace("XUPDFSPF", "Sending Async event to FSP=["+fsp+"]");
          fsp.handleAsyncEvent(evtType, newObj, evt);
        }
      } else {
        Trace.trace("XUPDFSPF", "No FSPs were subscribed");
      }

      Trace.trace("XUPDFSPT", "<- hscEventOccured()");
    }
  }

  /**
   * Turns off automatic FSP failover before an update, but only for component type 1 with a slave
   * component, and only when the CEC reports that failover is both capable and enabled. Throws
   * HException when disabling fails while failover reports ready.
   */
  public void disableAutoFailOver() throws HException
  {
    Trace.trace("XUPDFSPT", "-> TargettedFsp.disableAutoFailOver() ");

    PICECDataBean bean = null;
    boolean doDisable = true;

    // First sanity checks
    if (compType != 1)
    {
      Trace.trace("XUPDFSPF", "type = " + TYPE_DESCR[compType] + " - no action");
      doDisable = false;
    }
    if (doDisable)
    {
      if (slavePIUpdateableComponent == null)
      {
        Trace.trace("XUPDFSPF", "No slave FSP - no action");
        doDisable = false;
      }
    }

    // if OK so far, now check with FSP
    if (doDisable)
    {
      // Creates a new bean provider if necessary
      if( beanProvider == null )
      {
        // The client is created lazily and kept, so setAutoFailOver, which calls beanProvider, can
        // rely on it being non-null after this point.
        PIHSCCECClient newFSPInstance = updatesOwner.createFspClient( mtms );
        beanProvider = newFSPInstance;
      }

      bean = updatesOwner.getCECDataBean(beanProvider,BEAN_CEC_FAILOVER);

      Trace.trace("XUPDFSPD", "TargettedFsp.disableAutoFailOver Checking for AutoFailOver capability.");
      if (bean.isFspFailoverCapable())
      {
        Trace.trace("XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverCapable=true, Checking for AutoFailOver enabled.");
        if (bean.isFspFailoverEnabled())
        {
          Trace.trace("XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverEnabled=true, Checking for AutoFailOver ready.");
          int readyState = bean.getFspFailoverReady().intValue();
          Trace.trace("XUPDFSPD", "TargettedFsp.disableAutoFailOver Disabling AutoFailOver. readyState = " + readyState);
          // A tolerated error is chosen when the ready state is anything but 1. Then a failed
          // disable is logged as informational instead of thrown.
          boolean tolerateError = (readyState != 1) ;
          setAutoFailOver(false, tolerateError);
        }
        else
          Trace.trace("XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverEnabled=false.");
      }
      else
        Trace.trace("XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverCapable=false.");
    } // if (doDisable)

    Trace.trace("XUPDFSPT", "<- TargettedFsp.disableAutoFailOver() ");
  }

  // Enables AutoFailOver if appropriate.  Does not throw exceptions, so it may be called in a
  // finally block or exit procedure
  public void enableAutoFailOver()
  {
    Trace.trace("XUPDFSPT", "->TargettedFsp.enableAutoFailOver() ");

    boolean doEnable = true;

    // First sanity checks
    if (compType != 1)
    {
      Trace.trace("XUPDFSPF", "type = " + TYPE_DESCR[compType] + " - no action");
      doEnable = false;
    }
    if (doEnable)
    {
      if (slavePIUpdateableComponent == null)
      {
        Trace.trace("XUPDFSPF", "No slave FSP - no action");
        doEnable = false;
      }
    }

    // Enabling happens only when the matching disable recorded autoFailOverEnabled. This keeps the
    // method from turning on failover that was off to begin with.
    if (doEnable && autoFailOverEnabled)
    {
      Trace.trace("XUPDFSPD", "TargettedFsp.enableAutoFailOver Enabling autofailover.");
      try
      {
        boolean tolerateError = false;
        setAutoFailOver(true, tolerateError);
      }
      catch (HException he)
      {
        // The exception is swallowed so that this method never throws, as its caller contract
        // requires.
        Trace.trace("XUPDFSPD", "Enable autofailover failed with exception:", he);
      }
    }
    else
    {
      Trace.trace("XUPDFSPD", "TargettedFsp.enableAutoFailOver FailOver was not active.");
    }

    Trace.trace("XUPDFSPT", "<- TargettedFsp.enableAutoFailOver() ");
  }

  // Enables or disables automatic failover if the FSP is failover capable
  private void setAutoFailOver(boolean enable, boolean tolerateError) throws HException
  {
    Trace.trace("XUPDFSPT", "-> TargettedFsp.setAutoFailOver() "+enable);

    String mtms = getMTMS();
    int theState = 0;
    short logMsg = -1750;

    if (isFailOverCapable())
    {
      if (enable) {
        theState = 1;
        logMsg = -1749;
      }
      else
      {
        // Passing false here when disabling clears the flag before the policy call. If the call
        // throws and the error is not tolerated, the flag stays false, so enableAutoFailOver will
        // not re-enable a policy that may never have been turned off.
        autoFailOverEnabled = false;

      }
      try
      {
        beanProvider.setRedundantFspPolicy(theState, 65535);
      }
      catch (PIHscClientException e)
      {
        Trace.trace("XUPDFSPF", "setRedundantFspPolicy() failed: ", e);
        if (! tolerateError)
        {
          LocalizableText[] messageParms = new LocalizableText[1];
          messageParms[0] = new LocalizableText(mtms);

          HException hexc = new PIUpdateException((short) -1755,
                                                  "setRedundantFspPolicy() failed.",
                                                  messageParms,
                                                  getLogName("Master"));

          throw hexc;
        }
        else
        {
          PIUpdateException.logInformational((short) -1755, getLogName("Master"));
        }
      }
      // This is reached when the call succeeds, and also when it fails but the error is tolerated.
      // In both cases the enable or disable message (-1749 or -1750) is logged.
      PIUpdateException.logInformational(logMsg, getLogName("Master"));

      // remember that failover was enabled so it can be enabled again later
      if (!enable)
      {
        // The flag is set after a disable, including a tolerated failure, so a later
        // enableAutoFailOver restores the policy. An enable leaves the flag as it was.
        autoFailOverEnabled = true;
      }
    }

    Trace.trace("XUPDFSPT", "<-TargettedFsp.setAutoFailOver()");
  }  // end of method setAutoFailOver()


  // Refreshes the PLCK timer once per minute until no FSP needs a refresh any more.
  // The thread is not started for a BPA.
  void refreshPLCKTimerThread()
  {
    Trace.trace("XUPDFSPT", "-> refreshPLCKTimerThread");

    synchronized (refreshPLCKLock)
    {
      while (masterPLCKflag || slavePLCKflag)
      {
        refreshPLCK();
        try
        {
          Trace.trace("XUPDFSPF", "PLCK refresh: wait 1 minute");
          // The wait gives up the lock, so stopPLCKRefresh can get in and clear the flags while
          // this thread sleeps. The notify in stopPLCKRefresh ends the wait early, and the loop
          // test then sees both flags false and the thread exits. An interrupt only logs and loops
          // again, so the thread stops only when both flags are false.
          refreshPLCKLock.wait(60000);
        }
        catch (InterruptedException iexc)
        {
          Trace.trace("XUPDFSPF", "PLCK refresh: got interrupted exception");
        }
      }
    }
    Trace.trace("XUPDFSPT", "<- refreshPLCKTimerThread");
  }


  private void refreshPLCK()
  {
    Trace.trace("XUPDFSPT", "-> refreshPLCK");

    try
    {
      if (masterPLCKflag)
        spProvider.refreshPLCKTimer("Master");
      if (slavePLCKflag)
        spProvider.refreshPLCKTimer("Slave");
    }
    catch (Exception exc) {
      Trace.trace("XUPDFSPF", "exception while refreshing PLCK timer", exc);
    }

    Trace.trace("XUPDFSPT", "<- refreshPLCK");
  }

  // Marks the given FSP for PLCK timer refresh and starts the timer thread
  // if it is not already running.
  void startPLCKRefresh(String fspTarget)
  {
    Trace.trace("XUPDFSPT", "-> startPLCKRefresh fspTarget = " + fspTarget);

    // No PLCK timer refresh is needed for a BPA.
    if (fspForBpa == false)
    {
      synchronized(refreshPLCKLock)
      {
        // This test must run before a flag is set. A thread is started only on the change from no
        // flags to one flag, so a second target added while the thread runs gets no second thread.
        // Because the flags are read and set under refreshPLCKLock, a stopping thread cannot miss
        // a new flag.
        boolean createThread = (!masterPLCKflag && !slavePLCKflag);

        if (fspTarget.equalsIgnoreCase("Slave"))
          slavePLCKflag = true;
        else
          masterPLCKflag = true;

        if ( createThread )
        {
          Trace.trace("XUPDFSPF", "Creating new PLCK timer refresh thread");
          Thread thread = new Thread(
                              new Runnable() {
                                public void run() { refreshPLCKTimerThread(); }
                              },
                              "Thread to refresh PLCK Timer");
          // The thread holds refreshPLCKLock except while waiting, so startPLCKRefresh and
          // stopPLCKRefresh can only get in during the one-minute wait.
          thread.setDaemon(true);  // thread does not prevent application from terminating
          thread.start();
        }
      }
    }
    else
      Trace.trace("XUPDFSPF", "PLCK timer refresh not needed for BPC");

    Trace.trace("XUPDFSPT", "<- startPLCKRefresh");
  }


  // Stops the PLCK timer refresh for the given FSP, or for all of them.
  void stopPLCKRefresh(String fspTarget)
  {
    Trace.trace("XUPDFSPT", "-> stopPLCKRefresh fspTarget = " + fspTarget);

    synchronized(refreshPLCKLock)
    {
      // The timer is refreshed once more before the flags are cleared, so a target being stopped
      // gets a final refresh on the way out.
      refreshPLCK();

      // Only "all" is matched case-sensitively, while "Slave" is matched ignoring case. Any other
      // value, "ALL" included, is treated as the master.
      if (fspTarget.equals("all"))
      {
        masterPLCKflag = false;
        slavePLCKflag = false;
      }
      else
      {
        if (fspTarget.equalsIgnoreCase("Slave"))
          slavePLCKflag = false;
        else
          masterPLCKflag = false;
      }

      // If there are no more things to refresh, wake the timer thread so it will end.
      if (!masterPLCKflag && !slavePLCKflag)
        refreshPLCKLock.notify();
    }

    Trace.trace("XUPDFSPT", "<- stopPLCKRefresh");
  }

  private static final String[] RedundantBPCLocCodes = { "SIDE_A",
                                                         "SIDE_B" };
  private static final String[] NonRedundantBPCLocCodes = { "SIDE_A" };

  private static final String[] RedundantFSPLocCodes = { "PRIMARY",
                                                         "SECONDARY" };
  private static final String[] NonRedundantFSPLocCodes = { "PRIMARY" };

  /**
   * Performs the full set of readiness checks for update.
   * errorMsgs will contain appropriate error messages if this routine returns false.
   * @param owner the updates owner
   * @param connOnly Set to true to check only connections, not code levels or power state/cycle status.
   * @param errorMsgs output parameter that will contain error messages.
   * @return true if no readiness problems found.
   *
   */
  public boolean isReadyForUpdate(AbstractUpdatesOwner owner,
                                  boolean connOnly,
                                  StringBuffer errorMsgs,
                                  ArrayList mtmsList,
                                  ArrayList refcodeList
                                  )
  {
    // This overload never forces the redundant FSP check, so redundancy comes from isRedundant()
    // alone.
    boolean forceRedundant = false;
    // Determine what to check: 1 = connections, 2 = power, 4 = code.
    int whatToCheck = 1;
    // connOnly=false gives whatToCheck = 1|2|4 = 7, which means connection, power and code checks.
    // connOnly=true gives 1.
    if (!connOnly)
      whatToCheck |= (2 | 4);

    return isReadyForUpdate( owner,
                             whatToCheck,
                             errorMsgs,
                             mtmsList,
                             refcodeList,
                             forceRedundant );
  }

  /**
   * Performs the full set of readiness checks for update.
   * errorMsgs will contain appropriate error messages if this routine returns false.
   * @param owner the updates owner
   * @param whatToCheck - bit value telling what checks to perform
   * @param errorMsgs output parameter that will contain error messages.
   * @return true if no readiness problems found.
   *
   */
  public boolean isReadyForUpdate(AbstractUpdatesOwner owner,
                                  int whatToCheck,
                                  StringBuffer errorMsgs,
                                  ArrayList mtmsList,
                                  ArrayList refcodeList,
                                  boolean forceRedundantFSP  // force redundancy check for FSP
                                  )
  {
    boolean allOK = true;
    Trace.trace("XUPDFSPT", "-> isReadyForUpdate");

    PISysConnStatusBean connBean = null;
    String[] locCodes = null;

    // Whatever the whatToCheck value, the connection check always runs. The code and power checks
    // run only after it passes, because they need the locCodes it picks.
    if (isForBpa())
    {
      try
      {
        connBean = frameProvider.getConnectionStatus();
      }
      catch (PIHscClientException exc)
      {
        allOK = false;
        Trace.trace("XUPDFSPF", "exception in frameProvider.getConnectionStatus", exc);
        readinessCheckInternalError((short) -1745, "UPD0092",
                                    exc, errorMsgs, mtmsList, refcodeList);
      }

      if (allOK)
      {
        if (connBean != null)
        {
          // now we must determine whether the BPC is redundant.  If it is, both sides
          // must be connected.
          if (singleBPCMode)
          {
            Trace.trace("XUPDFSPF", "Single BPC mode.  Check only for SIDE A.");
            locCodes = NonRedundantBPCLocCodes;
          }
          else
            locCodes = RedundantBPCLocCodes;

          allOK = isConnected(connBean, locCodes, errorMsgs);

          if (!allOK)
          {
            // B303* message means target not connected
            addToRefcodeList("B303*", mtmsList, refcodeList);
          }
        } // if (connBean!=null)
        else
        {
          allOK = false;
          Trace.trace("XUPDFSPF", "frameProvider.getConnectionStatus returned a null bean");
          readinessCheckInternalError((short) -1744, "UPD0092",
                                    "franeProvider.getConnectionStatus returned null",
                                    errorMsgs, mtmsList, refcodeList);
        }
      }

      if (allOK && ((whatToCheck & 4) != 0))
      {
        try
        {
          allOK = checkCodeUpdateStatus(locCodes, errorMsgs);
        }
        catch (PIHscClientException exc)
        {
          allOK = false;
          Trace.trace("XUPDFSPF", "exception in getCodeUpdateStatus()", exc);
          readinessCheckInternalError((short) -1726, "UPD0092",
                                      exc, errorMsgs, mtmsList, refcodeList);
        }
      }
      if (allOK && ((whatToCheck & 2) != 0))
        allOK = isPowerReadyForUpdate(locCodes, owner, errorMsgs, mtmsList, refcodeList);

    } // if (isForBpa())
    else
    {
      PISysConnStatusBean bean = null;

      try
      {
        bean = beanProvider.getConnectionStatus();
      }
      catch (PIHscClientException exc)
      {
        allOK = false;
        Trace.trace("XUPDFSPF", "exception in beanProvider.getConnectionStatus", exc);
        readinessCheckInternalError((short) -1738, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
      }
      if (allOK)
      {
        if (bean != null)
        {
          // now we must determine whether the FSP is redundant.  If it is, both sides
          // must be connected.
          if (forceRedundantFSP || isRedundant())
            locCodes = RedundantFSPLocCodes;
          else
            locCodes = NonRedundantFSPLocCodes;

          allOK = isConnected(bean, locCodes, errorMsgs);

          if (!allOK)
          {
            // B303* message means target not connected
            addToRefcodeList("B303*", mtmsList, refcodeList);
          }
        } // if (bean!=null)
        else
        {
          allOK = false;
          Trace.trace("XUPDFSPF", "getConnectionStatus returned a null bean");
          readinessCheckInternalError((short) -1737, "UPD0093",
                                    "getConnectionStatus returned null",
                                    errorMsgs, mtmsList, refcodeList);
        }
      }

      // check code update status
      if (allOK && ((whatToCheck & 4) != 0))
      {
        try
        {
          allOK = checkCodeUpdateStatus(locCodes, errorMsgs);
        }
        catch (PIHscClientException exc)
        {
          allOK = false;
          Trace.trace("XUPDFSPF", "exception in getCodeUpdateStatus()", exc);
          readinessCheckInternalError((short) -1727, "UPD0093",
                                  exc, errorMsgs, mtmsList, refcodeList);
        }
      }

      // check power state/cycle status on primary and/or secondary
      if (allOK && ((whatToCheck & 2) != 0))
        allOK = isFSPReadyForUpdate(bean, locCodes, owner, errorMsgs, mtmsList, refcodeList);

    } // else !isForBpa()

    if (!allOK)
    {
      Trace.trace("XUPDFSPF", "!allOK. Error msgs = " + errorMsgs.toString());
    }

    Trace.trace("XUPDFSPT", "<- isReadyForUpdate returns " + allOK);
    return allOK;
  }

  /**
   * Returns true iff the target is well connected at the given location code points.
   *
   * @param bean
   * @param locCodes  //for example, "SIDE_A" and/or "SIDE_B" for BPC
   * @param errorMsgs
   * @return true if all given location codes are well connected
   */
  public boolean isConnected(PISysConnStatusBean bean, String[] locCodes, StringBuffer errorMsgs)
  {
    return isConnected(bean, locCodes, errorMsgs, getMTMS());
  }

  /**
   * Returns true iff the target is well connected at the given location code points.
   *
   * @param bean
   * @param locCodes  //for example, "SIDE_A" and/or "SIDE_B" for BPC
   * @param errorMsgs
   * @param mtms      // identifies the target
   * @return true if all given location codes are well connected
   */
  public static boolean isConnected(PISysConnStatusBean bean, String[] locCodes, StringBuffer errorMsgs, String mtms)
  {
    Trace.trace("XUPDFSPT", "-> isConnected - 2");
    boolean allOK = true;
    LocalizableText errText = null;
    String key = "UPD0071"; // contains substitution Params
    // msgSubs is reused for every location code. Slot 2 is always rewritten before a failure
    // message is built, because a code that is not OK was either found with a failure reason or
    // not found.
    String[] msgSubs = new String[3];

    for (int i = 0; i < locCodes.length; i++)
    {
      Trace.trace("XUPDFSPF", "Searching for connection for " + locCodes[i]);

      boolean isOK = false;
      boolean found = false;
      // The inner loop stops at the first well-connected entry for this location code. Otherwise
      // it keeps going, so when several entries match, the reason from the last failed one ends up
      // in msgSubs[2].
      for (int j = 0; !isOK && (j < bean.size()); j++)
      {
        String locCode = bean.getLocCode(j);
        Trace.trace("XUPDFSPF", "Looking at connection for locCode = " + locCode);

        if (locCode.equals(locCodes[i]))
        {
          found = true;
          boolean connOK = bean.isWellConnected(j);
          if (connOK)
          {
            Trace.trace("XUPDFSPF", "isWellConnected() returned true");
            isOK = true;
          }
          else
          {
            if (bean.isCmdFailed(j)) {
              LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                        "UPD0068");
              msgSubs[2] = msg.toString();   // "command failed"
            }
            else
              msgSubs[2] = new String(bean.getErrReason(j));
          }
        }
      } // for bean loop

      if (!found) {
        LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                  "UPD0069");
        msgSubs[2] = msg.toString();   // "connection not found"
      }

      if (!isOK)
      {
        allOK = false;

        msgSubs[0] = new String(getNameString(locCodes[i]));  // substitution parm 0
        msgSubs[1] = new String(mtms);  // substitution parm 1

        errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                      key,
                                      msgSubs);
        Trace.trace("XUPDFSPF", "Bad connection: Error msg = " + errText.toString());
        // Messages for every failed location code are appended one after another with no
        // separator, and the loop checks all codes instead of stopping at the first failure.
        errorMsgs.append( errText.toString());
      }
    }

    Trace.trace("XUPDFSPT", "<- isConnected returns " + allOK);
    return allOK;
  }



} // end of class TargettedFsp
