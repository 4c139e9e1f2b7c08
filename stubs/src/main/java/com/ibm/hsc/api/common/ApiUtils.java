// Stand-in for the console host: writes result beans (maps of attribute to value) as an XML document.
package com.ibm.hsc.api.common;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.hsc.common.util.PropertyBean;

public class ApiUtils {
    /**
     * A document <beans> with one <bean> per entry; a map bean, or a property bean made with its
     * keys, has one element per attribute set.
     */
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
            } else if (b instanceof PropertyBean && ((PropertyBean) b).getKeys() != null) {
                String[] keys = ((PropertyBean) b).getKeys();
                for (int k = 0; k < keys.length; k++) {
                    Object v = ((PropertyBean) b).getProperty(keys[k]);
                    if (v != null) {
                        Element attr = doc.createElement(keys[k]);
                        attr.appendChild(doc.createTextNode(String.valueOf(v)));
                        bean.appendChild(attr);
                    }
                }
            } else {
                bean.appendChild(doc.createTextNode(String.valueOf(b)));
            }
        }
        return doc;
    }
}
