package com.ibm.sfp.p.panel.pseq.parse.nodes;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A &lt;properties&gt; or &lt;symbols&gt; element: &lt;property name="" value=""/&gt; entries.
 */
public class PropertiesTag extends PsxmlNode
{
    /**
     * Defaults to properties. setElementName renames it, for example to symbols for a <symbols>
     * element.
     */
    private String elementName = "properties";

    public void setElementName(String elementName)
    {
        this.elementName = elementName;
    }

    public String getElementName()
    {
        return elementName;
    }

    /** A new set of the entries each time. */
    public Properties getProperties()
    {
        Properties props = new Properties();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            // Entries without a name are skipped. A later entry with a duplicate name overrides an
            // earlier one.
            if (child instanceof PropertyTag && ((PropertyTag) child).getName() != null) {
                props.setProperty(((PropertyTag) child).getName(), ((PropertyTag) child).getValue());
            }
        }
        return props;
    }

    /**
     * Copies the entries of source into target; an entry target already has is replaced only
     * when replace is true.
     *
     * @param who the caller, for the trace
     */
    public static void addProperties(String who, Properties target, Properties source, boolean replace)
    {
        if (target == null || source == null) {
            return;
        }
        // propertyNames also lists the source's defaults, so they are copied as plain entries.
        Enumeration names = source.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Example: target a=1 and source a=2,b=3 with replace false give a=1,b=3.
            if (replace || target.getProperty(name) == null) {
                target.setProperty(name, source.getProperty(name));
            }
        }
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
