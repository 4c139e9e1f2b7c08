package com.ibm.sfp.p.service.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;

/**
 * Base of the parts whose repair-and-verify procedure is the default one of DefaultFru (service
 * effect, identify, deactivate, exchange panels, activate, verify); a part class extends it to
 * get that procedure under its own name and overrides only the steps it does differently.
 */
public class RVBaseFru extends DefaultFru
{
    /**
     * Fixed so serialized parts stay readable; changing it rejects every stream written before.
     */
    static final long serialVersionUID = 1L;
}
