/*
 * Declares a single callback that notifies the customer about a problem, failing with HException.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.HException;

public interface ProblemCustomerNotifier {

    void notifyCustomer(Problem problem) throws HException;
}
