package com.ibm.sfp.p.service.cec;

/**
 * Settings of the current service action for memory that is mirrored by the system (selective
 * memory mirroring). The platform status panel records whether the newer deactivate command is to
 * be used and whether there is not enough mirrorable memory, in which case the node is
 * deactivated with only partial mirroring; the system-level deactivate reads both. Each new
 * service action starts from cleared settings.
 */
public final class SMMConcurrentMaintenance
{
    /**
     * Static, so these settings are shared by everything in the JVM. Each method is synchronized
     * on its own, but a set followed by a later read is not one atomic step.
     */
    private static boolean bUseDeactivateV2 = false;
    private static boolean bInsuffMirrorableMemory = false;

    private SMMConcurrentMaintenance()
    {
    }

    public static synchronized void setUseDeactivateV2(boolean bUse)
    {
        bUseDeactivateV2 = bUse;
    }

    public static synchronized boolean isUsingDeactivateV2()
    {
        return bUseDeactivateV2;
    }

    public static synchronized void setInsuffMirrorableMemory(boolean bInsufficient)
    {
        bInsuffMirrorableMemory = bInsufficient;
    }

    /** Partial mirroring is allowed when the mirrorable memory was found insufficient. */
    public static synchronized boolean isPartialMirroringEnabled()
    {
        // Returns the insufficient-memory flag itself, so partial mirroring is on exactly when
        // that flag was set.
        return bInsuffMirrorableMemory;
    }

    public static synchronized void clearSMMConcurrentMaintenance()
    {
        // Both flags are cleared together, so a new service action inherits neither setting.
        bUseDeactivateV2 = false;
        bInsuffMirrorableMemory = false;
    }
}
