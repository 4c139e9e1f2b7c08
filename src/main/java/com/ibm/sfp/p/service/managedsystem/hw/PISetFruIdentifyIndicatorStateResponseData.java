package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of the "set FRU identify indicator state" answer: the secondary status code, when
 * there is one, and which part of the system set it.
 */
public class PISetFruIdentifyIndicatorStateResponseData implements SetFruIdentifyIndicatorStateResponseData {

    private static final long serialVersionUID = 1L;

    private final Short secondaryStatusCode;
    private final SecondaryStatusCodeOrigin secondaryStatusCodeOrigin;

    public PISetFruIdentifyIndicatorStateResponseData(Short inSecondaryStatusCode, SecondaryStatusCodeOrigin inOrigin) {
        secondaryStatusCode = inSecondaryStatusCode;
        // A null origin becomes NONE, so the origin is never null. The code itself may still be
        // null.
        secondaryStatusCodeOrigin = inOrigin != null ? inOrigin : SecondaryStatusCodeOrigin.NONE;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("secondaryStatusCode", secondaryStatusCode);
        attrs.put("secondaryStatusCodeOrigin", secondaryStatusCodeOrigin);
        return attrs;
    }

    public String toString() {
        // The name is that of the runtime class, followed by the trace map.
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
