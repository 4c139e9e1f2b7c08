/*
 * Runs a TCP server on a fixed port that serves EMS clients one at a time on the thread that calls
 * run(). Within each session, every message goes through the same steps: EMSMessageReader reads
 * the header and payload, EMSMessage parses them, EMSOpFactory picks an operation, and that
 * operation replies through an SFPResponseWriter. Progress and failures are recorded through
 * writeEventLog with numeric event codes under the EMSINFO or EMSERROR topic.
 */
package com.ibm.sfp.p.p7ih.ems;

import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * 
 * This class runs a listener which listens for maintenance events from the 
 * environmental monitoring subsystem (EMS).
 *
 */
public class EMSListener implements Runnable {

	/**
	 * Default trace mask.
	 */
	public static final String TRACE_MASKT = "XPAEMSLT";
	
	/**
	 * Topic for informational events passed to writeEventLog, also used by EMSOpenRequest.
	 */
	public static final String EMSINFO = "EMSINFO";
	/**
	 * Topic for error events such as session I/O failures and badly formatted messages.
	 */
	public static final String EMSERROR = "EMSERROR";
	
	
	@Override
	public void run() {
		ServerSocket ss = null;
		int port = 3827;
		Socket emsClientSocket = null;
		
		try {
			ss = new ServerSocket(port);
			logT("server ready");
			// Event 1050 is logged only after the port is bound; a bind failure goes to the outer
			// IOException catch and logs 1057 instead.
			writeEventLog((short) 1050,null,EMSINFO);
			// accept() blocks until a client connects; the loop ends when it throws
			while((emsClientSocket = ss.accept()) != null) {
				try {
					// Because the session runs on this thread, a second client waits until
					// handleEMSSession returns.
					handleEMSSession(emsClientSocket);					
				} catch (EOFException e) {
					// EOFException must be caught before IOException because it is a subclass of
					// it.
					writeEventLog((short) 1056,null,EMSINFO);
					logTE("ems socket closed",e);
				} catch (IOException e) {					
					String[] args = {e.toString()};
					writeEventLog((short) 1052, args,EMSERROR);
					logTE("error with ems session",e);
				}
				logT("waiting for ems");
			}
			ss.close();
		} catch (SocketTimeoutException e) {
			logTE("socket timeout",e);
		} catch (IOException e) {
			logTE("io exception",e);
			writeEventLog((short) 1057,null,EMSERROR);
		}
	} // end run()

    /**
     * Public and static so operation classes such as EMSOpenRequest can log events without a
     * listener instance.
     */
    public static void writeEventLog(short eventType, String[] args, String topic) {
        FrameworkEventText event = new FrameworkEventText(eventType, args);
        SystemEventLog monlog = new SystemEventLog(event, topic);
        monlog.log();
    }

	public void sendBadFormattingResponse(SFPResponseWriter responseWriter) throws IOException{
		logT("sending bad formatting response to ems");
		// Status byte 1 is the reply sent after a parse failure or an unknown op code.
		SFPMessage msg = new SFPGenericResponse((byte) 1);
		responseWriter.writeBytes(msg);
	}
	
	/**
	 * This method encapsulates the logic needed to receive and process ems messages.
	 * 
	 * @param s Socket created to communicate with EMS subsystem 
	 * @throws IOException
	 */
	public void handleEMSSession(Socket s)  throws IOException {
		
		logT("new ems connected from " + s.getInetAddress());
		String[] arg = {s.getInetAddress().toString()};
		// Event 1051 records the peer address of each new session.
		writeEventLog((short) 1051,arg,EMSINFO);
		
		// the buffered streams live for the whole session so read-ahead bytes are not lost
		BufferedInputStream buffInput = new BufferedInputStream(s.getInputStream());
		BufferedOutputStream buffOutput = new BufferedOutputStream(s.getOutputStream());
		
		try {
		while(! s.isClosed()) {
			// A new reader and writer are built for each message around the same buffered streams,
			// so each reader's header and payload state belongs to one message only.
			SFPResponseWriter sfpResponseWriter = new SFPResponseWriter(buffOutput);
			EMSMessageReader emsMessageReader = new EMSMessageReader(buffInput);
		
			try {
				// Blocks until a whole message arrives; a length field of 7 or less throws
				// EMSMessageConstructionException.
				emsMessageReader.readBytes();
				ByteBuffer header = emsMessageReader.getHeaderBytes();
				ByteBuffer payload = emsMessageReader.getPayloadBytes();
				EMSMessage emsMessage = new EMSMessage(header,payload);		

				EMSOperation op = EMSOpFactory.getOperation(emsMessage,sfpResponseWriter);
				op.doEmsOperation();
			} catch (IOException e) {
				String[] arg1 = {e.toString()};
				writeEventLog((short) 1052,arg1,EMSERROR);
				// An I/O failure, including end of stream, ends the session without any reply.
				break;
			} catch (EMSMessageConstructionException e) {
				logTE("problem parsing the ems message",e);
				String[] arg1 = {e.toString()};
				writeEventLog((short) 1055,arg1,EMSERROR);
				// If this reply cannot be written, the IOException leaves the method, and run()
				// logs it as event 1052.
				sendBadFormattingResponse(sfpResponseWriter);
				break;
			}
			catch (UnsupportedOperationException e) {
				logTE("dont understand the op code from ems",e);
				writeEventLog((short) 1055,null,EMSERROR);
				sendBadFormattingResponse(sfpResponseWriter);
				break;
			}
		}
		} finally {
			// Closing here also happens when an exception propagates, so run() can go on to accept
			// the next client.
			s.close();
		}
		
		// Event 1056 is reached only when the loop exits normally, not when an exception
		// propagates.
		logT("completed ems session");
		writeEventLog((short) 1056,null,EMSINFO);

		
	}

	
	private void logTE(String s, Exception e) {
		Trace.trace(TRACE_MASKT, s, e);
	} // end logTE()
	
	private void logT(String s) {
		Trace.trace(TRACE_MASKT, s);
	} // end logT()
		
}
