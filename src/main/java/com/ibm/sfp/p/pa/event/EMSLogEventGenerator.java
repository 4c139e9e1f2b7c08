/*
 * Log event generator for EMS which, right after the common generator is built, registers itself
 * with the shared LogListener to be sent pending logs.
 */
package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.util.LogListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.EventGeneratorData;

public class EMSLogEventGenerator extends CommonLogEventGenerator {

	private static final String TRACE_MASKT = "XPAEMSGT";


	public EMSLogEventGenerator(EventGeneratorData eventGeneratorData,
			ProblemAnalysisEventManager manager) {
		super(eventGeneratorData, manager);
		LogListener.getLogListener().postPendingLogs(this, true);

		logT("building an ems log event generator");
	}


	/**
	 * Left empty, so this generator sets no system on the events passed here.
	 */
	@Override
	protected void setEventSystem(CommonServiceEvent cse) {
		
	}



	private void logT(String string){
		Trace.trace(TRACE_MASKT, string);
	}
	
}
