package com.ibm.sfp.p.service.io.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.StaticContentPrefix;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.io.IOPlanarFru;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonUnconfigIOBackplaneDevices20;
import com.ibm.sfp.p.service.panel.PBeclipzCommonUnconfigIODevices10;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.HMCUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
* FRU/task options for a PCI Expansion Unit backplane
*/

public abstract class PIPciBackplane extends RVBaseFru implements IOPlanarFru 
{

    /* Serialized version ID */
    static final long serialVersionUID = 8988784499377174763L;

    /* name of info center file that documents the task */
    protected String infoCenterFileName = "eclipz/PoweringOffExpansionUnit.html";

    /* title to use for the reference code field */
    protected String referenceCodeTitleString = "Reference Code";


	/**
	* Retrieve the info center documentation URL for this task.
	* @param  ipaddr  not used
	* @param locale  locale used to pick the static content prefix
	* @return The infocenter documentation URL String.
	*/
	protected String makeInfoCenterURL(String ipaddr, Locale locale)
	{
		Trace.trace("XRVPOOFT", "-> PIPciBackplane.makeInfoCenterURL (locale=" + locale + ")");
	
		String retUrl = StaticContentPrefix.getPrefix(locale) + infoCenterFileName;

		Trace.trace("XRVPOOFT", "<- PIPciBackplane.makeInfoCenterURL: " + retUrl);
		return retUrl;

	}

    /**
     * method to display the service effect panel
     */
	@Override
	public void displayServiceEffect(Map userData)throws ServiceableElementException 
    {
        Trace.trace("XRVPOOFT", "-> PIPciBackplane.displayServiceEffect");

        boolean delay = false;

        // A missing DISPLAY_HANDLE entry gives a null handle, and the replace call below then
        // fails inside the try, surfacing as a ServiceableElementException.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");    

        // The same map is later filled with the data access object and host name for the
        // directions panel, so the first panel gets it empty.
        Map displayMap = new HashMap();

        TextAndRadiobuttonGroupDataBean bean = new PBeclipzCommonUnconfigIODevices10(); 

        bean.setDataMap(displayMap);

        try {
            // replace returns the bean as the user left it, so it is reassigned here before the
            // radio button selection is read.
            bean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        } catch (Exception e) {
            Trace.trace("XRVPOOFT", "<-! guiHandle.replace exception caught: " + e);
            Trace.trace("XRVPOOFT", e);
            throw new ServiceableElementException(e);
        }

        /* if user has selected to perform the task now... */
        if (bean.isFirstRadioButtonSelected()) {

            // The locale is fixed to US and is never used in this method; the documentation prefix
            // comes from makeInfoCenterURL instead.
            Locale clientLocale = Locale.US;

            /* get hmc ip address, falling back to the loopback address... */
            String hmcIPAddress;
            try {
                hmcIPAddress = HMCUtils.getHMCIpAddr();
            } catch (Exception e) {
                Trace.trace("XRVPOOFT", "PIPciBackplane.start exception caught getting hmc ip addres; using 127.0.0.1"); 

                // Any failure to get the address falls back to loopback, so the directions panel
                // always gets a host name.
                hmcIPAddress = "127.0.0.1";    
            }
            /*
             * create ExternalDataAccess for the directions panel...
             */
            ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
            ExternalDataAccess eda = null;
            try {
                // A missing MANAGED_SYSTEM entry makes ms null, and the resulting exception is
                // caught below like any other factory failure.
                ExternalDataAccessFactory edaf = (ExternalDataAccessFactory) ms.getFactory("ExternalDataAccessFactory");

                if (edaf == null) {
                    Trace.trace("XRVPOOFT", "<-! PIPciBackplane.start ExternalDataAccessFactory not set in userData");
                    throw new ServiceActionException("ExternalDataAccessFactory not set in userData");
                }
                // Every failure in this block is only traced, so eda stays null and the task goes
                // on without external data.
                eda = edaf.create(null);
            } catch (Exception e) {
                Trace.trace("XRVPOOFT", "<-! PIPciBackplane.start undable to create ExternalDataAccess, exception=" + e);
                Trace.trace("XRVPOOFT", e);
            }

            // The entry is stored even when eda is null, so the directions panel must allow a null
            // value.
            displayMap.put("EXTERNAL_DATA_ACCESS", eda);
            displayMap.put("HMC_HOSTNAME", hmcIPAddress);

            if (eda != null) { 
                // The token is the info center file name, so the data access object points at the
                // same page as makeInfoCenterURL.
                eda.setToken(infoCenterFileName);
            }
    
            /* display the unconfigure backplane devices direction panel */
            TextOnlyDataBean bean2 = new PBCommonUnconfigIOBackplaneDevices20();

            bean2.setDataMap(displayMap);

            try {
                bean2 = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean2.getTemplateName(), bean2, userData);
            } catch (Exception e) {
                Trace.trace("XRVPOOFT", "<-! guiHandle.replace exception caught: " + e);
                Trace.trace("XRVPOOFT", e);
                throw new ServiceableElementException(e);
            }

        /* ...else we need to delay.  Set Context variable to do this... */
        } else {                
            // Marks the delayed path so the parent's service effect handling is skipped at the
            // end.
            delay = true;
            try {
                Context context = (Context) userData.get("STS_CONTEXT");

                // Both the user selection and the overall status are set to DELAY; a missing
                // context or variable ends the task with an exception.
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            } catch (Exception e) {
                Trace.trace("XRVPOOFT", "<-! PIPciBackplane.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                Trace.trace("XRVPOOFT", e);
                throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
            }
        }
        Trace.trace("XRVPOOFT", "<- PIPciBackplane.displayServiceEffect");                                                       

        /* call my parent's method only when the task is not delayed */
        if (!delay) {
            // Only reached after the directions panel was shown, never on the delayed path.
            super.displayServiceEffect(userData);
        }
	} 

}
