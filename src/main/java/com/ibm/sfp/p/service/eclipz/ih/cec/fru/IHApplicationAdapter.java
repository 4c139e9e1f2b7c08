/*
 * Provides panel-sequence task adapters for FRU service actions. Each is a static nested subclass
 * of GenericApplicationAdapter whose task method fetches the current FRU through getFru, throws
 * PsxmlException when it is null, and otherwise answers with a plain string such as "true",
 * "success" or "failure". Most tasks read the FRU's user data map, which carries the managed
 * system type, model and serial, the GUI display handle, and the trace context passed to PETrace.
 * The outer class supplies helpers that tasks reach through getInstance: it builds FSP and BPC
 * interfaces from the user data through the service interface object factory, and it shows or
 * removes a busy dialog through the GenericGui held under DISPLAY_HANDLE. getCecFspFromBpc asks
 * the BPC for frame cage data and builds an FSP interface for the first CEC cage it finds.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.hw.CecStateSummary;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecRunState;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MtmsCageData;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Common application adapter methods
 *
 */
public class IHApplicationAdapter {
    
    // trace constants
    final static String TRACE_MASKT = "XRVIAAT";
    /**
     * TRACE_MASKT tags the entry, exit and exception traces of the interface helpers, while
     * TRACE_MASKF tags the cage-scan and busy-dialog traces.
     */
    final static String TRACE_MASKF = "XRVIAAF";

    /**
     * 5 * 60 * 1000 = 300000 milliseconds, the value passed to Thread.sleep in waitForRDHxFill, so
     * that task blocks its thread for five minutes.
     */
    public final static long RDHX_FILL_TIME = 5 * 60 * 1000; // wait 5 minutes for rdhx to fill

     // Default NLS strings
    private String defaultTitle = "No Title Specified";
    /**
     * Fallbacks used by showBusyDialog when the title or text renders as null or zero length, so
     * the dialog is not shown without a caption.
     */
    private String defaultText = "No Text Specified";

    /**
     * returns instance of IH Application Adapter
     *
     * @return the retrieved instance
     */
    public static IHApplicationAdapter getInstance() {
        // Each call builds a new adapter and nothing is cached; the default dialog strings are the
        // only per-instance state, so callers can discard the result after use.
        return new IHApplicationAdapter();
    }

    /**
    * Determines which kind of RV2 Service Action is being performed.
    * 
    * Returns "install", "remove" or "exchange" for those operations,
    * "unknown" for any other action and "failure" if there is no user data.
    */
    public static class getServiceActionType extends GenericApplicationAdapter {

        /** Default Constructor */
        public getServiceActionType() {
            super();
        }

        /**
         * The result starts as "failure" and stays that way when the FRU has no user data;
         * otherwise the "rvType" entry is compared with the string forms of ServiceActionType
         * values. Both REPAIR_PROBLEM and REPLACE_FRU map to "exchange"; for example, an rvType
         * equal to MES_REMOVE_FRU.toString() gives "remove", and any unmatched value gives
         * "unknown".
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->getServiceActionType.task()");
            String tbd = "failure";
            // The cast means a FRU that is not a DefaultFru fails with ClassCastException before
            // the null check is reached, and that exception is not caught here.
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                // A missing FRU is thrown to the panel engine as PsxmlException rather than
                // reported as "failure"; every task in this class performs this check first.
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = null;
            String svcActionType;
            // The assignment inside the condition keeps userData for the closing trace, which
            // therefore receives null when the FRU has no user data.
            if ((userData = thisFruClass.getUserData()) != null) {
                svcActionType = (String) userData.get("rvType");
                // equals is called on the rvType value itself, so the entry must be present and a
                // String whenever user data exists.
                if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    tbd = "install";
                } else if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())||
                               svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
                    tbd = "exchange";
                } else if (svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
                    tbd = "remove";
                } else {
                    tbd = "unknown";
                }
            }
            PETrace.petrace(userData, "GENAPADT", "<- getServiceActionType.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * Returns string indicating whether this FRU is a stand-alone FRU
     * Returns "true" or "false"
     */
    public static class isStandAlone extends GenericApplicationAdapter {


