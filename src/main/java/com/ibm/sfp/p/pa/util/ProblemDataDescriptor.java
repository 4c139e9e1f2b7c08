package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.XMLEncodeable;

import java.io.File;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One data set of a problem: a file on the console (name and location the same file), or an
 * entry of a zip file (location is the zip, name the entry). It records whether the data set is
 * to be called home, whether it was, and whether collecting it failed. Its type is taken from its
 * name: dump files by their dump kind, the end-of-call report, the data-set zip itself, or
 * extended error data.
 */
public class ProblemDataDescriptor implements XMLEncodeable, Serializable
{
    private static final long serialVersionUID = -6102938475610293847L;

    /** Dump kinds, recognised as the start of a file name. */
    private static final String[] DUMP_TYPES = { "FSPDUMP", "LOGSYSDUMP", "PWRDUMP", "SMADUMP", "SYSDUMP", "HWUDUMP" };

    private String name = null;
    private String location = null;
    private boolean callHomeCandidate = false;
    private boolean calledHome = false;
    private boolean errorWhileCollecting = false;
    private String sortLevel1Priority = null;
    private String sortLevel2Priority = null;
    private long sortTime = 0;

    public ProblemDataDescriptor()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** The file that holds the data: the zip for a zip entry, else the file itself. */
    public String getFileLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    /** True when the data set is an entry of the zip file its location names. */
    public boolean isInZip()
    {
        // The ".zip" test ignores case.
        if (location == null || name == null || !location.toLowerCase().endsWith(".zip"))
        {
            return false;
        }
        // Only base names compare. Location "/d/a.zip" with name "a.zip" is the zip itself; with
        // name "x/eed.bin" it is an entry.
        return !new File(location).getName().equals(new File(name).getName());
    }

    /**
     * The kind of data set: FSPDUMP, LOGSYSDUMP, PWRDUMP, SMADUMP, SYSDUMP or HWUDUMP for a dump,
     * END_OF_CALL for the end-of-call report, INIT_CALL_HOME_DATA_SET for a data-set zip itself,
     * else EED (extended error data).
     */
    public String getType()
    {
        // Only the base name of the name counts; its folder part is ignored.
        String base = (name == null) ? "" : new File(name).getName();
        // Dump kinds match in any case ("fspdump.1" gives FSPDUMP). "eoc_text_" below matches only
        // in lower case.
        String upper = base.toUpperCase();
        for (int i = 0; i < DUMP_TYPES.length; i++)
        {
            // Dump kinds are tested first, so a dump name wins over the end-of-call and zip tests.
            if (upper.startsWith(DUMP_TYPES[i]))
            {
                return DUMP_TYPES[i];
            }
        }
        if (base.startsWith("eoc_text_"))
        {
            return "END_OF_CALL";
        }
        // A zip location whose base name equals the name's is the data-set zip itself.
        if (location != null && location.toLowerCase().endsWith(".zip") && !isInZip())
        {
            return "INIT_CALL_HOME_DATA_SET";
        }
        return "EED";
    }

    public boolean isCallHomeCandidate()
    {
        return callHomeCandidate;
    }

    public void setCallHomeCandidate(boolean callHomeCandidate)
    {
        this.callHomeCandidate = callHomeCandidate;
    }

    public boolean isCalledHome()
    {
        return calledHome;
    }

    public void setCalledHome(boolean calledHome)
    {
        this.calledHome = calledHome;
    }

    public boolean isErrorWhileCollecting()
    {
        return errorWhileCollecting;
    }

    public void setErrorWhileCollecting(boolean errorWhileCollecting)
    {
        this.errorWhileCollecting = errorWhileCollecting;
    }

    /** "primary" or "secondary": which incident the file came with. */
    public void setSortLevel1Priority(String priority)
    {
        sortLevel1Priority = priority;
    }

    /** "high", "med" or "low": how important the file is. */
    public void setSortLevel2Priority(String priority)
    {
        sortLevel2Priority = priority;
    }

    /** Time (ms) of the incident the file came with. */
    public void setSortTime(long time)
    {
        sortTime = time;
    }

    /**
     * Null name, location or sort priorities are left out. fromXML then reads them back as null.
     * The flags and sortTime are always written.
     */
    public void toXML(StringBuffer xml)
    {
        xml.append("<ProblemDataDescriptor");
        attr(xml, "name", name);
        attr(xml, "location", location);
        attr(xml, "callHomeCandidate", String.valueOf(callHomeCandidate));
        attr(xml, "calledHome", String.valueOf(calledHome));
        attr(xml, "errorWhileCollecting", String.valueOf(errorWhileCollecting));
        attr(xml, "sortLevel1Priority", sortLevel1Priority);
        attr(xml, "sortLevel2Priority", sortLevel2Priority);
        attr(xml, "sortTime", String.valueOf(sortTime));
        xml.append("/>");
    }

    /** Reads the attributes written by toXML, from the node itself or its first element child. */
    public void fromXML(Node n)
    {
        Node e = n;
        if (!"ProblemDataDescriptor".equals(e.getNodeName()))
        {
            e = null;
            // Takes the first element child whatever its name; later children are ignored.
            for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling())
            {
                if (k.getNodeType() == Node.ELEMENT_NODE)
                {
                    e = k;
                    break;
                }
            }
        }
        if (!(e instanceof Element))
        {
            // Nothing is changed when no element is found.
            return;
        }
        Element el = (Element) e;
        name = get(el, "name");
        location = get(el, "location");
        // The flags are true only for exactly "true". A missing attribute sets false, overwriting
        // the earlier value.
        callHomeCandidate = "true".equals(get(el, "callHomeCandidate"));
        calledHome = "true".equals(get(el, "calledHome"));
        errorWhileCollecting = "true".equals(get(el, "errorWhileCollecting"));
        sortLevel1Priority = get(el, "sortLevel1Priority");
        sortLevel2Priority = get(el, "sortLevel2Priority");
        try
        {
            // A missing attribute gives null, and Long.parseLong(null) throws
            // NumberFormatException, so sortTime becomes 0.
            sortTime = Long.parseLong(get(el, "sortTime"));
        }
        catch (NumberFormatException ex)
        {
            sortTime = 0;
        }
    }

    private static String get(Element el, String attr)
    {
        // DOM getAttribute returns "" for a missing attribute. The hasAttribute test keeps missing
        // (null) apart from empty ("").
        return el.hasAttribute(attr) ? el.getAttribute(attr) : null;
    }

    private static void attr(StringBuffer xml, String attr, String value)
    {
        if (value == null)
        {
            return;
        }
        xml.append(' ').append(attr).append("=\"");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // These four are escaped so a value cannot end the attribute or the element. The
            // apostrophe needs none inside double quotes.
            switch (c)
            {
                case '"': xml.append("&quot;"); break;
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '&': xml.append("&amp;"); break;
                default: xml.append(c);
            }
        }
        xml.append('"');
    }

    public String toString()
    {
        // The sort fields are left out.
        return "ProblemDataDescriptor[name=" + name + ", location=" + location + ", type=" + getType()
                + ", inZip=" + isInZip() + ", callHomeCandidate=" + callHomeCandidate + ", calledHome="
                + calledHome + ", errorWhileCollecting=" + errorWhileCollecting + "]";
    }
}
