/*
 * Maps each run state of a managed system to the byte its service processor reports, plus a
 * display text. evaluate turns a packet byte into a constant, and toByte gives the byte back.
 * traceObjectAttributes lists the constant's name and byte, in that order, for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Run state of a managed system (CEC) as its service processor reports it.
 */
public enum CurrentCecRunState implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * Each constant has its own byte, from 0x00 to 0x06, so evaluate finds at most one match
     * regardless of declaration order.
     */
    CEC_NOT_RUNNING((byte) 0x00, "Not running"),
    TRANSITION_TO_IPL((byte) 0x01, "Transition to IPL"),
    CEC_IPL_IN_PROCESS((byte) 0x02, "IPL in process"),
    PHYP_FUNCTIONAL((byte) 0x03, "Hypervisor functional"),
    DUMP_IN_PROCESS((byte) 0x04, "Dump in process"),
    CEC_TERMINATION((byte) 0x05, "Terminated"),
    POWER_OFF_IN_PROCESS((byte) 0x06, "Power off in process");

    private final byte value;
    private final String text;

    private CurrentCecRunState(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static CurrentCecRunState evaluate(byte inValue) {
        // The scan compares each constant's byte with the input. For example, evaluate((byte) 3)
        // returns PHYP_FUNCTIONAL, while evaluate((byte) 7) matches nothing and reaches the throw
        // below.
        CurrentCecRunState[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + CurrentCecRunState.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /**
     * Returns the display text, for example "Hypervisor functional" for PHYP_FUNCTIONAL, not the
     * constant name.
     */
    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // Boxes the byte so it can be stored in the raw Map next to the name.
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
