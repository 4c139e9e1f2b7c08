/*
 * Drives a two-panel guided procedure for moving the anchor (VPD) card in one of two directions,
 * and tells the service processor when the card is removed and reinstalled around those panels. A
 * constructor takes the processor reference from the given part's context and fails at once when
 * either the context or the processor is absent. Each getNextPanel call gets the panel just shown
 * and returns the next one, using the MR rack panel classes or the ML ones according to the flag
 * fixed at construction. The flow is a small state machine keyed on the previous panel's type:
 * null starts it, the second panel ends it, and a null return means the sequence is done.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard10;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard20;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard30;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard40;
import com.ibm.sfp.p.service.cec.mr.classes.MRFlexibleServiceProcessorFru;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard10;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard20;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard30;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard40;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.hw.AnchorCardStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class MoveVPDCardSequence implements PanelSequenceController
{
    // trace identifier(s)
    private static final String TRACE_MASKT = "XRVMVC1T";
    /**
     * TRACE_MASKT tags the construction and validation traces; this mask tags the panel-flow and
     * failure traces.
     */
    private static final String TRACE_MASKF = "XRVMVC1F";
    private static final String TRACE_MASKD = "XRVMVC1D";

    // fru class reference - for fruLocationCode
    private Fru theFru;
    
    // service direction (0 = A-to-B, otherwise B-to-A)
    private short movementDirective;
    
    // the FSP object
    private FlexibleServiceProcessor fsp;
    
    // user data
    private Map userData;
    
    //  is MR (or ML)
    private boolean isMRsystem = false;

    //                           **************** initialize & validate ****************
    private void initialize(short movementDirective, Map userData, boolean isMR)
    {
        // userData is stored before anything is traced because every PETrace call in this class
        // writes through it, including the failure traces in validateContext and validateFsp.
        this.userData = userData;
        PETrace.petrace(this.userData, TRACE_MASKT, "->MoveVPDCardSequence(CTOR), direction:"+(movementDirective==0 ? "A-to-B" : "B-to-A"));
        // Only zero selects A-to-B in getNextPanel; every other value, negatives included, selects
        // B-to-A.
        this.movementDirective = movementDirective;
        isMRsystem = isMR;
    }

    private void validateContext(Object theContext) throws ServiceableElementException
    {
        // A null context stops construction with an exception, so the constructors' later read of
        // context.fsp never dereferences null.
        if ( theContext == null )
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! MoveVPDCardSequence(CTOR) unable to obtain context");
            throw new ServiceableElementException("MoveVPDCardSequence(CTOR) unable to obtain context");
        }
    }
    
    private void validateFsp(FlexibleServiceProcessor theFsp) throws ServiceableElementException
    {
        // fsp is assigned only here, so a fully constructed instance always holds a non-null
        // processor, which the getNextPanel methods call without checking.
        if ( theFsp == null )
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! MoveVPDCardSequence(CTOR) no fsp reference from context");
            throw new ServiceableElementException("MoveVPDCardSequence(CTOR) no fsp reference from context");
        }
        else
        {
            // valid fsp...
            this.fsp = theFsp;
            PETrace.petrace(userData, TRACE_MASKT, "<-MoveVPDCardSequence(CTOR)");
        }
    }
    
    
    //                           **************** ctors ****************
    public MoveVPDCardSequence(short movementDirective, EClipzMLNode fru, Map userData, boolean isMR) throws ServiceableElementException
    {
        // initialize runs first so that the failure traces in the checks below have userData to
        // write to.
        initialize(movementDirective, userData, isMR);
        theFru = fru;
        // If the context is null, validateContext throws before context.fsp is read below.
        EClipzNode.Context context = fru.getContext(userData);
        validateContext(context);
        validateFsp(context.fsp);
    }
    
    public MoveVPDCardSequence(short movementDirective, MRFlexibleServiceProcessorFru fru, Map userData, boolean isMR) throws ServiceableElementException
    {
        initialize(movementDirective, userData, isMR);
        theFru = fru;
        // This getContext takes an extra false argument; the checks that follow are the same as in
        // the other constructor.
        FlexibleServiceProcessorFru.Context context = fru.getContext(userData, false);
        validateContext(context);
        validateFsp(context.fsp);
    }

    public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException
    {
        // The direction is fixed for each instance, so one sequence never mixes the 10/20 panels
        // with the 30/40 panels.
        if ( movementDirective == 0 )
        {
            return getNextPanel_A_TO_B(pb);
        }
        else
        {
            return getNextPanel_B_TO_A(pb);
        }
    }
    
    public CommonDataBean getNextPanel_A_TO_B(CommonDataBean pb) throws ServiceException
    {
        try
        {
            // A null bean is the first call of the sequence: the removal status is sent before any
            // panel appears.
            if ( pb == null )
            {
                // mark the anchor card as being removed
                PETrace.petrace(userData, TRACE_MASKF, "MoveVPDCardSequence.getNextPanel_A_TO_B, calling setAnchorCardStatus.REMOVE");
                fsp.setAnchorCardStatus(AnchorCardStatus.CARD_REMOVE, ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR, FruType.NODE, theFru.getFruLocationCode());

                // display remove panel
                if (isMRsystem)
                {
                	return new PBMRRackMoveVPDCard10();
                }
                else
                {
                	return new PBeclipzMLMoveVPDCard10();
                }
            }
            else if (pb instanceof PBeclipzMLMoveVPDCard10 || pb instanceof PBMRRackMoveVPDCard10)
            {
                // The first panel of either class is accepted, but the next panel's class still
                // follows isMRsystem.
                if (isMRsystem)
                {
                	return new PBMRRackMoveVPDCard20();
                }
                else
                {
                	return new PBeclipzMLMoveVPDCard20();
                }
            }
            else if (pb instanceof PBeclipzMLMoveVPDCard20 || pb instanceof PBMRRackMoveVPDCard20)
            {
                // Finishing the second panel sends the install status and falls through to return
                // null, which ends the sequence; no panel follows the install.
                PETrace.petrace(userData, TRACE_MASKF, "MoveVPDCardSequence.getNextPanel_A_TO_B, calling setAnchorCardStatus.INSTALL");
                fsp.setAnchorCardStatus(AnchorCardStatus.CARD_INSTALL, ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR, FruType.NODE, theFru.getFruLocationCode());
            }

            // Also reached for a bean of any other type, which ends the sequence without a status
            // change.
            return null;

        }
        catch (Exception e)
        {
            // Any failure, including one from setAnchorCardStatus or getFruLocationCode, is traced
            // with its stack and rethrown wrapped in a ServiceException.
            PETrace.petrace(userData, TRACE_MASKF, "<-! MoveVPDCardSequence.getNextPanel_A_TO_B, exception caught: "+e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ServiceException(e);
        }
    }


    /**
     * Same flow as getNextPanel_A_TO_B but with the 30 and 40 panels. Example: a B-to-A run calls
     * this three times, with null, a 30 bean and a 40 bean, and gets back a 30 panel, a 40 panel
     * and null, sending remove on the first call and install on the last.
     */
    public CommonDataBean getNextPanel_B_TO_A(CommonDataBean pb) throws ServiceException
    {
        try
        {
            if ( pb == null )
            {
                // mark the anchor card as being removed
                PETrace.petrace(userData, TRACE_MASKF, "MoveVPDCardSequence.getNextPanel_B_TO_A, calling setAnchorCardStatus.REMOVE");
                fsp.setAnchorCardStatus(AnchorCardStatus.CARD_REMOVE, ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR, FruType.NODE, theFru.getFruLocationCode());
                
                // display remove panel
                if (isMRsystem)
                {
                	return new PBMRRackMoveVPDCard30();
                }
                else
                {
                	return new PBeclipzMLMoveVPDCard30();
                }
            }
            else if (pb instanceof PBeclipzMLMoveVPDCard30 || pb instanceof PBMRRackMoveVPDCard30)
            {
                if (isMRsystem)
                {
                	return new PBMRRackMoveVPDCard40();
                }
                else
                {
                	return new PBeclipzMLMoveVPDCard40();
                }
            }
            else if (pb instanceof PBeclipzMLMoveVPDCard40 || pb instanceof PBMRRackMoveVPDCard40)
            {
                PETrace.petrace(userData, TRACE_MASKF, "MoveVPDCardSequence.getNextPanel_B_TO_A, calling setAnchorCardStatus.INSTALL");
                fsp.setAnchorCardStatus(AnchorCardStatus.CARD_INSTALL, ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR, FruType.NODE, theFru.getFruLocationCode());
            }

            // As in the A-to-B flow, an unexpected bean type ends the sequence with no status
            // change.
            return null;

        }
        catch (Exception e)
        {
            // Failures are traced and wrapped the same way as in the A-to-B flow.
            PETrace.petrace(userData, TRACE_MASKF, "<-! MoveVPDCardSequence.getNextPanel_B_TO_A, exception caught: "+e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ServiceException(e);
        }
    }

}
