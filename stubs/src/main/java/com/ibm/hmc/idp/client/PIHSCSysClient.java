// Stand-in for the console host: the service processor (or power controller) of a system or frame:
// code update steps, LIDs, dumps. LIDs are files under firmware/<machine>/ in the console home.
package com.ibm.hmc.idp.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hsc.common.exceptions.PIHscClientException;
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

    public Vector getCodeUpdateStatus(String fsp) throws PIHscClientException {
        Vector v = new Vector();
        v.add(new Integer(codeUpdateOwner == null ? 0 : 1));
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
