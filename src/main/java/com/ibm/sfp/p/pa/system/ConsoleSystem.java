package com.ibm.sfp.p.pa.system;

import com.ibm.hsc.common.util.HSCVPD;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This console. Its machine type, model and serial come from the console's vital product data;
 * its managed object is the console's own.
 */
public class ConsoleSystem extends PASystem
{
    private static final String TRACE_MASKF = "PPACONSF";

    private static final long serialVersionUID = 6120394857102938470L;

    public ConsoleSystem()
    {
        super();
        try
        {
            // Any failure reading the VPD leaves type, model and serial null; the system still
            // gets its name and the console's object id.
            HSCVPD vpd = new HSCVPD();
            // the model type reads "type-model", e.g. "7042-CR4"
            String mtm = HSCVPD.getHMCModelType(vpd.getHSCModel());
            setMachineType(extractMachineType(mtm));
            setMachineModel(extractMachineModel(mtm));
            setMachineSerial(vpd.getHSCSerialNumber());
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "ConsoleSystem(): console VPD not readable: " + e);
        }
        // The name is the MTMS; with unreadable VPD that is "-/".
        setSystemName(getMTMS());
        setMOID(HMC.getHMC().getObjectId()); // the console's own managed object
    }

    public ConsoleSystem(PersistentData data) throws PersistenceException
    {
        // Restored as saved; the VPD is not read again.
        super(data);
    }
}
