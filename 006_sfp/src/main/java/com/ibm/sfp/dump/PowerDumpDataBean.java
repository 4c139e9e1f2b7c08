package com.ibm.sfp.dump;

/**
 * The data of the panel that starts a dump of one side of the power subsystem.
 */
public class PowerDumpDataBean extends DumpDataBean
{
    public static final String SIDE_A = "Side A";
    public static final String SIDE_B = "Side B";

    protected String getDumpKind()
    {
        return "power";
    }
}
