/*
 * Wraps the response status code of the redundant FSP information command in the parent status
 * type, adding no trace attributes of its own.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "GetRedundantFspInfo" command.
 */
public class PIGetRedundantFspInfoResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;


    public PIGetRedundantFspInfoResponseStatus(Short inResponseStatus) {
        super(inResponseStatus);
    }

    public Map traceObjectAttributes() {
        return super.traceObjectAttributes();
    }
}
