/*
 * Asks the user through panels whether the voltage regulator assembly can be serviced concurrently
 * and whether a control panel is present, and stores the answers in the concurrent state and the
 * public isControlPanelPresent flag. When the CEC has no power, no panels are shown and the FRU is
 * marked non-concurrent. The nested IsControlPanelPresent adapter returns that flag as the string
 * "true" or "false", so it holds the user's answer only after displayServiceEffect has run.
 * setCommonSubs adds an isEclipz substitution to every panel's data map before the superclass adds
 * its own.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRemoveControlPanel19;
import com.ibm.sfp.p.service.cec.ml.panel.PBSquadronsIsControlPanelPresent;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackVoltageRegulatorConcurrencyCheck10;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *  Package extension class for the
 *  Voltage Regulator Assembly FRU on eClipz ML systems.
 */
public class eclipzMLRackVoltageRegulatorAssembly extends DefaultCecFru implements PINonConcurrentFru, DgxmlExchange,
		DgxmlInstall, DgxmlRemove {

	static final long serialVersionUID = 191714157759376129L;
	protected static final String TRACE_MASKT = "XRVPBPAT";
	/**
	 * Stays false when the question is never asked, for example when the CEC has no power or the
	 * user answers non-concurrent.
	 */
	public boolean isControlPanelPresent = false;

	@Override
	public CommonDataBean setCommonSubs(CommonDataBean pb) {
		Map commonPanelSubstitutions = pb.getDataMap();
		// A map is created and attached when the bean has none, so the put below always has a map
		// to write into.
		if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			pb.setDataMap(commonPanelSubstitutions);
		}
		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);

		return super.setCommonSubs(pb);
	}
	
	@Override
	public void displayServiceEffect(Map userData)
			throws ServiceableElementException {

		try {
			RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
			// With no power, no concurrency check applies, so the method returns before any panel
			// is shown.
			if(commonUtilities.getCecStateData() == STATE_NO_POWER)
			{
				setConcurrent(false);
				//-Skip the following check.
				return; 
			}

			DefaultFru.displayPanelSequence(this, new PanelSequenceController()	{
				@Override
				public CommonDataBean getNextPanel(CommonDataBean pb)	throws ServiceException	{
				if(pb == null)
				{
					return new PBeclipzMLRackVoltageRegulatorConcurrencyCheck10();
				}
				else if(pb instanceof PBeclipzMLRackVoltageRegulatorConcurrencyCheck10) 
				{
					// A concurrent answer leads on to the control panel question, and a
					// non-concurrent answer ends the sequence.
					if(	((PBeclipzMLRackVoltageRegulatorConcurrencyCheck10)pb).isFirstRadioButtonSelected())
					{
						setConcurrent(true);
						Trace.trace(TRACE_MASKT, "<- eclipzMLRackVoltageRegulatorAssembly.displayServiceEffect.RegulatorConcurrencyCheck10.setConcurrent(true)");
						
						return new PBSquadronsIsControlPanelPresent();
					}
					else if(	((PBeclipzMLRackVoltageRegulatorConcurrencyCheck10)pb).isSecondRadioButtonSelected())
					{
						setConcurrent(false);
						Trace.trace(TRACE_MASKT, "<- eclipzMLRackVoltageRegulatorAssembly.displayServiceEffect.RegulatorConcurrencyCheck10.setConcurrent(false)");
						return null;
					}
				}
				else if(pb instanceof PBSquadronsIsControlPanelPresent) 
				{
					if(((PBSquadronsIsControlPanelPresent)pb).isFirstRadioButtonSelected())
					{
						// When a control panel is present, the ASMI access panel comes next and
						// then the removal panel, whose answer sets the concurrent state again.
						isControlPanelPresent = true;
						return new PBeclipzAccessASMIUsingHMC();
					}
					else if(	((PBSquadronsIsControlPanelPresent)pb).isSecondRadioButtonSelected())
					{
						isControlPanelPresent = false;
						return null;
					}
				}
				else if(pb instanceof PBeclipzAccessASMIUsingHMC) 
				{
					return new PBMLRemoveControlPanel19();
				}
				else if(pb instanceof PBMLRemoveControlPanel19) 
				{
					if(((PBMLRemoveControlPanel19)pb).isFirstRadioButtonSelected())
					{
						setConcurrent(true);
						Trace.trace(TRACE_MASKT, "<- eclipzMLRackVoltageRegulatorAssembly.displayServiceEffect.RemoveControlPanel19.setConcurrent(true)");
						return null;
					}
					else if(	((PBMLRemoveControlPanel19)pb).isSecondRadioButtonSelected())
					{
						setConcurrent(false);
						Trace.trace(TRACE_MASKT, "<- eclipzMLRackVoltageRegulatorAssembly.displayServiceEffect.RemoveControlPanel19.setConcurrent(false)");
						return null;
					}
				}
				// Reached when an answered panel has none of the checked radio buttons selected,
				// or when the panel is not one of those handled above; either way the sequence
				// ends.
				Trace.trace(TRACE_MASKT, "<- eclipzMLRackVoltageRegulatorAssembly.displayServiceEffect");
				return null;
				}
			}, userData);

		} 
		catch (Exception e) {
			PETrace.petrace( userData, "eclipzMLRackVoltageRegulatorAssembly - exception displaying displayServiceEffect panel sequence:"+e);
			PETrace.petrace( userData, e);

			// Any failure during the power-state lookup or the sequence reaches the caller wrapped
			// as a ServiceableElementException.
			throw( new ServiceableElementException(e));
		} 
	}

	
	/**
	 * The adapter is static, so it reaches the FRU only through getFru, which it casts to this
	 * class.
	 */
	public static class IsControlPanelPresent extends GenericApplicationAdapter
	{
	    @Override
	    public String task(String someTokenIfNeeded) throws PsxmlException
	    {
			eclipzMLRackVoltageRegulatorAssembly thisFruClass = (eclipzMLRackVoltageRegulatorAssembly) super.getFru();
			Map userData = thisFruClass.getUserData();
			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE, "->IsControlPanelPresent.task()");
			if (thisFruClass == null) 
			{
				PETrace.trace(userData, 2, "GENAPADF", "-- ",
						null, TraceFormat.SINGLE_LINE, "task(): thisFruClass ITSELF was null!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			String tbd;
			// The boolean is turned into text because task returns a String.
			if(thisFruClass.isControlPanelPresent) 
				tbd = "true";
			else 
				tbd = "false";
			
			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
							"<-IsControlPanelPresent.task() returns: " + tbd);
			
			return tbd;
		}
	}
}
