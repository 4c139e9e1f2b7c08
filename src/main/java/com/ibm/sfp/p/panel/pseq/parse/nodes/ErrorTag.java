package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The &lt;error&gt; element of the context: an &lt;object-instance&gt; of an application adapter
 * whose handleError/handleSuspend get the errors, and the &lt;navigation&gt; its answers map to.
 */
public class ErrorTag extends PsxmlNode
{
    public ObjectInstanceTag getObjectInstanceTag()
    {
        return (ObjectInstanceTag) getFirstChild(ObjectInstanceTag.class);
    }

    /**
     * The navigation the handler's answers map to; only the first navigation child is used.
     */
    public NavigationTag getNavigationStructure()
    {
        return (NavigationTag) getFirstChild(NavigationTag.class);
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
