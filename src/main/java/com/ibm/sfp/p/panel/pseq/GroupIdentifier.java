package com.ibm.sfp.p.panel.pseq;

import java.util.Properties;

/**
 * Names one panel sequence of a dynamic group: the PSXML resource to run, the properties to run it
 * with and the meta object its context gets (for the repair flows, the FRUs by location code).
 */
public class GroupIdentifier
{
    private String sequenceResource;
    private Properties properties;
    /**
     * Null until setMeta() is called.
     */
    private Object meta;

    public GroupIdentifier(String sequenceResource, Properties properties)
    {
        // Only the resource is required. Null properties become an empty set, so getProperties()
        // never returns null.
        if (sequenceResource == null) {
            throw new IllegalArgumentException("A group identifier needs a sequence resource.");
        }
        this.sequenceResource = sequenceResource;
        this.properties = (properties == null) ? new Properties() : properties;
    }

    public String getSequenceResource()
    {
        return sequenceResource;
    }

    public Properties getProperties()
    {
        // The held object itself, so changes made to it are what a later engine receives.
        return properties;
    }

    public Object getMeta()
    {
        return meta;
    }

    public void setMeta(Object meta)
    {
        this.meta = meta;
    }

    public String toString()
    {
        return "GroupIdentifier{" + sequenceResource + "," + properties + "}";
    }
}
