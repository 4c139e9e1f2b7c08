package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The return code the hardware server puts into the header of each answer (offset 8). It tells
 * whether the hardware server could deliver the request, not whether the device carried it out.
 */
public enum HardwareServerReturnCode implements TraceAware {

    COMMAND_SUCCESSFUL((short) 0x0000, "The hardware server delivered the request."),
    INVALID_VIRTUAL_PORT((short) 0x0001, "No device is connected at the virtual port."),
    DEVICE_NOT_CONNECTED((short) 0x0002, "The device at the virtual port is not connected."),
    INVALID_COMMAND((short) 0x0003, "The hardware server does not know the command."),
    INVALID_PACKET((short) 0x0004, "The hardware server could not read the packet."),
    COMMAND_TIMED_OUT((short) 0x0005, "The device did not answer in time."),
    /** No answer has been parsed yet. */
    NO_RESPONSE((short) 0x7FFF, "No answer was received from the hardware server."),
    UNKNOWN((short) 0x7FFE, "The hardware server returned an unknown return code.");

    private final short value;
    private final String text;

    HardwareServerReturnCode(short inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** @return the constant for a return code value; UNKNOWN for a value not listed */
    public static HardwareServerReturnCode evaluate(short inValue) {
        // This is a linear search over all constants, including NO_RESPONSE (0x7FFF) and UNKNOWN
        // (0x7FFE). A wire value equal to either of those maps to that constant as well.
        HardwareServerReturnCode[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        return UNKNOWN;
    }

    public short toShort() {
        return value;
    }

    public String getText() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("hwsRc", name());
        attrs.put("value", Short.valueOf(value));
        return attrs;
    }

    public String toString() {
        // The mask keeps a negative value from sign-extending, so the hex form has at most four
        // digits, e.g. NO_RESPONSE(0x7fff).
        return name() + "(0x" + Integer.toHexString(value & 0xFFFF) + ")";
    }
}
