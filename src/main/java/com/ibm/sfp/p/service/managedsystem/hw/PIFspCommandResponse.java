/*
 * Base of the console's command answers: it holds a status and an untyped data object behind
 * synchronized accessors, so a subclass that completes asynchronously can replace either while
 * other threads read them. Trace output lists both.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service processor command's answer obtained through the console's system client: its status
 * and its data (null when the command failed or answers no data).
 */
public abstract class PIFspCommandResponse implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private FspCommandResponseStatus status;
    private Object data;

    protected PIFspCommandResponse(FspCommandResponseStatus inStatus, Object inData) {
        // A null status becomes a fixed non-zero value, the same one statusOf gives for a null
        // bean, so status is never null and such a response reports failure.
        status = inStatus != null ? inStatus : new PIFspCommandResponseStatus(Short.valueOf((short) 0x0105));
        data = inData;
    }

    public boolean commandCompletedSuccessfully() {
        return status.commandCompletedSuccessfully();
    }

    protected synchronized FspCommandResponseStatus status() {
        return status;
    }

    protected synchronized void setStatus(FspCommandResponseStatus inStatus) {
        status = inStatus;
    }

    protected synchronized Object data() {
        return data;
    }

    protected synchronized void setData(Object inData) {
        data = inData;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // Goes through the synchronized accessors so the values reflect what another thread set.
        attrs.put("responseStatus", status());
        attrs.put("responseData", data());
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
