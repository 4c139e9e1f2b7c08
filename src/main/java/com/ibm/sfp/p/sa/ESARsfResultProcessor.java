/*
 * Handles the completion of a remote support request that carried one or more SDR file
 * transmissions, and turns the per-file HTTP responses into one success or failure status.
 * rsfRequestCompleted first walks the response list to build a return code and a text message for
 * each response, putting notable details into a single Log record. It then reduces those codes to
 * one status. Using the ESAsdrRequest attached to the request body, it updates the linked problem
 * record and picks localized subject, message and event texts by request type. It also deletes
 * transmitted files flagged for removal, records a system event, wakes any thread waiting on that
 * request object and can send an email. The Log record is written last, whatever path was taken.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.PIProblemDataConstants;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives completed RSF requests; it keeps no instance state, so each callback works only on its
 * arguments, the request attachment and shared services.
 */
public class ESARsfResultProcessor implements RsfResultProcessor, ServiceAgentAttr, PIProblemDataConstants {
	private static final String TRACE_MASKT = "ESA    T"; //$NON-NLS-1$
	private static final String TRACE_MASKF = "ESA    F"; //$NON-NLS-1$
	private static final String TRACE_MASKD = "ESA    D"; //$NON-NLS-1$
	/**
	 * Prefix put before every trace line so this class's entries can be told apart.
	 */
	private static final String CLASS_NAME = "[ESARsfResultProcessor] "; //$NON-NLS-1$

	static {
		// Runs once when the class is loaded, so the flag in ServiceAgentUtils is already set
		// before the first callback reaches any of its helpers.
		ServiceAgentUtils.loadedFromHMC = true;
	}

