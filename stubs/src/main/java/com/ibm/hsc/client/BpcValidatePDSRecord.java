// Stand-in for the console host: a port record of a power-network validation.
package com.ibm.hsc.client;

import org.snia.wbem.cim.UnsignedInt32;

public class BpcValidatePDSRecord {
    private String iPAddr;
    private UnsignedInt32 portStatus;
    private UnsignedInt32 portValPLID;
    private UnsignedInt32 vLANPortNum;

    public BpcValidatePDSRecord() {
    }

    public String getIPAddr() {
        return iPAddr;
    }

    public void setIPAddr(String iPAddr) {
        this.iPAddr = iPAddr;
    }

    public UnsignedInt32 getPortStatus() {
        return portStatus;
    }

    public void setPortStatus(UnsignedInt32 portStatus) {
        this.portStatus = portStatus;
    }

    public UnsignedInt32 getPortValPLID() {
        return portValPLID;
    }

    public void setPortValPLID(UnsignedInt32 portValPLID) {
        this.portValPLID = portValPLID;
    }

    public UnsignedInt32 getVLANPortNum() {
        return vLANPortNum;
    }

    public void setVLANPortNum(UnsignedInt32 vLANPortNum) {
        this.vLANPortNum = vLANPortNum;
    }
}
