/*
 * Wraps one service processor, either a CEC FSP or a frame BPA, identified by its MTMS string, so
 * callers can check whether its two sides agree, whether it can take an update, and copy one side
 * onto the other. The constructor finds the managed object, then builds a PIUpdatesOwner and
 * PIUpdater from it, then searches the owner's FSP clients for the TargettedFsp with the same
 * MTMS. An init failure is stored rather than thrown. areCodeLevelsEqual and readyForUpdate
 * rethrow it. areCodeLevelsEqual stores the master and slave components that synchronizeFSPSides
 * later syncs, so it has to be called first.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Retrieve/Verify Service Processor (or BPC) type methods
 *
 */
public class PIRVMethods implements PIUpdateErrorIds, PIUpdateDefines {

        /*
         * Private constants
         */

        private static final String TRACE_MASKT = "XUPDRVMT"; //Entry/Exit
        private static final String TRACE_MASKF = "XUPDRVMF"; //Failures
        private static final String TRACE_MASKD = "XUPDRVMD"; //Debug

        /**
         * Variables
         */
        private TargettedFsp fsp = null;
        private PIUpdater updater = null;
        private PIUpdatesOwner updatesOwner = null;
        /**
         * True selects the CEC path and false the frame (BPA) path, both in init when the object
         * and FSP list are looked up and in readyForUpdate when the state value is read.
         */
        private boolean cecFSP;
        /**
         * Set on each call to areCodeLevelsEqual, together with slave, and read by
         * synchronizeFSPSides; both stay null until areCodeLevelsEqual has run at least once.
         */
        private PIUpdateableComponent master = null;
        private PIUpdateableComponent slave = null;
        
        //The following are serviceability related
        private int compType = TYPE_UNKNOWN;
        /**
         * Passed to every PIUpdateException this class builds; it starts true and
         * synchronizeFSPSides sets it to false, which then holds for all later errors from this
         * object.
         */
        boolean logErrorsAsInfo = true;
        /**
         * Key used to find the managed object and the matching TargettedFsp, and the log name used
         * while no FSP has been found.
         */
        private String mtms = null;
        // The error that init ended with, if any; the calls that need the FSP throw it.
        private HException initException = null;

        /**
         * Constructor: Save the MTMS
         *              Create objects like updatesOwner etc.
         *              Get the FSP objects
         */
        public PIRVMethods(String inputMtms, boolean isCecFSP) {
               
                Trace.trace(TRACE_MASKT, "-> PIRVMethods()");
                
                try {
                        
                        // An HException from init is kept, and areCodeLevelsEqual and
                        // readyForUpdate throw it, as updatesOwner, updater or fsp may be null.
                        mtms = inputMtms;
                        // The constructor never lets an HException out, so a caller learns of a
                        // failed init only on its first call to one of the two methods that check
                        // initException.
                        init(isCecFSP);
                        
                } catch (HException hexc) {
                        
                        Trace.trace(TRACE_MASKF, "Unable to create the object " + hexc);
                        initException = hexc;
                }
                
                Trace.trace(TRACE_MASKT, "<- PIRVMethods()");
                
        }
        
