/*
 * Builds and submits heartbeat requests for each system returned by
 * ServiceAgentUtils.getSystemInfo, then writes one summary log entry. XmitScheduled delegates to
 * XmitImmediate, which picks the event type and message key from the request type. It then walks
 * the system maps and drops entries with a bad type_model, no name, call home disabled, a "No
 * Connection" state or, for scheduled runs, a non-primary HMC. Each remaining system gets an
 * SdrRequestBody with heartbeat XML plus whatever addEEDFile adds, which goes to SdrSubmit, while
 * a per-system status string accumulates in opLogInfo.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *   This class is reponsible for the building the request from heartbeat call home information.
 */
public class ESAXmitHealthCheck implements ServiceAgentAttr, LogClass {
	/**
	 * Trace masks: T marks method entry and exit, F the per-system outcomes, D the scheduled skip
	 * for isEssHmc.
	 */
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";

	private static final String CLASS_NAME = "[ESAXmitHealthCheck] ";
	// Just used for 'Operational Test Results'
	public static final String SAOPTEST = "SaOpTest";

	/**
	 * Returns whatever XmitImmediate returns for the same requestType, so the scheduled or
	 * immediate behaviour is chosen only by the requestType string.
	 */
	public static int XmitScheduled(String requestType) {
		int rc = 0;
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> XmitScheduled");
		rc = XmitImmediate(requestType);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- XmitScheduled");
		return rc;
	}

	/**
	 * Returns the rc of the last SdrSubmit call, since each submission overwrites rc; it stays 0
	 * when nothing is submitted or mapArray is null. requestType must not be null because it is
	 * dereferenced at once.
	 */
	public static int XmitImmediate(String requestType) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> XmitImmediate");
		Trace.trace(TRACE_MASKT, CLASS_NAME + "requestType: " + requestType);
		// These defaults hold for every request type except "Xmit_OpCheck_Scheduled", which
		// switches both to the scheduled variants below.
		String eventType = "SaXmtImmReq";
		String rsfMessage = "ESA.rsf.heartbeat.immediate";
		if (requestType.equals("Xmit_OpCheck_Scheduled")) {
			if (ServiceAgentUtils.isEssHmc()) {
				Trace.trace(TRACE_MASKD, CLASS_NAME
						+ "Skipping scheduled heartbeat for MM");
				// On isEssHmc a scheduled request clears the op-check execution setting and
				// returns 0, with no log entry and no submission.
				ServiceAgentUtils.setOpCheckExecutionSetting(false);
				return 0;
			}

			eventType = "SaXmtSchReq";
			rsfMessage = "ESA.rsf.heartbeat.scheduled";
		}

		// Lines added inside the loop use block 3; the summary is added later under block 4.
		Log theLog = new Log((byte) (~0x55), (byte) (~0x2C), (short) 0,
				SAOPTEST, null, null, null, null);
		byte block = 3;
		String opLogInfo = "OperationalTest: ";
		int rc = 0;
		// Each map is read for string values under "name", "type_model", "serial_num" and "state".
		Map[] mapArray = ServiceAgentUtils.getSystemInfo();

