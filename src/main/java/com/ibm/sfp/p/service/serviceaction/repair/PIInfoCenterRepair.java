package com.ibm.sfp.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonEnterRepairDescription;
import com.ibm.sfp.p.service.panel.PBCommonInfoCenterRepairSupport;
import com.ibm.sfp.p.service.panel.PBCommonNoRefcodeRepair;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterRepairSupport;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterRepairSupport10;
import com.ibm.sfp.p.service.serviceaction.DefaultServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.utils.HMCUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Service action that walks the user through resolving a serviceable event with the help center,
 * then optionally closes the problem and runs end-of-call processing.
 */
public class PIInfoCenterRepair extends DefaultServiceAction 
{
	private static final String TRACE_MASKT			  = "XRVPICRT";
	private static final String TRACE_MASKF			  = "XRVPICRF";

	protected String infoCenterFileName               = "ipha6/ipha6_kickoff.htm";
	protected String eclipzInfoCenterFileName         = "areai/reference_codes_parent.htm";
	protected String apolloInfoCenterFileName         = "p7eai/reference_codes_parent.htm";
	protected String referenceCodeTitleString   	  = "Reference Code";
	
/**
	* Constructs a new object.
	*/
	public PIInfoCenterRepair() 
	{
		super();
		Trace.trace(TRACE_MASKT, "<> PIInfoCenterRepair default ctor");
	}

/**
	* Constructs a new object as defined by the persistent data.
	*
	* @param  persistentData  the persistent data envelope.
	* @throws ServiceActionException thrown if a problem occurs.
	*/
	public PIInfoCenterRepair(PersistentData persistentData) throws ServiceActionException 
	{
		super(persistentData);
		Trace.trace(TRACE_MASKT, "<> PIInfoCenterRepair persistent data ctor. persistentData: " + persistentData);
	}

/**
	* Initializes the service action java class.
	*
	* @param	userData	the user data map.
	*/
	public void start(Map userData) throws ServiceActionException 
	{
		// Panels are shown in sequence; each replace call returns the bean holding the user's
		// choices, which decide the next panel. Any non-ServiceActionException is wrapped before
		// being rethrown.
		PETrace.petrace(userData, TRACE_MASKT, "-> PIInfoCenterRepair.start");
		
		GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
		// Cast to PIProblem here, so a serviceable event of another CommonProblem type fails with
		// ClassCastException; the instanceof check further down is never the only guard.
		PIProblem problem = (PIProblem)userData.get("SERVICEABLE_EVENT");

		String endOfCallComments = "";
		String  additionalFrusExchanged = "";

		try
		{
			Map displayMap = new HashMap();

			// get the src for repair description panel use
			CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
			
			displayMap.put("srctitle", referenceCodeTitleString);
			// May be null; the blank check below treats null and whitespace-only alike.
			displayMap.put("src", cp.getSRC());
			displayMap.put("problemnumber", String.valueOf(cp.getProblemNumber()));

			if (cp.getSRC() == null || cp.getSRC().trim().length() == 0)
			{
				//----------------------------------------------------------------
				// There is no SRC, display the message letting the customer know
				// 	they can use eServer Help center to resolve their problem.
				//----------------------------------------------------------------

				displayMap.put("additionalinfo", "none");
				if (cp instanceof PIProblem)
				{
					// A null event text is kept as null, so the "none" fallback stays in place.
					Object serviceableEventObj = ((PIProblem)cp).getServiceableEventText();
					String serviceableEventText = (serviceableEventObj == null) ? null : serviceableEventObj.toString();					
					if (serviceableEventText != null && serviceableEventText.trim().length() > 0)
					{					
						displayMap.put("additionalinfo", serviceableEventText);
					}
				}			

				PBCommonNoRefcodeRepair bean = new PBCommonNoRefcodeRepair();
				bean.setDataMap(displayMap);
				// With no SRC the flow ends after this panel; nothing is closed and no help-center
				// link is built.
				bean = (PBCommonNoRefcodeRepair)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
			}
			else
			{
				// Display this panel and read the user's radio button selection.
				PBCommonInfoCenterRepairSupport bean = new PBCommonInfoCenterRepairSupport();
				bean.setDataMap(displayMap);
				bean = (PBCommonInfoCenterRepairSupport)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

				// If the user selected "here" then display the info center panel, and verify the fix they there.
				// If the user selected "later" the just close (return without doing anything.)
				if(bean.isSecondRadioButtonSelected())
				{
					PETrace.petrace(userData, TRACE_MASKF, "PIInfoCenterRepair.start user selected to delay....");
				}
				else
				{			
					//---------------------------------------------------
					// 	Get the token for the call home page of eServer help center.
					//---------------------------------------------------

					String hmcIPAddress;
					try
					{
						// Failure to resolve the console address is not fatal; the loopback
						// address keeps the panel usable on the local console.
						hmcIPAddress = HMCUtils.getHMCIpAddr();
					}
					catch(Exception e)
					{
						// if this fails, just use localhost as the ip address and proceed.
						PETrace.petrace(userData, TRACE_MASKT, "PIInfoCenterRepair.start exception caught getting hmc ip addres; using 127.0.0.1");
						hmcIPAddress = "127.0.0.1";
					}
					
				
					ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
					ExternalDataAccess eda = null;
					try
					{
						// A missing MANAGED_SYSTEM entry throws NullPointerException here, which
						// the catch below swallows just like a missing factory, leaving eda null.
						ExternalDataAccessFactory edaf = (ExternalDataAccessFactory)ms.getFactory("ExternalDataAccessFactory");
						if (edaf == null)
						{
							PETrace.petrace(userData, TRACE_MASKT, "<-! PIInfoCenterRepair.start ExternalDataAccessFactory not set in userData");
							throw new ServiceActionException("ExternalDataAccessFactory not set in userData");
						}
						else
						{
							// Create the external data access object
							eda = edaf.create(null);
						}
					}
					catch (Exception e)
					{
						PETrace.petrace(userData,TRACE_MASKT, "<-! PIInfoCenterRepair.start undable to create ExternalDataAccess, exception="+e);
						PETrace.petrace(userData,TRACE_MASKT,e);
					}

					// eda may be null here; the panel still opens, just without a token set.
					displayMap.put("EXTERNAL_DATA_ACCESS",eda);
					displayMap.put("HMC_HOSTNAME", hmcIPAddress);

					if (eda != null)
					{
						RVCommonUtilities rvUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

						// On POWER6 systems we will be looking for: eclipzInfoCenterFileName
						// while on POWER5 systems we will be looking for: infoCenterFileName
						boolean isP5 = rvUtils.isP5();
						boolean isP6 = rvUtils.isP6();
						boolean isP7 = rvUtils.isP7();
						
						PETrace.petrace(userData, TRACE_MASKF, "isP5:" + isP5 + "isP6:" + isP6 + "isP7:" + isP7);

						// set the right file name depending on P5 or P6
						if (isP5)
						{
							eda.setToken("help/topic/" + infoCenterFileName);
						}
						else if (isP6)
						{
							eda.setToken("help/topic/" + eclipzInfoCenterFileName);						
						}
						else
						{
							//assume P7
    					    eda.setToken("help/topic/" + apolloInfoCenterFileName);							
						}
						PETrace.petrace(userData, TRACE_MASKF, "set fileName to: " + eda.getToken());
					}
					
					PBCommonPostInfoCenterRepairSupport returnPanelBean = new PBCommonPostInfoCenterRepairSupport();
					returnPanelBean.setDataMap(displayMap);
					// First radio button closes the call here; second shows a follow-up panel;
					// neither returns without further action.
					returnPanelBean = (PBCommonPostInfoCenterRepairSupport)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", returnPanelBean.getTemplateName(), returnPanelBean, userData);

					if (returnPanelBean.isFirstRadioButtonSelected())
					{
						//---------------------------------------------------
						// 		Close the call and exit
						//---------------------------------------------------
						
						try
						{
							// display the repair description panel
							PBCommonEnterRepairDescription descBean = new PBCommonEnterRepairDescription();						
							descBean = (PBCommonEnterRepairDescription)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", descBean.getTemplateName(), descBean, userData);			
							
							// Null comments are replaced by only the FRU text; non-null comments
							// always get a trailing newline plus FRU text, e.g. "swapped card"
							// gives "swapped card\n".
							endOfCallComments = descBean.getEditBoxText();
																
							// First, add FRUs and comments to the "parent" problem
							problem.addFixDescription((endOfCallComments == null) ? additionalFrusExchanged : endOfCallComments + "\n" + additionalFrusExchanged);
							problem.addCeComments("", (endOfCallComments == null) ? additionalFrusExchanged
													: endOfCallComments + "\n" + additionalFrusExchanged);

							// Close the problem
							ProblemManager.getProblemManager().close(cp);

							// Do the end-of-call processing
							PIEndOfCall.endOfCallProcessing(userData);
						}
						catch (Exception e)
						{
							PETrace.petrace(userData,TRACE_MASKT, "PIInfoCenterRepair.start exception caught closing associated problem - ignoring ["+e+"]");
						}
					}
					else
					{
						//---------------------------------------------------
						// 		Display panel telling the customer to use eServer Help Center
						//---------------------------------------------------

						if (returnPanelBean.isSecondRadioButtonSelected())
						{						
							try
							{
								PBCommonPostInfoCenterRepairSupport10 returnPanelBean2 = new PBCommonPostInfoCenterRepairSupport10();
								returnPanelBean2.setDataMap(displayMap);
								returnPanelBean2 = (PBCommonPostInfoCenterRepairSupport10)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", returnPanelBean2.getTemplateName(), returnPanelBean2, userData);			
							}
							catch (Exception e)
							{
								PETrace.petrace(userData,TRACE_MASKT, "Unable to display panel PBCommonPostInfoCenterRepairSupport10 - ignoring exception ["+e+"]");
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKF, "<-! PIInfoCenterRepair.start exception caught: " + e);
			PETrace.petrace(userData, TRACE_MASKF, e);

			if ( e instanceof ServiceActionException)
			{
				throw (ServiceActionException)e;
			}
			else
			{
				throw new ServiceActionException(e);
			}
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- PIInfoCenterRepair.start");
	}


	/**
	 * Build the URL for the remote info center based on
	 * the specified ip address and locale.  A locale whose language_country
	 * string is not five characters long falls back to en_US.
	 */
	protected String makeInfoCenterURL(String ipaddr, Locale locale)
	{
		Trace.trace(TRACE_MASKT, "-> PIInfoCenterRepair.makeInfoCenterURL (locale=" + locale + ")");
		
		String urlPrefix = ":4412/help/topic/";
		// A locale with a country of "" gives e.g. "en_" (3 chars) and falls back; "fr_FR" (5
		// chars) passes. Only the length is checked, not whether the locale is supported.
		String urlLocale = locale.getLanguage() + "_" + locale.getCountry();
		String urlUSLocale = "en_US";

		if (urlLocale.length() != urlUSLocale.length())
		{
			Trace.trace(TRACE_MASKF, "PIInfoCenterRepair.makeInfoCenterURL unknown/unsupported locale[" + locale + "], using en_US");
			urlLocale = urlUSLocale;
		}

		String retUrl = "http://" + ipaddr + urlPrefix + infoCenterFileName + "?lang=" + urlLocale;

		Trace.trace(TRACE_MASKT, "<- PIInfoCenterRepair.makeInfoCenterURL: " + retUrl);

		return retUrl;
	}
}
