/*
 * Chooses and builds the maintenance object used to service a reported hardware element. The class
 * is picked from the element's runtime type, the service action type in userData, whether the
 * reporting managed system is a BPA, and whether the CEC is powered off. The two-argument create
 * asks for concurrent maintenance and delegates to the three-argument create. That method reads
 * the host name and the managed system's type, model and serial, then either dispatches to a
 * helper (bulk power, I/O enclosure, CEC FRU) or handles simpler cases inline. Create and the
 * helpers share per-call state through instance fields: create resets and fills them, each helper
 * stores its result in sem, and create finishes and returns sem.
 */
package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvObjectAdapter;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ObjectId;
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
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.cec.fru.RedundantFsp;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhBpa;
import com.ibm.sfp.p.service.cec.p7ih.classes.P7IhConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHCecVpdCard;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHFsp;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHPuBook;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.EclipzHeDcaConcurrentMaintenance;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHECecFspCard;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHEDca;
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
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds the specific ServiceableElementMaintenance implementation based on the input
 * serviceable element and its associated information.
 */
public class PIServiceableElementMaintenanceFactory implements ServiceableElementMaintenanceFactory {

    /**
     * Trace mask used for entry, exit and error messages and for the concurrency decision in
     * checkOverrideConcurrency; TRACE_MASKF below carries per-branch detail.
     */
    private static final String TRACE_MASKT = "XRVPSMFT";
    private static final String TRACE_MASKF = "XRVPSMFF";
    /**
     * Local host name, read again on every create call and passed as the first argument to every
     * maintenance constructor.
     */
    private String hostName;
    /**
     * Target name in TYPE-MODEL*SERIAL form. It starts as the reporting system and may be replaced
     * by resolveTargetMTMS or getBPAForSpecifiedCEC before sem is built.
     */
    private String cecOrFrameName; 
    /**
     * Passed unchanged to every maintenance constructor; no method in this class reassigns it.
     */
    private boolean isMtmsName = true;
    /**
     * True when managedSystemIsBPA says the reporting system is a BPA. It is also forced true for
     * FedSwitch SPC cards and FedSwitch planars, and it decides which name the LED controller gets
     * in createBulkPowerSEMC.
     */
    private boolean isBPA;
    private String version;
    /**
     * The object being built; reset to null at the start of each create and assigned by exactly
     * one branch or helper.
     */
    private DefaultServiceableElementMaintenance sem;
    /**
     * Type, model and serial of the reporting system, copied from userData by
     * setManagedSystemInformation and joined as TYPE-MODEL*SERIAL wherever a system name is
     * needed.
     */
    private String managedSystemType;
    private String managedSystemModel;
    private String managedSystemSerial;
    /**
     * CEC state values compared with getCecStateData; either one makes checkOverrideConcurrency
     * return false.
     */
    protected static final int STATE_NO_POWER = 3;
    protected static final int STATE_POWEROFF_IN_PROCESS = 32;
    /**
     * Bit tested against a cage type. For example, 0x0021 & 0x0020 = 0x0020 counts as an I/O
     * drawer, while 0x0010 & 0x0020 = 0 does not.
     */
    protected static final int IODRAWER  = 0x0020;      //  IO Drawer commonly known as I/O Expansion Unit
    /**
     * Protected so subclasses can read or replace the unit-to-BPA cache location and its header
     * text.
     */
    protected String cacheFileName = "/opt/ccfw/data/service/UnitToBpa.properties";
    protected String cacheFileHeader = "Unit->BPA cache. This is for internal R&V use. Do NOT modify or deleted.";

