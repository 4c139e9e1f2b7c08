/*
 * A package-private enum with one constant, version byte 0x00. GetBpcStateInputData and
 * HealthCheckInputData return it as their command version. toByte gives the byte for a request,
 * and evaluate maps a received byte back to the constant.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Version of the power controller commands that have a single version (activate and deactivate FRU).
 */
enum FruCommandVersion implements BpcCommandVersion {
    VERSION_0((byte) 0x00);

    private final byte bpcCmdVersion;

    FruCommandVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    public static FruCommandVersion evaluate(byte inBpcCmdVersion) {
        // Linear search over values(). Any byte other than 0x00, for example 0x01, throws
        // IllegalArgumentException.
        FruCommandVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + FruCommandVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // The trace shows the constant name, such as "VERSION_0", not the byte.
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
