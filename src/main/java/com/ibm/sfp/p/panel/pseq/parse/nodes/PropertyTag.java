package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * A &lt;property name="" value=""/&gt; (or &lt;domain name=""/&gt;) entry; the value may also be
 * the element's text.
 */
public class PropertyTag extends PsxmlNode
{
    public String getName()
    {
        return getAttribute("name");
    }

    /**
     * The value attribute wins over the text. The result is never null, because the text falls
     * back to trimmed content, which is at least "".
     */
    public String getValue()
    {
        String value = getAttribute("value");
        return value != null ? value : getText();
    }
}
