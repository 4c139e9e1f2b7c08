// Stand-in for the console host: the console's client of a managed system (CEC). Answers from the
// managed-system fixture and keeps what the commands change (power state, indicators, service
// locks, IPL sides, partitions' state, service processor network settings) in memory; the power
// state is the hardware server's when one runs in another program (standin.HwsLink). Part
// activation and deactivation complete as on the console: a short worker posts the progress (306)
// and completion (307) events of the system through the console's event service.
package com.ibm.hmc.idp.client;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hmc.propertybean.cec.PIFirmwareUpdatePropertyBean;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIFspNetworkCfgBean;
import com.ibm.hsc.client.PIHscInfoDataBean;
import com.ibm.hsc.client.PIIOConcMaintDataBean;
import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.hsc.client.PIIORpaRetCodes;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.client.PIQuerySysPropDataBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.indication.server.HSCEventIndicationMgr;
import com.ibm.hsc.rep.client.RClientObject;
import standin.HwsLink;
import standin.ManagedSystems;

public class PIHSCCECClient extends HmcClient {
    /** System MTMS / FSP role / interface number -> the interface settings last configured. */
    private static final Map networkSettings = new Hashtable();
    /** System MTMS / drawer location -> the config id last set. */
    private static final Map drawerConfigIds = new Hashtable();

    private final FspSupplementalLocks supplementalLocks = new FspSupplementalLocks(machine.getMtms());
    private long configId;

    public PIHSCCECClient(String name) throws PIHscClientException {
        super(name, false);
    }

    private int state() {
        return CecState.valueOf(machine.state);
    }

    private void setState(int s) {
        int old = state();
        machine.state = CecStateName.of(s);
        HwsLink.push(); // the power state lives in the hardware server
        // the console posts the change of the system's state as a modification of its object
        RClientObject before = new RClientObject("IBMHSC_ComputerSystem");
        before.setProperty("State", u8(old));
        RClientObject after = new RClientObject("IBMHSC_ComputerSystem");
        after.setProperty("State", u8(s));
        after.setProperty("internal_name", machine.getMtms());
        HSCEventIndicationMgr.getInstance().handleEvent(4, "IBMHSC_ComputerSystem", before, after,
                System.currentTimeMillis());
    }

    private static UnsignedInt8 u8(int v) {
        return new UnsignedInt8((short) v);
    }

    private static PICmDataBean ok(String location) {
        PICmDataBean b = new PICmDataBean();
        if (location != null) {
            b.setProperty("LOCATION", location);
        }
        return b;
    }

    private static PICmDataBean rc(int rc, String location) {
        PICmDataBean b = ok(location);
        b.setProperty("RC", new Integer(rc));
        return b;
    }

