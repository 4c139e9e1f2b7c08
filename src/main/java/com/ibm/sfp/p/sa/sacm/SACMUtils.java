package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestErrorIds;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.sfp.p.sa.ServiceAgentAttr;

import java.util.HashMap;

/**
 * Utility class for transferring gateway request information
 * through requests via RSF.
 * <P>
 * Each request is submitted through the console
 * RemoteSupportFacility and registered as outstanding; the
 * calling thread then waits until the result processor
 * (CLASSNAME) records the response and wakes it, or until
 * the wait time expires.
* @see com.ibm.sfp.p.sa.sacm.SACMRsfResultProcessor
 */
public class SACMUtils implements ServiceAgentAttr, BaseRsfRequestErrorIds {
	/** The code pointer to the result processor for processing results of the request.
	 *  @see com.ibm.sfp.p.sa.sacm.SACMRsfResultProcessor */
	private static String CLASSNAME = 
	  "com.ibm.sfp.p.sa.sacm.SACMRsfResultProcessor";
	
	/**
	 * This value is not read here; the wait time comes from GATEWAYLIFELIMIT.
	 */
	public static int SACMTimeout = 300000;
	
    /**
     * Shared by all senders and by the result processor without synchronization; entries are added
     * per request and never removed here.
     */
    private static HashMap outstandingRequests = new HashMap();

