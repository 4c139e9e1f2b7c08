package com.ibm.sfp.ui.sys.unit;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvIODrawer;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCIOClient;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCLogUtils;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruGuiInfo;
import com.ibm.sfp.p.service.tasklet.RVCommonPanelTasklet;
import com.ibm.sfp.p.service.utils.SFPMessageText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Task to manage powering on/off selected i/o enclosure units.
 */
public class PowerOnOffUnitTasklet extends RVCommonPanelTasklet implements ServiceUtilErrorIds {

	private static final String TRACE_MASKF = "JPWRXTKF";
	private static final String TRACE_MASKT = "JPWRXTKT";
    private static final String SFP_BUNDLE = "SFPResourceBundle";

	/*--------------------------------------------------------------------------*
	 * Titles and texts shown in the message and busy dialogs of this task.     *
	 *--------------------------------------------------------------------------*/
	protected static final LocalizableText titleText = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "POWER_ON_OFF_TASK");
	protected static final LocalizableText BUSY_TITLE   = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_SYSTEM_TITLE");
	protected static final LocalizableText BUSY_CONTENT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_SYSTEM_TEXT");
	protected static final LocalizableText CONFIRM_TITLE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "POWER_ON_OFF_TASK");


	private static final String AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.unit.res.PowerOnOffUnit";

	protected static final String INITIAL_PANEL   = "PowerOnOffUnit";
	protected static final String INITIAL_PANEL2  = "AdvancedFunctions";

	/*-----------------------------------------------------------------------------*
	 * <ClassLogInfo> == | Used by the exception logger to indicate the source of *
	 *                       the exception.                                        *
	 *-----------------------------------------------------------------------------*/
	private static ClassLogInfo _logInfo = new ClassLogInfo((byte) 0xA8, (byte) 0x80, "SFPUtilPwr");



	private FruConfig fc = null;
	private PowerOnOffUnitBean bean = null;

	public PowerOnOffUnitTasklet() {
		Trace.trace(TRACE_MASKT,"<> PowerOnOffUnitTasklet c-tor");
	}

	/**
	 * Default processing of incoming tasklet requests. The following elements of the TaskletRequest
	 * parameter will be returned in the call to TaskletRequest.getData(key):
	 * <dl>
	 * <dt>selSys</dt>
	 * <dd>the internal name of the object under view (e.g., "9919-925*12345") which was used as a parameter
	 * by the task launcher</dd>
	 * <dt>event</dt>
	 * <dd>the name of an action button whose onClick event was triggered</dd>
	 * <dt>locCode</dt>
     * <dd>the location code indicated the enclosure for which power control is desired</dd>
	 * </dl>
	 * @param taskletRequest the incoming request from the panel framework
	 * @param taskletResponse the outgoing response to the panel framework
     * @exception TaskletException if error occurs
	 */
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {

		Trace.trace(TRACE_MASKT,"-> PowerOnOffUnitTasklet.service()");

		/*--------------------------------------------------------------------------------*
		 * A tasklet always receives an initial invocation to generate the initial screen,*
		 * so check for that here.                                                        *
		 * The launchRepair() call is invoked only when a button has been pushed.         *
		 *--------------------------------------------------------------------------------*/

		if (taskletRequest.isInitialRequest()) {

			//Initial request. 
			Trace.trace(TRACE_MASKF,"-> PowerOnOffUnitTasklet.isInitialRequest()");			
			ObjectId[] managedObjectIds = presentationTaskParms.getTargetIds();
			ObjectId managedObjectId = managedObjectIds[0];
			Trace.trace(TRACE_MASKF,"--   mom id is " + managedObjectId.toString());
			CvComputerSystem targetObj = (CvComputerSystem) CvManagedObjectManager.getManagedObjectManager().get(managedObjectId);

			String selSystem = targetObj.getIntName();
			Trace.trace(TRACE_MASKF,"-- selected system's internal name is: " + selSystem);
				
			try {
				//display busy dialog and build the i/o drawer's bean
				PIHSCIOClient ioClient = null;
				Hashtable ioHash = null;
				// Every path out of this try must call destroyBusyDialog. Both the normal path and
				// the catch block do so, and the catch block does it before showing the error box.
				showBusyDialog(BUSY_TITLE, BUSY_CONTENT);
	
				PIHSCCECClient m_cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(managedObjectId);
				Trace.trace(TRACE_MASKF,"  obtained cecClient: " + m_cecClient);

				ioClient = m_cecClient.getIOClient(new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList());
				ioHash = ioClient.getIODrawerDataBeanHash(true);

				/*----------------------------------------*
		 		 - internalName may contain "/"         - *
		 		 - characters, so change them: "/" = "*"- *
		 		 *----------------------------------------*/
				if (selSystem.indexOf("/") != -1) {
					selSystem = selSystem.replace('/','*');
				}

				bean = new PowerOnOffUnitBean(ioHash);
				bean.setBeanName("PowerOnOffUnitBean");
				bean.setSelectedSystem(selSystem);

				// This assumes the internal name starts with a 4-character type, one separator,
				// then a 3-character model. For example, "9919-925*12345" gives type "9919" and
				// model "925". A name shorter than 8 characters throws
				// StringIndexOutOfBoundsException, which is handled by the catch below.
				String type = selSystem.substring(0, 4);
				String model = selSystem.substring(5, 8);

				fc = new FruConfig(type, model);

				//destroy busy dialog
				destroyBusyDialog();


				// The support check runs after FruConfig is built, so an unsupported type/model
				// only gets the 0343 message and the task ends.
				if(!isSupportedMTMS(selSystem)) {
					Object[] subs = {model, type};
					HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0343", subs);
					showMessageBox(true, titleText, msgText);
					taskletResponse.terminate();
				} else {

					Trace.trace(TRACE_MASKF,"-- selected system type/model is: " + type + "/" + model);

					//show initial tasklet panel:
					openPanel(taskletResponse,AUIML_FILE_NAME,
								INITIAL_PANEL,bean);
				}
							
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF,"Unexpected exception in initial service request, e is " + e);
				Trace.trace(TRACE_MASKF,e);
				destroyBusyDialog();

				AusMicrocodeLog hexc = new AusMicrocodeLog(_logInfo, (short)114, e);
				hexc.writeEntry(null);

				//show error message
				HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0238", null);
				showMessageBox(true, titleText, msgText);

				try {

					//now open the initial tasklet panel :
					openPanel(taskletResponse,AUIML_FILE_NAME,
								INITIAL_PANEL,bean);

				} catch (Exception e1) {
					Trace.trace(TRACE_MASKF,"Another exception caught during initial service request, e1 is " + e1);
					taskletResponse.terminate();
				}
			}
			Trace.trace(TRACE_MASKF,"<- PowerOnOffUnitTasklet.isInitialRequest()");
		} else {
			Trace.trace(TRACE_MASKF,"taskletRequest.getData(event): " + taskletRequest.getData("event") + ".");
			if (!taskletRequest.isDisposed() && !taskletRequest.isCanceled()) {

				Trace.trace(TRACE_MASKF,"Some taskletRequest other than Cancel is pending.");

				//If here, define locs to hold the current event string, the related locCode, and a hash map for later:
				String event = (String) taskletRequest.getData("event");
				String locCode = (String) taskletRequest.getData("locCode");
				// data is used only for the locCodeSel response. The other events answer with
				// redirect, noAction or a panel.
				HashMap data = new HashMap();
				boolean confirmedContinue = false;

				Trace.trace(TRACE_MASKF,"event is " + event);

				// event is assumed to be non-null on every non-initial request. A null event would
				// throw a NullPointerException here.
				if (event.equals("PowerOnButton")) {

					/*--------------------------------------------------------------------*
					 * The user has decided that the selected enclosure should be powered *
					 * on. Present a quick visual confirmation that this was the desired  *
					 * action request and then, if confirmed, take action and do so by    *
					 * redirecting control to RV_TASKLET with the appropriate parm's.     *
					 *--------------------------------------------------------------------*/

					Trace.trace(TRACE_MASKF,"Power On button found tasklet side.");
					// Power On/Off confirmations put the location code into the message. The
					// advanced actions use a generic message with no substitutions.
					confirmedContinue = showConfirmMessageBox("PowerOnButton", locCode);

					if (confirmedContinue) {

						try {
							// Logging happens only after launchRepair returns. If the redirect
							// throws, no system event is logged and the 0244 error is shown
							// instead.
							launchRepair(taskletResponse, bean.getSelectedSystem(), locCode,"PowerOnButton");

							//log entry indicating the power on:
							String[] defaultSub      = new String[1];
							defaultSub[0] = locCode;
							String defaultStr        = "Power On manually initiated for location " + locCode + ".";

							// Event id 2195 is used for power on and 2196 for power off. The
							// location code is the only substitution.
							HSCLogUtils.logSystemEvent((short) 2195, defaultStr, defaultSub, null);

						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,"exception launching RV call, e is " + e);
							HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
							showMessageBox(true, titleText, msgText);
							taskletResponse.noAction();
						}
					} else {
						taskletResponse.noAction();
					}
				} else if (event.equals("PowerOffButton")) {

					/*---------------------------------------------------------------------*
					 * The user has decided that the selected enclosure should be powered  *
					 * off. Present a quick visual confirmation that this was the desired  *
					 * action request and then, if confirmed, take action and do so by     *
					 * redirecting control to RV_TASKLET with the appropriate parm's.      *
					 *---------------------------------------------------------------------*/

					Trace.trace(TRACE_MASKF,"Power Off button found tasklet side.");
					confirmedContinue = showConfirmMessageBox("PowerOffButton", locCode);

					if (confirmedContinue) {

						try {
							launchRepair(taskletResponse, bean.getSelectedSystem(), locCode,"PowerOffButton");

							//log entry indicating the power off:
							String[] defaultSub      = new String[1];
							defaultSub[0] = locCode;
							String defaultStr        = "Power Off manually initiated for location " + locCode + ".";

							HSCLogUtils.logSystemEvent((short) 2196, defaultStr, defaultSub, null);

						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,"exception launching RV call, e is " + e);
							HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
							showMessageBox(true, titleText, msgText);
							taskletResponse.noAction();
						}
					} else {
						taskletResponse.noAction();
					}
				} else if (event.equals("locCodeSel")) {

					/*-----------------------------------------------------------------------------*
					 * If here, user has selected / de-selected an i/o drawer.                     *
					 *                                                                             *
					 * Need to determine if a cage level (versus a Fru level) selection was made   *
					 * and return that information to the panel so that the Power On/Off buttons   *
					 * and the Advanced ... button can be properly enabled or disabled.            *
					 *                                                                             *
					 * A Fru level selection on a Power drawer (U7040, U5791, U5794) bypasses the  *
					 * Power Boundary check and is treated as a power boundary.                    *
					 *                                                                             *
					 * If the power rack is selected (value="root"), disable access.               *
					 *-----------------------------------------------------------------------------*/

					boolean inPowerDomain = false;

					try {
						Object[] oa = null;

						/*---------------------------------------------------------------------------*
						 * Check to see if a Power drawer was selected. If so, construct a new       *
						 * FruConfig with the frame that owns the drawer and query its loc codes.    *
						 *---------------------------------------------------------------------------*/

						if (locCode.startsWith("U7040") || locCode.startsWith("U5791") || locCode.startsWith("U5794")) {

							// Power Drawer (Bonnie/Clyde) selected. Determine the owning frame and use FruConfig
							Trace.trace(TRACE_MASKF,"-- Bonnie/Clyde drawer location, " + locCode + " detected.");
							String fname = determineFrameOwningBandC(locCode);
							if (fname != null) {
								FruConfig iofc = new FruConfig(fname.substring(0, 4), fname.substring(5, 8));
								oa = iofc.queryInfoByLocation(new String[]{locCode}, null);
							}

						} else {

							// Power drawer not selected, use the normal query
							oa = fc.queryInfoByLocation(new String[]{locCode}, null);
						}

						// If oa is still null (a power drawer with no owning frame), the oa.length
						// access throws a NullPointerException. The catch below then decides from
						// the location code alone.
						for (int i = 0; i < oa.length; i++) {

							if (oa[i] instanceof EnclosureGuiInfo) {

								Trace.trace(TRACE_MASKF,"-- EnclosureGuiInfo returned, inPowerDomain is true.");
								inPowerDomain = true;

							} else if (oa[i] instanceof FruGuiInfo) {

								/*-----------------------------------------------------------------------------*
								 * The logic below provides a short-circuit to the isPowerBoundary() check for *
								 * Fru locations on a Power drawer. Otherwise the FruGuiInfo decides whether   *
								 * the location is a power boundary.                                           *
								 *-----------------------------------------------------------------------------*/

								if ((locCode.startsWith("U7040") || locCode.startsWith("U5791") || locCode.startsWith("U5794")) && locCode.indexOf("-") != -1) {

									Trace.trace(TRACE_MASKF,"-- bypassed the call to isPowerBoundary() for DCA, power domain set to true");
									inPowerDomain = true;
								
								} else {

									// When several items are returned, each one overwrites
									// inPowerDomain, so the last item in oa decides the result.
									inPowerDomain =  ((FruGuiInfo) oa[i]).isPowerBoundary();
									Trace.trace(TRACE_MASKF,"-- FruGuiInfo returned, inPowerDomain is " +  inPowerDomain);
								}							
							} else {

								/*----------------------------------------------------------*
								 * Some oa[i] object item other than an Enclosure or a Fru  *
								 * info object was returned. Decide from the location code. *
								 *----------------------------------------------------------*/

								Trace.trace(TRACE_MASKF,"-- not a FruGuiInfo or EnclosureGuiInfo returned, inPowerDomain is false.");

								if (locCode.equals("root")) {

									inPowerDomain = false;

								} else {
							
									int dash = locCode.indexOf("-");
									if (dash != -1) {

										/*------------------------------------------------------------------*
									 	* Location code contains a '-' so this is a Fru location code and  *
									 	* therefore NOT a power boundary.                                  *
									 	*------------------------------------------------------------------*/

										Trace.trace(TRACE_MASKF,"-- '-' char was found, location code is for a Fru, power domain set to false");
										inPowerDomain = false;

									} else {

										/*-----------------------------------------------------------------*
									 	* Location code does NOT contain a '-' so this is NOT a Fru.      *
									 	*-----------------------------------------------------------------*/

										Trace.trace(TRACE_MASKF,"-- '-' was NOT found, location code is for an enclosure, power domain set to true");

										// A power drawer enclosure without a '-' is reported as
										// not in a power domain. The catch block below has no such
										// check, so there it would be reported as true.
										if (locCode.startsWith("U7040") || locCode.startsWith("U5791") || locCode.startsWith("U5794")) {

											// Power drawer enclosure: not treated as a power boundary
											inPowerDomain = false;

										} else {

											inPowerDomain = true;
										}
									}
								}
							}
						}

					} catch (Exception e) {

						/*---------------------------------------------------------------------*
						 * Some exception was encountered while querying the FruConfig data.   *
						 * Recover by deciding from the location code alone.                   *
						 *---------------------------------------------------------------------*/

						Trace.trace(TRACE_MASKF,"-- exception calling FruConfig functions, e is " + e);

						// The fallback depends only on the location code: "root" gives false, a
						// code containing '-' (a Fru) gives false, and anything else gives true.
						if (locCode.equals("root")) {

							//inform the JSP that a powered rack was selected:
							inPowerDomain = false;

						} else {

							int dash = locCode.indexOf("-");
							if (dash != -1) {

								//inform the JSP that a Fru was selected:
								Trace.trace(TRACE_MASKF,"-- within exception, location code is for a Fru, power domain set to false");
								inPowerDomain = false;

							} else {

								//inform the JSP that a PCI enclosure was selected:
								Trace.trace(TRACE_MASKF,"-- within exception, location code is for an enclosure, power domain set to true");
								inPowerDomain = true;
							}
						}
					}

					/*----------------------------------------------------------------------------*
					 * Place in the data hashtable two items of interest:                         *
					 * (1) The selected locCode, and (2) a flag which indicates if the selected   *
					 *     location is a power boundary. Return these values back to the jsp      *
					 * panel executing the display so that the Power On,Off buttons can be dis-   *
					 * played or not.                                                             *
					 *----------------------------------------------------------------------------*/

					data.put("locCode", locCode);
					// The JSP reads the "pwrDomain" key to enable or disable the Power On/Off and
					// Advanced buttons. The key name must match the panel.
					data.put("pwrDomain",inPowerDomain);
					taskletResponse.update(data);

				} else if (event.equals("AdvancedButton")) {

					/*---------------------------------------------------------------------------*
					 * The user pressed the Advanced ... button. Open the advanced panel for the *
					 * selected location.                                                        *
					 *---------------------------------------------------------------------------*/
	
					Trace.trace(TRACE_MASKF,"Advanced... button found tasklet side.");
			    
					// The advanced bean is built fresh on each request. selSys comes from the
					// request data rather than from bean, so the panel must send it back.
					PowerOnOffUnitBeanAdv advBean = new PowerOnOffUnitBeanAdv();
					advBean.setBeanName("PowerOnOffBeanAdv");	

					String selSystem    = (String) taskletRequest.getData("selSys");
					String description  = (String) taskletRequest.getData("description");

					Trace.trace(TRACE_MASKF,"selSystem/description are <" + selSystem + "/" + description + ">");

					// At times, we don't get the description, so query it or fall back to locCode.
					if (description == null || description.length() == 0) {

						try {
							// at enclosure level at this point.
							String[] enclosureTypes = new String[1];
							String[] enclLocCode = {locCode};

							/*-----------------------------------------------------------------------------*
							 * Again, if a Power drawer was selected, use the owning frame's FruConfig     *
							 *-----------------------------------------------------------------------------*/

							if (locCode.startsWith("U7040") || locCode.startsWith("U5791") || locCode.startsWith("U5794")) {

								// Power Drawer (Bonnie/Clyde) selected. Determine the owning frame and use FruConfig
								String fname = determineFrameOwningBandC(locCode);
								// If no owning frame is found, enclosureTypes keeps its single
								// null entry, so the description is set to null rather than
								// locCode.
								if (fname != null) {
									FruConfig iofc = new FruConfig(fname.substring(0, 4), fname.substring(5, 8));
									enclosureTypes = iofc.queryDescriptionsByLocation(enclLocCode, null);
								}
							} else {

								// Power drawer not selected, use the normal query
								enclosureTypes = fc.queryDescriptionsByLocation(enclLocCode, null);
							}
							// Only the first description is used, since exactly one location code
							// was queried.
							advBean.setDescription(enclosureTypes[0]);
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,"-- exception caught. exception is: " + e);
							advBean.setDescription(locCode);
						}
					} else {
						advBean.setDescription(description);
					}

					advBean.setSelectedSystem(selSystem);
					advBean.setLocCode(locCode);

					/*-------------------------------------------*    
 					 - Advanced panel is contained in the same  - *
					 - AUIML.                                   - *
 					 *-------------------------------------------*/

					openPanel(taskletResponse,AUIML_FILE_NAME,
								INITIAL_PANEL2,advBean);

				} else if (event.equals("ResetServiceLockRadioButton")) {

					/*--------------------------------------------------------------------*
					 * The user has decided that the service lock should be reset.        *
					 * Present a quick visual confirmation that this was the desired      *
					 * action request and then, if confirmed, take action and do so by    *
					 * redirecting control to RV_TASKLET with the appropriate parm's.     *
					 *--------------------------------------------------------------------*/

					Trace.trace(TRACE_MASKF,"Reset Service Lock button found tasklet side.");
					// The advanced actions pass the same locCode from the request to launchRepair.
					// Only the confirmation text differs between them.
					confirmedContinue = showConfirmMessageBox("ResetServiceLockRadioButton");

					if (confirmedContinue) {

						try {
							launchRepair(taskletResponse, bean.getSelectedSystem(), locCode,"ResetServiceLockRadioButton");
							} catch (Exception e) {
								Trace.trace(TRACE_MASKF,"exception launching RV call, e is " + e);
								HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
								showMessageBox(true, titleText, msgText);
								taskletResponse.noAction();
							}
					} else {
						taskletResponse.noAction();
					}
				} else if (event.equals("SetServiceLockRadioButton")) {

					/*--------------------------------------------------------------------*
					 * The user has decided that the service lock should be set.          *
					 * Present a quick visual confirmation that this was the desired      *
					 * action request and then, if confirmed, take action and do so by    *
					 * redirecting control to RV_TASKLET with the appropriate parm's.     *
					 *--------------------------------------------------------------------*/

					Trace.trace(TRACE_MASKF,"Set Service Lock button found tasklet side.");
					confirmedContinue = showConfirmMessageBox("SetServiceLockRadioButton");

					if (confirmedContinue) {

						try {
							launchRepair(taskletResponse, bean.getSelectedSystem(), locCode,"SetServiceLockRadioButton");
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,"exception launching RV call, e is " + e);
							HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
							showMessageBox(true, titleText, msgText);
							taskletResponse.noAction();
						}
					} else {
						taskletResponse.noAction();
					}
				} else if (event.equals("SystemLevelActivateRadioButton")) {

					/*--------------------------------------------------------------------*
					 * The user has decided that the selected enclosure should be set at  *
					 * a System Level Activate. Present a quick visual confirmation that  *
					 * this was the desired action request and then, if confirmed, take   *
					 * action and do so by redirecting control to RV_TASKLET with the     *
					 * appropriate parm's.                                                *
					 *--------------------------------------------------------------------*/

					Trace.trace(TRACE_MASKF,"System Activate button found tasklet side.");
					confirmedContinue = showConfirmMessageBox("SystemLevelActivateRadioButton");

					if (confirmedContinue) {

						try {
							launchRepair(taskletResponse, bean.getSelectedSystem(), locCode,"SystemLevelActivateRadioButton");
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,"exception launching RV call, e is " + e);
							HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
							showMessageBox(true, titleText, msgText);
							taskletResponse.noAction();
						}
					} else {
						taskletResponse.noAction();
					}

				} else if (event.equals("SystemLevelDeactivateRadioButton")) {

					/*--------------------------------------------------------------------*
					 * The user has decided that the selected enclosure should be set at  *
					 * a System Level Deactivate. Present a quick visual confirmation of  *
					 * this desired action request and then if confirmed, take action and *
					 * do so by re-directing control to RV_TASKLET With the               *
					 * appropriate parm's.                                                *
					 *--------------------------------------------------------------------*/

					Trace.trace(TRACE_MASKF,"System Deactivate button found tasklet side.");
					confirmedContinue = showConfirmMessageBox("SystemLevelDeactivateRadioButton");

					if (confirmedContinue) {

						try {
							launchRepair(taskletResponse, bean.getSelectedSystem(), locCode,"SystemLevelDeactivateRadioButton");
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,"exception launching RV call, e is " + e);
							HSCLocalizableMsg msgText = new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0244", null);
							showMessageBox(true, titleText, msgText);
							taskletResponse.noAction();
						}
					} else {
						taskletResponse.noAction();
					}

				} else {
					// Unknown events are ignored so that the panel stays as it is.
					taskletResponse.noAction();
				}
			} else {
				Trace.trace(TRACE_MASKF,"taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
				// A disposed or cancelled request ends the task without handling any event.
				taskletResponse.dispose();
			}
		}

		Trace.trace(TRACE_MASKT,"<- PowerOnOffUnitTasklet.service()");
	}

	/**
	 * Obtains the system's i/o drawer data.
	 * @param cecName the system name
	 * @return Hashtable the i/o drawer data, or null if no IO client was available
	 * @exception Exception if error occurs
	 */
	public Hashtable getIODrawerData(String cecName) throws Exception{

		PIHSCCECClient cecClient = null;
		PIHSCIOClient ioClient = null;
		Hashtable returnTable = null;

		try {

			boolean refresh = true;

			// A PIHscClientException is logged and replaced by a generic Exception. The original
			// cause is not attached.
			try {
				cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(cecName, refresh);
				ioClient = cecClient.getIOClient((String[])null, (String[])null, (String[])null);

				if (ioClient != null) {
					returnTable = ioClient.getIODrawerDataBeanHash(true);

				} else {
					Trace.trace(TRACE_MASKF,"-- ioClient is null");
				}

			} catch (PIHscClientException e) {
				Trace.trace(TRACE_MASKF,"PIHscClientException while fetching IO client or IO drawer data: " + e);
				throw new Exception("Error getting IO drawer data.");
			}
		} catch (Exception e) {
			throw e;
		}
		return returnTable;
	}

	/**
	 * Displays a confirmation dialog for requested actions
	 * @return boolean indicating the result of the user's selection
	 * @param serviceType indicates the selected button pushed so the displayed
	 * confirmation message may be tailored accordingly
	 */
	private boolean showConfirmMessageBox(String serviceType) {
		// With a null location code, the substitution array holds a single null entry. The
		// advanced confirmation message ignores it.
		return showConfirmMessageBox(serviceType,null);
	}

	/**
	 * Displays a confirmation dialog for requested actions
	 * @return boolean indicating the result of the user's selection
	 * @param serviceType indicates the selected button pushed so the displayed
	 * confirmation message may be tailored accordingly
	 * @param locCode the location code substituted into the message
	 */
	private boolean showConfirmMessageBox(String serviceType, String locCode) {

		boolean result = false;
		LocalizableText answer = null;
		SFPMessageText opsMsg = null;
		// The substitution array is built for every serviceType, but it is only used by the power
		// on/off messages.
		String[] subst = {locCode};

		// An unrecognised serviceType leaves opsMsg null, and it is still passed to
		// showMessageBox.
		if (serviceType.equals("PowerOnButton")) {
			opsMsg = new SFPMessageText(SFP_BUNDLE, "CONFIRM_POWER_ON", subst, MsgType.QUESTION_MESSAGE);
		} else if (serviceType.equals("PowerOffButton")) {
			opsMsg = new SFPMessageText(SFP_BUNDLE, "CONFIRM_POWER_OFF", subst, MsgType.QUESTION_MESSAGE);
		} else if (serviceType.equals("ResetServiceLockRadioButton") ||
		 		serviceType.equals("SetServiceLockRadioButton") ||
				serviceType.equals("SystemLevelActivateRadioButton") ||
				serviceType.equals("SystemLevelDeactivateRadioButton")) {

			opsMsg = new SFPMessageText(SFP_BUNDLE, "CONFIRM_ADVANCED_POWER_MSG", null, MsgType.QUESTION_MESSAGE);
		}

		try {

			answer = showMessageBox(true,
					CONFIRM_TITLE,
					opsMsg,
					MsgType.QUESTION_MESSAGE,
					new LocalizableText[] {CommonMsgApp.NO_BUTTON, CommonMsgApp.YES_BUTTON});

			if (answer != null) {
				if (answer.equals(CommonMsgApp.YES_BUTTON)) {
					result = true;
				}
			}

		} catch (TaskletException e) {
			Trace.trace(TRACE_MASKF,"TaskletException while showing confirm message box: " + e);

			AusMicrocodeLog hexc = new AusMicrocodeLog(_logInfo, (short)113,  e);
			hexc.writeEntry(null);

		}
		return result;
	}

	/**
	 * Handles common code functionality. Launching the next panel (RV_TASKLET) tasklet.
	 * @exception Exception if error occurs
	 */
	private void launchRepair(PanelTaskletResponse response, String mtms, String locCode, String serviceType)
			throws Exception {
		Trace.trace(TRACE_MASKT,"-> PowerOnOffUnitTasklet.launchRepair()");

		Trace.trace(TRACE_MASKF, "-- input mtms data for R/V call is : "+ mtms);

		String[] locCodes = {locCode};

		Trace.trace(TRACE_MASKF, "-- input locCode data for R/V call is : "+ locCodes[0]);

		HashMap parms = new HashMap();

		// serviceType is mapped to the rvType understood by RV_TASKLET. An unrecognised type adds
		// no rvType, but the redirect still happens.
		if (serviceType.equals("PowerOnButton")) {
			parms.put("rvType", "POWER_ON");
		} else if (serviceType.equals("PowerOffButton")) {
			parms.put("rvType", "POWER_OFF");
		} else if (serviceType.equals("ResetServiceLockRadioButton")) {
			parms.put("rvType", "RESET_SERVICE_LOCK");
		} else if (serviceType.equals("SetServiceLockRadioButton")) {
			parms.put("rvType", "SET_SERVICE_LOCK");
		} else if (serviceType.equals("SystemLevelActivateRadioButton")) {
			parms.put("rvType", "SYSTEM_LEVEL_ACTIVATE");
		} else if (serviceType.equals("SystemLevelDeactivateRadioButton")) {
			parms.put("rvType", "SYSTEM_LEVEL_DEACTIVATE");

		}

		parms.put("SYSTEM_MTMS", mtms);
		// LOCATIONS is passed as a String array even though it holds only one location code.
		parms.put("LOCATIONS", locCodes);
		Trace.trace(TRACE_MASKF,"PowerOnOffUnitTasklet.launchRepair() launching subtasklet " + RV_TASKLET);
		try {
			redirectTasklet(response,RV_TASKLET,parms);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF,"-- unexpected exception while launching redirect dialog, e is " + e);
			throw e;
		}
		Trace.trace(TRACE_MASKT,"<- PowerOnOffUnitTasklet.launchRepair()");
	}
	/**
	 * Handles common code functionality. Determines which frame is handling the Power drawer data
	 * @return the name of the frame, or null if no frame was found
	 */
	private String determineFrameOwningBandC(String locCode) {

		Trace.trace(TRACE_MASKT,"-> PowerOnOffUnitTasklet.determineFrameOwningBandC");

		String fname = null;
		Set drawerList = null;

		try {

			ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
			boolean foundLocCodeMatch = false;
			Set inventory = mom.getInventory(new ClassId(CvFrame.class));
			Iterator iterator = inventory.iterator();

			while (iterator.hasNext()) {

				CvFrame frame = (CvFrame) iterator.next();
				// fname is set before the drawers are checked. If no drawer matches, the name of
				// the last frame visited is returned instead of null. null is returned only when
				// there are no frames or the last name was null.
				fname = frame.getName();

				if (fname != null) {
					Trace.trace(TRACE_MASKF, "-- Frame found, frame.getName() returns <" + fname + ">");
					drawerList = frame.getIODrawers();
					String drawerLocCode = null;
					Iterator it = drawerList.iterator();

					while (it.hasNext()) {

						CvIODrawer drawer = (CvIODrawer) it.next();

						if (drawer != null) {

							drawerLocCode = "U" + drawer.getMachineType() + "." + drawer.getModel() + "." + drawer.getSerialNumber();
							Trace.trace(TRACE_MASKF, "-- drawer locCode constructed is <" + drawerLocCode + ">");

							// The match uses indexOf, so a Fru location code under the drawer
							// (with a "-" suffix) also matches its drawer.
							if (locCode.indexOf(drawerLocCode) != -1) {

								foundLocCodeMatch = true;
								break;
							}
						}
					}
				}
				if (foundLocCodeMatch) {

					break;
				}
			}
		} catch (Exception e) {

			// An exception ends the search, and whatever fname was set so far is returned.
			Trace.trace(TRACE_MASKF,"--! Exception caught, e is <" + e + ">");

		}
		if (fname == null) {

			Trace.trace(TRACE_MASKF, "-- Frame name still null prior to exit...");

		}

		Trace.trace(TRACE_MASKT,"<- PowerOnOffUnitTasklet.determineFrameOwningBandC");

		return fname;
	}
	/**
	 * A system is supported when its FRU map contains an enclosure entry keyed by "TYPE|MODEL" in
	 * upper case. For example, type "9919" and model "925" give the key "9919|925". Any exception
	 * counts as unsupported.
	 */
	public boolean isSupportedMTMS (String mtms) {


		Trace.trace(TRACE_MASKT,"-> PowerOnOffUnitTasklet.isSupportedMTMS");
	
		boolean isvalid = false;
		// The substrings are taken outside the try block, so a name shorter than 8 characters
		// throws to the caller instead of returning false.
		String type = mtms.substring(0, 4);
		String model = mtms.substring(5, 8);
	
		try {
		
			Map fruTableMap = FruConfig.getFruMap(type, model);
		
			if (fruTableMap != null) {
			
				Trace.trace(TRACE_MASKF,"got fruTableMap for: " + mtms);
			
				String enclosureKey = type.toUpperCase() + "|" + model.toUpperCase();
				EnclosureConfigEntry ece = (EnclosureConfigEntry) fruTableMap.get(enclosureKey);
			
				if (ece != null) {
				
					Trace.trace(TRACE_MASKF,"got EnclosureConfigEntry for key: " + enclosureKey);
					isvalid = true;
				} else {
				
					Trace.trace(TRACE_MASKF,"EnclosureConfigEntry was null for key: " + enclosureKey);
				}
			
			} else {
			
				Trace.trace(TRACE_MASKF,"fruTableMap was null");
			}
			
		} catch (Exception e) {
		
			Trace.trace(TRACE_MASKF,"caught exception " + e);
			
		}

		Trace.trace(TRACE_MASKT,"<- PowerOnOffUnitTasklet.isSupportedMTMS");
		return isvalid;
	}
	/**
	 * The throwable is wrapped in an HException so that it can be written to the microcode log
	 * under id 112.
	 */
	public void logException(Throwable throwable) {

		Trace.trace(TRACE_MASKT,"-> PowerOnOffUnitTasklet.logException()");
		Trace.trace(TRACE_MASKT,"processing exception: " + throwable);

		HException hexc = new HException(throwable);
		AusMicrocodeLog ause = new AusMicrocodeLog(_logInfo, (short)112, hexc);
		ause.writeEntry(null);
		Trace.trace(TRACE_MASKT,"<- PowerOnOffUnitTasklet.logException()");

	}
}
