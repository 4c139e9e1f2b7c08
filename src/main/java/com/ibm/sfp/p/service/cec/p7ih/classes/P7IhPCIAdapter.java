/*
 * Base behaviour for replacing a PCI adapter, wrapping the inherited service steps with user
 * panels. identify turns on the LED through the superclass and shows an open-rear-door panel. It
 * then delays the part if the LED is not confirmed. resetIdentify turns identify off and shows a
 * close-rear-door panel. displayServiceEffect is skipped for delayed parts, and
 * applicationLevelVerify adds an install-with-power-on panel for replace, MES install and repair
 * actions. Failures in these extra panels are traced or ignored, so they never abort the service
 * step they accompany.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhCloseRearDoor;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhOpenRearDoor;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.pci.panel.PBSquadronsInstallPCIAdapterWithPowerOn;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;

public abstract class P7IhPCIAdapter extends RVBaseFru {
    private static final long serialVersionUID = -393039987545143089L;

    /**
     * Trace mask under which the door-panel methods record any exception they catch.
     */
    private  static final String TRACE_MASKT = "P7IHPCIT";  /* runtime trace */
    private  static final String TRACE_MASKF = "P7IHPCIF";  /* FFDC */

    /***
    * REPLACE_COMPONENT:   display service effect unless the part is delayed
    * @exception ServiceableElementException
    ***/
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {

        // A part already delayed, for example by identify when its LED was not confirmed, gets no
        // service-effect panel.
        if (!isDelayed(userData)) {
           super.displayServiceEffect(userData);
        }
    }

    /**
    * REPLACE_COMPONENT: turn on the IDENTIFY
    * @exception IdentifyException
    */
    @Override
    public void identify(Map userData) throws IdentifyException {
       super.identify(userData);
       // The door panel comes after super.identify, so the LED is already lit while the user opens
       // the door. openRearDoor catches its own exceptions, so a panel failure does not stop
       // identify.
       openRearDoor();     /* UI function */

       /* if led is not turned on, then delay part. */
       if ( ! confirmLED(userData) ) {
           try {
               DefaultFru.setDelay(this, userData);
           } catch (HException xcptn) {
                // Only a failure to record the delay aborts identify, wrapped as an
                // IdentifyException.
                throw new IdentifyException(xcptn);
           }
       }
    }

    @Override
    public void resetIdentify(Map userData) throws IdentifyException{
       super.resetIdentify(userData);
       // Runs after the superclass has reset identify; like openRearDoor, it never throws.
       closeRearDoor();
    }

    @Override
    public void applicationLevelVerify(Map userData) throws VerifyException {
        super.applicationLevelVerify(userData);
        // userData must hold rvType as a String; a missing value makes the equals calls below
        // throw NullPointerException.
        String taskType = (String)userData.get("rvType");

        // Only these three action types show the extra panel; any other rvType returns right after
        // the superclass verify.
        if (taskType.equals(ServiceActionType.REPLACE_FRU.toString()) ||
                taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
                taskType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
           try {
              // The controller yields a single panel: the install-with-power-on panel when asked
              // for the first panel (null), then null for any later call, which ends the sequence.
              DefaultFru.displayPanelSequence(this, new PanelSequenceController() {

              @Override
              public CommonDataBean getNextPanel(CommonDataBean pb) {
                  if (pb == null) return new PBSquadronsInstallPCIAdapterWithPowerOn(); /* Start with first panel. */
                  return null;
              }
              }, userData);
           } catch (Throwable toss) {
               // errors from the panel sequence are ignored
           }
        }
    }



    /**
    * REPLACE_COMPONENT: Open rear door with user panel.  Ignore errors.
    */
    protected void openRearDoor() {

        try {
              // Same one-panel controller pattern as in applicationLevelVerify, using the userData
              // held by this FRU rather than a parameter.
              DefaultFru.displayPanelSequence(this, new PanelSequenceController() {

              @Override
              public CommonDataBean getNextPanel(CommonDataBean pb) {
                  if (pb == null) {
                      CommonDataBean firstPanel = new PBP7IhOpenRearDoor();
                      // Previous is disabled because the door panel is the first and only panel in
                      // its sequence.
                      firstPanel.disablePreviousButton();
                      return firstPanel;
                  }
                  return null;
              }
              }, userData);
        } catch (Exception e) {
            // The exception is traced twice, once as a message and once with its details, and then
            // ignored so the caller carries on.
            PETrace.petrace(userData, TRACE_MASKT, "<-! P7IhPCIAdapter.openRearDoor exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }
    }

    /**
    * REPLACE_COMPONENT:  Close rear door with user panel.  Ignore errors.
    */
    protected void closeRearDoor() {

        try {
              // Mirror of openRearDoor, showing the close-door panel as the sole panel.
              DefaultFru.displayPanelSequence(this, new PanelSequenceController() {

              @Override
              public CommonDataBean getNextPanel(CommonDataBean pb) {
                  if (pb == null) {
                      CommonDataBean firstPanel = new PBP7IhCloseRearDoor();
                      firstPanel.disablePreviousButton();
                      return firstPanel;
                  }
                  return null;
              }
              }, userData);

        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! P7IhPCIAdapter.closeRearDoor exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }
    }

}
