/*
 * Holds one I/O drawer's SPCN values, as returned in arrays by getSPCNConfigIdAndMtms; every field
 * is final and set once in the constructor, so an instance never changes.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

import java.io.Serializable;

/**
 * The power-control network (SPCN) data of one I/O drawer: its type, model and serial number,
 * its configuration id and its location code.
 */
public class PISPCNConfigIdAndMtms implements Serializable
{
    static final long serialVersionUID = 1L;

    private final String model;
    private final String type;
    private final String serialNumber;
    private final int configId;
    private final String locationCode;

    /**
     * Arguments come model first, then type, the reverse of toString's order; nothing is checked,
     * so null strings are stored as given.
     */
    public PISPCNConfigIdAndMtms(String inModel, String inType, String inSerialNumber, int inConfigId,
                                 String inLocationCode)
    {
        model = inModel;
        type = inType;
        serialNumber = inSerialNumber;
        configId = inConfigId;
        locationCode = inLocationCode;
    }

    public String getModel()
    {
        return model;
    }

    public String getType()
    {
        return type;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public int getConfigId()
    {
        return configId;
    }

    public String getLocationCode()
    {
        return locationCode;
    }

    public String toString()
    {
        // For example, type A, model B, serial C, configId 5 and location L print as
        // PISPCNConfigIdAndMtms[A-B*C,configId=5,location=L]; a null field prints as null.
        return "PISPCNConfigIdAndMtms[" + type + "-" + model + "*" + serialNumber + ",configId=" + configId
            + ",location=" + locationCode + "]";
    }
}
