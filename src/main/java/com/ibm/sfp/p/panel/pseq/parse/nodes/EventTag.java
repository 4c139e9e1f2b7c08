package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * An &lt;event name="" commit="true|false"&gt; choice with its &lt;action&gt;. Panel input is kept
 * (committed) before the action unless commit="false".
 */
public class EventTag extends PsxmlNode
{
    public String getName()
    {
        return getAttribute("name");
    }

    public boolean isCommit()
    {
        // Commits unless the attribute is "false" in any case; values like "no" or "0" still
        // commit.
        return !"false".equalsIgnoreCase(getAttribute("commit", "true"));
    }

    /** The event's action; an event without one does nothing (NOACTION). */
    public ActionTag getAction()
    {
        // A missing action is created once and kept as a child, so later calls return the same
        // action. Having neither type nor target, it resolves to NOACTION.
        ActionTag action = (ActionTag) getFirstChild(ActionTag.class);
        if (action == null) {
            action = new ActionTag();
            action.setTrace(trace);
            addChild(action);
        }
        return action;
    }

    public String toString()
    {
        return "Event{" + getName() + "}";
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
