package com.ibm.sfp.dump;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * The common part of the dump data beans: the dump's texts and type, the managed system's state
 * and the start of the dump through the system client. A subclass names its kind of dump.
 */
abstract class DumpDataBean implements DumpDataBeanInterface
{
    /** Bundle of the texts of the dump data beans. */
    static final String MSG_BUNDLE = "com.ibm.sfp.dump.DumpText";

    /**
     * The four texts stay null until the panel sets them; nothing in this class fills them.
     */
    private String description = null;
    private String warning = null;
    private String target = null;
    private String type = null;

    /** The kind of dump the system client is asked for ("system", "fsp", "power", "resource", "node"). */
    protected abstract String getDumpKind();

    public void setDumpDescription(String description)
    {
        this.description = description;
    }

    public String getDumpDescription()
    {
        return description;
    }

    public void setDumpWarningString(String warning)
    {
        this.warning = warning;
    }

    public String getDumpWarningString()
    {
        return warning;
    }

    public void setDumpTargetString(String target)
    {
        this.target = target;
    }

    public String getDumpTargetString()
    {
        return target;
    }

    public void setDumpType(String type)
    {
        this.type = type;
    }

    public String getDumpType()
    {
        return type;
    }

    /**
     * The MTMS is passed as given here, without the '/' to '*' change that cecData makes.
     */
    public PIHSCSysClient getIDPClient(String mtms) throws PIHscClientException
    {
        // the system client of a managed system, or of a frame for a power dump
        return PIHSCClientObjectFactory.getInstance().createSysClient(mtms, true, 0);
    }

    /**
     * A new CEC client is created on each call, so getCecState and getOpPanelValue each create
     * their own.
     */
    private PICECDataBean cecData(String mtms) throws PIHscClientException
    {
        // the panels show "type-model/serial"; the client names a system "type-model*serial"
        PIHSCCECClient cec = PIHSCClientObjectFactory.getInstance().createCECClient(mtms.replace('/', '*'), false);
        return cec.getCECDataBean();
    }

    public int getCecState(String mtms) throws PIHscClientException, Exception
    {
        return cecData(mtms).getCecState().intValue();
    }

    public String getOpPanelValue(String mtms) throws PIHscClientException
    {
        Object v = cecData(mtms).getProperty("ref_code");
        // A system without a ref_code property shows an empty value rather than "null".
        return (v == null) ? "" : v.toString();
    }

    /** A dump needs a managed system that is connected and not powering off. */
    public HSCLocalizableMsg checkCecState(int cecState, String subsystem)
    {
        // Both tests must hold, so a connected system that is powering off is refused too.
        if (CecState.isConnected(cecState) && !CecState.isPowerOffInProgress(cecState))
        {
            return null;
        }
        Trace.trace("JDMPTSKF", "no " + subsystem + " dump in state " + cecState);
        // The subsystem fills {0} of DUMP_STATE_NOT_ALLOWED. The state number goes only to the
        // trace.
        return new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", MSG_BUNDLE, "DUMP_STATE_NOT_ALLOWED",
                new Object[] { subsystem });
    }

    /** Ask the system client for this kind of dump with the panel's choices. */
    public void initiateDump(PIHSCSysClient sysClient, HashMap<Object, Object> data) throws PIHscClientException
    {
        Trace.trace("JDMPTSKF", "initiating a " + getDumpKind() + " dump with " + data);
        // The kind is the only thing a subclass sets. The panel's data map goes to the client
        // unchanged for every kind.
        sysClient.initiateDump(getDumpKind(), data);
    }
}
