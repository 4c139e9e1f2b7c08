package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.common.util.CmServiceLockOwner;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.ResultsAnd4ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import java.util.Vector;

/**
 * Base for CEC concurrent maintenance. It drives the system-level and FRU-level CM commands and
 * the recovery panels shown to the user, and it listens for primary FSP connection changes during
 * system-level activation.
 */
public abstract class PICECConcurrentMaintenance extends DefaultServiceableElementMaintenance implements
		ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener

{
	protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
	protected PIHSCCECClient cecClient_ = null;
	protected Vector<Object> vVaryOnIOBusId = null;
	protected CmServiceLockOwner cmSvcLockOwner = null;
	protected boolean delay_ = false;
	protected PICmSystemLevelResult systemLevelResult = null;
	protected boolean bManagedSystemIsConnected = true;

	/**
	 * Perform concurrent maintenance operations at the system level for the specified fru.
	 * 
	 * <p>
	 * This method is called as the initial activation of maintaining a serviceable element. This method will be called
	 * only for root serviceable elements.
	 * </p>
	 * 
	 * <p>
	 * <b>Input:</b> Fru Location Code
	 * </p>
	 * 
	 * @param powerDomainLocation loc code
	 * @throws ServiceableElementMaintenanceException on detection of any error during activation of the service action
	 * @category ServiceableElementMaintenance method
	 */
	public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
		PETrace.petrace(this.userData, "XRVCMWRT", "-> PICECConcurrentMaintenance.systemLevelActivate("
				+ powerDomainLocation + ")");

		// by default we assume the managed system is connected
		this.bManagedSystemIsConnected = true;

		// Registering for primary FSP connection events is best effort. If the monitor cannot be
		// reached, the failure is traced and activation goes on without connection-change
		// notification.
		try {
			PETrace.petrace(this.userData, "XRVCMWRT",
					"PICECConcurrentMaintenance.systemLevelActivate - registering FspConnectionMonitor change events");
			FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(this.userData);
			fspConnectionMonitor.addListener(FspRole.PRIMARY, this);
		} // end of try block
		catch (Exception toss) {
			PETrace.petrace(this.userData, "XRVCMWRT",
					"PICECConcurrentMaintenance.systemLevelActivate - exception caught registering with FspConnectionMonitor: "
							+ toss);
			PETrace.petrace(this.userData, "XRVCMWRT", toss);
		} // end of catch block

		try {
			SystemLevelActivate systemLevelActivate = new SystemLevelActivate(powerDomainLocation);

			this.systemLevelResult = (PICmSystemLevelResult) systemLevelActivate.processCMCommand(true, true);
			// Any one of the three flags counts as success, so a command that only allows
			// continuing concurrently still leads on to restoring I/O resources.
			if (this.systemLevelResult.commandCompletedSuccessfully() || this.systemLevelResult.canCmOperationProceed()
					|| this.systemLevelResult.canContinueAsConcurrentMaintenance()) {
				PETrace.petrace(this.userData, "XRVCMWRF",
						"PICECConcurrentMaintenance.systemLevelActivate worked, attempting to restore I/O resources");
				// The bus ids are saved before restoreIOResources runs so that later steps can use
				// the list the command returned.
				this.vVaryOnIOBusId = this.systemLevelResult.getVaryOnIOBusId();

				this.restoreIOResources(powerDomainLocation);
			} // end of if block
			else {
				PETrace.petrace(this.userData, "XRVCMWRF", "PICECConcurrentMaintenance.systemLevelActivate failed");
			} // end of else block

		} // end of try block
		catch (Throwable e) {
			// A ServiceableElementMaintenanceException is rethrown unchanged so its message
			// reaches the caller; any other Throwable, including Errors, is traced and wrapped in
			// a new ServiceableElementMaintenanceException.
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			PETRACE_UTIL
					.trace(this.userData, 2, "XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} // end of catch block

		finally {
			// The listener is removed in the finally block so it does not outlive this activation,
			// whether the command worked, failed or threw. A failure here is only traced, so it
			// can never hide the outcome of the command.
			try {
				FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils
						.getFspConnectionMonitorInterface(this.userData);
				fspConnectionMonitor.removeListener(FspRole.PRIMARY, this);
			} // end of try block
			catch (Exception toss) {
				PETrace.petrace(this.userData, "XRVCMWRT",
						"PICECConcurrentMaintenance.systemLevelActivate - exception caught deregistering for FspConnectionMonitor change events:"
								+ toss);
				PETrace.petrace(this.userData, "XRVCMWRT", toss);
			}
		} // end of finally block

		PETrace.petrace(this.userData, "XRVCMWRT", "<- PICECConcurrentMaintenance.systemLevelActivate("
				+ powerDomainLocation + ")");
	}

	/**
	 * Turns the identify LED of the specified FRU on or off, if the serviceable element has an LED.
	 * 
	 * <p>
	 * <b>Input:</b> FRU locationcode, LED state (ON or OFF).
	 * </p>
	 * 
	 * @param fruLocation
	 *            loc code
	 * @param indicatorState
	 *            the state to change the LED indicator. ON = 1; OFF = 0
	 * @throws ServiceableElementMaintenanceException
	 *             on detection of any error while changing the LED state
	 * @category ServiceableElementMaintenance method
	 */
	public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException {
		PETrace.petrace(this.userData, "XRVCMWRT", "-> PICECConcurrentMaintenance.identify(" + fruLocation + ","
				+ indicatorState + ")");
		try {
			boolean bHasLED = false;
			// The LED is driven only when the element has a HAS_LED property set to Boolean true.
			// A missing element or property is treated as having no LED.
			if (this.serviceableElement != null && this.serviceableElement.getProperty("HAS_LED") != null
					&& ((Boolean) this.serviceableElement.getProperty("HAS_LED")).booleanValue() == true) {
				bHasLED = true;

			}
			if (bHasLED) {
				// failures here are caught locally
				// so they do not fail the overall service action
				try {
					// indicatorState 1 means on; any other value is treated as off, both for the
					// busy text and for the failure message.
					if (indicatorState == 1)
						this.showBusy(new LocalizableText("Turning on LED at location: " + fruLocation));
					else
						this.showBusy(new LocalizableText("Turning off LED at location: " + fruLocation));

					// Each array holds one entry for the single FRU location, so the three arrays
					// stay the same length.
					cecClient_.setIdentifyLEDStates(new String[] { fruLocation },
							new Integer[] { new Integer(indicatorState) },
							new Integer[] { new Integer(2) });
					this.destroyBusy();
				} // end of try block
				catch (Exception toss) {
					this.destroyBusy();
					// continue processing

					PETrace.petrace(this.userData, "XRVCMWRT",
							"!!!PICECConcurrentMaintenance.identify exception caught (ignoring):" + toss);
					PETrace.petrace(this.userData, toss);
					// inform the user we have failed
					if (indicatorState == 1)
						this.displayActivateLEDFailed(fruLocation);
					else
						this.displayDeactivateLEDFailed(fruLocation);

				} // end of catch block
				finally {
					this.destroyBusy();
				} // end of finally block

			} // end of if block
			else {
				PETrace.petrace(this.userData, "XRVCMWRF",
						"PICECConcurrentMaintenance.identify HAS_LED == false, NO-OP");
			} // end of else block

		} // end of try block
		catch (Throwable e) {
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			PETRACE_UTIL
					.trace(this.userData, 2, "XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} // end catch block
		PETrace.petrace(this.userData, "XRVCMWRT", "<- PICECConcurrentMaintenance.identify(" + fruLocation + ","
				+ indicatorState + ")");
	}

	// ----------------------------------------------------------------------

	/**
	 * Perform concurrent maintenance operations at the FRU level for the specified location.
	 * 
	 * <p>
	 * On failure the service lock for the location is reset.
	 * </p>
	 * 
	 * @param powerDomainLocation
	 *            loc code
	 * @throws ServiceableElementMaintenanceException
	 *             on detection of any error during the activation
	 * @category ServiceableElementMaintenance method
	 */
	public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
		PETrace.petrace(this.userData, "XRVCMWRT", "-> PICECConcurrentMaintenance.elementLevelActivate("
				+ powerDomainLocation + ")");
		try {
			FruLevelActivate fruLevelActivate = new FruLevelActivate(powerDomainLocation);
			fruLevelActivate.processCMCommand(true, true);

		} // end of try block
		catch (Throwable e) {
			// The service lock for the location is released before the exception is passed on, so
			// a failed FRU-level activation never leaves the location locked.
			this.resetServiceLock(powerDomainLocation);
			if (e instanceof ServiceableElementMaintenanceException)
				throw (ServiceableElementMaintenanceException) e;
			PETRACE_UTIL
					.trace(this.userData, 2, "XRVCMWRF", "-- ", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} // end of catch block

		PETrace.petrace(this.userData, "XRVCMWRT", "<- PICECConcurrentMaintenance.elementLevelActivate("
				+ powerDomainLocation + ")");
	}

	/**
	 * Tells whether partitions using the resource are varied on.
	 * 
	 * @return implementation specific flag
	 */

	abstract protected boolean varyOnPartitionsUsingResource();

	/**
	 * Get the service type for a serviceable element.
	 * 
	 * @param se the serviceable element.
	 * @return the service type
	 * @throws ServiceableElementMaintenanceException on detection of any error.
	 */
	protected abstract int getServiceType(ServiceableElement se) throws ServiceableElementMaintenanceException;

	/**
	 * Builds the three-option recovery panel for a plain message result.
	 */
	protected ResultsAnd3ButtonGroupDataBean beanSetup(String message) {
		ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();
		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());

		bean.setRadioButton1Title(PICmText.CONTINUE_CM_OP_NON_CONCURRENTLY_BUTTON_TITLE.toString());
		bean.setRadioButton2Title(PICmText.RETRY_COMMAND_BUTTON_TITLE.toString());
		bean.setRadioButton3Title(PICmText.DELAY_CM_OP_BUTTON_TITLE.toString());

		// Retry is preselected. RadioButton1 continues non-concurrently and RadioButton3 delays,
		// matching the branches in doRetry(ResultsAnd3ButtonGroupDataBean, String).
		bean.setButtongroupSelection(new String[] { "RadioButton2" });
		bean.hideCancelButton();

		// A missing LOCATION is shown as "unknown", and a missing DESC falls back to the location,
		// so the panel never shows null. The same fallback is used in every panel built by this
		// class.
		String location = (String) this.serviceableElement.getProperty("LOCATION");
		if (location == null)
			location = "unknown";

		String desc = (String) this.serviceableElement.getProperty("DESC");

		if (desc == null)
			desc = location;

		bean.setLocation(location);
		bean.setDescription(desc);
		bean.setText("");
		bean.setResults(message);

		return bean;
	}

	/**
	 * Builds the four-option recovery panel from a command result. Each option is enabled only if
	 * the result allows it.
	 */
	protected ResultsAnd4ButtonGroupDataBean beanSetup(PICmCommandResult cmCmdResult, boolean bEnableExitOption)
			throws ServiceableElementMaintenanceException {
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "-> ",
				TraceUtilFormat.MULTI_LINE, "PICECConcurrentMaintenance", "beanSetup", new String[] { "cmCmdResult" },
				new Object[] { cmCmdResult.getClass().getName() }, TraceUtilVoid.INSTANCE);

		ResultsAnd4ButtonGroupDataBean bean = new ResultsAnd4ButtonGroupDataBean();
		String selectedRadioButton = null;

		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());

		bean.setRadioButton1Title(PICmText.CONTINUE_CM_OP_CONCURRENTLY_BUTTON_TITLE.toString());
		// The first option that can be enabled becomes the default selection, in the order
		// concurrent, non-concurrent, retry, delay. For example, if only retry and delay are
		// allowed, RadioButton3 is preselected.
		if (!cmCmdResult.canContinueAsConcurrentMaintenance())
			bean.disableControl("RadioButton1");
		else
			selectedRadioButton = "RadioButton1";

		bean.setRadioButton2Title(PICmText.CONTINUE_CM_OP_NON_CONCURRENTLY_BUTTON_TITLE.toString());
		if (!cmCmdResult.canContinueAsNonConcurrentMaintenance())
			bean.disableControl("RadioButton2");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton2";

		if (!cmCmdResult.canContinueAsNonConcurrentMaintenance())
			bean.disableControl("RadioButton2");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton2";

		bean.setRadioButton3Title(PICmText.RETRY_COMMAND_BUTTON_TITLE.toString());
		if (!cmCmdResult.canRetryCommand())
			bean.disableControl("RadioButton3");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton3";

		bean.setRadioButton4Title(PICmText.DELAY_CM_OP_BUTTON_TITLE.toString());
		// Delay stays enabled when the caller asks for the exit option, even if the result does
		// not allow a delay.
		if (!cmCmdResult.canDelayServiceAction() && !bEnableExitOption)
			bean.disableControl("RadioButton4");
		else if (selectedRadioButton == null)
			selectedRadioButton = "RadioButton4";

		// If all four options are disabled there is nothing the user could choose, so an exception
		// is thrown instead of showing a panel with no valid answer.
		if (selectedRadioButton != null)
			bean.setButtongroupSelection(new String[] { selectedRadioButton });
		else {
			StringBuffer sbMsg = new StringBuffer("ResultsAnd4ButtonGroupDataBean bean setup failed because none of");
			sbMsg.append(" the options can be enabled.");
			PETRACE_UTIL.trace(this.userData, 2, "XRVCMWRF", "-- ",
					"throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
			throw new ServiceableElementMaintenanceException(sbMsg.toString());
		}
		bean.hideCancelButton();

		String
			location = (String) this.serviceableElement.getProperty("LOCATION");
		if (location == null)
			location = "unknown";

		String desc = (String) this.serviceableElement.getProperty("DESC");

		if (desc == null)
			desc = location;

		bean.setLocation(location);
		bean.setDescription(desc);
		bean.setText("");
		bean.setResults(cmCmdResult.getCommandResultMessage());
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.MULTI_LINE,
				"PICECConcurrentMaintenance", "beanSetup", bean);
		return bean;
	}

	/**
	 * sets up a prompt with 3 radio buttons. If a button group should not contain 3 buttons, pass null for that text
	 * and it will be hidden. If the aim of the prompt is to make the user confirming a message, pass the message in
	 * strMsgText, set both option texts to error text for "no" and info text for "yes" and set the iOptionReturningTrue
	 * to 0 or 1.
	 * 
	 * @param strMsgText message to be printed
	 * @param strOption1 text for the first option, or null to hide it
	 * @param strOption2 text for the second option, or null to hide it
	 * @param strOption3 text for the third option, or null to hide it
	 * @param iOptionReturningTrue either 0,1 or 2 depending on which option index returns true
	 * @return true if the user has selected the option defined with iOptionReturningTrue
	 */
	protected boolean prompt(String strMsgText, String strOption1, String strOption2, String strOption3,
			int iOptionReturningTrue) {
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "-> ",
				TraceUtilFormat.MULTI_LINE, "PICECConcurrentMaintenance", "prompt", new String[] { "strMsgText",
						"strOption1", "strOption2", "strOption3", "iTrueOption" },
				new Object[] { strMsgText, strOption1, strOption2, strOption3, new Integer(iOptionReturningTrue) },
				TraceUtilVoid.INSTANCE);

		ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();

		bean.setText(strMsgText);
		bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());
		if (strOption1 != null)
			bean.setRadioButton1Title(strOption1);
		else
			bean.hideControl("RadioButton1");

		if (strOption2 != null)
			bean.setRadioButton2Title(strOption2);
		else
			bean.hideControl("RadioButton2");

		if (strOption3 != null)
			bean.setRadioButton3Title(strOption3);
		else
			bean.hideControl("RadioButton3");

		// Any value other than 0 or 1 preselects the third button. Only 2 can make the method
		// return true for that button.
		if (iOptionReturningTrue == 0)
			bean.setButtongroupSelection(new String[] { "RadioButton1" });
		else if (iOptionReturningTrue == 1)
			bean.setButtongroupSelection(new String[] { "RadioButton2" });
		else
			bean.setButtongroupSelection(new String[] { "RadioButton3" });

		bean.hideCancelButton();

		String strLocation = (String) this.serviceableElement.getProperty("LOCATION");
		if (strLocation == null)
			strLocation = "unknown";

		String strDesc = (String) this.serviceableElement.getProperty("DESC");
		if (strDesc == null)
			strDesc = strLocation;

		bean.setLocation(strLocation);
		bean.setDescription(strDesc);
		bean.setText("");
		bean.setResults(strMsgText);

		boolean bResult;
		try {
			// replace shows the panel and returns the bean holding the user's choice. If anything
			// fails while showing it, the method returns false, the same as the user picking a
			// non-true option.
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, this.userData);
			// True only when the button the user selected is the one named by
			// iOptionReturningTrue. For example, with iOptionReturningTrue = 1, choosing the
			// second button returns true and choosing the first returns false.
			if (bean.isFirstRadioButtonSelected() && iOptionReturningTrue == 0)
				bResult = true;
			else if (bean.isSecondRadioButtonSelected() && iOptionReturningTrue == 1)
				bResult = true;
			else if (bean.isThirdRadioButtonSelected() && iOptionReturningTrue == 2)
				bResult = true;
			else
				bResult = false;
		}
		catch (Exception e) {
			bResult = false;
		}

		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
				"PICECConcurrentMaintenance", "prompt", Boolean.valueOf(bResult));

		return bResult;
	}

	/**
	 * As a last resort, if this object is collected while it still holds a CM lock owner, the lock
	 * for that owner's FRU location is released.
	 */
	protected void finalize() throws Throwable {
		PETRACE_UTIL.traceMethod(this.userData, 1, "XRVCMWRT", "<> ",
				TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "finalize", TraceUtilVoid.INSTANCE);
		if (this.cmSvcLockOwner != null) {
			PETRACE_UTIL.trace(this.userData, 2, "XRVCMWRF", "-- ", "freeing CM lock for cmSvcLockOwner",
					TraceUtilFormat.MULTI_LINE, this.cmSvcLockOwner);
			this.resetServiceLock(this.cmSvcLockOwner.getFruLocationCode());
		}
	}

	/**
	 * Shows the three-option panel built by beanSetup(String) and acts on the choice. It returns
	 * true only when the user picks retry.
	 */
	protected boolean doRetry(ResultsAnd3ButtonGroupDataBean bean, String powerDomainLocation)
			throws ServiceableElementMaintenanceException {
		boolean retry = false;

		try {
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, this.userData);

			// The delay flag is cleared before the user's choice is handled, so only a delay
			// chosen now can leave it set.
			this.delay_ = false;
			if (bean.isSecondRadioButtonSelected()) {
				retry = true;
				PETrace.petrace(this.userData, "User has selected RETRY button");
			}
			else if (bean.isThirdRadioButtonSelected()) {
				PETrace.petrace(this.userData, "User has selected DELAY button");
				this.delayCMOperation(powerDomainLocation, null);
			}
			else { // first button: proceed as NONCONC

				PETrace.petrace(this.userData, "User has selected PROCEED as NONCONCURRENT service action");
				this.switchToNonConcurrent(powerDomainLocation);

			}

		}
		catch (Exception e) {
			retry = false;
		}

		return retry;
	}

	/**
	 * Shows the four-option panel built by beanSetup(PICmCommandResult, boolean) and acts on the
	 * choice. It returns true only when the user picks retry.
	 */
	protected boolean doRetry(PICmCommandResult cmCmdResult, ResultsAnd4ButtonGroupDataBean bean)
			throws ServiceableElementMaintenanceException {
		String powerDomainLocation = cmCmdResult.getPowerDomainLocation();
		boolean retry = false;

		try {
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			bean = (ResultsAnd4ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
					bean.getTemplateName(), bean, this.userData);
			this.delay_ = false;
			// Proceeding concurrently needs no action here. The method returns false, and the
			// caller carries on with the operation.
			if (bean.isFirstRadioButtonSelected())
				PETrace.petrace(this.userData, "User has selected PROCEED as CONCURRENT service action");
			else if (bean.isSecondRadioButtonSelected()) {
				PETrace.petrace(this.userData, "User has selected PROCEED as NONCONCURRENT service action");
				this.switchToNonConcurrent(powerDomainLocation);
			}
			else if (bean.isThirdRadioButtonSelected()) {
				retry = true;
				PETrace.petrace(this.userData, "User has selected RETRY button");
			}
			else if (bean.isFourthRadioButtonSelected()) {
				PETrace.petrace(this.userData, "User has selected DELAY button");
				this.delayCMOperation(powerDomainLocation, null);
			}
			else {
				PETrace.petrace(this.userData, "User has selected EXIT service action");
				this.exitCMOperation(powerDomainLocation);
			}
		}
		catch (Exception e) {
			retry = false;
		}

		return retry;
	}

	/**
	 * Shows the message in an OK-only panel. A display failure is only printed and is not passed
	 * back to the caller.
	 */
	protected void displayTextMessage(String strMsg) throws ServiceableElementMaintenanceException {
		strMsg = makeHTML(strMsg);

		TextOnlyOKButtonDataBean bean = new TextOnlyOKButtonDataBean();

		bean.setText(makeHTML(strMsg));

		GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
		try {
			bean = (TextOnlyOKButtonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean
					.getTemplateName(), bean, this.userData);
		}
		catch (HException e) {
			e.printStackTrace();
		}
	}

}
