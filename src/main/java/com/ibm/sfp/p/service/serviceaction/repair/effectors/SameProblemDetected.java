/*
 * Shows the common verify-failed same-problem panel through the display handle with both radio
 * buttons disabled. It then reads the bean the GUI returns and sets OVERALL_STATUS_VARIABLE to
 * SWITCH_FRUS when that bean's first radio button is not selected; otherwise the status is left as
 * it was. Exceptions inside the try are traced and rethrown as an EffectorException.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonVerifyFailSameProblem;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;

import java.util.Map;

/**
 * This class requests whether this is a new problem 
 *
 * @see com.ibm.sfp.p.service.statetransition.Effector
 */

public class SameProblemDetected implements Effector 
{
	private static final String TRACE_MASKT = "XRVXVFST" ;
	private static final String TRACE_MASKD = "XRVXVFSD" ;

	public SameProblemDetected() {
	}

	public void fire(Context context) throws EffectorException 
	{ 
		Trace.trace(TRACE_MASKT,"-> SameProblemDetected.fire") ;
		// userData and the display handle are fetched before the try, so a failure here propagates
		// without being wrapped.
		Map userData = context.getUserData();
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		try 
		{
			  PBCommonVerifyFailSameProblem bean = new PBCommonVerifyFailSameProblem();
              bean.disableControl("RadioButton1");
			  bean.disableControl("RadioButton2");
		      // The returned bean carries the user's selection, so it replaces the locally built
		      // one before the check.
		      bean = (PBCommonVerifyFailSameProblem) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
			  if (!bean.isFirstRadioButtonSelected() && !bean.isFirstRadioButtonSelected()){
						Trace.trace(TRACE_MASKD,"SameProblemDetected.fire - set OVERALL_STATUS=SWITCH_FRUS");
		                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("SWITCH_FRUS");
					}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"<-! SameProblemDetected.fire exception caught "+e) ;
			Trace.trace(TRACE_MASKT,e);
			throw new EffectorException(e);
		}
		Trace.trace(TRACE_MASKT,"<- SameProblemDetected.fire") ;

	}
}
