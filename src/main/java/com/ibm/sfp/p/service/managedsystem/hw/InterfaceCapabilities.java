package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the service processor interface of a managed system offers: the versions of the commands
 * whose answer layout depends on the version.
 */
public class InterfaceCapabilities implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final GetRedundantFspInformationCommandVersion redundantFspInformationVersion;

    public InterfaceCapabilities(GetRedundantFspInformationCommandVersion inRedundantFspInformationVersion) {
        // Not checked for null; a null version is kept and traced as null.
        redundantFspInformationVersion = inRedundantFspInformationVersion;
    }

    /** The highest version of the get redundant FSP information command the interface answers. */
    public GetRedundantFspInformationCommandVersion getRedundantFspInformationVersionSupported() {
        return redundantFspInformationVersion;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("redundantFspInformationVersion", redundantFspInformationVersion);
        return attrs;
    }

    public String toString() {
        // Prints the attribute map, e.g.
        // InterfaceCapabilities{redundantFspInformationVersion=...}, so renaming the key changes
        // this text too.
        return "InterfaceCapabilities" + traceObjectAttributes();
    }
}
