// Stand-in for the console host: the console's removable media. A device of class N (2 diskette,
// 3 DVD, 8 USB flash) is the folder <console home>/media/<N>/; a device is there when its folder
// is. One user at a time holds a device (requestLock, then MediaDevice.unlock).
package com.ibm.hwmca.fw.mediasvc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.ibm.hwmca.fw.util.LocalizableText;

public class MediaServices {
    private static MediaServices instance;

    private final Map locks = new HashMap();

    public static synchronized MediaServices getMediaServices() {
        if (instance == null) {
            instance = new MediaServices();
        }
        return instance;
    }

    static File folder(int deviceClass) {
        return new File(new File(System.getProperty("CONSOLE_PATH", "console"), "media"), String.valueOf(deviceClass));
    }

    public static boolean isDeviceAvailable(int deviceClass) {
        return folder(deviceClass).isDirectory();
    }

    /** The device of that class, or null when the console has none. */
    public MediaDeviceIdentifier getPreferredDevice(int deviceClass) {
        return isDeviceAvailable(deviceClass) ? new MediaDeviceIdentifier(deviceClass, folder(deviceClass)) : null;
    }

    public synchronized MediaDevice requestLock(LocalizableText purpose, MediaDeviceIdentifier id)
            throws MediaDeviceLockException, MediaDeviceException {
        if (id == null) {
            throw new MediaDeviceException("no such media device");
        }
        if (locks.containsKey(id)) {
            throw new MediaDeviceLockException(id + " is in use for " + locks.get(id));
        }
        locks.put(id, purpose);
        return new MediaDevice(id);
    }

    synchronized void unlock(MediaDeviceIdentifier id) {
        locks.remove(id);
    }
}
