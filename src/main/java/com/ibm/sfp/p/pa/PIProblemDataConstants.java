/*
 * Shared constants for problem analysis: a priority value, display names for two event kinds,
 * string keys that all begin with "pdc_" and name problem data elements, and six integer
 * surveillance codes. Interface fields are implicitly public static final, and Java inlines these
 * compile-time constants into the classes that use them, so a changed value needs those classes
 * recompiled.
 */
package com.ibm.sfp.p.pa;

public interface PIProblemDataConstants {

	float PI_PRIORITY = 40F;
	//TASK - descriptions or display name for events
	String LOG_EVENT_PEL	= "PEL Event";
	String LOG_EVENT_SAEL	= "SAEL Event";


	//data elements used by PA 

	String PARTITION_ID = "pdc_PARTITION_ID";
	String PARTITION_NAME = "pdc_PARTITION_NAME";
	String PARTITION_HOST_NAME = "pdc_PARTITION_HOST_NAME";
	String PARTITION_OS_TYPE = "pdc_PARTITION_OS_TYPE";
	String SWITCH_NETWORK_ID = "pdc_SWITCH_NETWORK_ID";
	String NOTIFICATION_STATUS = "pdc_NOTIFICATION_STATUS";
	String ERROR_LOG_LABEL_ID = "pdc_ERROR_LOG_LABEL_ID";
	String ERROR_LOG_RESOURCE = "pdc_ERROR_LOG_RESOURCE";
	String SEQUENCE_NUMBER = "pdc_SEQUENCE_NUMBER";
	String EED = "pdc_EED";
	String EED_FILENAME = "pdc_EED_FILENAME";
	String SUPPORTING_SURV_INFO = "pdc_SUPPORTING_SURV_INFO";

	String HMC_FAILING_ADAPTER = "pdc_HMC_FAILING_ADAPTER";

	//names /values for the SRC Words
	String SRC_EXT_2 = "pdc_SRC_EXT_2";
	String SRC_EXT_3 = "pdc_SRC_EXT_3";
	String SRC_EXT_4 = "pdc_SRC_EXT_4";
	String SRC_EXT_5 = "pdc_SRC_EXT_5";
	String SRC_EXT_6 = "pdc_SRC_EXT_6";
	String SRC_EXT_7 = "pdc_SRC_EXT_7";
	String SRC_EXT_8 = "pdc_SRC_EXT_8";
	String SRC_EXT_9 = "pdc_SRC_EXT_9";

	String MANUAL_CALLHOME = "pdc_MANUAL_CALLHOME";
	String MANUAL_EED_CALLHOME = "pdc_MANUAL_EED_CALLHOME";

	//trap data
	String TRAP_ENTERPRISE_ID = "pdc_TRAP_ENTERPRISE_ID";
	String TRAP_CODE = "pdc_TRAP_CODE";
	String TRAP_DATA = "pdc_TRAP_DATA" ;


	String TRAP_KEY = "pdc_TRAP_KEY";

	String SYSTEM_LOG_ID = "pdc_SYSTEM_LOG_ID";

	//symptoms
	String SYMPTOM_STRING = "pdc_SYMPTOM_STRING"; 

	String FIRMWARE_FIX = "pdc_FIRMWARE_FIX";

	//ESA STATUS
	String ESA_PR_KEY_STATUS = "pdc_ESA_STATUS";
	/**
	 * The key values drop the PR_KEY part of the field names, so code matching stored keys must
	 * use the value, such as "pdc_ESA_PMRSTATUS".
	 */
	String ESA_PR_KEY_PMRSTATUS = "pdc_ESA_PMRSTATUS";
	String ESA_PR_KEY_SDRSTATUS = "pdc_ESA_SDRSTATUS";

	String PMR_NOTELOG = "pdc_PMR_NOTELOG";

	String PMR_XML_NOTELOG = "pdc_PMR_XML_NOTELOG";

	String PMR_STORAGE_REQUEST = "pdc_PMR_STORAGE_REQUEST";

	/**
	 * There are six consecutive codes, 0x7a through 0x7f, and a new code reusing one of these
	 * values could not be told apart from it.
	 */
	int FSP_SURV_PHYP_TO_FSP = 0x7a;
	int FSP_SURV_FSP_TO_PHYP = 0x7b;
	int FSP_SURV_FSP_TO_HMC = 0x7c;
	int FSP_SURV_HMC_TO_PART = 0x7d;
	int FSP_SURV_HMC_TO_BPA = 0x7e;
	int FSP_SURV_HMC_TO_HMC = 0x7f;

	/**
	 * These values shorten FAILING to FAIL, so they differ from the field names.
	 */
	String FAILING_PARTITION_ID = "pdc_FAIL_PARTITION_ID";
	String FAILING_PARTITION_NAME = "pdc_FAIL_PARTITION_NAME";

	String REFCODE_LOOKUP = "pdc_REFCODE_LOOKUP";

	String PREFERRED_OPERATING_SYSTEM = "pdc_PREFERRED_OPERATING_SYSTEM";

	String PLATFORM_VERSION = "pdc_PLATFORM_VERSION";

}
