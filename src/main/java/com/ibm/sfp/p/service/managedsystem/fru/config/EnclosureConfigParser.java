/*
 * Reads an enclosure configuration XML file into a map. Each key is an upper-cased location
 * suffix, and each value is an Object array holding one FruTableEntry for each <fru> under that
 * <location>. parseXML parses and validates the file through the inherited XMLMapParser machinery.
 * It records the descriptions properties file name first, then walks the first <locations> element
 * through parseLocations, parseLocation and parseFru in turn. The descPropertiesFile field is the
 * state they share: parseFru passes it into every description it builds, which is why it is read
 * before the locations. Any failure reaches the caller as an XMLParsingException.
 */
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
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Parser for enclosure specific entries.
 *
 * Maps each location suffix to the FRUs that may be installed at that location.
 *
 * Tag Sets Under <locations>:
 * <location suffix="$(SUFFIX)" power-boundary="yes|no"><fru id="$(ID)">...</fru></location>
 */
public class EnclosureConfigParser extends XMLMapParser {


    public static final String FEATURE_CODE = "FEATURE_CODE";
    private static final String TRACE_MASKT = "XRVFECPT";
    private static final String TRACE_MASKF = "XRVFECPF";
    private static final String TRACE_MASKD = "XRVFECPD";
    private static final String TAG_DESCRIPTIONS= "descriptions";
    private static final String TAG_ENCLOSURE_CONFIG = "enclosure-config";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_LOCATIONS = "locations";
    private static final String TAG_FRU = "fru";
    private static final String TAG_DESC = "desc";
    private static final String TAG_CLASS = "class";
    private static final String TAG_PROPERTIES = "properties";
    private static final String TAG_HAS_LED = "has-led";
    private static final String TAG_MES_ALLOWED = "mes-allowed";
    private static final String TAG_MES_REMOVE_ALLOWED = "mes-remove-allowed";
    private static final String TAG_MES_FRU_LEVEL_DEACTIVATE_ACTIVATE_REQUIRED = "mes-fru-level-deactivate-activate-required";
    private static final String ATTRIB_SUFFIX = "suffix";
    private static final String ATTRIB_POWER_BOUNDARY = "power-boundary";
    private static final String ATTRIB_ID = "id";

    /**
     * Standalone entry point: parses the file named by the first argument, relative to the
     * CONSOLE_PATH system property, and prints the resulting map. Any exception, including a
     * missing argument, is printed instead of thrown.
     */
    public static void main(String[] args)
    {

        try
        {
            EnclosureConfigParser p = new EnclosureConfigParser();
            Map m = p.parseXML(new File(System.getProperty("CONSOLE_PATH") + "/" + args[0]));
            System.out.println("map=" + m);

        }
        catch(Exception e)
        {
            e.printStackTrace();

        }

    }



    /**
     * Set by parseXML from the first <descriptions> element and passed into each LocalizableText
     * built in parseFru. It stays null when the file has no such element.
     */
    private String descPropertiesFile = null;




    /**
     * Turns on SAX validation and registers this object as the error handler, so validation
     * problems go through the handler methods inherited from XMLMapParser.
     */
    public EnclosureConfigParser() throws SAXNotRecognizedException, SAXNotSupportedException {
        setFeature("http://xml.org/sax/features/validation", true);
        setErrorHandler(this);

    } // ctor




    /**
     * Delegates to the File overload, so both entry points share the same tracing and exception
     * wrapping.
     */
    @Override
    public Map parseXML(String xmlFile) throws XMLParsingException {

        return (parseXML(new File(xmlFile)));

    }




    /**
     * Returns null when the document has no <locations> element, because enclosureLocationsMap is
     * only assigned inside that branch.
     */
    @Override
    public Map parseXML(File file) throws XMLParsingException
    {
        Trace.trace(TRACE_MASKT, "EnclosureConfigParser parsing file: " + file);
        Map enclosureLocationsMap=null;
        try
        {
            new EnclosureConfigParser();
            parse(new InputSource(new FileInputStream(file)));
            // getDocument hands back the DOM built by the preceding parse call.
            Document doc = getDocument();

            // Parse the descriptions properties file name
            NodeList nodeList = doc.getElementsByTagName(TAG_DESCRIPTIONS);
            // Only the first <descriptions> element is used; any later ones are ignored.
            if (nodeList != null && (nodeList.getLength() > 0)) {
                Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseXML: parsing descriptions properties filename");
                descPropertiesFile = FruConfigParser.parseDescriptionsPropertiesFileName(nodeList.item(0));
                Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseXML: parsing descriptions properties filename: " + descPropertiesFile);
            }

            // Parse the locations map
            nodeList = doc.getElementsByTagName(TAG_LOCATIONS);
            // Only the first <locations> element is parsed, and this happens after
            // descPropertiesFile is set so that FRU descriptions can use it.
            if (nodeList != null && (nodeList.getLength() > 0)) {
                Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseXML: parsing location defs");
                enclosureLocationsMap = parseLocations(nodeList.item(0));
                Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseXML: location defs parsed: " + enclosureLocationsMap);
            }

        } catch (Exception thrown) {
            Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseXML exception caught: " + thrown);
            Trace.trace(TRACE_MASKF, thrown);
            // An XMLParsingException is rethrown as is, so it is not wrapped twice. Any other
            // exception is wrapped, including a null pointer raised by a missing suffix attribute.
            if (thrown instanceof XMLParsingException)
            {
                throw (XMLParsingException)thrown;
            }
            else
            {
                throw new XMLParsingException(thrown);
            }
        }

        return enclosureLocationsMap;
    }


