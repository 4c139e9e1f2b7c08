/*
 * For each FRU in the selected list, picks the install, remove or exchange procedure that matches
 * the service action type, turns it into an InfoCenter URL, stores that URL as the token of a new
 * ExternalDataAccess, and walks the user through a chain of panels shown by the display handle.
 * The four panel beans share one data map that is cleared and refilled for every FRU. Choosing the
 * second radio button on a select or query panel stops the loop and sets the overall status to
 * DELAY or SWITCH_FRUS. Getting through every FRU sets CONTINUE, and any exception is traced and
 * rethrown as an EffectorException.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonInfoCenterRmvRplcSelect;
import com.ibm.sfp.p.service.panel.PBCommonInfoCenterVerifySelect;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterEnclosureSupport;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterRmvRplcQuery;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterVerifyQuery;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class launches the Infocenter with the ServiceableElement install/remove/exchange/verify procedure.
 * 
 * @see com.ibm.sfp.p.service.statetransition.Effector
 */

public class PIDriveInfoCenterExchangeAndVerify implements Effector
{
    /**
     * TRACE_MASKT tags entry, exit and exception traces; TRACE_MASKF tags the step-by-step detail
     * traces.
     */
    private static final String TRACE_MASKT = "XRVXDIFT";
    private static final String TRACE_MASKF = "XRVXDIFF";
    
    /**
     * Default prefix, used when the FRU's enclosure gives no non-blank EXCHANGE_VERIFY_PREFIX.
     */
    private static final String URLPREFIX = "help/topic/";
    /**
     * Leading segment that makeInfoCenterURL removes from a package id before the prefix is
     * applied.
     */
    private static final String BADURLPREFIX = "eclipse/plugins/";

    /**
     * A VERIFY_PROCEDURE with exactly this value skips both verify panels for that FRU.
     */
    private static final String NO_VERIFY_PAGE = "noVerify";

