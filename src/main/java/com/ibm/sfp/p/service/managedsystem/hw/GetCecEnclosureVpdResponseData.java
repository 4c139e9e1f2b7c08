package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get cec enclosure vpd" command. Response data: the enclosure MTMS (16 ASCII bytes), its location code and its feature code (each a length byte and ASCII text).
 */
public interface GetCecEnclosureVpdResponseData extends TraceAware, Serializable {

    /**
     * The enclosure MTMS, read from the first 16 ASCII bytes of the response data.
     */
    Mtms getEnclosureMtms();

    LocationCode getEnclosureLocationCode();

    /**
     * Read as a length byte followed by that many ASCII characters.
     */
    String getFeatureCode();

}
