/*
 * Records the outcome of a node resource assignment command and keeps the resource type next to
 * it, so callers and trace output can tell memory assignments from processor ones, whether the
 * server answered or the client threw.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of assigning the resources of a node (memory or processors) to a partition. The resource type is 1 for memory, otherwise processors.
 */
public class PICmAddNodeResourcesResult extends PICmCommandResult {
    private final int iResourceType;

    public PICmAddNodeResourcesResult(final Map mapOfUserData, final String strCommand, final int iResourceType,
            final PropertyBean pbResult, final String strPowerDomainLocation) {
        // The base takes the location before the result bean, the reverse of this constructor's
        // order, and reads the return code from the bean's RC property.
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
        this.iResourceType = iResourceType;
    }

    public PICmAddNodeResourcesResult(final Map mapOfUserData, final String strCommand, final int iResourceType,
            final PIHscClientException e) {
        // The base leaves location and bean null and sets CLIENT_EXCEPTION, which it counts as
        // retryable.
        super(mapOfUserData, strCommand, e);
        this.iResourceType = iResourceType;
    }

    public int getResourceType() {
        return iResourceType;
    }

    public Map traceObjectAttributes() {
        Map m = super.traceObjectAttributes();
        // Appended to the base's ordered map, so it is traced after the base fields.
        m.put("iResourceType", new Integer(iResourceType));
        return m;
    }
}
