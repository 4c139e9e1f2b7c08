package com.ibm.sfp.p.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.XMLParsingException;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.config.XMLMapParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class FruConfigParser extends XMLMapParser {


    public static final String FEATURE_CODE = "FEATURE_CODE";
    private static final String TRACE_MASKT = "XRVFRUPT";
    private static final String TRACE_MASKF = "XRVFRUPF";
    private static final String TRACE_MASKD = "XRVFRUPD";
    private static final String TAG_FRU_CONFIG = "fru-config";
    private static final String TAG_DESCRIPTIONS= "descriptions";
    private static final String TAG_ENCLOSURES = "enclosures";
    private static final String TAG_ENCLOSURE = "enclosure";
    private static final String TAG_DESC = "desc";
    private static final String TAG_FILE = "file";
    private static final String TAG_CLASS = "class";
    private static final String TAG_PROPERTIES = "properties";
    private static final String TAG_ALIAS = "alias";
    private static final String TAG_TARGET = "target";
    private static final String TAG_OVERRIDES = "overrides";
    private static final String ATTRIB_TYPE = "type";
    private static final String ATTRIB_MODEL = "model";
    private static final String ATTRIB_PROPERTY = "property";

    /**
     * Standalone entry point: parses the file named by the first argument, relative to
     * CONSOLE_PATH, and prints the map. Any exception is printed rather than thrown.
     */
    public static void main(String[] args)
    {

        try
        {
            FruConfigParser p = new FruConfigParser();
            Map m = p.parseXML(new File(System.getProperty("CONSOLE_PATH") + "/" + args[0]));
            System.out.println("map=" + m);

        }
        catch(Exception e)
        {
            e.printStackTrace();

        }

    }


    /**
     * Returned by parseXML. It is assigned from the <enclosures> element, and alias entries are
     * added to it afterwards.
     */
    private Map enclosureConfigMap = null;
    private Map enclosureFileNameMap = null;
    private String descPropertiesFile = null;
    /**
     * Hold the type and model of the <enclosure> most recently seen by parseEnclosures. They are
     * overwritten on every enclosure, including those nested inside aliases.
     */
    private String type = "";
    private String model = "";



    /**
     * Turns on SAX validation and registers this object as its own error handler, as
     * EnclosureConfigParser does.
     */
    public FruConfigParser() throws SAXNotRecognizedException, SAXNotSupportedException {
        setFeature("http://xml.org/sax/features/validation", true);
        setErrorHandler(this);

    } // ctor




    @Override
    public Map parseXML(String xmlFile) throws XMLParsingException {

        return (parseXML(new File(xmlFile)));

    }




    /**
     * Call order matters: descPropertiesFile must be set before the enclosures are parsed, and
     * enclosureConfigMap must exist before the aliases are merged into it.
     */
    @Override
    public Map parseXML(File file) throws XMLParsingException
    {
        Trace.trace(TRACE_MASKT, "FruConfigParser parsing file: " + file);
        try
        {
            parse(new InputSource(new FileInputStream(file)));
            Document doc = getDocument();

            // Parse the descriptions properties file name
            NodeList nodeList = doc.getElementsByTagName(TAG_DESCRIPTIONS);
            if (nodeList != null && (nodeList.getLength() > 0)) {
                Trace.trace(TRACE_MASKF, "FruConfigParser.parseXML: parsing descriptions properties filename");
                descPropertiesFile = parseDescriptionsPropertiesFileName(nodeList.item(0));
                Trace.trace(TRACE_MASKF, "FruConfigParser.parseXML: parsing descriptions properties filename: " + descPropertiesFile);
            }

            // Parse enclosuresMap
            nodeList = doc.getElementsByTagName(TAG_ENCLOSURES);
            // getElementsByTagName searches the whole document, so item(0) is the first
            // <enclosures> in document order. The file needs one outside any alias; with none,
            // item(0) is null and parseEnclosures fails, which surfaces as XMLParsingException.
            if (nodeList != null) {
                Trace.trace(TRACE_MASKF, "FruConfigParser.parseXML: parsing enclosure defs");
                enclosureConfigMap = parseEnclosures(nodeList.item(0));
                Trace.trace(TRACE_MASKF, "FruConfigParser.parseXML: enclosure defs parsed: " + enclosureConfigMap);
            }

            // parse alias entries
            nodeList = doc.getElementsByTagName(TAG_ALIAS);
            if (nodeList != null) {
            	Trace.trace(TRACE_MASKF, "FruConfigParser.parseXML: found "+nodeList.getLength()+" alias tag(s)");
                // add the aliases to the enclosure map
            	Map aliases = parseAlises(nodeList);
            	// putAll lets an alias replace an enclosure that has the same "TYPE|MODEL" key.
            	enclosureConfigMap.putAll(aliases);

            }

        } catch (Exception thrown) {
            Trace.trace(TRACE_MASKT, "<-! FruConfigParser.parseXML exception caught: " + thrown);
            Trace.trace(TRACE_MASKT, thrown);
            // Rethrows an existing XMLParsingException unchanged and wraps everything else,
            // including exceptions from the nested enclosure files.
            if (thrown instanceof XMLParsingException)
            {
                throw (XMLParsingException)thrown;
            }
            else
            {
                throw new XMLParsingException(thrown);
            }
        }
        Trace.trace(TRACE_MASKT, "<- FruConfigParser");
        return enclosureConfigMap;
    }


    /**
     * Builds "TYPE|MODEL" keyed entries from the direct <enclosure> children. It is also called by
     * parseAlises for an alias's own enclosures.
     */
    private Map parseEnclosures(Node nodeToParse) throws XMLParsingException
    {
    	Map enclosuresMap = new HashMap();
    	NodeList nodes = nodeToParse.getChildNodes();

    	for (int index = 0; index < nodes.getLength(); index++)
    	{
    		Node node = nodes.item(index);

    		if ((node.getNodeType() == Node.ELEMENT_NODE))
    		{
    			if (node.getNodeName().toLowerCase().equals(TAG_ENCLOSURE)) {
    				// For example, type="x1" model="m2" gives the key "X1|M2". Without a model
    				// attribute, type="x1" gives "X1|FEATURE_CODE". A missing type attribute
    				// throws. A repeated key replaces the earlier entry.
    				type = node.getAttributes().getNamedItem(ATTRIB_TYPE).getNodeValue().toUpperCase();
    				if(node.getAttributes().getNamedItem(ATTRIB_MODEL)!=null){
    					model = node.getAttributes().getNamedItem(ATTRIB_MODEL).getNodeValue().toUpperCase();
    				} else {
    					model = FruConfigParser.FEATURE_CODE;
    				}
					EnclosureConfigEntry ece = parseEnclosure(node);
					ece.setType(type);
					ece.setModel(model);
					enclosuresMap.put((type+"|"+model), ece);
					Trace.trace(TRACE_MASKF, "FruConfigParser.parseEnclosures: addding type|model enclosure key:" +type+"|"+model);

	    		}
    		}
    	}
    	return enclosuresMap;
    }




    private EnclosureConfigEntry parseEnclosure(Node nodeToParse) throws XMLParsingException
    {
        Trace.trace(TRACE_MASKT, "-> FruConfigParser.parseLocations");
        Map locationsMap = new HashMap();
        NodeList nodes = nodeToParse.getChildNodes();
        EnclosureConfigEntry ece = new EnclosureConfigEntry();
        ClassData classData = null;
        Map props = null;

        try {
        	for (int index = 0; index < nodes.getLength(); index++)
        	{
        		Node node = nodes.item(index);

        		if ((node.getNodeType() == Node.ELEMENT_NODE))
        		{
        			String tag = node.getNodeName().toLowerCase();
        			if (tag.equals(TAG_FILE))
                    {
                        String filename = System.getProperty("CONSOLE_PATH") + "/" + gatherTextContents(node).trim();

                        // When the path is cached, the stored map is reused without parsing.
                        // Otherwise a fresh EnclosureConfigParser reads the file, and the result
                        // is written to the cache for later enclosures and aliases.
                        if (FruConfig.isInEnclosureFileNameCache(filename)) {
                            Trace.trace(TRACE_MASKF, "FruConfigParser.parseLocations: reusing previously parsed enclosure config for filename: " + filename);
                            locationsMap = FruConfig.getFromEnclosureFileNameCache(filename);
                        } else {
                            Trace.trace(TRACE_MASKF, "FruConfigParser.parseLocations: parsing enclosure config filename: " + filename);
                            EnclosureConfigParser ecp = new EnclosureConfigParser();
                            locationsMap = ecp.parseXML(filename);
                            Trace.trace(TRACE_MASKD, "FruConfigParser.parseLocations: parsed enclosure map: " + locationsMap);
                            FruConfig.writeToEnclosureFileNameCache(filename, locationsMap);
                        }
                        ece.setLocations(locationsMap);
                    }
                    else if (tag.equals(TAG_DESC))
                    {
        				ece.setDesc(new LocalizableText(descPropertiesFile, gatherTextContents(node)));
                    }
                    else if (tag.equals(TAG_CLASS))
                    {
        				classData = new ClassData();
        				classData.setClassName(gatherTextContents(node));
        				ece.setClassData(classData);
                    }
                    else if (tag.equals(TAG_PROPERTIES))
                    {
        				props=(Map<String,Object>)ClassData.parseInputMap(node);
        			}
        		}
        	}

        	// Applied after the loop, so tag order does not matter. Properties are attached only
        	// when a <class> tag is also present; otherwise they are dropped.
        	if(classData!=null && props!=null){
        		classData.setConfigData(props);
            }

        } catch (Exception e) {
            // Keeps XMLParsingException as is and wraps any other failure, such as a failed nested
            // parse, in a new one.
            if (e instanceof XMLParsingException)
            {
                throw (XMLParsingException)e;
            }
            else
            {
             throw new XMLParsingException(e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- FruConfigParser.parseLocations");
        return ece;
    }


    /**
     * Static so that EnclosureConfigParser can use it too. It returns the element's gathered text
     * as the descriptions properties file name. Any exception is traced and replaced by an
     * XMLParsingException with a fixed message.
     */
    public static String parseDescriptionsPropertiesFileName(Node node) throws XMLParsingException {
        Trace.trace(TRACE_MASKT, "-> parseDescriptionsPropertiesFileName");
        String retString;
        try
        {
            retString = gatherTextContents(node);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "<-! parseDescriptionsPropertiesFileName: exception caught:  " + e);
            Trace.trace(TRACE_MASKT, e);
            throw new XMLParsingException("exception caught resolving descriptions filename");
        }
        Trace.trace(TRACE_MASKT, "<- parseDescriptionsPropertiesFileName, returning " + retString);
        return retString;
    }

    /**
     *
     * parse alias overrides
     *
     * @param root
     * @return ArrayList<AliasOverrideEntry>
     * @throws XMLParsingException
     */
    private ArrayList<AliasOverrideEntry> parseOverrides(Node root) throws XMLParsingException{
    	// read the overrides node from the xml and set overriden properties
    	ArrayList<AliasOverrideEntry> overrideList = new ArrayList<AliasOverrideEntry>();
    	// One AliasOverrideEntry is produced for each <target> child, even when several targets
    	// share the same type and model.
    	NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {

            Node node = nodes.item(i);

            if ((node.getNodeType() == Node.ELEMENT_NODE))
            {
            	if (node.getNodeName().toLowerCase().equals(TAG_TARGET)) {
    				// type, model and property are all required; a missing one throws. type and
    				// model are upper-cased while property is lower-cased, so property="DESC" is
    				// stored as "desc".
    				String type = node.getAttributes().getNamedItem(ATTRIB_TYPE).getNodeValue().toUpperCase();
    				String model = node.getAttributes().getNamedItem(ATTRIB_MODEL).getNodeValue().toUpperCase();
    				String property = node.getAttributes().getNamedItem(ATTRIB_PROPERTY).getNodeValue().toLowerCase();
    				String newValue = gatherTextContents(node);
    				// An empty value is rejected, so an override can never set a property to the
    				// empty string.
    				if(newValue.isEmpty()){
    					throw new XMLParsingException("Value is empty");
    				}

    				AliasOverrideEntry aoe = new AliasOverrideEntry();
    				aoe.setType(type);
    				aoe.setModel(model);
    				aoe.setOverridenProperty(property, newValue);

    				overrideList.add(aoe);
            	}
            }
        }
    	return overrideList;
    }

    /**
     *
     * parse alias nodes
     *
     * @param nodes
     * @return Map
     * @throws XMLParsingException
     */
    private Map parseAlises(NodeList nodes) throws XMLParsingException{
    	// nodes holds every <alias> element in the document, not just the direct children of one
    	// parent.
    	Map aliasesMap = new HashMap();
    	for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if ((node.getNodeType() == Node.ELEMENT_NODE))
            {
               if (node.getNodeName().toLowerCase().equals(TAG_ALIAS)) {
    				// These locals shadow the type and model fields, which parseEnclosures below
    				// overwrites. The key built at the end therefore still uses this alias's own
    				// values.
    				String type = node.getAttributes().getNamedItem(FruConfigParser.ATTRIB_TYPE).getNodeValue().toUpperCase();
    				String model = node.getAttributes().getNamedItem(FruConfigParser.ATTRIB_MODEL).getNodeValue().toUpperCase();
    				// An attribute that is present but empty is reported here. A missing attribute
    				// fails earlier with a null pointer, which parseXML wraps.
    				if(type.isEmpty() || model.isEmpty()){
    					throw new XMLParsingException("type or model attributes not specified for alias");
    				}
    				SystemAliasEntry sae = new SystemAliasEntry();
    				sae.setType(type);
    				sae.setModel(model);
    				
    				Trace.trace(TRACE_MASKF, "FruConfigParser.parseAlises(): type="+type+", model="+model);
    				NodeList childNodes = node.getChildNodes();

                    for (int j = 0; j < childNodes.getLength(); j++) {
                        Node n = childNodes.item(j);
                        if ((n.getNodeType() == Node.ELEMENT_NODE))
                        {
                            // if tag is <overrides>, overrides must be parsed and set on the SystemAliasEntry
                        	if (n.getNodeName().toLowerCase().equals(TAG_OVERRIDES)) {
                        		// If an alias has several <overrides> children, the last one
                        		// parsed replaces the earlier lists.
                        		ArrayList<AliasOverrideEntry> overrideList = parseOverrides(n);
	            				sae.setOverrideList(overrideList);
                        	};

                        	if (n.getNodeName().toLowerCase().equals(TAG_ENCLOSURES)) {
								// The alias's own enclosures go through the same parseEnclosures
								// and the FruConfig file cache as the top-level ones.
								Map aliasEnclosureMap = parseEnclosures(n);
								sae.setEnclosureMap(aliasEnclosureMap);
                        	};
                        }
                    }

    				// A later alias with the same "TYPE|MODEL" key replaces an earlier one in this
    				// map.
    				aliasesMap.put((type+"|"+model), sae);
               }
            }
    	}

    	return aliasesMap;
    }
}