    /**
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceFactory#create(com.ibm.sfp.p.service.managedsystem.ServiceableElement, java.util.Map)
     *
     *  Creates the correct instance of the DefaultServiceableElementMaintenance object based on the FRU,
     *   the service type, and the environment in which it is being called. The service action is treated
     *    as concurrent.
     * 
     * @throws ServiceableElementMaintenanceException if there is a problem creating the DefaultServiceableElementMaintenance
     * 
     */
    public ServiceableElementMaintenance create(ServiceableElement serviceableElement, Map userData) throws ServiceableElementMaintenanceException {
        // Delegates with isConcurrent true. The CEC power-state check can still lower this to
        // non-concurrent on the paths that call checkOverrideConcurrency.
        PETrace.petrace(userData,TRACE_MASKT, "-> PIServiceableElementMaintenanceFactory.create for serviceableElement: " + serviceableElement);
        return create(serviceableElement, userData, true);
    }
    
    /**
     * Only the default branch and the DefaultCecFru branch consult isConcurrent; the BPA, I/O
     * drawer, enclosure and SPC-card branches ignore it. Every failure leaves as a
     * ServiceableElementMaintenanceException, and other exceptions are wrapped.
     */
    public ServiceableElementMaintenance create(ServiceableElement serviceableElement, Map userData, boolean isConcurrent) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData,TRACE_MASKT, "-> PIServiceableElementMaintenanceFactory.create for serviceableElement: " + serviceableElement);
        
        // The host name is needed by every constructor, so a lookup failure ends creation before
        // any other per-call field is reset.
        try {
            /** Determine the Calling Host Node Name*/
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create exception caught on getHostName()");
            PETrace.petrace(userData, e); 
            throw new ServiceableElementMaintenanceException(e);
        }

        // The serviceable event must be present in userData
        CommonProblem cp = (CommonProblem) userData.get("SERVICEABLE_EVENT");
        // The event is only checked for presence. If it is missing, creation stops before isBPA,
        // version and sem are reset.
        if (cp == null) {
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create CommonProblem not set in userData Map");
            throw new ServiceableElementMaintenanceException("CommonProblem not set in userData Map");
        }
        // Resets the per-call fields so a value left by an earlier call on this instance cannot
        // change the branch taken or the result returned.
        isBPA = false; // Default system is not bpa
        version = "root/ibmhscS1_0"; // Root namespace of CCFW
        sem = null;
        try {
            // Must run before the name is built below and before any helper, because all of them
            // read the managed-system fields. It throws on the first missing key.
            setManagedSystemInformation(userData);
            // Example: type 1234, model ABC and serial 0000001 give 1234-ABC*0000001.
            cecOrFrameName = managedSystemType +  "-" + managedSystemModel + "*" + managedSystemSerial;
            String fruLocCode = (String) serviceableElement.getProperty("LOCATION");
            RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            // Determine if the managedSystem MTMS is representing BPA
            isBPA = commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel);
            // The instanceof checks are tried in order and the first match wins. An element
            // matching several types gets the earliest branch, so BPA FRUs never reach the CEC FRU
            // helper.
            if (serviceableElement instanceof PIDefaultBpaFru  || serviceableElement instanceof ePIDefaultBpaFru) { // BPA is directly reporting
                createBulkPowerSEMC(userData,serviceableElement, fruLocCode, commonUtilities);
            }else { // CEC and/or IO is directly reporting
            	// When the reporting system is a BPA, the target is resolved to the owning system
            	// (last flag false); otherwise the reporting system's own name is kept. A null
            	// result from resolution stops creation.
            	if (serviceableElement instanceof PIIoDrawer24ResolveCec) {
            		if (isBPA) {
            			cecOrFrameName = commonUtilities.resolveTargetMTMS(userData, fruLocCode,managedSystemType, managedSystemModel, managedSystemSerial, false, serviceableElement);
            		}
                    if (cecOrFrameName == null) {
                        PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory - resolveTargetMTMS routine failed");
                        throw new ServiceableElementMaintenanceException("PIServiceableElementMaintenanceFactory - resolveTargetMTMS routine failed");
                    }
            		// Concurrent I/O maintenance against the resolved target, initialized before
            		// create applies userData and the element.
            		sem = new PIIoConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
            		sem.initialize();
            	} else if (serviceableElement instanceof BandCEnclosureUnit
            			|| serviceableElement instanceof Tres24EnclosureUnit) {
                    // The helper picks the frame name and the install, remove or BPA class from
                    // rvType.
                    PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIIODrawer24InstallEnclosure...");
                    createDefaultIOEnclosureSEMC(userData,serviceableElement);
            	} else if (serviceableElement instanceof PIDefaultIODrawer24)  {
                    PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create unit is Tres 24. Creating PITresIoConcurrentMaintenance");
                    // Tres 24 drawers use concurrent maintenance against the reporting system
                    // name, with no concurrency override.
                    sem = new PITresIoConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
                    sem.initialize();
                } else if (serviceableElement instanceof DefaultCecFru) {
                	// All things except BPA and TRES 
                    createDefaultCecFruSEMC(userData,serviceableElement,fruLocCode, commonUtilities, isConcurrent);
                } else if (serviceableElement instanceof FedSwitchSPCCard) {
                	// Set before the constructor that takes the flag. It stays true for the rest
                	// of this call.
                	isBPA = true; // SPC cards are serviced through the BPA
                	sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData, isBPA);
                }else {
                	// Reached by any element type not matched above.
                	PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create DEFAULT path");
                    // sem was reset to null at the start of the call, so this branch normally
                    // builds a new object.
                    if (sem == null) {
                    	// check whether the CEC state overrides the requested concurrency
                    	isConcurrent = checkOverrideConcurrency(userData, isConcurrent);
                    	// After the override, a powered-off CEC sends even a concurrent request
                    	// down the non-concurrent path.
                    	if (isConcurrent) {
                    		PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create DEFAULT concurrent path");
                            sem = new PIIoConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
                            sem.initialize();
                    	}else {
                    		PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create DEFAULT nonconcurrent path");
                            // Unlike the concurrent branch, this object is not initialized here.
                            sem = new PIFruNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);	
                    	}
                    }else {
                        PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create sem already set???");
                    }
                }
            }
            // Every branch and helper meets here with sem assigned.
            PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiated " + sem.getClass().getName());
            // Applied after construction and any initialize, so every branch ends with the same
            // userData and element set on sem.
            sem.setUserData(userData);
            sem.setServiceableElement(serviceableElement);
        } catch (Exception e) {
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create Exception instantiating hardware interface");
            PETrace.petrace(userData, e);
            // Our own exception is rethrown as is so its message is not wrapped twice; anything
            // else is wrapped.
            if (e instanceof ServiceableElementMaintenanceException) {
            	throw (ServiceableElementMaintenanceException) e;
            }else {
            	throw new ServiceableElementMaintenanceException(e);
            }          }
        return sem;
    }

    /**
     * Searches the frames authenticated to the reporting CEC for an I/O drawer cage whose location
     * code contains the drawer's location prefix. It returns the first matching frame's name, or
     * null if none matches or the lookup fails. LOCATIONS must hold a String array with at least
     * one element, because it is read before the try block.
     */
    private String determineFrameOwningIODrawer(Map userData) {
        PETrace.petrace(userData,TRACE_MASKT, "-> PIServiceableElementMaintenanceFactory.determineFrameOwningIODrawer");
        String frameName = null;
        int index = 0;
        // The prefix is everything before the first dash. For example, ABC-P1 gives ABC; a code
        // with no dash is used whole.
        String[]  locCode = (String[] ) userData.get("LOCATIONS");
        String drawerLocationCode = locCode[0];
        if ( (index = locCode[0].indexOf('-')) != -1) {
            drawerLocationCode = locCode[0].substring(0,index);
        }
        try {
   		    // Looks up the reporting CEC by its TYPE-MODEL*SERIAL name to get its object id.
   		    ObjectId targetObjId = ((CvObjectAdapter)CvObjectAdapter.getInstance()).getCECObjectId(managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial);
   		    HwmcaObject targetObj = ((CvManagedObjectManager)
   						       CvManagedObjectManager.getManagedObjectManager()).get(targetObjId);
			CvComputerSystem cvSys = (CvComputerSystem) (Object) targetObj;
			// Only frames the CEC reports as authenticated are searched.
			Set cvframes = cvSys.getAuthenticatedFrames();
			boolean foundLocCodeMatch = false;
			Iterator frames = cvframes.iterator();
			while (frames.hasNext()) {
				CvFrame cvFrame = (CvFrame) frames.next();
				ObjectId frameObjectId = cvFrame.getObjectId();  				
				// A frame client is created for each frame to read that frame's cage table.
				PIHSCFrameClient cl = 
					(PIHSCFrameClient)
					PIHSCClientObjectFactory.getInstance().createFrameClient(frameObjectId);
				PICageInfoDataBean[] bean = cl.getFrameCageInfo();
				for (PICageInfoDataBean cageBean : bean) {
					// A null cage type keeps the 0x00FF default, so that cage is treated as
					// unpopulated and skipped.
					int cageType = 0x00FF; // represents unpopulated at this point
					Number cageNumber = cageBean.getCageType();
		    	    cageType = cageNumber != null? cageNumber.intValue():cageType;
		    	    PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory: cageType = " + cageType);
		    	    if (cageType != 0x00FF ) {
		    	      //  Only gather information for populated cages
		    	    	if ((cageType & IODRAWER) == IODRAWER) { 
		    	    		PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory: The cage type indicates IO drawer, type=" + cageType);
		    	    		String cageDrawerLocationCode = cageBean.getLocCode();
		    	    		PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory: cageDrawerLocation code is " + cageDrawerLocationCode + 
				    	    "drawerLocationCode is " + drawerLocationCode);
		    	    		// This is a containment test, not equality. The first cage that
		    	    		// matches ends the inner loop, and the flag ends the outer loop.
		    	    		if (cageDrawerLocationCode.indexOf(drawerLocationCode) != -1) {
							    foundLocCodeMatch=true;
							    frameName = cvFrame.getName();
							    PETrace.petrace(userData,TRACE_MASKF,"determineFrameOwningIODrawer: found match, returning frameName="+frameName);
							    break;
		    	    		}
		    	    	}
		    	    }
				}
				if (foundLocCodeMatch) {
					break;
				}
			}
        } catch (Exception e) {
            // Exceptions are traced and swallowed, so callers see a null frame name instead of an
            // error.
            PETrace.petrace(userData,TRACE_MASKF,"--! Exception caught, e is <" + e + ">");
        }
        if (frameName == null) {
            PETrace.petrace(userData,TRACE_MASKF,"-- Frame name still null prior to exit...");
        }
        PETrace.petrace(userData,TRACE_MASKT, "<- PIServiceableElementMaintenanceFactory.determineFrameOwningIODrawer");
        return frameName;
    }
    
    /**
     * Check if the CEC state indicates powered OFF
     * @param userData
     * @param currentSetting - the current setting of the isConcurrent flag
     * @return the new setting of the isConcurrent flag
     */
    private boolean checkOverrideConcurrency(Map userData, boolean currentSetting) {
    	// Returns false when the CEC state is no-power or power-off-in-progress, and otherwise the
    	// value passed in. It never changes false to true. On any exception it keeps the passed-in
    	// value, so a failed state read leaves the requested concurrency unchanged.
    	PETrace.petrace(userData,TRACE_MASKF,"-> checkOverrideConcurrency: " + currentSetting + "   " + managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial);
    	boolean concurrencySetting = currentSetting;
    	try {
			// Built from the managed-system fields, so setManagedSystemInformation must have run
			// first.
			PIRVCommonUtilities commonUtilities = new PIRVCommonUtilities(managedSystemType,managedSystemModel,managedSystemSerial);
			if (commonUtilities != null) {
				// getCecStateData is called once for each comparison, so a state that changes
				// between the two reads is compared twice.
				if (commonUtilities.getCecStateData() == STATE_NO_POWER || commonUtilities.getCecStateData() == STATE_POWEROFF_IN_PROCESS) {
					concurrencySetting = false;
					PETrace.petrace(userData,TRACE_MASKT, "checkOverrideConcurrency overriding isConcurrent setting to false because of CecState: " + concurrencySetting); 
				} else {
					PETrace.petrace(userData,TRACE_MASKT, "checkOverrideConcurrency use isConcurrent setting passed in: " + concurrencySetting); 
				}
			} else {
				PETrace.petrace(userData,TRACE_MASKT, "<-! checkOverrideConcurrency PIRVCommonUtilities was null"); 
			}
		} catch (Exception exc) {
			PETrace.petrace(userData,TRACE_MASKT, "<-! checkOverrideConcurrency PIRVCommonUtilities exception: " + exc); 
		}
    	
    	PETrace.petrace(userData,TRACE_MASKF,"<-checkOverrideConcurrency: " + concurrencySetting);
    	
    	
    	return concurrencySetting;
    }
    
	/**
	 * Builds maintenance for elements reported through bulk power, choosing the class from the
	 * element type. It may replace cecOrFrameName with the CEC's BPA name. Non-BPA-resident FRUs
	 * also get an LED controller. LED-controller failures are ignored; other failures are rethrown
	 * as ServiceableElementMaintenanceException.
	 */
	private void createBulkPowerSEMC(Map userData, ServiceableElement serviceableElement, String fruLocCode,
			RVCommonUtilities commonUtilities) throws ServiceableElementMaintenanceException {
		String cecName = null;
		
		/* 
			The reporting system is used as the BPA when it is a BPA or when the service action is
			install, replace or remove enclosure; otherwise the BPA of the CEC is looked up.
			FRUs that are not BPA resident also get a non-concurrent interface for LED control.
		 */
		try {
	            String serviceActionType = (String)userData.get("rvType");
	            
	         // The null check binds the whole condition. With no rvType the BPA lookup runs even
	         // when isBPA is true.
	         if (serviceActionType != null && (serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue()) ||
	        		                           serviceActionType.equals(ServiceActionType.REPLACE_ENCLOSURE.getValue()) ||
	        		                           serviceActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.getValue())
	        		                           || isBPA)) {
	        	 
	        	PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory: serviceableElement is instance " + 
	  			"of PIDefaultBpaFru and reporting system MTMS is BPA");
	            
	        }else { 
	        	PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory: serviceableElement is instance " + 
	    			"of PIDefaultBpaFru and reporting system MTMS is NOT BPA, mining BPA information from CIM");
	            // Overwrites the shared target name, so the classes built below are aimed at the
	            // BPA.
	            cecOrFrameName = commonUtilities.getBPAForSpecifiedCEC(userData, fruLocCode, managedSystemType, managedSystemModel, managedSystemSerial, serviceableElement);
	        } 
	        // Semi-concurrent CEC FRUs are checked first, so a subtype of one of the later types
	        // still gets PIHOnlyConcurrentMaintenance.
	        if (serviceableElement instanceof DefaultSemiConcurrentCecFru) {
	            sem = new PIHOnlyConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
	            sem.initialize();
	            PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIHOnlyConcurrentMaintenance");
	        } else if (serviceableElement instanceof HCecNode ) {
	            // This object is not initialized here. Its identify interface targets the
	            // reporting system, and the block further down may set another one for
	            // non-BPA-resident nodes.
	            sem = new PIHNodeConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
	            PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIHNodeConcurrentMaintenance");
	            // Instantiate and Set the Identify Interface for HCec Node
	            try {
	                cecName = managedSystemType +  "-" + managedSystemModel + "*" + managedSystemSerial;
	                PIFruNonConcurrentMaintenance ledController = new PIFruNonConcurrentMaintenance(hostName,cecName,isMtmsName, version, serviceableElement, userData);
	                ((PIBpaConcurrentMaintenance) sem).setIdentifyInterface(ledController);
	            } catch (Exception toss) {
	                PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create error instantiating HCecNode led interface " +
	                		"- ignoring and going on without it");
	                PETrace.petrace(userData,toss);
	            }
	        } else if (serviceableElement instanceof P7IhBpa) {
	        	sem = new P7IhConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName, version, serviceableElement, userData);
	        	sem.initialize();
	        	// The frame name known to the initialized object is kept in cecName, so the LED
	        	// block below reuses it instead of resolving again.
	        	cecName = ((PIBpaConcurrentMaintenance)sem).cecFrameName;
	        	PETrace.petrace(userData, TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating P7IhConcurrentMaintenance");
            } else if (serviceableElement instanceof eclipzHEDca) {
	            sem = new EclipzHeDcaConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
	            sem.initialize();
	            cecName = ((PIBpaConcurrentMaintenance)sem).cecFrameName;
	            PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating EclipzHeDcaConcurrentMaintenance");
	        }else{
	            sem = new PIBpaConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
	            sem.initialize();
	            cecName = ((PIBpaConcurrentMaintenance)sem).cecFrameName;
	            PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIBpaConcurrentMaintenance");
	        }
	        // The LED controller is attached through a cast to PIBpaConcurrentMaintenance. Any
	        // failure, including a failed cast, is traced and ignored, leaving sem without it.
	        if (!(serviceableElement instanceof BpaResidentFru)) {
	            PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create instantiating PIFruNonConcurrentMaintenance for LED control of non-bpa resident FRU");
	            try {
	                // With a BPA reporter, cecName comes from sem when set. Otherwise it is
	                // resolved with the last flag true and published in userData under CecName.
	                if (isBPA) {
	                    PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create attempting to get cecName for LED control of resident FRU " + cecName);
	                    if (cecName == null) {
	                        cecName = commonUtilities.resolveTargetMTMS(userData, fruLocCode,managedSystemType, managedSystemModel, managedSystemSerial, true, serviceableElement);
	                        userData.put("CecName", cecName);
	                        PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create cecName for ledController is " + cecName);
	                    }
	                }else {
	                    // Reporting system is not a BPA - use its own system name
	                	cecName = managedSystemType +  "-" + managedSystemModel + "*" + managedSystemSerial;
	                }
	                // Planars are handled as BPA-served for the LED controller. The flag stays set
	                // for the rest of the call.
	                if (serviceableElement instanceof FedSwitchPlanar) {
	                	isBPA=true;
	                }
	                PIFruNonConcurrentMaintenance ledController = new PIFruNonConcurrentMaintenance(hostName,cecName,isMtmsName, version, serviceableElement, userData, isBPA);
	                ((PIBpaConcurrentMaintenance) sem).setIdentifyInterface(ledController);
	            } catch (Exception toss) {
	                PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create error instantiating PIFruNonConcurrentMaintenance for LED control of non-bpa resident FRU " +
	                		"- ignoring and going on without it");
	                PETrace.petrace(userData,toss);
	            }
	        }            
	
			
		} catch (Exception e) {
            // Same rethrow rule as in create: our exception passes through, others are wrapped.
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create Exception instantiating hardware interface");
            PETrace.petrace(userData, e);
            if (e instanceof ServiceableElementMaintenanceException) {
            	throw (ServiceableElementMaintenanceException) e;
            }else {
            	throw new ServiceableElementMaintenanceException(e);
            }          
        }
	}

	/**
	 * Applies the power-state override first, then picks a class by element type. It throws when
	 * concurrent maintenance is requested for an H VPD card, or for a type with no concurrent
	 * class other than MLCecNode.
	 */
	private void createDefaultCecFruSEMC(Map userData, ServiceableElement serviceableElement, String fruLocCode,
			RVCommonUtilities commonUtilities, boolean isConcurrent) throws ServiceableElementMaintenanceException {
		// check whether the CEC state overrides the requested concurrency
    	isConcurrent = checkOverrideConcurrency(userData, isConcurrent);

    	// All things except BPA 
    	if (serviceableElement instanceof PINonConcurrentFru) { // Marker for forcing non-concurrent maintenance
			  // The marker type always gets non-concurrent maintenance, whatever the concurrency
			  // flag says.
			  sem = new PIFruNonConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			  PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory.create "
					+ "PIFruNonConcurrentMaintenance instantiated successfully for "
					+ serviceableElement.getType());
		  } else if (serviceableElement instanceof ClockCard) {			 
			  if (isConcurrent) {
				  sem = new PIClockCardConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			  }else {
		            // The non-concurrent clock card path is given the CEC's BPA name as well as
		            // the target name, and is initialized at once.
		            sem = new PIHSpecialFruConcurrentMaintenance(hostName
		                    ,commonUtilities.getBPAForSpecifiedCEC(userData, fruLocCode, managedSystemType, managedSystemModel, managedSystemSerial, serviceableElement)
		                    ,cecOrFrameName, isMtmsName,version, serviceableElement, userData);
		              sem.initialize();
			  } 
		  } else if (serviceableElement instanceof GXPlusAdapter) {
			  if (isConcurrent) {
				  sem = new PIGXPlusConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			  }else {
				  sem = new PIFruNonConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			  }
		  } else if	(serviceableElement instanceof SqHCecVpdCard) {
			  // A powered-off CEC clears the flag through the override, so VPD card actions still
			  // go ahead when the CEC has no power.
			  if (isConcurrent) {
				  throw new ServiceableElementMaintenanceException("Service actions against H VPD cards are NOT concurrent");
			  }
	            sem = new PIHSpecialFruConcurrentMaintenance(hostName
	            		,commonUtilities.getBPAForSpecifiedCEC(userData, fruLocCode, managedSystemType, managedSystemModel, managedSystemSerial, serviceableElement)
	            		,cecOrFrameName, isMtmsName,version, serviceableElement, userData);
	              sem.initialize();
		  } else if (serviceableElement instanceof RedundantFsp) { 
			  // The FSP class depends only on the FSP variant, not on the concurrency flag.
			  if (serviceableElement instanceof eclipzHECecFspCard) {
	            sem = new PIHNodeNonConcurrentMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
			  }else if (serviceableElement instanceof SqHFsp) {
				sem = new PIHFspMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
			  }else {
				sem = new PIMLFspMaintenance(hostName,cecOrFrameName,isMtmsName, version, serviceableElement, userData);
			  }
		  } else if (serviceableElement instanceof SqHPuBook){ 
			  if (isConcurrent) {
				  sem = new PIHNodeConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			  } else {
				  sem = new PIHNodeNonConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			  }
		  } else {
			  // MLCecNode falls back to non-concurrent maintenance even when concurrency was
			  // requested; any other unmatched type requested concurrently is rejected.
			  if (isConcurrent && !(serviceableElement instanceof MLCecNode)) {
					PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory.create not instantiating any factory for "
							+ "class " + serviceableElement.getClass().getName() + "!");
					throw new ServiceableElementMaintenanceException("No ConcurrentMaintenance class defined for " 
												+ serviceableElement.getClass().getName() + " class");
			  } else {
				  sem = new PIFruNonConcurrentMaintenance(hostName, cecOrFrameName, isMtmsName,version, serviceableElement, userData);
			      PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory.create "
							+ "PIFruNonConcurrentMaintenance instantiated successfully for "
							+ serviceableElement.getType());
			  }
		  }
	}

	/**
	 * Builds maintenance for I/O enclosure units. It finds the owning frame, then picks BPA
	 * maintenance for power, lock and activate actions, or install or remove maintenance with an
	 * LED controller for everything else.
	 */
	private void createDefaultIOEnclosureSEMC(Map userData, ServiceableElement serviceableElement) throws ServiceableElementMaintenanceException {
		String cecName = managedSystemType +  "-" + managedSystemModel + "*" + managedSystemSerial;  
		String frameName = null;
		// The first frame location is parsed by fixed positions and must be at least 17 characters
		// long. For example, UTTTT.MMM.SSSSSSS gives TTTT-MMM*SSSSSSS.
		if (userData.containsKey("FRAME_LOCATIONS")) {
			Object[] data =(Object[]) userData.get("FRAME_LOCATIONS");
			if (data[0] != null) {
				String[]  frameLoc = (String[]) data;
				String frameType = frameLoc[0].substring(1,5);
				String frameModel = frameLoc[0].substring(6,9);
				String frameSerial = frameLoc[0].substring(10,17);
				frameName = frameType +  "-" + frameModel + "*" + frameSerial;
			} else {
			    // Without a usable frame location, the frame comes from the cage search and may be
			    // null.
			    frameName = determineFrameOwningIODrawer(userData);
			}
		}else {
		    frameName = determineFrameOwningIODrawer(userData);
		}
        PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory.create, cecName is "+cecName);
        PETrace.petrace(userData,TRACE_MASKF,"PIServiceableElementMaintenanceFactory.create, frameName is "+frameName);
		String rvType = (String) userData.get("rvType");
		PETrace.petrace(userData,TRACE_MASKF,"rvType action is <" + rvType + ">");              
		// rvType must be present here, because equals is called on it.
		if (rvType.equals("POWER_ON") || rvType.equals("POWER_OFF") 
				|| rvType.equals("RESET_SERVICE_LOCK") || rvType.equals("SET_SERVICE_LOCK") 
				|| rvType.equals("SYSTEM_LEVEL_ACTIVATE") || rvType.equals("SYSTEM_LEVEL_DEACTIVATE")) {
			sem = new PIBpaConcurrentMaintenance(hostName,frameName,isMtmsName, version, serviceableElement, userData);
		} else {
		    // Any rvType other than the listed actions and MES_REMOVE_ENCLOSURE gets install
		    // maintenance.
		    if (rvType.equals("MES_REMOVE_ENCLOSURE")) {
		        PETrace.petrace(userData,TRACE_MASKF,"create PIIODrawer24RemoveEnclosure");
			    sem = new PIIODrawer24RemoveEnclosure(hostName,cecName, frameName,isMtmsName, version, serviceableElement, userData);
		    } else {
		        PETrace.petrace(userData,TRACE_MASKF,"create PIIODrawer24InstallEnclosure");
			    sem = new PIIODrawer24InstallEnclosure(hostName,cecName, frameName,isMtmsName, version, serviceableElement, userData);
		    }
            // Allow IO Drawer Install to view leds
		    try {
		       // The LED controller targets the reporting CEC rather than the frame. A failure
		       // leaves sem without it.
		       PIFruNonConcurrentMaintenance ledController = new PIFruNonConcurrentMaintenance(hostName,cecName,isMtmsName, version, serviceableElement, userData);
               ((PIBpaConcurrentMaintenance) sem).setIdentifyInterface(ledController);
		    } catch (Exception toss) {
                PETrace.petrace(userData,TRACE_MASKF, "PIServiceableElementMaintenanceFactory.create error instantiating PIFruNonConcurrentMaintenance led interface " +
                		"- ignoring and going on without it");
                PETrace.petrace(userData,toss);
		    }
		}
	}

    
    /**
     * Reads type, model and serial in that order and throws on the first one missing. Fields read
     * before that failure stay updated.
     */
    private void setManagedSystemInformation(Map userData) throws ServiceableElementMaintenanceException {
        managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
        if (managedSystemType == null) {
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create managedSystemType not set in userData Map");
            throw new ServiceableElementMaintenanceException("managedSystemType not set in userData Map");
        }
        managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
        if (managedSystemModel == null) {
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create managedSystemModel not set in userData Map");
            throw new ServiceableElementMaintenanceException("managedSystemModel not set in userData Map");
        }
        managedSystemSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");   
        if (managedSystemSerial == null) {
            PETrace.petrace(userData,TRACE_MASKT, "<-! PIServiceableElementMaintenanceFactory.create managedSystemSerial not set in userData Map");
            throw new ServiceableElementMaintenanceException("managedSystemSerial not set in userData Map");
        } else {
            PETrace.petrace(userData,TRACE_MASKT, "! PIServiceableElementMaintenanceFactory.create managedSystemSerial set to " + managedSystemType +  "-" + managedSystemModel + "*" + managedSystemSerial + " in userData Map");
        }     
    } 
}
