package com.ibm.sfp.p.panel.pseq.util;

import java.util.Map;

/**
 * The markup element being converted, as expressions see it (psxml.tag.attribute.NAME).
 */
public interface Tag
{
    /** The element's attributes, name to value. */
    public Map getAttribute();
}
