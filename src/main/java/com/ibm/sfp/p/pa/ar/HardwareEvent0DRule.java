package com.ibm.sfp.p.pa.ar;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * One rule of the class 0D rule base (iqyp330d.xml): for a log type and, for some types, a text
 * that names the kind of link, the reference code and extension of the problem, the incident's
 * priority, the service and transmit flags ("Y" or "N") and the panel messages (letters and
 * numbers, see HardwareAnalysis.setMessages). A field the rule does not give is empty; the
 * messages are null when the rule gives none.
 */
public class HardwareEvent0DRule
{
    /**
     * All fields are final, so a rule never changes once it is built. They are shared by every
     * event that matches the rule.
     */
    private final String refCode;
    private final String extension;
    private final String priority;
    private final String service;
    private final String transmit;
    private final String messages;

    public HardwareEvent0DRule(String refCode, String extension, String priority, String service, String transmit,
            String messages)
    {
        this.refCode = refCode;
        this.extension = extension;
        this.priority = priority;
        this.service = service;
        this.transmit = transmit;
        this.messages = messages;
    }

    public String getRefCode()
    {
        return refCode;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getPriority()
    {
        return priority;
    }

    public float getPriorityAsFloat()
    {
        // An empty priority, which is what the UNKNOWN_REFCODE rule and a rule without a priority
        // attribute have, throws NumberFormatException. A null priority throws
        // NullPointerException.
        return Float.parseFloat(priority);
    }

    public String getService()
    {
        return service;
    }

    public String getTransmit()
    {
        return transmit;
    }

    /** The panel messages as the rule gives them (separated by blanks or commas), or null. */
    public String getMessages()
    {
        return messages;
    }

    /** The panel messages one by one (empty when the rule gives none). */
    public ArrayList getMessageList()
    {
        // A new list is built on every call, so changing it does not change the rule.
        ArrayList list = new ArrayList();
        if (messages != null)
        {
            // Blanks, commas, tabs and line breaks all separate messages, and repeated separators
            // give no empty entries. For example, "P1637, C3027" gives P1637 and C3027.
            StringTokenizer st = new StringTokenizer(messages, " ,\t\r\n");
            while (st.hasMoreTokens())
            {
                list.add(st.nextToken());
            }
        }
        return list;
    }
}
