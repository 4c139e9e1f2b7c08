/*
 * Runs a panel task that lists platform dumps, starts new dumps, and copies, sends, deletes or
 * calls home a selected dump. service() is the single entry point. The first request builds a
 * DumpMainBean from the launch target, its connections, its node controllers and the dump list.
 * Later requests are routed on their "Source" and "Command" strings, either to menu handlers that
 * open modal child panels or to handlers for what those panels submit. Fields filled during the
 * first request (selected MTMS, host name, HMC type, target object) are reused by refreshes and
 * later actions, so that request must come first. Results reach the user as message boxes built
 * from message ids in the shared message bundle.
 */
package com.ibm.sfp.dump;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.bundles.SFPResourceBundleMessages;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.AusMicrocodeLogAttributes;
import com.ibm.hsc.common.util.DumpUtil;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCPanelTasklet;
import com.ibm.hsc.common.util.PIUserUtils;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.mediasvc.InvalidFileSystemException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;
import com.ibm.sfp.p.pa.util.DumpInfo;
import com.ibm.sfp.p.pa.util.PADump;
import com.ibm.sfp.p.sa.ServiceAgentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

/**
 * Instance fields persist across the requests of one task, so the object that handles the initial
 * request also handles every later panel event and relies on what that first request stored.
 */
public class ManageDumpsTasklet extends HSCPanelTasklet implements DumpConstants
{
	/**
	 * These are title/text pairs for the busy dialog. The first pair is shown while the dump list
	 * is loaded or refreshed, the second while a dump is sent to a remote system, and the third
	 * while a dump is copied to media.
	 */
	private static final LocalizableText BUSY_TITLE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_DUMP_TITLE");
	private static final LocalizableText BUSY_TITLE_2 = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_DUMP2_TITLE");
	private static final LocalizableText BUSY_TITLE_3 = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_DUMP3_TITLE");
	private static final LocalizableText BUSY_TEXT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_DUMP_TEXT");
	private static final LocalizableText BUSY_TEXT_2 = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_DUMP2_TEXT");
	private static final LocalizableText BUSY_TEXT_3 = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_DUMP3_TEXT");

