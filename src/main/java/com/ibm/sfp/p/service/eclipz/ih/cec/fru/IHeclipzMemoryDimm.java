/*
 * Drives the guided panel sequences for servicing a memory DIMM. The location suffix decides
 * whether the DIMM sits in a rear cassette, and that flag adds DCA removal and reinstall panels to
 * the set- and reset-service-position flows. Each getNext*Bean method maps the panel just shown to
 * a new instance of the next panel, and returns null to end the flow. isRearDimm is written only
 * by displayServiceEffect, so that method must run before the position flows for the rear path to
 * be taken.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHCECPowerOn;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDCA10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDCA20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallMemoryDIMM10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCA20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCA30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveMemoryDIMM20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveMemoryDIMMWithPowerOff10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class IHeclipzMemoryDimm
extends PIDefaultBpaFru
implements
DgxmlExchange,
DgxmlInstall,
DgxmlRemove{

    static final long serialVersionUID = 1381981041034850752L;

    TextOnlyDataBean powerOnBean;
    /**
     * Trace mask names: the T mask carries exception traces, F carries flow checkpoints and
     * busy-dialog failures, and D carries the rear-DIMM location details.
     */
    protected static final String TRACE_MASKT = "XRVPBPAT";
    protected static final String TRACE_MASKF = "XRVPBPAF";
    protected static final String TRACE_MASKD = "XRVPBPAD";

	// flag to indicate whether or not this DIMM is located in a rear blind-
	// swap cassette
	private boolean isRearDimm = false;
	
	@Override
	public void displayServiceEffect( Map userData ) {
		    isWaterCooled = RVInterfaceUtils.isWaterCooled(userData);

		// Because any exception is swallowed, the rear-cassette check below still runs even when
		// the inherited service-effect display fails.
		try {
			super.displayServiceEffect(userData);
		} catch (Exception e) {
			// failures from the superclass are ignored here
		}  // catch Exception
		
	     /* check if the under maint DIMM is located in a rear blind-swap cassette */	
		 String fruLocation =  (String)this.getProperty("LOCATION");
		 // With no '-' in the location, lastIndexOf returns -1, so the suffix becomes the whole
		 // location string.
		 int index = fruLocation.lastIndexOf('-' );
		 String fruLocSfx = fruLocation.substring(index + 1);
		 
		 // numeric connector number, -1 if the suffix is not of the form C<n>
		 int slot = -1;
		 // Example: a location ending in -C17 yields suffix C17 and slot 17. A suffix such as P1
		 // or Cx leaves slot at -1.
		 if (fruLocSfx.startsWith("C")) {
			 try {
				 slot = Integer.parseInt(fruLocSfx.substring(1));
			 } catch (NumberFormatException e) {
				 slot = -1;
			 }
		 }
		 // i and j compare slot with the bounds 1 and 32, giving -1, 0 or 1. Slot 17 gives i=1,
		 // j=-1; slot 32 gives i=1, j=0; slot 33 gives j=1.
		 int i = slot < 1 ? -1 : (slot == 1 ? 0 : 1);
		 int j = slot < 32 ? -1 : (slot == 32 ? 0 : 1);
		 
		 // Only slots 1 through 32 pass this test. Nothing in this class sets the flag back to
		 // false.
		 if (i >= 0 && j <= 0)   // C1 - C32 defined for rear Ddimm
			 isRearDimm = true;
		 PETrace.petrace(userData, TRACE_MASKD, "fruLocation = " + fruLocation + " index = " + index);
		 PETrace.petrace(userData, TRACE_MASKD, "fruLocSfx = " + fruLocSfx + 
				  " i = " + i + 
				 " j = " + j);
		PETrace.petrace(userData, TRACE_MASKD, "isRearDimm = " + (isRearDimm ? "true" : "false"));
					

	}

	/**
	 * Flow: null starts at the power-off removal panel, then ServicePosition10, 20 and 30. A rear
	 * DIMM continues through RemoveDCA20, OperatingPosition10, RemoveDCA30 and InstallDCA20 before
	 * ending; otherwise the flow ends after ServicePosition30.
	 */
	@Override
	public CommonDataBean getNextSetServicePositionBean( CommonDataBean pb ) {
		if( pb == null ) {
			return new PBeclipzIHRemoveMemoryDIMMWithPowerOff10();
		}

		// after the service position panel, go to the detail panel
		if( pb instanceof PBeclipzIHRemoveMemoryDIMMWithPowerOff10 ){
			return new PBeclipzIHServicePosition10();
		}
		if( pb instanceof PBeclipzIHServicePosition10){
			return new PBeclipzIHServicePosition20();
		}
		if( pb instanceof PBeclipzIHServicePosition20 ){
			return new PBeclipzIHServicePosition30();
		}
		// Without the isRearDimm condition, ServicePosition30 falls through to the null further
		// down.
		if( pb instanceof PBeclipzIHServicePosition30 && isRearDimm){
			return new PBeclipzIHRemoveDCA20();
		}
		if ( pb instanceof PBeclipzIHRemoveDCA20)
			return new PBeclipzIHOperatingPosition10();
		if ( pb instanceof PBeclipzIHOperatingPosition10)
			return new PBeclipzIHRemoveDCA30();
		if ( pb instanceof PBeclipzIHRemoveDCA30)
			return new PBeclipzIHInstallDCA20();
		
		// if already seen detail panel, you're outta here
		if( pb instanceof PBeclipzIHServicePosition30 ||
		    pb instanceof PBeclipzIHInstallDCA20 ){
			return null;
		}
		// should never get here
		return null;
	}

	/**
	 * Removal and install each show a single panel: null yields it, and any other panel ends the
	 * flow.
	 */
	@Override
	public CommonDataBean getNextRemoveBean( CommonDataBean pb ) {
		if( pb == null )
			return new PBeclipzIHRemoveMemoryDIMM20();
		return null;
	}

	@Override
	public CommonDataBean getNextInstallBean( CommonDataBean pb ) {
        if( pb == null )
			return new PBeclipzIHInstallMemoryDIMM10();

		return null;
	}

	/**
	 * A rear DIMM starts at RemoveDCA20 and passes InstallDCA10, ServicePosition30 and
	 * InstallDCA20 before joining the common OperatingPosition10, 20, 30 tail. A front DIMM starts
	 * directly at OperatingPosition10.
	 */
	@Override
	public CommonDataBean getNextResetServicePositionBean( CommonDataBean pb ) {
		if( pb == null ) {
			if( isRearDimm ) {
				return new PBeclipzIHRemoveDCA20();
			} else
				return new PBeclipzIHOperatingPosition10();

		}

		// logic for DIMMs in rear blind-swap cassette
		if ( pb instanceof PBeclipzIHRemoveDCA20)
		  	return new PBeclipzIHInstallDCA10();
		if ( pb instanceof PBeclipzIHInstallDCA10)
		  	return new PBeclipzIHServicePosition30();
		if ( pb instanceof PBeclipzIHServicePosition30)
		  	return new PBeclipzIHInstallDCA20();
		
		if( pb instanceof PBeclipzIHInstallDCA20 )
			{return new PBeclipzIHOperatingPosition10();}
		
		// if panel given, return next replace section panel
		if( pb instanceof PBeclipzIHOperatingPosition10 ){
			return new PBeclipzIHOperatingPosition20();
		}
		if( pb instanceof PBeclipzIHOperatingPosition20 ){
			return new PBeclipzIHOperatingPosition30();
		}
		if( pb instanceof PBeclipzIHOperatingPosition30 ){
			return null;
		}
		// should never get here
		return null;
	}

      /**
       * Runs the inherited activation first. It then blocks the calling thread for 300000 ms
       * behind a busy dialog, and finally replaces the display with a power-on panel whose
       * Previous button is disabled.
       */
      @Override
      public void elementLevelActivate( Map userData )
    throws ActivateException
    {
        PETrace.petrace( userData, TRACE_MASKF, "-> checkpoint before super.elementLevelActivate" );
        super.elementLevelActivate( userData );
        PETrace.petrace( userData, TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, but before guiHandle" );
        GenericGui guiHandle = (GenericGui) userData.get( "DISPLAY_HANDLE" );

        showBusy( new LocalizableText( "Waiting 5 minutes for activation to complete." ) );
        try {
            // An interrupt ends the wait early and is discarded; the flow still goes on to the
            // power-on panel.
            Thread.sleep( 300000 ); // 5 minutes
        } catch (java.lang.InterruptedException toss) {}

        destroyBusy();

        TextOnlyDataBean powerOnBean = new PBeclipzIHCECPowerOn();
        powerOnBean.disablePreviousButton();
        // setCommonSubs returns the bean to use, so its result replaces the local reference before
        // display.
        powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);
        try {
            // The panel template is loaded from the CommonPanels resource. Any failure is traced
            // under the T mask and rethrown as ActivateException.
            powerOnBean = (TextOnlyDataBean) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                powerOnBean.getTemplateName(),
                powerOnBean,
                userData
            );
            PETrace.petrace( userData, TRACE_MASKF, "-> checkpoint after replace/display the powerOnBean" );
        }
        catch (Exception e) {
            PETrace.petrace( userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e );
            PETrace.petrace( userData, TRACE_MASKT, e );
            throw new ActivateException( e );
        }
    } // elementLevelActivate

    /**
     * Both busy-dialog helpers read the display handle from the inherited userData field, not from
     * a parameter. They only trace exceptions, so a missing handle never interrupts activation.
     */
    protected void showBusy( LocalizableText msg ) {
        try {
            GenericGui guiHandle = (GenericGui) userData.get( "DISPLAY_HANDLE" );
            guiHandle.showBusyDialog( new LocalizableText( "Hardware operation in progress..." ), msg, userData );
        }
        catch (Exception e) {Trace.trace(TRACE_MASKF, " showBusy Tossing exception " + e);}
    }

    protected void destroyBusy() {
        try {
            GenericGui guiHandle = (GenericGui) userData.get( "DISPLAY_HANDLE" );
            guiHandle.destroyBusyDialog( userData );
        }
        catch (Exception e) {Trace.trace(TRACE_MASKF, " destroyBusy Tossing exception " + e);}
    }
   
}
