package com.ibm.sfp.dump;

/**
 * The data of the panel that starts a service processor dump of the primary or secondary service processor.
 */
public class SystemControllerDumpDataBean extends DumpDataBean
{
    public static final String PRIMARY = "Primary";
    public static final String SECONDARY = "Secondary";
    public static final String NO_CONNECTIONS = "No connected service processors";

    protected String getDumpKind()
    {
        // Despite the class name, the kind sent to the system client is "fsp".
        return "fsp";
    }
}
