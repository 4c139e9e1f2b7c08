/*
 * Registers the local machine's network addresses on a console system and wraps the superclass's
 * persistent data in a nested holder. The no-argument constructor takes each network card address
 * from the FCS server's local machine id and passes its textual form to addIPAddr. It then builds
 * the wrapper. The persistence constructor unwraps the holder's superData and hands it to the
 * superclass before building a fresh wrapper.
 */
package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;

import org.w3c.dom.Node;

public class PIConsoleSystem extends ConsoleSystem
{
    
    private static final String TRACE_MASKT = "PPAPICST";
    private static final String TRACE_MASKF = "PPAPICSF";
    private static final String TRACE_MASKD = "PPAPICSD";
    
    public PIConsoleSystemPersistentData picsPD = null;

    private static final long serialVersionUID = -6037890287772898669l;

    public PIConsoleSystem()
    {
        Trace.trace(TRACE_MASKD,"<-> ctor");
        // A null array skips the loop, so no address is added, and an empty array adds none
        // either.
        InetAddress [ ] ipas = FcsServer.getFcsServer().getLocalMachineId().getNicAddresses();
        if (ipas != null)
        {
            for( int i = 0; i < ipas.length; i ++)
            {
                addIPAddr(ipas[i].getHostAddress());
            }
        }
        initPersistentData();
    }
    public PIConsoleSystem(PersistentData data)
    throws PersistenceException
    {
        // The cast throws ClassCastException unless data is the nested holder type; only its
        // superData is used to rebuild the superclass.
        super(((PIConsoleSystemPersistentData)data).superData);
        initPersistentData();
    }
    private void initPersistentData()
    {
        picsPD = new PIConsoleSystemPersistentData();
        picsPD.superData = super.getPersistentData();
    }
    /**
     * Returns the wrapper rather than the superclass data, so the result can be fed back to the
     * PersistentData constructor. superData is refetched only when it is null.
     */
    public PersistentData getPersistentData()
    {
        if (picsPD.superData == null)
            picsPD.superData = super.getPersistentData();
        return picsPD;
    }
    /**
     * Holder pairing the superclass's persistent data with this class; toXML and fromXML write and
     * read nothing, so superData is its only state.
     */
    public static class PIConsoleSystemPersistentData
    implements PersistentData, XMLEncodeable
    {
        private static final long serialVersionUID = -6037890287772898669l;
        public PersistentData superData = null;
    	
        public PIConsoleSystemPersistentData() {};
        
        /* XMLEncodeable */
        
        public void toXML(StringBuffer xml) {};
        public void fromXML(Node n) {};
    }
}
