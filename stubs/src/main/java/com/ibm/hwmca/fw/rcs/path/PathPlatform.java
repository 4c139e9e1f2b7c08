// Stand-in for the console host: the platform a call-home path is set up for.
package com.ibm.hwmca.fw.rcs.path;

public class PathPlatform {
    public static final PathPlatform PISERIES = new PathPlatform("pSeries/iSeries");

    private final String name;

    private PathPlatform(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
