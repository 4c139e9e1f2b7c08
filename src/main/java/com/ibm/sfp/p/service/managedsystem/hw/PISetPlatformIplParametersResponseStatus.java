/*
 * Pairs the response status of the set-IPL-parameters command with the parameters that were sent,
 * so a trace of the status shows both.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "SetPlatformIplParameters" command.
 */
public class PISetPlatformIplParametersResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    private final PlatformIplParameters platformIplParameters;

    public PISetPlatformIplParametersResponseStatus(PlatformIplParameters inPlatformIplParameters, Short inResponseStatus) {
        super(inResponseStatus);
        platformIplParameters = inPlatformIplParameters;
    }

    public PlatformIplParameters getPlatformIplParameters() {
        return platformIplParameters;
    }

    /**
     * The parameters object goes into the map as one value, and it carries trace entries of its
     * own.
     */
    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("platformIplParameters", platformIplParameters);
        return attrs;
    }
}
