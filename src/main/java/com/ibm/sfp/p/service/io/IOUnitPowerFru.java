/*
 * Supplies the service steps for an I/O unit power part, built on the default I/O unit power part.
 * A panel sequence checks power redundancy, and its final panel is passed to setRedundancy before
 * the service effect is shown. When m_bRedundant is false, deactivation and activation add a
 * four-minute wait, and verify asks for adapter configuration. vetoableChange rejects problems
 * whose reference codes are expected during this work. findOtherFruLocations lists the other
 * allowed locations for a part type in the same enclosure.
 */
package com.ibm.sfp.p.service.io;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.io.panel.PBAdapterConfigure;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultIOUnitPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class IOUnitPowerFru extends DefaultIOUnitPowerFru
{
    
	static final long serialVersionUID = 2711849572891413546L;
	/**
	 * find other FRU locations on same drawer
	 * @param fruType FRU type whose allowable locations are queried
	 * @param numLocs number of other locations expected
	 * @return the allowable locations other than this FRU's location
	 */
	protected String [] findOtherFruLocations(String fruType, int numLocs) {

		Trace.trace("XRVFRUNT", "<-> IOUnitPowerFru.find2FruLocations");

		// A missing enclosure type or model is only traced, so the text "null" ends up in the
		// query string built below.
		String sEnclType = (String) getProperty("ENCLOSURE_TYPE");
		String sEnclModel = (String) getProperty("ENCLOSURE_MODEL");

		if (sEnclType == null)
		{
			Trace.trace("XRVFRUND", "getProperty(Fru.ENCLOSURE_TYPE) returned null.");
		}
		if (sEnclModel == null)
		{
			Trace.trace("XRVFRUND", "getProperty(Fru.ENCLOSURE_MODEL) returned null.");
		}
		String sBadFruLocation = (String) getProperty("LOCATION");
		try {
			// Only the text after the first '-' is compared with the allowable locations;
			// "U1.2-P1" becomes "P1". With no '-', indexOf gives -1, so the start is 0 and the
			// whole location is kept.
			int locStartIndex = sBadFruLocation.indexOf('-') + 1;
			int locEndIndex = sBadFruLocation.length();
			sBadFruLocation = sBadFruLocation.substring(locStartIndex, locEndIndex);
		}
		catch(StringIndexOutOfBoundsException e) {
			Trace.trace("XRVFRUNF", "Bad FRU property: LOCATION = " + (String)getProperty("LOCATION"));
			Trace.trace("XRVFRUNF", e.getMessage());
		}

		String sCecType = (String) getProperty("MANAGED_SYSTEM_TYPE");
		String sCecModel = (String) getProperty("MANAGED_SYSTEM_MODEL");
		FruConfig cecFruInfo = new FruConfig(sCecType, sCecModel);

		String [] asAllLocations = null;
		// The query string joins the enclosure type and model with a fixed trailing part, because
		// queryAllowableLocations expects that full form.
		String sEnclMtms = "U"+sEnclType+"."+sEnclModel+".1234567";
		try {
			asAllLocations = cecFruInfo.queryAllowableLocations(sEnclMtms, fruType);
		} catch (Exception e) {
			Trace.trace("XRVFRUNF", "Exception occurred in FruConfig.queryAllowableLocations(): "
					+ e.getMessage());
		}
		if (asAllLocations != null) {
			// A count mismatch is only traced; the code still goes on to filter the list.
			if (asAllLocations.length != numLocs+1) {
				Trace.trace("XRVFRUNF", "There are more possible locations than expected. "
						+" Possible = " + asAllLocations.length + ",  Expected = " + (numLocs+1));
			}
		}
		else {
			Trace.trace("XRVFRUNF", " Null asAllLocations!! ");
		}
		// Sized for the other locations plus one. For numLocs 2, allowable {P1,P2,P3} and bad
		// location P1, the result is {P2,P3,null}. If the bad location is not in the list, all
		// three are copied.
		String [] asGoodLocs = new String[numLocs+1];
		if (asAllLocations != null) {
			int j=0;
			for(int i=0; i < asAllLocations.length; i++) {

				if ( !asAllLocations[i].equalsIgnoreCase(sBadFruLocation) ) {

					asGoodLocs[j] = asAllLocations[i];  j++;
				}
			}
		}
		return asGoodLocs;
	}

    public static QueryAnd3ButtonGroupDataBean displayPowerPanelSequence(List panelSequence,
                                                                         Map userData)
        throws HException
    {
        // A null sequence returns null without reading userData.
        if (panelSequence != null){

            int index = 0;
            int nextIndexPosition = 0;
            String strButtonPressed = null;
            // userData must hold the GUI under DISPLAY_HANDLE, since every panel is shown through
            // it.
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            CommonDataBean bean = null;
            int sequenceSize = panelSequence.size();
            // Each panel is shown in turn. Next moves forward, Previous moves back but never below
            // 0, and any other button shows the same panel again. The loop ends only after Next is
            // pressed on the last panel.
            while (index < sequenceSize) {

                bean = (CommonDataBean) (panelSequence.get(index));
                // replace returns the bean that was filled in, and its element name tells which
                // button the user pressed.
                bean = (CommonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

                strButtonPressed = bean.getElementName();
                if (strButtonPressed.equalsIgnoreCase("ButtonNext")) {
                    nextIndexPosition = index + 1;
                    index = nextIndexPosition;
                } else if (strButtonPressed
                                 .equalsIgnoreCase("ButtonPrevious")) {
                    nextIndexPosition = index - 1;
                    index = index == 0 ? 0 : nextIndexPosition;
                }
            }

            // The last panel shown must be a QueryAnd3ButtonGroupDataBean. An empty list leaves
            // bean null, so null is returned.
            return (QueryAnd3ButtonGroupDataBean)bean;
        }

        return null;
    }

    public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
        Trace.trace("XRVFRUNT", "<> IOUnitPowerFru.displayServiceEffect");
        
        List panelSeq = new LinkedList();
        CommonDataBean bean = null;
        // The first call gets null. Each later call gets the bean just added, and the chain ends
        // when the method returns null.
        while((bean=getNextPowerRedundancyCheckBean(bean))!=null){
            panelSeq.add(bean);
        }

        QueryAnd3ButtonGroupDataBean redunChkBean = null;
        try{
            redunChkBean = displayPowerPanelSequence(panelSeq,userInfo);

            if (redunChkBean != null) {

                // The redundancy answer is recorded before anything else, because the power
                // methods below branch on m_bRedundant.
                setRedundancy(redunChkBean);

                // Choosing the third radio button skips the inherited service effect display.
                if (!redunChkBean.isThirdRadioButtonSelected()){
                    super.displayServiceEffect(userInfo);
                }
            }
            else {

                Trace.trace("XRVFRUNF", "displayPowerPanelSequence() returned null.");
            }
        }catch(Exception e){
            // Every failure, including HException, is wrapped so that callers see one exception
            // type.
            throw new ServiceableElementException(e);
        }
    }

    public void elementLevelDeactivate(Map userData) throws DeactivateException {

        Trace.trace("XRVFRUNT", "<> IOUnitPowerFru.elementLevelDeactivate");

        // A redundant unit keeps power during the action, so no power-off handling is needed.
        if (!m_bRedundant) {

            // Reference codes are ignored only for the inherited deactivation and are set back to
            // DO_NOT_IGNORE_REFCODES after the wait.
            userData.put("POWER_OFF_UTILITY_MODE", "IGNORE_REFCODES");

            super.elementLevelDeactivate(userData);

            // Unless this is a power on/off action, wait four minutes to ensure power off.
            try{
                String svcActionType = (String)userData.get("rvType");
                if (!svcActionType.equals(ServiceActionType.POWER_OFF.toString()) &&
                    !svcActionType.equals(ServiceActionType.POWER_ON.toString())){
                    showBusyDialog("Unit Power off",
                                   "Waiting four minutes for unit to power off.",
                                   userData);
                    // 240000 ms is four minutes. If rvType is missing, the comparison throws, the
                    // empty catch swallows it, and the wait is skipped.
                    Thread.currentThread().sleep(240000);
                    destroyBusyDialog(userData);
                }
            }catch(Exception exc){
            } 
            // This runs after the catch, so the mode is restored even when the wait fails.
            userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");
        }
    }


    public void elementLevelActivate(Map userData) throws ActivateException {

        Trace.trace("XRVFRUNT", "-> IOUnitPowerFru.elementLevelActivate");

        // The wait comes before the inherited activation, the reverse of deactivation, so the unit
        // has powered on before activation goes on.
        if (!m_bRedundant) {

            // Unless this is a power on/off action, wait four minutes to ensure power on.
            try{
                String svcActionType = (String)userData.get("rvType");
                if (!svcActionType.equals(ServiceActionType.POWER_OFF.toString()) &&
                    !svcActionType.equals(ServiceActionType.POWER_ON.toString())){
                    showBusyDialog("Unit Power on",
                                   "Waiting four minutes for unit to power on.",
                                   userData);
                    Thread.currentThread().sleep(240000);
                    destroyBusyDialog(userData);
                }
            }catch(Exception exc){
                // A failed wait is traced, and activation still continues.
                Trace.trace("XRVFRUNF", "IOUnitPowerFru exception " + exc + " during showBusyDialog");
            } 

        }

        super.elementLevelActivate(userData);

        Trace.trace("XRVFRUNT", "<- IOUnitPowerFru.elementLevelActivate");
    }

    public void applicationLevelVerify(Map userData) throws VerifyException
    {
	// The inherited verification runs first, and adapter configuration is offered only after it
	// succeeds.
	super.applicationLevelVerify(userData);
	if (!m_bRedundant) {
	    String taskType = (String)userData.get("rvType");
	    if (taskType.equals(ServiceActionType.REPLACE_FRU.toString()) ||
		taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
		taskType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
// Ask the user to configure the adapters.
	    try {
		DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
			
		    public CommonDataBean getNextPanel(CommonDataBean pb) {
			// The controller gives one PBAdapterConfigure panel for the first request and null
			// afterwards, so the sequence shows just that panel.
			if (pb == null) return new PBAdapterConfigure();
			return null;
		    }

		}, userData);
	    }
	    catch (Throwable toss) {
// Any failure here is ignored.
	    }
	}
    }
}

