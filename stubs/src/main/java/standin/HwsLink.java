// Stand-in for the console host: the console's link to the hardware server for the client
// stand-ins (com.ibm.hmc.idp.client). State that the hardware server keeps (the power controller's
// lock, the systems' power state and their power converters, the frames' cages: drawers added and
// removed, cage power) is asked from and told to the
// hardware server the settings name (HardwareServer.configuredPort) when one runs in another
// program; with none running, or with it in this program, the clients keep to the fixture in memory.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;

public final class HwsLink {

    /** Hardware server command of the stand-in: the systems' power state (payload: MachineState text, empty to ask). */
    static final short CMD_MACHINE_STATE = 9;

    /** Set when a hardware server runs in this program: it shares the fixture already. */
    static volatile boolean serverInThisProgram;

    private HwsLink() {
    }

    /** Sends one packet to the hardware server and reads its answer; null when none answers. */
    static HwsPacket exchange(HwsPacket request) {
        if (serverInThisProgram) {
            return null;
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HardwareServer.configuredPort()), 2000);
            s.setSoTimeout(10000);
            request.write(s.getOutputStream());
            return HwsPacket.read(s.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * A power controller command (code, location format byte, version, data) to a side of the
     * frame; the answer payload (return code, reserved, secondary return code, flags, data), or null
     * when no hardware server answers.
     */
    public static byte[] bpc(String frameMtms, int code, int lfb, int version, byte[] data) {
        HwsPacket q = new HwsPacket();
        q.hwsCommand = HwsPacket.CMD_QUERY_VPORTS;
        HwsPacket ports = exchange(q);
        if (ports == null) {
            return null;
        }
        byte[] p = ports.payload;
        String field = new String(HardwareServer.mtmsField(frameMtms));
        for (int i = 2; i + 22 <= p.length; i += 22) {
            if (p[i + 2] == 2 && new String(p, i + 6, 16).equals(field)) {
                HwsPacket r = new HwsPacket();
                r.vport = ((p[i] & 0xFF) << 8) | (p[i + 1] & 0xFF);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(code);
                out.write(0);
                out.write(lfb);
                out.write(version);
                out.write(data, 0, data.length);
                r.payload = out.toByteArray();
                HwsPacket a = exchange(r);
                return a == null ? null : a.payload;
            }
        }
        return null;
    }

    /** Takes the systems' power state and the frames' cages from the hardware server (when one answers). */
    public static void pull() {
        machineState("");
    }

    /** Tells the hardware server the systems' power state or the frames' cages changed here. */
    public static void push() {
        machineState(machineState(ManagedSystems.get()));
    }

    private static void machineState(String text) {
        if (serverInThisProgram) {
            return;
        }
        HwsPacket r = new HwsPacket();
        r.hwsCommand = CMD_MACHINE_STATE;
        r.payload = text.getBytes();
        HwsPacket a = exchange(r);
        if (a != null && a.hwsRc == HardwareServer.HWS_OK) {
            apply(ManagedSystems.get(), new String(a.payload));
        }
    }

    /**
     * The power state of the fixture's machines: a line a machine, its name, its state, the active
     * flags (1, 0) of its power converters and, for a frame, its cages (number:location:powered off
     * flag, comma-separated), tab-separated.
     */
    static String machineState(ManagedSystems fixture) {
        StringBuffer b = new StringBuffer();
        synchronized (fixture) {
            for (int f = 0; f < 2; f++) {
                for (Iterator it = fixture.getMachines(f == 1).iterator(); it.hasNext();) {
                    ManagedSystems.Machine m = (ManagedSystems.Machine) it.next();
                    b.append(m.name).append('\t').append(m.state).append('\t');
                    for (Iterator p = m.parts.iterator(); p.hasNext();) {
                        ManagedSystems.Part part = (ManagedSystems.Part) p.next();
                        if (isPowerConverter(part)) {
                            b.append(part.active ? '1' : '0');
                        }
                    }
                    b.append('\t');
                    for (Iterator c = m.cages.iterator(); c.hasNext();) {
                        ManagedSystems.Cage cage = (ManagedSystems.Cage) c.next();
                        b.append(cage.number).append(':').append(cage.location).append(':').append(cage.poweredOff ? '1' : '0')
                            .append(c.hasNext() ? "," : "");
                    }
                    b.append('\n');
                }
            }
        }
        return b.toString();
    }

    /** Sets the machines' power state from a machineState text. */
    static void apply(ManagedSystems fixture, String text) {
        String[] lines = text.split("\n");
        synchronized (fixture) {
            for (int i = 0; i < lines.length; i++) {
                String[] f = lines[i].split("\t", -1);
                if (f.length < 3) {
                    continue;
                }
                ManagedSystems.Machine m = fixture.find(f[0], false);
                m = m != null ? m : fixture.find(f[0], true);
                if (m == null) {
                    continue;
                }
                m.state = f[1];
                int k = 0;
                for (Iterator p = m.parts.iterator(); p.hasNext();) {
                    ManagedSystems.Part part = (ManagedSystems.Part) p.next();
                    if (isPowerConverter(part) && k < f[2].length()) {
                        part.active = f[2].charAt(k++) == '1';
                    }
                }
                String[] cages = f.length > 3 ? ManagedSystems.split(f[3], ',') : new String[0];
                for (int c = 0; c < cages.length; c++) {
                    String[] cf = cages[c].split(":", -1);
                    for (Iterator it = m.cages.iterator(); it.hasNext();) {
                        ManagedSystems.Cage cage = (ManagedSystems.Cage) it.next();
                        if (cf.length == 3 && String.valueOf(cage.number).equals(cf[0])) {
                            if (cf[1].length() == 0 && cage.location.length() > 0) {
                                fixture.removeDrawer(cage);
                            } else if (cf[1].length() > 0 && cage.location.length() == 0) {
                                fixture.addDrawer(m, cage);
                            }
                            cage.poweredOff = cf[2].equals("1");
                        }
                    }
                }
            }
        }
    }

    public static boolean isPowerConverter(ManagedSystems.Part p) {
        return p.description.toLowerCase().indexOf("power converter") >= 0;
    }
}
