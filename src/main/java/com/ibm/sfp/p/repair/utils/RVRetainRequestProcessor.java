/*
 * Sends a repair verify request through the remote support facility, with up to three binary data
 * files as attachments. initiateRVRequest checks that a facility is present, that call home is
 * enabled and that its server is reachable. It then calls buildRequest, which calls buildEocFile,
 * buildRefFile and buildSysFile in turn and attaches each file whose builder returned true. The
 * ref and sys files begin with the time they were written; the next build reads that time back so
 * that only newer problems or log entries are written. toTodInfo, toTodInfoYear and todInfoToDate
 * convert between a Date and the packed 2-byte year plus 6-byte time stored in those headers.
 */
package com.ibm.sfp.p.repair.utils;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.EventLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RepairVerifyRequestBody;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.persist.ProblemPersistenceException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.TimeProblemFilter;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.utils.RVCommonLogging;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Builds the EOC repair verification data files and submits the repair verify
 * request over the remote support facility.
 */
public class RVRetainRequestProcessor implements RsfResultProcessor {
	/**
	 * Trace masks for this class
	 */
	private final static String TRACE_MASKT = "XRVXEOCT", TRACE_MASKF = "XRVXEOCF",
	TRACE_MASKD = "XRVXEOCD";
	/**
	 * Passed with the request body and desc to newRequestInstance. It holds this class's own fully
	 * qualified name as a literal, so a rename or package move has to update it by hand.
	 */
	private static String className = "com.ibm.sfp.p.repair.utils.RVRetainRequestProcessor";
	/**
	 * One shared description object, built from the key RVRetainRequest, given to every request
	 * this class creates.
	 */
	private static LocalizableText desc = 
		new LocalizableText ("RVRetainRequest");
	
	/**
	 * Initiate a Verify Request for EOC
	 */
	public static void initiateRVRequest(Map userData) {

		// The catch-all below also covers failures inside buildRequest. For example, a userData
		// map with no "PROBLEM" entry makes getPMH throw NullPointerException, and that ends up
		// recorded as "RSF exception" instead of reaching the caller.
		try {
			Trace.trace(TRACE_MASKT, "-> RVRetainRequestProcessor: initiateRVRequest");
			// This id selects which facility implementation RsfManager returns. A null result is
			// handled by the outermost else branch rather than as an exception.
			String baseRsfImplId = "com.ibm.hwmca.base.rsf.BaseRsfImpl";
			RemoteSupportFacility rsf = RsfManager.getRsfManager().getRsf(baseRsfImplId);
			if(rsf != null) {
				Trace.trace(TRACE_MASKF, " got RSF");
				// The checks run in a fixed order: facility present, call home enabled, then
				// server available. Each failed check writes its own reason string and logs the
				// same event code, so the reason under "eoc_fail_reason" is the only way to tell
				// them apart.
				if(rsf.isCallHomeEnabled()) {
					Trace.trace(TRACE_MASKF, " Call home enabled, check phone server");
					if(rsf.isCallHomeServerAvailable()) {
						// buildRequest writes all three data files to disk on the calling thread
						// before the request object exists, so slow file or log access delays the
						// submit.
						Trace.trace(TRACE_MASKF, " Phone server available, build request");
						// Build the request
						RsfRequest req = rsf.newRequestInstance(buildRequest(userData), 
								className,
								desc);
						// The request carries the body, this class's name and the shared
						// description; nothing else is attached here.
						Trace.trace(TRACE_MASKF, " got new request instance, submit");
						// Send it across the RSF interface.
						req.submit();
						// On this path userData is left untouched; the map only gains
						// "eoc_fail_reason" when the request cannot be sent.
						Trace.trace(TRACE_MASKF, " submitted request");

					} else {   // Phone server not available
						Trace.trace(TRACE_MASKF, " Phone server not available");
						// userData must be a mutable map. put replaces any earlier reason, and
						// RVCommonLogging.logEvent receives the same map with the reason already
						// in it.
						userData.put("eoc_fail_reason", "Phone server not available");
						RVCommonLogging.logEvent((short)21, userData);
					}
				} else {   // Call Home not enabled
					Trace.trace(TRACE_MASKF, " Call home not enabled");
					userData.put("eoc_fail_reason", "Call home not enabled");
					RVCommonLogging.logEvent((short)21, userData);
				}
			} else {       // No RSF
				Trace.trace(TRACE_MASKF, 
						"RVRetainRequestProcessor: no RemoteSupport Facility");
				userData.put("eoc_fail_reason", "RSF not available");
				RVCommonLogging.logEvent((short)21, userData);
			}
		} catch(Exception e) {
			// Any exception, checked or unchecked, from the facility lookup, buildRequest or
			// submit ends here; none is rethrown to the caller.
			Trace.trace(TRACE_MASKF, "RVRetainRequestProcessor Submission Error exception caught ["+e+"]");
			Trace.trace(TRACE_MASKF, e);
			userData.put("eoc_fail_reason", "RSF exception");
			RVCommonLogging.logEvent((short)21, userData);
		}
		// Because the catch block does not rethrow, this exit trace runs on every path, whether
		// the request was submitted or refused.
		Trace.trace(TRACE_MASKT, "<- RVRetainRequestProcessor: initiateRVRequest");
	}    
	
	/**
	 * Build the repair verify request to send across the RSF interface.
	 * 
	 * @return The RepairVerifyRequestBody.
	 */
	static RepairVerifyRequestBody buildRequest(Map userData) {
		// Builds the body in three stages: machine and update information, PMH attributes taken
		// from the problem, then the list of data files to attach.
		Trace.trace(TRACE_MASKT, "-> RVRetainRequestProcessor::buildRequest()");
		RepairVerifyRequestBody body = new RepairVerifyRequestBody();

		// Set up the machine information.
		body.initializeMachineInformation();
		// Set up the update list.
		body.initializeUpdateList();

		// Set up problem related items
		CommonProblem p = (CommonProblem)userData.get("PROBLEM");
		// userData must hold a CommonProblem under "PROBLEM". A missing entry gives a
		// NullPointerException here, and a different type gives a ClassCastException. Both
		// propagate to the caller's catch block.
		String pmh = p.getPMH(); // Get PMH number, if any
		
		// A non-null PMH is sent with "Close pmh" set to "Y". With no PMH only "Close pmh" = "N"
		// is sent, with no "PMH NUMBER" attribute.
		if(pmh != null) {
			body.putAttribute("PMH NUMBER",pmh);
			body.putAttribute("Close pmh","Y"); // Always close the PMH if we have one.
		} else {
			body.putAttribute("Close pmh","N");
		}

		// Build the list of file to send as attachments
		ArrayList eocFileList = new ArrayList(3);
		// The path is worked out again with the same formula the builder uses. If getFilePath
		// throws here, the file that was just written is left on disk but is not attached.
		if(buildEocFile(userData)) {
			try {
				String eocDataFileName = BaseFileControl.getFilePath("acureoc.dat") +
				"acureoc.dat";
				File eocDataFile = new File(eocDataFileName);
				eocFileList.add(eocDataFile);
			} catch (HException e) {
				Trace.trace(TRACE_MASKF, " Ignoring exception setting up EOC data file");  
			}
		}
		// buildRefFile returns true only when at least one CommonProblem was written. A ref file
		// holding just its header is therefore still rewritten on disk but not attached.
		if(buildRefFile(userData)) {
			try {
				String eocRefDataFileName = BaseFileControl.getFilePath("acurref.dat") +
				"acurref.dat";
				File eocRefDataFile = new File(eocRefDataFileName);
				eocFileList.add(eocRefDataFile);
			} catch (HException e) {
				Trace.trace(TRACE_MASKF, " Ignoring exception setting up EOC Ref data file");  
			}
		}
		// buildSysFile likewise returns true only when the log lookup gave at least one entry, so
		// an empty sys file is never attached.
		if(buildSysFile()) {
			try {
				String eocSysDataFileName = BaseFileControl.getFilePath("acursys.dat") +
				"acursys.dat";
				File eocSysDataFile = new File(eocSysDataFileName);
				eocFileList.add(eocSysDataFile);
			} catch (HException e) {
				Trace.trace(TRACE_MASKF, " Ignoring exception setting up EOC Sys data file");  
			}
		}

		// The list holds zero to three files, always in the order eoc, ref, sys. An empty list is
		// still set on the body and the request is still sent.
		body.setFileList(eocFileList);

		Trace.trace(TRACE_MASKF, "<-RVRetainRequestProcessor::buildRequest");
		return body;
	}
	
