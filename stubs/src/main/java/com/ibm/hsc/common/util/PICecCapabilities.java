// Stand-in for the console host: capabilities of a managed system.
package com.ibm.hsc.common.util;

import com.ibm.hmc.common.sys.SysCapabilities;

public class PICecCapabilities {
    private final boolean nonConcurrentApi;

    /** From the service processor capabilities: current families support the non-concurrent API. */
    public PICecCapabilities(SysCapabilities capabilities) {
        this.nonConcurrentApi = capabilities != null && capabilities.isMifLevelQueryCapable();
    }

    public boolean nonConcurrentApiSupported() {
        return nonConcurrentApi;
    }
}
