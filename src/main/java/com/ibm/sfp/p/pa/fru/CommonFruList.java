package com.ibm.sfp.p.pa.fru;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The FRUs a FRU resolver found for a problem, in call-out order.
 */
public class CommonFruList implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Kept in the order added, which is the call-out order; duplicates and nulls stay as added.
     */
    private List frus = new ArrayList();

    public CommonFruList()
    {
    }

    public void add(CommonPaFru fru)
    {
        frus.add(fru);
    }

    public CommonPaFru[] getFrus()
    {
        // Returns a new array each call; changing it does not change the list.
        return (CommonPaFru[]) frus.toArray(new CommonPaFru[frus.size()]);
    }
}
