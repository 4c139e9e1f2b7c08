package com.ibm.sfp.p.panel.pseq.parse.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * The &lt;domains&gt; element: &lt;domain name=""/&gt; entries, most specific first. A property
 * "domain.key" stands in for "key" while that domain is listed.
 */
public class DomainsTag extends PsxmlNode
{
    /**
     * A new list on each call, in document order; entries without a name are skipped. property
     * children also count, since both element names make a PropertyTag.
     */
    public List getDomains()
    {
        List domains = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof PropertyTag && ((PropertyTag) child).getName() != null) {
                domains.add(((PropertyTag) child).getName());
            }
        }
        return domains;
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
