package com.ibm.sfp.p.service.config;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class named in a configuration file, with the configuration data the file gives for it.
 */
public class ClassData {

    private String className = null;
    private Map configData = null;

    public String getClassName() {
        return className;
    }

    public void setClassName(String inClassName) {
        // Whitespace around the name in the configuration text is dropped so the name can be
        // loaded as a class; null stays null.
        className = inClassName == null ? null : inClassName.trim();
    }

    public Map getConfigData() {
        return configData;
    }

    public void setConfigData(Map inConfigData) {
        // The map is kept as given, not copied, so later changes by the caller show here.
        configData = inConfigData;
    }

    /**
     * Reads the child elements of a configuration node into a map. The key of an element is its
     * "name" attribute, else its tag; its value is its text, or a map of its own child elements
     * when it has some.
     */
    public static Map parseInputMap(Node node) {
        Map map = new HashMap();
        // A missing node gives an empty map, never null.
        if (node == null) {
            return map;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only elements count; whitespace text and comments between them are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String key = child.getNodeName();
            // A name attribute lets elements with the same tag keep separate entries. Where keys
            // repeat, the last element wins.
            if (child instanceof Element && ((Element) child).hasAttribute("name")) {
                key = ((Element) child).getAttribute("name");
            }
            // An element with element children becomes a nested map, and any text beside those
            // children is dropped.
            map.put(key, hasElementChildren(child) ? parseInputMap(child) : textOf(child));
        }
        return map;
    }

    private static boolean hasElementChildren(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    private static String textOf(Node node) {
        StringBuffer sb = new StringBuffer();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node c = children.item(i);
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(c.getNodeValue());
            }
        }
        // Text and CDATA pieces are joined, then trimmed, so an element with no text maps to an
        // empty string.
        return sb.toString().trim();
    }

    public String toString() {
        return "ClassData[" + className + ", " + configData + "]";
    }
}
