package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.util.ObjectManager;

import java.util.Properties;

/**
 * An &lt;action type="" target=""&gt; element. Types: PUSH (the default: show the target on top),
 * REPLACE (the target replaces the current panel), CLOSE, COMPLETE, BACK_COMPLETE, NOACTION and
 * SUSPEND (target: where to resume). &lt;property name="" value=""/&gt; children are set into the
 * sequence properties first; targets and values may hold ${...} expressions.
 */
public class ActionTag extends PsxmlNode
{
    public String getType()
    {
        // With no type, an action that has a target pushes it and one without a target does
        // nothing. A given type is trimmed and upper-cased, so " push " gives "PUSH".
        String type = getAttribute("type");
        if (type == null) {
            return getAttribute("target") == null ? "NOACTION" : "PUSH";
        }
        return type.trim().toUpperCase();
    }

    public String getTarget(ObjectManager objectManager) throws PsxmlException
    {
        String target = getAttribute("target");
        if (target == null) {
            return null;
        }
        // The target may hold ${...} expressions; a null result gives a null target.
        String value = objectManager.getConditionalProcessor().process(target);
        return value == null ? null : value.trim();
    }

    public void execute(ObjectManager objectManager, Properties properties) throws PsxmlException
    {
        // Only property children with a name are set, in document order, so a later one overwrites
        // an earlier one of the same name; a null result is stored as "".
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof PropertyTag && ((PropertyTag) child).getName() != null) {
                String value = objectManager.getConditionalProcessor().process(((PropertyTag) child).getValue());
                properties.setProperty(((PropertyTag) child).getName(), value == null ? "" : value);
            }
        }
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