    /**
     * Scans only direct children of <locations>, so nested elements deeper down are not visited.
     */
    private Map parseLocations(Node nodeToParse) throws XMLParsingException
    {
        Map locationsMap = new HashMap();
        NodeList nodes = nodeToParse.getChildNodes();

        for (int index = 0; index < nodes.getLength(); index++)
        {
            Node node = nodes.item(index);

            // Whitespace text and comment nodes between elements are skipped here.
            if ((node.getNodeType() == Node.ELEMENT_NODE))
            {
                if (node.getNodeName().toLowerCase().equals(TAG_LOCATION)) {
                    // The suffix is upper-cased, so suffix="p1" and suffix="P1" map to the same
                    // key "P1". A later duplicate suffix replaces the earlier entry. A location
                    // without a suffix attribute throws here.
                    String locationSuffix = node.getAttributes().getNamedItem(ATTRIB_SUFFIX).getNodeValue().toUpperCase();
                    locationsMap.put(locationSuffix, parseLocation(node));
                }
            }
        }

        Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseLocations: parsed locations map: " + locationsMap);
        return locationsMap;
    }






    /**
     * Builds the FRU entries for one <location>, stamping each with the location's power-boundary
     * flag and suffix.
     */
    private Object [] parseLocation(Node nodeToParse) throws XMLParsingException
    {
        boolean isPowerBoundary = false;

        // Power boundary attribute
        Node pdn = nodeToParse.getAttributes().getNamedItem(ATTRIB_POWER_BOUNDARY);
        if (pdn != null)
        {
            String val=pdn.getNodeValue().toUpperCase();
            // Case-insensitive: "yes", "Yes" and "TRUE" all give true. Any other value, or no
            // attribute at all, leaves the flag false.
            if (val.equals("YES") || val.equals("TRUE"))
            {
               isPowerBoundary = true;
            }
        }

        NodeList nodes = nodeToParse.getChildNodes();
        List possibleFrus = new ArrayList(1);
        // Reads and upper-cases the suffix the same way parseLocations does, so each entry's
        // suffix matches its map key.
        String locationSuffix = nodeToParse.getAttributes().getNamedItem(ATTRIB_SUFFIX).getNodeValue().toUpperCase();

        for (int index = 0; index < nodes.getLength(); index++)
        {
            Node node = nodes.item(index);

            if ((node.getNodeType() == Node.ELEMENT_NODE))
            {
                if (node.getNodeName().toLowerCase().equals(TAG_FRU)) {
                    FruTableEntry fte = parseFru(node);
                    // The location-level values are copied onto each entry, so an entry still
                    // carries them once it is taken out of the map.
                    fte.setPowerBoundary(isPowerBoundary);
                    fte.setLocationSuffix(locationSuffix);
                    possibleFrus.add(fte);
                }
            }
        }

        Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseLocation: parsed " + possibleFrus.size() + " <fru> tags");
        // Returns an untyped Object array; a location with no <fru> children gives an empty array.
        return possibleFrus.toArray();
    }



