// Stand-in for the console host: reads a <config-data> element into a Map. Each child element is
// one entry, keyed by its "key" (or "name") attribute, else by its element name; an entry with
// child elements is a nested Map, else its value is its "value" attribute or its trimmed text.
// Example: <config-data><EventClass><entry key="Class-*"><entry key="Type-*">
// <entry key="User-*">my.EventClass</entry></entry></entry></EventClass></config-data>
package com.ibm.hwmca.fw.util.xml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.hwmca.fw.util.CommonXMLParser;

public class ConfigData {
    public static Map parseConfigData(Node node) {
        Map map = new LinkedHashMap();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node c = children.item(i);
            if (c.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String key = attribute(c, "key");
            if (key == null) {
                key = attribute(c, "name");
            }
            if (key == null) {
                key = c.getNodeName();
            }
            map.put(key, hasElements(c) ? parseConfigData(c) : value(c));
        }
        return map;
    }

    private static String value(Node c) {
        String v = attribute(c, "value");
        return v != null ? v : CommonXMLParser.gatherTextContents(c);
    }

    private static boolean hasElements(Node n) {
        NodeList children = n.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    private static String attribute(Node n, String name) {
        Node a = n.getAttributes() == null ? null : n.getAttributes().getNamedItem(name);
        return a == null ? null : a.getNodeValue();
    }
}
