package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The console that holds a console lock on a managed system, as the service processor reports it
 * when a lock request or release fails.
 */
public class HmcLockOwner implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final String hmcId;
    private final HmcLockType hmcLockType;

    public HmcLockOwner(String inHmcId, HmcLockType inHmcLockType) {
        hmcId = inHmcId;
        hmcLockType = inHmcLockType;
    }

    /** The id of the console that holds the lock. */
    public String getHmcId() {
        return hmcId;
    }

    public HmcLockType getHmcLockType() {
        return hmcLockType;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof HmcLockOwner)) {
            return false;
        }
        HmcLockOwner other = (HmcLockOwner) obj;
        // Null ids compare equal. The lock type is an enum, so comparing by identity is enough.
        return hmcLockType == other.hmcLockType
            && (hmcId == null ? other.hmcId == null : hmcId.equals(other.hmcId));
    }

    public int hashCode() {
        // This is consistent with equals: equal owners give equal hashes, and each null field
        // counts as 0.
        return (hmcId == null ? 0 : hmcId.hashCode()) ^ (hmcLockType == null ? 0 : hmcLockType.hashCode());
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("hmcId", hmcId);
        attrs.put("hmcLockType", hmcLockType);
        return attrs;
    }

    public String toString() {
        return "HmcLockOwner{hmcId=" + hmcId + ", hmcLockType=" + hmcLockType + "}";
    }
}