        public isStandAlone() {
            super();
        }

        /**
         * Only a "FRU_TYPE_ID" property equal to "200" yields "true"; a missing property or any
         * other value leaves "false". The property is read only when user data exists, so a FRU
         * without user data answers "false" even if its type ID is 200.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "-> isStandAloneFru.task()");
            String tbd = "false";
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }


            Map userData = null;
            if ((userData = thisFruClass.getUserData()) != null) {

                // look up FRU_TYPE_ID in the FRU properties
                String fruTypeId = (String)thisFruClass.getProperty("FRU_TYPE_ID");
                PETrace.petrace(userData, "GENAPADT", "-- isStandAloneFru FRU_TYPE_ID=" +fruTypeId);

                // FRU_TYPE_ID 200 denotes a stand-alone FRU
                if (fruTypeId != null && fruTypeId.equals("200")) {
                    tbd="true";
                }

            }

            PETrace.petrace(userData, "GENAPADT", "<- isStandAloneFru.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * This class returns the position of the door -- Front vs Rear
     *
     * returns Front or Rear
     *
     */
    public static class getDoorSide extends GenericApplicationAdapter {


        /** Default Constructor */
        public getDoorSide() {
            super();
        }

        /**
         * Delegates to DefaultFru.getDoorSide with the FRU's user data. If that call throws, null
         * is returned at once and the exit trace is skipped, so callers must accept null as well
         * as the side string.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "--> openDoorPosition.task()");
            String tbd = null;
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            // Read without a null check; getDoorSide receives the map as it is, even when it is
            // null.
            Map userData = thisFruClass.getUserData();

            try {
                tbd = thisFruClass.getDoorSide(userData);
            } catch (Exception e) {
                return tbd;
            }

            PETrace.petrace(userData, "GENAPADT", "<-- openDoorPosition.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * service action task to call element level activate
     * @return String indicating Success/False
     */
    public static class doActivate extends GenericApplicationAdapter {
        public doActivate() {
            super();
        }

        /**
         * Calls the BPA FRU's doActivate, shows a busy dialog, then asks the common utilities
         * whether the FSP is connected. Returns "success" when connected, "Failure" with a capital
         * F when not, and "failure - " plus the exception text when any step throws.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            String strTitle="Wait For Connection";
            String strText="Please wait for the FSP to connect to the management console...";
            Trace.trace("GENAPADT", "->doActivate.task()");
            String tbd = "failure";
            IHApplicationAdapter aa = IHApplicationAdapter.getInstance();
            // The cast requires the panel sequence to run this task on a PIDefaultIHBpaFru; any
            // other FRU type fails here with ClassCastException, which is not caught.
            PIDefaultIHBpaFru thisFruClass = (PIDefaultIHBpaFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();
            try {
                PETrace.petrace(userData, "GENAPADT", "->doActivate.elementLevelActivate()");
                // The element-level activate runs before the busy dialog appears; if it throws,
                // the dialog step and the connection check are skipped, but the finally block
                // still calls destroyBusyDialog.
                thisFruClass.doActivate(userData);
                // Now wait for connected
                aa.showBusyDialog(new LocalizableText(strTitle),
                              new LocalizableText(strText), userData);
                // The utilities interface is looked up only after the dialog is up, so both the
                // lookup and the fspConnected check happen while the dialog is shown.
                RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                boolean connected = commonUtilities.fspConnected();
                if(connected)
                {
                   tbd="success"; 
                }
                else
                {
                  tbd="Failure";
                }
            } catch (Exception e) {
                tbd = "failure - " + e.toString();
            }
            finally
            {
               // Runs on the connected, not-connected and exception paths alike, so removal of the
               // dialog is attempted on each path. destroyBusyDialog traces a GUI HException
               // instead of rethrowing it, so the result already set is returned.
               aa.destroyBusyDialog(userData);
            }

            PETrace.petrace(userData, "GENAPADT", "<-doActivate.task() returns: " + tbd);
            return tbd;
        }
    }
 
    /**
     * service action task to call element level deactivate
     * @return String indicating Success/False
     */
    public static class doDeactivate extends GenericApplicationAdapter {