        /**
         * Sets fields in order: cecFSP, then updatesOwner, then updater, then fsp, then compType.
         * A throw part way leaves the later fields at their defaults, for example updatesOwner set
         * but fsp still null.
         */
        private void init(boolean isCecFSP) throws HException {

                Trace.trace(TRACE_MASKT, "-> PIRVMethods.init()");
                
                cecFSP = isCecFSP;
               
                TargetUtilities targetUtilities = new TargetUtilities();
        
                // The CEC and frame branches differ only in the lookup method and the
                // PIUpdatesOwner constructor used; both end with updatesOwner set or an exception
                // thrown.
                if(cecFSP){
	                /*
	                 * create cec (object level)
	                 */
                	CvComputerSystem cecObj = targetUtilities.getMObjectForCEC(mtms);
	                
	                // No managed object for this MTMS yields error -2048 with the MTMS as message
	                // parameter; getLogName(null) returns mtms here because fsp is still null.
	                if (cecObj == null) {

	                        Trace.trace(TRACE_MASKF, "cecClient is null");
	                        LocalizableText[] messageParms = new LocalizableText[1];
	                        messageParms[0] = new LocalizableText(mtms);

	                        HException hexc = new PIUpdateException((short) -2048,
	                                        "Error creating client",
	                                        messageParms,
	                                        logErrorsAsInfo,
	                                        getLogName(null) );
	                        throw hexc;
	                }

	                /*
	                 * Create updatesOwner
	                 */
	                updatesOwner = new PIUpdatesOwner(cecObj);
                }else{
                	//BPA
                	/*
	                 * create frame (object level)
	                 */
                	CvFrame frameObj = targetUtilities.getMObjectForFrame(mtms);
	                
	                if (frameObj == null) {

	                        Trace.trace(TRACE_MASKF, "frameClient is null");
	                        LocalizableText[] messageParms = new LocalizableText[1];
	                        messageParms[0] = new LocalizableText(mtms);

	                        HException hexc = new PIUpdateException((short) -2048,
	                                        "Error creating client",
	                                        messageParms,
	                                        logErrorsAsInfo,
	                                        getLogName(null) );
	                        throw hexc;
	                }

	                /*
	                 * Create updatesOwner
	                 */
	                updatesOwner = new PIUpdatesOwner(frameObj);			                	
                }
                
                /*
                 * always have messages as INFO
                 */       
                        
                updatesOwner.setLogErrorsAsInfo(true);
                 


                /*
                 * Create an updater object
                 */
                updater = new PIUpdater(updatesOwner);

                // The CEC path lists the owner's FSP clients and the frame path lists its BPA FSP
                // clients; each entry is cast to TargettedFsp below.
                List fspClients = null;
                if(cecFSP){
	                fspClients = updatesOwner.getFspClients();
                }else{
                	//BPA
                	fspClients = updatesOwner.getBpaFspClients();                	
                }
                ListIterator counterOfFsps = fspClients.listIterator();
                
                /*
                 * Find fsp objects
                 */
                while (counterOfFsps.hasNext()){
                
                        // fsp holds the current entry and is reset to null after each mismatch, so
                        // after the loop it is the first entry whose MTMS equals mtms, or null if
                        // none did. Example: entries with MTMS X then Y and mtms Y give fsp = X,
                        // reset, then fsp = Y and break.
                        fsp = (TargettedFsp)counterOfFsps.next();
                        if(mtms.equals(fsp.getMTMS())) {
                                break;
                        }
                        fsp = null;
                }
                 
                
                // No matching FSP gives error -1534; as with -2048, the log name falls back to
                // mtms since fsp is null.
                if (fsp == null) {
                        
                        Trace.trace(TRACE_MASKF, "Failed attempting to create TargettedFsp mtms = [" + mtms + "]");
                        HException hexc = new PIUpdateException((short) -1534,
                                                                "Failed attempting to create TargettedFsp mtms = [" + mtms + "]", 
                                                                logErrorsAsInfo, 
                                                                getLogName(null));
                        throw hexc;
                }
                
                // Set serviceability-related info
                compType = fsp.getCompType();
                
                Trace.trace(TRACE_MASKT, "<- PIRVMethods.init()");
        }

