// Stand-in for the console host: a question to the vital product data manager and, once answered, its data.
package com.ibm.hwmca.base.vpdmgr;

public class VpdData {

    private int request;
    private VpdConfigurationData configuration;

    public VpdData(int request) {
        this.request = request;
    }

    public int getRequest() {
        return request;
    }

    void setVpdConfigurationExistData(VpdConfigurationData data) {
        configuration = data;
    }

    public VpdConfigurationData getVpdConfigurationExistData() {
        return configuration;
    }
}
