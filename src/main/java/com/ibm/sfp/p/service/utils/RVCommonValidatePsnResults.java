package com.ibm.sfp.p.service.utils;

/**
 * The check of one switch of the service network: its location, status (0 is good), the platform
 * log id of the error found (0 for none), and the results of its ports.
 */
public class RVCommonValidatePsnResults {

    public String VLANSwitchLoc;
    public int VLANSwitchStatus;
    public int VLANSwitchValPLID;
    public RVCommonValidatePsnPortResults[] psnPortResults;

    public RVCommonValidatePsnResults(String switchLoc, int switchStatus, int switchValPLID,
        RVCommonValidatePsnPortResults[] portResults) {
        VLANSwitchLoc = switchLoc;
        VLANSwitchStatus = switchStatus;
        VLANSwitchValPLID = switchValPLID;
        // The array is stored, not copied, so later changes by the caller show here. A null array
        // stays null.
        psnPortResults = portResults;
    }
}
