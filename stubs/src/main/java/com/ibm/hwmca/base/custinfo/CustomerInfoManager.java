// Stand-in for the console host: hands out the customer information from the console's settings.
package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.base.settings.SettingsFile;

public class CustomerInfoManager {

    private static CustomerInfoManager manager = new CustomerInfoManager();

    public static CustomerInfoManager getCustomerInfoManager() {
        return manager;
    }

    public CustomerInfoData getCustomerInfo() {
        return new CustomerInfoData(SettingsFile.load("customer-info"));
    }

    /** Keeps the customer information in the settings. */
    public void setCustomerInfo(CustomerInfoData data) {
        SettingsFile.save("customer-info", data.getValues());
    }
}
