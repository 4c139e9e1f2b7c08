// Stand-in for the console host: prepares media for a task in one step: finds the device, locks
// it and mounts it (see MediaServices), and releases it again.
package com.ibm.hwmca.fw.mediasvc;

import java.io.File;

import com.ibm.hwmca.fw.util.LocalizableText;

public class MediaServicesUtil {
    private final MediaServicesBusyInterface busy;
    private Object panelTasklet;
    private MediaDevice device;

    public MediaServicesUtil(MediaServicesBusyInterface busy) {
        this.busy = busy;
    }

    public void setPanelTasklet(Object tasklet) {
        this.panelTasklet = tasklet;
    }

    public MediaDevice prepareMedia(int deviceClass, LocalizableText title, boolean readWrite, Object options)
            throws MediaServicesUtilException {
        MediaDeviceIdentifier id = MediaServices.getMediaServices().getPreferredDevice(deviceClass);
        if (id == null) {
            throw new MediaServicesUtilException(1, "no media device of class " + deviceClass);
        }
        return prepareMedia(id, title, readWrite, options);
    }

    public MediaDevice prepareMedia(MediaDeviceIdentifier id, LocalizableText title, boolean readWrite, Object options)
            throws MediaServicesUtilException {
        if (busy != null) {
            busy.setShowMediaSvcsBusy(true);
        }
        try {
            MediaDevice md;
            try {
                md = MediaServices.getMediaServices().requestLock(title, id);
            } catch (MediaDeviceLockException e) {
                throw new MediaServicesUtilException(4, e.getMessage());
            } catch (MediaDeviceException e) {
                throw new MediaServicesUtilException(1, e.getMessage());
            }
            try {
                md.mount(readWrite);
            } catch (NoMediaPresentException e) {
                md.unlock();
                throw new MediaServicesUtilException(2, e.getMessage());
            } catch (MediaWriteProtectedException e) {
                md.unlock();
                throw new MediaServicesUtilException(3, e.getMessage());
            } catch (MediaDeviceException e) {
                md.unlock();
                throw new MediaServicesUtilException(5, e.getMessage());
            }
            device = md;
            return md;
        } finally {
            if (busy != null) {
                busy.setShowMediaSvcsBusy(false);
            }
        }
    }

    /** Prepares the first available device among the allowed classes (the asked class first). */
    public MediaDevice prepareRemoveableMedia(int deviceClass, LocalizableText title, boolean ask, boolean readWrite,
            Object options, boolean format, int[] allowedClasses, Object extra) throws MediaServicesUtilException {
        if (MediaServices.isDeviceAvailable(deviceClass) || allowedClasses == null) {
            return prepareMedia(deviceClass, title, readWrite, options);
        }
        for (int i = 0; i < allowedClasses.length; i++) {
            if (MediaServices.isDeviceAvailable(allowedClasses[i])) {
                return prepareMedia(allowedClasses[i], title, readWrite, options);
            }
        }
        throw new MediaServicesUtilException(1, "no removable media device");
    }

    /** The device whose media is at this path, or null. */
    public MediaDeviceIdentifier queryMediaDevicePath(String path) {
        int[] classes = { 2, 3, 8 };
        for (int i = 0; i < classes.length; i++) {
            File f = MediaServices.folder(classes[i]);
            if (f.getPath().equals(path) || f.getAbsolutePath().equals(path)) {
                return MediaServices.getMediaServices().getPreferredDevice(classes[i]);
            }
        }
        return null;
    }

    public void releaseMedia() throws MediaServicesUtilException {
        if (device != null) {
            device.unmount();
            device.unlock();
            device = null;
        }
    }
}
