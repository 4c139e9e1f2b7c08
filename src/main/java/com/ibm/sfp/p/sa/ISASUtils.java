/*
 * Decides whether the console runs in ISAS mode and maps a server's type, model and serial to the
 * solution it belongs to. Every matching XML file in a fixed directory is parsed by a SAX handler
 * into one list of solutions. Each solution carries its own identifiers, a group name and its
 * servers. Finding at least one such file turns ISAS mode on. The list and the mode flag are
 * static and shared by all callers: the lookups load them on first use, while isKFiSASMode reloads
 * them on each call.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is a utility class to help identify which servers are part of a solution's list from a serviceability perspective
 *  */
public class ISASUtils {
	
	/**
	 * Trace masks by purpose: T for per-element parser tracing, F for parse setup and I/O
	 * failures, D for lookup misses and validation results.
	 */
	private static final String TRACE_MASKT = "ISASUTLT";
	private static final String TRACE_MASKF = "ISASUTLF";
	private static final String TRACE_MASKD = "ISASUTLD";
	
	private static final String CLASS_NAME = "[ISASUtils] ";
	/** its a non-overridable constant.*/
	private static final String XML_FILE_PATH = "/opt/hsc/data/ISASconfig/";
	/**
	 * Schema file used only by validateIsasXml; it is not applied when the configuration directory
	 * is parsed.
	 */
	private static final String ISAS_SCHEMA_DESCRIPTOR_LOCATION = "/opt/ccfw/data/callhome/isasconfig_schema.xsd";
    /**
     * Written only by the parser's constructor: true when the directory listing found at least one
     * matching file, even if parsing those files then fails.
     */
    private static boolean isISASMode;
    /**
     * Stays null while no files are found, so in that case each lookup call rescans the directory.
     */
    private static ISASConfiguration isasConfiguration = null;
    /**
     * Needed only as the enclosing instance for the non-static inner parser class.
     */
    private static ISASUtils isasUtilsInstance = null;
	
	private ISASUtils() {
	}
	
	/**
	 * Replaces both shared fields in one pass: the parser constructor sets isISASMode and builds
	 * the list, and its list becomes the shared configuration. That list is null when no files
	 * matched.
	 */
	private static void readIsasConfiguration(){
		ISASUtils.isasUtilsInstance = new ISASUtils();
		isasConfiguration = ISASUtils.isasUtilsInstance.new ISASXmlParser().isasConfiguration;
	}
	
	
    /**
     * returns the solution mtms for a given server mtms
     * 
     * @param serverMtms - as Mtms
     * @return null if not in ISAS mode; the mtms of the first solution if the server is not found
     *         in the solution data; else the solution mtms.
     */
    
    public static Mtms getSolutionMTMS(Mtms serverMtms){
    	Mtms firstSolnMtms = null;
    	// The read must come before the mode check, since the mode flag is only set by a read.
    	if(isasConfiguration == null){
			readIsasConfiguration();
    	}
    	if(isISASMode == false) return null;
    	boolean isFirstSolution = true;
    	for (Solution solution : isasConfiguration.solutionList) {
    		if(isFirstSolution){
    			isFirstSolution = false;
    			// Remembered as the fallback answer. Example: solution A has server s1 and
    			// solution B has server s2. Asking for s2 gives B, an unlisted server gives A, and
    			// an empty solution list gives null.
    			firstSolnMtms = new Mtms(solution.type, solution.model, solution.serial);
    		}
    		for (Server server : solution.servers) {
    			Mtms thisMtms = new Mtms(server.type, server.model, server.serial);
    			// Matching relies on Mtms.equals over a freshly built Mtms; if several solutions
    			// list the server, the first one wins.
    			if(thisMtms.equals(serverMtms)){
    				return new Mtms(solution.type, solution.model, solution.serial);
    			}
			}
    	}
    	Trace.trace(TRACE_MASKD, CLASS_NAME + "no solution mtms found for the passed server mtms");
    	return firstSolnMtms;
    }
    
