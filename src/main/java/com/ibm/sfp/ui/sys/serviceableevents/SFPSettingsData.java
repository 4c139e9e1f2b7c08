package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This Java class holds the persisted POJO for CEC Map.
 * 
 */
public class SFPSettingsData implements PersistentData, Persistable {
	
	  /** Trace mask Debug*/
	   private static final String TRACE_MASKD = "JSFPSETD";
	   /** Trace mask Function*/
	   private static final String TRACE_MASKF = "JSFPSETF";
	   /** Trace mask Traffic*/
	   private static final String TRACE_MASKT = "JSFPSETT";
		
	/** String key used for persistence operations. */
	private static final String persistKey = SFPSettingsData.class.getName();

	/** required serial version ID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The CEC table.
	 * 
	 */
	public SFPSettingsInformation settings = new SFPSettingsInformation();

	public SFPSettingsData() throws Exception	
	{
		Trace.trace(TRACE_MASKT, "<> SFPSettingsData.c-tor()");	
	}

	/**
	 * Constructor initializes values with value from a class that implements
	 * the <code>PersistentData</code> interface.
	 * 
	 * In this case the parameter <code>SFPSettingsData</code> may be used to
	 * encapsulate all versions of this class.
	 * 
	 * @param data A <code>PersistentData</code> object to intialize the
	 *            <code>SFPSettingsData</code> data stored by this class.
	 */
	public SFPSettingsData(PersistentData data) {
		Trace.trace(TRACE_MASKT, "-> SFPSettingsData.c-tor(data)");
		// The argument must be an SFPSettingsData, or this cast throws ClassCastException. The
		// settings reference is shared, not copied.
		this.settings = ((SFPSettingsData)data).settings;
		Trace.trace(TRACE_MASKT, "<- SFPSettingsData.c-tor(data)");
	}

	/**
	 * Get the connection data (SFPSettingsData) from Persistence
	 * 
	 * @return A <code>SFPSettingsData</code> containing the connection data.
	 * 
	 * @exception SFPException if problem accessing the persistence manager
	 */
	public SFPSettingsData getConnectionData() throws SFPException
	{
		Trace.trace(TRACE_MASKT, "-> SFPSettingsData.getConnectionData()");		
		SFPSettingsData persistedConnectionSettings;
		try{
			// Settings are stored under the fully qualified class name, so renaming or moving this
			// class changes the key and earlier data can no longer be found.
			persistedConnectionSettings = (SFPSettingsData) PersistenceManager.getPersistenceManager().read(persistKey);
			Trace.trace(TRACE_MASKF, "persistedSettings returned is " + persistedConnectionSettings);
		} catch (PersistenceException exc) {
			Trace.trace(TRACE_MASKF, "Error doing Persistence.read " + exc);				
			SFPException exp2 = new SFPException("0021",exc);
			Trace.trace(TRACE_MASKT, "<- SFPSettingsData.getConnectionData() with error reading persistence data.");				
			throw exp2;
		} catch (Exception excp) {
			Trace.trace(TRACE_MASKF, "Exception in getConnectionData()  " + excp);				
			SFPException exp2 = new SFPException("0021",excp);
			Trace.trace(TRACE_MASKT, "<- SFPSettingsData.getConnectionData() with error reading persistence data.");				
			throw exp2;
		}		
		Trace.trace(TRACE_MASKT, "<- SFPSettingsData.getConnectionData()");
		return persistedConnectionSettings;
	}

	/**
	 * Set the connection data (SFPSettingsData) to Persistence.
	 * 
	 * @param settings An <code>SFPSettingsInformation</code> object containing the settings.
	 * @exception SFPException if problem accessing the persistence manager
	 */
	public void setConnectionData(SFPSettingsInformation settings) throws SFPException
	{
		Trace.trace(TRACE_MASKT, "-> SFPSettingsData.setConnectionData()");	
		// The new settings are assigned before the write. If the write fails, this object still
		// holds the unsaved settings.
		this.settings = settings;
		
		try {

			// Only PersistenceException is converted to "0022". Any other runtime exception from
			// the write reaches the caller unchanged.
			PersistenceManager.getPersistenceManager().write(persistKey, (PersistentData) this);
		} catch (PersistenceException exc) {
			Trace.trace(TRACE_MASKF, "Exception doing Persistence.write " + exc);						
			SFPException exp2 = new SFPException("0022",exc);
			Trace.trace(TRACE_MASKT, "<-SFPSettingsData.setConnectionData() with Persistence exception");			
			throw exp2;
		}
		Trace.trace(TRACE_MASKT, "<- SFPSettingsData.setConnectionData()");
	}

	/**
	 * Return whether this object is a upgrade data.
	 * 
	 * @return boolean <code>isUpgradeData</code> must always be
	 *         <code>true</code>
	 */
	public boolean isUpgradeData() {	
		Trace.trace(TRACE_MASKF, "<> SFPSettingsData.isUpgradeData()");
		// This always returns true, as the method's own comment requires.
		return true;
	}
	
	/**
	 * Provide this PersistentData.
	 * 
	 * @return This PersistentData
	 */
	public PersistentData getPersistentData() {
		Trace.trace(TRACE_MASKF, "<> SFPSettingsData.getPersistentData()");
		return this;
	}

}