        /** Default Constructor */
        public doDeactivate() {
            super();
        }

        /**
         * Unlike doActivate, there is no busy dialog and no connection check. A normal return from
         * doDeactivate counts as "success", and any exception becomes "failure - " plus its text.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {

            Trace.trace("GENAPADT", "->doDeactivate.task()");
            String tbd = "failure";
            PIDefaultIHBpaFru thisFruClass = (PIDefaultIHBpaFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();
            try {
                PETrace.petrace(userData, "GENAPADT", "->doDeactivate.elementLevelDeactivate()");
                thisFruClass.doDeactivate(userData);
                tbd = "success";
            } catch (Exception e) {
                tbd = "failure - " + e.toString();
            }

            PETrace.petrace(userData, "GENAPADT", "<-doDeactivate.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * Returns string indicating whether the CEC is powered on and phyp functional
     * or is not (everything else)
     * Returns "PowerOff" or "PowerOn", or "failure" if the state could not be read
     */
    public static class isCECPoweredOn extends GenericApplicationAdapter {

        /** Default Constructor */
        public isCECPoweredOn() {
            super();
        }

        /**
         * Only a successful getCecState whose summary is not FSP_ERROR yields an answer. Power
         * state CEC_POWERED_ON together with run state PHYP_FUNCTIONAL gives "PowerOn"; any other
         * pairing, such as powered on while the run state is not PHYP_FUNCTIONAL, gives
         * "PowerOff". An unsuccessful command, an FSP_ERROR summary or an exception leaves
         * "failure".
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->isCECPoweredOn.task()");
            String tbd = "failure";
            IHApplicationAdapter aa = IHApplicationAdapter.getInstance();
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();

            try {

                // The FSP interface is built from the managed system type, model and serial in the
                // user data. A creation failure arrives as ServiceableElementMaintenanceException
                // and is caught below.
                FlexibleServiceProcessor fsp = aa.getServiceProcessorInterface(userData);
                GetCecStateResponse cecStateResponse = fsp.getCecState();
                if (cecStateResponse.commandCompletedSuccessfully()) {
                    CecStateSummary cecStateSummary =  cecStateResponse.getResponseData().getCecStateSummary();
                    // A null summary is treated as usable, so the power and run states are still
                    // read; only an explicit FSP_ERROR skips them and keeps "failure".
                    if (cecStateSummary == null || !cecStateSummary.equals(CecStateSummary.FSP_ERROR)) {
                        CurrentCecPowerState cecPowerState = cecStateResponse.getResponseData().getCurrentCecPowerState();
                        CurrentCecRunState cecRunState = cecStateResponse.getResponseData().getCurrentCecRunState();
                        if (cecPowerState.equals(CurrentCecPowerState.CEC_POWERED_ON) &&
                                cecRunState.equals(CurrentCecRunState.PHYP_FUNCTIONAL)) {
                            tbd = "PowerOn";
                        } else {
                            tbd = "PowerOff";
                        }
                    }
                } else {
                    PETrace.petrace(userData, "GENAPADT", "isCECPoweredOn commandCompletedSucessfully=false");

                }
            } catch (Exception e) {
                PETrace.petrace(userData, "GENAPADT", "isCECPoweredOn -- exception " +e);
                tbd = "failure";
            }

            PETrace.petrace(userData, "GENAPADT", "<-isCecPoweredOn.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * Determines whether this FRU is water cooled
     * 
     * Returns "true" or "false"
     */
    public static class isCECWaterCooled extends GenericApplicationAdapter {

        /** Default Constructor */
        public isCECWaterCooled() {
            super();
        }

