package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The &lt;bean&gt; element of a panel: the &lt;object-instance&gt; of its data bean.
 */
public class BeanTag extends PsxmlNode
{
    public ObjectInstanceTag getObjectInstanceTag()
    {
        // Only the first object-instance child is used.
        return (ObjectInstanceTag) getFirstChild(ObjectInstanceTag.class);
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
