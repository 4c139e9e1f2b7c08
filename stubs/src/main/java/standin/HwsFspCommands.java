// Stand-in for the console host: the service processor (FSP) commands of the stand-in hardware
// server, answered from the managed-system fixture. The command is the FIPS operation of the
// packet header; the answer carries the FSP response status in its header and the response data
// as payload.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class HwsFspCommands {

    static final short FSP_NO_ERROR = 0x0000;
    static final short FSP_INVALID_OPERATION = 0x0001;
    static final short FSP_INVALID_DATA = 0x0003;
    static final short FSP_NO_BACKUP_SUPPORT = 0x0005;

    static final short OP_GET_CEC_STATE = 0x110C;
    static final short OP_GET_CEC_ENCLOSURE_VPD = 0x1112;
    static final short OP_QUERY_NODES_WITH_CM_ELIGIBLE_DCAS = (short) 0x8024;
    static final short OP_QUERY_POWER_SAVE_MODE = (short) 0x90E2;
    static final short OP_SET_POWER_SAVE_MODE = (short) 0x90E3;
    static final short OP_GET_NODE_CONTROLLER_CONFIG = (short) 0x8113;
    static final short OP_RELOCATE_BACKUP_PSI_LINK = (short) 0x9117;
    static final short OP_GET_NODE_CONFIG_V2 = (short) 0x8101;
    static final short OP_GET_NODE_CONFIG_V3 = (short) 0x8116;
    static final short OP_GET_GX_PLUS_CONFIG = (short) 0x8102;
    static final short OP_GET_FSP_CONFIG = (short) 0x8103;

    /** System name -> power saving on. */
    private final Map powerSave = new HashMap();
    /** System name -> number of times the backup PSI link was moved. */
    private final Map psiRelocations = new HashMap();

    HwsPacket handle(HardwareServer server, HardwareServer.Port port, HwsPacket request) {
        ManagedSystems.Machine m = port.machine;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (request.operation) {
        case OP_GET_CEC_STATE:
            out.write(powerState(m));
            out.write(runState(m));
            out.write(summary(m));
            break;
        case OP_GET_CEC_ENCLOSURE_VPD:
            HardwareServer.write(out, HardwareServer.mtmsField(m.getMtms()));
            writeText(out, m.getEnclosureLocation());
            writeText(out, m.parts.isEmpty() ? "" : ((ManagedSystems.Part) m.parts.get(0)).ccin);
            break;
        case OP_QUERY_NODES_WITH_CM_ELIGIBLE_DCAS: {
            List nodes = new ArrayList();
            for (Iterator it = m.parts.iterator(); it.hasNext();) {
                ManagedSystems.Part p = (ManagedSystems.Part) it.next();
                String d = p.description.toLowerCase();
                if ((d.indexOf("dc converter") >= 0 || d.indexOf("dca") >= 0) && p.present && !nodes.contains(unit(p.location))) {
                    nodes.add(unit(p.location));
                }
            }
            out.write(nodes.size());
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                writeText(out, (String) it.next());
            }
            break;
        }
        case OP_QUERY_POWER_SAVE_MODE:
            out.write("other".equalsIgnoreCase(m.family) ? 0 : 1);
            out.write(Boolean.TRUE.equals(powerSave.get(m.name)) ? 1 : 0);
            break;
        case OP_SET_POWER_SAVE_MODE:
            if (request.payload.length < 1) {
                return request.answer(HardwareServer.HWS_OK, FSP_INVALID_DATA, null);
            }
            powerSave.put(m.name, Boolean.valueOf(request.payload[0] != 0));
            break;
        case OP_GET_NODE_CONTROLLER_CONFIG:
        case OP_GET_FSP_CONFIG: {
            // record: role, status bits (2 bytes), then PSI link role (node controller config) or
            // hot repair modifier (FSP config), location code
            boolean redundant = m.fsps.size() > 1;
            Integer moves = (Integer) psiRelocations.get(m.name);
            boolean backupMoved = moves != null && moves.intValue() % 2 == 1;
            out.write(m.fsps.size());
            for (Iterator it = m.fsps.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                String loc = (String) e.getKey();
                boolean secondary = "secondary".equalsIgnoreCase((String) e.getValue());
                ManagedSystems.Part p = m.findPart(loc);
                int status = (p == null || p.present ? 0x8000 : 0) | (p == null || p.functional ? 0x4000 : 0) | (redundant ? 0x0800 : 0);
                out.write(secondary ? 2 : 1);
                out.write(status >> 8);
                out.write(status);
                if (request.operation == OP_GET_NODE_CONTROLLER_CONFIG) {
                    out.write(secondary ? (backupMoved ? 0 : 2) : 1);
                } else {
                    out.write(redundant ? 0x00 : 0x01);
                }
                writeText(out, loc);
            }
            break;
        }
        case OP_RELOCATE_BACKUP_PSI_LINK: {
            if (m.fsps.size() < 2) {
                return request.answer(HardwareServer.HWS_OK, FSP_NO_BACKUP_SUPPORT, null);
            }
            Integer n = (Integer) psiRelocations.get(m.name);
            psiRelocations.put(m.name, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
            break;
        }
        case OP_GET_NODE_CONFIG_V2:
        case OP_GET_NODE_CONFIG_V3: {
            // record: node id, status bits (2 bytes), add, cold repair, hot repair and hot upgrade
            // modifiers, location code type (0 real), location code
            List nodes = new ArrayList();
            for (Iterator it = m.parts.iterator(); it.hasNext();) {
                String u = unit(((ManagedSystems.Part) it.next()).location);
                if (!nodes.contains(u)) {
                    nodes.add(u);
                }
            }
            String primaryUnit = "";
            for (Iterator it = m.fsps.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (!"secondary".equalsIgnoreCase((String) e.getValue())) {
                    primaryUnit = unit((String) e.getKey());
                }
            }
            boolean multiNode = nodes.size() > 1;
            out.write(Math.min(nodes.size(), 4));
            for (int i = 0; i < nodes.size() && i < 4; i++) {
                String u = (String) nodes.get(i);
                boolean functional = true;
                for (Iterator it = m.parts.iterator(); it.hasNext();) {
                    ManagedSystems.Part p = (ManagedSystems.Part) it.next();
                    if (unit(p.location).equals(u)) {
                        functional &= p.functional && p.present;
                    }
                }
                int status = 0x8000 | (functional ? 0x4000 : 0) | 0x1000 | (multiNode ? 0x0800 | 0x0400 | 0x0100 : 0);
                out.write(i);
                out.write(status >> 8);
                out.write(status);
                out.write(0x00);
                out.write(0x00);
                out.write(!multiNode ? 0x0F : u.equals(primaryUnit) ? 0x06 : 0x00);
                out.write(multiNode ? 0x00 : 0x02);
                out.write(0x00);
                writeText(out, u);
            }
            break;
        }
        case OP_GET_GX_PLUS_CONFIG: {
            List slots = new ArrayList();
            for (Iterator it = m.parts.iterator(); it.hasNext();) {
                ManagedSystems.Part p = (ManagedSystems.Part) it.next();
                if (p.description.toUpperCase().indexOf("GX") >= 0) {
                    slots.add(p);
                }
            }
            out.write(slots.size());
            for (Iterator it = slots.iterator(); it.hasNext();) {
                ManagedSystems.Part p = (ManagedSystems.Part) it.next();
                int status = (p.present ? 0x8000 : 0x2000) | (p.functional ? 0x4000 : 0) | 0x1000;
                out.write(p.present ? 1 : 0);
                out.write(0);
                out.write(status >> 8);
                out.write(status);
                out.write(0x00);
                out.write(0x00);
                out.write(0x01);
                out.write(0x00);
                writeText(out, p.location);
            }
            break;
        }
        default:
            return request.answer(HardwareServer.HWS_OK, FSP_INVALID_OPERATION, null);
        }
        return request.answer(HardwareServer.HWS_OK, FSP_NO_ERROR, out.toByteArray());
    }

    static String unit(String location) {
        int dash = location.indexOf('-');
        return dash > 0 ? location.substring(0, dash) : location;
    }

    static int powerState(ManagedSystems.Machine m) {
        String s = m.state != null ? m.state : "";
        return s.startsWith("Power Off") || s.startsWith("No Connection") ? 0 : 1;
    }

    static int runState(ManagedSystems.Machine m) {
        String s = m.state != null ? m.state : "";
        if (s.startsWith("Operating")) {
            return 3;
        }
        if (s.startsWith("Initializing")) {
            return 2;
        }
        if (s.startsWith("Error")) {
            return 5;
        }
        return 0;
    }

    static int summary(ManagedSystems.Machine m) {
        String s = m.state != null ? m.state : "";
        if (s.startsWith("Operating")) {
            return 2;
        }
        if (s.startsWith("Error")) {
            return 3;
        }
        return powerState(m) == 0 ? 0 : 1;
    }

    static void writeText(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes();
        out.write(b.length);
        out.write(b, 0, b.length);
    }
}
