package com.ibm.sfp.p.panel.pseq.parse.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * The &lt;navigation&gt; element: the &lt;event&gt; choices of a panel, task or expression.
 */
public class NavigationTag extends PsxmlNode
{
    /**
     * Returns a new list each call, in document order. Children of other types are skipped, and
     * adding to the list does not change the node.
     */
    public List<EventTag> getEvents()
    {
        List<EventTag> events = new ArrayList<EventTag>();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof EventTag) {
                events.add((EventTag) children.get(i));
            }
        }
        return events;
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
