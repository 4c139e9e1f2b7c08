/*
 * Builds the maintenance object that drives a service action on one serviceable element, choosing
 * the implementation class from the element's runtime type, the action type in userData, whether
 * the managed system is BPA-based, and whether the action is concurrent. The public create methods
 * validate userData, form a "type-model*serial" system name, then walk an ordered instanceof chain
 * in which earlier matches win. Many branches also attach a non-concurrent FRU maintenance object
 * as the LED identify interface, and failures there are logged and ignored. Two private helpers
 * locate the frame that holds an I/O drawer and turn concurrency off when the CEC is unpowered.
 */
package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hsc.objmgr.frame.OmFrameMgr;
import com.ibm.hsc.objmgr.sys.OmSysMgr;
import com.ibm.hsc.rep.RObject;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.bpa.PIHOnlyConcurrentMaintenance;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.cec.PIClockCardConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIFruNonConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIGXPlusConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIHFspMaintenance;
import com.ibm.sfp.p.service.cec.PIHNodeConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIHNodeNonConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIHSpecialFruConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIMLFspMaintenance;
import com.ibm.sfp.p.service.cec.PIOpPanelConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.fru.RedundantFsp;
import com.ibm.sfp.p.service.cec.hv4.fru.HV4RackCacheBatteryPack;
import com.ibm.sfp.p.service.cec.hv4.fru.HV4RackSlimlineMedia;
import com.ibm.sfp.p.service.cec.hv8.fru.HV8RackCacheBatteryPack;
import com.ibm.sfp.p.service.cec.hv8.fru.HV8RackSlimlineMedia;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.eclipzMLRackMediaDeviceEnclosure;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.eclipzMLRackRemovableMedia;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.eclipzMLRackVoltageRegulatorAssembly;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHCecVpdCard;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHFsp;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHPuBook;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHECecFspCard;
import com.ibm.sfp.p.service.eclipz.io.PIDefaultIODrawer19;
import com.ibm.sfp.p.service.eclipz.io.PIDefaultIODrawer24;
import com.ibm.sfp.p.service.eclipz.io.PIIoDrawer24ResolveCec;
import com.ibm.sfp.p.service.eclipz.io.tres24.fru.Tres24EnclosureUnit;
import com.ibm.sfp.p.service.io.PIIODrawer24InstallEnclosure;
import com.ibm.sfp.p.service.io.PIIODrawer24RemoveEnclosure;
import com.ibm.sfp.p.service.io.PIIoConcurrentMaintenance;
import com.ibm.sfp.p.service.io.PITresIoConcurrentMaintenance;
import com.ibm.sfp.p.service.io.bandc.fru.BandCEnclosureUnit;
import com.ibm.sfp.p.service.io.fedswitch.fru.FedSwitchPlanar;
import com.ibm.sfp.p.service.io.fedswitch.fru.FedSwitchSPCCard;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultSemiConcurrentCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.types.ClockCard;
import com.ibm.sfp.p.service.managedsystem.fru.types.GXPlusAdapter;
import com.ibm.sfp.p.service.managedsystem.fru.types.HCecNode;
import com.ibm.sfp.p.service.managedsystem.fru.types.MLCecNode;
import com.ibm.sfp.p.service.managedsystem.fru.types.OpPanel;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: Central/Common Firmware Services for Power Systems using IBM System i 
 * Platform </p>
 * To create PI serviceableElement and CEC instances during service actions
 */
public class PIServiceableElementMaintenanceFactory implements ServiceableElementMaintenanceFactory {
    /**
     * The code level masks for particular levels of debug
     */
	private static final String TRACE_MASKT = "XRVPSMFT"; //TOP Tracing.
    private static final String TRACE_MASKF = "XRVPSMFF"; //FINEST Tracing.
 
