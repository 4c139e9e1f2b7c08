package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

/**
 * This clas represents the fixpack request for a list of fixpacks. <p>
 * 
 * The following external methods are available:
 * <UL>
 * <LI><TT>toXmlTransferFormat</TT>To display the XML required to send this request
 * </UL>
 */
public class FixpackListRequestBody extends XFrameRsfRequestBody  {

    // Tracing constants
    private final static String TRACE_MASKT = "XRSFIP T"; // Trace tracing on
    /**
     * This class uses the same trace mask strings as FixpackDownloadRequestBody, so their traces
     * cannot be told apart by mask.
     */
    private final static String TRACE_MASKF = "XRSFIP F"; // Trace failures	
	private final static String TRACE_MASKD = "XRSFIP D"; // Trace details?
 
	/**
     *  The attribute name for the fixpack model group of the request.
     */
	public static final String FIXPACK_MODEL_GROUP = "Model Group";
    	
    
    /**
     * The attribute name for the fixpack list of the request.
     */     
    public static final String FIXPACK_LIST = "Fixpack List";
	
	/**
	 * The persisted form holds only the parent's data; this class keeps no fields of its own.
	 */
	private static class Persistent implements PersistentData {
		PersistentData parentData;
		int version = 0;
 		private static final long serialVersionUID = 1L;
	}	
	
    public FixpackListRequestBody() {
    	super();
		// 'D' with '0' marks the list request; the download request uses '1'.
		functionUserid = 'D';
		functionId = '0';
    }


		public FixpackListRequestBody(PersistentData data) {
		// The data must be this class's Persistent, or the cast throws ClassCastException.
		super(((Persistent) data).parentData);
    }

    @Override
    public PersistentData getPersistentData() {
		Persistent result = new Persistent();
		result.parentData = super.getPersistentData();
		return result;
	}


	@Override
	public boolean isValid() {
		if (!super.isValid())
			return false;
		
        // The model group is required; the parent's checks must pass before it is checked.
        if (getAttribute(FIXPACK_MODEL_GROUP) == null){
			invalidMessage = "No fixpack model group specified.";
			Trace.trace(TRACE_MASKF, "FixpackListRequestBody.isValid: " +  invalidMessage);
			return false;
        }

        return true;
	}


    /**
	 * return the transfer format of this request for transferring via XML.
	 */
    @Override
    public String toXmlTransferFormat() {
		StringBuffer buffer = new StringBuffer(buildUseridAndFunction());
		buffer.append(super.toXmlTransferFormat());
        return buffer.toString();
    }

    /**
	 * return the string form of this request for monitoring and debug
	 */
    @Override
    public String toString() {
		StringBuffer buffer = new StringBuffer(buildUseridAndFunction());
		buffer.append(super.toString());
        return buffer.toString();
	}
}
