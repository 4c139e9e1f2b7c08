/*
 * Turns a serviceable-event problem into a call-home request and handles the answer when the
 * request completes. reportProblem fills three things in step: an I_P_ProblemReportRequestBody for
 * the remote support facility, a ProblemReportIBMForm, and an ECC ProblemReportContext that rides
 * on the body only when a local ECC credential exists and VPN is not selected. It builds a
 * plain-text notelog unless the problem already carries one, and it submits the request with this
 * object as the result processor. rsfRequestCompleted later finds the problem again by the UUID
 * stored in the body's user attachment and records status, PMH and report URI on it. Both methods
 * post PaEvent notifications, and the instance field subjectIdentity is reused on every call.
 */
package com.ibm.sfp.p.sa;

import com.ibm.ecc.common.Config;
import com.ibm.ecc.common.DefaultPlatformExtension;
import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.common.ProfileContext;
import com.ibm.ecc.common.SystemIdentity;
import com.ibm.ecc.problemreportingservice.ProblemReportContext;
import com.ibm.ecc.problemreportingservice.ProblemReportData;
import com.ibm.ecc.problemreportingservice.ProblemReportIBMForm;
import com.ibm.ecc.problemreportingservice.ProblemReportIBMFormFRU;
import com.ibm.ecc.problemreportingservice.ProblemReportIBMFormUpdateInfo;
import com.ibm.ecc.problemreportingservice.TransmissionControl;
import com.ibm.ecc.protocol.Acl;
import com.ibm.ecc.protocol.Address;
import com.ibm.ecc.protocol.AddressType;
import com.ibm.ecc.protocol.Contact;
import com.ibm.ecc.protocol.DataType;
import com.ibm.ecc.protocol.Descriptor;
import com.ibm.ecc.protocol.Identity;
import com.ibm.ecc.protocol.IdentityType;
import com.ibm.ecc.protocol.Right;
import com.ibm.ecc.protocol.Telephone;
import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfFru;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;
import com.ibm.sfp.p.pa.PIProblemDataConstants;
import com.ibm.sfp.p.pa.attention.RSFCompletionAttention;
import com.ibm.sfp.p.pa.attention.RSFFailureAttention;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.panotify.PaEvent;
import com.ibm.sfp.p.pa.panotify.PaEventHandlerManager;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemReporter;
import com.ibm.sfp.p.rsf.I_P_ProblemReportAttributes;
import com.ibm.sfp.p.rsf.I_P_ProblemReportRequestBody;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * <P>
 *
 * This class will take a problem object and forward it on to support.  The
 * current implementation will use the remote support facility (RSF).
 * To use this interface from within a plugin, invoke as follows:
 *
 * <pre>
 *
 * if (this instanceof ProblemReporter)
 * {
 *      ((ProblemReporter)this).reportProblem(problem);
 * }
 * </pre>
 * </p>
 * <p>
 *
 * The class uses HMC RSF to transmit the data. It extracts the data from the
 * problem object and submits it to RSF.
 *
 * </p>
 *
 */