        /**
         * Reads the FRU's isWaterCooled field directly, with no user data or hardware call, so the
         * answer reflects whatever that field holds when the task runs.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->isCECWaterCooled.task()");
            String tbd = "false";
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            if (thisFruClass.isWaterCooled)
                tbd = "true";

            Trace.trace("GENAPADT", "<-isCecWaterCooled.task() returns: " + tbd);
            return tbd;
        }
    }


    /**
     * 
     * Determines whether one of the ClassData objects
     *  is a memory dimm
     *
     * Returns "true" or "false"
     */
    public static class isMemoryDimm extends GenericApplicationAdapter {

        /** Default Constructor */
        public isMemoryDimm() {
            super();
        }

        /**
         * The FRU is left uncast as Object so any FRU type can be tested. The result is "true"
         * only when it is an IHeclipzMemoryDimm instance, including any subclass.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->isMemoryDimm.task()");
            String tbd = "false";
            Object thisFruClass = super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            if (thisFruClass instanceof IHeclipzMemoryDimm)
                tbd = "true";

            Trace.trace("GENAPADT", "<-isMemoryDimm.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * 
     * Saves the propValue context property into this ClassData object under propName
     */

    public static class saveProperty extends GenericApplicationAdapter {

        /** Default Constructor */
        public saveProperty() {
            super();
        }

        /**
         * Exposes the panel context's properties, which supply the "propName" and "propValue"
         * entries this task reads.
         */
        public Properties getProperties() {
            return context.getProperties();
        }

        /**
         * Stores the context's "propValue" on the FRU under the context's "propName" and reports
         * "success" whenever putProperty returns normally. A later returnProperty task given the
         * same propName reads the value back. Either value is null when the context lacks that
         * entry, and it is passed to putProperty as is.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->saveProperty.task()");
            String tbd = "failure";
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            String aProperty = getProperties().getProperty("propValue");
            String propName = getProperties().getProperty("propName");

            Trace.trace("GENAPADT", "saving propValue=" + aProperty + ", with propName=" + propName);

            thisFruClass.putProperty(propName, aProperty);
            tbd = "success";

            Trace.trace("GENAPADT", "<-saveProperty() returns: " + tbd);
            return tbd;
        }

    }

    /**
     * 
     * Returns savedproperty if it exists within this ClassData object
     */

    public static class returnProperty extends GenericApplicationAdapter {

        /** Default Constructor */
        public returnProperty() {
            super();
        }

        public Properties getProperties() {
            return context.getProperties();
        }

        /**
         * Returns the FRU property named by the context's "propName", cast to String. The initial
         * "failure" is always replaced by the lookup result, so callers see the stored value, or
         * whatever getProperty yields for a name that was never saved.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->returnProperty.task()");
            String tbd = "failure";
            DefaultFru thisFruClass = (DefaultFru)super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            String propName = getProperties().getProperty("propName");

            tbd = (String)thisFruClass.getProperty(propName);

            Trace.trace("GENAPADT", "<-returnProperty() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * service action task to call element level terminatePanelSequenceAndDelay
     * @return String indicating Success/False
     */
    public static class terminatePanelSequence extends GenericApplicationAdapter {

        /** Default Constructor */
        public terminatePanelSequence() {
            super();
        }

        /**
         * Calls terminatePanelSequenceAndDelay on the FRU without passing user data. "success"
         * means only that the call returned; any exception is reported as "failure - " plus its
         * text.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->terminatePanelSequence.task()");
            String tbd = "failure";

            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();
            try {
                PETrace.petrace(userData, "GENAPADT", "->terminatePanelSequenceAndDelay()");
                thisFruClass.terminatePanelSequenceAndDelay();
                tbd = "success";
            } catch (Exception e) {
                tbd = "failure - " + e.toString();
            }

            PETrace.petrace(userData, "GENAPADT", "<-terminatePanelSequence.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * This class is used to wait for the rear door heat exchanger to fill
     *
     */
    public static class waitForRDHxFill extends GenericApplicationAdapter {


        /** Default Constructor */
        public waitForRDHxFill() {
            super();
        }