    /**	Host name (returned from InetAddress)*/
    private String hostName;
    /** CEC frame name from the model type and ser#*/
    private String cecOrFrameName;
    /** For BPA, CEC + frame name*/
    private String cecName;
    /**
     * Set to true on every create call and passed unchanged to every maintenance constructor.
     */
    private boolean isMtmsName;
    /**
     * Reset on each create call from managedSystemIsBPA; some branches force it to true for the
     * rest of that call, which changes what later LED controllers receive.
     */
    private boolean isBPA;
    /**
     * Fixed string reassigned on every create call and handed to every maintenance constructor;
     * like the other instance fields it holds the values of the most recent call.
     */
    private String version;
	
	/**
	 * Compared against the CEC state returned by getCecStateData in checkOverrideConcurrency;
	 * either value forces a non-concurrent action.
	 */
	protected static final int STATE_NO_POWER = 3;
	protected static final int STATE_POWEROFF_IN_PROCESS = 32;
	/**
	 * Bit mask tested against a cage's CageType property in determineFrameOwningIODrawer; any cage
	 * whose type has this bit set counts as an I/O drawer.
	 */
	protected static final int IODRAWER = 32;

	protected String cacheFileName = "/opt/ccfw/data/service/UnitToBpa.properties";
	protected String cacheFileHeader = "Unit->BPA cache. This is for internal R&V use. Do NOT modify or deleted.";


