// Stand-in for the console host: indentation for nested trace lines.
package com.ibm.hwmca.fw.servlet.pmod.util;

public class TracingHandler {
    /** Two spaces per level. */
    public static String indent(int depth) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }
}
