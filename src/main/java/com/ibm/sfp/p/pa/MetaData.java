package com.ibm.sfp.p.pa;

import java.util.HashMap;
import java.util.Map;

/**
 * Data kept with a problem or an event while it is in memory only (never persisted): named
 * objects such as the event a problem was made from or a "delayed log" flag.
 */
public class MetaData
{
    /**
     * Every access locks this object, so one MetaData can be shared between threads. HashMap
     * allows null keys and values.
     */
    private final Map meta = new HashMap();

    public synchronized void setMeta(String key, Object value)
    {
        meta.put(key, value);
    }

    public synchronized Object getMeta(String key)
    {
        return meta.get(key);
    }

    public synchronized Object removeMeta(String key)
    {
        return meta.remove(key);
    }

    public synchronized String toString()
    {
        return "MetaData" + meta;
    }
}
