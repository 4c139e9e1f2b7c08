package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean of the Service Agent Connection Manager settings panel
 * ("SACM" in com.ibm.sfp.p.sa.res.ServiceAgent): enable, port, secure mode,
 * configuration password and download configuration URL.
 * <P>
 * OK posts the values to SACMTasklet under the names it reads
 * (SACMSetting, SecureMode, PortNumber, Password, DownloadCfgUrl);
 * Cancel posts the event only.
 * @see com.ibm.sfp.p.sa.sacm.SACMTasklet
 */
public class SACMPanelBean extends PanelBean {

	private static final long serialVersionUID = 6127741860455312841L;

	/** Element names of the panel's buttons. */
	public static final String OK_BUTTON = "OKButton";
	public static final String CANCEL_BUTTON = "CancelButton";

	private boolean enableSACM;
	private int portNumber;
	private boolean enableSecureMode;
	private String downloadCfgUrl = "";
	private String configPassword = "";

	public SACMPanelBean() {
		IOUtil.TRACE("<> SACMPanelBean.ctor()");
	}

	public boolean isEnableSACMCheckBox() {
		return enableSACM;
	}

	public void setEnableSACMCheckBox(boolean b) {
		enableSACM = b;
	}

	public int getSACMPortNumber() {
		return portNumber;
	}

	public void setSACMPortNumber(int port) {
		portNumber = port;
	}

	public boolean isEnableSecureModeCheckBox() {
		return enableSecureMode;
	}

	public void setEnableSecureModeCheckBox(boolean b) {
		enableSecureMode = b;
	}

	public String getDownloadCfgUrl() {
		return downloadCfgUrl;
	}

	public void setDownloadCfgUrl(String s) {
		// Null becomes "", so the request never carries null under DownloadCfgUrl.
		downloadCfgUrl = (s == null) ? "" : s;
	}

	public String getConfigPassword() {
		return configPassword;
	}

	public void setConfigPassword(String s) {
		// Null becomes "", so the request never carries null under Password.
		configPassword = (s == null) ? "" : s;
	}

	/**
	 * Sends the button press and, for anything but Cancel, the panel values
	 * to the tasklet.
	 */
	public void panelAction(TaskActionEvent event) {
		String elementName = event.getElementName();
		IOUtil.TRACE("-> SACMPanelBean.panelAction(" + elementName + ")");

		PanelTaskletRequest request = new PanelTaskletRequest(getClass().getName());
		request.setData("event", event);
		// Only element names ending in "CancelButton" skip the values. A null name is handled like
		// OK, so the values are sent.
		if (elementName == null || !elementName.endsWith(CANCEL_BUTTON)) {
			if (getUserTaskManager() != null) {
				// This runs before the fields are copied below, so the request carries whatever
				// the fields hold after it.
				getUserTaskManager().storeAllElements();
			}
			// The flags and the port are sent as one-element arrays. A change of name or array
			// type here must be matched where SACMTasklet reads them.
			request.setData("SACMSetting", new boolean[] { enableSACM });
			request.setData("SecureMode", new boolean[] { enableSecureMode });
			request.setData("PortNumber", new int[] { portNumber });
			request.setData("Password", configPassword);
			request.setData("DownloadCfgUrl", downloadCfgUrl);
		}
		postTaskletRequest(request);
		IOUtil.TRACE("<- SACMPanelBean.panelAction()");
	}
}