	/**
	 * Send an http request via RSF.
	 * <P>
	 * The status of the SACMResult instance is set to TIMEOUT before
	 * submitting to indicate that no response has been received yet.
	 * After sending the request, the method will block on the synchronized
	 * SACMResult instance.  If the result has not yet been processed when the 
	 * wait time (GATEWAYLIFELIMIT minutes) is reached, the thread will wake and
	 * the initial status of TIMEOUT will be returned to the caller.
	 * <P>
	 * When the result has been received and processed, the SACM status
	 * will be set, the result registered as complete and the waiter
	 * woken to return the result to the caller.
	 * @param toSdr The SdrHttpRequest containing the request to send
	 * @return SACMResult Held on this side for setting the status
	 * of this gateway request
	 */
    public static SACMResult sendDownloadTransObject(SdrHttpRequest toSdr) {
		IOUtil.TRACE("-> SACMUtils.sendDownloadTransObject()");

		//Setup response status - default to RESOURCE_UNAVAILABLE
	    SACMResult result = new SACMResult();
		// Returned unchanged when no console RSF exists or submission throws, which tells the
		// caller that nothing was sent.
		result.setStatus(SACMCompletionStatus.RESOURCE_UNAVAILABLE);
		try {
		  RemoteSupportFacility rsf = 
		    RsfManager.getRsfManager().getConsoleRsf();

		  if (null != rsf) {
			// Create a request body object.
		    SdrRequestBody sdrRB = new SdrRequestBody();
			  //Add the request
		    sdrRB.addRequest(toSdr);
		    //initialize the request
		    sdrRB.initializeMachineInformation();
			  //build the actual RsfRequest object
		    RsfRequest req =
			  rsf.newRequestInstance(sdrRB, CLASSNAME,
			    IOUtil.getSACMMsg("sacm.download"));
			   //get the request ID
			String id = req.getId();
			//set timeout in case timer expires first
	 	    result.setStatus(SACMCompletionStatus.TIMEOUT);
			//save for retrieval later
			outstandingRequests.put(id,result);

			//submit the request
		    req.submit();
			IOUtil.FDEBUG(
			  "   SACMUtils.sendDownloadTransObject(): Submitted request");
		  } else {
		    IOUtil.FDEBUG(
			  "   SACMUtils.sendDownloadTransObject(): Failed to get RSF!");
			return(result);
		  }
		} catch (Exception e) {
		  IOUtil.FDEBUG(
			  "   SACMUtils.sendDownloadTransObject(): Rsf Submission Error ");
		  IOUtil.FDEBUG(e.toString());
		  return(result);
		}

		//now hang here until the result processor(SACMRsfResultProcessor) wakes this
		synchronized(result) {
		  // Skipping the wait when the response is already in avoids sleeping the full timeout.
		  if(!(result.isCompleted())) {
		    try {
			  IOUtil.FDEBUG(
					"   SACMUtils.sendDownloadTransObject() going to sleep");
		      // GATEWAYLIFELIMIT is in minutes; for example 5 gives 5*1000*60 = 300000 ms. The
		      // product is int arithmetic, so very large limits overflow, and a negative result
		      // makes wait throw. A spurious wakeup or interrupt also ends the wait early, and
		      // status stays TIMEOUT.
		      result.wait(
			    SACM.cmConf.GATEWAYLIFELIMIT*1000*60); //minutes
		    } catch (InterruptedException IE) {
			  IOUtil.FDEBUG(
			  	"   SACMUtils.sendDownloadTransObject() waitus interruptus");
		    }
		  } 
		  //Upon return, set timeout as complete
		  //result will be timeout unless result processor sets 
		  //the sacmStatus other than time_out
		  result.setCompleted(true);
		}
		// Assumes status is non-null, which holds because a status was set before submit.
		SACMCompletionStatus sacm_status = result.getStatus();
		//report the results
	    if(sacm_status.equals(SACMCompletionStatus.SUCCESS)) {
  		  IOUtil.FDEBUG(
		      "   SACMUtils.sendDownloadTransObject: SACMCompletionStatus == SUCCESS!");
		} else if(sacm_status.equals(SACMCompletionStatus.TIMEOUT)){ //report timeout
		  IOUtil.FDEBUG(
			  "   SACMUtils.sendDownloadTransObject: Timeout waiting for result");
		} else {
          IOUtil.FDEBUG(
			  "   SACMUtils.sendDownloadTransObject() status: "+
			  sacm_status+", why is that?!");
		}	
		
	    IOUtil.TRACE("<- SACMUtils.sendDownloadTransObject()");    
        return(result);
	}
	/**
	 * Send an http request via RSF.
	 * <P>
	 * The status of the SACMResult instance is set to TIMEOUT before
	 * submitting (see SACMCompletionStatus.java) to indicate
	 * that no response has been received yet.
	 * After sending the request, the method will block on the synchronized
	 * SACMResult instance.  If the result has not yet been processed when the 
	 * wait time (GATEWAYLIFELIMIT minutes) is reached, the thread will wake and
	 * the initial status of TIMEOUT will be returned to the caller.
	 * <P>
	 * Unless an exception is encountered (e.g. Rsf error) 
	 * when the response is received for the request, the 
	 * SACMResult will be updated 
	 * by the SACMRsfResultProcessor and, assuming the waiter 
	 * has not yet timed out, the waiter thread will be woken
	 * and provided with the updated status indicating the success or 
	 * failure of the request. 
	 * <P>
	 * @param toSdr The SdrHttpRequest containing the request to send
	 * @return SACMResult Held on this side for setting the status
	 * of this gateway request
	 */
    public static SACMResult sendSdrTransObject(SdrHttpRequest toSdr) {
		IOUtil.TRACE("-> SACMUtils.sendSdrTransObject()");

		//Setup response status - default to RESOURCE_UNAVAILABLE
	    SACMResult result = new SACMResult();
		// Same protocol as sendDownloadTransObject; only the request description and log levels
		// differ.
		result.setStatus(SACMCompletionStatus.RESOURCE_UNAVAILABLE);
		try {
		  RemoteSupportFacility rsf = 
		    RsfManager.getRsfManager().getConsoleRsf();

		  if (null != rsf) {
			// Create a request body object.
		    SdrRequestBody sdrRB = new SdrRequestBody();
			//Add the request
		    sdrRB.addRequest(toSdr);
			//initialize the request
		    sdrRB.initializeMachineInformation();
			//build the actual RsfRequest object
		    RsfRequest req =
			  rsf.newRequestInstance(sdrRB, CLASSNAME,
			    IOUtil.getSACMMsg("sacm.sdr"));
			//get the request ID
			String id = req.getId();
			//set timeout in case timer expires first
	 	    result.setStatus(SACMCompletionStatus.TIMEOUT);
			//save for retrieval later
			outstandingRequests.put(id,result);
			//submit the request
		    req.submit();
			IOUtil.DEBUG(
			  "   SACMUtils.sendSdrTransObject(): Submitted request");
		  } else {
		    IOUtil.TRACE(
			  "   SACMUtils.sendDownloadTransObject(): Failed to get RSF!");
			return(result);
		  }
		} catch (Exception e) {
		  IOUtil.TRACE(
			"   SACMUtils.sendSdrTransObject(): RSF Submission Error ");
		  IOUtil.TRACE(e.toString());
		  return(result);
		}

		//now hang here until the result processor(SACMRsfResultProcessor) 
	    //wakes this
		synchronized(result) {
		  // Skipping the wait when the response is already in avoids sleeping the full timeout.
		  if(!(result.isCompleted())) {
		    try {
		      IOUtil.DEBUG(
				"   SACMUtils.sendSdrTransObject() going (back) to sleep");
		      // GATEWAYLIFELIMIT is in minutes; for example 5 gives 300000 ms. A spurious wakeup
		      // or interrupt ends the wait early with status still TIMEOUT.
		      result.wait(
		        SACM.cmConf.GATEWAYLIFELIMIT*1000*60); //minutes
		    } catch (InterruptedException IE) {
		      IOUtil.TRACE(
			  "   SACMUtils.sendSdrTransObject() waitus interruptus");
		    }
		  } 
		  //Upon return, set timeout as complete
		  //result will be timeout unless result processor sets 
		  //the sacmStatus other than time_out
		  result.setCompleted(true);
		}
		SACMCompletionStatus status = result.getStatus();
		//report the results
	    if(status.equals(SACMCompletionStatus.SUCCESS)) {
		  IOUtil.DEBUG(
		    "   SACMUtils.sendSdrTransObject: SACMCompletionStatus == SUCCESS!");
		} else if(status.equals(SACMCompletionStatus.TIMEOUT)){         //report timeout
		    IOUtil.TRACE(
			    "   SACMUtils.sendSdrTransObject: Timeout waiting for result");
		} else {
		  IOUtil.TRACE(
			"   SACMUtils.sendSdrTransObject() status: "+
			   status+", why is that?!");
		}
	
		IOUtil.TRACE("<- SACMUtils.sendSdrTransObject()");    
        return(result);
	}
	/**
	 * Returns the live map itself, not a copy; the result processor reads from it.
	 */
	public static HashMap getOutstandingRequests(){
		return outstandingRequests;
	}
}