        /**
         * Check the code levels between the updatable components for
         * master/slave
         * @return true if the code levels are equal, false otherwise
         * @throws HException
         */
        public boolean areCodeLevelsEqual() throws HException {
               
                Trace.trace(TRACE_MASKT, "-> PIRVMethods.areCodeLevelsEqual()");
                // The same stored exception object is thrown again on every call, so the same init
                // failure is reported each time.
                if (initException != null) throw initException;

                // Each check below runs only while areEqual is still true, so the first mismatch
                // found is the only one traced.
                boolean areEqual = true; // assume codelevels are equal until we find that they are not
               
                // The returned list is discarded; the call is made before the master and slave
                // components are read from fsp.
                updatesOwner.getUpdateableComponents();

                /* master */
                master = fsp.getMasterPIUpdateableComponent();
               
                /* slave */
                slave = fsp.getSlavePIUpdateableComponent();
               
                String role = null; // role of the missing updateable component
                // Both components must exist to compare them; otherwise the method throws instead
                // of returning false.
                if (master != null && slave != null) {
                               
                        /*
                         * Match the active flash sides
                         */
                        if (master.isTSideActive() != slave.isTSideActive()) {

                                Trace.trace(TRACE_MASKF, "Active flash sides are not equal - sync needed");
                                areEqual = false;
                        }

                        /*
                         * Check that no flash side is invalid
                         */
                        if (areEqual) {
                                
                                // Any of the four flash sides (active and inactive on both master
                                // and slave) being invalid counts as unequal.
                                if (!master.isActiveFlashSideValid() ||
                                        !master.isInactiveFlashSideValid() ||
                                        !slave.isActiveFlashSideValid() ||
                                        !slave.isInactiveFlashSideValid()) {
                                        
                                        Trace.trace(TRACE_MASKF, "Invalid flash side found - sync needed");
                                        areEqual = false;
                                }
                        }
                        
                        /*
                         * Match active side codelevels
                         */
                        if (areEqual) {
                                
                                int masterLevel = master.getAppliedLevel();
                                String masterEcNumber = master.getECNumber();
                                int slaveLevel = slave.getAppliedLevel();
                                String slaveEcNumber = slave.getECNumber();
                                // Both the level number and the EC number must match. Example:
                                // master and slave both at level 42 but with different EC strings
                                // still gives false.
                                if (masterLevel != slaveLevel || !masterEcNumber.equals(slaveEcNumber)) {
                                        Trace.trace(TRACE_MASKF, "Active firmware levels do not match - sync needed");
                                        areEqual = false;
                                }
                        }

                        /*
                         * Match inactive side codelevels
                         */
                        if (areEqual) {
                               
                                // Same comparison as above, but for the inactive side of each
                                // component.
                                int masterLevel = master.getInactiveSideLevel();
                                String masterEcNumber = master.getInactiveSideECNumber();
                                int slaveLevel = slave.getInactiveSideLevel();
                                String slaveEcNumber = slave.getInactiveSideECNumber();
                                if (masterLevel != slaveLevel || !masterEcNumber.equals(slaveEcNumber)) {

                                        Trace.trace(TRACE_MASKF, "Inactive firmware levels do not match - sync needed");
                                        areEqual = false;
                                }
                        }
                       
                        Trace.trace(TRACE_MASKT, "<- PIRVMethods.areCodelevelsEqual() returns " + areEqual);
                        return areEqual;
                       
                } else {
                        
                        // When both are null, master is tested first, so role is "Master". The
                        // role is passed to getLogName so the log names the missing component.
                        if (master == null) {
                                
                                Trace.trace(TRACE_MASKF, "Master updateable component is null");
                                role = "Master";
                        } else if (slave == null) {

                                Trace.trace(TRACE_MASKF, "Slave updateable component is null");
                                role = "Slave";
                        }
                                      
                        // Error -1688 covers a missing master or a missing slave; only the log
                        // name differs between the two cases.
                        HException hexc = new PIUpdateException((short) -1688,
                                                            "Updateable component is null",
                                                            logErrorsAsInfo,
                                                            getLogName(role));
                        throw hexc;
                }
        }
       
        /**
         * Determine if the component is in a state that will allow
         * updates to be attempted.
         * @return true, if update can be attempted/done.
         * @throws HException
         */
        public boolean readyForUpdate() throws HException {
               
                Trace.trace(TRACE_MASKT, "-> PIRVMethods.readyForUpdate()");
                if (initException != null) throw initException;
               
                boolean isReady     = false;
               
                /*
                 * Check connections
                 * Do not check for state
                 * Check whether another update is in progress
                 */
                boolean connOnly = true;
                // Passed as the last argument of fsp.isReadyForUpdate, together with the owner and
                // the check mask.
                boolean forceRedundant  = true;
                StringBuffer errorMsg = new StringBuffer();
                // Combines bits 0x1 and 0x4 into 0x5. READINESS_CHECK_STATE (0x2) is left out, and
                // the state value is read further down instead.
                int whatToCheck         = READINESS_CHECK_CONNECTIONS |
                                                                READINESS_CHECK_CODE_UPDATE_STATUS;
                
                // errorMsg and the two new lists are handed to the FSP and then dropped; nothing
                // here reads what it puts in them.
                isReady         = fsp.isReadyForUpdate( updatesOwner,
                                                        whatToCheck,
                                                        errorMsg,
                                                        new ArrayList(),
                                                        new ArrayList(),
                                                        forceRedundant );

                Trace.trace(TRACE_MASKT, "PIRVMethods.readyForUpdate() fsp.isReadyForUpdate returned " + isReady);
                
                /*
                 * Check the current state of the CEC or frame
                 */
                
                if (isReady) {
                	
                	// Only reached when the FSP reported ready. The raw state integer is traced
                	// under the failure mask.
                	int state = fsp.getState().intValue();
                	Trace.trace(TRACE_MASKF, "Current state is " + state );
                	
                	// The state value is tested with the CecState helpers for a CEC and with
                	// FrameStateText for a frame.
                	if (cecFSP){
	                	if (CecState.isRunning(state) ||
	                			CecState.isPowerOff(state) ||
	                			CecState.isStandbyMode(state) ||
	                			CecState.isRecovery(state)){

	                		isReady = true;

	                	}
                	}else{
                		//BPA
                		if(FrameStateText.standbyStandbyState(state)){
                				isReady = true;
                		}
                	}
                }
                Trace.trace(TRACE_MASKT, "<- PIRVMethods.readyForUpdate() returns " + isReady);
                return isReady;
        }
       
