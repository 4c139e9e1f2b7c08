package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The &lt;xhtml-tag id="" preload="true|false"&gt; element of &lt;translate&gt;: &lt;attr-add&gt;
 * and &lt;attr-del&gt; entries for the markup element with that id.
 */
public class XhtmlTagTag extends PsxmlNode
{
    public String getId()
    {
        return getAttribute("id");
    }

    public boolean getPreload()
    {
        // Only "true", in any case, turns preload on. A missing attribute or any other value means
        // false.
        return "true".equalsIgnoreCase(getAttribute("preload", "false"));
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
