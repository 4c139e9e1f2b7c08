package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The state of the automatic code download (ACDL). Return data: ACDL state (0x00 idle, 0x01 running, 0x02 complete, 0x03 failed), a count, then per FRU its location (cage id and FRU id, or location code length and text, as the requested location format asked) and its download status (0x00 at level, 0x01 pending, 0x02 downloading, 0x03 complete, 0x04 failed, 0x05 skipped, not redundant).
 */
public interface AutoCodeDownloadReturnData extends TraceAware, Serializable {

    /**
     * 0x00 idle, 0x01 running, 0x02 complete, 0x03 failed. It is the first byte of the return
     * data.
     */
    int getAcdlState();

    /**
     * One entry per FRU named in the answer.
     */
    AcdlFruStatus[] getFruStatus();

    /** The same FRUs as getFruStatus(), seen as their code level information. */
    AcdlFruCodeLevelInfo[] getFruCodeLevelInfo();

}
