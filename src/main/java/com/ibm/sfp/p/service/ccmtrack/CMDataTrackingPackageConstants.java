/*
 * Holds the string constants for CM data tracking: file and directory names, properties keys, date
 * patterns, and the element and attribute names and values of the tracking XML.
 * CMDataTrackingFields uses the ELM_* and ATTR_* names when it builds elements.
 */
package com.ibm.sfp.p.service.ccmtrack;

/**
 * constants used for CM data tracking purposes and for fst 
 */
public class CMDataTrackingPackageConstants {

	public static final String PROBLEM = "problem";
	public static final String PMH = "pmh";
	/**
	 * Same value as the placeholder that MESandPMH writes when there is no PMH.
	 */
	public static final String NOPMH = "NOPMH";
	public static final String NOPROB = "NOPROB";
	public static final String FST = "FST";
	public static final String DIR_NAME = "opt.ccfw.data.fst";
	/**
	 * A SimpleDateFormat-style pattern that gives fourteen digits, from year to second, with no
	 * separators.
	 */
	public static final String XML_FILE_DATE_FMT_STRING = "yyyyMMddHHmmss";
	/**
	 * Used by CMSteps to format each step's end time; it has millisecond precision, with dashes
	 * between date and hour and dots between the time fields.
	 */
	public static final String CM_DATE_FMT = "yyyy-MM-dd-HH.mm.ss.SSS";
	public static final String HSC_CMD = "/opt/hsc/bin/hsc";
	public static final String DEFAULT_NUM_OF_FILES = "10";
	public static final String FST_PROP_FILE_NAME = "fst.properties";
	public static final String FST_PROP_FILE_NUM_KEY = "num_files";
	public static final String BFC_DIR_KEY = "cm_fst_dir";

	//cm data tracking xml constants
	public static final String CM_TRK_XML_LVL = "1.0";
	/**
	 * Set on operation and cm_step elements.
	 */
	public static final String ATTR_TIMESTAMP = "timestamp";
	public static final String ATTR_STATUS = "status";
	public static final String ATTR_VERSION = "version";
	public static final String ATTR_VAL_SUCCESS = "success";
	public static final String ATTR_VAL_FAILURE = "failure";
	/**
	 * The only two values written to the additional attribute of each fru element.
	 */
	public static final String ATTR_VAL_TRUE = "true";
	public static final String ATTR_VAL_FALSE = "false";
	public static final String ATTR_FRU_PARTNUM = "part_num";
	public static final String ATTR_FRU_ADDITIONAL = "additional";
	
	/**
	 * The element names that follow are the tags CMDataTrackingFields writes under the root it is
	 * given.
	 */
	public static final String ELM_CM_DATA = "cm_data";
	public static final String ELM_MACH_TYPE = "machine_type";
	public static final String ELM_MACH_MODEL = "machine_model";
	public static final String ELM_MACH_SERIAL = "machine_serial";
	public static final String ELM_MES_NUM = "mes";
	public static final String ELM_PMH_NUM = "pmh";
	public static final String ELM_CUST_ID = "customer_id";
	public static final String ELM_CEC_FW = "cec_fw";
	public static final String ELM_CEC_ACTIVATEDLEVEL = "cec_activatedlevel";
	public static final String ELM_CEC_ECNUMBER = "cec_ecnumber";
	public static final String ELM_CEC_DEFERREDLEVEL = "cec_deferredlevel";
	public static final String ELM_HMC_FW = "hmc_fw";
	public static final String ELM_HMC_VERSION = "hmc_version";
	public static final String ELM_HMC_RELEASE = "hmc_release";
	public static final String ELM_HMC_SERVICEPACK = "hmc_servicepack";
	public static final String ELM_HMC_BUILDLEVEL = "hmc_buildlevel";
	public static final String ELM_HMC_BASEVERSION = "hmc_baseversion";
	public static final String ELM_HMC_FIX = "hmc_fix";
	public static final String ELM_CM_OP = "operation";
	public static final String ELM_FRU = "fru";
	public static final String ELM_CEC_STATE = "system_state";
	public static final String ELM_CM_STEP = "cm_step";
}
