package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Another console that this console exchanges problem-analysis messages with. It is known to the
 * console's message service as a remote entity, under the entity's MTMS.
 */
public class RemoteConsoleSystem extends RemoteSystem
{
    /**
     * Trace mask for the failure traces below.
     */
    private static final String TRACE_MASKF = "PPARCS F";

    /**
     * Fixed so that serialized records stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -8120394857610293841L;

    /** The name the message service knows the console by. */
    private String reSystemName = null;

    public RemoteConsoleSystem()
    {
        super();
    }

    /** A console known to the message service. */
    public RemoteConsoleSystem(RemoteEntity re)
    {
        super();
        // The entity's MTMS becomes both the system name and the message-service name.
        // getRESystemName keeps returning it even if the system name is later changed.
        String mtms = re.getMTMS();
        setMachineType(extractMachineType(mtms));
        setMachineModel(extractMachineModel(mtms));
        setMachineSerial(extractMachineSerial(mtms));
        setSystemName(mtms);
        reSystemName = mtms;
    }

    /** A copy of another remote console record. */
    public RemoteConsoleSystem(RemoteConsoleSystem other)
    {
        super(other.getMachineType(), other.getMachineModel(), other.getMachineSerial());
        setSystemName(other.getSystemName());
        setMOID(other.getMOID());
        List ips = other.getIPAddrList();
        for (int i = 0; i < ips.size(); i++)
        {
            addIPAddr((String) ips.get(i));
        }
        // A copy of a record with no message-service name takes the other's current system name.
        // It does not follow this copy's own system name later.
        reSystemName = (other.reSystemName != null) ? other.reSystemName : other.getSystemName();
    }

    public RemoteConsoleSystem(PersistentData data) throws PersistenceException
    {
        // Nothing here reads the message-service name from data, so it stays null and
        // getRESystemName falls back to the system name.
        super(data);
    }

    /** The name the message service knows this console by; its system name if none was given. */
    public String getRESystemName()
    {
        return (reSystemName != null) ? reSystemName : getSystemName();
    }

    public void setRESystemName(String name)
    {
        // Null brings back the fallback to the system name.
        reSystemName = name;
    }

    /** The console's network addresses, made from its IP address list (unparsable ones skipped). */
    public InetAddress[] getNicAddresses()
    {
        List ips = getIPAddrList();
        List result = new ArrayList();
        for (int i = 0; i < ips.size(); i++)
        {
            try
            {
                // A host name, rather than a literal address, causes a name-service lookup, so
                // this call can block.
                result.add(InetAddress.getByName((String) ips.get(i)));
            }
            catch (Exception e)
            {
                // A bad entry is only traced and left out, so the array can be shorter than the
                // list, or empty.
                Trace.trace(TRACE_MASKF, "RemoteConsoleSystem.getNicAddresses(): bad address " + ips.get(i) + ": " + e);
            }
        }
        return (InetAddress[]) result.toArray(new InetAddress[result.size()]);
    }
}
