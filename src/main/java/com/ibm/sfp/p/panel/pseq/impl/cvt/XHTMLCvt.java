/*
 * Re-serialises a panel's XHTML in one SAX pass, letting the translation directives rewrite
 * attributes on the way. getHMCMLDoc() parses the reader given to the constructor, builds the
 * whole output in a buffer and returns it as a new reader. Only elements, attributes and character
 * data are written, so comments, processing instructions and the doctype drop out, and an empty
 * element comes out as a start and end tag pair.
 */
package com.ibm.sfp.p.panel.pseq.impl.cvt;

import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts the (well-formed) XHTML of a panel into the markup the panel model shows: the
 * document is written back element by element, the panel filters applied to its root element
 * and each element with an id given the attribute filters of its translation directive.
 */
public class XHTMLCvt
{
    private static final String TRACE_MASKF = "XPQCxhF";
    private PseqTrace trace;
    private Reader source;
    private TranslationDirectives directives;
    private String modelid;
    private String resource;

    public XHTMLCvt(PseqTrace trace, Reader source, TranslationDirectives directives, String modelid, String resource)
    {
        this.trace = trace;
        this.source = source;
        this.directives = directives;
        this.modelid = modelid;
        this.resource = resource;
    }

    public Reader getHMCMLDoc() throws SAXException, IOException, ParserConfigurationException
    {
        trace.info(TRACE_MASKF, "converting " + resource + " for " + modelid);
        final StringBuffer out = new StringBuffer();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(false);
        spf.setValidating(false);
        try {
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            // the parser has no such feature: DTDs are not referenced by panels anyway
        }
        SAXParser parser = spf.newSAXParser();
        parser.parse(new InputSource(source), new DefaultHandler() {
            // True only for the first startElement, the document's root, which alone gets the
            // panel filters.
            boolean first = true;

            public void startElement(String uri, String localName, String qName, Attributes atts)
            {
                // LinkedHashMap keeps the source attribute order; a filter that replaces an
                // existing attribute keeps its place, and a new one goes last.
                Map map = new LinkedHashMap();
                for (int i = 0; i < atts.getLength(); i++) {
                    map.put(atts.getQName(i), atts.getValue(i));
                }
                if (directives != null) {
                    if (first) {
                        apply(directives.getHmcPanelAttributeFilters(), map);
                    }
                    String id = atts.getValue("id");
                    if (id != null) {
                        // The directive is chosen by the id in the original attributes, even if a
                        // panel filter on the root changed it; panel filters run before the
                        // directive's.
                        TagDirective td = directives.getTagDirective(id, atts);
                        if (td != null) {
                            apply(td.getAttributeFilters(), map);
                        }
                    }
                }
                first = false;
                out.append('<').append(qName);
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry e = (Map.Entry) iter.next();
                    // SAX hands values over unescaped, so they are escaped again here.
                    out.append(' ').append(e.getKey()).append("=\"").append(escape(String.valueOf(e.getValue()))).append('"');
                }
                out.append('>');
            }

            public void endElement(String uri, String localName, String qName)
            {
                out.append("</").append(qName).append('>');
            }

            public void characters(char[] ch, int start, int length)
            {
                // Text may arrive in several pieces; each is escaped and appended in order.
                out.append(escape(new String(ch, start, length)));
            }
        });
        return new StringReader(out.toString());
    }

    private static void apply(AttributeFilter[] filters, Map attributes)
    {
        for (int i = 0; filters != null && i < filters.length; i++) {
            filters[i].filter(attributes);
        }
    }

    private static String escape(String s)
    {
        // Ampersands go first so that the entities the later replacements add are not escaped
        // twice.
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
}
