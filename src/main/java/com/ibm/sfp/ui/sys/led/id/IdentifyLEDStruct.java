package com.ibm.sfp.ui.sys.led.id;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the identify LED panels: an enclosure or a FRU with its location code, description
 * and identify indicator state, whether the part implements an identify indicator, and (for an
 * enclosure) the FRUs it holds.
 */
public class IdentifyLEDStruct implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String locCode;
    private String description;
    private String displayableLEDState;
    private boolean indicatorImplemented;
    private ArrayList<IdentifyLEDStruct> fruList;

    /**
     * fruList starts null and only setFRUList fills it, so an enclosure row reads null until its
     * FRUs are set.
     */
    public IdentifyLEDStruct(String locCode, String description, String displayableLEDState,
                             boolean indicatorImplemented)
    {
        this.locCode = locCode;
        this.description = description;
        this.displayableLEDState = displayableLEDState;
        this.indicatorImplemented = indicatorImplemented;
    }

    public String getLocCode()
    {
        return locCode;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDisplayableLEDState()
    {
        return displayableLEDState;
    }

    public boolean isIndicatorImplemented()
    {
        return indicatorImplemented;
    }

    /** The FRUs of an enclosure row; null for a FRU row or an enclosure whose FRUs are not read yet. */
    public ArrayList<IdentifyLEDStruct> getFRUList()
    {
        return fruList;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to that list show in this row.
     */
    public void setFRUList(ArrayList<IdentifyLEDStruct> fruList)
    {
        this.fruList = fruList;
    }
}
