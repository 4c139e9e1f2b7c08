// Stand-in for the console host: parses an XML stream into a DOM document at once (validating when asked).
package com.ibm.hwmca.fw;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HwmcaParser {
    private final Document document;

    public HwmcaParser(InputStream in, boolean validate) throws SAXException, IOException {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setValidating(validate);
        try {
            document = f.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    public Document getDocument() {
        return document;
    }
}
