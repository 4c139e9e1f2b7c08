// Stand-in for the console host: the console's client of a managed frame and its power controller
// (BPA) sides. Answers from the managed-system fixture and keeps the changes (cage power, drawers
// added and removed, locks, indicators, part activation) in memory; the power controller's lock,
// the systems' power state and the frame's cages are the hardware server's when one runs
// (standin.HwsLink).
package com.ibm.hmc.idp.client;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt8;

import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hsc.client.PIAddCageDataBean;
import com.ibm.hsc.client.PIBpaAcdlInfoBeanV2;
import com.ibm.hsc.client.PIBpcPowerStatusBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFrameReturnBean;
import com.ibm.hsc.client.PIFruCodeBeanV2;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.client.PIPSNDataBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.server.HSCEventIndicationMgr;
import com.ibm.hsc.rep.RObject;
import com.ibm.hsc.rep.client.RClientObject;
import standin.HwsLink;
import standin.ManagedSystems;

public class PIHSCFrameClient extends HmcClient {
    public PIHSCFrameClient(String name) throws PIHscClientException {
        super(name, true);
    }

    private int state() {
        return FrameStateText.valueOf(machine.state);
    }

    private boolean connected() {
        return FrameStateText.isConnected(state());
    }

    private static UnsignedInt8 u8(int v) {
        return new UnsignedInt8((short) v);
    }

    private Hashtable result(int rc) {
        Hashtable h = new Hashtable();
        h.put("ReturnCode", new Integer(rc));
        h.put("ErrorData", new Integer(0));
        return h;
    }

