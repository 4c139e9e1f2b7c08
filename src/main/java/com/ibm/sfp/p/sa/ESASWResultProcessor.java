/*
 * Handles the completion of SDR transactions for software-information uploads, and the later
 * status queries about them. rsfRequestCompleted first branches on the request type stored in the
 * request's user attachment. An ECC_UPLOAD reply that carries a report-id and processing-time gets
 * a one-off status check scheduled on the HMC scheduler and suppresses any notification for now.
 * The uploaded file and its uncompressed original are deleted either way. Any other request type
 * is treated as that status check's reply: handleStatusCheckResponse decides success from the
 * reported state, records a delta for the system, and then calls notifyResults, which emails the
 * customer when email is enabled and writes a system event built from the SDR reply texts.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestErrorIds;
import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class processes the result for the ECC_UPLOAD request. If an asynchronous request ID is returned,
 * then a schedulable is created to query the SDR server for the status of the request. If the
 * request is done (either successfully or not), a system event will be logged as well as an email message sent
 * to the customer, if enabled.
 * 
 */
public class ESASWResultProcessor
	implements 
		RsfResultProcessor,
		ESATrace,
        ServiceAgentAttr,
        BaseRsfRequestErrorIds
{
    
    /**
     * Prefix put on every trace line from this class so its entries can be picked out.
     */
    private static final String CLASS_NAME = "[ESASWResultProcessor] ";
	
	
	/**
	 * This is the method call by the SDR transaction engine when the request is complete.
	 */
	public void rsfRequestCompleted(RsfRequest request, RsfResult result) {

		// Becomes false once the outcome will be reported elsewhere: either by a scheduled status
		// check, or by handleStatusCheckResponse, which notifies the customer itself.
		boolean	transactionConcluded = true;
		
		Trace.trace("ESA    T", CLASS_NAME + "-->rsfRequestCompleted");
		byte nextByte = 3;
		Log theLog = new Log(
				(byte) 0xAA,
				(byte) 0xD3,
				(short) 0,
				"SaSWRsfComplete",
				null,
				null,
				null,
				null);
		
		// The request id is added with 3 and the result with 4, because nextByte is
		// pre-incremented.
		theLog.add(nextByte, request.getId());
		theLog.add(++nextByte, result);
		
		int statusCode = result.getStatusCode();
		Trace.trace("ESA    F", CLASS_NAME + "statusCode: " + statusCode);
		
		// Only status code 1 goes on to inspect the SDR responses; anything else is only traced
		// and logged here.
		if (statusCode != 1) {
		    int reasonCode = result.getReasonCode();
			Trace.trace("ESA    F", CLASS_NAME + "statusCode not OK");
			Trace.trace("ESA    F", CLASS_NAME + "statusMessage: " + result.getStatusMessage());
			Trace.trace("ESA    F", CLASS_NAME + "reasonCode: " + reasonCode);
			Trace.trace("ESA    F", CLASS_NAME + "reasonMessage: " + result.getReasonMessage());
			theLog.add(" [statusCode] " + statusCode +
					" [statusMessage] " + result.getStatusMessage() +
					" [reasonCode] " + reasonCode +
					" [reasonMessage] " + result.getReasonMessage());
		} else {
			RsfResultDetails details = result.getDetails();
			// The transaction result holds its HTTP replies as a list of SdrHttpResponse under
			// this attribute name.
			ArrayList sdrResponses = (ArrayList) details.getAttribute("Sdr Responses");
			if (sdrResponses == null) {
			    Trace.trace("ESA    F", CLASS_NAME + "sdrReponses was null!");
			    theLog.add(" [sdrResponse was null] ");
			} else {
			    int numResponses = sdrResponses.size();
			    Trace.trace("ESA    F", CLASS_NAME + "there are " + numResponses + " SDR responses");
				// Every step below runs once per response, so each response carrying both a
				// report-id and a processing-time schedules its own status check.
				for (int i=0; i < numResponses; i++) {
				    SdrHttpResponse httpR = (SdrHttpResponse) sdrResponses.get(i);
				    String httpRc = httpR.getHttpRc();
				    String httpRcText = httpR.getHttpRcText();
				    int responseRc = httpR.getResponseRc();
				    String xmlRc = httpR.getXmlRc();
				    String xmlResponse = httpR.getXmlResponse();
				    String httpResponse_s = httpR.getHttpResponse();
				    Trace.trace("ESA    F", CLASS_NAME + "httpRc: " + httpRc);
				    Trace.trace("ESA    F", CLASS_NAME + "httpRcText: " + httpRcText);
				    Trace.trace("ESA    F", CLASS_NAME + "responseRc: " + responseRc);
				    Trace.trace("ESA    F", CLASS_NAME + "xmlRc: " + xmlRc);
				    Trace.trace("ESA    F", CLASS_NAME + "xmlResponse: " + xmlResponse);
				    Trace.trace("ESA    F", CLASS_NAME + "httpResponse_s: " + httpResponse_s);
				    
				    // check to see if there is a call back scheduled, if so, an asynchonous
				    // call back id (report id) will be in the XML response
				    // if not, then let the transaction end
				    
				    SdrRequestBody sdrRB = (SdrRequestBody) request.getBody();
				    // The attachment carries the request type and the sdrFiles map, which holds
				    // fileName, eventType and the system identifiers.
				    ESAsdrRequest  myData = (ESAsdrRequest) sdrRB.getUserAttachment();
				    String myType = myData.requestType;
				    
				    // Only ECC_UPLOAD is treated as an upload; every other type is handled as the
				    // reply to a status check.
				    if (myType.equals("ECC_UPLOAD")) {
					    if ((xmlResponse != null) && (xmlResponse.length() > 0)) {
						    // check for report-id and processing-time
						    Map map = new HashMap();
						    
						    // The keys read just below are looked up in the map after this call
						    // has processed the XML reply.
						    ServiceAgentUtils.processSdrReturn(xmlResponse, map);
						    
						    String processingTime = (String) map.get("processing-time");
						    String reportId = (String) map.get("report-id");
						    
						    if (reportId != null && processingTime != null) {
						        // processing-time must be a decimal integer of seconds; otherwise
						        // parseInt throws NumberFormatException and the rest of this
						        // method does not run.
						        int pt = Integer.parseInt(processingTime);
						        Trace.trace("ESA    F", CLASS_NAME + "schedule a SW status check for report-id = " + reportId + " proccessing-time = " + pt);
						        // Both values are written into the same request data that is
						        // handed to the scheduled operation.
						        myData.sdrFiles.put("processing-time", processingTime);
						        myData.sdrFiles.put("report-id", reportId);
							    
							    scheduleStatusCheck(myData, pt, reportId);
							    
							    // Keeps the final failure notification from firing, because the
							    // outcome is still unknown until the status check runs.
							    transactionConcluded = false;		    
						    }				    
					    } else {
							Trace.trace("ESA    F", CLASS_NAME + "xmlResponse not set");
						}

					    // clean up the uploaded file and its compressed copy

				        String zippedFile = (String) myData.sdrFiles.get("fileName");
				        // The upload cleanup runs whether or not a status check was scheduled.
				        if (null != zippedFile) {
				            // fileName is expected to contain .gz. The original name is everything
				            // before its first occurrence, so /tmp/sw.xml.gz yields /tmp/sw.xml.
				            int chopIndex = zippedFile.indexOf(".gz");
						    String origFile = zippedFile.substring(0, chopIndex);
						    
						    Trace.trace("ESA    F", CLASS_NAME + "need to delete: " + zippedFile);
						    Trace.trace("ESA    F", CLASS_NAME + "need to delete: " + origFile);
						    
						    // Each delete has its own try, so a failure on the first file still
						    // lets the second one be attempted.
						    try {
						        File remFile = new File(origFile);
						        if (remFile != null) {
						        	remFile.delete();
						        } else {
						        	Trace.trace("ESA    F", CLASS_NAME + origFile + " was null");
						        }
						    } catch (Exception reme) {
						    	Trace.trace("ESA    T", CLASS_NAME + "file exception deleting:" + origFile);
						    	Trace.trace("ESA    T", reme);
						    }
						    try {
						        File remFile = new File(zippedFile);
						        if (remFile != null) {
						        	remFile.delete();
						        } else {
						        	Trace.trace("ESA    F", CLASS_NAME + zippedFile + " was null");
						        }
						    } catch (Exception reme) {
						    	Trace.trace("ESA    T", CLASS_NAME + "file exception deleting:" + zippedFile);
						    	Trace.trace("ESA    T", reme);
						    }
						}
					} else {
					    // this a status check for an asynch SFM send to SDR;
					    // the status check handler notifies the customer.
					    handleStatusCheckResponse(request, result);
					    // handleStatusCheckResponse already called notifyResults, so this avoids a
					    // second notification for the same request.
					    transactionConcluded = false;
					}
				}
			}
		}
		
		if (transactionConcluded) {
		    // no status check is pending, so report the request as failed
		    notifyResults(request, result, true);
		}
		
		Trace.trace("ESA    T", CLASS_NAME + "<--rsfRequestCompleted");
	}
	
	
	/*
	 * This will notify customer of the results of the SDR request.
	 */
	private void notifyResults(RsfRequest request, RsfResult result, boolean failure) {
		
		// The failure flag picks the success or failure texts. A pending upload never reaches
		// here, because rsfRequestCompleted skips notification when a check is scheduled.
		Trace.trace("ESA    T", CLASS_NAME + "-->notifyResults: " + (failure ? "FAILURE" : "SUCCESS"));
		String subject = "";
		String message = "";
		LocalizableText eventMessage = null;
		SdrRequestBody sdrRB = (SdrRequestBody) request.getBody();
	    ESAsdrRequest  myData = (ESAsdrRequest) sdrRB.getUserAttachment();
	    // eventType must be present in sdrFiles, since equalsIgnoreCase is called on it directly.
	    String eventType = (String) myData.sdrFiles.get("eventType");
		
		if (failure) {
		    message = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000035").toString();
		    // The subject and event text depend on eventType: immediate, matched in any case,
		    // versus everything else. The body text depends only on success or failure.
		    if (eventType.equalsIgnoreCase("immediate")) {
		        subject = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000030").toString();
				eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitswi.failure");
		    } else {
		        subject = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000033").toString();
				eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitsws.failure");
		    }
		} else {
		    message = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000034").toString();
		    if (eventType.equalsIgnoreCase("immediate")) {
		        subject = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000030").toString();
				eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitswi.success");
		    } else {
		        subject = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000033").toString();
				eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitsws.success");
		    }
		}
		
		String from = "";
		// The sender name is computer name plus domain, so host and lab give host.lab. If either
		// part is blank, or there is no network info, from stays empty and the subject ends with
		// from followed by nothing.
		NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
		if (networkInfo != null) {
		    if (networkInfo.getComputerName().length() > 0 && networkInfo.getDomainName().length() > 0)
		            from += networkInfo.getComputerName() + "." + networkInfo.getDomainName(); 
		}
		Trace.trace("ESA    F", CLASS_NAME + "from: " + from);
		
		String details = "";
		// The details begin with the file name and the transaction's reason message. The
		// per-response SDR texts are appended after the details heading only when getTextMsg
		// returns an array.
		details = details + "\n\nFileName: " + myData.sdrFiles.get("fileName") + "\n";
		details = details + "\n" + result.getReasonMessage();
		// parse SDR response
		String textmsg[] = getTextMsg(request, result);
		StringBuffer sb = new StringBuffer(details);
		if (textmsg != null) {
		    sb.append(new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.details").toString());
		    for (int i=0; i < textmsg.length; i++) {
		        Trace.trace("ESA    F", CLASS_NAME + "textmsg[i]: " + textmsg[i]);
		        sb.append("\n" + textmsg[i]);
		    }
		    details = sb.toString();
		} else {
		    Trace.trace("ESA    F", CLASS_NAME + "textmsg[] was null!");
		}

		// send the customer notification via email

		if (ServiceAgentUtils.getEmailSetting()) {
			ServiceAgentUtils.setFromAddress();
			ServiceAgentUtils.ESASendEmailMsg(
					"N",
					new LocalizableText(subject + " from " + from),
					new LocalizableText(message+ details));					
		} else {
			Trace.trace("ESA    F", CLASS_NAME + "email not enabled");
		}

		// and log the notification
		
		String eventName = null;
		// Unlike the subject choice above, this test is case-sensitive, so any eventType other
		// than exactly scheduled is logged as SaAixSwResI.
		if (myData.sdrFiles.get("eventType").equals("scheduled")) {
		    eventName = "SaAixSwResS";
		} else {
		    eventName = "SaAixSwResI";
		}
		
		// eventMessage has been set by one of the four branches above. Newlines are turned into
		// spaces so the details fit as a single substitution in the event text.
		eventMessage.setSubst(new String[] {details.replaceAll("\n"," ")});		
		SystemEventLog logEvent = new SystemEventLog(eventMessage, eventName);
    	logEvent.log();
    	
		Trace.trace("ESA    T", CLASS_NAME + "<--notifyResults");
    	
	}
	
	
	/*
	 * From the body of result get the sdrResponses
	 * then using the response information, build
	 * and return information to be emailed back to 
	 * the client.
	 */
	private String[] getTextMsg(RsfRequest request, RsfResult result) {
	    
	    String[] 		textmsg = null;
	    RsfResultDetails details = result.getDetails();
		ArrayList sdrResponses = (ArrayList) details.getAttribute("Sdr Responses");
		if (sdrResponses != null) {
		    textmsg = new String[sdrResponses.size()];
		    String[] return_code = new String[sdrResponses.size()];
		    for (int i=0; i < sdrResponses.size(); i++) {
				SdrHttpResponse httpResponse = (SdrHttpResponse) sdrResponses.get(i);
				String xmlResponse = httpResponse.getXmlResponse();
				if ((xmlResponse != null) && (xmlResponse.length() > 0)) {
				    Map map = new HashMap();
				    ServiceAgentUtils.processSdrReturn(xmlResponse, map);
				    String return_text = (String) map.get("return-text");
				    if (return_text != null) {
				        textmsg[i] = return_text;
				    }
				    // Each code found is appended after the text as a localized fragment,
				    // separated by a space, in the order return code, reason code, request id.
				    return_code[i] = (String) map.get("return-code");
				    if (return_code[i] != null) {
				        textmsg[i] += " " + new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.returncode", new String[] {return_code[i]}).toString();
				    }
				    String reason_code = (String) map.get("reason-code");
				    if (reason_code != null) {
				        textmsg[i] += " " + new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reasoncode", new String[] {reason_code}).toString();
				    }
				    String request_id = (String) map.get("request-id");
				    if (request_id != null) {
				        textmsg[i] += " " + new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reqid", new String[] {request_id}).toString();
				    }
				    Trace.trace("ESA    F", CLASS_NAME + "SDR textmsg: " + textmsg[i]);
				} else {
				    Trace.trace("ESA    F", CLASS_NAME + "xmlResponse not set");
				    // non SDR error information
				    String return_text = httpResponse.getXmlResponse();
				    if (return_text != null) {
				        textmsg[i] = return_text;
				    }
				    String httpRc = httpResponse.getHttpRc();
				    if (httpRc != null) {
				        textmsg[i] += " " + new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.returncode", new String[] {httpRc}).toString();
				    }
				    String reason_code = httpResponse.getHttpRcText();
				    if (reason_code != null) {
				        textmsg[i] += " " + new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reasoncode", new String[] {reason_code}).toString();
				    }
				    String request_id = request.getId();
				    if (request_id != null) {
				        textmsg[i] += " " + new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reqid", new String[] {request_id}).toString();
				    }				    
				    Trace.trace("ESA    F", CLASS_NAME + "HTTP textmsg: " + textmsg[i]);
				}
			}
		}

		return textmsg;
	}
	
	
	/*
	 * This method schedules a status check for the request that
	 * returned a report-id. The check starts in pt seconds.
	 */
	private void scheduleStatusCheck(ESAsdrRequest myData, int pt, String reportId)
	{
		Trace.trace("ESA    T", CLASS_NAME + "-->scheduleStatusCheck: " + reportId + " in " + pt + " seconds");
    	try
		{
    		// Start time is now plus pt seconds in milliseconds; pt of 120 starts the check 120000
    		// ms from now. pt * 1000 is int arithmetic, so it stays exact only up to 2147483
    		// seconds.
    		long start =  new Date().getTime() + (pt * 1000);
    		Date startTime = new Date(start);
    		Schedule schedule = null;
    		// 60 * 1000L is one minute expressed in milliseconds.
    		schedule = new Schedule(startTime, 60 * 1000L, 1L, 1L);
    		// The check is registered with the HMC's own scheduler, and myData travels with the
    		// operation.
    		OperationTarget target = HMC.getHMC();
    		Schedulable newOperation=new ESASWStatusCheckSchedulable();
    		ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, myData);
    		target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			Trace.trace("ESA    F", CLASS_NAME + "caught exception:");
			Trace.trace("ESA    F", t);
		}
    	Trace.trace("ESA    T", CLASS_NAME + "<--scheduleStatusCheck");
	}
	
	
	/*
	 * This method evaluates the status check response and calls notifyResults
	 * with the outcome of the SW update.
	 */
	private void handleStatusCheckResponse(RsfRequest request, RsfResult result) {
	    Trace.trace("ESA    T", CLASS_NAME + "-->handleStatusCheckResponse");

	    String full = "FULL";
	    // The check counts as a failure unless some response reports a complete state with no real
	    // error.
	    boolean isFailure = true;

		// The request id is added with 3 and the result with 4, as in rsfRequestCompleted.
		byte nextByte = 3;
		Log theLog = new Log(
				(byte) 0xAA,
				(byte) 0xD3,
				(short) 0,
				"SaSWStatus",
				null,
				null,
				null,
				null);
		
		theLog.add(nextByte, request.getId());
		theLog.add(++nextByte, result);
		
	    SdrRequestBody sdrRB = (SdrRequestBody) request.getBody();
	    ESAsdrRequest  myData = (ESAsdrRequest) sdrRB.getUserAttachment();
	    
	    int statusCode = result.getStatusCode();
		Trace.trace("ESA    F", CLASS_NAME + "statusCode: " + statusCode);
		
		// A status code other than 1, a missing response list or an empty response list leaves
		// isFailure true, so a failure is reported.
		if (statusCode != 1) {
		    int reasonCode = result.getReasonCode();
			Trace.trace("ESA    F", CLASS_NAME + "statusCode not OK");
			Trace.trace("ESA    F", CLASS_NAME + "statusMessage: " + result.getStatusMessage());
			Trace.trace("ESA    F", CLASS_NAME + "reasonCode: " + reasonCode);
			Trace.trace("ESA    F", CLASS_NAME + "reasonMessage: " + result.getReasonMessage());
			theLog.add(" [statusCode] " + statusCode +
					" [statusMessage] " + result.getStatusMessage() +
					" [reasonCode] " + reasonCode +
					" [reasonMessage] " + result.getReasonMessage());
		} else {
			RsfResultDetails details = result.getDetails();
			ArrayList sdrResponses = (ArrayList) details.getAttribute("Sdr Responses");
			if (sdrResponses == null) {
			    Trace.trace("ESA    F", CLASS_NAME + "sdrReponses was null!");
			    theLog.add(" [sdrResponse was null] ");
			} else {
			    int numResponses = sdrResponses.size();
			    Trace.trace("ESA    F", CLASS_NAME + "there are " + numResponses + " SDR responses");
				for (int i=0; i < numResponses; i++) {
				    SdrHttpResponse httpR = (SdrHttpResponse) sdrResponses.get(i);
				    String httpRc = httpR.getHttpRc();
				    String httpRcText = httpR.getHttpRcText();
				    int responseRc = httpR.getResponseRc();
				    String xmlRc = httpR.getXmlRc();
				    String xmlResponse = httpR.getXmlResponse();
				    String httpResponse_s = httpR.getHttpResponse();
				    Trace.trace("ESA    F", CLASS_NAME + "httpRc: " + httpRc);
				    Trace.trace("ESA    F", CLASS_NAME + "httpRcText: " + httpRcText);
				    Trace.trace("ESA    F", CLASS_NAME + "responseRc: " + responseRc);
				    Trace.trace("ESA    F", CLASS_NAME + "xmlRc: " + xmlRc);
				    Trace.trace("ESA    F", CLASS_NAME + "xmlResponse: " + xmlResponse);
				    Trace.trace("ESA    F", CLASS_NAME + "httpResponse_s: " + httpResponse_s);
				    
				    // process xml response
				    if ((xmlResponse != null) && (xmlResponse.length() > 0)) {
				        // check for report-state and error-message
					    Map map = new HashMap();					    
					    ServiceAgentUtils.processSdrReturn(xmlResponse, map);
					    String reportState = (String) map.get("report-state");
					    String errorMessage = (String) map.get("error-message");
					    // Success needs report-state equal to complete and an error-message that
					    // is absent or equals null or none. Once any response meets this, later
					    // responses cannot set the failure flag back.
					    if ((reportState != null) && (reportState.equals("complete"))) {
					        // then there was no errormessage or it is null
					        if ((errorMessage == null) || (errorMessage.equals("null")) || (errorMessage.equals("none"))) {
					            // request with delta
					            String model = (String) myData.sdrFiles.get("model");
					    	    String type = (String) myData.sdrFiles.get("type");
					    	    String serial = (String) myData.sdrFiles.get("serial");
					    	    String lpar = (String) myData.sdrFiles.get("lpar");
					            full = "DELTA";
					            // Records a delta for the system identified by type, model, serial
					            // and lpar from sdrFiles. full only changes what the exit trace
					            // prints.
					            ESAXmitSWInfo.setDelta(type, model, serial, lpar, true);
					            isFailure = false;
					        }
					    }
				    }
				}
			}
		}
		
		// Always reached, so each status-check reply produces exactly one notification from this
		// method.
		notifyResults(request, result, isFailure);
		
	    Trace.trace("ESA    T", CLASS_NAME + "<--handleStatusCheckResponse: next is: " + full);
	}
	
}
