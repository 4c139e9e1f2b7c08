/*
 * Drives the panel flow for servicing the system board. Four sequencing methods each take the
 * panel just shown and return the next one, starting from null and ending when they return null.
 * The remove and install flows share the replaced flag on this object, so a remove run that passes
 * the drawer slide removal makes a later install skip its own drawer slide detour. After
 * activation a busy dialog is held for five minutes, and then the display is replaced with a
 * power-on panel that cannot go back.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHCECPowerOn;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallAMD10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDCA10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDCA20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDrawerSlide10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallIOUnit20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallSystemPlanarBoard10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallSystemPlanarBoard15;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallSystemPlanarBoard20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallSystemPlanarBoard25;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveAMD20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCA20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCA30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDrawerSlide20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveIOUnit40;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveSystemPlanarBoard15;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveSystemPlanarBoard20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveSystemPlanarBoard25;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveSystemPlanarBoard30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveSystemPlanarBoardWithPowerOff10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * FRU for the System Board
 */
public class IHeclipzSystemPlanarBoard extends IHeclipzFillAndDrainTool implements DgxmlExchange {

	static final long serialVersionUID = 6036757197651511096L;

	/* bean for power on replacing */
	TextOnlyDataBean powerOnBean;
	
	/**
	 * Read only by the remove flow: while it is false, that flow continues from the final board
	 * removal panel into the drawer slide steps.
	 */
	private boolean finished = false;
       
	/**
	 * Set once the DCA install step has been revisited after the service position step.
	 */
	private boolean overused = false;
	
	/** Set once the drawer slide has been removed, in the remove sequence or the install detour.
	 */
	private boolean replaced = false;

	/**
	 * Used below for exception traces, while TRACE_MASKF marks flow checkpoints.
	 */
	protected static final String TRACE_MASKT = "XRVPBPAT";
	
	protected static final String TRACE_MASKF = "XRVPBPAF";

