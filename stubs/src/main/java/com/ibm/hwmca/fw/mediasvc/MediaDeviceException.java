// Stand-in for the console host: a media device could not do what was asked.
package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.HException;

public class MediaDeviceException extends HException {
    public MediaDeviceException(String msg) {
        super(msg);
    }
}
