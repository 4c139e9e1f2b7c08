package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;

import java.util.Map;

/**
 * Verifies a repair once its parts were exchanged: VerifyUtils.defaultVerify looks at the problems
 * the service action's problem monitor collected. The outcome is kept in VERIFY_STATUS_VARIABLE:
 * PASSED, or what VerifyUtils.evaluateException makes of the failure (SAME_PROBLEM_DETECTED,
 * NEW_PROBLEM_DETECTED, VERIFY_FAILED). The rules then ask about the same problem (and take the
 * next part), or record the part history and close the problem.
 */
public class VerifyRepair implements Effector {
	private static final String TRACE_MASKT = "XRVVERRT";

	public void fire(Context context) throws EffectorException {
		Map userData = context.getUserData();
		// The status stays PASSED unless defaultVerify throws a VerifyException.
		String status = "PASSED";
		try {
			VerifyUtils.defaultVerify(userData);
		} catch (VerifyException ve) {
			// Only a VerifyException becomes a status. Runtime exceptions from the verification
			// leave fire unchanged.
			status = VerifyUtils.evaluateException(userData, ve);
		}
		PETrace.petrace(userData, TRACE_MASKT, "VerifyRepair.fire: " + status);
		try {
			// A rules file without VERIFY_STATUS_VARIABLE fails here with a NullPointerException,
			// wrapped into an EffectorException.
			context.getVariable("VERIFY_STATUS_VARIABLE").setValue(status);
		} catch (Exception e) {
			throw new EffectorException(e);
		}
	}
}
