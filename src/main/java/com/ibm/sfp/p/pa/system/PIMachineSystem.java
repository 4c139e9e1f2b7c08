package com.ibm.sfp.p.pa.system;

import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A managed machine of a Power system (server or frame) that the console reaches through the
 * hardware server under its CIM system name "type-model*serial".
 */
public class PIMachineSystem extends RemoteMachineSystem
{
    private static final long serialVersionUID = -3948571029384756102L;

    /** The CIM class of a managed server. */
    public static final String CIM_CLASS = "IBMHSC_ComputerSystem";

    private PIMachineSystemPersistentData pimsPD = new PIMachineSystemPersistentData();

    public PIMachineSystem()
    {
        super();
        // The pimsPD field is initialized only after super() returns, so the link to the parent's
        // data must be set here and cannot be set earlier.
        pimsPD.superData = super.getPersistentData();
    }

    public PIMachineSystem(String machineType, String machineModel, String machineSerial)
    {
        super(machineType, machineModel, machineSerial);
        pimsPD.superData = super.getPersistentData();
    }

    /**
     * @param systemName the CIM system name "type-model*serial"; type, model and serial are taken
     *        from it where it has that form
     */
    public PIMachineSystem(String systemName)
    {
        super();
        pimsPD.superData = super.getPersistentData();
        pimsPD.cimSystemName = systemName;
        if (systemName != null)
        {
            setMachineType(extractMachineType(systemName));
            setMachineModel(extractMachineModel(systemName));
            setMachineSerial(extractMachineSerial(systemName));
        }
        // This runs even for a null name, and then uses whatever type, model and serial the parent
        // holds.
        setSystemName(getMTMS());
    }

    public PIMachineSystem(PersistentData data) throws PersistenceException
    {
        // The cast requires data to be a PIMachineSystemPersistentData; any other PersistentData
        // fails with ClassCastException before the parent is built.
        super(((PIMachineSystemPersistentData) data).superData);
        PIMachineSystemPersistentData d = (PIMachineSystemPersistentData) data;
        // Point the wrapper at the parent's own data as built here, so later changes to the parent
        // are what get persisted, not the object that was read in.
        pimsPD.superData = super.getPersistentData();
        pimsPD.cimSystemName = d.cimSystemName;
        pimsPD.cimRetryTime = d.cimRetryTime;
    }

    public PersistentData getPersistentData()
    {
        // Links the parent's data on first use if no constructor has linked it.
        if (pimsPD.superData == null)
        {
            pimsPD.superData = super.getPersistentData();
        }
        return pimsPD;
    }

    /** The CIM class of this system. */
    public String getCIMClass()
    {
        return CIM_CLASS;
    }

    /** The hardware server's name for the system: as given, else "type-model*serial". */
    public String getCIMSystemName()
    {
        if (pimsPD.cimSystemName != null)
        {
            return pimsPD.cimSystemName;
        }
        // Null parts become empty. For example, type 9119, model MHE and serial 1234567 give
        // "9119-MHE*1234567", and all-null parts give "-*".
        return nz(getMachineType()) + "-" + nz(getMachineModel()) + "*" + nz(getMachineSerial());
    }

    /** Key of the system among all CIM systems: CIM class and CIM system name. */
    public String getUniqueCIMKey()
    {
        // For example, "IBMHSC_ComputerSystem:9119-MHE*1234567".
        return getCIMClass() + ":" + getCIMSystemName();
    }

    /** Machine systems are filed in the RemoteSystemManager under their CIM key. */
    public String getUniqueKey()
    {
        return getUniqueCIMKey();
    }

    /** Seconds between attempts to reach the system through the hardware server. */
    public void setCIMRetryTime(int seconds)
    {
        pimsPD.cimRetryTime = seconds;
    }

    public int getCIMRetryTime()
    {
        return pimsPD.cimRetryTime;
    }

    /** A system made from a name that could not be parsed ("0-0...") stands for no machine. */
    public boolean isDummy()
    {
        // A type of "0" with a model beginning with "0" also counts as a dummy, even when it was
        // not parsed from a name.
        return getCIMSystemName().startsWith("0-0");
    }

    /** The hardware-server client for the system. */
    public HmcClient getClient() throws PIHscClientException
    {
        return PIHSCClientObjectFactory.getInstance().createCECClient(getCIMSystemName(), true);
    }

    /** The hardware-server system client for the system. */
    public PIHSCSysClient getSysClient() throws PIHscClientException
    {
        return PIHSCClientObjectFactory.getInstance().createSysClient(getCIMSystemName(), true, 0);
    }

    /** Identity of this object, for traces. */
    public String getObjectString()
    {
        // The identity hash keeps this string independent of any hashCode override.
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** A trace line prefixed with the system it is about. */
    public String getSystemTrace(String message)
    {
        return "[" + getCIMSystemName() + "] " + message;
    }

    private static String nz(String s)
    {
        return (s == null) ? "" : s;
    }

    /**
     * Persistent state of a PIMachineSystem: the PASystem data plus the CIM name and retry time.
     */
    public static class PIMachineSystemPersistentData implements PersistentData, XMLEncodeable
    {
        private static final long serialVersionUID = -3948571029384756102L;

        public PersistentData superData = null;
        public String cimSystemName = null;
        public int cimRetryTime = 0;

        public void toXML(StringBuffer xml)
        {
            // Parent data that is not XMLEncodeable is left out, so after a reload superData stays
            // null.
            if (superData instanceof XMLEncodeable)
            {
                xml.append("<superData>");
                ((XMLEncodeable) superData).toXML(xml);
                xml.append("</superData>");
            }
            // When this is omitted, fromXML leaves the name null and getCIMSystemName builds it
            // from type, model and serial.
            if (cimSystemName != null)
            {
                xml.append("<cimSystemName>").append(cimSystemName).append("</cimSystemName>");
            }
            xml.append("<cimRetryTime>").append(cimRetryTime).append("</cimRetryTime>");
        }

        public void fromXML(Node n)
        {
            NodeList kids = n.getChildNodes();
            for (int i = 0; i < kids.getLength(); i++)
            {
                Node k = kids.item(i);
                if ("superData".equals(k.getNodeName()))
                {
                    // The parent data is always read back as PASystemPersistentData, whatever type
                    // was written.
                    PASystem.PASystemPersistentData sd = new PASystem.PASystemPersistentData();
                    sd.fromXML(k);
                    superData = sd;
                }
                else if ("cimSystemName".equals(k.getNodeName()))
                {
                    cimSystemName = k.getTextContent();
                }
                else if ("cimRetryTime".equals(k.getNodeName()))
                {
                    try
                    {
                        cimRetryTime = Integer.parseInt(k.getTextContent().trim());
                    }
                    catch (NumberFormatException e)
                    {
                        // A missing number or one that is not a number reads as 0.
                        cimRetryTime = 0;
                    }
                }
            }
        }
    }
}
