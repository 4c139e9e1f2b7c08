/*
 * Runs one problem-report session with a PAP peer over an already opened TCP connection, and
 * downloads any fix files the peer pushes back. transmit binds the socket, streams and request
 * body, then doProcessing logs in (with a token only on legacy connections) and loops on
 * receiveCommand. receiveCommand reads one record and hands it to processCommand, which dispatches
 * on its two-character EBCDIC command code. Handlers reply through the shared buffered output
 * stream and keep session state in instance fields: the response code, the notelog cursor, and the
 * temp file, name and last-record flag of the fix file being assembled. A cancel flag with
 * synchronized accessors is polled between records, and the loop ends when a handler returns
 * false.
 */
package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.rsf.handlers.BaseRsfDataTransfer;
import com.ibm.hwmca.base.rsf.handlers.BaseRsfHandlersErrorIds;
import com.ibm.hwmca.base.rsf.handlers.RetainUtils;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.util.RsfHexadecimal;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;

/** 
 * Handles problem report and fix transfer requests using a RETAIN PAP
 * connection.
 */

public class IPapHandler implements BaseRsfHandlersErrorIds, BaseRsfDataTransfer, I_P_ProblemReportAttributes {
	
	private static String TRACE_MASKF = "XRSFIP F";
	private static String TRACE_MASKT = "XRSFIP T";
	private static String TRACE_MASKD = "XRSFIP D";
	private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "IPapHandler");
	private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
	/**
	 * Log attributes for errors the user should see; logInfoAndContinue uses plain infoLog
	 * instead.
	 */
	private static MicrocodeLogAttributes infoLogDisplayError =  new MicrocodeLogAttributes(false,false,true,true,true,true,false,(byte)0);

	private static byte[] nulls = {0,0,0,0,0,0,0,0};
	private static String nullBytes = new String(nulls);
	/**
	 * NUL character taken from the zero byte array; it pads the fixed VRM and FCDP prefixes below.
	 */
	private static char nullByte = nullBytes.charAt(0);
	
	/**
	 * Flag value that processInitialFixList ORs into each entry's flag byte before echoing the
	 * list back.
	 */
	static byte fixApplied = I_P_ProblemReportRequestBody.assignByte(128);

	/**
	 * Directory for download temp files. It stays null if the static lookup fails, and
	 * File.createTempFile then uses the system default temp directory.
	 */
	private static File tempPath;
	
	/**
	 * Two-character command codes, compared against the first two bytes of each received record
	 * after EBCDIC decoding; the four-character INFO_ values are sub-codes found in bytes 2 to 5
	 * of a SEND_INFO record.
	 */
	private static final String SEND_INFO = "70";
	private static final String INFO_VRM = "0301";
	private static final String INFO_NOTELOG = "0303";
	private static final String INFO_SERVICE_REQUEST = "0302";
	private static final String INFO_FCDP = "0306";
	private static final String INITIAL_FIX_LIST = "60";
	private static final String FINAL_FIX_LIST = "66";
	private static final String COVER_LETTER = "51";
	private static final String REQUEST_COVER_LETTER_CONFIRM = "74";
	private static final String FIXPACK_IMAGE = "50";
	private static final String REQUEST_FIXPACK_CONFIRM = "75";
	private static final String RESULTS = "72";
	private static final String ERROR = "79";
	private static final String DISCONNECT = "78";
	private static final String CONFIRM_FIX = "76";
	private static final String UPDATED_FIX_LIST = "61";
	/**
	 * Reply prefixes: the FCDP and notelog codes are put in front of the attribute or notelog
	 * text, while the VRM records are sent whole.
	 */
	private static final String FCDP = "85"+nullByte+nullByte;
	private static final String VRM_RECORD = "005201"+nullByte+"HMC ";
	private static final String ESS_VRM_RECORD = "005201"+nullByte+"ESS ";
	private static final String NOTELOG = "82";
	
	/**
	 * Result returned by doProcessing. It is 99 until set; 0 when the status record is handled or
	 * the peer sends an empty record; 999 after any logged protocol or internal error; and 99
	 * again after an error record or a receive failure.
	 */
	private int response = 99;
	Socket connection;
	/**
	 * Set from TcpConnection.isLegacy() in transmit; true means a token is fetched and strong
	 * authentication is attempted.
	 */
	boolean needToken = true;
	private String token = null;
	/**
	 * Cap on how many bytes of an error or short status record are decoded or hex-traced.
	 */
	private static int MAX_MSG_LENGTH = 60;
	private static String EBCDIC = "Cp500";
	private int papId = 1;
	/**
	 * Receive timeout per record: 5*60*1000 = 300000 ms, five minutes.
	 */
	private static int defaultTimeout = 5*60*1000;  // in milliseconds
	private boolean canceled = false;
	/**
	 * Temp file collecting the fix file named oldFilename; null when no file is in progress or
	 * after a finished file has been moved.
	 */
	private File writeTemp = null;
	private String oldFilename = "";
	private byte[] rawData;
	/**
	 * Fix file records carry a 43-byte header, and payload bytes start at this offset.
	 */
	private static int rawDataStart = 43;
	private long writeSequence;
	private long totalBytes;
	/**
	 * Set by processFixFile when a record's marker byte equals lastRecNum, and cleared only when
	 * the peer asks for a confirm.
	 */
	private boolean lastRecord = false;
	/**
	 * Signed value of the marker byte at header offset 38 that flags the last record of a file.
	 */
	private static final int lastRecNum = -15;
	BufferedInputStream bin;
	BufferedOutputStream bout;
	private I_P_ProblemReportRequestBody rsfRequestBody;
	private ArrayList notelogs;
	/**
	 * Index of the next notelog to send; each notelog request consumes one.
	 */
	private int notelogsProcessed = 0;
	private BaseRsfRequestImpl request;
	private BaseRsfResultDetails resultDetails = new BaseRsfResultDetails();
	
	

	static { 
		try {
			tempPath = new File(BaseFileControl.getFilePath("tmp"));
		} catch (HException e) {
			Trace.trace(TRACE_MASKF,"IPAPHandler: static block - Unable to get temp file path");
			new FrameworkLog(logInfo, (short) 28451, e).log(infoLog);
		}
		
	}
	
	/**
	 * Only sets the flag. The transfer notices it at its next poll in doProcessing's loop,
	 * receiveCommand or sendServiceRequest, so a receive already under way still waits for data or
	 * the timeout.
	 */
	public void requestCancelling() {
		setCanceled(true);
	}

	/**
	 * Holds the reason code, error message and result attributes filled in during the session;
	 * read it after transmit returns.
	 */
	public BaseRsfResultDetails getResult() {
		return resultDetails;
	}
	
	/** 
	 * Sends the problem report over the given connection and processes the
	 * commands returned by the RETAIN PAP.
	 * 
	 * @param tcpPath
	 * @param requestBody
	 * @param request
	 * @return the transfer result code
	 * @throws IOException
	 */
	public int transmit(TcpConnection tcpPath, RsfRequestBody requestBody, BaseRsfRequestImpl request) throws IOException {
		Trace.trace(TRACE_MASKT,"-> IPAPHandler::transmit()");

		// A missing credential is only traced here; doProcessing decides whether a null token is
		// fatal.
		if (request.getOwningCredentials() == null)
			Trace.trace(TRACE_MASKF,"IPAPHandler.transmit: no credentials supplied in request");

		// Socket and stream failures set reason code 4 and rethrow, so the caller sees the
		// IOException rather than a return code.
		try {
			connection = tcpPath.getSocket();
		} catch (IOException e) {
			Trace.trace(TRACE_MASKF,"IPAPHandler: unable to get socket from tcp connection");
			resultDetails.setReasonCode(4);
			throw e;
		}

		// A body of any other type cannot be sent, so the method returns 999 without touching the
		// socket.
		try {
			rsfRequestBody = (I_P_ProblemReportRequestBody) requestBody;
		} catch (ClassCastException e) {
			logInternalError("IPapHandler.transmit(): wrong class type for request. Found " + requestBody.getClass().getName()+".",e);
			resultDetails.setErrLogMsg("Invalid request class type.  Found " + requestBody.getClass().getName());
			Trace.trace(TRACE_MASKT,"<- IPapHandler::transmit()");
			return 999;
		}

		this.request = request;
		notelogs = rsfRequestBody.getNotelogs();

		try {
			bin = new BufferedInputStream(connection.getInputStream());
			bout = new BufferedOutputStream(connection.getOutputStream());
		} catch (IOException e) {
			resultDetails.setReasonCode(4);
			Trace.trace(TRACE_MASKF,"Exception constructing IO streams " + e.getMessage());
			Trace.trace(TRACE_MASKT,"<- IPAPHandler::transmit ");
			throw e;
		}

		// Legacy connections authenticate with a token; others log in without one.
		needToken = tcpPath.isLegacy();
		int rc = doProcessing();
		Trace.trace(TRACE_MASKT,"<- IPAPHandler::transmit");
		return rc;
	}


	/**
	 * Logs in, then drives the command loop until a handler returns false, the peer sends nothing
	 * or the session is cancelled, and returns the response field. After login the connection is
	 * closed on every path; on an IOException it is closed and the exception rethrown.
	 */
	private int doProcessing() throws IOException {
		Trace.trace(TRACE_MASKT,"-> IPAPHandler::doProcessing");

		byte[] loginRecord;

		// An IOException while building the token or login record is rethrown. Any other exception
		// returns 999, and it is logged as a token error only if a token was needed and none was
		// obtained.
		try {
			if (needToken) {
				 token = RetainUtils.getRetainToken(request, resultDetails);
				loginRecord = RetainUtils.getLoginInfo(papId, rsfRequestBody, token);
			} else {
				loginRecord = RetainUtils.getLoginInfo(papId, rsfRequestBody, null);
			}

		}  catch (IOException e) {
			logInfoAndContinue("IPAPHandler: error getting token",e,(short) 28480);
			throw e;
		} catch (Exception e) {
			if (needToken && (token == null)) {
				logInfoAndContinue("IPAPHandler: error getting token",e,(short) 28480);
			} else {
				logInternalErrorAndContinue("IPAPHandler error getting login info",e);
			}
			resultDetails.setErrLogMsg("Error getting login record for "+rsfRequestBody.getClass().getName());
			return 999;
		}

		// A cancel that arrives before login returns 99 without logging in.
		if (isCanceled()) {
			Trace.trace(TRACE_MASKT,"<- IPAPHandler::doTransfer already canceled");
			return 99;
		}

		// A null token is fatal only when credentials were supplied; without credentials the login
		// goes ahead with strongAuth false.
		if (needToken && token == null && request.getOwningCredentials() != null) {
			logInfoAndContinue("IPapHandler: Token returned null from getToken",null,(short) 28480);
			resultDetails.setErrLogMsg("Error: null token returned from getToken()");
			return 999;
		}

		boolean strongAuth;
		if (needToken) {
			request.addToHistory("Retain authentication token ="+token);
			strongAuth = true;
			if (token == null )
				strongAuth = false;
		} else {
			strongAuth = false;
			request.addToHistory("About to login to RETAIN through EI");
		}

		// Any non-zero result is passed straight back to the caller after the socket is closed.
		int loginResult = RetainUtils.loginToRetain(request, connection, bin, bout, loginRecord, resultDetails, strongAuth);

		if (loginResult != 0) {
			Trace.trace(TRACE_MASKF,"IPAPHandler.doProcessing(): reporting an unregistered or unrecognized machine");
			request.addToHistory("Unsuccessful login to RETAIN");
			try {
				connection.close();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF,"IPAPHandler::doProcessing() Error closing connection");
			}

			Trace.trace(TRACE_MASKT,"<- IPAPHandler::doProcessing()");
			return loginResult;			
		}

		boolean OK = true;
		request.addToHistory("Successful login to RETAIN using socket "+connection);

		// Each iteration reads and handles one record. The loop stops on the first false or on
		// cancel, and response then holds whatever the last handler set.
		try {
			while (OK && !isCanceled()) OK = receiveCommand();

			// Drops a partly downloaded file whose last record never arrived.
			if (writeTemp != null) writeTemp.delete();

			try {
				connection.close();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF,"IPAPHandler::doProcessing() Error closing connection");
			}
			Trace.trace(TRACE_MASKT,"<- IPAPHandler::doProcessing() OK");
			return response;

		} catch (IOException i) {
			Trace.trace(TRACE_MASKF,"IPAPHandler::doProcessing() IOException");
			Trace.trace(TRACE_MASKF,i);
			try {
				connection.close();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF,"IPAPHandler.doProcessing Error closing connection");
			} 
			throw i;
		}
	}


	/**
	 * Reads one record within the timeout. A null or one-byte record ends the session with
	 * response 0 and reason code 3.
	 */
	private boolean receiveCommand() throws IOException {
		Trace.trace(TRACE_MASKD,"-> IPAPHandler::receiveCommand()");

		int timeout = defaultTimeout;

		if (isCanceled()) {
			Trace.trace(TRACE_MASKD,"<- IPAPHandler::receiveCommand() false");
			return false;
		}

		byte[] data;
		try {
			data = RetainUtils.receive(connection,bin,timeout);
			if (data == null || data.length < 2) {
				logInfoAndContinue("IPapHandler.receiveCommand: no data in RETAIN command",null, (short) 28530);
				resultDetails.setReasonCode(3);
				response = 0;
				Trace.trace(TRACE_MASKD,"<- IPAPHandler::receiveCommand() false");
				return false;
			}
		} catch (IOException i) {
			Trace.trace(TRACE_MASKF,"IPAPHandler.receiveCommand: Error receiving PAP request");
			Trace.trace(TRACE_MASKF,i);
			Trace.trace(TRACE_MASKD,"<- IPAPHandler::receiveCommand() throw I/O Exception");
			// Marks the transfer as failed before the exception unwinds through doProcessing.
			response = 99;
			throw i;
		}

		boolean retProcessCommand = processCommand(data);
		Trace.trace(TRACE_MASKT,"<- IPAPHandler::receiveCommand()"+retProcessCommand);
		return retProcessCommand;
	}

	/**
	 * Dispatches on the first two bytes decoded as EBCDIC; true keeps the command loop running and
	 * false ends it. An unknown code is logged as a protocol error, which sets response to 999.
	 */
	private boolean processCommand(byte[] data) throws IOException {
		Trace.trace(TRACE_MASKT,"-> IPAPHandler::processCommand()");
		String command = new String(data,0,2,EBCDIC);

		boolean retval = false;

		if (command.equals(SEND_INFO)) {

			// SEND_INFO needs the 2-byte code plus a 4-byte sub-code, so at least 6 bytes.
			if (data.length < 6) {
				logRetainError("IPAPHandler: Not enough data on send info, data="+RsfHexadecimal.buildHexadecimalString(data));
				retval = false;
				return retval;
			}

			String sendInfo = new String(data,2,4,EBCDIC);

			if (sendInfo.equals(INFO_VRM)) {
					// The storage variant of the VRM record is chosen for storage requests, or
					// when the facility's global test flag holds its storage value.
					if ( rsfRequestBody.isStorageRequest() || BaseRemoteSupportFacility.testFlag.equals("ESS")) {
						sendReply(ESS_VRM_RECORD, "Send ESS VRM");
					} else {
						sendReply(VRM_RECORD, "Send VRM");
					}
					retval = true;
			} else if (sendInfo.equals(INFO_SERVICE_REQUEST)) {
				retval = sendServiceRequest();
			} else if (sendInfo.equals(INFO_NOTELOG)) {
				retval = sendNotelog();
			} else if (sendInfo.equals(INFO_FCDP)) {
				retval = sendFcdp();
			} else {
				logRetainError("IPAPHandler: Send info parms not understood, data="+RsfHexadecimal.buildHexadecimalString(data,0,6));
				retval = false;
			}
			Trace.trace(TRACE_MASKT,"<- IPAPHandler::processCommand() SEND_INFO "+retval);
			return retval;
		} else if (command.equals(INITIAL_FIX_LIST)) {
			return processInitialFixList(data);
		} else if (command.equals(FINAL_FIX_LIST)) {
			return processFinalFixList(data);
		} else if (command.equals(COVER_LETTER)) {
			return processFixFile(data,'C');
		} else if (command.equals(FIXPACK_IMAGE)) {
			return processFixFile(data,'I');
		} else if (command.equals(REQUEST_COVER_LETTER_CONFIRM)) {
			// The confirm echoes bytes 2 and 3 of the request after CONFIRM_FIX, and clearing
			// lastRecord readies the next file; a confirm that comes before the last record is
			// only traced.
			if (!lastRecord)
				Trace.trace(TRACE_MASKF,"IPapHandler: got request cover letter confirm without last record");
			Trace.trace(TRACE_MASKF,"IPapHandler: sending confirm cover letter: " +CONFIRM_FIX+"+"+RsfHexadecimal.buildHexadecimalString(data,2,4));
			sendReply(CONFIRM_FIX+new String(data,2,2,EBCDIC),"Confirm cover letter");			
			lastRecord = false;
			return true;
		} else if (command.equals(REQUEST_FIXPACK_CONFIRM)) {
			if (!lastRecord)
				Trace.trace(TRACE_MASKF,"IPapHandler: got request fixpack confirm without last record");
			Trace.trace(TRACE_MASKF,"IPapHandler: sending confirm fixr: " +CONFIRM_FIX+"+"+RsfHexadecimal.buildHexadecimalString(data,2,4));
			sendReply(CONFIRM_FIX+new String(data,2,2,EBCDIC),"Confirm fixpack");			
			lastRecord = false;
			return true;
		} else if (command.equals(RESULTS)) {
			// A short status record is logged as an error, which sets response to 999 and reason
			// 3. completeTransaction still runs and the reason code is then set to 0, and either
			// way the session ends.
			if (data.length < 11) {
				logRetainError("IPAPHandler: Not enough data on status, data="+RsfHexadecimal.buildHexadecimalString(data));
				retval = false;
			}
			completeTransaction(data);
			resultDetails.setReasonCode(0);
			return false;

		} else if (command.equals(ERROR)) {
			// The decoded message starts at byte 0, so it includes the command code itself, and it
			// is cut to 60 bytes.
			int printLength = Math.min(data.length, MAX_MSG_LENGTH);
			String errormsg = "";
			try {
				errormsg = new String(data,0,printLength,EBCDIC);
			} catch (UnsupportedEncodingException e) {};
			Trace.trace(TRACE_MASKF,"IPAPHandler.process ERROR data.length="+data.length+" message return="+RsfHexadecimal.buildHexadecimalString(data,2,printLength));
			Trace.trace(TRACE_MASKF,"            "+errormsg);
			resultDetails.setErrLogMsg("Error record returned from Pap: "+errormsg);

			response = 99;
			return false;
		}
		logRetainError("Invalid command from RETAIN PAP:" + command);
		Trace.trace(TRACE_MASKT,"<- IPAPHandler::processCommand() invalid command");
		return false;
	}

	/**
	 * Sends a 2-byte length from calcLength, then the string with send's header flag set; every
	 * reply in this class uses the same two-step framing.
	 */
	private void sendReply(String sendString, String actionName) throws IOException {
		Trace.trace(TRACE_MASKT, "-> IPapHandler::sendReply() '" + sendString + "'");
		RetainUtils.sendBytes(bout,RetainUtils.calcLength(sendString.length()),2,false); // send length
		RetainUtils.send(bout, sendString, true);	// send input string with header
		Trace.trace(TRACE_MASKD,"<- IPAPHandler."+actionName+" done");
	}

	/**
	 * Sends the record built by the request body in answer to a service-request query. The fixed
	 * offsets below are only traced, but they need buildData to return at least 705 characters or
	 * substring throws. A cancel returns true without sending, so the loop ends at its next cancel
	 * check.
	 */
	private boolean sendServiceRequest() throws IOException {
		if (isCanceled()) return true;

		String data = rsfRequestBody.buildData();


		Trace.trace(TRACE_MASKD,"IPap rectype-auto_notify: '"+data.substring(0, 47)+"'");
		Trace.trace(TRACE_MASKD,"IPap contact-phone1: '"+data.substring(47, 102)+"'");
		Trace.trace(TRACE_MASKD,"IPap street: '"+data.substring(203, 239)+"'");
		Trace.trace(TRACE_MASKD,"IPap city: '"+data.substring(311, 347)+"'");
		Trace.trace(TRACE_MASKD,"IPap country-zip: '"+data.substring(347, 395)+"'");
		Trace.trace(TRACE_MASKD,"IPap language: '"+data.substring(395, 399)+"'");
		Trace.trace(TRACE_MASKD,"IPap company: '"+data.substring(399, 435)+"'");
		Trace.trace(TRACE_MASKD,"IPap component id: '"+data.substring(451, 463)+"'");
		Trace.trace(TRACE_MASKD,"IPap component level: '"+data.substring(463, 466)+"'");
		if (data.charAt(569) == 'D') {
			Trace.trace(TRACE_MASKF,"IPap device type: '"+data.substring(570, 574)+
					"' device model: '"+data.substring(574, 577)+"'"+
					"' device feature: '"+data.substring(577, 581)+"'"+
					"' device serial: '"+data.substring(581, 590)+"'");
		}
		// Re-encodes the two characters at 891 to EBCDIC and reads them as an unsigned 16-bit
		// value. The 4-byte variant puts 0x00 0x02 in front, so offset 256 gives 2*65536+256 =
		// 131328. Both values are only traced, and any failure here is caught and traced.
		try {
			byte[] reqMod = data.substring(615,616).getBytes(EBCDIC);
			Trace.trace(TRACE_MASKD,"IPap requestModifier="+RsfHexadecimal.buildHexadecimalString(reqMod));
			byte[] fruOffset = data.substring(891,893).getBytes(EBCDIC);
			int offset = getLength(fruOffset,0,2);
			Trace.trace(TRACE_MASKD,"IPap fru offset="+RsfHexadecimal.buildHexadecimalString(fruOffset)+" in decimal="+offset);
			byte[] testLength = new byte[4];
			testLength[0] = 0;
			testLength[1] = 2;
			testLength[2] = fruOffset[0];
			testLength[3] = fruOffset[1];
			int decLength = getLength(testLength,0,4);
			Trace.trace(TRACE_MASKD,"IPap testLength="+decLength);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,"IPap sendServiceRequest exception building fru offset");
			Trace.trace(TRACE_MASKF, e);
		}

		Trace.trace(TRACE_MASKD,"IPap probnum- prob severity: '"+data.substring(616, 634)+"'");
		Trace.trace(TRACE_MASKF,"IPap symptom string (First 70 bytes): '"+data.substring(635, 705)+"'");
		request.addToHistory("Sending service request to PAP");
		RetainUtils.sendBytes(bout, RetainUtils.calcLength(data.length()), 2, false);
		RetainUtils.send(bout, data, true);
		Trace.trace(TRACE_MASKD,"IPAPHandler.sendServiceRecord done");
		return true;
	}

	/**
	 * Sends the next notelog with the NOTELOG code in front. When the list is null or used up, the
	 * request is treated as a protocol error that ends the session.
	 */
	private boolean sendNotelog() throws IOException {

		Trace.trace(TRACE_MASKT,"-> IPapHandler::sendNotelog(): # processed so far="+notelogsProcessed);

		if (notelogs == null || notelogs.size() <= notelogsProcessed) {
			logRetainError("IPapHandler: no notelog available when requested by RETAIN");
			return false;
		}

		String notelog = (String) notelogs.get(notelogsProcessed++);
		request.addToHistory("Sending notelog #"+notelogsProcessed + " to PAP");
		notelog = NOTELOG+notelog;
		RetainUtils.sendBytes(bout, RetainUtils.calcLength(notelog.length()), 2, false);
		RetainUtils.send(bout, notelog, true);

		Trace.trace(TRACE_MASKT,"<-IPapHandler::sendNotelog() #"+notelogsProcessed+".");
		return true;
	}

	/**
	 * Sends the request body's FCDP attribute after the FCDP prefix; a missing attribute is a
	 * protocol error that ends the session.
	 */
	private boolean sendFcdp() throws IOException {

		String fcdp = rsfRequestBody.getAttribute("FCDP");
		if (fcdp == null) {
			logRetainError("IPapHandler: no fcdp available when requested by RETAIN");
			return false;
		}
		
		fcdp = FCDP+fcdp;
		request.addToHistory("Sending FCDP to PAP");
	
		RetainUtils.sendBytes(bout, RetainUtils.calcLength(fcdp.length()), 2, false);
		RetainUtils.send(bout, fcdp, true);

		Trace.trace(TRACE_MASKD,"IPAPHandler.sendFcdp done");
		return true;
	}

	/**
	 * Only decodes and traces the final list; no reply is sent and the loop continues.
	 */
	private boolean processFinalFixList(byte[] data) {
		request.addToHistory("Process final fix list");
		try {
			String finalFixList = new String(data,EBCDIC);
			Trace.trace(TRACE_MASKD, "IPapHandler.processFinalFixList ="+finalFixList);
			return true;
		} catch (UnsupportedEncodingException e) {
			logInternalError("IPapHandler: EBCDIC encoding not supported", e);
			return false;
		}
	}

	/**
	 * Replies to the initial fix list by sending it back under the UPDATED_FIX_LIST code, with
	 * each listed entry's flag byte ORed with fixApplied. Header: item count in bytes 2-3, data
	 * length in bytes 6-7 (traced only), entries from byte 8.
	 */
	private boolean processInitialFixList(byte[] data) throws IOException {
		if (data.length < 8) logRetainError("IPapHandler:process initial fix list incorrect length="+data.length);

		request.addToHistory("Process initial fix list (send update)");
		int numItems = getLength(data,2,2);
		int dataLength = getLength(data,6,2);

		Trace.trace(TRACE_MASKF,"IPapHandler.processInitialFixList numItems="+numItems+" dataLength="+dataLength+ "total length (dataLength+8)="+data.length);

		int fixIndex = 8;
		for (int i=0; i<numItems; i++) {
			// Entries are 37 bytes apart starting at byte 8, so entry 2 starts at 8+2*37 = 82. An
			// entry needs 27 readable bytes, through the qualifier, or the loop stops early and
			// later entries stay unflagged.
			fixIndex = 8+(i*37);

			if (fixIndex + 27 > data.length) {
				Trace.trace(TRACE_MASKF, "IPapHandler: processInitialFixList fixIndex invalid at "+fixIndex);
				break;
			}
			// Entry layout: type at +0, flag byte at +2, PTF number at +3..+9, description at
			// +10..+21, qualifier at +22..+26.
			String fixType = new String(data,fixIndex,1,EBCDIC);
			String ptfNum = new String(data,fixIndex+3,7,EBCDIC);
			String description = new String(data,fixIndex+10,12,EBCDIC);
			String qualifier = new String(data,fixIndex+22,5,EBCDIC);
			Trace.trace(TRACE_MASKF, "IPapHandler: processInitialFixList: fixType='"+fixType+"' ptfNum='"+ptfNum+"' description='"+description+"' qualifier='"+qualifier+"'.");

			description = description.trim();
			qualifier = qualifier.trim();

			// The trimmed description must have at least 11 characters or substring throws. The
			// name is only traced: a 7-character part, '_', a 3-character part, '_', the qualifier
			// and '.rpm'.
			String fixpackName = description.substring(1,8)+"_"+description.substring(8,11)+"_"+qualifier+".rpm";
			boolean fixpackExists = true;  // TODO need to add check for fixpack existence
			if (fixpackExists) {
				// mark the fix as already applied
				int fixBits = data[fixIndex+2];
				fixBits |= fixApplied;
				data[fixIndex+2] = I_P_ProblemReportRequestBody.assignByte(fixBits);
				
				Trace.trace(TRACE_MASKF, "processInitialFixList: "+fixpackName+" exists on system");
			}
		}
		
		// The reply keeps every byte after the command code and replaces only the first two with
		// UPDATED_FIX_LIST.
		String reply = UPDATED_FIX_LIST+new String(data,2,data.length-2,EBCDIC); // update fix list header
		try {
			Trace.trace(TRACE_MASKD,"IPapHandler.processInitialFixList reply= "+reply);
			RetainUtils.sendBytes(bout, RetainUtils.calcLength(reply.length()), 2,false);
			RetainUtils.send( bout, reply, true); 	// send input data with header
		} catch (UnsupportedEncodingException e) {
			logInternalError("IPapHandler: EBCDIC encoding not supported", e);
			return false;
		}
		return true;
	}

	/**
	 * An 11-byte status record yields a 4-character status at bytes 2-5 and a 5-character pmh at
	 * bytes 6-10. Other lengths are only traced and leave response as it was. DISCONNECT is sent
	 * in every case.
	 */
	private void completeTransaction(byte[] data) throws IOException {
		if (data.length != 11) {
			int printLength = Math.min(data.length, MAX_MSG_LENGTH);
			Trace.trace(TRACE_MASKF,"IPAPHandler. data.length="+data.length+" status return="+RsfHexadecimal.buildHexadecimalString(data,2,printLength));
		} else {
			try {
				buildReply(new String(data,2,4,EBCDIC),new String(data,6,5,EBCDIC));
			} catch (UnsupportedEncodingException e) {
				logInternalError("IPapHandler: EBCDIC encoding not supported", e);
			}
		}

		RetainUtils.sendBytes(bout,RetainUtils.calcLength(2),2,false);
		RetainUtils.send(bout,DISCONNECT, true);
		Trace.trace(TRACE_MASKD,"IPAPHandler.completeTransaction done");
	}

	/**
	 * Stores the status unchanged as the Problem status attribute for every value, and adds pmh
	 * unless it is five blanks; it also sets response to 0.
	 */
	private void buildReply(String status, String pmh) {
		Trace.trace(TRACE_MASKT,"-> IPAPHandler::buildReply()");
		request.addToHistory("Build reply rc="+status+" pmh="+pmh);
		response = 0;

		RsfResultDetails rsfDetails = resultDetails.getRsfResultDetails();
		Trace.trace(TRACE_MASKF,"IPAP Handler return status="+status);

		if (status.equals("0114"))
			rsfDetails.putAttribute("Problem status", "0114");
		else if (status.equals("0117"))
			rsfDetails.putAttribute("Problem status", "0117");
		else if (status.equals("0113"))
			rsfDetails.putAttribute("Problem status", "0113");
		else rsfDetails.putAttribute("Problem status", status);

		if (pmh != null && !pmh.equals("     "))
			rsfDetails.putAttribute("pmh", pmh);
		Trace.trace(TRACE_MASKT,"<- IPAPHandler::buildReply()");
	}

	/**
	 * Handles one record of a cover letter ('C') or fix image ('I'). Header bytes 36-37 give the
	 * sequence, byte 38 the last-record marker and bytes 39-42 a length that is only traced; the
	 * payload follows byte 43. Records shorter than the 43-byte header end the session.
	 */
	private boolean processFixFile(byte[] data, char type) throws IOException {
		Trace.trace(TRACE_MASKT,"-> IPapHandler::processFixFile() for "+data.length + " bytes");

		if (data.length < 43) {
			Trace.trace(TRACE_MASKF,"IPAPHandler.processFixFile error data.length="+data.length + " data=" + RsfHexadecimal.buildHexadecimalString(data));
			logRetainError("IPapHandler.processCoverLetter length too short");
			return false;
		}

		Trace.trace(TRACE_MASKD,"IPapHandler.processFixFile header:" + RsfHexadecimal.buildHexadecimalString(data,0,43));


		// writeFile reads the payload from rawData, so it must be set before the call.
		rawData = data;
		int fixLength = getLength(data,39,4);
		writeSequence = getLength(data,36,2);
		int lr = (int) data[38];
		Trace.trace(TRACE_MASKD,"IPap lr="+lr+" lastRecNum="+lastRecNum);
		if (lr == lastRecNum) { // marker byte of the last record
			lastRecord = true;
		}

		Trace.trace(TRACE_MASKD,"IPapHandler.writeFile: sequence="+writeSequence+" lastRecord="+
				lastRecord+" data length="+data.length+" fixLength="+fixLength);

		boolean retval = writeFile(buildName(data,type));

		Trace.trace(TRACE_MASKD,"IPAPHandler.processFixFile done");

		return retval;

	}

	/**
	 * Builds the target name from header bytes 3-9, 10-12 and 14-16 joined by '_', giving
	 * 7+1+3+1+3 = 15 characters, plus '.xml' for cover letters or '.rpm' otherwise. On an encoding
	 * failure it returns an empty name, which isInsideDirectory then rejects.
	 */
	String buildName(byte[] data, char type) {
		Trace.trace(TRACE_MASKD,"->IPapHandler::buildName()");
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append((new String(data, 3,7,EBCDIC)));
			buffer.append("_");
			buffer.append((new String(data, 10,3,EBCDIC)));
			buffer.append("_");
			buffer.append((new String(data, 14,3,EBCDIC)));
		} catch (UnsupportedEncodingException e) {
			logInternalError("IPapHandler: EBCDIC encoding not supported", e);
			return "";
		}

		if (type == 'C')   buffer.append(".xml");
		else buffer.append(".rpm");
		
		Trace.trace(TRACE_MASKD,"<- IPapHandler::buildName()");
	
		return buffer.toString();
	}


	/**
	 * Appends the record payload to the temp file for filename and, on the last record, moves that
	 * file into the staging directory. A changed name discards any unfinished temp file and starts
	 * a new one, so the records of one file must arrive one after another.
	 */
	private boolean writeFile(String filename) throws IOException {

		Trace.trace(TRACE_MASKT,"-> IPapHandler::writeFile() "+filename);
		
		String path = rsfRequestBody.getStagingDirectory();
		// Ensures a trailing separator before the path is joined with the name for the move.
		if (path.charAt(path.length()-1) != java.io.File.separatorChar) path = path + java.io.File.separatorChar;

		int dataLength = rawData.length - rawDataStart;

		Trace.trace(TRACE_MASKD,"IPapHandler.writeFile: filename= '"+filename+"' at '"+path+ "' old filename= '"+oldFilename+"'");

		// Rejects names that would resolve outside the staging directory or into a subdirectory of
		// it.
		if (!isInsideDirectory(path, filename)) {
			logRetainError("IPapHandler.writeFile: invalid file name '"+filename+"'");
			return false;
		}
		
		// start a new temp file when the file name changes
		if (writeTemp == null || !filename.equals(oldFilename)) {
			if (writeTemp != null) writeTemp.delete();
			Trace.trace(TRACE_MASKD,"IPapHandler.writeFile: about to create new temp file");
			try {
				writeTemp = File.createTempFile("iqy",".tmp",tempPath);
				oldFilename = filename;
				totalBytes = 0;			
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF,"IPapHandler.writeFile: unable to create temp file");
				new FrameworkLog(logInfo, (short) 28451, e).log(infoLog);
				return false;
			}
		}

		Trace.trace(TRACE_MASKF,"IPapHandler.writeFile: writeFile="+writeTemp);
		
		// totalBytes is reset for each file; the checkpoint records it together with the sequence
		// number from the header.
		request.setLastDownloadCheckpoint("Total "+totalBytes+" bytes downloaded for file "+filename+ " and sequence = "+writeSequence);

		RetainUtils.appendToFile(writeTemp, rawData,rawDataStart,dataLength);
		rawData = null;
		// On the last record the temp file is moved into the staging directory and forgotten; a
		// failed move is logged, the method returns false and the session ends.
		if (lastRecord) {
			boolean result = RetainUtils.moveNewFile(request, writeTemp, filename, path);

			request.addToHistory("Transferred file "+filename+" to originating machine with size "+totalBytes+" after completing download from RETAIN");
			if (!result) {
				logRetainError("IPapHandler.writeFile: unable to move file '"+filename+"' to '"+path+"'");
				Trace.trace(TRACE_MASKT,"<-IPapHandler::writeFile() false because error in move");
				return false;
			} 
			// Cleared so that doProcessing does not delete the moved file and the next record
			// starts a fresh temp file.
			writeTemp = null;
		} 

		Trace.trace(TRACE_MASKT,"<- ZPapHandler::writeFile() true");
		return true;
	}

	/**
	 * Canonicalizes both paths, so '..' and symbolic links are resolved, and a name passes only if
	 * its parent is the directory itself. 'a/b.rpm' resolves to parent base/a and fails; an empty
	 * name resolves to base itself, whose parent is not base.
	 */
	private static boolean isInsideDirectory(String dir, String filename) throws IOException {
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, filename).getCanonicalFile();
		return base.equals(target.getParentFile());
	}

	/**
	 * Reads numBytes big-endian bytes as unsigned: a negative byte b adds (b & 0x7f) + 128, the
	 * same as b & 0xff. Bytes 0x01 0x2C give 1*256 + 44 = 300, and 0x85 alone gives 5 + 128 = 133.
	 * A four-byte value with the top bit set wraps to a negative int.
	 */
	private int getLength(byte[] data, int index, int numBytes) throws IllegalArgumentException {

		if (numBytes > 4) throw new IllegalArgumentException("Can't get length for more than four bytes");

		Trace.trace(TRACE_MASKD,"IPapHandler.getLength (hex bytes)="+RsfHexadecimal.buildHexadecimalString(data,index, numBytes));

		int length = 0;
		int i;
		byte andByte = 0x7f;

		for (i=0;i<numBytes; i++) {
			length *= 256;
			if (data[index+i] < 0) {
				length += (data[index+i]&andByte)+128;
			} else {
				length += data[index+i];
			}
		}
		return length;
	}

	/**
	 * Synchronized so that a cancel set from another thread is seen by the transfer thread's
	 * polls.
	 */
	synchronized void setCanceled(boolean cancel) {
		canceled = cancel;
	}

	synchronized boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Protocol errors set reason code 3 and response 999, then trace the request history and log
	 * an entry the user sees; the caller decides whether to end the loop by returning false.
	 */
	private void logRetainError (String errorMsg) {
		resultDetails.setReasonCode(3);
		response = 999;
		String history = request.getHistory();
		Trace.trace(TRACE_MASKF,errorMsg);
		Trace.traceLongMessage(TRACE_MASKF,history);
		FrameworkLog errLog =  new FrameworkLog(logInfo, (short) 28530);
		errLog.add(errorMsg);
		errLog.log(infoLogDisplayError);

	}
		
 /**
  * Does not stop processing. It records the given reason code and response 999 so the session
  * result reports failure, and logs with the throwable if one is given.
  */
 private void logErrorAndExit (String errorMsg, Throwable t, short errorId, int resultError) {
		resultDetails.setReasonCode(resultError);
		response = 999;
		String history = request.getHistory();
		Trace.trace(TRACE_MASKF,errorMsg);
		Trace.traceLongMessage(TRACE_MASKF,history);
		FrameworkLog errLog;
		if (t != null) {
			Trace.trace(TRACE_MASKF,t);
			errLog = new FrameworkLog(logInfo, errorId, t);
		} else {
			errLog = new FrameworkLog(logInfo, errorId);
		}
		errLog.add(errorMsg);
		errLog.log(infoLogDisplayError);

	}

	/**
	 * Internal errors use reason code 7.
	 */
	private void logInternalError (String errorMsg, Throwable t) {
		logErrorAndExit(errorMsg, t, (short) 28671, 7);
	}	
	
	private void logInternalErrorAndContinue (String errorMsg, Throwable t) {
		logErrorAndContinue(errorMsg, t, (short) 28671);
	}	
	
	/**
	 * Logs as logErrorAndExit does, but leaves the reason code and response unchanged.
	 */
	private void logErrorAndContinue (String errorMsg, Throwable t, short errorId) {
		String history = request.getHistory();
		Trace.trace(TRACE_MASKF,errorMsg);
		Trace.traceLongMessage(TRACE_MASKF,history);
		FrameworkLog errLog;
		if (t != null) {
			Trace.trace(TRACE_MASKF,t);
			errLog = new FrameworkLog(logInfo, errorId, t);
		} else {
			errLog = new FrameworkLog(logInfo, errorId);
		}
		errLog.add(errorMsg);
		errLog.log(infoLogDisplayError);

	}	
	
	/**
	 * Same as logErrorAndContinue, but logs with the plain info attributes instead of the ones the
	 * user sees.
	 */
	private void logInfoAndContinue (String errorMsg, Throwable t, short errorId) {
		String history = request.getHistory();
		Trace.trace(TRACE_MASKF,errorMsg);
		Trace.traceLongMessage(TRACE_MASKF,history);
		FrameworkLog errLog;
		if (t != null) {
			Trace.trace(TRACE_MASKF,t);
			errLog = new FrameworkLog(logInfo, errorId, t);
		} else {
			errLog = new FrameworkLog(logInfo, errorId);
		}
		errLog.add(errorMsg);
		errLog.log(infoLog);

	}
		
	
}
