// Stand-in for the console host: names the native process a native bridge runs functions in.
package com.ibm.hwmca.fw.util;

public class NativeProcessParameters {
    private final String name;

    public NativeProcessParameters(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
