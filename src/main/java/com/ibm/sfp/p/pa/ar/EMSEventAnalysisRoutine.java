/*
 * Turns an EMS open event into a serviceable problem that is then reported. analyze casts the
 * event and runs processEvent, which calls the superclass first and then resets flags on the
 * inherited anIncident. It then copies the EMS message fields onto the incident's PIProblem and
 * works out the owning system, falling back to the HMC's entitled machine. It sets the notify and
 * call-home flags from the notification type, builds one part per FRU entry, and hands the
 * incident on with the EMS analysis domain's timeout settings.
 */
package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.sfp.p.p7ih.ems.EMSMessage;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.domain.EMSAnalysisDomain;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.EMSOpenEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventListener;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.util.StringTokenizer;

public class EMSEventAnalysisRoutine
extends CommonDataAnalysisRoutine implements ProblemAnalysisEventListener {

	private static final String TRACE_MASKT = "XPAEMSAT";
	
	public EMSEventAnalysisRoutine() {
	
	}

	/**
	 * Expects an EMSOpenEvent; any other event type fails the cast with ClassCastException.
	 * processEvent must run before the problem is read, because the steps after it work on
	 * anIncident.
	 */
	public void analyze(ProblemAnalysisEvent event) {
		logT("analyzing an EMS event");
		EMSOpenEvent emsOpenEvent = (EMSOpenEvent)event;
		EMSMessage emsMessage = emsOpenEvent.getEMSMessage();
		
		processEvent(emsOpenEvent);
	
		PIProblem ourProblem = (PIProblem)anIncident.getProblem();
		ourProblem.setSurveillanceProblem(false);	
		ourProblem.setReplicatable(false);
		ourProblem.setEMSSequenceNumber(emsMessage.getSequenceNumber());
		ourProblem.setNeighborLocations(emsMessage.getNeighborLocations());
		ourProblem.setLocalLocation(emsMessage.getLocalLocation());
		ourProblem.setRefcode(emsMessage.getEventIDorRefcode());
		ourProblem.setServiceableEventCreationTimestamp(System.currentTimeMillis());
		ourProblem.setFirstReportedTimestamp(emsMessage.getCreationTimestamp());
		// The last-reported time reuses the creation timestamp set just above, so both hold the
		// same clock reading. Only the first-reported time comes from the message itself.
		ourProblem.setLastReportedTimestamp(ourProblem.getServiceableEventCreationTimestamp());

		Mtms owningSystem = null;

		// If the message source can't be parsed as an MTMS, the HMC's entitled type, model and
		// serial become the owning system instead of failing the analysis.
		try {
			owningSystem = Mtms.parse(emsMessage.getSource());
		} catch (MtmsParseException e) {
			logT("defaulting to hmc mtms as owning system");
			owningSystem = new Mtms(HMC.getHMC().getEntitledMachineType(),
									HMC.getHMC().getEntitledMachineModel(),
									HMC.getHMC().getEntitledMachineSerial());
		}
		ourProblem.setOwningSystem(
			new PASystem(owningSystem.getMachineType(),
							owningSystem.getModel(),
							owningSystem.getSerialNumber()));

		ourProblem.setFailingSystem(emsOpenEvent.getSystem());
		LocalizableText reasonTxt = new LocalizableText(emsMessage.getReason());
		ourProblem.setServiceableEventText(reasonTxt);
		ourProblem.setEventSeverity(80);
		
		//default the flags to false
		ourProblem.setNotifyCustomer(false);
		ourProblem.setCallHome(false);
		
		if(emsMessage.getNotificationType() == 1){
			ourProblem.setNotificationType(new BaseMessageText("XPA7801"));
			ourProblem.setNotifyCustomer(true);
		} else if((emsMessage.getNotificationType() == 16)){
			ourProblem.setNotificationType(new BaseMessageText("XPA7800"));
			ourProblem.setCallHome(true);
		}else if(emsMessage.getNotificationType() == 17){
			ourProblem.setNotifyCustomer(true);
			ourProblem.setNotificationType(new BaseMessageText("XPA7800"));
			ourProblem.setCallHome(true);
		}
		
		XMLEncodeableArrayList fruList = new XMLEncodeableArrayList();
		// Each entry is comma separated: the first field is the part number, the second is
		// skipped, and the third is the location. For "P1,X,L1" the part number is P1 and the
		// location is L1. An entry with fewer than three fields makes nextToken throw
		// NoSuchElementException.
		for (String fruEntry : emsMessage.getFRUList()) {
			PIFru fru = new PIFru();
				StringTokenizer st =
				new StringTokenizer(fruEntry,",");
			fru.setPartNumber(st.nextToken());
			fru.setFruClass(1);
			// the second field is not used
			st.nextToken();
			fru.addLocation(st.nextToken());
			
			// The same power-controlling MTMS string is parsed again for every FRU. It is attached
			// only when the resulting system name is non-empty, which is the case when parsing
			// fails.
			PASystem sys = extractPowerControllingMtms(emsMessage.getPowerControllingMTMS());
			if (!sys.getSystemName().equals("")) {
				fru.setPowerControllingSystem(sys);
			}
			fruList.add(fru);
		}
		ourProblem.addParts(fruList);
		
		logT("now outputting problem");
		StringBuffer sb = new StringBuffer();
		XMLHelper.outToXML(ourProblem, sb, ourProblem.getClass());
		logT("done outputting problem");
		
		ourProblem.setPlatformVersion("");
		ourProblem.setEMSEEDLogLocation(emsMessage.getEEDLocation());
		
		logT("ems message reason: " + emsOpenEvent.getEMSMessage().getReason());
		logT("ems message recomentation: " + 
				emsOpenEvent.getEMSMessage().getRecommendation());
		
		EMSAnalysisDomain eventDomain =
			(EMSAnalysisDomain)DomainManager.getDomainManager().
			get(EMSAnalysisDomain.EMSAD_DOMAINID);
		
		// Reporting uses the EMS domain's initial timeout event, built for this routine, together
		// with its EMS wait value.
		reportIncident(emsOpenEvent, anIncident, eventDomain.getInitialTimeoutEvent(this),
						eventDomain.getEmsWait());
	
	
	}
	
	/**
	 * A parse failure is traced and yields a no-argument PASystem rather than an exception, so
	 * callers test the system name instead.
	 */
	public PASystem extractPowerControllingMtms(String mtms) {
		Mtms system;
		try { 
			system = Mtms.parse(mtms);
		} catch(MtmsParseException e) { 
			// this is ok.
			logT("can't parse power controlling mtms", e);
			return new PASystem();
		}
		return new PASystem(
					system.getMachineType(),
					system.getModel(),
					system.getSerialNumber());
	}
	
	/**
	 * Priority 40 and the skip-RSF, replicatable and call-home flags are set only after the
	 * superclass has processed the event. Without a problem the method returns without changing
	 * anything.
	 */
	protected void processEvent(CommonDataEvent theEvent) {
		super.processEvent(theEvent);
		
		CommonProblem aProblem = anIncident.getProblem();  
	
		if(anIncident == null || aProblem == null) return;
		aProblem.setSkipRSF(false);
		aProblem.setReplicatable(false);
		
		anIncident.setPriority(40.0f);
		aProblem.setCallHome(false);
		
	}

	/**
	 * This overload traces the exception with no mask, while the single-argument one uses
	 * TRACE_MASKT.
	 */
	private void logT(String msg, Exception e) {
        Trace.trace(msg, e);
    }

    private void logT(String msg) {
        Trace.trace(TRACE_MASKT, msg);
    }

}
