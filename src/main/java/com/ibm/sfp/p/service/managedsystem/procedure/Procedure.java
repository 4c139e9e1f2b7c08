package com.ibm.sfp.p.service.managedsystem.procedure;

import java.util.Map;

/**
 * A procedure callout: an entry of a problem's part list (or a panel of a sequence) that is not a
 * part to exchange but a procedure to run, such as an isolation procedure. The repair code starts
 * it with the procedure's user data.
 */
public interface Procedure
{
    /**
     * Runs the procedure with the caller's user data map.
     */
    void start(Map userData);
}
