// Stand-in for the console host: manufacturer, machine type, model and serial of the console.
package com.ibm.ecc.common;

public class SystemIdentity {

    private String manufacturer;
    private String machineType;
    private String modelNumber;
    private String serialNumber;

    public SystemIdentity(String manufacturer, String machineType, String modelNumber, String serialNumber) {
        this.manufacturer = manufacturer;
        this.machineType = machineType;
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String toString() {
        return manufacturer + "/" + machineType + "-" + modelNumber + " " + serialNumber;
    }
}
