// Stand-in for the console host: result of powering on a cage.
package com.ibm.hsc.client;

public class PIAddCageDataBean {
    private int retCode;
    private int retValType;
    private int errorData;
    private boolean poweredOff;

    public PIAddCageDataBean() {
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getRetValType() {
        return retValType;
    }

    public void setRetValType(int retValType) {
        this.retValType = retValType;
    }

    public int getErrorData() {
        return errorData;
    }

    public void setErrorData(int errorData) {
        this.errorData = errorData;
    }

    public boolean isPoweredOff() {
        return poweredOff;
    }

    public void setPoweredOff(boolean poweredOff) {
        this.poweredOff = poweredOff;
    }
}
