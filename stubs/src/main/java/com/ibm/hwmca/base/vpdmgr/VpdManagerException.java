// Stand-in for the console host: the console's vital product data cannot be read.
package com.ibm.hwmca.base.vpdmgr;

public class VpdManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public VpdManagerException(String message) {
        super(message);
    }
}