	/**
	 * Title used on every message box this task shows, for both success and error results.
	 */
	private static final LocalizableText msgTitle = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "MANAGE_DUMPS_TASK_NAME");

	/**
	 * Run with "-h" by processDumpOffloadProgressMenu. Its standard output or standard error
	 * becomes the text of the message shown.
	 */
	private static final String LSDUMP = "lsdump";
	/**
	 * Read by getHMCType. Its HMCTYPE property decides which initiate panel variant
	 * processInitiateDumpMenu opens.
	 */
	private static final String HMCTYPE_FILE = "/opt/hsc/data/hmcType.properties";
	
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	public static final Integer MAX_CALL_HOME_FILESIZE = new Integer( 5 * 1024 * 1024);  // 5MB
	public static final String LINUX_CP_CMD = "cp";
	/**
	 * Called with the mount point and then the bare dump file name when USB media is chosen on the
	 * copy panel. No directory prefix is added here, unlike the cp path.
	 */
	public static final String COPY_TO_USB_CMD = "/opt/hsc/bin/copyDumpToUSB";

	/**
	 * Set during the initial request and stamped as the dump location on every listed dump, both
	 * PA-reported and local. Stays null if the local host name cannot be resolved.
	 */
	private String thisHMCHostName = null;
	/**
	 * Built as type-model*serial when a system or frame is targeted, for example
	 * "AAAA-BBB*CCCCCCC". Stays empty for an untargeted launch. Passed to every connection query,
	 * both the initial one and each refresh.
	 */
	private String selectedMTMS = "";
	/**
	 * Created on first use by processSystemDumpParametersMenu and kept for later calls.
	 * processDumpParameters writes through it when the parameters panel is submitted.
	 */
	private PIHSCSysClient sysClient = null;
	/**
	 * True when the HMC type file names ipHMC or cannot be read. Chooses the initiate panel name.
	 */
	private boolean is_ipHMC;

    // field to hold the targetted CEC/BPA CvManagedObjectManager mo object ID
	private ObjectId targetObjectId = null;
	/**
	 * Managed object looked up for the first launch target. Each initiate bean receives it as its
	 * default system.
	 */
	private Object targetData = null;

	private static ClassLogInfo _logInfo = new ClassLogInfo((byte) 168, (byte) 128, "SFPUtilDump");

	public ManageDumpsTasklet()
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<> ManageDumpsTasklet c-tor");
		}
	}

	/**
	 * Each request is routed by what it is. The initial request loads the main panel. A live
	 * request is routed by its "Source", which is the panel that sent it. A disposed or cancelled
	 * request closes the task. An empty or unknown source gets noAction, so the current panel
	 * stays as it is.
	 */
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
			throws TaskletException //this is the service entry point for the ManageDumpsTasklet
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.service()");
		}

		if (taskletRequest.isInitialRequest())
		{
			processInitialManageDumpsRequest(taskletResponse);
		}
		else if (!taskletRequest.isDisposed() && !taskletRequest.isCanceled())
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "Some taskletRequest other than Cancel is pending.");
			}

			String command = (String) taskletRequest.getData("Command");
			String source = (String) taskletRequest.getData("Source");
			String exception = null;

			// Missing Command or Source values become empty strings, so none of the equals tests
			// below can see null.
			if (source == null) source = "";
			if (command == null) command = "";

			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "--> source="+source);
			}

			// This map starts with the incoming Command and Source and is handed to the handlers.
			// They add their own "DataBean" entry before sending it back in updates.
			HashMap<String,Serializable> data = new HashMap<String,Serializable>();
			data.put("Command", command);
			data.put("Source", source);

			if (source.equals(""))
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "Unspecified source");
				}
				taskletResponse.noAction();
			}
			else if (source.equals("ManageDumps")) // menu actions
			{
				processManageDumpsMenuActions(taskletRequest, taskletResponse, command, data);
			}
			else if (source.equals("doPlatformDump") || // all dump initiation panels are handled alike
					source.equals("doPlatformMMDump") ||
					source.equals("doPlatformRscDump"))
			{
				// The three initiation panels share one handler because each posts a
				// DumpInitiateBean. The bean's subclass supplies the target MTMS, the dump type
				// and the client used to start the dump.
				processInitiateDumpRequest(taskletRequest, taskletResponse, command, data);
			}
			else if (source.equals("copyDumpFile"))
			{
				processCopyDump(taskletRequest, taskletResponse, command, exception, data);
			}
			else if (source.equals("ftpDumpFile"))
			{
				processFTPDump(taskletRequest, taskletResponse, command, exception, data);
			}
			else if (source.equals("deleteDump"))
			{
				processDeleteDump(taskletRequest, taskletResponse, data);
			}
			else if (source.equals("SystemDumpParms"))
			{
				processDumpParameters(taskletRequest, taskletResponse);
			}
			else if (source.equals("DumpDetails"))
			{
				processDumpDetails(taskletRequest, taskletResponse, data);
			}
			else
			{
				if (1 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKT", "Unknown tasklet request sent to ManageDumpsTasklet.");
				}
				taskletResponse.noAction();
			}
		}
		else //processCancelButton() handles the Cancel button.
		{
			processCancelButton(taskletResponse);
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.service()");
		}

	}

	/**
	 * Menu and button commands from the main panel. Action commands read the DumpMainBean the
	 * panel sends back. Selected-dump commands read the DumpDetailsBean of the selected row from
	 * the same "DataBean" key.
	 */
	private void processManageDumpsMenuActions(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse, String command, HashMap<String,Serializable> data) throws TaskletException
	{
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "--> command="+command);
		}

		if (command.equals(""))
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "Unspecified command");
			}
			taskletResponse.noAction();
		}
		else if (command.equals("RefreshButton")) // refresh the main panel
		{
			processRefreshButton(taskletRequest, taskletResponse, data);
		}
		else if (command.equals("ActionDumpMenu.ReqPlatform") ||
				command.equals("ActionDumpMenu.ReqPwr") ||
				command.equals("ActionDumpMenu.initSPdump") ||
				command.equals("ActionDumpMenu.initNCdump") ||
				command.equals("ActionDumpMenu.RscDump"))
		{
			processInitiateDumpMenu(taskletRequest, taskletResponse, command);
		}
		else if (command.equals("SelectedDumpMenu.CopyDump")) // copy dump to local media device from main panel select or double click
		{
			processDumpToMediaMenu(taskletRequest, taskletResponse, data);
		}
		else if (command.equals("SelectedDumpMenu.FTPDump"))
		{
			processDumpToRemoteSystemMenu(taskletRequest, taskletResponse, data);
		}
		else if (command.equals("SelectedDumpMenu.DeleteDump"))
		{
			processDeleteDumpMenu(taskletRequest, taskletResponse, data);
		}
		else if (command.equals("SelectedDumpMenu.CallHomeDump"))
		{
			processCallHomeDumpMenu(taskletRequest, taskletResponse);
		}
		else if (command.equals("ActionDumpMenu.DumpParms"))
		{
			processSystemDumpParametersMenu(taskletResponse, data);
		}
		else if (command.equals("StatusDumpMenu.OffloadItem"))
		{
			processDumpOffloadProgressMenu(taskletResponse);
		}
	}

	@SuppressWarnings("unchecked")
	private void processDumpDetails(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data)
	{
		// UpdateData is the row index in the main bean's list. The bean at that index is pushed to
		// the details page that displayEmptyManageDumpsPanel registered as "DumpDetailsBeanName".
		// A missing or empty list sends a null bean instead of indexing into the list.
		int index = (Integer) taskletRequest.getData("UpdateData");
		DumpMainBean bean = (DumpMainBean) taskletRequest.getData("DataBean");
		ArrayList<DumpDetailsBean>	dumpDetailsBeanAL = bean.getDumpDetailsBeanAL();
		DumpDetailsBean ddb = ((dumpDetailsBeanAL == null) || (dumpDetailsBeanAL.size() == 0)) ? null : dumpDetailsBeanAL.get(index);
		((HashMap) data).put("DataBean", ddb);
		taskletResponse.update("DumpDetailsBeanName", data);
	}

	@SuppressWarnings("unchecked")
	private void processInitiateDumpRequest(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse, String command, HashMap<String,Serializable> data) throws TaskletException
	{
		// Parses the chosen system, gets its client, checks the CEC state, then starts the dump.
		// On success the initiate panel is disposed. Any failure shows an error and keeps that
		// panel open with noAction, so the user can retry or pick another system.
		String mtms = null;
		DumpInitiateBean initiateBean = null;

		initiateBean = (DumpInitiateBean) taskletRequest.getData("DataBean");
		((HashMap) data).put("DataBean", initiateBean);

		// get the mtms from the data bean
		mtms = initiateBean.getMTMS(data);

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- managed system selected for dump is <" + mtms + ">");
		}

		data.put("Command", command);

		// The bean's MTMS may carry a suffix after a comma, as on the service processor dump path.
		// Only the text before the comma is kept, and the FSP target type from the request is
		// passed on in data. Example: "AAAA-BBB/CCCCCCC,x" becomes "AAAA-BBB/CCCCCCC".
		int index = mtms.indexOf(",");
		if (index != -1)
		{
			mtms = mtms.substring(0, index);

			Integer fspType = (Integer) taskletRequest.getData("fspType");
			data.put("fspType", fspType);

			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- ...in initiate SP dump path, target is : " + fspType);
			}
		}

		// Fixed positions expect the TTTT-MMM/serial layout with at least nine characters. For
		// "AAAA-BBB/CCCCCCC" the type is "AAAA", the model is "BBB" (positions 5 to 7) and the
		// serial is "CCCCCCC".
		data.put("machineType", mtms.substring(0, 4));
		data.put("model", mtms.substring(5, 8));
		data.put("serial", mtms.substring(9));
		data.put("dump_mtms", mtms);
		
		// The client lookup takes the same string with '*' in place of '/'. For example,
		// "AAAA-BBB/CCCCCCC" becomes "AAAA-BBB*CCCCCCC", the same form getAndSetTargetData builds.
		String mtmsWithStar = mtms.replace('/', '*'); //use * instead of / for client API call!
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- managed system name for client is <"+ mtmsWithStar +">");
		}

		// Determine the dump type for the initiation from the panel data bean
		String dumpType  = null;
		dumpType = initiateBean.getDumpType();

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- dump type is: " + dumpType);
		}

		try
		{
			PIHSCSysClient sysClient1 = null;

			sysClient1 = initiateBean.getIDPClient(mtmsWithStar);
			
			String username = sysClient1.getUserDefinedName();
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- userDefined name of sysClient is " + username);
			}
			data.put("userDefName", username);

			// The numeric CEC state and the operator panel sub-code are both passed to
			// checkCecState. A non-null result stops the flow here, before any dump is requested.
			int cecState = initiateBean.getCecState( mtms ); // get CEC state: OFF, STANDBY, etc
			String sub = initiateBean.getOpPanelValue( mtms ); // sub reason code like XX XX
			// After getting CEC state, call checkCecState to check the hardware status like OPERATING and functional status like OK
			// If all functional, does nothing and returns null. Otherwise, returns a localizable message
			HSCLocalizableMsg msgText = initiateBean.checkCecState( cecState, sub );
			if ( msgText != null ) // Not null if any issues to report found from hardware or functional status
			{
				// Don't continue to initiate dump, show message to user
				showMessageBox(true, msgTitle, msgText);
				taskletResponse.noAction();
			}
			else // Come here only if normal situation found
			{
				msgText = null;
				try
				{
					// try to initiate dump next
					initiateDumpRequest(sysClient1, data);
					// Here if successful, issue a window indicating that Dump has been initiated
					msgText = new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0130", null);
					showMessageBox(true, msgTitle, msgText);
					// Multiple response mode is set before the dispose, in the same way
					// processDeleteDump sets it before its dispose and update calls.
					taskletResponse.setMultipleResponseMode();
					
					if (2 <= Trace.LEVEL)
					{
						Trace.trace("JDMPTSKF", "-- about to dispose initiateBean");
					}
					
					// Dump initiated successfully, release the bean
					taskletResponse.dispose(initiateBean.getBeanName());
				}
				catch (Exception e)
				{
					if (2 <= Trace.LEVEL)
					{
						Trace.trace("JDMPTSKF", "-- exception caught while initiating a dump, e is: " + e);
					}

					// get AusMicroCodeLog object for logging and debug messages
					AusMicrocodeLog _log = new AusMicrocodeLog(_logInfo, (short) 35, e);
					// A PIHscClientException is resolved to its mapped message by DumpUtils. An
					// exception whose message is "PA_ERROR" gets 0132 and an info/error log entry.
					// Any other exception gets 0245 and an error log entry.
					if (e instanceof PIHscClientException)
					{
						// This exception should always have an sfp hmc message id mapped to it
						msgText = DumpUtils.resolvePIHscClientExceptionMsg((PIHscClientException) e, _log);
					}
					else  // check for internal messages or generic messages
					{
						String msgid = null;
						if (e.getMessage().equals("PA_ERROR"))		// well known PA error
						{
							msgid = "0132";
							DumpUtils.logEntry(_log, AusMicrocodeLogAttributes.INFO_ERROR_LOG);
						}
						else // no PA error, but an unknown exception type
						{
							if (2 <= Trace.LEVEL)
							{
								Trace.trace("JDMPTSKF", e);
							}
							msgid = "0245";
							DumpUtils.logEntry(_log, AusMicrocodeLogAttributes.ERROR_LOG);
						}
	
						msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", msgid, null);
					}
	
					showMessageBox(true, msgTitle, msgText);
					taskletResponse.noAction();								
				}

			} // end of hardware and functional state checks for this CEC
		}
		catch (Exception e1) // unresolved Java exception...log as an info/error
		{
			// Covers failures before initiation, such as the client lookup, the user-defined name
			// or the state queries. An UnknownHostException maps to 0241, a PIHscClientException
			// to 0243, and anything else to 0245. Each is logged as info/error.
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- CEC/Sys client caught prior to initiating the dump. Exception is: " + e1);
			}
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", e1);
			}
			String msgid = null;
			if (e1 instanceof java.net.UnknownHostException)
			{
				msgid = "0241";
			}
			else if (e1 instanceof PIHscClientException)
			{
				msgid = "0243";
			}
			else
			{
				msgid = "0245";		// generic msg
			}
			HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
					"S","com.ibm.hsc.common.bundles.SFPResourceBundleMessages", msgid, null);
			showMessageBox(true, msgTitle, msgText);

			AusMicrocodeLog _log = new AusMicrocodeLog(_logInfo, (short) 34, e1);
			DumpUtils.logEntry(_log, AusMicrocodeLogAttributes.INFO_ERROR_LOG);
			taskletResponse.noAction();
		}

	}

	private void processInitialManageDumpsRequest(PanelTaskletResponse taskletResponse) throws TaskletException
	{
		// response is an initial request, so do all the initialization (i.e. load the list)
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-> ManageDumpsTasklet.isInitialRequest()");
		}

		// Order matters here. getAndSetTargetData sets selectedMTMS, which queryConnections
		// filters on. queryConnections fills the CEC and BPA lists that queryNodeControl reads.
		// thisHMCHostName must be set before populateDumpTable because each listed dump records it
		// as its location.
		DumpMainBean bean = new DumpMainBean();
		bean.setBeanName("DumpMainBean");

		// Read once per task here. processInitiateDumpMenu later uses it to choose the initiate
		// panel.
		is_ipHMC = getHMCType();

		// Retrieve the selected system object_id
		getAndSetTargetData(bean);

		try
		{
			showBusyDialog(BUSY_TITLE, BUSY_TEXT);

			// The selected system string mtms is passed in (it might be empty)
			queryConnections(bean, selectedMTMS);
			queryNodeControl(bean);

			// Cleared before the lookup, so a failed lookup leaves null rather than a value kept
			// from an earlier request.
			thisHMCHostName = null;
			try
			{
				thisHMCHostName = InetAddress.getLocalHost().getHostName();
			}
			catch (Exception e1)
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- exception determining this HMC's hostname. Exception is: " + e1);
				}
			}

			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- this HMC's hostname should be displayed as <" + thisHMCHostName + ">");
			}

			bean.setReportingHMC(thisHMCHostName);

			populateDumpTable(bean);

			displayEmptyManageDumpsPanel(taskletResponse, bean);
			destroyBusyDialog();
		} 
		catch (Exception e)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- exception during initial service request, e is " + e);
			}
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", e);
			}

			// getMessage() may return null for some exceptions, so the marker text is compared
			// against it rather than the other way round.
			if ("NoDumpsAvailable".equals(e.getMessage()))
			{
				// NoDumpsAvailable comes from populateDumpTable when neither the PA subsystem nor
				// the dump directory yields a dump. The panel then opens with the empty list
				// populateDumpTable installed, and no message is shown.
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "NoDumpsAvailable exception caught during initial service call.");
				}

				// Setup a list with no dumps, no information has to be issued to/from the user
				displayEmptyManageDumpsPanel(taskletResponse, bean);
				destroyBusyDialog();
			}
			else
			{
				// This needs to cover any exception from getting connected Site Frame(s), Frame(s), 
				// Site Node Controller(s) and Node Controller(s)
				destroyBusyDialog();
				// Any other failure picks a message id the same way refreshMain does and logs it.
				// It then ends the whole task with terminate instead of leaving a half-built main
				// panel.
				String msgid = null;
				if ("PAStructError".equals(e.getMessage()))	// PA structure error
				{
					msgid = "0245";
				}
				else if (e instanceof java.net.UnknownHostException)
				{
					msgid = "0241";
				}
				else if (e instanceof PIHscClientException)
				{
					msgid = "0243";
				}
				else
				{
					msgid = "0245";		// generic msg
				}
				HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
				"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", msgid, null);
				showMessageBox(true, msgTitle, msgText);								
				AusMicrocodeLog _log = new AusMicrocodeLog(_logInfo, (short) 33, e);
				DumpUtils.logEntry(_log, AusMicrocodeLogAttributes.INFO_ERROR_LOG);
				taskletResponse.terminate();
			}
		}

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "<- ManageDumpsTasklet.isInitialRequest()");
		}
	}

	private void displayEmptyManageDumpsPanel(
			PanelTaskletResponse taskletResponse, DumpMainBean bean)
			throws TaskletException {
		// Replaces the task's whole display with the ManageDumps frame bound to the given bean,
		// whether its list is filled or empty. A DumpDetails page is mounted in DeckPaneMount with
		// a fresh details bean named "DumpDetailsBeanName", which is the name processDumpDetails
		// later updates.
		DisplayAreaDescriptorData frame = new DisplayAreaDescriptorData(
				"com.ibm.sfp.dump.res.ManageDumps", "ManageDumps", bean, null,
				"frame");

		ArrayList<DisplayAreaDescriptorData> pages = new ArrayList<DisplayAreaDescriptorData>(1);
		DumpDetailsBean ddb = new DumpDetailsBean();
		ddb.setBeanName("DumpDetailsBeanName");
		pages.add(new DisplayAreaDescriptorData(
				"com.ibm.sfp.dump.res.ManageDumps", "DumpDetails", ddb, null,
				"DumpDetailsPanel", "DeckPaneMount"));

		taskletResponse.replace(frame, pages
				.toArray(new DisplayAreaDescriptorData[pages.size()]));
		destroyBusyDialog();
	}

	/**
	 * Only the first launch target is used. A computer system leaves the CEC-targeted flag true. A
	 * frame switches to frame-targeted. No target clears both flags. A target of neither type
	 * keeps the CEC flag's default of true and leaves selectedMTMS unchanged.
	 */
	private void getAndSetTargetData(DumpMainBean bean) {
		// Retrieve the selected system object_id
		boolean isCecTargetted = true;
		boolean isFrameTargetted = false;

		ObjectId[] targets = presentationTaskParms.getTargetIds();

		if (targets != null && targets.length > 0)
		{// if single target, then not null. If multiple target...targets[0] is
			// valid
			ObjectId targetObjectId = targets[0];

			setTargetObjectId(targetObjectId);

			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- targetObjectId is not null...");
			}

			// Assigns the field directly. The setter call that follows stores the same object.
			targetData = CvManagedObjectManager.getManagedObjectManager()
					.get(targetObjectId);

			setTargetData(targetData);

			String type = null;
			String model = null;
			String serial = null;

			// using instanceof, this MO object comes out of the MOM, can be cast to a BPA or CEC object
			if (targetData instanceof CvComputerSystem)
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- targetData indicates a CEC target selected.");
				}
				type = ((CvComputerSystem) targetData).getMachineType();
				model = ((CvComputerSystem) targetData).getModel();
				serial = ((CvComputerSystem) targetData).getSerialNumber();
				// Example: type "AAAA", model "BBB" and serial "CCCCCCC" give "AAAA-BBB*CCCCCCC".
				selectedMTMS = type + "-" + model + "*" + serial;
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- selected (CEC) mtms is: " + selectedMTMS);
				}
			}

			if (targetData instanceof CvFrame)
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- targetData indicates a Frame target selected.");
				}
				type = ((CvFrame) targetData).getMachineType();
				model = ((CvFrame) targetData).getModel();
				serial = ((CvFrame) targetData).getSerialNumber();
				selectedMTMS = type + "-" + model + "*" + serial;

				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- selected (BPA) mtms is: " + selectedMTMS);
				}
				isCecTargetted = false;
				isFrameTargetted = true;
			}
		}
		else
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- targetObjectId is null -> non-targetted launch...");
			}
			isCecTargetted = false;
			isFrameTargetted = false;
		}

		bean.setIsCecTargetted(isCecTargetted);
		bean.setIsFrameTargetted(isFrameTargetted);
	}

	// -- *****************************************************************************
	// Dump panel data action processing methods

	@SuppressWarnings("unchecked")
	private void processCopyDump(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse, String command,
			String exception, HashMap<String,Serializable> data) throws TaskletException {
		// target dump file name to be copied actually needs to be extracted from the bean and included in the request
		DumpCopyBean copyBean = (DumpCopyBean) taskletRequest.getData("DataBean");
		((HashMap) data).put("DataBean", copyBean);
		// Runs the copy behind a busy dialog and turns the result map into a message. On
		// "DoDumpPanelUpdate" the info message is shown and only the copy panel is disposed,
		// leaving the main panel unchanged. On "PostDumpError" the error is shown and the copy
		// panel stays open.
		HashMap newData = null;

		try
		{
			showBusyDialog(BUSY_TITLE_3, BUSY_TEXT_3);
			// The dump directory is passed as the prefix that dumpToMediaRequest puts before the
			// file name on the cp path.
			newData = dumpToMediaRequest(data, DumpFile.dumpDir());
			destroyBusyDialog();
			command = (String) newData.get("Command");
			// The "Exception" entry holds a message id, not an exception object. It is used
			// directly as the message key below.
			exception = (String) newData.get("Exception");
		}
		catch (Exception e)
		{
			// unexpected failure, nothing is returned and hence no 
			// exception messages can be issued
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- unexpected exception, e is: " + e);
			}

		}

		if (command.equals("DoDumpPanelUpdate"))
		{
			HSCLocalizableMsg msgText =	new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE,
					"S","com.ibm.hsc.common.bundles.SFPResourceBundleMessages",	exception, null);
			showMessageBox(true, msgTitle, msgText);
			// On success, do not restore main panel...leave it stay 
			// Just dismiss this panel
			taskletResponse.dispose();
		}
		else if (command.equals("PostDumpError"))
		{
			HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
					"S","com.ibm.hsc.common.bundles.SFPResourceBundleMessages", exception, null);
			showMessageBox(true, msgTitle, msgText);
			taskletResponse.noAction();
		}
	}

	@SuppressWarnings("unchecked")
	private void processFTPDump(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse, String command,
			String exception, HashMap<String,Serializable> data) throws TaskletException {
		// The FTP panel's own data bean performs the transfer and returns the message to show. The
		// busy dialog is removed on both the normal path and the exception path, so it never
		// outlives the request.
		DumpFTPBean ftpBean = (DumpFTPBean) taskletRequest.getData("DataBean");
		((HashMap) data).put("DataBean", ftpBean);
		HSCLocalizableMsg message = null;

		try
		{
			showBusyDialog(BUSY_TITLE_2, BUSY_TEXT_2);
			DumpFTPDataBean ftpDataBean = ftpBean.getDataBean();
			message = ftpDataBean.ftpDump();
			destroyBusyDialog();
		}
		catch (Exception e)
		{
			// unexpected failure, nothing is returned, so a generic error message is issued
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- unexpected exception, e is: " + e);
			}
			destroyBusyDialog();
			message = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
					"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0245", null);
		}

		showMessageBox(true, msgTitle, message);

		// If ftpDump threw, a generic error message is shown. An informational result closes the
		// FTP panel, and any other result keeps it open for correction.
		if (message.getType() == MsgType.INFORMATION_MESSAGE)
		{
			taskletResponse.dispose();
		}
		else
		{
			taskletResponse.noAction();
		}

	}

	private void processDumpParameters(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse) throws TaskletException {
		// Retrieve the new selected values from the panel request, and set the new
		// values into the managed system's ASMI
		String[] parms = (String[]) taskletRequest.getData("dumpParms");
		// The values arrive in a fixed order: dump as needed, hardware content, firmware content.
		// They are written through the sysClient field, which processSystemDumpParametersMenu set
		// when it opened this panel. A result of INFORMATION type closes the panel; any other type
		// keeps it open for correction.
		DumpParamBean paramBean = (DumpParamBean) taskletRequest.getData("DataBean");
		DumpParamDataBean paramDataBean = paramBean.getDataBean();

		String dumpAsNeeded 	= parms[0];
		String hardwareContent 	= parms[1];
		String firmwareContent 	= parms[2];
		
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "about to set dump parameters with <" + dumpAsNeeded + ", " + hardwareContent + ", " + firmwareContent + ">");
		}

		HSCLocalizableMsg msgText = paramDataBean.setDumpParameters(sysClient, dumpAsNeeded, hardwareContent, firmwareContent);

		showMessageBox(true, msgTitle, msgText);
		if (msgText.getType() == MsgType.INFORMATION_MESSAGE) // success
		{
			taskletResponse.dispose();
		}
		else
		{
			taskletResponse.noAction();
		}
	}

	@SuppressWarnings("unchecked")
	private void processDeleteDump(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data) throws TaskletException {
		// On success, one multiple-mode response does both things: it disposes the delete panel
		// and sends a freshly refreshed DumpMainBean as an update under the name "DumpMainBean"
		// with Command "RefreshButton". On failure only the error is shown.
		DumpSelectedActionPanelBean theDeleteBean = (DumpSelectedActionPanelBean) taskletRequest.getData("DataBean");
		((HashMap) data).put("DataBean", theDeleteBean);

		HashMap<String,Serializable> newData = dumpDeleteRequest(data);
		String command = (String) newData.get("Command");
		String exception = (String) newData.get("Exception");

		if (command.equals("DoDumpPanelUpdate"))
		{
			HSCLocalizableMsg msgText =	new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE,
					"S","com.ibm.hsc.common.bundles.SFPResourceBundleMessages", exception, null);
			showMessageBox(true, msgTitle, msgText);
			taskletResponse.setMultipleResponseMode();
			taskletResponse.dispose(theDeleteBean.getBeanName());	

			DumpMainBean mainBean = new DumpMainBean();
			mainBean.setBeanName("DumpMainBean");
			// The new bean starts empty. refreshMain fills it using selectedMTMS and
			// thisHMCHostName, both kept from the initial request.
			refreshMain(mainBean);
			((HashMap) newData).put("DataBean", mainBean);
			newData.put("Command", "RefreshButton");

			taskletResponse.update(mainBean.getBeanName(), newData);
		}
		else if (command.equals("PostDumpError"))
		{
			HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
					"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", exception, null);
			showMessageBox(true, msgTitle, msgText);
			taskletResponse.noAction();
		}

	}

	/**
	 * This method checks the file /opt/hsc/data/hmcType.properties to determine whether
	 * it is an i/p type HMC.
	 * @return boolean
	 */
	private boolean getHMCType()
	{
		// Implementation will open above file and return true if hmcType=ipHMC,
		// otherwise return false
		FileInputStream hmc_fis = null;

		try
		{
			// An unreadable or missing file yields true. A file without the HMCTYPE property reads
			// as "" and yields false. Only the exact, case-sensitive value "ipHMC" yields true
			// when the file loads.
			hmc_fis = new FileInputStream(HMCTYPE_FILE);
			Properties hmc_property = new Properties();
			hmc_property.load(hmc_fis);
			String hmcType = hmc_property.getProperty("HMCTYPE", "");
			if (!(hmcType.equals("ipHMC")))
			{
				return false;
			}
			else
			{
				hmc_fis.close();
				return true;
			}
		}
		catch (IOException ce)                      // Catch property file exceptions
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "exception caught determining HMC type, exception is "+ce);
			}
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", ce);
			}
			return true;
		}
	} // end of getHMCType method

	// Code for the ManageDumps initialization and menu request processing section

	private void processDumpOffloadProgressMenu( PanelTaskletResponse taskletResponse)
			throws TaskletException {
		// Every outcome ends with noAction, so the main panel is untouched. Exit code 0 shows the
		// trimmed standard output in message 0284. A nonzero code shows the trimmed standard error
		// in 0285. An exception from running the command shows 0286. Null or empty output becomes
		// an empty string.
		try
		{
			// lsdump command will be executed by using Command.exec() method
			String cmd  = LSDUMP + " -h";
			CommandResult result = Command.exec(cmd);

			int rc = result.getExitValue();
			if(rc == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace("JDMPTSKF", "'"+ cmd + "' command successfully executed");

				String status = result.getStdOut();
				if(status != null && status.length() > 0)
					status = status.trim();
				else
					status = "";

				HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, 
						"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0284",
						new Object[] { status });
				showMessageBox(true, msgTitle, msgText);
			}
			else
			{
				if (2 <= Trace.LEVEL)
					Trace.trace("JDMPTSKF", "getExitValue() from "+ LSDUMP + " command is " + rc);

				String err = result.getStdErr();
				if(err != null && err.length() > 0)
					err = err.trim();
				else
					err = "";

				HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
						"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0285",
						new Object[] { err });
				showMessageBox(true, msgTitle, msgText);
			}	
		}
		catch (Exception ce)                      // Catch CommandExecute exceptions
		{
			if (2 <= Trace.LEVEL)
			{
				String cmd  = "Command";
				Trace.trace("JDMPTSKF", "exception caught issuing '"+cmd+"', exception is "+ce);
			}

			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", ce);
			}

			HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
					"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0286", null);
			showMessageBox(true, msgTitle, msgText);
		}

		taskletResponse.noAction();
	}

	@SuppressWarnings("unchecked")
	private void processSystemDumpParametersMenu(PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data) throws TaskletException {
		// The current user's roles are stored on the bean before the panel opens. The system
		// client is created only when the field is still null and is reused on later calls.
		// getDumpParameters fills the bean and returns null on success, or returns a message key
		// that is shown instead of opening the panel.
		DumpParamBean paramBean = new DumpParamBean();
		paramBean.setBeanName("DumpParamBean");
		String userName 	= UserContext.getCurrentUserContext().getUserid();
		String[] roles 		= PIUserUtils.getUserRoles(userName);
		paramBean.setUserRoles(roles);
		try {

			if(sysClient == null)
				sysClient = DumpUtils.getCECIDPClient(getTargetObjectId());

			if(2 <= Trace.LEVEL)Trace.trace("JDMPTSKF", "Call the sysClient.getDumpParamaters() API...");
			String msgKey = paramBean.getDataBean().getDumpParameters(sysClient);

			if (msgKey == null)	{
				((HashMap) data).put("DataBean", paramBean);
				// The panel's submission comes back with Source "SystemDumpParms" and is handled
				// by processDumpParameters, which uses the same cached sysClient.
				taskletResponse.openModalChild("com.ibm.sfp.dump.res.ManageDumps", "SystemDumpParms", paramBean);
			}
			else {
				HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
						"S", SFPResourceBundleMessages.getName(), msgKey, null);
				showMessageBox(true, msgTitle, msgText);
				taskletResponse.noAction();
			}
		}
		catch(Exception e) {
			if(2 <= Trace.LEVEL) Trace.trace("JDMPTSKF", e);			
			HSCLocalizableMsg msgText =	new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
					"S",SFPResourceBundleMessages.getName(), "0281", null);
			showMessageBox(true, msgTitle, msgText);
			taskletResponse.noAction();
		}
	}

	private void processCancelButton(PanelTaskletResponse taskletResponse) {
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
		}
		// Closes the task when the request is disposed or cancelled.
		taskletResponse.dispose();
	}

	@SuppressWarnings("unchecked")
	private void processRefreshButton(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data) {

		// Reloads into the same bean the panel sent back, so the update below targets that panel's
		// own bean name.
		DumpMainBean mainBean = (DumpMainBean) taskletRequest.getData("DataBean");
		refreshMain(mainBean);
		((HashMap) data).put("DataBean", mainBean);
		taskletResponse.update(mainBean.getBeanName(), data);
	}

	@SuppressWarnings("unchecked")
	private void processInitiateDumpMenu(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse, String command) {
		// Each initiation menu command maps to one DumpInitiateBean subclass. The bean takes the
		// connection lists from the main bean and, where it can, the system selected at launch.
		// Its panel name depends on is_ipHMC.
		DumpInitiateBean initiateBean = null;
		if (command.equals("ActionDumpMenu.ReqPlatform"))
		{
			initiateBean = new PlatformDumpInitiateBean();
		}
		else if (command.equals("ActionDumpMenu.initSPdump"))
		{
			initiateBean = new FSPDumpInitiateBean();
		}
		else if (command.equals("ActionDumpMenu.ReqPwr"))
		{
			initiateBean = new PowerDumpInitiateBean();
		}
		else if (command.equals("ActionDumpMenu.RscDump"))
		{
			initiateBean = new ResourceDumpInitiateBean();
		}
		else if (command.equals("ActionDumpMenu.initNCdump"))
		{
			initiateBean = new DumpNodeBean();
		}

		DumpMainBean mainBean = (DumpMainBean) taskletRequest.getData("DataBean");
		initiateBean.setConnections(mainBean);
		initiateBean.setDefaultTargetSystem(getTargetData()); // also set what is selected on the main panel, overrides any connection system logic if possible

		String panelName = initiateBean.getInitiatePanelName(is_ipHMC);
		taskletResponse.openModalChild("com.ibm.sfp.dump.res.ManageDumps",panelName, initiateBean);
	}

	private void processCallHomeDumpMenu(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
		int rc;
		// The DataBean here is the selected row's DumpDetailsBean.
		DumpDetailsBean ddb = (DumpDetailsBean) taskletRequest.getData("DataBean");

		String selectedDumpMtms = ddb.getMtms();
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "selected dump file MTMS to call home is: " + selectedDumpMtms);
		}

		HSCLocalizableMsg msgText = null;
		// A missing MTMS, or one containing the text "null" anywhere, means no managed system is
		// known and the call home is refused with 0294.
		if (selectedDumpMtms == null || -1 != selectedDumpMtms.indexOf("null"))
		{
			// no managed system available to call home
			msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0294", null);
			showMessageBox(true, msgTitle, msgText);
		}			
		else
		{
			// Call the Service Agent method ESASendEEDRequest to call home the dump file
			rc = callHomeDump(ddb);
			// A return code of 0 shows 0170 and a return code of 1 shows 0171. Any other code
			// shows nothing. The task response is noAction in every case.
			if (rc == 0)
			{
				// When RC is 0, data collection was submitted successfully
				msgText = new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0170", null);
				showMessageBox(true, msgTitle, msgText);
			}
			else if (rc == 1)
			{ 
				// When RC is 1, data collection was not submitted successfully            
				msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0171", null);
				showMessageBox(true, msgTitle, msgText);
			}
			// other return codes issue no message here
		}

		taskletResponse.noAction();
	}

	@SuppressWarnings("unchecked")
	private void processDeleteDumpMenu(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data) {
		// The delete panel's submission returns with Source "deleteDump" and is handled by
		// processDeleteDump.
		DumpDeleteBean deleteBean = new DumpDeleteBean();
		deleteBean.setBeanName("DumpDeleteBean");

		setSelectedActionDumpPanelData(taskletRequest, deleteBean);

		((HashMap) data).put("DataBean", deleteBean);
		taskletResponse.openModalChild("com.ibm.sfp.dump.res.ManageDumps", "deleteDump", deleteBean);
	}

	@SuppressWarnings("unchecked")
	private void processDumpToRemoteSystemMenu(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data) {
		// The FTP panel's submission returns with Source "ftpDumpFile" and is handled by
		// processFTPDump.
		DumpFTPBean ftpBean = new DumpFTPBean();
		ftpBean.setBeanName("DumpFTPBean");

		setSelectedActionDumpPanelData(taskletRequest, ftpBean);

		((HashMap) data).put("DataBean", ftpBean);

		taskletResponse.openModalChild("com.ibm.sfp.dump.res.ManageDumps", "ftpDumpFile", ftpBean);
	}

	/* Set up dump copy selected field data from main dump panel data */
	private void setSelectedActionDumpPanelData(PanelTaskletRequest taskletRequest, DumpSelectedActionPanelBean bean) {

		// Copies the selected row's details into the child panel bean. Null strings become empty
		// strings, while size and date stay null. The problem number is passed as its decimal
		// string, or as "" when absent.
		DumpDetailsBean ddb = (DumpDetailsBean) taskletRequest.getData("DataBean");

		String hostname = ddb.getDumpLocation();
		if (hostname != null)
		{
			bean.setdumphmc(hostname);
		}
		else
		{
			bean.setdumphmc("");
		}

		String managedsystem = ddb.getMtms();
		if (managedsystem != null)
		{
			bean.setmanagedsystem(managedsystem);
		}
		else
		{
			bean.setmanagedsystem("");
		}

		String pn = "";
		Integer problemnumber = ddb.getProblemNumber();
		if (problemnumber != null) pn = problemnumber.toString();
		bean.setproblemnumber(pn);

		String type = ddb.getType();
		if (type != null)
		{
			bean.setdumptype(type);
		}
		else
		{
			bean.setdumptype("");
		}

		Calendar date = ddb.getDate();
		if (date != null)
		{
			bean.setCal(date);
		}
		else
		{
			bean.setCal(null);
		}

		String size = ddb.getSize();
		if (size != null)
		{
			bean.setSize(size);
		}
		else
		{
			bean.setSize(null);
		}

		String name = ddb.getFilename();
		if (name != null)
		{
			bean.setdumpfilename(name);
		}
		else
		{
			bean.setdumpfilename("");
		}

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "FTP dump bean fields are <"+hostname+", "+managedsystem+", "+problemnumber+", "+type+", "+size+", and "+name+">");
		}

	}

	@SuppressWarnings("unchecked")
	private void processDumpToMediaMenu(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse, HashMap<String,Serializable> data) {
		// The copy panel's submission returns with Source "copyDumpFile" and is handled by
		// processCopyDump.
		DumpCopyBean copyBean = new DumpCopyBean();
		copyBean.setBeanName("DumpCopyBean");       

		setSelectedActionDumpPanelData(taskletRequest, copyBean);

		((HashMap) data).put("DataBean", copyBean);
		taskletResponse.openModalChild("com.ibm.sfp.dump.res.ManageDumps", "copyDumpFile", copyBean);
	}

	// Dump table population machinery
	private void populateDumpTable(DumpMainBean bean) throws Exception {
		// Lists dumps reported by the PA subsystem, then adds dump files from the dump directory
		// that it did not report. The PA arrays are parallel: entry i of each describes the dump
		// named filename[i]. Blank strings become "NO_INFORMATION"; a missing problem number,
		// called-home flag or date becomes null. Any exception is traced and rethrown, and
		// NoDumpsAvailable is thrown after the scan when no dump turns up.
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.populateDumpTable()");
		}

		boolean clientException = false;  // Indicates if no dumps could be found
		String eString = null;
		int numLocalDumps = 0;            // Var for accounting of local files in /dump filesystem
		ArrayList<DumpDetailsBean> dumpDetailsBeanAL = new ArrayList<DumpDetailsBean>();
		// A new list is installed first, so the bean never keeps rows from an earlier load, even
		// when the query below fails.
		bean.setDumpDetailsBeanAL(dumpDetailsBeanAL);	// set the empty list before clearing the old list...

		// arrays for all data returned from PA client
		String[] identifier = null;
		String[] filename = null;
		String[] size = null;
		String[] mtms = null;
		String[] fspSerial = null;
		Integer[] problemNum = null;
		Boolean[] wasCalledHome = null;
		String[] src = null;
		String[] type = null;
		Calendar[] cal = null;
		Boolean canCallHome = null;

		try
		{
			// Create subsystem returned PADump struct, get dump info
			DumpUtil.checkSysDumpAssociatedFiles();

			PADump paDump = DumpInfo.getDumpData();

			if (paDump != null)
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- PADump structure returned is non-null");
				}

				// Get all data from paDump (the returned structure from the PA subsystem)
				identifier 		= paDump.getDumpIdentifier();
				filename 		= paDump.getDumpName();
				size 			= paDump.getRawDumpSize();
				mtms 			= paDump.getOwningSystem();
				fspSerial 		= paDump.getSerialNumOfFsp();
				problemNum 		= paDump.getProblemNumber();
				wasCalledHome 	= paDump.getCalledHome();
				src 			= paDump.getSrc();
				type 			= paDump.getDumpType();
				cal 			= paDump.getDumpDate();
				
				if (filename != null)   // check for NULL
				{
					for (int i = 0; i < filename.length; i++)
					{
						DumpDetailsBean ddb = new DumpDetailsBean(); // create a bean object
						ddb.setDumpLocation(thisHMCHostName);    // set the managing HMC in the bean

						String id = "NO_INFORMATION";
						if (identifier != null && identifier[i].length() > 0)
						{
							id = identifier[i];
						}
						ddb.setIdentifier(id);

						String fn = "NO_INFORMATION";
						if (filename != null && filename[i].length() > 0)
						{
							fn = filename[i];
						}
						ddb.setFilename(fn);

						String sz = "NO_INFORMATION";
						if (size != null && size[i].length() > 0)
						{
							sz = size[i];
						}
						ddb.setSize(sz);

						String mt = "NO_INFORMATION";
						if (mtms != null && mtms[i].length() > 0)
						{
							mt = mtms[i];
						}
						ddb.setMtms(mt);

						String fsp = "NO_INFORMATION";
						if (fspSerial != null && fspSerial[i].length() > 0)
						{
							fsp = fspSerial[i];
						}
						ddb.setFspSerialNumber(fsp);

						Integer pn = null;
						if (problemNum != null)
						{
							pn = problemNum[i];
						}
						ddb.setProblemNumber(pn);

						Boolean wch = null;
						if (wasCalledHome != null)
						{
							wch = wasCalledHome[i];
						}
						ddb.setCalledHome(wch);

						String sr = "NO_INFORMATION";
						if (src != null && src[i].length() > 0)
						{
							sr = src[i];
						}
						ddb.setSrc(sr);

						String tp = "NO_INFORMATION";
						if (type != null && type[i].length() > 0)
						{
							tp = type[i];
						}
						ddb.setType(tp);

						Calendar cl = null;
						if (cal != null)
						{
							cl = cal[i];
						}
						ddb.setDate(cl);

						canCallHome = null;
						// The call home check splits the MTMS at the same fixed positions as
						// processInitiateDumpRequest. For example, "AAAA-BBB*CCCCCCC" gives
						// "AAAA", "BBB" and "CCCCCCC". A failing check leaves canCallHome null
						// instead of stopping the list.
						if (!mt.equals("NO_INFORMATION"))
						{
							String machineType = mt.substring(0, 4);
							String machineModel = mt.substring(5, 8);
							String machineSerial = mt.substring(9);

							try
							{
								canCallHome = ServiceAgentUtils.ESACheckRSF(machineType,machineModel,machineSerial);
							}
							catch (Exception e)
							{
								if (2 <= Trace.LEVEL)
								{
									Trace.trace("JDMPTSKF", "unexpected exception calling ESACheckRSF(). e is: "+e);
								}
								if (2 <= Trace.LEVEL)
								{
									Trace.trace("JDMPTSKF", e);
								}
							}
						}

						ddb.setCanCallHome(canCallHome);

						if (2 <= Trace.LEVEL)
						{
							Trace.trace("JDMPTSKF", "====== dump file <"+i+"> details returned from PA are:");
							Trace.trace("JDMPTSKF", "  identifier: "+id);
							Trace.trace("JDMPTSKF", "  filename: "+fn);
							Trace.trace("JDMPTSKF", "  size: "+sz);
							Trace.trace("JDMPTSKF", "  mtms: "+mt);
							Trace.trace("JDMPTSKF", "  FSP serial number: "+fsp);
							Trace.trace("JDMPTSKF", "  PA problem number: "+pn);
							Trace.trace("JDMPTSKF", "  was dump previously called home: "+wch);
							Trace.trace("JDMPTSKF", "  SRC: "+sr);
							Trace.trace("JDMPTSKF", "  dump type: "+tp);
							Trace.trace("JDMPTSKF", "  dump allowed to be called home: "+canCallHome);
						}

						// The bean name is the file name. callHomeDump falls back to this name
						// when the file name is empty.
						ddb.setBeanName(fn); // bean name is the dump file name
						dumpDetailsBeanAL.add(ddb);
					} // end of for

					bean.setDumpDetailsBeanAL(dumpDetailsBeanAL);

					// When the PA subsystem returned file names, the local count is not tested, so
					// a non-empty PA list never raises NoDumpsAvailable.
					numLocalDumps = checkForNonReportedDumps(bean);
				}
				else // paDumpData non-null, but no dump filenames returned inside
				{
					if (2 <= Trace.LEVEL)
					{
						Trace.trace("JDMPTSKF", "-- PA oddity -> paDump struct is non-null, but no dump files returned");
					}
					// With no PA file names, the directory scan alone decides. Zero local dumps
					// ends in NoDumpsAvailable, which callers treat as an empty list rather than a
					// failure.
					numLocalDumps = checkForNonReportedDumps(bean);
					if (numLocalDumps == 0)
					{
						clientException = true;
						eString = "NoDumpsAvailable";
					}
				} // end of filename != null
			}
			else // paDump struct is null
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- paDump struct is null. no data returned");
				}
				numLocalDumps = checkForNonReportedDumps(bean);
				if (numLocalDumps == 0)
				{
					clientException = true;
					eString = "NoDumpsAvailable";
				}
			}
		}
		catch (Exception e)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "-- unexpected exception querying dumps, e is: " + e);
			}
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", e);
			}
			throw e;
		}

		if (clientException)
		{
			throw new Exception(eString);
		}
		
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.populateDumpTable()");
		}

	}

	private int checkForNonReportedDumps(DumpMainBean bean)
	{
		// Scans the dump directory for regular files whose characters 3 to 7 are "DUMP.", such as
		// "FSPDUMP.abc". Each one whose name is not already in the list is read into a new bean
		// and appended. It returns only the number added: with 3 PA dumps and a final list of 5,
		// it returns 2.
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.checkForNonReportedDumps()");
		}

		String curFileName = null;
		boolean foundDump = false;
		DumpDetailsBean ddb = null;
		ArrayList<DumpDetailsBean> dumpDetailsBeanAL = bean.getDumpDetailsBeanAL();
		int numPaDumps = 0;

		if (dumpDetailsBeanAL != null)
		{
			numPaDumps = dumpDetailsBeanAL.size();
		}

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "PA subsystem returned " + numPaDumps + " dumps");
		}

		File dir = new File(DumpFile.dumpDir());
		File[] allFiles = dir.listFiles();
		for (int i = 0; i < allFiles.length; i++)
		{
			if (allFiles[i].isFile()) // get files info
			{
				curFileName = allFiles[i].getName();
				if (curFileName != null)
				{
					String dumpMarker = "notADumpFile";			// for ease of use, set the dumpMarker to non-dump file
					// Names shorter than eight characters are treated as non-dump files before
					// substring(3, 8) is taken, since that call needs at least eight characters.
					if (curFileName.length() < 8)			// do not allow any non-dump file to come thru (any that is 
					{										// less than 8 chars long is sure to not be a dump file)...
						dumpMarker = "notADumpFile";       	// avoids a substring outOfBoundsException 
					}
					else
					{
						dumpMarker = curFileName.substring(3, 8);
					}

					if ("DUMP.".equals(dumpMarker)) //Then it should be a proper dump file
					{
						if (dumpDetailsBeanAL != null && 
								dumpDetailsBeanAL.size() > 0) // check to insure valid paDump list and dump filenames exist
						{
							foundDump = false;
							// Matching is an exact, case-sensitive comparison of the directory
							// name against each listed file name.
							for (int j = 0; j < dumpDetailsBeanAL.size(); j++) //browse thru the PA returned dump file list
							{
								ddb = dumpDetailsBeanAL.get(j);
								String paDumpFile = ddb.getFilename();
								if (paDumpFile.equals(curFileName))
								{ // found a match, set the flag
									foundDump = true;
									break;
								}
							} // end of for loop

							if (!foundDump) // need to add this one in
							{
								if (2 <= Trace.LEVEL)
								{
									Trace.trace("JDMPTSKF", "< "+ curFileName +"> was not returned as a dump file from PA. Adding locally...");
								}

								// Create the dump file object
								DumpFile df = new DumpFile(curFileName);  // construct a dumpfile object
								// The bean is built from the file's own contents, read here,
								// because the PA subsystem supplied nothing for this file.
								df.readLocalDumpFile();

								// Create the dump bean from the file object
								ddb = new DumpDetailsBean(df); // create a bean object
								// Local beans get the same location as PA beans, so the table
								// shows this HMC for both kinds.
								ddb.setDumpLocation(thisHMCHostName); // set the managing HMC in the bean
								if (ddb != null)
								{
									dumpDetailsBeanAL.add(ddb); // add the bean to the list
								}
								else
								{
									if (2 <= Trace.LEVEL)
									{
										Trace.trace("JDMPTSKF", "error in local dump file "+"parsing.");
									}
								}
							} // fall thru if foundDump is true

						} // non null PADumps on the Arraylist check
						else
						{
							if (2 <= Trace.LEVEL)
							{
								Trace.trace("JDMPTSKF", "no dumps were retuned from PA, locally adding new dump file named <" + curFileName + ">");
							}

							// Create the dump file object
							DumpFile df = new DumpFile(curFileName);  // construct a dumpfile object
							df.readLocalDumpFile();

							// Create the dump bean from the file object
							ddb = new DumpDetailsBean(df); // create a bean object
							ddb.setDumpLocation(thisHMCHostName); // set the managing HMC in the bean
							if (ddb != null)
							{
								dumpDetailsBeanAL.add(ddb); // add the bean to the list
							}
							else
							{
								if (2 <= Trace.LEVEL)
								{
									Trace.trace("JDMPTSKF", "error in local dump file parsing.");
								}
							}
						} // end of potentially NULL dumpDetailsBeanAL
					} // end of the proper DUMP.* check
					else
					{
						if (2 <= Trace.LEVEL)
						{
							Trace.trace("JDMPTSKF", "non-dump file found in /dump directory, filename is <"+ curFileName + ">, bypassing...");
						}
					}

				} // end of the non-empty filename check
			}  // end of file check
		}  // end of for loop over directory file array

		bean.setDumpDetailsBeanAL(dumpDetailsBeanAL);

		int totalNumberOfDumps = 0;
		if (dumpDetailsBeanAL != null)
		{
			totalNumberOfDumps = dumpDetailsBeanAL.size();
		}

		int localDumpCount = (totalNumberOfDumps - numPaDumps); // accounting metric of local dumps

		if (2 <= Trace.LEVEL)
		{
			if (localDumpCount > 0)
			{
				Trace.trace("JDMPTSKF", "an additional " + localDumpCount + " dumps have been accounted for by local processing");
			}
			else
			{
				Trace.trace("JDMPTSKF", "no additional dumps have been accounted for by local processing");
			}
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.checkForNonReportedDumps()");
		}

		return localDumpCount;
	}

	// -- *****************************************************************************
	// PIHscSysClient service processing methods

	public void initiateDumpRequest(PIHSCSysClient sysClient, HashMap data) throws Exception {
		// The "DataBean" in data must be a DumpInitiateBean. It starts the dump and returns
		// normally only when the dump has been started. Every exception is rethrown unchanged so
		// processInitiateDumpRequest can pick the message; only exceptions other than PA_ERROR are
		// traced here.
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.initiateDumpRequest()");
		}

		DumpInitiateBean bean = (DumpInitiateBean) data.get("DataBean");
		try
		{
			// dump initiated on return, else exception is thrown
			bean.initiateDump(sysClient, data);
		}
		catch (Exception de)
		{
			String msg = de.getMessage();
			if (msg.equals("PA_ERROR"))		// well known PA error
			{
				throw de;
			}
			else 	// no PA error, but an unknown exception type
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- exception initiating the dump, e is " + de);
				}
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", de);
				}
				throw de;					// ...punt to caller
			}
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.initiateDumpRequest()");
		}
	}

	/**
	 * The type of the "DataBean" entry decides the source. A DumpCopyBean supplies the file name
	 * and the chosen media. Any other bean is cast to DumpDVDOffloadBean, which also supplies an
	 * optional destination name. The result map always carries "Command" and "Exception" (a
	 * message id): "DoDumpPanelUpdate" with 0143 on success, or "PostDumpError" with an error id.
	 */
	private static HashMap dumpToMediaRequest(HashMap data, String prefix) {
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.dumpToMediaRequest()");
		}

		String command = null;
		String exception = null;
		HashMap<String,String> newData = null;
		MediaDevice mediaDevice = null;
		DumpCopyBean copyBean = null;
		Object obj = data.get("DataBean");
		String dumpFileToCopy = null;
		String dumpFileDestName = null;
		String media = null;
		if (obj instanceof DumpCopyBean) {
 			 copyBean = (DumpCopyBean) obj;
 			 dumpFileToCopy = copyBean.getdumpfilename();
		} else {
			DumpDVDOffloadBean bean = (DumpDVDOffloadBean) obj;
			dumpFileToCopy = bean.getDumpFileName();
			dumpFileDestName = bean.getDestFileName();
		}
		
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- dump file to copy is: " + dumpFileToCopy);
		}

		try
		{
			// Names are checked before any device is locked or command built, because they are
			// joined into a single command line. A rejected name falls to the generic Exception
			// catch and returns 0333.
			if (!isPlainDumpFileName(dumpFileToCopy) ||
					(dumpFileDestName != null && !isPlainDumpFileName(dumpFileDestName)))
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- dump file name or destination name is not a plain file name");
				}
				throw new IllegalArgumentException("Invalid dump file name");
			}

			MediaServices mediaServices = MediaServices.getMediaServices();
			MediaDeviceIdentifier mediaDeviceIdentifier = null;
			if (obj instanceof DumpCopyBean) { // copy dump file task
				// check the offload media selection
				String[] offloadMediaSelection = copyBean.getOffloadMediaButtonSelection();
				// Only the first entry of the radio selection is read. "UsbRadioButton" picks the
				// USB device; any other value picks the DVD device.
				media = offloadMediaSelection[0];
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "selected offload media is: " + media);
				}
				if(media.equals("UsbRadioButton")) {
					mediaDeviceIdentifier = mediaServices
							.getPreferredDevice(8); // USB device
				} else {
					mediaDeviceIdentifier = mediaServices
							.getPreferredDevice(3); // DVD device
				}
			} else {
				mediaDeviceIdentifier = mediaServices
				.getPreferredDevice(3); // DVD device
			}

			//make media device mounted
			mediaDevice = mediaServices.requestLock(new LocalizableText(
						"Manage Dumps"), mediaDeviceIdentifier);
			if (!mediaDevice.isMounted()) {
				mediaDevice.mountReadWrite();
			}
			// get mount point
			File mediaMountPoint = mediaDevice.getMountPoint();
			String mountPoint = mediaMountPoint.getPath();
			if (2 <= Trace.LEVEL)
				{
				    Trace.trace("JDMPTSKF", "media was mounted successfully, mount point is: <"+mountPoint+">");
				}
			// Copy the dump file to the mounted media
			try
			{
				String cmd = "";
				// The USB form runs the copy script with the mount point and the bare file name.
				// The other form runs cp -p from the prefixed path to the mount point. Example:
				// file "ABCDUMP.1" with no destination name and mount point "/media/x" is copied
				// to "/media/x/ABCDUMP.1".
				if(media.equals("UsbRadioButton")) {
					cmd = COPY_TO_USB_CMD + " " + mountPoint + " " + dumpFileToCopy;
				} else {
					// use the destination file name if one was specified
					if(dumpFileDestName!= null) {
						cmd = LINUX_CP_CMD + " -p " + prefix + dumpFileToCopy + " " + mountPoint + "/" + dumpFileDestName;
					} else {
						cmd = LINUX_CP_CMD + " -p " + prefix + dumpFileToCopy + " " + mountPoint + "/" + dumpFileToCopy;
					}
				}
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- command to be issued is: "+ cmd);
				}

				CommandResult result = Command.exec(cmd);
				int rc = result.getExitValue();
				// Only the exit code decides success. Standard error is traced but not shown to
				// the user.
				if (rc == 0)
				{
					if (2 <= Trace.LEVEL)
					{
						Trace.trace("JDMPTSKF", "command returned successfully.");
					}
					command = "DoDumpPanelUpdate";
					exception = "0143";
				}
				else 						// Got non-zero return code
				{
					if (2 <= Trace.LEVEL)
					{
						Trace.trace("JDMPTSKF", "command returned non-zero return code, rc = " + rc);
						Trace.trace("JDMPTSKF", "stderr data is <"+result.getStdErr().trim()+">");
					}
					command = "PostDumpError";
					exception = "0141";
				}
			}
			catch (Exception ce)		// Catch CommandResult exceptions
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "exception caught issuing 'Command', exception is "+ce);
				}
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", ce);
				}
				command = "PostDumpError";
				exception = "0334";
			}

		}
		catch (MediaDeviceLockException e)
		{
			// Each media condition gets its own message id. Only the MediaDeviceException case
			// also writes a log entry. These catches are tried in order, ahead of the generic
			// Exception case.
			command = "PostDumpError";
			exception = "0329";	
		}
		catch (MediaWriteProtectedException e)
		{
			command = "PostDumpError";
			exception = "0330";
		}
		catch (NoMediaPresentException e)
		{
			command = "PostDumpError";
			exception = "0331";
		}
		catch (InvalidFileSystemException e)
		{
			command = "PostDumpError";
			exception = "0335";
		}
		catch (MediaDeviceException e)
		{
			command = "PostDumpError";
			exception = "0332";

			AusMicrocodeLog _log = new AusMicrocodeLog(_logInfo, (short) 37, e);
			DumpUtils.logEntry(_log, AusMicrocodeLogAttributes.INFO_ERROR_LOG);
		}
		catch (Exception e)
		{
			command = "PostDumpError";
			exception = "0333";
		}
		finally
		{
			try
			{
				// Unlock sits in an inner finally, so it runs even when unmount throws. Errors
				// from either are only traced, so the result map below is still built.
				try
				{
					mediaDevice.unmount();
				}
				finally
				{
					mediaDevice.unlock();
				}
			}
			catch (Exception f1)
			{
				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- exception occurred attempting to unmount/unlock the local media: " + f1);
				}
			}
			newData = new HashMap<String,String>();
			newData.put("Command", command);
			newData.put("Exception", exception);
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.dumpToMediaRequest()");
		}

		return newData;
	}

	private HashMap<String,Serializable> dumpDeleteRequest(HashMap data) {
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.dumpDeleteRequest()");
		}
		String command = null;
		String exception = null;
		HashMap<String,Serializable> newData = null;
		DumpSelectedActionPanelBean deleteBean = (DumpSelectedActionPanelBean) data.get("DataBean");

		// The full path, dump directory plus name, is passed to removeDump only after the bare
		// name passes isPlainDumpFileName. Any failure, including a rejected name, returns
		// "PostDumpError" with 0146; success returns "DoDumpPanelUpdate" with 0144.
		String dumpFileToDeleteName = DumpFile.dumpDir() + deleteBean.getdumpfilename();	// qualified dump file path

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- dump file to delete is: "
				+ dumpFileToDeleteName);
		}
		try
		{
			if (!isPlainDumpFileName(deleteBean.getdumpfilename()))
			{
				throw new IllegalArgumentException("Invalid dump file name");
			}
			PIHSCConsoleClient consoleClient = DumpUtils.getConsoleIDPClient();
			consoleClient.removeDump(dumpFileToDeleteName);
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "command returned successfully.");
			}
			command = "DoDumpPanelUpdate";
			exception = "0144";

		}
		catch (Exception ce) 		// Catch consoleClient exceptions
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKF", "unexpected exception caught. e is " + ce);
			}
			command = "PostDumpError";
			exception = "0146";
		}
		finally
		{
			newData = new HashMap<String,Serializable>();
			newData.put("Command", command);
			newData.put("Exception", exception);
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.dumpDeleteRequest()");
		}

		return newData;
	}

	/* A dump file name must name a file directly inside the dump directory and be usable as a single command argument */
	private static boolean isPlainDumpFileName(String name) {
		// "ABCDUMP.1" passes. "../x" fails because getName returns "x", which differs from the
		// input. "a b" fails on the space. "-x" fails, so a name cannot be read as an option by cp
		// or the copy script. Null, empty, "." and ".." fail at once.
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) return false;
		if (!new File(name).getName().equals(name)) return false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || "/\\'\"`$;&|<>(){}*?!~#".indexOf(c) >= 0) return false;
		}
		return !name.startsWith("-");
	}

	private void queryConnections(DumpMainBean bean, String selMTMS) throws Exception {
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.queryConnections()");
		}

		// DumpUtils fills both lists for the selected MTMS, and the lists replace the bean's CEC
		// and BPA connections. Exceptions propagate to the caller, which maps them to a message.
		ArrayList<HashMap<String,String>> CECConnAL = new ArrayList<HashMap<String,String>>(); // FSP connections
		ArrayList<HashMap<String,String>> BPAConnAL = new ArrayList<HashMap<String,String>>();
		
		// May throw Exceptions
		DumpUtils.getConnectedCECsAndBPAs(selMTMS, CECConnAL, BPAConnAL);

		bean.setCECConnections(CECConnAL);
		bean.setBPAConnections(BPAConnAL);

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.queryConnections()");
		}
	}

	private void queryNodeControl(DumpMainBean bean) throws Exception {
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.queryNodeControl()");
		}

		// Node controllers are gathered for the CEC connections first, then for the BPA
		// connections, into one list. This reads the lists queryConnections stored, so it must run
		// after that method.
		ArrayList<HashMap<String,String>> NodeControlAL = new ArrayList<HashMap<String,String>>(); // node controller connections
		ArrayList<HashMap<String,String>> cecMapArrayList = bean.getCECConnections();
		NodeControlAL = buildNcALFromFspAL(cecMapArrayList, NodeControlAL);

		ArrayList<HashMap<String,String>> bpaMapArrayList = bean.getBPAConnections();
		NodeControlAL = buildNcALFromFspAL(bpaMapArrayList, NodeControlAL);

		bean.setNCConnections(NodeControlAL);

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.queryNodeControl()");
		}
	}

	private ArrayList<HashMap<String,String>> buildNcALFromFspAL(
			ArrayList<HashMap<String,String>> FspAL, ArrayList<HashMap<String,String>> NodeControlAL) throws Exception {

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.buildNcALFromFspAL()");
		}

		// Each connection map's "type_model_serial_num" value is queried. The list is threaded
		// through getNodeControllers, whose return value is carried forward. A null or empty input
		// list returns the given node controller list as it came in.
		NodeControllerDumpDataBean ncDumpDataBean = new NodeControllerDumpDataBean();

		if (FspAL != null && FspAL.size() > 0)
		{
			for (int i = 0; i < FspAL.size(); i++)
			{
				String mtms;
				HashMap<String,String> map = FspAL.get(i);
				mtms = map.get("type_model_serial_num");

				if (2 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKF", "-- mtms to query node controllers for is: " + mtms);
				}

				NodeControlAL = ncDumpDataBean.getNodeControllers(mtms, NodeControlAL);
			}
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.buildNcALFromFspAL()");
		}

		return NodeControlAL;
	}

	private void refreshMain(DumpMainBean bean) {

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.refreshMain()");
		}

		// Repeats the initial load without the host name lookup or target resolution. Errors are
		// shown and never thrown. NoDumpsAvailable gives the info message 0291 instead of an
		// error. The inner try keeps a failing busy dialog removal or message box from escaping
		// the refresh.
		try
		{
			showBusyDialog(BUSY_TITLE, BUSY_TEXT);
			queryConnections(bean, selectedMTMS);
			queryNodeControl(bean);
			populateDumpTable(bean);
			destroyBusyDialog();
		}
		catch (Exception e) 
		{
			if (3 <= Trace.LEVEL)
			{
				Trace.trace("JDMPTSKD", "-- exception during refresh of main panel, e is " + e);
			}

			try
			{
				destroyBusyDialog();

				if ("NoDumpsAvailable".equals(e.getMessage()))
				{
					HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE,
							"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0291", null);
					showMessageBox(true, msgTitle, msgText);
				}
				else
				{
					String msgid = null;
					if ("PAStructError".equals(e.getMessage()))	// PA structure error
					{
						msgid = "0245";
					}
					else if (e instanceof java.net.UnknownHostException)
					{
						msgid = "0241";
					}
					else if (e instanceof PIHscClientException)
					{
						msgid = "0243";
					}
					else            // generic
					{
						msgid = "0245";
					}
					HSCLocalizableMsg msgText =	new HSCLocalizableMsg(MsgType.ERROR_MESSAGE,
							"S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", msgid, null);
					showMessageBox(true, msgTitle, msgText);
					AusMicrocodeLog _log = new AusMicrocodeLog(_logInfo, (short) 36, e);

					DumpUtils.logEntry(_log, AusMicrocodeLogAttributes.INFO_ERROR_LOG);
				}
			}
			catch (Exception e2)
			{
				if (3 <= Trace.LEVEL)
				{
					Trace.trace("JDMPTSKD", "-- exception rerfreshing dialog, e2 is " + e2);
				}
			}
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.refreshMain()");
		}
	}

	private int callHomeDump(DumpDetailsBean ddb) {
		int rc;

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.callHomeDump()");
		}

		// The file path is the dump directory plus the file name, or plus the bean name when the
		// file name is empty. A null problem number is sent as "". The service agent return code
		// is passed back unchanged for the caller to interpret.
		String mtms = ddb.getMtms();
		String pn = "";
		Integer problemNumber = ddb.getProblemNumber();
		if (problemNumber != null)
		{
			pn = problemNumber.toString();
		}

		String dumpFile = ddb.getFilename();
		if (dumpFile == null || dumpFile.length() == 0)
		{ // filename was null, trying using the bean name
			dumpFile = DumpFile.dumpDir() + ddb.getBeanName(); // filename + location out of bean
		}
		else
		{ 									// normal case
			dumpFile = DumpFile.dumpDir() + dumpFile; // filename + location out of bean
		}

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- input parms to call home API are <"
					+ mtms + ":" + problemNumber + ":" + dumpFile + ">");
		}

		rc = ServiceAgentUtils.ESASendEEDRequest(
				4, mtms, pn, "", new File(dumpFile));

		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "ManageDumpsTasklet.callHomeDump() ESASendRequest for "
					+ dumpFile + " completed with rc " + rc);
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.callHomeDump()");
		}

		return rc;

	} // end of callHomeDump method

	public void logException(Throwable throwable)
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "-> ManageDumpsTasklet.logException()");
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "processing exception: " + throwable);
		}

		// The throwable is wrapped in an HException for the microcode log. The entry is written
		// with null attributes, unlike the info/error entries elsewhere in this task.
		HException hexc = new HException(throwable);
		AusMicrocodeLog _log = new AusMicrocodeLog(_logInfo, (short) 32, hexc);
		DumpUtils.logEntry(_log, null);

		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- ManageDumpsTasklet.logException()");
		}
	}

	// Accessors/Mutators

	private ObjectId getTargetObjectId() { return targetObjectId; }
	private void setTargetObjectId(ObjectId TargetObjectId) { this.targetObjectId = TargetObjectId; }

	private Object getTargetData() { return targetData; }
	private void setTargetData(Object targetData) { this.targetData = targetData; }
}
