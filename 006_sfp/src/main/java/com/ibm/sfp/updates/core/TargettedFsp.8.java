package com.ibm.sfp.updates.core;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.TaskLockManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt8;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines{

	/* Returns the message for a reason code that blocks a failover, or null when the failover may proceed */
	private LocalizableText checkFailoverReadinessReasonCode(int reason)
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> checkFailoverReadinessReasonCode() " + reason);
		LocalizableText msg = null;

		// Codes 2, 3, 5, 11, 15 and 21 are benign and leave msg null so the failover may go ahead;
		// every other listed code maps to a blocking message.
		if (reason == 2) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - redundant FSP not installed");
		}
		else if (reason == 3) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - code level mismatch");
		}
		else if (reason == 4) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Configuration mismatch detected");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0132");
		}
		else if (reason == 5) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - redundancy disabled");
		}
		else if (reason == 6) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "IPL or power off in progress.");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0133");
		}
		else if (reason == 7) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Code update in progress.");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0134");
		}
		else if (reason == 8) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "System dump in progress");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0135");
		}
		else if (reason == 9) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover in progress");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0131");
		}
		else if (reason == 10) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Generic error on FSP");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0136");
		}
		else if (reason == 11) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - HW doesn't support redundant FSP");
		}
		else if (reason == 12) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Redundant FSP states do not match");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0137");
		}
		else if (reason == 13) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Cannot establish communication between redundant FSPs.");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0138");
		}
		else if (reason == 14) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP manually deconfigured");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0130");
		}
		else if (reason == 15) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - firmware doesn't support redundancy");
		}
		else if (reason == 16) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "A concurrent maintenance operation is in progress");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0139");
		}
		else if (reason == 17) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Device mismatch detected");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0140");
		}
		else if (reason == 18) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP garded");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0143");
		}
		else if (reason == 19) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover temporarily disabled");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0170");
		}
		else if (reason == 20) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "No path to PHYP");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0171");
		}
		else if (reason == 21) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - HE backup has no path to phyp and code level mismatch");
		}
		else {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Unexpected error code");
			String [] sub = new String[1];
			sub[0] = "0x" + Integer.toHexString(reason);
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0141", sub);
		}

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- checkFailoverReadinessReasonCode()");
		return msg;
	}


	public boolean isRedundancyEnabled()
	throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isRedundancyEnabled()");
		boolean enabled = true;

		// Component types up to 2 and BPC-side targets never report redundancy, and skip the query
		// to the bean provider entirely.
		if (enabled && compType <= 2) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "P5 system - redundancy not applicable");
			enabled = false;
		}
		if (enabled && fspForBpa) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC, redundancy not applicable");
			enabled = false;
		}
		if (enabled) {
			PIRedundantFspInfoBean fspBean = getRedundantInfoBean();
			// Only an enablement policy of exactly 1 counts as enabled; any other value reports
			// redundancy as disabled.
			if (fspBean.getEnablementPolicy() == 1) {
				TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is enabled");
			}
			else {
				TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is NOT enabled");
				enabled = false;
			}
		}

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isRedundancyEnabled() " + enabled);
		return enabled;
	}


	/**
	 * Never returns null: a client exception becomes error -1741 and a null bean becomes error
	 * -1740.
	 */
	private PIRedundantFspInfoBean getRedundantInfoBean()
	throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getRedundantInfoBean()");
		PIRedundantFspInfoBean fspBean = null;
		try {
			fspBean = beanProvider.getRedundantFspInfoExt();
		}
		catch (PIHscClientException exc) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in beanProvider.getRedundantFspInfoExt", exc);
			HException hexc = new PIUpdateException((short) -1741,
			                                        "exception in getRedundantFspInfoExt()",
			                                        updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			throw hexc;
		}

		if (fspBean == null) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getRedundantFspInfoExt returned a null bean");
			HException hexc = new PIUpdateException((short) -1740,
			                                        "getRedundantFspInfoExt() returned null",
			                                        updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			throw hexc;
		}

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getRedundantInfoBean()");
		return fspBean;
	}
	
    
	public void getTaskLock()
    throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getTaskLock()");
       getTaskLock(false);
       TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getTaskLock()");
       return;
	}

    
    /**
     * relock selects TaskLockManager.relock instead of lock. BPC targets take no lock and return
     * at once.
     */
    public void getTaskLock(boolean relock)
    throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getTaskLock() relock = " + relock);
    	if (fspForBpa) {
    		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getTaskLock() no lock for BPC");
    		return;
    	}
    
	    // A non-null owner means the lock is held by someone else
	    String owner = null;
	    try {
	        if (relock)
	        {
	                owner = TaskLockManager.relock(beanProvider);
	        }
	        else
	        {
	                owner = TaskLockManager.lock(beanProvider);
	        }
	    } 
	    catch (Exception exc) {
	        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception ", exc);
	        LocalizableText [] parms = new LocalizableText[1];
	        parms[0] = new LocalizableText(tgtMTMS);
	        HException hexc = new PIUpdateException((short) -1678, 
	    			                                   exc,
	    			                                   parms,
	        		                                   getLogName("Master"));
			throw hexc;
		}
	    
	    // A non-null owner means the lock is held elsewhere; the owner is reported in error -1677.
	    // Any exception from the lock manager becomes error -1678 instead.
	    if (owner != null)
	    {
			LocalizableText [] parms = new LocalizableText[1];
	        parms[0] = new LocalizableText(owner);
			HException hexc =
			  new PIUpdateException((short) -1677,
			  		                   "Lock is locked",
			                           parms,
			                           getLogName("Master"));
			throw hexc;
	    }
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getTaskLock()");
    }
    
    public boolean releaseTaskLock()
    throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> releaseTaskLock()");
    	boolean released = true;
    	try {
    		// The result of unlock is returned as is; only an exception turns into error -1678, so
    		// callers must check the boolean themselves.
    		released = TaskLockManager.unlock(beanProvider);
    	} 
    	catch (Exception exc) {
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception ", exc);
    		LocalizableText [] parms = new LocalizableText[1];
    		parms[0] = new LocalizableText(tgtMTMS);
    		HException hexc = new PIUpdateException((short) -1678, 
    				                                   exc,
    				                                   parms,
    				                                   getLogName("Master"));
        	throw hexc;
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- releaseTaskLock() returning " + released);
    	return(released);
    }

    
	public List getAssociatedCECs(boolean includeIOOwners)
	 throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getAssociatedCECs()"); 
		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "frame mtms = " + tgtMTMS +
				                                  " includeIOOwners = " + includeIOOwners);

		ArrayList cecList = new ArrayList();
		
		PICageInfoDataBean [] cageBeans = null;
		try {
			cageBeans = frameProvider.getFrameCageInfo(true);
		}
		catch (PIHscClientException exc) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getFrameDataBean failed", exc);
	        LocalizableText [] parms = new LocalizableText[1];
	        parms[0] = new LocalizableText(tgtMTMS);
	        HException hexc = new PIUpdateException((short) -1720, 
	    			                                   exc,
	    			                                   parms,
	    			                                   updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			throw hexc;
		}
		
		// A null MTMS is passed to trace inside this loop until a cage has been matched; entries
		// are de-duplicated so a CEC owning several cages appears once, in first-seen order.
		for (int j = 0; j < cageBeans.length; j++)
		{
			PICageInfoDataBean cage = cageBeans[j];
			int origCageType = cage.getCageType();
			String mtms = null;

			/* 255 marks an empty cage; the upper nibble gives the kind of cage */
			if (origCageType == 255) {
				TraceUtil.trace(mtms, "XUPDFSPF", "Cage is empty");
			}
			else {
				// Only the upper nibble is compared: 0x10 (16) is a CEC cage, 0x20 (32) an IO
				// cage. For example type 0x23 masks to 32 and is treated as an IO cage.
				int cageType = origCageType & 0xf0;
				if (cageType == 16) {
					mtms = cage.getCageMtms();
					TraceUtil.trace(mtms, "XUPDFSPF", "Found CEC cage, mtms = [" + mtms + "]");
				}
				else if (cageType == 32) {
					// For an IO cage the owning CEC's MTMS is collected, not the cage's own, and
					// only when includeIOOwners is set.
					if (includeIOOwners) {
						mtms = cage.getOwnerMtms();
						TraceUtil.trace(mtms, "XUPDFSPF", "Found IO cage, owner mtms = [" + mtms + "]");
					}
					else  {
						TraceUtil.trace(mtms, "XUPDFSPF", "IO cage - excluding IO Owners");
					}
				}
				else {
					TraceUtil.trace(mtms, "XUPDFSPF", "Skipping cage type = " + origCageType);
				}
			}
			if ((mtms != null) &&
				(!cecList.contains(mtms))) {
				TraceUtil.trace(mtms, "XUPDFSPF", "Adding " + mtms + " to CEC List");
				cecList.add(mtms);
			}
		}		
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getAssociatedCECs()");
		return (cecList);
	}

	
	/**
	 * Every key read below must be present with the expected type; a missing entry or a different
	 * type surfaces as a NullPointerException or ClassCastException rather than a
	 * PIUpdateException.
	 */
	private PIBpaAcdlInfoBean getAcdlStatusP5(String side) throws PIUpdateException, PIHscClientException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getAcdlStatusP5()");
		Hashtable<?,?> acdlData = frameProvider.getACDLStatus(side);
		PIBpaAcdlInfoBean acdlBean = new PIBpaAcdlInfoBean();
		UnsignedInt8 value;
		
		value = new UnsignedInt8( (Short)acdlData.get("ReturnCode"));
		
		acdlBean.setReturnCode(value);

		value = new UnsignedInt8( (Short) acdlData.get("BPASide"));
		acdlBean.setBpaSide(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("NoOfFRUCompleted"));
		acdlBean.setNoOfFruCompleted(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("NoOfFRUToLoad"));
		acdlBean.setNoOfFruToLoad(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("SystemStatusMode"));
		acdlBean.setSystemStatusMode(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("SystemStatusProgress"));
		acdlBean.setSystemStatusProgress(value);
		
		PIFruCodeBean fruBean = new PIFruCodeBean();
		
		Vector <?> locationCode = (Vector<?>)acdlData.get("LocationCode");
		Vector <?> fruStatus = (Vector<?>)acdlData.get("FruStatus");
		Vector <?> actual1 = (Vector <?>)acdlData.get("ActualCodeLevel1");
		Vector <?> expected1 = (Vector <?>)acdlData.get("ExpectedCodeLevel1");
		Vector <?> actual2 = (Vector <?>)acdlData.get("ActualCodeLevel2");
		Vector <?> expected2 = (Vector <?>)acdlData.get("ExpectedCodeLevel2");
		
		// The FRU count is taken from the location code list; the other five vectors must be at
		// least this long or get() throws.
		int fruCount = locationCode.size();
		
		for ( int fruIndex=0; fruIndex<fruCount; fruIndex++) {
			String loccode = (String)locationCode.get(fruIndex);
			fruBean.setLocCode(loccode, fruIndex);
			
			value = (UnsignedInt8) fruStatus.get(fruIndex);
			fruBean.setFruStatus(value, fruIndex);
			UnsignedInt16 level = (UnsignedInt16)actual1.get(fruIndex);
			fruBean.setActualCodeLevel(level, fruIndex);
			level = (UnsignedInt16)expected1.get(fruIndex);
			fruBean.setExpectedCodeLevel(level, fruIndex);
			level = (UnsignedInt16)actual2.get(fruIndex);
			fruBean.setActualCodeLevel1(level, fruIndex);
			level = (UnsignedInt16)expected2.get(fruIndex);
			fruBean.setExpectedCodeLevel1(level, fruIndex);			
		}
		
		// All FRUs share one PIFruCodeBean, indexed by position, which is attached to the ACDL
		// bean once the loop completes.
		acdlBean.setFruList(fruBean);
		
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getAcdlStatusP5()");
		return acdlBean;		
	}
	
	
	/* Waits up to the configured maximum time */
	public void waitForStableState(boolean checkMaster,
                                   boolean checkSlave,
                                   String msgKey)
    throws HException {

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForStableState() no max time");
		
		// The wait is counted in one-minute polls, so the configured maximum is a number of
		// minutes.
		int maxWaitTime = readMaxStableStateWaitTime();
		waitForStableState(maxWaitTime, checkMaster, checkSlave, msgKey);
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForStableState()");	
		return;
	}

	
	/* Checks once, with max time = 0 */
	public void checkForStableState(boolean checkMaster,
			                        boolean checkSlave,
			                        String msgKey)
	 throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> checkForStableState()");	
		// A maximum of 0 means a single poll with no sleep, so a component that is not yet stable
		// is reported straight away.
		waitForStableState(0, checkMaster, checkSlave, msgKey);
		return;
	}

	
	/**
	 * Polls master and/or slave status once per minute until neither reports 5 or fails, or until
	 * maxWaitTime polls are spent. With maxWaitTime 3 the loop runs at most 4 checks with 3 sleeps
	 * of 60 seconds, since waitTime starts at 0 and the test is <=. With 0 it checks exactly once
	 * and never sleeps.
	 */
	private void waitForStableState(int maxWaitTime,
			                        boolean checkMaster,
                                    boolean checkSlave,
                                    String msgKey)
    throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForStableState()");

		int waitTime = 0;
		boolean done = false;
		int masterStatus = 0;
		int slaveStatus = 0;
		Exception masterException = null;
		Exception slaveException = null;
		
		boolean checkSlaveLocal = false;
		
		if (checkSlave)
		{
			// The slave is checked only when asked for and a slave component exists; otherwise
			// slaveStatus stays 0 and slaveException stays null, so the slave never blocks
			// completion.
			checkSlaveLocal = (slavePIUpdateableComponent != null) ? true : false;
		}

		while (!done && (waitTime <= maxWaitTime))
		{
			// Results are reset on every pass so that the error report after timeout reflects only
			// the last poll, not an earlier one.
			masterException = null;
			slaveException = null;
			masterStatus = 0;
			slaveStatus = 0;
						
			if (checkMaster)
			{
				try
				{
					masterStatus = getCodeUpdateStatusValue("Master");
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Master status is " + masterStatus);			
				}
				catch (PIHscClientException exc)
				{
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Exception from getCodeUpdateStatusValue() for master", exc);			
					masterException = exc;
				}
			}
			if (checkSlaveLocal) {
				try {
					slaveStatus = getCodeUpdateStatusValue("Slave");
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Slave status is " + slaveStatus);
				}
				catch (PIHscClientException exc) {
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Exception from getCodeUpdateStatusValue() for slave", exc);
					slaveException = exc;
				}
			}
			/* A status of 5 means the processor has not yet reached a stable state */
			if ((masterException == null) &&
				(masterStatus != 5) &&
				(slaveException == null) &&
				(slaveStatus != 5)) {
				done = true;
			}
			else
			{
				// No sleep after the final allowed poll, so a timeout is reported without an extra
				// minute of delay.
				if (waitTime < maxWaitTime)
				{
					try
					{
						// An interrupt is traced and swallowed; the poll count still advances, so
						// an interrupted wait ends early rather than hanging.
						Thread.currentThread().sleep(60000L);
					} 
					catch (InterruptedException e) {
						TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught InterruptedException" + e);					
					}
				}
				waitTime++;
			}
		}
		
		if (!done)
		{
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Wait for FSP to reach stable state has timed out.");
	        HException hexc = null;
	        
	        // Slot 0 is filled below with the side name; slots 1 and 2 carry the target MTMS and
	        // the caller's message key.
	        LocalizableText [] msgSubs = new LocalizableText[3];
	        msgSubs[1] = new LocalizableText(tgtMTMS);
		    msgSubs[2] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);	
			
			// Slave problems are recorded first and master problems after, so when both sides fail
			// the master exception overwrites hexc and is the one thrown.
			if (slaveException != null)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));	
					hexc = new PIUpdateException((short) -1729, 
							                        slaveException, msgSubs,
							                        updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_B"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));	
					hexc = new PIUpdateException((short) -1724, 
							                        slaveException, msgSubs,
							                        updatesOwner.getLogErrorsAsInfo(), getLogName("SECONDARY"));
				}
			}
			else if (slaveStatus == 5)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));					
					hexc = new PIUpdateException((short) -1733, 
										            "The Side B BPC never reached a stable state.", msgSubs,
											updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_B"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));				
					hexc = new PIUpdateException((short) -1728,
											      "The secondary Service Processor never reached a stable state.", 
											      msgSubs,
												  updatesOwner.getLogErrorsAsInfo(), getLogName("SECONDARY"));
				}
			}

			// An exception takes precedence over a status of 5 on the same side, because a failed
			// read leaves the status at 0.
			if (masterException != null)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));									
					hexc = new PIUpdateException((short) -1730, 
							                        masterException, msgSubs,
							                        updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_A"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));								
					hexc = new PIUpdateException((short) -1725, 
							                        masterException, msgSubs,
                                                    updatesOwner.getLogErrorsAsInfo(), getLogName("PRIMARY"));			
				}
			}
			else if (masterStatus == 5)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));	
					hexc = new PIUpdateException((short) -1734, 
											        "The Side A BPC never reached a stable state.", msgSubs,
											        updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_A"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));							
					hexc = new PIUpdateException((short) -1735,
											        "The primary Service Processor never reached a stable state.", msgSubs,
											        updatesOwner.getLogErrorsAsInfo(), getLogName("PRIMARY"));
				}
			}

			throw hexc;
		}
		else {
			TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForStableState()");			
		}
	}
	
    private PIHSCCECClient beanProvider = null;
    private PIHSCFrameClient frameProvider;
    private AbstractUpdatesOwner updatesOwner;
    private int compType = 0;
    private String tgtMTMS = "";
    private PIUpdateableComponent slavePIUpdateableComponent = null;
    private boolean fspForBpa = false;
}
