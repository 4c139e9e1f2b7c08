/*
 * Builds a ProblemAnalysisData model from a problem-analysis XML file. parseXML runs the inherited
 * DOM parse, requires exactly one problem-analysis element, and hands it to a chain of static
 * methods, one per element type. Each method walks its node's direct children, skips anything that
 * isn't an element, and compares the lowercased element name with the tag constants. Some children
 * are parsed by their own data classes through parseXML. Unknown elements throw
 * MalformedXMLException everywhere except inside special-refcodes, where they are ignored. The IO,
 * class-loading and SAX exceptions raised while parsing all reach callers as
 * MalformedXMLException.
 */
package com.ibm.sfp.p.pa.config;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.xml.ConfigData;
import com.ibm.sfp.p.service.config.ClassData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * <p>This class is used to create an in memory model from the problem-analysis.xml file.</p>
 *
 */
public class ProblemAnalysisXMLParser extends CommonXMLParser implements ErrorHandler {

    /**
     * TRACE_MASKT traces entry to parseXML, while TRACE_MASKD carries the detailed per-node
     * tracing.
     */
    private static final String TRACE_MASKT = "XPAPXMLT";
    private static final String TRACE_MASKF = "XPAPXMLF";
    private static final String TRACE_MASKD = "XPAPXMLD"; // For development debugging

    // Element tags
    private static final String TAG_ANALYSIS_DOMAINS = "analysis-domains";
    /**
     * Element names are lowercased before they are compared with these constants, so each value
     * must stay lowercase or it will never match.
     */
    private static final String TAG_ANALYSIS_EVENTS  = "analysis-events";
    private static final String TAG_ANALYSIS_ROUTINES = "analysis-routines";
    private static final String TAG_SPECIAL_REFCODES = "special-refcodes";
    private static final String TAG_REFCODE          = "refcode";
    private static final String TAG_CLASS            = "class";
    private static final String TAG_CONFIG_DATA      = "config-data";
    private static final String TAG_EVENT            = "event";
    private static final String TAG_EVENT_GENERATORS       = "event-generators";
    private static final String TAG_EVENT_MANAGER    = "event-manager";
    private static final String TAG_LISTENSFOR       = "listensfor";
    private static final String TAG_PERSISTENCE      = "persistence";
    private static final String TAG_REMOTE_SYSTEM_PROVIDERS = "remote-system-providers";
    private static final String TAG_PROBLEM_ANALYSIS = "problem-analysis";
    private static final String TAG_PROBLEM_MANAGER  = "problem-manager";
    private static final String TAG_ROUTINE          = "routine";

    // Attributes
    private static final String ATTRIB_NAME = "name";
    /**
     * Attribute names are looked up exactly as written through getNamedItem. Only the lazy
     * attribute's value is compared case-insensitively.
     */
    private static final String ATTRIB_LAZY = "lazy";
    private static final String ATTRIB_SUBCLASS = "subclass";

    public ProblemAnalysisXMLParser() throws SAXNotRecognizedException, SAXNotSupportedException {
    	Trace.trace(TRACE_MASKD, "ProblemAnalysisXMLParser.ctor");
    }

    /**
     * Convenience overload that wraps the path in a File and delegates.
     */
    public static ProblemAnalysisData parseXML(String fileName) throws MalformedXMLException {
        return ProblemAnalysisXMLParser.parseXML(new File(fileName));
    }

    /** Reads and parses the entire problem analysis file at once and returns the
     * ProblemAnalysisData object.
     */
    public static ProblemAnalysisData parseXML(File file) throws MalformedXMLException {
    	Trace.trace(TRACE_MASKT, "ProblemAnalysisXMLParser.parseXML(" + file + ")");
        try {
            ProblemAnalysisXMLParser parser = new ProblemAnalysisXMLParser();
            // parse and getDocument come from CommonXMLParser. The DOM is only read after the
            // whole file has been parsed.
            parser.parse(new InputSource(new FileInputStream(file)));
            Document doc = parser.getDocument();
            // getElementsByTagName matches at any depth and is case-sensitive. Zero matches, or
            // more than one anywhere in the document, are rejected.
            NodeList paChildren = doc.getElementsByTagName(TAG_PROBLEM_ANALYSIS);
            ProblemAnalysisData paConfigData = null;

            if(paChildren.getLength() != 1) {
                throw new MalformedXMLException("A single <" + TAG_PROBLEM_ANALYSIS + "> is expected.");
            } else {
                // parse the problem analysis DOM tree
                paConfigData = parseProblemAnalysis(paChildren.item(0));
            }

            return paConfigData;
        } catch (IOException e) {
            // The IOException detail is dropped here, while the SAXException branch below keeps
            // its text in the message.
            throw new MalformedXMLException("IOException reading file");
        } catch (ClassNotFoundException e) {
           	throw new MalformedXMLException("ClassNotFoundException!");
        } catch (SAXException e) {
        	throw new MalformedXMLException("SaxException! " + e);
        }
    }

