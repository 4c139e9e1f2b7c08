// Stand-in for the console host: a scheduled operation failed (with a message or its cause).
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.HException;

public class SchedulableException extends HException {
    public SchedulableException(String msg) {
        super(msg);
    }

    public SchedulableException(Throwable cause) {
        super(cause);
    }
}
