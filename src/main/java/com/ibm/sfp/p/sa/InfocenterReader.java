package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.ReferenceCodeRetriever;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Looks up the infocenter HTML file for a reference code and extracts its explanation text
 * 
 */
public class InfocenterReader {

    private String BASE_HTML_DIR = "/opt/ccfw/www/info/";

    private UserContext context = UserContext.getCurrentUserContext();

    /**
     * The locale is fixed when the reader is created, falling back to the JVM default when no user
     * context exists.
     */
    private Locale locale = context == null ? Locale.getDefault() : context.getLocale();

    protected String explanation = "";

    ReferenceCodeRetriever retriever;
    private static final String TRACE_MASKF = "SNMP ---";
    private static final String CLASS_NAME = "[InfocenterReader] ";
    
    private ReferenceCodeRetriever initializeReferenceCodeRetriever(){
       
        try {
            retriever = new ReferenceCodeRetriever();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, CLASS_NAME + ".initializeReferenceCodeRetriever error: ");
            Trace.trace(TRACE_MASKF, e);
        }
        
        // Returns null when construction fails, and the field also keeps any retriever from an
        // earlier call.
        return retriever;
    }
    
    /**
     * Checks for the HTML file corresponding to the src passed in
     * 
     * 
     * @param src String
     * 
     * @return returns null if no html file is found otherwise the html file
     */
    protected String findInfocenterHTML(String src) {

        String htmlFile = null;

        try {
            
            initializeReferenceCodeRetriever();
            /*
             * Firmware reference codes (starting with "14") are mapped to the PowerVM
             * record format by replacing the third and fourth characters with "02",
             * e.g. 14010210->14020210.
             */
            if(src != null && src.length() >= 2) {
                Trace.trace(TRACE_MASKF, CLASS_NAME + " original SRC: " + src);
                // Replaces characters 3 and 4 unconditionally, so a code shorter than 4 characters
                // throws here and is caught below, giving null.
                if(src.substring(0, 2).equalsIgnoreCase("14")) {
                    src = src.substring(0, 2).concat("02").concat(src.substring(4));
                    Trace.trace(TRACE_MASKF, CLASS_NAME + " Powerfirmware SRC mapped to: " + src);
                }
            }
            if(retriever != null){
                // Returns whatever file name the retriever yields; a null retriever or any
                // exception gives null.
                htmlFile = retriever.getDescription("P7", src, locale);
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, CLASS_NAME + ".findInfoCenterHTML error: ");
            Trace.trace(TRACE_MASKF, e);
        }

        return htmlFile;
    }

    /**
     * 
     * Retrieve InfoCenter HTML and store its explanation section in explanation
     * 
     * @param htmlFile HTML file to search
     * 
     */
    protected void processInfocenterHTML(String htmlFile) {

        try {

            // The file name is appended directly to the base directory, so it must be a relative
            // path without a leading slash.
            File infocenterFile = new File(BASE_HTML_DIR + htmlFile);

            /** creates a new HTML parser */
            GetParser kit = new GetParser();
            HTMLEditorKit.Parser parser = kit.getParser();

            HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();

            /**
             * Ignore charset directives in the HTML
             */
            doc.putProperty("IgnoreCharsetDirective", true);

            /** Creates a reader object for the infocenter html */
            try (Reader htmlReader = new FileReader(infocenterFile)) {

                /*** Creates a new instance of the parser callback ***/
                HTMLEditorKit.ParserCallback callback = new InfocenterParser();

                /**
                 * Parses the html and retrieves the wanted section and assigns it
                 * to explanation variable
                 */
                parser.parse(htmlReader, callback, true);
                // Overwrites explanation with null when no explanation section exists, so callers
                // must handle null instead of the initial empty string.
                explanation = ((InfocenterParser)callback).getExplanation();
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, CLASS_NAME + ".processInfocenterHTML error: ");
            Trace.trace(TRACE_MASKF, e);
        }
    }

    /**
     * 
     * Main for testing
     * 
     * @param args String[]
     * @throws IOException 
     * @throws BadLocationException 
     * 
     */
    public static void main(String[] args) throws IOException, BadLocationException {
        InfocenterReader infocenterReader = new InfocenterReader();
        String src = "14012052";
        String htmlFile = infocenterReader.findInfocenterHTML(src);
        if (htmlFile != null) {
            infocenterReader.processInfocenterHTML(htmlFile);
        }
        
        // Covers both a missing section and a failed lookup, since explanation may have been set
        // to null.
        if (infocenterReader.explanation == null) infocenterReader.explanation = "No additional data";
        System.out.println(infocenterReader.explanation);
    }
}
