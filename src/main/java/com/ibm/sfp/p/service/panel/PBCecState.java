/*
 * Turns a numeric CEC state code into the label shown on error panels, such as the power-off and
 * power-on error beans that store it in their data map.
 */
package com.ibm.sfp.p.service.panel;

public class PBCecState {
    /**
     * Every method is static, so constructing an instance does nothing beyond the Object
     * constructor.
     */
    public PBCecState() {
        super();
    }

    /**
     * Labels come from a fixed switch, and two pairs of codes share a label (240 and 241, 242 and
     * 243). Any code not listed yields text built from the number, so 2 gives "Unknown State: 2"
     * and the result is never null.
     */
    public static String getCecState(int state) {
        String result = null;

        switch (state) {
          case 1:
            result = "Operating";
            break;
          case 3:
            result = "Power Off";
            break;
          case 6:
            result = "Initializing";
            break;
          case 8:
            result = "Running";
            break;
          case 12:
            result = "Error";
            break;
          case 13:
            result = "Error - Dump in Progress";
            break;
          case 14:
            result = "Error - Terminated";
            break;
          case 15:
            result = "CUoD Click To Accept";
            break;
          case 16:
            result = "On Demand Recovery";
            break;
          case 17:
            result = "Standby";
            break;
          case 32:
            result = "Power Off In Progress";
            break;
          case 33:
            result = "Service Processor Static Failover Error";
            break;
          case 240:
          case 241:
            result = "Failed Authentication";
            break;
          case 242:
          case 243:
            result = "Pending Authentication - Password Updates Required";
            break;
          case 250:
            result = "Version Mismatch";
            break;
          case 251:
            result = "Recovery";
            break;
          case 253:
            result = "Incomplete";
            break;
          case 254:
            result = "No Connection";
            break;
          default:
            result = "Unknown State: "+state;
            break;
        }
        return result;
    }
}
