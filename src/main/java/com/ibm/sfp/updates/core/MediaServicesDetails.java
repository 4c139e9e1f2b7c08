package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;

/**
 * The removable media the user picked as a repository: the media services to prepare it with,
 * the device, and the folder on it.
 */
public class MediaServicesDetails
{
    /**
     * All three stay null until set; getters return null for any choice not yet made.
     */
    private MediaServicesUtil msu = null;
    private MediaDeviceIdentifier mdi = null;
    private String location = null;

    public MediaServicesUtil getMsu()
    {
        return msu;
    }

    public void setMsu(MediaServicesUtil msu)
    {
        this.msu = msu;
    }

    public MediaDeviceIdentifier getMdi()
    {
        return mdi;
    }

    public void setMdi(MediaDeviceIdentifier mdi)
    {
        this.mdi = mdi;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }
}
