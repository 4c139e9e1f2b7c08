package com.ibm.sfp.p.pa.system;

import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The service processor of a frame's bulk power controller (side A or B of the frame's power
 * assembly). It is reached through the frame's client and belongs to the PIBpa of the same frame.
 */
public class PIBpcFsp extends PIFsp
{
    private static final String TRACE_MASKT = "PPABPC T";

    private static final long serialVersionUID = -7019283746501928374L;

    /** The CIM class of a bulk power controller. */
    public static final String CIM_CLASS = "IBMHSC_BPC";

    /** Location code of side A. */
    public static final String SIDE_A = "SIDE_A";

    private PIBpcFspPersistentData bpcPD = new PIBpcFspPersistentData();

    /** The frame's power assembly this controller belongs to (set by the PIBpa). */
    private transient PIBpa encapsulatingBpa = null;

    public PIBpcFsp()
    {
        super();
        // The field initializer has run by this point, so the wrapper can pick up the superclass
        // data; getPersistentData then returns one object carrying both layers.
        bpcPD.superData = super.getPersistentData();
    }

    /** @param systemName the frame's CIM system name "type-model*serial" */
    public PIBpcFsp(String systemName, String locationCode)
    {
        super(systemName);
        bpcPD.superData = super.getPersistentData();
        setLocationCode(locationCode);
        Trace.trace(TRACE_MASKT, "<> PIBpcFsp(" + systemName + ", " + locationCode + ")");
    }

    public PIBpcFsp(PersistentData data) throws PersistenceException
    {
        // The superclass is rebuilt from the nested data before this class's own fields are
        // copied; data of any other type fails the cast.
        super(((PIBpcFspPersistentData) data).superData);
        PIBpcFspPersistentData d = (PIBpcFspPersistentData) data;
        bpcPD.superData = super.getPersistentData();
        bpcPD.locationCode = d.locationCode;
        bpcPD.lastLeid = d.lastLeid;
    }

    /**
     * Provider of the remote system manager (config_pa.xml): the controller of each live frame,
     * standing for side A; the frame's PIBpa finds it among the known systems.
     */
    public static Iterator getLiveSystems(int retryTime) throws PIHscClientException
    {
        List bpcs = new ArrayList();
        for (Iterator it = PIBpa.getLiveSystems(retryTime); it.hasNext();)
        {
            // Every entry stands for side A; the matching PIBpa later links itself through
            // setEncapsulatingBpa.
            bpcs.add(new PIBpcFsp(((PIBpa) it.next()).getCIMSystemName(), SIDE_A));
        }
        return bpcs.iterator();
    }

    public PersistentData getPersistentData()
    {
        // fromXML never restores superData, because toXML does not write it, so it is filled in
        // again here on first use.
        if (bpcPD.superData == null)
        {
            bpcPD.superData = super.getPersistentData();
        }
        return bpcPD;
    }

    public String getCIMClass()
    {
        return CIM_CLASS;
    }

    /** The side this object currently stands for: SIDE_A (the default) or SIDE_B. */
    public String getLocationCode()
    {
        // The lock is the persistent data object itself, so code holding the result of
        // getPersistentData can take the same lock.
        synchronized (bpcPD)
        {
            // A null or empty side reads as SIDE_A; fromXML stores an empty string when the
            // attribute is missing.
            return (bpcPD.locationCode == null || bpcPD.locationCode.length() == 0) ? SIDE_A : bpcPD.locationCode;
        }
    }

    public void setLocationCode(String locationCode)
    {
        synchronized (bpcPD)
        {
            bpcPD.locationCode = locationCode;
        }
    }

    public void setLastLogEntryID(long leid)
    {
        synchronized (bpcPD)
        {
            bpcPD.lastLeid = leid;
        }
    }

    public long getLastLogEntryID()
    {
        synchronized (bpcPD)
        {
            return bpcPD.lastLeid;
        }
    }

    public PIBpa getEncapsulatingBpa()
    {
        return encapsulatingBpa;
    }

    public void setEncapsulatingBpa(PIBpa bpa)
    {
        encapsulatingBpa = bpa;
    }

    /** The controller is reached through its frame's client. */
    public HmcClient getClient() throws PIHscClientException
    {
        return PIHSCClientObjectFactory.getInstance().createFrameClient(getCIMSystemName(), true);
    }

    public PIHSCSysClient getSysClient() throws PIHscClientException
    {
        return PIHSCClientObjectFactory.getInstance().createSysClient(getCIMSystemName(), true, 1);
    }

    /** As its frame: when the frame's power assembly is known, whether the console reaches it. */
    public boolean canCommunicate()
    {
        // encapsulatingBpa is transient, so after deserialization this uses the PIMachineSystem
        // check until the PIBpa sets it again.
        return (encapsulatingBpa != null) ? encapsulatingBpa.canCommunicate() : super.canCommunicate();
    }

    /** Persistent state: the PIMachineSystem data, the side and the last log entry read. */
    public static class PIBpcFspPersistentData implements PersistentData, XMLEncodeable
    {
        private static final long serialVersionUID = -7019283746501928374L;

        public PersistentData superData = null;
        public String locationCode = SIDE_A;
        public long lastLeid = 0;

        public void toXML(StringBuffer sb)
        {
            // Only the side and the last log entry are written; the superclass data is not part of
            // this element.
            sb.append("<PersistentData class=\"").append(getClass().getName()).append("\" locationCode=\"")
                    .append(locationCode).append("\" lastLeid=\"").append(lastLeid).append("\"/>");
        }

        public void fromXML(Node node)
        {
            // The node given is the parent: only its first child element named PersistentData is
            // read, and any later ones are ignored.
            for (Node k = node.getFirstChild(); k != null; k = k.getNextSibling())
            {
                if (k instanceof Element && "PersistentData".equals(k.getNodeName()))
                {
                    Element e = (Element) k;
                    locationCode = e.getAttribute("locationCode");
                    try
                    {
                        // A missing or non-numeric value resets to 0, the value getLastLogEntryID
                        // documents as "none known".
                        lastLeid = Long.parseLong(e.getAttribute("lastLeid"));
                    }
                    catch (NumberFormatException ex)
                    {
                        lastLeid = 0;
                    }
                    return;
                }
            }
        }
    }
}
