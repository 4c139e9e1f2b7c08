package com.ibm.sfp.p.service.serviceaction;

import java.util.Map;

/**
 * Makes the problem verification filter of a service procedure (the managed system hands it out
 * as its "ProblemVerificationFilterFactory").
 */
public class ProblemVerificationFilterFactory {

    public ProblemVerificationFilter create(Map userData) {
        // Each call gives a new filter that reads the enclosures from userData only when asked.
        return new ProblemVerificationFilter(userData);
    }
}
