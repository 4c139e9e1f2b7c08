// Stand-in for the console host: names a media device: its class (2 diskette, 3 DVD, 8 USB flash)
// and the folder that stands for it.
package com.ibm.hwmca.fw.mediasvc;

import java.io.File;

public class MediaDeviceIdentifier {
    private final int deviceClass;
    private final File folder;

    MediaDeviceIdentifier(int deviceClass, File folder) {
        this.deviceClass = deviceClass;
        this.folder = folder;
    }

    int getDeviceClass() {
        return deviceClass;
    }

    File getFolder() {
        return folder;
    }

    public boolean equals(Object o) {
        return o instanceof MediaDeviceIdentifier && ((MediaDeviceIdentifier) o).folder.equals(folder);
    }

    public int hashCode() {
        return folder.hashCode();
    }

    public String toString() {
        return folder.getPath();
    }
}