public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
{
	// The parent's veto check runs first, and a veto from it ends this method before the checks
	// below.
	PETrace.petrace(userData, "XRVFRUNT", "-> IOUnitPowerFru.vetoableChange");
	super.vetoableChange(evt);
	// The old value is used first, with the new value as a fallback, so both removals and
	// additions can be checked.
	Problem p = (Problem) evt.getOldValue();
	if (p == null)
	    p = (Problem) evt.getNewValue();

// Check to see if this verify logrop is the one expected
	if (p != null && p instanceof CommonProblem) {
	    CommonProblem verifyProblem = (CommonProblem)p;
	    String verifyProblemRefCode = verifyProblem.getSRC();
	    if (verifyProblemRefCode != null)
	    {
		PETrace.petrace(userData, "XRVFRUNF", "IOUnitPowerFru.vetoableChange, verifyProblemRefCode = "
	    		        + verifyProblemRefCode);
		// A code of at least 8 characters that starts with "1" and has "150" to "153" at positions
		// 4–6 is always vetoed. For example, "1ABC1520" is vetoed because substring(4,7) is "152".
		if ( (verifyProblemRefCode.length() >= 8) &&
			 ( (verifyProblemRefCode.startsWith("1") &&
			     (verifyProblemRefCode.substring(4,7).equals("150") ||
			     verifyProblemRefCode.substring(4,7).equals("151") ||
			     verifyProblemRefCode.substring(4,7).equals("152") ||
			     verifyProblemRefCode.substring(4,7).equals("153")))) ) {	                     
		     PETrace.petrace(userData, "XRVFRUNF", "<- IOUnitPowerFru expected refcode ignored: " + verifyProblemRefCode);
		     // A thrown PropertyVetoException makes the change source reject this problem, so it
		     // is treated as expected.
		     throw new PropertyVetoException("IOUnitPowerFru expected refcode ignored: " + verifyProblemRefCode, evt);
		}
		// Codes with "9137" or "9138" at positions 4–7 are vetoed only for a unit that is not
		// redundant. For example, "1ABC9137" is vetoed when m_bRedundant is false.
		if (!m_bRedundant &&
		    (verifyProblemRefCode.length() >= 8) &&
		    (verifyProblemRefCode.substring(0,1).equals("1")) &&
		    (verifyProblemRefCode.substring(4,8).equals("9137") ||
		     verifyProblemRefCode.substring(4,8).equals("9138"))) {
		    PETrace.petrace(userData, "XRVFRUNF", "<- IOUnitPowerFru expected refcode ignored: " + verifyProblemRefCode);
		    throw new PropertyVetoException("IOUnitPowerFru expected refcode ignored: " + verifyProblemRefCode, evt);
		}
	    }
	    else
	    {
		// A problem with no reference code is only traced and is never vetoed.
		PETrace.petrace(userData, "XRVFRUNF", "??? IOUnitPowerFru.vetoableChange, verifyProblemRefCode not specified");
	    }
    	    PETrace.petrace(userData, "XRVFRUNT", "<- IOUnitPowerFru.vetoableChange");
	}
	else
	{
		// Values that are not CommonProblem carry no reference code to check, so they pass without
		// a veto.
		PETrace.petrace(userData, "XRVFRUNF", "??? IOUnitPowerFru.vetoableChange, problem not specified, or not common problem");
	}
}



}