    /**
     * Builds one FruTableEntry from a <fru> element. Child tags are matched case-insensitively,
     * and unknown tags are ignored.
     */
    private FruTableEntry parseFru(Node nodeToParse) throws XMLParsingException
    {
        FruTableEntry fruEntry = new FruTableEntry();
        ClassData classData = null;
        Map props = null;

        // Get ID
        Node id = nodeToParse.getAttributes().getNamedItem(ATTRIB_ID);
        if (id!=null)
        {
            // The id is upper-cased. When there is no id attribute, setId is never called.
            fruEntry.setId(id.getNodeValue().toUpperCase());
        }

        // Parse children...
        NodeList nodes = nodeToParse.getChildNodes();
        for (int index = 0; index < nodes.getLength(); index++)
        {
            Node node = nodes.item(index);

            if ((node.getNodeType() == Node.ELEMENT_NODE))
            {
                String tag = node.getNodeName().toLowerCase();
                Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:processing tag"+tag);
                if (tag.equals(TAG_CLASS))
                {
                    Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_CLASS");
                    // A second <class> tag replaces the first, because a new ClassData is created
                    // each time.
                    classData = new ClassData();
                    classData.setClassName(gatherTextContents(node));
                    fruEntry.setClassData(classData);
                    Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru value: "+classData.getClassName());

                }
                else if (tag.equals(TAG_DESC))
                {
                    Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_DESC");
                    // The description is built with descPropertiesFile, so it depends on the
                    // <descriptions> element parsed earlier in parseXML.
                    fruEntry.setDesc(new LocalizableText(descPropertiesFile, gatherTextContents(node)));
                    Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru value: "+fruEntry.getDesc());
                }
                else if (tag.equals(TAG_HAS_LED))
                {
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_HAS_LED");
                	String hasLed = gatherTextContents(node).toUpperCase();
                	// For example "Yes" becomes "YES" and gives true, while "1" or "on" give
                	// false.
                	boolean bhasLed = (hasLed.equals("YES") || hasLed.equals("TRUE"));
                	fruEntry.setHasLED(bhasLed);
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru value: "+fruEntry.getHasLED());
                }
                else if (tag.equals(TAG_MES_ALLOWED))
                {
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_MES_ALLOWED");
                	String isMESAllowed = gatherTextContents(node).toUpperCase();
                	boolean bIsMESAllowed = (isMESAllowed.equals("YES") || isMESAllowed.equals("TRUE"));
                	fruEntry.setIsMESAllowed(bIsMESAllowed);
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru value: "+fruEntry.getIsMESAllowed());
                }
                else if (tag.equals(TAG_MES_REMOVE_ALLOWED))
                {
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_MES_REMOVE_ALLOWED");
                	// Records that the tag was present whatever its value, so an explicit "no" can
                	// be told apart from an absent tag.
                	fruEntry.setIsMESRemoveSet(true);
                	String isMESRemoveAllowed = gatherTextContents(node).toUpperCase();
                	boolean bIsMESRemoveAllowed = (isMESRemoveAllowed.equals("YES") || isMESRemoveAllowed.equals("TRUE"));
                	fruEntry.setIsMESRemoveAllowed(bIsMESRemoveAllowed);
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru value: "+fruEntry.getIsMESAllowed());
                }
                else if (tag.equals(TAG_MES_FRU_LEVEL_DEACTIVATE_ACTIVATE_REQUIRED))
                {
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_MES_FRU_LEVEL_DEACTIVATE_ACTIVATE_REQUIRED");
                	String isMESFruLevelDeactivateActivateRequired = gatherTextContents(node).toUpperCase();
                	boolean bIsMESFruLevelDeactivateActivateRequired = (isMESFruLevelDeactivateActivateRequired.equals("YES") || isMESFruLevelDeactivateActivateRequired.equals("TRUE"));
                	fruEntry.setIsMESFruLevelDeactivateActivateRequired(bIsMESFruLevelDeactivateActivateRequired);
                	Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru value: "+fruEntry.getIsMESFruLevelDeactivateActivateRequired());
                }
                else if (tag.equals(TAG_PROPERTIES))
                {
                    Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFrus:found TAG_PROPERTIES");
                    // If several <properties> tags appear, only the last one parsed is kept.
                    props=(Map<String,Object>)ClassData.parseInputMap(node);
                }
            }
        }

        // Sets the class data again after the loop; this is null when no <class> tag was found.
        fruEntry.setClassData(classData);
    	// Default to an empty hashmap, if no properties tag was specified in the fru
	    // due to the need to add the properties desc, has_led etc
        if (props==null)
        {
        	props=new HashMap<String,Object>();
        }

        // These puts come after the XML properties were read, so they overwrite any same-named
        // keys from <properties>. Flags whose tags were absent are stored with whatever value the
        // entry holds by default.
        props.put("DESC", fruEntry.getDesc());
        props.put("HAS_LED", fruEntry.getHasLED());
        props.put("MES_ALLOWED", fruEntry.getIsMESAllowed());
        props.put("MES_FRU_LEVEL_DEACTIVATE_ACTIVATE_REQUIRED", fruEntry.getIsMESFruLevelDeactivateActivateRequired());
        fruEntry.setProperties(props);

        Trace.trace(TRACE_MASKF, "EnclosureConfigParser.parseFru: parsed FRU entry: " + fruEntry);
        return fruEntry;
    }



} // class EnclosureConfigParser
