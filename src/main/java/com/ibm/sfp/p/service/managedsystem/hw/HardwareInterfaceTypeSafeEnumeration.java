package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * Marks a type-safe enumeration whose constants stand for values of a field in the service
 * processor and hypervisor command packets.
 */
public interface HardwareInterfaceTypeSafeEnumeration {

    /** The resource bundle with the texts of the constants. */
    String BUNDLE_NAME = "com.ibm.sfp.p.service.managedsystem.hw.HardwareInterfaceText";
}
