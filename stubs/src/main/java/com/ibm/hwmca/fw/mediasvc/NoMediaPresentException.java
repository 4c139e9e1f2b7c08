// Stand-in for the console host: no media is in the device.
package com.ibm.hwmca.fw.mediasvc;

public class NoMediaPresentException extends MediaDeviceException {
    public NoMediaPresentException(String msg) {
        super(msg);
    }
}
