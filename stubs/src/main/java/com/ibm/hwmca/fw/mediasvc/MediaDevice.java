// Stand-in for the console host: a locked media device. The media in it is the device folder;
// mounting needs the folder to exist, and a file "write-protected" in it makes it read-only.
package com.ibm.hwmca.fw.mediasvc;

import java.io.File;

public class MediaDevice {
    private final MediaDeviceIdentifier id;
    private boolean mounted;

    MediaDevice(MediaDeviceIdentifier id) {
        this.id = id;
    }


    public boolean isMounted() {
        return mounted;
    }

    public void mountReadWrite() throws MediaDeviceException, MediaWriteProtectedException, NoMediaPresentException,
            InvalidFileSystemException {
        mount(true);
    }

    void mount(boolean readWrite) throws MediaDeviceException {
        File f = id.getFolder();
        if (!f.exists()) {
            throw new NoMediaPresentException("no media in " + f);
        }
        if (!f.isDirectory()) {
            throw new InvalidFileSystemException(f + " has no file system");
        }
        if (readWrite && (new File(f, "write-protected").exists() || !f.canWrite())) {
            throw new MediaWriteProtectedException("the media in " + f + " is write protected");
        }
        mounted = true;
    }

    public File getMountPoint() {
        return id.getFolder();
    }

    public String getMountPointString() {
        return id.getFolder().getPath();
    }

    public void unmount() {
        mounted = false;
    }

    public void unlock() {
        mounted = false;
        MediaServices.getMediaServices().unlock(id);
    }
}
