// Stand-in for the console host: machine type, model, feature and serial of a reporting or failing machine.
package com.ibm.hwmca.xfw.rsf;

import com.ibm.ecc.common.DefaultPlatformExtension;
import com.ibm.ecc.common.SystemIdentity;
import java.io.Serializable;

public class RsfMachineInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String machineType;
    private String machineModel;
    private String machineSerial;
    private String machineFeature = "";

    public RsfMachineInfo(String machineType, String machineModel, String machineSerial) {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
    }

    /** The console's own machine, as its system identity gives it. */
    static RsfMachineInfo forConsole() {
        try {
            SystemIdentity si = new DefaultPlatformExtension().retrieveSystemIdentityInfo();
            return new RsfMachineInfo(si.getMachineType(), si.getModelNumber(), si.getSerialNumber());
        } catch (Exception e) {
            return null;
        }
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

    public String getMachineFeature() {
        return machineFeature;
    }

    public String toXmlTransferFormat() {
        return "<MACHINE TYPE=\"" + machineType + "\" MODEL=\"" + machineModel + "\" SERIAL=\"" + machineSerial
                + "\" FEATURE=\"" + machineFeature + "\"/>";
    }

    public String toString() {
        return machineType + "-" + machineModel + " " + machineSerial;
    }
}
