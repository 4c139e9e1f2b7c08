package com.ibm.sfp.p.service.serviceaction;

/**
 * Makes the policy on service actions running at the same time (found through ServiceInterfaces
 * under the name "MultipleInstancePolicyFactory").
 */
public interface MultipleInstancePolicyFactory {

    /**
     * Called for each check. DefaultMultipleInstancePolicyFactory reads its system property on
     * every call.
     */
    MultipleInstancePolicy create();
}
