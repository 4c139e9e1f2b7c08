package com.ibm.sfp.p.service.managedsystem;

import java.util.Map;

/**
 * Selects serviceable elements of a managed system (see {@link ManagedSystem#filter}). It carries
 * the user data of the procedure that asks, for tracing and for the managed system's keys.
 */
public interface ServiceableElementFilter {

    /**
     * May return null. ManagedSystemImpl.filter accepts that and, for AllFrusFilter, builds repair
     * user data itself.
     */
    Map getUserData();

    void setUserData(Map userData);
}
