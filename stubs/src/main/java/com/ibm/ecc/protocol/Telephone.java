// Stand-in for the console host: a telephone number in a problem report.
package com.ibm.ecc.protocol;

public class Telephone {

    private String number;

    public void setNumber(String number) {
        this.number = number;
    }

    public String toString() {
        return number;
    }
}
