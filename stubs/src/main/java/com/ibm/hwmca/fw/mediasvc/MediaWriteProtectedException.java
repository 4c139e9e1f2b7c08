// Stand-in for the console host: the media is write protected.
package com.ibm.hwmca.fw.mediasvc;

public class MediaWriteProtectedException extends MediaDeviceException {
    public MediaWriteProtectedException(String msg) {
        super(msg);
    }
}
