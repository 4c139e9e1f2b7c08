// Stand-in for the console host: there is no user context on this thread.
package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.HException;

public class NullContextException extends HException {
    public NullContextException(String msg) {
        super(msg);
    }
}
