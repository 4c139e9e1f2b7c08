package com.ibm.sfp.updates.core;

/**
 * Reads the bit flags of the options to disable that TargetUtilities.getOptionsToDisable works
 * out: 0x1 some component is not enabled for concurrent updates, 0x2 not every component runs on
 * the T side (remove), 0x4 no redundant components (synchronize), 0x8 and 0x20 accept, 0x10 and
 * 0x40 reject, 0x80 the inactive flash side is not valid.
 */
public class OptionProcessor
{
    public static boolean isConcurrentUpdatingOptionDisabled(int options)
    {
        return (options & 0x1) != 0;
    }

    public static boolean isRemoveOptionDisabledNotAllOnT(int options)
    {
        return (options & 0x2) != 0;
    }

    public static boolean isSyncOptionDisabled(int options)
    {
        return (options & 0x4) != 0;
    }

    /**
     * Either of the two bits disables accept. The same holds for reject with 0x10 and 0x40.
     */
    public static boolean isAcceptOptionDisabled(int options)
    {
        return (options & (0x8 | 0x20)) != 0;
    }

    public static boolean isRejectOptionDisabled(int options)
    {
        return (options & (0x10 | 0x40)) != 0;
    }

    public static boolean isRemoveOptionDisabledPInvalid(int options)
    {
        return (options & 0x80) != 0;
    }

    /** Remove and activate needs remove to be possible and the activation to be concurrent. */
    public static boolean isRemoveAndActivateOptionDisabled(int options)
    {
        // 0x4 alone leaves remove and activate enabled. 0x81 disables it through both 0x1 and
        // 0x80.
        return (options & (0x1 | 0x2 | 0x80)) != 0;
    }
}
