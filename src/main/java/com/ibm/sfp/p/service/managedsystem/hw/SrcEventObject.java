package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.EventObject;

/**
 * One progress code (SRC) posted during an asynchronous service processor command: the major
 * and minor codes and how far the command has got, in percent.
 */
public class SrcEventObject extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String majorSRC;
    private final String minorSRC;
    private final int percentComplete;

    public SrcEventObject(Object source, String inMajorSRC, String inMinorSRC, int inPercentComplete) {
        super(source);
        majorSRC = inMajorSRC;
        minorSRC = inMinorSRC;
        // Out-of-range percentages are clamped, not rejected: -5 becomes 0 and 150 becomes 100.
        // The SRC strings are stored unchecked and may be null.
        percentComplete = Math.max(0, Math.min(100, inPercentComplete));
    }

    public String getMajorSRC() {
        return majorSRC;
    }

    public String getMinorSRC() {
        return minorSRC;
    }

    /** How far the command has got, from 0 to 100. */
    public int getPercentComplete() {
        return percentComplete;
    }

    public String toString() {
        return "SrcEventObject{major=" + majorSRC + ", minor=" + minorSRC + ", percent=" + percentComplete + "}";
    }
}
