package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.serviceaction.repair.PIEndOfCall;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;

import java.util.Map;

/**
 * Ends a repair whose verification passed, as the documentation repair (PIInfoCenterRepair) ends
 * its own: the repaired problem (userData "PROBLEM") is closed and its end-of-call report is
 * written (PIEndOfCall), and OVERALL_STATUS_VARIABLE becomes PROBLEM_FIXED.
 */
public class CloseRepairedProblem implements Effector {
	private static final String TRACE_MASKT = "XRVCLRPT";

	public void fire(Context context) throws EffectorException {
		Map userData = context.getUserData();
		try {
			// A missing PROBLEM throws a NullPointerException at the trace, which the catch turns
			// into an EffectorException.
			CommonProblem problem = (CommonProblem) userData.get("PROBLEM");
			PETrace.petrace(userData, TRACE_MASKT, "CloseRepairedProblem.fire: closing problem " + problem.getProblemNumber());
			// The problem is closed before the end-of-call report is written. The status becomes
			// PROBLEM_FIXED only when both steps succeed.
			ProblemManager.getProblemManager().close(problem);
			PIEndOfCall.endOfCallProcessing(userData);
			// A missing variable also ends in EffectorException, by which time the problem is
			// already closed.
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("PROBLEM_FIXED");
		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKT, "<-! CloseRepairedProblem.fire exception caught: " + e);
			throw new EffectorException(e);
		}
	}
}