	/**
	 * Handle a returned result by tracing its status.
	 * 
	 * @param request The completed RSF request.
	 * @param result An RSF result indicating the result of the interaction.
	 */
	public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
		// The RsfResultProcessor callback for a finished request; it only traces.
		Trace.trace(TRACE_MASKT, "-> RVRetainRequestProcessor::rsfRequestCompleted()");	
		// Check to see if the request body is a RepairVerifyRequestBody.  If not, return.
		try {
			// The cast serves only as a type check. A body of any other type ends the method
			// before the status trace.
			RepairVerifyRequestBody body = (RepairVerifyRequestBody)request.getBody();
		}
		catch (ClassCastException cce) {
			Trace.trace(TRACE_MASKF, "RVRetainRequestProcessor.rsfRequestCompleted: error casting request body");
			Trace.trace(TRACE_MASKF, cce);
			return;
		}

		// The result is only traced. Neither the problem nor the event log is updated from it, so
		// a failed result is visible only in the trace output.
		Trace.trace(TRACE_MASKT, " RVRetainRequestProcessor::rsfRequestCompleted() " +
				"status="+result.getStatusMessage());
	}
	
	/**
	 * Writes acureoc.dat from the "PROBLEM" entry and the optional "EXCHANGED_FRUS" list in
	 * userData. The output is a version short, then null-terminated text fields, six packed
	 * history timestamps, more text, a zero short, and then a pair of M and N records for each
	 * exchanged FRU. Text fields with padding only grow to a minimum width; longer values are
	 * written in full. Any failure returns false and can leave a partly written file; true means
	 * the stream was flushed and closed.
	 */
	static boolean buildEocFile(Map userData) {
		Trace.trace(TRACE_MASKT, "-> RVRetainRequestProcessor::buildEocFile()");
		String fileName;
		try {
			// getFilePath supplies the directory prefix and the file name is appended. If it
			// throws, the method returns false before touching any file.
			fileName = BaseFileControl.getFilePath("acureoc.dat") +
					"acureoc.dat";
		} catch (HException e) {
			return false;
		}
		Trace.trace(TRACE_MASKF, "EOC data file is "+fileName);
		
		/*
		 * Start by deleting the acureoc.dat file if it exists
		 */
		try {
			// The old file is removed first. FileNotFoundException just means there was nothing to
			// remove and the build carries on; any other IOException stops the build with false.
			FileUtilities.delete(fileName);
		} catch (FileNotFoundException fnfe) {
			Trace.trace(TRACE_MASKF, "EOC data file didn't exist, continue");			
		} catch (IOException ie) {
			Trace.trace(TRACE_MASKF, "IOException deleting file, return false");			
			return false;
		}
		Trace.trace(TRACE_MASKF, "Existing EOC data file deleted OK or didn't exist");
		
		/*
		 * Open an output stream on that file
		 */
		DataOutputStream outputStream = null;
		try {
			try {
				// If the stream cannot be created, the FileNotFoundException skips every write and
				// goes to the outer catch, which returns false.
				outputStream = new DataOutputStream(new FileOutputStream(fileName));
				Trace.trace(TRACE_MASKF, "EOC data file stream created OK"); 
				/*
				 * Write the data format number
				 */
				short eocVersion = 2;
				try {
					outputStream.writeShort(eocVersion);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing version,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC version written OK");
				/*
				 * System type
				 */
				CommonProblem p = (CommonProblem)userData.get("PROBLEM");
				// With no failing system, all three machine fields fall back to space-filled
				// placeholders rather than failing.
				PASystem pas = p.getFailingSystem();
				String systemType = null;
				if (pas != null) {
					systemType = pas.getMachineType();
				}
				if (systemType == null) {
					// writeBytes keeps only the low 8 bits of each char, so non-ASCII characters
					// are not preserved. A real machine type is written at its own length, not cut
					// or padded to four.
					systemType = "    ";
				}
				try {
					outputStream.writeBytes(systemType);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing systemType,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC systemType written OK");		
				/*
				 * Write systemType null terminator
				 */
				int zeroByte = 0;
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing systemType null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC systemType null terminator written OK");
				/*
				 * System serial
				 */				
				String systemSerial = null;
				if (pas != null) {
					systemSerial = pas.getMachineSerial();
				}
				if (systemSerial == null) {
					systemSerial = "            ";  // 12 spaces
				}
				try {
					outputStream.writeBytes(systemSerial);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing systemSerial,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC systemSerial written OK");
				/*
				 * Write systemSerial null terminator
				 */
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing systemSerial null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC systemSerial null terminator written OK");
				/*
				 * And re-write the same data for machineType.
				 */
				String machineType = systemType;
				try {
					outputStream.writeBytes(machineType);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing machineType,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC machineType written OK");		
				/*
				 * Write machineType null terminator
				 */
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing machineType null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC machineType null terminator written OK");
				/*
				 * re-write machineSerial.
				 */
				String machineSerial = systemSerial;
				try {
					outputStream.writeBytes(machineSerial);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing machineSerial,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC machineSerial written OK");
				/*
				 * Write machineSerial null terminator
				 */
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing machineSerial null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC machineSerial null terminator written OK");
				/*
				 * Model
				 */
				String machineModel = null;
				if (pas != null) {
					machineModel = pas.getMachineModel();
				}
				if (machineModel == null) {
					machineModel = "   ";  // 3 spaces
				}
				try {
					outputStream.writeBytes(machineModel);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing machineModel,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC machineModel written OK");
				/*
				 * Write machineModel null terminator
				 */
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing machineModel null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC machineModel null terminator written OK");
				/*
				 * Problem number
				 */
				Integer Pn = new Integer(p.getProblemNumber());
				String problemNumber = Pn.toString();
				if(problemNumber.length() < 8) {
					for (int i = problemNumber.length();i < 8;i++) {
						problemNumber = problemNumber + " ";
					}
				}
				try {
					outputStream.writeBytes(problemNumber);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing problemNumber,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC problemNumber written OK");
				/*
				 * Write problem number null terminator
				 */
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing problemNumber null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC problemNumber null terminator written OK");			
				/*
				 * Time of error, first H-M-S-Hu
				 */
				UserContext userContext = UserContext.getCurrentUserContext();
				GregorianCalendar errorTod = null;
				if(userContext != null) {
					errorTod = new GregorianCalendar(userContext.getTimeZone(), userContext.getLocale());
				} else {
					errorTod = new GregorianCalendar();
				}
				try {
					// Any exception here (no primary event, data that is not an EventLog, and so
					// on) falls back to the current time, so the time fields are always filled.
					errorTod.setTime(((EventLog)p.getPrimaryDataEvent().getData()).getTimestamp());
				} catch(Exception t) {
					// If we have no timestamp, default to current time.
					Trace.trace(TRACE_MASKF, "EOC exception getting timestamp from problem, use current TOD");
					errorTod.clear();
					errorTod.setTime(new Date());
				}
			    // Builds hours, minutes, seconds and hundredths, each two digits, joined by "::".
			    // For example 9:05:07.340 becomes "09::05::07::34", 14 characters, followed by one
			    // terminator.
			    String errorHMSHu = ""; 
			    Integer errorHour = new Integer(errorTod.get(Calendar.HOUR_OF_DAY));
			    if(errorHour < 10) {
			    	errorHMSHu = errorHMSHu + "0";
			    }
			    errorHMSHu = errorHMSHu + errorHour.toString();
			    errorHMSHu = errorHMSHu + "::";  // Not a typo
			    Integer errorMinute = new Integer(errorTod.get(Calendar.MINUTE));
			    if(errorMinute < 10) {
			    	errorHMSHu = errorHMSHu + "0";
			    }
			    errorHMSHu = errorHMSHu + errorMinute.toString();
			    errorHMSHu = errorHMSHu + "::";
			    Integer errorSeconds = new Integer(errorTod.get(Calendar.SECOND));
			    if(errorSeconds < 10) {
			    	errorHMSHu = errorHMSHu + "0";
			    }
			    errorHMSHu = errorHMSHu + errorSeconds.toString();
			    errorHMSHu = errorHMSHu + "::";
			    // Milliseconds divided by 10 truncate to hundredths: 999 ms gives 99, and 5 ms
			    // gives 0, written as "00".
			    Integer errorHundreths = new Integer(errorTod.get(Calendar.MILLISECOND)/10);
			    if(errorHundreths < 10) {
			    	errorHMSHu = errorHMSHu + "0";
			    }
			    errorHMSHu = errorHMSHu + errorHundreths.toString();
			    try {
			    	outputStream.writeBytes(errorHMSHu);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing errorHMSHu, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC errorHMSHu written OK");
			    /*
			     * Write error H-M-S-Hu null terminator
			     */
			    try {
			    	outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC null terminator written OK");			    
			    // Year, month and day joined by "--". The year is not padded, so a four-digit year
			    // gives 12 characters; month and day always get two digits.
			    String errorYMD = ""; 
			    Integer errorYear = new Integer(errorTod.get(Calendar.YEAR));
			    errorYMD = errorYMD + errorYear.toString();
			    errorYMD = errorYMD + "--";
			    // Calendar.MONTH counts from 0, so adding 1 gives the usual month number; month
			    // index 2 is written as "03".
			    Integer errorMonth = new Integer(errorTod.get(Calendar.MONTH)+1);
			    if(errorMonth < 10) {
			    	errorYMD = errorYMD + "0";
			    }
			    errorYMD = errorYMD + errorMonth.toString();
			    errorYMD = errorYMD + "--";
			    Integer errorDay = new Integer(errorTod.get(Calendar.DAY_OF_MONTH));
			    if(errorDay < 10) {
			    	errorYMD = errorYMD + "0";
			    }
			    errorYMD = errorYMD + errorDay.toString(); 
			    try {
			    	outputStream.writeBytes(errorYMD);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing errorYMD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC errorYMD written OK");
			    /*
			     * Write error Year-Month-Day null terminator
			     */
			    try {
			    	outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC null terminator written OK");
				/*
				 * Service history times of day. For each history type the first
				 * matching entry is used; zeros are written when there is none.
				 */
				List historyList = p.getServiceHistory().getHistory();
				HistoryEntry entry = new HistoryEntry();
				Date entryDate = new Date();
				// These starting values are what gets written for a history type with no matching
				// entry: a zero year and six zero bytes.
				short todYear = 0;
				byte[] todInfo = new byte[6];
				/*
				 * Reported to customer (history type 2)
				 */
				Iterator iterator = historyList.iterator();
				// Only the first entry of the wanted type, in list order, is used; break skips any
				// later entries of that type.
				while(iterator.hasNext()) {
					try {
						entry = (HistoryEntry)iterator.next();
					} catch (NoSuchElementException e) {
						Trace.trace(TRACE_MASKF, "NoSuchElementException searching Service History list,return false");
						return false;
					}
					if(entry.getHistory() == 2) {
						entryDate = entry.getDate();
						todInfo = toTodInfo(entryDate);
						todYear = toTodInfoYear(entryDate);
						break;
					}
				}
				// Each history slot takes 8 bytes: the year as a big-endian short, then month
				// index, day, hour, minute, second and hundredths from toTodInfo.
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing reported to customer TOD year, return false");
				}
				Trace.trace(TRACE_MASKF, "EOC reported to customer TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing reported to customer TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC reported to customer TOD written OK");
				// toTodInfo returns a fresh array that is now held in todInfo. Zeroing it and the
				// year here is what makes the next type write zeros when it has no entry, instead
				// of repeating the previous type's time.
				todYear = 0;
				for (int i = 0;i < 6;i++) {
					todInfo[i] = 0;
				}
				/*
				 * Reported to service (history type 3)
				 */
				iterator = historyList.iterator();
				while(iterator.hasNext()) {
					try {
						entry = (HistoryEntry)iterator.next();
					} catch (NoSuchElementException e) {
						Trace.trace(TRACE_MASKF, "NoSuchElementException searching Service History list,return false");
						return false;
					}
					if(entry.getHistory() == 3) {
						entryDate = entry.getDate();
						todInfo = toTodInfo(entryDate);
						todYear = toTodInfoYear(entryDate);
						break;
					}
				}
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing reported to service TOD year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC reported to service TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing reported to service TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC reported to service TOD written OK");
				todYear = 0;
				for (int i = 0;i < 6;i++) {
					todInfo[i] = 0;
				}
				/*
				 * Repair started (history type 4)
				 */
				iterator = historyList.iterator();
				while(iterator.hasNext()) {
					try {
						entry = (HistoryEntry)iterator.next();
					} catch (NoSuchElementException e) {
						Trace.trace(TRACE_MASKF, "NoSuchElementException searching Service History list,return false");
						return false;
					}
					if(entry.getHistory() == 4) {
						entryDate = entry.getDate();
						todInfo = toTodInfo(entryDate);
						todYear = toTodInfoYear(entryDate);
						break;
					}
				}
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair started TOD year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair started TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair started TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair started TOD written OK");
				todYear = 0;
				for (int i = 0;i < 6;i++) {
					todInfo[i] = 0;
				}
				/*
				 * Repair suspended (history type 5)
				 */
				iterator = historyList.iterator();
				while(iterator.hasNext()) {
					try {
						entry = (HistoryEntry)iterator.next();
					} catch (NoSuchElementException e) {
						Trace.trace(TRACE_MASKF, "NoSuchElementException searching Service History list,return false");
						return false;
					}
					if(entry.getHistory() == 5) {
						entryDate = entry.getDate();
						todInfo = toTodInfo(entryDate);
						todYear = toTodInfoYear(entryDate);
						break;
					}
				}
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair suspended TOD year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair suspended TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair suspended TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair suspended TOD written OK");
				todYear = 0;
				for (int i = 0;i < 6;i++) {
					todInfo[i] = 0;
				}
				/*
				 * Repair resumed (history type 8)
				 */
				iterator = historyList.iterator();
				while(iterator.hasNext()) {
					try {
						entry = (HistoryEntry)iterator.next();
					} catch (NoSuchElementException e) {
						Trace.trace(TRACE_MASKF, "NoSuchElementException searching Service History list,return false");
						return false;
					}
					if(entry.getHistory() == 8) {
						entryDate = entry.getDate();
						todInfo = toTodInfo(entryDate);
						todYear = toTodInfoYear(entryDate);
						break;
					}
				}
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair resumed TOD year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair resumed TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair resumed TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair resumed TOD written OK");
				todYear = 0;
				for (int i = 0;i < 6;i++) {
					todInfo[i] = 0;
				}
				/*
				 * Repair ended (history type 9)
				 */
				iterator = historyList.iterator();
				while(iterator.hasNext()) {
					try {
						entry = (HistoryEntry)iterator.next();
					} catch (NoSuchElementException e) {
						Trace.trace(TRACE_MASKF, "NoSuchElementException searching Service History list,return false");
						return false;
					}
					if(entry.getHistory() == 9) {
						entryDate = entry.getDate();
						todInfo = toTodInfo(entryDate);
						todYear = toTodInfoYear(entryDate);
						break;
					}
				}
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair ended TOD year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair ended TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing repair ended TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC repair ended TOD written OK");
				/*
				 * Reference code
				 */
				String refcode = p.getRefcode();
				if(refcode == null) {
					refcode = "        ";
				}
				try {
					outputStream.writeBytes(refcode);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing refcode,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC refcode written OK");
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing refcode null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC refcode null terminator written OK");
				/*
				 * Ref code extension 1
				 */
				String extension = p.getExtension();
				if(extension == null) {
					extension = "        ";
				}
				try {
					outputStream.writeBytes(extension);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing extension,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC extension written OK");
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing extension null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC extension null terminator written OK");
				/*
				 * Ref code extension 2
				 */
				String extension2 = p.getSecondaryExtension();
				if(extension2 == null) {
					extension2 = "        ";
				}
				try {
					outputStream.writeBytes(extension2);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing second extension,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC second extension written OK");
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing second extension null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC second extension null terminator written OK");
				/*
				 * Suspend reason, always zero
				 */
				short suspendReason = 0;
				try {
					outputStream.writeShort(suspendReason);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing suspend reason,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC suspend reason written OK");
				/*
				 * PMH number
				 */
				String pmh = p.getPMH();
				// The PMH placeholder is 5 spaces followed by the terminator.
				if(pmh == null) {
					pmh = "     ";
				}
				try {
					outputStream.writeBytes(pmh);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing pmh,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC pmh written OK");
				try {
					outputStream.writeByte(zeroByte);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing pmh null terminator,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC pmh null terminator written OK");
				/*
				 * Exchanged FRUs: an old (M) and a new (N) record for each one
				 */
				List exchangedFrus = (List)userData.get("EXCHANGED_FRUS");
				if(exchangedFrus != null) {
					Iterator partIterator = exchangedFrus.iterator();
					while(partIterator.hasNext()) {
						Map fruProps;
						try {
							// The properties map is read directly and never modified here.
							ServiceableElement.PersistentDataImpl fruPDI = (ServiceableElement.PersistentDataImpl)partIterator.next();
							fruProps = fruPDI.properties;
						} catch (NoSuchElementException e) {
							Trace.trace(TRACE_MASKF, "NoSuchElementException searching FRU list,return false");
							return false;
						}
						try {
							// The old record has this layout: "M", part, serial and EC level each
							// padded to at least 12 characters plus a terminator, location padded
							// to 25 plus a terminator, CCIN to 4 plus a terminator, install time
							// to 14 plus a terminator, and finally 8 spaces with no terminator.
							outputStream.writeBytes("M");
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing frutype, return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC frutype M written OK");
						// Old part number lookup order: OLD_PART_NUM, then PART_NUM, then
						// "DefaultPN". When no old value was stored, the new part number therefore
						// appears in both the M and N records.
						String oldPartNumber = (String)fruProps.get("OLD_PART_NUM");
						Trace.trace(TRACE_MASKF, "EOC old part number is " + oldPartNumber);
						if(oldPartNumber == null) {
							oldPartNumber = (String)fruProps.get("PART_NUM");
							Trace.trace(TRACE_MASKF, "EOC part number is " + oldPartNumber);
							if(oldPartNumber == null) {
								oldPartNumber = "DefaultPN";
							}
						}
						// Right-pads with spaces up to 12 characters, so "ABC" becomes "ABC" plus
						// nine spaces. Values of 12 or more are left as they are.
						if(oldPartNumber.length() < 12) {
							for (int i = oldPartNumber.length();i < 12;i++) {
								oldPartNumber = oldPartNumber + " ";
							}
						}
						try {
							outputStream.writeBytes(oldPartNumber);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing oldPartNumber,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC oldPartNumber written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing oldPartNumber null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC oldPartNumber null terminator written OK");
						// Same lookup order for the serial: OLD_SERIAL_NUM, then SERIAL_NUM, then
						// the literal "DefaultSN".
						String oldSerialNumber = (String)fruProps.get("OLD_SERIAL_NUM");
						if(oldSerialNumber == null) {
							oldSerialNumber = (String)fruProps.get("SERIAL_NUM");
							Trace.trace(TRACE_MASKF, "EOC old new serial number is " + oldSerialNumber);
							if(oldSerialNumber == null) {
								oldSerialNumber = "DefaultSN";
							}
						}
						if(oldSerialNumber.length() < 12) {
							for (int i = oldSerialNumber.length();i < 12;i++) {
								oldSerialNumber = oldSerialNumber + " ";
							}
						}
						Trace.trace(TRACE_MASKF, "EOC old serial number is " + oldSerialNumber);
						try {
							outputStream.writeBytes(oldSerialNumber);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing oldSerialNumber,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC oldSerialNumber written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing oldSerialNumber null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC oldSerialNumber null terminator written OK");
						// EC level lookup order: OLD_EC_LEVEL, then EC_LEVEL, then the literal
						// "DefaultSN" as the code spells it.
						String oldECNumber = (String)fruProps.get("OLD_EC_LEVEL");
						if(oldECNumber == null) {
							oldECNumber = (String)fruProps.get("EC_LEVEL");
							Trace.trace(TRACE_MASKF, "EOC old new EC number is " + oldECNumber);
							if(oldECNumber == null) {
								oldECNumber = "DefaultSN";
							}
						}
						if(oldECNumber.length() < 12) {
							for (int i = oldECNumber.length();i < 12;i++) {
								oldECNumber = oldECNumber + " ";
							}
						}
						Trace.trace(TRACE_MASKF, "EOC writing EC number " + oldECNumber);
						try {
							outputStream.writeBytes(oldECNumber);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing oldECNumber,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC oldECNumber written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing oldECNumber null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC oldECNumber null terminator written OK");
						// LOCATION has no default. A FRU without one throws NullPointerException
						// at length(), which passes through this method, and initiateRVRequest
						// records it as "RSF exception".
						String physicalLocation = (String)fruProps.get("LOCATION");
						if(physicalLocation.length() < 25) {
							for (int i = physicalLocation.length();i < 25;i++) {
								physicalLocation = physicalLocation + " ";
							}
						}
						Trace.trace(TRACE_MASKF, "EOC writing location " + physicalLocation);
						try {
							outputStream.writeBytes(physicalLocation);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing physicalLocation,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC physicalLocation written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing physicalLocation null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC physicalLocation null terminator written OK");
						// A null CCIN becomes four spaces. The padded value is kept in this
						// variable and written again unchanged in the N record.
						String ccin = (String)fruProps.get("CCIN");
						if(ccin == null) {
							ccin = "    ";
						}
						if(ccin.length() < 4) {
							for (int i = ccin.length();i < 4;i++) {
								ccin = ccin + " ";
							}
						}
						Trace.trace(TRACE_MASKF, "EOC writing ccin " + ccin);
						try {
							outputStream.writeBytes(ccin);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing ccin,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC ccin written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing ccin null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC ccin null terminator written OK");
						// A null install time becomes a single space, which the padding loop then
						// extends to 14 spaces.
						String installTod = (String)fruProps.get("INSTALL_TOD");
						if(installTod == null) {
							installTod = " ";
						}
						if(installTod.length() < 14) {
							for (int i = installTod.length();i < 14;i++) {
								installTod = installTod + " ";
							}
						}
						Trace.trace(TRACE_MASKF, "EOC writing install TOD " + installTod);
						try {
							outputStream.writeBytes(installTod);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing installTod,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC installTod written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing installTod null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC installTod null terminator written OK");
						// Eight spaces written with no terminator after them. The same string
						// closes the N record as well.
						String dummyTod = "        ";
						Trace.trace(TRACE_MASKF, "EOC writing reseat TOD " + dummyTod);
						try {
							outputStream.writeBytes(dummyTod);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing dummyTod,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC dummyTod written OK");
						Trace.trace(TRACE_MASKF, "EOC old FRU data OK, now process new FRU data");
						try {
							// The new record reuses the padded location and CCIN from the old
							// record. Its part, serial and EC level come only from PART_NUM,
							// SERIAL_NUM and EC_LEVEL, each defaulting to a single space padded to
							// 12.
							outputStream.writeBytes("N");
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing frutype, return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC frutype N written OK");
						// No fallback key here: a missing PART_NUM gives twelve spaces, not a
						// placeholder word.
						String newPartNumber = (String)fruProps.get("PART_NUM");
						if(newPartNumber == null) {
							newPartNumber = " ";
						}
						if(newPartNumber.length() < 12) {
							for (int i = newPartNumber.length();i < 12;i++) {
								newPartNumber = newPartNumber + " ";
							}
						}
						Trace.trace(TRACE_MASKF, "EOC writing part number " + newPartNumber);
						try {
							outputStream.writeBytes(newPartNumber);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing newPartNumber,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC newPartNumber written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing newPartNumber null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC newPartNumber null terminator written OK");
						String newSerialNumber = (String)fruProps.get("SERIAL_NUM");
						if(newSerialNumber == null) {
							newSerialNumber = " ";
						}
						if(newSerialNumber.length() < 12) {
							for (int i = newSerialNumber.length();i < 12;i++) {
								newSerialNumber = newSerialNumber + " ";
							}
						}
						try {
							outputStream.writeBytes(newSerialNumber);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing newSerialNumber,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC newSerialNumber written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing newSerialNumber null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC newSerialNumber null terminator written OK");
						String newECNumber = (String)fruProps.get("EC_LEVEL");
						if(newECNumber == null) {
							newECNumber = " ";
						}
						if(newECNumber.length() < 12) {
							for (int i = newECNumber.length();i < 12;i++) {
								newECNumber = newECNumber + " ";
							}
						}
						try {
							outputStream.writeBytes(newECNumber);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing newECNumber,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC newECNumber written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing newECNumber null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC newECNumber null terminator written OK");
						// physicalLocation already holds the value padded to 25 from the old
						// record, so both records carry the same location bytes.
						try {
							outputStream.writeBytes(physicalLocation);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing physicalLocation,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC physicalLocation written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing physicalLocation null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC physicalLocation null terminator written OK");
						try {
							outputStream.writeBytes(ccin);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing ccin,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC ccin written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing ccin null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC ccin null terminator written OK");
						// Fourteen spaces and a terminator fill the slot that holds the install
						// time in the old record, followed by the 8-space string with no
						// terminator.
						String dummyOldTod = "              ";
						try {
							outputStream.writeBytes(dummyOldTod);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing dummyOldTod,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC dummyOldTod written OK");
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing dummyOldTod null terminator,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC dummyOldTod null terminator written OK");
						try {
							outputStream.writeBytes(dummyTod);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing dummyTod,return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC dummyTod written OK");
					}
				}
				// Flush and close failures both return false, so a true result means every byte
				// was handed to the file.
				try {
					outputStream.flush();
				} catch(IOException ie) {
					Trace.trace(TRACE_MASKF, "IOException flushing file,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC file flushed OK");
				try{
					outputStream.close();
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException closing file,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC file closed OK");
				
				} catch(FileNotFoundException fnfe) {
				// This catch is reached only when the FileOutputStream cannot be created, for
				// example when the target directory does not exist.
				Trace.trace(TRACE_MASKF, "Error creating EOC data file stream, return false");
				return false;
			}
			
		} finally {
			// Runs on every exit, including each early return false, so the stream is released on
			// failure paths too. A return inside finally replaces any value the try block was
			// returning.
			try {
				if(outputStream != null) outputStream.close();;
			} catch (IOException ie) {
				Trace.trace(TRACE_MASKF, "IOException closing file,return false");
				return false;
			}
		}		
		
		// Reached only after flush and close succeeded; the presence of FRU records has no bearing
		// on this result.
		return true;
	}
	
	/**
	 * Writes acurref.dat: a version short of 3, an 8-byte timestamp of this build, then one entry
	 * per CommonProblem. Each entry holds the number padded to 8, refcode, both extensions,
	 * "YYYY-MM-DD" with three zero bytes, "HH:MM:SS:hh" with four, "00" with one, then four zero
	 * filler bytes. When an earlier file exists, only problems selected by a time filter based on
	 * its timestamp are written. Returns whether any entry was written; the file is rewritten even
	 * when none was.
	 */
	static boolean buildRefFile(Map userData) {
		// A version read from an existing file is replaced before writing, so an old file of any
		// version is accepted as long as its header can be read.
		short refVersion = 3;
		// Captured once at method start. It serves both as the timestamp written into the new
		// header and as the end of the filter window, so both use the same instant.
		Date entryDate = new Date();
		short todYear = 0;
		byte[] todInfo = new byte[6];
		// Kept only when there is no existing file; otherwise it is replaced by the time decoded
		// from the old header.
		Date startDate = new Date();
		
		Trace.trace(TRACE_MASKT, "-> RVRetainRequestProcessor::buildRefFile()");
		boolean entriesFound = false;
		String fileName;
		try {
			fileName = BaseFileControl.getFilePath("acurref.dat") +
			"acurref.dat";
		} catch (HException e) {
			return false;
		}
		Trace.trace(TRACE_MASKF, "EOC ref data file is "+fileName);

		/*
		 * If the file already exists, read its time of day so that only newer
		 * problems are written, then delete it and build it again.
		 */
		boolean fileExist = false;
		File refFile = new File(fileName);
		// An existing file supplies the start of the window and is then deleted. A missing file
		// means every problem is written.
		if(refFile.exists()) {
			fileExist = true;
			DataInputStream inputStream = null;;
			try {
				try {
					inputStream = new DataInputStream(new FileInputStream(fileName));
					Trace.trace(TRACE_MASKF, "EOC data file stream created OK"); 
					/*
					 * Get the version first 
					 */
					try {
						// The header is a big-endian version short, a year short and 6 time bytes.
						// A file shorter than 10 bytes fails here or in readFully with an
						// IOException, returns false and stays on disk unchanged.
						refVersion = inputStream.readShort();
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException reading ref version, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC ref version read OK");
					try {
						todYear = inputStream.readShort();
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException reading ref year, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC ref year read OK");
					try {
						inputStream.readFully(todInfo);
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException reading sys TOD, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sys TOD read OK");
					// Rebuilds the previous build's time to hundredth-second precision in the
					// current user context's time zone.
					startDate = todInfoToDate(todInfo,todYear);
					try {
						inputStream.close();
					} catch (FileNotFoundException fnfe) {
						Trace.trace(TRACE_MASKF, "FileNotFoundException closing existing ref file,return false");
						return false;
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException closing existing ref file,return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC existing ref file closed OK");

				} catch(FileNotFoundException fnfe) {
					Trace.trace(TRACE_MASKF, "Error creating existing ref file stream, return false");
					return false;
				}
			} finally {
				try {
					if(inputStream != null) inputStream.close();
				} catch (IOException ie) {
					Trace.trace(TRACE_MASKF, "IOException closing file,return false");
					return false;
				}
			}
			try {
				// File.delete reports failure only through a return value, which is not read. Even
				// if it fails, the FileOutputStream opened below truncates the file, so the output
				// never keeps old bytes.
				refFile.delete();
			} catch(SecurityException se) {
				Trace.trace(TRACE_MASKF, "SecurityException deleting existing ref file, return false");
				return false;
			}
		}

		/*
		 * Open an output stream on the new ref file
		 */
		DataOutputStream outputStream = null;
		try {
			try {
				// From here on the old file's contents are gone, so a failure after this point
				// leaves a partly written file and no earlier header.
				outputStream = new DataOutputStream(new FileOutputStream(fileName));
				Trace.trace(TRACE_MASKF, "EOC ref file stream created OK");
				/*
				 * Write the data format number
				 */
				refVersion = 3;
				try {
					outputStream.writeShort(refVersion);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing ref version, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC ref version written OK");
				/*
				 * Write the time of day for new problems check
				 */
				todInfo = toTodInfo(entryDate);
				todYear = toTodInfoYear(entryDate);
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing reported to customer TOD year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC reported to customer TOD year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing reported to customer TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC reported to customer TOD written OK");

				/*
				 * Get the problems directly from the Problem Manager.
				 * Only CommonProblems are written.
				 */
				ProblemManager pm = null;
				try {
					// Either persistence exception returns false, leaving a file that holds only
					// the version and header.
					pm = ProblemManager.getProblemManager();
				} catch (PersistenceNotInitializedException e) {
					Trace.trace(TRACE_MASKF, "PersistenceNotInitializedException getting problem manager, return false");
					return false;
				} catch (ProblemPersistenceException e) {
					Trace.trace(TRACE_MASKF, "ProblemPersistenceException getting problem manager, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC got Problem Manager OK");
				/*
				 * System Hardware Error Entries -- one per problem
				 */				 
				int zeroByte = 0;
				// Declared here but also used as the single 0x00 for every terminator and filler
				// byte below.
				List problemList = null;
				// If we got an existing ref file we only want new problems.
				if(fileExist) {
					// The filter gets the milliseconds elapsed since the previous build. A header
					// written two hours earlier gives 7,200,000. filter then fills the new empty
					// list from getAllProblems, and only the problems it adds are written.
					TimeProblemFilter timeFilter = new TimeProblemFilter((entryDate.getTime() - startDate.getTime()));
					problemList = new ArrayList();
					timeFilter.filter(problemList,pm.getAllProblems());
				} else {
					// First run, or any run after the file was removed: every problem the manager
					// holds is a candidate.
					problemList = pm.getAllProblems();
				}
				// An empty or null list still leaves a valid file holding version and header, and
				// the method returns false. The header has moved forward, so the next window
				// starts from now.
				if(problemList==null || problemList.size() == 0) {
					//no problems. do nothing
				} else {
					Iterator iterator = problemList.iterator();
					while(iterator.hasNext()) {
						Problem p;
						try {
							p = (Problem)iterator.next();
						} catch (NoSuchElementException e) {
							Trace.trace(TRACE_MASKF, "NoSuchElementException processing problem list,return false");
							return false;
						}	
						// Problems that are not CommonProblem are skipped without any trace and do
						// not set entriesFound.
						if(p instanceof CommonProblem) {
							CommonProblem cp = (CommonProblem)p;
							entriesFound = true;
							// The number is padded to at least 8 characters exactly as in
							// acureoc.dat, for example 56 becomes "56" plus six spaces.
							Integer pn = new Integer(cp.getProblemNumber());
							String problemNumber = pn.toString();
							if(problemNumber.length() < 8) {
								for (int i = problemNumber.length();i < 8;i++) {
									problemNumber = problemNumber + " ";
								}
							}
							try {
								outputStream.writeBytes(problemNumber);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing problemNumber,return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC problemNumber written OK");
							/*
							 * Write null terminator
							 */
							try {
								outputStream.writeByte(zeroByte);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing problemNumber null terminator,return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC problemNumber null terminator written OK");
							/*
							 * Reference code
							 */
							String refcode = cp.getRefcode();
							if(refcode == null) {
								refcode = "        ";
							}
							try {
								outputStream.writeBytes(refcode);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing refcode, return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC ref refcode written OK");
							/*
							 * Write null terminator
							 */
							try {
								outputStream.writeByte(zeroByte);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing refcode null terminator, return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC refcode null terminator written OK");
							/*
							 * Ref code extension 1
							 */
							String extension = cp.getExtension();
							if(extension == null) {
								extension = "        ";
							}
							try {
								outputStream.writeBytes(extension);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing extension,return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC extension written OK");
							/*
							 * Write null terminator
							 */
							try {
								outputStream.writeByte(zeroByte);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing extension null terminator,return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC extension null terminator written OK");
							/*
							 * Ref code extension 2
							 */
							String extension2 = cp.getSecondaryExtension();
							if(extension2 == null) {
								extension2 = "        ";
							}
							try {
								outputStream.writeBytes(extension2);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing second extension,return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC second extension written OK");
							/*
							 * Write null terminator
							 */
							try {
								outputStream.writeByte(zeroByte);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing second extension null terminator,return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC second extension null terminator written OK");
							/*
							 * Time of error, first Y-M-D
							 */
							UserContext userContext = UserContext.getCurrentUserContext();
							GregorianCalendar errorTod = null;
							if(userContext != null) {
								errorTod = new GregorianCalendar(userContext.getTimeZone(), userContext.getLocale());
							} else {
								errorTod = new GregorianCalendar();
							}
							try {
								errorTod.setTime(((EventLog)cp.getPrimaryDataEvent().getData()).getTimestamp());
							} catch(Exception t) {
								// If we have no timestamp, default to current time.
								Trace.trace(TRACE_MASKF, "EOC exception getting timestamp from problem, use current TOD");
								errorTod.clear();
								errorTod.setTime(new Date());
							}
						    // Single dashes here, unlike the eoc file: a four-digit year gives 10
						    // characters, followed by three zero bytes, 13 bytes in all.
						    String errorYMD = ""; 
						    Integer errorYear = new Integer(errorTod.get(Calendar.YEAR));
						    errorYMD = errorYMD + errorYear.toString();
						    errorYMD = errorYMD + "-";
						    Integer errorMonth = new Integer(errorTod.get(Calendar.MONTH)+1);
						    if(errorMonth < 10) {
						    	errorYMD = errorYMD + "0";
						    }
						    errorYMD = errorYMD + errorMonth.toString();
						    errorYMD = errorYMD + "-";
						    Integer errorDay = new Integer(errorTod.get(Calendar.DAY_OF_MONTH));
						    if(errorDay < 10) {
						    	errorYMD = errorYMD + "0";
						    }
						    errorYMD = errorYMD + errorDay.toString(); 
						    try {
						    	outputStream.writeBytes(errorYMD);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing errorYMD, return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC errorYMD written OK");
						    /*
						     * Write error Year-Month-Day null terminators
						     */
							for (int i=0;i<3;i++) {
							    // Three terminators rather than one are written here; the zero
							    // bytes are part of the fixed entry layout that the counts above
							    // describe.
							    try {
							    	outputStream.writeByte(zeroByte);
								} catch (IOException e) {
									Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
									return false;
								}
							}
							Trace.trace(TRACE_MASKF, "EOC null terminator written OK");	
							/*
							 * Time of error, H-M-S-Hu
							 */
						    String errorHMSHu = ""; 
						    Integer errorHour = new Integer(errorTod.get(Calendar.HOUR_OF_DAY));
						    if(errorHour < 10) {
						    	errorHMSHu = errorHMSHu + "0";
						    }
						    errorHMSHu = errorHMSHu + errorHour.toString();
						    errorHMSHu = errorHMSHu + ":";
						    Integer errorMinute = new Integer(errorTod.get(Calendar.MINUTE));
						    if(errorMinute < 10) {
						    	errorHMSHu = errorHMSHu + "0";
						    }
						    errorHMSHu = errorHMSHu + errorMinute.toString();
						    errorHMSHu = errorHMSHu + ":";
						    Integer errorSeconds = new Integer(errorTod.get(Calendar.SECOND));
						    if(errorSeconds < 10) {
						    	errorHMSHu = errorHMSHu + "0";
						    }
						    errorHMSHu = errorHMSHu + errorSeconds.toString();
						    errorHMSHu = errorHMSHu + ":";
						    Integer errorHundreths = new Integer(errorTod.get(Calendar.MILLISECOND)/10);
						    if(errorHundreths < 10) {
						    	errorHMSHu = errorHMSHu + "0";
						    }
						    errorHMSHu = errorHMSHu + errorHundreths.toString();
						    try {
						    	outputStream.writeBytes(errorHMSHu);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing errorHMSHu, return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC errorHMSHu written OK");
						    // Four zero bytes follow the time string, bringing the field to 15
						    // bytes.
						    for (int i=0;i<4;i++) {
							    /*
							     * Write error H-M-S-Hu null terminators
							     */
							    try {
							    	outputStream.writeByte(zeroByte);
								} catch (IOException e) {
									Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
									return false;
								}
						    }
							Trace.trace(TRACE_MASKF, "EOC null terminator written OK");	
						    /*
							 * Status
							 */
							try {
								// The status is always the two characters "00" followed by one
								// terminator.
								outputStream.writeBytes("00");
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing status, return false");
								return false;
							}
							/* 
							 * Write the status null terminator
							 */
							try {
								outputStream.writeByte(zeroByte);
							} catch (IOException e) {
								Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
								return false;
							}
							Trace.trace(TRACE_MASKF, "EOC null terminator written OK");
							/*
							 * Filler
							 */
							for (int i = 0;i < 4;i++) {
								// Four filler zero bytes end each entry. With a number up to 8
								// digits and 8-character codes, each entry takes 74 bytes.
								try {
									outputStream.writeByte(zeroByte);
								} catch (IOException e) {
									Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
									return false;
								}
							}
							Trace.trace(TRACE_MASKF, "EOC null terminator written OK");
						}
					}
				}
				// The same flush, close and finally pattern as acureoc.dat: an I/O failure at
				// either step returns false even when entries were written.
				try {
					outputStream.flush();
				} catch(IOException ie) {
					Trace.trace(TRACE_MASKF, "IOException flushing ref file,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC ref file flushed OK");
				try{
					outputStream.close();
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException closing ref file,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC ref file closed OK");
			} catch(FileNotFoundException fnfe) {
				Trace.trace(TRACE_MASKF, "Error creating ref file stream, return false");
				return false;
			}

		} finally {
			try {
				if(outputStream != null) outputStream.close();
			} catch (IOException ie) {
				Trace.trace(TRACE_MASKF, "IOException closing file,return false");
				return false;
			}
		}

		// Returns whether any CommonProblem was written, not whether writing succeeded.
		// buildRequest uses this value to decide whether to attach the file.
		return entriesFound;
	}
	
	
	/**
	 * Writes acursys.dat: a version short of 1, the 8-byte time of this build, then one entry per
	 * retrieved log. Each entry holds four zero bytes, the log's year and 6 time bytes, one zero
	 * byte, and the event name padded with zero bytes to 12. As with the ref file, an existing
	 * file's header limits retrieval to entries after the previous build, and the file is deleted
	 * and rewritten. Returns whether any log entry was written.
	 */
	static boolean buildSysFile() {

		Trace.trace(TRACE_MASKT, "-> RVRetainRequestProcessor::buildSysFile()");
		boolean entriesFound = false;
		int zeroByte = 0;
		Date entryDate = new Date();
		Date startDate = new Date();
		short todYear = 0;
		byte[] todInfo = new byte[6];
		// The value read from an old file is replaced by 1 before writing, so it affects nothing.
		short sysVersion = 1;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String fileName;
		try {
			fileName = BaseFileControl.getFilePath("acursys.dat") +
			"acursys.dat";
		} catch (HException e) {
			return false;
		}
		Trace.trace(TRACE_MASKF, "EOC sys data file is "+fileName);
		
		/*
		 * If the file already exists, read its time of day so that only newer
		 * system events are written, then delete it and build it again.
		 */
		boolean fileExist = false;
		File sysFile = new File(fileName);
		// Same read, delete and rewrite cycle as the ref file; a header shorter than 10 bytes
		// returns false and leaves the old file in place.
		if(sysFile.exists()) {
			fileExist = true;
			try {
				try {
					inputStream = new DataInputStream(new FileInputStream(fileName));
					Trace.trace(TRACE_MASKF, "EOC data file stream created OK"); 
					/*
					 * Get the version first 
					 */
					try {
						sysVersion = inputStream.readShort();
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException reading sys version, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sys version read OK");
					try {
						todYear = inputStream.readShort();
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException reading sys year, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sys year read OK");
					try {
						inputStream.readFully(todInfo);
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException reading sys TOD, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sys TOD read OK");
					// Rebuilt in the current context's time zone; it is passed as the start time
					// to Log.retrieve below.
					startDate = todInfoToDate(todInfo,todYear);
					try {
						inputStream.close();
					} catch (FileNotFoundException fnfe) {
						Trace.trace(TRACE_MASKF, "FileNotFoundException closing existing sys file,return false");
						return false;
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException closing existing sys file,return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC existing sys file closed OK");

				} catch(FileNotFoundException fnfe) {
					Trace.trace(TRACE_MASKF, "Error creating existing sys file stream, return false");
					return false;
				}
			} finally {
				try {
					if(inputStream != null) inputStream.close();;
				} catch (IOException ie) {
					Trace.trace(TRACE_MASKF, "IOException closing file,return false");
					return false;
				}
			}
			try {
				// Only SecurityException is caught. If delete fails, the FileOutputStream below
				// still truncates the file.
				sysFile.delete();
			} catch(SecurityException se) {
				Trace.trace(TRACE_MASKF, "SecurityException deleting existing sys file, return false");
				return false;
			}
		}

		/*
		 * Open an output stream on that file
		 */
		try {
			try {
				// A missing directory gives FileNotFoundException, which the outer catch turns
				// into false.
				outputStream = new DataOutputStream(new FileOutputStream(fileName));
				Trace.trace(TRACE_MASKF, "EOC sys file stream created OK");
				/*
				 * Write the data version
				 */
				sysVersion = 1;
				try {
					outputStream.writeShort(sysVersion);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing sys version, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC sys version written OK");
				/*
				 * Write the time of day for new events check
				 */
				long entryTime = entryDate.getTime();
				// The header time comes from entryDate, set at method start, so the next run's
				// lower bound is this build's start and not the newest log's time.
				todInfo = toTodInfo(entryDate);
				todYear = toTodInfoYear(entryDate);
				try {
					outputStream.writeShort(todYear);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing sys year, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC sys year written OK");
				try {
					outputStream.write(todInfo);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException writing sys TOD, return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC sys TOD written OK");
				Log[] retrievedLogs;
				try {
					// With an existing file, startDate is passed in the fourth position to limit
					// the lookup; otherwise every argument after the first is null. An HException
					// from either call returns false, leaving just the header in the file.
					if(fileExist) {
						retrievedLogs = Log.retrieve(new Byte((byte)0),
								null, null, startDate, null, null, null, null);
					} else {
						retrievedLogs = Log.retrieve(new Byte((byte)0),
							null, null, null, null, null, null, null); //throws HException
					}
				} catch (HException e) {
					Trace.trace(TRACE_MASKF, "HException retriving system events, return false");
					return false;
				}
				// Walks the array from the last element to the first, so entries appear in the
				// reverse of the order Log.retrieve returned them. An empty array writes nothing
				// and leaves entriesFound false.
				for(int i = (retrievedLogs.length - 1);i >= 0 ;i--) {
					entriesFound = true;
					/*
					 * Write System Entries -- one per system event
					 */
					for (int j = 0;j < 4;j++) {
						// Four zero bytes open every entry.
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing null terminator, return false");
							return false;
						}
					}
					Trace.trace(TRACE_MASKF, "EOC null terminator written OK");
					/*
					 * For sysevents we want the time of the event
					 */
					entryDate = retrievedLogs[i].getTimestamp();
					todInfo = toTodInfo(entryDate);
					todYear = toTodInfoYear(entryDate);
					try {
						outputStream.writeShort(todYear);
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException writing sysevent year, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sysevent year written OK");
					try {
						outputStream.write(todInfo);
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException writing sysevent TOD, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sysevent TOD written OK");
					// A single zero byte follows the time; the trace calls it a count, and it is
					// always zero here.
					try {
						outputStream.writeByte(zeroByte);
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException writing sys count, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC sys count written OK");
					// The name is written with writeBytes at its own length, one byte per char.
					String entryText = retrievedLogs[i].getEventName();
					try {
						outputStream.writeBytes(entryText);
					} catch (IOException e) {
						Trace.trace(TRACE_MASKF, "IOException writing entryText, return false");
						return false;
					}
					Trace.trace(TRACE_MASKF, "EOC entryText written OK");
					// Pads with zero bytes up to 12. A 3-character name gets 9 zeros, while a name
					// of 12 or more characters gets neither padding nor a terminator.
					for (int j=entryText.length();j<12;j++) {
						try {
							outputStream.writeByte(zeroByte);
						} catch (IOException e) {
							Trace.trace(TRACE_MASKF, "IOException writing extra nulls, return false");
							return false;
						}
						Trace.trace(TRACE_MASKF, "EOC extra null written OK");
					}
				}
				try {
					outputStream.flush();
				} catch(IOException ie) {
					Trace.trace(TRACE_MASKF, "IOException flushing sys file,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC sys file flushed OK");
				try{
					outputStream.close();
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException closing sys file,return false");
					return false;
				}
				Trace.trace(TRACE_MASKF, "EOC ref file closed OK");
			} catch(FileNotFoundException fnfe) {
				Trace.trace(TRACE_MASKF, "Error creating sys file stream, return false");
				return false;
			}

		} finally {
			// Runs on every exit. An IOException while closing here makes the method return false
			// even after entries were written.
			try {
				if(outputStream != null) outputStream.close();;
			} catch (IOException ie) {
				Trace.trace(TRACE_MASKF, "IOException closing file,return false");
				return false;
			}
		}

		// Reflects only whether any log entry was written; header-only files are rewritten but not
		// attached.
		return entriesFound;	
	}
	
	
	/**
	 * Packs a Date into six bytes: month index from 0, day, hour from 0 to 23, minute, second and
	 * hundredths from 0 to 99, all small enough for a byte. For example 14:03:27.455 on day 9 of
	 * month index 5 gives {5, 9, 14, 3, 27, 45}.
	 */
	private static byte[] toTodInfo(Date entryDate) {
		byte[] todInfo = new byte[6];
		UserContext userContext = UserContext.getCurrentUserContext();
		GregorianCalendar entryTod = null;
		if(userContext != null) {
			entryTod = new GregorianCalendar(userContext.getTimeZone(), userContext.getLocale());
		} else {
			entryTod = new GregorianCalendar();
		}
		entryTod.setTime(entryDate);
		// The month stays 0-based here, unlike the text fields that add 1; todInfoToDate relies on
		// this when it sets MONTH straight from the byte.
		todInfo[0] = (byte)entryTod.get(Calendar.MONTH);
		todInfo[1] = (byte)entryTod.get(Calendar.DAY_OF_MONTH);
		todInfo[2] = (byte)entryTod.get(Calendar.HOUR_OF_DAY);
		todInfo[3] = (byte)entryTod.get(Calendar.MINUTE);
		todInfo[4] = (byte)entryTod.get(Calendar.SECOND);
		int entryMilli = entryTod.get(Calendar.MILLISECOND);
		// Integer division drops the last millisecond digit, so 455 ms is stored as 45.
		todInfo[5] = (byte)(entryMilli/10);
		return todInfo;
	}
	
	/**
	 * Returns the calendar year as a short for the 2-byte year field. It builds its own calendar
	 * with the same zone rules as toTodInfo, so both calls for one Date agree as long as the user
	 * context does not change between them.
	 */
	private static short toTodInfoYear(Date entryDate) {
		UserContext userContext = UserContext.getCurrentUserContext();
		GregorianCalendar entryTod = null;
		if(userContext != null) {
			entryTod = new GregorianCalendar(userContext.getTimeZone(), userContext.getLocale());
		} else {
			entryTod = new GregorianCalendar();
		}
		entryTod.setTime(entryDate);
		return (short)entryTod.get(Calendar.YEAR);
	}
	
	/**
	 * Rebuilds a Date from a 2-byte year and the six bytes written by toTodInfo, in the current
	 * context's time zone. A file written under one zone and read under another shifts by the
	 * difference in offsets.
	 */
	private static Date todInfoToDate(byte[] todInfo, short entryYear) {
		UserContext userContext = UserContext.getCurrentUserContext();
		GregorianCalendar entryTod = null;
		if(userContext != null) {
			entryTod = new GregorianCalendar(userContext.getTimeZone(), userContext.getLocale());
		} else {
			entryTod = new GregorianCalendar();
		}
		// The calendar starts at the current time, but year, month, day, hour, minute, second and
		// millisecond are all set, so none of the current time leaks into the result.
		entryTod.set(Calendar.YEAR,entryYear);
		entryTod.set(Calendar.MONTH,todInfo[0]);
		entryTod.set(Calendar.DAY_OF_MONTH,todInfo[1]);
		entryTod.set(Calendar.HOUR_OF_DAY,todInfo[2]);
		entryTod.set(Calendar.MINUTE,todInfo[3]);
		entryTod.set(Calendar.SECOND,todInfo[4]);
		// Hundredths are scaled back to milliseconds, so a round trip loses the last digit: 455 ms
		// comes back as 450.
		entryTod.set(Calendar.MILLISECOND,(10*todInfo[5]));
		return entryTod.getTime();
	}
	
}
