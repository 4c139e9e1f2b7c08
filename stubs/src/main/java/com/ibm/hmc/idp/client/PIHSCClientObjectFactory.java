// Stand-in for the console host: creates the console's clients of systems, frames and partitions.
package com.ibm.hmc.idp.client;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvPartition;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.managed.ObjectId;

public class PIHSCClientObjectFactory {
    private static final PIHSCClientObjectFactory INSTANCE = new PIHSCClientObjectFactory();

    public static PIHSCClientObjectFactory getInstance() {
        return INSTANCE;
    }

    /** name is the user-defined name, or the internal name (MTMS) when isIntName. */
    public PIHSCCECClient createCECClient(String name, boolean isIntName) throws PIHscClientException {
        return new PIHSCCECClient(name);
    }

    public PIHSCFrameClient createFrameClient(String name, boolean isIntName) throws PIHscClientException {
        return new PIHSCFrameClient(name);
    }

    public PIHSCSysClient createSysClient(PIHSCCECClient cec) throws PIHscClientException {
        return new PIHSCSysClient(cec);
    }

    public PIHSCSysClient createSysClient(PIHSCFrameClient frame) throws PIHscClientException {
        return new PIHSCSysClient(frame);
    }

    public PIHSCLPARClient createLPARClient(PIHSCCECClient cec, String name, boolean isIntName)
            throws PIHscClientException {
        return new PIHSCLPARClient(cec, name, isIntName);
    }

    /** Client of the system with the object id of the console's object model. */
    public PIHSCCECClient createCECClient(ObjectId id) throws PIHscClientException {
        Object o = CvManagedObjectManager.getManagedObjectManager().get(id);
        if (!(o instanceof CvComputerSystem)) {
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "MANAGED_SYSTEM_NOT_FOUND",
                    new String[] { String.valueOf(id) }, null);
        }
        return new PIHSCCECClient(((CvComputerSystem) o).getIntName());
    }

    public PIHSCFrameClient createFrameClient(ObjectId id) throws PIHscClientException {
        Object o = CvManagedObjectManager.getManagedObjectManager().get(id);
        if (!(o instanceof CvFrame)) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "8001", new String[] { String.valueOf(id) },
                    null);
        }
        return new PIHSCFrameClient(((CvFrame) o).getIntName());
    }

    /** Client of the partition with the object id, in the system of cec. */
    public PIHSCLPARClient createLPARClient(ObjectId id, PIHSCCECClient cec) throws PIHscClientException {
        Object o = CvManagedObjectManager.getManagedObjectManager().get(id);
        String name = o instanceof CvPartition ? ((CvPartition) o).getName() : String.valueOf(id);
        return new PIHSCLPARClient(cec, name, false);
    }

    /** The service processor client of a system, or of a frame when the name is a frame's. */
    public PIHSCSysClient createSysClient(String name, boolean isIntName, int timeout) throws PIHscClientException {
        if (standin.ManagedSystems.get().find(name, false) != null) {
            return new PIHSCSysClient(new PIHSCCECClient(name));
        }
        return new PIHSCSysClient(new PIHSCFrameClient(name));
    }

    public PIHSCConsoleClient createConsoleClient() throws PIHscClientException {
        return new PIHSCConsoleClient();
    }

    public PIHSCConnectionClient createConnectionClient() throws PIHscClientException {
        return new PIHSCConnectionClient();
    }
}