    private Hashtable activate(String location, boolean on) {
        if (!connected()) {
            return result(1);
        }
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (p.location.startsWith(location)) {
                p.active = on;
            }
        }
        // the power parts of the systems in the frame's cages are switched by the frame too
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            ManagedSystems.Machine owner = ManagedSystems.get().find(c.owner, false);
            if (owner != null && c.location.length() > 0 && location.startsWith(c.location)) {
                switchPowerConverters(owner, location, on);
            }
        }
        return result(0);
    }

    /**
     * A system in the frame is powered by its processor book power converters (fixture parts
     * described "power converter"): with all of them off it has no power, its service processor
     * included (No Connection); once one is on again the service processor reconnects with the
     * system powered off.
     */
    private static void switchPowerConverters(ManagedSystems.Machine owner, String location, boolean on) {
        int converters = 0;
        int active = 0;
        for (Iterator it = owner.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (p.description.toLowerCase().indexOf("power converter") >= 0) {
                if (p.location.startsWith(location)) {
                    p.active = on;
                }
                converters++;
                active += p.active ? 1 : 0;
            }
        }
        if (converters > 0 && active == 0) {
            owner.state = "No Connection";
        } else if (converters > 0 && "No Connection".equals(owner.state)) {
            owner.state = "Power Off";
        }
        // the power state lives in the hardware server
        HwsLink.push();
    }

    public PIFrameDataBean getFrameDataBean() throws PIHscClientException {
        PIFrameDataBean b = new PIFrameDataBean();
        b.setUserDefinedName(machine.name);
        b.setTypeModel(machine.type + "-" + machine.model);
        b.setSerial(machine.serial);
        b.setState(u8(state()));
        b.setFrameType(u8(machine.sides.length > 1 ? 1 : 0));
        b.setSquadronsFrame("squadrons".equals(machine.family));
        int side = "t".equalsIgnoreCase(machine.iplSide) ? 1 : 0;
        int next = "t".equalsIgnoreCase(machine.nextIplSide) ? 1 : 0;
        b.setPlatformCurrIplSideA(u8(side));
        b.setPlatformCurrIplSideB(u8(side));
        b.setPlatformNextIplSideA(u8(next));
        b.setPlatformNextIplSideB(u8(next));
        return b;
    }

    public PIFrameDataBean getFrameDataBean(String[] keys) throws PIHscClientException {
        return getFrameDataBean();
    }

    public void setFrameDataBean(PIFrameDataBean bean) throws PIHscClientException {
        if (bean.getPlatformNextIplSideA() != null) {
            machine.nextIplSide = bean.getPlatformNextIplSideA().intValue() == 1 ? "t" : "p";
        }
    }

    public PICageInfoDataBean[] getFrameCageInfo() throws PIHscClientException {
        return getFrameCageInfo(false);
    }

    /** The cages of the frame; the array index is the cage number. */
    public PICageInfoDataBean[] getFrameCageInfo(boolean refresh) throws PIHscClientException {
        int max = 0;
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            max = Math.max(max, ((ManagedSystems.Cage) it.next()).number);
        }
        PICageInfoDataBean[] cages = new PICageInfoDataBean[max + 1];
        for (int i = 0; i < cages.length; i++) {
            cages[i] = new PICageInfoDataBean();
            cages[i].setCageNumber(String.valueOf(i));
            cages[i].setCageStatus(0);
            cages[i].setCageMtms("");
            cages[i].setOwnerMtms("");
            cages[i].setProperty("internal_name", i + "*" + machine.getMtms());
            cages[i].setProperty("contents", new Integer(0xFF)); // no cage at this number
        }
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            PICageInfoDataBean b = cages[c.number];
            ManagedSystems.Machine owner = ManagedSystems.get().find(c.owner, false);
            String ownerMtms = owner == null ? "" : owner.getMtms();
            b.setCageName(c.number + "*" + machine.getMtms()); // cage id * frame name, as the console names cages
            b.setCageStatus(c.poweredOff ? 2 : 1);
            b.setCageType("cec".equals(c.type) ? 16 : "io".equals(c.type) ? 0x24 : 17);
            b.setCageTypeString("cec".equals(c.type) ? "CEC drawer" : "I/O drawer");
            b.setProperty("frame_loc_code", bpaLocation() + "-X" + c.number);
            b.setLocCode(c.location);
            b.setFrameLocCode(c.location.indexOf('.') > 0 ? machine.getEnclosureLocation() : c.location);
            b.setCageMtms(ownerMtms);
            b.setOwnerMtms(ownerMtms);
            if (c.location.length() > 0) { // an empty cage (no location, no owner) holds no enclosure yet
                b.setProperty("loc_code", c.location + "-P" + planar(c)); // the cage's planar in its enclosure
            }
            b.setProperty("type_model_serial_num", ownerMtms);
            b.setProperty("internal_name", c.number + "*" + machine.getMtms());
            b.setProperty("contents", new Integer(b.getCageType()));
        }
        return cages;
    }

    /** The planar number of a cage in its enclosure: its place among the frame's cages of that location (1, 2). */
    private int planar(ManagedSystems.Cage cage) {
        int n = 0;
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            n += c.location.equals(cage.location) && c.number <= cage.number ? 1 : 0;
        }
        return n;
    }

    public PISysConnStatusBean getConnectionStatus() throws PIHscClientException {
        PISysConnStatusBean b = new PISysConnStatusBean();
        for (int i = 0; i < machine.sides.length; i++) {
            boolean up = connected() && (i == 0 || state() == FrameStateText.STANDBY_STANDBY);
            b.add("SIDE_" + machine.sides[i], up, false, up ? "" : machine.state); // named by side, as the console does
        }
        return b;
    }

    public PIBpcPowerStatusBean readBpaPowerStatus() throws PIHscClientException {
        PIBpcPowerStatusBean b = new PIBpcPowerStatusBean();
        for (int i = 0; i < machine.sides.length; i++) {
            boolean up = connected() && (i == 0 || state() == FrameStateText.STANDBY_STANDBY);
            b.add("SIDE_" + machine.sides[i], up ? 1 : 0, up ? 0 : 1, up ? 0 : 1);
        }
        return b;
    }

    public PIFrameReturnBean checkFrameHealth(String slot) throws PIHscClientException {
        PIFrameReturnBean b = new PIFrameReturnBean();
        for (int i = 0; i < machine.sides.length; i++) {
            b.add(machine.sides[i], connected() ? 0 : 1, 0, connected() ? null : machine.state);
        }
        return b;
    }

    /**
     * The frame's power controller lock (action 0 request, 1 release, 2 query, 3 force release):
     * the lock the hardware server keeps when one answers, else the one kept here. The answer
     * carries ReturnCode (38: held by another), LockOwnership (1: held) and OwningEntryMtms.
     */
    public Hashtable bpaLockAction(int action) throws PIHscClientException {
        String me = ManagedSystems.get().getConsoleProperty("id", "console");
        byte[] a = HwsLink.bpc(machine.getMtms(), 0x13, 0, action, String.format("%-16s", me).getBytes());
        if (a != null && a.length >= 4) {
            Hashtable h = result(a[0] & 0xFF);
            h.put("ErrorData", new Integer(a[2] & 0xFF));
            if (a.length >= 5) {
                h.put("LockOwnership", new Integer(a[4]));
            }
            if (a.length >= 21) {
                h.put("OwningEntryMtms", new String(a, 5, 16).trim());
            }
            return h;
        }
        synchronized (ManagedSystems.get()) {
            String owner = (String) machine.locks.get("BPA");
            int rc = 0;
            if (action == 0 && owner != null && !owner.equals(me) || action == 1 && !me.equals(owner)) {
                rc = 38;
            } else if (action == 0) {
                machine.locks.put("BPA", me);
            } else if (action == 1 || action == 3) {
                machine.locks.remove("BPA");
            }
            owner = (String) machine.locks.get("BPA");
            Hashtable h = result(rc);
            h.put("LockOwnership", new Integer(owner != null ? 1 : 0));
            if (owner != null) {
                h.put("OwningEntryMtms", owner);
            }
            return h;
        }
    }

    public Hashtable bpaDisplayServiceEffect(String location) throws PIHscClientException {
        return result(connected() ? 0 : 1);
    }

    public PIFrameReturnBean bpaDisplayServiceEffectV2(String location) throws PIHscClientException {
        return checkFrameHealth(location);
    }

    public Hashtable bpaFruLevelActivate(String location) throws PIHscClientException {
        return activateWithCodeCheck(location);
    }

    public Hashtable bpaFruLevelActivateV0(String location) throws PIHscClientException {
        return activateWithCodeCheck(location);
    }

    /**
     * Activating a power part starts the power controller's code level check (ACDL): a short worker
     * posts its status event (305) with the levels of the frame's parts and progress 0 (done).
     */
    private Hashtable activateWithCodeCheck(final String location) throws PIHscClientException {
        Hashtable h = activate(location, true);
        if (((Integer) h.get("ReturnCode")).intValue() == 0) {
            postCodeCheckDone(null, null);
        }
        return h;
    }

    /**
     * Posts, after a short while on a worker, the modify event of a cage (before and after, when
     * given) and then the code level check's status event (305) with the levels of the frame's
     * parts and progress 0 (done).
     */
    private void postCodeCheckDone(final RObject cageBefore, final RObject cageAfter) throws PIHscClientException {
        final Hashtable status = getACDLStatus("A");
        status.put("SystemStatusProgress", new Short((short) 0));
        final RObject frameObject = cageAfter == null ? null : new RClientObject("IBMHSC_Frame");
        if (frameObject != null) {
            frameObject.setProperty("Name", machine.name);
        }
        Thread worker = new Thread("standin-acdl-events " + machine.getMtms()) {
            public void run() {
                try {
                    Thread.sleep(500);
                    if (cageAfter != null) {
                        HSCEventIndicationMgr.getInstance().handleEvent(4, "IBMHSC_Cage", cageBefore, cageAfter,
                                System.currentTimeMillis());
                    }
                    HSCEventIndicationMgr.getInstance().handleEvent(305, "IBMHSC_Frame", status, frameObject,
                            System.currentTimeMillis());
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    public Hashtable bpaFruLevelDeactivate(String location) throws PIHscClientException {
        return activate(location, false);
    }

    /**
     * Adds the drawer set into the frame's cage at location (the cage's frame location code): the
     * hardware server adds it (BPC add drawer by cage id) when one answers, and the fixture here
     * learns it (its cage is powered on by the power-on that follows); then, as the console does,
     * the cage's modify event and the code check's status event follow. A cage that holds no drawer
     * answers the power controller's "cage not present".
     */
    public Hashtable addDrawer(String location) throws PIHscClientException {
        if (!connected()) {
            return result(1);
        }
        ManagedSystems.Cage cage = null;
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            if (location.equals(bpaLocation() + "-X" + c.number)) {
                cage = c;
            }
        }
        if (cage == null) {
            return result(0x21);
        }
        byte[] a = HwsLink.bpc(machine.getMtms(), 0x41, 0x00, 0, new byte[] { (byte) cage.number });
        if (a != null && a.length >= 4 && a[0] != 0) {
            Hashtable h = result(a[0] & 0xFF);
            h.put("ErrorData", new Integer(a[2] & 0xFF));
            return h;
        }
        RObject before = cageObject(cage);
        boolean added = cage.location.length() == 0;
        if (added && !ManagedSystems.get().addDrawer(machine, cage)) {
            return result(0x21);
        }
        cage.poweredOff |= added;
        postCodeCheckDone(before, cageObject(cage));
        return result(0);
    }

    private String bpaLocation() {
        return "U" + machine.type + "." + machine.model + "." + machine.serial;
    }

    /** The cage as the console's IBMHSC_Cage object. */
    private RObject cageObject(ManagedSystems.Cage c) {
        ManagedSystems.Machine owner = ManagedSystems.get().find(c.owner, false);
        RObject o = new RClientObject("IBMHSC_Cage");
        o.setProperty("Name", c.number + "*" + machine.getMtms());
        o.setProperty("CageType", new Integer("cec".equals(c.type) ? 16 : "io".equals(c.type) ? 0x24 : 17));
        o.setProperty("CageMtms", owner == null ? "" : owner.getMtms());
        o.setProperty("LocationCode", c.location);
        o.setProperty("FrameTargetLocationCode", bpaLocation() + "-X" + c.number);
        o.setProperty("OwnerMtms", owner == null ? "" : owner.getMtms());
        o.setProperty("OwnerLocationCode", owner == null ? "" : owner.getEnclosureLocation());
        return o;
    }

    /**
     * Removes the drawer at location (its unit location) from the frame: its parts are deactivated
     * and its cage is empty again, which the hardware server keeps (HwsLink).
     */
    public Hashtable removeDrawer(String location) throws PIHscClientException {
        Hashtable h = activate(location, false);
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            if (c.location.length() > 0 && c.location.equals(location)) {
                ManagedSystems.get().removeDrawer(c);
            }
        }
        HwsLink.push();
        return h;
    }

    public void powerOffCage(int cage) throws PIHscClientException {
        for (Iterator it = machine.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            if (c.number == cage) {
                c.poweredOff = true;
            }
        }
        HwsLink.push(); // the cage power lives in the hardware server
    }

    public PIAddCageDataBean[] powerOnCage(Vector names, Vector mtms) throws PIHscClientException {
        PIAddCageDataBean[] r = new PIAddCageDataBean[names.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = new PIAddCageDataBean();
            for (Iterator it = machine.cages.iterator(); it.hasNext();) {
                ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
                if ((c.number + "*" + machine.getMtms()).equals(names.get(i))) {
                    c.poweredOff = false;
                }
            }
            r[i].setPoweredOff(false);
        }
        HwsLink.push();
        return r;
    }

    public void setServicePowerSaveMode(String location) throws PIHscClientException {
        activate(location, false);
    }

    public boolean isSetServicePowerSaveModeSupported() throws PIHscClientException {
        return true;
    }

    public UnsignedInt16 suspendAutoValidation() throws PIHscClientException {
        return new UnsignedInt16(0);
    }

    public PIPSNDataBean validatePSNData(int type) throws PIHscClientException {
        PIPSNDataBean b = new PIPSNDataBean();
        b.setStatus(new UnsignedInt16(0));
        b.setNumOfValidateNDS(0);
        return b;
    }

    public void rebuild() throws PIHscClientException {
        ManagedSystems.get();
    }

    public int sendBPAOfflineMessage(String side) throws PIHscClientException {
        return connected() ? 0 : 1;
    }

    public Hashtable startACDL(String side) throws PIHscClientException {
        Hashtable h = new Hashtable();
        h.put("ReturnCode", new Short((short) (connected() ? 0 : 1)));
        return h;
    }

    /**
     * The frame's code level: the fixture's firmware level of the side it runs (e.g. EB350_063),
     * its digits read as hex (0x350063).
     */
    private int codeLevel() {
        int i = "t".equalsIgnoreCase(machine.iplSide) ? 0 : 1;
        String digits = machine.firmware.length > i ? machine.firmware[i].replaceAll("[^0-9]", "") : "";
        return digits.length() == 0 ? 0 : Integer.parseInt(digits, 16);
    }

    /** The power controller's number of a side (SIDE_A, A: 1; SIDE_B, B: 2). */
    private static int sideNumber(String side) {
        return side != null && side.toUpperCase().endsWith("B") ? 2 : 1;
    }

    /** The code download state of a side: every part at its expected level, the frame's code level. */
    public Hashtable getACDLStatus(String side) throws PIHscClientException {
        Hashtable h = new Hashtable();
        Vector loc = new Vector();
        Vector status = new Vector();
        Vector level = new Vector();
        Vector level2 = new Vector();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            loc.add(p.location);
            status.add(new Short((short) 0));
            level.add(new Integer(codeLevel() & 0xFFFF));
            level2.add(new Integer(codeLevel() >>> 16));
        }
        h.put("ReturnCode", new Short((short) 0));
        h.put("BPASide", new Short((short) sideNumber(side)));
        h.put("NoOfFRUCompleted", new Short((short) loc.size()));
        h.put("NoOfFRUToLoad", new Short((short) loc.size()));
        h.put("SystemStatusMode", new Short((short) 0));
        h.put("SystemStatusProgress", new Short((short) 100));
        h.put("LocationCode", loc);
        h.put("FruStatus", status);
        h.put("ActualCodeLevel1", level);
        h.put("ExpectedCodeLevel1", level);
        h.put("ActualCodeLevel2", level2);
        h.put("ExpectedCodeLevel2", level2);
        return h;
    }

    public PIBpaAcdlInfoBeanV2 getACDLStatusV2(String side) throws PIHscClientException {
        PIBpaAcdlInfoBeanV2 b = new PIBpaAcdlInfoBeanV2();
        PIFruCodeBeanV2 frus = new PIFruCodeBeanV2();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            frus.add(((ManagedSystems.Part) it.next()).location, 0, codeLevel(), codeLevel(), 0, 0);
        }
        b.setBpaSide(u8(sideNumber(side)));
        b.setFruListV2(frus);
        b.setNoOfFruCompleted(u8(frus.size()));
        b.setNoOfFruToLoad(u8(frus.size()));
        b.setReturnCode(u8(0));
        b.setSystemStatusMode(u8(0));
        b.setSystemStatusProgress(u8(100));
        return b;
    }

    public PILEDDataBean getAllLocationCodes() throws PIHscClientException {
        List locs = new ArrayList();
        List ccins = new ArrayList();
        List states = new ArrayList();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            locs.add(p.location);
            ccins.add(p.ccin);
            states.add(new Integer(p.identifyLed));
        }
        return new PILEDDataBean((String[]) locs.toArray(new String[locs.size()]),
                (String[]) ccins.toArray(new String[ccins.size()]), (Integer[]) states.toArray(new Integer[states.size()]),
                new String[] { machine.getEnclosureLocation() });
    }

    public void setIdentifyLEDs(String[] locations, Integer[] states, Integer[] oldStates) throws PIHscClientException {
        for (int i = 0; i < locations.length; i++) {
            ManagedSystems.Part p = machine.findPart(locations[i]);
            if (p == null) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "LOCATION_NOT_FOUND",
                        new String[] { locations[i] }, null);
            }
            p.identifyLed = states[i].intValue();
        }
    }

    public PlatformEventLogObject getPelObject() throws PIHscClientException {
        return new PlatformEventLogObject(machine);
    }
}
