package com.ibm.sfp.p.panel.pseq.impl;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

/**
 * Constants for psxml
 */
public interface PsxmlConstants {

	/**
	 * Generic PmDataBean implementation
	 */
	public static final PmDataBean GENERIC_PM_DATA_BEAN = new PmDataBean() {
		// no overrides.  This is just to enable access to the protected constructor.
	};
	
	/**
	 * Descriptive name of the psxml resource
	 */
	public static final String PSXML_RESOURCE = "com.ibm.sfp.p.panel.pseq.impl.res.PsxmlResource"; 
	
	/**
	 * Markup resource for the busy dialog
	 */
	public static final String PSXML_BUSY = "com.ibm.sfp.p.panel.pseq.impl.res.Busy"; 

	/**
	 * The 'strata' extension for hmcml markup files
	 */
	public static final String BUSY_SUFFIX = "hmcml"; 
	
	
}
