package com.ibm.sfp.p.panel.pseq.impl.cvt;

import org.xml.sax.Attributes;

/**
 * The &lt;translate&gt; instructions of a panel: filters for the panel element itself and a
 * directive per element id.
 */
public interface TranslationDirectives
{
    /**
     * Filters for the document's root element, applied before that element's own tag directive.
     */
    public AttributeFilter[] getHmcPanelAttributeFilters();

    /** The directive for the element with this id, or null. */
    public TagDirective getTagDirective(String id, Attributes atts);
}