	/**
	 * Two-argument entry point that always asks for a concurrent action; checkOverrideConcurrency
	 * may still turn it into a non-concurrent one for CEC FRUs and for the default path.
	 */
	public ServiceableElementMaintenance create(ServiceableElement serviceableElement, Map userData) throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT, "-> PIServiceableElementMaintenanceFactory.create for serviceableElement: " + serviceableElement );
		return create(serviceableElement,userData,true);
	}
 
	/**
	 * Validates userData, builds the managed system name, then picks a maintenance class through
	 * an ordered type chain. It either returns a non-null object with userData and the element
	 * already set on it, or throws ServiceableElementMaintenanceException.
	 */
	public ServiceableElementMaintenance create(ServiceableElement serviceableElement, Map userData, boolean isConcurrent) throws ServiceableElementMaintenanceException {
		PETrace.petrace(userData, TRACE_MASKT, "-> PIServiceableElementMaintenanceFactory.create for serviceableElement: " + serviceableElement );
 
		try {
			// The local host name is the first argument to every maintenance constructor, so a
			// lookup failure aborts the whole call.
			hostName = InetAddress.getLocalHost().getHostName();

		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create exception caught on getHostName()" );
			PETrace.petrace(userData, e );
			throw new ServiceableElementMaintenanceException(e);
		}
 
		// Only checked for presence here: a missing SERVICEABLE_EVENT entry fails fast with a
		// message instead of failing later.
		CommonProblem cp = (CommonProblem) userData.get("SERVICEABLE_EVENT");
		if ( cp == null ) {
			String msg = "CommonProblem not set in userData Map";
			PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create " + msg );
			throw new ServiceableElementMaintenanceException(msg);
		}
 
		String managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
		if ( managedSystemType == null ) {
			String msg = "managedSystemType not set in userData Map";
			PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create " + msg );
			throw new ServiceableElementMaintenanceException(msg);
		}

		String managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
		if ( managedSystemModel == null ) {
			String msg = "managedSystemModel not set in userData Map";
			PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create " + msg );
			throw new ServiceableElementMaintenanceException(msg);
		}
 
		String managedSystemSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
		if ( managedSystemSerial == null ) {
			String msg = "managedSystemSerial not set in userData Map";
			PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create " + msg );
			throw new ServiceableElementMaintenanceException(msg);
		}
		else
		{
			PETrace.petrace(userData, TRACE_MASKT, "! PIServiceableElementMaintenanceFactory.create managedSystemSerial set to " + managedSystemType + "-" + managedSystemModel + "*" + 
						managedSystemSerial + " in userData Map");
		}	
 
		// Machine type, model and serial joined as type-model*serial, e.g. "1234", "ABC",
		// "0001234" gives "1234-ABC*0001234". BPA handling may later replace this with a resolved
		// BPA or frame name.
		cecOrFrameName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
		isMtmsName = true;
		isBPA = false;
		version = "root/ibmhscS1_0";

		// Every branch below either assigns sem or throws, so sem is non-null by the time it is
		// used after the chain.
		DefaultServiceableElementMaintenance sem = null;
		cecName =  null;
 
		// Instantiate the ServiceableElementMaintenance object for this serviceableElement

		try {
			// Location code of the FRU. It is used to resolve the owning BPA or the target CEC
			// from CIM when the reporting system is not the one that owns the part.
			String fruLocCode = (String) serviceableElement.getProperty("LOCATION"); 
			String frameType;
			String frameModel;
			String frameSerial;
			String frameName = null;

			RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

			isBPA = commonUtilities.managedSystemIsBPA(userData,managedSystemType,managedSystemModel);

			// BPA FRUs come first in the chain, so a BPA FRU that also matches a later type is
			// still handled here.
			if ( serviceableElement instanceof PIDefaultBpaFru || serviceableElement instanceof ePIDefaultBpaFru ) {

				String serviceActionType = (String)userData.get("rvType");			

				// For enclosure install, replace or remove actions, or when the reporting system
				// is itself BPA-based, the MTMS name built above is kept. Otherwise the BPA
				// serving this CEC is looked up and replaces cecOrFrameName for the constructors
				// below.
				if (  serviceActionType != null
					 && ( serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue()) ||
							serviceActionType.equals(ServiceActionType.REPLACE_ENCLOSURE.getValue()) ||
							serviceActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.getValue()) ||
						  isBPA) )
				{
				
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: serviceableElement is instance of PIDefaultBpaFru and " +
							"reporting system MTMS is BPA");
		   	    }
			    	else
				 {
				   	PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: serviceableElement is instance of PIDefaultBpaFru and " +
							"reporting system MTMS is NOT BPA, mining BPA information from CIM");

					cecOrFrameName = commonUtilities.getBPAForSpecifiedCEC(userData,fruLocCode,managedSystemType,
							managedSystemModel,managedSystemSerial,serviceableElement);
				 }

				// Semi-concurrent CEC FRUs and H CEC nodes get their own classes ahead of the
				// generic BPA maintenance class.
				if ( serviceableElement instanceof DefaultSemiConcurrentCecFru ) {

					sem = new PIHOnlyConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData );		
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIHOnlyConcurrentMaintenance"); 

		   	    }
			    else
				 if ( serviceableElement instanceof HCecNode ) {

					sem = new PIHNodeConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData );
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIHNodeConcurrentMaintenance"); 
			
					try {
						// The LED controller for the node is addressed by the CEC MTMS name, not
						// by the BPA name that may now be in cecOrFrameName.
						cecName =  managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
						PIFruNonConcurrentMaintenance ledController = new PIFruNonConcurrentMaintenance(hostName,cecName,isMtmsName,
							 version,serviceableElement,userData);
						((PIBpaConcurrentMaintenance) sem).setIdentifyInterface(ledController);									
					}
					catch ( Exception toss ) {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create error instantiating HCecNode led interface - ignoring and going on without it" );
						PETrace.petrace(userData, toss );
					}

		   	    }
			    else {

					sem = new PIBpaConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData );

					// cecName is taken from the frame name the BPA maintenance object computed, so
					// the LED step below only resolves it again when that field is null.
					cecName = ( (PIBpaConcurrentMaintenance) sem).cecFrameName;

					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIBpaConcurrentMaintenance"); 
				}
								
				// FRUs that live in the BPA need no separate CEC-side LED controller; all others
				// get a PIFruNonConcurrentMaintenance attached as the identify interface.
				if ( !(serviceableElement instanceof BpaResidentFru) ) {

					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating " +
							"PIFruNonConcurrentMaintenance for LED control of non-bpa resident FRU"); 
	
					try {

						if ( isBPA )  {

							PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create attempting" +
									" to get cecName for LED control of resident FRU " + cecName); 

							if ( cecName == null ) {

								// On a BPA-based system the target CEC is resolved from the
								// location code; the result is also placed in userData under
								// "CecName" for later steps of the action.
								cecName = commonUtilities.resolveTargetMTMS(userData,fruLocCode,managedSystemType,managedSystemModel,managedSystemSerial,true,serviceableElement);
								userData.put("CecName",cecName);
								PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create cecName for ledController is " + cecName); 
							}
						}
						else
						{	
							cecName =  managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;
						}

						
						// Forcing isBPA here also leaves the field true for the remainder of this
						// call, and the flag is passed as the last constructor argument below.
						if ( serviceableElement instanceof FedSwitchPlanar ) {
							// drive this from the BPA always
							isBPA = true;
		   	    		}						

						PIFruNonConcurrentMaintenance ledController = new PIFruNonConcurrentMaintenance(hostName,cecName,isMtmsName,
												version,serviceableElement,userData,isBPA);
						((PIBpaConcurrentMaintenance) sem).setIdentifyInterface(ledController);									
					}
					catch ( Exception toss ) {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create error instantiating " +
								"PIFruNonConcurrentMaintenance for LED control of non-bpa resident FRU - ignoring and going on without it" );
						PETrace.petrace(userData, toss );
					}
				}
			}
			else if (serviceableElement instanceof PIIoDrawer24ResolveCec ) {
				// For BPA-based systems the CEC that owns the drawer is derived from the location
				// code, with false as the flag where the LED path passes true. On other systems
				// the MTMS name from above is kept, so only a failed BPA lookup can leave it null.
				if (isBPA ) {
					// for BPA derive cec from location code
					cecOrFrameName = commonUtilities.resolveTargetMTMS(userData,fruLocCode,managedSystemType,managedSystemModel,managedSystemSerial,false,serviceableElement);				
				}

				if ( cecOrFrameName == null ) {
					PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory - resolveTargetMTMS routine failed" );
					throw new ServiceableElementMaintenanceException("PIServiceableElementMaintenanceFactory - resolveTargetMTMS routine failed");
				}
				
				sem = new PIIoConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
			}
			else if ( serviceableElement instanceof BandCEnclosureUnit || serviceableElement instanceof Tres24EnclosureUnit) {
				
				PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIIODrawer24InstallEnclosure...");

				// Local variable that shadows the field; it always holds the reporting system's
				// MTMS name for the enclosure classes and their LED controller.
				String cecName = managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;

				// resolve frame name
				// obtain from userdata in case we are running from a launcher
				
				if ( userData.containsKey("FRAME_LOCATIONS") ) {

					// When a launcher supplied frame locations, the frame name is cut from the
					// first entry at fixed positions. Characters 1–4 become the type, 6–8 the
					// model and 10–16 the serial, so positions 0, 5 and 9 are skipped and the
					// result has the form type-model*serial.
					Object[] data = (Object[]) userData.get("FRAME_LOCATIONS");

					if ( data[0] != null ) {
						String[] frameLoc = (String[]) data;
						frameType = (frameLoc[0]).substring(1, 5);
						frameModel = (frameLoc[0]).substring(6, 9);
						frameSerial =  (frameLoc[0]).substring(10,17);
						frameName =  frameType + "-" + frameModel + "*" + frameSerial;
					}
					else {
						// Without supplied frame locations the frame is found by scanning the
						// known frames' cages for the drawer's location code; the result may be
						// null.
						frameName = determineFrameOwningIODrawer(userData);
					}
				}
				else {
					frameName = determineFrameOwningIODrawer(userData);
				}

				PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create, cecName is " + cecName ); 
				PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create, frameName is " + frameName ); 

				String rvType = (String) userData.get("rvType");
				PETrace.petrace(userData, TRACE_MASKF, "rvType action is <" + rvType + ">" ); 
							
				// Power, service-lock and system-level activate/deactivate actions run against the
				// frame through the BPA maintenance class. Only MES_REMOVE_ENCLOSURE selects the
				// remove class, and every other action type falls through to the install class.
				if ( rvType.equals("POWER_ON") ||	rvType.equals("POWER_OFF") ) {
					sem = new PIBpaConcurrentMaintenance(hostName,frameName,isMtmsName,version,serviceableElement,userData );
				}
				else if ( rvType.equals("RESET_SERVICE_LOCK") ) {
					sem = new PIBpaConcurrentMaintenance(hostName,frameName,isMtmsName,version,serviceableElement,userData );
				}
				else if ( rvType.equals("SET_SERVICE_LOCK") ) {
					sem = new PIBpaConcurrentMaintenance(hostName,frameName,isMtmsName,version,serviceableElement,userData );
				}
				else if ( rvType.equals("SYSTEM_LEVEL_ACTIVATE") ) {
					sem = new PIBpaConcurrentMaintenance(hostName,frameName,isMtmsName,version,serviceableElement,userData );
				}
				else if ( rvType.equals("SYSTEM_LEVEL_DEACTIVATE") ) {
					sem = new PIBpaConcurrentMaintenance(hostName,frameName,isMtmsName,version,serviceableElement,userData );
				} else {
					if ( rvType.equals("MES_REMOVE_ENCLOSURE") ) {
						PETrace.petrace(userData, TRACE_MASKF, "create PIIODrawer24RemoveEnclosure");
						sem = new PIIODrawer24RemoveEnclosure(hostName,cecName,frameName,isMtmsName,version,serviceableElement,userData );
					} else {
						PETrace.petrace(userData, TRACE_MASKF, "create PIIODrawer24InstallEnclosure");
						sem = new PIIODrawer24InstallEnclosure(hostName,cecName,frameName,isMtmsName,version,serviceableElement,userData );
					}

					try {
						// The identify LED for the enclosure is driven through the CEC MTMS name;
						// a failure leaves the action without LED support instead of aborting it.
						PIFruNonConcurrentMaintenance ledController = new PIFruNonConcurrentMaintenance(hostName,cecName,isMtmsName,
												version,serviceableElement,userData);
						((PIBpaConcurrentMaintenance) sem).setIdentifyInterface(ledController);									
					}
					catch ( Exception toss ) {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create error instantiating " +
								"PIFruNonConcurrentMaintenance led interface - ignoring and going on without it" );
						PETrace.petrace(userData, toss );
					}
				}
			}
			else if (serviceableElement instanceof PIDefaultIODrawer24){
				PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create unit is Tres 24. Creating PITresIoConcurrentMaintenance");
				sem = new PITresIoConcurrentMaintenance( hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
			}
			else if (serviceableElement instanceof PIDefaultIODrawer19){
				PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create unit is Tres 19. Creating PITresIoConcurrentMaintenance");
				sem = new PITresIoConcurrentMaintenance( hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
			}
			else if ( serviceableElement instanceof DefaultCecFru ) {

				// Before any CEC FRU class is chosen, a requested concurrent action is turned
				// non-concurrent if the CEC is unpowered or powering off. A non-concurrent request
				// is never turned concurrent.
				isConcurrent = checkOverrideConcurrency(userData,isConcurrent,managedSystemType,managedSystemModel,managedSystemSerial);

				// These rack media, voltage regulator and cache battery types are always handled
				// non-concurrently, whatever the concurrency setting.
				if ( serviceableElement instanceof eclipzMLRackVoltageRegulatorAssembly ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for VoltageRegulator"); 
				}
				else if ( serviceableElement instanceof eclipzMLRackMediaDeviceEnclosure ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for MediaDeviceEnclosure"); 
				}
				else if ( serviceableElement instanceof eclipzMLRackRemovableMedia ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for RemovableMedia"); 
				}
				else if ( serviceableElement instanceof HV8RackSlimlineMedia ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for HV8 Slimline Media"); 
				}
				else if ( serviceableElement instanceof HV4RackSlimlineMedia ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for HV4 Slimline Media"); 
				}
				else if ( serviceableElement instanceof HV8RackCacheBatteryPack ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for HV8 Cache Battery Pack"); 
				}
				else if ( serviceableElement instanceof HV4RackCacheBatteryPack ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for HV4 Cache Battery Pack"); 
				}
				else if ( serviceableElement instanceof OpPanel ) {
					sem = new PIOpPanelConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
				}
				else if ( serviceableElement instanceof ClockCard ) {
					if ( isConcurrent ) {
						sem = new PIClockCardConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData); 
					}
					else {
						// The non-concurrent clock card path also passes the BPA resolved for this
						// CEC, ahead of the CEC name.
						sem = new PIHSpecialFruConcurrentMaintenance(hostName,
								commonUtilities.getBPAForSpecifiedCEC(userData,fruLocCode,managedSystemType,managedSystemModel,
														managedSystemSerial,serviceableElement),cecOrFrameName,isMtmsName,version,serviceableElement,userData);

					}
				}
				else if ( serviceableElement instanceof GXPlusAdapter ) {
					if ( isConcurrent ) {
						sem = new PIGXPlusConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData); 
					}
					else {
						sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					}
				}
				else if ( serviceableElement instanceof SqHCecVpdCard ) {
					// A concurrent request for this VPD card is rejected outright; after
					// checkOverrideConcurrency this happens only when the CEC is powered and the
					// caller asked for concurrency.
					if ( isConcurrent == true ) {
						String msg = "Service actions against H VPD cards are NOT concurrent";
						throw new ServiceableElementMaintenanceException(msg);
					}
					else {
						sem = new PIHSpecialFruConcurrentMaintenance(hostName,
								commonUtilities.getBPAForSpecifiedCEC(userData,fruLocCode,managedSystemType,managedSystemModel,
														managedSystemSerial,serviceableElement),cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					}
				}
				else if ( serviceableElement instanceof RedundantFsp ) {
					// The eclipz HE FSP card is tested before the SqH FSP check, so it always gets
					// the non-concurrent node class; any other redundant FSP that is not SqH gets
					// the ML FSP class.
					if (serviceableElement instanceof eclipzHECecFspCard) {
						sem = new PIHNodeNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					} else {
						sem = (serviceableElement instanceof SqHFsp) ? 
								new PIHFspMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData) :
								new PIMLFspMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					}
				}
				else if ( serviceableElement instanceof MLCecNode ) {
					sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,
						version,serviceableElement,userData);
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create PIFruNonConcurrentMaintenance instantiated successfully for MLCecNode"); 
				}
				else if ( serviceableElement instanceof SqHPuBook ) {

					if ( isConcurrent == true ) {
						sem = new PIHNodeConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					}
					else {
						sem = new PIHNodeNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					}
				}
				else {
					// A CEC FRU type with no entry above can only be serviced non-concurrently; a
					// concurrent request for it fails with the class name in the message.
					if ( isConcurrent == true ) {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create not instantiating any factory for class " + serviceableElement.getClass().getName() + "!");
						throw new ServiceableElementMaintenanceException("No ConcurrentMaintenance class defined for " + serviceableElement.getClass().getName() + " class");
					}
					else {
						sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,
							version,serviceableElement,userData);
					}
				}	
			}
			else if ( serviceableElement instanceof FedSwitchSPCCard ) {

				// always drive this FRU from the BPA
				isBPA = true;
				// The SPC card is always built with the BPA flag set, regardless of the system
				// type found earlier.
				sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,
									version,serviceableElement,userData,isBPA);
			}
			else {
				PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create DEFAULT path"); 

				if ( sem == null ) {

					// Fallback for element types no earlier branch matched: the concurrency
					// request, after the power-state override, picks I/O concurrent maintenance or
					// non-concurrent FRU maintenance.
					isConcurrent = checkOverrideConcurrency(userData,isConcurrent,managedSystemType,managedSystemModel,managedSystemSerial);

					if ( isConcurrent == true ) {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create DEFAULT concurrent path"); 
						sem = new PIIoConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,version,serviceableElement,userData);
					}
					else {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create DEFAULT nonconcurrent path"); 
						sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName,
							version,serviceableElement,userData);
					}
				}
				else {
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create sem already set???");
				}
			}

		    PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiated " + sem.getClass().getName());
			
			// set our serviceableElement and userData within our Serviceable Elements Maintenance object
			sem.setUserData(userData);
			sem.setServiceableElement(serviceableElement);	
		} 
		catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create Exception instantiating hardware interface");
			PETrace.petrace(userData, e);
			// Exceptions already of the declared type are rethrown unchanged, and any other
			// failure, including a failed cast, is wrapped, so callers see only
			// ServiceableElementMaintenanceException.
			if (e instanceof ServiceableElementMaintenanceException) {
				throw (ServiceableElementMaintenanceException) e;
			} else {
				throw new ServiceableElementMaintenanceException(e);
			}
		}

		return sem;
	}

