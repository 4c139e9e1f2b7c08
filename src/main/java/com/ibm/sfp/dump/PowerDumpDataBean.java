package com.ibm.sfp.dump;

import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The data of the panel that starts a dump of one side of the power subsystem. The target is a
 * frame, so its state is the frame's (power controller sides), not a managed system's.
 */
public class PowerDumpDataBean extends DumpDataBean
{
    public static final String SIDE_A = "Side A";
    public static final String SIDE_B = "Side B";

    protected String getDumpKind()
    {
        return "power";
    }

    /** The frame's state, from the frame client ("type-model/serial" or "type-model*serial"). */
    public int getCecState(String mtms) throws PIHscClientException, Exception
    {
        // Both MTMS forms work, because '/' becomes '*'. The frame client takes the place of the
        // base class's CEC client.
        return PIHSCClientObjectFactory.getInstance().createFrameClient(mtms.replace('/', '*'), false)
                .getFrameDataBean().getState().intValue();
    }

    /** A frame has no operator panel value. */
    public String getOpPanelValue(String mtms) throws PIHscClientException
    {
        // Always empty, the same value the base class shows for a system without a ref_code.
        return "";
    }

    /** A power dump needs a frame whose power controllers are connected. */
    public HSCLocalizableMsg checkCecState(int frameState, String subsystem)
    {
        // Unlike the base class, there is no power-off test here; only the frame's connection
        // counts.
        if (FrameStateText.isConnected(frameState))
        {
            return null;
        }
        Trace.trace("JDMPTSKF", "no power dump in frame state " + FrameStateText.getStateValue(frameState));
        // The kind "power" fills {0}, so the subsystem argument goes unused here.
        return new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", MSG_BUNDLE, "DUMP_STATE_NOT_ALLOWED",
                new Object[] { getDumpKind() });
    }
}
