package com.ibm.sfp.dump;

/**
 * The data of the panel that starts a platform (system) dump.
 */
public class SystemDumpDataBean extends DumpDataBean
{
    protected String getDumpKind()
    {
        // A platform dump is requested from the system client as kind "system".
        return "system";
    }
}
