// Stand-in for the console host: remote service settings (the customer service phone number).
package com.ibm.hwmca.base.remsrv;

import java.util.Properties;

public class RemoteServiceData {

    private Properties values;

    public RemoteServiceData(Properties values) {
        this.values = values;
    }

    public String getCustServicePhoneNumber() {
        return values.getProperty("custServicePhoneNumber", "");
    }
}
