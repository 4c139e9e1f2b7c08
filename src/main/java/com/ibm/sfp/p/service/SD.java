/*
 * Extends a raw HashMap so that one object can carry named entries, and declares the String keys,
 * String status values and numeric return codes meant to go with it. It adds no methods, so every
 * read and write goes through the inherited map operations. The names ending in _VARIABLE are
 * listed as members of the map, and most of the other strings are values compared by text. The
 * numeric codes fall into several groups that reuse the same numbers, so a code means something
 * only together with the group it belongs to.
 */
package com.ibm.sfp.p.service;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the common Service Data Object which can be used to contain all user
 * entered information and status, as well as other useful data which is shared
 * among the various service machines.
 * 
 */
public class SD extends HashMap 
{
	/**
	 * Fixes the serialization identifier of this HashMap subclass, so instances written by one
	 * build can be read by another while the class shape stays compatible; changing the number
	 * makes previously serialized instances fail to deserialize with an InvalidClassException.
	 */
	static final long serialVersionUID = 6862125080346922818L;
	//This is a map containing all the data for a specific event.
	private Map serviceData;
	//This object is stored at the top level of the service data object
	//under this key.
	public static final String KEY_SERVICE_DATA                         = "SERVICE_DATA";

	// Definitions for common variables (members of SD map)
	public static final String LOCK_STATUS_VARIABLE						= "LOCK_STATUS_VARIABLE";
	/**
	 * Names ending in _VARIABLE are the map's keys, while most constants further down are values
	 * those keys can hold; the key text equals the field name, for example
	 * USER_SELECTION_VARIABLE.
	 */
	public static final String USER_SELECTION_VARIABLE					= "USER_SELECTION_VARIABLE";
	public static final String CURRENT_STATE_VARIABLE					= "CURRENT_STATE_VARIABLE";
	public static final String PREVIOUS_STATE_VARIABLE					= "PREVIOUS_STATE_VARIABLE";
	public static final String OVERALL_STATUS_VARIABLE					= "OVERALL_STATUS_VARIABLE";
	public static final String ISOLATE_STATUS_VARIABLE					= "ISOLATE_STATUS_VARIABLE";
	public static final String ISOLATE_RESULT_VARIABLE					= "ISOLATE_RESULT_VARIABLE";
	public static final String SELECTED_FRUS_IDENTIFIED_VARIABLE		= "SELECTED_FRUS_IDENTIFIED_VARIABLE";
	public static final String FRU_SELECTION_STATUS_VARIABLE            = "FRU_SELECTION_STATUS_VARIABLE";
	public static final String SPCN_CARD_INFO_STATUS_VARIABLE			= "SPCN_CARD_INFO_STATUS_VARIABLE";
	public static final String DISPLAYED_ERROR_MSG_VARIABLE           	= "DISPLAYED_ERROR_MSG_VARIABLE";

	/**
	 * TRUE and FALSE are strings, not booleans, so a flag is tested by string equality, and a
	 * Boolean stored under the same key would equal neither of them.
	 */
	public static final String TRUE 									= "TRUE";
	public static final String FALSE 									= "FALSE";
	public static final String CONTINUE 								= "CONTINUE";
	public static final String DELAY 									= "DELAY";
	public static final String DELAY_HARDCOPY 							= "DELAY_HARDCOPY";
	public static final String SWITCH_FRUS								= "SWITCH_FRUS";
	public static final String REINSTALL_FRUS							= "REINSTALL_FRUS";
	public static final String PROBLEM_FIXED							= "PROBLEM_FIXED";
	public static final String NO_SELECTION								= "NO_SELECTION";
	public static final String RETRY 									= "RETRY";
	public static final String RESEAT 									= "RESEAT";
	public static final String FAILED 									= "FAILED";
	public static final String VERIFY_REQUIRED 							= "VERIFY_REQUIRED";
	public static final String FRU_REPLUG 								= "FRU_REPLUG";
	public static final String TYPE_2_RESUME 							= "TYPE_2_RESUME";
	public static final String NEVER_TRUE                              	= "NEVER_TRUE";

	public static final String NOT_QUERIED								= "NOT_QUERIED";
	public static final String QUERIED									= "QUERIED";
	public static final String CONFIG_ID_SET							= "CONFIG_ID_SET";
	public static final String TMS_SET									= "TMS_SET";
	public static final String LOCKED									= "LOCKED";
	public static final String UNLOCKED									= "UNLOCKED";
	/**
	 * INITIAL through EXIT are listed as INITIAL, SETUP, SELECT_FRUS, EXCHANGE_AND_VERIFY,
	 * CLOSE_PROBLEMS, CLEANUP, EXIT, but as strings they carry no order or number, so comparing
	 * two of them tells only whether they are equal.
	 */
	public static final String INITIAL									= "INITIAL";
	public static final String SETUP									= "SETUP";
	public static final String SELECT_FRUS								= "SELECT_FRUS";
	public static final String EXCHANGE_AND_VERIFY						= "EXCHANGE_AND_VERIFY";
	public static final String CLOSE_PROBLEMS							= "CLOSE_PROBLEMS";
	public static final String CLEANUP									= "CLEANUP";
	public static final String EXIT										= "EXIT";

