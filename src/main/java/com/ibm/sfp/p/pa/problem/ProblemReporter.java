package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.HException;

/**
 * Reports a problem whose service was authorized to the service provider (call home). The
 * service interfaces give the reporter that fits the failing system.
 */
public interface ProblemReporter
{
    /**
     * Any failure to report reaches the caller as an HException.
     */
    void reportProblem(Problem problem) throws HException;
}
