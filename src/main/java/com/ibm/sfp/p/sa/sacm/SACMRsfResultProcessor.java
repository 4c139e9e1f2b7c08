package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestErrorIds;
import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.sfp.p.sa.ServiceAgentAttr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the result processor that receives the asynchronous RSF response
 * for requests submitted by SACMUtils.  It records the response in the
 * matching outstanding SACMResult and wakes the thread waiting on it.
 */

public class SACMRsfResultProcessor
implements RsfResultProcessor, ServiceAgentAttr, BaseRsfRequestErrorIds {

/**
 * Called by RSF when the request completes. It looks up the outstanding SACMResult by request id,
 * fills in its fields and wakes the waiter. An unknown id, for example a response to a request
 * that was never registered, is only traced.
 */
public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
	IOUtil.TRACE("-> SACMRsfResultProcessor");
	/*
	 * Save the result code in the SACMResult
	 * for use in determining the success/failure of the request. 
	 */
	int statusCode = result.getStatusCode();
	// Assumes RSF always supplies a status message; a null message would throw here before the
	// waiter is woken.
	String statusMessage = result.getStatusMessage().toString();
	 
	IOUtil.DEBUG("   SACMRsfResultProcessor: "+statusMessage);
	
	HashMap outRequests = SACMUtils.getOutstandingRequests();
	
	//get SACMResult out of outstanding Requests
	String requestId = request.getId();
	// The entry stays in the map after processing; nothing here removes it.
	SACMResult sacmResult = (SACMResult) outRequests.get(requestId);
	
	if(sacmResult!=null){
		//record info from result
		sacmResult.setStatusCode(statusCode);
		sacmResult.setStatusMessage(statusMessage);
	  // 1 is the RSF success status. Without details or Sdr responses, success is downgraded to
	  // INTERNAL_CODE_ERROR.
	  if (1 == statusCode) {
		RsfResultDetails details = result.getDetails();
		/*
		 * Details may be null even on success.
		 * As a precaution, always test to ensure that details is not null.
		 */
		if (null != details) {
		  IOUtil.DEBUG("   SACMRsfResultProcessor got details!");
		  
		  ArrayList sdrResponses =
		   (ArrayList) details.getAttribute("Sdr Responses");

		  /* sdrResponses may be null; not much point in processing null... */
		  if (null != sdrResponses) {
		  	sacmResult.setStatus(SACMCompletionStatus.SUCCESS);
            // Each iteration overwrites the same fields, so with several responses only the last
            // one's values remain; with an empty list the status is SUCCESS and every response
            // field keeps its default.
            for (int i = 0; i < sdrResponses.size(); i++) {
              SdrHttpResponse httpR = (SdrHttpResponse) sdrResponses.get(i);
              String httpRc = httpR.getHttpRc();
			  String httpRcText = httpR.getHttpRcText();
			  int responseRc = httpR.getResponseRc();
			  String xmlRc = httpR.getXmlRc();
			  String xmlResponse = httpR.getXmlResponse();
			  String httpResponse = httpR.getHttpResponse();
			  File byteResponseData = httpR.getByteResponseData();

			  //print results
			  IOUtil.DEBUG("...HTTP rc: "+ httpRc);
			  IOUtil.DEBUG("...HTTP rc text: "+ httpRcText);
			  IOUtil.DEBUG("...Response rc: "+ responseRc);
			  IOUtil.DEBUG("...XML rc: "+ xmlRc);
			  IOUtil.DEBUG("...XML response: "+ xmlResponse);
			  IOUtil.DEBUG("...HTTP response: "+ httpResponse);
			  IOUtil.DEBUG("...response File: "+ byteResponseData);
			  

			  //record the results
			  sacmResult.setHttpRc(httpRc);
			  sacmResult.setHttpRcText(httpRcText);
			  sacmResult.setResponseRc(responseRc);
			  sacmResult.setXmlRc(xmlRc);
			  sacmResult.setXmlResponse(xmlResponse);
			  sacmResult.setHttpResponse(httpResponse);
			  sacmResult.setByteResponseData(byteResponseData);
              
            }
          }
		  else {
			IOUtil.TRACE("   SACMRsfResultProcessor sdrResponses was null");
			sacmResult.setStatus(SACMCompletionStatus.INTERNAL_CODE_ERROR);
		  }
		} else {
		  IOUtil.TRACE("   SACMRsfResultProcessor details was null");
		  sacmResult.setStatus(SACMCompletionStatus.INTERNAL_CODE_ERROR);
		}
	  } else {
		int reasonCode = result.getReasonCode();
		// Assumes a non-null reason message on failure, as with the status message above.
		String reasonMessage = result.getReasonMessage().toString();
		IOUtil.TRACE("   SACMRsfResultProcessor RSF Error - reasonCode: "+ reasonCode);
        IOUtil.TRACE(reasonMessage);
		IOUtil.TRACE("   SACMRsfResultProcessor RSF Error - statusCode: "+ statusCode);
  		IOUtil.TRACE(statusMessage);
		sacmResult.setReasonCode(reasonCode);
		sacmResult.setReasonMessage(reasonMessage);
		// Recorded first as failure; it is replaced by SUCCESS below if Sdr responses are present
		// despite the RSF error.
		sacmResult.setStatus(SACMCompletionStatus.REQUEST_FAILURE);

		RsfResultDetails details = result.getDetails();
		/*
		 * As a precaution, always test to ensure that details is not null.
		 */
		if (null != details) {
		  IOUtil.DEBUG("   SACMRsfResultProcessor got details!");
		  
		  ArrayList sdrResponses =
		   (ArrayList) details.getAttribute("Sdr Responses");

		  /* sdrResponses may be null; not much point in processing null... */
		  if (null != sdrResponses) {
		  	// Sdr responses take priority over the RSF error, so the caller sees SUCCESS and must
		  	// check statusCode and reasonCode to notice the RSF-level failure.
		  	sacmResult.setStatus(SACMCompletionStatus.SUCCESS);
            for (int i = 0; i < sdrResponses.size(); i++) {
              SdrHttpResponse httpR = (SdrHttpResponse) sdrResponses.get(i);
              String httpRc = httpR.getHttpRc();
			  String httpRcText = httpR.getHttpRcText();
			  int responseRc = httpR.getResponseRc();
			  String xmlRc = httpR.getXmlRc();
			  String xmlResponse = httpR.getXmlResponse();
			  String httpResponse = httpR.getHttpResponse();
			  File byteResponseData = httpR.getByteResponseData();

			  //print results
			  IOUtil.DEBUG("...HTTP rc: "+ httpRc);
			  IOUtil.DEBUG("...HTTP rc text: "+ httpRcText);
			  IOUtil.DEBUG("...Response rc: "+ responseRc);
			  IOUtil.DEBUG("...XML rc: "+ xmlRc);
			  IOUtil.DEBUG("...XML response: "+ xmlResponse);
			  IOUtil.DEBUG("...HTTP response: "+ httpResponse);
			  IOUtil.DEBUG("...response File: "+ byteResponseData);
			  

			  //record the results
			  sacmResult.setHttpRc(httpRc);
			  sacmResult.setHttpRcText(httpRcText);
			  sacmResult.setResponseRc(responseRc);
			  sacmResult.setXmlRc(xmlRc);
			  sacmResult.setXmlResponse(xmlResponse);
			  sacmResult.setHttpResponse(httpResponse);
			  sacmResult.setByteResponseData(byteResponseData);
              
            }
          }
		  else {
		  	// Status stays REQUEST_FAILURE in this case.
		  	IOUtil.TRACE("   SACMRsfResultProcessor sdrResponses was null");
		  }
		} else {
		  // Status stays REQUEST_FAILURE in this case.
		  IOUtil.TRACE("   SACMRsfResultProcessor details was null");
		}
	  }
	  //now notify the waiter
	  synchronized(sacmResult){
	    if(!(sacmResult.isCompleted())){
		   sacmResult.setCompleted(true);
	    } 
	    IOUtil.DEBUG("   SACMRsfResultProcessor waking the waiter...");
	    // notifyAll is harmless when the sender has already timed out and left; nobody is waiting
	    // then.
	    sacmResult.notifyAll();
	  }
	}else{
      IOUtil.TRACE("   SACMRsfResultProcessor null monitor");
	}
	IOUtil.TRACE("<- SACMRsfResultProcessor");
  }

}
