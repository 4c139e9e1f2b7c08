// Stand-in for the console host: the scheduler could not do what was asked.
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.HException;

public class SchedulerException extends HException {
    public SchedulerException(String msg) {
        super(msg);
    }
}