    /**
     * @param serverMtms
     * @return Solution group name
     */
    public static String getGroupName(Mtms serverMtms){
    	if(isasConfiguration == null){
    		readIsasConfiguration();
    	}
    	if(isISASMode == false) return null;
    	for (Solution solution : isasConfiguration.solutionList) {
    		for (Server server : solution.servers) {
    			Mtms thisMtms = new Mtms(server.type, server.model, server.serial);
    			if(thisMtms.equals(serverMtms)){
    				// Returns the group name of the first matching solution, which is null when
    				// that solution had no groupname element.
    				return solution.groupName;
    			}
			}
    	}
    	Trace.trace(TRACE_MASKD, CLASS_NAME + "The passed server mtms was not found in isas configuration file");
    	return null;
    }
    
    
    /**
     * Since the read reassigns the shared configuration, later lookups also see files added to or
     * removed from the directory since the last read.
     */
    public static boolean isKFiSASMode() {
    	/*
		 * the isas configuration is read again on every call
		 */
		readIsasConfiguration();
    	return isISASMode;
    }
    
    /**
     * This is a private class used to parse the isasconfig XML file. It uses SAX parser.
     *
     */
    private class ISASXmlParser extends DefaultHandler {
    	/**
    	 * Routes type, model and serial values: true after a solution start tag, false after a
    	 * server start tag, so values go to whichever of the two opened most recently.
    	 */
    	private boolean isSolutionMTMS = true;
		private ISASConfiguration isasConfiguration = null;
		String startElement = null;
		/**
		 * Created in startDocument and cleared at every start and end tag, so at an end tag it
		 * holds only the text read since the previous tag.
		 */
		StringBuffer _data = null;

		private ISASXmlParser() {
			/*
			 * All the .xml files from the xml file path (/opt/hsc/data/ISASconfig/) are parsed
			 * from here; ISAS mode is on if at least one is found.
			 */
			File iSASXMLDir = new File(ISASUtils.XML_FILE_PATH);
			// Only the name ending is checked, in two cases: report.xml and report.XML match,
			// report.Xml does not, and a name like fooxml also matches. listFiles gives null when
			// the directory is missing or unreadable.
			File []solutionFiles = iSASXMLDir.listFiles(new FileFilter() {
				@Override
					public boolean accept(File pathname) {
						if(pathname.getName().endsWith("xml") || pathname.getName().endsWith("XML")) return true;
						else return false;
					}
				});
			
			/* if no .XML files are found in the directory, isISASMode is false */
			if (solutionFiles != null && solutionFiles.length > 0) {
				isISASMode = true;
			}
			else{
				isISASMode = false;
			}
			// A fresh configuration is built on each read, so solutions never pile up across
			// reads.
			if(isISASMode){
				isasConfiguration = new ISASConfiguration();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// External general and parameter entities are turned off, so the parsed files
					// cannot pull in outside content.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser saxParser;
					saxParser = factory.newSAXParser();
					// One parser and this handler are reused across files, so solutions from every
					// file land in one list in listing order. An exception stops the loop, which
					// keeps solutions from files already parsed and skips the rest.
					for (File solutionXml : solutionFiles) {
						/* Parse all the xml files listed in the directory */
						saxParser.parse(solutionXml, this);
					}
				} catch (SAXException e) {
					Trace.trace(TRACE_MASKF, "SAXException caught:" + e.getMessage());
				} catch (IOException e) {
					Trace.trace(TRACE_MASKF, "IOException caught:" + e.getMessage());
				} catch (ParserConfigurationException e) {
					Trace.trace(TRACE_MASKF, "ParserConfigurationException caught:" + e.getMessage());
				}
			}
		}
			
		Solution currentSolution = null;
		Server currentServer = null;
				
		@Override
		public void startDocument() throws SAXException{
			_data = new StringBuffer();
			Trace.trace(TRACE_MASKT, CLASS_NAME  + " <-> startDocument()" );
		}
		
