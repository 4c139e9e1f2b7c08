package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PIFspConfigInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One service processor record of the redundant FSP information, read from the console's service
 * processor configuration (role 1 primary, 2 secondary; side 0 A, 1 B) with its location code.
 * The configuration names no development firmware level or network interface for the service
 * processors, so those are absent (null level, no network records).
 */
public class PIInfoRecord implements FspInfoRecord {

    private static final long serialVersionUID = 1L;

    private final String locationCode;
    private final FspPosition position;
    private final FspRole role;

    private PIInfoRecord(String inLocationCode, FspPosition inPosition, FspRole inRole) {
        locationCode = inLocationCode;
        position = inPosition;
        role = inRole;
    }

    /** The records of all service processors in the configuration. */
    static PIInfoRecord[] parse(GetRedundantFspInformationCommandVersion cmdVersion, PIFspConfigInfoBean cfgInfoBean) {
        // There is one record per service processor, in the configuration's index order, and an
        // empty configuration gives an empty array.
        PIInfoRecord[] records = new PIInfoRecord[cfgInfoBean.size()];
        for (int i = 0; i < records.length; i++) {
            // Side and role are narrowed to a byte before evaluation, so out-of-range values wrap,
            // for example 257 becomes 1.
            records[i] = new PIInfoRecord(cfgInfoBean.getFspLocationCode(i), FspPosition.evaluate((byte) cfgInfoBean.getFspSide(i)),
                FspRole.evaluate((byte) cfgInfoBean.getFspRole(i)));
        }
        return records;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public FspPosition getFspPosition() {
        return position;
    }

    public FspRole getFspRole() {
        return role;
    }

    public String getDevelopmentFirmwareLevel() {
        return null;
    }

    /**
     * Never null: this always returns an empty array.
     */
    public FspNetworkInfoRecord[] getFspNetworkInfoRecords() {
        return new FspNetworkInfoRecord[0];
    }

    /**
     * Records are equal when position, role and location code all match, and a null location code
     * equals only another null one.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof PIInfoRecord)) {
            return false;
        }
        PIInfoRecord other = (PIInfoRecord) obj;
        return position == other.position && role == other.role
            && (locationCode == null ? other.locationCode == null : locationCode.equals(other.locationCode));
    }

    /**
     * The location code is left out, which still agrees with equals because equal records share
     * position and role.
     */
    public int hashCode() {
        return (position != null ? position.hashCode() : 0) ^ (role != null ? role.hashCode() : 0);
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("locationCode", locationCode);
        attrs.put("position", position);
        attrs.put("role", role);
        return attrs;
    }

    public String toString() {
        return "FspInfoRecord" + traceObjectAttributes();
    }
}
