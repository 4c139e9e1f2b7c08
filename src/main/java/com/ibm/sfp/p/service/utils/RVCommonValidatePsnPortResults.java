package com.ibm.sfp.p.service.utils;

/**
 * The check of one port of a service network switch: port number, status (0 is good), the
 * address seen on it and the platform log id of the error found (0 for none).
 */
public class RVCommonValidatePsnPortResults {

    public int VLANPortNum;
    public int PortStatus;
    public String IPAddr;
    public int PortValPLID;

    /**
     * Values are stored as given, without checks; a null address stays null.
     */
    public RVCommonValidatePsnPortResults(int portNum, int portStatus, String ipAddr, int portValPLID) {
        VLANPortNum = portNum;
        PortStatus = portStatus;
        IPAddr = ipAddr;
        PortValPLID = portValPLID;
    }
}
