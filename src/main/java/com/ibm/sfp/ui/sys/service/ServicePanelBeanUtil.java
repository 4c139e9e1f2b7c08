package com.ibm.sfp.ui.sys.service;

import com.ibm.hsc.access.api.AcaClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.CIMUtils;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.ui.sys.serviceableevents.SFPException;

import java.util.Vector;

/**
 * Static helpers for the service panels: an access check, machine lookup, and message boxes built
 * from the SFP or platform resource bundles.
 */
public class ServicePanelBeanUtil {
	private static final String TRACE_MASKD = "JSFPUTLD";
	private static final String TRACE_MASKF = "JSFPUTLF";
	private static final String TRACE_MASKT = "JSFPUTLT";

	/**
	 * This method checks whether the requesting user is allowed write access to
	 * the service processor  or not.
	 * 
	 * @param userName name of the user
	 * @return True if the user has write access.
	 * @throws SFPException
	 */
	public static boolean checkSFPAccess(String userName) throws SFPException {
		// Starts at 0, but it is always overwritten, either by the CheckAccess result or by 1 in
		// the catch block.
		int rc = 0;
		try{
			//				call ACA helper method
			AcaClient accessClient = new AcaClient();
     
			Trace.trace(TRACE_MASKF, 
					"accessClient.CheckAccess(" + userName + "," + 
					"WebSMPermission" + "," + 
					"SFPPluginItem" + "," + 
					"RepairServEvent" + ")");
			// Only a return code of 0 grants write access; every other value, including codes the
			// ACA service adds later, is treated as a denial.
			rc = accessClient.CheckAccess( userName, "WebSMPermission",
					"SFPPluginItem", 
					"RepairServEvent");
		}
		catch(Exception e){
			Trace.trace(TRACE_MASKF, "Exception using AcaClient " + e + "\n Setting write access to false" );
			// Any failure to reach or query the access service, including runtime exceptions, is
			// forced to a nonzero code so the user is denied rather than granted write access.
			rc = 1;
		}

		//		If the returned code does not equal 0, just set false
		Trace.trace(TRACE_MASKF, "Return code from CheckAccess was " + rc);

		// Grants access for rc 0 only; for example rc 1 from the catch block, or any other nonzero
		// code, returns false.
		if (! (rc == 0))
				return false;
		else 
			return true;
	}
	
	/**
	 * This method retrieves the machine information
	 * 
	 * @return Vector with the managed systems' information, empty if none was returned.
	 * @throws SFPException
	 */
	public static Vector getMachineInfo() throws SFPException {

		Trace.trace(TRACE_MASKT, "-> ServicePanelBeanUtilUtil.getMachineInfo()");

		Vector CEC_names = null;

		try {
			CEC_names = CIMUtils.getCECsInfo();

		} catch (PIHscClientException e) {
			// The client exception is wrapped as the cause of an SFPException with message id
			// "0008", and the exit trace is written before the throw so every exit of the method
			// is traced.
			SFPException exp = new SFPException("0008", e);
			Trace.trace(TRACE_MASKT, "<- ServicePanelBeanUtilUtil.getMachineInfo()");
			throw exp;		}
		// Callers can always iterate the result: a null from getCECsInfo becomes an empty Vector,
		// so "no systems" and "empty list" look the same.
		if (CEC_names == null )
		{
				CEC_names = new Vector();			
		}
		Trace.trace(TRACE_MASKT, "<- ServicePanelBeanUtilUtil.getMachineInfo()");
		return CEC_names;
		
	}

	/**
	 * This method shows the error type SFP message box
	 * 	  
	 * @param key message to be displayed
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws TaskletException
	 */
	
	public static LocalizableText showSFPErrorMessageBox(String key, PanelTasklet tasklet) throws TaskletException {
		return ServicePanelBeanUtil.showSFPMessageBox(key,
				MsgType.ERROR_MESSAGE, "SFP_MESSAGE_ERROR_TITLE", tasklet);
	}


