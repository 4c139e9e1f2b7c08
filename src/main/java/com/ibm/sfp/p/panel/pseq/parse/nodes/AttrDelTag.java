/*
 * Turns an attr-del entry into an attribute filter that removes the named attribute; an absent
 * attribute leaves the map as it was.
 */
package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.impl.cvt.AttributeFilter;

import java.util.Map;

/**
 * An &lt;attr-del name=""/&gt; entry: removes the attribute from the element.
 */
public class AttrDelTag extends PsxmlNode
{
    public String getName()
    {
        return getAttribute("name");
    }

    public AttributeFilter getFilter()
    {
        // The name is read once, when the filter is made.
        final String name = getName();
        return new AttributeFilter() {
            public String getName()
            {
                return name;
            }

            public void filter(Map attributes)
            {
                attributes.remove(name);
            }
        };
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
