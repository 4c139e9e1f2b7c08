package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.sas.ChangePasswordSchedulable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.schedops.HMCSchedulable;
import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;
import com.ibm.hwmca.fw.schedops.SchedulableException;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

/**
 * The scheduled operation that transmits service information. Its parameters say what to send:
 * hardware inventory (ESAbatchXmitSched/Immed, ESAbatchXmitVPD), heartbeat
 * (ESAbatchXmitOpCheckSched/Immed), performance data (ESAbatchXmitPMSched/Immed), software
 * inventory (ESAbatchXmitSWSched/Immed) or a problem's extended error data (ESAbatchEEDrequest).
 */
public class ESAXmitServiceInfoSchedulable implements HMCSchedulable, ServiceAgentAttr
{
    private static final String TRACE_MASKT = "ESA    T";
    private static final String CLASS_NAME = "[ESAXmitServiceInfoSchedulable] ";

    /**
     * Created on first request and then reused.
     */
    private SchedulableDescriptor descriptor = null;

    public ESAXmitServiceInfoSchedulable()
    {
    }

    /** Made again from the scheduler's stored form; it keeps no state of its own. */
    public ESAXmitServiceInfoSchedulable(PersistentData data)
    {
    }

    public SchedulableDescriptor getDescriptor()
    {
        if (descriptor == null)
        {
            descriptor = new ChangePasswordSchedulable.Descriptor();
        }
        return descriptor;
    }

    /** Send what the operation's parameters ask for; returns the transmission's return code. */
    public Object performScheduledOperation(ScheduledOperation schedop) throws SchedulableException
    {
        // Only the class of the parameters selects what is sent. The checks run in this order and
        // the first match wins.
        Object what = schedop.getOperationParameters();
        Trace.trace(TRACE_MASKT, CLASS_NAME + "-> performScheduledOperation(" + what + ")");
        int rc;
        try
        {
            if (what instanceof ESAbatchXmitSched)
            {
                rc = ESAXmitHWInfo.XmitScheduled(SDR_XMIT_SCHEDULED);
            }
            else if (what instanceof ESAbatchXmitImmed || what instanceof ESAbatchXmitVPD)
            {
                // Immediate inventory and VPD requests take the same path.
                rc = ESAXmitHWInfo.XmitImmediate(SDR_XMIT_IMMEDIATE);
            }
            else if (what instanceof ESAbatchXmitOpCheckSched)
            {
                rc = ESAXmitHealthCheck.XmitScheduled(SDR_XMIT_OPCHECK_SCHEDULED);
            }
            else if (what instanceof ESAbatchXmitOpCheckImmed)
            {
                rc = ESAXmitHealthCheck.XmitImmediate(SDR_XMIT_OPCHECK_IMMEDIATE);
            }
            else if (what instanceof ESAbatchXmitPMSched)
            {
                rc = ESAXmitPMData.XmitPM(SDR_XMIT_PM_SCHEDULED);
            }
            else if (what instanceof ESAbatchXmitPMImmed)
            {
                rc = ESAXmitPMData.XmitPM(SDR_XMIT_PM_IMMEDIATE);
            }
            else if (what instanceof ESAbatchXmitSWSched)
            {
                // Software inventory gives no return code; 0 is reported whatever the transmission
                // did.
                ESAXmitSWInfo.XmitSW(SDR_XMIT_SW_SCHEDULED);
                rc = 0;
            }
            else if (what instanceof ESAbatchXmitSWImmed)
            {
                ESAXmitSWInfo.XmitSW(SDR_XMIT_SW_IMMEDIATE);
                rc = 0;
            }
            else if (what instanceof ESAbatchEEDrequest)
            {
                ESAbatchEEDrequest eed = (ESAbatchEEDrequest) what;
                // The first EED file is used if it is an existing regular file. Otherwise
                // AltEEDFilename is used when set; failing that, the first name is passed even if
                // it does not exist.
                File f = new File(eed.EEDFilename);
                if (!f.isFile() && eed.AltEEDFilename != null)
                {
                    f = new File(eed.AltEEDFilename);
                }
                // The machine is named type-model*serial; for example, type 9999, model A01 and
                // serial 0000001 give 9999-A01*0000001.
                rc = ServiceAgentUtils.ESASendEEDRequest(4, eed.MachType + "-" + eed.MachModel + "*" + eed.MachSerial,
                        eed.ProblemNumber, eed.Pmh, f);
            }
            else
            {
                // Unknown parameters, null included, fail the operation instead of reporting
                // success.
                throw new SchedulableException(new IllegalArgumentException("nothing to transmit for " + what));
            }
        }
        catch (RuntimeException e)
        {
            throw new SchedulableException(e);
        }
        Trace.trace(TRACE_MASKT, CLASS_NAME + "<- performScheduledOperation(): rc=" + rc);
        return new Integer(rc);
    }

    public PersistentData getPersistentData()
    {
        // Nothing needs storing: each run reads what to send from the operation's parameters.
        return new PersistedData();
    }

    /** Scheduled transmissions are carried forward on upgrade. */
    public boolean isUpgradeData()
    {
        return true;
    }

    private static class PersistedData implements PersistentData
    {
        private static final long serialVersionUID = 5610293847561029384L;
    }
}
