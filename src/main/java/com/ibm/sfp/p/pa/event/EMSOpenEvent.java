/*
 * Event built from a Log whose block 3 holds a raw EMS message. setData parses that block, tags
 * the event with the EMS analysis domain and sets the failing system from the message's enclosure
 * MTMS.
 */
package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.p7ih.ems.EMSMessage;
import com.ibm.sfp.p.pa.domain.EMSAnalysisDomain;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

public class EMSOpenEvent extends CommonDataEvent {



	private static final long serialVersionUID = -1767169721356536237L;
	private static final String TRACE_MASKT = "XPAEMSET";

	private EMSMessage m_emsMessage;
	
	public EMSOpenEvent(Object source) {
		super(source);
		logT("constructing EMSOpenEvent");
	}

	@Override
	public void setData(Object data) {
		// The superclass stores the data first, so getData below returns the new Log; any other
		// data type fails the cast.
		super.setData(data);
		setDomainId(EMSAnalysisDomain.EMSAD_DOMAINID);
		Log eventLog = (Log) getData();
		// log block 3 carries the raw EMS message
		byte[] logData = (byte[]) eventLog.getLogBlock((byte) 3).getData();
		try{
			m_emsMessage = new EMSMessage(logData);
		}catch (Exception e){
			logTE("got exception", e);
			// A parse failure escapes as an unchecked exception, and the system is left unset for
			// this call.
			throw new RuntimeException("Exception parsing EMSMessage", e);
		}
		setSystem(extractSystem(m_emsMessage));
	}
	
	public PASystem extractSystem(EMSMessage msg){
		Mtms mtms;
		try{
			mtms = Mtms.parse(msg.getEnclosureMTMS());
		}catch (MtmsParseException e){
			logT("defaulting to hmc mtms as failing  system");
			// An unparseable enclosure MTMS falls back to the HMC's own entitled type, model and
			// serial.
			mtms = new Mtms(HMC.getHMC().getEntitledMachineType(),HMC.getHMC().getEntitledMachineModel(),HMC.getHMC().getEntitledMachineSerial());
		}
		return new PASystem(mtms.getMachineType(),mtms.getModel(),mtms.getSerialNumber());
	}
	
	public EMSMessage getEMSMessage(){
		return m_emsMessage;
	}
	
	private void logT(String string){
		Trace.trace(TRACE_MASKT, string);
	}
	
	private void logTE(String string, Exception e){
		Trace.trace(TRACE_MASKT, string, e);
	}

	
}
