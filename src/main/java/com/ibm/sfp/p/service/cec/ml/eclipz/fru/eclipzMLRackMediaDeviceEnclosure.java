/*
 * Handles the rack media device enclosure as a CEC fru that adds an isEclipz entry to each bean
 * passed to setCommonSubs and decides, before service, whether the action is concurrent.
 * displayServiceEffect reads the CEC state: with no power it sets the action non-concurrent and
 * shows no panels. Otherwise it runs a one-panel sequence in which the radio choice sets
 * isConcurrent_ or records a delay in the state-transition context.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

public class eclipzMLRackMediaDeviceEnclosure extends DefaultCecFru 
implements PINonConcurrentFru, DgxmlExchange, DgxmlInstall, DgxmlRemove
{
    static final long serialVersionUID = 2642439491965783843L;
    /**
     * Holds the map given to displayServiceEffect so the anonymous controller can reach
     * STS_CONTEXT; each call overwrites it.
     */
    Map tmpUserData;
    
    public CommonDataBean setCommonSubs( CommonDataBean bean )
    {
    	// A bean with no data map gets a new one attached first, so the put below never hits null
    	// and the entry stays on the bean.
    	Map commonPanelSubstitutions = bean.getDataMap();
    	if(commonPanelSubstitutions == null){
    		commonPanelSubstitutions = new HashMap();
    		bean.setDataMap(commonPanelSubstitutions);
    	}
    	commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
        return super.setCommonSubs(bean);
    }
	
	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{
		tmpUserData = userData;
		try
		{
			RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);

			int cecState = commonUtilities.getCecStateData();
			// cec state 3: non-concurrent, no panels
			if (cecState == STATE_NO_POWER)
			{
				setConcurrent(false);
			}
			else
			{
				// The controller returns the redundancy panel on the first call and null on the
				// second, so the sequence is one panel long; the third radio button is hidden.
				DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
					public CommonDataBean getNextPanel(CommonDataBean pb) throws com.ibm.sfp.p.service.ServiceException
					{
						if(pb == null){//first call - no databeans
							pb = new PBPowerFruRedundancySelect();
							((PBPowerFruRedundancySelect)pb).hideControl("RadioButton3");
							return pb;
						}
						
						//this section handles the redundancy selection
						else if(pb instanceof PBPowerFruRedundancySelect){
							if(((PBPowerFruRedundancySelect)pb).isFirstRadioButtonSelected()){
								//case 1 - concurrent
								Trace.trace("XRVPOOFT", " concurrent");
								isConcurrent_ = true;
							}
							else if(((PBPowerFruRedundancySelect)pb).isSecondRadioButtonSelected()){
								//case 2 - non-concurrent
								Trace.trace("XRVPOOFT", " non-concurrent");
								isConcurrent_ = false;
							}else{
								//case 3 - delay the service
								Trace.trace("XRVPOOFT", " delay");
								// Reached when neither of the first two buttons is selected:
								// USER_SELECTION_VARIABLE and OVERALL_STATUS_VARIABLE are both set
								// to DELAY, and isConcurrent_ keeps its prior value.
								try{
									com.ibm.sfp.p.service.statetransition.Context context = (com.ibm.sfp.p.service.statetransition.Context) tmpUserData.get("STS_CONTEXT");
									context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");	
									context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
								} catch (Exception e) {
									Trace.trace("XRVPOOFT","<-! eclipzMLRackRemovableMedia.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: "+e);
									Trace.trace("XRVPOOFT",e);
									// A failure to record the delay is rethrown rather than
									// ignored.
									throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: "+e);
								}
							}
						}
						Trace.trace("XRVPOOFT", "<- eclipzMLRackRemovableMedia.displayServiceEffect");
						return null;
					}
				}, userData);
			}
		}
		catch(Exception e)
		{
			PETrace.petrace(userData, "eclipzMLRackRemovableMedia - exception displaying displayServiceEffect panel sequence:" + e);
			PETrace.petrace(userData, e);
			// Any failure, including one from getCecStateData or the panel sequence, is traced and
			// rethrown as a ServiceableElementException.
			throw new ServiceableElementException(e);
		}
	}
}
