package com.ibm.sfp.p.service.cec.panel;

/**
 * The groups of service-processor settings that are restored by hand through the service
 * processor's web interface (ASMI) after a service processor is replaced, in the order they are
 * restored.
 */
public enum FspASMISetting {
    /**
     * The declaration order is the restore order; reordering the constants changes what values()
     * and ordinal() return.
     */
    SYSTEM_NAME("SystemName"),
    TIME_OF_DAY("TimeOfDay"),
    PW("Passwords"),
    OTHER("Other");

    private final String keyPart;

    private FspASMISetting(String inKeyPart) {
        keyPart = inKeyPart;
    }

    /** The part of the panel text keys that names this setting. */
    public String getKeyPart() {
        return keyPart;
    }
}
