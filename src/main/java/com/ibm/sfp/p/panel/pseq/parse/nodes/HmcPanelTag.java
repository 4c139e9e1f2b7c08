package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The &lt;hmc-panel&gt; element of &lt;translate&gt;: &lt;attr-add&gt; entries for the panel's
 * root element.
 */
public class HmcPanelTag extends PsxmlNode
{
    /**
     * Overridden so that the static type of this picks visit(HmcPanelTag).
     */
    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