	/**
	 * Callback invoked when an RSF request finishes; the result status, the SDR response list in
	 * its details and the ESAsdrRequest attached to the request body together decide the status,
	 * the problem updates and the notifications. Nothing is returned; callers see the outcome
	 * through the attachment's rc and eventMessage fields and through the logs.
	 */
	@Override
	public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "--> rsfRequestCompleted"); //$NON-NLS-1$

		// Starts as success and is changed to failure only by the return-code check after the
		// response loop.
		String status = "ESA.status.success"; //$NON-NLS-1$
		// Default detail text for notifications; each response with HTTP 200 replaces it with the
		// result's reason message, so the last such response wins.
		LocalizableText statusDetails = result.getStatusMessage(); //$NON-NLS-1$
		// textmsg and return_code stay null unless a response list is found; both arrays are then
		// indexed like that list, with one slot per response.
		String[] textmsg = null; 
		String[] return_code = null; 
		// Block number for the next Log entry: the request id goes in block 3, the result in block
		// 4, and each later detail takes the next number. Example: a first response with rc 7 and
		// a nonzero connection type puts its reason text in block 5.
		byte block = 3;

		// One Log record collects every entry made during this callback and is written only at the
		// end of the method.
		Log theLog = new Log((byte) 0xaa, (byte) 0xd3, (short) 0, null, null, null, null, null);
		theLog.add((byte) 3, request.getId());
		block++;
		theLog.add(block, result);
		
		int statusCode  = result.getStatusCode();
		// Only status code 1 leads to per-response processing; any other code leaves return_code
		// null, which later forces the failed status.
		if (statusCode == 1) {
			RsfResultDetails details = result.getDetails();
			if (details != null) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "got details"); //$NON-NLS-1$
				// The list is read under a fixed attribute key and cast; each element is then cast
				// to SdrHttpResponse.
				ArrayList sdrResponses = (ArrayList)details.getAttribute("Sdr Responses"); //$NON-NLS-1$ 
				if (sdrResponses != null) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "got sdrResponses " + sdrResponses.size()); //$NON-NLS-1$
				
					textmsg = new String[sdrResponses.size()];
					return_code = new String[sdrResponses.size()];
					for (int i = 0; i < sdrResponses.size(); i++) {
						// Each slot starts as "Failed" and becomes "100" only on the rc 7 path
						// with a nonzero connection type, or when the parsed XML reply supplies
						// that code, because only "100" counts as success below.
						return_code[i] = "Failed"; //$NON-NLS-1$
						SdrHttpResponse httpResponse = (SdrHttpResponse)sdrResponses.get(i);
				
						// The originating request supplies the allowed connection type that is
						// examined when the response rc is 7.
						SdrHttpRequest httpRB = httpResponse.getRequest();
		
						Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getHttpRc());
						Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getHttpRcText());
						Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getResponseRc());
						Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getXmlRc());
						Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getXmlResponse());
		
						// A nonzero response rc is handled without looking at the HTTP reply; only
						// rc 7 is examined further, and every other value is just traced and keeps
						// "Failed".
						if (httpResponse.getResponseRc() != 0)	{
							if (httpResponse.getResponseRc() == 7) {
								int connectionSpeed = httpRB.getAllowedConnectionType();
								// Connection type 0 means the EED file was not sent, so the slot
								// stays "Failed". Any other type records that the alternate file
								// was not sent on that connection and sets the slot to "100",
								// which counts as success.
								if (connectionSpeed == 0) {
									String reason_details = "EED File not sent because of error in matching connection speed with file type"; //$NON-NLS-1$
		
									block++;
									theLog.add(block, reason_details);
		
								} else {
									String connectionType = "low speed"; //$NON-NLS-1$
									// Type 1 is reported as high speed and every other nonzero
									// value as low speed.
									if (connectionSpeed == 1) {
										connectionType = "high speed"; //$NON-NLS-1$
									}
									String reason_details = "Alternate file not sent on " + connectionType + " connection."; //$NON-NLS-1$ //$NON-NLS-2$
		
									block++;
									theLog.add(block, reason_details);
									return_code[i] = "100"; //$NON-NLS-1$
								}
							} else {
								Trace.trace(TRACE_MASKF, CLASS_NAME + "Sdr response rc: " + httpResponse.getResponseRcText()); //$NON-NLS-1$
							}
						} else {
							// Only an HTTP code of exactly "200" is processed; other codes are
							// traced and leave the slot at "Failed".
							if (httpResponse.getHttpRc().equals("200")) { //$NON-NLS-1$
								Trace.trace(TRACE_MASKF, CLASS_NAME + "good HTTP response"); //$NON-NLS-1$
								statusDetails = result.getReasonMessage();
							
								String xmlResponse = httpResponse.getXmlResponse();
								// With an XML reply, its fields are parsed into the map, and
								// return-text, return-code, reason-code and request-id are joined
								// into this slot's message. Without one, the HTTP code, its text
								// and the request id fill the same parts.
								if ((xmlResponse != null) && (xmlResponse.length() > 0)) {
									block++;
									theLog.add(block, xmlResponse);
									Map map = new HashMap();
									// processSdrReturn fills the map from the XML; the four keys
									// read below are the only ones this method uses.
									ServiceAgentUtils.processSdrReturn(xmlResponse, map);
									String return_text = (String)map.get("return-text"); //$NON-NLS-1$
									if (return_text != null) {
										textmsg[i] = return_text;
									}
									// The server's return-code becomes this slot's code and
									// decides success: only "100" counts, so any other value, or a
									// missing key that leaves null, makes the whole request fail.
									return_code[i] = (String)map.get("return-code"); //$NON-NLS-1$
									if (return_code[i] != null) {
										// Each localized part is appended after a space, so the
										// message reads as text, then return code, reason code and
										// request id, in that order.
										textmsg[i] = textmsg[i] + " " + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.returncode", new String[] {return_code[i]})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
									}
									String reason_code = (String)map.get("reason-code"); //$NON-NLS-1$
									if (reason_code != null) {
										textmsg[i] = textmsg[i] + " " + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reasoncode", new String[] {reason_code})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
									}
									String request_id = (String)map.get("request-id"); //$NON-NLS-1$
									if (request_id != null) {
										textmsg[i] = textmsg[i] + " " + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reqid", new String[] {request_id})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
									}
									Trace.trace(TRACE_MASKF, CLASS_NAME + "SDR textmsg: " + textmsg); //$NON-NLS-1$
								} else {
									Trace.trace(TRACE_MASKF, CLASS_NAME + "xmlResponse not set"); //$NON-NLS-1$
									block++;
									// The whole response's string form is logged because there is
									// no XML body to record.
									theLog.add(block, httpResponse.toString());
									String return_text = httpResponse.getXmlResponse();
									if (return_text != null) {
										textmsg[i] = return_text;
									}
									String httpRc = httpResponse.getHttpRc();
									if (httpRc != null) {
										textmsg[i] = textmsg[i] + " " + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.returncode", new String[] {httpRc})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
									}
									String reason_code = httpResponse.getHttpRcText();
									if (reason_code != null) { 
										textmsg[i] = textmsg[i] + " " + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reasoncode", new String[] {reason_code})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
									}
									// Here the RSF request's own id is used instead of one taken
									// from a server reply.
									String request_id = request.getId();
									if (request_id != null) {
										textmsg[i] = textmsg[i] + " " + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reqid", new String[] {request_id})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
									}
									Trace.trace(TRACE_MASKF, CLASS_NAME + "HTTP textmsg: " + textmsg); //$NON-NLS-1$
								}
							} else {
								Trace.trace(TRACE_MASKF, CLASS_NAME + "bad HTTP response"); //$NON-NLS-1$
							}
						}
					}
				} else {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "sdrResponses was null"); //$NON-NLS-1$
				}
			} else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "details was null"); //$NON-NLS-1$
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "StatusCode not OK: " + statusCode); //$NON-NLS-1$
		}
		
		// Reduces the per-response codes to one status: any slot not equal to "100" fails the
		// request, and the loop stops at the first such slot. Example: codes {"100", "Failed"}
		// give failed at index 1, while {"100", "100"} keep success. An empty response list leaves
		// the status at success.
		if (return_code != null) {
			for (int i = 0; i < return_code.length; i++) {
				if (!"100".equals(return_code[i])) { //$NON-NLS-1$
					Trace.trace(TRACE_MASKF, CLASS_NAME + "return_code non_success: " + return_code[i]); //$NON-NLS-1$
					status = "ESA.status.failed"; //$NON-NLS-1$
					break;
				}
			}
		} else {
			// No return codes were collected, so the request counts as failed
			status = "ESA.status.failed"; //$NON-NLS-1$
		}
		
		// The body is cast to SdrRequestBody; its user attachment carries the request type, the
		// files, the problem link and the fields that waiting code reads back.
		SdrRequestBody sdrRB = (SdrRequestBody) request.getBody();
		ESAsdrRequest theSdrRequest = (ESAsdrRequest)sdrRB.getUserAttachment();
		if (theSdrRequest != null) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "requestType: " + theSdrRequest.requestType); //$NON-NLS-1$
			// These strings start empty so the details builder below can test their length and
			// skip lines for values that were never found.
			String pmh = ""; //$NON-NLS-1$
			String problem = ""; //$NON-NLS-1$
			String failingsystem = ""; //$NON-NLS-1$
			String failingmtms = ""; //$NON-NLS-1$
			String from = ""; //$NON-NLS-1$

			NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
			
			
		    if (networkInfo != null) {
		    	// The sender name is computerName.domainName and stays empty unless both parts are
		    	// non-empty.
		    	if ((networkInfo.getComputerName().length() > 0) && (networkInfo.getDomainName().length() > 0)) {
					from = from + networkInfo.getComputerName() + "." + networkInfo.getDomainName(); //$NON-NLS-1$
		    	}
		    }
			Trace.trace(TRACE_MASKF, CLASS_NAME + "from: " + from); //$NON-NLS-1$
			// The problem link is optional; without it no problem data are updated, but the
			// notifications still go out.
			if (theSdrRequest.problemUUID != null) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "got problemUUID: " + theSdrRequest.problemUUID); //$NON-NLS-1$
				try {
					ProblemManager pm = ProblemManager.getProblemManager();
					// The lookup and all updates sit inside one try, so an exception from the
					// problem manager is traced and the method goes on to the notifications with
					// whatever strings were already filled in.
					PIProblem theProblem = (PIProblem)pm.getProblem(theSdrRequest.problemUUID);
					if (theProblem != null) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "got theProblem"); //$NON-NLS-1$
						problem = String.valueOf(theProblem.getProblemNumber());
						pmh = theProblem.getPMH();
						if ((theProblem.getReportingRemoteMachineSystem() != null) && (theProblem.getReportingRemoteMachineSystem().getMOSystemName() != null)) {
							failingsystem = theProblem.getReportingRemoteMachineSystem().getMOSystemName();
						}
						if (networkInfo != null) {
							// When the problem names no reporting remote system, the local
							// computer name is used instead, but only if network info exists.
							if (failingsystem.length() == 0) {
								failingsystem = networkInfo.getComputerName();
							}
						}
						Trace.trace(TRACE_MASKF, CLASS_NAME + "failingsystem: " + failingsystem); //$NON-NLS-1$
						if (theProblem.getFailingSystem() != null && theProblem.getFailingSystem().getMTMS() != null) {
							failingmtms = theProblem.getFailingSystem().getMTMS();
						}
						Trace.trace(TRACE_MASKF, CLASS_NAME + "failingmtms: " + failingmtms); //$NON-NLS-1$

						// The final status key and the status details are stored in the problem's
						// data under these names before the changes are saved.
						theProblem.getProblemData().add("pdc_ESA_STATUS", new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", status)); //$NON-NLS-1$ //$NON-NLS-2$
						theProblem.getProblemData().add("pdc_ESA_SDRSTATUS", statusDetails); //$NON-NLS-1$

						// rcCount pairs each sdrFiles entry with the return code at the same
						// position, in the map's iteration order, and counts every entry, not only
						// EED ones. Example: with entries ordered X then EED, the EED file is
						// checked against return_code[1].
						int rcCount = 0;
						if (theSdrRequest.sdrFiles != null) {
							Iterator fileIter = theSdrRequest.sdrFiles.entrySet().iterator();
							while ( fileIter.hasNext() ) {
								Map.Entry e = (Map.Entry)fileIter.next();
								String fileKey = (String)e.getKey();
								if (fileKey.equals("EED")) {  //$NON-NLS-1$
									// Only an EED file whose paired code is "100" is marked; the
									// bounds check keeps a shorter code array from being indexed
									// past its end.
									if ((return_code != null) && (rcCount < return_code.length) && ("100".equals(return_code[rcCount]))) { //$NON-NLS-1$
										ESAsdrFileInfo sdrFileInfo = (ESAsdrFileInfo)e.getValue();
										String fileLocation = sdrFileInfo.fileName;
										Trace.trace(TRACE_MASKF, CLASS_NAME + "working with fileLocation: " + fileLocation); //$NON-NLS-1$
										List dList = theProblem.getProblemDataSet();
										if (dList != null) {
											for (int i = 0; i < dList.size(); i++) {
												ProblemDataDescriptor dd = (ProblemDataDescriptor)dList.get(i);
												if (dd != null) {
													Trace.trace(TRACE_MASKF, CLASS_NAME + "working with name: " +dd.getName()); //$NON-NLS-1$
													// A descriptor matches when the sent file's path
													// ends with its name; the first match is marked as
													// called home and the search stops there.
													if (fileLocation.endsWith(dd.getName())) {
														Trace.trace(TRACE_MASKF, CLASS_NAME + "setCalledHome for: " + dd.getFileLocation()); //$NON-NLS-1$
														dd.setCalledHome(true);
														break;
													}
												} else {
													Trace.trace(TRACE_MASKF, CLASS_NAME + "dd was null"); //$NON-NLS-1$
												}
											}
										} else {
											Trace.trace(TRACE_MASKF, CLASS_NAME + "dList was null"); //$NON-NLS-1$
										}
									}
								}
								rcCount++;
							}
						}
						// pm.changed has its own try, so a failure while saving is traced
						// separately from lookup failures and skips nothing else.
						try {	
							pm.changed(theProblem);
							
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF, CLASS_NAME + "pm.changed exception"); //$NON-NLS-1$
							Trace.trace(TRACE_MASKF, e);
						}
					}
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "problem manager exception"); //$NON-NLS-1$
					Trace.trace(TRACE_MASKF, e);
				}
			} else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "problemUUID not set"); //$NON-NLS-1$
			}
		
			String subject = ""; //$NON-NLS-1$
			String message = ""; //$NON-NLS-1$
			String details = ""; //$NON-NLS-1$
			
			// Machine text has the form type-model/serial; for example, type T, model M and serial
			// S give "T-M/S". Only the messages of some request types use it.
			String mtms = sdrRB.getReportingMachineInfo().getMachineType() + "-" + sdrRB.getReportingMachineInfo().getMachineModel() + "/" + sdrRB.getReportingMachineInfo().getMachineSerial(); //$NON-NLS-1$ //$NON-NLS-2$

			Trace.trace(TRACE_MASKF, CLASS_NAME + "SDR RequestType = " + theSdrRequest.requestType);	 //$NON-NLS-1$

			LocalizableText eventMessage = null;

						
			// Each known request type sets the Log event name, a subject and, for each status, a
			// message and an event message from the same resource bundle. An unknown type leaves
			// subject empty, which skips all notifications below.
			if (theSdrRequest.requestType.equals("Problem_EED")) { //$NON-NLS-1$
				theLog.setEventName("SaEEDRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000003")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000004")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.problem.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000005")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.problem.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Authorization")) { //$NON-NLS-1$
				theLog.setEventName("SaAuthRes"); //$NON-NLS-1$
				// An absent or empty authorization id is replaced by a single space so the message
				// substitution still gets a value.
				String authorizationID = theSdrRequest.authorizationID;
				details = " "; //$NON-NLS-1$
				if ((authorizationID == null) || (authorizationID.length() <= 0)) {
					authorizationID = " "; //$NON-NLS-1$
					details = " "; //$NON-NLS-1$
				}
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000006")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000007", new String[] {authorizationID})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.webauth.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000008", new String[] {authorizationID})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.webauth.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_Immediate")) { //$NON-NLS-1$
				Trace.trace(TRACE_MASKF, CLASS_NAME + "inside SDR_XMIT_IMMEDIATE block"); //$NON-NLS-1$
				
				theLog.setEventName("SaXmtImmRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000009")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000010")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					// Transmission messages add a blank line and then the machine type, model and
					// serial after the main text.
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.immedxmit.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000011")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.immedxmit.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_Scheduled")) { //$NON-NLS-1$
				theLog.setEventName("SaXmtSchRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000012")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000013")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.schedxmit.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000014")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.schedxmit.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_VPD")) { //$NON-NLS-1$
				theLog.setEventName("SaVPDRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000015")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000016")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.endofcall.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000017")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.endofcall.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Dump_EED")) { //$NON-NLS-1$
				// Dump_EED shares the SaEEDRes event name with Problem_EED but has its own
				// subject, messages and event texts.
				theLog.setEventName("SaEEDRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000018")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000019")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitdump.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000020")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitdump.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_PM_Immediate")) { //$NON-NLS-1$
				theLog.setEventName("SaAixPmResI"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000024")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000025")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitpmi.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000026")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitpmi.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_PM_Scheduled")) { //$NON-NLS-1$
				theLog.setEventName("SaAixPmResS"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000027")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000028")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitpms.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000029")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmitpms.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_OpCheck_Scheduled")) { //$NON-NLS-1$
				// The OpCheck types reuse the event names of the scheduled and immediate
				// transmissions.
				theLog.setEventName("SaXmtSchRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000037")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000039")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmithck.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000014")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmithck.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Xmit_OpCheck_Immediate")) { //$NON-NLS-1$
				theLog.setEventName("SaXmtImmRes"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000036")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000038")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmithck.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000040")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.xmithck.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (theSdrRequest.requestType.equals("Enrollment_Update")) { //$NON-NLS-1$
				theLog.setEventName("SaEnrollUpd"); //$NON-NLS-1$
				subject = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000042")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
				if (status.equals("ESA.status.success")) { //$NON-NLS-1$
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000043")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.enrollupdate.success"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					message = (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000044")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					message = message + "\n\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {mtms})).toString(); //$NON-NLS-1$ //$NON-NLS-2$
					eventMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.cem.enrollupdate.failure"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "invalid requestType: " + theSdrRequest.requestType);	 //$NON-NLS-1$
			}
			
			// A non-empty subject means a known request type also set eventMessage, which the
			// setSubst call below relies on.
			if (subject.length() > 0) {
				if (theSdrRequest.sdrFiles != null) {
					// The file list is framed by blank lines, with one line per entry in the form
					// key: fileName.
					details = details + "\n"; //$NON-NLS-1$
					Iterator i = theSdrRequest.sdrFiles.entrySet().iterator();
					while ( i.hasNext() ) {
						Map.Entry e = (Map.Entry)i.next();
						ESAsdrFileInfo sdrFileInfo = (ESAsdrFileInfo)e.getValue();
						details = details + "\n" + (String)e.getKey() + ": " + sdrFileInfo.fileName; //$NON-NLS-1$ //$NON-NLS-2$
						// Files flagged for removal, and any whose name contains "_TSD.zip", are
						// deleted once listed. File.delete reports failure by returning false,
						// which is not checked here, so only exceptions get traced.
						if (sdrFileInfo.remove || sdrFileInfo.fileName.contains("_TSD.zip")) { //$NON-NLS-1$
							Trace.trace(TRACE_MASKF, CLASS_NAME + "remove fileName: " + sdrFileInfo.fileName); //$NON-NLS-1$
							try {
								File remFile = new File(sdrFileInfo.fileName);
								if (remFile != null) {
									remFile.delete();
								} else {
									Trace.trace(TRACE_MASKF, CLASS_NAME + "remFile was null"); //$NON-NLS-1$
								}
							} catch (Exception reme) {
								Trace.trace(TRACE_MASKF, CLASS_NAME + "delete file exception"); //$NON-NLS-1$
								Trace.trace(TRACE_MASKF, reme);
							}
						} else {
							Trace.trace(TRACE_MASKF, CLASS_NAME + "do not remove fileName: " + sdrFileInfo.fileName); //$NON-NLS-1$
						}
					}
					details = details + "\n"; //$NON-NLS-1$
				} 
				// Each optional line is added only when its value was found; pmh is also checked
				// for null because it comes straight from the problem.
				if (failingsystem.length() > 0) {
					details = details + "\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.reportingsystem", new String[] {failingsystem})).toString();  //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (failingmtms.length()  > 0) {
					details = details + "\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.mtms", new String[] {failingmtms})).toString();   //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (problem.length() > 0) {
					details = details + "\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.problemnumber", new String[] {problem})).toString();  //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (pmh != null && pmh.length() > 0) {
					details = details + "\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.pmrnumber", new String[] {pmh})).toString(); 	 //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				// The status details always close the base text; the per-response messages follow
				// under a localized heading when response processing created the array.
				details = details + "\n" + statusDetails.toString(); //$NON-NLS-1$
				StringBuffer sb = new StringBuffer(details);
				if ((textmsg != null)) { 
					sb.append("\n" + (new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.email.details")).toString());  //$NON-NLS-1$ //$NON-NLS-2$
					
					for (int i = 0; i < textmsg.length; i++) {
						sb.append("\n" + textmsg[i]); //$NON-NLS-1$	
					}
					details = sb.toString();
				}
				
				// The event text takes the details as one substitution, with line breaks turned
				// into spaces so it stays on a single line.
				eventMessage.setSubst(new String[] {details.replaceAll("\n", " ")}); //$NON-NLS-1$ //$NON-NLS-2$
				SystemEventLog logEvent = new SystemEventLog(eventMessage, theLog.getEventName()); 
				logEvent.log();

				// The result is published on the attachment under its own monitor: rc 0 for
				// success and 1 for failure, set together with the event message, and then
				// notifyAll wakes any thread waiting on that same object.
				synchronized (theSdrRequest) {
					if (status.equals("ESA.status.success")) { //$NON-NLS-1$
						theSdrRequest.rc = 0;
					} else {
						theSdrRequest.rc = 1;
					}
					theSdrRequest.eventMessage = eventMessage;
					theSdrRequest.notifyAll();
				}
				
					
				// Email goes out only when enabled; the sender address is set first, the subject
				// names the sending host, and the body is the message followed by the details.
				if (ServiceAgentUtils.getEmailSetting()) {
					ServiceAgentUtils.setFromAddress();
					ServiceAgentUtils.ESASendEmailMsg("N",(new LocalizableText(subject + " from " + from)), (new LocalizableText(message + details))); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "email not enabled"); //$NON-NLS-1$
				}
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "sdrRequest not set"); //$NON-NLS-1$
		}
		// The Log record is written on every path, including when there is no attachment or the
		// type is unknown; in those cases this method has set no event name.
		theLog.log();
		Trace.trace(TRACE_MASKF, CLASS_NAME + "<-- rsfRequestCompleted"); //$NON-NLS-1$
	}

}
