package com.ibm.sfp.p.sa;

import com.ibm.hwmca.api.SNMPTrap;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.snmp.SnmpTrap;
import com.ibm.hwmca.fw.snmp.SnmpTrapSender;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.PIProblemDataConstants;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemCustomerNotifier;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends open-problem notices either through the OEM path or, for PIProblem instances, as an SNMP
 * trap, an email and a system event log entry. Each channel checks its own settings.
 */
public class PIProblemCustomerNotifier implements ProblemCustomerNotifier, PIProblemDataConstants, ServiceAgentAttr {

	private static final String TRACE_MASKT = "ESA    T"; // NLS-ignore
	private static final String TRACE_MASKF = "ESA    F"; // NLS-ignore
	private static final String TRACE_MASKD = "ESA    D"; // NLS-ignore
	private static final String CLASS_NAME = "[PIProblemCustomerNotifier] "; // NLS-ignore

	static {
		// Runs once when the class is loaded, so ServiceAgentUtils sees the HMC flag before any
		// notify method is called.
		ServiceAgentUtils.loadedFromHMC = true;
	}

	@Override
	/**
	 * Overrides the ProblemCustomerNotifier notifyCustomer() method.
	 */
	public void notifyCustomer(Problem problem)
	throws HException
	{
		// An HException from the notify path is traced and swallowed, so the caller never sees the
		// failure even though the signature allows it.
		Trace.trace(TRACE_MASKF, CLASS_NAME+"notifyCustomer"); //$NON-NLS-1$
		try {
			ESAnotifyCustomer(problem,true);
		}catch (HException e1){
			Trace.trace(TRACE_MASKF, CLASS_NAME+"notifyCustomer HException: "); //$NON-NLS-1$
			Trace.trace(TRACE_MASKF,e1);
		}
	}
	/**
	 * This method is the replicated notifyCustomer() without the
	 * generation of a new SNMP Trap.
	 * @param problem
	 */
	public void repNotifyCustomer(Problem problem)
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME+"repNotifyCustomer"); //$NON-NLS-1$
		try {
			// Passing false skips only the SNMP trap. Email and the syslog entry are still
			// produced for the replicated problem.
			ESAnotifyCustomer(problem,false);
		}catch (HException e1){
			Trace.trace(TRACE_MASKF, CLASS_NAME+"repNotifyCustomer HException: "); //$NON-NLS-1$
			Trace.trace(TRACE_MASKF,e1);
		}
	}
	
	/**
	 * ESA version of notifyCustomer() 
	 * @param problem
	 * @param snmpFlag set to true if SNMP traps are to be generated
	 * @throws HException
	 */
	private static void ESAnotifyCustomer(Problem problem, boolean snmpFlag)
	throws HException
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME+"ESAnotifyCustomer"); //$NON-NLS-1$
		// OEM mode takes the place of all PI notification. No trap, email or log entry is written
		// here for OEM systems.
		if (ServiceAgentUtils.isOEM()) {
			ServiceAgentUtils.notifyOEM("ProblemOpen", problem);
		} else { // assume PI
			if(problem instanceof PIProblem){
				PIProblem theProblem = (PIProblem)problem;
				// The order is trap, then email, then syslog. An unchecked exception in an earlier
				// step stops the later ones.
				sendSNMPTrap(snmpFlag,theProblem);
				sendEmail(theProblem);
				writeMsgToSyslog(theProblem);
			}else{
				Trace.trace(TRACE_MASKF, CLASS_NAME+"not a PIProblem"); //$NON-NLS-1$
			}
		}
	} // ESAnotifyCustomer method
	
	/**
	 * Generate email message if requested
	 */
	private static void sendEmail(PIProblem theProblem) {
		if (true == ServiceAgentUtils.getEmailSetting()){
			Trace.trace(TRACE_MASKF, CLASS_NAME+"email enabled");  //NLS-ignore //$NON-NLS-1$
			// Determine whether customerNotify flag has been set on problem
			if(theProblem.isNotifyCustomer()){
				// The email is skipped when RSF manages the system and the problem will be called
				// home, unless ESA has already recorded a status for it.
				ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(theProblem);
				// Check if system managed by rsf
				boolean RSFSetting =  ServiceAgentUtils.ESACheckRSF(rep.machType, rep.machModel, rep.machSerial);
				// Send email if:
				//   RSF is set to false
				//     or
				//   callhome is false
				//     or
				//   the problem has an ESA status
				if(!RSFSetting || !theProblem.isCallHome() || theProblem.getProblemData().get("pdc_ESA_STATUS") != null){ //NLS-ignore
					// Determine whether Call-Home flag has been set on problem
					String calledhome = "N";
					if(true==theProblem.isCallHome()){
						calledhome = "Y";
					}
					
					// Get from address
					String from = "";
					NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
					// The from address is only set when both the computer name and the domain name
					// are non-empty, for example "hmc1.example". Otherwise it stays empty.
					if(networkInfo != null && networkInfo.getComputerName().length()>0 && networkInfo.getDomainName().length()>0){
						from += networkInfo.getComputerName()+"."+networkInfo.getDomainName();
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"from: "+from);//NLS-ignore
					
					// Get failing system name
					String failingsystem = "";
					if(theProblem.getReportingRemoteMachineSystem()!=null && theProblem.getReportingRemoteMachineSystem().getMOSystemName()!=null){
						failingsystem = theProblem.getReportingRemoteMachineSystem().getMOSystemName();
					}if(networkInfo != null && failingsystem.length()==0){
						failingsystem = networkInfo.getComputerName();
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"failingsystem: "+failingsystem);//NLS-ignore
					
					// Create failing machine TMSM string
					String failingmtms = "";
					if(theProblem.getFailingSystem()!=null && theProblem.getFailingSystem().getMTMS()!=null){
						failingmtms = theProblem.getFailingSystem().getMTMS();
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"failingmtms: "+failingmtms);//NLS-ignore
					
					// Get refcode
					String refcode = "";
					if(theProblem.getRefcode()!=null){
						refcode = theProblem.getRefcode();
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"refcode: "+refcode);//NLS-ignore 
					
					// Get description
					String description = "";
					// A null serviceable event text leaves the description empty.
					if (theProblem.getServiceableEventText() != null) {
						description = theProblem.getServiceableEventText().toString();
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"description: "+description); //NLS-ignore
					
					// Get occurence times    
					String lastOccurred = ""; 
					long lastReported = theProblem.getLastReportedTimestamp();
					// A timestamp of zero or less leaves the last-occurred field empty. Otherwise
					// it uses the default locale's date format.
					if( lastReported > 0 ) {
						SimpleDateFormat df = new SimpleDateFormat();
						lastOccurred = df.format(new Date(lastReported));
					} 
					Trace.trace(TRACE_MASKF, CLASS_NAME+"lastOccurred: "+lastOccurred);//NLS-ignore
					
					// Get status for failing machine
					LocalizableText currentStatus = (LocalizableText)theProblem.getProblemData().get("pdc_ESA_STATUS"); //NLS-ignore
					if ( currentStatus == null) {
						// A single blank stands in for a missing ESA status or PMR status so the
						// message text still has a value to fill in.
						currentStatus = new LocalizableText(" ");
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"currentStatus: "+currentStatus); //NLS-ignore
					
					// Get PMR number
					String pmh = "n/a"; //$NLS-1$ //$NON-NLS-1$
					if(theProblem.getPMH()!=null){
						pmh = theProblem.getPMH();
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"pmh: "+pmh);//NLS-ignore
					
					// Get PMR details
					LocalizableText PMRDetails = (LocalizableText)theProblem.getProblemData().get("pdc_ESA_PMRSTATUS"); //NLS-ignore
					if ( PMRDetails == null) {
						PMRDetails = new LocalizableText(" ");
					}
					Trace.trace(TRACE_MASKF, CLASS_NAME+"PMRDetails: "+PMRDetails); //NLS-ignore
          
                                        String solutionMtmsLocalizableText = ""; //NLS-ignore
                                        // If we are managing solution CECs, we want to gather the solution data to include in the email.
                                        if (ISASUtils.isKFiSASMode()) {
                                            // Get solution machine TMSM string, built from the failing mtms
                                            try {
                                                // Needs failingmtms to parse. When it is empty or
                                                // malformed, the solution line is left out and the
                                                // email is still sent.
                                                String solutionmtms = ISASUtils.getSolutionMTMS(Mtms.parse(failingmtms)).format("{0}-{1}/{2}"); // NLS-ignore
                                                solutionMtmsLocalizableText = "\n" + new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages","ESA.email.solutionmtms", new String[]{solutionmtms}).toString(); //NLS-ignore
                                                Trace.trace(TRACE_MASKF, CLASS_NAME+"Added solution mtms data:"+solutionMtmsLocalizableText+":"); //NLS-ignore
                                            } catch (MtmsParseException mpe) {
                                                Trace.trace(TRACE_MASKF, CLASS_NAME+"Caught some exception: "+mpe.getMessage()); //NLS-ignore
                                            }
                                        }

					// Generate email message
					String message = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.reportingsystem",new String[]{failingsystem}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.mtms",new String[]{failingmtms}).toString() + solutionMtmsLocalizableText + "\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.problemnumber",new String[]{String.valueOf(theProblem.getProblemNumber())}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.error",new String[]{refcode}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.description",new String[]{description}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.lastoccurred",new String[]{lastOccurred}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.currentstatus",new String[]{currentStatus.toString()}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.pmrnumber",new String[]{pmh}).toString()+"\n"
					+new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.email.pmrdetails",new String[]{PMRDetails.toString()}).toString();
					
					// Send the email message
					ServiceAgentUtils.setFromAddress();
					// Message 00000002 appears to be the subject line built from the from host.
					// calledhome carries "Y" or "N".
					ServiceAgentUtils.ESASendEmailMsg(calledhome, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "00000002",new String[]{from}), new LocalizableText(message));
				}
			}else{
				Trace.trace(TRACE_MASKF, CLASS_NAME+"customerNotify disabled"); //NLS-ignore
			}
		}else{
			Trace.trace(TRACE_MASKF, CLASS_NAME+"email disabled"); //NLS-ignore
		}
	} //send e-mail method
	
	/**
	 * Generates trap data and returns it as a String
	 * 
	 * @param theProblem
	 * @return
	 */
	private static String generateTrapData(PIProblem theProblem) {
        
		// Fixed US locale and pattern so the trap and log text stay the same across installs, e.g.
		// "2020/01/02 03:04:05 UTC".
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z",Locale.US); //$NON-NLS-1$
		String  datetime = df.format(new Date(theProblem.getServiceableEventCreationTimestamp()));

		String reportingMTMS = "n/a"; //$NON-NLS-1$
		PASystem system = theProblem.getReportingRemoteMachineSystem();
		if(system != null){
				
			// The format is type-model*serial, e.g. "8233-E8B*1234567".
			reportingMTMS = system.getMachineType()+"-"+system.getMachineModel()+"*"+system.getMachineSerial(); //$NON-NLS-1$ //$NON-NLS-2$
		}
        
		String lparName = "n/a"; //$NON-NLS-1$
		CommonDataEvent primaryDataEvent = theProblem.getPrimaryDataEvent();
		// Only SAEL events carry a partition name. For any other event type the LPAR name stays
		// "n/a".
		if (primaryDataEvent != null && primaryDataEvent instanceof SaelDataEvent) {
			SaelDataEvent sael = (SaelDataEvent)primaryDataEvent; 
			if(sael != null){
				String partitionName = sael.getPartitionName();
				if(partitionName != null && partitionName.length()>0){
					lparName = partitionName;
				}
			}
		}
        
		String failingMTMS = "n/a"; //$NON-NLS-1$
		system = theProblem.getFailingSystem();
		if(system != null){
			failingMTMS = system.getMachineType()+"-"+system.getMachineModel()+"*"+system.getMachineSerial(); //$NON-NLS-1$ //$NON-NLS-2$
		}
        
		String src = "n/a"; //$NON-NLS-1$
		if( theProblem.getRefcode() != null && theProblem.getRefcode().length() > 0) {
			src = theProblem.getRefcode();
		}
          
		String eventText = "n/a"; //$NON-NLS-1$
		LocalizableText desc =  theProblem.getDescription();
		if (desc != null && desc.toString(Locale.US) != null && desc.toString(Locale.US).length()>0) {
			// The event text is cut to its first 79 characters of the US-locale description.
			if(desc.toString(Locale.US).length()>79){
				eventText = desc.toString(Locale.US).substring(0,79);
			}else{
				eventText = desc.toString(Locale.US);                           
			}
		}
        
		// Query theProblem for associated PA Frus. If none exist, the PA Fru data
		// is left empty.
		StringBuffer fruBuffer = new StringBuffer();
		List frus = theProblem.getParts();
		if(frus != null && frus.size() > 0){
			int fruCount = frus.size();
			Iterator it = frus.iterator();
			// FRU lines are numbered from 1, one per line, e.g.
			// "Fru1Info=Description=[..]PartNumber[..]".
			for(int i = 0;i<fruCount;i++){
				CommonPaFru fru = (CommonPaFru)it.next();
				fruBuffer.append("Fru");//$NON-NLS-1$
				fruBuffer.append(String.valueOf(i+1)); 
				fruBuffer.append("Info=Description=["); //$NON-NLS-1$
				fruBuffer.append(fru.getDescription());
				fruBuffer.append("]PartNumber["); //$NON-NLS-1$
				fruBuffer.append(fru.getPartNumber());
				fruBuffer.append("]\n"); //$NON-NLS-1$

			}
		}
		String fruData = fruBuffer.toString();
        
		String callhomeFlag = Boolean.toString(theProblem.isCallHome());
		Trace.trace(TRACE_MASKF, CLASS_NAME+" problem flagged for call-home: "+callhomeFlag); 
        
		InfocenterReader infocenterReader = new InfocenterReader();
		// When no HTML is found for the SRC, or it has no explanation, MsgExplanation is written
		// as an empty value.
		String htmlFile = infocenterReader.findInfocenterHTML(src);
		if(htmlFile!=null) {
			infocenterReader.processInfocenterHTML(htmlFile);
		}
		if(infocenterReader.explanation == null) {
			infocenterReader.explanation = "";
		}
		Trace.trace(TRACE_MASKF, CLASS_NAME+" src description: "+infocenterReader.explanation); //$NON-NLS-1$
		
		// The leading datetime ends with a quote that closes the opening quote the caller adds
		// ("cpsSystemNotifyTrap='" or "'").
		String cpsSystemSendTrap =
			datetime+"'\n"//cpsSystemDateAndTime
			+"Manufacturer=IBM"+"\n"//Manufacturer
			+"ReportingMTMS="+reportingMTMS+"\n"//reportingMTMS
			+"ProbNm="+String.valueOf(theProblem.getProblemNumber())+"\n"//Problem Number
			+"LparName="+lparName+"\n"//LparName
			+"FailingEnclosureMTMS="+failingMTMS+"\n"//failing machine
			+"SRC="+src+"\n"//src
			+"EventText="+eventText+"\n"//eventtext
			+"CallHome="+callhomeFlag+"\n"//callhomeFlag
			+"MsgExplanation="+infocenterReader.explanation+"\n"//SRC Description
			+fruData;
		return cpsSystemSendTrap;
	}
	
	/**
	 * Generate SNMP message if requested
	 */
	private static void sendSNMPTrap(boolean snmpFlag, PIProblem theProblem) {
		if(snmpFlag){
			String trapEnterpriseID = null;
			String trapKey = ""; //$NON-NLS-1$
			short trapCode = 0;
			Map trapData = null;
            
            // On an ipHMC the trap is sent with event code "3".
            if(ServiceAgentUtils.getHmcType().equals("ipHMC")){ //$NON-NLS-1$
            	// The ipHMC path builds its own trap with code 3 and a single varbind. Other HMC
            	// types send the trap the problem already carries.
            	trapCode = 3;
            	trapKey = "Trap3"; //$NON-NLS-1$
            	trapEnterpriseID = "1.3.6.1.4.1.2.6.201"; //$NON-NLS-1$
            	trapData = new HashMap();
            	// Set key to object id, value to flattened string 
            	trapData.put("1.3.6.1.4.1.2.6.201.3", "cpsSystemNotifyTrap='"+generateTrapData(theProblem)); //$NON-NLS-1$		
            }else {
				trapCode = theProblem.getTrapCode();
            	trapKey = theProblem.getTrapKey();
            	trapEnterpriseID = theProblem.getTrapEnterpriseID();
            	trapData = theProblem.getTrapData();
            }
            Trace.trace(TRACE_MASKF, CLASS_NAME+"trapEnterpriseID["+trapEnterpriseID+"]"); //NLS-ignore
            Trace.trace(TRACE_MASKF, CLASS_NAME+"        trapCode["+trapCode+"]"); //NLS-ignore
            Trace.trace(TRACE_MASKF, CLASS_NAME+"        trapData["+trapData+"]"); //NLS-ignore
            
            // Without an enterprise ID no trap is built or sent.
            if (trapEnterpriseID != null) {
            	SnmpTrap trap = new SnmpTrap(trapEnterpriseID, trapCode);
				if (trapData != null) {
					Iterator i = trapData.entrySet().iterator();   // Get an iterator
					while (i.hasNext()){
						Map.Entry e = (Map.Entry)i.next();
						Trace.trace(TRACE_MASKF, CLASS_NAME+"Map key["+e.getKey()+"] value["+e.getValue()+"]"); //NLS-ignore
						trap.addVarBind(new SNMPTrap.VarBind((String)e.getKey(), e.getValue()));
					}
				}else{
					Trace.trace(TRACE_MASKF, CLASS_NAME+"trapData was null"); //NLS-ignore
				}
				// Send failures are traced and ignored so email and syslog still run.
				try {
					SnmpTrapSender.sendTrapToConfiguredHosts(trap, trapKey,
					"public"); //$NON-NLS-1$
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, CLASS_NAME+"Trap exception"); //NLS-ignore
					Trace.trace(TRACE_MASKF, e);
					// ignore if trap fails
				}
            }else{
            	Trace.trace(TRACE_MASKF, CLASS_NAME+"trapEnterpriseID was null");// NLS-ignore
            }
		}
	} //sendSNMP finish

	private static void writeMsgToSyslog(PIProblem theProblem) {
		// Query theProblem for associated PMH...
		String pmh = "n/a"; //$NLS-1$ //$NON-NLS-1$
		if(theProblem.getPMH()!=null){
			pmh = theProblem.getPMH();
		}    
		// Newlines become semicolons so the whole block fits on one log line, followed by the PMH
		// value.
		String[] arg = new String[]{"'" +generateTrapData(theProblem).replace('\n', ';') + "PMH=" + pmh}; //$NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		FrameworkEventText txt = new FrameworkEventText((short)3263,arg);
		SystemEventLog sysLog = new SystemEventLog(txt, "PIProblemCustNotify"); //$NON-NLS-1$
		sysLog.log();
	}

} // PIProblemCustomerNotifier class
