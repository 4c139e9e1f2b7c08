// Stand-in for the console host: the client of a partition of a managed system.
package com.ibm.hmc.idp.client;

import java.util.Iterator;

import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.server.HSCEventIndicationMgr;
import com.ibm.hsc.rep.client.RClientObject;
import org.snia.wbem.cim.UnsignedInt8;
import standin.ManagedSystems;

public class PIHSCLPARClient {
    private final PIHSCCECClient cec;
    private final ManagedSystems.Partition lpar;

    PIHSCLPARClient(PIHSCCECClient cec, String name, boolean isIntName) throws PIHscClientException {
        this.cec = cec;
        ManagedSystems.Partition found = null;
        for (Iterator it = cec.machine().partitions.iterator(); it.hasNext();) {
            ManagedSystems.Partition p = (ManagedSystems.Partition) it.next();
            if (p.name.equals(name) || String.valueOf(p.id).equals(name)) {
                found = p;
            }
        }
        if (found == null) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "PARTITION_NOT_FOUND", new String[] { name },
                    null);
        }
        lpar = found;
    }

    public String getUserDefinedName() {
        return lpar.name;
    }

    public PILPARDataBean getLPARDataBean() throws PIHscClientException {
        for (Iterator it = cec.getLPARDataBeans(null, false).iterator(); it.hasNext();) {
            PILPARDataBean b = (PILPARDataBean) it.next();
            if (b.getLparID().intValue() == lpar.id) {
                return b;
            }
        }
        return null;
    }

    /** Stops the partition at once; the console posts the change of its state (0: not activated). */
    public void emergencyPowerOff() throws PIHscClientException {
        RClientObject before = new RClientObject("IBMHSC_Partition");
        before.setProperty("Name", String.valueOf(lpar.id));
        before.setProperty("UserDefinedName", lpar.name);
        before.setProperty("PartitionState", new UnsignedInt8((short) ("Not Activated".equals(lpar.state) ? 0 : 1)));
        lpar.state = "Not Activated";
        RClientObject after = new RClientObject("IBMHSC_Partition");
        after.setProperty("Name", String.valueOf(lpar.id));
        after.setProperty("UserDefinedName", lpar.name);
        after.setProperty("PartitionState", new UnsignedInt8((short) 0));
        HSCEventIndicationMgr.getInstance().handleEvent(4, "IBMHSC_Partition", before, after, System.currentTimeMillis());
    }
}
