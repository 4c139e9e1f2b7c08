package com.ibm.sfp.p.service.serviceaction;

import java.util.Map;

/**
 * Makes the service action of a managed system for a kind of service action.
 */
public interface ServiceActionFactory {

    /**
     * Types are compared by value, so a type rebuilt from the rvType text selects the same action
     * as the constant.
     */
    ServiceAction create(ServiceActionType serviceActionType, Map userData) throws ServiceActionException;
}
