package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PILEDDataBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer to the "get location code list" command, built from the console's hardware
 * information of the managed system (parallel arrays: enclosure, location code, CCIN, indicator
 * status and state per part).
 */
public class PIGetLocationCodeListResponse extends PIFspCommandResponse implements GetLocationCodeListResponse {

    private static final long serialVersionUID = 1L;

    public PIGetLocationCodeListResponse(PIGetLocationCodeListResponseStatus inStatus, GetLocationCodeListResponseData inData) {
        super(inStatus, inData);
    }

    /**
     * The location codes the request type asks for: all of them, the one named, or the enclosure
     * named and the locations inside it. Every enclosure a part sits in has its own entry; the
     * client reports no entry for the system as a whole, so the first enclosure stands for it.
     */
    public static PIGetLocationCodeListResponse parse(GetLocationCodeListRequestType requestType, String locationCode,
            PILEDDataBean bean, Short responseStatusValue) {
        // These are parallel arrays indexed by locations, so enclosures, CCINs and states must
        // each be at least as long as locations.
        String[] enclosures = bean.getEnclosures();
        String[] locations = bean.getLocationCodes();
        String[] ccins = bean.getCCINs();
        Integer[] states = bean.getLEDStates();
        List all = new ArrayList();
        List seen = new ArrayList();
        for (int i = 0; i < locations.length; i++) {
            // Enclosure and location codes share one seen list, so a code appears once whether it
            // first came as an enclosure or as a location. Entries equal to "encl" are skipped.
            if (enclosures[i] != null && !"encl".equals(enclosures[i]) && !seen.contains(enclosures[i])) {
                seen.add(enclosures[i]);
                all.add(new PILocationCodeStructure("", flags(), IdentifyIndicatorState.UNKNOWN, enclosures[i]));
            }
            if (locations[i] != null && !seen.contains(locations[i])) {
                seen.add(locations[i]);
                IdentifyIndicatorState state = IdentifyIndicatorState.UNKNOWN;
                // State 0 is off and 1 is identify; null or any other value stays unknown.
                if (states[i] != null && states[i].intValue() == 0) {
                    state = IdentifyIndicatorState.INDICATOR_OFF;
                }
                else if (states[i] != null && states[i].intValue() == 1) {
                    state = IdentifyIndicatorState.IDENTIFY;
                }
                all.add(new PILocationCodeStructure(ccins[i] != null ? ccins[i] : "", flags(), state, locations[i]));
            }
        }
        List selected = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            String code = ((LocationCodeStructure) all.get(i)).getLocationCode();
            // Descendants are matched on a "-" boundary: for "U1" the enclosure request selects
            // "U1" and "U1-P1" but not "U10".
            if (requestType == GetLocationCodeListRequestType.ALL_SYSTEM_LOCATION_CODES
                || (requestType == GetLocationCodeListRequestType.SPECIFIED_LOCATION_CODE && code.equals(locationCode))
                || (requestType == GetLocationCodeListRequestType.SPECIFIED_ENCLOSURE_AND_DESCENDANTS
                    && (code.equals(locationCode) || code.startsWith(locationCode + "-")))) {
                selected.add(all.get(i));
            }
        }
        PIGetLocationCodeListResponseStatus status = new PIGetLocationCodeListResponseStatus(requestType, locationCode,
            selected.isEmpty() ? Short.valueOf((short) 0x0003) : responseStatusValue);
        // Taken from all entries, not from the selection, so the system entry exists even when
        // nothing matched. It is the first entry listed (an enclosure when the first row names
        // one) and is null only when nothing was listed.
        LocationCodeStructure system = all.isEmpty() ? null : (LocationCodeStructure) all.get(0);
        LocationCodeList list = new LocationCodeList(system,
            (LocationCodeStructure[]) selected.toArray(new LocationCodeStructure[selected.size()]));
        return new PIGetLocationCodeListResponse(status, new Data(list));
    }

    /** A part the console lists is present and has an identify indicator; its concurrency is not reported. */
    private static ResourceStatusFlags flags() {
        return new PIResourceStatusFlags(ResourcePresenceFlag.RESOURCE_PRESENT, ResourceConcurrencyFlag.UNKNOWN,
            IndicatorPresenceFlag.INDICATOR_PRESENT);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public GetLocationCodeListResponseData getResponseData() {
        return (GetLocationCodeListResponseData) data();
    }

    static final class Data implements GetLocationCodeListResponseData {

        private static final long serialVersionUID = 1L;

        private final LocationCodeList list;

        Data(LocationCodeList inList) {
            list = inList;
        }

        public LocationCodeList getLocationCodeList() {
            return list;
        }

        public Map traceObjectAttributes() {
            Map attrs = new LinkedHashMap();
            attrs.put("locationCodeList", list);
            return attrs;
        }

        public String toString() {
            return "GetLocationCodeListResponseData" + traceObjectAttributes();
        }
    }
}
