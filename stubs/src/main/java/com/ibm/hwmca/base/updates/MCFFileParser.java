// Stand-in for the console host: reads a cover letter (XML) file into a DOM document.
package com.ibm.hwmca.base.updates;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class MCFFileParser {

    private Document document;

    public MCFFileParser(String path) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        document = f.newDocumentBuilder().parse(new File(path));
    }

    public Document getDocument() {
        return document;
    }
}
