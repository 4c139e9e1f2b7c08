/*
 * Provides the shared base for panel tasklets that send commands to a frame through a
 * BulkPowerController and show the outcome in a CommandsBean. service sends the first request to
 * serviceInitialRequest, which resolves the selected frame, has the subclass build the bean in
 * setupBean, and opens the panel; every later request goes to the subclass's
 * serviceAdditionalRequest. Commands go through getLocCodeTranslation, which normalizes the
 * location code, chooses a side and caches both the bpc and the translation; activateFru and
 * deactivateFru then send the command. serviceProcessReturnCode and processFailedReturnCodes turn
 * the return code into summary text. The tool-running flag, the fdt tool, the managed system and
 * the translation cache are static and shared by all instances, while bean, bpc and the
 * summary-line counters belong to each instance.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.eclipz.ih.cec.fru.IHeclipzFillAndDrainTool;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.sfp.p.service.managedsystem.config.ManagedSystemConfigException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.tasklet.RVCommonPanelTasklet;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.SFPMessageText;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the base for the fill-and-drain tool and WCU command panels. It shares static tool
 * state, the bpc connection cache, and return-code-to-message formatting across instances.
 */
public abstract class CommandsTasklet extends RVCommonPanelTasklet
		implements ServiceUtilErrorIds {

	/**
	 * Trace mask used for entry and exit traces and for exception traces in every method of this
	 * class.
	 */
	private static final String TRACE_MASKF = "JCMDCTKF";

	/**
	 * Trace mask used for detailed tracing: side selection, the normalized location, cache reuse,
	 * command return codes, and logException.
	 */
	private static final String TRACE_MASKT = "JCMDCTKT";

	/**
	 * Title of the error box that serviceInitialRequest shows when building or opening the panel
	 * fails.
	 */
	protected static final LocalizableText titleText = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"POWER_ON_OFF_TASK");

	protected static final LocalizableText BUSY_TITLE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"BUSY_SYSTEM_TITLE");

	protected static final LocalizableText BUSY_CONTENT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"BUSY_SYSTEM_TEXT");

	/**
	 * Success and failure texts come in pairs. A caller passes one pair to
	 * serviceProcessReturnCode, which shows the success text as it is, or passes the failure text
	 * to processFailedReturnCodes to use as the prefix of the summary.
	 */
	protected static final LocalizableText FDT_ACTIVATE_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_ACTIVATE_SUCCESS");

	protected static final LocalizableText FDT_ACTIVATE_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_ACTIVATE_FAIL");

	protected static final LocalizableText FDT_DEACTIVATE_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_DEACTIVATE_SUCCESS");

	protected static final LocalizableText FDT_DEACTIVATE_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_DEACTIVATE_FAIL");

	protected static final LocalizableText FDT_RESET_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_RESET_SUCCESS");

	protected static final LocalizableText FDT_RESET_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_RESET_FAIL");

	protected static final LocalizableText FDT_FILL_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FILL_SUCCESS");

	protected static final LocalizableText FDT_FILL_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FILL_FAIL");

	protected static final LocalizableText FDT_DRAIN_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_DRAIN_SUCCESS");

	protected static final LocalizableText FDT_DRAIN_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_DRAIN_FAIL");

	protected static final LocalizableText FDT_START_WATER_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_START_WATER_SUCCESS");

	protected static final LocalizableText FDT_START_WATER_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_START_WATER_FAIL");

	protected static final LocalizableText FDT_STOP_WATER_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_STOP_WATER_SUCCESS");

	protected static final LocalizableText FDT_STOP_WATER_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_STOP_WATER_FAIL");

	protected static final LocalizableText FDT_START_AIR_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_START_AIR_SUCCESS");

	protected static final LocalizableText FDT_START_AIR_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_START_AIR_FAIL");

	protected static final LocalizableText FDT_STOP_AIR_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_STOP_AIR_SUCCESS");

	protected static final LocalizableText FDT_STOP_AIR_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_STOP_AIR_FAIL");

	protected static final LocalizableText FDT_COMP_PRESS_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_COMP_PRESS_SUCCESS");

	protected static final LocalizableText FDT_COMP_PRESS_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_COMP_PRESS_FAIL");

	protected static final LocalizableText FDT_FRAME_PRESS_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FRAME_PRESS_SUCCESS");

	protected static final LocalizableText FDT_FRAME_PRESS_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FRAME_PRESS_FAIL");

	/**
	 * Static labels from the same bundle, kept here so subclasses can build status output without
	 * defining their own keys.
	 */
	protected static final LocalizableText FDT_TANK_LEVEL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_TANK_LEVEL");

	protected static final LocalizableText FDT_EMPTY = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_EMPTY");

	protected static final LocalizableText FDT_LOWER_HALF = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_LOWER_HALF");

	protected static final LocalizableText FDT_UPPER_HALF = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_UPPER_HALF");

	protected static final LocalizableText FDT_FULL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FULL");

	protected static final LocalizableText FDT_TANK_UNKNOWN = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_TANK_UNKNOWN");

	protected static final LocalizableText FDT_AIR_RUNNING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_AIR_RUNNING");

	protected static final LocalizableText FDT_WATER_RUNNING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_WATER_RUNNING");

	protected static final LocalizableText FDT_TOOL_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_TOOL_MODE");

	protected static final LocalizableText FDT_DRAINING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_DRAINING");

	protected static final LocalizableText FDT_FILLING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FILLING");

	protected static final LocalizableText FDT_DRAIN_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_DRAIN_MODE");

	protected static final LocalizableText FDT_FILL_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_FILL_MODE");

	protected static final LocalizableText FDT_INACTIVE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_INACTIVE");

	protected static final LocalizableText FDT_GET_STATUS_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_GET_STATUS_FAIL");

	protected static final LocalizableText YES_MSG = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"YES_LBL");

	protected static final LocalizableText NO_MSG = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"NO_LBL");

	protected static final LocalizableText FDT_GET_STATUS_NOT_ACTIVE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_GET_STATUS_NOT_ACTIVE");

	protected static final LocalizableText WCU_COOLING_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_COOLING_SUCCESS");

	protected static final LocalizableText WCU_COOLING_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_COOLING_FAIL");

	protected static final LocalizableText WCU_HALFSPEED_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_HALFSPEED_SUCCESS");

	protected static final LocalizableText WCU_HALFSPEED_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_HALFSPEED_FAIL");

	protected static final LocalizableText WCU_PUMPOFF_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_PUMPOFF_SUCCESS");

	protected static final LocalizableText WCU_PUMPOFF_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_PUMPOFF_FAIL");

	protected static final LocalizableText WCU_READPUMP_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_READPUMP_SUCCESS");

	protected static final LocalizableText WCU_READPUMP_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_READPUMP_FAIL");

	protected static final LocalizableText WCU_OPEN_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_OPEN_SUCCESS");

	protected static final LocalizableText WCU_OPEN_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_OPEN_FAIL");

	protected static final LocalizableText WCU_CLOSE_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_CLOSE_SUCCESS");

	protected static final LocalizableText WCU_CLOSE_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_CLOSE_FAIL");

	protected static final LocalizableText WCU_SERVICEON_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_SERVICEON_SUCCESS");

	protected static final LocalizableText WCU_SERVICEON_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_SERVICEON_FAIL");

	protected static final LocalizableText WCU_SERVICEOFF_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_SERVICEOFF_SUCCESS");

	protected static final LocalizableText WCU_SERVICEOFF_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_SERVICEOFF_FAIL");

	protected static final LocalizableText WCU_TANK_LEVEL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_TANK_LEVEL");

	protected static final LocalizableText WCU_SERVICE_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_SERVICE_MODE");

	protected static final LocalizableText WCU_COOLING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_COOLING");

	protected static final LocalizableText FDT_CRITICAL_BIT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_CRITICAL_BIT");

	protected static final LocalizableText CRITICAL_ON = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CRITICAL_ON");

	protected static final LocalizableText CRITICAL_OFF = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CRITICAL_OFF");

	protected static final LocalizableText WCU_TANK_PURGE_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_TANK_PURGE_SUCCESS");

	protected static final LocalizableText WCU_TANK_PURGE_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_TANK_PURGE_FAIL");

	protected static final LocalizableText WCU_TOPOFF_ENABLE_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_TOPOFF_ENABLE_SUCCESS");

	protected static final LocalizableText WCU_TOPOFF_ENABLE_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_TOPOFF_ENABLE_FAILED");

	protected static final LocalizableText EXIT_WCU_TOPOFF_ENABLE_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"EXIT_WCU_TOPOFF_ENABLE_SUCCESS");

	protected static final LocalizableText EXIT_WCU_TOPOFF_ENABLE_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"EXIT_WCU_TOPOFF_ENABLE_FAILED");

	protected static final LocalizableText PUMP_SPEED_VERIFY_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"PUMP_SPEED_VERIFY_SUCCESS");

	protected static final LocalizableText PUMP_SPEED_VERIFY_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"PUMP_SPEED_VERIFY_FAILED");

	protected static final LocalizableText EXIT_PUMP_SPEED_VERIFY_SUCCESS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"EXIT_PUMP_SPEED_VERIFY_SUCCESS");

	protected static final LocalizableText EXIT_PUMP_SPEED_VERIFY_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"EXIT_PUMP_SPEED_VERIFY_FAILED");

	/*** Start Interlock Faults ***/
	protected LocalizableText BTA_HIGH_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "BTA_HIGH_TEMP");
	/**
	 * Unlike the static final texts above, these fault and event texts are non-static, non-final
	 * instance fields, so each tasklet instance builds its own copies and a subclass can reassign
	 * them.
	 */
	protected LocalizableText BTA_LOW_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "BTA_LOW_TEMP");
	protected LocalizableText TEMP_MISMATCH = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "TEMP_MISMATCH");
	protected LocalizableText DRIP_PAN_WATER = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "DRIP_PAN_WATER");
	protected LocalizableText TANK_OVERFLOW = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "TANK_OVERFLOW");
	protected LocalizableText FULL_SENSOR_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FULL_SENSOR_FAILED");
	protected LocalizableText MID_SENSOR_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "MID_SENSOR_FAILED");
	protected LocalizableText LOW_SENSOR_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "LOW_SENSOR_FAILED");

	/*** Start Hardware Faults ***/
	protected LocalizableText WATER_PUMP_OVER_CURRENT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WATER_PUMP_OVER_CURRENT");
	protected LocalizableText WATER_PUMP_UNDER_CURRENT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WATER_PUMP_UNDER_CURRENT");
	protected LocalizableText AIR_PUMP_OVER_CURRENT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"AIR_PUMP_OVER_CURRENT");
	protected LocalizableText AIR_PUMP_UNDER_CURRENT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"AIR_PUMP_UNDER_CURRENT");
	protected LocalizableText DSP_ERROR = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "DSP_ERROR");
	protected LocalizableText DSP_COMM_ERROR = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "DSP_COMM_ERROR");
	protected LocalizableText SEEPROM_ERROR = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "SEEPROM_ERROR");
	protected LocalizableText LEVEL_SENSOR_FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "LEVEL_SENSOR_FAIL");
	protected LocalizableText SOLENOID_ERROR = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "SOLENOID_ERROR");

	/*** Start Interlock Events ***/
	protected LocalizableText OVERFLOW_CHECK_DISABLED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"OVERFLOW_CHECK_DISABLED");
	protected LocalizableText MDA_WCU_VPD_SEEPROM = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"MDA_WCU_VPD_SEEPROM");
	protected LocalizableText MDA_WCU_INTERNAL_SEEPROM = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"MDA_WCU_INTERNAL_SEEPROM");
	protected LocalizableText WCU_VPD_SEEPROM = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "WCU_VPD_SEEPROM");
	protected LocalizableText WCU_INTERNAL_SEEPROM = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"WCU_INTERNAL_SEEPROM");

	/*** Start Faults ***/
	protected LocalizableText BEP_UPDATE_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "BEP_UPDATE_FAILED");
	protected LocalizableText PRIMARY_SIDE_TEMP_FAULT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"PRIMARY_SIDE_TEMP_FAULT");
	protected LocalizableText PRIMARY_SIDE_HX_REVERSED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"PRIMARY_SIDE_HX_REVERSED");
	protected LocalizableText SECOND_SIDE_TC_MISCOMPARE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"SECOND_SIDE_TC_MISCOMPARE");
	protected LocalizableText SECOND_SIDE_TEMP_FAULT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"SECOND_SIDE_TEMP_FAULT");
	protected LocalizableText FILL_PROC_ERROR = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "FILL_PROC_ERROR");
	protected LocalizableText LEAK_DETECTED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "LEAK_DETECTED");
	protected LocalizableText CV1_PRIMARY_SIDE_VALVE_FAULT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CV1_PRIMARY_SIDE_VALVE_FAULT");
	protected LocalizableText PUMP_FAULT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "PUMP_FAULT");
	protected LocalizableText TURN_ON_FAILED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "TURN_ON_FAILED");
	protected LocalizableText RECOVERY_REQUESTED = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "RECOVERY_REQUESTED");
	protected LocalizableText STUFFAGE_INVALID = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "STUFFAGE_INVALID");
	protected LocalizableText SHUTDOWN_FOR_FAULT = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "SHUTDOWN_FOR_FAULT");
	protected LocalizableText PRIMARY_SIDE_TC_MISCOMPARE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"PRIMARY_SIDE_TC_MISCOMPARE");
	protected LocalizableText PUMP_OVER_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "PUMP_OVER_TEMP");
	protected LocalizableText DOMAIN_ERROR_ONE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "DOMAIN_ERROR_ONE");
	protected LocalizableText DOMAIN_ERROR_TWO = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "DOMAIN_ERROR_TWO");
	protected LocalizableText DOMAIN_ERROR_THREE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "DOMAIN_ERROR_THREE");
	protected LocalizableText P6_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "P6_MODE");
	protected LocalizableText P7_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "P7_MODE");

	protected LocalizableText FDT_COMMUNICATING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "FDT_COMMUNICATING");

	protected LocalizableText FDT_NOT_COMMUNICATING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"FDT_NOT_COMMUNICATING");

	protected LocalizableText FDT_FRAME = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "FDT_FRAME");

	protected LocalizableText MDA_FD_VERSION = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "MDA_FD_VERSION");

	protected LocalizableText MDA_P6_VERSION = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "MDA_P6_VERSION");

	protected LocalizableText MDA_P7_VERSION = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "MDA_P7_VERSION");

	protected LocalizableText MDA_VERSION_INDETERMINATE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"MDA_VERSION_INDETERMINATE");

	protected LocalizableText PRESSURE_TEST_CALIBRATE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"PRESSURE_TEST_CALIBRATE");

	protected LocalizableText COMPONENT_PRESSURE_TEST = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"COMPONENT_PRESSURE_TEST");

	protected LocalizableText COMPONENT_PRESSURE_TEST_MODE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"COMPONENT_PRESSURE_TEST_MODE");

	protected LocalizableText TOOL_MODE_READY = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "READY");

	protected LocalizableText ON = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "LED_STATE_ON");

	protected LocalizableText OFF = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "LED_STATE_OFF");

	protected LocalizableText WARNING = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "WARNING");

	protected LocalizableText PASS = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "PASS");

	protected LocalizableText FAIL = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "FAIL");

	protected LocalizableText INCOMPLETE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "INCOMPLETE");

	protected LocalizableText NO_TRANSDUCER = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "NO_TRANSDUCER");

	protected LocalizableText CONTROL_VALVE_POSITION = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CONTROL_VALVE_POSITION");

	protected LocalizableText CONTROL_VALVE_CALIBRATION = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CONTROL_VALVE_CALIBRATION");

	protected LocalizableText SYSTEM_SUPPLY_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"SYSTEM_SUPPLY_TEMP");

	protected LocalizableText SYSTEM_RETURN_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"SYSTEM_RETURN_TEMP");

	protected LocalizableText CUSTOMER_SUPPLY_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CUSTOMER_SUPPLY_TEMP");

	protected LocalizableText CUSTOMER_RETURN_TEMP = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CUSTOMER_RETURN_TEMP");

	protected LocalizableText CUSTOMER_WATER_FLOW = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle",
			"CUSTOMER_WATER_FLOW");

	/**
	 * Short error ids for subclasses to pass as errorNum to showConfirmMessageBox or
	 * showErrorMessageBox, which write them to the microcode log only if showing the box throws.
	 */
	protected static final short ERRID_COMMAND_CONFIRM = 0x843;

	protected static final short ERRID_TOOL_STILL_RUNNING = 0x844;

	protected static final short ERRID_TASK_ALREADY_RUNNING = 0x845;

	/**
	 * Assigned by the subclass in setupBean. getLocCodeTranslation, serviceProcessReturnCode,
	 * processFailedReturnCodes and setCriticalMessage all dereference it, so it must be set before
	 * any of them runs.
	 */
	protected CommandsBean bean = null;

	// Variables to hold data across panel boundaries
	protected BulkPowerController bpc = null;

	// Location and side that this instance's bpc was obtained for
	private String bpcLocation = null;

	/**
	 * Together with bpcLocation, this is the key that this instance's bpc was built for.
	 * getLocCodeTranslation rebuilds bpc when either field differs from the request, even if the
	 * static cache keys match.
	 */
	private BpaSide bpcSide = null;

	// "true" indicates an FDT command is still running
	private static boolean toolRunning = false;

	// Keep track of whether a BPC task is running
	protected static boolean bpcTaskRunning = false;

	// Keep track of the number of bpc tasks running
	protected static int numBpcTasksRunning = 0;

	/**
	 * This lock guards bpcTaskRunning and numBpcTasksRunning, which are static and therefore
	 * shared across instances.
	 */
	protected static Object bpcTaskLock = new Object();

	/**
	 * Panel definition file passed to openPanel. It starts null, and the subclass fills it in
	 * setupBean before serviceInitialRequest opens the panel.
	 */
	protected String AUIML_FILE_NAME = null;

	/**
	 * Name of the first panel to show. It is set by the subclass in the same way as
	 * AUIML_FILE_NAME.
	 */
	protected String INITIAL_PANEL = null;

	protected int criticalLine = 0;

	protected StringBuffer lastLine = null;

	/**
	 * Static guard for firstTimeSetupActions. It stays true until a setup run finishes without
	 * throwing.
	 */
	private static boolean firstTime = true;

	/**
	 * Single tool instance for the JVM. It is created once by firstTimeSetupActions and supplies
	 * every bpc interface built in getLocCodeTranslation.
	 */
	private static IHeclipzFillAndDrainTool fdt = null;

	/**
	 * Map handed to the tool through setUserData. It holds the managed system under the key
	 * "MANAGED_SYSTEM".
	 */
	private static Map userData = null;

	/**
	 * Managed system found on the first setup and reused for every later translation, whatever
	 * serial number those translations carry.
	 */
	private static ManagedSystem ms = null;

	/**
	 * Static cache key holding the normalized location of the last translation that returned. It
	 * is set to null at the start of every new attempt.
	 */
	private static String lastTranslatedLocation = null;

	/**
	 * Static cache key holding the side used for the last translation that returned, paired with
	 * lastTranslatedLocation.
	 */
	private static BpaSide lastSide = null;

	/**
	 * Static cached translation result that every instance receives from getLocCodeTranslation. It
	 * is null after a failed attempt.
	 */
	private static LocationCodeTranslationReturn locationCodeTranslationResp = null;

	/**
	 * Log identity attached to each AusMicrocodeLog entry that this class writes.
	 */
	private static ClassLogInfo _logInfo = new ClassLogInfo(
			(byte) -88, (byte) -128, "SFPUtilPwr");

	/**
	 * Title of every Yes/No box shown by showConfirmMessageBox.
	 */
	private static final LocalizableText FDT_CONFIRM_TITLE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "FDT_CONFIRM_TITLE");

	/**
	 * Title of every box shown by showErrorMessageBox.
	 */
	private static final LocalizableText FDT_ERROR_TITLE = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "FDT_ERROR_TITLE");

	/**
	 * Fixed machine type that firstTimeSetupActions combines with P7_IH_CEC_MODEL and the serial
	 * number from the location code to look up the managed system.
	 */
	private static final String P7_IH_CEC_TYPE = "9125";

	private static final String P7_IH_CEC_MODEL = "F2C";

	/**
	 * This flag is static, so it is shared by every tasklet instance in the JVM. A tool run
	 * started from one panel disables buttons on panels opened later.
	 */
	protected static boolean getToolRunning() {
		return toolRunning;
	}

	/**
	 * This instance method writes the static flag, so a call on any instance changes which buttons
	 * every panel enables on its next initial request.
	 */
	protected void setToolRunning(boolean running) {
		toolRunning = running;
	}

	/**
	 * Called for every panel request. Only the first request of a panel session builds and opens
	 * the panel; all others go to the subclass.
	 */
	public void service(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse) throws TaskletException {
		if (taskletRequest.isInitialRequest()) {
			serviceInitialRequest(taskletRequest, taskletResponse);
		} else {
			serviceAdditionalRequest(taskletRequest, taskletResponse);
		}
	}

	/**
	 * Resolves the selected frame's internal name, builds the bean through setupBean, sets button
	 * state from the shared tool flag, and opens the configured panel. Any exception from those
	 * steps is logged and reported, and the panel is opened one more time.
	 */
	protected void serviceInitialRequest(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse) throws TaskletException {
		Trace.trace(TRACE_MASKF,
				"-> CommandsTasklet.serviceInitialRequest()");

		// Get the managed object to determine the internal name of the selected
		// managed system.
		ObjectId[] managedObjectIds = presentationTaskParms.getTargetIds();
		// Only the first target is used. An empty target array throws, outside the try block
		// below.
		ObjectId managedObjectId = managedObjectIds[0];
		Trace.trace(TRACE_MASKF,
				"--   mom id is " + managedObjectId.toString());

		// The first target must resolve to a CvFrame. The lookup and cast happen before the try
		// block, so a failure here propagates to service instead of showing the error box.
		CvFrame targetObj = (CvFrame) CvManagedObjectManager
				.getManagedObjectManager().get(managedObjectId);
		// The internal name is the only frame identity passed to setupBean; the subclass derives
		// everything else from it.
		String selSystem = targetObj.getIntName();
		Trace.trace(
				TRACE_MASKF,
				"-- selected system's internal name is: "
						+ selSystem);

		// Only setupBean, the button setup and openPanel are covered here. A failure in any of
		// them leads to the same logging, message box and second open.
		try {
			// Initialize data to be put in the panel
			setupBean(taskletRequest, selSystem);

			// The buttons are enabled according to whether a tool command from any instance is
			// still running.
			bean.enableToolRunningButtons(toolRunning);

			// The subclass must set AUIML_FILE_NAME, INITIAL_PANEL and bean in setupBean before
			// this point.
			openPanel(taskletResponse, AUIML_FILE_NAME, INITIAL_PANEL, bean);

		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"Unexpected exception in initial service request, e is "
							+ e);
			Trace.trace(TRACE_MASKF, e);
			// The entry is written under error id 114, which keeps it apart from the 112 that
			// logException uses.
			new AusMicrocodeLog(_logInfo, (short) 114, e).writeEntry(null);

			// Error message 0238 from the messages bundle, shown with no substitution values.
			HSCLocalizableMsg msgText = new HSCLocalizableMsg(
					MsgType.ERROR_MESSAGE, "S",
					"com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
					"0238", null);
			showMessageBox(true, titleText, msgText);
			// After the error message, the panel is opened once more with whatever bean state
			// exists. The tasklet is terminated only if that second attempt also fails.
			try {
				openPanel(taskletResponse, AUIML_FILE_NAME, INITIAL_PANEL, bean);
			} catch (Exception e1) {
				Trace.trace(TRACE_MASKF,
						"Another exception caught during initial service request, e1 is "
								+ e1);

				// Ends the tasklet when the second open fails; the exit trace below still runs.
				taskletResponse.terminate();
			}
		}

		Trace.trace(TRACE_MASKF,
				"<- CommandsTasklet.serviceInitialRequest()");
	}

	/**
	 * Implementations must assign bean, and also set AUIML_FILE_NAME and INITIAL_PANEL if they
	 * have not been set already.
	 */
	protected abstract void setupBean(PanelTaskletRequest taskletRequest,
			String selSystem);

	/**
	 * Receives every request after the first, as routed by service. Implementations run the
	 * commands and update the bean.
	 */
	protected abstract void serviceAdditionalRequest(
			PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse) throws TaskletException;

	/**
	 * Builds the failure summary as the failure text, then the primary code, then explanatory text
	 * for the codes it knows. For example, code 0x25 gives "<fail> 0x25. " followed by the
	 * invalid-destination text, while code 0x30 gives "<fail> 48".
	 */
	protected void processFailedReturnCodes(BpcCommandReturnCode returnCode,
			LocalizableText failMsg) {

		// The primary code is read once as an int and compared against each known value in turn.
		int byteReturn = returnCode.getReturnCodeValue();

		if (byteReturn == 0x22) {
			bean.setMessageSummaryOutput(failMsg.toString() + " 0x22. " +
					RVUtility.getString("_bpa.FRU_NOT_PRESENT_CONFIGURED.text"));
		} else if (byteReturn == 0x25) {
			bean.setMessageSummaryOutput(failMsg.toString() + " 0x25. " +
					RVUtility.getString("_bpa.INVALID_DESTINATION.text"));
		} else if (byteReturn == 0x4A) {
			// Secondary codes 0 and 1 give the same text. Any other secondary code under 0x4A
			// leaves the summary unchanged, so the previous message stays on the panel.
			if (returnCode.getSecondaryReturnCodeValue() == 0x1 ||
					returnCode.getSecondaryReturnCodeValue() == 0x0) {
				bean.setMessageSummaryOutput(failMsg.toString() + " 0x4A. " +
						RVUtility.getString("_bpa.INVALID_COMMAND.text"));
			} else if (returnCode.getSecondaryReturnCodeValue() == 0x2) {
				bean.setMessageSummaryOutput(failMsg.toString() + " 0x4A. " +
						RVUtility.getString("_bpa.INVALID_COMMAND_LENGTH.text"));
			} else if (returnCode.getSecondaryReturnCodeValue() == 0x3) {
				bean.setMessageSummaryOutput(failMsg.toString() + " 0x4A. " +
						RVUtility.getString("_bpa.INVALID_COMMAND_VERSION.text"));
			}
		} else if (byteReturn == 0x94 || byteReturn == (byte) 0x94) { // unsigned or signed byte value
			// (byte) 0x94 widens to -108, so a value of either 148 or -108 selects this text; the
			// 0x96 test below matches 150 or -106 in the same way.
			bean.setMessageSummaryOutput(failMsg.toString() + " 0x94. " +
					RVUtility.getString("_bpa.EXT_COMM_NO_DATA.text")
					+ " secondary rc: "
					+ returnCode.getSecondaryReturnCodeValue());
		} else if (byteReturn == 0x96 || byteReturn == (byte) 0x96) { // unsigned or signed byte value
			bean.setMessageSummaryOutput(failMsg.toString() + " 0x96. " +
					RVUtility.getString("_bpa.BPC_LIC_DETECTED_ERROR_MAILBOX_BROKEN.text")
					+ " secondary rc: "
					+ returnCode.getSecondaryReturnCodeValue());
		} else {
			// Codes without a specific text are shown as decimal, unlike the hex shown above.
			bean.setMessageSummaryOutput(failMsg.toString() + " " + byteReturn);
		}
	}

	/**
	 * Shows the result of one command and keeps the panel open. A null code shows the not-active
	 * text, success shows successMsg, and any other code is formatted by processFailedReturnCodes
	 * with failMsg as the prefix.
	 */
	protected void serviceProcessReturnCode(BpcCommandReturnCode returnCode,
			PanelTaskletResponse taskletResponse,
			LocalizableText successMsg,
			LocalizableText failMsg,
			boolean deactivateCommand) {

		// A null return code means no command result was obtained, either because translation
		// failed or because an exception was raised. It is shown as the tool not being active.
		if (returnCode == null) {
			bean.setMessageSummaryOutput(FDT_GET_STATUS_NOT_ACTIVE
					.toString());
		} else if (returnCode.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
			bean.setMessageSummaryOutput(successMsg.toString());
		} else {
			processFailedReturnCodes(returnCode, failMsg);
		}

		// The elements are refreshed and noAction is returned so the same panel stays up with the
		// new summary.
		bean.refreshAllElements();
		// noAction keeps the current panel on screen, so the refreshed summary is what the user
		// sees next.
		taskletResponse.noAction();
	}

	/**
	 * Asks a Yes/No question using messageKey from SFPResourceBundle, with event substituted as
	 * the only value when it is non-null, and returns whether the user chose Yes. errorNum is used
	 * only to log a failure to show the box.
	 */
	protected boolean showConfirmMessageBox(String messageKey, short errorNum, String event) {
		boolean result = false;
		LocalizableText answer = null;
		SFPMessageText opsMsg = null;

		// With no event, the message is built with a null substitution array, so messageKey must
		// name a message that has no placeholders.
		if (event != null) {
			String[] subst = { event };
			opsMsg = new SFPMessageText("SFPResourceBundle", messageKey,
					subst, MsgType.QUESTION_MESSAGE);
		} else {
			opsMsg = new SFPMessageText("SFPResourceBundle", messageKey, null,
					MsgType.QUESTION_MESSAGE);
		}

		try {
			// The buttons are passed with No first and Yes second. Only the identity of the
			// returned text is compared, so this order does not change the result.
			answer = showMessageBox(true, FDT_CONFIRM_TITLE, opsMsg,
					MsgType.QUESTION_MESSAGE, new LocalizableText[] {
							CommonMsgApp.NO_BUTTON, CommonMsgApp.YES_BUTTON });
			// Only an explicit Yes counts as confirmation. Closing the box, answering No, or an
			// exception while showing it all return false.
			if (answer != null && answer.equals(CommonMsgApp.YES_BUTTON)) {
				result = true;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"Exception while showing confirm message box: " + e);
			// Failures are logged under the caller's errorNum, so each confirmation site can be
			// told apart in the microcode log.
			new AusMicrocodeLog(_logInfo, errorNum, e).writeEntry(null);
		}
		return result;
	}

	/**
	 * Shows an error message from SFPResourceBundle under FDT_ERROR_TITLE. errorNum is logged only
	 * if showing the box throws.
	 */
	protected boolean showErrorMessageBox(String messageKey, short errorNum) {
		boolean result = false;
		LocalizableText answer = null;
		SFPMessageText opsMsg = null;

		// No substitution values are passed, so messageKey must be a message that needs no
		// placeholders.
		opsMsg = new SFPMessageText("SFPResourceBundle", messageKey, null,
				MsgType.ERROR_MESSAGE);

		try {
			// No buttons are passed here, so this normally returns false. The result is true only
			// if the box reports a Yes answer.
			answer = showMessageBox(true, FDT_ERROR_TITLE, opsMsg,
					MsgType.ERROR_MESSAGE, null);
			if (answer != null && answer.equals(CommonMsgApp.YES_BUTTON)) {
				result = true;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"Exception while showing error message box: " + e);
			new AusMicrocodeLog(_logInfo, errorNum, e).writeEntry(null);
		}
		return result;
	}

	/**
	 * This runs once per JVM because the state is static. The tool, its user data and the managed
	 * system are bound to the serial number of the first location translated, using the fixed type
	 * and model constants. Later calls for other serial numbers reuse that same managed system.
	 */
	private void firstTimeSetupActions(LocationCode lc)
			throws ManagedSystemConfigException,
			ManagedSystemResolutionException {
		if (firstTime) {
			// The tool and the map are replaced before the managed system lookup runs. If the
			// lookup throws, the next call builds new ones again.
			fdt = new IHeclipzFillAndDrainTool();
			userData = new HashMap();
			ms = ManagedSystemManager.getManager().getManagedSystem(
					P7_IH_CEC_TYPE, P7_IH_CEC_MODEL,
					lc.getSerialNumber());
			// Stored under "MANAGED_SYSTEM" before the map is handed to the tool, so the tool sees
			// the managed system as soon as it receives its user data.
			userData.put("MANAGED_SYSTEM", ms);
			fdt.setUserData(userData);
			// The flag is cleared only after every step has succeeded. If getManagedSystem throws,
			// the next call repeats the whole setup.
			firstTime = false;
		}
	}

	/**
	 * Translates locCode into cage and FRU ids through the bpc for the chosen side. It rebuilds
	 * the bpc and repeats the translation unless the static cache and this instance's bpc key both
	 * match the normalized location and side.
	 */
	protected LocationCodeTranslationReturn getLocCodeTranslation(
			String locCode) {
		// The side is decided from bean.getFDTLocation(locCode), not from locCode itself, so the
		// bean must be ready before this runs. The translated location is still built from
		// locCode.
		BpaSide side;

		// A location containing "-P7" is sent to side B; all others go to side A.
		if (bean.getFDTLocation(locCode).contains("-P7")) {
			Trace.trace(TRACE_MASKT, "getLocCodeTranslation: side B");
			side = BpaSide.BPA_CAGE_SIDE_B;
		} else {
			Trace.trace(TRACE_MASKT, "getLocCodeTranslation: side A");
			side = BpaSide.BPA_CAGE_SIDE_A;
		}

		String location = null;
		// The code is normalized before parsing: a leading "U" is added if absent, the first '-'
		// becomes '.', and every '*' becomes '.'. Example: "9125-F2C*1234-P7" becomes
		// "U9125.F2C.1234-P7".
		if (locCode.startsWith("U")) {
			location = locCode;
		} else {
			location = "U" + locCode;
		}
		// replaceFirst takes a regex, but a hyphen outside a character class is literal, so only
		// the first '-' is changed and later ones such as the one before "P7" remain.
		location = location.replaceFirst("-", ".");
		// The char form of replace changes every '*' and does not treat it as a regex.
		location = location.replace('*', '.');
		Trace.trace(TRACE_MASKT,
				"getLocCodeTranslation modified location code: " + location);

		// Everything that talks to the tool or the bpc is inside this block, so its failures
		// become a null return rather than an exception.
		try {

			// Create the bpc interface (if needed)
			if (bpc == null
					|| lastTranslatedLocation == null
					|| lastSide == null
					|| !(location.equals(lastTranslatedLocation))
					|| !(side.equals(lastSide))
					|| !(location.equals(bpcLocation))
					|| !(side.equals(bpcSide))) {

				// Clearing both values first means a failure leaves the static cache empty. This
				// call then returns null, and the next call retries the whole translation.
				lastTranslatedLocation = null;
				locationCodeTranslationResp = null;

				LocationCode lc = LocationCode.parse(location);
				// The tool expects the machine as "type-model*serial". For example, type 9125,
				// model F2C and serial 1234 give "9125-F2C*1234".
				Mtms mtms = Mtms.parse(lc.getMachineType() + "-"
						+ lc.getModel() + "*" + lc.getSerialNumber());

				// Do first time setup if necessary
				firstTimeSetupActions(lc);

				// fdt is guaranteed to exist here because firstTimeSetupActions ran just above
				// without throwing.
				bpc = fdt.getBulkPowerControllerInterface(mtms, side);

				LocationCodeTranslationInputData locationCodeTranslationInput = new LocationCodeTranslationInputData(
						lc);

				// The response is stored even when its own return code reports failure.
				// activateFru and deactivateFru check that code before using the ids.
				locationCodeTranslationResp = bpc
						.locationCodeTranslation(locationCodeTranslationInput);

				// The cache keys are recorded only after the translation call returns. If an
				// exception is thrown before this point, the keys stay cleared.
				lastTranslatedLocation = location;

				lastSide = side;

				// bpcLocation and bpcSide belong to this instance, so a different instance whose
				// bpc was built for another key still rebuilds it, even when the static keys
				// match.
				bpcLocation = location;

				bpcSide = side;

			} else {

				// On reuse, neither the bpc nor the translation is contacted again, and the cached
				// static response is returned as it is.
				Trace.trace(TRACE_MASKT,
						"location and side match, reusing result from previous translation");
			}

		} catch (BpcCommandException e) {

			// Both catch blocks only trace. The caller sees the failure only as the null that was
			// stored in the cache before the attempt.
			Trace.trace(TRACE_MASKF,
					"BpcCommandException trying to create location code tranlation "
							+ e);
			Trace.trace(TRACE_MASKF, e);

		} catch (Exception e) {

			Trace.trace(TRACE_MASKF,
					"exception trying to create location code tranlation " + e);
			Trace.trace(TRACE_MASKF, e);

		}

		// This returns the static cached response. If the current attempt failed, the result is
		// null.
		return locationCodeTranslationResp;

	}

	/**
	 * Translates the location, then sends an activate command through the bpc that the translation
	 * cached, using the returned cage and FRU ids. It returns the command's return code, or null
	 * when no command could be sent or an exception occurred.
	 */
	protected BpcCommandReturnCode activateFru(String locCode) {
		// This local shadows the static cache field of the same name, so reading it here never
		// touches the shared cache directly.
		LocationCodeTranslationReturn locationCodeTranslationResp = null;

		try {
			locationCodeTranslationResp = getLocCodeTranslation(locCode);

			// A null translation or a failed translation returns null without sending any command.
			// Callers pass that null to serviceProcessReturnCode, which reports the tool as not
			// active.
			if (locationCodeTranslationResp != null &&
					locationCodeTranslationResp.getReturnCode() ==
					BpcCommandReturnCode.COMMAND_SUCCESSFUL) {

				// The cage and FRU ids come only from a translation whose return code was
				// COMMAND_SUCCESSFUL, as checked just above.
				ActivateFruInputData activateFruInput = new ActivateFruInputData(
						locationCodeTranslationResp.getReturnData().getCageId(),
						locationCodeTranslationResp.getReturnData().getFruId());

				// The bpc used here is the one that getLocCodeTranslation just built or reused for
				// this same location and side.
				ActivateFruReturn activateFruResponse = bpc
						.activateFru(activateFruInput);

				Trace.trace(
						TRACE_MASKT,
						"activateFru successfully made the call (does not imply return code was successful)");

				// The return code is traced only when present. A null return code is still
				// returned, and the caller treats it like a failed translation.
				if (activateFruResponse.getReturnCode() != null) {
					Trace.trace(
							TRACE_MASKT,
							"activateFru return code = "
									+ activateFruResponse.getReturnCode().getReturnCodeValue());
				}

				// Any exception in translation or in the command is traced and swallowed, and null
				// is returned.
				return activateFruResponse.getReturnCode();
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any failure, including an exception from the bpc command itself, is traced and falls
			// through to the null return below.
			Trace.trace(TRACE_MASKF,
					"exception trying to activate the Fru " + e);
			Trace.trace(TRACE_MASKF, e);
		}

		return null;
	}

	/**
	 * Mirrors activateFru, but sends a deactivate command for the translated cage and FRU ids and
	 * returns its return code, or null.
	 */
	protected BpcCommandReturnCode deactivateFru(String locCode) {
		LocationCodeTranslationReturn locationCodeTranslationResp = null;

		try {
			locationCodeTranslationResp = getLocCodeTranslation(locCode);

			// The rules here match activateFru: null or failed translation returns null, and
			// exceptions are swallowed into null.
			if (locationCodeTranslationResp != null
					&& locationCodeTranslationResp.getReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL) {

				// The ids come from the same successful translation check used in activateFru.
				DeactivateFruInputData deactivateFruInput = new DeactivateFruInputData(
						locationCodeTranslationResp.getReturnData().getCageId(),
						locationCodeTranslationResp.getReturnData().getFruId());

				// Sent through the bpc that matches the location and side just translated.
				DeactivateFruReturn deactivateFruResponse = bpc
						.deactivateFru(deactivateFruInput);

				Trace.trace(
						TRACE_MASKT,
						"deactivateFru successfully made the call (does not imply return code was successful)");

				if (deactivateFruResponse.getReturnCode() != null) {
					Trace.trace(TRACE_MASKT,
							"deactivateFru return code = "
									+ deactivateFruResponse.getReturnCode().getReturnCodeValue());
				}

				return deactivateFruResponse.getReturnCode();
			} else {
				return null;
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,
					"exception trying to deactivate the Fru " + e);
			Trace.trace(TRACE_MASKF, e);
		}

		return null;
	}

	/**
	 * Renders bytes as lowercase hex with two digits per byte and no separators. For example,
	 * {0x0A, 0xF3} gives "0af3".
	 */
	protected static String getStatusHexString(byte[] theBytes)
			throws Exception {
		int i;
		String result = "";

		// An empty array yields "". A null array throws NullPointerException on the length check.
		for (i = 0; i < theBytes.length; i++) {
			// Each byte is masked to 0..255 and offset by 0x100 so the radix-16 string is always
			// three digits; dropping the leading "1" leaves exactly two, keeping zero padding.
			// Example: 0x0A gives 10+256=266, "10a", then "0a"; 0xF3 (signed -13) gives
			// 243+256=499, "1f3", then "f3".
			result = result + Integer.toString((theBytes[i] & 0xff) + 0x100, 16).substring(1);
		}

		// The string is built by concatenating once per byte, so its length is always twice the
		// array length.
		return result;
	}

	protected void setCriticalMessage(
			PanelTaskletResponse taskletResponse, String theMessage) {
		// Line 0 starts a new block. It also clears lastLine so that appends begin from line 10
		// again.
		if (criticalLine == 0) {
			lastLine = null;
			bean.setMessageSummaryOutput(theMessage);
		} else if (criticalLine == 1) {
			bean.setMessageSummaryOutputLine2(theMessage);
		} else if (criticalLine == 2) {
			bean.setMessageSummaryOutputLine3(theMessage);
		} else if (criticalLine == 3) {
			bean.setMessageSummaryOutputLine4(theMessage);
		} else if (criticalLine == 4) {
			bean.setMessageSummaryOutputLine5(theMessage);
		} else if (criticalLine == 5) {
			bean.setMessageSummaryOutputLine6(theMessage);
		} else if (criticalLine == 6) {
			bean.setMessageSummaryOutputLine7(theMessage);
		} else if (criticalLine == 7) {
			bean.setMessageSummaryOutputLine8(theMessage);
		} else if (criticalLine == 8) {
			bean.setMessageSummaryOutputLine9(theMessage);
		} else if (criticalLine == 9) {
			// Lines 1 through 10 each hold one message. From the eleventh message on, text is
			// appended with a space to line 10, so the counter keeps growing but no further lines
			// are used.
			lastLine = new StringBuffer(80);
			lastLine.append(theMessage);
			bean.setMessageSummaryOutputLine10(lastLine.toString());
		} else {
			// Further messages are appended to the last line
			lastLine.append(' ');
			lastLine.append(theMessage);
			bean.setMessageSummaryOutputLine10(lastLine.toString());
		}

		// The counter advances on every call, including the appending ones, so it can grow past 9
		// without limit.
		criticalLine++;
	}

	/**
	 * Public hook that traces the throwable and writes it to the microcode log. It does not
	 * rethrow and does not change the panel.
	 */
	public void logException(Throwable throwable) {

		Trace.trace(TRACE_MASKT,
				"-> CommandsTasklet.logException()");

		Trace.trace(TRACE_MASKT, "processing exception: "
				+ throwable);

		// The throwable is wrapped so the microcode log entry is written under error id 112.
		HException hexc = new HException(throwable);
		// The entry uses the same _logInfo identity as the rest of this class and has no extra
		// data.
		new AusMicrocodeLog(_logInfo, (short) 112, hexc).writeEntry(null);

		Trace.trace(
				TRACE_MASKT,
				"<- CommandsTasklet.logException()");
	}
}
