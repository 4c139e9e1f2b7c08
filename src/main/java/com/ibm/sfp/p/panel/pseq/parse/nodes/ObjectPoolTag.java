package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The &lt;object-pool&gt; element: shared &lt;object-instance id="" class=""/&gt; entries that
 * other object instances name with ref="id".
 */
public class ObjectPoolTag extends PsxmlNode
{
    /**
     * The first entry with that id wins, and null means none matched. id must not be null, because
     * id.equals is called on it.
     */
    public ObjectInstanceTag getObjectInstance(String id)
    {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof ObjectInstanceTag && id.equals(((ObjectInstanceTag) child).getId())) {
                return (ObjectInstanceTag) child;
            }
        }
        return null;
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
