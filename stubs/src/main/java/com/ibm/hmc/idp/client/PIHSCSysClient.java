// Stand-in for the console host: the service processor (or power controller) of a system or frame:
// code update steps, LIDs, dumps. LIDs are files under firmware/<machine>/<t|p>/ in the console home
// (the flash side that the code update started on); the marker LID (number 1) of a side that holds
// none is built from the fixture's firmware level of that side (see markerLID); a
// dump is a file <TYPE>DUMP.<serial>.<time> under dump/ in the console home, with a "Key: value"
// header (Identifier, MTMS, FSP, Problem, CalledHome, SRC, Timestamp), an empty line, and the
// state of the machine's parts.
package com.ibm.hmc.idp.client;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import org.snia.wbem.cim.UnsignedInt8;
import standin.ManagedSystems;

public class PIHSCSysClient {
    private final HmcClient owner;
    private final ManagedSystems.Machine machine;
    /** Machine name -> owner of code updates (1 this console, the default; 2 the operating system). */
    private static final Map owners = new HashMap();
    /** Names of the machines with a code update in progress. */
    private static final java.util.Set updating = new java.util.HashSet();
    private short updateSide = 1; // the flash side written: 0 P, 1 T

    PIHSCSysClient(HmcClient owner) {
        this.owner = owner;
        this.machine = owner.machine();
    }

    private File dir() {
        File d = new File(System.getProperty("CONSOLE_PATH", "console"), "firmware/" + machine.getMtms().replace('*', '_'));
        d.mkdirs();
        return d;
    }

    public String getUserDefinedName() {
        return owner.getUserDefinedName();
    }

    public SysCapabilities getCapabilities() throws PIHscClientException {
        return new SysCapabilities(!"other".equals(machine.family));
    }

    public boolean sysFamilyComp(int family, int generation) {
        String[] families = { "eclipz", "squadrons", "other" };
        return family >= 0 && family < families.length && families[family].equals(machine.family);
    }

    public String queryMinimumMifLevel(String fsp) throws PIHscClientException {
        return machine.firmware.length > 1 ? machine.firmware[1] : "";
    }

    /** 0 when a processor part of the machine is deconfigured (not functional), else 1. */
    public Integer queryConcurrentCoreInitHealth(String fsp) throws PIHscClientException {
        for (int i = 0; i < machine.parts.size(); i++) {
            ManagedSystems.Part p = (ManagedSystems.Part) machine.parts.get(i);
            if (p.description.toLowerCase().indexOf("processor card") >= 0 && !p.functional) {
                return new Integer(0);
            }
        }
        return new Integer(1);
    }

    public void setCodeUpdateOwner(String fsp, short ownerType) throws PIHscClientException {
        synchronized (owners) {
            owners.put(machine.name, new Short(ownerType));
        }
    }

    public void startCodeUpdate(String fsp, short side, int timeout, short type) throws PIHscClientException {
        synchronized (owners) {
            updating.add(machine.name);
        }
        updateSide = side;
    }

    /** Accepts the T side: its level and LIDs become the P side's. */
    public void commitCodeUpdate(String fsp, short type) throws PIHscClientException {
        if (machine.firmware.length > 1) {
            machine.firmware[1] = machine.firmware[0];
        }
        File[] t = sideDir(1).listFiles();
        for (int i = 0; t != null && i < t.length; i++) {
            copy(t[i], new File(sideDir(0), t[i].getName()));
        }
    }

    public void codeUpdateComplete(String fsp, short type) throws PIHscClientException {
        synchronized (owners) {
            updating.remove(machine.name);
        }
    }

    /** Element 0: the code update owner (1 this console, 2 the operating system); element 1: the status (0 idle, 1 in progress). */
    public Vector getCodeUpdateStatus(String fsp) throws PIHscClientException {
        Vector v = new Vector();
        synchronized (owners) {
            Short owner = (Short) owners.get(machine.name);
            v.add(new UnsignedInt8(owner == null ? 1 : owner.shortValue()));
            v.add(new UnsignedInt8((short) (updating.contains(machine.name) ? 1 : 0)));
        }
        return v;
    }

