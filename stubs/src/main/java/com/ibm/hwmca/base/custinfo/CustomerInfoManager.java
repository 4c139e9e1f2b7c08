// Stand-in for the console host: hands out the customer information from the console's settings
// and tells the registered listeners when it is changed.
package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.base.settings.SettingsFile;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoManager {

    private static CustomerInfoManager manager = new CustomerInfoManager();

    private final List listeners = new ArrayList();

    public static CustomerInfoManager getCustomerInfoManager() {
        return manager;
    }

    public CustomerInfoData getCustomerInfo() {
        return new CustomerInfoData(SettingsFile.load("customer-info"));
    }

    /** Keeps the customer information in the settings and tells the listeners. */
    public void setCustomerInfo(CustomerInfoData data) {
        SettingsFile.save("customer-info", data.getValues());
        List l;
        synchronized (listeners) {
            l = new ArrayList(listeners);
        }
        for (int i = 0; i < l.size(); i++) {
            ((CustomerInfoListener) l.get(i)).customerInfoChanged(new CustomerInfoEvent(this));
        }
    }

    public void addCustomerInfoListener(CustomerInfoListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
