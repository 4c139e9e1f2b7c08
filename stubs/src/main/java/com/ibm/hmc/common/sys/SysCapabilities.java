// Stand-in for the console host: what the service processor of a system supports (by family).
package com.ibm.hmc.common.sys;

public class SysCapabilities {
    private final boolean current;

    /** current: the service processor is of a current family (eclipz and later). */
    public SysCapabilities(boolean current) {
        this.current = current;
    }

    public boolean isP1MarkerCapable() {
        return current;
    }

    public boolean isMifLevelQueryCapable() {
        return current;
    }

    public boolean isDeconfiguredPoreQueryCapable() {
        return current;
    }

    public boolean isDumpeFW31Capable() {
        return current;
    }
}
