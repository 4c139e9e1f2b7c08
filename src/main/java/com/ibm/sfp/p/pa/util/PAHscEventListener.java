package com.ibm.sfp.p.pa.util;

import com.ibm.hsc.indication.client.HSCEvent;

/**
 * Receives the hardware-server indications that a PAHscEventHandler subscribed it to.
 */
public interface PAHscEventListener
{
    /** Called once for each indication of a subscribed CIM class and type. */
    void hscEventOccured(HSCEvent evt);
}