		@Override
		public void startElement(String namespaceUri, String localName, String qualifiedName, Attributes attributes) throws SAXException{
			startElement = qualifiedName;
			_data.delete(0, _data.length());
			Trace.trace(TRACE_MASKT, CLASS_NAME + " <-> startElement: " + qualifiedName );
			if(qualifiedName.equalsIgnoreCase("solution")) {
				isSolutionMTMS = true;
				currentSolution = new Solution();
			}
			if(qualifiedName.equalsIgnoreCase("server")) {
				isSolutionMTMS = false;
				currentServer = new Server();
			}
		}
		

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Each chunk is trimmed before it is appended, so whitespace-only text between tags
			// adds nothing. Spaces at chunk edges inside a value are dropped too.
			String charData = new String(ch, start, length);
			_data.append(charData.trim());
		}
		

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			Trace.trace(TRACE_MASKT, CLASS_NAME + " <-> endElement: " + qName );

			if(qName.equalsIgnoreCase("type")){
				if(isSolutionMTMS) currentSolution.type = _data.toString();
				else currentServer.type = _data.toString();
			}	
			if(qName.equalsIgnoreCase("model")){
				if(isSolutionMTMS) currentSolution.model = _data.toString();
				else currentServer.model = _data.toString();
			}
			if(qName.equalsIgnoreCase("serial")){
				if(isSolutionMTMS) currentSolution.serial = _data.toString();
				else currentServer.serial = _data.toString();
			}
			if(qName.equalsIgnoreCase("groupname")){
				// A group name is always stored on the current solution, whatever the routing flag
				// says.
				currentSolution.groupName = _data.toString();
			}
			if(qName.equalsIgnoreCase("server")){		
				currentSolution.servers.add(currentServer);				
			}
			if(qName.equalsIgnoreCase("solution")){
				isasConfiguration.solutionList.add(currentSolution);
			}
			
			Trace.trace(TRACE_MASKT, CLASS_NAME + " <-> endElement: Element data is::::" + _data);
			_data.delete(0,_data.length());
		}

		@Override
		public void endDocument()
		{
			Trace.trace(TRACE_MASKT, CLASS_NAME + " <-> endDocument()");

		}

    }
    
    /**
     * 
     * @param xmlFile the xmlFile which needs to be validated
     * @return if validated, true is returned. Else false.
     */
    public static boolean validateIsasXml(File xmlFile){
    	boolean isValid = false;
    	// Any SAXException, including a schema violation, and any unreadable file or parser setup
    	// failure makes the result false; the cause is only traced.
    	try {
    		SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
    		File schemaLocation = new File(ISAS_SCHEMA_DESCRIPTOR_LOCATION);
    		Schema schema = factory.newSchema(schemaLocation);
    		Validator validator = schema.newValidator();
    		// The file is first parsed into a namespace-aware DOM with external entities disabled,
    		// and then that tree is validated against the schema.
    		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
    		domFactory.setNamespaceAware(true); 
    		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = domFactory.newDocumentBuilder();
    		Document doc = builder.parse(xmlFile);
    		DOMSource source = new DOMSource(doc);
    		DOMResult result = new DOMResult();
    		validator.validate(source, result);
			} catch (SAXException ex) {
				Trace.trace(TRACE_MASKD, xmlFile.getName() + " is not valid because ");
				Trace.trace(TRACE_MASKD, ex.getMessage());
				Trace.trace(TRACE_MASKD, "Exception class:" + ex.getClass());
				return isValid;
			} catch (IOException ex) {
				Trace.trace(TRACE_MASKD, xmlFile.getName() + " is not valid because ");
				Trace.trace(TRACE_MASKD, ex.getMessage());
				Trace.trace(TRACE_MASKD, ex.getClass());
				return isValid;
			} catch (ParserConfigurationException ex) {
				Trace.trace(TRACE_MASKD, xmlFile.getName() + " is not valid because ");
				Trace.trace(TRACE_MASKD, ex.getMessage());
				Trace.trace(TRACE_MASKD, ex.getClass());
				return isValid;
			}
		// Reached only when the schema loads, the file parses and validation raises no error.
		isValid = true;
		Trace.trace(TRACE_MASKD, "Validated without errors!!");
		return isValid;
    }
			
	private class ISASConfiguration{
		private List<Solution> solutionList = new ArrayList<ISASUtils.Solution>();
	}
	
	private class Solution{
		private String type = null;
		private String model = null;
		private String serial = null;
		private String groupName = null;
		private List<Server> servers = new ArrayList<ISASUtils.Server>();
	}
	
	private class Server{
		private String type = null;
		private String model = null;
		private String serial = null;
	}
	
	
}
