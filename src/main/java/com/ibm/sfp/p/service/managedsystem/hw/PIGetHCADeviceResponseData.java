package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;

/**
 * The data of the "get HCA device" answer: the host channel adapter device of a power domain as
 * the console's system client describes it; it is handed back to the client to reassign the
 * adapter's resources.
 */
public class PIGetHCADeviceResponseData extends PIBeanResponseData implements GetHCADeviceResponseData {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so after serialization getDevice returns null while the properties copied by the
     * base class remain.
     */
    private final transient PICmDataBean device;

    public PIGetHCADeviceResponseData(PICmDataBean inDevice) {
        // No FRU type or location is given, so getLocationCode uses the LOCATION property.
        super(null, null, inDevice);
        device = inDevice;
    }

    /** The client's description of the device. */
    public Object getDevice() {
        return device;
    }
}