        /**
         * Shows a busy dialog, sleeps for RDHX_FILL_TIME (300000 ms) on the calling thread, then
         * removes the dialog and returns "success". An exception from showing the dialog, or an
         * InterruptedException that ends the sleep early, yields "failure - " plus the exception
         * text.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->waitForRDHxFill.task()");
            String tbd = "failure";

            LocalizableText title = new LocalizableText("WaitForFill");
            LocalizableText text = new LocalizableText("Waiting 5 minutes for the Rear Door Heat Exchanger to Fill...");
            IHApplicationAdapter aa = IHApplicationAdapter.getInstance();

            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();

            try {
                aa.showBusyDialog(title, text, userData);
                Thread.sleep(RDHX_FILL_TIME);
                tbd = "success";
                aa.destroyBusyDialog(userData);
            } catch (Exception e) {
                tbd = "failure - " + e.toString();
            }

            PETrace.petrace(userData, "GENAPADT", "<-waitForRDHxFill.task() returns: " + tbd);
            return tbd;
        }
    }

    /**
     * This checks if  FDT Support is available
     * 
     * Returns "true" or "false"
     * 
     */
    public static class fdtSupported extends GenericApplicationAdapter {

        public fdtSupported() {
            super();
        }

        /**
         * Looks up the enclosure configuration for the managed system and returns "true" only when
         * its config data has "FDT_SUPPORT" equal to "enabled", ignoring case. Every other path,
         * including any exception inside the lookup, returns "false".
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
            Trace.trace("GENAPADT", "->fdtSupported.task()");
            String supported = "false";
            DefaultFru thisFruClass = (DefaultFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            // Unlike most tasks here, the user data is dereferenced at once and outside the try,
            // so a FRU without user data makes this task throw instead of returning "false".
            Map userData = thisFruClass.getUserData();

            String msType = (String) userData.get("MANAGED_SYSTEM_TYPE");
            String msModel = (String) userData.get("MANAGED_SYSTEM_MODEL");

            PETrace.petrace(userData, "GENAPADT", "fdtSupported  msType=" + msType+ " fdtSupported  msModel=" + msModel);

            try {        
                // getFruMap receives the type and model as read from the user data, while the
                // entries inside are fetched with the upper-cased keys built below.
                Map fruTableMap = FruConfig.getFruMap(msType, msModel);

                if (fruTableMap != null) {
                    // Keys are the upper-cased type and model joined by "|". For type "ab12" and
                    // model "m1" the first key is "AB12|M1"; when that entry is absent, the
                    // fallback tries "AB12|FEATURE_CODE". A null map from getFruMap skips both
                    // lookups and returns "false".
                    String enclosureKey = msType.toUpperCase() + "|" +  msModel.toUpperCase();
                    PETrace.petrace(userData, "GENAPADT", "fdtSupported  enclosureKey=" + enclosureKey);
                    EnclosureConfigEntry ece = (EnclosureConfigEntry) fruTableMap.get(enclosureKey);
                    if (ece == null) {
                        // fall back to the feature code entry for this machine type
                        enclosureKey = msType.toUpperCase() +  "|" + "FEATURE_CODE";
                        PETrace.petrace(userData, "GENAPADT", "fdtSupported  enclosureKey=" + enclosureKey);
                        ece = (EnclosureConfigEntry) fruTableMap.get(enclosureKey);
                    }


                    // ece is null here only when both the model key and the FEATURE_CODE key
                    // missed.
                    if (ece != null) {
                        ClassData enclosureClassData = ece.getClassData();
                        if (enclosureClassData != null) {
                            Map enclosureProps = enclosureClassData.getConfigData();
                            if (enclosureProps != null) {

                                String fdtSupport = (String) enclosureProps.get("FDT_SUPPORT");
                                PETrace.petrace(userData, "GENAPADT", "fdtSupported FDT_SUPPORT= " + fdtSupport);

                                if (fdtSupport != null) {
                                    if (fdtSupport.equalsIgnoreCase("enabled")) {
                                        supported = "true";
                                    }
                                }
                            }
                        } else {
                            PETrace.petrace(userData, "GENAPADT", "fdtSupported  enclosure class data was null");
                        }
                    }  else {
                        PETrace.petrace(userData, "GENAPADT", "fdtSupported  enclosure config entry was null");
                    }
                } 
            } catch (Exception e) {
                PETrace.petrace(userData, "GENAPADT", "fdtSupported caught exception "+e);
            }

            // No exit trace is written for this task; only the keys tried and the FDT_SUPPORT
            // value are traced.
            return supported;
        }
    }


    /**
     * Asks the BPC for frame info on the target BPA's cages, gathers the distinct MTMS of CEC
     * cages, and builds an FSP interface for the first one collected. Every failure is swallowed
     * and yields null. An unsuccessful frame-info command or a frame with no CEC cage leaves the
     * list empty, so get(0) throws. An interface-creation error is rethrown as
     * ServiceableElementMaintenanceException and then caught by the outer handler.
     */
    public FlexibleServiceProcessor getCecFspFromBpc(Map userData) {

        FlexibleServiceProcessor fsp = null;
        try {
            BulkPowerController bpc = getBulkPowerControllerInterface(userData);

            ArrayList cecList = new ArrayList();
            GetFrameInfoInputData frameInputData = new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA, LocationFormatByte.CAGE_ID);
            GetFrameInfoReturn getFrameInfo = bpc.getFrameInfo(frameInputData);
            if (getFrameInfo.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                // The cage info is cast to MtmsCageData[]; if the cast fails, the outer catch ends
                // the method with a null return.
                MtmsCageData[] cageDataArray = (MtmsCageData[]) getFrameInfo.getReturnData().getCageInfo();

                // Get the CEC machine type model serial numbers
                for (int j = 0; j < cageDataArray.length; j++) {
                    MtmsCageData cageData = cageDataArray[j];
                    
                    CageType cageType = cageData.getCageType();
                    Mtms mtms = null;
                    // A cage that is neither empty nor a CEC cage also leaves mtms null and is
                    // skipped, just like an empty one.
                    if (cageType.isEmptyCage()) {
                        PETrace.petrace(userData, TRACE_MASKF, "Cage is empty");
                    } else if (cageType.isCecCage()) {
                        mtms = cageData.getCageMtms();
                        PETrace.petrace(userData, TRACE_MASKF, "Found CEC cage, mtms = [" + mtms + "]");
                    } 
                    
                    // contains uses Mtms.equals, so a CEC reported by several cages is listed
                    // once. The list keeps the order of first appearance, and that order decides
                    // which CEC's FSP is built below.
                    if ((mtms != null) && (!cecList.contains(mtms))) {
                        PETrace.petrace(userData, TRACE_MASKF, "Adding " + mtms + " to CEC List");
                        cecList.add(mtms);
                    }
                }
            }

            // create the fsp object for the first one found 
            String msType = ((Mtms)cecList.get(0)).getMachineType();
            String msModel = ((Mtms)cecList.get(0)).getModel();
            String msSerial = ((Mtms)cecList.get(0)).getSerialNumber();

            try {                
                // Same factory call as getServiceProcessorInterface, but it uses the MTMS of the
                // first CEC cage rather than the managed system values in the user data.
                ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
                fsp = (FlexibleServiceProcessor) svcInterfaceObjFactory.createInterface(FlexibleServiceProcessor.class, msType, msModel, msSerial);
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT, "<-! IHApplicationAdapter.getServiceProcessorInterface exception caught: " + e);
                throw new ServiceableElementMaintenanceException(e);
            }
            
        } catch (Exception e) {
            // any failure leaves fsp as null
            
        }
        return fsp;
    }


