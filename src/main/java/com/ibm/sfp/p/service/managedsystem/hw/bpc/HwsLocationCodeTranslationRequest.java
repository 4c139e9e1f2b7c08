package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "LOCATION CODE TRANSLATION" command as a hardware server packet.
 */
public class HwsLocationCodeTranslationRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsLocationCodeTranslationRequest(PETrace inPETrace, short inVport, LocationCodeTranslationInputData inInputData) {
        // Binds the LOCATION CODE TRANSLATION command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.LOCATION_CODE_TRANSLATION, inInputData);
    }
}
