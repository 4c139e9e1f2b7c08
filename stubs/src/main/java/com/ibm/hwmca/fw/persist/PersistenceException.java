// Stand-in for the console host: persistence failed.
package com.ibm.hwmca.fw.persist;

import com.ibm.hwmca.fw.HException;

public class PersistenceException extends HException {
    public PersistenceException(String msg) {
        super(msg);
    }

    public PersistenceException(Throwable cause) {
        super(cause);
    }
}
