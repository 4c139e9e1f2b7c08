package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the Manage Dumps task asks of the console: its clients for a managed system and for the
 * console itself, the connections of a managed system's service processors and power
 * controllers, and logging.
 */
public class DumpUtils
{
    public static PIHSCSysClient getCECIDPClient(ObjectId id) throws PIHscClientException
    {
        PIHSCClientObjectFactory f = PIHSCClientObjectFactory.getInstance();
        // The CEC client found by object id becomes the base of the system client.
        return f.createSysClient(f.createCECClient(id));
    }

    public static PIHSCConsoleClient getConsoleIDPClient() throws PIHscClientException
    {
        return PIHSCClientObjectFactory.getInstance().createConsoleClient();
    }

    /**
     * Add the connections of the service processors (maps with type_model_serial_num, sp primary or
     * secondary, state) of the managed system with the MTMS, or of the power controllers (side a or
     * b) when the MTMS is a frame's.
     */
    public static void getConnectedCECsAndBPAs(String mtms, ArrayList<HashMap<String, String>> cecs,
            ArrayList<HashMap<String, String>> bpas) throws PIHscClientException
    {
        PIHSCClientObjectFactory f = PIHSCClientObjectFactory.getInstance();
        PISysConnStatusBean status;
        boolean frame = false;
        try
        {
            // An MTMS that the CEC client rejects is tried as a frame, and the CEC failure is
            // dropped. If the frame client fails too, its exception reaches the caller and neither
            // list is changed.
            PIHSCCECClient cec = f.createCECClient(mtms, false);
            status = cec.getConnectionStatus();
        }
        catch (PIHscClientException notACec)
        {
            PIHSCFrameClient fr = f.createFrameClient(mtms, false);
            status = fr.getConnectionStatus();
            frame = true;
        }
        // Each connection adds one map to exactly one list. The other list gets nothing.
        for (int i = 0; i < status.size(); i++)
        {
            String loc = status.getLocCode(i);
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("type_model_serial_num", mtms);
            // The state is the English text "Connected" or "Not connected", not a localized one.
            m.put("state", status.isWellConnected(i) ? "Connected" : "Not connected");
            if (frame)
            {
                // Only "SIDE_B" gives b; any other location code, null included, gives a.
                m.put("side", "SIDE_B".equals(loc) ? "b" : "a");
                bpas.add(m);
            }
            else
            {
                // Only "SECONDARY" gives secondary; anything else, null included, gives primary.
                m.put("sp", "SECONDARY".equals(loc) ? "secondary" : "primary");
                cecs.add(m);
            }
        }
    }

    /** Write the log entry with the attributes (the console's default ones when null). */
    public static void logEntry(AusMicrocodeLog log, Object attributes)
    {
        if (attributes == null)
        {
            log.log();
        }
        else
        {
            log.writeEntry(attributes);
        }
    }

    /** The message of the client exception's message id, logged as an error. */
    public static HSCLocalizableMsg resolvePIHscClientExceptionMsg(PIHscClientException e, AusMicrocodeLog log)
    {
        Trace.trace("JDMPTSKF", "client exception " + e.getMsgId() + ": " + e);
        // The log entry is written with the console's default attributes before the message is
        // built.
        logEntry(log, null);
        // The message comes from the exception's own bundle and id, with no substitutions.
        return new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", e.getBundleName(), e.getMsgId(), null);
    }
}
