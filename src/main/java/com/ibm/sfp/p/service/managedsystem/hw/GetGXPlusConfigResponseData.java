package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get gxplus config" command. Response data: a count, then one GXPlusConfigStructure record per GX+ adapter slot.
 */
public interface GetGXPlusConfigResponseData extends TraceAware, Serializable {

    /**
     * All slot records; their number is the count that leads the response data.
     */
    GXPlusConfigStructure[] getGXPlusConfigStructures();

    /** @return the slot at the location code, or null */
    GXPlusConfigStructure getGXPlusConfigStructure(LocationCode inLocationCode);

}
