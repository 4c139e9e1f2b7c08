// Stand-in for the console host: a phone number the console's modem may dial.
package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

public class PhoneInfo implements Serializable {
    private final String description;
    private final String phoneNumber;
    private final String isoCountryCode;
    private final String isoSubdivisionCode;

    public PhoneInfo(String description, String phoneNumber, String isoCountryCode, String isoSubdivisionCode) {
        this.description = description;
        this.phoneNumber = phoneNumber;
        this.isoCountryCode = isoCountryCode;
        this.isoSubdivisionCode = isoSubdivisionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public String getIsoSubdivisionCode() {
        return isoSubdivisionCode;
    }
}
