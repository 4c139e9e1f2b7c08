/*
 * Problem-analysis domain for EMS events whose instance set always holds one new domain identified
 * by EMSAD_DOMAINID. The event manager and configuration are static, so storing them through
 * buildDomainInstances or setEventManager changes them for every instance.
 */
package com.ibm.sfp.p.pa.domain;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.sfp.p.pa.config.AnalysisDomainData;
import com.ibm.sfp.p.pa.config.EMSADData;
import com.ibm.sfp.p.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.CommonServiceAREvent;
import com.ibm.sfp.p.pa.event.ConsoleDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.ConsoleTimeoutEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventManager;

import java.util.HashSet;
import java.util.Set;

public class EMSAnalysisDomain extends Domain implements AnalysisDomain {

	protected static ProblemAnalysisEventManager evtMgr = null;
	protected static EMSADData emsData = null;
	
	public static final DomainIdentifier EMSAD_DOMAINID =	new DomainIdentifier("EMSAD");
	
	/**
	 * Defaults to 5 and is returned unchanged by getEmsWait; nothing in this class changes it.
	 */
	protected int emsWait = 5;

	
	public EMSAnalysisDomain(){
		
		};
		
	public EMSAnalysisDomain(DomainIdentifier did){
		super(did);
	}
		
		
	
	
	public Set buildDomainInstances(AnalysisDomainData adData,
			ProblemAnalysisEventManager evtMgr) {
		
		EMSAnalysisDomain.evtMgr = evtMgr;
		// The configuration must be an EMSADData; any other AnalysisDomainData makes this cast
		// throw ClassCastException.
		emsData = (EMSADData) adData;
		return super.buildDomainInstances();
	}
	
	
	
	
	
 protected Set instantiateDomains() {
		Set emsadSet = new HashSet();
		EMSAnalysisDomain emsadInstance = new EMSAnalysisDomain(EMSAD_DOMAINID); 
		emsadSet.add(emsadInstance);
		
		return emsadSet;
	}

public String getDomainReservationKey(){
	return getDomainId().getDID();

}

public String getDomainReservationKey(int problemNumber){
	// Appends an underscore and the problem number to the domain key, so key K with problem 42
	// gives K_42.
	return getDomainReservationKey() + "_" + Integer.toString(problemNumber);
}

public ProblemAnalysisEventManager getEventManager() {
	return evtMgr;
}

public CommonServiceAREvent getInitialTimeoutEvent(Object source) {
	return new ConsoleTimeoutEvent(source);
}

public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source) {
	return new ConsoleDomainAnalysisEvent(source);
}

public void setEventManager(ProblemAnalysisEventManager evtMgr) {


	EMSAnalysisDomain.evtMgr = evtMgr;
	
}

public int getEmsWait() {
	return emsWait;
}



}
