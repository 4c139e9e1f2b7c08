package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * Which part of the system set the secondary status code of a service processor answer.
 */
public enum SecondaryStatusCodeOrigin {

    NONE("None"),
    FSP("Service processor"),
    HYPERVISOR("Hypervisor");

    private final String text;

    private SecondaryStatusCodeOrigin(String inText) {
        text = inText;
    }

    /**
     * Returns display text, not the constant name, so valueOf(String) cannot parse it back.
     */
    public String toString() {
        return text;
    }
}