	protected static final String TRACE_MASKD = "XRVPBPAD";

	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		// Stored in the inherited field before delegating, so it reflects this request's userData
		// while the superclass handling runs.
		isWaterCooled = RVInterfaceUtils.isWaterCooled(userData);
		super.displayServiceEffect(userData);
	}

	/**
	 * Chain: power-off removal, I/O unit removal, board step 15, then service position 10, 20 and
	 * 30; any other panel, including the last, ends the flow with null.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
	    Trace.trace(TRACE_MASKF, "-> checkpoint right before if pb=null");
		if (pb == null) {
		    Trace.trace(TRACE_MASKF, "-> checkpoint right before PBeclipzIHRemoveSystemPlanarBoardWithPowerOff10");
			return new PBeclipzIHRemoveSystemPlanarBoardWithPowerOff10();
		} else if (pb instanceof PBeclipzIHRemoveSystemPlanarBoardWithPowerOff10) {
			return new PBeclipzIHRemoveIOUnit40();
		} else if (pb instanceof PBeclipzIHRemoveIOUnit40) {
			return new PBeclipzIHRemoveSystemPlanarBoard15();
		} else if (pb instanceof PBeclipzIHRemoveSystemPlanarBoard15) {
			return new PBeclipzIHServicePosition10();
		} else if (pb instanceof PBeclipzIHServicePosition10) {
			return new PBeclipzIHServicePosition20();
		} else if (pb instanceof PBeclipzIHServicePosition20) {
			return new PBeclipzIHServicePosition30();
		} else 
			return null;
	}

	/**
	 * Chain: DCA20 removal, operating position 10, DCA30 removal, DCA20 install, AMD20 removal,
	 * then board steps 20, 25 and 30, and then the drawer slide removal and install.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBeclipzIHRemoveDCA20();
		} else if (pb instanceof PBeclipzIHRemoveDCA20) {
			return new PBeclipzIHOperatingPosition10();
		} else if (pb instanceof PBeclipzIHOperatingPosition10) {
			return new PBeclipzIHRemoveDCA30();
		} else if (pb instanceof PBeclipzIHRemoveDCA30) {
			return new PBeclipzIHInstallDCA20();
		} else if (pb instanceof PBeclipzIHInstallDCA20) {
			return new PBeclipzIHRemoveAMD20();
		} else if (pb instanceof PBeclipzIHRemoveAMD20) {
			return new PBeclipzIHRemoveSystemPlanarBoard20();
		} else if (pb instanceof PBeclipzIHRemoveSystemPlanarBoard20) {
			return new PBeclipzIHRemoveSystemPlanarBoard25();
		} else if (pb instanceof PBeclipzIHRemoveSystemPlanarBoard25) {
			return new PBeclipzIHRemoveSystemPlanarBoard30();
		} else if ((pb instanceof PBeclipzIHRemoveSystemPlanarBoard30) && (!finished)) {
			return new PBeclipzIHRemoveDrawerSlide20();
		} else if (pb instanceof PBeclipzIHRemoveDrawerSlide20) {
			// Recorded here so that a later install flow on this same object skips its drawer
			// slide detour; InstallDrawerSlide10 has no branch in this method, so the remove flow
			// ends after it.
			replaced = true;
			return new PBeclipzIHInstallDrawerSlide10();
		} else
			return null;
	}

	/**
	 * Example with replaced false: board 10, board 30, slide removal, slide install (sets
	 * replaced), board 10 again, DCA20, board 15, board 20, AMD10, DCA20 removal, DCA10 install,
	 * service position 30, DCA20 again, then null. With replaced already true, the first board 10
	 * goes straight to DCA20.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBeclipzIHInstallSystemPlanarBoard10();
		} else if ((pb instanceof PBeclipzIHInstallSystemPlanarBoard10) && (!replaced)) {
			return new PBeclipzIHRemoveSystemPlanarBoard30();
		} else if (pb instanceof PBeclipzIHRemoveSystemPlanarBoard30) {
			return new PBeclipzIHRemoveDrawerSlide20();
		} else if (pb instanceof PBeclipzIHRemoveDrawerSlide20) {
			return new PBeclipzIHInstallDrawerSlide10();
		} else if (pb instanceof PBeclipzIHInstallDrawerSlide10) {
			replaced = true;
			return new PBeclipzIHInstallSystemPlanarBoard10();
		} else if ((pb instanceof PBeclipzIHInstallSystemPlanarBoard10) && (replaced)) {
			// Cleared so that the first DCA20 visit continues with board 15; it is set again after
			// service position 30.
			overused = false;
			return new PBeclipzIHInstallDCA20();
		} else if ((pb instanceof PBeclipzIHInstallDCA20) && (!overused)) {
			return new PBeclipzIHInstallSystemPlanarBoard15();
		} else if (pb instanceof PBeclipzIHInstallSystemPlanarBoard15) {
			return new PBeclipzIHInstallSystemPlanarBoard20();
		} else if (pb instanceof PBeclipzIHInstallSystemPlanarBoard20) {
			return new PBeclipzIHInstallAMD10();
		} else if (pb instanceof PBeclipzIHInstallAMD10) {
			return new PBeclipzIHRemoveDCA20();
		} else if (pb instanceof PBeclipzIHRemoveDCA20) {
			return new PBeclipzIHInstallDCA10();
		} else if (pb instanceof PBeclipzIHInstallDCA10) {
			return new PBeclipzIHServicePosition30();
		} else if (pb instanceof PBeclipzIHServicePosition30) {
			overused = true;
			return new PBeclipzIHInstallDCA20();
		} else
			return null;
	}

	/**
	 * Chain: operating position 10, 20 and 30, then board step 25 and I/O unit install 20, then
	 * null.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBeclipzIHOperatingPosition10();
		} else if (pb instanceof PBeclipzIHOperatingPosition10) {
			return new PBeclipzIHOperatingPosition20();
		} else if (pb instanceof PBeclipzIHOperatingPosition20) {
			return new PBeclipzIHOperatingPosition30();
		} else if (pb instanceof PBeclipzIHOperatingPosition30) {
			return new PBeclipzIHInstallSystemPlanarBoard25();
		} else if (pb instanceof PBeclipzIHInstallSystemPlanarBoard25) {
			return new PBeclipzIHInstallIOUnit20();
		} else
			return null;
	}
	
	/**
	 * Runs the inherited activation first; the busy wait and the power-on panel follow only if
	 * that call returns without throwing.
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {
        PETrace.petrace(userData, TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(userData);
        PETrace.petrace(userData, TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, but before guiHandle");

        // Taken from the userData argument; if the entry is missing, replace below throws a
        // NullPointerException, which the catch rethrows as ActivateException.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

        /* Wait five minutes for the activation to complete before powering on. */
        showBusy(new LocalizableText("Waiting 5 minutes for activation to complete."));
        try {
            // 300000 ms is 5 minutes; an interrupt ends the wait early and the flow continues to
            // the power-on panel.
            Thread.sleep(300000);
        } catch (InterruptedException toss) {}
        destroyBusy();

        TextOnlyDataBean powerOnBean = new PBeclipzIHCECPowerOn();
        // Disabled before display so the user cannot step back from the power-on panel.
        powerOnBean.disablePreviousButton();
        powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);
        try {
            // The bean returned by replace is kept in place of the one passed in.
            powerOnBean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", powerOnBean
                    .getTemplateName(), powerOnBean, userData);
            PETrace.petrace(userData, TRACE_MASKF, "-> checkpoint after replace/display the powerOnBean");
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            // Any display failure aborts activation after both trace lines are written.
            throw new ActivateException(e);
        }
    }

    
	
	/**
	 * Shows the busy dialog with the given message.
	 *
	 * @param msg message of type LocalizableText
	 **/
	protected void showBusy(LocalizableText msg) {
        GenericGui guiHandle = null;
        // Reads the inherited userData field, not a parameter; a missing handle or any dialog
        // failure is traced and swallowed, so the caller carries on.
        try {
            guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(new
                LocalizableText("Hardware operation in progress..."), msg, userData);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, " showBusy Tossing exception " + e);
        }
    }
    /**
     * Closes the dialog opened by showBusy through the same inherited userData handle; failures
     * are only traced.
     */
    protected void destroyBusy() {
        GenericGui guiHandle = null;
        try {
            guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, " destroyBusy Tossing exception " + e);
        }
    }

}
