// Stand-in for the console host: the console's machine type, model and serial.
package com.ibm.hwmca.base.vpdmgr;

public class VpdConfigurationData {

    private String machineType;
    private String machineModel;
    private String machineSerial;

    public VpdConfigurationData(String machineType, String machineModel, String machineSerial) {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getMachineModel() {
        return machineModel;
    }

    public String getMachineSerial() {
        return machineSerial;
    }
}
