/*
 * Chooses the first panel for putting this FRU in its service position and vetoes problem change
 * events whose problem carries an ignored reference code. Its ignore list is narrower than the
 * midplane's: only codes starting with A6 that have 0255 or 0266 in characters 4-7 are vetoed.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.pci.fru.SquadronsPCIAdapterCassetteIODrawer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class Tres19PciCard extends SquadronsPCIAdapterCassetteIODrawer implements DgxmlExchange, DgxmlInstall, DgxmlRemove, VetoableChangeListener {
	static final long serialVersionUID = -3685982808018474134L;

	/**
	 * On a null start, the power-off removal panel is chosen when
	 * removalRequiresEnclosurePowerDown() is true, and the power-on one otherwise. Every later
	 * step is delegated to the superclass, which decides what follows.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){
		CommonDataBean nextPanel = null;
		if( pb == null && removalRequiresEnclosurePowerDown() ){
			nextPanel=new PBBandCRemovePCICardWithPowerOff10();
		}else if(pb==null){
			nextPanel=new PBBandCRemovePCICardWithPowerOn10();
		}else{
			nextPanel= super.getNextSetServicePositionBean(pb);
		}
		return	nextPanel;
	}

	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		PETrace.petrace(userData, "XRVPOOFT", "-> Tres19PciCard.vetoableChange");

		super.vetoableChange(evt);

		// Prefers the old value and falls back to the new one only when the old one is null. The
		// base class check above runs first and may veto before this point.
		Problem p = (Problem) evt.getOldValue();
		if (p == null) {
			p = (Problem) evt.getNewValue();
		}

		if (p != null && p instanceof CommonProblem) {
			CommonProblem verifyProblem = (CommonProblem) p;
			String verifyProblemRefCode = verifyProblem.getSRC();

			// For example, A6340266 is vetoed, while A6340277 or any code under 8 characters
			// passes. A null code is only traced.
			if (verifyProblemRefCode != null) {
				PETrace.petrace(userData, "XRVPOOFF", "Tres19PciCard.vetoableChange, verifyProblemRefCode = "
						+ verifyProblemRefCode);

				// Check the SRC conditions that we wish to ignore.
				// Only the first 8 characters of the SRC are compared.
				if (verifyProblemRefCode.length() >= 8
						&& verifyProblemRefCode.substring(0, 2).equals("A6") && (verifyProblemRefCode.substring(4, 8).equals("0255") ||
								verifyProblemRefCode.substring(4, 8).equals("0266"))) {

					PETrace.petrace(userData, "XRVPOOFF", "<- Tres19PciCard expected refcode ignored: " +
							verifyProblemRefCode);
					throw new PropertyVetoException("Tres19PciCard expected refcode ignored: " + verifyProblemRefCode,
							evt);
				}
			}
			else {
				PETrace.petrace(userData, "XRVPOOFF",
						"??? Tres19PciCard.vetoableChange, verifyProblemRefCode not specified");
			}

		}
		else {
			PETrace
					.petrace(userData, "XRVPOOFF",
							"??? Tres19PciCard.vetoableChange, problem not specified, or not common problem");
			// Returning here skips the exit trace, and the event is accepted.
			return;
		}

		PETrace.petrace(userData, "XRVPOOFT", "<- Tres19PciCard.vetoableChange");
	}
}
