package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerException;
import com.ibm.sfp.p.service.utils.Mtms;

public class BulkPowerControllerImpl implements BulkPowerControllerA, BulkPowerControllerB {
    /** PE tracing facility. */
    private PETrace peTrace = null;
    /** the managed system's machine type, model and serial number. */
    protected Mtms mtms = null;
    /** a {@code HardwareServerConnectionPool} used to get connections to the hardware server. */
    private HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnPool = null;
    /** an instance of {@code BulkPowerControllerImpl}, the actual implementation of this interface. */
    private BulkPowerControllerImpl thisInstance = null;

    /**
     * Runs the AddDrawer BPC command against the BPA at the given virtual port and prints the
     * result to standard output. All three checked failure types are reported on the console and
     * swallowed, so the caller gets no indication of failure.
     */
    private static void executeAddDrawer(PETrace inPETrace, short inVport, AddDrawerInputData inInputData) {
        BulkPowerController bpc;
        try {
            bpc = getBulkPowerController(inPETrace, inVport);
            AddDrawerReturn bpcReturn = bpc.addDrawer(inInputData);

            // The label passed to the displayer is the command name used in its output.
            AddDrawerResponseDisplayer displayer = new AddDrawerResponseDisplayer(System.out, "AddDrawer");
            // AddDrawer passes null as return data, so only the return code is displayed.
            displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), null);
        } catch (HardwareServerException e) {
            // Each catch branch prints the same message. The exception text and stack trace are
            // what distinguish a hardware server failure, a command failure and a failure to
            // obtain the controller.
            System.out.println("The AddDrawer failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BpcCommandException e) {
            System.out.println("The AddDrawer failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BulkPowerControllerInstantiationException e) {
            System.out.println("The AddDrawer failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        }

        return;
    }

    /**
     * Runs the HealthCheck BPC command against the BPA at the given virtual port and prints the
     * result to standard output. Like executeAddDrawer, failures are printed with their stack
     * trace and not rethrown.
     */
    private static void executeHealthCheck(PETrace inPETrace, short inVport, HealthCheckInputData inInputData) {
        BulkPowerController bpc;
        try {
            bpc = getBulkPowerController(inPETrace, inVport);
            HealthCheckReturn bpcReturn = bpc.healthCheck(inInputData);

            HealthCheckResponseDisplayer displayer = new HealthCheckResponseDisplayer(System.out, "HealthCheck");
            // Unlike AddDrawer, HealthCheck passes its return data along with the return code, so
            // the displayer can show the detailed results.
            displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
        } catch (HardwareServerException e) {
            System.out.println("The HealthCheck failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BpcCommandException e) {
            System.out.println("The HealthCheck failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        } catch (BulkPowerControllerInstantiationException e) {
            System.out.println("The HealthCheck failed with exception:  " + e.toString());
            System.out.println();
            e.printStackTrace();
        }

        return;
    }

    private static void printGetFrameInfoHelp() {
        System.out.println("Usage: GetFrameInfo vport={vport}  version={0 | 1 | 2} lfb={0 | 1}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"GET FRAME INFO\" command to execute");
        System.out.println("         0 = Report ONLY configured and visible cages");
        System.out.println("         1 = All cages are reported including uninstalled cages");
        System.out.println("         2 = All cages are reported including uninstalled cages and a record for the ");
        System.out.println("             other BPA");
        System.out.println("");
        System.out.println("     lfb = indicates the desired format of the location information returned");
        System.out.println("         0 = Cage location information output in CAGE ID/FRU ID format");
        System.out.println("         1 = Cage location information output in converged location code format");
    }

    private static void printQueryFruRedundancyHelp() {
        // The valid cageid and fruid ranges listed here are only printed as guidance; nothing in
        // this method checks them.
        System.out.println("Usage: QueryFruRedundancy vport={vport}  version={0 | 1} cageid={0-36 | 255} fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"QUERY P/T FRU REDUNDANCY\" command to execute");
        System.out.println("         0 = Used before FRU replacement (uses FRU replace rules)");
        System.out.println("         1 = Used before BPC_ACDL (uses BPC_ACDL rules)");
        System.out.println("");
        System.out.println("     cageid = unique identifier for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier for the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
    }

    private static void printReadBpaPowerStatusHelp() {
        System.out.println("Usage: ReadBpaPowerStatus vport={vport}  version={0 | 1 | 2 | 3}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"READ BPA POWER STATUS\" command to execute");
        System.out.println("         0 = Normal usage (standard status)");
        System.out.println("         1 = Standard status and IBF installed status");
        System.out.println("         2 = Standard status and access filter data");
        System.out.println("         3 = Standard status, IBF installed status and access filter data");
    }

    private static void printLockHelp() {
        System.out.println("Usage: Lock vport={vport}  version={0 | 1 | 2 | 3} mtms={requestor-mtms}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version of the BPC \"BPC_LOCK\" command to execute.");
        // The return code shown in these help lines is the value the controller reports when the
        // lock ownership rule is not met for versions 0 and 1.
        System.out.println("         0 = Get lock (valid only if lock is unowned; RC=0x26 if lock is owned)");
        System.out.println("         1 = Clear lock (valid only when issued by owner; RC = 0x26 if lock is unowned or not owned by the requester).");
        System.out.println("         2 = Query lock status");
        System.out.println("         3 = Reset lock (unconditional)");
        System.out.println("");
        System.out.println("     requestor-mtms = the MTMS of the requestor (i.e. the HMC MTMS)");
        // The mtms parameter is needed only when getting or clearing the lock, because those
        // versions depend on who owns it.
        System.out.println("         * Required only for versions 0 and 1");
    }

    private static void printLedControlHelp() {
        // The connectorid parameter is optional, and a value of 0x00 addresses the base FRU rather
        // than one of its connectors.
        System.out.println("Usage: LedControl vport={ vport } cageid={0-36 | 255} fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239} [connectorid={connector_id}]ledaction={on | off | blink}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     cageid = unique identifier for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier for the target FRU");
        System.out.println("         1 = Drawer LED");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     connector_id = the connector ID number for the target FRU connector LED:");
        System.out.println("         0x00        = base FRU");
        System.out.println("         0x01 - 0xnn = connector ID number");
        System.out.println("");
        System.out.println("         * Optional parameter");
        System.out.println("");
        System.out.println("     ledaction = the LED action to perform:");
        System.out.println("         on    = turn the target FRU's LED on");
        // The on action is documented as invalid for eCLipz BPAs; only off and blink apply there.
        System.out.println("                 this value is NOT valid for eCLipz BPAs");
        System.out.println("         off   = turn the target FRU's LED off");
        System.out.println("         blink = blink the target FRU's LED");
    }

    private static void printAcdlHelp() {
        System.out.println("Usage: Acdl vport={vport} version={0 | 1 | 2 | 3 | 4} lfb={0 | 1}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"GET FRAME INFO\" command to execute");
        System.out.println("         0 = Get BPC_ACDL Status");
        System.out.println("         1 = Start Normal BPC_ACDL, download frus that have code level mismatch and are redundant using BPC_ACDL rules.");
        System.out.println("         2 = Start Forced BPC_ACDL, download all frus regardless of code levels and/or fru redundancy");
        // Versions 3 and 4 target a single FRU and are documented as supported only on eCLipz
        // BPAs.
        System.out.println("         3 = Download single FRU if codelevel mismatch, regardless of redundancy using BPC_ACDL rules (supported ONLY on eCLipz BPAs).");
        System.out.println("         4 = Forced download single FRU regardless of code level or redundancy using BPC_ACDL rules (supported ONLY on eCLipz BPAs).");
        System.out.println("");
        System.out.println("     lfb = indicates the desired format of the location information returned");
        System.out.println("         0 = FRU location information returned in CAGE ID/FRU ID format");
        System.out.println("         1 = location information returned in converged location code format");
    }

    private static void printDeactivateFruHelp() {
        System.out.println("Usage: DeactivateFru vport={vport}  cageid={0-36 | 255} [fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239}]");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     cageid = unique identifier number for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier number for the target FRU");
        // The fruid parameter may be omitted when the whole cage is the target.
        System.out.println("         Optional:  If the cage is being deactivated.");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
    }

    private static void printActivateFruHelp() {
        System.out.println("Usage: ActivateFru vport={vport}  cageid={0-36 | 255} [fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239}]");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for which frame info is being requested");
        System.out.println("");
        System.out.println("     cageid = unique identifier number for the cage containing the target FRU");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = unique identifier number for the target FRU");
        System.out.println("         Optional:  If the cage is being activated.");
        System.out.println("");
        System.out.println("         See Appendix A of \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
    }

    private static void printGetBpcStateHelp() {
        System.out.println("Usage: GetBpcState vport={vport}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
    }

    private static void printLocationCodeTranslationHelp() {
        // Which of cageid, fruid or loccode is required depends on the version and, for version 0,
        // on lfb. The lines below list each combination.
        System.out.println("Usage: LocationCodeTranslation vport={ vport } version={ 0 | 1 | 2 } [lfb={ 0 | 1 | 2 }] { {cageid={cage_id} | cageid={cage_id} fruid={fru_id} | loccode={location_code} }");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for led control is being requested");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"LOCATION CODE TRANSLATION\" command");
        System.out.println("         0 = Covert cage ID/FRU ID to location code or vice versa");
        System.out.println("         1 = Covert cage ID/FRU ID to location code with \"raw\" byte count");
        System.out.println("         2 = Covert cage ID to frame location code");
        System.out.println("");
        System.out.println("     lfb = the format of the target location specification");
        System.out.println("         0 = cage ID");
        System.out.println("         1 = cage ID/FRU ID");
        System.out.println("         2 = location code");
        System.out.println("");
        System.out.println("         required ONLY if version=0");
        System.out.println("");
        System.out.println("     cage_id = the identifier number for the target cage");
        System.out.println("         valid values:  0-36 | 255");
        System.out.println("         required if:  version=0 and lfb=1, version=1 or version=2");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fru_id = the identifier number for the target FRU LED");
        System.out.println("         valid values:  1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239");
        System.out.println("         required if:  version=0 and lfb=1, version=1");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     location_code = the location code of the target cage or FRU:");
        System.out.println("         required if:  version=0 and lfb=2");
    }

    private static void printFdtControlHelp() {
        System.out.println("Usage: FdtControl vport={ vport } version={ 0-12 }");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
        System.out.println("");
        System.out.println("     version = the version number of the BPC \"FDT CONTROL\" command");
        System.out.println("         0  = Fill");
        System.out.println("         1  = Drain");
        System.out.println("         2  = Pump On");
        System.out.println("         3  = Pump Off");
        System.out.println("         4  = Air On");
        System.out.println("         5  = Air Off");
        System.out.println("         6  = DI Tank");
        System.out.println("         7  = Filter Tank");
        System.out.println("         8  = DI Filter Tank");
        System.out.println("         9  = DI System");
        System.out.println("         10 = Filter System");
        System.out.println("         11 = DI Filter System");
        System.out.println("         12 = Get General, Application and Fault Status");
        System.out.println("");
        System.out.println("     cage_id = the identifier number for the target cage");
        System.out.println("         valid values:  0-36 | 255");
        System.out.println("         required if:  version=0 and lfb=1, version=1 or version=2");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fru_id = the identifier number for the target FRU LED");
        System.out.println("         valid values:  1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239");
        System.out.println("         required if:  version=0 and lfb=1, version=1");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
    }

    private static void printMwuControlHelp() {
        // Only version 4 uses the speed parameter. A speed of 0 stops the pump, and the range
        // shown is that of an unsigned 16-bit value.
        System.out.println("Usage: MwuControl vport={vport}  version={0-6} cageid={0-36 | 255} fruid={1, 2, 128-143, 144-157, 160-177, 192-211, 224-225, 232, 239} speed={0-65535}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for which frame info is being requested");
        System.out.println("");
        System.out.println("     version = the version of the \"MWU CONTROL\" command to execute.");
        System.out.println("         0 = Resume normal operation (exit service mode)");
        System.out.println("         1 = Enter service mode");
        System.out.println("         2 = Open rear door heat exchange valve, RDHx, EV2");
        System.out.println("         3 = Close rear door heat exchange valve, RDHx, EV2");
        System.out.println("         4 = Run pump motor at specified RPM - 0 will stop the pump");
        System.out.println("         5 = Open control valve, EV1");
        System.out.println("         6 = Get General, Application and Fault status");
        System.out.println("");
        System.out.println("     cageid = the number identifying the cage containing the target MWU.");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     fruid = the number identifying the target MWU.");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     speed = the speed in RPM of the MWU pump motor.");
        System.out.println("         * Required for command version 4");
    }

    private static void printAddDrawerHelp() {
        // lfb selects which location parameter is required: cageid with lfb=0, loccode with lfb=1.
        System.out.println("Usage: AddDrawer vport={vport}  lfb={0 | 1} { loccode={location_code} | cageid={0-36 | 255} }");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the BPA for which frame info is being requested");
        System.out.println("");
        System.out.println("     lfb = indicates the desired format of the location information returned");
        System.out.println("         0 = drawer location information in CAGE ID format");
        System.out.println("         1 = drawer location information in converged location code format");
        System.out.println("");
        System.out.println("     cageid = the identifier number of the target cage (required with lfb=0)");
        System.out.println("");
        System.out.println("         See \"eCLipz ip Series HE BPC Command/Return Code Definitions\" or ");
        System.out.println("         \"Squadrons H BPC Command/Return Code Definitions\"");
        System.out.println("");
        System.out.println("     location_code = the location code of the target cage (required with lfb=1)");
        System.out.println("");
    }

    private static void printHealthCheckHelp() {
        System.out.println("Usage: HealthCheck vport={vport}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     vport = the virtual port number of the target BPA");
    }

    private static void printHelp() {
        // Lists every command name this tool accepts. Running a command name without parameters
        // prints that command's usage text.
        System.out.println("Usage:  java -cp <classpath> BulkPowerController {command-name} {parameters}");
        System.out.println("");
        System.out.println("where:");
        System.out.println("     command-name = the name of the command to execute:");
        System.out.println("         Acdl");
        System.out.println("         ActivateFru");
        System.out.println("         AddDrawer");
        System.out.println("         DeactivateFru");
        System.out.println("         FdtControl");
        System.out.println("         GetBpcState");
        System.out.println("         GetFrameInfo");
        System.out.println("         HealthCheck");
        System.out.println("         LedControl");
        System.out.println("         LocationCodeTranslation");
        System.out.println("         Lock");
        System.out.println("         MwuControl");
        System.out.println("         QueryFruRedundancy");
        System.out.println("         ReadBpaPowerStatus");
        System.out.println("");
        System.out.println("     parameters = the required parameters for the specified command.");
        System.out.println("");
        System.out.println("Type the command name without any parameters to see the parameter list.");
    }

    /**
     * Called when object's storage is reclaimed by the garbage collector.
     * <p>
     * Ensures the {@code HardwareServerConnectionPool} instance variable is cleaned up.
     *
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        peTrace.traceMethodEntry(this, "finalize");

        // Only the pool reference is dropped here; no connections are closed by this code. The
        // peTrace field must be non-null when finalize runs, or the entry trace throws before this
        // line.
        hwsConnPool = null;

        peTrace.traceMethodExit(this, "finalize");

        return;
    }

    /**
     * Refreshes cache of interface objects and returns a new instance of {@code BulkPowerControllerImpl}.
     *
     * @return a new instance of {@code BulkPowerControllerImpl} from the refreshed cache, if possible. Otherwise
     * returns the current instance.
     */
    private BulkPowerControllerImpl refreshCacheAndGetNewInstanceOfMe() {
        peTrace.traceMethodEntry(this, "refreshCacheAndGetNewInstanceOfMe");

        BulkPowerControllerImpl bpcObj;
        // Defaults to thisInstance, so every path that does not produce a different object returns
        // the instance already held, never null from this assignment. If thisInstance is itself
        // null and the refresh fails, the result is null.
        BulkPowerControllerImpl returnObject = thisInstance;

        // Any exception in the lookup, refresh or create chain is caught below. This includes a
        // failed cast to ServiceInterfaceObjectFactory2 or BulkPowerControllerImpl. A failed
        // refresh therefore degrades to returning the current instance instead of propagating.
        try {
            // find the ManagedSystem object from MTMS
            ManagedSystemManager msManager = ManagedSystemManager.getManager();
            // The managed system is looked up by machine type, model and serial number. The mtms
            // field must be set before this method runs, or the resulting exception is caught and
            // treated as a failed refresh.
            ManagedSystem ms = msManager.getManagedSystem(mtms.getMachineType(), mtms.getModel(),
                                                          mtms.getSerialNumber());

            // get the ServiceInterfaceObjectFactory for the ManagedSystem...
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2)ms.
                                             getFactory("ServiceInterfaceObjectFactory");

            // ...and tell it to refresh
            svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2)svcInterfaceObjFactory.
                                         refreshInterface(ServiceInterfaceObjectFactory2.class, mtms);

            // ask it for a new instance of the BulkPowerControllerImpl
            bpcObj = (BulkPowerControllerImpl)
                     svcInterfaceObjFactory.createInterface(BulkPowerControllerImpl.class, mtms);
        } catch (Exception e) {
            // The message and the throwable are traced separately so the cause class appears in
            // the PE trace alongside the method name.
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe", "exception caught while refreshing ServiceInterfaceObjectFactory cache(1)");
            peTrace.traceThrowable(e, e.getClass());
            // Setting bpcObj to null here lets the single check below handle both the failure case
            // and the unchanged case.
            bpcObj = null;
        }

        // Only an object that differs from thisInstance counts as a new instance. A null from the
        // catch block, or the factory handing back the same cached object, both fall through to
        // the else branch, and the caller keeps the current instance.
        if (bpcObj != null && bpcObj != thisInstance) {
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                                 "new instance of BulkPowerControllerImpl from refreshed cache");

            returnObject = bpcObj;
        } else {
            peTrace.traceMessage(this, "refreshCacheAndGetNewInstanceOfMe",
                                 "new instance of BulkPowerControllerImpl NOT RETURNED from cache - assume refresh did not happen");
        }

        // The returned object is traced on exit, so the trace shows whether the caller received
        // the old or the new instance.
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "refreshCacheAndGetNewInstanceOfMe", returnObject);

        return returnObject;
    }
}
