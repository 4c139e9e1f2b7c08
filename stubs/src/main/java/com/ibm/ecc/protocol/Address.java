// Stand-in for the console host: a postal address in a problem report.
package com.ibm.ecc.protocol;

public class Address {

    private AddressType addressType;
    private String lines;
    private String city;
    private String state;
    private String country;
    private String postalCode;

    public void setAddressType(AddressType t) {
        addressType = t;
    }

    public void setLocaleDependentLines(String lines) {
        this.lines = lines;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String toString() {
        return (addressType == null ? "" : addressType + ": ") + lines + ", " + postalCode + " " + city + ", " + state
                + (country == null ? "" : ", " + country);
    }
}
