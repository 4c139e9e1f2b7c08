package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.pci.fru.SquadronsPCIAdapterCassetteIODrawer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Implements the TRES_24 PCI CARD FRU.
 */
public class Tres24PciCard
    extends SquadronsPCIAdapterCassetteIODrawer
    implements DgxmlExchange, DgxmlInstall, DgxmlRemove, VetoableChangeListener
{
    static final long serialVersionUID = -3685982808018474134L;

    /**
     * <code>getNextSetServicePositionBean</code> returns the next service
     * procedure to run when the current procedure is completed.
     * 
     * If power off is required to perform a service action on an enclosure,
     * the power off warning step is performed on enclosure object level.
     *
     * @param pb - The current service procedure being executed.
     * @return The next service procedure to run.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        // With no current procedure this is the first step, so the opening procedure is chosen by
        // whether the enclosure must be powered down for removal.
        if (pb == null && removalRequiresEnclosurePowerDown()) 
        {
            return new PBBandCRemovePCICardWithPowerOff10();
        }
        
        // Reached only when no power-down is needed; a null input never falls through to the
        // superclass.
        if (pb == null)
        {
            return new PBBandCRemovePCICardWithPowerOn10();
        }
        
        return super.getNextSetServicePositionBean(pb);
    }
    
    /**
     * vetoableChange 
     *
     * This method filters out specific reference codes which are reported via 
     * remove, power-on, repair-verify...for TRES24 Carousel.
     * 
     * Filter justification: These reference codes are valid for the TRES24 Carousel IO Drawer.
     * For example, refcode A6004401/A60044610255 will be reported as a result of IO card 
     * being removed from TRES24 Carousel, which is the expected behavior and should not be
     * reported as violation.
     *
     * @param evt the change event carrying the problem
     * @throws PropertyVetoException if the reference code is an expected one
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        PETrace.petrace(userData, "XRVPOOFT", 
                "-> Tres24PciCard.vetoableChange");
        
        // The superclass check runs first, so any veto it throws ends the call before the TRES24
        // filter is tried.
        super.vetoableChange(evt);
        // The old value is preferred; the new value is only read when the old one is null.
        Problem p = (Problem)evt.getOldValue();
        if(p == null) 
            p = (Problem)evt.getNewValue();
        if (p != null && p instanceof CommonProblem)
        {
            CommonProblem verifyProblem = (CommonProblem)p;             
            String verifyProblemRefCode = verifyProblem.getSRC();
            
            if (verifyProblemRefCode != null)
            {   
                PETrace.petrace(userData, "XRVPOOFF", 
                    "Tres24PciCard.vetoableChange, verifyProblemRefCode = " 
                        + verifyProblemRefCode);
              
                // Vetoes any SRC of at least 8 characters that starts with "A6" and has "0255" or
                // "0266" in positions 4 to 7, so "A6004401" is not matched but "A60044610255" is
                // not either, while "A6000255" is. The length check keeps substring from throwing
                // on short codes.
                if(verifyProblemRefCode.length() >= 8 && 
                   verifyProblemRefCode.substring(0, 2).equals("A6") && 
                   (verifyProblemRefCode.substring(4, 8).equals("0255") ||
                    verifyProblemRefCode.substring(4, 8).equals("0266")))
                {
                    PETrace.petrace(userData, "XRVPOOFF", 
                        "<- Tres24PciCard expected refcode ignored: " 
                            + verifyProblemRefCode);
                    // veto
                    throw new PropertyVetoException(
                        "Tres24PciCard expected refcode ignored: " 
                            + verifyProblemRefCode, evt);               
                }
                                                
            }
            else
            {
                PETrace.petrace(userData, "XRVPOOFF", 
                    "??? Tres24PciCard.vetoableChange, verifyProblemRefCode not specified");
            }                       
            
            // The exit trace is only written when no veto was thrown; a vetoed call leaves through
            // the trace above.
            PETrace.petrace(userData, "XRVPOOFT", 
                    "<- Tres24PciCard.vetoableChange");
        }
        else
        {
            PETrace.petrace(userData, "XRVPOOFF", 
                "??? Tres24PciCard.vetoableChange, problem not specified, or not common problem");            
        }
    }

}
