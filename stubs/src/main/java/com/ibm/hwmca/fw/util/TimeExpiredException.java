// Stand-in for the console host: work did not end in time; getStatus tells, per piece of work,
// null (still running), a Long (ms it took) or the exception it ended with.
package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

public class TimeExpiredException extends HException {
    private final Object[] status;

    public TimeExpiredException(String msg, Object[] status) {
        super(msg);
        this.status = status;
    }

    public Object[] getStatus() {
        return status;
    }
}
