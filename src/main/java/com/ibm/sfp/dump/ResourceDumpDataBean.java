package com.ibm.sfp.dump;

/**
 * The data of the panel that starts a resource dump of the parts the resource selector names.
 */
public class ResourceDumpDataBean extends DumpDataBean
{
    public static final String RESOURCE_SELECTOR = "resourceSelector";

    /**
     * initiateDump sends "resource" as the kind, with the panel's data map unchanged.
     */
    protected String getDumpKind()
    {
        return "resource";
    }
}
