// Stand-in for the console host: one address range the console's DHCP server may hand out.
package com.ibm.hwmca.base.settings.network.config;

import java.io.Serializable;

public class DHCPServerRangeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String start;
    private String end;
    private String mask;
    private String hmcAddress;

    public DHCPServerRangeConfig(String start, String end, String mask, String hmcAddress) {
        this.start = start;
        this.end = end;
        this.mask = mask;
        this.hmcAddress = hmcAddress;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getMask() {
        return mask;
    }

    /** The console's own address within the range. */
    public String getHmcAddress() {
        return hmcAddress;
    }

    public String toString() {
        return start + "-" + end + "-" + mask + "-" + hmcAddress;
    }
}
