package com.ibm.sfp.p.panel.pseq.impl.cvt;

import java.util.Map;

/**
 * Changes the attributes of one element while a panel's markup is converted: adds, replaces or
 * removes one attribute.
 */
public interface AttributeFilter
{
    /** The attribute this filter works on. */
    public String getName();

    /** Applies the filter to the element's attributes (name to value). */
    public void filter(Map attributes);
}
