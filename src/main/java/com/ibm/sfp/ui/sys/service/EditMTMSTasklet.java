/*
 * Drives a modal panel for editing the machine type/model/serial (MTMS) and config ID of a managed
 * system's I/O drawers. On the first request it looks up the selected system and fills a new
 * EditMTMSBean through getAllEnclosureInfo, which creates the CEC client and queries every
 * drawer's location code, config ID and MTMS. Later requests from the panel carry the bean back
 * under "DataBean"; on OK or COMPLETE the tasklet writes the changed values for the selected
 * drawer, re-queries, pushes the refreshed bean to the panel and shows a summary message. The
 * target id and client are kept in fields between requests, so the initial request must run before
 * any OK is handled.
 */
package com.ibm.sfp.ui.sys.service;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hmc.ui.sys.editmtms.EditMTMSBean;
import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCPanelTasklet;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;

import java.net.UnknownHostException;
import java.util.HashMap;

public class EditMTMSTasklet extends HSCPanelTasklet implements ServiceUtilErrorIds {

	// Constants for the trace statements fill in all 8 characters
	private static final String TRACE_MASKD = "JEDTMTKD"; // For Exception
															// trace
	private static final String TRACE_MASKF = "JEDTMTKF"; // For Flow trace
	private static final String TRACE_MASKT = "JEDTMTKT"; // For
															// TRACE_INFO

	private static final LocalizableText titleText = new LocalizableText(
			"com.ibm.hsc.common.bundles.SFPResourceBundle", "SFP_MESSAGE_INFO_TITLE");

	/**
	 * Log identity passed to every AusMicrocodeLog entry written here: code 96 for a failed
	 * initial query, 98 for a failed config ID write and 97 for a failed MTMS write.
	 */
	private static ClassLogInfo _logInfo = new ClassLogInfo((byte) 0xA8,
			(byte) 0x80, "SFPUtilEDTM");

	private static final String AUIML_FILE_NAME = "com.ibm.hmc.ui.sys.editmtms.res.EditMTMS";

	private static final String EDIT_ENCLOSURE_PANEL = "EditMTMSEnclosurePanel";

	/**
	 * Filled from the target system on the initial request and copied into the bean only when
	 * non-empty.
	 */
	private String userDefinedName = null;

	/**
	 * Set on the initial request and reused on OK to re-query the drawers after a successful
	 * write.
	 */
	private ObjectId targetObjectId = null;

	/**
	 * Created inside getAllEnclosureInfo and reused by the OK handler for the setIoDrawerConfigId
	 * and setIoDrawerMtms calls, so those writes go through the client from the most recent query.
	 */
	private PIHSCCECClient r5Client = null;

	// Button keys
	private static final String OK_BUTTON = "OKButton";

	// TaskActionEvent COMPLETE received when list selection is double clicked
	private static final String COMPLETE = "COMPLETE";

	// constants used in this class
    private static final String GOOD = "GOOD";

    /**
     * Request data key holding the command name sent by the panel.
     */
    private static final String KEY_COMMAND = "Command";

    /**
     * Key under which the bean travels in both directions: read from the request on OK, and put
     * into the update map sent back to the panel.
     */
    private static final String KEY_BEAN = "DataBean";
    
    /**
     * Key for the two-element status array returned to the panel with the refreshed bean.
     */
    private static final String KEY_UPDATEDATA = "UpdateData";
    
    /**
	 * Constructor
	 */
	public EditMTMSTasklet() {
		Trace.trace(TRACE_MASKT, "<> EditMTMSTasklet c-tor");

	}

	/**
	 * main service routine for this tasklet
	 * @param taskletRequest
	 * @param taskletResponse
	 * @throws TaskletException
	 */
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
        String selSystem;

		Trace.trace(TRACE_MASKT, "-> EditMTMSTasklet.service()");

