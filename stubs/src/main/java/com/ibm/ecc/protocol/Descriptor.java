// Stand-in for the console host: names the kind of data attached to a problem report.
package com.ibm.ecc.protocol;

public class Descriptor {

    private String name;

    public Descriptor(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
