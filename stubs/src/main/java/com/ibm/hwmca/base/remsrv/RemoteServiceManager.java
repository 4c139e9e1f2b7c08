// Stand-in for the console host: hands out the remote service settings from <console home>/settings/remote-service.properties.
package com.ibm.hwmca.base.remsrv;

import com.ibm.hwmca.base.settings.SettingsFile;

public class RemoteServiceManager {

    private static RemoteServiceManager manager = new RemoteServiceManager();

    public static RemoteServiceManager getRemoteServiceManager() {
        return manager;
    }

    public RemoteServiceData getRemoteServiceData() {
        return new RemoteServiceData(SettingsFile.load("remote-service"));
    }
}