	/**
	 * This method shows the information type SFP message box
	 * 	  
	 * @param key message to be displayed 
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws TaskletException
	 */
	
	public static LocalizableText showSFPInfoMessageBox(String key, PanelTasklet tasklet) throws TaskletException {
		return ServicePanelBeanUtil.showSFPMessageBox(key,
				MsgType.INFORMATION_MESSAGE, "SFP_MESSAGE_INFO_TITLE", tasklet);
	}


	/**
	 * This method shows the SFP message box
	 *
	 * @param msgKey message to be displayed
	 * @param msgType message type to be displayed
	 * @param titleKey key of the title to be displayed
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws TaskletException
	 */

	private static LocalizableText showSFPMessageBox(String msgKey,
			MsgType msgType, String titleKey, PanelTasklet tasklet) throws TaskletException {
		// Always modal. The title is read from SFPResourceBundle, the message text from
		// SFPResourceBundleMessages, and the message is tagged with the "S" prefix.
		return ServicePanelBeanUtil.showMessageBox(
				true,
				new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
						titleKey),
						new HSCLocalizableMsg(msgType, "S",
								"com.ibm.hsc.common.bundles.SFPResourceBundleMessages", msgKey, null), tasklet);
	}

	/**
	 * This method shows message box for platform error messages
	 * 	  
	 * @param key message to be displayed
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws TaskletException
	 */
	
	public static LocalizableText showPlatformErrorMessageBox(String key, PanelTasklet tasklet) throws TaskletException {
		return ServicePanelBeanUtil.showPlatformMessageBox(key,
				MsgType.ERROR_MESSAGE, "PLFMGT_MESSAGE_ERROR_TITLE", tasklet);
	}

	/**
	 * This method shows message box for platform information messages.
	 * 	  
	 * @param key message id
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws TaskletException
	 */
	
	public static LocalizableText showPlatformInfoMessageBox(String key, PanelTasklet tasklet) throws TaskletException {
		return ServicePanelBeanUtil.showPlatformMessageBox(key,
				MsgType.INFORMATION_MESSAGE, "PLFMGT_MESSAGE_INFO_TITLE", tasklet);
	}


	/**
	 * This method shows message box for platform information or error messages.
	 * 	  
	 * @param msgKey key of the message to be displayed 
	 * @param msgType type of the message
	 * @param titleKey key of the title to be displayed
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws TaskletException
	 */
	
	private static LocalizableText showPlatformMessageBox(String msgKey,
			MsgType msgType, String titleKey, PanelTasklet tasklet) throws TaskletException {
		// Same as the SFP variant, but the title and message come from the platform bundles and
		// the message is tagged with the "P" prefix.
		return ServicePanelBeanUtil.showMessageBox(
				true,
				new LocalizableText("com.ibm.hsc.common.bundles.PlatformBundle",
						titleKey),
						new HSCLocalizableMsg(msgType, "P",
								"com.ibm.hsc.common.bundles.PlatformBundleMessages", msgKey, null), tasklet);
	}
	
	/**
	 * This method shows message box for the given title and message.
	 * 	  
	 * @param modal true or false
	 * @param title title of the message displayed with icon
	 * @param msg message to be displayed
	 * @param tasklet tasklet object
	 * @return LocalizableText Button pressed by the user
	 * @throws IllegalArgumentException 
	 * @throws TaskletException
	 */

	private static LocalizableText showMessageBox(boolean modal,
			LocalizableText title, HSCLocalizableMsg msg, PanelTasklet tasklet) throws IllegalArgumentException,
			TaskletException {
		// msg is checked before use, but title and tasklet are not, so a null tasklet fails with a
		// NullPointerException instead.
		if (msg == null) {
			throw new IllegalArgumentException ("The msg argument is invalid."); 
		}
		return tasklet
		.showMessageBox(
				modal,
				title,
				new MessageText[] { new MessageText(msg.getResourceBundleName(), msg
						.getKey(), msg.getSubstitutionData(), msg.getType(), msg
						.getMsgId()) }, null, null, null);	
	}


}
