package com.ibm.sfp.p.pa.system;

import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A system that problem analysis talks about: a managed server, a frame or a console. It is
 * identified by machine type, model and serial (its MTMS, written "type-model/serial"), may carry
 * a display name, the object id of the console's managed object for it and its IP addresses.
 * All state is kept in the persistent data object psPD, so that problems that refer to a system
 * can persist it and restore it.
 */
public class PASystem implements Persistable, Serializable, XMLEncodeable
{
    private static final String TRACE_MASKF = "PPASYS F";

    private static final long serialVersionUID = 3102938475610293847L;

    /** Separator between model and serial in the MTMS string. */
    public static final char SERIAL_SEPARATOR = '/';

    /** The persistent state of this system. */
    protected PASystemPersistentData psPD = null;

    public PASystem()
    {
        // psPD is never null after any constructor, and every accessor goes through it.
        psPD = new PASystemPersistentData();
    }

    public PASystem(String machineType, String machineModel, String machineSerial)
    {
        this();
        setMachineType(machineType);
        setMachineModel(machineModel);
        setMachineSerial(machineSerial);
        // The name defaults to the MTMS built from the parts just set.
        setSystemName(getMTMS());
    }

    /** A system written by toXML (inside a problem sent to another console). */
    public PASystem(Node node)
    {
        this();
        // The address list is replaced; fields with no element in the XML stay null.
        psPD.fromXML(node);
    }

    /** Writes the system's type, model, serial, name and addresses as elements. */
    public void toXML(StringBuffer sb)
    {
        psPD.toXML(sb);
    }

    /**
     * Restore a system from its persistent data. Any PersistentData other than a
     * PASystemPersistentData cannot be restored.
     */
    public PASystem(PersistentData data) throws PersistenceException
    {
        // Null data restores an empty system; any other type is rejected.
        if (data != null && !(data instanceof PASystemPersistentData))
        {
            throw new PersistenceException("not system data: " + data.getClass().getName());
        }
        psPD = (data == null) ? new PASystemPersistentData() : (PASystemPersistentData) data;
        // Data saved without an address list gets an empty one, so addIPAddr and removeIPAddr can
        // rely on a list.
        if (psPD.ipAddrList == null)
        {
            psPD.ipAddrList = new ArrayList();
        }
    }

    public PersistentData getPersistentData()
    {
        return psPD;
    }

    public String getMachineType()
    {
        return psPD.machineType;
    }

    public void setMachineType(String machineType)
    {
        psPD.machineType = machineType;
    }

    public String getMachineModel()
    {
        return psPD.machineModel;
    }

    public void setMachineModel(String machineModel)
    {
        psPD.machineModel = machineModel;
    }

    public String getMachineSerial()
    {
        return psPD.machineSerial;
    }

    public void setMachineSerial(String machineSerial)
    {
        psPD.machineSerial = machineSerial;
    }

    /** The display name of the system; the MTMS when no name was set. */
    public String getSystemName()
    {
        return (psPD.systemName == null) ? getMTMS() : psPD.systemName;
    }

    public void setSystemName(String systemName)
    {
        psPD.systemName = systemName;
    }

    /** Machine type, model and serial as "type-model/serial"; missing parts are left empty. */
    public String getMTMS()
    {
        // Type A, model B, serial C give "A-B/C"; all parts null give "-/".
        return nz(psPD.machineType) + "-" + nz(psPD.machineModel) + SERIAL_SEPARATOR + nz(psPD.machineSerial);
    }

