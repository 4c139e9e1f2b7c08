/*
 * Vetoes problem change events for this FRU by throwing PropertyVetoException when the event's
 * problem carries a reference code on a fixed ignore list. The base class check runs first, and if
 * it vetoes, the check here never runs.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class Tres19Midplane extends RVBaseFru implements DgxmlExchange, VetoableChangeListener {
	static final long serialVersionUID = -1;

	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		PETrace.petrace(userData, "XRVPOOFT", "-> Tres19Midplane.vetoableChange");

		super.vetoableChange(evt);

		// The old value is preferred, and the new value is used only when the old one is null. A
		// value of any type other than Problem fails the cast.
		Problem p = (Problem) evt.getOldValue();
		if (p == null) {
			p = (Problem) evt.getNewValue();
		}

		if (p != null && p instanceof CommonProblem) {
			CommonProblem verifyProblem = (CommonProblem) p;
			String verifyProblemRefCode = verifyProblem.getSRC();

			// A code shorter than 8 characters is never vetoed. For example, A6120255 is ignored
			// because characters 0-1 are A6 and characters 4-7 are 0255, while characters 2-3 are
			// not compared. B7006981 and B7006982 must match all 8 characters.
			if (verifyProblemRefCode != null) {
				PETrace.petrace(userData, "XRVPOOFF", "Tres19Midplane.vetoableChange, verifyProblemRefCode = "
						+ verifyProblemRefCode);

				// Check the SRC conditions that we wish to ignore.
				// Only the first 8 characters of the SRC are compared.
				if (verifyProblemRefCode.length() >= 8
						&& (
						(verifyProblemRefCode.substring(0, 2).equals("A6") && (verifyProblemRefCode.substring(4, 8).equals("0255") ||
								verifyProblemRefCode.substring(4, 8).equals("0266"))) ||
								(verifyProblemRefCode.substring(0, 8).equals("B7006981")) ||
								(verifyProblemRefCode.substring(0, 8).equals("B7006982"))
				)) {
					PETrace.petrace(userData, "XRVPOOFF", "<- Tres19Midplane expected refcode ignored: " +
							verifyProblemRefCode);
					throw new PropertyVetoException("Tres19Midplane expected refcode ignored: " + verifyProblemRefCode,
							evt);
				}
			}
			else {
				PETrace.petrace(userData, "XRVPOOFF",
						"??? Tres19Midplane.vetoableChange, verifyProblemRefCode not specified");
			}

		}
		else {
			PETrace
					.petrace(userData, "XRVPOOFF",
							"??? Tres19Midplane.vetoableChange, problem not specified, or not common problem");
			return;
		}

		PETrace.petrace(userData, "XRVPOOFT", "<- Tres19Midplane.vetoableChange");
	}

}