    private void requireConnected() throws PIHscClientException {
        if (!CecState.isConnected(state())) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "NO_CONNECTION",
                    new String[] { machine.name }, null);
        }
    }

    /** Powers the parts under location on or off; returns how many parts it changed. */
    private int activate(String location, boolean on) throws PIHscClientException {
        requireConnected();
        int n = 0;
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (location == null || p.location.startsWith(location)) {
                p.active = on;
                n++;
            }
        }
        return n;
    }

    /**
     * An activation or deactivation that completes asynchronously: powers the parts, then a short
     * worker posts one major progress event (306) per part and the completion event (307). The
     * answer names the number of progress codes to expect.
     */
    private PICmDataBean activateAsync(String location, boolean on) throws PIHscClientException {
        int steps = Math.max(1, activate(location, on));
        PICmDataBean b = ok(location);
        b.setProperty("EXPECTED_PROGRESS_CODES", new Integer(steps));
        postServiceActionEvents(location, on, steps);
        return b;
    }

    private void postServiceActionEvents(final String location, final boolean on, final int steps) {
        final String mtms = machine.getMtms();
        Thread worker = new Thread("standin-cm-events " + location) {
            public void run() {
                try {
                    // the caller subscribes to the events once the command returned
                    Thread.sleep(1000);
                    for (int i = 1; i <= steps; i++) {
                        Hashtable progress = new Hashtable();
                        progress.put("SRC_TYPE", new Integer(1));
                        progress.put("SRC_DATA", pad(mtms, 40) + pad((on ? "CA00" : "CD00") + hex4(i), 32));
                        postEvent(306, progress);
                        Thread.sleep(200);
                    }
                    Hashtable done = new Hashtable();
                    done.put("STATUS", new UnsignedInt16(0));
                    if (location != null) {
                        done.put("NEW_LOCATION_CODE", location);
                    }
                    postEvent(307, done);
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    private static void postEvent(int type, Hashtable data) {
        HSCEventIndicationMgr.getInstance().handleEvent(type, "IBMHSC_ComputerSystem", data, null,
                System.currentTimeMillis());
    }

    private static String pad(String s, int width) {
        StringBuffer b = new StringBuffer(s.length() > width ? s.substring(0, width) : s);
        while (b.length() < width) {
            b.append(' ');
        }
        return b.toString();
    }

    private static String hex4(int v) {
        String h = Integer.toHexString(v).toUpperCase();
        return "0000".substring(Math.min(4, h.length())) + h;
    }

    // ---- data of the system

    public PICECDataBean getCECDataBean() throws PIHscClientException {
        PICECDataBean b = new PICECDataBean();
        b.setUserDefinedName(machine.name);
        b.setTypeModel(machine.type + "-" + machine.model);
        b.setSerial(machine.serial);
        b.setMmTypeModel(machine.type + "-" + machine.model);
        b.setMmSerial(machine.serial);
        b.setCecState(u8(state()));
        b.setCurrCecState(u8(state()));
        b.setCecPrimaryOS(u8(0));
        b.setEclipzSystem("eclipz".equals(machine.family));
        b.setSquadronsSystem("squadrons".equals(machine.family));
        b.setFspFailoverCapable(machine.fsps.size() > 1);
        b.setFspFailoverEnabled(machine.fsps.size() > 1 && machine.redundancyPolicy == 1);
        b.setFspFailoverReady(u8(machine.fsps.size() > 1 ? 1 : 0));
        b.setFspCapabilities(new SysCapabilities(!"other".equals(machine.family)));
        b.setPlatformCurrIplSide(u8("t".equalsIgnoreCase(machine.iplSide) ? 1 : 0));
        b.setPlatformNextIplSide(u8("t".equalsIgnoreCase(machine.nextIplSide) ? 1 : 0));
        // the hypervisor starts to standby (1) for a system that stands by (the state the hardware
        // server keeps), else to run (0), the state powerOn leads to
        b.setPlatformNextHypervisorIplState(u8(state() == CecState.STANDBY ? 1 : 0));
        b.setProperty("type_model_serial_num", machine.getMtms());
        b.setProperty("internal_name", machine.getMtms());
        b.setProperty("ref_code", machine.refCode);
        return b;
    }

    public PICECDataBean getCECDataBean(String[] keys) throws PIHscClientException {
        return getCECDataBean();
    }

    public void setCECDataBean(PICECDataBean bean) throws PIHscClientException {
        setPlatformIplParameters(bean);
    }

    public PICECDataBean getPlatformIplParameters(String fsp) throws PIHscClientException {
        requireConnected();
        return getCECDataBean();
    }

    public void setPlatformIplParameters(PICECDataBean bean) throws PIHscClientException {
        requireConnected();
        if (bean.getPlatformNextIplSide() != null) {
            machine.nextIplSide = bean.getPlatformNextIplSide().intValue() == 1 ? "t" : "p";
        }
    }

    public int getOriginalPlatformIplSide(String fsp) throws PIHscClientException {
        return "t".equalsIgnoreCase(machine.iplSide) ? 1 : 0;
    }

    public UnsignedInt8 getCecPowerState() throws PIHscClientException {
        return u8(CecState.isPowerOff(state()) ? 0 : 1);
    }

    public UnsignedInt8 getSPCNLoopStatus() throws PIHscClientException {
        return u8(0);
    }

    public PIQuerySysPropDataBean querySystemProperties() throws PIHscClientException {
        PIQuerySysPropDataBean b = new PIQuerySysPropDataBean();
        b.setCoolantList(new UnsignedInt8[] { u8(0) });
        return b;
    }

    public boolean sysFamilyComp(int family, int generation) {
        String[] families = { "eclipz", "squadrons", "other" };
        return family >= 0 && family < families.length && families[family].equals(machine.family);
    }

    public short resourceAllocationSupported() throws PIHscClientException {
        return (short) 1;
    }

    public boolean isCmCapabilitySupported() throws PIHscClientException {
        return true;
    }

    public boolean isNonConcurrentOperationSupported() throws PIHscClientException {
        return true;
    }

    public boolean isGetNodesWithCmEligibleDCAsSupported() throws PIHscClientException {
        return true;
    }

    /** The nodes (units) that have a DC converter assembly part. */
    public String[] getNodesWithCmEligibleDCAs() throws PIHscClientException {
        List l = new ArrayList();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (p.description.toLowerCase().indexOf("dc converter") >= 0) {
                String node = p.location.substring(0, p.location.indexOf('-') > 0 ? p.location.indexOf('-') : p.location.length());
                if (!l.contains(node)) {
                    l.add(node);
                }
            }
        }
        return (String[]) l.toArray(new String[l.size()]);
    }

    public PISysConnStatusBean getConnectionStatus() throws PIHscClientException {
        PISysConnStatusBean b = new PISysConnStatusBean();
        boolean connected = CecState.isConnected(state());
        // each service processor is named by its role (PRIMARY, SECONDARY), as the console does
        for (Iterator it = machine.fsps.values().iterator(); it.hasNext();) {
            b.add(((String) it.next()).toUpperCase(), connected, false, connected ? "" : machine.state);
        }
        return b;
    }

    public PIRedundantFspInfoBean getRedundantFspInfoExt() throws PIHscClientException {
        PIRedundantFspInfoBean b = new PIRedundantFspInfoBean();
        PIFspConfigInfoBean cfg = new PIFspConfigInfoBean();
        int side = 0;
        // the service processors run the level of the side the system started from
        int level = "t".equalsIgnoreCase(machine.iplSide) ? 0 : 1;
        String firmware = machine.firmware.length > level ? machine.firmware[level] : null;
        for (Iterator it = machine.fsps.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            cfg.add("primary".equals(e.getValue()) ? 1 : 2, side++, (String) e.getKey(), firmware);
        }
        boolean redundant = machine.fsps.size() > 1;
        b.setFspConfigData(cfg);
        b.setEnablementPolicy(machine.redundancyPolicy);
        b.setReady(redundant);
        b.setReadiness(redundant ? 1 : 0);
        b.setReadinessReason(0);
        b.setHardwareCapable(redundant ? 1 : 0);
        b.setFirmwareCapable(redundant ? 1 : 0);
        b.setSecFspState(redundant ? 1 : 0);
        b.setSecFspStatus(redundant ? 1 : 0); // 1: the secondary is installed
        b.setCodeLevelMatch(1);
        b.setEthernet0IpAddr("127.0.0.1");
        b.setEthernet1IpAddr("127.0.0.1");
        b.setProperty("FSP_COUNT", new Integer(machine.fsps.size()));
        return b;
    }

    public void setRedundantFspPolicy(int policy, int mask) throws PIHscClientException {
        machine.redundancyPolicy = policy;
    }

    public FspSupplementalLocks getFspSupplementalLockObject() {
        return supplementalLocks;
    }

    /** The consoles connected to the system, by console id: this console (the fixture's console.*). */
    public Hashtable getHmcInformation() throws PIHscClientException {
        Hashtable h = new Hashtable();
        PIHscInfoDataBean me = new PIHscInfoDataBean();
        me.setHmcId(consoleId());
        me.setThisHmcBool(true);
        me.setToolType(u8(consoleToolType()));
        me.setProperty("connection_status", u8(CecState.isConnected(state()) ? 0 : 3));
        h.put(me.getHmcId(), me);
        return h;
    }

    private static String consoleId() {
        return ManagedSystems.get().getConsoleProperty("id", "console");
    }

    private static int consoleToolType() {
        return Integer.parseInt(ManagedSystems.get().getConsoleProperty("toolType", "1").trim());
    }

    public long getCECConfigIdCR() throws PIHscClientException {
        return configId;
    }

    public void setCECConfigIdWithoutReset(long id) throws PIHscClientException {
        configId = id;
    }

    // ---- power

    public void powerOn() throws PIHscClientException {
        requireConnected();
        setState(CecState.OPERATING);
    }

    public void powerOff() throws PIHscClientException {
        requireConnected();
        setState(CecState.POWER_OFF);
        for (Iterator it = machine.partitions.iterator(); it.hasNext();) {
            ((ManagedSystems.Partition) it.next()).state = "Not Activated";
        }
    }

    public void fastPowerOff() throws PIHscClientException {
        powerOff();
    }

    public void powerOffInRecovery() throws PIHscClientException {
        setState(CecState.POWER_OFF);
    }

    public void reIPL() throws PIHscClientException {
        requireConnected();
        machine.iplSide = machine.nextIplSide;
        setState(CecState.OPERATING);
    }

    // ---- partitions

    public Vector getLPARDataBeans(String[] keys, boolean all) throws PIHscClientException {
        Vector v = new Vector();
        for (Iterator it = machine.partitions.iterator(); it.hasNext();) {
            ManagedSystems.Partition p = (ManagedSystems.Partition) it.next();
            PILPARDataBean b = new PILPARDataBean();
            b.setLparID(new UnsignedInt16(p.id));
            b.setUserDefinedName(p.name);
            b.setInternalName(String.valueOf(p.id));
            b.setStateString(p.state);
            boolean running = "Running".equalsIgnoreCase(p.state);
            b.setRunning(running);
            b.setStatePowerOn(running);
            b.setStatePowerOff(!running && !"Open Firmware".equalsIgnoreCase(p.state));
            b.setStatePowerOnFirmware("Open Firmware".equalsIgnoreCase(p.state));
            b.setRPA(!"os400".equalsIgnoreCase(p.type));
            b.setDefinitionState(u8("os400".equalsIgnoreCase(p.type) ? 1 : ("vioserver".equalsIgnoreCase(p.type) ? 2 : 0)));
            b.setOsType(u8("os400".equalsIgnoreCase(p.type) ? 1 : 0));
            b.setOSVersion("");
            b.setTcpIpInfo(null);
            v.add(b);
        }
        return v;
    }

    public PropertyBean saveCurrentConfigToProfile(String lpar, String profile) throws PIHscClientException {
        requireConnected();
        return ok(null);
    }

    public PropertyBean assignMemResources(String lpar, int amount) throws PIHscClientException {
        return ok(null);
    }

    public PropertyBean assignProcessorResources(String lpar, short type, long units, int min, int max)
            throws PIHscClientException {
        return ok(null);
    }

    public PropertyBean restoreNodeResource(short type, int resource) throws PIHscClientException {
        return ok(null);
    }

    public void clearInactive() throws PIHscClientException {
        requireConnected();
    }

    // ---- indicators

    private PILEDDataBean leds(boolean enclosuresOnly, boolean withEnclosures) {
        List locs = new ArrayList();
        List ccins = new ArrayList();
        List states = new ArrayList();
        List encl = new ArrayList();
        List status = new ArrayList();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            String unit = p.location.indexOf('-') > 0 ? p.location.substring(0, p.location.indexOf('-')) : p.location;
            if (!encl.contains(unit)) {
                encl.add(unit);
                if (withEnclosures) {
                    // the enclosure's own entry, ahead of its parts
                    locs.add(unit);
                    ccins.add("");
                    states.add(new Integer(0));
                    status.add(new Integer(0x40));
                }
            }
            if (enclosuresOnly && !p.location.equals(unit)) {
                continue;
            }
            locs.add(p.location);
            ccins.add(p.ccin);
            states.add(new Integer(p.identifyLed));
            status.add(new Integer((p.present ? 0x40 : 0) | p.identifyLed));
        }
        PILEDDataBean b = new PILEDDataBean((String[]) locs.toArray(new String[locs.size()]),
                (String[]) ccins.toArray(new String[ccins.size()]), (Integer[]) states.toArray(new Integer[states.size()]),
                (String[]) encl.toArray(new String[encl.size()]));
        b.setLEDStatus((Integer[]) status.toArray(new Integer[status.size()]));
        return b;
    }

    public PILEDDataBean getAllHardwareInfo() throws PIHscClientException {
        return leds(false, true);
    }

    public PILEDDataBean getEnclosureLEDInfo() throws PIHscClientException {
        return leds(false, false);
    }

    public void setIdentifyLEDStates(String[] locations, Integer[] states, Integer[] oldStates)
            throws PIHscClientException {
        for (int i = 0; i < locations.length; i++) {
            ManagedSystems.Part p = machine.findPart(locations[i]);
            if (p == null) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "LOCATION_NOT_FOUND",
                        new String[] { locations[i] }, null);
            }
            p.identifyLed = states[i].intValue();
        }
    }

    /** The system attention indicator ("phys") or the partitions' virtual one ("virtualsys"). */
    public PILEDDataBean getSALEDInfo(String type) throws PIHscClientException {
        return new PILEDDataBean(new String[] { machine.getEnclosureLocation() }, new String[] { "" },
                new Integer[] { new Integer(machine.systemAttentionLed) }, new String[0]);
    }

    public void setSALEDState(short type, short state) throws PIHscClientException {
        machine.systemAttentionLed = state;
    }

    public PILEDDataBean getVirtualPartitionSALEDInfo(String[] lpars, boolean all) throws PIHscClientException {
        List ids = new ArrayList();
        List names = new ArrayList();
        List states = new ArrayList();
        for (Iterator it = machine.partitions.iterator(); it.hasNext();) {
            ManagedSystems.Partition p = (ManagedSystems.Partition) it.next();
            ids.add(new Integer(p.id));
            names.add(p.name);
            states.add(new Integer(p.attentionLed));
        }
        PILEDDataBean b = new PILEDDataBean();
        b.setPartitions((Integer[]) ids.toArray(new Integer[ids.size()]), (String[]) names.toArray(new String[names.size()]),
                (Integer[]) states.toArray(new Integer[states.size()]));
        return b;
    }

    public void setVirtualPartitionSALEDStates(String[] partitions, Integer[] states, boolean all)
            throws PIHscClientException {
        for (int i = 0; i < partitions.length; i++) {
            for (Iterator it = machine.partitions.iterator(); it.hasNext();) {
                ManagedSystems.Partition p = (ManagedSystems.Partition) it.next();
                if (String.valueOf(p.id).equals(partitions[i]) || p.name.equals(partitions[i])) {
                    p.attentionLed = states[i].intValue();
                }
            }
        }
    }

    // ---- service locks and concurrent maintenance

    /** Sets or frees the service lock on the location; a lock another console holds is refused (RC 1). */
    private PICmDataBean lock(String location, boolean set, int fruType) throws PIHscClientException {
        requireConnected();
        String me = consoleId();
        synchronized (ManagedSystems.get()) {
            String owner = (String) machine.locks.get(location);
            if (owner != null && !owner.equals(me)) {
                PICmDataBean b = rc(1, location);
                lockOwner(b, location, owner);
                return b;
            }
            if (set) {
                machine.locks.put(location, me);
                machine.lockTypes.put(location, new int[] { consoleToolType(), fruType });
            } else {
                machine.locks.remove(location);
                machine.lockTypes.remove(location);
            }
        }
        PICmDataBean b = ok(location);
        b.setProperty("FSP_LOCK_OWNER_ID", me);
        b.setProperty("FSP_LOC_CODE", location);
        b.setProperty("LOCK_OWNER_TOOL_TYPE", new Integer(consoleToolType()));
        b.setProperty("FRU_TYPE", new Integer(fruType));
        return b;
    }

    /** Names the owner of the lock on the location in the result: id, tool type, FRU type, location. */
    private void lockOwner(PICmDataBean b, String location, String owner) {
        int[] types = (int[]) machine.lockTypes.get(location);
        b.setProperty("FSP_LOCK_OWNER_ID", owner);
        b.setProperty("FSP_LOC_CODE", location);
        b.setProperty("LOCK_OWNER_TOOL_TYPE", new Integer(types != null ? types[0] : 0));
        b.setProperty("FRU_TYPE", new Integer(types != null ? types[1] : 0));
    }

    public PICmDataBean acquirePowerDomainServiceLock(String location) throws PIHscClientException {
        return lock(location, true, 0);
    }

    public PICmDataBean releasePowerDomainServiceLock(String location) throws PIHscClientException {
        return lock(location, false, 0);
    }

    public PICmDataBean acquireFSPServiceLock(byte toolType, byte lockType, int fruType, String location)
            throws PIHscClientException {
        return lock(location, true, fruType);
    }

    public PICmDataBean releaseFSPServiceLock(byte reason, byte toolType, byte lockType, int fruType, String location)
            throws PIHscClientException {
        return lock(location, false, fruType);
    }

    public Hashtable setServiceLock(String location) throws PIHscClientException {
        return lockResult(lock(location, true, 0));
    }

    private static Hashtable lockResult(PropertyBean b) {
        Hashtable h = phypResult(((Integer) b.getProperty("RC")).intValue());
        h.putAll(toMap(b, null));
        return h;
    }

    public PropertyBean setServiceLock(short type, String location) throws PIHscClientException {
        return lock(location, true, type);
    }

    public Hashtable resetServiceLock(String location) throws PIHscClientException {
        return lockResult(lock(location, false, 0));
    }

    public PropertyBean resetServiceLock(short type, String location, Boolean force) throws PIHscClientException {
        if (force != null && force.booleanValue()) {
            synchronized (ManagedSystems.get()) {
                machine.locks.remove(location);
                machine.lockTypes.remove(location);
            }
        }
        return lock(location, false, type);
    }

    public PICmDataBean queryServiceLock() throws PIHscClientException {
        PICmDataBean b = ok(null);
        synchronized (ManagedSystems.get()) {
            if (!machine.locks.isEmpty()) {
                Map.Entry e = (Map.Entry) machine.locks.entrySet().iterator().next();
                lockOwner(b, (String) e.getKey(), (String) e.getValue());
            }
        }
        return b;
    }

    private static Map toMap(PropertyBean b, String location) {
        Hashtable h = new Hashtable();
        for (Iterator it = b.keySet().iterator(); it.hasNext();) {
            String k = (String) it.next();
            if (b.getProperty(k) != null) {
                h.put(k, b.getProperty(k));
            }
        }
        return h;
    }

    public PICmDataBean startService(int fruType) throws PIHscClientException {
        requireConnected();
        return ok(null);
    }

    public PICmDataBean startService(int fruType, byte actionType, String location) throws PIHscClientException {
        requireConnected();
        return ok(location);
    }

    public PICmDataBean stopService(int fruType) throws PIHscClientException {
        return ok(null);
    }

    public PICmDataBean endService(String location) throws PIHscClientException {
        return ok(location);
    }

    public PICmDataBean updateService(String oldLocation, String newLocation) throws PIHscClientException {
        return ok(newLocation);
    }

    public void updateServiceActionStatus(int fruType, byte action, byte actionType, String location, byte status)
            throws PIHscClientException {
        requireConnected();
    }

    public PICmDataBean queryPlatformServiceActionSupport() throws PIHscClientException {
        PICmDataBean b = ok(null);
        b.setProperty("CM_SUPPORTED", Boolean.TRUE);
        return b;
    }

    public PICmDataBean queryServiceActionReadiness(byte actionType) throws PIHscClientException {
        return ok(null);
    }

    /** The parts under the location and whether each can be serviced concurrently. */
    public PICmDataBean queryServiceActionFruDependencies(int fruType, byte concurrency, byte actionType, String location)
            throws PIHscClientException {
        requireConnected();
        PICmDataBean b = ok(location);
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (location != null && p.location.startsWith(location)) {
                Hashtable e = new Hashtable();
                e.put("LOCATION", p.location);
                e.put("DESC", p.description);
                b.addEntry(e);
            }
        }
        return b;
    }

    public PICmDataBean setAnchorCardStatus(int fruType, byte a, byte b, byte c, String location)
            throws PIHscClientException {
        return ok(location);
    }

    public PICmDataBean fruLevelActivate(short fruType, byte concurrency, byte actionType, String location)
            throws PIHscClientException {
        return activateAsync(location, true);
    }

    public PropertyBean fruLevelActivateV2(short fruType, String location, short option) throws PIHscClientException {
        return activateAsync(location, true);
    }

    public PICmDataBean fruLevelActivateV3(int fruType, byte concurrency, byte actionType, String location, byte option)
            throws PIHscClientException {
        return activateAsync(location, true);
    }

    public PICmDataBean fruLevelDeactivate(short fruType, byte concurrency, byte actionType, String location)
            throws PIHscClientException {
        activate(location, false);
        return ok(location);
    }

    public PICmDataBean fruLevelDeactivateV2(int fruType, byte concurrency, byte actionType, String location)
            throws PIHscClientException {
        return activateAsync(location, false);
    }

    public PICmDataBean systemLevelActivate(int fruType, String location) throws PIHscClientException {
        return activateAsync(location, true);
    }

    public PropertyBean systemLevelActivate(short type, String location) throws PIHscClientException {
        activate(location, true);
        return ok(location);
    }

    public PropertyBean systemLevelDeactivate(short type, String location) throws PIHscClientException {
        activate(location, false);
        return ok(location);
    }

    /**
     * The concurrent-maintenance state of the parts under location (all parts when null): "RC" (a
     * Short) and, in REPEATED_DATA, one row per part with LOC_CODE, the status bits under the key
     * of the service type (FruStatus bits: present, functional, CM disabled, repair, add, remove)
     * and the availability modifiers CONC_REPAIR_AVAIL_MOD and CONC_ADD_AVAIL_MOD (1 proceed,
     * 2 an operation is pending on the part: it is deactivated or locked by another console).
     */
    public PropertyBean displayServiceEffect(short a, short type, String location) throws PIHscClientException {
        requireConnected();
        String key = statusBitsKey(type);
        PropertyBean rows = new PropertyBean();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (location != null && !p.location.startsWith(location)) {
                continue;
            }
            String owner = (String) machine.locks.get(p.location);
            boolean pending = !p.active || (owner != null && !owner.equals(consoleId()));
            boolean primaryFsp = "primary".equals(machine.fsps.get(p.location));
            BitSet bits = new BitSet();
            bits.set(0, p.present);
            bits.set(1, p.functional);
            bits.set(3, p.present && !primaryFsp);
            bits.set(4, !p.present);
            bits.set(5, p.present && !primaryFsp);
            Short modifier = new Short((short) (pending ? 2 : 1));
            Hashtable row = new Hashtable();
            row.put("LOC_CODE", p.location);
            if (key != null) {
                row.put(key, bits);
            }
            row.put("CONC_REPAIR_AVAIL_MOD", modifier);
            row.put("CONC_ADD_AVAIL_MOD", modifier);
            rows.addEntry(row);
        }
        PropertyBean b = ok(location);
        b.setProperty("RC", new Short((short) 0));
        b.setProperty("REPEATED_DATA", rows);
        return b;
    }

    /** The key of the status bits for a service type (1 and 10 node, 2 slot, 3 FSP, 4 panel, 5 clock). */
    private static String statusBitsKey(short type) {
        switch (type) {
        case 1:
        case 10:
            return "NODE_STATUS_BITMASK";
        case 2:
            return "SLOT_STATUS_BIT_MASK";
        case 3:
            return "FSP_STATUS_BIT_MASK";
        case 4:
            return "OPPANEL_STATUS_BIT_MASK";
        case 5:
            return "CLOCKCARD_STATUS_BIT_MASK";
        default:
            return null;
        }
    }

    public PropertyBean activateFsp(String location) throws PIHscClientException {
        activate(location, true);
        return fspResult(location);
    }

    public PropertyBean deactivateFsp(String location) throws PIHscClientException {
        activate(location, false);
        return fspResult(location);
    }

    /** The service-processor (de)activation answers its "RC" as a Short (0: done). */
    private static PropertyBean fspResult(String location) {
        PropertyBean b = ok(location);
        b.setProperty("RC", new Short((short) 0));
        return b;
    }

    public void cleanupFsp(String location) throws PIHscClientException {
        synchronized (ManagedSystems.get()) {
            machine.locks.remove(location);
            machine.lockTypes.remove(location);
        }
    }

    public PropertyBean activateHotFRU(int type, String[] busIds) throws PIHscClientException {
        return ok(null);
    }

    public PropertyBean deactivateHotFRU(String location, short type) throws PIHscClientException {
        activate(location, false);
        return ok(location);
    }

    public PropertyBean varyOnResources(int type, String[] busIds) throws PIHscClientException {
        return ok(null);
    }

    /** Moves the HCA resources of the old device to the new one. */
    public PICmDataBean assignHCAResources(Object newDevice, Object oldDevice) throws PIHscClientException {
        requireConnected();
        PICmDataBean b = ok(null);
        b.setProperty("NEW_DEVICE", newDevice);
        b.setProperty("OLD_DEVICE", oldDevice);
        return b;
    }

    /** Keeps the interface settings of the service processor of the given role (1 primary, 2 secondary). */
    public PICmDataBean configNetworkInterface(byte role, PIFspNetworkCfgBean cfg) throws PIHscClientException {
        requireConnected();
        if (role != 1 && (role != 2 || machine.fsps.size() < 2)) {
            return rc(1, null);
        }
        for (Iterator it = cfg.getRecords().iterator(); it.hasNext();) {
            Map r = (Map) it.next();
            networkSettings.put(machine.getMtms() + "/" + role + "/" + r.get("INTERFACE_NUMBER"), r);
        }
        PICmDataBean b = ok(null);
        b.setProperty("RC", new Integer(0));
        b.setProperty("INTERFACES_CONFIGURED", new Integer(cfg.getRecords().size()));
        return b;
    }

    public void administrativeFailoverNoLock() throws PIHscClientException {
        failover();
    }

    public void codeUpdateFailover() throws PIHscClientException {
        failover();
    }

    /** Swaps the roles of the primary and secondary service processor. */
    private void failover() throws PIHscClientException {
        if (machine.fsps.size() < 2) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "NO_REDUNDANT_FSP",
                    new String[] { machine.name }, null);
        }
        for (Iterator it = machine.fsps.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            e.setValue("primary".equals(e.getValue()) ? "secondary" : "primary");
        }
    }

    // ---- I/O

    private PIIOConcMaintDataBean ioResult() {
        return new PIIOConcMaintDataBean(null, new PIIOOS400RetCodes[0]);
    }

    /**
     * The partitions that servicing the location affects: each running partition with an I/O slot
     * under it answers that it cannot release the resources by itself (RPA return code 6).
     */
    public PIIOConcMaintDataBean displayServiceEffect(String location, short ioType) throws PIHscClientException {
        requireConnected();
        List affected = new ArrayList();
        for (Iterator it = machine.partitions.iterator(); it.hasNext();) {
            ManagedSystems.Partition p = (ManagedSystems.Partition) it.next();
            for (int i = 0; i < p.io.length && !"Not Activated".equals(p.state); i++) {
                if (p.io[i].startsWith(location)) {
                    PIIORpaRetCodes rc = new PIIORpaRetCodes();
                    rc.setLparName(p.name);
                    rc.setRetCodeErrorType(new Integer(2));
                    rc.setRpaRetCode(new Integer(6));
                    rc.setRmcRetCode(new Integer(0));
                    rc.setSlotLocCode(p.io[i]);
                    rc.setUserException("The partition uses the I/O slot " + p.io[i] + ".");
                    affected.add(rc);
                }
            }
        }
        return new PIIOConcMaintDataBean((PIIORpaRetCodes[]) affected.toArray(new PIIORpaRetCodes[affected.size()]), null);
    }

    /** The answer of a hypervisor call: ReturnCode and ResponseData. */
    private static Hashtable phypResult(int rc) {
        Hashtable h = new Hashtable();
        h.put("ReturnCode", new Integer(rc));
        h.put("ResponseData", new byte[0]);
        return h;
    }

    public Hashtable fruLevelActivate(String location) throws PIHscClientException {
        activate(location, true);
        return phypResult(0);
    }

    public Hashtable fruLevelDeactivate(String location) throws PIHscClientException {
        activate(location, false);
        return phypResult(0);
    }

    public PropertyBean deactivateHotFRUV2(String location, short type, UnsignedInt32 option)
            throws PIHscClientException {
        return deactivateHotFRU(location, type);
    }

    public PropertyBean systemLevelDeactivateV2(short type, String location, UnsignedInt32 option)
            throws PIHscClientException {
        return systemLevelDeactivate(type, location);
    }

    /** The consoles known to the hypervisor, by console id: "HscName=<id>;HscIPAddr=<address>;" (this one, on loopback). */
    public Hashtable getAllPHYPHmcInfo() throws PIHscClientException {
        Hashtable h = new Hashtable();
        h.put(consoleId(), "HscName=" + consoleId() + ";HscIPAddr=127.0.0.1;");
        return h;
    }

    public String getLparName(UnsignedInt16 id) throws PIHscClientException {
        for (Iterator it = machine.partitions.iterator(); it.hasNext();) {
            ManagedSystems.Partition p = (ManagedSystems.Partition) it.next();
            if (p.id == id.intValue()) {
                return p.name;
            }
        }
        return null;
    }

    public PIIOConcMaintDataBean systemLevelActivate(String location, short ioType) throws PIHscClientException {
        activate(location, true);
        return ioResult();
    }

    public PIIOConcMaintDataBean systemLevelDeactivate(String location, short ioType) throws PIHscClientException {
        activate(location, false);
        return ioResult();
    }

    public PIIOOS400RetCodes[] startConcMaintSession(String location, short type) throws PIHscClientException {
        requireConnected();
        return new PIIOOS400RetCodes[0];
    }

    public PICmDataBean clearStaleIOSlot(String location, int type) throws PIHscClientException {
        return ok(location);
    }

    public PICmDataBean clearStaleIOSlot(String location, short type) throws PIHscClientException {
        return ok(location);
    }

    /** Takes the named planars (cages) out of the system: each answers 1, removed. */
    public Vector removePlanar(String[] planars) throws PIHscClientException {
        Vector v = new Vector();
        for (int i = 0; i < planars.length; i++) {
            activate(planars[i], false);
            v.add(new UnsignedInt16(1));
        }
        return v;
    }

    public PIHSCIOClient getIOClient(String[] a, String[] b, String[] c) throws PIHscClientException {
        return new PIHSCIOClient(this);
    }

    public PIHSCIOClient getIOClient(ArrayList a, ArrayList b, ArrayList c, ArrayList d, ArrayList e, ArrayList f)
            throws PIHscClientException {
        return new PIHSCIOClient(this);
    }

    public RioTopology getRioTopology() throws PIHscClientException {
        return new RioTopology(machine);
    }

    public PIIODrawerConfigIdDataBean[] getIoDrawerConfigIdAndMtms(String[] keys) throws PIHscClientException {
        List l = new ArrayList();
        for (Iterator it = machine.ioDrawers.iterator(); it.hasNext();) {
            String spec = (String) it.next();
            String mtms = spec.indexOf(':') > 0 ? spec.substring(0, spec.indexOf(':')) : spec;
            PIIODrawerConfigIdDataBean b = new PIIODrawerConfigIdDataBean();
            int dash = mtms.indexOf('-');
            int star = mtms.indexOf('*');
            b.setDrawerType(dash > 0 ? mtms.substring(0, dash) : mtms);
            b.setDrawerModel(dash > 0 && star > dash ? mtms.substring(dash + 1, star) : "");
            b.setDrawerSerialNum(star > 0 ? mtms.substring(star + 1) : "");
            b.setLocationCode(spec.indexOf(':') > 0 ? spec.substring(spec.indexOf(':') + 1) : "");
            Integer setId = (Integer) drawerConfigIds.get(machine.getMtms() + "/" + b.getLocationCode());
            b.setConfigId(new UnsignedInt16(setId != null ? setId.intValue() : l.size() + 1));
            l.add(b);
        }
        return (PIIODrawerConfigIdDataBean[]) l.toArray(new PIIODrawerConfigIdDataBean[l.size()]);
    }

    public void setIoDrawerConfigId(int id, String location) throws PIHscClientException {
        requireConnected();
        drawerConfigIds.put(machine.getMtms() + "/" + location, new Integer(id));
    }

    /** Records a new MTMS for the drawer at location. */
    public void setIoDrawerMtms(String type, String model, String serial, String location) throws PIHscClientException {
        for (int i = 0; i < machine.ioDrawers.size(); i++) {
            String spec = (String) machine.ioDrawers.get(i);
            if (spec.endsWith(":" + location)) {
                machine.ioDrawers.set(i, type + "-" + model + "*" + serial + ":" + location);
                return;
            }
        }
        machine.ioDrawers.add(type + "-" + model + "*" + serial + ":" + location);
    }

    // ---- firmware

    public PIFirmwareUpdatePropertyBean getFirmwareUpdateStatus(String fsp) throws PIHscClientException {
        PIFirmwareUpdatePropertyBean b = new PIFirmwareUpdatePropertyBean();
        b.setProperty("ReturnCode", new UnsignedInt16(0));
        b.setProperty("FWUpdateStatus", u8(0));
        b.setProperty("FailureErrorCode", u8(0));
        return b;
    }

    public short startFirmwareUpdate(String fsp, short type, int timeLimit) throws PIHscClientException {
        requireConnected();
        return (short) 0;
    }

    public Hashtable openPhypFile(String fsp, Vector name, Vector a, Vector b, Vector c, Vector d, Vector e)
            throws PIHscClientException {
        Hashtable h = new Hashtable();
        h.put("RC", new Integer(0));
        h.put("NAME", name);
        return h;
    }

    public PlatformEventLogObject getPelObject() throws PIHscClientException {
        return new PlatformEventLogObject(machine);
    }
}