public class PIProblemReporter implements ProblemReporter,
	RsfResultProcessor, I_P_ProblemReportAttributes, PIProblemDataConstants, ServiceAgentAttr
{

	/**
	 * Mask strings passed to Trace.trace to choose the trace category. T is used for entry, exit
	 * and flow messages, and F for details and failures.
	 */
	private static final String TRACE_MASKT="ESA    T";
	private static final String TRACE_MASKF="ESA    F";
	private static final String TRACE_MASKD="ESA    D";
	private static final String CLASS_NAME = "[PIProblemReporter] ";
	private static final int MAX_LOW_SPEED_SIZE = 14 * 1024 * 1024;
	private static final int MAX_HIGH_SPEED_SIZE = 64 * 1024 * 1024;
	/**
	 * Upper bound on a refcode taken from the first SRC token. A longer token is cut to its first
	 * 16 characters before it reaches the notelog.
	 */
	private static final int MAX_REFCODE_LENGTH = 16;
	/**
	 * Width at which the firmware level, the serviceable event text and the customer description
	 * are cut into notelog lines. Each text goes into full 72-character slices plus one shorter
	 * remainder slice.
	 */
	private static final int MAX_TEXT_LINES_LENGTH = 72;
	/**
	 * Maps the partition OS type from the problem to the name written on the LPAROPSYS notelog
	 * line and into the form's OS type, so "OS400" becomes "I5OS". A value not in the map, such as
	 * "VIOS", is used unchanged.
	 */
	private static HashMap partitionOS = new HashMap();

	static
	{
		partitionOS.put("AIX",   "AIX");
		partitionOS.put("OS400", "I5OS");
		partitionOS.put("Linux", "LINUX");
	}

	/**
	 *
	 * Padding placed after the refcode in the notelog.
	 *
	 */
	private static final String blanks = "                              ";

	// *****************************************************************
	// for ecc
	// *****************************************************************
	private final String eccPropFileName = "hmc_ecc.properties";
	/**
	 * Subject of the ECC report. This single instance is filled in during each reportProblem call
	 * and set on the context near the end. Product, serial and partition id are written on every
	 * call. The host name is written only while the notelog is built in this class, so a problem
	 * that brings its own notelog keeps the host name from the previous report.
	 */
	private Identity subjectIdentity = new Identity();
	private Identity createReportingMachineIdentity() {
	 // create the submitter identity

		String func_name = "createReportingMachineIdentity()";
	    DefaultPlatformExtension dpe = new DefaultPlatformExtension();
	    SystemIdentity si = null;
	    try {
	    	si = dpe.retrieveSystemIdentityInfo();
	    } catch (ECCException ex) {
	    	Trace.trace(TRACE_MASKT, CLASS_NAME + " " + func_name + ex.toString());
	    }
	    Identity identity = new Identity();
	    identity.setName( "Service Agent");
	    identity.setType(IdentityType.hardware);
	    identity.setProductName( "ipHMC");
	    Trace.trace(TRACE_MASKT, CLASS_NAME + func_name + "ecc: " +  si.getMachineType() + " " + si.getModelNumber() + " " + si.getSerialNumber() );
	    identity.setProduct( si.getManufacturer() + "/" + si.getMachineType() + "/" + si.getModelNumber());
	    identity.setSerialNumber( si.getSerialNumber() );
	    String from;
		from = "HMC Network Info not available";
	    NetworkInfo networkInfo = NetworkSettings.getNetworkSettings()
		    .getNetworkInfo();
	    if (networkInfo != null) {
		if ((networkInfo.getComputerName() != null)
			&& (networkInfo.getComputerName().length() > 0)) {
			from = networkInfo.getComputerName();
		} else {
			from = "HmcNameNotSet";
		}
		if ((networkInfo.getDomainName() != null)
			&& (networkInfo.getDomainName().length() > 0)) {
			from += "@" + networkInfo.getDomainName();
		} else {
			from += "@HmcDomainNameNotSet";
		}
	    }
	    identity.setHostName( from );
	    return identity;
	}

	/**
	 * Copies the applied, committed and staged levels of every updateable component of the managed
	 * object into the form as an array of update infos, one per component that casts to
	 * UpdateableComponent. If mo is null the form is left untouched. If no component qualifies, an
	 * empty array is set.
	 */
	private void addUpdateLevelsEcc( ManagedObject mo,ProblemReportIBMForm formData )
	{
		if (mo != null) {
		    List components = UpdateManager.getUpdateManager().getComponentsByManagedObject(mo);
		    ArrayList updateInfoList = new ArrayList();
		    Iterator i = components.iterator();
		    while (i.hasNext()) {
			Object component = i.next();
			try {
			    // The cast is inside the try, so any component that is not an UpdateableComponent
			    // is traced and skipped instead of stopping the loop.
			    UpdateableComponent updateComponent = (UpdateableComponent) component;
			    Calendar appliedDate = new GregorianCalendar( Locale.US );
			    Calendar committedDate = new GregorianCalendar( Locale.US );
			    Calendar stagedDate = new GregorianCalendar( Locale.US );

			    ProblemReportIBMFormUpdateInfo ui = new ProblemReportIBMFormUpdateInfo(null);

			    int appliedLevel = updateComponent.getAppliedLevel();
			    int committedLevel = updateComponent.getCommittedLevel();
			    int stagedLevel = updateComponent.getStagedLevel();
			    //
			    // Save the PartNumber ( ECLevel ) with the levels !!!
			    //
			    ui.setPartNumber( updateComponent.getECNumber() );

			    // A level of -1 means no such level. Its level and date are then left unset on the
			    // update info, and the component's date getter is not called for it.
			    if (appliedLevel != -1) {
				ui.setAppliedLevel( appliedLevel );
			    	appliedDate.setTime( updateComponent.getAppliedDate() );
			    	ui.setAppliedDate( appliedDate );
			    }
			    if (committedLevel != -1) {
				ui.setCommittedLevel( committedLevel );
			    	committedDate.setTime( updateComponent.getCommittedDate() );
			     	ui.setCommittedDate( committedDate );
			    }
			    if (stagedLevel != -1) {
				ui.setStagedLevel( stagedLevel );
			    	stagedDate.setTime( updateComponent.getStagedDate() );
			    	ui.setStagedDate( stagedDate );
			    }
			    updateInfoList.add( ui );

			} catch (ClassCastException e) {
			    Trace.trace(TRACE_MASKF, CLASS_NAME + " component is no an UpdateableComponent but is a " + component.getClass());
			    continue;
			}
		    }
		    // Converts the list to an array sized to the entries that survived the cast, so
		    // skipped components leave no null slots.
		    ProblemReportIBMFormUpdateInfo[] updateinfos = new ProblemReportIBMFormUpdateInfo[updateInfoList.size()];
		    updateInfoList.toArray( updateinfos );
		    formData.setUpdateInfos(updateinfos);
		}
	}

	/**
	 * Fills the report's subject location from the customer's system address. The two street lines
	 * are joined directly with no separator, and the type is always primary.
	 */
	private Address createSubjectLocation(CustomerInfoData custInfo) {
			Address address = new Address();

			address.setAddressType(AddressType.primary);
			address.setLocaleDependentLines(custInfo.getSystemStreetAddr()
				+ custInfo.getSystemStreetAddr2());
			address.setCity(custInfo.getSystemCity());
			address.setState(custInfo.getSystemSubdivisionCode());
			address.setCountry(custInfo.getSystemCountryCode());
			address.setPostalCode(custInfo.getSystemPostalCode());

			return address;
	}

	/**
	 * Builds one contact from the administrator fields of the customer info. The contact's email,
	 * voice and address setters take arrays, so each value is wrapped in a one-element array. As
	 * in createSubjectLocation, the two street lines are joined with no separator.
	 */
	private Contact[] createContact(final CustomerInfoData custInfo) {
			final Contact contacts[] = new Contact[1];
			contacts[0] = new Contact();
			final Telephone telephones[] = new Telephone[1];
			telephones[0] = new Telephone();
			final Address addresses[] = new Address[1];
			addresses[0] = new Address();
			final String adminEmail[] = new String[1];
			adminEmail[0] = new String();
			addresses[0].setLocaleDependentLines( custInfo.getAdminStreetAddr()
					+ custInfo.getAdminStreetAddr2() );
			addresses[0].setCity(custInfo.getAdminCity());
			addresses[0].setState(custInfo.getAdminSubdivisionCode());
			addresses[0].setPostalCode(custInfo.getAdminPostalCode());
			adminEmail[0] = custInfo.getAdminEmail();
			contacts[0].setEmail( adminEmail );
			contacts[0].setName( custInfo.getAdminName() );
			contacts[0].setOrganization( custInfo.getAdminCompany() );
			telephones[0].setNumber( custInfo.getAdminPhone() );
			contacts[0].setVoice( telephones );
			contacts[0].setAddress( addresses );
			return contacts;
	}

	/**
	 * Returns the entity id of the default ECC profile, used as the id of the local ACL, or null.
	 * It refreshes from the service provider once when no id is cached locally. A null result,
	 * whether from a still-missing id or from an ECCException, means reportProblem adds no local
	 * ACL and sends the request without the ECC context.
	 */
	private String getLocalEccCredential() {
		ProfileContext pc = new ProfileContext();
		try {
			pc.associateWithDefaultProfile();
			String entityId = pc.getEntityId();
			if ( entityId == null ) {
				Trace.trace( TRACE_MASKF, "getLocalEccCredential(): no local entity id, refreshing with the service provider" );
				pc.refresh();
				entityId = pc.getEntityId();
			}
			// return entityId ( as it will be used on the acl for problem report
			Trace.trace( TRACE_MASKF, "<-- getLocalEccCredential()" );
			if (entityId != null) {
				return entityId;
			} else {
				Trace.trace( TRACE_MASKF, "getLocalEccCredential(): somehow entityId is null and no exception was thrown" );
				return null;
			}

		} catch (ECCException e) {
			Trace.trace( TRACE_MASKF, " got an exception while attempting to create profile on iepd" + "<-- getLocalEccCredential()", e );
			return null;
		}
	}


	/**
	 * Reads hmc_ecc.properties from the ecc_data_dir path and returns the value of the "isasmode"
	 * property. A missing file, an unreadable file or an unresolvable path is traced and yields
	 * false.
	 */
	boolean isISASMode() {
		boolean isasMode = false;
		Properties eccProps = new Properties();
		try {
			String eccConfigPath = BaseFileControl.getFilePath("ecc_data_dir");
			FileInputStream   hmcEccPropsStream = new FileInputStream(eccConfigPath + "/" + eccPropFileName);
			eccProps.load( hmcEccPropsStream );
			hmcEccPropsStream.close();
			// if config property file is not found, return false as default
			isasMode = Boolean.valueOf(eccProps.getProperty("isasmode","False"));
			Trace.trace( TRACE_MASKT, CLASS_NAME + " isas pr mode: " + isasMode );
		} catch (FileNotFoundException e) {
			Trace.trace( TRACE_MASKF, CLASS_NAME + " unable to find ecc props file");
		} catch (IOException e) {
			Trace.trace( TRACE_MASKF, CLASS_NAME + " can't read ecc props file");
		} catch (HException e) {
			Trace.trace( TRACE_MASKF, CLASS_NAME + " can't determine path to ecc data dir");
		}

		return isasMode;
	}

	/**
	 * Sends one problem to support. OEM consoles only get a notification. Otherwise only a
	 * PIProblem is handled, and only once: a problem that already has an ECC report URI, or that
	 * fails the RSF check, is not sent. The flow sets the ECC data directory, gathers ids,
	 * refcode, SRC, FRUs and system levels into the body and form, builds the notelog, adds ACLs,
	 * and submits an RSF request whose completion arrives in rsfRequestCompleted. On every path
	 * that does not submit, an event of type 4 is fired exactly once.
	 */
	@Override
	public void reportProblem(Problem problem) throws HException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> reportProblem");
		// Records whether req.submit() was attempted. A false value makes the tail of the method
		// fire the type-4 event, because rsfRequestCompleted will not be called to fire it.
		boolean rsfRequestSubmitted = false;

		// On OEM consoles the problem is handed to notifyOEM and nothing is built or submitted
		// here. Only the final type-4 event follows.
		if ( ServiceAgentUtils.isOEM() ) {
			ServiceAgentUtils.notifyOEM( "ProblemCallHome", problem);
		} else {
			if (problem instanceof PIProblem) {
				PIProblem theProblem = (PIProblem) problem;
				// Reporting machine type, model and serial are used for the RSF check, the subject
				// identity, the reporting machine info and the request's display text.
				ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo (theProblem);

				// ecc init
				try {
					// The ECC root data directory must be set before any ECC context is created
					// below. If the path lookup fails, the exception goes to listeners in a type-4
					// event and the method returns at once, skipping the closing event.
					String eccPath = BaseFileControl.getFilePath("ecc_data_dir");
					Trace.trace( TRACE_MASKT, CLASS_NAME + " setting ecc data dir to: " + eccPath);
					Config.setRootDataDirectory( new File( eccPath ) );
				} catch (Exception e) {
					HashMap dataMap = new HashMap();

					dataMap.put("EXCEPTION", e);
					PaEvent paE = new PaEvent(this, theProblem.getProblemNumber(), 4, dataMap);
					PaEventHandlerManager paEventMan = PaEventHandlerManager.getPaEventHandlerManager();
					paEventMan.firePaEvent(paE);
					Trace.trace( TRACE_MASKT, CLASS_NAME + "problem getting ecc data dir" );
					Trace.trace( TRACE_MASKT, e);
					return;
				}

				ProblemReportContext problemReport = null;
				String pr_uri = theProblem.getEccProblemReportURI();
				// A stored ECC report URI is set only by rsfRequestCompleted after a good
				// completion. Its presence means this problem was already reported, so a second
				// report is not built.
				if (pr_uri == null || theProblem.getEccProblemReportURI().isEmpty()) {
							try {
								// Creation failures are only traced, so problemReport can stay
								// null after this block.
								problemReport = new ProblemReportContext();
								problemReport.setTest( new Boolean( false ) );
							}
							catch (Throwable e)
							{
							    StackTraceElement[] ste = e.getStackTrace();
							    for (StackTraceElement element : ste)
							    {
									Trace.trace(TRACE_MASKF, CLASS_NAME + "reportProblem new problemContext" + element);
							    }

							    e.printStackTrace();
							}
				} else {
					// The duplicate path fires its own type-4 event and returns, so the closing
					// event at the end of the method is not fired a second time.
					Trace.trace(TRACE_MASKT, CLASS_NAME + " we have already submitted problem number: " + theProblem.getProblemNumber());
					PaEvent paE = new PaEvent(this, problem.getProblemNumber(), 4, null);
					PaEventHandlerManager paEventMan = PaEventHandlerManager.getPaEventHandlerManager();
					paEventMan.firePaEvent(paE);
					return;
				}

				// ESACheckRSF decides for this machine type, model and serial whether call home is
				// enabled. When it returns false, nothing is sent and only "rsf not enabled" is
				// traced.
				boolean RSFSetting = ServiceAgentUtils.ESACheckRSF
						(rep.machType,
								rep.machModel,
								rep.machSerial);
				if (RSFSetting == true) {
					// Block numbers for the request log entry: block 3 holds the request id and
					// ++block makes block 4 hold the body text.
					byte block = 3;
					Log theLog = new Log ((byte)0xAA,
							(byte)0xD3,
							(short)0,
							"SaPAPOpeReq",
							null,
							null,
							null,
							null);

					// The RSF body and the ECC form are filled side by side from the same problem
					// data. The form is later wrapped as ProblemReportData and attached to the ECC
					// context.
					ProblemReportIBMForm formData = new ProblemReportIBMForm();
					// Create the RSF problem report request
					I_P_ProblemReportRequestBody body =
						new I_P_ProblemReportRequestBody ();
				        // set the storage requests
				    	body.setStorageRequest( theProblem.isStorageRequest() );
				    	formData.setIsStorageRequest( theProblem.isStorageRequest() );

					// In the mode read from hmc_ecc.properties, an extra group identity is added
					// to the subject environment. Failure to add it does not stop the report.
					if(isISASMode()) {
						Trace.trace (TRACE_MASKT, CLASS_NAME + " we are in iSAS mode");
						Identity iSASIdent = new Identity();
						iSASIdent.setType(IdentityType.group );
						iSASIdent.setProduct( "ISASHMC" );
						try {
							problemReport.addSubjectEnvironment( iSASIdent );
						} catch ( ECCException e ) {
							Trace.trace(TRACE_MASKF, CLASS_NAME + "unable to set iSAS group. problem will still be reported" );
						}
					}

				    // The problem number is stored on the body as a string attribute.
				    // rsfRequestCompleted reads it back and parses it to an int for its events.
				    Integer problemNumber = new Integer (theProblem.getProblemNumber());
				    String sProblemNumber = problemNumber.toString();
				    body.putAttribute("Problem Number",
					    sProblemNumber);
					formData.setServiceableEventNumber( problemNumber );
				    // 0x03 - Reliability, Availability, Service
				    //        The problem is important and needs immediate
				    // 		  attention.  The results could be unavailability
				    //        of the systemand loss-of-data, or loss-of-access.
				    body.putAttribute("Severity", "3");
					// Severity 3 is fixed, both as the body attribute and as the ECC severity.
					try {
						problemReport.setSeverity( new BigInteger( "3" ) );
					} catch ( ECCException e ) {
						Trace.trace(TRACE_MASKT, CLASS_NAME + "ecc severity is not positive" );
					}
			        // The form receives the raw symptom string, which may be null. Only the body
			        // attribute gets the "SymptomStringNotSet" placeholder.
			        String symptomString = theProblem.getSymptomString( );
					formData.setSymptomString( theProblem.getSymptomString( ) );
			        if ( symptomString == null ) {
			        	symptomString = "SymptomStringNotSet";
			        }
					body.putAttribute( "Symptom String", symptomString );
				    Trace.trace(TRACE_MASKF, CLASS_NAME + "--> RSF_SYMPTOM_STRING" + " = " +
				    	body.getAttribute( "Symptom String" ));

			        // This should be a real Component identifier
			        String componentID = "";
			        // The component id is chosen from the refcode prefix, and the checks run in
			        // order with the first match winning. For example, "B1xxxxxx" gives
			        // "9100FSP00", "E3xxxxxx" gives "9100HMC00", and "A7xxxxxx" falls through to
			        // "9100PFW00". A null refcode leaves the id empty and the refcode text "not
			        // set". The choice uses the refcode before any SRC-based change below.
			        String refcode = theProblem.getRefcode();
			        // Added for ecc
			        formData.setReferenceCode(refcode);
			        if ( refcode != null ) {
			        	if ( refcode.startsWith("1")) {
			        		componentID = "9100SPC00";
			        	} else if ( refcode.startsWith("B1") || refcode.startsWith("B4")) {
			        		componentID = "9100FSP00";  //Service Processor
			        	} else if ( refcode.startsWith("B2") || refcode.startsWith("B7")) {
			        		componentID = "9100PHY00";
			        	} else if ( refcode.startsWith("BB") || refcode.startsWith("BC")) {
			        		componentID = "9100FED00"; //First Error Data
			        	} else if ( refcode.startsWith("E2") || refcode.startsWith("E3") || refcode.startsWith("B3")) {
			        		componentID = "9100HMC00"; //Hardware Management Console
			        	} else {
			        		componentID = "9100PFW00";
			        	}
			        } else {
			   		    Trace.trace(TRACE_MASKF, CLASS_NAME + "getRefcode: not set");
			   		    refcode = "not set";
			        }

					formData.setComponentIdentifier( componentID );

					// The first whitespace-separated SRC token can replace the refcode in the
					// notelog. This happens when the refcode is "not set", or when the token is
					// longer than the refcode and starts with it. For example, refcode "B1" and
					// SRC "B1234567 00000000" give refcode "B1234567". A token that differs in any
					// other way leaves the refcode as it is, and the result is capped at 16
					// characters.
					String probSrc = theProblem.getSRC();
			        Trace.trace(TRACE_MASKF, CLASS_NAME + "getSRC : " + probSrc);
			        if (probSrc != null ) {
			        	probSrc = probSrc.trim();
			        	String[] tokens = probSrc.split("\\s+");
			        	if( tokens.length > 0 && !tokens[0].equals(refcode) ) {
			        		Trace.trace(TRACE_MASKF, CLASS_NAME + "refcode: "+ refcode + " src=" + tokens[0]);
			        		int currLength = refcode.length();
			        		int srcLength = tokens[0].length();
			        		if ( (refcode.equals("not set") && tokens[0].length() > 0) || (srcLength > currLength && tokens[0].substring(0,currLength).equals(refcode)) ) {
			        			if ( srcLength > MAX_REFCODE_LENGTH) {
			        				refcode = tokens[0].substring(0, MAX_REFCODE_LENGTH);
			        			} else {
			        				refcode = tokens[0];
			        			}
			        		}
			        	}
			        }

			        // The padding between refcode and "Extension:" is 12 minus the refcode length,
			        // but at least 1. A refcode of length 8 gets 4 blanks and one of length 16
			        // gets 1. The result never exceeds 12, so it always fits in the 30-character
			        // blanks string.
			        int refCodeLength = refcode.length();
		        	int blankLength = Math.max(1, 12 - refCodeLength);

			    	body.putAttribute("Component Id", componentID );

			        String Extension = theProblem.getExtension();

			        if ( Extension == null ) {
			        	Extension = "not set";
			        }
			        body.setReportingMachineInfo(new RsfMachineInfo(rep.machType,
									  rep.machModel,
									  rep.machSerial));
					
			        // The subject product is normally "IBM/type/model" of the reporting machine.
			        // For non-HMC problems in the mode reported by ISASUtils.isKFiSASMode(), the
			        // solution MTMS replaces it when one is found, and the original failing MTMS
			        // goes along as an attached IBMSelfDefForm XML block.
			        subjectIdentity.setType(IdentityType.hardware );
			        if( ISASUtils.isKFiSASMode() && !isHMCProblem(theProblem)) {
			        	Trace.trace (TRACE_MASKF, CLASS_NAME + "Kingfisher isas mode" );

			    		Mtms failingMtms = new Mtms(rep.machType, rep.machModel, rep.machSerial);

			    		// reports return whether or not the failing device is part of an xsm configuration.
			    		// if it is, then the failing mtms should be mapped to the solution mtms.
			    		// The solution mtms is the mtms of the machine where the fix should be applied.
			    		// for reporting purpose, replace the failing mtms by the solution MTMS.
			    		Mtms solutionMtms = ISASUtils.getSolutionMTMS(failingMtms);
			    		// A null solution MTMS means no mapping exists, so the failing MTMS is
			    		// used as in the normal case.
			    		if( solutionMtms != null ) {
			    			subjectIdentity.setProduct( "IBM/" + solutionMtms.getMachineType( ) + "/" + solutionMtms.getModel( ) );
			    			subjectIdentity.setSerialNumber( solutionMtms.getSerialNumber( ) );
			    			Trace.trace (TRACE_MASKF, CLASS_NAME + "Replaced the Failing MTMS (" + failingMtms +") with Solution MTMS("+solutionMtms+")" );
			    			String failingMTMSXML = "<FailingMTMS>\n<Type>" + rep.machType+"</Type> \n" + "<Model>" + rep.machModel +"</Model>\n"+ "<Serial>"+rep.machSerial+"</Serial>\n" +"</FailingMTMS>";
			    			IBMSelfDefForm actualServerMTMSForm = new IBMSelfDefForm(failingMTMSXML);
			    				try {
									ProblemReportData failingMTMSPRD = new ProblemReportData(actualServerMTMSForm,"IBMSelfDefForm",
											new Descriptor("IBMSelfDefForm"),
																			new DataType("IBMSelfDefForm"),
																			TransmissionControl.beforeSubmit,
																			"IBMSelfDefForm");
									// If attaching fails, the report still goes out with the
									// solution MTMS as subject but without the failing-MTMS block.
									problemReport.attach(failingMTMSPRD);
			    				} catch (ECCException e) {
			    					Trace.trace (TRACE_MASKF, "ECCException occured while adding actual failing mtms details into problem report data." );
			    					Trace.trace (TRACE_MASKF, "Exception message:" + e.getMessage() );
								}
			    		} else {
			    			Trace.trace (TRACE_MASKF, "using the failing mtms, as no corresponding solution mtms is found" );
			    			subjectIdentity.setProduct( "IBM/" + rep.machType + "/" + rep.machModel );
			    			subjectIdentity.setSerialNumber( rep.machSerial );
			    		}
			    		
			    	} else {
			    		subjectIdentity.setProduct( "IBM/" + rep.machType + "/" + rep.machModel );
			    		subjectIdentity.setSerialNumber( rep.machSerial );
			    	}  //end case: iSAS mode or business as usual
					
			    	subjectIdentity.setPartitionId( theProblem.getPartitionID() );

				//Create submitter identity
				try {
					// A failure to set the submitter is only traced, and the report goes on
					// without one.
					problemReport.setSubmitter( createReportingMachineIdentity() );
				} catch ( ECCException e ) {
					Trace.trace( TRACE_MASKF, "error creating reporting machine identity", e );
				}

			    // The failing device is copied to both the body and the form only when the problem
			    // names a failing system. Otherwise both are left without failing device data.
			    if(theProblem.getFailingSystem() != null) {
			    	String devmachType = theProblem.getFailingSystem().getMachineType();
			    	String devmachModel = theProblem.getFailingSystem().getMachineModel();
			    	String devmachSerial = theProblem.getFailingSystem().getMachineSerial();
					body.setFailingDeviceInfo(new RsfMachineInfo(devmachType,
										  devmachModel,
										  devmachSerial));
					formData.setFailingDeviceType( devmachType );
					formData.setFailingDeviceModel( devmachModel );
					formData.setFailingDeviceSerial( devmachSerial );
			    }

				// Update levels come from the called-home system's managed object when there is
				// one. Otherwise the body's update info is initialized empty and the form gets
				// none.
				if((theProblem.getCalledHomeSystem() != null) &&
				   (theProblem.getCalledHomeSystem().getMO() != null)) {
				    	body.initializeUpdateInfo(theProblem.getCalledHomeSystem().getMO());
				    	addUpdateLevelsEcc( theProblem.getCalledHomeSystem().getMO(),formData );
				} else {
					// set it to null.
					body.initializeUpdateInfo();
				}
			    String[] textLines = null;

			    // retrieve the NOTELOG from the problem
			    textLines = theProblem.getPmrNotelog();
			    if (textLines != null && textLines.length != 0) {
			    	Trace.trace(TRACE_MASKF, CLASS_NAME + "successfully retrieved NOTELOG from problem");
					  for (int tLine = 0; tLine < textLines.length; tLine++) {
						  Trace.trace(TRACE_MASKF, CLASS_NAME + "PmrNotelog[" + tLine + "] = " + textLines[tLine]);
					  }
			    } else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "building NOTELOG");


			    // Each entry added to textArea becomes one notelog line, in the order added.
			    String locationCode = "";
			    ArrayList textArea = new ArrayList();
			    List parts = theProblem.getParts ();
			    CommonPaFru paFru = null;
			    ArrayList frus = new ArrayList();

			    //Beginning of the notelog
				textArea.add ("** Service Agent Reported **");

				// start with the OS Type if present
				String OSType = theProblem.getPartitionOSType();
				Trace.trace(TRACE_MASKF, CLASS_NAME + "OSType=" + OSType);
				if (OSType != null && OSType.trim().length() > 0) {
					OSType = OSType.trim();
					String convertedOSType = (String )partitionOS.get(OSType);
					if (convertedOSType == null) {
					    convertedOSType = OSType;
					}
					textArea.add(" LPAROPSYS: " + convertedOSType);
					formData.setOSType( convertedOSType );
				}

				// set subject environment to prefferred OS type if prsent
				String preferredOS = "";
				// A non-blank preferred OS always gets a PREFOPSYS line. It is added as an
				// operating-system subject environment "ibm/<lowercase name>" only when it is not
				// "na" in any case.
				preferredOS = theProblem.getPreferredOperatingSystem();
				Trace.trace(TRACE_MASKF, CLASS_NAME + "preferredOS=" + preferredOS);
				if (preferredOS != null && preferredOS.trim().length() > 0) {
					    textArea.add(" PREFOPSYS: " + preferredOS);
					    Identity subjEnv = new Identity();
					    subjEnv.setType( IdentityType.operatingSystem );
					    if ( !preferredOS.equalsIgnoreCase( "na" ) ) {
						    subjEnv.setProduct( "ibm/" + preferredOS.toLowerCase() );
						    //set our subject environment if needed
						    try {
						    	problemReport.addSubjectEnvironment( subjEnv );
						    } catch ( ECCException e ) {
						    	Trace.trace(TRACE_MASKF, CLASS_NAME + " unable to set preferred OS", e );
						    }
					    }
				}

			    // Uses the refcode after the SRC adjustment and the padding computed above.
			    textArea.add ("Refcode: " + refcode + blanks.substring(0, blankLength) + "Extension: " + Extension);

				// When an SRC is present, the extension goes on the form as extended word 1. Words
				// 2 to 9 come from getExtSrc, and the form receives a 9-slot array with the SRC in
				// slot 0 and word i in slot i-1. Empty words leave their slot null.
				String src = theProblem.getSRC();
				// Added for ecc
				if (src != null && src.length() > 0)
				{
					textArea.add ("SRC Extended Word 1: " + theProblem.getExtension());
					formData.setSrcExtendedWord( theProblem.getExtension() );
					StringBuffer sb = new StringBuffer("SRC Words");
					String[] srcs = new String[9];
					srcs[0] = src;
					// Words 2 to 5 go on the "SRC Words" line. At i == 5 that line is flushed and
					// a new one, indented nine spaces, collects words 6 to 9 and is flushed at i
					// == 9. An empty word prints as its number followed by blanks.
					for (int i = 2; i < 10; i++)
					{
						if ( theProblem.getExtSrc (i) != null && theProblem.getExtSrc (i).length() != 0)
						{
							srcs[i-1] = new String(theProblem.getExtSrc (i));
							sb.append ("    " + i + ": " + theProblem.getExtSrc (i));
						}
						else
						{
							sb.append ("    "  + i + ":         ");
						}

						if (i == 5)
						{
							textArea.add (sb.toString ());
							sb.setLength (0);
							sb.append ("         ");
						}
						if (i == 9)
						{
							textArea.add (sb.toString ());
						}
					}
					formData.setSrcSRN( srcs );
				}
				else
			 	{
					textArea.add ("SRC: not set");
				}
				// The creation timestamp is shown as "yyyy-MM-dd HH:mm:ss" in the default time
				// zone. The df formatter is reused below for FRU replace dates.
				String dateReported = "not set";
				long firstReported = theProblem.getServiceableEventCreationTimestamp();
				SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
				dateReported = df.format(new Date (firstReported));
				textArea.add ("First Reported Time:         " + dateReported);
			    // This occurrence time is replaced later, when setOccurrenceDateTime is called
			    // again with the current time just before the form is attached.
			    Calendar firstOccurance = new GregorianCalendar( Locale.US  );
			    firstOccurance.setTime( new Date( firstReported ) );
			    try {
			    	problemReport.setOccurrenceDateTime( firstOccurance );
			    } catch ( Exception ex ) {
			    	Trace.trace(TRACE_MASKF, CLASS_NAME + "cant set occurance date" );
			    }

				// Builds the same "name@domain" string as createReportingMachineIdentity, here for
				// the "Reporting HMC" line.
				String from = "HMC Network Info not available";
				NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
				if (networkInfo != null) {
					if ((networkInfo.getComputerName() != null) &&
						(networkInfo.getComputerName().length() > 0)) {
						from = networkInfo.getComputerName();
					} else {
						from = "HmcNameNotSet";
					}
					if ((networkInfo.getDomainName() != null) &&
						(networkInfo.getDomainName().length() > 0)) {
						from += "@" + networkInfo.getDomainName();
					} else {
						from += "@HmcDomainNameNotSet";
					}
				}
				// The HMC BIOS identity is written as "type-model serial", after the network name.
				String hmcMTMS = null;
				HMC hmc = HMC.getHMC();
				hmcMTMS = hmc.getBiosMachineType() + "-"
							+ hmc.getBiosMachineModel() + " " + hmc.getBiosMachineSerial();
				textArea.add ("Reporting HMC: " + from + " " + hmcMTMS);
				//
			    // Get the HMC Fw Level
			    //
				String hmcFwLevel = ServiceAgentUtils.getHmcFwLevel();
				formData.setHMCFWLevel( hmcFwLevel );
				if ((hmcFwLevel != null) && (hmcFwLevel.length() > 0)) {
					textArea.add ("HMC FW Level: ");
					//
					// Wrap long lines ... want to check with the browser width, but ...
					//
					int lines = hmcFwLevel.length() / MAX_TEXT_LINES_LENGTH;
					for( int i=0; i < lines; i++ ) {
						textArea.add( hmcFwLevel.substring( i*MAX_TEXT_LINES_LENGTH, i*MAX_TEXT_LINES_LENGTH + MAX_TEXT_LINES_LENGTH ) );
					}
					int remain = hmcFwLevel.length() % MAX_TEXT_LINES_LENGTH;
					if( remain > 0 ) {
						textArea.add( hmcFwLevel.substring( lines*MAX_TEXT_LINES_LENGTH, (lines*MAX_TEXT_LINES_LENGTH) + remain ) );
					}
				} else {
					hmcFwLevel = "HMC FW Level: not set";
					textArea.add( hmcFwLevel );
				}

				// add system info data
				Map[] mapArray = ServiceAgentUtils.getSystemInfo();
				if ( ( mapArray != null ) && ( mapArray.length > 0 ) ) 
				{
					ArrayList managedSysInfo = new ArrayList();
					String buffer = "";
					String errorMessage = (String)mapArray[0].get("system_command_error");
					// The block is skipped only when the single map returned holds an error. In
					// that case the form gets an empty array and the notelog gets neither the
					// heading nor the error.
					if ( (errorMessage == null) || (errorMessage.length() == 0) || (mapArray.length > 1) )
					{
						textArea.add("Managed Systems/LIC Information:");
						for ( int i = 0; i < mapArray.length; i++ )
						{
							// A map with an error adds no system line. Its message is kept, and
							// the last such message wins and is reported once after the loop.
							String errorMessage2 = (String)mapArray[i].get("system_command_error");
							if ((errorMessage2 != null) && (errorMessage2.length() > 0)) {
								errorMessage = errorMessage2;
							} else {
								String name = (String)mapArray[i].get("name");
								if ( (name == null) || (name.length() == 0) )
									name = "null";

								String type_model = (String)mapArray[i].get("type_model");
								if ( (type_model == null) || (type_model.length() == 0) )
									type_model = "null";

								String serial_num = (String)mapArray[i].get("serial_num");
								if ( (serial_num == null) || (serial_num.length() == 0) )
									serial_num = "null";

								String state = (String)mapArray[i].get("state");
								if ( (state == null) || (state.length() == 0) )
									state = "null";
								// add both systems to returned string array and the buffer for server fixes
								textArea.add(name + " " + type_model + " " + serial_num + " " + state);
								buffer += name + " " + type_model + " " + serial_num + " " + state + "\n";
								// LIC levels are fetched only when type_model splits on "-" into
								// exactly two parts, for example "1234-ABC" into "1234" and "ABC".
								// A "null" placeholder or a value with extra dashes skips the
								// lookup.
								String [] sysArray = type_model.split("-");
								if ( (sysArray != null) && (sysArray.length == 2) )
								{
									Map[] licArray = ServiceAgentUtils.getSystemLicInfo( sysArray[0], sysArray[1], serial_num);
									if ( (licArray != null) && (licArray.length > 0) )
									{
										Trace.trace(TRACE_MASKF, CLASS_NAME + "licArray.length: " + " " + licArray.length + " for system " + sysArray[0] + " " + sysArray[1] + " " + serial_num);
										for ( int j = 0; j < licArray.length; j++ )
										{
											String lic_type = (String)licArray[j].get("lic_type");
											if ( (lic_type == null) || (lic_type.length() == 0) )
												lic_type = "null";

											String activated_level = (String)licArray[j].get("activated_level");
											if ( (activated_level == null) || (activated_level.length() == 0) )
												activated_level = "null";

											String accepted_level = (String)licArray[j].get("accepted_level");
											if ( (accepted_level == null) || (accepted_level.length() == 0) )
												accepted_level = "null";

											String installed_level = (String)licArray[j].get("installed_level");
											if ( (installed_level == null) || (installed_level.length() == 0) )
												installed_level = "null";

											String deferred_level = (String)licArray[j].get("deferred_level");
											if ( (deferred_level == null) || (deferred_level.length() == 0) )
												deferred_level = "null";

											String ecnumber = (String)licArray[j].get("ecnumber");
											if ( (ecnumber == null) || (ecnumber.length() == 0) )
												ecnumber = "null";

											String mtms = (String)licArray[j].get("mtms");
											if ( (mtms == null) || (mtms.length() == 0) )
												mtms = "null";

											// Level lines are written only for entries with a
											// lic_type. An entry's error lines are written whether
											// or not it has a type.
											if( !lic_type.equals("null") ) {
												textArea.add(" -" + lic_type + "(" + mtms + ")");
												textArea.add(" --activated(" + activated_level + ")" + " accepted(" + accepted_level + ")" + " installed(" + installed_level + ")");
												textArea.add(" --deferred(" + deferred_level + ")" + " ec(" + ecnumber + ")");
												buffer += "-" + lic_type + "(" + mtms + ")" + "\n";
												buffer += "--activated(" + activated_level + ")" + " accepted(" + accepted_level + ")" + " installed(" + installed_level + ")" + "\n";
												buffer += "--deferred(" + deferred_level + ")" + " ec(" + ecnumber + ")" + "\n";
											}
											String licErrorMessage = (String)licArray[j].get("system_command_error");
											if ((licErrorMessage != null) && (licErrorMessage.trim().length() > 0)) {
												Trace.trace(TRACE_MASKF, CLASS_NAME + "licErrorMessage :  " + licErrorMessage);
												textArea.add("--ESA00200 - ERROR Obtaining LIC Levels");
												textArea.add("--" + licErrorMessage.trim());
												buffer += "--ESA00200 - ERROR Obtaining LIC Levels" + "\n";
												buffer += "--" + licErrorMessage.trim() + "\n";
											}
				  						}
									}
								}
							}
							// One entry is added per map, including an empty string for maps that
							// held an error, so the form's list stays in step with the maps.
							managedSysInfo.add(buffer);
							buffer = "";
						}
						// The remembered error is written once, tagged ESA00201, and added as one
						// more form entry.
						if((errorMessage != null) && (errorMessage.trim().length() > 0)) {
							Trace.trace(TRACE_MASKF, CLASS_NAME + "Some Error data found = " + errorMessage);
							textArea.add("--ESA00201 - ERROR Obtaining System Info");
							textArea.add("--" + errorMessage.trim());
							buffer += "--ESA00201 - ERROR Obtaining System Info";
							buffer += "--" + errorMessage.trim();
							managedSysInfo.add(buffer);
							buffer = "";
						}
					}
					String[] msysinfo = new String[managedSysInfo.size()];
					managedSysInfo.toArray(msysinfo);
					for(String s:msysinfo) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "list of managed systems:"+s );
					}
					formData.setManagedSystemInformation( msysinfo );
				} else {
					textArea.add( "Configured Systems: " + "No systems currently configured" );
				}

				// Each part yields an RsfFru for the body, a block of notelog lines and a
				// ProblemReportIBMFormFRU in the matching array slot. When parts is null, neither
				// the FRU list nor the form FRUs are set.
				if (parts != null)
				{
					Trace.trace(TRACE_MASKF, CLASS_NAME + "parts.size() = " + parts.size() );
					ProblemReportIBMFormFRU[] fruForms = new ProblemReportIBMFormFRU[parts.size()];

					for (int i = 0; i < parts.size(); i++)
					{
						// Parts are assumed to be CommonPaFru. Only part number, serial, percent,
						// replacement group and location list are used.
						paFru = (CommonPaFru)parts.get (i);

						Trace.trace(TRACE_MASKF, CLASS_NAME + "paFru.getPartNumber[" + paFru.getPartNumber() + "]");
						RsfFru fru = new RsfFru("  ",
							paFru.getPartNumber(),
							"  ");
						frus.add(fru);

						textArea.add ("FRU Part Number:   " + paFru.getPartNumber());
					  	textArea.add ("    Serial Number: " + paFru.getSerialNumber());
					    try {
							// A non-empty percent string is parsed as an integer fix probability.
							// Otherwise the FRU form is created with a null probability.
							if ( paFru.getPercent() != null && paFru.getPercent().length() > 0 ) {
								Integer fixProb = new Integer(paFru.getPercent());
								fruForms[i] = new ProblemReportIBMFormFRU( 'P' , paFru.getPartNumber(), fixProb, "");
							} else {
								fruForms[i] = new ProblemReportIBMFormFRU( 'P' , paFru.getPartNumber(), null, "");
							}
					    } catch ( ECCException ex ) {
					    	Trace.trace(TRACE_MASKF, CLASS_NAME + "part number is null" );
					    }

					    fruForms[i].setSerialNumber( paFru.getSerialNumber() );

					    // The form gets the raw replacement group, which may be null. Only the
					    // notelog line shows "N/A" for a missing or empty one.
					    if ( paFru instanceof PIFru ) {
							PIFru pifru = (PIFru)paFru;
							String rGroup = pifru.getReplacementGroup();
							fruForms[i].setPriority( rGroup );
						if(rGroup == null || rGroup.length() == 0)
						    rGroup = "N/A";
						textArea.add ("    Replacement Group: " + rGroup);
					    }

			    	    // The first location code carries the label, and later ones are indented
			    	    // to line up under it. The form gets all codes joined, each followed by
			    	    // one space.
			    	    if (paFru.getLocationList().size() > 0)
					{
						    ArrayList locCodes = paFru.getLocationList();
						    String locPrefix = "    Location Code: ";
						    String frulst = "";
						    for (int j = 0; j < locCodes.size(); j++)
						    {
								textArea.add (locPrefix + (String)locCodes.get(j));
							    locPrefix = "                   ";
							    frulst += ((String)locCodes.get(j))+" ";
							}
							fruForms[i].setLocation( frulst );
					    }
					    else
					    {
						    textArea.add ("    Location Code: ");
					    }

							// Looks up an earlier problem that reported the same part number. Its
							// problem number, PMH and replacement date go onto the FRU form and
							// the notelog. Empty strings are printed when there is none, and
							// "NoPMH" when the earlier problem has no PMH.
							String fruPrevProblemNumber = "";
							String fruPrevPMH = "";
							String fruPrevReplaceDate = "";
							String fruPrev = paFru.getPartNumber();
							Calendar prevReplaceDate = new GregorianCalendar( Locale.US  );
							if (fruPrev != null &&
							    fruPrev.trim().length() > 0)
							{
								Problem prevProblem = ServiceAgentUtils.getFruPreviousProblem (fruPrev.trim(), problem, theProblem.getFailingSystem());
								if (prevProblem != null)
								{
									fruPrevProblemNumber = Integer.toString (prevProblem.getProblemNumber ());
									CommonProblem cProblem = (CommonProblem)prevProblem;
									fruPrevPMH = cProblem.getPMH();
									fruForms[i].setPreviousLocalProblemID( fruPrevProblemNumber);
									fruForms[i].setPreviousExternalProblemID( fruPrevPMH );
									if (fruPrevPMH == null || fruPrevPMH.length() == 0)
									    fruPrevPMH = "NoPMH";
									long fruReplacedTimeStamp = ServiceAgentUtils.getFruReplacedTimeStamp(
									    fruPrev.trim(),
									    prevProblem, theProblem.getFailingSystem());
										// A replacement timestamp of zero or less is treated as
										// unknown, and the date stays empty.
										if (fruReplacedTimeStamp > 0)
									{
										fruPrevReplaceDate = df.format(new Date (fruReplacedTimeStamp));
										prevReplaceDate.setTime( new Date (fruReplacedTimeStamp) );
										fruForms[i].setPreviousReplaceDate( prevReplaceDate );
									}
								}
							}
							textArea.add ("    Previous Problem Number: " + fruPrevProblemNumber);
							textArea.add ("    Previous PMH:            " + fruPrevPMH);
							textArea.add ("    Previous Replace Date:   " + fruPrevReplaceDate);
					    }
					    // Set once after the loop, so the form and the body each carry every part
					    // in list order.
					    formData.setFRUS( fruForms );
					    body.setFruList(frus);
			    } // end of if parts

			    		// The form gets the full US-locale text, and the notelog gets it wrapped
			    		// at 72 characters in the same way as the firmware level.
			    		String serviceableEventText = theProblem.getServiceableEventText().toString(Locale.US);
			    		formData.setServiceableEventText( serviceableEventText );
			    		if ((serviceableEventText != null) && (serviceableEventText.length() > 0)) {
			    			textArea.add ("Serviceable Event Text: ");
			    			//
			    			// Wrap long lines ... want to check with the browser width, but ...
			    			//
					int lines = serviceableEventText.length() / MAX_TEXT_LINES_LENGTH;
					for( int i=0; i < lines; i++ ) {
					    textArea.add( serviceableEventText.substring( i*MAX_TEXT_LINES_LENGTH, i*MAX_TEXT_LINES_LENGTH + MAX_TEXT_LINES_LENGTH ) );
					}
					int remain = serviceableEventText.length() % MAX_TEXT_LINES_LENGTH;
					if( remain > 0 ) {
					    textArea.add( serviceableEventText.substring( lines*MAX_TEXT_LINES_LENGTH, (lines*MAX_TEXT_LINES_LENGTH) + remain ) );
					}
			    		} else {
			    			serviceableEventText = "Serviceable Event Text: N/A";
			    			textArea.add( serviceableEventText );
			    		}

					// A description that is blank after trimming is shown as "N/A". Wrapping uses
					// the untrimmed length.
					String customerText = theProblem.getCustomerDescription();
			    		formData.setCustomerDescription( customerText );
			    		if (( customerText != null ) && (customerText.trim().length() != 0)) {
			    			textArea.add( "Customer Description:   " );
			    			//
			    			// Wrap long lines ... want to check with the browser width, but ...
			    			//
					    	int lines = customerText.length() / MAX_TEXT_LINES_LENGTH;
					    	for( int i=0; i < lines; i++ ) {
							textArea.add( customerText.substring( i*MAX_TEXT_LINES_LENGTH, i*MAX_TEXT_LINES_LENGTH + MAX_TEXT_LINES_LENGTH ) );
					    	}
						int remain = customerText.length() % MAX_TEXT_LINES_LENGTH;
						if( remain > 0 ) {
							textArea.add( customerText.substring( lines*MAX_TEXT_LINES_LENGTH, (lines*MAX_TEXT_LINES_LENGTH) + remain ) );
						}
					} else {
						textArea.add( "Customer Description:   N/A" );
					}
					// The form and the subject identity get the raw values. "N/A" is only
					// substituted in the notelog lines.
					String partitionName = theProblem.getPartitionName();
					formData.setOSPartition( partitionName );
					if ( partitionName == null || partitionName.length() <= 0 ) {
						partitionName = "N/A";
					}
					textArea.add( "Partition Name:              " + partitionName );

					String partitionHostName = theProblem.getPartitionHostName();
					subjectIdentity.setHostName( partitionHostName );
					if (partitionHostName == null || partitionHostName.length() <= 0){
						partitionHostName = "N/A";
					}
					textArea.add("Partition Host Name:         " + partitionHostName );

					// The built list becomes the notelog lines used by buildNotelog, exactly as
					// when a stored notelog is used.
					textLines = (
				    		(String[])textArea.toArray( new String[textArea.size()] ) );
					  for (int tLine = 0; tLine < textLines.length; tLine++) {
						  Trace.trace(TRACE_MASKF, CLASS_NAME + "PmrNotelog[" + tLine + "] = " + textLines[tLine]);
					  }
				    } // end of notelog build

				    // Now that we have the notelog, add it in
				    body.putAttribute( "Notelog", body.buildNotelog(textLines) );

					// Add alt acls to the problemReport
					Acl alt_acl = null;
					// An alternate ACL with alterDocument rights is added when a value is stored
					// under "alternate_acl". A lookup failure is traced and the report goes on
					// without it.
					DefaultPlatformExtension dpe = new DefaultPlatformExtension();
					try {
				        String entityId = dpe.retrieveSecurely("alternate_acl");
				        if ( !entityId.isEmpty() ) {
					        alt_acl = new Acl();
					        alt_acl.setId( entityId );
					        alt_acl.setRight( new Right[]{Right.alterDocument} );
					        problemReport.addAcl( alt_acl );
							Trace.trace ( TRACE_MASKF, CLASS_NAME + " added acl: "+ entityId + " to the problem report context" );
				        } else {
				    	    Trace.trace(TRACE_MASKF, CLASS_NAME + " no entity id present" );
				        }
			        } catch (ECCException e) {
			        	Trace.trace(TRACE_MASKF, CLASS_NAME + " problem fetching alt_acl, not including in problem report context", e);
			        }

			        // Add the local service provider as acl
					Acl local_acl = null;
					// The local entity id gives the local ACL. It is also the first of the two
					// conditions for attaching the ECC context to the body further down.
					String local_id = getLocalEccCredential();

					if ( local_id != null ) {
						local_acl = new Acl();
						local_acl.setId( local_id );
						local_acl.setRight( new Right[]{Right.alterDocument} );
						try {
							problemReport.addAcl( local_acl );
						} catch ( ECCException e ) {
							Trace.trace( TRACE_MASKF, CLASS_NAME + " problem adding local acl to problem report", e );
						}
					}

				// The request type and the problem's unique key travel with the request.
				// rsfRequestCompleted uses the key to fetch the problem again.
				ESApapRequest papRequest = new ESApapRequest();
				papRequest.requestType = "Problem_Open";
				papRequest.problemUUID = theProblem.getUniqueKey();

				body.setUserAttachement (papRequest);

				try {

					// On this console type, the problem's XML notelog is attached as an extra
					// IBMSelfDefForm, and the form also gets the local problem id.
					if( ServiceAgentUtils.isEssHmc() )
					{
						IBMSelfDefForm ds8kForm = new IBMSelfDefForm(theProblem.getXmlNoteLog());
						ProblemReportData ds8kTier2Data = new ProblemReportData(ds8kForm,"IBMSelfDefForm",
												new Descriptor("IBMSelfDefForm"),
												new DataType("IBMSelfDefForm"),
												TransmissionControl.beforeSubmit,
												"IBMSelfDefForm");
						problemReport.attach(ds8kTier2Data);
						formData.setLocalProblemID( problemNumber.toString() );

					}

					ProblemReportData prd;
					prd = new ProblemReportData( formData,
						"ProblemReportIBMForm",
						new Descriptor( "ProblemReportIBMForm" ),
						new DataType( "ProblemReportIBMForm" ),
						TransmissionControl.beforeSubmit,
						"ProblemReportIBMForm");
			        // Fill up the problem report.  First, provide Subject Location,
    				CustomerInfoManager custInfoMgr = CustomerInfoManager.getCustomerInfoManager();
				    // The customer info supplies both the subject location and the contact. The
				    // subject identity filled earlier in this method is set here.
				    CustomerInfoData custInfo = custInfoMgr.getCustomerInfo();
					// add subj
					problemReport.setSubject ( subjectIdentity  );
					// subj location
					problemReport.setSubjectLocation( createSubjectLocation( custInfo ) );
					// and contact information
				    problemReport.setContact( createContact( custInfo ) );
					problemReport.setOccurrenceDateTime( new GregorianCalendar () );
					problemReport.attach ( prd );
					// The description is the serviceable event text, but only when a short
					// description exists. Otherwise it is an empty string.
					if ( theProblem.getShortDescription() != null ) {
						problemReport.setProblemDescription( theProblem.getServiceableEventText().toString( Locale.US ) );
					} else {
						problemReport.setProblemDescription( "" );
					}

					// The ECC context is attached to the body only with a local credential and no
					// VPN. Otherwise the body is sent without it.
					boolean isVPNSelected = isVPNSelected();
					Trace.trace ( TRACE_MASKF, "is VPN selected:" + isVPNSelected );
					if( local_id != null && !isVPNSelected ) {
						Trace.trace ( TRACE_MASKF, "setting ecc problem report context" );
						body.setProblemReportContext( problemReport );
					} else {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "unable to obtain local ecc credential or vpn is being used, using rsf");
					}
				} catch (Exception e) {
					// Any failure while assembling the ECC part is traced, and the RSF request is
					// still sent without the context.
					Trace.trace(TRACE_MASKF, CLASS_NAME + " creation of ecc problem report failed", e);
				}

				// Without a console RSF or a request instance, nothing is sent, and the type-4
				// event fires at the end of the method.
				RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
				if (rsf != null)
				{
					// The request names this class as its result processor. Its display text has
					// the parameters "type-model_serial" and the problem number, for example
					// "1234-ABC_0123456" and "57".
					RsfRequest req =
						rsf.newRequestInstance(
							body,
							this.getClass ().getName (),
							new LocalizableText(
								"com.ibm.sfp.p.sa.res.SaMessages",
								"ESA.rsf.problem.report",
								new String[]
								{
									rep.machType + "-" + rep.machModel + "_" +
								rep.machSerial, sProblemNumber
								}
							)
						);
					if (req != null) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "New event Call Home of Problem");
						HashMap dataMap = new HashMap();

						dataMap.put("RSF_REQUEST", req);
						// Listeners get a type-1 event carrying the request before it is
						// submitted.
						PaEvent paE = new PaEvent(this, theProblem.getProblemNumber(), 1, dataMap);
						PaEventHandlerManager paEventMan = PaEventHandlerManager.getPaEventHandlerManager();
						paEventMan.firePaEvent(paE);
						try {
							// The flag is set before submit, so even when submit throws, the end
							// of the method fires nothing extra. The catch fires its own type-4
							// event carrying the exception.
							rsfRequestSubmitted = true;
							req.submit();
						}
						 catch (Exception e) {
								dataMap.put("EXCEPTION", e);
								paE = new PaEvent(this, theProblem.getProblemNumber(), 4, dataMap);
								paEventMan.firePaEvent(paE);
						 }
						// Logs the request id in block 3 and the body text in block 4 even when
						// submit threw.
						theLog.add ((byte)3, req.getId ());
						theLog.add (++block, body.toString ());
						theLog.log ();
					} else {
							// Error in this case
							Trace.trace(TRACE_MASKF, CLASS_NAME + "req was null");
						}
				} else {
						// Error in this case
						Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf was null");
					}
			}
			else
			{
					// Reached when ESACheckRSF returned false. Nothing is built or sent.
					Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf not enabled");
				}
		}
		else
		{
					// This is an error and should not be allowed to happen.
					Trace.trace(TRACE_MASKF, CLASS_NAME + "not a PIProblem");
				}
		}
		
		// The closing type-4 event for every path that got this far without a submit attempt: OEM,
		// non-PIProblem, RSF disabled, or no RSF or request.
		if (!rsfRequestSubmitted) {
			HashMap dataMap = new HashMap();
			PaEvent paE = new PaEvent(this, problem.getProblemNumber(), 4, null);
			PaEventHandlerManager paEventMan = PaEventHandlerManager.getPaEventHandlerManager();
			paEventMan.firePaEvent(paE);
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- reportProblem");
	}
	
	/**
	 * utility method to determine if the failing mtms is the 
	 * hmc bios mtms.
	 * @param theProblem
	 * @return true if the failing mtms equals the hmc bios mtms
	 */

	private boolean isHMCProblem( PIProblem theProblem )
	{
		// Builds the failing MTMS from the same reporting-machine info used in reportProblem, and
		// compares it with Mtms.equals to one built from the HMC BIOS type, model and serial.
		ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo (theProblem);
		Mtms failingMtms = new Mtms(rep.machType, rep.machModel, rep.machSerial);
		HMC hmc = HMC.getHMC();
		Mtms hmcMtms = new Mtms( hmc.getBiosMachineType(), hmc.getBiosMachineModel(), hmc.getBiosMachineSerial());
		Trace.trace(TRACE_MASKT, CLASS_NAME + "in isHMCProblem: "+"hmcMtms:"+hmcMtms+ " failingMtms:" + failingMtms);
		
		return hmcMtms.equals(failingMtms);
	}
	/**
	 * Checks if the VPN interest option selected in the outbound connectivity
	 *
	 * @return
	 * if the VPN option selected
	 */
	private boolean isVPNSelected()
	{
		// Reads the allow-internet-VPN flag from the outbound connectivity config. Any exception
		// while reading it is traced and gives false.
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> isVPNSelected");
		boolean isVPNSelected =false;
		try {
		    OutboundConfigData out = OutboundConfigManager.getOutboundConfigManager()
			    .getOutboundConfig();
		    isVPNSelected=out.isAllowInternetVPN();
		} catch ( Exception e ) {
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "Exception while trying to get the outbound config data."
			    		+" Returning false ");
		}
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- isVPNSelected");
		return isVPNSelected;
	}


	/**
	 * Result callback for requests sent by reportProblem. It reads the problem number and UUID
	 * back from the body, and fires a type-2 event with the result. For a problem that is found,
	 * it logs the result, records status, PMH and report URI for status 1, or failure status for
	 * status 2, then marks data for transmission, saves the problem and notifies the customer. A
	 * final type-4 event always follows.
	 */
	public void rsfRequestCompleted(RsfRequest request, RsfResult result)
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> rsfRequestCompleted");
		PIProblem theProblem = null;
		ProblemManager pm = null;
		// The body must be the I_P_ProblemReportRequestBody built by reportProblem, carrying the
		// "Problem Number" attribute and the ESApapRequest attachment.
		I_P_ProblemReportRequestBody body =
			(I_P_ProblemReportRequestBody)request.getBody();

		String problemNumber =
			body.getAttribute( "Problem Number" );

		ESApapRequest papRequest =
			(ESApapRequest)body.getUserAttachment();
		Trace.trace(TRACE_MASKF, CLASS_NAME + "Working with problem number " + problemNumber);
		Trace.trace(TRACE_MASKF, CLASS_NAME + "with uuid of " + papRequest.problemUUID);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "rsfRequestCompleted() status=" +result.getStatusMessage());
		// Parses the string stored by reportProblem back into the number used for both events of
		// this method.
		int intProblemNumber = new Integer (problemNumber).intValue();

		HashMap dataMap = new HashMap();
		PaEvent paE;
		PaEventHandlerManager paEventMan;

		// The type-2 event carries the raw result and fires before the problem is looked up, so
		// listeners see it even when the lookup fails.
		dataMap.put( "RSF_RESULT", result );
		Trace.trace(TRACE_MASKT, CLASS_NAME + "Posting RSF completion to event handler");
		paE = new PaEvent(this, intProblemNumber, 2, dataMap);
		paEventMan = PaEventHandlerManager.getPaEventHandlerManager();
		paEventMan.firePaEvent(paE);

		try
		{
			// Lookup failures are only traced, and theProblem stays null, which skips all updates
			// below.
			pm = ProblemManager.getProblemManager();
			theProblem = (PIProblem)pm.getProblem (papRequest.problemUUID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, CLASS_NAME + "Exception getting problem: " + e);
		}
		if (theProblem != null)
		{
			// Log the result
			byte block = 3;
			// Mirrors the request log: block 3 holds the request id and block 4 the result.
			Log theLog = new Log ((byte)0xAA,
				(byte)0xD3,
				(short)0,
				"SaPAPOpeRes",
				null,
				null,
				null,
				null);
			// Start our entry, it should be an RSF event entry
			theLog.add((byte)3, request.getId());
			theLog.add(++block, result);
			theLog.log();

			// Parse the result
			int status = result.getStatusCode();
			// Status 1 is the only case that reads result details. Status 2 records failure. Any
			// other status skips both branches but still reaches the flagging, saving and
			// notification below.
			if (status == 1)
			{
				Trace.trace(TRACE_MASKF, CLASS_NAME + "got a good rsf completion");
				// We have some character results we can use
				RsfResultDetails details = result.getDetails();

				LocalizableText statusDetails;
					// The status code from the details is mapped to a message key: "0114" to
					// ESA.pmrstatus.open, "0113" to ESA.pmrstatus.ce, and "0117" to
					// ESA.pmrstatus.fix. Only "0117" also stores pdc_FIRMWARE_FIX. Any other code
					// is shown as its raw text.
					String detailsStatus = (String)details.getAttribute ( "Problem status" );
					if (detailsStatus.equals( "0114" ) ) {
						statusDetails = new LocalizableText(
						    "com.ibm.sfp.p.sa.res.SaMessages",
						    "ESA.pmrstatus.open" );
					} else if ( detailsStatus.equals( "0113" ) ) {
						statusDetails = new LocalizableText(
						    "com.ibm.sfp.p.sa.res.SaMessages",
						    "ESA.pmrstatus.ce" );
					} else if ( detailsStatus.equals( "0117" ) ) {
						statusDetails = new LocalizableText(
						    "com.ibm.sfp.p.sa.res.SaMessages",
						    "ESA.pmrstatus.fix" );
					   // update problem props
						theProblem.getProblemData().add(
							"pdc_FIRMWARE_FIX",
								    statusDetails);
					}	else {
						statusDetails = new LocalizableText(
						    detailsStatus );
					}
					// The PMH stored here is what a later report shows as "Previous PMH" for a
					// FRU.
					String pmh = (String)(details.getAttribute( "pmh" ));
					Trace.trace(TRACE_MASKF, CLASS_NAME + "pmh=" + pmh);
					theProblem.setPMH(pmh);
					// check for a ecc problem report uri and set if present
					String eccPrURI = (String)details.getAttribute("ecc_pr_uri");
					if( eccPrURI != null ) {
						theProblem.setEccProblemReportURI( eccPrURI );
					} else {
						Trace.trace(TRACE_MASKF, CLASS_NAME + " no ecc thisURI returned for the problem");
					}
					// The mapped status and the RSF status message are kept as separate problem
					// data entries. The mapped status also becomes the notification status.
					theProblem.getProblemData().add(
						"pdc_ESA_STATUS", statusDetails);

					theProblem.getProblemData().add(
					    "pdc_ESA_PMRSTATUS",
					    result.getStatusMessage());

					theProblem.setNotificationStatus (statusDetails);
					// A completion attention is added to the HMC only when the problem asks for
					// attentions and an HMC object exists.
					if (theProblem.isGenerateAttention ())
					{
						HMC hmc = HMC.getHMC();
						if (hmc != null)
						{
							Trace.trace(TRACE_MASKF, CLASS_NAME + "post the rsf completion attention");
							RSFCompletionAttention compAtten = new RSFCompletionAttention(
								hmc.getObjectId(),
								new BaseMessageText ("XPA1637"));

							compAtten.setProblem (theProblem);
							hmc.addAttention (compAtten);
						}
					}
			}
			else if (status == 2)
			{
				// On failure, the RSF status message becomes the notification status and PMR
				// status, and the ESA status is set to the fixed ESA.status.failed text.
				Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf transmission failed");
				result.getReasonCode();
				Trace.trace(TRACE_MASKF, CLASS_NAME + "got a reason message of " + result.getReasonMessage());

				LocalizableText statusDetails = result.getStatusMessage();

				theProblem.setNotificationStatus (statusDetails);
				theProblem.getProblemData().add(
				    "pdc_ESA_STATUS", new LocalizableText(
				    "com.ibm.sfp.p.sa.res.SaMessages",
				    "ESA.status.failed"));

				theProblem.getProblemData().add(
				    "pdc_ESA_PMRSTATUS", statusDetails);

				if (theProblem.isGenerateAttention ())
				{
					HMC hmc = HMC.getHMC();
					if (hmc != null)
					{
						RSFFailureAttention compAtten = new RSFFailureAttention(
							hmc.getObjectId(),
							new BaseMessageText ("XPA1637"));

						compAtten.setProblem (theProblem);
						hmc.addAttention (compAtten);
					}
				}
			}

			// After either outcome, the problem is flagged for extended data transmission, saved
			// through the problem manager when one was obtained, and passed to the customer
			// notifier, in that order.
			ServiceAgentUtils.flagEEDForTransmission(theProblem);
			try
			{
				if (pm != null)
				{
					pm.changed (theProblem);
				}
			}
			catch (Exception e)
			{
				Trace.trace(TRACE_MASKF, CLASS_NAME + "pm exception");
				Trace.trace(TRACE_MASKF, e);
			}
			PIProblemCustomerNotifier cn = new PIProblemCustomerNotifier ();
			cn.repNotifyCustomer (theProblem);
		}
		else
		{
			Trace.trace(TRACE_MASKF, CLASS_NAME + "theProblem was null");
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "Posting Problem Processing completion to event handler");
		// The type-4 event marks the end of processing for a submitted request. It is fired even
		// when the problem could not be found.
		paE = new PaEvent(this, intProblemNumber, 4, null);
		paEventMan = PaEventHandlerManager.getPaEventHandlerManager();
		paEventMan.firePaEvent(paE);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- rsfRequestCompleted");
	}
}