	//Common Events have the string value & display handle equivalent resource handle 
	public static final String SET_LOCK                                = "SET_LOCK";
	/**
	 * Most set, deactivate and activate events have a reset or verify counterpart, such as
	 * SET_LOCK with RESET_LOCK or FRU_LEVEL_ACTIVATE with FRU_LEVEL_VERIFY, and several match by
	 * name the STARTED and ENDED code pairs further down.
	 */
	public static final String RESET_LOCK                              = "RESET_LOCK";
	public static final String SET_IDENTIFY                            = "SET_IDENTIFY";
	public static final String RESET_IDENTIFY                          = "RESET_IDENTIFY";
	public static final String APPLICATION_LEVEL_DEACTIVATE            = "APPLICATION_LEVEL_DEACTIVATE";
	public static final String SYSTEM_LEVEL_DEACTIVATE                 = "SYSTEM_LEVEL_DEACTIVATE";
	public static final String FRU_LEVEL_DEACTIVATE                    = "FRU_LEVEL_DEACTIVATE";
	public static final String SET_SERVICE_POSITION                    = "SET_SERVICE_POSITION";
	public static final String REMOVE_FRUS                             = "REMOVE_FRUS";
	public static final String INSTALL_FRUS                            = "INSTALL_FRUS";
	public static final String RESET_SERVICE_POSITION                  = "RESET_SERVICE_POSITION";
	public static final String FRU_LEVEL_ACTIVATE                      = "FRU_LEVEL_ACTIVATE";
	public static final String FRU_LEVEL_VERIFY                        = "FRU_LEVEL_VERIFY";
	public static final String SYSTEM_LEVEL_ACTIVATE                   = "SYSTEM_LEVEL_ACTIVATE";
	public static final String SYSTEM_LEVEL_VERIFY                     = "SYSTEM_LEVEL_VERIFY";
	public static final String APPLICATION_LEVEL_ACTIVATE              = "APPLICATION_LEVEL_ACTIVATE";
	public static final String APPLICATION_LEVEL_VERIFY                = "APPLICATION_LEVEL_VERIFY";
	public static final String SAME_PROBLEM_DETECTED                   = "SAME_PROBLEM_DETECTED";
	public static final String NEW_PROBLEM_DETECTED                    = "NEW_PROBLEM_DETECTED";
	public static final String REPLACE_ORIGINAL_FRUS                   = "REPLACE_ORIGINAL_FRUS";
	public static final String RESEAT_FRUS_RETRY_VERIFY                = "RESEAT_FRUS_RETRY_VERIFY";
	public static final String GET_SPCN_CARD_CONFIG_INFO				= "GET_SPCN_CARD_CONFIG_INFO";
	public static final String EXCHANGE                                 = "EXCHANGE";
	public static final String SET_SPCN_CARD_CONFIG_ID 				    = "SET_SPCN_CARD_CONFIG_ID";
	public static final String SET_SPCN_CARD_TMS 				        = "SET_SPCN_CARD_TMS";
	public static final String CAUGHT_EXCEPTION 				        = "CAUGHT_EXCEPTION";
	
	public static final String AUTO_FRU_SELECTION                       = "AUTO_FRU_SELECTION";
	public static final String USER_FRU_SELECTION                       = "USER_FRU_SELECTION";
	public static final String ISOLATE                                  = "ISOLATE";
	
	public static final String CHECK_SELECTED_FRUS_HISTORY              = "CHECK_SELECTED_FRUS_HISTORY";
	public static final String CHECK_SELECTED_FRUS_AVAILABLE            = "CHECK_SELECTED_FRUS_AVAILABLE";
	public static final String CHECK_SELECTED_FRUS_ALLOWABLE            = "CHECK_SELECTED_FRUS_ALLOWABLE";
	public static final String DISPLAY_SERVICE_EFFECT                   = "DISPLAY_SERVICE_EFFECT";
	public static final String DISPLAY_VPD                   			= "DISPLAY_VPD";
	
