package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.panel.pseq.GroupIdentifier;
import com.ibm.sfp.p.panel.pseq.GroupParser;
import com.ibm.sfp.p.panel.pseq.PsxmlException;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the eClipz dynamic group document (eClipz.dgxml) and picks the panel sequence of one FRU
 * by its location code. Each &lt;group&gt; element names a sequence and may restrict itself by
 * service ("exchange", "install", "remove"), location code pattern ('*' matches any text),
 * machine type and model; its &lt;property&gt; children become the sequence's properties.
 * A group with activate="yes" is only for a part whose FRU table entry asks for its deactivation
 * and activation around an MES action (MES_FRU_LEVEL_DEACTIVATE_ACTIVATE_REQUIRED).
 * Groups that name the machine type and model of this parser win over the generic ones; among
 * equals the first in the document wins. The properties always carry the location code
 * ("locationCode") and the service type, machine type and model that were asked for.
 */
public class EclipzDgxmlParser implements GroupParser
{
    private String serviceType;
    private String machineType;
    private String model;
    private boolean activateRequired;

    /**
     * @param serviceType exchange, install or remove
     * @param machineType the managed system's type with its leading "U", or null when the
     *        enclosure needs no type-specific sequence
     * @param model the managed system's model, or null
     */
    public EclipzDgxmlParser(String serviceType, String machineType, String model)
    {
        this.serviceType = serviceType;
        this.machineType = machineType;
        this.model = model;
    }

    /**
     * @param activateRequired the part asks for its deactivation and activation around the action
     */
    public EclipzDgxmlParser(String serviceType, String machineType, String model, boolean activateRequired)
    {
        this(serviceType, machineType, model);
        this.activateRequired = activateRequired;
    }

    public GroupIdentifier parse(InputStream document, String documentId, String key) throws PsxmlException
    {
        Document doc;
        try {
            // A parse failure of any kind becomes a PsxmlException that names the document.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(document);
        } catch (Exception e) {
            throw new PsxmlException("Unable to parse the group document '" + documentId + "'", e);
        }
        NodeList groups = doc.getElementsByTagName("group");
        Element generic = null;
        Element specific = null;
        // The loop stops at the first specific match. The first generic match is remembered, but a
        // later specific one still wins.
        for (int i = 0; i < groups.getLength() && specific == null; i++) {
            Element group = (Element) groups.item(i);
            if (!matches(group.getAttribute("service"), serviceType)
                || !matchesPattern(group.getAttribute("location"), key)
                || !matches(group.getAttribute("activate"), activateRequired ? "yes" : "no")) {
                continue;
            }
            String groupType = group.getAttribute("machineType");
            // A DOM getAttribute returns "" for a missing attribute, so no machineType means the
            // group is generic.
            if (groupType.length() == 0) {
                if (generic == null) {
                    generic = group;
                }
            } else if (groupType.equals(machineType) && matches(group.getAttribute("model"), model)) {
                specific = group;
            }
        }
        Element group = (specific != null) ? specific : generic;
        // No matching group gives null, not an exception.
        if (group == null) {
            return null;
        }
        String sequence = group.getAttribute("sequence");
        if (sequence.length() == 0) {
            throw new PsxmlException("A group of '" + documentId + "' for '" + key + "' names no sequence.");
        }
        Properties props = new Properties();
        // This finds property elements at any depth under the group, not only its direct children.
        // A later name overrides an earlier one.
        NodeList properties = group.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            props.setProperty(property.getAttribute("name"), property.getAttribute("value"));
        }
        // These are set after the group's properties, so they override group properties of the
        // same name.
        if (key != null) {
            props.setProperty("locationCode", key);
        }
        if (serviceType != null) {
            props.setProperty("serviceType", serviceType);
        }
        if (machineType != null) {
            props.setProperty("machineType", machineType);
        }
        if (model != null) {
            props.setProperty("model", model);
        }
        return new GroupIdentifier(sequence, props);
    }

    /** An empty attribute matches anything; else it must equal the value (case ignored). */
    private static boolean matches(String attribute, String value)
    {
        return attribute.length() == 0 || attribute.equalsIgnoreCase(value);
    }

    /** An empty pattern matches anything; '*' in a pattern matches any text, even none. */
    private static boolean matchesPattern(String pattern, String value)
    {
        if (pattern.length() == 0) {
            return true;
        }
        if (value == null) {
            return false;
        }
        // The -1 keeps trailing empty parts, so a pattern ending in '*' has an empty last part.
        // For example, "U*-P1" splits into "U" and "-P1".
        String[] parts = pattern.split("\\*", -1);
        if (!value.startsWith(parts[0])) {
            return false;
        }
        int pos = parts[0].length();
        // Middle parts are matched left to right, each at its earliest occurrence after the
        // previous one.
        for (int i = 1; i < parts.length - 1; i++) {
            int at = value.indexOf(parts[i], pos);
            if (at < 0) {
                return false;
            }
            pos = at + parts[i].length();
        }
        String last = parts[parts.length - 1];
        // Without '*' the whole value must equal the pattern. Otherwise the last part must end the
        // value without overlapping what was already matched: "U*U" does not match "U" (1 - 1 <
        // 1).
        return parts.length == 1 ? value.length() == pos : value.length() - last.length() >= pos && value.endsWith(last);
    }
}
