// Stand-in for the console host: a country code with its name, for a choice list.
package com.ibm.hwmca.fw.rcs.conndata;

public class DisplayableCountry {
    private final String code;
    private final String name;

    public DisplayableCountry(String code, String name) {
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
