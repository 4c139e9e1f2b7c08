package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;

/**
 * An &lt;expression name="" value="${...}"&gt; step: works out its value from the sequence
 * properties and navigates by it; an event named "default" takes any value not listed.
 */
public class ExpressionTag extends PsxmlNode implements NavigationTarget
{
    private static final String TRACE_MASKF = "XPQTAexF";

    /**
     * A listed event matching the value wins; any other value goes to the "default" event, and
     * without that the step fails.
     */
    public void execute(PsxmlSingleEngineImpl engine) throws PsxmlException, SuspendException
    {
        // A missing value attribute is processed as "".
        String value = engine.getObjectManager().getConditionalProcessor().process(getAttribute("value", ""));
        // A null result becomes "" and the value is trimmed, so " ok " matches an event named
        // "ok".
        value = (value == null) ? "" : value.trim();
        info(TRACE_MASKF, "expression '" + getName() + "' = '" + value + "'");
        NavigationTag nav = getNavigationStructure();
        if (nav != null && engine.tryNavigate(value, this, nav.getChildren())) {
            return;
        }
        // Reached also when there is no navigation at all; navigateBy then fails.
        navigateBy(engine, "default", "<expression> value '" + value + "' of");
    }

    public String toString()
    {
        return "Expression {name=" + getName() + "}";
    }

    public String getName()
    {
        return getAttribute("name");
    }

    /**
     * Expressions take no modifier; the value is ignored.
     */
    public void setModifier(String modifier)
    {
    }

    /** Nothing to keep: only panels take input. */
    public void commit()
    {
    }

    public NavigationTag getNavigationStructure()
    {
        return (NavigationTag) getFirstChild(NavigationTag.class);
    }

    public ApplicationTag getApplication()
    {
        return (ApplicationTag) getFirstChild(ApplicationTag.class);
    }

    /** Navigates by the event; fails when the navigation has no such event. */
    protected void navigateBy(PsxmlSingleEngineImpl engine, String event, String what)
        throws PsxmlException, SuspendException
    {
        NavigationTag nav = getNavigationStructure();
        // A null event, a missing navigation and an unlisted event all fail the same way. Example:
        // "<expression> value 'x' of 'check' gave event 'default', which its <navigation> does not
        // list."
        if (event == null || nav == null || !engine.tryNavigate(event, this, nav.getChildren())) {
            throw new PsxmlException(what + " '" + getName() + "' gave event '" + event
                    + "', which its <navigation> does not list.");
        }
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
