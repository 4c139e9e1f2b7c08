/*
 * Holds an InetAddress together with a prefix length as an immutable value. Equality, hashing and
 * text form all use both parts, and a null address is allowed in each of them.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * An IP address of a service processor interface with its prefix length (for example
 * fe80::1/64).
 */
public class ExtendedIpAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private final InetAddress address;
    private final int prefixLength;

    public ExtendedIpAddress(InetAddress inAddress, int inPrefixLength) {
        address = inAddress;
        prefixLength = inPrefixLength;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPrefixLength() {
        return prefixLength;
    }

    public boolean equals(Object inObj) {
        // Two instances are equal only when their prefix lengths match and their addresses are
        // either both null or equal by InetAddress.equals.
        return inObj instanceof ExtendedIpAddress && ((ExtendedIpAddress) inObj).prefixLength == prefixLength
            && (address == null ? ((ExtendedIpAddress) inObj).address == null : address.equals(((ExtendedIpAddress) inObj).address));
    }

    public int hashCode() {
        // A null address adds 0 to the hash.
        return (address != null ? address.hashCode() : 0) + prefixLength;
    }

    public String toString() {
        return (address != null ? address.getHostAddress() : "none") + "/" + prefixLength;
    }
}
