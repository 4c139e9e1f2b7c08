/*
 * Hands out service interfaces for managed systems: flexible service processor, hypervisor, system
 * location info manager, FSP connection monitor and bulk power controllers. Most are looked up by
 * MTMS, and bulk power controllers also by BPA connection port. Interfaces are cached in static
 * maps that fill lazily. The first lookup that finds a map null runs a full scan of the hardware
 * server's connection ports, and later misses build and cache a single interface. The factory
 * registers itself with each CEC's connection monitor, so a disconnect clears refreshDate and the
 * next factory refresh rebuilds everything under a new singleton. The maps are static and shared
 * across instances, while trace, user data, serviceable element and refresh time belong to each
 * instance.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.ServiceInterfaceTrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.PIFspCommandException;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerControllerA;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerControllerB;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerControllerImpl;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerControllerInstantiationException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtAsyncEventListener;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.PIMLSystemLocationInfoManager;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.PIFspConnectionMonitor;
import com.ibm.sfp.p.service.utils.PIFspConnectionMonitorInstantiationException;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RvProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A factory to dispense service interfaces to hardware server managed services.
 */
public final class ServiceInterfaceObjectFactoryImpl implements ServiceInterfaceObjectFactory2, ConnectionStateChangeListener {


    /** The file path of the PE Trace file for the service interface object factory. */
    private static final String TRACE_FILE_PATH = RvProperty.SERVICE_INTERFACE_FACTORY_PETRACE_FILEPATH.getValue();

    /** The maximum size (in bytes) of the PE Trace file for the service interface object factory. */
    private static final int MAX_TRACE_FILE_SIZE = Integer.valueOf(RvProperty.SERVICE_INTERFACE_FACTORY_PETRACE_MAX_FILE_SIZE.getValue());

    /** The maximum number of PE Trace files for the service interface object factory. */
    private static final int MAX_TRACE_FILES = Integer.valueOf(RvProperty.SERVICE_INTERFACE_FACTORY_PETRACE_MAX_FILES.getValue());

    /** The array of interface classes supported by this factory. */
    private static final Class[] SUPPORTED_INTERFACES = { PowerHypervisor.class, FlexibleServiceProcessor.class, SystemLocationInfoManager.class, FspConnectionMonitor.class,
        BulkPowerController.class, BulkPowerControllerA.class, BulkPowerControllerB.class };

    /**
     * Mask names handed to every PETrace this factory builds; TRACE_MASKF is also the mask for the
     * Trace.trace calls in the refresh and connection-change paths.
     */
    protected static final String TRACE_MASKT = "XRVFACTT";
    protected static final String TRACE_MASKF = "XRVFACTF";

    /** The Flexible Service Processor interfaces, keyed by system MTMS. */
    private static HashMap<Mtms, FlexibleServiceProcessor> FSP_INSTANCE_MAP;
    /** The PowerHypervisor interfaces, keyed by system MTMS. */
    private static HashMap<Mtms, PowerHypervisor> PHYP_INSTANCE_MAP;
    /**
     * Keyed by CEC MTMS like the FSP and hypervisor maps. All three are null until
     * initializeCecServiceInterfaces replaces them together, so a null check on any one of them
     * stands for "CEC scan never ran".
     */
    private static HashMap<Mtms, SystemLocationInfoManager> SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP;

    /** The bulk power controllers, keyed by BPA FSP connection port. */
    private static Map<BpaFspConnectionPort, BulkPowerControllerA> BPC_A_INSTANCE_MAP;
    /**
     * LinkedHashMap keeps discovery order, which decides which controller
     * createBpcInterfaceForLocation asks first.
     */
    private static Map<BpaFspConnectionPort, BulkPowerControllerB> BPC_B_INSTANCE_MAP;
    /**
     * Groups every discovered BPA port under its MTMS, whether or not a controller was built for
     * it. getBulkPowerController walks these sets, and createInterface uses key presence to decide
     * whether to rescan. It stays null until the first BPA scan.
     */
    private static Map<Mtms, Set<BpaFspConnectionPort>> BPA_FSP_CONNECTION_PORT_MAP;

    /**
     * Trace for the factory's own entry, exit and message records; it is either injected or built
     * from the property-driven path, size and count.
     */
    protected PETrace factoryPETrace = null;

    /**
     * Source of CEC and BPA connection ports and connection pools; it can be injected through the
     * package-private constructor.
     */
    private HardwareServerObjectFactory hwsObjFactory = null;
    /**
     * Client factory used during the full CEC scan; single-interface creation paths call
     * PIHSCClientObjectFactory.getInstance() directly instead.
     */
    private PIHSCClientObjectFactory clientObjFactory = null;
    /**
     * Set true at the end of every BPA scan, even when no ports came back, so a failed scan is not
     * retried until resetBpaServiceInterfacesInitialized or an unknown MTMS or port forces it.
     */
    private boolean bpaServiceInterfacesInitialized = false;

    /**
     * Current singleton; refreshInterface(ServiceInterfaceObjectFactory2.class) can replace it, so
     * held references may point to an older instance.
     */
    private static ServiceInterfaceObjectFactoryImpl INSTANCE = null;
    /**
     * Time of the last full factory refresh. Null means the next factory refresh runs at once;
     * connectionStateChanged sets it back to null.
     */
    private Calendar refreshDate = null;
    /**
     * Monitors this instance has registered with as a PRIMARY-role listener; it is created on the
     * first successful registration and emptied by removeConnectionListeners or finalize.
     */
    private List<FspConnectionMonitor> fspConnMonitors = null;
    /**
     * Last user data given to createInterface, refreshInterface or setUserData. When non-null,
     * hypervisors are built with the user-data overload, both in the full scan and in single
     * creation.
     */
    private Map userData = null;
    /**
     * Serviceable element passed along with user data to hypervisor creation; createInterface
     * overwrites it on every call, with null on the shorter overloads.
     */
    private ServiceableElement serviceableElement = null;

