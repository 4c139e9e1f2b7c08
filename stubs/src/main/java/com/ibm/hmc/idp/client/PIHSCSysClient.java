// Stand-in for the console host: the service processor (or power controller) of a system or frame:
// code update steps, LIDs, dumps. LIDs are files under firmware/<machine>/ in the console home; a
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
    private String codeUpdateOwner;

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
        codeUpdateOwner = fsp + ":" + ownerType;
    }

    public void startCodeUpdate(String fsp, short side, int timeout, short type) throws PIHscClientException {
        if (codeUpdateOwner == null) {
            setCodeUpdateOwner(fsp, type);
        }
    }

    public void commitCodeUpdate(String fsp, short type) throws PIHscClientException {
        if (machine.firmware.length > 1) {
            machine.firmware[1] = machine.firmware[0];
        }
    }

    public void codeUpdateComplete(String fsp, short type) throws PIHscClientException {
        codeUpdateOwner = null;
    }

    /** Element 0: the code update owner type (0 none); element 1: the status (0 idle, 1 in progress). */
    public Vector getCodeUpdateStatus(String fsp) throws PIHscClientException {
        Vector v = new Vector();
        short ownerType = codeUpdateOwner == null ? 0
                : Short.parseShort(codeUpdateOwner.substring(codeUpdateOwner.lastIndexOf(':') + 1));
        v.add(new UnsignedInt8(ownerType));
        v.add(new UnsignedInt8((short) (codeUpdateOwner == null ? 0 : 1)));
        return v;
    }

    public void rebootServiceProcessor(String fsp) throws PIHscClientException {
        codeUpdateOwner = null;
    }

    public void refreshPLCKTimer(String fsp) throws PIHscClientException {
        dir();
    }

    /** Copies each LID file given into the machine's LID folder. */
    public void writeLID(String fsp, Vector lids, Vector files, short option) throws PIHscClientException {
        for (int i = 0; i < lids.size() && i < files.size(); i++) {
            copy(new File(String.valueOf(files.get(i))), new File(dir(), String.valueOf(lids.get(i))));
        }
    }

    public void readLID(String fsp, Vector lids, Vector files) throws PIHscClientException {
        for (int i = 0; i < lids.size() && i < files.size(); i++) {
            copy(new File(dir(), String.valueOf(lids.get(i))), new File(String.valueOf(files.get(i))));
        }
    }

    public void readSpecialLID(String fsp, Vector lids, Vector sides, Vector files, Vector a, Vector b)
            throws PIHscClientException {
        readLID(fsp, lids, files);
    }

    public void deleteLID(String fsp, Vector lids) throws PIHscClientException {
        for (int i = 0; i < lids.size(); i++) {
            new File(dir(), String.valueOf(lids.get(i))).delete();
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
