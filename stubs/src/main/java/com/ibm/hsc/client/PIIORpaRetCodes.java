// Stand-in for the console host: return codes of a partition for an I/O operation.
package com.ibm.hsc.client;

public class PIIORpaRetCodes {
    private String lparName;
    private Integer retCodeErrorType;
    private Integer rmcRetCode;
    private Integer rpaRetCode;
    private String slotLocCode;
    private String userException;

    public PIIORpaRetCodes() {
    }

    public String getLparName() {
        return lparName;
    }

    public void setLparName(String lparName) {
        this.lparName = lparName;
    }

    public Integer getRetCodeErrorType() {
        return retCodeErrorType;
    }

    public void setRetCodeErrorType(Integer retCodeErrorType) {
        this.retCodeErrorType = retCodeErrorType;
    }

    public Integer getRmcRetCode() {
        return rmcRetCode;
    }

    public void setRmcRetCode(Integer rmcRetCode) {
        this.rmcRetCode = rmcRetCode;
    }

    public Integer getRpaRetCode() {
        return rpaRetCode;
    }

    public void setRpaRetCode(Integer rpaRetCode) {
        this.rpaRetCode = rpaRetCode;
    }

    public String getSlotLocCode() {
        return slotLocCode;
    }

    public void setSlotLocCode(String slotLocCode) {
        this.slotLocCode = slotLocCode;
    }

    public String getUserException() {
        return userException;
    }

    public void setUserException(String userException) {
        this.userException = userException;
    }
}
