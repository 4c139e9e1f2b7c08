// Stand-in for the console host: the managed-system fixture. Loads standin/managed-systems.properties
// (or the file that -Dstandin.fixture names) and keeps the state that the client stand-ins change
// (power state, indicators, service locks) in memory for the life of the program.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class ManagedSystems {

    /** A part of a system or frame, with its location code. */
    public static final class Part {
        public final String location;
        public final String ccin;
        public final String description;
        public boolean present;
        public boolean functional;
        /** Identify indicator: 0 off, 1 on, 2 blinking. */
        public int identifyLed;
        public boolean active = true;

        Part(String spec) {
            String[] f = split(spec, '|');
            location = f[0];
            ccin = f.length > 1 ? f[1] : "";
            description = f.length > 2 ? f[2] : "";
            present = f.length <= 3 || Boolean.valueOf(f[3]).booleanValue();
            functional = f.length <= 4 || Boolean.valueOf(f[4]).booleanValue();
        }
    }

    /** A partition of a system. */
    public static final class Partition {
        public final int id;
        public final String name;
        public final String type;
        public String state;
        public int attentionLed;
        /** Location codes of the I/O slots the partition owns. */
        public final String[] io;

        Partition(String spec) {
            String[] f = split(spec, ':');
            id = Integer.parseInt(f[0].trim());
            name = f.length > 1 ? f[1] : "lpar" + id;
            type = f.length > 2 ? f[2] : "aixlinux";
            state = f.length > 3 ? f[3] : "Not Activated";
            io = split(f.length > 4 ? f[4] : "", ';');
        }
    }

    /** A cage (enclosure) in a frame. */
    public static final class Cage {
        public final int number;
        public String location;
        public String owner;
        public final String type;
        /** The location of the drawer set into an empty cage but not yet added (none: empty). */
        public final String drawer;
        public boolean poweredOff;

        Cage(String spec) {
            String[] f = split(spec, ':');
            number = Integer.parseInt(f[0].trim());
            location = f.length > 1 ? f[1] : "";
            owner = f.length > 2 ? f[2] : "";
            type = f.length > 3 ? f[3] : "cec";
            drawer = f.length > 4 ? f[4] : "";
        }
    }

    /** A managed system (CEC) or frame. */
    public static final class Machine {
        public final String name;
        public final boolean frame;
        public final String type;
        public final String model;
        public final String serial;
        public String state;
        public String frameName;
        public String[] firmware;
        public String iplSide;
        public String nextIplSide;
        public String family;
        public final List parts = new ArrayList();
        public final List partitions = new ArrayList();
        public final List cages = new ArrayList();
        public final List ioDrawers = new ArrayList();
        /** Service processor location -> role (primary, secondary). */
        public final Map fsps = new LinkedHashMap();
        public String[] sides;
        /** Location code -> owner of the service lock on it. */
        public final Map locks = new HashMap();
        /** Location code -> int[] { tool type of the owner, FRU type } of the service lock on it. */
        public final Map lockTypes = new HashMap();
        /** The reference code the operator panel shows (empty: none). */
        public String refCode;
        /** Dump policies: dump as needed, hardware content, firmware content. */
        public String[] dumpPolicies;
        public String taskLockOwner;
        public int systemAttentionLed;
        public int redundancyPolicy = 1;

        Machine(String name, boolean frame, String mtms) {
            this.name = name;
            this.frame = frame;
            int dash = mtms.indexOf('-');
            int star = mtms.indexOf('*');
            type = dash > 0 ? mtms.substring(0, dash) : mtms;
            model = dash > 0 && star > dash ? mtms.substring(dash + 1, star) : "";
            serial = star > 0 ? mtms.substring(star + 1) : "";
        }

        public String getMtms() {
            return type + "-" + model + "*" + serial;
        }

        public Part findPart(String location) {
            for (Iterator it = parts.iterator(); it.hasNext();) {
                Part p = (Part) it.next();
                if (p.location.equals(location)) {
                    return p;
                }
            }
            return null;
        }

        /** The unit part of the first part location (e.g. U78A0.001.DNWGGL3). */
        public String getEnclosureLocation() {
            if (!cages.isEmpty()) {
                return ((Cage) cages.get(0)).location;
            }
            if (!parts.isEmpty()) {
                String loc = ((Part) parts.get(0)).location;
                int dash = loc.indexOf('-');
                return dash > 0 ? loc.substring(0, dash) : loc;
            }
            return "U" + type + "." + model + "." + serial;
        }
    }

    private static ManagedSystems instance;

    private final Properties props = new Properties();
    private final Map machines = new LinkedHashMap();

    private ManagedSystems() {
        String file = System.getProperty("standin.fixture");
        InputStream in = null;
        try {
            if (file != null && file.length() > 0) {
                in = new FileInputStream(file);
            } else {
                in = ManagedSystems.class.getResourceAsStream("managed-systems.properties");
            }
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            System.err.println("standin: cannot read the managed-system fixture " + file + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        String[] systems = split(props.getProperty("systems", ""), ',');
        for (int i = 0; i < systems.length; i++) {
            load(systems[i], false);
        }
        String[] frames = split(props.getProperty("frames", ""), ',');
        for (int i = 0; i < frames.length; i++) {
            load(frames[i], true);
        }
    }

    public static synchronized ManagedSystems get() {
        if (instance == null) {
            instance = new ManagedSystems();
        }
        return instance;
    }

    private void load(String name, boolean frame) {
        if (name.length() == 0) {
            return;
        }
        String p = (frame ? "frame." : "system.") + name + ".";
        Machine m = new Machine(name, frame, props.getProperty(p + "mtms", name));
        m.state = props.getProperty(p + "state", frame ? "Standby/Standby" : "Operating");
        m.frameName = props.getProperty(p + "frame");
        m.firmware = split(props.getProperty(p + "firmware", ""), ',');
        m.iplSide = props.getProperty(p + "iplside", "t");
        m.nextIplSide = m.iplSide;
        m.family = props.getProperty(p + "family", "other");
        m.refCode = props.getProperty(p + "refcode", "");
        m.systemAttentionLed = Integer.parseInt(props.getProperty(p + "attentionLed", "0").trim());
        m.dumpPolicies = split(props.getProperty(p + "dumpPolicies", "Enabled,Automatic,Automatic"), ',');
        m.sides = split(props.getProperty(p + "sides", frame ? "A,B" : ""), ',');
        for (int i = 1; props.getProperty(p + "part." + i) != null; i++) {
            m.parts.add(new Part(props.getProperty(p + "part." + i)));
        }
        String[] lpars = split(props.getProperty(p + "partitions", ""), ',');
        for (int i = 0; i < lpars.length; i++) {
            if (lpars[i].length() > 0) {
                m.partitions.add(new Partition(lpars[i]));
            }
        }
        String[] cages = split(props.getProperty(p + "cages", ""), ',');
        for (int i = 0; i < cages.length; i++) {
            if (cages[i].length() > 0) {
                m.cages.add(new Cage(cages[i]));
            }
        }
        String[] drawers = split(props.getProperty(p + "ioDrawers", ""), ',');
        for (int i = 0; i < drawers.length; i++) {
            if (drawers[i].length() > 0) {
                m.ioDrawers.add(drawers[i]);
            }
        }
        String[] fsps = split(props.getProperty(p + "fsps", ""), ',');
        for (int i = 0; i < fsps.length; i++) {
            String[] f = split(fsps[i], ':');
            if (f[0].length() > 0) {
                m.fsps.put(f[0], f.length > 1 ? f[1] : (i == 0 ? "primary" : "secondary"));
            }
        }
        machines.put(name, m);
    }

    /** A console property; -Dstandin.console.<key> (e.g. mtms, id) overrides the fixture's. */
    public String getConsoleProperty(String key, String def) {
        String v = System.getProperty("standin.console." + key);
        return v != null ? v : props.getProperty("console." + key, def);
    }

    /** Finds a system or frame by its user-defined name, its internal name (the MTMS) or its MTMS. */
    public synchronized Machine find(String name, boolean frame) {
        if (name == null) {
            return null;
        }
        for (Iterator it = machines.values().iterator(); it.hasNext();) {
            Machine m = (Machine) it.next();
            if (m.frame == frame && (m.name.equals(name) || m.getMtms().equalsIgnoreCase(name)
                    || (m.type + "-" + m.model + "-" + m.serial).equalsIgnoreCase(name))) {
                return m;
            }
        }
        return null;
    }

    public synchronized List getMachines(boolean frame) {
        List l = new ArrayList();
        for (Iterator it = machines.values().iterator(); it.hasNext();) {
            Machine m = (Machine) it.next();
            if (m.frame == frame) {
                l.add(m);
            }
        }
        return l;
    }

    /**
     * Adds the drawer set into an empty cage of the frame: the cage takes the drawer's location and
     * the frame's system as owner, which lists it among its I/O drawers. False when the cage holds
     * no drawer to add.
     */
    public synchronized boolean addDrawer(Machine frame, Cage c) {
        List systems = getSystemsInFrame(frame.name);
        if (c.location.length() > 0 || c.drawer.length() == 0 || systems.isEmpty()) {
            return false;
        }
        Machine owner = (Machine) systems.get(0);
        c.location = c.drawer;
        c.owner = owner.name;
        String[] unit = split(c.drawer.substring(1), '.'); // U<type>.<model>.<serial>
        owner.ioDrawers.add(unit[0] + "-" + unit[1] + "*" + unit[2] + ":" + c.drawer);
        return true;
    }

    /**
     * Takes the drawer out of the frame's cage: the cage is empty again (no location, no owner) and
     * its system no longer lists the drawer among its I/O drawers.
     */
    public synchronized void removeDrawer(Cage c) {
        Machine owner = find(c.owner, false);
        if (owner != null) {
            for (Iterator it = owner.ioDrawers.iterator(); it.hasNext();) {
                if (((String) it.next()).endsWith(":" + c.location)) {
                    it.remove();
                }
            }
        }
        c.location = "";
        c.owner = "";
    }

    /** The systems whose cages are in the given frame. */
    public synchronized List getSystemsInFrame(String frameName) {
        List l = new ArrayList();
        for (Iterator it = getMachines(false).iterator(); it.hasNext();) {
            Machine m = (Machine) it.next();
            if (frameName.equals(m.frameName)) {
                l.add(m);
            }
        }
        return l;
    }

    static String[] split(String s, char sep) {
        List l = new ArrayList();
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == sep) {
                l.add(s.substring(start, i).trim());
                start = i + 1;
            }
        }
        if (l.size() == 1 && ((String) l.get(0)).length() == 0) {
            return new String[0];
        }
        return (String[]) l.toArray(new String[l.size()]);
    }
}