    /**
     * The service processor restarts from the side it is to start from next: its connection
     * (PRIMARY, SECONDARY, or the frame side SIDE_A, SIDE_B) is lost and comes back, which the
     * console tells its subscribers with a delete (2) and a modify (4) event of the connection.
     */
    public void rebootServiceProcessor(String fsp) throws PIHscClientException {
        machine.iplSide = machine.nextIplSide;
        final String role = "Slave".equalsIgnoreCase(fsp) ? "SECONDARY" : "Master".equalsIgnoreCase(fsp) ? "PRIMARY" : fsp;
        Thread t = new Thread("standin-reboot " + machine.getMtms()) {
            public void run() {
                try {
                    Thread.sleep(500);
                    postConnection(2, role, 1);
                    Thread.sleep(500);
                    postConnection(4, role, 0);
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void postConnection(int type, String role, int state) {
        com.ibm.hsc.rep.client.RClientObject o = new com.ibm.hsc.rep.client.RClientObject("IBMHSC_Connection");
        o.setProperty("SystemName", machine.getMtms());
        o.setProperty("LocationCode", role);
        o.setProperty("ConnectionState", new org.snia.wbem.cim.UnsignedInt16(state));
        com.ibm.hsc.indication.server.HSCEventIndicationMgr.getInstance().handleEvent(type, "IBMHSC_Connection",
                new java.util.Hashtable(), o, System.currentTimeMillis());
    }

    public void refreshPLCKTimer(String fsp) throws PIHscClientException {
        dir();
    }

    /** The LID folder of a flash side (0 P, 1 T). */
    private File sideDir(int side) {
        File d = new File(dir(), side == 0 ? "p" : "t");
        d.mkdirs();
        return d;
    }

    /** Copies each LID file given into the LID folder of the side being updated. */
    public void writeLID(String fsp, Vector lids, Vector files, short option) throws PIHscClientException {
        for (int i = 0; i < lids.size() && i < files.size(); i++) {
            copy(new File(String.valueOf(files.get(i))), new File(sideDir(updateSide), String.valueOf(lids.get(i))));
        }
    }

    public void readLID(String fsp, Vector lids, Vector files) throws PIHscClientException {
        for (int i = 0; i < lids.size() && i < files.size(); i++) {
            copy(new File(sideDir(updateSide), String.valueOf(lids.get(i))), new File(String.valueOf(files.get(i))));
        }
    }

    /**
     * Writes length bytes from offset of each LID of the side (0 P, 1 T, 2 the copy in memory: the
     * side the system started from) into the file given.
     */
    public void readSpecialLID(String fsp, Vector lids, Vector sides, Vector files, Vector offsets, Vector lengths)
            throws PIHscClientException {
        for (int i = 0; i < lids.size() && i < files.size(); i++) {
            int side = ((Number) sides.get(Math.min(i, sides.size() - 1))).intValue();
            if (side == 2) {
                side = "p".equalsIgnoreCase(machine.iplSide) ? 0 : 1;
            }
            String lid = String.valueOf(lids.get(i));
            File f = new File(sideDir(side), lid);
            byte[] b;
            if (f.exists()) {
                b = new byte[(int) f.length()];
                try {
                    java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(f));
                    in.readFully(b);
                    in.close();
                } catch (IOException e) {
                    throw new PIHscClientException("8000", "HSCExceptionBundle", "LID_ERROR", new String[] { f.getPath() }, e);
                }
            } else if ("1".equals(lid) && machine.firmware.length > (side == 0 ? 1 : 0)) {
                b = markerLID(machine.firmware[side == 0 ? 1 : 0]);
            } else {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "LID_ERROR", new String[] { f.getPath() }, null);
            }
            int off = Math.min(((Number) offsets.get(i)).intValue(), b.length);
            int len = Math.min(((Number) lengths.get(i)).intValue(), b.length - off);
            try {
                java.io.FileOutputStream out = new java.io.FileOutputStream(String.valueOf(files.get(i)));
                out.write(b, off, len);
                out.close();
            } catch (IOException e) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "LID_ERROR", new String[] { f.getPath() }, e);
            }
        }
    }

