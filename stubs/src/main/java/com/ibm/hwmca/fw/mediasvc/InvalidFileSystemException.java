// Stand-in for the console host: the media has no file system the console can use.
package com.ibm.hwmca.fw.mediasvc;

public class InvalidFileSystemException extends MediaDeviceException {
    public InvalidFileSystemException(String msg) {
        super(msg);
    }
}
