package com.ibm.sfp.p.panel.pseq.parse.nodes;

import java.text.MessageFormat;

/**
 * The &lt;busy title="" text="" delay="ms"/&gt; element of an application: the busy message shown
 * while the application works. The text may take {0}-style parameters.
 */
public class BusyTag extends PsxmlNode
{
    private String newText = null;
    private Object[] parms = null;

    public int getDelay()
    {
        try {
            // Delay in milliseconds. A missing or non-numeric value gives 1000; a negative number
            // is kept as given.
            return Integer.parseInt(getAttribute("delay", "1000").trim());
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    public void setText(String text)
    {
        newText = text;
    }

    public void setParms(Object[] parms)
    {
        this.parms = parms;
    }

    public String resolveTitle()
    {
        return getAttribute("title", "");
    }

    public String resolveText()
    {
        // Text set through setText overrides the text attribute, which overrides the element's
        // text.
        String t = (newText != null) ? newText : getAttribute("text", getText());
        // MessageFormat runs only when there are parameters: "Working on {0}" with {"x"} gives
        // "Working on x", and single quotes act as MessageFormat quotes.
        if (parms != null && parms.length > 0) {
            return MessageFormat.format(t, parms);
        }
        return t;
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
