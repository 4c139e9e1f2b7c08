package com.ibm.sfp.p.pa.config;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.xml.ConfigData;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A configuration element that names a class to load: a required <code>name</code> attribute,
 * a <code>class</code> child with the fully qualified class name and an optional
 * <code>config-data</code> child handed to that class.
 */
public abstract class NamedClassData {

    protected static final String TAG_CLASS = "class";
    protected static final String TAG_CONFIG_DATA = "config-data";
    protected static final String ATTRIB_NAME = "name";

    private String name = null;
    private String className = null;
    private Map configData = new HashMap();

    /**
     * Reads this element.
     *
     * @param node the element
     * @throws MalformedXMLException if the name attribute or the class is missing, or an unknown
     *         child element is found
     */
    public void parseXML(Node node) throws MalformedXMLException {
        // The name is read first so that the error messages below can include it.
        name = CommonXMLParser.getRequiredAttribute(node, ATTRIB_NAME).getNodeValue();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text and comment nodes between child elements are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Child names are compared in lower case, so <Class> and <CONFIG-DATA> are accepted
            // too.
            String childName = child.getNodeName().toLowerCase();
            if (TAG_CLASS.equals(childName)) {
                String text = CommonXMLParser.gatherTextContents(child);
                // A later <class> child replaces an earlier one. Empty text is caught by the check
                // after the loop.
                className = (text == null) ? null : text.trim();
            } else if (TAG_CONFIG_DATA.equals(childName)) {
                Map parsed = ConfigData.parseConfigData(child);
                // A config-data element that parses to null leaves the earlier map in place,
                // either the empty default or an earlier config-data.
                if (parsed != null) {
                    configData = parsed;
                }
            } else {
                // Any other child element is an error, so a mistyped tag fails the read instead of
                // being ignored.
                throw new MalformedXMLException("Unknown element <" + childName + "> found in <"
                    + node.getNodeName().toLowerCase() + " name=\"" + name + "\">");
            }
        }
        // This check runs only after all children are read, since <class> may come after
        // <config-data>.
        if (className == null || className.length() == 0) {
            throw new MalformedXMLException("No <" + TAG_CLASS + "> given in <"
                + node.getNodeName().toLowerCase() + " name=\"" + name + "\">");
        }
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    /** @return the config-data entries (String or nested Map values); empty when none given */
    public Map getConfigData() {
        return configData;
    }

    public String toString() {
        // Only the simple class name is printed, for example "EventGeneratorData[name=...]".
        return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
            + "[name=" + name + ", class=" + className + ", config=" + configData + "]";
    }
}