        /**
         * Verify that the component is in a state that will allow
         * continuing updates.
         * @param errorMsg
         * @return true, if no errors are found.
         */
        public boolean isHealthy(StringBuffer errorMsg) {
               
                // Always returns true and leaves errorMsg untouched.
                boolean healthy = true;
               
                //do nothing here
               
                return healthy;
        }
       
        /**
         * Sync up the service processor sides until they are the same
         * @param sourceSide - the side to use as the source
         * @throws HException
         */
        public void synchronizeFSPSides(String sourceSide) throws HException {
               
                Trace.trace(TRACE_MASKT, "-> PIRVMethods.synchronizeFSPSides()");

                int syncOperation;
               
                /*
                 * code level synch
                 */
                if (sourceSide.equalsIgnoreCase("Master") || sourceSide.equalsIgnoreCase("SIDE_A")) {
                        // Matching ignores case: "Master" or "SIDE_A" gives SYNC_PRI_TO_SEC (1),
                        // and "Slave" or "SIDE_B" gives SYNC_SEC_TO_PRI (2). A null sourceSide
                        // throws NullPointerException from equalsIgnoreCase.
                        syncOperation = SYNC_PRI_TO_SEC;
                } else if (sourceSide.equalsIgnoreCase("Slave") || sourceSide.equalsIgnoreCase("SIDE_B")) {
                                syncOperation = SYNC_SEC_TO_PRI;
                } else {

                    // Any other source side name gives error -1535, with the rejected value in the
                    // message text; no sync is attempted.
                    Trace.trace(TRACE_MASKF,
                                "Failed while determining destSide,  sourceSide = [" + sourceSide + "]");
                                    
                    HException hexc = new PIUpdateException((short) -1535,
                                                        "sourceSide = " + sourceSide,
                                                        logErrorsAsInfo,
                                                        getLogName(null));
                    throw hexc;
                }
               
                /*
                 * We need to create a list of updateable components (master and slave) here
                 * in order to call applyStagedSynchronously()
                 */
                List compList = new ArrayList();
                // These are the master and slave stored by the latest areCodeLevelsEqual call. The
                // list order is master first, then slave.
                compList.add(master);
                compList.add(slave);               
                PIUpdateableComponentList ucList = new PIUpdateableComponentList(compList);
               
                /*
                 * Pass in an empty list of expectedCodeLevel objects.
                 * We don't need this since we are doing a synch and not an update
                 */
                List levelsList = new ArrayList();
               
                /*
                 * Stop logging errors as INFO
                 * This undoes what was done at init time.
                 */       
                updatesOwner.setLogErrorsAsInfo(false);
                // Both the owner and this object now log errors as errors, not info. The change is
                // never undone, so any later PIUpdateException here also uses false.
                logErrorsAsInfo = false;

                try {
                        Trace.trace(TRACE_MASKF, "Performing sync,  operation= " + syncOperation);
                        // Runs the sync with DISABLE_CONCURRENT (0x1), false as the second
                        // argument, the chosen sync operation, an empty expected-level list and
                        // the two-component list.
                        updater.applyStagedSynchronously(DISABLE_CONCURRENT,
                                                        false,
                                                        syncOperation,
                                                        levelsList,
                                                        ucList);

                } catch (HException e) {

                    Trace.trace(TRACE_MASKF,
                                "Failed while synchronizing, operation = " + syncOperation);

                    // Any HException from the updater is replaced by error -1536, built from the
                    // caught exception. Since logErrorsAsInfo was cleared just above, it is not
                    // logged as info.
                    HException hexc = new PIUpdateException((short) -1536,
                                e,
                                logErrorsAsInfo,
                                getLogName(null));
                    throw hexc;
                }

                Trace.trace(TRACE_MASKT, " <- PIRVMethods.synchronizeFSPSides()");
        }

        /**
         * get the type of this SP
         * @return the type (one of the TYPE_xxx values)
         */
        public int getCompType() {

                // Stays TYPE_UNKNOWN (0) when init failed before finding an FSP; otherwise it
                // holds the value the matched FSP reported.
                Trace.trace(TRACE_MASKT, "<> getCompType() returns " + compType);
                return compType;
        }
        
        /**
         * Returns the LogName for this updatable component
         */
        public String getLogName(String role) {

                Trace.trace(TRACE_MASKT, "-> getLogName()");

                // mtms is the fallback while fsp is null, which covers every error raised inside
                // init. Once an FSP is found, the FSP builds the name from the role (null,
                // "Master" or "Slave").
                String logName = mtms;
               
                if (fsp != null) {
                        logName = fsp.getLogName(role);
                }
                Trace.trace(TRACE_MASKT, "<- getLogName() " + logName);
                return logName;
        }
}
