package com.ibm.sfp.p.pa.util;

import java.io.Serializable;
import java.util.Properties;

/**
 * An element of a ranked store: its rank (the part of the store it belongs to, e.g. "Active"),
 * its classification (the key that names it, e.g. a problem's unique key) and its named string
 * elements.
 */
public class RankClassElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String rank;
    private String classification;
    private Properties elements;

    public RankClassElement(String rank, String classification)
    {
        this(rank, classification, null);
    }

    public RankClassElement(String rank, String classification, Properties elements)
    {
        this.rank = rank;
        this.classification = classification;
        this.elements = (elements == null) ? new Properties() : elements;
    }

    public String getRank()
    {
        return rank;
    }

    public String getClassification()
    {
        return classification;
    }

    /** Sets an element; a null value takes it out. */
    public void setElement(String id, String value)
    {
        if (value == null)
            elements.remove(id);
        else
            elements.setProperty(id, value);
    }

    public String getElement(String id)
    {
        return elements.getProperty(id);
    }

    /** All elements (the store saves them). */
    public Properties getProperties()
    {
        return elements;
    }

    public String toString()
    {
        return getClass().getName() + "[" + rank + "," + classification + "," + elements + "]";
    }
}
