// Stand-in for the console host: a right granted by an access control entry of a problem report.
package com.ibm.ecc.protocol;

public class Right {

    public static final Right alterDocument = new Right("alterDocument");

    private String name;

    private Right(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
