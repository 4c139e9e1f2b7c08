// Stand-in for the console host: common part of the clients of a managed system or frame: the
// fixture machine it talks to (with the power state the hardware server keeps) and its names.
package com.ibm.hmc.idp.client;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.managed.ObjectId;
import standin.HwsLink;
import standin.ManagedSystems;

public class HmcClient {
    protected final ManagedSystems.Machine machine;

    protected HmcClient(String name, boolean frame) throws PIHscClientException {
        HwsLink.pull();
        machine = ManagedSystems.get().find(name, frame);
        if (machine == null) {
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "MANAGED_SYSTEM_NOT_FOUND",
                    new String[] { name }, null);
        }
    }

    /** The fixture machine (state kept in memory). */
    public ManagedSystems.Machine machine() {
        return machine;
    }

    public String getUserDefinedName() {
        return machine.name;
    }

    /** The internal name: the machine type-model*serial. */
    public String getIntName() {
        return machine.getMtms();
    }

    public ObjectId getObjectId() {
        return new ObjectId((machine.frame ? "frame:" : "cec:") + machine.getMtms());
    }

    public String toString() {
        return machine.name;
    }
}
