package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * Tasklet showing the customer notification frame with an e-mail tab and an
 * SNMP tab.
 */

public class CustomerNotifyTasklet extends PanelTasklet {
	private static final String TRACE_MASKT = "FRTSKLTT";
	private static final String TRACE_MASKF = "FRTSKLTF";
	private static final String TRACE_MASKD = "FRTSKLTD";

	/**
	 * Constructor.
	 */
	public CustomerNotifyTasklet() {
		super();
		Trace.trace(TRACE_MASKT, "<> CustomerNotifyTasklet.ctor()");
	}

	/**
	 * This method is invoked when the Tasklet has been created by the Tasklet
	 * container. It provides an opportunity for the Tasklet to conduct any
	 * per-instance initialization procedures.
	 * 
	 * @throws TaskletException
	 */
	public void init() throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> CustomerNotifyTasklet.init()");
		super.init();

		Trace.trace(TRACE_MASKT, "<- CustomerNotifyTasklet.init()");
	}

	/**
	 * Exceptions are not logged here.
	 */
	public void logException(Throwable e) {
	}

	public void service(PanelTaskletRequest request,
			PanelTaskletResponse response) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> CustomerNotifyTasklet.service(), request="
				+ request + ", response=" + response);

		// A disposed or canceled request ends the tasklet; this check comes before the
		// initial-request branch so no frame gets built for it.
		if (request.isDisposed() || request.isCanceled()) {
			response.terminate();
		} else if (request.isInitialRequest()) {

			Trace.trace(TRACE_MASKT,
					"CustomerNotifyTasklet service initial request");
			// Defining our tabs
			DisplayAreaDescriptorDelegate[] tabs = new DisplayAreaDescriptorDelegate[2];

			// Defining the first tab
			tabs[0] = new DisplayAreaDescriptorDelegate(
					"com.ibm.sfp.p.sa.CustomerNotifyEmailTasklet", null);
			// Both tabs use the same mount point, "MountPoint", which is the mount point name
			// given to the frame below; the three names have to match.
			tabs[0].setMountPoint("MountPoint");

			// Defining the second tab
			tabs[1] = new DisplayAreaDescriptorDelegate(
					"com.ibm.sfp.p.sa.SnmpTasklet", null);
			tabs[1].setMountPoint("MountPoint");

			// Defining help
			Properties panelProperties = new Properties();
			// The property key is "@" plus the frame's data group name, "FrameDataGroup", which
			// ties the help set to this frame.
			panelProperties
					.put(
							"@FrameDataGroup",
							"HELPSET:basehelp.hs;HELPID:com.ibm.sfp.p.sa.res.ServiceAgent.CustomerNotificationEmail");

			// The frame id includes taskletId, so each tasklet instance gets its own frame.
			DisplayAreaDescriptorData frame = new DisplayAreaDescriptorData(
					"com.ibm.sfp.p.sa.res.SaSnmpFrame",
					"FrameDataGroup",
					new FrameBean("CustomerNotifyFrameBean"),
					new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",
							"ESA.frametitle"), "SaSnmpFrame:" + taskletId,
					"MountPoint", panelProperties);

			// Add the new tabs
			response.replace(frame, tabs);
		} else {

			// Requests after the first one are only traced; nothing is sent back.
			Trace.trace(TRACE_MASKT, "CustomerNotifyTasklet unknown request="
					+ request + ", event=" + request.getData("event"));

		}

		Trace.trace(TRACE_MASKT, "<- CustomerNotifyTasklet.service()");
	}

}
