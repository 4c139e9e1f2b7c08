/*
 * Drives firmware update steps against one service processor target. Each command goes to one of
 * three client providers, and when the target is backed by a BPA the FSP role is first mapped to a
 * BPA side. Two long operations, an ACDL run and a service processor reboot, send a start request
 * and then block on a monitor, acdlLock or eventLock. They stay blocked until handleAsyncEvent
 * records progress in shared flag fields and notifies, or until the timeout passes. Each operation
 * subscribes to the event type it needs before starting and unsubscribes in a finally block.
 */
package com.ibm.sfp.updates.core;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines
{
    /* Member data */
    private Integer acdlLock = new Integer(0);
    /**
     * Length in minutes of each wait in processACDL. A value of zero or less is replaced by
     * getDefaultWaitTime() before waiting.
     */
    private int acdlMinutes;
    /**
     * Set to 1 while waiting for an earlier ACDL to finish, then to phase plus 2, so phase 1 gives
     * 3 and phase 2 gives 4.
     */
    private Integer acdlPhase;
    /**
     * 99 means no outcome yet. handleAsyncEvent sets 0 once both sides report done and 3 on
     * failure, and processACDL keeps waiting only while the value is 99.
     */
    private int acdlReturnCode;
    private String acdlSide;
    private boolean backupDisconnected;
    private PIHSCCECClient beanProvider = null;
    private PIHSCSysClient spProvider;
    private AbstractPIUpdater currentUpdater;
    private boolean hasRedundant;
    private boolean hasRedundantConnection = false;
    private PIHSCFrameClient frameProvider;
    private boolean fspForBpa;
    /**
     * Set under acdlLock by each ACDL event. processACDL clears it before each wait, so a wait
     * that ends with it still false means the timeout passed with no event.
     */
    private boolean gotAcdlAsynch;
    private String mtms = null;
    private boolean primaryDisconnected;
    private boolean rebootDone;
    private boolean runningAcdl;
    private boolean waitingOnPrimary;
    private boolean waitingOnBackup;
    private int globalMaxFrus = 0;
    /**
     * Monitor for reboot tracking: rebootServiceProcessor waits on it, and the connection branch
     * of handleAsyncEvent updates the waiting, disconnected and reconnected flags and notifies
     * while holding it.
     */
    private Integer eventLock = new Integer(0);
    /**
     * When true, a reconnect ends the wait only once both primary and backup have reconnected;
     * otherwise the first awaited reconnect sets rebootDone.
     */
    private boolean failoverInProgress = false;
    private boolean failoverDone = false;
    private boolean primaryReconnected;
    private boolean backupReconnected;
    private boolean singleBPCMode = false;

    /* used to track ACDL events received from async events */
    private boolean sideAStartedFromAsync = false;
    private boolean sideADoneFromAsync = false;
    private boolean sideBStartedFromAsync = false;
    private boolean sideBDoneFromAsync = false;
    /**
     * True from just before the start request in processACDL until its wait ends; the per-side
     * tracking in handleAsyncEvent runs only while it is set.
     */
    private boolean HMCInitiatedACDL = false;
    private boolean recentReboot = false;
    /**
     * Reset to 0 at the start of each startCodeUpdate call, before any retry.
     */
    private int squadronsWaitTime = 0;
    
    /**
     * This method is called when an asynchronous event has been received.
     *
     * @param evtType
     *            (int) Indication constant (see HSCEvent.java)
     * @param newObj
     *            (RClientObject) A copy of the new object to which the
     *            indication pertains
     * @param evt
     *            (HSCEvent) A copy of the HSCEvent object
     */
    public void handleAsyncEvent(int evtType, RClientObject newObj, HSCEvent evt) {
    	Trace.trace("XUPDFSPT", "-> handleAsyncEvent()");
    	Trace.trace("XUPDFSPD", "this.mtms=["+ mtms + "]");
    	// ACDL status events are acted on only while processACDL has runningAcdl set.
    	if (evtType == 305){
    		Trace.trace("XUPDFSPF", "Got ACDL status change asynch event");
    		Trace.trace("XUPDFSPF", "runningAcdl=" + runningAcdl);
    		if(runningAcdl){
    			try
    			{
    				
    				boolean done = false;
    				// The status fields arrive in the event's old object as a Hashtable keyed by
    				// property name, the same keys that areFrusDone reads.
    				Hashtable table = (Hashtable) evt.getOldRObject();
    				done = areFrusDone(table);
    				
    				String me = mtms + " ACDL async ";
    				if(HMCInitiatedACDL){
    					int statusProgress = ((Short)table.get("SystemStatusProgress")).intValue();
    					int side = ((Short)table.get("BPASide")).intValue();
    					Trace.trace("XUPDFSPF", me + "Side = " + side + " statusProgress = " + statusProgress);
    					// Each event first resets the outcome to pending, so a running report
    					// returns it to 99 until a both-sides-done or failure report sets it
    					// again.
    					acdlReturnCode = 99;
    					
    					// Progress 2 marks the reported side as started; BPASide 1 is side A and
    					// any other value is side B.
    					if ((statusProgress == 2))
    					{
    						if (side == 1){
    							Trace.trace("XUPDFSPF", me + "Side A running");
    							sideAStartedFromAsync = true;
    						}else{
    							Trace.trace("XUPDFSPF", me + "Side B running");
    							sideBStartedFromAsync = true;
    						}
    								
    						
    					}else if (statusProgress == 1 || statusProgress == 0){
    						if (side == 1){
    							Trace.trace("XUPDFSPF", me + "Side A done");
    							if(sideAStartedFromAsync){
    								sideADoneFromAsync  = true;	
    							}else{
    								Trace.trace("XUPDFSPF", me + "Ignoring Side A done, no running async");
    							}
    							
    								
    						}else{
    							Trace.trace("XUPDFSPF", me + "Side B done");
    							if(sideBStartedFromAsync){
    								sideBDoneFromAsync  = true;
    							}else{
    								Trace.trace("XUPDFSPF", me + "Ignoring Side B done, no running async");
    							}
    						}
    						
    						if (sideADoneFromAsync && sideBDoneFromAsync){
    							Trace.trace("XUPDFSPF", me + "Finished on both sides");
    							acdlReturnCode = 0;
    						}						
    						
    					}else if (statusProgress == 3){
    						Trace.trace("XUPDFSPF", me + "ACDL failed");
    						acdlReturnCode = 3;
    					}
    				}
    				
    				// Every ACDL event wakes the waiter, including one that leaves the code at 99.
    				// processACDL then starts a full new wait, so a steady flow of progress events
    				// keeps extending the timeout.
    				synchronized (acdlLock){
    					gotAcdlAsynch = true;
    					
    					Trace.trace("XUPDFSPD", "ACDL is done. Call notify.");
    					acdlLock.notify();
    				}		
   			
    			}
    			catch (HException hexc)
    			{
    				// If reading the FRU counts fails, the notify is skipped, so this event does
    				// not wake the waiter.
    				Trace.trace("XUPDFSPF", "Got an exception trying to check where ACDL completed all FRUs.");
    			}
    			
    		}
    		
    		
    	}
    	
    	/* If the state of a connection has changed, check to see if we care */
    	if ((evtType == 4) || 
    	    (evtType == 1) ||
    	    (evtType == 2))
    	{
    	    int connState =
                ((UnsignedInt16)newObj.getProperty("ConnectionState")).
    	            intValue();
    	    String locCode = (String)newObj.getProperty("LocationCode");
    	    
    	    Trace.trace("XUPDFSPD", "connState=[" + connState + "]");
    	    
    	    Trace.trace("XUPDFSPD", "locCode=[" + locCode + "]");
    	    boolean forPrimary = false;
    	    boolean forBackup = false;
    	    String me = mtms + " " + locCode + " ";
    	    if ((locCode.equalsIgnoreCase("SECONDARY")) ||
    	    	(locCode.equalsIgnoreCase("SIDE_B")))
    	    {
    	    	forBackup = true;
    	    }
    	    else
    	    {
    	    	if ((locCode.equalsIgnoreCase("PRIMARY")) ||
    	    		(locCode.equalsIgnoreCase("SIDE_A")))
    	    	{
    	    		forPrimary = true;
    	    	}
    	    	else
    	    	{
    	    		Trace.trace("XUPDFSPF", "Unknown locCode " + locCode);
    	    	}
    	    }
    	    
    	    // Held while changing the flags so they stay consistent with rebootServiceProcessor,
    	    // which holds the same lock until it starts waiting.
    	    synchronized (eventLock)
    	    {
        	    // Type 2 is handled as a disconnect and is recorded only for a side the reboot is
        	    // waiting on.
        	    if (evtType == 2)
        	    {
        	    	Trace.trace("XUPDFSPF", me + "disconnected");
        	        if ((forBackup) && (waitingOnBackup))
        	        {
        	        	backupDisconnected = true;
        	        }
        	        else
        	        {
        	        	if ((forPrimary) && (waitingOnPrimary))
        	        	{
        	        		primaryDisconnected = true;
        	        	}
        	        	else
        	        	{
                        	Trace.trace("XUPDFSPF", 
                        			    "Ignored unexpected event " +
                        			    me + "disconnected");
        	        	}
        	        }
        	    }
        	    else
        	    {
        	    	// For the other types, connState 0 is handled as connected. A reconnect counts
        	    	// only after that same side was seen disconnected, so a connected report that
        	    	// arrives before the reboot drops the link is ignored.
        	    	if (connState == 0)
        	    	{
                    	Trace.trace("XUPDFSPF", 
                    			    me + "connected connState " +
                			        connState);
                    	if (((forBackup) && (waitingOnBackup) && 
                    		 (backupDisconnected)) ||
                    	    ((forPrimary) && (waitingOnPrimary) &&
                    	     (primaryDisconnected)))
            	    	{
                    		if (forBackup)
                    		{
                    			backupReconnected = true;
                    		}
                    		else
                    		{
                    			primaryReconnected = true;                    		
                    		}
	        	    		if (failoverInProgress)
	        	    		{
	        	    			if ((backupReconnected) && (primaryReconnected))
	        	    			{
	        	    				failoverDone = true;
	        	    				Trace.trace("XUPDFSPF", 
                    			    me + 
                    			    "Failover complete - Notifying the eventLock");  
                                     eventLock.notify();
	        	    			}
	        	    		}
	        	    		else
	        	    		{
	        	    			rebootDone = true;
                    		    Trace.trace("XUPDFSPF", 
                    			            me + "Reboot complete - Notifying the eventLock");  
                                eventLock.notify();
	        	    		}
            	    	}
                    	else
                    	{
                    		Trace.trace("XUPDFSPF", 
	        	    			"Ignored unexpected event " +
	        	    			me + "connected");
                    	}
        	    	}
        	    	else
        	    	{
                    	Trace.trace("XUPDFSPF", 
                    			    "Ignored event " + me +
			                        "conn state " + connState);
        	    	}
        	    } // connState changed
        	} // synchronized (eventLock)
    	}
    	
    	Trace.trace("XUPDFSPT", "<- handleAsyncEvent()");
    }
    
    public boolean isForBpa()
    {
        Trace.trace("XUPDFSPT", 
		    "<> isForBpa() returns " + (fspForBpa ? "true" : "false"));
        return fspForBpa;
    }
    
    /**
     * Checks side A first and asks side B only when side A returns 0 and the target is redundant.
     * For example, A gives 0 and B gives 2, so the result is 2; if A gives 1, that is returned
     * without querying B.
     */
    public int isNModePower() throws PIUpdateException
    {
        int result = isNModePower("SIDE_A");
        if ((result == 0) && (isRedundant()))
        {
            result = isNModePower("SIDE_B");
        }
    	
    	return result;
    }
    
    /**
     * Maps one side's ACDL status to 1 when SystemStatusMode is 0. A nonzero mode gives 2 when
     * SystemStatusProgress is 5 or 6, and 0 otherwise; for example, mode 1 with progress 5 gives
     * 2, and mode 1 with progress 4 gives 0.
     */
    public int isNModePower(String side) throws PIUpdateException
    {
        Trace.trace("XUPDFSPT", "-> isNModePower()");
        int result = 99;
        boolean nMode = true;
        // This initial value is never read when mode is 0, because nMode then decides the result.
        boolean acdlInProgress = true;
        
        Trace.trace("XUPDFSPF", "Checking ACDL status on side = [" + side + "].");
        PIBpaAcdlInfoBean aSide = getAcdlStatus(side);
        
        int mode = aSide.getSystemStatusMode().intValue();
        int progress = aSide.getSystemStatusProgress().intValue();
        
        Trace.trace("XUPDFSPF", 
        		    "nMode for [" + side + "] is " + mode);

        if (mode != 0)
        {
            nMode = false;
            if ((progress == 5) ||
                (progress == 6))
            {
                acdlInProgress = true;
            }
            else
            {
            	acdlInProgress = false;
            }	
        }
        
        if (nMode)
        {
            result = 1;
        }
        else
        {
        	if (acdlInProgress)
        	{
                result = 2;
        	}
        	else
        	{
        		result = 0;
        	}
        }
        
        Trace.trace("XUPDFSPT", "<> isNModePower() returns " + result);
        return result;
    }
    
    public boolean isRedundant()
    {
    	Trace.trace("XUPDFSPT", "<> isRedundant() " + hasRedundant);
    	return hasRedundant;
    }
    
    public boolean isRedundantConnected()
    {
    	Trace.trace("XUPDFSPT", 
    			    "<> isRedundantConnected() " + hasRedundantConnection);
    	return hasRedundantConnection;
    }
    
    public Hashtable openPhypFile(Vector fileID, 
    		                      Vector fileSubID, 
    		                      Vector openType, 
    		                      Vector flag, 
    		                      Vector offset, 
    		                      Vector lengthToWrite)
        throws PIHscClientException
    {
        // The file is always opened on the Master side; the six vectors are passed on as given.
        return beanProvider.openPhypFile("Master", 
                                         fileID, 
                                         fileSubID, 
                                         openType, 
                                         flag, 
                                         offset, 
                                         lengthToWrite);
    }
    
    public void powerOff() throws PIHscClientException
    {
    	beanProvider.powerOff();
    }
    
    public void powerOffInRecovery() throws PIHscClientException
    {
    	beanProvider.powerOffInRecovery();
    }
    
    public void powerOn() throws PIHscClientException
    {
    	beanProvider.powerOn();
    }
    
    /**
     * Entry point for a full ACDL. It is skipped entirely in single BPC mode; otherwise it runs
     * phase 1 (side A) with ACDL status events subscribed, and the finally block unsubscribes even
     * when the phase throws.
     */
    public void processACDL(AbstractPIUpdater updater) throws PIUpdateException
    {
    	if(singleBPCMode){
			Trace.trace("XUPDFSPF", "Single BPC mode.  ACDL skipped.");
			return;
		}
    	
    	subscribeForEvents(305);
        try
        {
        	processACDL(1, updater);
        }
        catch (PIUpdateException pue)
        {
        	throw pue;
        }
        finally
        {
            unsubscribeForEvents(305);
        }
    }
    
    /**
     * Runs one ACDL phase: waits out any ACDL already running, then starts ACDL on side B for
     * phase 2 or side A for any other phase. It then blocks on acdlLock until an outcome is
     * recorded or a wait period passes with no event.
     */
    public void processACDL(int phase, AbstractPIUpdater updater) throws PIUpdateException
    {
    	Trace.trace("XUPDFSPT", "-> processACDL()");

    	currentUpdater = updater;
    	
        acdlPhase = new Integer(1);
    	
    	// Wait for any running ACDL done.
    	waitForAcdlDone();

    	acdlPhase = new Integer(phase + 2);
        String side = "SIDE_A";
        if (phase == 2)
        {
            side = "SIDE_B";
        }
        acdlSide = side;
    	        	   	
        // Set before the start request so handleAsyncEvent acts on status events that arrive as
        // soon as ACDL begins.
        runningAcdl = true;
        
        // Check the FRU state before starting ACDL.
        checkFrusDone();
        
        acdlReturnCode = 99;
        
        /////////////////////////////////////////////////////////////////////////////////
        // Initialize for tracking of Async events
        /////////////////////////////////////////////////////////////////////////////////
        sideAStartedFromAsync = false;
        // Clearing the per-side flags before the start request keeps events from an earlier run
        // from counting toward this one.
        sideADoneFromAsync = false;
        sideBStartedFromAsync = false;
        sideBDoneFromAsync = false;
        HMCInitiatedACDL = true;
        
        try
        {
            Trace.trace("XUPDFSPD", "Calling startACDL");
            Hashtable acdlResults = frameProvider.startACDL(side);
            
            int returnCode =
                ((Short)acdlResults.get("ReturnCode")).intValue();                             
            Trace.trace("XUPDFSPD", "startACDL completed returnCode=" + returnCode);
            if (returnCode != 0)
            {
                // A nonzero ReturnCode fails the call before the wait below.
                throw new PIUpdateException(
                        (short) -1771,
                        "Start ACDL for BPA " + 
                           mtms + " failed, ReturnCode=" + 
                           returnCode, 
                        getLogName(side));
            }
        }
        catch (PIUpdateException pue)
        {
            // Rethrown unchanged, so the -1771 failure above is not wrapped again by the generic
            // handler below.
            throw pue;
        }
        catch (Exception e)
        {
            // Any other failure from the start request, including a missing or non-Short
            // ReturnCode, is wrapped as -1772.
            PIUpdateException hexc =
                new PIUpdateException(
                        (short) -1772, e, getLogName(side));
            throw hexc;
        }
    	
        synchronized(acdlLock)
        {
            // Starting true lets the loop run at least once. Each pass clears it, so the loop ends
            // when an outcome is set or when a wait ends without a new event, including after an
            // interrupt.
            gotAcdlAsynch = true;
            
            while ((acdlReturnCode == 99) && (gotAcdlAsynch))
            {
                gotAcdlAsynch = false;
            	try
            	{
            		Trace.trace("XUPDFSPD", "Waiting " + acdlMinutes + " minutes for ACDL to complete.");
            		
            		if(acdlMinutes <= 0) {
            			acdlMinutes = getDefaultWaitTime();
            			
            			String traceMe = "Timt to wait was negative. globalMaxFrus: " + globalMaxFrus;
            			traceMe += ".  Resetting acdlMinutes to '" + acdlMinutes + "'.";
            			Trace.trace("XUPDFSPD", traceMe);
            			new PIUpdateException((short) -1773, traceMe);
            		}
            		
            		// The timeout is in milliseconds; for example, acdlMinutes 45 gives 2,700,000
            		// ms.
            		acdlLock.wait(acdlMinutes * 60000);
            		Trace.trace("XUPDFSPD", "Wait has ended.");
            	}
            	catch (InterruptedException e)
            	{
            		Trace.trace("XUPDFSPF", "Caught InterruptedException" + e);
            	}
            }
            
            // Cleared once waiting ends, so ACDL events handled after this point no longer change
            // the outcome.
            runningAcdl = false;
            HMCInitiatedACDL = false;
        } // synchronized (acdlLock)
        
        // A timeout is not fatal on its own: the FRU state is checked again, and only unfinished
        // FRUs raise -1768.
        if (acdlReturnCode == 99)
        {
        	boolean done = checkFrusDone();
        	if (!done)
        	{
                PIUpdateException hexc =
                    new PIUpdateException(
                            (short) -1768,
                            "ACDL timed out.", 
                            getLogName(side));
                throw hexc;
        	}
        }
        
        // A reported failure always throws -1767; the FRU check runs first, but its result does
        // not change that.
        if (acdlReturnCode == 3)
        {
        	checkFrusDone();
            PIUpdateException hexc =
                new PIUpdateException(
                        (short) -1767,
                        "ACDL has failed.", 
                        getLogName(side));
            throw hexc;
        }
        
        Trace.trace("XUPDFSPT", "<- processACDL()");
    }
    
    public void readLID(String fspTarget, Vector lidNumber, Vector fileName)
        throws PIHscClientException
    {
        // For a BPA-backed target the FSP name is mapped to a BPA side first; other targets pass
        // through as given. The same mapping comes before the other LID and code update calls.
        if (fspForBpa)
        {
            fspTarget = getBpaSide(fspTarget);
        }
        spProvider.readLID(fspTarget, lidNumber, fileName);
    }
 
    public void readSpecialLID(String fspTarget, 
            					  Vector specialLID, 
            					  Vector codeSide, 
            					  Vector fileName, 
            					  Vector lidOffset, 
            					  Vector lengthToRead)
        throws PIHscClientException
    {
        if (fspForBpa)
        {
            fspTarget = getBpaSide(fspTarget);
        }
        spProvider.readSpecialLID(fspTarget, 
	                              specialLID, 
	                              codeSide, 
	                              fileName, 
	                              lidOffset, 
	                              lengthToRead);
    }
    
    /**
     * Reboots the backup when role is Slave in any letter case, otherwise the primary, and blocks
     * until it disconnects and reconnects or the wait limit passes. It then calls waitForReconnect
     * and waitForStableState before returning.
     */
    public void rebootServiceProcessor(String role) throws HException
    {
    	Trace.trace("XUPDFSPT", "-> rebootServiceProcessor()");
    	boolean runningSlave = false;
    	Trace.trace("XUPDFSPD", "role=[" + role + "]");
    	if (role.equalsIgnoreCase("Slave"))
    	{
            runningSlave = true;
            Trace.trace("XUPDFSPD", "runningSlave has been set.");
    	}
    	
    	// BPA-backed targets are told that the side is going offline; other targets have PLCK
    	// refresh stopped for the role as given.
    	if (fspForBpa)
    	{
    	    /* Inform that the FSP is going offline.  This requires a logical
    	     * mapping of FSP side to BPA side */
    	    role = getBpaSide(role);
            sendBPAOfflineMessage(role);
    	}
    	else
    	{
    	    // Stop refreshing the CEC's PLCK.
    	    stopPLCKRefresh(role);
    	}
    	
    	// Default reboot max wait period.
    	int maxWaitTime = 20;

        // Check if the default maxWaitTime is to be overridden
        File overrideFile = new File("/opt/ccfw/data/RebootTime");
        // The file's integer replaces the 20-minute default; any error while reading it leaves 20
        // in place.
        if (overrideFile.exists())
        {
            try
            {
            	maxWaitTime = AbstractUpdatesOwner.readFileIntoInteger(overrideFile);
            }
            catch (Throwable thrown)
            {
                Trace.trace("XUPDFSPF", 
                            "Using default maxWaitTime " + maxWaitTime + 
                            " Caught Throwable" + thrown);
            }
        }
        
        boolean subscribed = false;
        try
        {
            // The flags, the subscription and the reboot request are all set up while holding
            // eventLock. handleAsyncEvent needs the same lock to record connection changes, so it
            // cannot handle any disconnect or reconnect, and no notify is lost, until wait
            // releases the lock.
            synchronized(eventLock)
            {
            	resetAsyncEventFlags();
            	if (runningSlave)
            	{
            		waitingOnBackup = true;
            	}
            	else
            	{
            		waitingOnPrimary = true;
            	}
            
            	subscribeForEvents(4);
            	// Set only after subscribing succeeds, so the finally block unsubscribes only when
            	// a subscription was made.
            	subscribed = true;
            
            	try
            	{
            		spProvider.rebootServiceProcessor(role);
            	}
            	catch (PIHscClientException e)
            	{
                    HException hexc =
                        new PIUpdateException(
                                (short) -1980, e, getLogName(role));
                    throw hexc;
            	}
            
            	try
            	{
            		// Ends on a notify from handleAsyncEvent or after maxWaitTime minutes (20
            		// gives 1,200,000 ms). A timeout is not treated as a failure here.
            		eventLock.wait(maxWaitTime * 60000);
            	}
            	catch (InterruptedException e)
            	{
            		Trace.trace("XUPDFSPF", "Wait for reboot interrupted.");
            	}
            	Trace.trace("XUPDFSPF", "After wait. rebootDone = " + rebootDone);
            
            	resetAsyncEventFlags();
            } // synchronized
            // Waits on the primary when the role is not Slave and on the backup when it is.
            waitForReconnect(!runningSlave,
                             runningSlave,
                             "UPD0185");
    	
            // Only a reboot of a non-BPA master takes the task lock again, before waiting for a
            // stable state.
            if ((!runningSlave) && (!fspForBpa))
            {
            	/* Relock to speak with the master again after its reboot */
            	getTaskLock(true); 
            }

            waitForStableState(!runningSlave,
                    	       runningSlave,
                    	       "UPD0185");
        }
        catch (HException hexc)
        {
        	throw hexc;
        }
        finally
        {        	
        	resetAsyncEventFlags();
        	if (subscribed)
        	{
                unsubscribeForEvents(4);
        	}
        }
        
        // Reached only when no exception escaped, so a failed reboot leaves recentReboot
        // unchanged.
        recentReboot = true;
        
        Trace.trace("XUPDFSPT", "<- rebootServiceProcessor()");
    }
    
    public void reIPL() throws PIHscClientException
    {
    	beanProvider.reIPL();
    }
    
    public void setCodeUpdateOwner(String fspTarget, short owner) 
        throws PIHscClientException
    {
        if (fspForBpa)
        {
            fspTarget = getBpaSide(fspTarget);
        }
        spProvider.setCodeUpdateOwner(fspTarget, owner);
    }
    
    public void startCodeUpdate(String role, short codeSide, int firmComp) throws HException
    {
        Trace.trace("XUPDFSPT", "-> startCodeUpdate() " + role);
        short commandType = 1;
        
        if (fspForBpa)
        {
        	role = getBpaSide(role);
        }
        
        // Each client failure is passed to waitForSquadronsStableState, which decides whether to
        // retry. The loop ends on success, or when that call returns false, which raises -1983
        // wrapping the last failure.
        boolean retry = true;
        squadronsWaitTime = 0;
        while (retry)
        {
            try
            {
                spProvider.startCodeUpdate(role, 
                                           codeSide, 
                                           firmComp,
                                           commandType);
                
                // If successful, this while loop will be exited.
                retry = false;
            }
            catch (PIHscClientException e)
            {
                Trace.trace("XUPDFSPF", "startCodeUpdate got exception ", e);
                retry = waitForSquadronsStableState(role, e);
                if (!retry)
                {
                    // No further retry is possible, so fail.
                    HException hexc =
                        new PIUpdateException(
                                (short) -1983, e, getLogName(role));
                    throw hexc;
                }
            }
        }
        Trace.trace("XUPDFSPT", "<- startCodeUpdate() " + role);
    }
    
    public short startFirmwareUpdate(short updateType, int timeLimit) 
        throws PIHscClientException
    {
    	// Firmware update is always started on the Master side.
    	return beanProvider.startFirmwareUpdate("Master", 
    		                                    updateType, 
    			                                timeLimit);
    }
    
    public void writeLID(String fspTarget, Vector lidNumber, Vector fileName)
    	throws PIHscClientException
    {
    	// Writes always use type 0.
    	short type = 0;
    	if (fspForBpa)
    	{
    		fspTarget = getBpaSide(fspTarget);
    	}
    	spProvider.writeLID(fspTarget, lidNumber, fileName, type);
    }
    
    public void deleteLID(String fspTarget, Vector lidNumber) 
    	throws PIHscClientException
    {
    	Trace.trace("XUPDFSPT", "-> deleteLID()");
        if (fspForBpa)
        {
        	fspTarget = getBpaSide(fspTarget);
        }
        spProvider.deleteLID(fspTarget, lidNumber);
        Trace.trace("XUPDFSPT", "<- deleteLID()");
    }
    
    /**
     * Reads the FRU counts, progress and BPA side from an ACDL status table and passes them to the
     * four-argument overload. Each key must be present with a Short value.
     */
    private boolean areFrusDone(Hashtable aSide) throws PIUpdateException
    {
        Trace.trace("XUPDFSPT", "-> areFrusDone()");
        boolean result = false;
        
		final int completed =
			((Short)aSide.get("NoOfFRUCompleted")).intValue();
		final int toLoad =
			((Short)aSide.get("NoOfFRUToLoad")).intValue();
		int statusProgress =
		    ((Short)aSide.get("SystemStatusProgress")).intValue();
		int side = ((Short)aSide.get("BPASide")).intValue();
		
		result = areFrusDone(side, completed, toLoad, statusProgress);
		Trace.trace("XUPDFSPT", "<- areFrusDone() returns " + result);

		return result;
    }
}
