package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the class 0D rule base (iqyp330d.xml in the console's paconfig folder):
 * <pre>
 * &lt;hardware-rules&gt;
 *   &lt;rule type="0C" text="SDLC" refcode="B0030008" extension="0000000C" priority="2"
 *         service="Y" transmit="Y" messages="P1637 C3027"/&gt;
 * &lt;/hardware-rules&gt;
 * </pre>
 * type is the log type in hex; text, when given, is the kind of link the entry names. An attribute
 * that is missing is empty (messages: none).
 */
public class HardwareEvent0DXMLParser
{
    private static final String TRACE_MASKT = "XPAHWXPT";

    private HardwareEvent0DXMLParser()
    {
    }

    /** The rule base of the file, or null when the file does not exist. */
    public static HardwareEvent0DRuleBase parseXML(String fileName) throws Exception
    {
        File file = new File(fileName);
        // A missing file, or a path that is a folder, gives null rather than an exception. Callers
        // must handle the null.
        if (!file.isFile())
        {
            Trace.trace(TRACE_MASKT, "no rule base " + fileName);
            return null;
        }
        // A file that cannot be parsed throws, and no rule base is returned.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        HardwareEvent0DRuleBase ruleBase = new HardwareEvent0DRuleBase();
        // Rule elements are found at any depth, in document order. That order becomes the order in
        // which findRule tries them.
        NodeList rules = root.getElementsByTagName("rule");
        for (int i = 0; i < rules.getLength(); i++)
        {
            Element r = (Element) rules.item(i);
            // hasAttribute is needed because getAttribute gives "" for a missing attribute. A
            // missing text means a rule without text, while text="" only matches a request for "".
            String text = r.hasAttribute("text") ? r.getAttribute("text") : null;
            String messages = r.hasAttribute("messages") ? r.getAttribute("messages") : null;
            // The type is hexadecimal: "0C" is 12 and "0D" is 13. A missing or non-hex type throws
            // NumberFormatException and ends the whole read.
            ruleBase.addRule(Integer.parseInt(r.getAttribute("type"), 16), text,
                    new HardwareEvent0DRule(r.getAttribute("refcode"), r.getAttribute("extension"),
                            r.getAttribute("priority"), r.getAttribute("service"), r.getAttribute("transmit"),
                            messages));
        }
        Trace.trace(TRACE_MASKT, rules.getLength() + " rules read from " + fileName);
        return ruleBase;
    }
}