	/**
	 * NONE_SELECTED through FRU_LIST_EXHAUSTED include opposite pairs such as AVAILABLE and
	 * NOT_AVAILABLE or ALLOWED and NOT_ALLOWED, and HISTORY_OK and VPD_OK each have a SKIP_
	 * counterpart.
	 */
	public static final String NONE_SELECTED                            = "NONE_SELECTED";
	public static final String SELECTED                                 = "SELECTED";
	public static final String AVAILABLE                                = "AVAILABLE";
	public static final String ALLOWED                                  = "ALLOWED";
	public static final String NOT_ALLOWED                              = "NOT_ALLOWED";
	public static final String NOT_AVAILABLE                            = "NOT_AVAILABLE";
	public static final String FRU_LIST_EXHAUSTED                      	= "FRU_LIST_EXHAUSTED";
	public static final String HISTORY_OK                               = "HISTORY_OK";
	public static final String SKIP_HISTORY                             = "SKIP_HISTORY";
	public static final String VPD_OK                               	= "VPD_OK";
	public static final String SKIP_VPD                                 = "SKIP_VPD";
	/**
	 * NOT_DEFINED, DEFINED_NOT_RUN and DEFINED_RAN are three distinct texts; the short code
	 * RV_NOT_DEFINED at the end is a separate number, 354, and is not interchangeable with this
	 * string.
	 */
	public static final String NOT_DEFINED                              = "NOT_DEFINED";
	public static final String DEFINED_NOT_RUN                          = "DEFINED_NOT_RUN";
	public static final String DEFINED_RAN                              = "DEFINED_RAN";

	// Definitions for return value variables
	public static final byte RV_UNDISTURBED								= 0;
	/**
	 * The byte return values form three groups that each restart at 0: the first runs from
	 * RV_UNDISTURBED to RV_NOT_AT_SITE, 0 to 6, the next from RV_NO_ACTION to RV_SKIP, 0 to 4, and
	 * the last from 0 to 32. Equal numbers recur, for example 4 is RV_SKIPPED, RV_SKIP and
	 * RV_RAN_CONTINUE, so a byte means different things depending on which group it is read
	 * against.
	 */
	public static final byte RV_EXCHANGED								= 1;
	public static final byte RV_REINSTALLED								= 2;
	public static final byte RV_RESEATED								= 3;
	public static final byte RV_SKIPPED									= 4;
	public static final byte RV_SKIPPED_HISTORY							= 5;
    public static final byte RV_NOT_AT_SITE                             = 6;

	/**
	 * This group has five codes, 0 to 4, with nothing at 5 or 6, so a byte from the previous group
	 * such as RV_NOT_AT_SITE, 6, has no name here.
	 */
	public static final byte RV_NO_ACTION								= 0;
	public static final byte RV_EXCHANGE								= 1;
	public static final byte RV_RESEAT									= 2;
	public static final byte RV_REINSTALL								= 3;
	public static final byte RV_SKIP									= 4;

	public static final byte RV_NONE_SPECIFIED							= 0;
	/**
	 * This group numbers every value from 0 to 32 without gaps, so a code appended here would take
	 * 33; its largest value, RV_RAN_LOGGED_ERROR at 32, fits easily in a Java byte, whose range is
	 * -128 to 127.
	 */
	public static final byte RV_NOT_RUN                              	= 1;
	public static final byte RV_STARTED                              	= 2;
	public static final byte RV_RAN_NO_FAILURES                         = 3;
	public static final byte RV_RAN_CONTINUE                        	= 4;
	public static final byte RV_RAN_CONTINUE_NEW_DATA                   = 5;
	public static final byte RV_RAN_NEW_PROBLEM                         = 6;
	public static final byte RV_RAN_CONTINUE_NO_PASL                	= 7;
	public static final byte RV_RAN_NEW_DEFECTIVE                       = 8;
	public static final byte RV_RAN_HARDCOPY                            = 9;
	public static final byte RV_RAN_HARDCOPY_SUSPENDED      			= 10;
	public static final byte RV_RAN_FRULIST_MODIFIED                    = 11;
	public static final byte RV_RAN_RUN_ANOTHER_IP                      = 12;
	public static final byte RV_RAN_FIXED                               = 13;
	public static final byte RV_RAN_FIXED_AND_VERIFIED              	= 14;
	public static final byte RV_RAN_CHANGE_TO_TYPE_2                    = 15;
	public static final byte RV_RAN_IML_CANCELED                    	= 16;
	/**
	 * RV_STARTED_DELAYED, 17, and RV_RAN_FIXED_NO_FRUS, 18, share their numbers with the short
	 * codes RV_DISPLAY_SERVICE_EFFECT_STARTED and RV_DISPLAY_SERVICE_EFFECT_ENDED, so a byte
	 * widened to short and compared with those codes matches across groups.
	 */
	public static final byte RV_STARTED_DELAYED                    		= 17;
	public static final byte RV_RAN_FIXED_NO_FRUS                    	= 18;
	public static final byte RV_RAN_FIXED_RESEAT                    	= 19;
	public static final byte RV_RAN_NOT_AVAILABLE                    	= 20;
	public static final byte RV_RAN_SUPPORT_FRU                    		= 21;
	public static final byte RV_DELAYED_NOT_AVAILABLE                   = 22;
	public static final byte RV_EXIT_NOT_AVAILABLE                   	= 23;
	public static final byte RV_NOT_STARTED_DELAYED                    	= 24;
	public static final byte RV_CANCELED                             	= 25;
	public static final byte RV_RAN_STATUS_CHECK                        = 26;
	public static final byte RV_RAN_CHECK_EXTERNAL						= 27;
	public static final byte RV_NO_DISKETTE                             = 28;
	public static final byte RV_NOT_CONCURRENT                         	= 29;
	public static final byte RV_RAN_CAGE_SUSPENDED                      = 30;
	public static final byte RV_RAN_SPARING_FRU                         = 31;
	public static final byte RV_RAN_LOGGED_ERROR                        = 32;
	


