// Stand-in for the console host: kind of a postal address in a problem report.
package com.ibm.ecc.protocol;

public class AddressType {

    public static final AddressType primary = new AddressType("primary");

    private String name;

    private AddressType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
