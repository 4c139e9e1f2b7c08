// Stand-in for the console host: what a call-home handler found out: reason code, error text and the result details.
package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.rsf.RsfResultDetails;

public class BaseRsfResultDetails {

    private int reasonCode;
    private String errLogMsg;
    private RsfResultDetails details = new RsfResultDetails();

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getErrLogMsg() {
        return errLogMsg;
    }

    public void setErrLogMsg(String msg) {
        errLogMsg = msg;
    }

    public RsfResultDetails getRsfResultDetails() {
        return details;
    }
}
