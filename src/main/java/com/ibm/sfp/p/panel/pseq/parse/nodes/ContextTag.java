/*
 * Gives typed access to the children of a context element, each getter picking the first child of
 * its kind.
 */
package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The &lt;context&gt; element: the document's &lt;properties&gt;, &lt;symbols&gt;, &lt;domains&gt;,
 * &lt;object-pool&gt; and its &lt;error&gt; handler.
 */
public class ContextTag extends PsxmlNode
{
    public PropertiesTag getPropertiesChild()
    {
        return getPropertiesNamed("properties");
    }

    public PropertiesTag getSymbolsChild()
    {
        return getPropertiesNamed("symbols");
    }

    public DomainsTag getDomainsChild()
    {
        return (DomainsTag) getFirstChild(DomainsTag.class);
    }

    public ErrorTag getErrorHandlerTag()
    {
        return (ErrorTag) getFirstChild(ErrorTag.class);
    }

    public ObjectPoolTag getObjectPool()
    {
        return (ObjectPoolTag) getFirstChild(ObjectPoolTag.class);
    }

    /**
     * properties and symbols are both PropertiesTag nodes, told apart by the element name the
     * parser stored; the first child with that name wins, and null means none.
     */
    private PropertiesTag getPropertiesNamed(String elementName)
    {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof PropertiesTag && elementName.equals(((PropertiesTag) child).getElementName())) {
                return (PropertiesTag) child;
            }
        }
        return null;
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
