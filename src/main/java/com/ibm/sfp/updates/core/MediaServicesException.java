package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;

/**
 * A media services failure in firmware update terms: the update error id that goes with the kind
 * of media error (device not found, no media, device locked, other).
 */
public class MediaServicesException extends PIUpdateException
{
    private static final long serialVersionUID = 1L;

    public MediaServicesException(short reasonCode, String text)
    {
        super(reasonCode, text);
    }

    public static MediaServicesException convert(MediaServicesUtilException e)
    {
        short id;
        // Only error types 1, 2 and 4 have their own id. Every other type becomes
        // MEDIA_DEVICE_ERROR.
        switch (e.getErrorType())
        {
            case 1:
                id = MEDIA_DEVICE_NOT_FOUND;
                break;
            case 2:
                id = NO_MEDIA_IN_DEVICE;
                break;
            case 4:
                id = MEDIA_DEVICE_LOCKED;
                break;
            default:
                id = MEDIA_DEVICE_ERROR;
                break;
        }
        // The media error's message is kept as the text; its cause is not passed on.
        return new MediaServicesException(id, e.getMessage());
    }
}
