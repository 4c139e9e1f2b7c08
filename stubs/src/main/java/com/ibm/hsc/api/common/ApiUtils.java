// Stand-in for the console host: writes result beans (maps of attribute to value) as an XML document.
package com.ibm.hsc.api.common;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApiUtils {
    /** A document <beans> with one <bean> per entry; a map bean has one element per attribute. */
    public static Document beanToXML(Vector beans) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e.toString());
        }
        Element root = doc.createElement("beans");
        doc.appendChild(root);
        for (int i = 0; i < beans.size(); i++) {
            Object b = beans.get(i);
            Element bean = doc.createElement("bean");
            root.appendChild(bean);
            if (b instanceof Map) {
                for (Iterator it = ((Map) b).entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    Element attr = doc.createElement(String.valueOf(e.getKey()));
                    attr.appendChild(doc.createTextNode(String.valueOf(e.getValue())));
                    bean.appendChild(attr);
                }
            } else {
                bean.appendChild(doc.createTextNode(String.valueOf(b)));
            }
        }
        return doc;
    }
}
