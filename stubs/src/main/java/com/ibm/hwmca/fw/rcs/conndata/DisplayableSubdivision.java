// Stand-in for the console host: a country subdivision (state, province) code with its name.
package com.ibm.hwmca.fw.rcs.conndata;

public class DisplayableSubdivision {
    private final String code;
    private final String name;

    public DisplayableSubdivision(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String toString() {
        return name;
    }
}
