package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.MCFFileParser;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class reads in a Cover Letter
 * 
 */
public class CoverLetterInformation 
    implements PIUpdateErrorIds, PIUpdateDefines {

    private static final String TRACE_MASKT = "XUPDCLIT";
    private static final String TRACE_MASKF = "XUPDCLIF";
    private static final String TRACE_MASKD = "XUPDCLID";
    
    /**
     * Order matters: the longer keys come before their prefix "DEFERRED", so the first key that
     * matches strips the most text. With "DEFERRED" first, "DEFERRED: x" would leave ": x" instead
     * of "x".
     */
    private static String DEFERRED_KEYS[] = {
        "DEFERRED and",
        "DEFERRED:",
        "DEFERRED :",
        "DEFERRED,",
        "DEFERRED"
    };
     

    /*  The name of the tag used for the node which holds the service pack 
     *  name.
     */
    public static final String SPNAME_NODE_NAME = "servicepackname";

    
    private int     level;              // cover letter level
    private boolean disruptive;         // disruptive?
    private LocalizableText fixInformation;  // information about the fix
    private StringBuffer deferredInformation;  
    private String servicePackName = "";  // name of service pack, from cover letter


    private boolean firsttime = true;   // is this the first time through?

    /**
     * Constructor 
     * 
     * @param coverLetter           cover letter file
     * @param level                 the acquired level
     * @param appliedLevel          the applied level
     */
    public CoverLetterInformation(File coverLetter, int level,
                                  int appliedLevel)
    {
        Trace.trace(TRACE_MASKT, "-> CoverLetterInformation()");
        this.level = level;

        // get the name and turn it into an int #
        String name = coverLetter.getName();
        Trace.trace(TRACE_MASKD, "name=[" + name + "]");
        String path = coverLetter.getPath();
        Trace.trace(TRACE_MASKD, "path=[" + path + "]");

        // Characters 12 to 14 of the name hold the last disruptive level.
        int lastDisruptive = Integer.parseInt(name.substring(12, 15));
        Trace.trace(TRACE_MASKD, "lastDisruptive= " + lastDisruptive);

        // If this is lower that's ok, then mark it false.
        disruptive = true;
        // A level counts as non-disruptive only when it moves past the applied level and the last
        // disruptive level is already at or below the applied level. Example: applied 10, last
        // disruptive 8, level 12 gives false; last disruptive 11 gives true.
        if (lastDisruptive <= appliedLevel && level > appliedLevel) {
            disruptive = false;
        }

        try {
            fixInformation = new LocalizableText("");
            deferredInformation = new StringBuffer();
            // read in the cover letter xml file
            MCFFileParser parser = new MCFFileParser(path);

            // Retrive the Document representation
            Document document = parser.getDocument();
            // Left-pads the level to three digits. Example: 7 becomes "0007" and then "007"; 1234
            // becomes "234", so levels above 999 lose their leading digits.
            String tempString = "000"+level;
            String levelAsString = tempString.substring(tempString.length()-3);

            // construct the search string from the first 8 characters
            // of the cover letter name and the 3-digit level
            String checkString = name.substring(0,8);
            // Only fixpack names that start with this prefix contribute information. Example: a
            // name starting "ABCDEFGH" at level 42 gives "ABCDEFGH042_".
            checkString = checkString + levelAsString + "_";
            Trace.trace(TRACE_MASKT," Check String is : "+checkString);

            // Let the user know that the cover letter was read okay.
            if (firsttime) {
                Integer[] subst = {level};
                fixInformation = new LocalizableText(
                    "com.ibm.hsc.common.bundles.UpdatesBundle",
                    "COVER_LETTER_READ_OKAY",
                    subst
                );
                firsttime = false;
            }

            // traverse the document
            traverse(document, checkString);
        }
        catch(Exception e) {
            // The exception object is only constructed and never thrown. After a read failure the
            // object is still usable, with the failure message as its fix information.
            new PIUpdateException(ERROR_READING_COVER_LETTER, e);
            //TODO add this to the errlog file
            String[] subst = {TargetUtilities.mergeServicePackLevelAndName(level, servicePackName)};
            fixInformation = new LocalizableText(
                "com.ibm.hsc.common.bundles.UpdatesBundle",
                "COVER_LETTER_READ_FAILURE",
                subst
            );
        }
        Trace.trace(TRACE_MASKT, "<- CoverLetterInformation()");
    }

    /**
     * Get the level
     * 
     * @return the level
     */
    public int getLevel()
    {
        Trace.trace(TRACE_MASKT, "<> getLevel()");
        return level;
    }


    /**
     * Get the service pack name
     * 
     * @return the service pack name
     */
    public String getServicePackName()
    {
        return servicePackName;
    }

    /**
     * Get if it is disruptive or not
     * 
     * @return <code>true</code> if it is disruptive; <code>false</code>
     *         otherwise
     */
    public boolean getDisruptive()
    {
        Trace.trace(TRACE_MASKT, "<> getDisruptive()");
        return disruptive;
    }

    /**
     * Get the information about this level
     * 
     * @return a string describing this level
     */
    public LocalizableText getFixInformation()
    {
        Trace.trace(TRACE_MASKT, "<> getFixInformation()");
        return fixInformation;
    }


    /**
     * Get deferred intermation about this level.
     * 
     * @return a string describing what is deferred
     */
    public LocalizableText getDeferredInformation()
    {
        System.out.println("<> getDeferredInformation()");
        // Returns a new text each time, built from the deferred lines collected so far, separated
        // by blank lines. It is empty if nothing matched.
        return new LocalizableText(deferredInformation.toString());
    }


    /**
     * Recursively traverse the DOM tree
     * 
     * @param node  the current document node
     * @param checkString the string to match against the node
     */
    private void traverse(Node node, String checkString)
    throws HException
    {
        Trace.trace(TRACE_MASKT, "-> traverse()");

        // get the node type
        short nodeType = node.getNodeType();
        String text = "";
        String infoAsString = "";

        if (nodeType == Node.DOCUMENT_NODE) {
            // go one level deeper 
            Trace.trace(TRACE_MASKD, "traversing Document node");
            Document doc = (Document)node;
            traverse(doc.getDocumentElement(), checkString);
            
        }
        else if (nodeType == Node.ELEMENT_NODE) {
            // get name of node
            String nodeName = node.getNodeName();
            Trace.trace(TRACE_MASKD, "name of node=[" + nodeName + "].");

            // Only the root-level "fixpacks" element is descended into. Any other element is
            // handled only if it is one of the names below, so unknown elements and their subtrees
            // are skipped.
            if (nodeName.equals("fixpacks")) {
        
                // get the child nodes
                NodeList children = node.getChildNodes();
            
                // loop through all the children
                for (int i = 0; i < children.getLength(); i++) {
                    Trace.trace(TRACE_MASKD, "Calling traverse for [" + children.item(i).
                            getNodeName() + "].");
                    traverse(children.item(i), checkString);
                }
            } 
            else if (nodeName.equalsIgnoreCase(SPNAME_NODE_NAME)) {
                // read and initialize the service pack name variable now, if needed
                if (node.hasChildNodes() == true) { 
                    // Only the first child's value is used. An empty or null value keeps the
                    // earlier name, and a later non-empty node overwrites it.
                    String nameChecker = node.getFirstChild().getNodeValue();
                    if (nameChecker != null && !"".equals(nameChecker)) {
                        Trace.trace(TRACE_MASKD, "Service pack name of cover letter: '"+nameChecker+"'");
                        // we'll go with it
                        servicePackName  = nameChecker;
                    }
                }
            } 
            else if (nodeName.equals("fixpack")) {
                String name = "";
                String filename = "";
                String command = "";
                String moduleName = "";
                String deferredPTF = "";
            
                // obtain a map of the attributes
                NamedNodeMap attributes = node.getAttributes();

                // look for the name attribute
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node current = attributes.item(i);
                    name = current.getNodeName();
                    if (name.equals("name")) {
                        String fixpackName = current.getNodeValue();
                        Trace.trace(TRACE_MASKD,"fixpackName=["+fixpackName+
                            "] checkString=["+checkString+"]");
                
                        // check the name of the cover letter with the
                        // given string
                        if (fixpackName.startsWith(checkString)) {

                            // get the child nodes
                            NodeList children = node.getChildNodes();
                            // Every matching "update" child contributes. deferredPTF carries over
                            // from the previous update if this one has no name attribute.
                            for (int childCtr = 0; childCtr < children.getLength(); childCtr ++) {
                                Node child = children.item(childCtr);
                                String childName = child.getNodeName();
                                if (childName.equals("update")) {

                                    // get the name of the ptf
                                    NamedNodeMap ua = child.getAttributes();

                                    if (ua != null) {
                                        // loop thru ua to find deferred ptf name
                                        for (int k=0; k < ua.getLength(); k++) {
                                            Node ca = ua.item(k);

                                            if (ca.getNodeName().equals("name")) {
                                                deferredPTF = ca.getNodeValue();
                                            }
			    
                                            Trace.trace(TRACE_MASKD, "Name of update attribute=[" 
                                                        + ca.getNodeName() 
                                                        + "] value of update attribute=[" 
                                                        + ca.getNodeValue() 
                                                        + "] deferredPTF=[" + deferredPTF + "]");
                                        }
                                    }

                                    NodeList grandchildren = child.getChildNodes();
                                    for (int grandchildCtr = 0; grandchildCtr < grandchildren.getLength(); 
                                         grandchildCtr++) {

                                        Node grandchild = grandchildren.item(grandchildCtr);
                                        String grandchildName = grandchild.getNodeName();

                                        if (grandchildName.equals("description_text")) {
                                            String information = grandchild.getNodeValue();

                                            // get grandchild attributes
                                            NamedNodeMap gca = grandchild.getAttributes();

                                            NodeList gccd = grandchild.getChildNodes();

                                            // for testing assume we can get the text out of here.
                                            Trace.trace(TRACE_MASKD, "description_text grandchild value of node=[" 
                                              + information 
                                              + "].");
                                            
                                            // Every child of description_text that has a value is
                                            // appended to the fix text, whether or not it is
                                            // deferred. A child with a null value, such as a
                                            // nested element, is skipped.
                                            for (int j=0; j<gccd.getLength(); j++) {
                                                Node curratt = gccd.item(j);
                                                String currattname = curratt.getNodeName();
                                                String currattvalue = curratt.getNodeValue();
                                                
                                                Trace.trace(TRACE_MASKD, "GCCD: Name/Value=[" 
                                                            + currattname + "/" + currattvalue + "].");
                                                if (currattvalue == null) {
                                                    continue;
                                                }
                                                
                                                //check if there are any deferred PTFs
                                                //This routine should check it the following
                                                //values exist in this order and exit on the
                                                //first occurrence found.
                                                boolean match = false;
                                                for (int xx = 0;xx < DEFERRED_KEYS.length && match == false;xx++)
                                                {
                                                    if (currattvalue.startsWith(DEFERRED_KEYS[xx]))
                                                    {
                                                        match = true;
                                                        // Blank-line separator only between entries, so
                                                        // there is no leading gap before the first entry.
                                                        if (deferredInformation.length() > 0 ) 
                                                        {
                                                            deferredInformation.append("\n\n");
                                                        }
                                                        // Example: "DEFERRED: reboot later" for update P1
                                                        // gives "reboot later (P1)".
                                                        deferredInformation.append(
                                                        		currattvalue.substring(DEFERRED_KEYS[xx].length()).trim()
                                                        		+" ("+deferredPTF+")");	
                                                    }
                                                }
                                                 
                                                // The text is rebuilt by string concatenation for
                                                // each line, using the platform line separator.
                                                infoAsString = fixInformation.toString()
                                                    +currattvalue
                                                    + System.getProperty("line.separator");
                                                fixInformation
                                                    = new LocalizableText(infoAsString);
                                            }

                                        } //end checking description text nodes

                                    }	//end loop through grandchildren
                                }
                            } //end loop through fixpacks level
                        }
                    }
                }
            }
        }
    
        Trace.trace(TRACE_MASKT, "<- traverse()");
    }
}
