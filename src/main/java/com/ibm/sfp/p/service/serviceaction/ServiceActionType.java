/*
 * Tag for a kind of service action, built from text such as the rvType entry of a procedure's user
 * data. Equality and hashing go only by the trimmed text, so a freshly built instance matches the
 * shared constant of the same name. getValue and toString both return that text, which is what
 * callers compare with the strings held in user data.
 */
package com.ibm.sfp.p.service.serviceaction;

import java.io.Serializable;

/**
 * The kind of service action a procedure runs for. Its value is the text kept in a procedure's
 * user data under "rvType" (for example "REPAIR_PROBLEM"); two instances with the same value are
 * equal, so a type can be rebuilt from that text.
 */
public class ServiceActionType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared constants for the known kinds; any other text still makes a valid type, it just
     * equals none of these.
     */
    public static final ServiceActionType REPAIR_PROBLEM = new ServiceActionType("REPAIR_PROBLEM");
    public static final ServiceActionType REPLACE_FRU = new ServiceActionType("REPLACE_FRU");
    public static final ServiceActionType REPLACE_ENCLOSURE = new ServiceActionType("REPLACE_ENCLOSURE");
    public static final ServiceActionType MES_INSTALL_FRU = new ServiceActionType("MES_INSTALL_FRU");
    public static final ServiceActionType MES_REMOVE_FRU = new ServiceActionType("MES_REMOVE_FRU");
    public static final ServiceActionType MES_INSTALL_ENCLOSURE = new ServiceActionType("MES_INSTALL_ENCLOSURE");
    public static final ServiceActionType MES_REMOVE_ENCLOSURE = new ServiceActionType("MES_REMOVE_ENCLOSURE");
    public static final ServiceActionType CONCURRENT_BOOK_ADD = new ServiceActionType("CONCURRENT_BOOK_ADD");
    public static final ServiceActionType IO_DRAWER_ACTION = new ServiceActionType("IO_DRAWER_ACTION");
    public static final ServiceActionType POWER_ON = new ServiceActionType("POWER_ON");
    public static final ServiceActionType POWER_OFF = new ServiceActionType("POWER_OFF");
    public static final ServiceActionType DISPLAY_SERVICE_EFFECT = new ServiceActionType("DISPLAY_SERVICE_EFFECT");
    public static final ServiceActionType SYSTEM_LEVEL_DEACTIVATE = new ServiceActionType("SYSTEM_LEVEL_DEACTIVATE");
    public static final ServiceActionType SYSTEM_LEVEL_ACTIVATE = new ServiceActionType("SYSTEM_LEVEL_ACTIVATE");
    public static final ServiceActionType APPLICATION_LEVEL_DEACTIVATE = new ServiceActionType("APPLICATION_LEVEL_DEACTIVATE");
    public static final ServiceActionType APPLICATION_LEVEL_ACTIVATE = new ServiceActionType("APPLICATION_LEVEL_ACTIVATE");
    public static final ServiceActionType FRU_LEVEL_DEACTIVATE = new ServiceActionType("FRU_LEVEL_DEACTIVATE");
    public static final ServiceActionType FRU_LEVEL_ACTIVATE = new ServiceActionType("FRU_LEVEL_ACTIVATE");
    public static final ServiceActionType SET_SERVICE_LOCK = new ServiceActionType("SET_SERVICE_LOCK");
    public static final ServiceActionType RESET_SERVICE_LOCK = new ServiceActionType("RESET_SERVICE_LOCK");
    public static final ServiceActionType SET_IDENTIFY = new ServiceActionType("SET_IDENTIFY");
    public static final ServiceActionType RESET_IDENTIFY = new ServiceActionType("RESET_IDENTIFY");

    private final String value;

    /**
     * Null becomes the empty text and surrounding blanks are removed, so new ServiceActionType("
     * POWER_ON ") equals POWER_ON and value is never null, which equals and hashCode rely on.
     */
    public ServiceActionType(String inValue) {
        value = inValue == null ? "" : inValue.trim();
    }

    /** The value (the type's name, as kept under "rvType"). */
    public Object getValue() {
        return value;
    }

    public String toString() {
        return value;
    }

    /**
     * Compares the text case-sensitively, so "power_on" does not equal POWER_ON; an instance of a
     * subclass with the same text counts as equal.
     */
    public boolean equals(Object o) {
        return o instanceof ServiceActionType && ((ServiceActionType) o).value.equals(value);
    }

    /**
     * Hashes the same text that equals compares, so types built from text and the constants can
     * serve as the same map keys.
     */
    public int hashCode() {
        return value.hashCode();
    }
}