    /**
     * The marker LID of a level such as AL730_078: a 16-byte header (header length, LID number 1,
     * body length, flags; big-endian) and a body that holds at byte 4 the offset of the MI section,
     * which is a 4-byte length and the 40-character MI keyword (the level, space padded), followed by
     * seven 3-digit fields (last disruptive levels, here none: 000) and, 24 bytes past the keyword,
     * the offset of the additional data fields (0: none).
     */
    private static byte[] markerLID(String level) {
        int mi = 8;
        byte[] body = new byte[mi + 4 + 40 + 28];
        java.util.Arrays.fill(body, mi + 4, mi + 44, (byte) ' ');
        putInt(body, 4, mi);
        putInt(body, mi, 40);
        byte[] kw = level.getBytes();
        System.arraycopy(kw, 0, body, mi + 4, Math.min(kw.length, 40));
        java.util.Arrays.fill(body, mi + 44, mi + 44 + 21, (byte) '0');
        byte[] lid = new byte[16 + body.length];
        putInt(lid, 0, 16);
        putInt(lid, 4, 1);
        putInt(lid, 8, body.length);
        System.arraycopy(body, 0, lid, 16, body.length);
        return lid;
    }

    private static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >>> (24 - 8 * i));
        }
    }

    public void deleteLID(String fsp, Vector lids) throws PIHscClientException {
        for (int i = 0; i < lids.size(); i++) {
            new File(sideDir(updateSide), String.valueOf(lids.get(i))).delete();
        }
    }

    private static void copy(File from, File to) throws PIHscClientException {
        try {
            java.io.InputStream in = new java.io.FileInputStream(from);
            java.io.OutputStream out = new java.io.FileOutputStream(to);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (java.io.IOException e) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "LID_ERROR", new String[] { from.getPath() }, e);
        }
    }

    /**
     * Takes a dump of the kind (system, fsp, power, resource, node) with the panel's parameters
     * (fspType 0 primary or side A, 1 secondary or side B; locCode of a node controller;
     * resourceSelector) and writes it under dump/ in the console home.
     */
    public void initiateDump(String kind, Map params) throws PIHscClientException {
        String prefix;
        String target;
        int which = params != null && params.get("fspType") instanceof Number
                ? ((Number) params.get("fspType")).intValue() : 0;
        String holder; // the service processor (power controller side) holding the dump, for event 302
        ManagedSystems.Machine source = machine; // the system (frame) that posts event 302
        if ("power".equals(kind)) {
            ManagedSystems.Machine frame = machine.frame ? machine
                    : ManagedSystems.get().find(machine.frameName, true);
            if (frame == null || which >= frame.sides.length) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "DUMP_TARGET_NOT_FOUND",
                        new String[] { "power controller " + which, machine.name }, null);
            }
            requireConnected(frame);
            prefix = "PWRDUMP";
            target = frame.getMtms() + " side " + frame.sides[which];
            holder = "SIDE_" + frame.sides[which];
            source = frame;
        } else {
            requireConnected(machine);
            if ("system".equals(kind)) {
                if (!"Operating".equals(machine.state)) {
                    throw new PIHscClientException("8000", "HSCExceptionBundle", "DUMP_NOT_ALLOWED",
                            new String[] { kind, machine.name, machine.state }, null);
                }
                prefix = "SYSDUMP";
                target = fspOf("primary");
            } else if ("fsp".equals(kind)) {
                prefix = "FSPDUMP";
                target = fspOf(which == 1 ? "secondary" : "primary");
            } else if ("node".equals(kind)) {
                prefix = "FSPDUMP";
                target = params == null ? null : (String) params.get("locCode");
                if (target == null || !isOperational(nodeController(target))) {
                    target = null;
                }
            } else if ("resource".equals(kind)) {
                prefix = "RSCDUMP";
                target = fspOf("primary");
            } else {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "DUMP_NOT_ALLOWED",
                        new String[] { kind, machine.name, machine.state }, null);
            }
            if (target == null) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "DUMP_TARGET_NOT_FOUND",
                        new String[] { kind, machine.name }, null);
            }
            holder = machine.fsps.containsKey(target) ? ((String) machine.fsps.get(target)).toUpperCase() : "PRIMARY";
        }
        long now = System.currentTimeMillis();
        File dir = dumpDir();
        dir.mkdirs();
        String name = prefix + "." + machine.serial + "." + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now));
        File f = new File(dir, name);
        for (int n = 2; f.exists(); n++) {
            f = new File(dir, name + "_" + n);
        }
        try {
            FileWriter w = new FileWriter(f);
            try {
                w.write("Identifier: " + Long.toHexString(now).toUpperCase() + "\n");
                w.write("MTMS: " + machine.getMtms() + "\n");
                w.write("FSP: " + target + "\n");
                w.write("Problem: 0\n");
                w.write("CalledHome: false\n");
                w.write("SRC: " + (machine.refCode == null ? "" : machine.refCode) + "\n");
                w.write("Timestamp: " + now + "\n");
                w.write("\n");
                w.write("kind=" + kind + " state=" + machine.state + " parameters=" + params + "\n");
                String selector = params == null ? null : (String) params.get("resourceSelector");
                for (Iterator it = machine.parts.iterator(); it.hasNext();) {
                    ManagedSystems.Part p = (ManagedSystems.Part) it.next();
                    if (selector == null || selector.length() == 0 || p.location.indexOf(selector) >= 0) {
                        w.write(p.location + " " + p.ccin + " " + p.description + " present=" + p.present
                                + " functional=" + p.functional + " active=" + p.active + "\n");
                    }
                }
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "DUMP_ERROR", new String[] { f.getPath() }, e);
        }
        // The system (frame) tells the console that a dump is waiting: event 302, old object the location.
        com.ibm.hsc.rep.client.RClientObject o = new com.ibm.hsc.rep.client.RClientObject(source.frame ? "IBMHSC_Frame"
                : "IBMHSC_ComputerSystem");
        o.setProperty("Name", source.getMtms());
        com.ibm.hsc.indication.server.HSCEventIndicationMgr.getInstance().handleEvent(302, o.getClassName(), holder, o, now);
    }

    /** The dump policies of the machine: dump as needed, hardware content, firmware content. */
    public String[] getDumpPolicies() throws PIHscClientException {
        requireConnected(machine);
        return (String[]) machine.dumpPolicies.clone();
    }

    public void setDumpPolicies(String asNeeded, String hardware, String firmware) throws PIHscClientException {
        requireConnected(machine);
        machine.dumpPolicies = new String[] { asNeeded, hardware, firmware };
    }

    /**
     * The node controllers of the machine (its parts described as node controllers): maps with
     * loc_code and state (Operational, Failed, Not present; No Connection when the machine has none).
     */
    public List queryNodeControllers() throws PIHscClientException {
        List l = new ArrayList();
        for (Iterator it = machine.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part p = (ManagedSystems.Part) it.next();
            if (p.description.toLowerCase().indexOf("node controller") >= 0) {
                Map m = new HashMap();
                m.put("loc_code", p.location);
                m.put("state", ncState(p));
                l.add(m);
            }
        }
        return l;
    }

    private String ncState(ManagedSystems.Part p) {
        if ("No Connection".equals(machine.state)) {
            return "No Connection";
        }
        return !p.present ? "Not present" : p.functional ? "Operational" : "Failed";
    }

    private ManagedSystems.Part nodeController(String location) {
        ManagedSystems.Part p = machine.findPart(location);
        return p != null && p.description.toLowerCase().indexOf("node controller") >= 0 ? p : null;
    }

    private boolean isOperational(ManagedSystems.Part p) {
        return p != null && "Operational".equals(ncState(p));
    }

    /** The location of the service processor with the role, or null. */
    private String fspOf(String role) {
        for (Iterator it = machine.fsps.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (role.equals(e.getValue())) {
                return (String) e.getKey();
            }
        }
        return null;
    }

    private static void requireConnected(ManagedSystems.Machine m) throws PIHscClientException {
        if (m.state == null || m.state.startsWith("No Connection") || m.state.startsWith("Incomplete")) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "NO_CONNECTION", new String[] { m.name }, null);
        }
    }

    private static File dumpDir() {
        return new File(System.getProperty("CONSOLE_PATH", "console"), "dump");
    }

    /** The dump files of the machine (files under dump/ in the console home named after its MTMS). */
    public String[] queryDump(String location) throws PIHscClientException {
        ArrayList l = queryDumpOwnership("any", location);
        return (String[]) l.toArray(new String[l.size()]);
    }

    public ArrayList queryDumpNew(String side) throws PIHscClientException {
        return queryDumpOwnership("any", side);
    }

    public ArrayList queryDumpOwnership(String type, String location) throws PIHscClientException {
        ArrayList l = new ArrayList();
        File[] f = new File(System.getProperty("CONSOLE_PATH", "console"), "dump").listFiles();
        String key = machine.type + machine.model;
        for (int i = 0; f != null && i < f.length; i++) {
            if (f[i].getName().indexOf(machine.serial) >= 0 || f[i].getName().indexOf(key) >= 0) {
                l.add(f[i].getName());
            }
        }
        return l;
    }
}
