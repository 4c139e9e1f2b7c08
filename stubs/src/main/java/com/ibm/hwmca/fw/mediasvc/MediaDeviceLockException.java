// Stand-in for the console host: the media device is locked by another user.
package com.ibm.hwmca.fw.mediasvc;

public class MediaDeviceLockException extends MediaDeviceException {
    public MediaDeviceLockException(String msg) {
        super(msg);
    }
}
