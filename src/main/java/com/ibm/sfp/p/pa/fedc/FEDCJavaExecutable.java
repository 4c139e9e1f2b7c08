package com.ibm.sfp.p.pa.fedc;

import com.ibm.sfp.p.pa.problem.Problem;

/**
 * A Java module the collection tables run for a problem (an "execute" entry naming a class). The
 * class has a constructor taking the entry's parameter string; the problem is set before it runs.
 */
public interface FEDCJavaExecutable extends Runnable {
	Problem getProblem();

	/**
	 * Set before run() only when there is a problem, so run() must cope with a null problem.
	 */
	void setProblem(Problem problem);
}
