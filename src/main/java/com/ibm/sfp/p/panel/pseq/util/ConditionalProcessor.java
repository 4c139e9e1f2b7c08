package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Works out the ${...} expressions of a sequence and its conditional nodes.
 * ${name} is the sequence property (else the symbol) of that name; ${psxml.engine.NAME} an engine
 * property; ${psxml.panel.NAME} a property of the panel shown; ${psxml.tag.attribute.NAME} an
 * attribute of the markup element being converted. An unknown name gives "".
 * A node with test="..." takes part only when its worked-out test is neither "" nor "false";
 * test="a==b" and test="a!=b" compare the two worked-out sides.
 */
public class ConditionalProcessor
{
    private InternalContext context;

    public ConditionalProcessor(InternalContext context)
    {
        this.context = context;
    }

    public InternalContext getInternalContext()
    {
        return context;
    }

    public String process(String expression) throws PsxmlException
    {
        if (expression == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        while (true) {
            int open = expression.indexOf("${", pos);
            if (open < 0) {
                out.append(expression.substring(pos));
                break;
            }
            // There is no nesting: the first } closes the expression, so ${a${b}} looks up "a${b"
            // and leaves a literal }.
            int close = expression.indexOf('}', open + 2);
            if (close < 0) {
                throw new PsxmlException("Unclosed ${ in expression: " + expression);
            }
            out.append(expression.substring(pos, open));
            // Names are trimmed, so ${ x } equals ${x}. The looked-up value is not processed
            // again. Example: "Hi ${user}!" with user=Ann gives "Hi Ann!".
            out.append(lookup(expression.substring(open + 2, close).trim()));
            pos = close + 1;
        }
        return out.toString();
    }

    private String lookup(String name)
    {
        String value = null;
        if (name.startsWith("psxml.tag.attribute.")) {
            Map atts = context.getTag().getAttribute();
            Object v = atts.get(name.substring("psxml.tag.attribute.".length()));
            value = (v == null) ? null : v.toString();
        } else if (name.startsWith("psxml.engine.")) {
            value = context.getEngineProperties().getProperty(name.substring("psxml.engine.".length()));
        } else if (name.startsWith("psxml.panel.")) {
            value = context.getPanel().getProperty(name.substring("psxml.panel.".length()));
        } else {
            value = context.getProperties().getProperty(name);
            // Sequence properties shadow symbols of the same name.
            if (value == null) {
                value = context.getSymbols().getProperty(name);
            }
        }
        return value == null ? "" : value;
    }

    /** The node in a list when it takes part, else an empty list. */
    public List process(PsxmlNode node) throws PsxmlException
    {
        String test = node.getAttribute("test");
        if (test != null && !holds(test)) {
            // A node without a test always takes part.
            return Collections.EMPTY_LIST;
        }
        List list = new ArrayList();
        list.add(node);
        return list;
    }

    private boolean holds(String test) throws PsxmlException
    {
        // != is checked before ==, and only its first occurrence splits the test, so "a==b!=c"
        // compares "a==b" with "c".
        int ne = test.indexOf("!=");
        if (ne >= 0) {
            // Both sides are worked out and trimmed, so test="${mode} == edit" holds when mode is
            // edit.
            return !process(test.substring(0, ne)).trim().equals(process(test.substring(ne + 2)).trim());
        }
        int eq = test.indexOf("==");
        if (eq >= 0) {
            return process(test.substring(0, eq)).trim().equals(process(test.substring(eq + 2)).trim());
        }
        String value = process(test).trim();
        // "FALSE" also fails the test. Any other non-empty text, even "0", holds.
        return value.length() > 0 && !"false".equalsIgnoreCase(value);
    }
}
