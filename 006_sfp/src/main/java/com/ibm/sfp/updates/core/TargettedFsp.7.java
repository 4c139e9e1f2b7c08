package com.ibm.sfp.updates.core;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCVPD;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import org.snia.wbem.cim.UnsignedInt8;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines
{
    private PIHSCCECClient		beanProvider					= null;
    
    private boolean				fspForBpa;
    private String				tgtMTMS							= "";
    
    private boolean				waitingOnPrimary;
    private boolean				waitingOnBackup;
    private boolean				masterPLCKflag					= false;
    
    private PIUpdateableComponent	masterPIUpdateableComponent;
    private PIUpdateableComponent	slavePIUpdateableComponent;
    
    private AbstractUpdatesOwner			updatesOwner;
    
    // Flag that indicates if a redundant preverify detected a DHCP error.  The DHCP error may cause another preverify to fail  
    // or may cause the redundant update to be blocked.
    private boolean				redundantErrorDHCP				= false;
    
    private Integer             eventLock = new Integer( 0 );
    private boolean             failoverInProgress = false;
    private boolean             failoverDone = false;
    
    private int compType = 0;
    
    private boolean singleBPCMode = false;
    
    /**
     * readinessCheckInternalError
     * 
     * Records an internal error found during a readiness check: the refcode is added
     * to the refcode list against the HMC's MTMS, a localized message is appended to
     * errorMsgs and the error is logged.
     */
    void readinessCheckInternalError(
    		short refcode,
    		String msgKey,
    		String descr,
    		Exception exc,
    		StringBuffer errorMsgs,
    		ArrayList mtmsList,
    		ArrayList refcodeList)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> readinessCheckInternalError" );
    	
    	// The error is reported against the HMC itself.
    	String mtmsStr = null;
    	try
    	{
    		HSCVPD hscvpd = new HSCVPD();
    		String mtm = HSCVPD.getHMCModelType( hscvpd.getHSCModel() );
    		String serial = hscvpd.getHSCSerialNumber();
    		mtmsStr = mtm + "*" + serial;
    	}
    	catch (Exception vpdexc)
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "HSCVPD threw an exception", vpdexc );
    	}
    	
    	// Build the "E302xxxx" refcode from the low 16 bits of the error id.
    	String refcodeStr = Integer.toHexString( refcode );
    	// Integer.toHexString of a negative short gives eight hex digits from sign extension, so
    	// substring(4) keeps the low 16 bits. For example, -1687 becomes "fffff969", then "F969",
    	// giving "E302F969".
    	refcodeStr = "E302" + refcodeStr.substring( 4 ).toUpperCase();
    	
    	// mtmsStr stays null if the VPD lookup failed. A null MTMS entry matches any later MTMS
    	// for the same refcode in addToRefcodeList.
    	addToRefcodeList( refcodeStr, mtmsStr, mtmsList, refcodeList );
    	
    	String[] msgSubs = { refcodeStr };
    	LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey, msgSubs);
    	errorMsgs.append( msg.toString() );
    	
    	// The exception is created only to log the error.
    	if( exc != null )
    	{
    		new PIUpdateException(refcode, exc, updatesOwner.getLogErrorsAsInfo(), getLogName(null));
    	}
    	else
    	{
    		new PIUpdateException(refcode, descr, updatesOwner.getLogErrorsAsInfo(), getLogName(null));
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- readinessCheckInternalError" );
    }
    
    /**
     * addToRefcodeList
     * 
     * Adds the refcode to the list against this system's MTMS.
     */
    public void addToRefcodeList(String refcode, ArrayList mtmsList, ArrayList refcodeList)
    {
    	addToRefcodeList( refcode, getMTMS(), mtmsList, refcodeList );
    }
    
    /**
     * addToRefcodeList
     * 
     * Adds the refcode/MTMS pair to the parallel lists unless the refcode is
     * already listed for that MTMS (or listed without an MTMS).
     */
    public void addToRefcodeList(String refcodeStr, String mtmsStr, ArrayList mtmsList, ArrayList refcodeList)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> addToRefcodeList" );
    	
    	// mtmsList and refcodeList are parallel lists, so index j in one belongs with index j in
    	// the other. They must always be added to together, as this method does.
    	String[] mtmsArray = (String[]) mtmsList.toArray( new String[0] );
    	String[] refcodeArray = (String[]) refcodeList.toArray( new String[0] );
    	
    	boolean found = false;
    	for (int j = 0; !found && j < mtmsArray.length; j++)
    	{
    		// An existing entry with a null MTMS counts as a match for any MTMS, so no refcode is
    		// listed twice once it has been recorded without one.
    		if( refcodeArray[j].equals( refcodeStr ) && 
    			( mtmsArray[j] == null || mtmsArray[j].equals( mtmsStr ) ) )
    		{
    			TraceUtil.trace(tgtMTMS, "XUPDFSPF", refcodeStr + ", " + mtmsStr + " already in list" );
    			found = true;
    		}
    	}
    	
    	if( !found )
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", refcodeStr + ", " + mtmsStr + " Not in list" );
    		mtmsList.add( mtmsStr );
    		refcodeList.add( refcodeStr );
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- addToRefcodeList" );
    }
    
    public void setMasterPIUpdateableComponent(PIUpdateableComponent updComp)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> setMasterPIUpdateableComponent" );
    	masterPIUpdateableComponent = updComp;
    }
    
    public PIUpdateableComponent getMasterPIUpdateableComponent()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> getMasterPIUpdateableComponent" );
    	return masterPIUpdateableComponent;
    }
    
    public void setSlavePIUpdateableComponent(PIUpdateableComponent updComp)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> setSlavePIUpdateableComponent" );
    	slavePIUpdateableComponent = updComp;
    }
    
    public PIUpdateableComponent getSlavePIUpdateableComponent()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> getSlavePIUpdateableComponent" );
    	return slavePIUpdateableComponent;
    }
    
    /**
     * Determine if a system is ready to use code update failover.
     * 
     * 
     * @param throwExc	boolean	Throw an exception if failover is not ready for an
     * 							unhandled reason.
     *
     * @return boolean	true:  if system is ready for code update FO.
     * 					false: if it is NOT ready for it.
     */
    public boolean useCodeUpdateFailover(
    		boolean throwExc) 
    				throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> useCodeUpdateFailover()" );
    	// ----------------------------------------
    	boolean ready = true;

        // P5 systems and BPCs do not use failover.
        if( ready && compType <= 2)
        {
        	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "P5 system - do not use failover" );
        	ready = false;
        }
        
        if( ready && fspForBpa)
        {
        	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC, do not use failover" );
        	ready = false;
        }

    	if( ready )
    	{
    		// ----------------------------------------
        	// see if redundancy is enabled and if we're ready for CodeUpdate failover.
        	//
        	PIRedundantFspInfoBean fspBean = getRedundantInfoBean();

        	// Only an enablement policy of 1 counts as redundancy enabled. Any other value turns
        	// failover off.
        	if( fspBean.getEnablementPolicy() == 1)
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is enabled - failover possible" );
        		
		            if( fspBean.isReady() )
		            {
		                // OK to use code update failover.
		                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover ready... use it" );
		            }
		            else // Not ready, what is the reason?
		            {
		            	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover not ready...checking reason" );
		            	
		                int reason = fspBean.getReadinessReason();
		                
		                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover disabled reason is: "+Integer.toHexString(reason));
		                
		                // Reason 0x03 leaves ready set to true, so a system that is only at
		                // mismatched code levels still uses failover.
		                if(reason == 0x03) 
	                	{
		                	// A code level mismatch still allows code update failover.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "code level mismatch - use failover" );
	                	}
		                else if(reason == 0x15) 
		    			{
		                	// The backup has no path to the phyp and the code levels do not match,
		                	//   so failover is not used.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "HE - backup has no path to phyp and code level mismatch - do not use failover" );
		    				ready = false;
		    			}
		                else if (reason == 0x02) 
		    			{
		                	// If there is no slave FSP present, we will not use code update failover.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not present - do not use failover" );
		    				ready = false;
		    			}
		                else if (reason == 0x0F)
		                {
		                	// If the firmware does not support redundancy, we will not use code update failover.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Firmware does not support redundancy - do not use failover" );
		                	ready = false;
		                }
		                else
		                {
		                	// An unrecognised readiness reason either throws with the reason text
		                	// as the message parameter, or simply disables failover when throwExc
		                	// is false.
		                	if( throwExc )
		                	{
		                		// Report the readiness reason as a message parameter.
		                        LocalizableText parms[] = new LocalizableText[1];
		                        parms[0] = checkFailoverReadinessReasonCode(reason);
		                        HException hexc = new PIUpdateException((short) -1687,
		                                                                         "Failover not allowed", 
		                                                                         parms,
		                                                                         updatesOwner.getLogErrorsAsInfo(),
		                                                                         getLogName("Master") );
		                        throw hexc;
		                	}
		                	else
		                	{
		                		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover will not work - do not use failover" );
		                		ready = false;
		                	}
		                }
		            }
        	}
        	else
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is NOT enabled - failover not possible" );
        		ready = false;
        	}
    	}
    	
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- useCodeUpdateFailover() "+ready );
        
        return ready;
    }
    
    /**
     * codeUpdateFailover
     * 
     * Do a redundant code update failover
     * This command is issued to the MASTER.
     * If it works, MASTER become BACKUP and BACKUP become MASTER
     * 
	 * @throws HException if the failover cannot be started or the FSPs did not change roles
     */
    public void codeUpdateFailover()
    		throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> codeUpdateFailover()" );
    	// ----------------------------------------
    	
    	// Set the time we will wait for the FO to complete.
    	// An override file may give the number of minutes
    	// to wait as text.
    	int maxWaitTime = 20;  // minutes
    	// The file's contents replace the default 20 minutes. If the read fails for any reason,
    	// the default is kept.
    	File overrideFile = new File("/opt/ccfw/data/FailoverTime");
		if( overrideFile.exists() )
		{
			// Read any text from the file.  If it is an integer, use
			// it to override the default wait time.
			try {
				maxWaitTime = 
						AbstractUpdatesOwner.readFileIntoInteger( overrideFile );
			}
			catch(Throwable thrown) {
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
						"Using default maxWaitTime "+maxWaitTime+" Caught Throwable" + thrown );
			}
		}
    	
		// Record the side of each FSP role before the failover.
		PIRedundantFspInfoBean fspBean = 
    			getRedundantInfoBean();
    	
		// The pre-failover sides are recorded before the command is sent. They are compared with
		// the post-failover sides to prove that the roles swapped.
		int primaryPreFailoverSide = getFSPSide(1, fspBean);
		int secondaryPreFailoverSide = getFSPSide(2, fspBean);
		
    	boolean refreshPLCKActive = false;
    	
    	boolean           subscribed = false;
    	
    	try {
    	    // The failover flags are set and the command is sent while eventLock is held. Event
    	    // handlers that notify on eventLock therefore cannot run before this thread is
    	    // waiting.
    	    synchronized ( eventLock )
    	    {
    	        // Reset all async flags before sending failover command.
    	        resetAsyncEventFlags();
    	        
    	        failoverInProgress = true;
    	        
    	        waitingOnBackup  = true;// Wait for BACKUP to be up.
    	        waitingOnPrimary = true;// Wait for primary(now BACKUP) to be "up"
    	        
    	        // Subscribe to the filtered events while the failover runs.
    	        subscribeForEvents(4);
    	        
    	        // This flag tells the finally block whether unsubscribeForEvents must be undone.
    	        // If subscribing throws, the block leaves the subscription alone.
    	        subscribed = true;
    	        
    	        // If PLCK data is being refreshed, stop it.
    	        refreshPLCKActive = masterPLCKflag;
    	        // PLCK refresh on the master is stopped before the failover starts.
    	        if(refreshPLCKActive) {
    	            stopPLCKRefresh("Master");
    	        }
    	        
    	        PIUpdateException.logInformational((short) -1693, getLogName("Master") );
    	        
    	        try	{
    	            beanProvider.codeUpdateFailover();
    	        }
    	        catch (PIHscClientException e)
    	        {
    	            HException hexc = new PIUpdateException((short) -1692,
    	                    e,
    	                    getLogName("Master") );
    	            throw hexc;
    	        }
    	        
    	        // Wait until notified of the failover or until the
    	        // maximum wait time has passed.
    	        try
    	        {
    	            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Wait has started maxWaitTime="+maxWaitTime );
    	            // wait releases eventLock until it is notified or the time runs out. For
    	            // example, 20 minutes gives 20 * 60 * 1000 = 1,200,000 ms. A timeout or an
    	            // interrupt does not throw, and processing goes on to the reconnect wait.
    	            eventLock.wait( maxWaitTime * 60 * 1000 );
    	        }
    	        catch (InterruptedException e)
    	        {
    	            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Wait for failover interrupted." );
    	        }
    	        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "After wait. failoverDone = "+failoverDone );
    	        
    	        // Once done, unblock async codes for future ops.
    	        resetAsyncEventFlags();
    	    }// END sync block
    	    
    	    //
    	    // Now wait for PHYP to reconnect.
    	    //
    	    waitForReconnect(true, true, "UPD0186");
    	    
    	    // NOW we can check the role values of the FSPs.
    	    fspBean = getRedundantInfoBean();
    	    
    	    int primaryPostFailoverSide = getFSPSide(1, fspBean);
    	    int secondaryPostFailoverSide = getFSPSide(2, fspBean);
    	    
    	    // Success requires each old side to now hold the opposite role. For example, primary
    	    // side 0 and secondary side 1 must become secondary side 0 and primary side 1. A
    	    // missing role reads as -1 and fails the check.
    	    if( primaryPreFailoverSide != secondaryPostFailoverSide ||
    	        secondaryPreFailoverSide != primaryPostFailoverSide )
    	    {
    	        HException hexc = new PIUpdateException((short) -1690,
    	                "The FSPs did not change roles.",
                        getLogName(null));
                throw hexc;
    	    }
    	    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Roles changed - FSP failover was successful." );
    	    
    	    // Re-acquire the task lock and wait for both FSPs to reach a stable state.
    	    getTaskLock(true);
    	    waitForStableState(true, true, "UPD0186");
    	}
    	catch (HException hexc) {
    	    throw hexc;
    	}
    	finally {
    	    // Want to be sure we don't have residual stuff in case this failed midway.
    	    
    	    // Once done, unblock async codes for future ops.
    	    resetAsyncEventFlags();
    	    
    	    if(subscribed) {
    	        // get rid of filtered event subscriptions.
    	        unsubscribeForEvents(4);
    	    }
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- codeUpdateFailover()" );
    }
    
    // Returns the side of the FSP with the given role, or -1 if no FSP has that role.
    private int getFSPSide(int role, PIRedundantFspInfoBean fspBean) throws HException {
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getFSPSide()" );
        // -1 is returned when no FSP in the config data has the requested role.
        int retval = -1;
        
        PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();
        int numberOfFSPs = fspConfigBean.size();
        for (int j = 0; j < numberOfFSPs; j++)
        {
        	// collect the info in order from beans
        	int fspRole = fspConfigBean.getFspRole( j );
        	int fspSide = fspConfigBean.getFspSide( j );
        	
        	// The loop does not stop at the first match, so if several FSPs report the same role,
        	// the last one wins.
        	if( fspRole == role )
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
        				"Matched FSP Role = "+fspRole+" FSP side = "+fspSide );
        		
        		retval = fspSide;
        	}
        	else
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
        				"Did not matched FSP Role = "+fspRole+" FSP side = "+fspSide );
        	}
        }
    	
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getFSPSide() "+retval );
        
        return retval;
    }
    
    /**
     * getEstimatedAcdlTime
     * 
     * Returns the number of minutes we estimate an ACDL will take,
     * allowing 5 minutes per FRU on the side with the most FRUs.
     * 
     * @return estimated minutes
     */
    public int getEstimatedAcdlTime()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getEstimatedAcdlTime()" );
        // ----------------------------------------
    	
    	int timePerFru = 5; // minutes
    	int acdlEstimate = 0;
    	int fruCount = 0;
    	int maxFRUs = 0;
    	
    	// In single BPC mode the estimate is 0 and no ACDL status is queried.
    	if(singleBPCMode) // Single BPC --> NO ACDL.
        {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode.  ACDL will be skipped." );
            return acdlEstimate;
        }
    	
    	try
        {
    		//---------------------
    		// Get number of FRUs on SideA.
    		//---------------------
    		PIBpaAcdlInfoBean acdlInfo = getAcdlStatus( "SIDE_A" );
        	
    		PIFruCodeBean fruBean = acdlInfo.getFruList();
        	fruCount = fruBean.size();
        	
        	TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Total Frus on A = "+fruCount );
        	
        	if( fruCount > maxFRUs ) {
        		maxFRUs = fruCount;
        	}
        	
        	//---------------------
        	// Get number of FRUs on SideB.
        	//---------------------
        	acdlInfo = getAcdlStatus( "SIDE_B" );
        	
        	fruBean = acdlInfo.getFruList();
        	fruCount = fruBean.size();

        	TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Total Frus on B = "+fruCount );

        	// The larger side decides the estimate. For example, 3 FRUs on side A and 4 on side B
        	// give 5 * 4 = 20 minutes.
        	if( fruCount > maxFRUs ) {
        		maxFRUs = fruCount;
        	}
        }
    	catch(PIUpdateException e)
        {
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
    				"PIUpdateException in getEstimatedAcdlTime(). ", e );
    		
    		// Failed to retrieve, use minimum value...
    		if( maxFRUs == 0 ) {
    			maxFRUs = 2;
    		}
        }
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Max FRUs = "+maxFRUs );
    	
    	acdlEstimate = ( timePerFru * maxFRUs );
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getEstimatedAcdlTime() returns: "+acdlEstimate );
        // ----------------------------------------
    	return acdlEstimate;
    }

    /**
     * getOwner
	 * Returns the updates owner.
	 * 
     * @return owner
     */
    public AbstractUpdatesOwner getOwner()
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> TargettedFsp.getOwner()" );
        
        return updatesOwner;
    }
	 
    /**
     * getRedundantDHCPError
     * 
     * This method returns a flag indicating if a DHCP error was encountered when performing
     *   a preverify redundant. 
     *   
     * This error may cause another preverify to fail or may cause the redundant update to be blocked.
     *   
     */
    public boolean getRedundantDHCPError()
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> getRedundantDHCPError() "+redundantErrorDHCP );
    
        return redundantErrorDHCP;
    }
    
    /**
     * setRedundantDHCPError
     * 		param: true = DHCP error has been detected
     * 			false = No DHCP error has been detected
     * 
     * This method can be invoked to set a flag indicating a DHCP error was encountered while 
     * 	doing a preverify redundant.  
     * 
     * This flag can then be checked by other preverify methods to possibly bypass checks 
     * 	which may fail. 
     */
    public void setRedundantDHCPError(boolean hasError)
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> setRedundantDHCPError() "+hasError );
    
        redundantErrorDHCP = hasError;
    }

    /**
     * getCodeUpdateStatusValue
     * 		Returns just the status value rather than the whole vector 
     *
     * @return code update status value 
     * @throws PIHscClientException 
     */
    public int getCodeUpdateStatusValue(
    		String role)
    				throws PIHscClientException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.getCodeUpdateStatusValue()" );
        // ---------------------------------------------------------------------------
    	
    	int statusValue = 0;
		Vector statusVector = getCodeUpdateStatus( role );

        // Get the status value        
		statusValue = ((UnsignedInt8)statusVector.elementAt(1)).intValue();
        
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.getCodeUpdateStatusValue() returns "
        		+statusValue );
        // ---------------------------------------------------------------------------
    	return statusValue;
    }   

    /**
     * isCodeUpdateInProgress
     *
     * @return true if the code update status is IN PROGRESS
     * @throws PIHscClientException 
     */
    public boolean isCodeUpdateInProgress(
    		String role) 
    				throws PIHscClientException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.isCodeUpdateInProgress()" );
        // ----------------------------------------
		
    	boolean inProgress = false;
	    int status = getCodeUpdateStatusValue( role );
	    // Status values 1 through 4 mean an update is in progress.
	    if (status >= 1 && status <= 4)
		{
			inProgress = true;
		}
		
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.isCodeUpdateInProgress() returns "+inProgress );
        // ----------------------------------------
		return inProgress;
    }

    /**
     * checkCodeUpdateStatus
     * 
     * Get the current status of a code update for a given FRU.  If the status
     * is anything other than 0, the FRU is "busy" and no change can be made.
     * 
     * @param locCodes - String[] values "PRIMARY" and/or "SECONDARY"
     * 			These will be converted to "Master" and/or "Slave" for HSC
     * @param errorMsgs - StringBuffer for error messages
     *
     * @return true if the code update status indicates NO UPDATE BUSY
     * @throws PIHscClientException 
     */
    public boolean checkCodeUpdateStatus(
    		String[] locCodes,
    		StringBuffer errorMsgs) 
    				throws PIHscClientException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> checkCodeUpdateStatus()" );
        // ----------------------------------------
    	
    	boolean allOK = true;
    	
    	// Every location code is checked even after a busy one is found, so errorMsgs collects one
    	// message for each busy FSP.
    	for (int i = 0; i < locCodes.length; i++)
    	{
    		// Convert the location codes into the HSC role names.
    		String role = locCodes[i];
    		// Any value other than "PRIMARY" or "SECONDARY" is passed through unchanged as the
    		// role name.
    		if(locCodes[i].equals( "PRIMARY" ))
    		{
    			role = "Master";
    		}
    		else if(locCodes[i].equals( "SECONDARY" ))
    		{
    			role = "Slave";
    		}
    		
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking code update status for "+role );
    		
    		int statusValue = getCodeUpdateStatusValue( role );
        	
            // 0 is the only status that counts as not busy.
            if(statusValue != 0) // OK status	
            {
            	allOK = false; // one of them / bad one causes bad return.
            	
            	String key = null;
            	String msgSubs[] = null;            	
	            // Statuses 1 to 4 use UPD0126 and status 5 uses UPD0127, each with two
	            // substitutions. Any other value uses UPD0128, which takes a third substitution
	            // holding the raw status.
	            if (statusValue >= 1 && 
	            		statusValue <= 4)
				{
	            	key = "UPD0126";
	            	msgSubs = new String[2];
				}
				else if (statusValue == 5)
				{
	            	key = "UPD0127";
	            	msgSubs = new String[2];
				}
				else
				{
	            	key = "UPD0128";
	            	msgSubs = new String[3];
	            	msgSubs[2] = Integer.toString( statusValue );
				}
	            
		        // The message names the location code the caller passed in, not the converted role
		        // name.
		        msgSubs[0] = new String( getNameString( locCodes[i] ) );
		        msgSubs[1] = new String( getMTMS() );

	            LocalizableText errText =
		        		new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key, msgSubs);

	            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad code update status = "+errText.toString() );
	            
	            // Create localizable error message
	            errorMsgs.append( errText.toString() );
                
            } // else = no busy status...
    	}

    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- checkCodeUpdateStatus returns "+allOK );
        // ----------------------------------------
    	return allOK;
    }
    
    public int getOriginalPlatformIplSide() throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getOriginalPlatformIplSide" );
        // ----------------------------------------

        int select = -1;
        
        try	{
        	// The side is always read from the "Master" role. -1 is returned only if that call
        	// itself returns it.
        	select = beanProvider.getOriginalPlatformIplSide("Master");
        }
        catch (PIHscClientException e)
        {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Got exception from getOriginalPlatformIplSide()",e);
        	HException hexc = new PIUpdateException((short) -1736,
                                                             e,
                                                             updatesOwner.getLogErrorsAsInfo(),
                                                             getLogName("Master") );
            throw hexc;            
        }   	

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getOriginalPlatformIplSide "+select );
        // ----------------------------------------
    
        return select;
    }	 

    public int getCompType()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<>TargettedFsp.getCompType() = " + compType );
    	return compType;
    }
    
    /**
     * isHalfGenesis
     * 
     * Checks a failover capable and enabled P5 FSP for the half genesis condition
     * by trying to set the redundant FSP policy.  An override file disables the check.
     *
     * @return true if the half genesis condition was detected
     * @throws HException if enabling failover fails for another reason
     */
    public boolean isHalfGenesis() throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isHalfGenesis()" );
        // ----------------------------------------
    	
    	boolean halfGenesis = true;
    	
    	// If this file exists, the check is skipped and the method returns false without
    	// contacting the FSP.
    	File overrideFile = new File("/opt/ccfw/data/DisableHalfGenesisCheck");
    	if( overrideFile.exists() )
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Override file exists, DO NOT do half-genesis check!!" );
    		halfGenesis = false;
    	}
    	
    	// Only compType 1 is checked. Every other type reports false.
    	if( halfGenesis && compType != 1 )
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Not a P5 FSP - halfGenesis=False" );
    		halfGenesis = false;
    	}
    	
    	PICECDataBean bean = null;
    	// This local variable hides the beanProvider field, so the check uses a new FSP client
    	// created for tgtMTMS.
    	PIHSCCECClient beanProvider = null;
    	HException hexc = null;
    	
    	if( halfGenesis )
    	{
    		beanProvider = updatesOwner.createFspClient( tgtMTMS );
    		bean = updatesOwner.getCECDataBean( beanProvider, BEAN_CEC_FAILOVER );
    	}
    	
    	// bean is only set when halfGenesis was still true above. The short-circuit && keeps bean
    	// from being used while it is null.
    	if( halfGenesis && !bean.isFspFailoverCapable() )
    	{
    		halfGenesis = false;
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Not failover capable - halfGenesis=False" );
    	}
    	
    	if( halfGenesis && !bean.isFspFailoverEnabled() )
    	{
    		halfGenesis = false;
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover not enabled - halfGenesis=False" );
    	}
    	
    	if( halfGenesis )
    	{
    		// If the policy can be set, this is not a half genesis.
    		// Error "0293" indicates the half genesis condition.
    		try
    		{
    			// This call sets the redundant FSP policy on the system as a side effect of the
    			// check. Success means the condition is not present.
    			beanProvider.setRedundantFspPolicy( 1, 65535 );
    			halfGenesis = false;
    			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "setRedundantFspPolicy() succeeded - halfGenesis=False" );
    		}
    		catch (PIHscClientException e)
    		{
    			String id = e.getHscExId();
    			// Only HSC exception id "0293" means half genesis. Any other failure is raised as
    			// error -1755, with the MTMS as the message parameter.
    			if( !id.equals( "0293" ) )
    			{
    				TraceUtil.trace(tgtMTMS, "XUPDFSPF", "setRedundantFspPolicy() failed: ", e );
    				LocalizableText[] messageParms = new LocalizableText[1];
    				messageParms[0] = new LocalizableText( tgtMTMS );
    				hexc = new PIUpdateException((short) -1755,
    				                             "error enabling failover.",
    				                             messageParms,
    				                             updatesOwner.getLogErrorsAsInfo(),
    				                             getLogName("Master") );
    				throw hexc;
    			}
    			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Half Genesis condition detected!!!" );
    		}
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isHalfGenesis()=" + halfGenesis );
        // ----------------------------------------
    	return halfGenesis;
    }

}
