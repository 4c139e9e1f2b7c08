package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer to the "get SPCN loop status" command sent through the console's system client: the
 * status of the system power control network loop.
 */
public class PIGetSPCNLoopStatusResponse extends PIFspCommandResponse implements GetSPCNLoopStatusResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so answers are built only through parse.
     */
    private PIGetSPCNLoopStatusResponse(FspCommandResponseStatus inStatus, GetSPCNLoopStatusResponseData inData) {
        super(inStatus, inData);
    }

    /** The answer for the loop status the client read. */
    public static PIGetSPCNLoopStatusResponse parse(int loopStatus) {
        // The status is always 0, and the loop status is passed through unchecked.
        return new PIGetSPCNLoopStatusResponse(new PIFspCommandResponseStatus(Short.valueOf((short) 0)), new Data(loopStatus));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public GetSPCNLoopStatusResponseData getResponseData() {
        return (GetSPCNLoopStatusResponseData) data();
    }

    /**
     * Holds the loop status the client read; it never changes after construction.
     */
    static final class Data implements GetSPCNLoopStatusResponseData {

        private static final long serialVersionUID = 1L;

        private final int loopStatus;

        Data(int inLoopStatus) {
            loopStatus = inLoopStatus;
        }

        public int getSPNLoopStatus() {
            return loopStatus;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            // The value is boxed to go into the raw trace map, keeping insertion order for the
            // trace output.
            attrs.put("loopStatus", Integer.valueOf(loopStatus));
            return attrs;
        }

        public String toString() {
            return "GetSPCNLoopStatusResponseData" + traceObjectAttributes();
        }
    }
}
