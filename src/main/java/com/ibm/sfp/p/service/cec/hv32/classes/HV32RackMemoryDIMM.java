/*
 * Supplies the ordered panel-bean sequences for servicing a rack memory DIMM as a non-concurrent
 * CEC FRU. Each method is called repeatedly: passing null yields the first bean, passing a known
 * bean yields its successor, and null marks the end of the sequence or an unrecognised bean. The
 * service-position and reset sequences reuse shared beans for the processor assembly, the cover
 * and the rack position.
 */
package com.ibm.sfp.p.service.cec.hv32.classes;

import com.ibm.sfp.p.service.cec.hv32.panel.PBHV32RackInstallMemoryDIMM10;
import com.ibm.sfp.p.service.cec.hv32.panel.PBHV32RackInstallMemoryDIMM20;
import com.ibm.sfp.p.service.cec.hv32.panel.PBHV32RackRemoveMemoryDIMM10;
import com.ibm.sfp.p.service.cec.hv32.panel.PBHV32RackRemoveMemoryDIMM20;
import com.ibm.sfp.p.service.cec.hv32.panel.PBHV32RackRemoveMemoryDIMMWithPowerOff10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallSystemProcessorAssembly10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackOperatingPosition10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackOperatingPosition20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveSystemProcessorAssembly20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackServicePosition10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackServicePosition20;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;

/**
 *  Implements a CEC Memory DIMM that requires the system to be 
 *  Powered Off before it can be removed.
 *
 * 
 */
public class HV32RackMemoryDIMM extends DefaultNonConcurrentCecFru {

    /** Required for serialization */
    static final long serialVersionUID = 1446517348589583744L;  
    /**
     * Constructor.
     */

    public HV32RackMemoryDIMM()
    {
    }
    
    /**
     * Worked sequence: null gives RemoveMemoryDIMMWithPowerOff10, then ServicePosition10,
     * ServicePosition20, RemoveCover10, RemoveSystemProcessorAssembly20, and passing that last
     * bean returns null. That is five beans in all.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) 
    {
        if ( pb == null )
        {   
            return( new PBHV32RackRemoveMemoryDIMMWithPowerOff10() );
        }   
        else if ( pb instanceof PBHV32RackRemoveMemoryDIMMWithPowerOff10 )
        {   
            return( new PBHV8RackServicePosition10() );
        }   
        else if ( pb instanceof PBHV8RackServicePosition10 )
        {   
            return( new PBHV8RackServicePosition20() );
        }   
        else if ( pb instanceof PBHV8RackServicePosition20 )
        {   
            return( new PBHV8RackRemoveCover10() );
        }   
        else if ( pb instanceof PBHV8RackRemoveCover10 )
        {
            return( new PBHV8RackRemoveSystemProcessorAssembly20() );
        }
        else
        {
            // Reached after RemoveSystemProcessorAssembly20, or when a bean from another sequence
            // is passed in, which ends the walk.
            return( null );
        }
    }
    
    /**
     * Two steps, DIMM10 then DIMM20; passing DIMM20 returns null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) 
    {
        if ( pb == null )
        {   
            return( new PBHV32RackRemoveMemoryDIMM10() );
        }   
        else if ( pb instanceof PBHV32RackRemoveMemoryDIMM10 )
        {   
            return( new PBHV32RackRemoveMemoryDIMM20() );
        }   
        else
        {   
            return( null );
        }   
    }
    
    /**
     * Mirrors the remove sequence with the two install beans: null gives Install10, Install10
     * gives Install20, and anything else gives null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) 
    {
        if ( pb == null )
        {   
            return( new PBHV32RackInstallMemoryDIMM10() );
        }   
        else if ( pb instanceof PBHV32RackInstallMemoryDIMM10 )
        {
            return( new PBHV32RackInstallMemoryDIMM20() );
        }
        else
        {
            return( null );
        }
    }
    
    /**
     * Four steps that undo the set-service-position sequence in reverse order: install the
     * processor assembly, install the cover, then OperatingPosition10 and OperatingPosition20,
     * after which null is returned.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) 
    {
        if ( pb == null )
        {   
            return( new PBHV8RackInstallSystemProcessorAssembly10() );
        }   
        else if ( pb instanceof PBHV8RackInstallSystemProcessorAssembly10 )
        {
            return( new PBHV8RackInstallCover10() );
        }
        else if ( pb instanceof PBHV8RackInstallCover10 )
        {
            return( new PBHV8RackOperatingPosition10() );
        }
        else if ( pb instanceof PBHV8RackOperatingPosition10 )
        {
            return( new PBHV8RackOperatingPosition20() );
        }
        else
        {
            return( null );
        }
    }
    
}
