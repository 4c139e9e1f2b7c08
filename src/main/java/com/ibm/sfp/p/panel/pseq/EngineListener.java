package com.ibm.sfp.p.panel.pseq;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

/**
 * Told what a panel sequence engine does: start and end of a sequence, each panel shown and each
 * navigation event.
 */
public interface EngineListener
{
    /**
     * A group engine adds its listeners to each member engine, so every member sequence of a group
     * is reported.
     */
    public void sequenceStart(String sequenceResource, Context context);

    public void sequenceEnd(String sequenceResource, Context context);

    public void panel(String name, String resource, PmDataBean bean, Context context);

    /**
     * Called with the name of each navigation event.
     */
    public void navigate(String event, Context context);
}
