// Stand-in for the console host: names the console's common text bundle.
package com.ibm.hwmca.fw.util;

public class CommonResourceBundle {
    public static String getBundleName() {
        return "com.ibm.hwmca.fw.util.CommonText";
    }
}
