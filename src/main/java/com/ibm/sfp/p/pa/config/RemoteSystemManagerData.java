package com.ibm.sfp.p.pa.config;

import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.xml.ConfigData;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>remote-system-manager</code> element: the config-data of the console's remote
 * system manager.
 */
public class RemoteSystemManagerData {

    /**
     * Starts empty, so getConfigData never returns null, even when no config-data child is given
     * or the child parses to null.
     */
    private Map configData = new HashMap();

    /**
     * Reads the element; it may hold one config-data child and nothing else.
     */
    public void parseXML(Node node) throws MalformedXMLException {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text, comments and whitespace between elements are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Lowercased, so Config-Data or CONFIG-DATA match as well.
            String childName = child.getNodeName().toLowerCase();
            if ("config-data".equals(childName)) {
                Map parsed = ConfigData.parseConfigData(child);
                if (parsed != null) {
                    // A second config-data child is not rejected; the last one that parses
                    // replaces the earlier one.
                    configData = parsed;
                }
            } else {
                throw new MalformedXMLException("Unknown element <" + childName
                    + "> found in <remote-system-manager>");
            }
        }
    }

    /** @return the config-data entries; empty when none given */
    public Map getConfigData() {
        return configData;
    }

    public String toString() {
        return "RemoteSystemManagerData" + configData;
    }
}
