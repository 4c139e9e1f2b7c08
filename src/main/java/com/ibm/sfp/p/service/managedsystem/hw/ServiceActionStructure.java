/*
 * Gathers the four parts of a service action and flattens them into the byte block service
 * processor commands carry. The constructor refuses any null part and the fields are final, so
 * toByteArray writes each field without checks and gives the same bytes on every call. The trace
 * attributes follow the same order as the bytes.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service action block of service processor commands: concurrency, action type, FRU type and
 * the FRU's location code. Bytes: concurrency, action type, FRU type (as FruType writes it),
 * location code length, location code in ASCII.
 */
public class ServiceActionStructure implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final ServiceActionConcurrency concurrency;
    private final ServiceActionType serviceActionType;
    private final FruType fruType;
    private final LocationCode locationCode;

    public ServiceActionStructure(ServiceActionConcurrency inConcurrency, ServiceActionType inServiceActionType, FruType inFruType,
            LocationCode inLocationCode) {
        // toByteArray and the getters read every part unchecked, so a null is rejected here rather
        // than failing later while a packet is built.
        if (inConcurrency == null || inServiceActionType == null || inFruType == null || inLocationCode == null) {
            throw new IllegalArgumentException("Concurrency, service action type, FRU type and location code are required.");
        }
        concurrency = inConcurrency;
        serviceActionType = inServiceActionType;
        fruType = inFruType;
        locationCode = inLocationCode;
    }

    public ServiceActionConcurrency getServiceActionConcurrency() {
        return concurrency;
    }

    public ServiceActionType getServiceActionType() {
        return serviceActionType;
    }

    public FruType getFruType() {
        return fruType;
    }

    public LocationCode getLocationCode() {
        return locationCode;
    }

    public byte[] toByteArray() {
        // ByteArrayOutputStream grows as needed and its write methods throw no IOException, so the
        // method needs no handling.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(concurrency.toByte());
        out.write(serviceActionType.toByte());
        byte[] fru = fruType.toByteArray();
        out.write(fru, 0, fru.length);
        byte[] loc = locationCode.formatAsBytes();
        // The length takes one byte, the low eight bits of loc.length. A 12-byte code writes 0x0C,
        // and with a 3-byte FRU type the block is 2 + 3 + 1 + 12 = 18 bytes.
        out.write(loc.length);
        out.write(loc, 0, loc.length);
        return out.toByteArray();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("concurrency", concurrency);
        attrs.put("serviceActionType", serviceActionType);
        attrs.put("fruType", fruType);
        attrs.put("locationCode", locationCode);
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
