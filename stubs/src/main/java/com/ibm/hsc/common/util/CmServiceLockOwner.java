// Stand-in for the console host: who holds a concurrent-maintenance service lock on a part.
package com.ibm.hsc.common.util;

public class CmServiceLockOwner {
    private final int lockOwnerToolType;
    private final String lockOwnerId;
    private final int fruType;
    private final String fruLocationCode;

    public CmServiceLockOwner(int lockOwnerToolType, String lockOwnerId, int fruType, String fruLocationCode) {
        this.lockOwnerToolType = lockOwnerToolType;
        this.lockOwnerId = lockOwnerId;
        this.fruType = fruType;
        this.fruLocationCode = fruLocationCode;
    }

    public int getLockOwnerToolType() {
        return lockOwnerToolType;
    }

    public String getLockOwnerId() {
        return lockOwnerId;
    }

    public int getFruType() {
        return fruType;
    }

    public String getFruLocationCode() {
        return fruLocationCode;
    }

    public boolean isServiceLockOwner(int toolType, String id) {
        return toolType == lockOwnerToolType && id != null && id.equals(lockOwnerId);
    }

    public boolean isServiceLockOwnedFor(int type, String location) {
        return type == fruType && location != null && location.equals(fruLocationCode);
    }
}
