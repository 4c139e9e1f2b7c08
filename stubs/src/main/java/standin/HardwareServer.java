// Stand-in for the console host: the hardware server. Listens on loopback at the port the settings
// name (HWS_PORT_NUMBER, default 9920), answers the virtual port query and the power controller
// (BPC) and service processor (FSP) commands from the managed-system fixture, and keeps the state
// they change (FRU activation, indicators, locks, cage power, code download, cooling units) and
// the systems' power state and the frames' cages that the consoles' clients tell it (HwsLink).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class HardwareServer implements Runnable {

    // hardware server return codes (packet header offset 8)
    static final short HWS_OK = 0;
    static final short HWS_INVALID_VPORT = 1;
    static final short HWS_DEVICE_NOT_CONNECTED = 2;
    static final short HWS_INVALID_COMMAND = 3;

    // BPC return codes: {rc, rc2}
    static final int[] RC_OK = { 0x00, 0x00 };
    static final int[] RC_CAGE_NOT_PRESENT = { 0x21, 0x00 };
    static final int[] RC_FRU_NOT_PRESENT = { 0x22, 0x00 };
    static final int[] RC_INVALID_SOURCE = { 0x26, 0x00 };
    static final int[] RC_INVALID_FRU_OPERATION = { 0x43, 0x00 };
    static final int[] RC_NO_TRANSLATION = { 0x48, 0x00 };
    static final int[] RC_INVALID_FRAME_COMPONENT = { 0x27, 0x03 };
    static final int[] RC_INVALID_COMMAND = { 0x4A, 0x01 };
    static final int[] RC_INVALID_LENGTH = { 0x4A, 0x02 };
    static final int[] RC_INVALID_VERSION = { 0x4A, 0x03 };
    static final int[] RC_CAGE_NOT_POWERED_ON = { 0x4B, 0x03 };

    /** FRU ids handed to a frame's parts, in the order the fixture lists them. */
    static final int[] FRU_IDS = { 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8A, 0x8B, 0x8C, 0x8D, 0x8E, 0x8F };

    /** One virtual port: a side of a frame's power controller or a system's service processor. */
    static final class Port {
        final int vport;
        final ManagedSystems.Machine machine;
        final boolean bpa;
        /** BPA: 0x0A side A, 0x0B side B; FSP: 1 primary, 2 secondary. */
        final int roleOrSide;
        final String fspLocation;

        Port(int inVport, ManagedSystems.Machine inMachine, boolean inBpa, int inRoleOrSide, String inFspLocation) {
            vport = inVport;
            machine = inMachine;
            bpa = inBpa;
            roleOrSide = inRoleOrSide;
            fspLocation = inFspLocation;
        }
    }

    /** State of a frame that the fixture does not hold. */
    static final class FrameState {
        String lockOwner;
        int acdlState;
        final Map acdlFruStatus = new HashMap();
        final Map cageLed = new HashMap();
        int fdtTank = 0;
        boolean fdtFilling, fdtDraining, fdtWaterPump, fdtAirPump;
        int fdtMode;
        boolean mwuServiceMode, mwuRearDoorOpen, mwuControlValveOpen;
        boolean mwuPumpSpeedVerify, mwuTopOff, mwuActiveCooling;
        int mwuPumpRpm;
    }

    private final ServerSocket serverSocket;
    private final List ports = new ArrayList();
    private final Map frameStates = new HashMap();
    private final long startTime = System.currentTimeMillis();
    private final HwsFspCommands fspCommands = new HwsFspCommands();

    public HardwareServer(int inPort) throws IOException {
        serverSocket = new ServerSocket(inPort, 50, InetAddress.getByName("127.0.0.1"));
        HwsLink.serverInThisProgram = true;
        ManagedSystems fixture = ManagedSystems.get();
        int vport = 1;
        for (Iterator it = fixture.getMachines(true).iterator(); it.hasNext();) {
            ManagedSystems.Machine frame = (ManagedSystems.Machine) it.next();
            for (int i = 0; i < frame.sides.length; i++) {
                ports.add(new Port(vport++, frame, true, "B".equalsIgnoreCase(frame.sides[i].trim()) ? 0x0B : 0x0A, null));
            }
            frameStates.put(frame.name, new FrameState());
        }
        vport = 11;
        for (Iterator it = fixture.getMachines(false).iterator(); it.hasNext();) {
            ManagedSystems.Machine system = (ManagedSystems.Machine) it.next();
            for (Iterator f = system.fsps.entrySet().iterator(); f.hasNext();) {
                Map.Entry e = (Map.Entry) f.next();
                ports.add(new Port(vport++, system, false, "secondary".equalsIgnoreCase((String) e.getValue()) ? 2 : 1, (String) e.getKey()));
            }
        }
    }

    /** The port the settings name: system property HWS_PORT_NUMBER, else data/service/rv.properties, else 9920. */
    public static int configuredPort() {
        String value = System.getProperty("HWS_PORT_NUMBER");
        if (value == null) {
            String home = System.getProperty("CONSOLE_PATH", System.getenv("CONSOLE_PATH"));
            File f = new File(home != null ? home : ".", "data/service/rv.properties");
            if (f.isFile()) {
                Properties p = new Properties();
                InputStream in = null;
                try {
                    in = new FileInputStream(f);
                    p.load(in);
                    value = p.getProperty("HWS_PORT_NUMBER");
                } catch (IOException e) {
                    // the default applies
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // nothing to do
                        }
                    }
                }
            }
        }
        return value != null ? Integer.parseInt(value.trim()) : 9920;
    }

    /** Starts a server on a daemon thread (for runs and tests in one program). */
    public static HardwareServer start(int inPort) throws IOException {
        HardwareServer server = new HardwareServer(inPort);
        Thread t = new Thread(server, "standin-hardware-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        HardwareServer server = new HardwareServer(port);
        System.out.println("standin hardware server listening on 127.0.0.1:" + port);
        for (Iterator it = server.ports.iterator(); it.hasNext();) {
            Port p = (Port) it.next();
            System.out.println("  vport " + p.vport + ": " + (p.bpa ? "power controller side " + (p.roleOrSide == 0x0B ? "B" : "A")
                : "service processor " + (p.roleOrSide == 2 ? "secondary" : "primary")) + " of " + p.machine.getMtms());
        }
        server.run();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "standin-hws-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("standin hardware server: " + e);
                }
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            HwsPacket request;
            while ((request = HwsPacket.read(in)) != null) {
                HwsPacket answer;
                synchronized (this) {
                    answer = handle(request);
                }
                answer.write(out);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    HwsPacket handle(HwsPacket request) {
        if (request.hwsCommand == HwsPacket.CMD_QUERY_VPORTS) {
            return request.answer(HWS_OK, (short) 0, portList());
        }
        if (request.hwsCommand == HwsPacket.CMD_QUERY_BPA_DATA) {
            Port p = findPort(request.vport);
            ManagedSystems.Machine frame = p == null ? null : p.bpa ? p.machine : frameOf(p.machine);
            return frame == null ? request.answer(HWS_DEVICE_NOT_CONNECTED, (short) 0, null)
                : request.answer(HWS_OK, (short) 0, mtmsField(frame.getMtms()));
        }
        if (request.hwsCommand == HwsLink.CMD_MACHINE_STATE) {
            // the consoles' clients keep the systems' power state here (see HwsLink)
            HwsLink.apply(ManagedSystems.get(), new String(request.payload));
            return request.answer(HWS_OK, (short) 0, HwsLink.machineState(ManagedSystems.get()).getBytes());
        }
        if (request.hwsCommand != HwsPacket.CMD_FORWARD) {
            return request.answer(HWS_INVALID_COMMAND, (short) 0, null);
        }
        Port port = findPort(request.vport);
        if (port == null) {
            return request.answer(HWS_INVALID_VPORT, (short) 0, null);
        }
        if (port.bpa) {
            return request.answer(HWS_OK, (short) 0, bpcCommand(port, request.payload));
        }
        return fspCommands.handle(this, port, request);
    }

    /** The frame whose power controller powers a system: the frame with a cage the system owns. */
    ManagedSystems.Machine frameOf(ManagedSystems.Machine system) {
        for (Iterator it = ManagedSystems.get().getMachines(true).iterator(); it.hasNext();) {
            ManagedSystems.Machine frame = (ManagedSystems.Machine) it.next();
            for (Iterator c = frame.cages.iterator(); c.hasNext();) {
                if (((ManagedSystems.Cage) c.next()).owner.equals(system.name)) {
                    return frame;
                }
            }
        }
        return null;
    }

    Port findPort(int vport) {
        for (Iterator it = ports.iterator(); it.hasNext();) {
            Port p = (Port) it.next();
            if (p.vport == vport) {
                return p;
            }
        }
        return null;
    }

    private byte[] portList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ports.size() >> 8);
        out.write(ports.size());
        for (Iterator it = ports.iterator(); it.hasNext();) {
            Port p = (Port) it.next();
            out.write(p.vport >> 8);
            out.write(p.vport);
            out.write(p.bpa ? 2 : 1);
            out.write(p.roleOrSide);
            out.write("squadrons".equalsIgnoreCase(p.machine.family) ? 2 : 1);
            out.write(p.bpa ? 1 : 3);
            write(out, mtmsField(p.machine.getMtms()));
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // Power controller (BPC) commands. Request payload: command code, reserved, location format
    // byte, version, data. Answer payload: return code, reserved, secondary return code, flags,
    // return data.
    // ------------------------------------------------------------------------------------------

    byte[] bpcCommand(Port port, byte[] p) {
        if (p.length < 4) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        ManagedSystems.Machine frame = port.machine;
        FrameState st = (FrameState) frameStates.get(frame.name);
        int code = p[0] & 0xFF;
        int lfb = p[2] & 0xFF;
        int version = p[3] & 0xFF;
        byte[] data = new byte[p.length - 4];
        System.arraycopy(p, 4, data, 0, data.length);
        switch (code) {
        case 0x9C:
            return getFrameInfo(port, lfb, version);
        case 0x9B:
            return queryFruRedundancy(frame, data);
        case 0x10:
            return activate(frame, lfb, data, false);
        case 0x11:
            return activate(frame, lfb, data, true);
        case 0x38:
            return locationCodeTranslation(frame, lfb, version, data);
        case 0x27:
            return ledControl(frame, st, data);
        case 0x97:
            return readBpaPowerStatus(frame, version);
        case 0x13:
            return lock(st, version, data);
        case 0xA0:
            return acdl(frame, st, lfb, version, data);
        case 0x9D:
            return bpcAnswer(RC_OK, new byte[] { (byte) bpcState(frame) });
        case 0x9A:
            return healthCheck(frame);
        case 0x2D:
            return fdtControl(frame, st, version, data);
        case 0x2C:
            return mwuControl(frame, st, version, data);
        case 0x41:
            return addDrawer(frame, lfb, data);
        case 0x16:
            return powerCage(frame, version, data, false);
        case 0x17:
            return powerCage(frame, version, data, true);
        default:
            return bpcAnswer(RC_INVALID_COMMAND, null);
        }
    }

    static byte[] bpcAnswer(int[] rc, byte[] returnData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(rc[0]);
        out.write(0);
        out.write(rc[1]);
        out.write(0);
        if (returnData != null) {
            write(out, returnData);
        }
        return out.toByteArray();
    }

    /** The location code of the frame's power controller (cage id 0). */
    static String bpaLocation(ManagedSystems.Machine frame) {
        return "U" + frame.type + "." + frame.model + "." + frame.serial;
    }

    ManagedSystems.Cage findCage(ManagedSystems.Machine frame, int cageId) {
        for (Iterator it = frame.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            if (c.number == cageId) {
                return c;
            }
        }
        return null;
    }

    /** The cage a frame part sits in: the cage whose location starts its location code, else 0. */
    int cageOf(ManagedSystems.Machine frame, ManagedSystems.Part part) {
        for (Iterator it = frame.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            if (part.location.startsWith(c.location + "-")) {
                return c.number;
            }
        }
        return 0;
    }

    int fruIdOf(ManagedSystems.Machine frame, ManagedSystems.Part part) {
        int i = frame.parts.indexOf(part);
        return i >= 0 && i < FRU_IDS.length ? FRU_IDS[i] : -1;
    }

    ManagedSystems.Part findPart(ManagedSystems.Machine frame, int cageId, int fruId) {
        for (int i = 0; i < frame.parts.size() && i < FRU_IDS.length; i++) {
            ManagedSystems.Part part = (ManagedSystems.Part) frame.parts.get(i);
            if (FRU_IDS[i] == fruId && cageOf(frame, part) == cageId) {
                return part;
            }
        }
        return null;
    }

    List partsInCage(ManagedSystems.Machine frame, int cageId) {
        List l = new ArrayList();
        for (Iterator it = frame.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part part = (ManagedSystems.Part) it.next();
            if (cageOf(frame, part) == cageId) {
                l.add(part);
            }
        }
        return l;
    }

    static int cageType(ManagedSystems.Cage c) {
        String t = c.type.toLowerCase();
        if (t.startsWith("io") || t.indexOf("drawer") >= 0) {
            return 0x24;
        }
        if (t.startsWith("bpa")) {
            return 0x00;
        }
        if (t.indexOf("water") >= 0) {
            return 0x51;
        }
        return 0x10;
    }

    /** Status bytes: 0x80 powered on, 0x40 configured, 0x20 active, 0x10 fault; second byte 0x80 deactivated FRU. */
    int[] cageStatus(ManagedSystems.Machine frame, ManagedSystems.Cage c) {
        if (c.owner.length() == 0 && c.location.length() == 0) {
            return new int[] { 0, 0 }; // an empty cage: nothing installed, configured or powered
        }
        boolean allActive = true;
        boolean fault = false;
        for (Iterator it = partsInCage(frame, c.number).iterator(); it.hasNext();) {
            ManagedSystems.Part part = (ManagedSystems.Part) it.next();
            allActive &= part.active;
            fault |= !part.functional || !part.present;
        }
        int s0 = (c.poweredOff ? 0 : 0x80) | 0x40 | (allActive && !c.poweredOff ? 0x20 : 0) | (fault ? 0x10 : 0);
        return new int[] { s0, allActive ? 0 : 0x80 };
    }

    String ownerLocation(ManagedSystems.Cage c) {
        ManagedSystems.Machine owner = ManagedSystems.get().find(c.owner, false);
        return owner != null ? owner.getEnclosureLocation() : c.location;
    }

    private byte[] getFrameInfo(Port port, int lfb, int version) {
        ManagedSystems.Machine frame = port.machine;
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        if (lfb == 0x00) {
            for (Iterator it = frame.cages.iterator(); it.hasNext();) {
                ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
                if (version == 0 && cageStatus(frame, c)[0] == 0) {
                    continue; // version 0 reports only configured cages
                }
                ManagedSystems.Machine owner = ManagedSystems.get().find(c.owner, false);
                int type = cageType(c);
                boolean io = type == 0x24;
                int[] st = cageStatus(frame, c);
                records.write(4 + 16 + (io ? 16 : 0));
                records.write(type);
                records.write(st[0]);
                records.write(st[1]);
                records.write(c.number);
                write(records, mtmsField(owner != null ? owner.getMtms() : frame.getMtms()));
                if (io) {
                    write(records, mtmsField(owner != null ? owner.getMtms() : frame.getMtms()));
                }
            }
            return bpcAnswer(RC_OK, records.toByteArray());
        }
        if (lfb != 0x02) {
            return bpcAnswer(RC_INVALID_COMMAND, null);
        }
        for (Iterator it = frame.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            byte[] cageLoc = c.location.getBytes();
            byte[] ownerLoc = ownerLocation(c).getBytes();
            int[] st = cageStatus(frame, c);
            if (version == 0 && st[0] == 0) {
                continue; // version 0 reports only configured cages
            }
            if (version == 0) {
                records.write(3 + 1 + cageLoc.length + 1 + ownerLoc.length);
                records.write(cageType(c));
                records.write(st[0]);
                records.write(c.number);
            } else {
                byte[] bpaLoc = bpaLocation(frame).getBytes();
                records.write(4 + 1 + bpaLoc.length + 1 + cageLoc.length + 1 + ownerLoc.length);
                records.write(cageType(c));
                records.write(st[0]);
                records.write(0);
                records.write(c.number);
                records.write(bpaLoc.length);
                write(records, bpaLoc);
            }
            records.write(cageLoc.length);
            write(records, cageLoc);
            records.write(ownerLoc.length);
            write(records, ownerLoc);
        }
        if (version == 2) {
            // the record of the other power controller (cage id 0)
            byte[] bpaLoc = bpaLocation(frame).getBytes();
            records.write(4 + 3 * (1 + bpaLoc.length));
            records.write(0x00);
            records.write(frame.state != null && frame.state.indexOf("Not Available") >= 0 ? 0x50 : 0xE0);
            records.write(0);
            records.write(0);
            for (int i = 0; i < 3; i++) {
                records.write(bpaLoc.length);
                write(records, bpaLoc);
            }
        }
        byte[] r = records.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(r.length >> 8);
        out.write(r.length);
        write(out, r);
        return bpcAnswer(RC_OK, out.toByteArray());
    }

    boolean isRedundant(ManagedSystems.Machine frame, ManagedSystems.Part part) {
        for (Iterator it = frame.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part other = (ManagedSystems.Part) it.next();
            if (other != part && other.ccin.equals(part.ccin) && other.active && other.present && other.functional) {
                return true;
            }
        }
        return false;
    }

    private byte[] queryFruRedundancy(ManagedSystems.Machine frame, byte[] data) {
        if (data.length < 2) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        ManagedSystems.Part part = findPart(frame, data[0] & 0xFF, data[1] & 0xFF);
        if (part == null) {
            return bpcAnswer(RC_FRU_NOT_PRESENT, null);
        }
        return bpcAnswer(RC_OK, new byte[] { (byte) (isRedundant(frame, part) ? 0x00 : 0x01) });
    }

    private byte[] activate(ManagedSystems.Machine frame, int lfb, byte[] data, boolean activate) {
        if (data.length < 1) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        int cageId = data[0] & 0xFF;
        if (lfb == 0x00) {
            ManagedSystems.Cage c = findCage(frame, cageId);
            if (c == null) {
                return bpcAnswer(RC_CAGE_NOT_PRESENT, null);
            }
            c.poweredOff = !activate;
            for (Iterator it = partsInCage(frame, cageId).iterator(); it.hasNext();) {
                ((ManagedSystems.Part) it.next()).active = activate;
            }
            return bpcAnswer(RC_OK, null);
        }
        if (data.length < 2) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        ManagedSystems.Part part = findPart(frame, cageId, data[1] & 0xFF);
        if (part == null) {
            return bpcAnswer(RC_FRU_NOT_PRESENT, null);
        }
        if (!activate && part.active && cageId != 0 && !isRedundant(frame, part)) {
            // the last working FRU of its kind keeps the frame powered (frame-level tools and
            // water units, cage 0, may be stopped)
            return bpcAnswer(RC_INVALID_FRU_OPERATION, null);
        }
        if (activate && !part.present) {
            return bpcAnswer(RC_FRU_NOT_PRESENT, null);
        }
        part.active = activate;
        return bpcAnswer(RC_OK, null);
    }

    private byte[] locationCodeTranslation(ManagedSystems.Machine frame, int lfb, int version, byte[] data) {
        int cageId;
        int fruId = 0;
        String loc;
        if (lfb == 0x02) {
            int len = 0;
            while (len < data.length && data[len] != 0) {
                len++;
            }
            loc = new String(data, 0, len).trim();
            if (loc.equals(bpaLocation(frame))) {
                cageId = 0;
            } else {
                ManagedSystems.Part part = frame.findPart(loc);
                if (part != null && fruIdOf(frame, part) > 0) {
                    cageId = cageOf(frame, part);
                    fruId = fruIdOf(frame, part);
                } else {
                    cageId = -1;
                    for (Iterator it = frame.cages.iterator(); it.hasNext();) {
                        ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
                        if (c.location.equals(loc)) {
                            cageId = c.number;
                        }
                    }
                    if (cageId < 0 && loc.startsWith(bpaLocation(frame) + "-")) {
                        // a frame position (water unit, tool port) with nothing in it
                        return bpcAnswer(RC_INVALID_FRAME_COMPONENT, null);
                    }
                    if (cageId < 0) {
                        return bpcAnswer(RC_NO_TRANSLATION, null);
                    }
                }
            }
        } else {
            if (data.length < (lfb == 0x01 ? 2 : 1)) {
                return bpcAnswer(RC_INVALID_LENGTH, null);
            }
            cageId = data[0] & 0xFF;
            ManagedSystems.Cage c = findCage(frame, cageId);
            if (cageId != 0 && c == null) {
                return bpcAnswer(RC_CAGE_NOT_PRESENT, null);
            }
            if (cageId == 0 || version == 2) {
                // the power controller, or the frame a cage is in
                loc = bpaLocation(frame);
            } else if (c == null) {
                return bpcAnswer(RC_CAGE_NOT_PRESENT, null);
            } else {
                loc = c.location;
            }
            if (lfb == 0x01) {
                fruId = data[1] & 0xFF;
                ManagedSystems.Part part = findPart(frame, cageId, fruId);
                if (part == null) {
                    return bpcAnswer(RC_FRU_NOT_PRESENT, null);
                }
                loc = part.location;
            }
        }
        byte[] locBytes = loc.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cageId);
        out.write(fruId);
        out.write(locBytes.length);
        write(out, locBytes);
        return bpcAnswer(RC_OK, out.toByteArray());
    }

    private byte[] ledControl(ManagedSystems.Machine frame, FrameState st, byte[] data) {
        if (data.length < 2 || data.length < 2 + 3 * (data[1] & 0xFF)) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        int cageId = data[0] & 0xFF;
        if (cageId != 0 && findCage(frame, cageId) == null) {
            return bpcAnswer(RC_CAGE_NOT_PRESENT, null);
        }
        int count = data[1] & 0xFF;
        // check every change before applying any
        for (int i = 0; i < count; i++) {
            int fruId = data[2 + 3 * i] & 0xFF;
            int action = data[4 + 3 * i] & 0xFF;
            if (action > 2) {
                return bpcAnswer(RC_INVALID_COMMAND, null);
            }
            if (action == 1 && !"squadrons".equalsIgnoreCase(frame.family)) {
                // eCLipz power controllers only blink their LEDs
                return bpcAnswer(RC_INVALID_FRU_OPERATION, null);
            }
            if (fruId != 0x01 && findPart(frame, cageId, fruId) == null) {
                return bpcAnswer(RC_FRU_NOT_PRESENT, null);
            }
        }
        for (int i = 0; i < count; i++) {
            int fruId = data[2 + 3 * i] & 0xFF;
            int action = data[4 + 3 * i] & 0xFF;
            if (fruId == 0x01) {
                st.cageLed.put(Integer.valueOf(cageId), Integer.valueOf(action));
            } else {
                findPart(frame, cageId, fruId).identifyLed = action;
            }
        }
        return bpcAnswer(RC_OK, null);
    }

    private byte[] readBpaPowerStatus(ManagedSystems.Machine frame, int version) {
        if (version > 3) {
            return bpcAnswer(RC_INVALID_VERSION, null);
        }
        int poweredOn = 0;
        int installed = 0;
        for (Iterator it = frame.cages.iterator(); it.hasNext();) {
            ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
            if (cageStatus(frame, c)[0] != 0) { // empty cages hold nothing to power
                installed++;
                poweredOn += c.poweredOff ? 0 : 1;
            }
        }
        boolean fault = false;
        for (Iterator it = frame.parts.iterator(); it.hasNext();) {
            ManagedSystems.Part part = (ManagedSystems.Part) it.next();
            fault |= !part.functional;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fault ? 0x03 : poweredOn > 0 ? 0x02 : 0x00);
        out.write(poweredOn);
        out.write(installed);
        out.write(frame.sides.length > 1 ? 0x03 : 0x01);
        if (version == 1 || version == 3) {
            boolean ibf = false;
            for (Iterator it = frame.parts.iterator(); it.hasNext();) {
                String d = ((ManagedSystems.Part) it.next()).description.toLowerCase();
                ibf |= d.indexOf("battery") >= 0 || d.indexOf("ibf") >= 0;
            }
            out.write(ibf ? 1 : 0);
        }
        if (version == 2 || version == 3) {
            long hours = (System.currentTimeMillis() - startTime) / 3600000L;
            out.write((int) (hours >> 8));
            out.write((int) hours);
        }
        return bpcAnswer(RC_OK, out.toByteArray());
    }

    private byte[] lock(FrameState st, int version, byte[] data) {
        String requestor = data.length >= 16 ? new String(data, 0, 16).trim() : null;
        switch (version) {
        case 0:
            if (requestor == null) {
                return bpcAnswer(RC_INVALID_LENGTH, null);
            }
            if (st.lockOwner != null && !st.lockOwner.equals(requestor)) {
                return bpcAnswer(RC_INVALID_SOURCE, lockState(st));
            }
            st.lockOwner = requestor;
            break;
        case 1:
            if (requestor == null) {
                return bpcAnswer(RC_INVALID_LENGTH, null);
            }
            if (st.lockOwner == null || !st.lockOwner.equals(requestor)) {
                return bpcAnswer(RC_INVALID_SOURCE, lockState(st));
            }
            st.lockOwner = null;
            break;
        case 2:
            break;
        case 3:
            st.lockOwner = null;
            break;
        default:
            return bpcAnswer(RC_INVALID_VERSION, null);
        }
        return bpcAnswer(RC_OK, lockState(st));
    }

    private static byte[] lockState(FrameState st) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(st.lockOwner != null ? 1 : 0);
        if (st.lockOwner != null) {
            write(out, mtmsField(st.lockOwner));
        }
        return out.toByteArray();
    }

    private byte[] acdl(ManagedSystems.Machine frame, FrameState st, int lfb, int version, byte[] data) {
        switch (version) {
        case 0:
            break;
        case 1:
        case 2:
            for (Iterator it = frame.parts.iterator(); it.hasNext();) {
                ManagedSystems.Part part = (ManagedSystems.Part) it.next();
                boolean download = version == 2 || isRedundant(frame, part);
                st.acdlFruStatus.put(part.location, Integer.valueOf(download ? 3 : 5));
            }
            st.acdlState = 2;
            break;
        case 3:
        case 4:
            if (data.length < 2) {
                return bpcAnswer(RC_INVALID_LENGTH, null);
            }
            ManagedSystems.Part part = findPart(frame, data[0] & 0xFF, data[1] & 0xFF);
            if (part == null) {
                return bpcAnswer(RC_FRU_NOT_PRESENT, null);
            }
            st.acdlFruStatus.put(part.location, Integer.valueOf(part.present ? 3 : 4));
            st.acdlState = part.present ? 2 : 3;
            break;
        default:
            return bpcAnswer(RC_INVALID_VERSION, null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(st.acdlState);
        if (version == 0) {
            out.write(Math.min(frame.parts.size(), FRU_IDS.length));
            for (int i = 0; i < frame.parts.size() && i < FRU_IDS.length; i++) {
                ManagedSystems.Part part = (ManagedSystems.Part) frame.parts.get(i);
                if (lfb == 0x02) {
                    byte[] loc = part.location.getBytes();
                    out.write(loc.length);
                    write(out, loc);
                } else {
                    out.write(cageOf(frame, part));
                    out.write(FRU_IDS[i]);
                }
                Integer s = (Integer) st.acdlFruStatus.get(part.location);
                out.write(s != null ? s.intValue() : 0);
            }
        }
        return bpcAnswer(RC_OK, out.toByteArray());
    }

    static int bpcState(ManagedSystems.Machine frame) {
        String s = frame.state != null ? frame.state : "";
        if (s.indexOf("Not Available") >= 0) {
            return 0x02;
        }
        if (s.indexOf("Booting") >= 0 || s.indexOf("Initializing") >= 0) {
            return 0x01;
        }
        return 0x00;
    }

    private byte[] healthCheck(ManagedSystems.Machine frame) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 0; i < frame.parts.size() && i < FRU_IDS.length; i++) {
            ManagedSystems.Part part = (ManagedSystems.Part) frame.parts.get(i);
            if (!part.present || !part.functional) {
                records.write(cageOf(frame, part));
                records.write(FRU_IDS[i]);
                records.write(part.present ? 0x01 : 0x02);
                count++;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(count == 0 ? 0x00 : 0x01);
        out.write(count);
        write(out, records.toByteArray());
        return bpcAnswer(RC_OK, out.toByteArray());
    }

    private byte[] fdtControl(ManagedSystems.Machine frame, FrameState st, int version, byte[] data) {
        if (data.length < 2) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        switch (version) {
        case 0x00: st.fdtFilling = true; st.fdtDraining = false; st.fdtTank = 3; break;
        case 0x01: st.fdtDraining = true; st.fdtFilling = false; st.fdtTank = 0; break;
        case 0x02: st.fdtWaterPump = true; break;
        case 0x03: st.fdtWaterPump = false; break;
        case 0x04: st.fdtAirPump = true; break;
        case 0x05: st.fdtAirPump = false; break;
        case 0x06: case 0x07: case 0x08: case 0x09: case 0x0A: case 0x0B: st.fdtMode = version; break;
        case 0x0C: break;
        case 0x0D:
            st.fdtFilling = false; st.fdtDraining = false; st.fdtWaterPump = false; st.fdtAirPump = false; st.fdtMode = 0;
            break;
        case 0x0E: case 0x0F: case 0x10: break;
        default:
            return bpcAnswer(RC_INVALID_VERSION, null);
        }
        byte[] status = new byte[32];
        ManagedSystems.Part tool = findPart(frame, data[0] & 0xFF, data[1] & 0xFF);
        // enabled; processes running while the tool is active
        status[0] = (byte) (0x80 | (tool != null && tool.active ? 0x10 : 0));
        status[4] = (byte) (st.fdtTank == 0 ? 0x80 : st.fdtTank == 1 ? 0x20 : st.fdtTank == 2 ? 0x10 : 0x08);
        status[5] = (byte) ((st.fdtAirPump ? 0x80 : 0) | (st.fdtWaterPump ? 0x40 : 0));
        int modeBit = st.fdtMode >= 6 && st.fdtMode <= 0x0B ? 0x80 >> (st.fdtMode - 6) : 0;
        status[6] = (byte) (modeBit | (st.fdtFilling ? 0x02 : 0) | (st.fdtDraining ? 0x01 : 0));
        return bpcAnswer(RC_OK, status);
    }

    private byte[] mwuControl(ManagedSystems.Machine frame, FrameState st, int version, byte[] data) {
        // 0x0A to 0x0C act on the whole cooling system and carry no cage or FRU
        boolean systemWide = version >= 0x0A && version <= 0x0C;
        if (data.length < 2 && !systemWide) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        switch (version) {
        case 0x08: // read pump speed
            return bpcAnswer(RC_OK, new byte[] { (byte) (st.mwuPumpRpm >> 8), (byte) st.mwuPumpRpm });
        case 0x09: // log status
            return bpcAnswer(RC_OK, mwuLogStatus(st));
        case 0x0A: st.mwuPumpSpeedVerify = true; break;
        case 0x0B: st.mwuPumpSpeedVerify = false; break;
        case 0x0C: st.mwuTopOff = true; break;
        case 0x0D: st.mwuActiveCooling = true; st.mwuServiceMode = false; st.mwuTopOff = false; break;
        case 0x00: st.mwuServiceMode = false; break;
        case 0x01: st.mwuServiceMode = true; break;
        case 0x02: st.mwuRearDoorOpen = true; break;
        case 0x03: st.mwuRearDoorOpen = false; break;
        case 0x04:
            if (data.length < 4) {
                return bpcAnswer(RC_INVALID_LENGTH, null);
            }
            st.mwuPumpRpm = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
            break;
        case 0x05: st.mwuControlValveOpen = true; break;
        case 0x06: break;
        case 0x07: st.mwuControlValveOpen = false; break;
        default:
            return bpcAnswer(RC_INVALID_VERSION, null);
        }
        byte[] status = new byte[13];
        status[0] = (byte) (0x80 | (st.mwuServiceMode ? 0x40 : 0));
        status[2] = (byte) (st.mwuPumpRpm >> 8);
        status[3] = (byte) st.mwuPumpRpm;
        status[6] = (byte) (st.mwuPumpRpm > 0 ? 0x01 : 0);
        status[8] = (byte) (st.mwuServiceMode ? 0x04 : 0);
        status[10] = (byte) (st.mwuRearDoorOpen ? 0x01 : 0);
        return bpcAnswer(RC_OK, status);
    }

    /**
     * The 16-byte log status of the water unit: flags (0x20 service mode, 0x10 valve homing, 0x02
     * reservoir full), pump rpm, valve percent open, then supply and return temperatures of the
     * system and customer loops (tenths of a degree) and the customer flow (tenths of a litre per
     * minute), worked out from the pump and valve state.
     */
    private static byte[] mwuLogStatus(FrameState st) {
        boolean cooling = st.mwuPumpRpm > 0 && st.mwuControlValveOpen;
        int systemSupply = cooling ? 180 : 250;
        int systemReturn = systemSupply + (st.mwuPumpRpm > 0 ? 60 : 0);
        int customerSupply = 160;
        int customerReturn = customerSupply + (cooling ? 50 : 0);
        int flow = st.mwuControlValveOpen ? 380 : 0;
        byte[] b = new byte[16];
        b[0] = (byte) ((st.mwuServiceMode ? 0x20 : 0) | 0x02);
        b[2] = (byte) (st.mwuPumpRpm >> 8);
        b[3] = (byte) st.mwuPumpRpm;
        b[4] = (byte) (st.mwuControlValveOpen ? 100 : 0);
        int[] words = { systemSupply, systemReturn, customerSupply, customerReturn, flow };
        for (int i = 0; i < words.length; i++) {
            b[6 + 2 * i] = (byte) (words[i] >> 8);
            b[7 + 2 * i] = (byte) words[i];
        }
        return b;
    }

    private byte[] addDrawer(ManagedSystems.Machine frame, int lfb, byte[] data) {
        ManagedSystems.Cage cage = null;
        if (lfb == 0x00 && data.length >= 1) {
            cage = findCage(frame, data[0] & 0xFF);
        } else if (lfb == 0x02) {
            int len = 0;
            while (len < data.length && data[len] != 0) {
                len++;
            }
            String loc = new String(data, 0, len).trim();
            for (Iterator it = frame.cages.iterator(); it.hasNext();) {
                ManagedSystems.Cage c = (ManagedSystems.Cage) it.next();
                if (c.location.equals(loc)) {
                    cage = c;
                }
            }
        } else {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        boolean added = cage != null && cage.location.length() == 0;
        if (cage == null || added && !ManagedSystems.get().addDrawer(frame, cage)) {
            return bpcAnswer(RC_CAGE_NOT_PRESENT, null);
        }
        // the added drawer (the one set into an empty cage now known here) is configured; its cage
        // stays powered off until it is powered on (power on cage)
        cage.poweredOff |= added;
        for (Iterator it = partsInCage(frame, cage.number).iterator(); it.hasNext();) {
            ((ManagedSystems.Part) it.next()).active = true;
        }
        return bpcAnswer(RC_OK, null);
    }

    private byte[] powerCage(ManagedSystems.Machine frame, int version, byte[] data, boolean on) {
        if (version == 1) {
            for (Iterator it = frame.cages.iterator(); it.hasNext();) {
                ((ManagedSystems.Cage) it.next()).poweredOff = !on;
            }
            return bpcAnswer(RC_OK, null);
        }
        if (version != 0) {
            return bpcAnswer(RC_INVALID_VERSION, null);
        }
        if (data.length < 1) {
            return bpcAnswer(RC_INVALID_LENGTH, null);
        }
        ManagedSystems.Cage c = findCage(frame, data[0] & 0xFF);
        if (c == null) {
            return bpcAnswer(RC_CAGE_NOT_PRESENT, null);
        }
        if (c.poweredOff != on) {
            return bpcAnswer(on ? new int[] { 0x4B, 0x06 } : RC_CAGE_NOT_POWERED_ON, null);
        }
        c.poweredOff = !on;
        return bpcAnswer(RC_OK, null);
    }

    // ------------------------------------------------------------------------------------------

    static byte[] mtmsField(String mtms) {
        byte[] field = new byte[16];
        java.util.Arrays.fill(field, (byte) ' ');
        byte[] text = mtms.getBytes();
        System.arraycopy(text, 0, field, 0, Math.min(16, text.length));
        return field;
    }

    static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
