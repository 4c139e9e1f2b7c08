package com.ibm.sfp.p.pa.incident;

import java.util.LinkedHashSet;

/**
 * The incidents gathered in one analysis window, under the id that the window's timeout event
 * names.
 */
public class IncidentPool extends LinkedHashSet
{
    /**
     * Keeps incidents in the order added; the same incident object added twice is kept once.
     */
    private static final long serialVersionUID = 1L;

    private final String id;

    public IncidentPool(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
