/*
 * Decides whether this fan FRU can be serviced concurrently, using a panel sequence in which the
 * user confirms redundancy. displayServiceEffect first marks the service non-concurrent. It then
 * runs ManualRedundancyCheckPanelSequence, whose final panel sets concurrent and redundant or
 * requests a delay. vetoableChange rejects verification of a fixed family of reference codes. The
 * nested adapters' task methods read or set moveCP_, or clear the concurrent and redundant flags,
 * and return string results.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRedundancyCheckAMD10;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackRemoveFrontCover10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerFru;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

public class eclipzMLRackFans extends SF2PowerFru implements DgxmlExchange, DgxmlInstall, DgxmlRemove {
/**
 * Creates and attaches a data map when the bean has none, so isEclipz can be added before the
 * parent fills in its own substitutions.
 */
@SuppressWarnings("unchecked")
@Override
public CommonDataBean setCommonSubs(CommonDataBean bean) {
	Map commonPanelSubstitutions = bean.getDataMap();
	
	if (commonPanelSubstitutions == null) {
		commonPanelSubstitutions = new HashMap();
		bean.setDataMap(commonPanelSubstitutions);
	}
	commonPanelSubstitutions.put("isEclipz",Boolean.TRUE);
	return super.setCommonSubs(bean);
}
	static final long serialVersionUID = -3547309645458294954L;
	/**
	 * Set only by setMoveCP_True and read by getMoveCP_, which returns it as a string.
	 */
	boolean moveCP_ = false;
	boolean done_ = false;

	int iMediaDeviceCount = 0;
	int i = 0;

	/**
	 * Concurrent starts as false, so any early exit leaves the service disruptive. A powered-off
	 * system returns at once. Otherwise the panels decide concurrent and redundant. Panel failures
	 * are wrapped in ServiceableElementException, and the finally trace reports the resulting
	 * concurrent value in every case.
	 */
	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		PETrace.petrace(userData, "XRVPOOFT", "-> MLRackFans.displayServiceEffect");
		try {
			setConcurrent(false);
			//	if no power - concurrent is false
			if (RVInterfaceUtils.isManagedSystemPoweredOff(userData)) {
				PETrace.petrace(userData, "XRVPOOFF", "Managed system is powered off, so concurrent is false");
				return;
			}

			DefaultFru.displayPanelSequence(this, new ManualRedundancyCheckPanelSequence(this), userData);
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVPOOFF", "<-! MLRackFans.displayServiceEffect exception caught from ManualRedundancyCheckPanelSequence:" + e);
			PETrace.petrace(userData, "XRVPOOFF", e);
			throw new ServiceableElementException(e);
		} finally {
			PETrace.petrace(userData, "XRVPOOFT", "<- MLRackFans.displayServiceEffect; concurrent == " + this.isConcurrent());
		}
      }
	
	/**
	 * The next panel is chosen from the type of the previous bean: front cover removal, then the
	 * redundancy check, then the three-way selection. After the selection it returns null, which
	 * ends the sequence.
	 */
	protected class ManualRedundancyCheckPanelSequence implements PanelSequenceController {
		private eclipzMLRackFans fru = null;
		
		public ManualRedundancyCheckPanelSequence(eclipzMLRackFans fru) {
			this.fru = fru;
		}
		
		public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {
			
			if (pb == null) {
				return new PBeclipzMLRackRemoveFrontCover10();
			}
			
			if (pb instanceof PBeclipzMLRackRemoveFrontCover10) {
				// Only the first location found for one other FRU is passed to the check panel, as
				// location1.
				String[] asOtherLocs = findOtherCecFruLocations(1);
				HashMap hmCheck = new HashMap();
				hmCheck.put("location1", asOtherLocs[0]);
				PBMLRedundancyCheckAMD10 pbCheck = new PBMLRedundancyCheckAMD10();
				pbCheck.setDataMap(hmCheck);
				return pbCheck;
			}

			if (pb instanceof PBMLRedundancyCheckAMD10) {
				return new PBPowerFruRedundancySelect();
			}
			
			// The first choice sets concurrent and redundant, and the second clears both. Any
			// other choice calls setDelay, whose HException becomes a ServiceException.
			if (pb instanceof PBPowerFruRedundancySelect) {
				if (((PBPowerFruRedundancySelect)pb).isFirstRadioButtonSelected()) {
					PETrace.petrace(getUserData(), "XRVPOOFF", "eclipzMLRackFans.isFirstRadioButtonSelected==true; redundant");
					setConcurrent(true);
					setRedundant(true);
				} else if (((PBPowerFruRedundancySelect) pb).isSecondRadioButtonSelected()) {
					PETrace.petrace(getUserData(), "XRVPOOFF", "eclipzMLRackFans.isSecondRadioButtonSelected==true; not redundant");
					setConcurrent(false);
					setRedundant(false);
				} else { 
					PETrace.petrace(getUserData(), "XRVPOOFF", "eclipzMLRackFans.isThirdRadioButtonSelected==true; delay");
					try {
						setDelay(fru, getUserData());
					} catch (HException he) {
						PETrace.petrace(getUserData(), "XRVPOOFT", "<-! exception caught setting delay: " + he);
						PETrace.petrace(getUserData(), "XRVPOOFT", he);
						throw new ServiceException(he);
					}
				}
				return null;
			}
			
			// An unknown bean is only traced. Returning null ends the sequence without changing
			// concurrency.
			PETrace.petrace(getUserData(),"XRVPOOFT","Unexpected type of panel bean passed in: " + pb.getBeanName());
			
			return null;
		}
		
	}

	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		PETrace.petrace(userData, "XRVPOOFT", "-> eclipzMLRackFans.vetoableChange");
		
		Problem p = (Problem) evt.getOldValue();	
		
		if (p == null) {
			p = (Problem) evt.getNewValue();
		}
		
		if (p == null || !(p instanceof CommonProblem)) {
			PETrace.petrace(userData, "XRVPOOFF", "??? eclipzMLRackFans.vetoableChange, problem not specified, or not common problem" );
			return;
		}
		CommonProblem verifyProblem = (CommonProblem) p;
		
		String verifyProblemRefCode = verifyProblem.getSRC();
		if (verifyProblemRefCode != null) {
			PETrace.petrace(userData, "XRVPOOFF", "eclipzMLRackFans.vetoableChange, verifyProblemRefCode = "	+ verifyProblemRefCode);

			// Veto the expected reference codes 110076x1 and 110076x2
			if (verifyProblemRefCode.length() >= 8 &&
				(
					verifyProblemRefCode.substring( 0, 6).equals("110076") 
					&&
					(
						verifyProblemRefCode.substring( 7,8).equals("1") 
						||
						verifyProblemRefCode.substring( 7,8).equals("2")
					)
				)
			)	
			{
				PETrace.petrace(userData, "XRVPOOFF", "<- eclipzMLRackFans expected refcode ignored: " + verifyProblemRefCode);
				throw new PropertyVetoException("eclipzMLRackFans expected refcode ignored: " + verifyProblemRefCode, evt);
			}
		} else {
			PETrace.petrace(userData, "XRVPOOFF", "??? eclipzMLRackFans.vetoableChange, verifyProblemRefCode not specified" );
		}

		PETrace.petrace(userData, "XRVPOOFT", "<- eclipzMLRackFans.vetoableChange");
		
	}
	
	public static class getMoveCP_ extends com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter {
		/**
		 * Returns moveCP_ as true or false. A missing FRU raises PsxmlException.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			eclipzMLRackFans thisFruClass = (eclipzMLRackFans)super.getFru();
			if (thisFruClass == null) {
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			Map userData  = thisFruClass.getUserData();
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->getMoveCP_.task()");
			String tbd = "false";
			if (thisFruClass.moveCP_) {
				tbd = "true";
			}
			
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-getMoveCP_.task() returns: " + tbd);
			return tbd;
		}
	}

	public static class setMoveCP_True extends com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter {
		/**
		 * Sets moveCP_ on the FRU and always returns true.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			eclipzMLRackFans thisFruClass = (eclipzMLRackFans)super.getFru();
			if (thisFruClass == null) {
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			Map userData  = thisFruClass.getUserData();
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->setMoveCP_True.task()");
			String tbd = "true";
			thisFruClass.moveCP_ = true;
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-setMoveCP_True.task() returns: " + tbd);
			return tbd;
		}
	}
	
	public static class resetConcurrentRedundant extends com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter {
		/**
		 * Works on any DefaultPowerFru, not only this class. It clears redundant and concurrent so
		 * the service is treated as disruptive again, and always returns true.
		 */
		public String task(String someTokenIfNeeded) throws PsxmlException {
			DefaultPowerFru thisFruClass = (DefaultPowerFru)super.getFru();
			if (thisFruClass == null) {
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			Map userData  = thisFruClass.getUserData();
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->resetConcurrentRedundant.task()");
			String tbd = "true";
			thisFruClass.setRedundant(false);
			thisFruClass.setConcurrent(false);
			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-resetConcurrentRedundant.task() returns: " + tbd);
			return tbd;
		}
	}

}
