package com.ibm.sfp.p.panel.pseq.impl.cvt;

/**
 * What to do with one element of a panel's markup: the attribute filters to apply.
 */
public interface TagDirective
{
    /**
     * The filters run on the element's attributes, applied in array order.
     */
    public AttributeFilter[] getAttributeFilters() throws IllegalStateException;

    /** True when the element is to be filled before the panel shows. */
    public boolean preload();
}
