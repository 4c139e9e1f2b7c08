// Stand-in for the console host: a node of the I/O loop.
package com.ibm.hsc.client;

public class RioNodeDataBean {
    private String enclosureLocCode;
    private String leadingPortStatus;
    private String trailingPortStatus;

    public RioNodeDataBean() {
    }

    public String getEnclosureLocCode() {
        return enclosureLocCode;
    }

    public void setEnclosureLocCode(String enclosureLocCode) {
        this.enclosureLocCode = enclosureLocCode;
    }

    public String getLeadingPortStatus() {
        return leadingPortStatus;
    }

    public void setLeadingPortStatus(String leadingPortStatus) {
        this.leadingPortStatus = leadingPortStatus;
    }

    public String getTrailingPortStatus() {
        return trailingPortStatus;
    }

    public void setTrailingPortStatus(String trailingPortStatus) {
        this.trailingPortStatus = trailingPortStatus;
    }
}
