/*
 * Walks the selected replaceable units of a service action and, for each one, points an
 * external-data handle at an InfoCenter page for its install, remove or exchange procedure, then
 * shows panels asking the user to act now or later, to confirm the exchange and to confirm the
 * fix. fire drives the loop, makeInfoCenterURL builds each page path from an enclosure-supplied or
 * default prefix, and partsExchanged and problemFixed show a query panel and read its second radio
 * button as "no". One map is shared by all four panel beans and cleared for each unit. The loop
 * stops at the first unit the user delays or rejects, and OVERALL_STATUS_VARIABLE ends as DELAY,
 * SWITCH_FRUS or CONTINUE.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.HException;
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

public class PIDriveInfoCenterExchangeAndVerify implements Effector {

    /**
     * TRACE_MASKT tags entry, exit and exception traces; TRACE_MASKF tags the detail traces
     * written through PETrace and the null-package warning in makeInfoCenterURL.
     */
    private static final String TRACE_MASKT = "XRVXDIFT";
    private static final String TRACE_MASKF = "XRVXDIFF";

    // -- default prefix, may be overridden by the enclosure properties
    private static final String URLPREFIX = "help/topic/"; 
    /**
     * Stripped from the start of a procedure path before the prefix is applied, so
     * "eclipse/plugins/abc/x.htm" becomes "help/topic/abc/x.htm" with the default prefix.
     */
    private static final String BADURLPREFIX = "eclipse/plugins/";
    /**
     * Compared with the unit's VERIFY_PROCEDURE; on a match the verify panels are skipped and the
     * loop moves on without changing the status.
     */
    private static final String NO_VERIFY_PAGE  = "noVerify";   // part which chooses to ignore verification may specify this instead of a .htm file

    @Override
    public void fire (Context context) throws EffectorException {
        Trace.trace(TRACE_MASKT,"-> PIDriveInfoCenterExchangeAndVerify.fire");
        try {
            Map userData = context.getUserData();
            // SELECTED_FRUS must be present and hold ServiceableElement objects; a missing list
            // fails with a NullPointerException that the catch below rewraps as EffectorException.
            List fruList= (List)userData.get("SELECTED_FRUS");

            Iterator it = fruList.iterator();
            ManagedSystem ms=(ManagedSystem)userData.get("MANAGED_SYSTEM");
            ExternalDataAccessFactory edaf = (ExternalDataAccessFactory)ms.getFactory("ExternalDataAccessFactory");

            if(edaf==null){
                Trace.trace(TRACE_MASKT,"<-! PIDriveInfoCenterExchangeAndVerify.fire ExternalDataAccessFactory not set in userData");
                throw new EffectorException("ExternalDataAccessFactory not set in userData");
            }

            // The same map object serves every unit; it is cleared and re-attached to each bean at
            // the top of the loop so values from the previous unit do not carry over.
            HashMap hmFruInfo=new HashMap();
            PBCommonInfoCenterRmvRplcSelect pbRmvRplcSelect=new PBCommonInfoCenterRmvRplcSelect();
            PBCommonPostInfoCenterRmvRplcQuery pbRmvRplcQuery=new PBCommonPostInfoCenterRmvRplcQuery();
            PBCommonInfoCenterVerifySelect pbVerifySelect=new PBCommonInfoCenterVerifySelect();
            PBCommonPostInfoCenterVerifyQuery pbVerifyQuery=new PBCommonPostInfoCenterVerifyQuery();
            GenericGui guiHandle=(GenericGui)userData.get("DISPLAY_HANDLE");

            // Checked by the while condition, so once set the remaining units are never visited
            // and the final CONTINUE is skipped, leaving the status set inside the loop.
            boolean delayOrSwitchFru=false;         // set to true if we should stop exchanging replaceable units
            while(!delayOrSwitchFru && it.hasNext()) {
                ServiceableElement se=(ServiceableElement)it.next();
                hmFruInfo.clear();
                pbRmvRplcSelect.setDataMap(hmFruInfo);
                pbRmvRplcQuery.setDataMap(hmFruInfo);
                pbVerifySelect.setDataMap(hmFruInfo);
                pbVerifyQuery.setDataMap(hmFruInfo);

                // A fresh handle per unit; its token is set to the procedure URL before the select
                // panel and to the verify URL before the verify panel.
                ExternalDataAccess eda=edaf.create(null);
                hmFruInfo.put("EXTERNAL_DATA_ACCESS", eda);
                hmFruInfo.put("fruLoc",se.getProperty("LOCATION"));
                hmFruInfo.put("fruDescr",se.getProperty("DESC"));
                hmFruInfo.put("operation",(String)userData.get("FORMATTED_SERVICE_ACTION_NAME"));

                // -- get ENCLOSURE_PROPERTIES info if present
                String exchangeVerifyPrefix = null;
                Map enclosureProperties = (Map)se.getProperty("ENCLOSURE_PROPERTIES");
                if (enclosureProperties != null && !enclosureProperties.isEmpty()) {
                    PETrace.petrace(userData, TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify got ENCLOSURE_PROPERTIES");
                    exchangeVerifyPrefix = (String)enclosureProperties.get("EXCHANGE_VERIFY_PREFIX");
                    if (exchangeVerifyPrefix != null) {
                        PETrace.petrace(userData, TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify got EXCHANGE_VERIFY_PREFIX: " +
                                exchangeVerifyPrefix);
                    }
                } else {
                    PETrace.petrace(userData, TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify no ENCLOSURE_PROPERTIES");
                }

                // A prefix of only blanks counts as absent, so "  " falls back to the default.
                if (exchangeVerifyPrefix == null || exchangeVerifyPrefix.trim().length() == 0) {
                    // no prefix from the enclosure properties, use the default
                    exchangeVerifyPrefix = URLPREFIX;
                }
                PETrace.petrace(userData, TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify using PREFIX: " + exchangeVerifyPrefix);
                
                String installProc = (String) se.getProperty("INSTALL_PROCEDURE");
                String removeProc = (String) se.getProperty("REMOVE_PROCEDURE");
                String exchangeProc = (String) se.getProperty("EXCHANGE_PROCEDURE");
                
                String procName = "";

                // rvType must be set; the equals calls below throw on null.
                String svcActionType = (String)userData.get("rvType");
                
                PETrace.petrace(userData, TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify svcActionType: " + svcActionType);
                
                // The install procedure is used only for MES_INSTALL_FRU with a non-empty path; an
                // MES_INSTALL_FRU without one falls to the else branch and, not being
                // MES_REMOVE_FRU, takes the exchange procedure.
                if(svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) 
                    && installProc != null
                    && installProc.length() > 0) {
                    // install fru only
                    
                    PETrace.petrace(userData, TRACE_MASKF, "MES_INSTALL_FRU procedure from file: " + installProc);
                    
                    procName = installProc;
                    
                } else {
                
                    if(svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
                        
                        PETrace.petrace(userData, TRACE_MASKF, "MES_REMOVE_FRU procedure from file: " + removeProc);
                        
                        // Taken even when null, in which case makeInfoCenterURL substitutes its
                        // default page.
                        procName = removeProc;
                    } else {
                        
                        // any other service action uses the exchange procedure
                        
                        PETrace.petrace(userData, TRACE_MASKF, "EXCHANGE_FRU procedure from file: " + exchangeProc);
                        
                        procName = exchangeProc;                    
                    }
                }
                                
                // Example: exchangeProc "eclipse/plugins/abc/x.htm" with the default prefix gives
                // "help/topic/abc/x.htm".
                String launchUrl= makeInfoCenterURL(procName, exchangeVerifyPrefix);
                
                // TODO: need to verify that token is file that exists
                PETrace.petrace(userData, TRACE_MASKF, "Launching InfoCenter URL: " + launchUrl);
                eda.setToken(launchUrl);
                
                // this panel gives user the choice to exchange the part now or later
                pbRmvRplcSelect=(PBCommonInfoCenterRmvRplcSelect)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",pbRmvRplcSelect.getTemplateName(),pbRmvRplcSelect,userData);

                // The second radio button means "later": status becomes DELAY and the loop ends
                // for all remaining units.
                if(pbRmvRplcSelect.isSecondRadioButtonSelected()){  // do not remove or install the part now
                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");	// continue SA
                    delayOrSwitchFru = true;
                    continue;
                }

                // MES install and remove show a closing panel and go straight to the next unit
                // with no exchange or verify questions; the flag stays false so the loop keeps
                // going.
                if(svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) || 
                   svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))
                {
                    PBCommonPostInfoCenterEnclosureSupport returnPanelBean = new PBCommonPostInfoCenterEnclosureSupport();
                    returnPanelBean.setDataMap(hmFruInfo);
                    guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",returnPanelBean.getTemplateName(),returnPanelBean,userData);
                    
                    delayOrSwitchFru =false;
                    
                    continue;
                }
                
                // the user elected to exchange the part now
                // TODO: Need to handle spawned SA component
                delayOrSwitchFru = !partsExchanged(pbRmvRplcQuery,userData);  // ask him if the user exchanged the part

                if(delayOrSwitchFru){
                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("SWITCH_FRUS"); 
                    continue;
                }

                // -- this part prefers to not be verified
                String verifyTag= (String) se.getProperty("VERIFY_PROCEDURE");
                // NO_VERIFY_PAGE is the receiver, so a null VERIFY_PROCEDURE does not throw here;
                // it reaches makeInfoCenterURL and gets the default page.
                if( NO_VERIFY_PAGE.equals( verifyTag) ) {
                    PETrace.petrace(userData, TRACE_MASKF, "Selected FRU chose to ignore the exchange verification");
                    continue;
                }

                String verifyUrl= makeInfoCenterURL( verifyTag, exchangeVerifyPrefix);
                eda.setToken(verifyUrl);
                pbVerifySelect=(PBCommonInfoCenterVerifySelect)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",pbVerifySelect.getTemplateName(),pbVerifySelect,userData);
                
                // A "not fixed" answer likewise records SWITCH_FRUS and ends the loop.
                delayOrSwitchFru = !problemFixed(pbVerifyQuery,userData);  // ask him if the problem is verified
                if(delayOrSwitchFru){
                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("SWITCH_FRUS");	// Try a different part
                    continue;
                }
                // we fixed the problem by consulting the infocenter.
            }
            // CONTINUE is set only when the loop ran out of units, which includes an empty list.
            if( !delayOrSwitchFru) {
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("CONTINUE");	// move to the next SA
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<-! PIDriveInfoCenterExchangeAndVerify.fire, exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            // Every failure, runtime ones included, leaves as EffectorException after both trace
            // lines.
            throw new EffectorException(e);
        }
    }

    /**
     * Builds a page path in three steps: a null id becomes the fixed default page, a leading
     * BADURLPREFIX is removed, then urlPrefix is prepended unless already present; "a.htm" gives
     * "help/topic/a.htm" and "help/topic/a.htm" is returned unchanged.
     */
    private String makeInfoCenterURL( String infoCenterPackageId, String urlPrefix) {
        Trace.trace(TRACE_MASKT, "-> PIDriveInfoCenterExchangeAndVerify.makeInfoCenterURL for package: " + infoCenterPackageId);
        if (infoCenterPackageId == null) {
            Trace.trace(TRACE_MASKF, "PIDriveInfoCenterExchangeAndVerify.makeInfoCenterURL infocenter target package not set!!! - " +
            		"using default infocenter URL");
            infoCenterPackageId = "ipha8/icmain.htm";
        }

        //-- Everything should be in topic form, so strip the plugins prefix
        if( infoCenterPackageId.startsWith(BADURLPREFIX) ){
            infoCenterPackageId= infoCenterPackageId.substring( BADURLPREFIX.length());
        }

        String retUrl;
        if( infoCenterPackageId.startsWith(urlPrefix)) {
            retUrl = infoCenterPackageId;
        } else {
            retUrl = urlPrefix + infoCenterPackageId;
        }
        Trace.trace(TRACE_MASKT, "<- PIDriveInfoCenterExchangeAndVerify.makeInfoCenterURL: " + retUrl);

        return retUrl;
    }

    /**
     * Shows the post-exchange query panel through the display handle in userData and returns false
     * only when the second radio button is selected on the bean that replace returns.
     */
    private boolean partsExchanged(PBCommonPostInfoCenterRmvRplcQuery panel, Map userData)  throws HException
    {
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        panel = (PBCommonPostInfoCenterRmvRplcQuery) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                panel.getTemplateName(),panel,userData);
        if(panel.isSecondRadioButtonSelected())       // user reports part not exchanged.
        {
            PETrace.petrace(userData, TRACE_MASKF, "Part not exchanged");
            return false;
        }
        return true;                            // any selection other than the second radio button
    }

    /**
     * Same pattern as partsExchanged with the verify query panel: only the second radio button
     * counts as "not fixed".
     */
    private boolean problemFixed(PBCommonPostInfoCenterVerifyQuery panel, Map userData)  throws HException
    {
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        panel = (PBCommonPostInfoCenterVerifyQuery) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                panel.getTemplateName(),panel,userData);
        if(panel.isSecondRadioButtonSelected())       // user reports problem not fixed.
        {
            PETrace.petrace(userData, TRACE_MASKF, "Problem not fixed");
            return false;
        }
        return true;                            // any selection other than the second radio button
    }
}
