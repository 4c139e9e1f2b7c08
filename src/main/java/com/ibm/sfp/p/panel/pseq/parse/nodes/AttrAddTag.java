/*
 * Turns an attr-add entry into an attribute filter that puts a fixed name and value into the
 * element's attribute map, replacing any earlier value.
 */
package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.impl.cvt.AttributeFilter;

import java.util.Map;

/**
 * An &lt;attr-add name="" value=""/&gt; entry: sets the attribute on the element.
 */
public class AttrAddTag extends PsxmlNode
{
    public String getName()
    {
        return getAttribute("name");
    }

    public AttributeFilter getFilter()
    {
        final String name = getName();
        // The value attribute, else the element's text; both are read once, when the filter is
        // made.
        final String value = getAttribute("value", getText());
        return new AttributeFilter() {
            public String getName()
            {
                return name;
            }

            public void filter(Map attributes)
            {
                attributes.put(name, value);
            }
        };
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