		if (mapArray == null) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "map array is null");
			opLogInfo = opLogInfo + " [map array is null]";
		} else {
			for (int i = 0; i < mapArray.length; i++) {
				// Added once per map, each time carrying the total number of systems.
				theLog
						.add(
								(byte) 3,
								"Attempting to perform OP test from "
										+ mapArray.length + " systems");

				Map tmpMap = mapArray[i];
				String name = (String) tmpMap.get("name");
				String type_model = (String) tmpMap.get("type_model");
				String serial_num = (String) tmpMap.get("serial_num");
				// The pattern splits on either '-' or '_', so "2817-M15" and "2817_M15" both yield
				// type and model; a missing value or one without a separator is recorded as
				// invalid and the entry is skipped.
				String mtypemodel[] = (type_model != null) ? type_model.split("-|_") : new String[0];
				if (mtypemodel.length < 2) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "invalid machType machModel");
					opLogInfo = opLogInfo + " " + type_model + "-" + serial_num
							+ " [invalid machType machModel]";
					continue;
				}

				String state = (String) tmpMap.get("state");
				// Example: type_model "2817-M15" and serial_num "12345" append " 2817-M15-12345",
				// and any bracketed status for this system follows it.
				opLogInfo = opLogInfo + " " + mtypemodel[0] + "-"
						+ mtypemodel[1] + "-" + serial_num;
				if (name != null) {
					// Work goes on only if ESACheckRSF reports call home enabled and, for a
					// scheduled request, isPrimaryHmc is true; immediate requests pass the primary
					// test unconditionally.
					Trace.trace(TRACE_MASKF, CLASS_NAME
							+ "working with system: " + name);
					// Check to see if the system has call home enabled
					if (ServiceAgentUtils.ESACheckRSF(mtypemodel[0],
							mtypemodel[1], serial_num)) {

						// If scheduled, skip IF this is NOT the primary HMC
						if ((ServiceAgentUtils.isPrimaryHmc(mtypemodel[0],
								mtypemodel[1], serial_num) && requestType
								.equals("Xmit_OpCheck_Scheduled"))
								|| !requestType.equals("Xmit_OpCheck_Scheduled")) {
							// Only the exact state "No Connection" stops here; any other state,
							// including null, is passed into the health-check XML.
							if (!"No Connection".equals(state)) {
								if (type_model != null && serial_num != null) {
									// split can yield more than two parts, e.g. "2817-M15-X" gives
									// three, which lands in the invalid branch here although the
									// earlier length check passed.
									if (mtypemodel.length == 2) {
										String fileName = "";
										ESAsdrRequest sdrRequest;
										// Create the request info for SDR
										sdrRequest = new ESAsdrRequest();
										// sdrRequest becomes the body's user attachment at submit
										// time, and its "Heartbeat" entry names what was
										// generated.
										sdrRequest.requestType = requestType;
										sdrRequest.sdrFiles = new HashMap();
										// Set up the SDR request body
										SdrRequestBody sdrRB = new SdrRequestBody();
										sdrRB
												.setReportingMachineInfo(new RsfMachineInfo(
														mtypemodel[0],
														mtypemodel[1],
														serial_num));

										fileName = "Heartbeat Information";
										ESAsdrFileInfo hBeatFileInfo = new ESAsdrFileInfo(
												fileName, fileName, false);
										sdrRequest.sdrFiles.put("Heartbeat",
												hBeatFileInfo);
										String reportingSystem = ServiceAgentUtils
												.getLocalCredential();
										// Without a non-empty local credential no heartbeat XML is
										// built, and the file name gets an explanatory second line
										// instead.
										if (reportingSystem != null
												&& reportingSystem.length() > 0) {
											String xmlResults;
											xmlResults = ServiceAgentUtils
													.ESAHealthCheckRequest(
															false,
															reportingSystem,
															Integer
																	.toString(ServiceAgentUtils
																			.getExecutionFrequency()),
															state);
											// The XML, built from the execution frequency as a
											// string and the system state, becomes the body's
											// heartbeat request; an empty result leaves the
											// request list as it was.
											if (xmlResults.length() > 0) {
												SdrHttpRequest sdr = new SdrHttpRequest(
														xmlResults, null);
												sdrRB.addRequest(sdr);
											} else {
												// hBeatFileInfo is already in the map, so the put
												// stores the same object again under "Heartbeat".
												hBeatFileInfo.fileName = fileName + "\nUnable to generate SDR request.";
												sdrRequest.sdrFiles.put(
														"Heartbeat",
														hBeatFileInfo);
												Trace
														.trace(
																TRACE_MASKF,
																CLASS_NAME
																		+ "Heartbeat xmlResults.length was zero");
											}
										} else {
											hBeatFileInfo.fileName = fileName + "\nUnable to generate local credential.";
											sdrRequest.sdrFiles.put(
													"Heartbeat",
													hBeatFileInfo);
											Trace.trace(TRACE_MASKF, CLASS_NAME
													+ "localCredential not set");
										}
										// Add any EEDs collected
										ServiceAgentUtils
												.addEEDFile(
														sdrRB,
														ServiceAgentUtils.ESA_COMPONENT_LOG,
														mtypemodel[0],
														mtypemodel[1],
														serial_num);

										// Submit the request
										if (sdrRB.getRequestList().size() > 0) {
											// Reached only when the body holds at least one
											// request, from the heartbeat XML or from addEEDFile.
											Trace.trace(TRACE_MASKF, CLASS_NAME
													+ "issue SdrSubmit: "
													+ requestType);
											sdrRB.setUserAttachement(sdrRequest);
											rc = ServiceAgentUtils.SdrSubmit(
													sdrRB, rsfMessage,
													eventType, null);
										} else {
											// No submission here, so rc keeps the value from any
											// earlier system.
											Trace.trace(TRACE_MASKF, CLASS_NAME
													+ "no data for SdrSubmit");
											opLogInfo = opLogInfo
													+ " [no data for SdrSubmit]";
										}
									} else {
										Trace
												.trace(TRACE_MASKF, CLASS_NAME
														+ "invalid machType machModel");
										opLogInfo = opLogInfo
												+ " [invalid machType machModel]";
									}
								} else {
									Trace
											.trace(TRACE_MASKF, CLASS_NAME
													+ "type_model or serial_num were null");
									opLogInfo = opLogInfo
											+ " [type_model or serial_num were null]";
								}
							} else {
								Trace.trace(TRACE_MASKF, CLASS_NAME
										+ "no connection to this system");
								opLogInfo = opLogInfo
										+ " [no connection to this system]";
							}
						} else {
							// This branch is reached only for a scheduled request on a system that
							// is not the primary HMC, since every immediate request passes the
							// outer test; it records "[not primary]".
							if (!ServiceAgentUtils.isPrimaryHmc(mtypemodel[0],
									mtypemodel[1], serial_num)
									|| !requestType
											.equals("Xmit_OpCheck_Scheduled")) {
								String reason = "Skipping CEC:" + mtypemodel[0]
										+ "-" + mtypemodel[1] + "-"
										+ serial_num
										+ " because not primary or not scheduled";
								Trace.trace(TRACE_MASKF, CLASS_NAME + reason);
								opLogInfo = opLogInfo + " [not primary]";
							}
							if (!requestType.equals("Xmit_OpCheck_Scheduled")) {
								String reason = "Skiping CEC: "
										+ mtypemodel[0] + "-" + mtypemodel[1]
										+ "-"
										+ serial_num
										+ " because OPCHECK immediate request";
								Trace.trace(TRACE_MASKF, CLASS_NAME + reason);
								opLogInfo = opLogInfo + " [immediate]";
							}
						}
					} else {
						// ESACheckRSF returned false for this type, model and serial, so nothing
						// is built for the system.
						String reason = "Skipping CEC:" + mtypemodel[0] + "-"
								+ mtypemodel[1] + "-" + serial_num
								+ " because call home not enabled";
						Trace.trace(TRACE_MASKF, CLASS_NAME + reason);
						opLogInfo = opLogInfo + " [call home not enabled]";
					}
				} else {
					Trace.trace(TRACE_MASKF, CLASS_NAME
							+ "could not find key: name");
					opLogInfo = opLogInfo + " [could not find key: name]";
				}
			}
		}
		// block goes from 3 to 4 so the summary sits in its own block after the per-system lines.
		block++;
		theLog.add(block, opLogInfo);
		// The collected entries are written once, whether or not any request was submitted.
		theLog.log();
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- XmitImmediate");
		return rc;
	}

}
