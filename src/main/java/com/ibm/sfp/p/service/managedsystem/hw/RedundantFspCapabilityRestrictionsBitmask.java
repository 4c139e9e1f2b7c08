package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The capability bits of the get redundant FSP information answer: what the managed system
 * supports of service processor redundancy.
 */
public interface RedundantFspCapabilityRestrictionsBitmask extends TraceAware, Serializable {

    /**
     * Each of these three methods reports one capability bit of the redundant FSP information
     * answer.
     */
    boolean areRedundantFspsAndFailoverSupported();

    boolean isRedundancyEnablementSupported();

    boolean canSetRedundantFspPoliciesCapabilitiesBit();
}
