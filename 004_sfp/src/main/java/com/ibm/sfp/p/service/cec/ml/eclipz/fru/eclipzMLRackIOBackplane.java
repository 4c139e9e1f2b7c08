/*
 * Guides the service steps for an I/O backplane FRU. For a non-concurrent action,
 * systemLevelActivate first shows the ASMI access and set-system-enclosure-type panels and waits
 * for the FSP to reconnect, then runs the inherited activate. Three nested adapters are reached
 * through getFru(). Two of them show a VPD card move sequence for a concurrent drawer A action and
 * set the shared vpdCardMoved flag; the third reports that flag as "true" or "false".
 * elementLevelActivate later reads and clears the flag, then shows the matching move-back sequence
 * once per move.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.panel.PBSetSystemEnclosureType;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * Concurrent maintenance units within the I/O backplane. This FRU has the additional
 * effects of needing the Setting the System Enclosure Panel and moving the VPD card.
 */
public class eclipzMLRackIOBackplane 
    extends EClipzMLNode
    implements    DgxmlExchange,
    			  DgxmlInstall, 
    			  DgxmlRemove 
{
    /**
     * Trace mask used for the entry, exit and exception traces of systemLevelActivate.
     */
    private static final String TRACE_MASKT = "XRVMSPAT";
    /**
     * Mask passed to PETrace when elementLevelActivate logs the machine type and model.
     */
    private static final String TRACE_MASKF = "XRVNODEF";
    static final long serialVersionUID = -7387705437931708998L;
    
    /** Defaults to display the set system enclosure type panel. Can be set */
    private boolean displaySetEnclosure = true;
    
    /**
     * Set to true only by the two move adapters, after the move sequence runs without a delay.
     * Cleared by elementLevelActivate just before the move-back sequence is shown. It is protected
     * so the nested static adapters can read and write it on the FRU instance.
     */
    protected boolean vpdCardMoved = false;
    
    /**
     * Text key passed to the PBSetSystemEnclosureType panel; setFruTextKey replaces it before
     * activation.
     */
    private String fruTextKey = "SetSystemEnclosureTypeIOBackplane.text";
    /**
     * @param displaySetEnclosure the displaySetEnclosure to set
     */
    public void setDisplaySetEnclosure(boolean displaySetEnclosure) {
        // When false, systemLevelActivate skips both panels and the FSP wait even for a
        // non-concurrent action.
        this.displaySetEnclosure = displaySetEnclosure;
    }

    /**
     * @param fruTextKey The fruTextKey to set.
     */
    public void setFruTextKey(String fruTextKey) {
        this.fruTextKey = fruTextKey;
    }
    
    /**
     * Instance of eclipzMLRackIOBackplane
     * 
     * @throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
     */
    public eclipzMLRackIOBackplane() throws ServiceableElementException {
        super();
    }
    
    /**
     * For a non-concurrent action, first shows the ASMI access and set system
     * enclosure type panels and waits for the FSP to reconnect, then calls the
     * generic system level activate.
     * 
     * @param userData The Map containing user data
     * @throws ActivateException
     */
    public void systemLevelActivate(Map userData) throws ActivateException {
        Trace.trace(TRACE_MASKT,
                "-> eclipzMLRackIOBackplane.systemLevelActivate");
        // For a concurrent action, or with displaySetEnclosure false, only the inherited
        // systemLevelActivate runs.
        if (!isConcurrent() && displaySetEnclosure) {
            boolean connected;
            try {
                CommonDataBean pb = new PBeclipzAccessASMIUsingHMC();
                pb.disablePreviousButton();
                displayPanel(pb, userData);
                pb = new PBSetSystemEnclosureType(fruTextKey);
                pb.disablePreviousButton();
                displayPanel(pb, userData);
            } catch (Exception e) {
                // Any failure while showing either panel aborts the activate, so the FSP wait is
                // never reached.
                throw new ActivateException(e);
            }

            connected = false;
            String strTitle="Wait For Connection";
            String strText="Please wait for the FSP to connect to the management console...";
            try {
                RVCommonUtilities commonUtilities = RVInterfaceUtils
                        .getCommonUtilitiesInterface(userData);
                // The busy dialog is shown around the fspConnected call and is removed once that
                // call returns.
                showBusyDialog(strTitle, strText, userData);
                connected = commonUtilities.fspConnected();
                destroyBusyDialog(userData);
            } catch (Exception e) {
                Trace
                        .trace(TRACE_MASKT,
                                "<-! eclipzMLRackIOBackplane.elementLevelActivate exception caught: "
                                        + e);
                throw new ActivateException(e);
            }
            // A false result from fspConnected stops the activate before
            // super.systemLevelActivate, so the generic activate never runs without the FSP.
            if (!connected) {
                throw new ActivateException(
                        "eclipzMLRackIOBackplane could not reconnect to the FSP");
            }
        }
        // Reached for a concurrent action, when displaySetEnclosure is false, or after a confirmed
        // reconnect.
        super.systemLevelActivate(userData);
        Trace.trace(TRACE_MASKT,
                "<- eclipzMLRackIOBackplane.systemLevelActivate");
    }
    
    /**
     * Overrides the AbstractMaintenanceLevelElement.elementLevelActivate to
     * show the sequence for moving the VPD card back after the activation,
     * if it was moved. 9117-MMB and 9179-MHB systems use their own sequence.
     * 
     * @param userData The Map containing the user data for this operation
     * @throws ActivateException Upon unrecoverable error
     */
    public void elementLevelActivate(Map userData) throws ActivateException {
        // Type and model are read before the activate but used only in the finally block. If
        // either is absent, the resulting exception is caught there and only traced.
        String machineType = (String) userData.get("MANAGED_SYSTEM_TYPE");
        String machineModel = (String) userData.get("MANAGED_SYSTEM_MODEL");

        try {
            // The finally block shows the move-back sequence even when this call throws. That
            // exception still propagates after the sequence.
            super.elementLevelActivate(userData);
        }
        finally 
        {
            if (vpdCardMoved) {
                // The flag is cleared before the sequence is shown, so a failed display does not
                // repeat it on the next activate. For example, an adapter sets true, this activate
                // shows the sequence once, and a second activate sees false and skips it.
                vpdCardMoved = false;
                try {

                    // 9117 model MMB and 9179 model MHB use the second sequence; every other type
                    // and model uses the first. Both are built with 1, where the adapters pass 0;
                    // the trace texts call these the b to a and a to b moves.
                    if ((machineType.equals("9117") && machineModel
                            .equals("MMB"))
                            || (machineType.equals("9179") && machineModel
                                    .equals("MHB"))) {
                        PETrace.petrace(userData, TRACE_MASKF, " machineType = " + machineType);
                        PETrace.petrace(userData, TRACE_MASKF, " machineModel = " + machineModel);
                        DefaultFru.displayPanelSequence(this, getMoveVPDCardSequence2((short)1, this, userData),getUserData());
                    }
                    else{
                        PETrace.petrace(userData, TRACE_MASKF, " machineType = " + machineType);
                        PETrace.petrace(userData, TRACE_MASKF, " machineModel = " + machineModel);
                        DefaultFru.displayPanelSequence(this, getMoveVPDCardSequence((short)1, this, userData),getUserData());
                    }
                } 
                catch (Exception e) {
                    // A display failure is only traced. The activate outcome decided by the try
                    // block is left unchanged.
                    PETrace
                            .petrace(
                                    getUserData(),
                                    "Exception caught displaying anchor card move sequence (b to a)... "
                                            + e);
                    PETrace.petrace(getUserData(), e);
                }
            }
        }
    }

    
    /** Shows the VPD card move sequence (a to b) for a concurrent drawer A action. */
    public static class moveVPDCardSequenceAdapter extends
    GenericApplicationAdapter {

        /**
         * Returns "HELD" unless the FRU is concurrent and doingDrawerA() is true. In that case it
         * shows MoveVPDCardSequence with direction 0, then returns "DELAYED" if isDelayed() is
         * true. Otherwise it returns "MOVED" and sets vpdCardMoved so that elementLevelActivate
         * later moves the card back. A null FRU raises PsxmlException.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
           String tbd;
           Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter.task()");

           eclipzMLRackIOBackplane thisFruClass = (eclipzMLRackIOBackplane) super.getFru();

           // Stays "HELD" for a non-concurrent action or one not on drawer A.
           tbd = "HELD"; // pessimistic

           if (thisFruClass == null) {
               Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
               throw new PsxmlException(
                       "task(): thisFruClass ITSELF was null!");
           }
           Map userData = thisFruClass.getUserData();
           if (thisFruClass.isConcurrent()
                   && thisFruClass.doingDrawerA()) {
               // An exception from the sequence is traced and swallowed, so the return value still
               // depends only on isDelayed().
               try {           	
                   DefaultFru
                   .displayPanelSequence(
                           thisFruClass,
                           new MoveVPDCardSequence(
                                   (short)0,
                                   thisFruClass, 
                                   userData), 
                                   userData);        
               } 
               catch (Exception e) {
                   PETrace.petrace(thisFruClass.getUserData(),
                           "Exception caught displaying anchor card move sequence (a to b)... " 
                           + e);
                   PETrace.petrace(thisFruClass.getUserData(), e);
               }
               // isDelayed is checked after the sequence has run; only a non-delayed result marks
               // the card as moved.
               if (thisFruClass.isDelayed()) {
                   tbd = "DELAYED"; 
               }
               else {
                   tbd = "MOVED";
                   thisFruClass.vpdCardMoved = true;
               }
           } 
           Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter.task() returns: " + tbd);

           return tbd;
       }
    }
    
    /** Same as moveVPDCardSequenceAdapter, using the second move sequence. */
    public static class moveVPDCardSequenceAdapter2 extends
    GenericApplicationAdapter {

        /**
         * Same flow and return values as moveVPDCardSequenceAdapter, but it displays
         * MoveVPDCardSequence2 with direction 0.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
           String tbd;
           Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter2.task()");

           eclipzMLRackIOBackplane thisFruClass = (eclipzMLRackIOBackplane) super.getFru();

           tbd = "HELD"; // pessimistic

           if (thisFruClass == null) {
               Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
               throw new PsxmlException(
                       "task(): thisFruClass ITSELF was null!");
           }
           Map userData = thisFruClass.getUserData();
           if (thisFruClass.isConcurrent()
                   && thisFruClass.doingDrawerA()) {
               try {           	
                   DefaultFru
                   .displayPanelSequence(
                           thisFruClass,
                           new MoveVPDCardSequence2(
                                   (short)0,
                                   thisFruClass, 
                                   userData), 
                                   userData);        
               } 
               catch (Exception e) {
                   PETrace.petrace(thisFruClass.getUserData(),
                           "Exception caught displaying anchor card move sequence (a to b)... " 
                           + e);
                   PETrace.petrace(thisFruClass.getUserData(), e);
               }
               // Only "MOVED" sets vpdCardMoved; "DELAYED" leaves it unchanged, so no move-back
               // follows.
               if (thisFruClass.isDelayed()) {
                   tbd = "DELAYED"; 
               }
               else {
                   tbd = "MOVED";
                   thisFruClass.vpdCardMoved = true;
               }
           } 
           Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter2.task() returns: " + tbd);

           return tbd;
       }
    }
    
    /** Reports whether the VPD card has been moved. */
    public static class isVPDCardMovedAdapter extends
    GenericApplicationAdapter {

        /**
         * Converts the vpdCardMoved flag to the string "true" or "false" for the caller. A null
         * FRU raises PsxmlException instead of returning.
         */
        public String task(String someTokenIfNeeded) throws PsxmlException {
           String tbd;
           Trace.trace("GENAPADT", "->isVPDCardMovedAdapter.task()");

           eclipzMLRackIOBackplane thisFruClass = 
               (eclipzMLRackIOBackplane) super.getFru();

           tbd = "false"; // default to false

           if (thisFruClass == null) {
               Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
               throw new PsxmlException(
                       "task(): thisFruClass ITSELF was null!");
           }

           if (thisFruClass.vpdCardMoved) {
               tbd = "true";
           } else {
               tbd = "false"; // default
           }

           Trace.trace("GENAPADT", "<-isVPDCardMovedAdapter.task() returns: " + tbd);

           return tbd;
        }
    }
}