		// The initial request builds the bean and opens the panel; every later request is a
		// command from that open panel.
		if (taskletRequest.isInitialRequest()) {
			Trace.trace(TRACE_MASKF, "-> EditMTMSTasklet.isInitialRequest()");

			String key;
			// Create the UI element for this tasklet
			EditMTMSBean bean = new EditMTMSBean();

            // Set the bean name to something useful
            bean.setBeanName("EditMTMSBean");
            
			// Get the selected row ID
			targetObjectId = presentationTaskParms
					.getTargetIds()[0];

			// Get the CvComputerSystem for the selected row.
			CvManagedObjectManager momManager = CvManagedObjectManager
					.getManagedObjectManager();
			// Only the first target id is used, so one selected system is handled per task.
			CvComputerSystem target = (CvComputerSystem) momManager
					.get(targetObjectId);

			// Gutcheck selection
			selSystem = target.getName();
			Trace.trace(TRACE_MASKF, "-- selected system name is: " + selSystem);
			
			userDefinedName = target.getUserDefinedName();
			Trace.trace(TRACE_MASKF, "-- userDefinedName is: " + userDefinedName);

			// Empty or null names are not passed on, leaving the bean with its own defaults.
			if (selSystem != null && selSystem.length() != 0)
				bean.setSelectedSystem(selSystem);

			if (userDefinedName != null && userDefinedName.length() != 0)
				bean.setUserDefinedName(userDefinedName);

	        // Get the enclosure and phylical card location code info.
			try
			{
				// The busy dialog covers the whole query; it is destroyed on the success path and
				// again in the catch, because an exception skips the call after the query.
				showBusyDialog(new LocalizableText(
						"com.ibm.hsc.common.bundles.SFPResourceBundle","BUSY_ENCLOSURE_TITLE"),
						new LocalizableText(
								"com.ibm.hsc.common.bundles.SFPResourceBundle",
								"BUSY_ENCLOSURE_TEXT"));
				
				getAllEnclosureInfo(targetObjectId, bean);
				
				destroyBusyDialog();
			}
			catch (Exception e)
			{
				Trace.trace(TRACE_MASKD, "-- unexpected exception calling getAllEnclosureInfo(): " + e);
				destroyBusyDialog();

				// Write an error to the error log
	            AusMicrocodeLog microcodeError = new AusMicrocodeLog(_logInfo, (short)96, e);
				microcodeError.writeEntry(null);

				Trace.trace(TRACE_MASKF, "-- Message is " + e.getMessage());
				
				// The message test comes first because getAllEnclosureInfo throws a plain
				// Exception with the text "CIMNullClient" when the factory returns no client; host
				// lookup failures and client exceptions then get their own keys, and anything else
				// falls back to "0245".
				if ("CIMNullClient".equals(e.getMessage()))
				{
					key = "0242";
				}
				else if (e instanceof UnknownHostException)
				{
					key = "0241";
				}
				else if (e instanceof PIHscClientException)
				{
					key = "0243";
				}
				else
				{
					key = "0245";
				}
				
				Trace.trace(TRACE_MASKF, "-- key is " + key);
				
				try
				{
		            HSCLocalizableMsg msgText = new HSCLocalizableMsg(
		                    MsgType.ERROR_MESSAGE,
		                    "S",
		                    "com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
		                    key, 
		                    null);
		    		
					showMessageBox(true, titleText, msgText);						
				}
				catch (Exception ex)
				{
					Trace.trace(TRACE_MASKF, "-- showSFPErrorMessageBox() exception caught, e is " + ex);
				}
			}

			// The panel opens even when the query failed, showing whatever the bean holds; only a
			// failure to open the panel ends the task.
			try {
				// Bring up the initial panel
				taskletResponse.openModalChild(AUIML_FILE_NAME,
					EDIT_ENCLOSURE_PANEL, bean);
 			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "Exception caught while bringing up initial panel, e is " + e);
				taskletResponse.terminate();
			}
		} else {
			Trace.trace(TRACE_MASKF, "taskletRequest.getData(command): "
					+ taskletRequest.getData(KEY_COMMAND) + ".");

			// If the OK or Cancel button or Close option is chosen we are done.
			if (taskletRequest.isDisposed()
					|| taskletRequest.isCanceled()) {
				Trace.trace(TRACE_MASKF,
						"taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
				// Closing or cancelling the panel ends the task without writing anything.
				taskletResponse.dispose();
			} else {
				Trace.trace(TRACE_MASKF,
						"Some taskletRequest other than Cancel is pending.");

				// Get the command that was next
				String request = (String) taskletRequest
						.getData(KEY_COMMAND);

				Trace.trace(TRACE_MASKF, "Command is "
						+ request);

				// A follow-up request with no command, such as one without a "Command" entry,
				// leaves the panel unchanged.
				if (request == null) {
					taskletResponse.noAction();

				} 
				else if (request.equals(OK_BUTTON) || request.equals(COMPLETE))
				{	
					Trace.trace(TRACE_MASKF, "Processing Ok Button.");
					String outstring;
					boolean isError;


					try {
						// Set the configID if there has been a change
                        EditMTMSBean bean = (EditMTMSBean) taskletRequest.getData(KEY_BEAN);
						if (bean != null) {					

							// The first selected table row is used as an index into the drawer
							// array stored by getAllEnclosureInfo, so table rows must keep that
							// array's order; an empty selection throws here and ends in the outer
							// catch with no action.
							int row = bean.getEnclosureTableSelection()[0];												
							Trace.trace(TRACE_MASKF, "New ConfigID is "
									+ bean.getNewEnclosureConfigID());
							Trace.trace(TRACE_MASKF, "New MTMS is "
									+ bean.getNewEnclosureMTMS());
							Trace.trace(TRACE_MASKF, "Selected row is " + row);
							PIIODrawerConfigIdDataBean ioDrawerConfigIdDataBean = (bean.getEnclosureInfo()[row]);
							String locCode = ioDrawerConfigIdDataBean.getLocationCode();
							Trace.trace(TRACE_MASKF, "loccode is " + locCode);

							// Flag for updating status
						    String updateVal[] = {"", ""};

							// The busy dialog stays up for both writes and the optional re-query;
							// the write failures are caught below so that they do not skip the
							// destroy call.
							showBusyDialog(new LocalizableText(
									"com.ibm.hsc.common.bundles.SFPResourceBundle","BUSY_ENCLOSURE_TITLE"),
									new LocalizableText(
											"com.ibm.hsc.common.bundles.SFPResourceBundle",
											"BUSY_SYSTEM_TEXT"));
							
							// In the status array, index 1 holds the config ID result and index 0
							// the MTMS result. Each entry is empty if no write was tried, GOOD on
							// success, or the exception's localized message on failure.
							if (bean.getNewEnclosureConfigID() != null) {
								Trace.trace(TRACE_MASKF, "Setting new ConfigID");
								try
								{																		
									// A config ID that is not a valid integer throws
									// NumberFormatException here, and the catch below records its
									// message as the failure text.
									int newConfigID = new Integer(bean.getNewEnclosureConfigID()).intValue();	
									Trace.trace(TRACE_MASKF, "New ConfigID is " + newConfigID);
									r5Client.setIoDrawerConfigId(newConfigID, locCode);
									updateVal[1] = GOOD;
								}
								catch (Exception e)
								{
									Trace.trace(TRACE_MASKF, "-- setIoDrawerConfigId() exception caught, e is" + e);
									updateVal[1] = e.getLocalizedMessage();
									// Write an error to the error log
						            AusMicrocodeLog microcodeError = new AusMicrocodeLog(_logInfo, (short)98, e);
									microcodeError.writeEntry(null);
								}
							}

							if (bean.getNewEnclosureMTMS() != null) {
								Trace.trace(TRACE_MASKF, "Setting new MTMS");
								try
								{								
									String newMTMS = bean.getNewEnclosureMTMS();
									Trace.trace(TRACE_MASKF, "New MTMS is " + newMTMS);
									// If parsing returns null no write is made and updateVal[0]
									// stays empty, which the summary below treats as a failed MTMS
									// update with empty detail text.
									String[] newData = bean.parseNewMTMS(newMTMS);
									if (newData != null)
									{
										Trace.trace(TRACE_MASKF, "Parsed data is type/model/serial " + newData[0] + "/" + newData[1] + "/" + newData[2]);
										Trace.trace(TRACE_MASKF, "r5Client " + r5Client);
										r5Client.setIoDrawerMtms(newData[0], newData[1], newData[2], locCode);
										updateVal[0] = GOOD;
									}
								}
								catch (Exception e)
								{
									Trace.trace(TRACE_MASKF, "-- setIoDrawerMTMS() exception caught, e is" + e);
									updateVal[0] = e.getLocalizedMessage();
									// Write an error to the error log
						            AusMicrocodeLog microcodeError = new AusMicrocodeLog(_logInfo, (short)97, e);
									microcodeError.writeEntry(null);
								}
							}
							
							Trace.trace(TRACE_MASKF, "-- before testing status");
							// Re-query when at least one write succeeded, so the panel shows
							// values read back from the system; a failed re-query only shows
							// message "0245" and the panel is still updated with the bean as it
							// stands.
							if (GOOD.equals(updateVal[0]) || GOOD.equals(updateVal[1]))
							{	
								Trace.trace(TRACE_MASKF, "-- get the updated data");
								try
								{
									getAllEnclosureInfo(targetObjectId, bean);
								}
								catch (Exception e)
								{
									Trace.trace(TRACE_MASKD, "-- unexpected exception querying update data: " + e);
									try
									{
							            HSCLocalizableMsg msgText = new HSCLocalizableMsg(
							                    MsgType.ERROR_MESSAGE,
							                    "S",
							                    "com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
							                    "0245", 
							                    null);
							    		
										showMessageBox(true, titleText, msgText);						
									}
									catch (Exception ex)
									{
										Trace.trace(TRACE_MASKF, "-- showSFPErrorMessageBox() exception caught, e is " + ex);
									}
								}
							}
							
							destroyBusyDialog();

							// Update the panel.
							Trace.trace(TRACE_MASKF, "-- update the panel with the new data");
							
							// The panel receives the bean and the per-field status array together,
							// so it can redisplay data and mark which update worked.
							HashMap retData = new HashMap();
							retData.put(KEY_BEAN, bean);
							retData.put(KEY_UPDATEDATA, updateVal);
							taskletResponse.update(retData);

							// Build a message from the MTMS and Config ID updates
							outstring = "";
							// Builds one text block per requested change; for example, with a
							// config ID write that succeeded and an MTMS write that failed,
							// outstring is text 0204, a newline, two separator newlines, then text
							// 0201, the failure message and text 0206, and isError becomes true.
							isError = false;
							if (bean.getNewEnclosureConfigID() != null)
							{	
								if (GOOD.equals(updateVal[1]))
								{
									Trace.trace(TRACE_MASKT, "-- Config ID update was good");
									outstring += new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0204").toString()
										+ "\n";
								}
								else
								{
									Trace.trace(TRACE_MASKT, "-- Config ID update was bad");
									isError = true;
									outstring += new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0205").toString()
										+ "\n\n" + updateVal[1] + "\n\n"
										+ new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0206").toString()
										+ "\n";
								}
							}
							
							if (bean.getNewEnclosureMTMS() != null)
							{
								// The blank-line separator is added only when both sections are
								// present.
								if (bean.getNewEnclosureConfigID() != null)
								{
									outstring += "\n\n";
								}
								
								if (GOOD.equals(updateVal[0]))
								{
									Trace.trace(TRACE_MASKT, "-- MTMS update was good");
									outstring += new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0200").toString()
										+ "\n";
								}
								else
								{
									Trace.trace(TRACE_MASKT, "-- MTMS update was bad");
									isError = true;
									outstring += new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0201").toString()
									+ "\n\n" + updateVal[0] + "\n\n"
									+ new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0206").toString()
									+ "\n";
								}
							}							
							
							try
							{
							    // Build the msg text
							    HSCLocalizableMsg msgText;
			
							    // An empty outstring means neither value was changed, so message
							    // "0207" is shown; otherwise message "0208" wraps the text, as an
							    // error if any update failed and as information if not.
							    if (outstring.equals(""))
							    {
							        // telling them that nothing happened
							        msgText = new HSCLocalizableMsg(
											MsgType.INFORMATION_MESSAGE,
											"S",
											"com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
											"0207", 
											null);
							    }
							    else
							    {
							    	// telling them that something happened
							    	if (isError)
							    	{
							    		msgText = new HSCLocalizableMsg(
												MsgType.ERROR_MESSAGE,
												"S",
												"com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
												"0208",
												new String[] {outstring});
							    	}
							    	else
							    	{
								        // telling them that update happened
								        msgText = new HSCLocalizableMsg(
												MsgType.INFORMATION_MESSAGE,
												"S",
												"com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
												"0208", 
												new String[] {outstring});
							    	}
							    }
							 							
							    showMessageBox(true, titleText, msgText);			
							}
							catch (Exception ex)
							{
								Trace.trace(TRACE_MASKF, "-- showSFPErrorMessageBox() exception caught, e is " + ex);
							}
						}
						else
						{
							Trace.trace(TRACE_MASKF, "-- bean is null");
							taskletResponse.noAction();
						}	
					} 
					catch (Exception e) {
						Trace.trace(TRACE_MASKF, "-- unexpected exception caught, e is" + e);
						taskletResponse.noAction();
					}
				} 
				else {
					// Any command other than OK or COMPLETE is traced and ignored.
					Trace.trace(TRACE_MASKT,
							"Unknown tasklet request sent to ReplaceFRUTasklet.");
					taskletResponse.noAction();
				}
			}
		}

		Trace.trace(TRACE_MASKT, "<- EditMTMSTasklet.service()");
	}

	
	/**
	 * Query the I/O drawer config IDs and MTMS values and store them,
	 * together with the enclosure types, in the bean.
	 * 
	 * @throws Exception
	 */
	protected void getAllEnclosureInfo(ObjectId targetObjectId, EditMTMSBean bean) throws Exception
	{
		// Fills the bean in three steps: create the CEC client, query all drawers, then look up an
		// enclosure description for each drawer's location code. The bean is changed only when the
		// query returns at least one drawer, and errors from the client or query are rethrown to
		// the caller.
		Trace.trace(TRACE_MASKT, "-> EditMTMSTasklet.getAllEnclosureInfo()");
		
		PIIODrawerConfigIdDataBean[] piIODrawerBeanArray = null;
		
		// retrieve  the CEC client
		try
		{
			// Stored in the field rather than a local so the OK handler can reuse this client for
			// its writes.
			r5Client = PIHSCClientObjectFactory
			.getInstance().createCECClient(targetObjectId);
			
			if (null == r5Client)
			{
				Trace.trace(TRACE_MASKF, "-- createCECClient() returned a null but didn't throw an exception");
				// The service method recognises this exact message text and picks a specific error
				// key for it.
				throw new Exception("CIMNullClient");
			}
			
			// Query for the cards
			try
			{
				piIODrawerBeanArray = r5Client.getIoDrawerConfigIdAndMtms(PIIODrawerConfigIdDataBean.ALL_KEYS);
				
				// If there is something returned...
				if (piIODrawerBeanArray != null && piIODrawerBeanArray.length > 0)
				{		
					Trace.trace(TRACE_MASKF, "-- Number of PIIODrawerConfigIdDataBeans returned is " + piIODrawerBeanArray.length);
					
					int size = piIODrawerBeanArray.length;
		
					// Type and model are cut from fixed positions of the selected system name; for
					// a name "1234-ABC*5678" this gives type "1234" and model "ABC". A name
					// shorter than 8 characters throws StringIndexOutOfBoundsException, which
					// reaches the caller like a query failure.
					String MTMS = bean.getSelectedSystem();
					String type = MTMS.substring(0, 4);
					String model = MTMS.substring(5, 8);
					
					Trace.trace(TRACE_MASKF, "-- MTMS is: " + MTMS);
					Trace.trace(TRACE_MASKF, "-- type is: " + type);
					Trace.trace(TRACE_MASKF, "-- model is: " + model);
		
					// Create the array of loccodes that need to be queried for descriptions
					String[] loccodes = new String[size];
					
					// The location codes are built in the same order as the drawer array, so the
					// returned descriptions line up with table rows.
					for (int i = 0; i < size; i++)
					{		
						Trace.trace(TRACE_MASKF, "-- loccode[" + i + "] is " + piIODrawerBeanArray[i].getLocationCode());
						loccodes[i] = piIODrawerBeanArray[i].getLocationCode();
					}
					
					// Get enclosure type from description table.
					Trace.trace(TRACE_MASKF, "Before constructing FruConfig object, type/model = " + type + "/" + model);
					try  
					{
						FruConfig fc = new FruConfig(type,model);				
						Trace.trace(TRACE_MASKF, "-- After FruConfig constructor");			
						String[] enclosureTypes = null;
						// Descriptions are returned parallel to loccodes; a failed lookup is not
						// fatal and just leaves the bean without enclosure types.
						enclosureTypes = fc.queryDescriptionsByLocation(loccodes, null);		
						Trace.trace(TRACE_MASKF, "-- Number of enclosure types returned from queryDescriptionsByLocation() is " + enclosureTypes.length);
						bean.setEnclosureTypes(enclosureTypes);
						
					} catch (Exception e) {
						
						Trace.trace(TRACE_MASKF, "-- Exception calling queryDescriptionsByLocation() " + e);
						bean.setEnclosureTypes(null);
				
					}					
					
					// Update the bean data
					bean.setEnclosureInfo(piIODrawerBeanArray);
				}
			}
			catch (Exception e)
			{
				Trace.trace(TRACE_MASKF, "-- Exception invoking getIoDrawerConfigIdAndMtms(). Exception is: " + e);
				// An exception raised in the inner block is traced here and again by the outer
				// catch before reaching the caller.
				throw e;
			}
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "-- Exception invoking createCECClient(). Exception is: " + e);
			throw e;
		}

		Trace.trace(TRACE_MASKT, "<- EditMTMSTasklet.getAllEnclosureInfo()");		
	}

	
	/**
	 * Log an exception
	 */
	public void logException(Throwable throwable) {
		// Exceptions passed here are only written to the trace, with nothing sent to the error
		// log.
		Trace.trace(TRACE_MASKT, "-> EditMTMSTasklet.logException()");
		Trace.trace(TRACE_MASKT, "processing exception: " + throwable);
		Trace.trace(TRACE_MASKT, "<- EditMTMSTasklet.logException()");
	}
}
