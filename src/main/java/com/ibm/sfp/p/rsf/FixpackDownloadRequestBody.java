package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.util.Collection;
import java.util.Iterator;

/**
 * This clas represents the fixpack request for a set of individual fixpacks.<p>
 * 
 * The following external methods are available:
 * <UL>
 * <LI><TT>setFixpackList</TT>Specify the collection of fix package file names for download
 * <LI><TT>getFixpackList</TT>Get collection of fix package file names specified for download
 * <LI><TT>toXmlTransferFormat</TT>To display the XML required to send this request
 * </UL>
 */
public class FixpackDownloadRequestBody extends XFrameRsfRequestBody  {

    // Tracing constants
    private final static String TRACE_MASKT = "XRSFIP T";	//Trace tracing on
    private final static String TRACE_MASKF = "XRSFIP F";	//Trace just failures
	private final static String TRACE_MASKD = "XRSFIP D";	//Trace details?

	
	/** 
     * The attribute name for the staging directory where fixpacks are saved.
     */     
    public static final String STAGING_DIRECTORY = "Staging Directory";
		

	/**
	 * This is the persisted form; it stores the parent's data alongside the fixpack list.
	 */
	private static class Persistent implements PersistentData {
		PersistentData parentData;
		Collection fixpackList;
		int version = 0;
		private static final long serialVersionUID = 1L;
	}

	/** 
     *  The persistence data contained in this level of class.
     */  
    Collection fixpackList = null;



    /**
     * The Constructor for the class.  
     */
    public FixpackDownloadRequestBody() {
    	super();
		// 'D' and '1' identify the fixpack download request; the list request uses 'D' with '0'.
		functionUserid = 'D';
		functionId = '1';
    }

    /**
     * Restore the request from its persistent data.
     */

   public FixpackDownloadRequestBody(PersistentData data) {
		// The data must be this class's Persistent, or the cast throws ClassCastException.
		super(((Persistent) data).parentData);
		fixpackList = ((Persistent) data).fixpackList;
    }


	@Override
	public PersistentData getPersistentData() {
		Persistent result = new Persistent();
		result.parentData = super.getPersistentData();
		result.fixpackList = fixpackList;
		return result;
	}


    /**
     * Set the fixpack file names to download.
     *  
     * @param list file names fixpack file names
     * 
     * @exception IllegalArgumentException Thrown if no file names specified.
     */
    public void setFixpackList(Collection list) throws IllegalArgumentException {
        
        // A null or empty list is rejected, so a list set through this method is never empty.
        if (list == null || list.isEmpty() )
            throw new IllegalArgumentException();
 
        fixpackList = list;
    }

    /**
     * Get the list of fixpacks for this request
     * 
     */
    public Collection getFixpackList() {
        return fixpackList;
    }


	@Override
	public boolean isValid() {
		if (!super.isValid())
			return false;
		
        // The staging directory is checked before the list, so when both are missing only the
        // directory message is reported.
        if (getAttribute(STAGING_DIRECTORY) == null)
            invalidMessage = "No staging directory specified.";
			
        else if (fixpackList == null || fixpackList.isEmpty() )
			invalidMessage = "No fixpack list specified.";
			
        else
            return true;
			
		Trace.trace(TRACE_MASKF, "FixpackDownloadRequestBody.isValid: " +  invalidMessage);
		return false;
	}


    /**
	 * return the fixpack list in the format:
     * <pre>
     * &lt;FIXPACKS&gt;
     * &lt;FP&gt;converted name&lt;/FP&gt;
     * &lt;/FIXPACKS&gt;
     * </pre>
	 * Each file name is converted with convertFileName. When singleLine is
     * set, each entry is put on its own indented line.
	 */
    protected String buildFixpackFileListXmlFormat(Collection fixpackList, 
                                                   boolean singleLine) 
                        throws ClassCastException {
        
        // With no fixpacks, the XML holds no empty <FIXPACKS> element.
        if (fixpackList == null || fixpackList.isEmpty() )
            return "";

        StringBuffer buffer = new StringBuffer("<FIXPACKS>");


        if (singleLine)
            buffer.append('\n');

        // Add each fixpack to the list - fixpacks MUST be string objects
        try {
            // Elements that are not Strings throw ClassCastException; convertFileName's
            // IllegalArgumentException is not caught here and reaches the caller.
            for (Iterator i = fixpackList.iterator(); i.hasNext() ;) {
                String currentFile = convertFileName((String)i.next());
                
                if (singleLine)
                    buffer.append("  ");

                buffer.append("<FP>" + currentFile + "</FP>");
                if (singleLine)
                    buffer.append('\n');
            }
        } catch (ClassCastException e) {
            Trace.trace(TRACE_MASKF, "List of fixpacks contains a non-String object");
            // For the transfer format (singleLine false), the cast failure is swallowed and the
            // entries built so far are still closed off and sent; toString rethrows it.
            if (singleLine)
                throw e;
        }  


        buffer.append("</FIXPACKS>");
        if (singleLine)
            buffer.append('\n');

        return buffer.toString();
    }
    
    /**
	 * Convert the name of a fixpack to the required format in the request.
	 * The name must be 19 characters long with '_' at index 7 and 11 and
     * end in .xml or .rpm. Thus:
     * input:  ABCDEFG_123_456.xml
     * output: CABCDEFG123 456
     * or 
     * input:  ABCDEFG_123_456.rpm
     * output: IABCDEFG123 456
	 */
    String convertFileName(String name) throws IllegalArgumentException {
    
        // A null name throws NullPointerException here, before any format check.
        if (name.length() != 19)
            throw new IllegalArgumentException("Error in fixpack file name '" + name
                                  + "': invalid filename length=" + name.length());
        
        if ( (name.charAt(7) != '_') || (name.charAt(11) != '_') )
        
            throw new IllegalArgumentException ("Error in fixpack file name'" + name
                                   + "': invalid format not PPNNSS_FFF_DDD.xxx");
        
               
        // Check correct usage of suffix and convert if needed
        if ( name.substring(15,19).equalsIgnoreCase(".rpm") )
        
            return "I" + name.substring(0,7) + name.substring(8,11)
                       + " " + name.substring(12,15);

        else if ( name.substring(15,19).equalsIgnoreCase(".xml") )
       
            return "C" + name.substring(0,7) + name.substring(8,11)
                    + " " + name.substring(12,15);
      
        else
            throw new IllegalArgumentException ("Error converting fixpack name '"
                                + name + "': invalid suffix:" + name.substring(15));
    }

	/**
	 * These match the literal indices used in convertFileName; changing one does not change the
	 * other.
	 */
	private static final int fileNameLength = 19;
	private static final int firstUnderscoreIndex = 7;
	private static final int secondUnderscoreIndex = 11;

    /**
	 * return the transfer format of this request for transferring via 
     * XML: the userid and function, the super class format and the
     * fixpack list.
	 */
    @Override
    public String toXmlTransferFormat() {
		StringBuffer buffer = new StringBuffer(buildUseridAndFunction());
		buffer.append(super.toXmlTransferFormat());
        // The fixpack list goes last, after the userid, function and parent fields.
        buffer.append(buildFixpackFileListXmlFormat(fixpackList, false));
        return buffer.toString();
    }

    /**
	 * return the string form of this request for monitoring and debug
	 */
    @Override
    public String toString() {
		StringBuffer buffer = new StringBuffer(buildUseridAndFunction());
		buffer.append(super.toString());
        buffer.append(buildFixpackFileListXmlFormat(fixpackList, true));
        return buffer.toString();
	}
}
