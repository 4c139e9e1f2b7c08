/*
 * Defines the failure counterpart of an attention that reports its details through a fixed tasklet
 * class name, keeping no fields beyond those of CommonProblemAttention. Saving wraps the parent's
 * persistent data in a private holder, and the constructor taking PersistentData reads the inner
 * data back out of that holder before handing it and the key to the parent.
 */
package com.ibm.sfp.p.pa.attention;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * RSF Failure attention
 */
public class RSFFailureAttention extends CommonProblemAttention {
	
	/**
	 * TRACE_MASKT
	 */
	private static final String TRACE_MASKT = "XPARSOKT";
	
	/**
	 * TRACE_MASKF
	 */
	private static final String TRACE_MASKF = "XPARSOKF";
	
	/**
	 * TRACE_MASKD
	 */
	private static final String TRACE_MASKD = "XPARSOKD";
	

	/**
	 * RSF_FAILURE_TASKLET_NAME
	 */
	private static final String RSF_FAILURE_TASKLET_NAME =
		   "com.ibm.sfp.p.pa.tasks.spi.RSFCompleteFailServerTasklet";
	/**
	 * Constructor 
	 * 
	 * @param moID
	 * @param text
	 */
	public RSFFailureAttention(ObjectId moID, LocalizableText text) {
		super(moID, text);
		Trace.trace(TRACE_MASKD, "<--> RSFFailureAttention.ctor");
	}

	/**
	 * Constructor
	 * 
	 * @param persistentData
	 * @param key
	 * @throws PersistenceException
	 */
	public RSFFailureAttention(PersistentData persistentData, String key)
			throws PersistenceException {
		// The argument must be the holder built by getPersistentData in this class; passing
		// another PersistentData type raises ClassCastException.
		super(((RSFFailureAttentionPersistentData) persistentData).parentData, key);
		Trace.trace(TRACE_MASKT, "<--> RSFFailureAttention(PersistentData)");
	}

	/**
	 * getPersistentData
	 */
	@Override
	public PersistentData getPersistentData() {
		RSFFailureAttentionPersistentData perData = new RSFFailureAttentionPersistentData();
		// Besides this nested parent data, the holder's only state is its version, left at its
		// default of zero here, so restoring relies on the parent rebuilding from the nested
		// object.
		perData.parentData = super.getPersistentData();

		return perData;
	}

	/**
	 * getAttentionDetailsClassName
	 * 
	 * @see com.ibm.sfp.p.pa.attention.CommonProblemAttention#getAttentionDetailsClassName()
	 */
	@Override
	public String getAttentionDetailsClassName() {
		return RSF_FAILURE_TASKLET_NAME;
	}

	/**
	 * Defines the Persistent Data of this class.
	 */
	private static class RSFFailureAttentionPersistentData implements
			PersistentData {

		/**
		 * serialVersionUID
		 */
		private static final long serialVersionUID = -1;

		/**
		 * CURRENT_VERSION
		 */
		public static final long CURRENT_VERSION = 1;

		/**
		 * version
		 */
		public long version;

		/**
		 * Parent Persistent Data
		 */
		public PersistentData parentData = null;
	}

}
