// Stand-in for the console host: names the console's base text bundle.
package com.ibm.hwmca.base.util;

public class BaseTextBundle {
    public static String getBundleName() {
        return "com.ibm.hwmca.base.util.BaseText";
    }
}
