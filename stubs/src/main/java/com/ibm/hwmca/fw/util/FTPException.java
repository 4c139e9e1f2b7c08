// Stand-in for the console host: an FTP transfer failed; the reason code tells why
// (1 site not reachable, 2 sign-on refused, 3 transfer failed, 5 no such remote file or folder).
package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

public class FTPException extends HException {
    private final int reasonCode;

    public FTPException(int reasonCode, String msg) {
        super(msg);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
