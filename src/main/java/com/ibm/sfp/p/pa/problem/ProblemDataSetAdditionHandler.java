/*
 * Declares a single handler taking the problem whose data sets were added to, failing with
 * HException.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.HException;

public interface ProblemDataSetAdditionHandler {
    public void handleDataSetAddition(Problem problem) throws HException;
}
