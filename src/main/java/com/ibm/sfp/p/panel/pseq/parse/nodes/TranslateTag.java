package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.impl.cvt.AttributeFilter;

/**
 * The &lt;translate&gt; element of a panel: &lt;hmc-panel&gt; (filters on the panel element) and
 * &lt;xhtml-tag id=""&gt; (filters on the element with that id) children.
 */
public class TranslateTag extends PsxmlNode
{
    /**
     * A zero-length array cannot be changed, so this one instance serves every caller that has no
     * filters.
     */
    public static final AttributeFilter[] EMPTY_ATTR_FILTER = new AttributeFilter[0];

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
