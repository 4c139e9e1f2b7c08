// Stand-in for the console host: the framework's checked exception.
package com.ibm.hwmca.fw;

public class HException extends Exception {
    public HException() {
        super();
    }

    public HException(String msg) {
        super(msg);
    }

    public HException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public HException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
