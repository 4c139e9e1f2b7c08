package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A node of a parsed PSXML document: its element attributes, its text, its parent and children,
 * and the trace and locales of the document it came from.
 */
public abstract class PsxmlNode
{
    /**
     * These are raw collections. Callers cast the children to PsxmlNode, as doVisit does.
     */
    protected List children = new ArrayList();
    protected PsxmlNode parent;
    protected Map attributes = new HashMap();
    protected String text = "";
    protected PseqTrace trace;
    protected Locale[] locales;

    /** Called by the parser once the element's attributes are known. */
    public void setAttributes(Map attributes)
    {
        // Keeps the given map itself. A null map makes every getAttribute call throw.
        this.attributes = attributes;
    }

    public String getAttribute(String name)
    {
        return (String) attributes.get(name);
    }

    public String getAttribute(String name, String defaultValue)
    {
        String value = getAttribute(name);
        return value == null ? defaultValue : value;
    }

    public void appendText(String more)
    {
        // Text may arrive in several pieces. They are joined here and trimmed only when read.
        text = text + more;
    }

    public String getText()
    {
        return text.trim();
    }

    public void addChild(PsxmlNode child)
    {
        // The parent is set on each add, so a child added to two nodes keeps only the last one as
        // parent.
        child.parent = this;
        children.add(child);
    }

    public List getChildren()
    {
        return children;
    }

    public PsxmlNode getParent()
    {
        return parent;
    }

    /** The first child of the given type, or null. */
    protected PsxmlNode getFirstChild(Class type)
    {
        for (int i = 0; i < children.size(); i++) {
            if (type.isInstance(children.get(i))) {
                return (PsxmlNode) children.get(i);
            }
        }
        return null;
    }

    public void setTrace(PseqTrace trace)
    {
        this.trace = trace;
    }

    public PseqTrace getTrace()
    {
        return trace;
    }

    public void setLocales(Locale[] locales)
    {
        this.locales = locales;
    }

    public Locale[] getLocales()
    {
        // Never null. If locales were never set, this gives the JVM default locale.
        return locales == null ? new Locale[] { Locale.getDefault() } : locales;
    }

    protected void info(String mask, String msg)
    {
        // A node without a trace drops the message.
        if (trace != null) {
            trace.info(mask, msg);
        }
    }

    protected void error(Throwable throwable)
    {
        if (trace != null) {
            trace.error(throwable);
        }
    }

    /** Calls the visitor's visit method for this node's type; true lets the visitor go on into the children. */
    public boolean visit(Visitor visitor)
    {
        // Subclasses repeat this body so that the overload for their own type is chosen at compile
        // time. Types that do not, such as PropertyTag, reach visit(PsxmlNode).
        return visitor.visit(this);
    }

    public String toString()
    {
        String name = getClass().getName();
        // The simple class name plus the attribute map, for example TaskTag{name=a}.
        return name.substring(name.lastIndexOf('.') + 1) + attributes;
    }
}