    /**
     * Lazily builds the singleton under the class lock. Because refresh may swap INSTANCE, calling
     * this again returns the newest factory, not necessarily the first one.
     */
    public final static synchronized ServiceInterfaceObjectFactory2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ServiceInterfaceObjectFactoryImpl();
        }
        return INSTANCE;
    }

    /**
     * Default wiring: no injected trace, so the constructor builds one from property values; a new
     * hardware server object factory and the shared client factory singleton.
     */
    public ServiceInterfaceObjectFactoryImpl() {
        this(null, new HardwareServerObjectFactoryImpl(), PIHSCClientObjectFactory.getInstance());
    }

    /**
     * Only stores collaborators and picks the trace; no scanning happens here, so every map stays
     * untouched until the first lookup.
     */
    ServiceInterfaceObjectFactoryImpl(PETrace inPETrace, HardwareServerObjectFactory inHwsObjFactory, PIHSCClientObjectFactory inClientObjFactory) {
        hwsObjFactory = inHwsObjFactory;
        clientObjFactory = inClientObjFactory;

        if (inPETrace != null) {
            factoryPETrace = inPETrace;
        } else {
            factoryPETrace = new PETrace(this, TRACE_FILE_PATH, MAX_TRACE_FILE_SIZE, MAX_TRACE_FILES, TRACE_MASKT, TRACE_MASKF, false);
        }
    }

    @Override
    public synchronized FlexibleServiceProcessor createCecFspInterface(CecFspConnectionPort inCecFspConnectionPort)
    throws ServiceInterfaceCreationException {
        // Logs entry with empty name and value arrays, so the port argument does not appear in the
        // trace.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createCecFspInterface", new String[] {}, new Object[] {});

        // Goes through createInterface(Class, Mtms), which passes null user data and serviceable
        // element and so clears both fields before the lookup.
        final FlexibleServiceProcessor fsp = (FlexibleServiceProcessor) createInterface(FlexibleServiceProcessor.class, inCecFspConnectionPort.getMtms());

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createCecFspInterface", fsp);
        return fsp;
    }

    /**
     * Initializes service interfaces for CECs and BPAs that are known to the hardware server.
     */
    protected synchronized void initializeServiceInterfaces() {
        factoryPETrace.traceMethodEntry(this, "initializeServiceInterfaces");

        // CEC scan runs before BPA scan. Each replaces its own maps outright, discarding
        // previously cached interfaces for systems that are no longer reported.
        initializeCecServiceInterfaces();
        initializeBpaServiceInterfaces();

        factoryPETrace.traceMethodExit(this, "initializeServiceInterfaces");
    }

    /**
     * Initializes service interfaces for CECs that are known to the hardware server.
     */
    private void initializeCecServiceInterfaces() {
        factoryPETrace.traceMethodEntry(this, "initializeCecServiceInterfaces");

        // Maps are replaced before the port query, so if the query fails they end up empty rather
        // than null. Later lookups then skip the full scan and fall through to single-interface
        // creation.
        FSP_INSTANCE_MAP = new HashMap<Mtms, FlexibleServiceProcessor>();
        PHYP_INSTANCE_MAP = new HashMap<Mtms, PowerHypervisor>();
        SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP = new HashMap<Mtms, SystemLocationInfoManager>();

        try {
            // A null set is tolerated and simply yields no interfaces.
            final Set<CecFspConnectionPort> cecFspConnPorts = hwsObjFactory.createCecFspConnectionPorts();

            if (cecFspConnPorts != null) {
                for (final CecFspConnectionPort cecFspConnPort : cecFspConnPorts) {

                    // Only primary-role ports start a system's setup; the secondary port is found
                    // later by getRedundantFspConnectionPool, so each system is handled once.
                    if (cecFspConnPort.getFspRole() == FspRole.PRIMARY) {

                        final Mtms cecMtms = cecFspConnPort.getMtms();

                        try {

                            // One CEC client per system is shared by its connection monitor, FSP
                            // and hypervisor.
                            final PIHSCCECClient cecClient = clientObjFactory.createCECClient(cecMtms.format(), true);
                            final FspConnectionMonitor fspConnMonitor = initializeFspConnectionMonitorInterface(cecMtms, cecClient);
                            // Registration happens before FSP creation, so the monitor stays
                            // registered and listed even if FSP, hypervisor or location manager
                            // creation then fails for this system.
                            fspConnMonitor.addListener(FspRole.PRIMARY, this);
                            // The list is created only when the first monitor succeeds; it stays
                            // null when no system could be set up.
                            if (fspConnMonitors == null) {
                                fspConnMonitors = new ArrayList<FspConnectionMonitor>();
                            }
                            fspConnMonitors.add(fspConnMonitor);

                            // The FSP must exist before the location manager, which takes it as
                            // input. If no primary virtual port is found,
                            // getRedundantFspConnectionPool throws HardwareServerException, and
                            // this system gets no hypervisor or location manager.
                            final FlexibleServiceProcessor fsp = initializeFspInterface(cecMtms, cecClient, fspConnMonitor);
                            // The userData field, set by the createInterface call that triggered
                            // the scan, picks the hypervisor overload for every system in this
                            // scan.
                            if (userData != null) {
                                initializePhypInterface(cecMtms, cecClient, userData, serviceableElement);
                            } else {
                                initializePhypInterface(cecMtms, cecClient);
                            }
                            initializeSysLocInfoMgr(cecMtms, fsp, fspConnMonitor);
                        } catch (final FspCommandException e) {
                            final StringBuffer msgBuffer = new StringBuffer("Caught exception initializing CEC with MTMS=");
                            msgBuffer.append(cecMtms != null ? cecMtms.format() : "Unknown").append(":  ");
                            msgBuffer.append(e.toString());
                            factoryPETrace.traceMessage(this, "initializeServiceInterfaces", msgBuffer.toString());
                        } catch (final PIFspCommandException e) {
                            final StringBuffer msgBuffer = new StringBuffer("Caught exception initializing CEC with MTMS=");
                            msgBuffer.append(cecMtms != null ? cecMtms.format() : "Unknown").append(":  ");
                            msgBuffer.append(e.toString());
                            factoryPETrace.traceMessage(this, "initializeServiceInterfaces", msgBuffer.toString());
                        } catch (final PIFspConnectionMonitorInstantiationException e) {
                            final StringBuffer msgBuffer = new StringBuffer("Caught exception initializing CEC with MTMS=");
                            msgBuffer.append(cecMtms != null ? cecMtms.format() : "Unknown").append(":  ");
                            msgBuffer.append(e.toString());
                            factoryPETrace.traceMessage(this, "initializeServiceInterfaces", msgBuffer.toString());
                        } catch (final PIHscClientException e) {
                            // Client creation failures name the console client class in the
                            // message and also record the full throwable, unlike the other
                            // catches.
                            StringBuffer msgBuffer = new StringBuffer("Caught exception trying to create ");
                            msgBuffer.append(PIHSCConsoleClient.class).append(":").append(e.toString());
                            factoryPETrace.traceMessage(this, "initializeServiceInterfaces", msgBuffer.toString());
                            factoryPETrace.traceThrowable(e);
                        } catch (final HardwareServerException e) {
                            final StringBuffer msgBuffer = new StringBuffer("Caught exception initializing CEC with MTMS=");
                            msgBuffer.append(cecMtms != null ? cecMtms.format() : "Unknown").append(":  ");
                            msgBuffer.append(e.toString());
                            factoryPETrace.traceMessage(this, "initializeServiceInterfaces", msgBuffer.toString());
                        }
                    }
                }
            }
        } catch (final HardwareServerException e) {
            // Only reached when listing the ports fails; the three maps are then empty.
            factoryPETrace.traceMessage(this, "initializeCecServiceInterfaces", "Exception caught retrieving CEC FSP ports from hardware server:  " + e.toString());
        }
        factoryPETrace.traceMethodExit(this, "initializeCecServiceInterfaces");
    }

    /**
     * Builds a per-MTMS monitor trace and creates the monitor over the shared CEC client; creation
     * failures propagate to the scan's catch block.
     */
    private FspConnectionMonitor initializeFspConnectionMonitorInterface(Mtms inMtms, PIHSCCECClient cecClient)
    throws PIFspConnectionMonitorInstantiationException {
        factoryPETrace.traceMethodEntry(this, "initializeFspConnectionMonitorInterface");

        final PETrace fspConnMonitorTrace = ServiceInterfaceTrace.FSP_CONNECTION_MONITOR.createInstance(ServiceInterfaceTrace.FSP_CONNECTION_MONITOR, inMtms);
        final FspConnectionMonitor fspConnectionMonitor = PIFspConnectionMonitor.createInstance(fspConnMonitorTrace, cecClient);
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "initializeFspConnectionMonitorInterface", fspConnectionMonitor);
        return fspConnectionMonitor;
    }

    private FlexibleServiceProcessor initializeFspInterface(Mtms inMtms, PIHSCCECClient inCecClient, FspConnectionMonitor inFspConnMonitor)
    throws HardwareServerException, FspCommandException, IllegalArgumentException {
        // Traces its arguments in the order client, MTMS, monitor, which differs from the
        // parameter order.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "initializeFspInterface", new String[] { "inCecClient", "inMtms", "inFspConnMonitor" },
            new Object[] { inCecClient, inMtms, inFspConnMonitor });
        // Throws HardwareServerException when the system has no primary virtual port, before any
        // FSP object is made.
        final HardwareServerRedundantFspConnectionPool hwsConnPool = getRedundantFspConnectionPool(inFspConnMonitor, inMtms);
        final PETrace svcInterfaceTrace = ServiceInterfaceTrace.FSP.createInstance(ServiceInterfaceTrace.FSP, inMtms);
        final FlexibleServiceProcessor fsp = PIFlexibleServiceProcessor.create(svcInterfaceTrace, inCecClient, hwsConnPool);
        // Overwrites any earlier entry for the same MTMS, so a duplicate primary port for one
        // system keeps the last FSP built.
        FSP_INSTANCE_MAP.put(inMtms, fsp);
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "initializeFspInterface", fsp);
        return fsp;
    }

    /**
     * Variant without user data; the result replaces any cached hypervisor for this MTMS.
     */
    private void initializePhypInterface(Mtms inMtms, PIHSCCECClient inCecClient)
    throws PIFspCommandException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "initializePhypInterface",
            new String[] { "inMtms", "inCecClient" }, new Object[] { inMtms, inCecClient });
        final PETrace svcInterfaceTrace = ServiceInterfaceTrace.PHYP.createInstance(ServiceInterfaceTrace.PHYP, inMtms);
        final PowerHypervisor powerHypervisor = PIPowerHypervisor.create(svcInterfaceTrace, inCecClient);
        PHYP_INSTANCE_MAP.put(inMtms, powerHypervisor);
        factoryPETrace.traceMethodExit(this, "initializePhypInterface");
    }

    /**
     * User-data variant; the hypervisor is built with the userData argument and the
     * serviceableElement field, then stored under the MTMS.
     */
    private void initializePhypInterface(Mtms inMtms, PIHSCCECClient inCecClient, Map userData, ServiceableElement se)
    throws PIFspCommandException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "initializePhypInterface",
            new String[] { "inMtms", "inCecClient", "userData", "serviceableElement" }, new Object[] { inMtms, inCecClient, userData, se });
        final PETrace svcInterfaceTrace = ServiceInterfaceTrace.PHYP.createInstance(ServiceInterfaceTrace.PHYP, inMtms);
        final PowerHypervisor powerHypervisor = PIPowerHypervisor.create(svcInterfaceTrace, inCecClient, userData, serviceableElement);
        PHYP_INSTANCE_MAP.put(inMtms, powerHypervisor);
        factoryPETrace.traceMethodExit(this, "initializePhypInterface");
    }

    /**
     * Thin wrapper that adds its own entry and exit trace around the ML-specific manager creation.
     */
    private void initializeSysLocInfoMgr(Mtms inMtms, FlexibleServiceProcessor inFsp, FspConnectionMonitor inFspConnMonitor) {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "initializeSysLocInfoMgr", new String[] { "inFsp", "inFspConnMonitor", "inMtms" }, new Object[] {
            inFsp, inFspConnMonitor, inMtms });
        initializeMLSysLocInfoMgr(inMtms, inFsp, inFspConnMonitor);
        factoryPETrace.traceMethodExit(this, "initializeSysLocInfoMgr");
    }

    /**
     * Builds the location manager from the system's FSP and monitor and caches it by MTMS,
     * replacing any earlier one.
     */
    private void initializeMLSysLocInfoMgr(Mtms inMtms, FlexibleServiceProcessor inFsp, FspConnectionMonitor inFspConnMonitor) {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "initializeMLSysLocInfoMgr", new String[] { "inFsp", "inFspConnMonitor", "inMtms" }, new Object[] {
            inFsp, inFspConnMonitor, inMtms });
        final PETrace svcInterfaceTrace = ServiceInterfaceTrace.SYS_LOC_INFO_MGR.createInstance(ServiceInterfaceTrace.SYS_LOC_INFO_MGR, inMtms);
        final PIMLSystemLocationInfoManager systemLocationInfoMgr = PIMLSystemLocationInfoManager.create(svcInterfaceTrace, inFsp, inFspConnMonitor);
        SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP.put(inMtms, systemLocationInfoMgr);
        factoryPETrace.traceMethodExit(this, "initializeMLSysLocInfoMgr");
    }

    /**
     * Initializes service interfaces for BPAs that are known to the hardware server.
     */
    private synchronized void initializeBpaServiceInterfaces() {
        factoryPETrace.traceMethodEntry(this, "initializeBpaServiceInterfaces");

        // Stays null when the port query throws, which skips the loop below.
        Set<BpaFspConnectionPort> bpaFspConnPorts = null;
        // All three BPA maps are replaced on every scan, so controllers and port groupings from a
        // previous scan are dropped.
        BPC_A_INSTANCE_MAP = new LinkedHashMap<BpaFspConnectionPort, BulkPowerControllerA>();
        BPC_B_INSTANCE_MAP = new LinkedHashMap<BpaFspConnectionPort, BulkPowerControllerB>();
        BPA_FSP_CONNECTION_PORT_MAP = new LinkedHashMap<Mtms, Set<BpaFspConnectionPort>>();

        try {
            bpaFspConnPorts = hwsObjFactory.createBpaFspConnectionPorts();
            factoryPETrace.traceObject("initializeBpaServiceInterfaces", "bpaFspConnPorts", TraceFormat.MULTI_LINE, bpaFspConnPorts);
        } catch (final HardwareServerException e) {
            factoryPETrace.traceMessage(this, "initializeBpaServiceInterfaces", "Exception caught retrieving BPA virtual ports from hardware server:  " + e.toString());
        } catch (final NullPointerException npe) {
            factoryPETrace.traceMessage(this, "initializeBpaServiceInterfaces", "NPE swallowed retrieving BPA virtual ports from hardware server:  " + npe.toString());
        }

        if (bpaFspConnPorts != null) {
            for (final BpaFspConnectionPort bpaFspConnPort : bpaFspConnPorts) {

                final BpaFspConnectionPort.BpaSide bpaSide = bpaFspConnPort.getBpaSide();
                // The port is grouped under its MTMS before the controller is built. If creation
                // then fails, the MTMS is still known, so createInterface will not rescan for it,
                // and getBulkPowerController returns null.
                addToBpaFspConnectionPortMap(bpaFspConnPort);

                final Mtms bpaFspMtms = bpaFspConnPort.getMtms();

                try {
                    // Each port gets its own connection pool; a failure here skips the switch for
                    // this port only.
                    final HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnectionPool = hwsObjFactory.createHardwareServerConnectionPool(bpaFspConnPort);
                    factoryPETrace.traceMessage(this, "initializeBpaServiceInterfaces", "Creating BulkPowerController for bpaFspConnPort=" + bpaFspConnPort.toString());
                    final BulkPowerController bpc;

                    PETrace svcIntfcTrace;

                    // The side picks the trace type and the target map; each cast relies on
                    // BulkPowerControllerImpl.create returning an object that implements the
                    // matching side interface.
                    switch (bpaSide) {
                    case A:
                        svcIntfcTrace = ServiceInterfaceTrace.BPCA.createInstance(ServiceInterfaceTrace.BPCA, bpaFspMtms);
                        bpc = BulkPowerControllerImpl.create(svcIntfcTrace, hwsConnectionPool);
                        BPC_A_INSTANCE_MAP.put(bpaFspConnPort, (BulkPowerControllerA)bpc);
                        break;
                    case B:
                        svcIntfcTrace = ServiceInterfaceTrace.BPCB.createInstance(ServiceInterfaceTrace.BPCB, bpaFspMtms);
                        bpc = BulkPowerControllerImpl.create(svcIntfcTrace, hwsConnectionPool);
                        BPC_B_INSTANCE_MAP.put(bpaFspConnPort, (BulkPowerControllerB)bpc);
                        break;
                    // A side other than A or B leaves the port without a controller, although it
                    // is still listed in BPA_FSP_CONNECTION_PORT_MAP.
                    default:
                        final StringBuffer traceBuffer = new StringBuffer("Did not create ");
                        traceBuffer.append(this.getClass().getSimpleName());
                        traceBuffer.append(" object for vport=").append(bpaFspConnPort.toString());
                        traceBuffer.append(" because the BPA side is not known.");
                        factoryPETrace.traceMessage(this, "initializeBpaServiceInterfaces", traceBuffer.toString());
                        break;
                    }

                } catch (final BulkPowerControllerInstantiationException e) {
                    // Per-port failures are traced, and the loop continues with the next port.
                    final StringBuffer msgBuffer = new StringBuffer("Exception caught trying to get BulkPowerController for vport=");
                    msgBuffer.append(bpaFspConnPort.toString()).append(":  ").append(e.toString());
                    factoryPETrace.traceMessage(this, "initializeBpaServiceInterfaces", msgBuffer.toString());
                } catch (final HardwareServerException e) {
                    final StringBuffer msgBuffer = new StringBuffer("Exception caught trying to get HardwareServerConnection to create ");
                    msgBuffer.append("BulkPowerController for vport=");
                    msgBuffer.append(bpaFspConnPort.toString()).append(":  ").append(e.toString());
                    factoryPETrace.traceMessage(this, "initializeBpaServiceInterfaces", msgBuffer.toString());
                }
            }
        }

        // The flag is set whatever happened above, including an empty or failed port query.
        bpaServiceInterfacesInitialized = true;
        factoryPETrace.traceMethodExit(this, "initializeBpaServiceInterfaces");
    }

    /**
     * Create and returns the MTMS values from a Virtual Port
     *
     * @param vport The cableplugged vport.
     * @return Mtms The mtms values.
     * @throws HardwareServerException
     *             If the hardware server connection or request fails
     */
    protected Mtms getMtms(int vport) throws HardwareServerException {
        // Asks the hardware server for BPA data on a CEC virtual port and returns its MTMS, or
        // null when the response is marked bad.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getMtms", new String[] { "vport" }, new Object[] { vport });

        Mtms mtms = null;
        HardwareServerConnection hwsConnection = null;
        HardwareServerConnectionPool<CecFspConnectionPort> hwsConnPool = null;

        try {
            // The path is CONSOLE_PATH followed directly by data, service and the connection class
            // name, so the variable must end with a separator. For example, "/opt/c/" gives
            // "/opt/c/data/service/HardwareServerConnection". If the variable is unset, the
            // StringBuffer constructor throws NullPointerException.
            final StringBuffer peTraceFilePathBuffer = new StringBuffer(System.getenv("CONSOLE_PATH")); //$NON-NLS-1$
            peTraceFilePathBuffer.append("data").append(File.separator).append("service").append(File.separator); //$NON-NLS-1$ //$NON-NLS-2$
            peTraceFilePathBuffer.append(HardwareServerConnection.class.getSimpleName()).toString();

            // A separate trace is used for the request and response objects, sized from the
            // factory's trace limits.
            final PETrace peTrace = new PETrace(this, peTraceFilePathBuffer.toString(), MAX_TRACE_FILE_SIZE, MAX_TRACE_FILES, false);
            final CecFspConnectionPort cecFspConnPort = hwsObjFactory.createCecFspConnectionPort(vport);
            hwsConnPool = hwsObjFactory.createHardwareServerConnectionPool(cecFspConnPort);
            // A connection is borrowed from the pool here and must be returned in the finally
            // block.
            hwsConnection = hwsConnPool.getConnection();

            // The same correlator is given to the request and the response so the reply can be
            // matched to this request.
            final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
            final HwsBpaDataQueryRequest hwsBpaDataQueryRequest = new HwsBpaDataQueryRequest(peTrace, vport, clientCorrelator);
            final HwsBpaDataQueryResponse hwsBpaDataQueryResponse = new HwsBpaDataQueryResponse(peTrace, clientCorrelator);

            hwsConnection.sendRequest(hwsBpaDataQueryRequest, hwsBpaDataQueryResponse);
            // A bad response leaves mtms null and traces the hardware server return code instead
            // of throwing.
            if (!hwsBpaDataQueryResponse.isBadResponse()) {
                mtms = hwsBpaDataQueryResponse.getMtms();
            } else {
                final StringBuffer msgBuffer = new StringBuffer("Failed to get information for BPA connected to vport=");
                msgBuffer.append(vport);
                msgBuffer.append(".  HwsRc=").append(hwsBpaDataQueryResponse.getBadResponseReturnCode());
                factoryPETrace.traceMessage(this, "getMtms", msgBuffer.toString());
            }
        } finally {
            // The connection is returned only if one was obtained; exceptions from port, pool or
            // send still propagate after the release.
            if (hwsConnection != null && hwsConnPool != null) {
                hwsConnPool.freeConnection(hwsConnection);
            }
        }
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getMtms", mtms);
        return mtms;
    }

    @Override
    public Object createInterface(@SuppressWarnings("rawtypes") Class interfaceClass, String machineType, String model, String serialNumber) throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createInterface", new String[] { "interfaceClass", "machineType", "model", "serialNumber" }, new Object[] {
            interfaceClass, machineType, model, serialNumber });
        // Reassembles the three parts into an Mtms and uses the MTMS overload, which clears user
        // data and serviceable element.
        final Mtms mtms = new Mtms(machineType, model, serialNumber);
        final Object interfaceImpl = createInterface(interfaceClass, mtms);
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createInterface", interfaceImpl);
        return interfaceImpl;
    }

    @Override
    public Object createInterface(Class inInterfaceClass, Mtms inMtms) throws ServiceInterfaceCreationException {
        // Passing null user data and serviceable element overwrites any values set earlier through
        // setUserData or setServiceableElement.
        return createInterface(inInterfaceClass, inMtms, null, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Object createInterface(@SuppressWarnings("rawtypes") Class inInterfaceClass, Mtms inMtms, Map userData, ServiceableElement se) throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createInterface", new String[] { "interfaceClass", "inMtms", "userData", "se" }, new Object[] {
            inInterfaceClass, inMtms, userData, se });
        Object interfaceImpl = null;

        // Stored on every call, nulls included, so the most recent createInterface decides how any
        // later hypervisor is built, even through the scan.
        this.userData = userData;
        this.serviceableElement = se;

        // Exact class equality is used for the non-BPC types, so a subtype of these interfaces
        // falls through to the unsupported branch.
        if (inInterfaceClass.equals(FlexibleServiceProcessor.class)) {

            // A null map means the CEC scan never ran; the full scan also rebuilds all BPA maps.
            if (FSP_INSTANCE_MAP == null) {
                initializeServiceInterfaces();
            }
            interfaceImpl = FSP_INSTANCE_MAP.get(inMtms);

            // A cache miss builds one FSP, which is itself cached, so the next request for this
            // MTMS hits the map.
            if (interfaceImpl == null) {
                interfaceImpl = createFlexibleServiceProcessorInterface(inMtms);
            }
        } else if (inInterfaceClass.equals(FspConnectionMonitor.class)) {

            // A new monitor is built on every request; this factory keeps it in none of its maps.
            interfaceImpl = createFspConnectionMonitorInterface(inMtms);

        } else if (inInterfaceClass.equals(SystemLocationInfoManager.class)) {

            if (SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP == null) {
                initializeServiceInterfaces();
            }
            interfaceImpl = SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP.get(inMtms);
            if (interfaceImpl == null) {
                // On a miss, the monitor and FSP are fetched through the String overload, which
                // re-enters this method with null user data and resets both fields. That re-entry
                // is allowed because Java monitors are reentrant. The FSP may come from the cache.
                final FspConnectionMonitor fspConnectionMonitor = (FspConnectionMonitor) createInterface(FspConnectionMonitor.class, inMtms.format());
                final FlexibleServiceProcessor fsp = (FlexibleServiceProcessor) createInterface(FlexibleServiceProcessor.class, inMtms.format());
                interfaceImpl = createSystemLocationInfoManagerInterface(inMtms.format(), fsp, fspConnectionMonitor);
            }

        } else if (inInterfaceClass.equals(RVCommonUtilities.class)) {

            // Built new on every call from the MTMS parts; never cached.
            interfaceImpl = new PIRVCommonUtilities(inMtms.getMachineType(), inMtms.getModel(), inMtms.getSerialNumber());

        } else if (inInterfaceClass.equals(PowerHypervisor.class)) {

            factoryPETrace.traceMessage(this, "createInterface", "PHYP_INSTANCE_MAP=" + PHYP_INSTANCE_MAP);

            if (PHYP_INSTANCE_MAP == null) {
                this.initializeServiceInterfaces();
            }
            // After a scan, systems whose hypervisor failed or was never reported are still
            // absent, so the lookup can miss and trigger single creation below.
            interfaceImpl = PHYP_INSTANCE_MAP.get(inMtms);
            factoryPETrace.traceMessage(this, "createInterface", "interfaceImp=" + interfaceImpl);
            if (interfaceImpl == null) {
                interfaceImpl = createPowerHypervisorInterface(inMtms);
            }
        } else if (BulkPowerControllerA.class.isAssignableFrom(inInterfaceClass)) {
            // When the flag is false, the || short-circuits before touching
            // BPA_FSP_CONNECTION_PORT_MAP, which is still null before the first scan. A
            // known-uninitialized state and an MTMS with no recorded BPA both force a full rescan,
            // so requests for a system without a BPA rescan every time.
            if (!bpaServiceInterfacesInitialized || !BPA_FSP_CONNECTION_PORT_MAP.containsKey(inMtms)) {
                this.initializeBpaServiceInterfaces();
            }
            // Returns the A-side controller of the first port under this MTMS that has one, or
            // null.
            interfaceImpl = getBulkPowerController(inMtms, BPC_A_INSTANCE_MAP);

        } else if (BulkPowerControllerB.class.isAssignableFrom(inInterfaceClass)) {
            if (!bpaServiceInterfacesInitialized || !BPA_FSP_CONNECTION_PORT_MAP.containsKey(inMtms)) {
                this.initializeBpaServiceInterfaces();
            }
            // Same as the A branch but searches only B-side controllers.
            interfaceImpl = getBulkPowerController(inMtms, BPC_B_INSTANCE_MAP);

        } else if (BulkPowerController.class.isAssignableFrom(inInterfaceClass)) {
            // Reached only for BulkPowerController types that are not A or B subtypes, since the
            // side-specific branches are tested first.
            if (!bpaServiceInterfacesInitialized || !BPA_FSP_CONNECTION_PORT_MAP.containsKey(inMtms)) {
                this.initializeBpaServiceInterfaces();
            }
            // try to return the A side first
            interfaceImpl = getBulkPowerController(inMtms, BPC_A_INSTANCE_MAP);
            // it's possible that there is no A side - so use the B side BPC
            if (interfaceImpl == null) {
                interfaceImpl = getBulkPowerController(inMtms, BPC_B_INSTANCE_MAP);
            }

        } else {
            // Unsupported classes are traced and rejected with ServiceInterfaceCreationException
            // rather than returning null.
            final StringBuffer msgBuffer = new StringBuffer("The input parameter interfaceClass=");
            msgBuffer.append(inInterfaceClass.getSimpleName());
            msgBuffer.append(" is not supported an interface supported by this factory.");
            factoryPETrace.traceMessage(this, "createInterface", msgBuffer.toString());
            throw new ServiceInterfaceCreationException(msgBuffer.toString());
        }

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createInterface", interfaceImpl);
        return interfaceImpl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object createInterface(@SuppressWarnings("rawtypes") Class interfaceClass, String mtms) throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createInterface", new String[] { "interfaceClass", "mtms" }, new Object[] { interfaceClass, mtms });
        Mtms mtmsObject = null;
        try {
            // A malformed MTMS string becomes ServiceInterfaceCreationException with the parse
            // exception as cause.
            mtmsObject = Mtms.parse(mtms);
        } catch (final MtmsParseException e) {
            factoryPETrace.traceThrowable(e, ServiceInterfaceCreationException.class);
            throw new ServiceInterfaceCreationException(e);
        }

        // The parsed value is split back into parts and sent down the chain: parts overload, then
        // Mtms overload, then the four-argument overload with null user data.
        final Object interfaceImpl = createInterface(interfaceClass, mtmsObject.getMachineType(), mtmsObject.getModel(), mtmsObject.getSerialNumber());
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createInterface", interfaceImpl);
        return interfaceImpl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Object refreshInterface(@SuppressWarnings("rawtypes") Class interfaceClass, Mtms mtms) throws ServiceInterfaceCreationException {
        // Classes not handled below return null without error.
        Object interfaceImpl = null;
        boolean forceRefresh = false;
        if (interfaceClass.equals(FlexibleServiceProcessor.class)) {

            // When the map is null, the scan runs first. createFlexibleServiceProcessorInterface
            // then returns the scan's cached entry, so no second FSP is built in that case.
            if (FSP_INSTANCE_MAP == null) {
                initializeServiceInterfaces();
                interfaceImpl = createFlexibleServiceProcessorInterface(mtms);
            } else {
                // Removing first forces a new client, monitor, pool and FSP for this system, which
                // replace the cached one.
                FSP_INSTANCE_MAP.remove(mtms);
                interfaceImpl = createFlexibleServiceProcessorInterface(mtms);
            }
        } else if (interfaceClass.equals(PowerHypervisor.class)) {

            // createPowerHypervisorInterface always builds and overwrites, so even right after a
            // scan the scan's hypervisor is replaced by a new one.
            if (PHYP_INSTANCE_MAP == null) {
                this.initializeServiceInterfaces();
                interfaceImpl = createPowerHypervisorInterface(mtms);
            } else {
                PHYP_INSTANCE_MAP.remove(mtms);
                interfaceImpl = createPowerHypervisorInterface(mtms);
            }

        } else if (interfaceClass.equals(FspConnectionMonitor.class)) {

            // Drops the monitor registry's entry for this MTMS before building a new monitor.
            PIFspConnectionMonitor.removeInstance(mtms);
            interfaceImpl = createFspConnectionMonitorInterface(mtms);

        } else if (interfaceClass.equals(ServiceInterfaceObjectFactory2.class)) {

            // only do refresh if you've never initialized, or
            // it's been more than 5 mins since you last did
            interfaceImpl = INSTANCE;
            // No recorded refresh means this is the first refresh or a disconnect happened.
            // Setting refreshDate here makes the elapsed time below zero, and forceRefresh carries
            // the decision.
            if (refreshDate == null) {
                forceRefresh = true;
                refreshDate = Calendar.getInstance();
            }

            final Calendar currentDate = Calendar.getInstance();
            final long then = refreshDate.getTimeInMillis();
            final long now = currentDate.getTimeInMillis();

            // Integer division reports whole minutes, for example 299999 ms shows as 4.
            Trace.trace(TRACE_MASKF, "ServiceInterfaceObjectFactoryImpl: checking if reinitializing service interfaces is allowed. Mins passed since last is : " + (now - then) / 60000);
            // The window is 300000 ms. Four minutes elapsed (240000) bypasses and returns the
            // current singleton; six minutes (360000) rebuilds.
            if (forceRefresh || (now - then) > 5 * 60 * 1000) {
                Trace.trace(TRACE_MASKF, "ServiceInterfaceObjectFactoryImpl: Reinitializing service interfaces.");
                // This replaces the singleton with a new factory and reinitializes the static
                // maps. Callers that still hold the old factory keep working against the same
                // static maps. Both the old instance and the new factory get a fresh refreshDate.
                if (INSTANCE != null) {
                    // Detaches the outgoing singleton, which may be a different object than this,
                    // from its monitors so their events stop reaching it.
                    INSTANCE.removeConnectionListeners();
                }
                INSTANCE = new ServiceInterfaceObjectFactoryImpl();
                // The full scan on the new instance replaces every static map, so the old
                // instance's cached interfaces are gone too.
                INSTANCE.initializeServiceInterfaces();
                refreshDate = Calendar.getInstance();
                INSTANCE.refreshDate = Calendar.getInstance();
                interfaceImpl = INSTANCE;
            } else {
                Trace.trace(TRACE_MASKF, "ServiceInterfaceObjectFactoryImpl: initialization already performed within the last 5 mins - bypassing.");
            }

        }

        return interfaceImpl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Object refreshInterface(@SuppressWarnings("rawtypes") Class interfaceClass, Mtms mtms, Map userData) throws ServiceInterfaceCreationException {
        // As in the two-argument overload, unhandled classes return null.
        Object interfaceImpl = null;

        // Set before dispatch so hypervisor creation below uses it. The serviceable element is
        // left as it is, and a factory refresh builds a new instance whose userData is null.
        this.userData = userData;

        if (interfaceClass.equals(FlexibleServiceProcessor.class)) {
            if (FSP_INSTANCE_MAP == null) {
                initializeServiceInterfaces();
                // The delegated refresh does its own removal and rebuild, so the FSP for this MTMS
                // is built anew in both arms.
                interfaceImpl = refreshInterface(interfaceClass, mtms);
            } else {
                FSP_INSTANCE_MAP.remove(mtms);
                interfaceImpl = refreshInterface(interfaceClass, mtms);
            }

        } else if (interfaceClass.equals(PowerHypervisor.class)) {

            if (PHYP_INSTANCE_MAP == null) {
                initializeServiceInterfaces();
                // Same flow as the two-argument overload, but the hypervisor picks its overload
                // from the userData just stored.
                interfaceImpl = createPowerHypervisorInterface(mtms);
            } else {
                PHYP_INSTANCE_MAP.remove(mtms);
                interfaceImpl = createPowerHypervisorInterface(mtms);
            }

        } else if (interfaceClass.equals(FspConnectionMonitor.class)) {

            PIFspConnectionMonitor.removeInstance(mtms);
            // The delegated refresh removes the registry entry again and then builds the new
            // monitor.
            interfaceImpl = refreshInterface(interfaceClass, mtms);

        } else if (interfaceClass.equals(ServiceInterfaceObjectFactory2.class)) {

            // The 5-minute window and refreshDate of this instance govern the outcome exactly as
            // in the two-argument overload.
            interfaceImpl = refreshInterface(interfaceClass, mtms);
        }

        return interfaceImpl;

    }

    @Override
    public synchronized void connectionStateChanged(ConnectionStateChangeEvent event) {
        // Every state change is logged, including changes back to CONNECTED.
        Trace.trace(TRACE_MASKF, "ServiceInterfaceObjectFactoryImpl: Fsp connection state change: " + event.getCurrentConnectionState().toString());

        // Any state other than CONNECTED clears refreshDate, so the next factory refresh runs at
        // once regardless of the 5-minute window; CONNECTED leaves the date as it was.
        if (!event.getCurrentConnectionState().equals(ConnectionState.CONNECTED)) {
            // the fsp connection is not connected - reset the refreshDate so the next
            // factory refresh reinitializes the service interfaces
            Trace.trace(TRACE_MASKF, "ServiceInterfaceObjectFactoryImpl: resetting refresh date");
            refreshDate = null;
        }
    }

    @Override
    public boolean isSupportedInterface(@SuppressWarnings("rawtypes") Class inInterfaceClass) {
        // Checks by assignability against SUPPORTED_INTERFACES, so implementations and
        // subinterfaces of the listed types also count as supported.
        boolean isSupported = false;

        for (@SuppressWarnings("rawtypes")
        final Class supportedInterfaceClass : SUPPORTED_INTERFACES) {
            if (supportedInterfaceClass.isAssignableFrom(inInterfaceClass)) {
                isSupported = true;
                break;
            }
        }

        return isSupported;
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops this instance's tracing, then clears the three CEC maps. Because they are static,
        // the clearing also empties the caches seen by the current singleton.
        ServiceInterfaceTrace.stopAllTracing(this);
        FSP_INSTANCE_MAP.clear();
        PHYP_INSTANCE_MAP.clear();
        SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP.clear();
        // Unregisters from every monitor and drops the list so no further connection events reach
        // this instance.
        if (this.fspConnMonitors != null) {
            final Iterator it = this.fspConnMonitors.iterator();
            while (it.hasNext()) {
                final FspConnectionMonitor fspConnMonitor = (FspConnectionMonitor) it.next();
                fspConnMonitor.removeListener(FspRole.PRIMARY, this);
            }
            this.fspConnMonitors = null;
        }
    }

    /**
     * Used on the outgoing singleton during a factory refresh; afterwards the list is null, so a
     * second call does nothing.
     */
    private void removeConnectionListeners() {
        if (fspConnMonitors != null) {
            for (final FspConnectionMonitor fspConnMonitor : fspConnMonitors) {
                fspConnMonitor.removeListener(FspRole.PRIMARY, this);
            }
            fspConnMonitors = null;
        }
    }

    private FspConnectionMonitor createFspConnectionMonitorInterface(Mtms inMtms)
    throws ServiceInterfaceCreationException {
        // Builds a new monitor on every call; the factory does not store the result.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createFspConnectionMonitorInterface", new String[] { "mtms" }, new Object[] { inMtms });

        FspConnectionMonitor fspConnectionMonitor = null;

        try {
            final PIRVCommonUtilities commonUtilities = new PIRVCommonUtilities(inMtms.getMachineType(), inMtms.getModel(), inMtms.getSerialNumber());

            // Defaults to the given MTMS; a BPA MTMS is replaced by the CEC it serves, because the
            // monitor watches the CEC's FSP.
            Mtms cecMtms = inMtms;

            if (commonUtilities.managedSystemIsBPA(inMtms.getMachineType(), inMtms.getModel())) {
                cecMtms = commonUtilities.getCECForSpecifiedBPA(inMtms.format());

            }

            // The monitor trace is created with the SYS_LOC_INFO_MGR trace type, keyed by the
            // resolved CEC MTMS.
            final PETrace svcInterfaceTrace = ServiceInterfaceTrace.SYS_LOC_INFO_MGR.createInstance(ServiceInterfaceTrace.SYS_LOC_INFO_MGR, cecMtms);
            // The client comes from the client factory singleton rather than the injected
            // clientObjFactory.
            final PIHSCCECClient cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(cecMtms.format(), true);

            factoryPETrace.traceMessage(this, "createFspConnectionMonitorInterface", "creating PIFspConnectionMonitor");
            fspConnectionMonitor = PIFspConnectionMonitor.createInstance(svcInterfaceTrace, cecClient);

        } catch (final PIHscClientException e) {
            // Client and monitor creation failures are each traced and wrapped in
            // ServiceInterfaceCreationException.
            factoryPETrace.traceThrowable(e, ServiceInterfaceCreationException.class);
            throw new ServiceInterfaceCreationException(e);
        } catch (final PIFspConnectionMonitorInstantiationException e) {
            factoryPETrace.traceThrowable(e, ServiceInterfaceCreationException.class);
            throw new ServiceInterfaceCreationException(e);
        }
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createFspConnectionMonitorInterface", fspConnectionMonitor);
        return fspConnectionMonitor;
    }

    @Override
    public synchronized BulkPowerController createBpcInterface(BpaFspConnectionPort inBpaFspConnectionPort)
    throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createBpcInterface", new String[] { "inBpaFspConnectionPort" }, new Object[] { inBpaFspConnectionPort });

        // Rescans when never initialized or when the port is in neither side map, which also
        // covers a port whose controller failed before. After the rescan, such a port may still be
        // missing, giving null below.
        if (!bpaServiceInterfacesInitialized || (!BPC_A_INSTANCE_MAP.containsKey(inBpaFspConnectionPort) && !BPC_B_INSTANCE_MAP.containsKey(inBpaFspConnectionPort))) {
            initializeBpaServiceInterfaces();
        }

        BulkPowerController bpc = null;

        // The port's own side decides which map is read; an A-side port never returns a B-side
        // controller.
        switch (inBpaFspConnectionPort.getBpaSide()) {
        case A:
            bpc = BPC_A_INSTANCE_MAP.get(inBpaFspConnectionPort);
            break;
        case B:
            bpc = BPC_B_INSTANCE_MAP.get(inBpaFspConnectionPort);
            break;
        // A side other than A or B is rejected with an exception instead of returning null.
        default:
            final ServiceInterfaceCreationException svcExc = new ServiceInterfaceCreationException("Invalid value for inBpaFspConnectionPort.getBpaSide():  " + inBpaFspConnectionPort.getBpaSide());
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "createBpcInterface", svcExc);
            throw svcExc;
        }

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createBpcInterface", bpc);
        return bpc;
    }

    @Override
    public synchronized BulkPowerController createBpcInterfaceForLocation(LocationCode locationCode)
    throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createBpcInterfaceForLocation", new String[] { "locationCode" }, new Object[] { locationCode });

        // Only the flag is checked: an unknown location does not trigger a rescan and simply
        // returns null.
        if (!bpaServiceInterfacesInitialized) {
            initializeBpaServiceInterfaces();
        }

        // Can't use getBulkPowerController here ... gotta enumerate them all and ask them for the info
        BulkPowerController bpc = null;

        try {
            // A-side controllers are asked in discovery order to translate the location code. The
            // first that returns COMMAND_SUCCESSFUL with non-null data and a cage ID other than
            // CAGE_ID_FE is chosen.
            final Iterator bpcAIterator = BPC_A_INSTANCE_MAP.values().iterator();
            while (bpcAIterator.hasNext()) {
                final BulkPowerController nextBpc = (BulkPowerControllerA) bpcAIterator.next();
                final LocationCodeTranslationInputData cmdInputData = new LocationCodeTranslationInputData(locationCode);
                final LocationCodeTranslationReturn locCodeTranslationReturn = nextBpc.locationCodeTranslation(cmdInputData);

                factoryPETrace.traceObject("locCodeTranslationReturn", TraceFormat.SINGLE_LINE, locCodeTranslationReturn);
                if (locCodeTranslationReturn.getReturnCode() != BpcCommandReturnCode.COMMAND_SUCCESSFUL) {
                    // move on to the next one
                    continue;
                }
                // valid for this one?
                final LocationCodeTranslationReturnData returnData = locCodeTranslationReturn.getReturnData();

                if ((returnData != null) && (returnData.getCageId() != null) && !returnData.getCageId().equals(CageId.CAGE_ID_FE)) {
                    bpc = nextBpc;
                    break;
                }
            }

            // B-side controllers are queried only when no A-side controller qualified.
            if (bpc == null) {
                final Iterator bpcBIterator = BPC_B_INSTANCE_MAP.values().iterator();
                while (bpcBIterator.hasNext()) {
                    final BulkPowerController nextBpc = (BulkPowerControllerB) bpcBIterator.next();
                    final LocationCodeTranslationInputData cmdInputData = new LocationCodeTranslationInputData(locationCode);
                    final LocationCodeTranslationReturn locCodeTranslationReturn = nextBpc.locationCodeTranslation(cmdInputData);

                    factoryPETrace.traceObject("locCodeTranslationReturn", TraceFormat.SINGLE_LINE, locCodeTranslationReturn);
                    if (locCodeTranslationReturn.getReturnCode() != BpcCommandReturnCode.COMMAND_SUCCESSFUL) {
                        // move on to the next one
                        continue;
                    }
                    // is this one for a valid cage id?
                    final LocationCodeTranslationReturnData returnData = locCodeTranslationReturn.getReturnData();

                    if ((returnData != null) && (returnData.getCageId() != null) && !returnData.getCageId().equals(CageId.CAGE_ID_FE)) {
                        bpc = nextBpc;
                        break;
                    }
                }
            }

        } catch (final BpcCommandException e) {
            // A BpcCommandException from any single controller ends the whole search, even if
            // later controllers could have answered.
            final ServiceInterfaceCreationException svcExc = new ServiceInterfaceCreationException(e);
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "createBpcInterfaceForLocation", svcExc);
            throw svcExc;
        }

        // Only the class name of the chosen controller, or "null", is traced rather than the
        // object.
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createBpcInterfaceForLocation", bpc != null ? bpc.getClass().getSimpleName() : "null");
        return bpc;
    }

    private FlexibleServiceProcessor createFlexibleServiceProcessorInterface(Mtms inMtms)
    throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createFlexibleServiceProcessorInterface", new String[] { "inMtms" },
            new Object[] { inMtms.format() });

        FlexibleServiceProcessor flexibleServiceProcessor = null;

        // Ensures the maps exist; callers reaching here with null maps get a full scan first.
        if (FSP_INSTANCE_MAP == null) {
            initializeServiceInterfaces();
        }

        try {

            // A cached entry is returned as is; refreshInterface removes the entry first when it
            // wants a new one.
            if (FSP_INSTANCE_MAP.containsKey(inMtms)) {
                flexibleServiceProcessor = FSP_INSTANCE_MAP.get(inMtms);
            } else {
                final PIHSCCECClient cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(inMtms.format(), true);
                // Going through createFspConnectionMonitorInterface means a BPA MTMS is resolved
                // to its CEC for the monitor, while the client and pool still use inMtms.
                final FspConnectionMonitor fspConnMonitor = createFspConnectionMonitorInterface(inMtms);

                // Throws HardwareServerException if no primary virtual port exists, which is
                // wrapped below.
                final HardwareServerRedundantFspConnectionPool hwsConnPool = getRedundantFspConnectionPool(fspConnMonitor, inMtms);

                final PETrace svcInterfaceTrace = ServiceInterfaceTrace.FSP.createInstance(ServiceInterfaceTrace.FSP, inMtms);

                factoryPETrace.traceObject("instancekey", TraceFormat.SINGLE_LINE, inMtms);
                factoryPETrace.traceMessage(this, "createFlexibleServiceProcessorInterfaceInterface", "creating " + FlexibleServiceProcessor.class.getSimpleName());
                flexibleServiceProcessor = PIFlexibleServiceProcessor.create(svcInterfaceTrace, cecClient, hwsConnPool);
                // Cached so later createInterface calls for this MTMS hit the map.
                FSP_INSTANCE_MAP.put(inMtms, flexibleServiceProcessor);
            }
        } catch (final PIHscClientException e) {
            // Each of the four failure types is wrapped in ServiceInterfaceCreationException and
            // traced as an exception exit before being thrown.
            final ServiceInterfaceCreationException creationException = new ServiceInterfaceCreationException(e);
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "createFlexibleServiceProcessorInterface", creationException);
            throw creationException;
        } catch (final FspCommandException e) {
            final ServiceInterfaceCreationException creationException = new ServiceInterfaceCreationException(e);
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "createFlexibleServiceProcessorInterface", creationException);
            throw creationException;
        } catch (final HardwareServerException e) {
            final ServiceInterfaceCreationException creationException = new ServiceInterfaceCreationException(e);
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "createFlexibleServiceProcessorInterface", creationException);
            throw creationException;
        } catch (final IllegalArgumentException e) {
            final ServiceInterfaceCreationException creationException = new ServiceInterfaceCreationException(e);
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "createFlexibleServiceProcessorInterface", creationException);
            throw creationException;
        }

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createFlexibleServiceProcessorInterfaceInterface", flexibleServiceProcessor);
        return flexibleServiceProcessor;
    }

    private PowerHypervisor createPowerHypervisorInterface(Mtms inMtms)
    throws ServiceInterfaceCreationException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createPowerHypervisorInterface", new String[] { "instanceKey" }, new Object[] { inMtms });

        // Builds a new hypervisor on every call and overwrites the cached one. PHYP_INSTANCE_MAP
        // must already exist; callers in this class ensure that by scanning first.
        PowerHypervisor powerHypervisor = null;
        try {
            // A new CEC client is made for each hypervisor rather than reusing the scan's client.
            final PIHSCCECClient cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(inMtms.format(), true);
            factoryPETrace.traceObject("instanceKey", TraceFormat.SINGLE_LINE, inMtms);
            factoryPETrace.traceMessage(this, "createPowerHypervisorInterface", "creating PIFspConnectionMonitor");
            final PETrace svcInterfaceTrace = ServiceInterfaceTrace.PHYP.createInstance(ServiceInterfaceTrace.PHYP, inMtms);
            // A null userData field selects the plain overload; otherwise the user-data overload
            // is used with the serviceableElement field.
            if (userData == null) {
                factoryPETrace.traceMessage(this, "createPowerHypervisorInterface", "creating PIPowerHypervisor, userData is null");
                powerHypervisor = PIPowerHypervisor.create(svcInterfaceTrace, cecClient);
            } else {
                factoryPETrace.traceMessage(this, "createPowerHypervisorInterface", "creating PIPowerHypervisor, userData is not null");
                powerHypervisor = PIPowerHypervisor.create(svcInterfaceTrace, cecClient, userData, this.serviceableElement);
            }
            PHYP_INSTANCE_MAP.put(inMtms, powerHypervisor);
        } catch (final PIHscClientException e) {
            // Client and hypervisor creation failures are traced and wrapped in
            // ServiceInterfaceCreationException.
            factoryPETrace.traceThrowable(e, ServiceInterfaceCreationException.class);
            throw new ServiceInterfaceCreationException(e);
        } catch (final PIFspCommandException e) {
            factoryPETrace.traceThrowable(e, ServiceInterfaceCreationException.class);
            throw new ServiceInterfaceCreationException(e);
        }

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createPowerHypervisorInterface", powerHypervisor);
        return powerHypervisor;
    }

    private SystemLocationInfoManager createSystemLocationInfoManagerInterface(String inMtms, FlexibleServiceProcessor fsp, FspConnectionMonitor fspConnectionMonitor)
    throws ServiceInterfaceCreationException {
        // The entry trace calls getClass on fsp and fspConnectionMonitor, so both must be non-null
        // or this throws NullPointerException before anything is built.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "createSystemLocationInfoManagerInterface", new String[] { "mtms", "fsp", "fspConnectionMonitor" },
            new Object[] { inMtms, fsp.getClass().getSimpleName(), fspConnectionMonitor.getClass().getSimpleName() });

        SystemLocationInfoManager sysLocInfoMgr = null;

        try {

            // The MTMS arrives as formatted text and is parsed back; a parse failure becomes
            // ServiceInterfaceCreationException.
            final Mtms mtms = Mtms.parse(inMtms);
            factoryPETrace.traceObject("instanceKey", TraceFormat.SINGLE_LINE, mtms);
            factoryPETrace.traceMessage(this, "createSystemLocationInfoManagerInterface", "creating PIMLSystemLocationInfoManager");
            final PETrace svcInterfaceTrace = ServiceInterfaceTrace.SYS_LOC_INFO_MGR.createInstance(ServiceInterfaceTrace.SYS_LOC_INFO_MGR, mtms);
            sysLocInfoMgr = PIMLSystemLocationInfoManager.create(svcInterfaceTrace, fsp, fspConnectionMonitor);
            // Cached under the parsed MTMS, so the next lookup in createInterface finds it.
            SYSTEM_LOCATION_INFO_MANAGER_INSTANCE_MAP.put(mtms, sysLocInfoMgr);

        } catch (final MtmsParseException e) {
            factoryPETrace.traceThrowable(e, ServiceInterfaceCreationException.class);
            throw new ServiceInterfaceCreationException(e);
        }
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "createSystemLocationInfoManagerInterface", sysLocInfoMgr);
        return sysLocInfoMgr;
    }

    private HardwareServerRedundantFspConnectionPool getRedundantFspConnectionPool(FspConnectionMonitor inFspConnMonitor, Mtms inFspMtms) throws HardwareServerException {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getRedundantFspConnectionPool", new String[] { "inFspConnMonitor", "inFspMtms" }, new Object[] {
            inFspConnMonitor, inFspMtms });

        // The secondary port is looked up only when a primary exists; a null secondary is passed
        // through as is, so a system with only a primary FSP still gets a pool.
        final CecFspConnectionPort primaryFspHwsPort = getFspVirtualPort(inFspMtms, FspRole.PRIMARY);

        HardwareServerRedundantFspConnectionPool hwsConnPool = null;
        if (primaryFspHwsPort != null) {
            final CecFspConnectionPort secondaryFspHwsPort = getFspVirtualPort(inFspMtms, FspRole.SECONDARY);
            hwsConnPool = hwsObjFactory.createHardwareServerConnectionPool(inFspConnMonitor, primaryFspHwsPort, secondaryFspHwsPort);
        }

        // Covers both a missing primary port and a pool factory that returned null, reported with
        // one message naming the MTMS.
        if (hwsConnPool == null) {
            final HardwareServerException exc = new HardwareServerException("The hardware server does not have a virtual port connected to the primary FSP on system with mtms="
                + inFspMtms.format());
            factoryPETrace.traceMethodExceptionExit(this.getClass(), "getRedundantFspConnectionPool", exc);
            throw exc;
        }
        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getRedundantFspConnectionPool", hwsConnPool);
        return hwsConnPool;
    }

    private CecFspConnectionPort getFspVirtualPort(Mtms inFspMtms, FspRole inFspRole) throws HardwareServerException {
        // The entry and exit records carry a fixed method label, and only the MTMS is traced, not
        // the role.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getPrimaryFspVirtualPort", new String[] { "inFspMtms" }, new Object[] { inFspMtms });

        // A thin lookup by MTMS and role; a null result means the hardware server has no port for
        // that role.
        final CecFspConnectionPort fspHwsPort = hwsObjFactory.createCecFspConnectionPort(inFspMtms, inFspRole);

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getPrimaryFspVirtualPort", fspHwsPort);
        return fspHwsPort;
    }

    /**
     * Recover a Bulk Power Controller from the known BPA connection ports registered for
     * the inMtms parameter and which exists in the inBpcMap input.
     *
     * @param inMtms The mtms used to look up the BPA connection ports.
     *
     * @param inBpcMap The map of active BPCs
     *
     * @return the first matching bulk power controller, or null if none is found
     */

    private synchronized BulkPowerController getBulkPowerController(Mtms inMtms, Map inBpcMap) {
        // Returns the first port under this MTMS, in insertion order, that has an entry in the
        // given map. For example, an MTMS with A-port p1 and B-port p2 yields p1's controller from
        // the A map and p2's from the B map. An unknown MTMS gives null.
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "getBulkPowerController", new String[] { "inMtms", "inBpcMap" }, new Object[] { inMtms, inBpcMap });

        BulkPowerController bpc = null;
        if (BPA_FSP_CONNECTION_PORT_MAP.containsKey(inMtms)) {
            final Set<BpaFspConnectionPort> connPorts = BPA_FSP_CONNECTION_PORT_MAP.get(inMtms);
            final Iterator portIterator = connPorts.iterator();
            while (portIterator.hasNext()) {
                final BpaFspConnectionPort bpaFspConnPort = (BpaFspConnectionPort) portIterator.next();
                if (inBpcMap.containsKey(bpaFspConnPort)) {
                    bpc = (BulkPowerController) inBpcMap.get(bpaFspConnPort);
                    break;
                }
            }
        }

        factoryPETrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getBulkPowerController", bpc);
        return bpc;
    }

    private synchronized void addToBpaFspConnectionPortMap(BpaFspConnectionPort inBpaFspConnPort) {
        factoryPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "addToBpaFspConnectionPortMap", new String[] { "inBpaFspConnPort" }, new Object[] { inBpaFspConnPort });
        Set<BpaFspConnectionPort> bpaFspConnPortSet = null;

        // Ports are grouped by the BPA's own MTMS, so both sides of one BPA usually land in the
        // same set.
        final Mtms inMtms = inBpaFspConnPort.getMtms();
        if (BPA_FSP_CONNECTION_PORT_MAP.containsKey(inMtms)) {
            bpaFspConnPortSet = BPA_FSP_CONNECTION_PORT_MAP.get(inMtms);
            if (!bpaFspConnPortSet.contains(inBpaFspConnPort)) {
                bpaFspConnPortSet.add(inBpaFspConnPort);
            }
        } else {
            // A LinkedHashSet keeps discovery order, which getBulkPowerController relies on when
            // several ports match.
            bpaFspConnPortSet = new LinkedHashSet<BpaFspConnectionPort>();
            bpaFspConnPortSet.add(inBpaFspConnPort);
            BPA_FSP_CONNECTION_PORT_MAP.put(inMtms, bpaFspConnPortSet);
        }

        factoryPETrace.traceMethodExit(this, "addToBpaFspConnectionPortMap");
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object createInterface(@SuppressWarnings("rawtypes") Class interfaceClass) throws ServiceInterfaceCreationException {
        Object interfaceImpl = null;

        // Only FdtAsyncEventListener is served by this overload; any other class is rejected
        // without a trace record.
        if (interfaceClass.equals(FdtAsyncEventListener.class)) {
            interfaceImpl = createFdtAsyncEventListenerInterface();
        } else {
            final StringBuffer msgBuffer = new StringBuffer("The input parameter interfaceClass=");
            msgBuffer.append(interfaceClass.getSimpleName());
            msgBuffer.append(" is not supported an interface supported by this factory.");
            throw new ServiceInterfaceCreationException(msgBuffer.toString());
        }

        return interfaceImpl;
    }

    private FdtAsyncEventListener createFdtAsyncEventListenerInterface() {
        // A new listener on every call; nothing is cached.
        return new PIFdtAsyncEventListener();
    }

    @Override
    public void setUserData(Map userData) {
        // Affects hypervisors built afterwards until any createInterface call or user-data refresh
        // overwrites it.
        this.userData = userData;
    }

    @Override
    public void setServiceableElement(ServiceableElement se) {
        // Used only by hypervisor creation; any createInterface call overwrites it, with null on
        // the shorter overloads.
        this.serviceableElement = se;
    }

    /*
     * Allows the BPA service interfaces to be reinitialized on the next request
     * without reinitializing all of the other service interfaces.
     */
    @Override
    public void resetBpaServiceInterfacesInitialized() {
        // Only the flag changes; the current BPA maps keep serving until the next BPA request sees
        // the flag and rebuilds all three of them.
        bpaServiceInterfacesInitialized = false;

    }

    public static void main(String[] args) {

        // Uses the default wiring, runs one full CEC and BPA scan and prints two progress lines;
        // the resulting interfaces are not used further.
        final ServiceInterfaceObjectFactoryImpl svcIntfcObjFactory = new ServiceInterfaceObjectFactoryImpl();
        System.out.println("Initializing interfaces ...");
        svcIntfcObjFactory.initializeServiceInterfaces();
        System.out.println("Done");
    }
}