/**
 * Finds the system name of the frame whose I/O drawer cage has a location code containing the
 * drawer's code. It returns null when nothing matches or when any step throws, because exceptions
 * are only traced.
 */
private String determineFrameOwningIODrawer( Map userData ) {

	PETrace.petrace(userData, TRACE_MASKT, "-> PIServiceableElementMaintenanceFactory.determineFrameOwningIODrawer");

	String frameName = null;
	int  index = 0;
	
	// Reads the first entry of the LOCATIONS array in userData, so that entry must be present for
	// the search to run.
	String[] locCode = (String[]) userData.get("LOCATIONS");
	String drawerLocationCode = locCode[0];
	// Keeps only the text before the first '-', e.g. "Uxxxx-P1" becomes "Uxxxx"; a code without
	// '-' is used whole.
	if((index = locCode[0].indexOf('-')) != -1) {
		//TODO Check why it leaves the leading 'U' in the variable drawerLocationCode
		drawerLocationCode = locCode[0].substring(0, index);
	}

	Hashtable frameHash;

	try {
		
		// first discover frame where the I/O Drawer currently resides
		frameHash = OmSysMgr.getFrameMgrHash();
		Enumeration frameEnum = frameHash.elements();
		
		if (frameEnum == null) {
			PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: frameEnum == null");
		}
		else {
			PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: frameEnum.hasMoreElements() = " + frameEnum.hasMoreElements());
		}
		// This loop runs at most once, because frameEnum is set to null at the end of its body;
		// the inner loops stop at the first matching cage.
		while (frameEnum != null) {
			boolean foundLocCodeMatch = false;
			while (frameEnum.hasMoreElements() && !foundLocCodeMatch) {
				OmFrameMgr frameMgr = (OmFrameMgr)frameEnum.nextElement();
				ArrayList cageList = new ArrayList();
				frameMgr.getCageObjectList(cageList);
				Iterator cageIterator = cageList.iterator();
				
				if (cageIterator == null) {
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: cageIterator == null");
				} else {
					PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: cageIterator.hasMoreElements() = "
							+ cageIterator.hasNext());
				}

				while (cageIterator != null && cageIterator.hasNext() && !foundLocCodeMatch) {
					RObject cage = (RObject) cageIterator.next();
					if (cage != null) {
						PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: cage = " + cage);
						// Each cage is examined exactly once, since cage is set to null at the end
						// of this loop body.
						while (cage != null) {
							int cageType = 0xff;
							Number cageNumber = (Number)cage.getProperty("CageType");
							// A missing CageType property leaves the value at 0xff, which the test
							// below treats as "not an I/O drawer".
							cageType = (cageNumber != null) ? cageNumber.intValue() : cageType;
							PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: cageType = " + cageType);
							if ((cageType != 0xff) && ((cageType & IODRAWER) == IODRAWER)) {
								PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: " + "The cage type indicates IO drawer, type=" + cageType);
								// I/O Drawer detected at this spot
								String cageDrawerLocationCode = (String)cage.getProperty("LocationCode");
								PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory: " + "cageDrawerLocation code is " + cageDrawerLocationCode + "drawerLocationCode is " + drawerLocationCode);
								// Matching is by substring, so the cage's location code only has
								// to contain the shortened drawer code, not equal it.
								if(cageDrawerLocationCode.indexOf(drawerLocationCode) != -1) {
									foundLocCodeMatch = true;
									frameName = frameMgr.getSysName();
									PETrace.petrace(userData, TRACE_MASKF, "determineFrameOwningIODrawer: found match, returning frameName=" + frameName );
								}
							}
							cage = null;
						} // while cage
					} // if cage != null
				} // while cageIterator

			} // while frameEnum
			frameEnum = null;
		} // while frameEnum
	}
	catch( Exception e ) {
		PETrace.petrace(userData, TRACE_MASKF, "--! Exception caught, e is <" + e + ">");		
	}

	if ( frameName == null ) {
		PETrace.petrace(userData, TRACE_MASKF, "-- Frame name still null prior to exit...");		
	}

	PETrace.petrace(userData, TRACE_MASKT, "<- PIServiceableElementMaintenanceFactory.determineFrameOwningIODrawer");
	return frameName;
}

