package com.ibm.sfp.p.service.statetransition;

/**
 * An action that a rule of a service action's rules file runs when the rule is true. It reads and
 * sets the context's variables (for example OVERALL_STATUS_VARIABLE) and the procedure's user
 * data ({@link Context#getUserData()}).
 */
public interface Effector {

    /**
     * Implementations need a public no-argument constructor: Result makes a new instance for every
     * firing.
     */
    void fire(Context context) throws EffectorException;
}
