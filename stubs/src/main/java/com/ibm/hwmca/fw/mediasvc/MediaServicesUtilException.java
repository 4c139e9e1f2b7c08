// Stand-in for the console host: preparing media failed; the error type tells why
// (1 no such device, 2 no media, 3 write protected, 4 device locked by someone else, 5 other).
package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.HException;

public class MediaServicesUtilException extends HException {
    private final int errorType;

    public MediaServicesUtilException(int errorType, String msg) {
        super(msg);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
