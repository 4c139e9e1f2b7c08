package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * A &lt;group&gt; element: it marks a group sequence document, which a single engine does not run
 * (groups are run through PsxmlEngineFactory.getEngine(GroupIdentifier[], ...)).
 */
public class GroupTag extends PsxmlNode
{
    /**
     * Needed so that visitor.visit(this) picks visit(GroupTag) and not visit(PsxmlNode).
     */
    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
