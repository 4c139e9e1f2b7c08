package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;
import com.ibm.sfp.p.panel.pseq.util.DomainSensitiveProperties;

import java.util.List;
import java.util.Properties;

/**
 * A &lt;subsequence name="" resource=""&gt; step: runs another PSXML document with a copy of this
 * sequence's properties (plus its own &lt;properties&gt;) and the same meta, hands back the
 * pass-by-reference properties, and navigates by the child's complete status (COMPLETE or
 * BACK_COMPLETE). A suspend of the child suspends this sequence, keeping the child's data.
 */
public class SubsequenceTag extends PsxmlNode implements NavigationTarget
{
    private static final String TRACE_MASKF = "XPQTAssF";
    /**
     * Held between a suspend and the resume. It is cleared once handed to the child, so a later
     * run of this step starts fresh.
     */
    private String childData = null;

    /** The resume data of the child, used once by the next execute. */
    public void setChildData(String childData)
    {
        this.childData = childData;
    }

    public void execute(PsxmlSingleEngineImpl engine) throws PsxmlException, SuspendException
    {
        String resource = getAttribute("resource");
        if (resource == null) {
            throw new PsxmlException("<subsequence> '" + getName() + "' has no resource.");
        }
        info(TRACE_MASKF, "execute() " + resource);
        Properties parentProps = engine.getContext().getProperties();
        Properties childProps = new Properties();
        // The child works on a copy, so its changes reach the parent only through the
        // pass-by-reference names below. Values are read through the parent's getProperty, so with
        // domain d a plain key k is copied with the value of d.k.
        PropertiesTag.addProperties("subsequence", childProps, parentProps, true);
        PropertiesTag own = (PropertiesTag) getFirstChild(PropertiesTag.class);
        if (own != null) {
            // Applied after the parent's values, so the step's own properties override parent
            // values of the same name.
            PropertiesTag.addProperties("subsequence", childProps, own.getProperties(), true);
        }
        PsxmlEngineFactory factory = engine.getPsxmlEngineFactory();
        if (factory == null) {
            // When the engine has no factory, a new one is made with the same simulation
            // controller.
            factory = new PsxmlEngineFactory(engine.getSimulationController());
        }
        PsxmlEngine child = factory.getEngine(resource, childProps);
        if (childData != null) {
            child.setResumeData(childData);
            childData = null;
        }
        // The child sees the parent's meta.
        child.getContext().setMeta(engine.getContext().getMeta());
        // A SuspendException from the child passes up from here before anything is handed back to
        // the parent.
        child.execute();
        // Only DomainSensitiveProperties carries the pass-by-reference names. With plain
        // Properties, nothing comes back.
        if (parentProps instanceof DomainSensitiveProperties) {
            Properties back = child.getContext().getProperties();
            List names = ((DomainSensitiveProperties) parentProps).getPassByReferenceNames();
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                // A name the child leaves unset keeps the parent's value. The child's value is
                // read through the child's own getProperty.
                if (back.getProperty(name) != null) {
                    parentProps.setProperty(name, back.getProperty(name));
                }
            }
        }
        // The child's complete status must be an event listed in this step's navigation, or a
        // PsxmlException follows.
        navigateBy(engine, child.getCompleteStatus(), "<subsequence>");
    }

    public String toString()
    {
        return "Subsequence {name=" + getName() + ",resource=" + getAttribute("resource") + "}";
    }

    public String getName()
    {
        return getAttribute("name");
    }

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
        // A null event or a missing <navigation> fails the same way as an unknown event.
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
