/*
 * Carries the single argument of the get FSP config request. The argument is checked for null when
 * the object is built, and HwsGetFspConfigRequest reads it to make the second data byte of the
 * packet.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the service processor "get FSP config" command: whether it is asked for a concurrent or a
 * non-concurrent service action (data byte: the concurrency value).
 */
public class GetFspConfigRequestData implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final ServiceActionConcurrency serviceActionConcurrency;

    public GetFspConfigRequestData(ServiceActionConcurrency inServiceActionConcurrency) {
        // Rejecting null here means getServiceActionConcurrency never returns null, so the request
        // builder can call toByte on it without a check.
        if (inServiceActionConcurrency == null) {
            throw new IllegalArgumentException("The input parm inServiceActionConcurrency must be an instance of "
                + ServiceActionConcurrency.class.getSimpleName());
        }
        serviceActionConcurrency = inServiceActionConcurrency;
    }

    public ServiceActionConcurrency getServiceActionConcurrency() {
        return serviceActionConcurrency;
    }

    public Map traceObjectAttributes() {
        // LinkedHashMap keeps insertion order, so toString prints
        // GetFspConfigRequestData{serviceActionConcurrency=...} with its entries in a fixed order.
        Map attrs = new LinkedHashMap();
        attrs.put("serviceActionConcurrency", serviceActionConcurrency);
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
