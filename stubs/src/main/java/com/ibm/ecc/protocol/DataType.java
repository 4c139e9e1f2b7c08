// Stand-in for the console host: the data type of data attached to a problem report.
package com.ibm.ecc.protocol;

public class DataType {

    private String name;

    public DataType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