    /**
     * Expects userData to hold SELECTED_FRUS (a list of ServiceableElement), MANAGED_SYSTEM,
     * DISPLAY_HANDLE and rvType. If SELECTED_FRUS or MANAGED_SYSTEM is absent, the resulting
     * exception is caught below and rethrown wrapped.
     */
    public void fire(Context context) throws EffectorException
    {
        Trace.trace(TRACE_MASKT, "-> PIDriveInfoCenterExchangeAndVerify.fire");
        try
        {
            Map userData = context.getUserData();

            // get the selected FRUs
            List fruList = (List) userData.get("SELECTED_FRUS");
            // An empty list skips the loop entirely, and the status goes straight to CONTINUE.
            Iterator it = fruList.iterator();
            ServiceableElement se = null;
            ManagedSystem ms = (ManagedSystem) (userData.get("MANAGED_SYSTEM"));
            ExternalDataAccessFactory edaf = (ExternalDataAccessFactory) ms.getFactory("ExternalDataAccessFactory");

            // Checked before any panel is shown, so a managed system without this factory fails
            // without touching the GUI or the status variable.
            if (edaf == null)
            {
                Trace
                    .trace(TRACE_MASKT, "<-! PIDriveInfoCenterExchangeAndVerify.fire ExternalDataAccessFactory not set in userData");
                throw new EffectorException("ExternalDataAccessFactory not set in userData");
            }

            // Single map handed to every panel bean; it holds the per-FRU fields the panels
            // display and the ExternalDataAccess they use.
            HashMap hmFruInfo = new HashMap();

            PBCommonInfoCenterRmvRplcSelect pbRmvRplcSelect = new PBCommonInfoCenterRmvRplcSelect();
            PBCommonPostInfoCenterRmvRplcQuery pbRmvRplcQuery = new PBCommonPostInfoCenterRmvRplcQuery();
            PBCommonInfoCenterVerifySelect pbVerifySelect = new PBCommonInfoCenterVerifySelect();
            PBCommonPostInfoCenterVerifyQuery pbVerifyQuery = new PBCommonPostInfoCenterVerifyQuery();
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

            boolean delayOrSwitchFru = false;
            while (!delayOrSwitchFru && it.hasNext())
            {
                se = (ServiceableElement) it.next();

                // Cleared and reattached on every pass because each bean variable is overwritten
                // with the object that guiHandle.replace returns. Without the clear, the previous
                // FRU's entries would show on this FRU's panels.
                hmFruInfo.clear();
                pbRmvRplcSelect.setDataMap(hmFruInfo);
                pbRmvRplcQuery.setDataMap(hmFruInfo);
                pbVerifySelect.setDataMap(hmFruInfo);
                pbVerifyQuery.setDataMap(hmFruInfo);

                // setup a new ExternalDataAccess object for each FRU using the factory of the managed system
                ExternalDataAccess eda = edaf.create(null);
                // A fresh ExternalDataAccess per FRU, created with a null argument. Panels reach
                // it through this map key, and its token is set first to the procedure URL and
                // later to the verify URL.
                hmFruInfo.put("EXTERNAL_DATA_ACCESS", eda);

                // some useful field which may need to be displayed
                hmFruInfo.put("fruLoc", se.getProperty("LOCATION"));
                hmFruInfo.put("fruDescr", se.getProperty("DESC"));
                // operation comes from the formatted service action name in userData, not from the
                // FRU.
                hmFruInfo.put("operation", (String) userData.get("FORMATTED_SERVICE_ACTION_NAME"));

                String exchangeVerifyPrefix = null;
                // Enclosure properties can override the URL prefix for this FRU only;
                // exchangeVerifyPrefix is reset to null on each pass, so one FRU's prefix never
                // carries over to the next.
                Map enclosureProperties = (Map) se.getProperty("ENCLOSURE_PROPERTIES");
                if (enclosureProperties != null && !enclosureProperties.isEmpty())
                {
                    PETrace.petrace(userData, TRACE_MASKF,
                                    "PIDriveInfoCenterExchangeAndVerify got ENCLOSURE_PROPERTIES");
                    exchangeVerifyPrefix = (String) enclosureProperties.get("EXCHANGE_VERIFY_PREFIX");
                    if (exchangeVerifyPrefix != null)
                    {
                        PETrace.petrace(userData, TRACE_MASKF,
                                        "PIDriveInfoCenterExchangeAndVerify got EXCHANGE_VERIFY_PREFIX: "
                                            + exchangeVerifyPrefix);
                    }
                }
                else
                {
                    PETrace.petrace(userData, TRACE_MASKF,
                                    "PIDriveInfoCenterExchangeAndVerify no ENCLOSURE_PROPERTIES");
                }
                // A null or whitespace-only prefix falls back to URLPREFIX, so "  " becomes
                // "help/topic/"; a non-blank prefix is used as given, without trimming.
                if (exchangeVerifyPrefix == null || exchangeVerifyPrefix.trim().length() == 0)
                {
                    exchangeVerifyPrefix = URLPREFIX;
                }

                PETrace.petrace(userData, TRACE_MASKF,
                                "PIDriveInfoCenterExchangeAndVerify using PREFIX: " + exchangeVerifyPrefix);

                String installProc = (String) se.getProperty("INSTALL_PROCEDURE");
                String removeProc = (String) se.getProperty("REMOVE_PROCEDURE");
                String exchangeProc = (String) se.getProperty("EXCHANGE_PROCEDURE");

                // determine type of service action for launching the appropriate procedure
                String procName = "";
                // rvType must be present once the list is non-empty; a null value throws on equals
                // and ends in the catch block.
                String svcActionType = (String) userData.get("rvType");
                PETrace.petrace(userData, TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify svcActionType: "
                    + svcActionType);
                // MES_INSTALL_FRU uses the install procedure only when it is non-empty; an install
                // with a null or empty INSTALL_PROCEDURE drops to the exchange branch below.
                if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())
                    && installProc != null && installProc.length() > 0)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "MES_INSTALL_FRU procedure from file: "
                        + installProc);
                    procName = installProc;
                }
                else if (svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))
                {
                    // Remove takes REMOVE_PROCEDURE even when it is null, in which case
                    // makeInfoCenterURL substitutes its default page.
                    PETrace.petrace(userData, TRACE_MASKF, "MES_REMOVE_FRU procedure from file: "
                        + removeProc);
                    procName = removeProc;
                }
                else
                {
                    // Every other action type, including an install without an install procedure,
                    // uses EXCHANGE_PROCEDURE.
                    PETrace.petrace(userData, TRACE_MASKF, "EXCHANGE_FRU procedure from file: "
                        + exchangeProc);
                    procName = exchangeProc;
                }

                // launchUrl is the infocenter URL relative to the infocenter server
                String launchUrl = makeInfoCenterURL(procName, exchangeVerifyPrefix);

                // Example: procName "eclipse/plugins/doc/x.htm" with the default prefix yields
                // "help/topic/doc/x.htm".
                PETrace.petrace(userData, TRACE_MASKF, "Launching InfoCenter URL: " + launchUrl);
                // Set before the select panel is shown, so the ExternalDataAccess in the shared
                // map already carries this FRU's procedure URL when that panel runs.
                eda.setToken(launchUrl);

                // first call the 'exchange' panel, which starts the exchange select
                pbRmvRplcSelect =
                    (PBCommonInfoCenterRmvRplcSelect) guiHandle.replace(
                                                                        "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                        pbRmvRplcSelect.getTemplateName(),
                                                                        pbRmvRplcSelect, userData);

                // Second radio button on the select panel means delay: the status becomes DELAY,
                // the loop ends, the remaining FRUs are not processed, and CONTINUE is never set.
                if (pbRmvRplcSelect.isSecondRadioButtonSelected())
                {
                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                    delayOrSwitchFru = true;
                }
                // if install or remove, show the enclosure support panel
                else if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())
                    || svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))
                {
                    // Install and remove end with the enclosure support panel only. The query and
                    // verify panels are not shown, and the loop moves on to the next FRU whatever
                    // was chosen there.
                    PBCommonPostInfoCenterEnclosureSupport returnPanelBean =
                        new PBCommonPostInfoCenterEnclosureSupport();
                    returnPanelBean.setDataMap(hmFruInfo);
                    guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                      returnPanelBean.getTemplateName(), returnPanelBean, userData);

                    // advance to next fru, don't delay or switch frus
                    delayOrSwitchFru = false;
                }
                else
                {
                    // after we have finished with the query action, call the return query
                    pbRmvRplcQuery =
                        (PBCommonPostInfoCenterRmvRplcQuery) guiHandle.replace(
                                                                               "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                               pbRmvRplcQuery.getTemplateName(),
                                                                               pbRmvRplcQuery, userData);

                    // Exchange path: the query panel's second radio button sets SWITCH_FRUS and
                    // stops the loop, while the first goes on to verification.
                    if (pbRmvRplcQuery.isSecondRadioButtonSelected())
                    {
                        context.getVariable("OVERALL_STATUS_VARIABLE").setValue("SWITCH_FRUS");
                        delayOrSwitchFru = true;
                    }
                    else
                    {
                        // A null VERIFY_PROCEDURE is not treated as no-verify; it reaches
                        // makeInfoCenterURL and launches the default page.
                        String verifyTag = (String) se.getProperty("VERIFY_PROCEDURE");
                        if (NO_VERIFY_PAGE.equals(verifyTag))
                        {
                            PETrace.petrace(userData, TRACE_MASKF,
                                            "Selected FRU chose to ignore the exchange verification");
                        }
                        else
                        {
                            String verifyUrl = makeInfoCenterURL(verifyTag, exchangeVerifyPrefix);
                            // Replaces the procedure URL on the same ExternalDataAccess, so the
                            // verify select panel uses the verify page.
                            eda.setToken(verifyUrl);

                            pbVerifySelect =
                                (PBCommonInfoCenterVerifySelect) guiHandle.replace(
                                                                                   "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                                   pbVerifySelect.getTemplateName(),
                                                                                   pbVerifySelect, userData);

                            pbVerifyQuery =
                                (PBCommonPostInfoCenterVerifyQuery) guiHandle.replace(
                                                                                      "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                                      pbVerifyQuery.getTemplateName(),
                                                                                      pbVerifyQuery, userData);

                            // Only the verify query can request SWITCH_FRUS here; the choice made
                            // on the verify select panel is not read.
                            if (pbVerifyQuery.isSecondRadioButtonSelected())
                            {
                                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("SWITCH_FRUS");
                                delayOrSwitchFru = true;
                            }
                        }
                    }
                }
            }

            // if delay or switch not requested, continue on
            if (!delayOrSwitchFru)
            {
                // The flag is still false here only when every FRU went through without a delay or
                // switch request.
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("CONTINUE");
            }

        }
        catch (Exception e)
        {
            // Wraps every exception, including class cast and null pointer errors caused by
            // missing or mistyped userData entries.
            Trace.trace(TRACE_MASKT, "<-! PIDriveInfoCenterExchangeAndVerify.fire, exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            throw new EffectorException(e);
        }

    }

    /**
     * This method constructs the infocenter url to launch from the infocenter package id of the fru and the url
     * prefix. It also performs some correctness-checking of the input, so it is tolerant of certain forms.
     * 
     * @param infoCenterPackageId String which describes the infocenter information for the desired fru
     * @param urlPrefix String prefix, usually 'help/topic/'
     * @return String which has the urlPrefix + the input infoCenterPackageId. A leading 'eclipse/plugins/' is
     *         stripped off the package id, and the prefix is not added again if the package id already starts with it.
     */
    private String makeInfoCenterURL(String infoCenterPackageId, String urlPrefix)
    {
        // Normalizes in three steps: a null id becomes a fixed default id, one leading
        // BADURLPREFIX is removed, and urlPrefix is prepended unless the id already starts with
        // it.
        Trace.trace(TRACE_MASKT, "-> PIDriveInfoCenterExchangeAndVerify.makeInfoCenterURL for package: "
            + infoCenterPackageId);

        // if no infocenter package name was provided, this is the default
        if (infoCenterPackageId == null)
        {
            Trace.trace(TRACE_MASKF,
                        "PIDriveInfoCenterExchangeAndVerify.makeInfoCenterURL infocenter target package not set!!! - using default infocenter URL");

            // use this as the default infocenter package id just in case
            infoCenterPackageId = "ipha8/icmain.htm";
        }

        // if the infocenter package id has the wrong format, strip off that part of the string
        if (infoCenterPackageId.startsWith(BADURLPREFIX))
            infoCenterPackageId = infoCenterPackageId.substring(BADURLPREFIX.length());

	String retUrl;
	// Prevents a doubled prefix: with "help/topic/", the id "help/topic/a.htm" is returned
	// unchanged and "a.htm" becomes "help/topic/a.htm". Stripping runs first, so
	// "eclipse/plugins/help/topic/a.htm" also ends as "help/topic/a.htm". Only urlPrefix is
	// checked, so with an enclosure prefix "x/" the id "help/topic/a.htm" becomes
	// "x/help/topic/a.htm".
	if (infoCenterPackageId.startsWith(urlPrefix)) {
		retUrl = infoCenterPackageId;
		}
	else {
		retUrl = urlPrefix + infoCenterPackageId;
		}
        Trace.trace(TRACE_MASKT, "<- PIDriveInfoCenterExchangeAndVerify.makeInfoCenterURL: " + retUrl);
        return retUrl;

    }
}
