package com.ibm.sfp.p.pa.config;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;

import org.w3c.dom.Node;

/**
 * An event generator (a <code>generator</code> element of <code>event-generators</code>): its
 * name, the <code>manager</code> attribute naming the event manager it feeds, the
 * ProblemAnalysisEventGenerator class to construct and its config-data.
 */
public class EventGeneratorData extends NamedClassData {

    private static final String ATTRIB_MANAGER = "manager";

    private String managerName = null;

    /**
     * Reads the generator element; the name and manager attributes and the class are required.
     */
    public void parseXML(Node node) throws MalformedXMLException {
        // The base element is read first, so its name, class and child checks are made before the
        // manager attribute is read.
        super.parseXML(node);
        managerName = CommonXMLParser.getRequiredAttribute(node, ATTRIB_MANAGER).getNodeValue();
    }

    /** @return the name of the event manager this generator sends its events to */
    public String getManagerName() {
        return managerName;
    }

    public String toString() {
        return super.toString() + "[manager=" + managerName + "]";
    }
}