    /**
     * The object id of the console's managed object for this system; for a managed server that
     * none was set for, the id of its server client, looked up by its MTMS the first time.
     */
    public ObjectId getMOID()
    {
        // The lookup runs only when no id is set and type and serial are known. A found id is kept
        // in psPD and so persisted; after a failure it stays null and the next call tries again.
        // The lookup key puts '*' between model and serial.
        if (psPD.moid == null && psPD.machineType != null && psPD.machineSerial != null)
        {
            try
            {
                psPD.moid = PIHSCClientObjectFactory.getInstance().createCECClient(
                    psPD.machineType + "-" + nz(psPD.machineModel) + "*" + psPD.machineSerial, true).getObjectId();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "PASystem.getMOID(): no managed server " + getMTMS() + ": " + e);
            }
        }
        return psPD.moid;
    }

    public void setMOID(ObjectId moid)
    {
        psPD.moid = moid;
    }

    /** The console's managed object for this system, or null when none is known. */
    public ManagedObject getMO()
    {
        ObjectId moid = getMOID();
        if (moid == null)
        {
            return null;
        }
        try
        {
            // Any lookup failure gives null, the same as an unknown id.
            return (ManagedObject) ManagedObjectManager.getManagedObjectManager().get(moid);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "PASystem.getMO(): no managed object for " + moid + ": " + e);
            return null;
        }
    }

    /** The name of the console's managed object for this system, or null when none is known. */
    public String getMOSystemName()
    {
        ManagedObject mo = getMO();
        return (mo == null) ? null : mo.getName();
    }

    public void addIPAddr(String ipAddr)
    {
        // Null and duplicate addresses are ignored.
        if (ipAddr != null && !psPD.ipAddrList.contains(ipAddr))
        {
            psPD.ipAddrList.add(ipAddr);
        }
    }

    public void removeIPAddr(String ipAddr)
    {
        psPD.ipAddrList.remove(ipAddr);
    }

    /** The IP addresses (Strings) known for this system, in the order they were added. */
    public List getIPAddrList()
    {
        // The live list, not a copy: changing it changes the system.
        return psPD.ipAddrList;
    }

    /** Machine type of an MTMS string "type-model/serial" (also "type-model*serial", "type-model-serial"). */
    public static String extractMachineType(String mtms)
    {
        if (mtms == null)
        {
            return null;
        }
        int dash = mtms.indexOf('-');
        // With no dash the whole string is the type: "A-B/C" gives "A", and "A" gives "A".
        return (dash == -1) ? mtms : mtms.substring(0, dash);
    }

    /** Machine model of an MTMS string; empty when it has none. */
    public static String extractMachineModel(String mtms)
    {
        if (mtms == null)
        {
            return null;
        }
        int dash = mtms.indexOf('-');
        if (dash == -1)
        {
            return "";
        }
        int sep = serialSeparator(mtms, dash);
        // The model runs from after the first dash up to the serial separator, or to the end when
        // there is none.
        return (sep == -1) ? mtms.substring(dash + 1) : mtms.substring(dash + 1, sep);
    }

    /** Serial number of an MTMS string; empty when it has none. */
    public static String extractMachineSerial(String mtms)
    {
        if (mtms == null)
        {
            return null;
        }
        int dash = mtms.indexOf('-');
        int sep = (dash == -1) ? -1 : serialSeparator(mtms, dash);
        // With no dash or no separator there is no serial: both "A" and "A-B" give "".
        return (sep == -1) ? "" : mtms.substring(sep + 1);
    }

    /**
     * The separator is the first '/' after the dash, else the first '*', else the next '-'. For
     * "A-B-C" that is index 3, so the model is "B" and the serial is "C".
     */
    private static int serialSeparator(String mtms, int dash)
    {
        int sep = mtms.indexOf(SERIAL_SEPARATOR, dash + 1);
        if (sep == -1)
        {
            sep = mtms.indexOf('*', dash + 1);
        }
        if (sep == -1)
        {
            sep = mtms.indexOf('-', dash + 1);
        }
        return sep;
    }

    private static String nz(String s)
    {
        return (s == null) ? "" : s;
    }

    /** Two systems are equal when they are of the same class and have the same MTMS. */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The classes must match exactly, so a ConsoleSystem never equals a plain PASystem with
        // the same MTMS. Name, id and addresses are not compared.
        if (o == null || o.getClass() != getClass())
        {
            return false;
        }
        return getMTMS().equals(((PASystem) o).getMTMS());
    }

    public int hashCode()
    {
        // Uses only the MTMS, like equals. Changing type, model or serial changes the hash, so a
        // system used as a hash key must not change them.
        return getMTMS().hashCode();
    }

    public String toString()
    {
        return getClass().getName() + "[" + getMTMS() + ", name=" + psPD.systemName + ", ip=" + psPD.ipAddrList + "]";
    }

    /**
     * The persistent state of a PASystem. Its XML form holds one element per field.
     */
    public static class PASystemPersistentData implements PersistentData, XMLEncodeable
    {
        private static final long serialVersionUID = 3102938475610293847L;

        public String machineType = null;
        public String machineModel = null;
        public String machineSerial = null;
        public String systemName = null;
        public ObjectId moid = null;
        public ArrayList ipAddrList = new ArrayList();

        public PASystemPersistentData()
        {
        }

        public void toXML(StringBuffer xml)
        {
            element(xml, "machineType", machineType);
            element(xml, "machineModel", machineModel);
            element(xml, "machineSerial", machineSerial);
            element(xml, "systemName", systemName);
            for (int i = 0; i < ipAddrList.size(); i++)
            {
                // One element per address, in list order.
                element(xml, "ipAddr", (String) ipAddrList.get(i));
            }
        }

        public void fromXML(Node n)
        {
            // Addresses are replaced, not merged. Other fields are overwritten only when their
            // element is present.
            ipAddrList = new ArrayList();
            NodeList kids = n.getChildNodes();
            for (int i = 0; i < kids.getLength(); i++)
            {
                Node k = kids.item(i);
                // Text and comment nodes are skipped, and unknown element names are ignored.
                if (k.getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }
                String name = k.getNodeName();
                String value = k.getTextContent();
                if ("machineType".equals(name))
                {
                    machineType = value;
                }
                else if ("machineModel".equals(name))
                {
                    machineModel = value;
                }
                else if ("machineSerial".equals(name))
                {
                    machineSerial = value;
                }
                else if ("systemName".equals(name))
                {
                    systemName = value;
                }
                else if ("ipAddr".equals(name))
                {
                    ipAddrList.add(value);
                }
            }
        }

        private static void element(StringBuffer xml, String name, String value)
        {
            // Null fields are left out, so fromXML leaves them null.
            if (value == null)
            {
                return;
            }
            xml.append('<').append(name).append('>');
            for (int i = 0; i < value.length(); i++)
            {
                char c = value.charAt(i);
                // Only <, > and & are escaped; quotes need no escaping in element text, which is
                // all that is written here.
                if (c == '<')
                {
                    xml.append("&lt;");
                }
                else if (c == '>')
                {
                    xml.append("&gt;");
                }
                else if (c == '&')
                {
                    xml.append("&amp;");
                }
                else
                {
                    xml.append(c);
                }
            }
            xml.append("</").append(name).append('>');
        }
    }
}
