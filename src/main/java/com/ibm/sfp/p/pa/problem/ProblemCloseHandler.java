/*
 * Declares a single callback that closes a given problem, failing with HException.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.HException;

public interface ProblemCloseHandler {

    public void closeProblem(Problem problem) throws HException;
}
