/*
 * Holds the three status blocks parsed from an FDT CONTROL answer and compares instances by their
 * trace text. equals and hashCode both use the string form of traceObjectAttributes, so two
 * objects match when their three status objects print the same. For the general status, that text
 * holds only the fields FdtGeneralStatus puts in its own trace map.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed return data: see FdtControlReturnData.
 */
public class FdtControlReturnDataImpl implements FdtControlReturnData {

    private static final long serialVersionUID = 1L;

    private final FdtGeneralStatus generalStatus;
    private final FdtApplicationStatus applicationStatus;
    private final FdtFaultStatus faultStatus;

    /**
     * There are no null checks: any block may be null, and it then prints as "null" in toString
     * and in the trace text.
     */
    public FdtControlReturnDataImpl(FdtGeneralStatus inGeneralStatus, FdtApplicationStatus inApplicationStatus, FdtFaultStatus inFaultStatus) {
        generalStatus = inGeneralStatus;
        applicationStatus = inApplicationStatus;
        faultStatus = inFaultStatus;
    }

    public FdtGeneralStatus getGeneralStatus() {
        return generalStatus;
    }

    public FdtApplicationStatus getApplicationStatus() {
        return applicationStatus;
    }

    public FdtFaultStatus getFaultStatus() {
        return faultStatus;
    }

    public boolean equals(Object inObj) {
        // Accepts any FdtControlReturnData implementation, not only this class. It compares text
        // such as "{generalStatus=..., applicationStatus=..., faultStatus=...}".
        return inObj instanceof FdtControlReturnData && traceObjectAttributes().toString().equals(((FdtControlReturnData) inObj).traceObjectAttributes().toString());
    }

    public int hashCode() {
        // Uses the same string as equals, so equal objects get equal hash codes.
        return traceObjectAttributes().toString().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("generalStatus", generalStatus);
        attrs.put("applicationStatus", applicationStatus);
        attrs.put("faultStatus", faultStatus);
        return attrs;
    }

    public String toString() {
        // Three lines, each indented by four spaces, with no trailing newline.
        return "    " + "generalStatus:  " + generalStatus + "\n    " + "applicationStatus:  " + applicationStatus + "\n    " + "faultStatus:  " + faultStatus;
    }
}