    //************************************************************************
    /**
     * Method for parsing the <code>problem-analysis</code> tag & everything
     * contained in it
     */
    private static ProblemAnalysisData parseProblemAnalysis(Node node)
    throws ClassNotFoundException, MalformedXMLException {

    	// Dispatches each child element of problem-analysis to its parser. event-manager results
    	// go through addEventManagerData, while every other section uses a setter. Any element
    	// name not listed here aborts the whole parse.
    	Trace.trace(TRACE_MASKD, "parsingProblemAnalysis ");;
        ProblemAnalysisData paData = new ProblemAnalysisData();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Whitespace text, comments and other non-element nodes are skipped here, as in every
            // other loop in this parser.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
            	
            	Trace.trace(TRACE_MASKD, " Element_node = " + child.getNodeName()+ " value= " + child.getNodeValue() +" type = "+child.getNodeType());
                if ( TAG_PERSISTENCE.equals( child.getNodeName().toLowerCase() ) ) {
                    paData.setPersistenceData(parsePersistence(child));
                } else if (TAG_REMOTE_SYSTEM_PROVIDERS.equals(child.getNodeName().toLowerCase() ) ) {
                    paData.setRemoteSystemProvidersData(parseRemoteSystemProviders(child));
                } else if ("remote-system-manager".equals(child.getNodeName().toLowerCase() ) ) {
                    paData.setRemoteSystemManagerData(parseRemoteSystemManager(child));
                } else if (TAG_EVENT_MANAGER.equals(child.getNodeName().toLowerCase() ) ) {
                    paData.addEventManagerData(parseEventManager(child));
                } else if (TAG_EVENT_GENERATORS.equals( child.getNodeName().toLowerCase() ) ) {
                    paData.setEventGeneratorsData(parseEventGenerators(child));
                } else if (TAG_SPECIAL_REFCODES.equals( child.getNodeName().toLowerCase() ) ) {
                	paData.setSpecialRefcodes(parseSpecialRefcodes(child));
                } else {
                    throw new MalformedXMLException("parseProblemAnalysis: Unknown tag ??? " + child.getNodeName().toLowerCase());
                }
            }
        }
        return paData;
    }

    //************************************************************************

	/**
	 * Method for parsing the <code>persistence</code> tag & everything
	 * contained in it
	 */
	private static PersistenceData parsePersistence(Node node)
	throws ClassNotFoundException, MalformedXMLException {
	    // persistence may contain only problem-manager elements. An empty persistence element
	    // yields a PersistenceData with nothing set.
	    PersistenceData pData = new PersistenceData();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if ( TAG_PROBLEM_MANAGER.equals( child.getNodeName().toLowerCase() ) ) {
                    pData.setProblemManagerData(parseProblemManager(child));
                } else {
                    throw new MalformedXMLException(
                        "parsePersistence: Unknown tag ??? " +
                        child.getNodeName().toLowerCase());
                }
            }
        }
        return pData;
	}

    //************************************************************************

	/**
     * Method for parsing the <code>problem-manager</code> tag & everything
     * contained in it
 	 */
    private static ProblemManagerData parseProblemManager(Node node)
    throws ClassNotFoundException, MalformedXMLException {
        ProblemManagerData pmData = new ProblemManagerData();
        // The subclass attribute is required; without it the method throws instead of returning
        // partial data.
        Node name = node.getAttributes().getNamedItem(ATTRIB_SUBCLASS);
        if (name != null && name.getNodeType() == Node.ATTRIBUTE_NODE) {
            pmData.setSubclassName(name.getNodeValue());
            NodeList children = node.getChildNodes();
            ClassData classData = new ClassData();
            // Stays null when there is no config-data child, and that null is still stored on the
            // class data.
            Map configData = null;
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if ( TAG_CLASS.equals( child.getNodeName().toLowerCase() ) ) {
                        // gatherTextContents supplies the class element's text as the class name.
                        classData.setClassName(gatherTextContents(child));
                    } else if ( TAG_CONFIG_DATA.equals( child.getNodeName().toLowerCase() ) ) {
                        configData = ConfigData.parseConfigData(child);
                    } else {
                        throw new MalformedXMLException(
                            "parseProblemManager: Unknown tag ??? " +
                            child.getNodeName().toLowerCase());
                    }
                }
            }
            classData.setConfigData(configData);
            pmData.setClassData(classData);
        } else {
            throw new MalformedXMLException(
                "Unable to locate subclass attribute on <" +
                TAG_PROBLEM_MANAGER + "> entry");
        }
        return pmData;
    }

    //************************************************************************

    /**
     * Method for parsing the <code>config-data</code> tag & everything
     * contained in it.
     */
    private static ConfigurationData parseConfiguration(Node node)
        throws ClassNotFoundException, MalformedXMLException {

        // Wraps the map built by ConfigData.parseConfigData so it can be stored on an event
        // manager.
        ConfigurationData cData = new ConfigurationData();
        cData.setConfigurationData(ConfigData.parseConfigData(node));
        return cData;
    }

    //************************************************************************

    /**
     * Method for parsing the <code>remote-system-providers</code> tag &
     * everything contained in it.
     */
    private static RemoteSystemProvidersData parseRemoteSystemProviders(Node node)
    throws ClassNotFoundException, MalformedXMLException {
        // Only remote-system-provider children are allowed. Each one parses itself and is then
        // stored under the name it read.
        RemoteSystemProvidersData rspsData = new RemoteSystemProvidersData();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String childName = child.getNodeName().toLowerCase();
                if (!childName.equals("remote-system-provider")) {
                    throw new MalformedXMLException(
                        "parseRemoteSystemProviders: Unknown element <" +
                        childName + "> found in <" +
                        node.getNodeName().toLowerCase() + ">");
                }
                RemoteSystemProviderData rspData = new RemoteSystemProviderData();
                rspData.parseXML(child);
                rspsData.addRemoteSystemProviderData(rspData.getName(), rspData);
            }
        }
        return rspsData;
    }

    //************************************************************************

    /**
     * Method for parsing the <code>remote-system-manager</code> tag &
     * everything contained in it.
     */
    private static RemoteSystemManagerData parseRemoteSystemManager(Node node)
    throws ClassNotFoundException, MalformedXMLException {
        // The whole remote-system-manager node, children included, is left to
        // RemoteSystemManagerData.parseXML.
        RemoteSystemManagerData rsmData = new RemoteSystemManagerData();
        rsmData.parseXML(node);
        return rsmData;
    }

    //************************************************************************

    /**
     * Method for parsing the <code>event-manager</code> tag & everything
     * contained in it
     */
    private static EventManagerData parseEventManager(Node node)
    throws ClassNotFoundException, MalformedXMLException {
        EventManagerData emData = new EventManagerData();
        // getRequiredAttribute supplies the mandatory name attribute of the event manager.
        emData.setName(CommonXMLParser.getRequiredAttribute(node, ATTRIB_NAME).getNodeValue());
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String childName = child.getNodeName().toLowerCase();
                // childName was already lowercased above, so these comparisons need no further
                // conversion.
                if (childName.equals(TAG_CONFIG_DATA)) {
                    emData.setConfigData(parseConfiguration(child));
                } else if (childName.equals(TAG_ANALYSIS_DOMAINS)) {
                    emData.setAnalysisDomainMap(parseAnalysisDomains(child, emData));
                } else if (childName.equals(TAG_ANALYSIS_EVENTS)) {
                    emData.setEventsData(parseAnalysisEvents(child));
                } else if (childName.equals(TAG_ANALYSIS_ROUTINES)) {
                    emData.setAnalysisRoutinesData(parseAnalysisRoutines(child));
                } else {
                    throw new MalformedXMLException(
                        "parseEventManager: Unknown element <" +
                        childName + "> found in <" +
                        node.getNodeName().toLowerCase() + ">");
                }
            }
        }
        return emData;
    }

	/**
	 * Method for parsing the <code>special-refcodes</code> tag & everything
	 * contained in it
	 */
	private static ArrayList parseSpecialRefcodes(Node node) throws ClassNotFoundException, MalformedXMLException {
		// Unlike the other section parsers, children that are not refcode elements are skipped
		// here rather than rejected.
		ArrayList refcodes = new ArrayList();
	   	Trace.trace(TRACE_MASKD, "parsingSpecial refcodes this node name="+node.getNodeName()+ " value= " + node.getNodeValue() +" type = "+node.getNodeType());
	    
	    NodeList children = node.getChildNodes();
	    for (int i = 0; i < children.getLength(); i++) {
	        Node child = children.item(i);
           	Trace.trace(TRACE_MASKD, "child "+child.getNodeName()+ " value= " + child.getNodeValue() +" type = "+child.getNodeType());

	        if (child.getNodeType() == Node.ELEMENT_NODE) {
	            String childName = child.getNodeName().toLowerCase();
	
	            if (childName.equals(TAG_REFCODE)) {
	               	Trace.trace(TRACE_MASKD,  " this is a refcode" +child.getNodeName()+ " value= " + child.getNodeValue() +" type = "+child.getNodeType());
	               	String thisRefcode= gatherTextContents(child);
	                // Null or whitespace-only refcodes are dropped, so an entry such as a refcode
	                // holding only a space adds nothing. Kept values are stored untrimmed.
	                if ((thisRefcode != null) && (thisRefcode.trim().length() != 0)) {
		                refcodes.add(thisRefcode);
	                }
	            } 
	        }
	    }
       	Trace.trace(TRACE_MASKD, "special refcode size ="+refcodes.size() +" toString"+refcodes.toString());

		return refcodes;
	}
	
    //************************************************************************

    /**
     * Method for parsing the <code>analysis-domains</code> tag & everything
     * contained in it
     */
    private static Map parseAnalysisDomains(Node node, EventManagerData emData) throws ClassNotFoundException, MalformedXMLException {
        // Domains are keyed by the name each one reads for itself. Because this is a HashMap, a
        // later domain with the same name replaces the earlier one.
        Map adMap = new HashMap();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                //Based on what kind of domain this is, we need to go create the right
                //kind of type here
                String childName = child.getNodeName().toLowerCase();
                AnalysisDomainData add = null;

                // The element name selects the concrete type: console, distributed or EMS analysis
                // domain data. Each type then parses its own element.
                if (childName.equals("console-analysis-domain")) {
                    add = new ConsoleADData();
                    ((ConsoleADData)add).parseXML(child);
                } else if (childName.equals("distributed-analysis-domain")){
                    add = new DistributedADData();
                    ((DistributedADData)add).parseXML(child);
                } else if (childName.equals(EMSADData.TAG_EMSANALYSIS_AD)){
                    add = new EMSADData();
                    ((EMSADData)add).parseXML(child);
                } else {
                    // Any other domain element aborts the parse, so adding a new kind of domain
                    // needs a new branch here.
                    throw new MalformedXMLException("parseAnalysisDomains: Unknown element <" 
                    + childName + "> found in <" + node.getNodeName().toLowerCase() + ">");                  
                }
                //all analysis domains are kept by name
                adMap.put(add.getName(), add);
            }
        }
        return adMap;
    }
                
    //************************************************************************

    /**
     * Method for parsing the <code>analysis-events</code> tag & everything
     * contained in it
     */
    private static AnalysisEventsData parseAnalysisEvents(Node node) 
    throws ClassNotFoundException, MalformedXMLException {
        // analysis-events may contain only event elements. Each one is stored under the name taken
        // from its name attribute.
        AnalysisEventsData aeData = new AnalysisEventsData();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (TAG_EVENT.equals(child.getNodeName().toLowerCase())) {
                    AnalysisEventData aData = parseAnalysisEvent(child);
                    aeData.addAnalysisEventData(aData.getName(), aData);
                } else {
                    throw new MalformedXMLException(
                    "parseAnalysisEvents: Unknown tag ??? " + child.getNodeName().toLowerCase());
                }
            }
        }
        return aeData;
    }

    //************************************************************************

    /**
     * Method for parsing the <code>event</code> tag & everything
     * contained in it
     */
    private static AnalysisEventData parseAnalysisEvent( Node node)
        throws ClassNotFoundException, MalformedXMLException {
            
        AnalysisEventData aeData = new AnalysisEventData();
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            // The name attribute is required; without it a MalformedXMLException names the event
            // tag.
            Node name = node.getAttributes().getNamedItem(ATTRIB_NAME);
            if (name != null && name.getNodeType() == Node.ATTRIBUTE_NODE) {
                aeData.setName(name.getNodeValue());
                NodeList children = node.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                        // Only class children are allowed inside an event, and their text becomes
                        // the event's class name.
                        if (TAG_CLASS.equals(child.getNodeName().toLowerCase())) {
                            aeData.setClassName(gatherTextContents(child));
                        } else {
                            throw new MalformedXMLException("parseAnalysisEvent: Unknown tag ??? " + child.getNodeName().toLowerCase());
                        }
                    }
                    
               }
            } else {
                    throw new MalformedXMLException("Unable to locate name attribute on <" + TAG_EVENT + "> entry");
            }
        }
        return aeData;
    }

    //************************************************************************

    /**
     * Method for parsing the <code>analysis-routines</code> tag & everything
     * contained in it
     */
	private static AnalysisRoutinesData parseAnalysisRoutines( Node node)
	throws ClassNotFoundException, MalformedXMLException {
			// analysis-routines may contain only routine elements. Each one is stored under its
			// name.
			AnalysisRoutinesData arData = new AnalysisRoutinesData();
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (TAG_ROUTINE.equals( child.getNodeName().toLowerCase() )) {
						AnalysisRoutineData rData = parseAnalysisRoutine(child);
						arData.addAnalysisRoutineData(rData.getName(), rData);
				} else {
						throw new MalformedXMLException("parseAnalysisRoutines: "
							+ "Unknown tag ??? "+ child.getNodeName().toLowerCase());
				}
			}
		}
		return arData;
	}

    //************************************************************************

	/**
	 * Method for parsing the <code>routine</code> tag & everything
	 * contained in it
	 */
	private static AnalysisRoutineData parseAnalysisRoutine(
		Node node)
	throws ClassNotFoundException, MalformedXMLException{
			
		AnalysisRoutineData arData = new AnalysisRoutineData();
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Node name = node.getAttributes().getNamedItem(ATTRIB_NAME);
			arData.setName(name.getNodeValue());
			
			// lazy is true only when its value lowercases to "true", so "TRUE" counts. An absent
			// attribute or any other value gives false.
			Node lazy = node.getAttributes().getNamedItem(ATTRIB_LAZY);
			if (lazy != null) {
			  if ("true".equals(lazy.getNodeValue().toLowerCase())){
			  	arData.setLazy(true);
			  } else {
				arData.setLazy(false);
			  }
			} else {
				arData.setLazy(false);   
			}
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (TAG_CLASS.equals(child.getNodeName().toLowerCase())) {
							arData.setClassName(gatherTextContents(child));
					} else if (TAG_LISTENSFOR.equals(child.getNodeName().toLowerCase())) {
							// Every listensfor child adds one event name, so a routine can listen
							// for several events by repeating the element.
							arData.addEventName(gatherTextContents(child));
					} else {
							throw new MalformedXMLException("parseAnalysisRoutine: Unknown tag ??? " + child.getNodeName().toLowerCase());
					}
				}
			}
		}
		
		return arData;
	}

    //************************************************************************

	/**
	 * Method for parsing the <code>event-generators</code> tag & everything
	 * contained in it
	 */
	private static EventGeneratorsData parseEventGenerators( Node node)
	throws ClassNotFoundException, MalformedXMLException {
		// event-generators may contain only generator elements. Each one parses itself and is
		// stored under its own name.
		EventGeneratorsData egsData = new EventGeneratorsData();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (!child.getNodeName().toLowerCase().equals("generator")) {
					throw new MalformedXMLException("parseEventGenerators: "
						+ "Unknown tag ??? "+ child.getNodeName().toLowerCase());
				}
				EventGeneratorData egData = new EventGeneratorData();
				egData.parseXML(child);

				egsData.addEventGeneratorData(egData.getName(), egData);
			}
		}
	    return egsData;
	}

}
