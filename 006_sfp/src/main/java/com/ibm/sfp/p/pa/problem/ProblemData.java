package com.ibm.sfp.p.pa.problem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The keyed data of a problem ("pdc_..." keys: refcode, call-home flags, partition, FRUs, ...),
 * kept in the order the keys were first added. It is saved with the problem.
 */
public class ProblemData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private LinkedHashMap data = new LinkedHashMap();

    public ProblemData()
    {
    }

    /** Sets the value of the key; a null value takes the key out. */
    public synchronized void add(String key, Object value)
    {
        if (value == null)
        {
            data.remove(key);
        }
        else
        {
            data.put(key, value);
        }
    }

    public synchronized Object get(String key)
    {
        return data.get(key);
    }

    public synchronized Object remove(String key)
    {
        return data.remove(key);
    }

    /** The keys, as a snapshot, so that the caller may change the data while it iterates. */
    public synchronized Iterator keyIterator()
    {
        return new ArrayList(data.keySet()).iterator();
    }

    public synchronized String toString()
    {
        return data.toString();
    }
}
