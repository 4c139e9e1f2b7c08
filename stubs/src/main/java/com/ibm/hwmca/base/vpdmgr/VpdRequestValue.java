// Stand-in for the console host: kinds of questions to the console's vital product data manager.
package com.ibm.hwmca.base.vpdmgr;

public class VpdRequestValue {

    public static final int CONFIG_REQUEST = 1;
}
