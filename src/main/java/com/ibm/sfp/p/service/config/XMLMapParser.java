package com.ibm.sfp.p.service.config;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.XMLParsingException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * An XML parser that reads one configuration file into a Map. Subclasses say what the map holds.
 *
 * Relative names inside a document (its DTD) are resolved under the console home, the folder the
 * console runs in, since the documents are read from streams that carry no name of their own.
 */
public abstract class XMLMapParser extends CommonXMLParser {

    private ErrorHandler errorHandler = null;

    public XMLMapParser() throws SAXNotRecognizedException, SAXNotSupportedException {
        super();
    }

    public abstract Map parseXML(String xmlFile) throws XMLParsingException;

    public abstract Map parseXML(File file) throws XMLParsingException;

    /** The handler that gets the parse warnings and errors (this parser itself when unset). */
    public void setErrorHandler(ErrorHandler handler) {
        // Passing the parser itself clears the delegate. The callbacks below then fall back to the
        // base handling instead of calling themselves without end.
        errorHandler = (handler == this) ? null : handler;
    }

    public void parse(InputSource source) throws SAXException, IOException {
        // Only a source with no system id gets one; an id set by the caller is kept.
        if (source.getSystemId() == null) {
            // The home is the CONSOLE_PATH property, else the working folder. The file name is
            // only a base for resolving relative names and need not exist.
            File home = new File(System.getProperty("CONSOLE_PATH", ".")).getAbsoluteFile();
            source.setSystemId(new File(home, "document.xml").toURI().toString());
        }
        super.parse(source);
    }

    /**
     * Each callback goes to the handler that was set, else to the base parser's handling.
     */
    public void warning(SAXParseException e) throws SAXException {
        if (errorHandler != null) {
            errorHandler.warning(e);
        } else {
            super.warning(e);
        }
    }

    public void error(SAXParseException e) throws SAXException {
        if (errorHandler != null) {
            errorHandler.error(e);
        } else {
            super.error(e);
        }
    }

    public void fatalError(SAXParseException e) throws SAXException {
        if (errorHandler != null) {
            errorHandler.fatalError(e);
        } else {
            super.fatalError(e);
        }
    }
}
