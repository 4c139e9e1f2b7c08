package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;

public class TargettedFsp implements PIUpdateErrorIds,PIUpdateDefines
{	
	private boolean backupDisconnected;
	private PIHSCCECClient beanProvider = null;
	private PIHSCFrameClient frameProvider;
	private boolean fspForBpa;
	private String mtms = null;
	private boolean primaryDisconnected;
	private boolean rebootDone;
	private boolean waitingOnPrimary;
	private boolean waitingOnBackup;
	private PIUpdateableComponent slavePIUpdateableComponent;
	private int globalMaxFrus = 0;
	private AbstractUpdatesOwner updatesOwner;
	private Integer eventLock = new Integer(0);
	private boolean failoverInProgress = false;
	private boolean failoverDone = false;
	private boolean primaryReconnected;
	private boolean backupReconnected;
	private int compType = 0;
	private boolean singleBPCMode = false;
	private boolean disruptivePowerCandidate = false;
	private boolean recentReboot = false;
	private int squadronsWaitTime = 0;
	
	/** 
	 * Wait for the target FSP or BPC to reconnect to the server.
	 * 
	 * @param checkMaster to wait on the master or not.
	 * @param checkSlaveIfExists to wait on the slave, if there is one.
	 * @param msgKey message key used in the error message.
	 * @throws HException if an exception should be returned to the calling method.
	 */
	public void waitForReconnect(boolean checkMaster, boolean checkSlaveIfExists, String msgKey) throws HException
	{
		
		Trace.trace("XUPDFSPT","-> waitForReconnect() no max time");
				
		//Read the reboot time override, if present.
		int maxWaitTime = 20;
		File overrideFile = new File("/opt/ccfw/data/RebootTime");
		if(overrideFile.exists())
		{
			try
			{
				// An unreadable override file leaves the default of 20 minutes in place.
				maxWaitTime = AbstractUpdatesOwner.readFileIntoInteger(overrideFile);
			}
			catch (Throwable t)
			{
				Trace.trace("XUPDFSPF", "Using default maxWaitTime " + maxWaitTime + " Caught Throwable", t);
			}
		}
		
		waitForReconnect(maxWaitTime, checkMaster, checkSlaveIfExists, msgKey);
		
		Trace.trace("XUPDFSPT","<- waitForReconnect()");
	}

	
	/** 
	 * Wait for the target FSP or BPC to reconnect to the server.
	 * 
	 * @param maxWaitTime maximum number of minutes to wait.
	 * @param checkMaster to wait on the master or not.
	 * @param checkSlaveIfExists to wait on the slave, if there is one.
	 * @param msgKey message key used in the error message.
	 * @throws HException if an exception should be returned to the calling method.
	 */
	private void waitForReconnect(int maxWaitTime, boolean checkMaster,boolean checkSlaveIfExists, String msgKey) throws HException
	{
		Trace.trace("XUPDFSPT","-> waitForReconnect()");					
		
		int waitTime = 0;	//Holds the amount of minutes we've waited.			
		boolean done = false;
		boolean primaryConnected = false;
		boolean secondaryConnected = false;
		boolean checkSlave = false;
		
		if(checkSlaveIfExists)
		{
			// The slave is only waited on when a slave component exists, even if the caller asked
			// for it.
			checkSlave = slavePIUpdateableComponent != null;
		}
		
		String[] locBPA = new String[1];
		String[] locBPB = new String[1];
		
		// The location codes passed to isConnected and getLogName depend on whether this target is
		// a frame BPC or a CEC FSP.
		if(fspForBpa)
		{
			locBPA[0] = "SIDE_A";
			locBPB[0] = "SIDE_B";
		}
		else
		{					
			locBPA[0] = "PRIMARY";
			locBPB[0] = "SECONDARY";
		}
		
		// Both values start at zero, so a null bean or a client exception counts as not connected
		// and the attempt uses up one minute.
		while(!done && waitTime <= maxWaitTime)
		{			
			
			primaryConnected = false;
			secondaryConnected = false;
			
			try
			{
				PISysConnStatusBean bean = null;
			    if(fspForBpa)
			    {
			    	bean = frameProvider.getConnectionStatus();
			    }
			    else
			    {
			    	bean = beanProvider.getConnectionStatus();
			    }
			    StringBuffer errorMsgs = new StringBuffer();
						
				if(bean != null)
				{
			    	if(checkMaster)
			    	{
			    		primaryConnected = isConnected(bean,locBPA,errorMsgs);
			    	}
			    	if(checkSlave)
			    	{
			    		secondaryConnected = isConnected(bean,locBPB,errorMsgs);
			    	}
				}
				else
				{
					Trace.trace("XUPDFSPF", "null bean from getConnectionStatus()");							
				}
			}
			catch (PIHscClientException e)
			{
				Trace.trace("XUPDFSPF", "exception from getConnectionStatus()", e);							
			}
			
			if( (checkMaster && !primaryConnected) || (checkSlave && !secondaryConnected))
			{
				if(waitTime < maxWaitTime)
				{
					try
					{
						// An interrupt only ends this sleep early. The minute is still counted, so
						// interrupts shorten the total wait rather than stop it.
						Thread.currentThread().sleep(60 * 1000);
					}
					catch (InterruptedException e)
					{
						Trace.trace("XUPDFSPF","Caught InterruptedException" + e);
					}						
				}
				// waitTime counts attempts, not elapsed time. Time spent in getConnectionStatus is
				// not included.
				waitTime++;
			}
			else
			{
				done = true;
			}
			
		}//end while
		
		if(!done)
		{
			//Wait for reconnect has actually timed out.  Throw exception
			Trace.trace("XUPDFSPF","Wait for reconnect has timed out.");
			
			HException hexc = null;
			
			//Format the message details
			LocalizableText[] msgSubs = new LocalizableText[3];
		    msgSubs[1] = new LocalizableText(mtms);
			msgSubs[2] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);

			
			// The secondary is checked first so that the primary block below overwrites both hexc
			// and msgSubs[0]. When both sides are down, the primary error is the one thrown.
			if(checkSlave && !secondaryConnected)
			{
				//the secondary never reconnected
				msgSubs[0] = new LocalizableText(getNameString(locBPB[0]));
				
				if(fspForBpa)
				{
					Trace.trace("XUPDFSPF","BPC-B did not reconnect.");
					hexc = new PIUpdateException((short) -1731,"BPC-B never reconnected.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName(locBPB[0]));
				}
				else
				{
					Trace.trace("XUPDFSPF","Secondary FSP did not reconnect.");
					hexc = new PIUpdateException((short) -1748,"Secondary FSP never reconnected.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName(locBPB[0]));
				}
			}
			
																				
			if(checkMaster && !primaryConnected)
			{
				//the primary never reconnected
				msgSubs[0] = new LocalizableText(getNameString(locBPA[0]));
				
				if(fspForBpa)
				{
					Trace.trace("XUPDFSPF","BPC-A did not reconnect.");
					hexc = new PIUpdateException((short) -1732,"BPC-A never reconnected.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName(locBPA[0]));					}
				else
				{
					Trace.trace("XUPDFSPF","Primary FSP did not reconnect.");
					hexc = new PIUpdateException((short) -1915,"Primary FSP never reconnected.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName(locBPA[0]));
				}
			}
			
			throw hexc;
			
		}
		else
		{
			//The state could have moved past connected while we were waiting for the connection.
			done = false;
			waitTime = 0;
			int currentState = 0;
		
			while(!done && waitTime <= maxWaitTime)
			{			
			    currentState = getState().intValue();
				
				//Check that the state is still connected.
			    if(currentState != 0 && (fspForBpa || CecState.isConnected(currentState)) && (!fspForBpa || FrameStateText.isConnected(currentState)))
			    {			    	
			    	done = true;						    	
			    }
			    else
				{
			    	if(waitTime < maxWaitTime)
					{
						try
						{
							Thread.currentThread().sleep(60 * 1000);
						}
						catch (InterruptedException e)
						{
							Trace.trace("XUPDFSPF","Caught InterruptedException" + e);
						}						
					}
					waitTime++;
				}
				
			}//end while
			
			if(!done)
			{
				//Throw the Exception
				HException hexc = null;
			    
			    //Format the message details
			    LocalizableText[] msgSubs = new LocalizableText[3];
			    msgSubs[1] = new LocalizableText(mtms);
				msgSubs[2] = new LocalizableText(msgKey);

			    if(fspForBpa)
			    {
			    	// The message reports the last state seen, taken from the final check of the
			    	// loop.
			    	msgSubs[0] = new LocalizableText(AbstractUpdatesOwner.getStateString(currentState,true));
			    	hexc = new PIUpdateException((short) -1718,"Frame state never returned to connected.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			    }
				else
				{
					msgSubs[0] = new LocalizableText(AbstractUpdatesOwner.getStateString(currentState,false));
				    hexc=new PIUpdateException((short) -1719,"CEC state never returned to connected.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName(null) );			
				}
				throw hexc;
			}			
			
		}
				
		Trace.trace("XUPDFSPT","<- waitForReconnect()");				

	}	
	
	/** 
	 * Called after a power cycle operation has been performed on the server.  Waits on
	 * connectivity and stability.
	 * 
	 * @throws HException
	 */
	public void powerCycleReconnect() throws HException
	{
		Trace.trace("XUPDFSPT","-> powerCycleReconnect()");
		
		// The order matters here. Connectivity comes first, then the primary FSP lock is taken
		// again, and only then does the wait for a stable state begin.
		waitForReconnect(true, true, "UPD0187");
		
		//Relock the primary FSP once it is back.
		if (!fspForBpa && primaryReconnected)
		{
			getTaskLock(true);
		}
		
		waitForStableState(true, true, "UPD0187");
		
		Trace.trace("XUPDFSPT","<- powerCycleReconnect()");
	}

	public boolean isDisruptivePowerCandidate()
	{
		Trace.trace("XUPDFSPT", "<> isDisruptivePowerCandidate() " + disruptivePowerCandidate);
		return disruptivePowerCandidate;
	}	
	
	/**
	 * Inspect the ACDL state for the FSP/BPC to determine 
	 * if ACDL processing has occurred and is complete. 
	 * 
	 * @return true if ACDL processing is complete.
	 */
	public boolean isACDLComplete( ) 
	{
		Trace.trace("XUPDFSPT","-> isACDLComplete()");
		
		boolean retValue = false;
		
		//If there is only one BPC there is no ACDL status so return true.
		if (singleBPCMode)
		{
			Trace.trace("XUPDFSPF", "Single BPC mode.  Indicate ACDL complete.");
			retValue = true;
		}
		else
		{
			try
			{
				// Any exception here, including a null bean or a null progress value, makes the
				// method return false, which reads as not complete.
				PIBpaAcdlInfoBean acdlBean = getAcdlStatus("SIDE_A");
				int statusProgress =  acdlBean.getSystemStatusProgress().intValue();
				
				Trace.trace("XUPDFSPF", "StatusProgress on A = " + statusProgress);
				
				// Progress 0 on side A means both sides are complete. Progress 1 means only A is
				// done, so side B decides. Any other value on A returns false without asking B.
				if(statusProgress == 0)
				{
					Trace.trace("XUPDFSPF", "BPC-A says ACDL is complete on both sides");
					retValue = true;
				}
				else if (statusProgress == 1)
				{
					Trace.trace("XUPDFSPF", "ACDL done on A only, checking B");
					acdlBean = getAcdlStatus("SIDE_B");
					statusProgress =  acdlBean.getSystemStatusProgress().intValue();
					
					Trace.trace("XUPDFSPF", "StatusProgress on B = " + statusProgress);
					
					//Either none going or only A so assume ACDL is complete
					if(statusProgress == 0 || statusProgress == 1)
					{
						Trace.trace("XUPDFSPF", "ACDL is complete");
						retValue = true;
					}
				}
			}
			catch (Exception exc)
			{
				Trace.trace("XUPDFSPF", "Caught exception ", exc);
			}
		}
		
		Trace.trace("XUPDFSPT", "<- isACDLComplete() " + retValue);
		return retValue;
	}	
	
	private void resetAsyncEventFlags()
	{
		Trace.trace("XUPDFSPT", "<> resetAsyncEventFlags()");
		
		//Clear all event tracking flags.
		synchronized(eventLock)
		{
			rebootDone = false;
			failoverDone = false;
			failoverInProgress = false;
			waitingOnPrimary = false;
			waitingOnBackup = false;
			primaryDisconnected = false;
			primaryReconnected = false;
			backupDisconnected = false;
			backupReconnected = false;
		}
	}
	
	/** 
	 * Subscribe for power cycle events from this component.
	 */
	public void powerCycleSubscribe()
	{
		Trace.trace("XUPDFSPT", "-> powerCycleSubscribe()");
		
		synchronized(eventLock)
		{
			// Stale flags from an earlier cycle are cleared under the same lock before
			// waitingOnPrimary is set, so an event handled under eventLock cannot see a mix of old
			// and new flags.
			resetAsyncEventFlags();
				
			//Subscribe for events from the target FSP.
			waitingOnPrimary = true;
			subscribeForEvents(4);
		
		}
		
		Trace.trace("XUPDFSPT", "<- powerCycleSubscribe()");
	}
	
	/** 
	 * Unsubscribe from power cycle events from this component.
	 */
	public void powerCycleUnsubscribe()
	{
		Trace.trace("XUPDFSPT", "-> powerCycleUnsubscribe()");
		
		synchronized(eventLock)
		{
			resetAsyncEventFlags();
			
			unsubscribeForEvents(4);
		
		}
		
		Trace.trace("XUPDFSPT", "<- powerCycleUnsubscribe()");
	}
	
	/** Determine if the update should be retried.
	 * 
	 * @param slotRole the role of the component.
	 * @param exc The <code>PIHscClientException</code> received from the client call.
	 * @return true if the method should be retried, false otherwise.
	 * @throws HException if the retry time has been exceeded.
	 */	
	public boolean waitForSquadronsStableState(String slotRole, PIHscClientException exc) throws HException
	{
		
		Trace.trace("XUPDFSPT","-> waitForSquadronsStableState()");
		
		boolean retry = true;
		int maxWaitTime = 0;
		
		if(retry)
		{
			// Only component types 0 through 2 are retried. Any larger type returns false at once
			// without sleeping.
			if (compType > 2)
			{
				//We only care if this is a squadrons firmware
				Trace.trace("XUPDFSPF","Not a Squadrons component");
				retry = false;
			}
		}
							
		//Only retry on the incorrect FSP/BPC state error 3351.
		if(retry)
		{
			String id = exc.getHscExId();
			// Only the HSC error id "3351" leads to a retry. Any other id returns false so the
			// caller can handle the original exception.
			if(!id.equals("3351"))
			{
				Trace.trace("XUPDFSPF","Error is not incorrect FSP/BPC state.");
				retry = false;
			}
		}
		
		//Check that we haven't retried too long.
		if(retry)
		{
			String msgKey = "";
			if(recentReboot)
			{
				maxWaitTime = readMaxStableStateWaitTime();
				msgKey = "UPD0185";
			}
			else
			{				
				Trace.trace("XUPDFSPF","Component has not been rebooted");
				// If no recent reboot occurred, the limit is 0. Since squadronsWaitTime is at
				// least 0, the first eligible call always throws with UPD0188 instead of retrying.
				maxWaitTime = 0;
				msgKey = "UPD0188";
			}
			
			// squadronsWaitTime is a field and is never reset in this method, so retries add up
			// across calls. With a limit of 20, the 21st eligible call throws.
			if(squadronsWaitTime >= maxWaitTime)
			{
				Trace.trace("XUPDFSPF","Retry time exceeded.....");
				retry = false;
				
				HException hexc = null;
			    		
				//Format the message details
			    LocalizableText[] msgSubs = new LocalizableText[3];
			    msgSubs[1] = new LocalizableText(mtms);
				msgSubs[2] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);

				
				// Role names are matched without regard to case. Any role other than SIDE_B,
				// SIDE_A or Slave is reported as the primary.
				if(slotRole.equalsIgnoreCase("SIDE_B"))
				{
					msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));
					hexc = new PIUpdateException((short) -1733,"The Side B BPC never reached a stable state.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_B"));
				}
				else if(slotRole.equalsIgnoreCase("SIDE_A"))
				{
					msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));
					hexc = new PIUpdateException((short) -1734,"The Side A BPC never reached a stable state.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_A"));
				}
				else if(slotRole.equalsIgnoreCase("Slave"))
				{
					msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));
					hexc = new PIUpdateException((short) -1728,"The secondary Service Processor never reached a stable state.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName("SECONDARY"));
				}
				else
				{
					msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));
					hexc = new PIUpdateException((short) -1735,"The primary Service Processor never reached a stable state.",msgSubs, updatesOwner.getLogErrorsAsInfo(), getLogName("PRIMARY"));
				}
				throw hexc;
			}
		}
			
		//Still within the retry time, sleep and then retry.
		if(retry)
		{
			Trace.trace("XUPDFSPF","Meets all criteria.  Sleeping for 60 seconds before retry.");
			//Sleep for one minute and return true.
			try
			{
				Thread.currentThread().sleep(60 * 1000);
			}
			catch (InterruptedException e)
			{
				Trace.trace("XUPDFSPF","Caught InterruptedException" + e);
			}
			
			// The counter only advances after an actual sleep, so it tracks roughly the minutes
			// spent retrying.
			squadronsWaitTime++;
			Trace.trace("XUPDFSPF","Iteration " + squadronsWaitTime + " of " + maxWaitTime + ". Sleep ended, operation will be retried.");
			
		}
		
								
		Trace.trace("XUPDFSPT","<- waitForSquadronsStableState() " + retry);
		return retry;
	}
	
	/** 
	 * Read the maximum wait time for the stable state used by the retry code.
	 * 
	 * @return the maximum minutes to wait for the state to be stable.
	 */
	public int readMaxStableStateWaitTime()
	{
		Trace.trace("XUPDFSPT","-> readMaxStableStateWaitTime()");
		
		int maxWaitTime = 20;
		
		// If the override file exists but cannot be read as an integer, the default of 20 minutes
		// is kept and the problem is only traced.
		File overrideFile = new File("/opt/ccfw/data/StableStateWaitTime");
		if(overrideFile.exists())
		{
			try
			{
				maxWaitTime = AbstractUpdatesOwner.readFileIntoInteger(overrideFile);
			}
			catch (Throwable t)
			{
				Trace.trace("XUPDFSPF", "Using default maxWaitTime " + maxWaitTime + " Caught Throwable", t);
			}
			
		}
		
		Trace.trace("XUPDFSPT","<- readMaxStableStateWaitTime() " + maxWaitTime);
		
		return maxWaitTime;
	}
	
	public String getLogName(String locCode)
	{
		Trace.trace("XUPDFSPT","-> getLogName()");
		
		String logName = mtms;
		
		//Without a location code only the MTMS is used.
		if(locCode != null)
		{
		
			// Any non-null code other than Master, PRIMARY or SIDE_A, such as "Slave" or
			// "SECONDARY", gets the B or secondary suffix. For example, an FSP with "Slave"
			// becomes mtms + " FSP-S".
			if(locCode.equalsIgnoreCase("Master") || locCode.equalsIgnoreCase("PRIMARY") || locCode.equalsIgnoreCase("SIDE_A"))
			{
				if(fspForBpa)
				{
					logName +=  " BPC-A";
				}
				else
				{
					logName +=  " FSP-P";
				}
			}
			else
			{
				if(fspForBpa)
				{
					logName +=  " BPC-B";
				}
				else
				{
					logName +=  " FSP-S";
				}
			}			
			
		}
		
		Trace.trace("XUPDFSPT","<- getLogName() " + logName);
		return logName;
	}
	
	public int getDefaultWaitTime() 
	{
		Trace.trace("XUPDFSPT","<- getDefaultWaitTime()");
		
		int waitTime = 0;
		
		// The wait is 14 plus 7 per FRU. For example, 2 FRUs give 14 + 2 * 7 = 28. A count of zero
		// or less falls back to 112, which equals the result for 14 FRUs.
		if(globalMaxFrus > 0)
		{
			waitTime = 14 + (globalMaxFrus * 7); 
		}
		else
		{
			waitTime = 112;
		}
		
		Trace.trace("XUPDFSPT","<- getDefaultWaitTime() returning " + waitTime);
		
		return waitTime;
	}
		
}
