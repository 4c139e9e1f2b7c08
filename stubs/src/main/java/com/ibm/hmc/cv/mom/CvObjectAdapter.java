// Stand-in for the console host: finds the object id of a system or frame by name or MTMS.
package com.ibm.hmc.cv.mom;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.managed.ObjectId;

public class CvObjectAdapter {
    private static final CvObjectAdapter INSTANCE = new CvObjectAdapter();

    public static CvObjectAdapter getInstance() {
        return INSTANCE;
    }

    public ObjectId getCECObjectId(String name) throws PIHscClientException {
        CvProvidedObject o = CvManagedObjectManager.getManagedObjectManager().find(name, false);
        return o == null ? null : o.getObjectId();
    }

    public ObjectId getFrameObjectId(String name) throws PIHscClientException {
        CvProvidedObject o = CvManagedObjectManager.getManagedObjectManager().find(name, true);
        return o == null ? null : o.getObjectId();
    }
}
