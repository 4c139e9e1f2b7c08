package com.ibm.sfp.p.p7ih.ems;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.EMSSeqNumDupFilter;
import com.ibm.sfp.p.pa.problem.ProblemSummaryDatabase;
import com.ibm.sfp.p.pa.problem.ProblemSummaryFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for handling open requests received from EMS. 
 *
 */
public class EMSOpenRequest extends EMSOperation {
	
	public static final String TRACE_MASKT = "EMSOPROT";
	public static final String OPNAME = "Open";
	private EMSMessage m_emsMessage;
	private SFPResponseWriter m_sfpResponseWriter;
	/**
	 * Instantiates an <code>EMSOpenRequest</code> object.  
	 * 
	 * @param emsMessage The received EMS message.
	 * @param sfpResponseWriter Writer used to send the response.
	 */

	public EMSOpenRequest(EMSMessage emsMessage, SFPResponseWriter sfpResponseWriter) {
		m_emsMessage=emsMessage;
		m_sfpResponseWriter=sfpResponseWriter;
	} // end Constructor EMSOpenRequest()
	
	/**
	 * Determines if the sequence number contained in this request is a duplicate sequence number.
	 * 
	 * @return If it is a duplicate
	 */
	protected boolean isDupSeqNumber(long seqNum){
		List probsWithDupSeqNum = new ArrayList();
		try {
			List knownProblemSummaries = ProblemSummaryDatabase.getProblemSummaries();
			// The sequence number is handed to the filter in decimal string form.
			ProblemSummaryFilter psf = new EMSSeqNumDupFilter(Long.toString(seqNum));
			// Any entry placed in probsWithDupSeqNum counts as a duplicate, however many there
			// are.
			psf.filter(probsWithDupSeqNum, knownProblemSummaries);
			if (probsWithDupSeqNum.size() > 0){//we got a dup
				logT("got a duplicate sequence number");
				return true;
			}else
				return false;
			
		}catch(Exception e){
			// Any failure while checking, including reading the problem summary database, counts
			// as not a duplicate, so the request is logged and acknowledged as a success.
			return false;
		}
		
	}//end isDupSeqNumber
	
	/**
	 * This routine logs the message to the control node log.
	 */
	public void writeIqyylogEntry() 
	{
		// log to the control node log
		Log theLog = new Log(
				(byte) 1,  // control node log
				(byte) 0x17, // Product Area
				(short) 0, // subsystem ID
				"EMSOpenReq",  // description
				null,		// account (optional)
				null, 		// Corrective action (optional)
				null,		// cause analysis data (optional)
				m_emsMessage.getEventIDorRefcode()); // symptomString (needs event/reference code)

		// add the user data to the log
		theLog.add(
				(byte) 3, // user data id
				m_emsMessage.toByteBuffer().array());
		
		// Write to the control node error log:
		theLog.log(LogAttributes.ERROR_LOG);		
	}// end writeIqyylogEntry()
	
	/**
	 * This method logs the open request, checks for a duplicate sequence number and sends the
	 * matching response.
	 * 
	 * @throws IOException - If an I/O error occured when writing to the output-stream.
	 */
	@Override
	public void doEmsOperation() throws IOException {
		String[] arg = {OPNAME};
		
		// Event 1053 is written before the duplicate check, so every open request gets it,
		// duplicate or not.
		EMSListener.writeEventLog((short) 1053,arg,EMSListener.EMSINFO);
		
		//first we need to determine if this is a duplicate sequence number
		if (isDupSeqNumber(m_emsMessage.getSequenceNumber())){
			// A duplicate gets no control node log entry and is acknowledged with status 2 instead
			// of 0.
			EMSListener.writeEventLog((short) 1054,null,EMSListener.EMSINFO);
			sendDupSeqNumAcknowledgment();
		} else {
			logT("don't have a dup sequence number");
			// write an entry into the IQYY log.
			writeIqyylogEntry();
			// The log entry is written before the acknowledgment; if writeIqyylogEntry throws, no
			// response is sent.
			sendSuccessAcknowledgment();
		}		
	} // end doEmsOperation()
	
	
	public void sendSuccessAcknowledgment() throws IOException{
		logT("sending sfp acknowldgement");
		// Status 0 marks success; the response carries the request's own sequence number.
		SFPMessage sfpMessage = new SFPOpenResponse((byte) 0, m_emsMessage.getSequenceNumber());
		m_sfpResponseWriter.writeBytes(sfpMessage);
	}
	
	/**
	 * Sends a response reporting a duplicate sequence number.
	 * 
	 * @throws IOException
	 */
	public void sendDupSeqNumAcknowledgment() throws IOException{
		logT("sending duplicate sequence number acknowledgment");
		SFPMessage sfpMessage = new SFPOpenResponse((byte) 2, m_emsMessage.getSequenceNumber());
		m_sfpResponseWriter.writeBytes(sfpMessage);		
	}
	
	private void logT(String s) {
		Trace.trace(TRACE_MASKT, "EMSOpenRequest: " + s);
	} // end logT()
}
