package com.ibm.sfp.p.service.cec;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.panel.ResultsAnd4ButtonGroupDataBean;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public abstract class PICECConcurrentMaintenance 
               extends DefaultServiceableElementMaintenance 
               implements ServiceableElementMaintenance, 
                          PAHscEventListener,
                          ConnectionStateChangeListener
{
   /* ********************************************************************************************** */
   /* class-level attributes                                                                         */
   /* ********************************************************************************************** */
   /* Utility to get the PETrace reference just once */
   protected static final PETraceUtil                  PETRACE_UTIL           = PETraceUtil.getTraceUtil();

   protected boolean                                   delay_                 = false;

   /**
    * Construct this listener before firing the command whose completion it waits for, so the 308
    * event cannot be missed. Then call waitForCompletion and read the result.
    */
   protected class PhypAllIoAsyncFinishListener implements PAHscEventListener {
     private String strCmCommand = null;
     /**
      * Written by the event thread in hscEventOccured and read by waitForCompletion; both lock
      * this collection around their compound use.
      */
     private Collection    colEventsReceived       = Collections.synchronizedCollection(new Vector());
     private PhypAsyncCompletionResult phypAsyncFinishResult = null;
  
     public PhypAllIoAsyncFinishListener(String strCMCommand) {
       PETRACE_UTIL.traceMethod(userData,
                                1,
                                "XRVCMWRT",
                                "--> ctor ",
                                TraceUtilFormat.SINGLE_LINE,
                                "PhypAllIoAsyncFinishListener",
                                "PhypAllIoAsyncFinishListener",
                                new String[] {"strCMCommand"},
                                new Object[] {strCMCommand},
                                TraceUtilVoid.INSTANCE);
         
       strCmCommand = strCMCommand;
     
       /* Get the event handler and build the subscription */
       Hashtable  hmCfg    = new Hashtable();
       // The subscription is made for event type 308 on IBMHSC_ComputerSystem, the only type that
       // waitForCompletion maps to a result.
       PAHscEventHandler  heHandler  = PAHscEventHandler.buildHandler(this, hmCfg);
       heHandler.addSubscription(308, "IBMHSC_ComputerSystem");
           
       /* Wait for the handler to be fully established */
       try {Thread.sleep(10000);} catch (InterruptedException toss) {};

       PETRACE_UTIL.traceMethod(userData,
                                1,
                                "XRVCMWRT",
                                "<-- ctor ",
                                TraceUtilFormat.SINGLE_LINE,
                                "PhypAllIoAsyncFinishListener",
                                "PhypAllIoAsyncFinishListener",
                                TraceUtilVoid.INSTANCE);
     }

     public synchronized void waitForCompletion() 
                                 throws ServiceableElementMaintenanceException
     {
       PETRACE_UTIL.traceMethod(userData,
                                1,
                                "XRVCMWRT",
                                "-> ",
                                TraceUtilFormat.SINGLE_LINE,
                                "PhypAllIoAsyncFinishListener",
                                "waitForCompletion",
                                TraceUtilVoid.INSTANCE);

       boolean  bAsyncCompleted = false;
       
       try
       {
         do
         {
           /* 
            * Wait up to an hour for the async or until the service action is canceled.  Break up the wait
            * so that each time we wake up we can check for being canceled. 
            */
           int timeWaited = 0;
           // The loop leaves on the first received event, on cancellation, or once the counter
           // reaches one hour. The counter adds a full 30 seconds on every wake-up, including an
           // early notify, so the real wait can be shorter than an hour.
           while ((timeWaited < 1000 * 60 * 60) &&          /* Wait a max of one hour */
                  (colEventsReceived.size() == 0) &&
                  PICECConcurrentMaintenance.this.canPerformServiceAction(PICECConcurrentMaintenance.this.userData))  
           {
             try
             {
               PETrace.petrace(PICECConcurrentMaintenance.this.userData,"XRVCMWRD","PhypAllIoAsyncFinishListener.waitForCompletion waiting 30 seconds for async event.");
               
               // This releases this listener's monitor so that hscEventOccured (also synchronized)
               // can add the event and call notify.
               this.wait(1000 * 30);
             }
             catch (InterruptedException e)
             {
               PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                  2,
                                  "XRVCMWRF",
                                  "-- ",
                                  null,
                                  TraceUtilFormat.SINGLE_LINE,
                                  "PhypAllIoAsyncFinishListener.waitForCompletion caught InterruptedException " + e);

               PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                  2,
                                  "XRVCMWRF",
                                  "-- ",
                                  "PhypAllIoAsyncFinishListener.waitForCompletion colEventsReceived.size()",
                                  TraceUtilFormat.MULTI_LINE,
                                  new Integer(colEventsReceived.size()));
             }
             
             // 120 wake-ups of 30 000 ms each reach the 3 600 000 ms limit.
             timeWaited += (1000 * 30);
           }
           
           // Cancellation is checked first, so a cancel that arrives with an event already queued
           // still gives 32766 or 32765, not the event's result.
           synchronized (colEventsReceived)
           {
             /* If the service action was canceled, wrap up */
             if (!PICECConcurrentMaintenance.this.canPerformServiceAction(PICECConcurrentMaintenance.this.userData))
             {
               bAsyncCompleted = true;

               /* The result code depends on whether the HMC is still connected to the managed system */
               if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(0, PICECConcurrentMaintenance.this.userData))
               {
                 phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                       32766,
                                                                       null);
               }
               else
                 phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                       32765,
                                                                       null);
             }
             else if (colEventsReceived.size() == 0)
             {
               PETrace.petrace(PICECConcurrentMaintenance.this.userData,"XRVCMWRF","PhypAllIoAsyncFinishListener.waitForCompletion Timed out waiting for asyncs.");

               bAsyncCompleted = true;
               
               phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                     32767,
                                                                     null);               
             }
             /*
              * The service action was not canceled and we got an asynchronous message.  The CM operation 
              * has completed at this point.  Parse out the async event to see what happened.  
              */
             else
             {
               /* Determine what happened */
               for (Iterator itEvent = colEventsReceived.iterator();  itEvent.hasNext();)
               {
                 HSCEvent hscEvent = (HSCEvent)itEvent.next();
                 
                 PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                    2,
                                    "XRVCMWRF",
                                    "-- ",
                                    "PhypAllIoAsyncFinishListener.waitForCompletion hscEvent",
                                    TraceUtilFormat.MULTI_LINE,
                                    hscEvent);
                 
                 /* Get the type of the event */
                 int iEventType = hscEvent.getEventType();
                 
                 PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                    2,
                                    "XRVCMWRF",
                                    "-- ",
                                    "eventType",
                                    TraceUtilFormat.SINGLE_LINE,
                                    new Integer(iEventType));

                 /* Parse the event based on the type */
                 if (iEventType == 308)
                 {
                   PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                      2,
                                      "XRVCMWRF",
                                      "-- ",
                                      "iEventType",
                                      TraceUtilFormat.SINGLE_LINE,
                                      "EventSubscription.EVENT_PHYP_CCM_ALL_IO_ASYNC_FINISH");

                   /* Retrieve the old object - it will be a int[] of the virtual bus ids that were varied on */
                   int[]   aiVaryOnBusId = (int[])hscEvent.getOldRObject();
                   
                   phypAsyncFinishResult = new PhypAsyncCompletionResult(strCmCommand,
                                                                         0,
                                                                         null,
                                                                         aiVaryOnBusId);

                   PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                      2,
                                      "XRVCMWRF",
                                      "-- ",
                                      "evt.getOldRObject()",
                                      TraceUtilFormat.MULTI_LINE,
                                      aiVaryOnBusId);

                   bAsyncCompleted = true;
                   
                   PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                                      2,
                                      "XRVCMWRF",
                                      "-- ",
                                      "bAsyncCompleted",
                                      TraceUtilFormat.SINGLE_LINE,
                                      new Boolean(bAsyncCompleted));
                 }
                 else
                 {
                   PETrace.petrace(PICECConcurrentMaintenance.this.userData,"XRVCMWRF","PhypAllIoAsyncFinishListener.waitForCompletion UNMAPPED event type received???");
                 }
              }
            }
          }
        } while (!bAsyncCompleted);
      }
      catch (Throwable e)
      {
        /* Prepare to throw the ServiceableElementMaintenanceException, maybe chaining it to cause */
        if (!(e instanceof ServiceableElementMaintenanceException))
        {
          PETRACE_UTIL.trace(PICECConcurrentMaintenance.this.userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             e,
                             ServiceableElementMaintenanceException.class);

          throw new ServiceableElementMaintenanceException(e);
        }
        else
          throw (ServiceableElementMaintenanceException)e;
      }

      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "<- ",
                               TraceUtilFormat.SINGLE_LINE,
                               "PhypAllIoAsyncFinishListener",
                               "waitForCompletion",
                               TraceUtilVoid.INSTANCE);
   }

  /**
    * PAHscEventListener method which is called when a requested event occurs
    *
    * @param    hscEvent          The event which occurred
    */
    @Override
    public synchronized void hscEventOccured(HSCEvent hscEvent) {
      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "<> ",
                               TraceUtilFormat.MULTI_LINE,
                               "PhypAllIoAsyncFinishListener",
                               "hscEventOccured",
                               new String[] {"hscEvent"},
                               new Object[] {hscEvent},
                               TraceUtilVoid.INSTANCE);

      /* Synchronize the response collection just to be safe */
      synchronized (colEventsReceived) 
      {
        colEventsReceived.add(hscEvent);
      }
    
      // Wakes waitForCompletion early. A second event before it runs only adds to the queue.
      this.notify();  
    }

    /* 
     * Getter for the results 
     */
    public PhypAsyncCompletionResult getPhypAsyncCompletionResult() {
      // Null until waitForCompletion has set a result.
      return phypAsyncFinishResult;
    }
  }

  /**
   * Inner class that manages the response from the CM command. 
   */
  protected abstract class CMCommandDriver
  {
    /* Operational busy message that is displayed when the CM command is active */
    protected LocalizableText   busyMessage_;
    protected String            operationId_;
    protected String            powerDomainLocation_;
  
    public abstract PICmCommandResult fireCommand() 
                                             throws ServiceableElementMaintenanceException;

    /**
     * Constructor
     *
     * @param powerDomainLocation   The location code for the power domain 
     *
     */
    public CMCommandDriver(String powerDomainLocation)
    {
      /* Default the power domain location */
      powerDomainLocation_ = powerDomainLocation;
    }
  
    /**
    * Subclasses can override this method to do the processing unique to that class after a good RC
    * is received.
    */
    public void performAdditionalGoodRcProcessing() {}

    /**
     * Get the ID for the operation.
     *
     * @return The operation ID if set, null if not
     */
    public String getOperationId()
    {
      return operationId_;
    }

    /**
     * Get the power domain location
     *
     * @return The power domain location code
     */
    protected String getPowerDomainLocation()
    {
      return powerDomainLocation_;
    }

    /**
     * Fire the CM command and process its result, at most twice, unless the critical error
     * path has been detected.
     *
     * @return  pi CM command result, null if the command was not fired
     * @throws  ServiceableElementMaintenanceException
     */
    protected PICmCommandResult processCMCommand(boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed)
            throws ServiceableElementMaintenanceException {
      PETRACE_UTIL.traceMethod(userData,
              1,
              "XRVCMWRT",
              "-> ",
              TraceUtilFormat.MULTI_LINE,
              "CMCommandDriver",
              "processCMCommand",
              new String[]{"bExitCMCmdOnFailure", "bExitCMOpCannotProceed"},
              new Object[]{new Boolean(bExitCMOpOnCmdFailure), new Boolean(bExitCMOpOnCannotProceed)},
              TraceUtilVoid.INSTANCE);

      /* Skip the command when we're in the critical error path */
      PICmCommandResult cmCmdResult = null;
      // Once a critical error has been posted, the command is never fired and null is returned.
      // Callers must handle a null result.
      boolean bDoneProcesing = PICECConcurrentMaintenance.this.isCriticalErrorDetectedPath();
      if (bDoneProcesing) {
        PETrace.petrace(userData,"XRVCMWRF","CMCommandDriver.processCMCommand critical path cleanup detected");
      } else {
        try {
          // Runs the fire/process cycle at most twice. The step clause calls
          // processCMCommandResult with the result of the pass just finished, so a retry choice on
          // the second pass still ends the loop and the second result is returned.
          for (int i = 0; (i < 2) && !bDoneProcesing;
               bDoneProcesing = processCMCommandResult(cmCmdResult, bExitCMOpOnCmdFailure, bExitCMOpOnCannotProceed), i++) {

            PICECConcurrentMaintenance.this.showBusy(busyMessage_);

            // fireCommand must not return null: the trace below and processCMCommandResult both
            // dereference the result.
            cmCmdResult = fireCommand();
            PETRACE_UTIL.trace(userData,
                    2,
                    "XRVCMWRF",
                    "-- ",
                    "cmCommandDriver.fireCommand()",
                    TraceUtilFormat.MULTI_LINE,
                    cmCmdResult.getCommandResultMessage());

            // The busy panel is cleared after every pass so that a prompt raised by
            // processCMCommandResult is not hidden behind it. The finally block clears it once
            // more on every exit path.
            PICECConcurrentMaintenance.this.destroyBusy();
          }
        } catch (ServiceableElementMaintenanceException e) {
          PETRACE_UTIL.trace(userData,
                  2,
                  "XRVCMWRF",
                  "-- ",
                  null,
                  TraceUtilFormat.SINGLE_LINE,
                  "Caught exception processing CM command:  " + e.toString());

          PICECConcurrentMaintenance.this.destroyBusy();
          throw e;
        } finally {
          /* Make sure to clear the busy state */
          PICECConcurrentMaintenance.this.destroyBusy();
        }
      }

      PETRACE_UTIL.traceMethod(userData,
      	                       1,
      	                       "XRVCMWRT",
      	                       "<- ",
      	                       TraceUtilFormat.MULTI_LINE,
                               "CMCommandDriver",
                               "processCMCommand",
                               cmCmdResult == null ? "null" : cmCmdResult.getCommandResultMessage());
      
      return cmCmdResult;
    }

    /**
     * Process the result from the CM command and indicate if the loop that's waiting for the command can be exited.
     *
     * @param cmCmdResult              The result of the PHYP command
     * @param bExitCMOpOnCmdFailure
     * @param bExitCMOpOnCannotProceed
     *
     * @return true if the CMCommandDriver may stop processing
     * @throws ServiceableElementMaintenanceException
     */
    protected boolean processCMCommandResult(PICmCommandResult cmCmdResult, boolean bExitCMOpOnCmdFailure, boolean bExitCMOpOnCannotProceed)
            throws ServiceableElementMaintenanceException  
    {
      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "-> ",
                               TraceUtilFormat.SINGLE_LINE,
                               "CMCommandDriver",
                               "processCMCommandResult",
                               new String[] 
                               {
                                 "cmCmdResult",
                                 "bExitCMOpOnCmdFailure",
                                 "bExitCMOpOnCannotProceed"
                               },
                               new Object[]
                               {
                                 cmCmdResult.getCommandResultMessage(),
                                 new Boolean(bExitCMOpOnCmdFailure),
                                 new Boolean(bExitCMOpOnCannotProceed)
                               },
                               TraceUtilVoid.INSTANCE);

      /* Indicate completion of the CM operation */
      boolean   bDoneProcessing = false;
        
      /* 
       * If the command didn't complete successfully, determine if it should be retried.
       */
      if (!cmCmdResult.commandCompletedSuccessfully())
      {
        /* 
         * The command failed.  It may be possible to retry it, or the MTM may allow the serviceable 
         * element to be serviced but not to be allowed concurrently, or the user may choose to just
         * abandon the operation.
         */
        /* Exit option should be available if it's a fatal error or is switched to allow exit */
        boolean    bCanExitCMOp = cmCmdResult.isFatalError() || bExitCMOpOnCmdFailure;
          
        // A critical error takes priority over every retry or continue option: it is posted with
        // no prompt and ends processing.
        if (cmCmdResult.isCriticalError())
        {
          /* Post a critical error; no panel is displayed */
          postCriticalErrorDetected(cmCmdResult.getCommandResultMessage());

          /* Done with our processing */
          bDoneProcessing = true;
        }
          
        /* 
         * If any option is available to the operator, let the operator choose it.
         */
        else if (cmCmdResult.canRetryCommand()                      ||
                 cmCmdResult.canContinueAsNonConcurrentMaintenance()  || 
                 cmCmdResult.canContinueAsConcurrentMaintenance()     ||
                 cmCmdResult.canDelayServiceAction()                  ||
                 /* Also prompt if exit is allowed */
                 bCanExitCMOp)
        {
          /* Ask the user what he wants to do, partly relying on user specific parameters */
          ResultsAnd4ButtonGroupDataBean beandb = beanSetup(cmCmdResult, true);
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "CM operation failed, prompting user for next action");

          // doRetry returning true keeps the loop going for one more fire; processCMCommand allows
          // only two fires in total.
          bDoneProcessing = !doRetry(cmCmdResult, beandb);
        }
          
        /* 
         * No option is available, so the error is only traced here.
         */
        else
        {
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "CM operation failed and the command can not be retried, the CM operation can not be delayed, the 'CM operation can be continued despite the error, and the CM operation can not be exited, so the error will not be displayed by this method.");
        }
      }
        
      /* The command completed, but perhaps the CM operation cannot proceed due to command response status. */
      else if (!cmCmdResult.canCmOperationProceed())
      {
        /* 
         * Prompt the user if any good options are possible.  If none, bail out.
         */
        if (cmCmdResult.canRetryCommand()                      ||
            cmCmdResult.canContinueAsNonConcurrentMaintenance()  ||
            cmCmdResult.canContinueAsConcurrentMaintenance()     ||
            cmCmdResult.canDelayServiceAction()                  ||
            bExitCMOpOnCannotProceed)
        {
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "Can not proceed with CM operation - probably due to command response status - prompting user for next action");

          /* Ask the user what he wants to do, partly relying on user specific parameters */
          ResultsAnd4ButtonGroupDataBean beandb = beanSetup(cmCmdResult, true);
          bDoneProcessing = !doRetry(cmCmdResult, beandb);
        }
        else
        {
          /* No option is available, just trace it and move on */
          PETRACE_UTIL.trace(userData,
                             2,
                             "XRVCMWRF",
                             "-- ",
                             null,
                             TraceUtilFormat.SINGLE_LINE,
                             "Can not proceed with CM operation - probably due to command response status - caller has indicated exit option should not be offered for this case.");
        }
      }
        
      /* 
       * The CM command completed and the CM operation can proceed.
       */
      else
      {
        PETrace.petrace(userData,"XRVCMWRF","PICECConcurrentMaintenance.CMCommandDriver.processCMCommand(" + cmCmdResult.getPowerDomainLocation() + ") successful");

        /* If there's some sort of additional processing needed, this is the chance to do it */
        bDoneProcessing = true;
        // Runs only on success, after bDoneProcessing has been set, so an exception here
        // propagates out of processCMCommand.
        performAdditionalGoodRcProcessing();
      }

      PETRACE_UTIL.traceMethod(userData,
                               1,
                               "XRVCMWRT",
                               "<- ",
                               TraceUtilFormat.SINGLE_LINE,
                               "CMCommandDriver",
                               "processCMCommandResult",
                               new Boolean(bDoneProcessing));

      /* Done with our processing */
      return bDoneProcessing;
    }
  }

  /**
   * Errors from releasing the lock are traced and swallowed, so switching always continues.
   */
  protected void switchToNonConcurrent(String powerDomainLocation) {
    PETrace.petrace(userData,"XRVCMWRF","<> PICECConcurrentMaintenance.switchToNonConcurrent");
    try {
      /* Free the lock */
      resetServiceLock(powerDomainLocation);
    } catch (Throwable toss) {
      PETrace.petrace(userData,"XRVCMWRF","PICECConcurrentMaintenance.switchToNonConcurrent, exception caught freeing service lock (ignorning): " + toss);
      PETrace.petrace(userData,toss);
    }
  }

  /* 
    * Simple routine to display the progress, then sleep for a second.
    */
  protected void updateProgress(int complete) {
    // Wrapped in HTML so the busy panel renders the text as markup. For example, 40 gives "Percent
    // Complete=40".
    String msg = "<html><body>" + "<p>Percent Complete=" + complete + "</p>" + "</body></html>";
    // The old busy panel is destroyed before the new one is shown, so only one is ever visible.
    destroyBusy();
    showBusy(new LocalizableText(msg));
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      PETrace.petrace(userData,"XRVCMWRF","caught InterruptedException " + e);
    }
  }


  /* 
    * Simple routine to display the progress, then sleep for a second.
    */
  protected void updateProgress(int expected, int received, String majsrc, String minsrc) {
    String msg = "<html><body>" + "<p>Step " + received + " of " + expected + "</p><p></p>" + "<p>Last Major Progress SRC=" + majsrc + "</p>" + "<p>Last Minor Progress SRC=" + minsrc + "</p>" + "</body></html>";
    // When received equals expected, for example 5 of 5, the text shows "Final step" instead of
    // the step count.
    if (expected == received) {
      msg = "<html><body>" + "<p>Final step</p><p></p>" + "<p>Last Major Progress SRC=" + majsrc + "</p>" + "<p>Last Minor Progress SRC=" + minsrc + "</p>" + "</body></html>";
    }
    destroyBusy();
    showBusy(new LocalizableText(msg));
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      PETrace.petrace(userData,"XRVCMWRF","caught InterruptedException " + e);
    }
  }

  protected void endProgress(){
    try{
      // Leaves the last progress text on screen for 6 seconds before it is cleared.
      Thread.sleep(6000);
    }catch(InterruptedException e){PETrace.petrace(userData,"XRVCMWRF","caught InterruptedException " + e);}
    destroyBusy();
  }

  /* Simple routine to begin progress display. */
  protected void startProgress(){
    destroyBusy();
  }

  protected abstract String getStatusBitMask();

  /**
   * Format the state of the FRU from its status bits in a standard way so it can be
   * appended to interesting messages
   *  
   * @return String, multi-line string suitable for inclusion in debug statements
   */
  protected String getFruStateText(BitSet statusBitSet) {
    String      stateString = "";

    stateString = stateString + "  Present: ";
    if (statusBitSet.get(31)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    stateString = stateString + "  Functional: ";
    if (statusBitSet.get(30)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }
    
    stateString = stateString + "  Concurrent repair allowed: ";
    if (statusBitSet.get(29)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }
    
    stateString = stateString + "  Concurrent remove allowed: ";
    if (statusBitSet.get(27)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    stateString = stateString + "  Concurrent add allowed: ";
    if (statusBitSet.get(28)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    stateString = stateString + "  Concurrent maintenance disabled: ";
    if (statusBitSet.get(26)) {
      stateString = stateString + "Yes\n";
    } else {
      stateString = stateString + "No\n";
    }

    PETrace.petrace(userData,"XRVCMWRF","FRU state:\n" + stateString);
    return stateString;
  }

  /**
   * Restore the resources for the node through DLPAR.
   * @param powerDomainLocation
   * @param serviceType
   * @throws ServiceableElementMaintenanceException
   */
  protected void  restoreNodeResources(String powerDomainLocation, int serviceType) throws ServiceableElementMaintenanceException {
    /*
     * Unless the service action was delayed,
     * allocate the resources back
     */
    if(!delay_){
      RestoreNodeResource restoreNodeResource = new RestoreNodeResource(powerDomainLocation, serviceType, 1);
      // Both exit options are enabled, so the operator may abandon the restore. A critical-error
      // path makes processCMCommand return null, which the next line dereferences.
      PICmCommandResult piCmCmdResult = restoreNodeResource.processCMCommand(true, true);
      DlparError[] dlparErrors = processDlparReturnCodes(piCmCmdResult.getPropertyBean());
      // DLPAR errors are only traced here; they do not stop the caller.
      if (dlparErrors.length > 0) {
        PETRACE_UTIL.trace(userData,
                1,
                "XRVCMWRT",
                "-- ",
                "RestoreNodeResource PICmConstants.RTYPE_MEM errors",
                TraceUtilFormat.MULTI_LINE,
                dlparErrors);
      }
    }
  }
}
