/*
 * Tracks one FSP target, identified by its MTMS, through an ACDL code load. It registers instances
 * in two static, lock-guarded tables keyed by MTMS, builds the frame or CEC client that status
 * reads go through, and blocks a caller until ACDL finishes or fails. initTargettedFsp must run
 * first, because it sets the mtms, providers, compType and updatesOwner that status reads and
 * error reports use. waitForAcdlDone reads both sides through getAcdlStatus and reports progress
 * to the master and slave components. It then waits on acdlLock for an estimated time and rereads
 * side A to decide whether to finish, fail or keep waiting. areFrusDone and checkFrusDone turn one
 * side's status into a done flag, a new time estimate and a phase change.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PIBpaAcdlInfoBeanV2;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {
	
	/**
	 * Maps an MTMS to the list of instances subscribed for event type 305; a key is put only after
	 * an instance is added, and unsubscribe removes the key when its list empties.
	 */
	private static Hashtable acdlTable = null;
	/**
	 * Same layout as acdlTable, used for every event type other than 305.
	 */
	private static Hashtable connTable = null;
	/**
	 * Static, so one lock guards both tables across all instances; each get, add and put happens
	 * inside it, so two instances with the same MTMS cannot both create a fresh list and lose one
	 * another's entry.
	 */
	private static Integer subscriptionLock = new Integer(0);
	
	/**
	 * Adds this instance to the list for its MTMS in the table chosen by type, creating the list
	 * on first use; 305 selects acdlTable and any other value connTable. No duplicate check is
	 * made, so subscribing twice puts the instance in the list twice and needs two unsubscribes to
	 * clear it.
	 */
	public void subscribeForEvents(int type) {
		Trace.trace("XUPDFSPT", "-> subscribeForEvents()");
		SubscriptionHandler.init();
		String mtms = this.getMTMS();
		List subscribedFSPs = null;
		synchronized(subscriptionLock) {
			if (type == 305) {
				Trace.trace("XUPDFSPF", "Type = ACDL events");
				subscribedFSPs = (List) acdlTable.get(mtms);
			} else {
				Trace.trace("XUPDFSPF", "Type = Connection events");
				subscribedFSPs = (List) connTable.get(mtms);
			}
			if (subscribedFSPs == null) {
				Trace.trace("XUPDFSPF", "MTMS [" + mtms + "] not in table, adding mtms to table");
				subscribedFSPs = new ArrayList();
			} else {
				Trace.trace("XUPDFSPF", "MTMS [" + mtms + "] already in table");
			}
			Trace.trace("XUPDFSPF", "MTMS [" + mtms + "] adding fsp [" + this + "]");
			subscribedFSPs.add(this);
			if (type == 305) {
				acdlTable.put(mtms, subscribedFSPs);
			} else {
				connTable.put(mtms, subscribedFSPs);
			}
		}
		Trace.trace("XUPDFSPT", "<- subscribeForEvents()");
	}
	
	/**
	 * Removes the first entry equal to this instance from its MTMS list, found with indexOf, and
	 * drops the MTMS key once the list is empty, so a later subscribe starts a fresh list.
	 */
	public void unsubscribeForEvents(int type) {
		Trace.trace("XUPDFSPT", "-> unsubscribeForEvents()");
		String mtms = this.getMTMS();
		synchronized(subscriptionLock) {
			List subscribedFSPs = null;
			if (type == 305) {
				Trace.trace("XUPDFSPF", "Type = ACDL events");
				subscribedFSPs = (List) acdlTable.get(mtms);
			} else {
				Trace.trace("XUPDFSPF", "Type = Connection events");
				subscribedFSPs = (List) connTable.get(mtms);
			}
			if (subscribedFSPs != null) {
				int ind = subscribedFSPs.indexOf(this);
				if (ind != -1) {
					Trace.trace("XUPDFSPF", "MTMS [" + mtms + "] removing fsp [" + this + "]");
					subscribedFSPs.remove(ind);
				} else {
					Trace.trace("XUPDFSPF", "MTMS [" + mtms + "] fsp [" + this + "] not found");
				}
				// Runs whether or not this instance was found, so an empty list is removed in both
				// cases.
				if (subscribedFSPs.size() == 0) {
					Trace.trace("XUPDFSPF", "Last fsp entry for MTMS [" + mtms + "] removing table entry");
					if (type == 305) {
						acdlTable.remove(mtms);
					} else {
						connTable.remove(mtms);
					}
				}
			} else {
				Trace.trace("XUPDFSPF", "MTMS [" + mtms + "] not in table, fsp [" + this + "]");
			}
		}
		Trace.trace("XUPDFSPT", "<- unsubscribeForEvents()");
	}
	
    /**
     * Side name that checkFrusDone passes to getAcdlStatus.
     */
    private String acdlSide = null;
	/**
	 * Estimated minutes until ACDL finishes; waitForAcdlDone waits this long per poll, and
	 * areFrusDone recomputes it from FRU counts.
	 */
	private int acdlMinutes = 0;
	private String mtms = null;
	private boolean runningAcdl;
	/**
	 * Holds a side number only while waitForAcdlDone is waiting and -1 otherwise; areFrusDone
	 * compares a reported side against it to detect phase 2.
	 */
	private int lastAcdlSide;
	private PIUpdateableComponent masterPIUpdateableComponent;
	private PIUpdateableComponent slavePIUpdateableComponent;
	/**
	 * Largest FRU list size returned by any successful status read.
	 */
	private int globalMaxFrus = 0;
	private AbstractUpdatesOwner updatesOwner;
	/**
	 * Set by initTargettedFsp to 2, 4 or 6 on the frame path and to 1, 3 or 5 on the CEC path; it
	 * indexes TYPE_DESCR and selects how getAcdlStatus reads status.
	 */
	private int compType = 0;
	private boolean fspForBpa;
	private boolean recentReboot = false;
    
    private PIHSCCECClient beanProvider = null;
    private PIHSCFrameClient frameProvider;
    private PIHSCSysClient spProvider;
	
    private AbstractPIUpdater currentUpdater;
    
    /**
     * Side number from the latest status, copied into lastAcdlSide at the start of each wait.
     */
    private int acdlSideFromAsynch;
    private int acdlReturnCode;
    private Integer acdlPhase;
    
    /**
     * Records the reported side, refreshes acdlMinutes and the progress message, and returns true
     * when statusProgress is 0, 1 or 3. The estimate is 14 plus 7 per outstanding FRU: with 2
     * completed of 5, that is 14 + 7 * 3 = 35 minutes. Math.abs keeps it positive if completed
     * exceeds toLoad.
     */
    private boolean areFrusDone(int side, int frusCompleted,
			int frusToLoad, int statusProgress) throws PIUpdateException{
    	Trace.trace("XUPDFSPT", "-> areFrusDone()");
    	boolean result = false;
		acdlSideFromAsynch = side;
		// A different side arriving while a wait is running means ACDL moved on, so phase 2 is
		// reported from here on.
		if ((lastAcdlSide != -1) && (lastAcdlSide != acdlSideFromAsynch)){
			Trace.trace("XUPDFSPF","Set phase = 2 lastAcdlSide=" + lastAcdlSide + " this.acdlSideFromAsynch=" + acdlSideFromAsynch);
			this.acdlPhase = new Integer(2);
		}
		// set time to remaining FRUs plus one for the current FRU if there is one plus a boot.
		acdlMinutes = 14 + (7 * Math.abs(frusToLoad - frusCompleted));
		Trace.trace("XUPDFSPF", "completed=" + frusCompleted + " toLoad="+ frusToLoad + " statusProgress=" + statusProgress );
		Trace.trace("XUPDFSPF", "this.acdlMinutes = " + acdlMinutes + " this.acdlSideFromAsynch=" + acdlSideFromAsynch);
		// update hmc
		if (frusToLoad != 0){
			LocalizableText[] parms = new LocalizableText[4];
			parms[0] = new LocalizableText(Integer.toString(frusCompleted));
			parms[1] = new LocalizableText(Integer.toString(frusToLoad));
			parms[2] = new LocalizableText(acdlPhase.toString());
			parms[3] = new LocalizableText(mtms);
			
			if (masterPIUpdateableComponent != null){
				currentUpdater.updateInProgress("UPD0039", parms,	masterPIUpdateableComponent);
			}
			if (slavePIUpdateableComponent != null){
				currentUpdater.updateInProgress("UPD0039", parms,	slavePIUpdateableComponent);
			}
		}

    	if ((statusProgress == 0) || (statusProgress == 1)){
    		result = true;
    	}
        // if we start now, disruptive FRUs may not be complete.  set acdlReturnCode 
    	// to ACDL failure so calling method may know that the code update failed.
    	if (statusProgress == 3){
    		result = true;
    		acdlReturnCode = 3; 
    	}
    	Trace.trace("XUPDFSPT", "<- areFrusDone() returns " + result);
		return result;
	}
    
	// Return false if ACDL for this side is still in progress
	// else return true.
    private boolean checkFrusDone() throws PIUpdateException {
		
    	Trace.trace("XUPDFSPT", "-> checkFrusDone()");
    	Trace.trace("XUPDFSPD", "this.acdlSide = " + acdlSide);
    	PIBpaAcdlInfoBean aSide = getAcdlStatus(acdlSide);
		int completed = aSide.getNoOfFruCompleted().intValue();
		int toLoad = aSide.getNoOfFruToLoad().intValue();
		int statusProgress = aSide.getSystemStatusProgress().intValue();
		int side = aSide.getBpaSide().intValue();
		boolean result = areFrusDone(side,completed,toLoad, statusProgress);
		Trace.trace("XUPDFSPT", "<- checkFrusDone() returns " + result);
		return result;
	}

	/**
	 * Reads ACDL status for the named side and retries while the returned code is nonzero. count
	 * starts at 1 and the exception is thrown only once count exceeds 10, so error -1775 follows
	 * 11 failing reads, with a one-minute sleep after each of the first 10. A PIHscClientException
	 * is not retried and becomes error -1776 at once.
	 */
	private PIBpaAcdlInfoBean getAcdlStatus(String side) throws PIUpdateException {
		PIBpaAcdlInfoBean fruData = null;
		Trace.trace("XUPDFSPT", "-> getAcdlStatus()");
    	LocalizableText[] parms = new LocalizableText[1];
		boolean done = false;
		int maxTries = 10;
		int count = 1;
		while (!done) {
			try {
				// For any compType except 2, the V2 result is copied field by field into a
				// PIBpaAcdlInfoBean so that callers handle one bean type; the V2 FRU list fills
				// the same fruList slot.
				if (this.compType != 2){
					PIBpaAcdlInfoBeanV2 v2Data = frameProvider.getACDLStatusV2(side);
					fruData = new PIBpaAcdlInfoBean();
					fruData.setBpaSide(v2Data.getBpaSide());
					fruData.setReturnCode(v2Data.getReturnCode());
					fruData.setSystemStatusMode(v2Data.getSystemStatusMode());
					fruData.setSystemStatusProgress(v2Data.getSystemStatusProgress());;
					fruData.setNoOfFruCompleted(v2Data.getNoOfFruCompleted());
					fruData.setNoOfFruToLoad(v2Data.getNoOfFruToLoad());
					fruData.setFruList(v2Data.getFruListV2());
				}
				else {
					fruData = getAcdlStatusP5(side);
				}
				int returnCode = fruData.getReturnCode().intValue();
				if (returnCode != 0){
					if (count > maxTries) {
						Trace.trace("XUPDFSPF", "Got " + count + "ACDL status failures. Throwing exception.");
						parms[0] = new LocalizableText(mtms);
						PIUpdateException hexc = new PIUpdateException((short) -1775,"Get ACDL status for BPA "
								+mtms+" failed, ReturnCode="+returnCode,parms,updatesOwner.getLogErrorsAsInfo(),getLogName(side));
						throw hexc;
					}
					Trace.trace("XUPDFSPF", "ACDL status failure #"+count+" Retrying.");
					try {
						// An interruption only ends this sleep early; the attempt is still counted
						// and the read repeats.
						Thread.currentThread().sleep(60*1000);
					} catch (InterruptedException e) {
						Trace.trace("XUPDFSPF", "Caught InterruptedException" + e);
					}
				}
				else {
					done = true;
					// Keeps the high-water mark of FRU list sizes across every successful read.
					int fruCount = fruData.getFruList().size();
					if (fruCount > globalMaxFrus){
						globalMaxFrus = fruCount;
						Trace.trace("XUPDFSPF", "Set globalMaxFrus to " + globalMaxFrus);
					}
				}
			}catch (PIHscClientException e) { 
				Trace.trace("XUPDFSPF", "Got exception trying to read ACDL status ", e);
				parms[0] = new LocalizableText(mtms);
				PIUpdateException hexc = new PIUpdateException((short) -1776,e,parms,updatesOwner.getLogErrorsAsInfo(),getLogName(side));
				throw hexc;
			}
			count++;
		}
		Trace.trace("XUPDFSPT", "<- getAcdlStatus()");
		return fruData;
	}

    /**
     * Resets the per-load state, then builds the status clients for the given MTMS. A non-CEC
     * target gets a frame client, fspForBpa true and compType 2, 4 or 6 from the sysFamilyComp
     * tests. A CEC target gets a CEC client and compType 1, 3 or 5. Any Throwable during this,
     * including a failed type test, is rethrown as error -2048 carrying the MTMS.
     */
    private void initTargettedFsp(String inputMtms, boolean cecFSP, AbstractUpdatesOwner owner) throws HException{
    	Trace.trace("XUPDFSPT",
		    	"-> initTargettedFsp() for MTMS [" + inputMtms + "]");
    	// Install fields that do not depend on mode
    	mtms = new String(inputMtms);
    	runningAcdl = false;
    	lastAcdlSide = -1;
    	masterPIUpdateableComponent = null;
    	slavePIUpdateableComponent = null;
    	globalMaxFrus = 0;
    	// Assigned before the try block because its catch calls updatesOwner.getLogErrorsAsInfo().
    	updatesOwner = owner;
    	resetAsyncEventFlags();
    	recentReboot = false;
    	
		try {
			int fspType = 0;
			fspForBpa = false;
			
			if (!cecFSP) {
				fspType = 1;
				fspForBpa = true;
			}

			PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
			
			if (!cecFSP){
				Trace.trace("XUPDFSPD", "Creating Frame client");
				frameProvider = factory.createFrameClient(mtms,true);
				Trace.trace("XUPDFSPD", "Creating Sys client");
				this.spProvider = factory.createSysClient(frameProvider);
                // The two sysFamilyComp tests run in order; the first that is true chooses the
                // type, and if neither is true the last value is used.
                if (this.spProvider.sysFamilyComp(0,2)){
                	compType = 2;
                } 
    			else if (this.spProvider.sysFamilyComp(1,2)){
    				compType = 4;
    			}
    			else {
    				compType = 6;
    			}
				
			}
			else {
				Trace.trace("XUPDFSPD", "Creating CEC FSP client");
				beanProvider = factory.createCECClient(mtms,true);
				Trace.trace("XUPDFSPD", "Creating Sys client");
				this.spProvider = factory.createSysClient(beanProvider);
                if (this.spProvider.sysFamilyComp(0,2)){
                	compType = 1;
                } 
    			else if (this.spProvider.sysFamilyComp(1,2)){
    				compType = 3;
    			}
    			else {
    				compType = 5;
    			}
				
			}
			Trace.trace("XUPDFSPF", "Type set to " + TYPE_DESCR[compType]);

		} catch (Throwable e) {
		
			Trace.trace("XUPDFSPF", "Failed attempting to create FSP client ", e);
			
			LocalizableText[] messageParms = new LocalizableText[1];
			messageParms[0] = new LocalizableText(mtms);
			
			HException hexc = new PIUpdateException((short) -2048, e,
					messageParms, updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			
			throw hexc;
		}
		
		Trace.trace("XUPDFSPF", " this.beanProvider=" + this.beanProvider + " this.frameProvider=" + this.frameProvider);
		
		Trace.trace("XUPDFSPT", "<- initTargettedFSP()");

    }

    /**
     * Per-instance monitor that waitForAcdlDone holds while it checks status; its timed wait
     * releases the monitor, so a thread that notifies it can end the wait early.
     */
    private Integer acdlLock = new Integer(0);
    /**
     * Set true before the wait loop and cleared at the top of each pass; the loop runs again only
     * if the flag is true once more when the wait ends, otherwise a single wait ends the loop.
     */
    private boolean gotAcdlAsynch;
	
	/**
	 * Blocks until side A reports progress 0, and throws when side A reports 3, 4 or 6 or ACDL
	 * does not finish.
	 */
	private void waitForAcdlDone() throws PIUpdateException {
		Trace.trace("XUPDFSPT", "-> waitForAcdlDone()");
		int toLoadonA = 0;
		int toLoadonB = 0;
		int statusProgressonA = 0;
		int statusProgressonB = 0;
		int toLoad;
		int completed;
		PIUpdateException acdlFail = null;
			
		boolean done=false;
		// Prevent notifyAll called before wait is issued.
		synchronized(acdlLock){
			acdlMinutes = 14;

			// Check current status on both sides.
			PIBpaAcdlInfoBean aSide, bSide;
			try {
				aSide = getAcdlStatus("SIDE_A");
				toLoadonA = aSide.getNoOfFruToLoad().intValue();
				statusProgressonA = aSide.getSystemStatusProgress().intValue();
				Trace.trace("XUPDFSPF","Before wait loop toLoadonA=" + toLoadonA + " statusProgressonA=" + statusProgressonA);

				bSide = getAcdlStatus("SIDE_B");
				toLoadonB = bSide.getNoOfFruToLoad().intValue();
				statusProgressonB = bSide.getSystemStatusProgress().intValue();						
				Trace.trace("XUPDFSPF","Before wait loop toLoadonB=" + toLoadonB + " statusProgressonB=" + statusProgressonB);
				// The first wait uses the largest of 14 minutes and each side's estimate: with 3
				// FRUs to load on side A and 0 on side B that is max(14, 35, 14) = 35 minutes, a
				// wait of 2,100,000 ms.
				int aEstimate = 14 + (7 * toLoadonA);
				int bEstimate = 14 + (7 * toLoadonB);

				if (aEstimate > acdlMinutes){
					acdlMinutes = aEstimate;
				}
				if (bEstimate > acdlMinutes){
					acdlMinutes = bEstimate;
				}

				// Only side A's progress decides done or failed here; side B's values are used
				// only when side A reports 1.
				if (statusProgressonA == 0){
					done = true;
					Trace.trace("XUPDFSPF", "ACDL is done on both sides.");
				}
				else if ((statusProgressonA == 3) ||
					 (statusProgressonA == 4) ||
					 (statusProgressonA == 6)){
					acdlFail = new PIUpdateException(
					(short) -1767,
					"ACDL has failed.", getLogName("SIDE_A"));
					done=true;
				}
				else {
					// When side A reports 1, side B's counts and side number drive the initial
					// message; otherwise side A's do.
					if (statusProgressonA == 1){
						toLoad = toLoadonB;
						completed = bSide.getNoOfFruCompleted().intValue();
						this.acdlSideFromAsynch = bSide.getBpaSide().intValue();
					}
					else {
						toLoad = toLoadonA;
						completed = aSide.getNoOfFruCompleted().intValue();
						this.acdlSideFromAsynch = aSide.getBpaSide().intValue();
					}
					
					if (toLoad != 0){
						LocalizableText[] parms = new LocalizableText[4];
						parms[0] = new LocalizableText(Integer.toString(completed));
						parms[1] = new LocalizableText(Integer.toString(toLoad));
						parms[2] = new LocalizableText(acdlPhase.toString());
						parms[3] = new LocalizableText(mtms);
						// Send an initial message identifying the number of remaining FRUs being updated.
						MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages","UPD0039",parms);
						Trace.trace("XUPDFSPD", "Initial ACDL message=[" + message + "]");
						
						if (this.masterPIUpdateableComponent != null){
							currentUpdater.updateInProgress("UPD0039", parms,	masterPIUpdateableComponent);
						}
						if (this.slavePIUpdateableComponent != null){
							currentUpdater.updateInProgress("UPD0039", parms,	slavePIUpdateableComponent);
						}
					}
				}
			}
			catch (HException hexc) {
				// A failed initial read is not fatal: the wait falls back to getDefaultWaitTime,
				// and the loop below still runs because done stays false.
				Trace.trace("XUPDFSPF", "Got an exception on initial check for if ACDL is in progress");
				Trace.trace("XUPDFSPF", "globalMaxFrus = "+ globalMaxFrus);
				acdlMinutes = this.getDefaultWaitTime();
			}

				
			if (!done){
				runningAcdl = true;
				gotAcdlAsynch = true;
				// wait for ACDL to be finished by polling.
				while (!done  && gotAcdlAsynch) {
					gotAcdlAsynch = false;
					lastAcdlSide = this.acdlSideFromAsynch;
					Trace.trace("XUPDFSPD", "acdlSideFromAsynch=" + this.acdlSideFromAsynch);
					Trace.trace("XUPDFSPD", "this.acdlMinutes="+this.acdlMinutes);
					// Replaces a zero or negative estimate, because Object.wait with 0 waits
					// without limit and with a negative value throws.
					if (this.acdlMinutes <= 0){
						this.acdlMinutes = this.getDefaultWaitTime();
						String traceMe = "Timt to wait was negative.";
						traceMe += "  toLoadonA: '" + toLoadonA;
						traceMe += "' / toLoadonB: '" + toLoadonB;
						traceMe += "' / globalMaxFrus: '" + this.globalMaxFrus + "'.  ";
				        traceMe += "Resetting acdlMinutes to '" + this.acdlMinutes + "'.";
				        PIUpdateException e = new PIUpdateException((short) -1773,traceMe);

					}
					try {
						Trace.trace("XUPDFSPD", "Wait time before next ACDL check.");
						// Timed wait in milliseconds; it releases acdlLock and ends on timeout, on
						// notify or on interruption.
						acdlLock.wait(this.acdlMinutes * 60 * 1000);
						Trace.trace("XUPDFSPD", "Wait has ended.");
					} catch (InterruptedException e) {
						Trace.trace("XUPDFSPF", "Caught InterruptedException" + e);
					}
					// Back to -1, so status read outside a wait cannot trigger the phase-2 switch
					// in areFrusDone.
					lastAcdlSide = -1;
					// Unlike the initial check, a failing read here propagates out of the method.
					aSide = getAcdlStatus("SIDE_A");
					statusProgressonA = aSide.getSystemStatusProgress().intValue();
					Trace.trace("XUPDFSPF", "after wait() statusProgressonA=" + statusProgressonA);
					if (statusProgressonA == 0){
						done = true;
						Trace.trace("XUPDFSPF", "ACDL is done on both sides.");
					}
					else if ((statusProgressonA == 3) ||
							(statusProgressonA == 4) ||
							(statusProgressonA == 6)){
						acdlFail = new PIUpdateException(
								(short) -1767,
								"ACDL has failed.", getLogName("SIDE_A"));
						done=true;
					}
				}

				runningAcdl = false;
				// If the loop ends without done and side A reports 1, side B is checked: 0 or 1
				// leaves acdlFail null and the method returns normally, 3, 4 or 6 gives -1767, and
				// any other value gives -1768. Any other side A value gives -1768.
				if (!done){
					if (statusProgressonA == 1){
						bSide = getAcdlStatus("SIDE_B");
						statusProgressonB = bSide.getSystemStatusProgress().intValue();
						Trace.trace("XUPDFSPF", "after loop, statusProgressonB=" + statusProgressonB);
						if ((statusProgressonB != 0) &&
								(statusProgressonB != 1)){
							if ((statusProgressonB == 3) ||
									(statusProgressonB == 4) ||
									(statusProgressonB == 6)){
								acdlFail = new PIUpdateException((short) -1767,"ACDL has failed.",getLogName("SIDE_B"));
							}
							else {
								// Both sides are not done
								acdlFail = new PIUpdateException((short) -1768,"ACDL timed out.",getLogName("SIDE_B"));
							}

						}
					}
					else {
						acdlFail = new PIUpdateException((short) -1768,"ACDL timed out.", getLogName("SIDE_A"));
					}
				}
			}

			// Thrown inside the synchronized block; leaving the block releases acdlLock either
			// way.
			if (acdlFail != null){
				// Throw up the exception here.
				throw(acdlFail);
			}
		}
		Trace.trace("XUPDFSPT", "<- waitForAcdlDone()");
	}

}
