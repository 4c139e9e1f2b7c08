// Stand-in for the console host: remote-support settings: which systems may be serviced remotely
// and the customer's service phone number.
package com.ibm.hsc.remotesupport.service;

import java.util.Map;

public class RemoteServiceData {
    private final Map enablement;
    private final String phone;

    RemoteServiceData(Map enablement, String phone) {
        this.enablement = enablement;
        this.phone = phone;
    }

    /** System name -> Boolean (remote service enabled). */
    public Map getEnablement() {
        return enablement;
    }

    public String getCustServicePhoneNumber() {
        return phone;
    }
}
