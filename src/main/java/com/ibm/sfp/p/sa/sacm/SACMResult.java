package com.ibm.sfp.p.sa.sacm;

import java.io.File;
import java.io.Serializable;

/**
 * This class contains the results of a request to Service Agent Connection 
 * Manager.  Request sources pass this object to SACMUtils, which takes care
 * of sending the request VIA RSF to the Service Agent running on a remote HMC.
 * <P>
 * Just before the request is submitted, the SACMResult is registered as an
 * outstanding request.  The entry invoking this request then synchronizes
 * on the SACMResult object to wait for the request to complete. When it
 * completes (or the wait time expires) the synchronized block is exited and
 * the results are analyzed (by retrieving the SACMCompletionStatus 
 * information) before returning to the caller.
 * <P>
 * When the RSF request completes the result processor wakes the waiter by
 * invoking SACMResult.notifyAll() thereby allowing the waiting results
 * analysis to continue.
 * <P>
 * @see com.ibm.sfp.p.sa.sacm.SACMRsfResultProcessor
 * @see com.ibm.sfp.p.sa.sacm.SACMUtils
 */
public class SACMResult implements Serializable {
	/** Completion status set by SACM */
	private SACMCompletionStatus status = null;
	
	/** Return code from RSF level */
	private int statusCode = 0;
	/** Message from RSF level */
	private String statusMessage = null;
	/** Reason code from RSF level, if statusCode != 1 */
	private int reasonCode = 0;
	/** Message from RSF level, if statusCode != 1 */
	private String reasonMessage = null;

	/** The target for this SACM Request.  See ServiceAgentAttr for known types */
	private Object target = null;
	/** Response rc field */
	private int responseRc = 0;
	/** byte response data file field */
	private File byteResponseData = null;
	/** HTTP rc field */
	private String httpRc = null;
	/** XML rc field */
	private String xmlRc = null;
	/** HTTP rc text field */
	private String httpRcText = null;
	/**
	 * Holds the raw XML body of the last SdrHttpResponse processed; it stays null when no Sdr
	 * responses arrive.
	 */
	private String xmlResponse = null;
	/**
	 * Holds the raw HTTP body of the last SdrHttpResponse processed; it stays null when no Sdr
	 * responses arrive.
	 */
	private String httpResponse = null;
	/**
	 * Handshake flag between the waiting sender and SACMRsfResultProcessor; both sides read and
	 * set it only while holding this object's monitor, so a response that lands before the wait
	 * starts is not missed.
	 */
	private boolean completed = false;

	/**
	 * Fixed so that serialized SACMResult instances stay compatible while the field layout is
	 * unchanged.
	 */
	static final long serialVersionUID = -3320130933299618411L;

	/**
	 * Package-private so that only SACMUtils, within this package, creates results; each instance
	 * is then registered under its RSF request id.
	 */
	SACMResult() {
		//default cnstr
	}

	/**
	 * @return target The target for this SACM Request.  May
	 * be one of the objects defined in ServiceAgentAttr or
	 * be set to null if this result is not registered to one
	 * of those values
	 */
	public Object getTarget() {
		// Null unless a caller has set a target explicitly.
		return target;
	}

	/**
	 * @param target The target for this SACM Request.  May
	 * be one of the objects defined in ServiceAgentAttr or
	 * be set to null if this result is not registered to one
	 * of those values
	 */
	public void setTarget(Object target) {
		this.target = target;
	}

	/**
	 * Access the status as set by SACM.
	 * @return status The status returned by SACM
	 */
	public SACMCompletionStatus getStatus() {
		// Starts as null here; SACMUtils sets RESOURCE_UNAVAILABLE, then TIMEOUT just before
		// submit, and the result processor overwrites it on response.
		return status;
	}

	/**
	 * Set the SACM status.
	 * 
	 * @param status
	 */
	public void setStatus(SACMCompletionStatus status) {
		this.status = status;
	}

	/**
	 * @return responseRc The return code field (from the SdrHttpResponse)
	 */
	public int getResponseRc() {
		// Zero when no SdrHttpResponse was recorded.
		return responseRc;
	}

	/**
	 * @param responseRc The return code field (from the SdrHttpResponse)
	 */
	public void setResponseRc(int responseRc) {
		this.responseRc = responseRc;
	}

	/**
	 * @return statusCode The statusCode returned at the RSF level
	 */
	public int getStatusCode() {
		// A value of 1 means success at the RSF level; any other value makes the result processor
		// record the reason code and message as well.
		return statusCode;
	}

	/**
	 * @param statusCode The statusCode returned at the RSF level
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return reasonCode The reasonCode returned at the RSF level
	 */
	public int getReasonCode() {
		// Only set when statusCode was not 1; otherwise it stays 0.
		return reasonCode;
	}

	/**
	 * @param reasonCode The reasonCode returned at the RSF level
	 */
	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}
    /**
     * @param xmlResponse The xmlResponse 
     */
	public void setXmlResponse(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * @return xmlResponse The xmlResponse field
	 * (from the SdrHttpResponse)
	 */
	public String getXmlResponse() {
		return xmlResponse;
	}

	/**
	 * @param byteResponseData The byteResponseData 
	 */
	public void setByteResponseData(File byteResponseData) {
		this.byteResponseData = byteResponseData;
	}

	/**
	 * @return byteResponseData The byteResponseData field
	 * (from the SdrHttpResponse)
	 */
	public File getByteResponseData() {
		// May be null when the response carried no byte data.
		return byteResponseData;
	}

	/**
	 * @return httpRc The httpRc field
	 * (from the SdrHttpResponse)
	 */
	public String getHttpRc() {
		return httpRc;
	}

	/**
	 * @param httpRc The httpRc
	 */
	public void setHttpRc(String httpRc) {
		this.httpRc = httpRc;
	}

	public void setHttpRcText(String httpRcText) {
		this.httpRcText = httpRcText;
	}

	public String getHttpRcText() {
		return( httpRcText);
	}
	
		public void setHttpResponse(String httpResponse) {
		this.httpResponse = httpResponse;
	}

	public String getHttpResponse() {
		return httpResponse;
	}

	public void setXmlRc(String xmlRc) {
		this.xmlRc = xmlRc;
	}

	public String getXmlRc() {
		return xmlRc;
	}
	/**
	 * @param statusMessage Set the RSF Status message 
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * @return statusMessage The statusMessage field (from the RSF status)
	 */
	
	public String getStatusMessage() {
		return statusMessage;
     }
	/**
	 * @param reasonMessage Set the RSF Reason message 
	 */
	public void setReasonMessage(String reasonMessage) {
		this.reasonMessage = reasonMessage;
     }
	/**
	 * @return reasonMessage The reasonMessage field (from the RSF status)
	 */
	
	public String getReasonMessage() {
		// Null when the RSF status code was 1.
		return reasonMessage;
	}

     /**
      * @return completed
      */
	public boolean isCompleted() {
		// Read by both threads under this object's monitor; once true, the sender does not wait
		// and the processor just notifies.
		return completed;
	}

	/**
	 * @param completed The completed to set.  False means not processed yet.
	 * True means processed
	 */
	public void setCompleted(boolean completed) {
		// Callers should hold this object's monitor so the waiting thread sees the change.
		this.completed = completed;
	}
}
