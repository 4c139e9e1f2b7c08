/*
 * Holds one parsed power status of the power controller: the four standard fields as primitives
 * and the two optional blocks as wrapper types that may be null. Nothing is validated, and every
 * value is stored as given. Equality and hashing go through the string form of the seven-entry
 * trace map, so two instances with equal fields compare equal.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see ReadBpaPowerStatusReturnData.
 */
public class ReadBpaPowerStatusReturnDataImpl implements ReadBpaPowerStatusReturnData {

    private static final long serialVersionUID = 1L;

    private final int bpaState;
    private final int cagesPoweredOn;
    private final int cagesInstalled;
    private final boolean utilityPowerA;
    private final boolean utilityPowerB;
    /**
     * Per the interface documentation, this block exists only for versions 1 and 3, so it can be
     * null.
     */
    private final Boolean ibfInstalled;
    /**
     * Per the interface documentation, this block exists only for versions 2 and 3, so it can be
     * null.
     */
    private final Integer accessFilterHours;

    /**
     * No range check is made, so for example a bpaState of 7 or more cages powered on than
     * installed is kept as passed.
     */
    public ReadBpaPowerStatusReturnDataImpl(int inBpaState, int inCagesPoweredOn, int inCagesInstalled, boolean inUtilityPowerA, boolean inUtilityPowerB, Boolean inIbfInstalled, Integer inAccessFilterHours) {
        bpaState = inBpaState;
        cagesPoweredOn = inCagesPoweredOn;
        cagesInstalled = inCagesInstalled;
        utilityPowerA = inUtilityPowerA;
        utilityPowerB = inUtilityPowerB;
        ibfInstalled = inIbfInstalled;
        accessFilterHours = inAccessFilterHours;
    }

    public int getBpaState() {
        return bpaState;
    }

    public int getCagesPoweredOn() {
        return cagesPoweredOn;
    }

    public int getCagesInstalled() {
        return cagesInstalled;
    }

    public boolean isUtilityPowerAPresent() {
        return utilityPowerA;
    }

    public boolean isUtilityPowerBPresent() {
        return utilityPowerB;
    }

    public Boolean isIbfInstalled() {
        return ibfInstalled;
    }

    public Integer getAccessFilterHours() {
        return accessFilterHours;
    }

    public boolean equals(Object inObj) {
        // Compares the printed trace map, whose entries keep insertion order. A null optional
        // field prints as null on both sides and still matches.
        return inObj instanceof ReadBpaPowerStatusReturnData && traceObjectAttributes().toString().equals(((ReadBpaPowerStatusReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        // Hashes the same string that equals compares, which keeps the two consistent.
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpaState", Integer.valueOf(bpaState));
        attrs.put("cagesPoweredOn", Integer.valueOf(cagesPoweredOn));
        attrs.put("cagesInstalled", Integer.valueOf(cagesInstalled));
        attrs.put("utilityPowerA", Boolean.valueOf(utilityPowerA));
        attrs.put("utilityPowerB", Boolean.valueOf(utilityPowerB));
        // These two entries are null when their block was not supplied.
        attrs.put("ibfInstalled", ibfInstalled);
        attrs.put("accessFilterHours", accessFilterHours);
        return attrs;
    }

    public String toString() {
        // Prints one field per line, each indented four spaces, with missing optional blocks shown
        // as null.
        return "    " + "bpaState:  " + Integer.valueOf(bpaState) + "\n    " + "cagesPoweredOn:  " + Integer.valueOf(cagesPoweredOn) + "\n    " + "cagesInstalled:  " + Integer.valueOf(cagesInstalled) + "\n    " + "utilityPowerA:  " + Boolean.valueOf(utilityPowerA) + "\n    " + "utilityPowerB:  " + Boolean.valueOf(utilityPowerB) + "\n    " + "ibfInstalled:  " + ibfInstalled + "\n    " + "accessFilterHours:  " + accessFilterHours;
    }
}
