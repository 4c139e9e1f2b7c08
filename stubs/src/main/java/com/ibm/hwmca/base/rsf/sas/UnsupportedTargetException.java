// Stand-in for the console host: a credential store does not know the kind of target it was given.
package com.ibm.hwmca.base.rsf.sas;

public class UnsupportedTargetException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedTargetException() {
        super("unsupported credential target");
    }
}