    /**
     * Returns an instance of the FSP interface.
     * 
     * @param userData The userData cntaining the machine type, 
     * model, and serial number of the target system
     * @return A FlexibleServiceProcessor object
     * @throws ServiceableElementMaintenanceException if the interface creation fails
     */
    public FlexibleServiceProcessor getServiceProcessorInterface(Map userData) throws ServiceableElementMaintenanceException {
        // Type, model and serial come from the MANAGED_SYSTEM_* entries of the user data and are
        // passed to the factory as read, even when null. Any factory failure is traced and wrapped
        // in ServiceableElementMaintenanceException, so a normal return carries whatever
        // createInterface produced.
        PETrace.petrace(userData, TRACE_MASKT, "-> IHApplicationAdapter.getServiceProcessorInterface");
        FlexibleServiceProcessor fsp = null;

        String msType = (String)userData.get("MANAGED_SYSTEM_TYPE");
        String msModel = (String)userData.get("MANAGED_SYSTEM_MODEL");
        String msSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
        
        try {                
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
            fsp = (FlexibleServiceProcessor) svcInterfaceObjFactory.createInterface(FlexibleServiceProcessor.class, msType, msModel, msSerial);
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! IHApplicationAdapter.getServiceProcessorInterface exception caught: " + e);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- IHApplicationAdapter.getServiceProcessorInterface(" + fsp + ")");
        return fsp;
    }

    
    /**
     * Returns an instance of the BPC interface.
     * 
     * @param userData The userData cntaining the machine type, 
     * model, and serial number of the target system
     * @return A BulkPowerController object
     * @throws ServiceableElementMaintenanceException if the interface creation fails
     */
    public BulkPowerController getBulkPowerControllerInterface(Map userData) throws ServiceableElementMaintenanceException {
        // Mirrors getServiceProcessorInterface but asks the factory for the BulkPowerController
        // interface. getCecFspFromBpc depends on this to query the frame's cages.
        PETrace.petrace(userData, TRACE_MASKT, "-> IHApplicationAdapter.getBulkPowerControllerInterface");
        BulkPowerController bpc = null;
        
        String msType = (String) userData.get("MANAGED_SYSTEM_TYPE");
        String msModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
        String msSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
        try {
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
            bpc = (BulkPowerController) svcInterfaceObjFactory.createInterface(BulkPowerController.class, msType,
                        msModel, msSerial);
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! IHApplicationAdapter.getBulkPowerController exception caught: " + e);
            throw new ServiceableElementMaintenanceException(e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- IHApplicationAdapter.getBulkPowerControllerInterface(" + bpc + ")");
        return bpc;
    }
       
    /**
     * Shows the  busy dialog box.
     * @param title (String) title of the dialog.
     * @param text (String) text to display on the dialog.
     * @param userData
     */
    public void showBusyDialog(LocalizableText title, LocalizableText text, Map userData) throws HException {
        // The GenericGui comes from the DISPLAY_HANDLE entry of the user data. The title and text
        // are rendered with toString, replaced by defaultTitle or defaultText when null or zero
        // length, and then wrapped in new LocalizableText objects for the GUI.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        String strBusyDialogTitle = title.toString();
        strBusyDialogTitle = (strBusyDialogTitle != null && strBusyDialogTitle.length() != 0 ? strBusyDialogTitle : defaultTitle);

        String strBusyDialogText = text.toString();
        strBusyDialogText = (strBusyDialogText != null && strBusyDialogText.length() != 0 ? strBusyDialogText : defaultText);

        // A GUI HException is traced and swallowed, so callers continue without a dialog, even
        // though the method still declares HException.
        try {
            guiHandle.showBusyDialog(new LocalizableText(strBusyDialogTitle), new LocalizableText(strBusyDialogText), userData);
        } catch (HException e) {
            PETrace.petrace(userData, TRACE_MASKF, "Caught exception showing busy dialog:  " + e.toString());
        }
    }

    
    /**
     * Destroys the busy dialog box.
     * @param userData
     */
    protected void destroyBusyDialog(Map userData) {
        // Uses the same DISPLAY_HANDLE GUI as showBusyDialog, so both calls must receive the same
        // user data map. An HException on removal is traced rather than rethrown, which keeps a
        // finally block that calls this method from replacing the task's result with an exception.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        try {
            guiHandle.destroyBusyDialog(userData);
        } catch (HException e) {
            PETrace.petrace(userData, TRACE_MASKF, "Caught exception destroying busy dialog:  " + e.toString());
        }
    }
        
        

}
