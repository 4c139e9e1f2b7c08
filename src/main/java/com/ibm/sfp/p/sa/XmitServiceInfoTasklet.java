/*
 * Runs the tasklet side of this task's panel. A live initial request may first show an information
 * message, then replaces the display with the main panel bean and three delegate display areas
 * that share one mount point. A request that arrives disposed or canceled ends the task, first
 * showing message ESA00010 when its "event" data came from an element whose name ends in OKButton.
 * Any other live request is only traced.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Properties;

public class XmitServiceInfoTasklet extends PanelTasklet implements ServiceAgentAttr
{
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";
	private static final String CLASS_NAME = "[XmitServiceInfoTasklet] ";

	/**
	 * The constructor for a new XmitServiceInfoTasklet.  This only
	 * traces its construction.
	 */
	public XmitServiceInfoTasklet()
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + ".ctor");
	}


	/*
	 * Exceptions are not logged.
	 *
	 */
	public void logException(Throwable t)
	{
    }

	 /**
     * Mask the standard behavior for the task to handle the requested service.
     * @exception TaskletException Thrown if communication problems occur during the 
     * task request or response.
     * @see com.ibm.hwmca.fw.util.RequestBase
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "->service(), request=" + request + ", response=" + response);

	  	// Disposed or canceled requests go to the terminating branch below; only live requests
	  	// build or change the panel.
	  	if (!request.isDisposed() && !request.isCanceled()) {
			if (request.isInitialRequest())
		  	{
				Trace.trace(TRACE_MASKF, CLASS_NAME + "service initial request");
				int     RSFSetting = ServiceAgentUtils.ESACheckRSF();

				// Any result other than 1 shows ESA00016, and the method then carries on and
				// builds the panel either way.
				if ( RSFSetting != 1 ) {
					String messageID;
					messageID = "ESA00016";

					showMessageBox(true, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","ESA.title"),
									   new MessageText("com.ibm.sfp.p.sa.res.SaMessages",messageID),
									   MsgType.INFORMATION_MESSAGE,
									   new LocalizableText[]
				{ new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages","Ok.button") });
			}

		// tabs shown under the main panel's mount point
		DisplayAreaDescriptorDelegate displaydisp[] = new DisplayAreaDescriptorDelegate[3];
		// Each delegate names its tasklet by a class-name string the compiler does not check; all
		// three use "MountPoint", the same mount point given to the main panel below.
		displaydisp[0] = new DisplayAreaDescriptorDelegate("com.ibm.sfp.p.sa.XMITServiceInfoTransmitTasklet", null);
		displaydisp[0].setMountPoint("MountPoint");
		displaydisp[1] = new DisplayAreaDescriptorDelegate("com.ibm.sfp.p.sa.XMITServiceInfoFTPServerTasklet", null);
		displaydisp[1].setMountPoint("MountPoint");

		displaydisp[2] = new DisplayAreaDescriptorDelegate("com.ibm.hwmca.base.tsd.TsdTasklet", null);
		displaydisp[2].setMountPoint("MountPoint");

		  // the following line enables help for the tasklet
		  Properties panelProperties = new Properties();
		  // The key is "@" followed by the "XMITServiceInfo" argument passed below; the value
		  // joins a helpset path and a help id with a semicolon.
		  panelProperties.put("@XMITServiceInfo", "HELPSET:com/ibm/sfp/p/sa/res/ServiceAgent.hs;HELPID:com.ibm.sfp.p.sa.res.ServiceAgent.XMITServiceInfoTransmit");

		  // The panel id is "XmitServiceInfo:" plus taskletId, so it varies with the tasklet, e.g.
		  // taskletId 7 gives "XmitServiceInfo:7".
		  DisplayAreaDescriptorData disp = new DisplayAreaDescriptorData("com.ibm.sfp.p.sa.res.ServiceAgent", "XMITServiceInfo", new XMITServiceInfoPanelBean(), null, "XmitServiceInfo:" + taskletId, "MountPoint", panelProperties);
			response.replace(disp, displaydisp);
		}
	    else
		{
			// The response is left unchanged here, so the display stays as it was.
			Trace.trace(TRACE_MASKF, CLASS_NAME + "unknown request=" + request + ", event=" + request.getData("event"));
		}
	}
	else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "going to terminate");

			// A request without "event" data skips the message and still terminates.
			TaskActionEvent event = (TaskActionEvent)request.getData("event");
			if (event != null)
			{
				String elementName = event.getElementName();
				Trace.trace(TRACE_MASKF, CLASS_NAME + "      event: " + event);
				Trace.trace(TRACE_MASKF, CLASS_NAME + "elementName: " + elementName);
				if(elementName.endsWith("OKButton")) {
		       		showMessageBox(true, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
		       		                     new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00010"),
		       		                     MsgType.INFORMATION_MESSAGE,
		          		                 new LocalizableText[] {
		           		                 new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button")});
		    	}
			}
			response.terminate();
		}
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-service()");
	}
}
