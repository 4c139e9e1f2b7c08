package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * An &lt;object-instance class="binary.Name"/&gt; (or ref="pool id") element: an object the
 * sequence creates once, e.g. an application adapter or a panel bean.
 */
public class ObjectInstanceTag extends PsxmlNode
{
    /**
     * The binary class name. It is null when the instance names a pool entry by ref instead.
     */
    public String getClassName()
    {
        return getAttribute("class");
    }

    public String getId()
    {
        return getAttribute("id");
    }

    /**
     * The id of an ObjectPoolTag entry to use, or null when the attribute is absent.
     */
    public String getRef()
    {
        return getAttribute("ref");
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
