// Stand-in for the console host: thrown when an object is already busy with another operation.
package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.HException;

public class AlreadyBusyException extends HException {
    public AlreadyBusyException(String msg) {
        super(msg);
    }
}
