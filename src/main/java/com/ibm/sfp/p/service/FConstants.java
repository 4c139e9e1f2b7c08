/*
 * Collects public static string constants and one string array, with no methods and no state, so
 * each value has an effect only where other code compares against it or uses it as a map key. Most
 * values repeat their own field name exactly, so renaming a field in source leaves the stored text
 * unchanged. Editing a quoted string, by contrast, changes the key itself, and it will no longer
 * match anything already held under the old text.
 */
package com.ibm.sfp.p.service;

/**
 * Static String values grouped here for sanity.
 **/
public class FConstants {
	
    // Action type Key
	public static final String ACTION_TYPE_KEY = "rvType";
    //state variables
	public static final String SERVICE_ACTION			          	= "SERVICE_ACTION";
	/**
	 * Values under the state-variables heading are plain uppercase strings, and lookups by string
	 * compare text, so two constants given the same text would address the same entry.
	 */
	public static final String FORMATTED_SERVICE_ACTION_NAME        = "FORMATTED_SERVICE_ACTION_NAME";
	public static final String HMC_HOSTNAME				          	= "HMC_HOSTNAME";
	public static final String EXTERNAL_DATA_ACCESS			        = "EXTERNAL_DATA_ACCESS";
	public static final String PROBLEM                              = "PROBLEM";
	public static final String PROBLEM_MONITOR                      = "PROBLEM_MONITOR";
	public static final String PROBLEM_VERIFICATION_FILTER          = "PROBLEM_VERIFICATION_FILTER";
	public static final String SERVICEABLE_EVENT			          	= "SERVICEABLE_EVENT";
	public static final String DISPLAY_HANDLE	        				= "DISPLAY_HANDLE";
	public static final String IMAGE_PATH		   	      				= "IMAGE_PATH";
	public static final String SERIES_SPECIFIC_IMAGE_PATH    			= "SERIES_SPECIFIC_IMAGE_PATH";
	public static final String HTML_IMAGE_PATH      					= "HTML_IMAGE_PATH";
	public static final String SERIES_SPECIFIC_HTML_IMAGE_PATH    		= "SERIES_SPECIFIC_HTML_IMAGE_PATH";
	public static final String FILE_PATH                                = "FILE_PATH";
	public static final String FRU_LIST				          	        = "FRU_LIST";
	public static final String SELECTED_FRUS				          	= "SELECTED_FRUS";
	public static final String PARTIAL_FRU_GROUP_SELECTED		        = "PARTIAL_FRU_GROUP_SELECTED";
	public static final String STS_CONTEXT					          	= "STS_CONTEXT";
	public static final String MANAGED_SYSTEM 					        = "MANAGED_SYSTEM";
	public static final String MANAGED_SYSTEM_TYPE 					    = "MANAGED_SYSTEM_TYPE";
	public static final String MANAGED_SYSTEM_MODEL 					= "MANAGED_SYSTEM_MODEL";
	public static final String MANAGED_SYSTEM_SERIAL 					= "MANAGED_SYSTEM_SERIAL";
	public static final String UTILITY_MODE				          		= "UTILITY_MODE";
	public static final String LOCATIONS								= "LOCATIONS";
	public static final String FRAME_LOCATIONS							= "FRAME_LOCATIONS";
	public static final String FRU_LIST_CONTROLLER                      = "FRU_LIST_CONTROLLER";
	public static final String CBA_REQUEST              	            = "CBA_REQUEST";
	public static final String PE_TRACE_KEY                             = "PE_TRACE_KEY";
	public static final String STATE_STACK                              = "STATE_STACK";
	public static final String NEW_RULES_LOADED                         = "NEW_RULES_LOADED";
	public static final String BPA_TYPE		        					= "BPA_TYPE";
	/**
	 * HE_BPA_TYPE and MR_BPA_TYPE are the exceptions whose text drops the _TYPE suffix, giving
	 * HE_BPA and MR_BPA, while BPA_TYPE next to them keeps its full name as its value.
	 */
	public static final String HE_BPA_TYPE	        					= "HE_BPA";
	public static final String MR_BPA_TYPE	        					= "MR_BPA";
	public static final String MES_NUMBER_KEY                           = "MES_NUMBER_KEY";
	public static final String EFFECTOR_EXEC_LIST                       = "EFFECTOR_EXEC_LIST";
	/**
	 * Holds seven action names, from REPAIR_PROBLEM to MES_REMOVE_ENCLOSURE, and is the only array
	 * among these constants; its elements are plain strings, so a check against this list matches
	 * only text identical to one of the seven, including case.
	 */
	final public static String[] CM_TRK_SERVICE_ACTIONS               	= { "REPAIR_PROBLEM","REPLACE_FRU",
		"REPLACE_ENCLOSURE", "MES_INSTALL_FRU", "MES_INSTALL_ENCLOSURE",
		"MES_REMOVE_FRU", "MES_REMOVE_ENCLOSURE" };
	public static final String CM_TRACK                                 = "CM_TRACK";
	public static final String DATA_TRACKING					   	    = "DATA_TRACKING";
	public static final String CM_TRACK_OP		                        = "CM_TRACK_OP";
	public static final String CM_TRACK_OP_DATE		                    = "CM_TRACK_OP_DATE";
	public static final String CM_TRACK_CEC_STATE		                = "CM_TRACK_CEC_STATE";
	public static final String CM_TRACK_ADDITIONAL_FRUS                 = "CM_TRACK_ADDITIONAL_FRUS";
	public static final String CM_TRACK_FRU_LIST                        = "CM_TRACK_FRU_LIST";  
	public static final String VERIFY_FAILURE_EXCEPTION                 = "VERIFY_FAILURE_EXCEPTION";
	public static final String FIX_DESCRIPTION                          = "FIX_DESCRIPTION";
	public static final String EXCHANGED_FRUS                           = "EXCHANGED_FRUS";
	public static final String REPAIR									= "REPAIR";
	public static final String SERVICE									= "SERVICE";
	public static final String TYPE										= "TYPE";
	public static final String MODEL									= "MODEL";
	/**
	 * OK_BUTTON and CANCEL_BUTTON are, with rvType above, the only mixed-case values, OKButton and
	 * CancelButton, and CANCEL_BUTTON differs from CANCEL, so each comparison needs the exact
	 * spelling of the constant it means.
	 */
	public static final String OK_BUTTON								= "OKButton";
	public static final String CANCEL_BUTTON							= "CancelButton";
	public static final String CANCEL                                   = "CANCEL";
	public static final String VERIFY_FILTER_ENCLOSURES         	    = "VERIFY_FILTER_ENCLOSURES";
    //Constants for External Systems
	public static final String STANDALONE_DELAY		                    = "STANDALONE_DELAY";
	
    /**
     * REMAP_REQUIRED and DUPLICATE_FEATURE_CODE keep the usual pattern of a value equal to the
     * field name, like STANDALONE_DELAY under the external systems heading.
     */
    public static final String REMAP_REQUIRED                            = "REMAP_REQUIRED";
    
    public static final String DUPLICATE_FEATURE_CODE                    = "DUPLICATE_FEATURE_CODE";
}
