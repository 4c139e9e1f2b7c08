/*
 * Drives the service panels for replacing rack slimline media. displayServiceEffect runs its own
 * panel sequence first. With the CEC powered, that sequence shows front-cover removal, a
 * concurrency check and a redundancy selection whose answer sets isConcurrent_ or marks the action
 * as delayed. With no power, it shows only the front-cover panel and then calls
 * setConcurrent(false). The getNext methods then give one panel per phase, and set service
 * position picks the powered-on or powered-off removal panel from isConcurrent_.
 */
package com.ibm.sfp.p.service.cec.hv8.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8ConcurrencyCheckSlimlineMedia10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallFrontCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallSlimlineMedia10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveFrontCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveSlimlineMedia20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveSlimlineMediaWithPowerOff10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveSlimlineMediaWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

public class HV8RackSlimlineMedia extends DefaultCecFru implements
		PINonConcurrentFru {

	static final long serialVersionUID = 1846517348589583744L;
	
	/**
	 * Keeps the map passed to displayServiceEffect so the panel controller can fetch its
	 * STS_CONTEXT entry when the user picks delay.
	 */
	Map tmpUserData;
	
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		//First panel for removal, when powered off.
		if(pb == null && !isConcurrent_) {
			return new PBHV8RackRemoveSlimlineMediaWithPowerOff10();
		}
		//First panel for removal, while powered on.
		if (pb == null && isConcurrent_) {
			return new PBHV8RackRemoveSlimlineMediaWithPowerOn10();
		}
		return null;
	
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean pb){
		if (pb == null)
			return new PBHV8RackRemoveSlimlineMedia20();
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb){
		if (pb == null)
			return new PBHV8RackInstallSlimlineMedia10();
		return null;
	}
	
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){
		if (pb == null)
			return new PBHV8RackInstallFrontCover10();
		return null;	

	}

	public CommonDataBean setCommonSubs( CommonDataBean bean )
	{
		// Makes sure the bean has a data map, creating and attaching one if it is absent, so the
		// isEclipz entry is present before the superclass applies its substitutions.
		Map commonPanelSubstitutions = bean.getDataMap();
		if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			bean.setDataMap(commonPanelSubstitutions);
		}
		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
		
		return super.setCommonSubs(bean);
	}

	public void displayServiceEffect(final Map userData) 
		throws ServiceableElementException
	{
		tmpUserData = userData;
		try {
			
			final RVCommonUtilities commonUtilities =
				RVInterfaceUtils.getCommonUtilitiesInterface(userData);
			// Any state other than STATE_NO_POWER takes the powered path, which asks the
			// concurrency questions.
			int cecState = commonUtilities.getCecStateData();
			// State 3: the system is up
			if(cecState != STATE_NO_POWER)
			{
			DefaultFru.displayPanelSequence(this,
					new PanelSequenceController() 
					{
						public CommonDataBean getNextPanel(CommonDataBean pb)
									throws ServiceException
						{
							CommonDataBean nextBean = null;
	
							if(pb == null){
								return new PBHV8RackRemoveFrontCover10();
							}
							else if(pb instanceof PBHV8RackRemoveFrontCover10){
									return new PBHV8ConcurrencyCheckSlimlineMedia10();
							}
							else if(pb instanceof PBHV8ConcurrencyCheckSlimlineMedia10) {
									// The redundancy panel is built fresh with its third radio
									// button hidden, which leaves two visible choices.
									pb = new PBPowerFruRedundancySelect();
									((PBPowerFruRedundancySelect) pb).hideControl("RadioButton3");
									return pb;
							}
							else if(pb instanceof PBPowerFruRedundancySelect) {
									if (((PBPowerFruRedundancySelect)pb).isFirstRadioButtonSelected()) { // concurrent
										Trace.trace("XRVPOOFT", " concurrent");
										isConcurrent_ = true;
									}
									else if (((PBPowerFruRedundancySelect)pb).isSecondRadioButtonSelected()) {// non-concurrent
										Trace.trace("XRVPOOFT", " non-concurrent");
										isConcurrent_ = false;
									}
									else { // delay
										Trace.trace("XRVPOOFT", " delay");
										// Any answer other than the first two is treated as delay,
										// and both context variables are set to DELAY. A missing
										// context or variable is reported as
										// ServiceableElementException.
										try {
											Context context = (Context)tmpUserData.get("STS_CONTEXT");
											context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
											context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
										} catch ( Exception e ) {
											Trace.trace("XRVPOOFT", "<-! eclipzMLRackRemovableMedia.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
											Trace.trace("XRVPOOFT", e);
											throw( new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e));
										}
									}
							}

							// nextBean is never assigned, so the sequence ends after the
							// redundancy panel or at any unrecognized bean.
							return nextBean;
						}
					},userData);
			}
			else
			{
				DefaultFru.displayPanelSequence(this,
						new PanelSequenceController() 
						{
							public CommonDataBean getNextPanel(CommonDataBean pb) 
										throws ServiceException
							{
								if(pb == null)
									return new PBHV8RackRemoveFrontCover10();

								return null; 
							}
						},userData);
				// Runs only after the no-power sequence returns, so the front-cover panel has
				// already been shown.
				setConcurrent(false);
			}
		}
		catch ( Exception e )
		{
			Trace.trace("XRVPOOFT", "HV8RackSlimlineMedia - exception displaying displayServiceEffect panel sequence:"+e);
			// Any exception caught from the state lookup or from either panel sequence is wrapped
			// in ServiceableElementException.
			throw( new ServiceableElementException(e) );
		}
	}
	
	
}
