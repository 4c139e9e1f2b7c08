package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.system.PASystem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A serviceable event that a service procedure on this console reports itself (for example a
 * part that the procedure found bad): reference code, the systems involved, the event text and
 * the parts to replace. log() writes it into the console log (class 0x60, type 3, the event as
 * XML in block 3) for problem analysis, which rebuilds it from that entry.
 */
public class ServiceNotificationDataEvent extends CommonDataEvent
{
    private static final String TRACE_MASKF = "XPASNDEF";

    private static final long serialVersionUID = 6610293847561029384L;

    private PASystem reportingSystem = null;
    private PASystem failingSystem = null;
    private PASystem failingEnclosureSystem = null;
    private LocalizableText svcEventText = null;
    private final List frus = new ArrayList();

    public ServiceNotificationDataEvent()
    {
        this(null);
    }

    public ServiceNotificationDataEvent(Object source)
    {
        super(source);
    }

    public void setReportingSystem(PASystem system)
    {
        reportingSystem = system;
        setSystem(system);
    }

    public void setFailingSystem(PASystem system)
    {
        failingSystem = system;
    }

    public void setFailingEnclosureSystem(PASystem system)
    {
        failingEnclosureSystem = system;
    }

    public void setSvcEventText(LocalizableText text)
    {
        svcEventText = text;
    }

    public void addFru(PIFru fru)
    {
        frus.add(fru);
    }

    /** Write the event into the console log as an error for problem analysis. */
    public void log()
    {
        Log theLog = new Log((byte) 0x60, (byte) 3, (short) 0, "ServiceNotificationDataEvent", null, null, null,
                getRefcode());
        StringBuffer sb = new StringBuffer();
        toXML(sb);
        theLog.add((byte) 3, sb.toString());
        theLog.log(LogAttributes.ERROR_LOG);
    }

    /** The event as XML: reference code, systems (MTMS), text and each part. */
    public void toXML(StringBuffer sb)
    {
        sb.append("<ServiceNotificationDataEvent>\n");
        tag(sb, "refcode", getRefcode());
        tag(sb, "reportingSystem", mtms(reportingSystem));
        tag(sb, "failingSystem", mtms(failingSystem));
        tag(sb, "failingEnclosureSystem", mtms(failingEnclosureSystem));
        tag(sb, "svcEventText", (svcEventText == null) ? null : svcEventText.toString());
        for (int i = 0; i < frus.size(); i++)
        {
            sb.append("<fru>");
            XMLHelper.outToXML(frus.get(i), sb, PIFru.class);
            sb.append("</fru>\n");
        }
        sb.append("</ServiceNotificationDataEvent>\n");
    }

    /** Sets the data; from a console log entry written by log() the event's values are read back. */
    public void setData(Object data)
    {
        super.setData(data);
        if (!(data instanceof Log) || ((Log) data).getLogBlock((byte) 3) == null)
        {
            return;
        }
        try
        {
            String xml = String.valueOf(((Log) data).getLogBlock((byte) 3).getData());
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    new InputSource(new StringReader(xml))).getDocumentElement();
            setRefcode(text(root, "refcode"));
            setReportingSystem(system(text(root, "reportingSystem")));
            failingSystem = system(text(root, "failingSystem"));
            failingEnclosureSystem = system(text(root, "failingEnclosureSystem"));
            String t = text(root, "svcEventText");
            svcEventText = (t == null) ? null : new LocalizableText(t);
            for (int i = xml.indexOf("<fru>"); i >= 0; i = xml.indexOf("<fru>", i + 1))
            {
                frus.add(XMLHelper.rebuildObject(xml.substring(i + 5, xml.indexOf("</fru>", i)), "PIFru"));
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "ServiceNotificationDataEvent: log entry not readable: " + e);
        }
    }

    static void tag(StringBuffer sb, String name, String value)
    {
        if (value != null)
        {
            sb.append('<').append(name).append('>');
            for (int i = 0; i < value.length(); i++)
            {
                char c = value.charAt(i);
                sb.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : String.valueOf(c));
            }
            sb.append("</").append(name).append(">\n");
        }
    }

    static String text(Element root, String name)
    {
        NodeList l = root.getElementsByTagName(name);
        return (l.getLength() == 0) ? null : l.item(0).getTextContent();
    }

    static String mtms(PASystem s)
    {
        return (s == null) ? null : s.getMTMS();
    }

    static PASystem system(String mtms)
    {
        return (mtms == null) ? null : new PASystem(PASystem.extractMachineType(mtms),
                PASystem.extractMachineModel(mtms), PASystem.extractMachineSerial(mtms));
    }
}