	//non-object, generic operations
	public static final short RV_DISPLAY_SERVICE_EFFECT_STARTED        	= 17;
	/**
	 * The short codes come in STARTED and ENDED pairs where ENDED is STARTED plus one and each
	 * STARTED is one above a multiple of 16, for example 33 and 34 from 2 times 16 plus 1. Values
	 * such as 129, and all from 257 up, exceed the byte maximum of 127, so these could not be byte
	 * constants.
	 */
	public static final short RV_DISPLAY_SERVICE_EFFECT_ENDED         	= 18;
	//SST operations
	public static final short RV_SET_SERVICE_LOCK_STARTED              	= 33;
	public static final short RV_SET_SERVICE_LOCK_ENDED                	= 34;
	public static final short RV_SET_IDENTIFY_STARTED               	= 49;
	public static final short RV_SET_IDENTIFY_ENDED                 	= 50;
	public static final short RV_APPLICATION_LEVEL_DEACTIVATE_STARTED   = 65;
	public static final short RV_APPLICATION_LEVEL_DEACTIVATE_ENDED   = 66;
	public static final short RV_SYSTEM_LEVEL_DEACTIVATE_STARTED     	= 81;
	public static final short RV_SYSTEM_LEVEL_DEACTIVATE_ENDED     	= 82;
	public static final short RV_FRU_LEVEL_DEACTIVATE_STARTED       	= 97;
	public static final short RV_FRU_LEVEL_DEACTIVATE_ENDED        		= 98;
	//user operation
	public static final short RV_EXCHANGE_STARTED     					= 113;
	public static final short RV_EXCHANGE_ENDED       					= 114;
	public static final short RV_FRU_LEVEL_ACTIVATE_STARTED            	= 129;
	public static final short RV_FRU_LEVEL_ACTIVATE_ENDED          		= 130;
	
	/**
	 * Numbering climbs by 16 per pair from 17 to 145, then resumes at 257, which is 16 times 16
	 * plus 1, leaving the STARTED slots 161 to 241 free, so a pair placed there would not collide
	 * with existing short codes.
	 */
	public static final short RV_SYSTEM_LEVEL_ACTIVATE_STARTED        	= 145;
	public static final short RV_SYSTEM_LEVEL_ACTIVATE_ENDED          	= 146;
	//SST operations
	public static final short RV_APPLICATION_LEVEL_ACTIVATE_STARTED     = 257;
	public static final short RV_APPLICATION_LEVEL_ACTIVATE_ENDED    	= 258;
	public static final short RV_RESET_SERVICE_LOCK_STARTED          	= 273;
	public static final short RV_RESET_SERVICE_LOCK_ENDED           	= 274;
	public static final short RV_RESET_IDENTIFY_STARTED               	= 289;
	public static final short RV_RESET_IDENTIFY_ENDED               	= 290;
	public static final short RV_FRU_LEVEL_VERIFY_STARTED            	= 305;
	public static final short RV_FRU_LEVEL_VERIFY_ENDED              	= 306;
	public static final short RV_SYSTEM_LEVEL_VERIFY_STARTED         	= 321;
	public static final short RV_SYSTEM_LEVEL_VERIFY_ENDED           	= 322;
	//FRU specific operations
	public static final short RV_APPLICATION_LEVEL_VERIFY_STARTED       = 337;
	public static final short RV_APPLICATION_LEVEL_VERIFY_ENDED  		= 338;
	
	//diagnostic event messages
	public static final short RV_EXCEPTION_CAUGHT             	= 353;

	/**
	 * RV_NOT_DEFINED takes 354, the number the plus-one pair rule would give an ENDED partner of
	 * RV_EXCEPTION_CAUGHT, so that rule cannot be used to name the codes at the end of the list.
	 */
	public static final short RV_NOT_DEFINED                    		= 354;

}
