// Stand-in for the console host: names of the common command-line parameters.
package com.ibm.hsc.command;

public class HMCCommandUtils {
    public static final String TYPE_PARAM = "-t";
    public static final String MANAGED_SYSTEM_PARAM = "-m";
    public static final String FORMAT_PARAM = "-F";
}