/**
 * Can only change a true setting to false: if the CEC state reads as no power or power-off in
 * progress, concurrency is turned off. Otherwise, or if reading the state throws, the value passed
 * in is returned unchanged.
 */
private boolean checkOverrideConcurrency( Map userData, boolean currentSetting, String managedSystemType, String managedSystemModel, String managedSystemSerial ) {

	PETrace.petrace(userData, TRACE_MASKF, "-> checkOverrideConcurrency: " + currentSetting + "   " +
			managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial);
	boolean concurrencySetting = currentSetting;

	try {
		PIRVCommonUtilities commonUtilities = new PIRVCommonUtilities(managedSystemType,
										managedSystemModel,managedSystemSerial);

		if ( commonUtilities != null ) {

			// The CEC state is read again for the second comparison instead of being stored once.
			if ( commonUtilities.getCecStateData() == STATE_NO_POWER ||
				 commonUtilities.getCecStateData() == STATE_POWEROFF_IN_PROCESS )   {

				concurrencySetting = false;
				PETrace.petrace(userData, TRACE_MASKT, "checkOverrideConcurrency overriding isConcurrent " +
						"setting to false because of CecState: " + concurrencySetting);
			}
			else {
				PETrace.petrace(userData, TRACE_MASKT, "checkOverrideConcurrency use isConcurrent " +
						"setting passed in: " + concurrencySetting);
			}
		}
		else {
			PETrace.petrace(userData, TRACE_MASKT, "<-! checkOverrideConcurrency PIRVCommonUtilities was null" );
		}
	}
	catch ( Exception exc ) {
		PETrace.petrace(userData, TRACE_MASKT, "<-! checkOverrideConcurrency PIRVCommonUtilities exception: " + exc );
	}


	PETrace.petrace(userData, TRACE_MASKF, "<-checkOverrideConcurrency: " + concurrencySetting);

	return concurrencySetting;
}

}
