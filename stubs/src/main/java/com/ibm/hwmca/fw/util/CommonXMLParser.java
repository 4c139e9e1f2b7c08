// Stand-in for the console host: a DOM parser (parse, then getDocument) with XML helpers. Parse
// warnings are traced; errors and fatal errors stop the parse.
package com.ibm.hwmca.fw.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class CommonXMLParser implements ErrorHandler {
    private final Map features = new HashMap();
    private Document document;
    private EntityResolver entityResolver;

    public CommonXMLParser() throws SAXNotRecognizedException, SAXNotSupportedException {
    }

    /** Only the validation feature is honoured; others are accepted and kept. */
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        features.put(name, Boolean.valueOf(value));
    }

    /** The resolver that gives the parse its external entities (DTDs); none: they are read as named. */
    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;
    }

    public void parse(InputSource source) throws SAXException, IOException {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setValidating(Boolean.TRUE.equals(features.get("http://xml.org/sax/features/validation")));
        f.setNamespaceAware(false);
        try {
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(this);
            if (entityResolver != null) {
                b.setEntityResolver(entityResolver);
            }
            document = b.parse(source);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    public void warning(SAXParseException e) throws SAXException {
        Trace.trace("XXMLPARS", "XML warning at line " + e.getLineNumber() + ": " + e.getMessage());
    }

    public void error(SAXParseException e) throws SAXException {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }

    /** Where the parse error is: the document, line and column. */
    public static String where(SAXParseException e) {
        String id = e.getSystemId();
        if (id != null) {
            int slash = id.lastIndexOf('/');
            id = slash >= 0 ? id.substring(slash + 1) : id;
        }
        return (id != null ? id : "document") + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage();
    }

    public Document getDocument() {
        return document;
    }

    /** The named attribute node of the element; missing is an error. */
    public static Node getRequiredAttribute(Node node, String name) throws MalformedXMLException {
        Node a = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        if (a == null) {
            throw new MalformedXMLException("<" + node.getNodeName() + "> needs the attribute " + name);
        }
        return a;
    }

    /** The text of the node's text and CDATA children, trimmed. */
    public static String gatherTextContents(Node node) {
        StringBuffer sb = new StringBuffer();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node c = children.item(i);
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(c.getNodeValue());
            }
        }
        return sb.toString().trim();
    }
}
