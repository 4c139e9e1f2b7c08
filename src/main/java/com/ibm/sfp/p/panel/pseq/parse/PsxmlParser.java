/*
 * Builds a PsxmlRoot tree from a PSXML document in one SAX pass and then links it. create() maps
 * each start tag to a node class, and the node gets trace, locales and attributes, is added to the
 * node on top of a stack and pushed; each end tag pops, and character data goes to the top node.
 * After parsing, the navigation targets directly under psxml are registered on it, and each
 * panel's extends name is matched to a panel of that name. An unknown element, an unnamed target
 * or an unresolved extends stops the parse with an exception.
 */
package com.ibm.sfp.p.panel.pseq.parse;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ActionTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ApplicationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.AttrAddTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.AttrDelTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.BeanTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.BusyTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ContextTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.DomainsTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ErrorTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.EventTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ExpressionTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.GroupTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.HmcPanelTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTarget;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectInstanceTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectPoolTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PanelTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PropertiesTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PropertyTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlNode;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlRoot;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.SubsequenceTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.TaskTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.TranslateTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.XhtmlTagTag;
import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a PSXML document into its node tree. Elements: psxml, context, properties, symbols,
 * property, domains, domain, error, object-pool, object-instance, panel, task, expression,
 * subsequence, group, application, busy, bean, navigation, event, action, translate, hmc-panel,
 * xhtml-tag, attr-add, attr-del. The panels, tasks, expressions and subsequences under psxml
 * become its navigation targets; a panel's extends="name" names the panel it inherits from.
 */
public class PsxmlParser
{
    private PseqTrace trace;

    public PsxmlParser(PseqTrace trace)
    {
        this.trace = trace;
    }

    /**
     * properties and symbols share one class and keep the element name so that ContextTag can tell
     * them apart, and property and domain share PropertyTag. Names are compared exactly, so case
     * matters; any other name throws SAXException, which ends the parse.
     */
    private static PsxmlNode create(String element) throws SAXException
    {
        if ("psxml".equals(element)) return new PsxmlTag();
        if ("context".equals(element)) return new ContextTag();
        if ("properties".equals(element) || "symbols".equals(element)) {
            PropertiesTag pt = new PropertiesTag();
            pt.setElementName(element);
            return pt;
        }
        if ("property".equals(element) || "domain".equals(element)) return new PropertyTag();
        if ("domains".equals(element)) return new DomainsTag();
        if ("error".equals(element)) return new ErrorTag();
        if ("object-pool".equals(element)) return new ObjectPoolTag();
        if ("object-instance".equals(element)) return new ObjectInstanceTag();
        if ("panel".equals(element)) return new PanelTag();
        if ("task".equals(element)) return new TaskTag();
        if ("expression".equals(element)) return new ExpressionTag();
        if ("subsequence".equals(element)) return new SubsequenceTag();
        if ("group".equals(element)) return new GroupTag();
        if ("application".equals(element)) return new ApplicationTag();
        if ("busy".equals(element)) return new BusyTag();
        if ("bean".equals(element)) return new BeanTag();
        if ("navigation".equals(element)) return new NavigationTag();
        if ("event".equals(element)) return new EventTag();
        if ("action".equals(element)) return new ActionTag();
        if ("translate".equals(element)) return new TranslateTag();
        if ("hmc-panel".equals(element)) return new HmcPanelTag();
        if ("xhtml-tag".equals(element)) return new XhtmlTagTag();
        if ("attr-add".equals(element)) return new AttrAddTag();
        if ("attr-del".equals(element)) return new AttrDelTag();
        throw new SAXException("Unknown PSXML element <" + element + ">");
    }

    public PsxmlRoot parseFully(PsxmlParserSource source) throws IOException, SAXException, PsxmlException
    {
        final String docId = source.getDocumentIdentifier();
        final Locale[] locales = source.getLocales();
        final PsxmlRoot root = new PsxmlRoot(docId);
        root.setTrace(trace);
        root.setLocales(locales);
        // Open elements with the root at the bottom; the root is never popped because SAX pairs
        // each end tag with a start tag.
        final Stack open = new Stack();
        open.push(root);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(false);
        try {
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            // the parser has no such feature: PSXML documents name no DTD anyway
        }
        try {
            // The parser is namespace-unaware, so qName carries any prefix as written and create()
            // sees it with the prefix.
            spf.newSAXParser().parse(new InputSource(source.getDocumentStream()), new DefaultHandler() {
                public void startElement(String uri, String localName, String qName, Attributes atts)
                    throws SAXException
                {
                    PsxmlNode node = create(qName);
                    node.setTrace(trace);
                    node.setLocales(locales);
                    // The attribute map helper on PanelTag is used for every node type, not only
                    // panels.
                    node.setAttributes(PanelTag.getAttributeMap(atts));
                    if (node instanceof PanelTag) {
                        PanelTag pt = (PanelTag) node;
                        // A panel without a name attribute gets the empty string, not null.
                        pt.setName(atts.getValue("name") == null ? "" : atts.getValue("name"));
                        pt.setResource(atts.getValue("resource"));
                        pt.setExtendsMember(atts.getValue("extends"));
                    }
                    ((PsxmlNode) open.peek()).addChild(node);
                    open.push(node);
                }

                public void endElement(String uri, String localName, String qName)
                {
                    open.pop();
                }

                // SAX may split text over several calls and also reports whitespace between
                // elements, so text is appended to the open node rather than set.
                public void characters(char[] ch, int start, int length)
                {
                    ((PsxmlNode) open.peek()).appendText(new String(ch, start, length));
                }
            });
        } catch (ParserConfigurationException e) {
            // IOException and SAXException, including unknown elements from create(), pass out
            // unchanged; only parser setup failures are wrapped.
            throw new PsxmlException("No XML parser", e);
        }
        PsxmlTag psxml = root.getPsxml();
        if (psxml == null) {
            throw new PsxmlException("Document '" + docId + "' has no <psxml> element.");
        }
        Map panels = new HashMap();
        // Only the direct children of psxml are scanned; targets nested deeper are not registered.
        List children = psxml.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof NavigationTarget) {
                NavigationTarget target = (NavigationTarget) child;
                if (target.getName() == null) {
                    throw new PsxmlException("Document '" + docId + "': " + child + " has no name.");
                }
                psxml.addTarget(target);
                if (child instanceof PanelTag) {
                    // Panels are also kept by name for the extends lookup; with two panels of one
                    // name the later one is the one found.
                    panels.put(target.getName(), child);
                }
            }
        }
        // Runs only after every panel is in the map, so a panel may extend one declared after it.
        Iterator iter = panels.values().iterator();
        while (iter.hasNext()) {
            PanelTag pt = (PanelTag) iter.next();
            if (pt.getExtendsMember() != null) {
                PanelTag sup = (PanelTag) panels.get(pt.getExtendsMember());
                // A missing parent or a panel naming itself throws, e.g. panel a with extends="b"
                // and no panel b.
                if (sup == null || sup == pt) {
                    throw new PsxmlException("Document '" + docId + "': panel '" + pt.getName()
                            + "' extends unknown panel '" + pt.getExtendsMember() + "'.");
                }
                pt.setSuperPanel(sup);
            }
        }
        trace.info("XPQPparF", "parsed " + docId);
        return root;
    }
}
