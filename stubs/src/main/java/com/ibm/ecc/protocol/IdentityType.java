// Stand-in for the console host: kind of an identity in a problem report.
package com.ibm.ecc.protocol;

public class IdentityType {

    public static final IdentityType hardware = new IdentityType("hardware");
    public static final IdentityType group = new IdentityType("group");
    public static final IdentityType operatingSystem = new IdentityType("operatingSystem");

    private String name;

    private IdentityType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
