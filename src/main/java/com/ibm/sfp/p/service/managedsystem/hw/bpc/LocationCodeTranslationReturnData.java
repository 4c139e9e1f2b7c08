package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.Serializable;

/**
 * The result of a location code translation: the cage and FRU ids of a location code, or the
 * location code of a cage and FRU.
 */
public interface LocationCodeTranslationReturnData extends TraceAware, Serializable {

    /**
     * A field the translation did not fill may be null; the implementation accepts null for every
     * field.
     */
    CageId getCageId();

    /** The FRU id; null when the translation was for a whole cage. */
    FruId getFruId();

    LocationCode getLocationCode();
}
