/*
 * Drives the guided panel sequences for servicing a rear-cassette memory DIMM. The removal,
 * install and activation steps match IHeclipzMemoryDimm, except that the DCA panels are always
 * included rather than chosen from the DIMM location. Each getNext*Bean method maps the panel just
 * shown to a new instance of the next one, and returns null to end the flow. Activation blocks for
 * five minutes behind a busy dialog, then shows a power-on panel.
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
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * Memory DIMM located in a rear cassette; servicing it always goes
 * through the DCA removal and reinstall panels.
 */
public class IHeclipzRearMemoryDimm
extends PIDefaultBpaFru
implements
DgxmlExchange,
DgxmlInstall,
DgxmlRemove{

    static final long serialVersionUID = -5681388748380689188L;



	@Override
	public void displayServiceEffect( Map userData )
    throws ServiceableElementException
    {
	 	// No location is parsed here, and any exception from the superclass propagates to the
	 	// caller.
	 	isWaterCooled = RVInterfaceUtils.isWaterCooled(userData);
	    super.displayServiceEffect(userData);
    }

	/**
	 * Sequence: power-off removal panel, ServicePosition10, 20 and 30, RemoveDCA20,
	 * OperatingPosition10, RemoveDCA30, InstallDCA20, then null. Any panel not listed also ends
	 * the flow.
	 */
	@Override
	public CommonDataBean getNextSetServicePositionBean( CommonDataBean pb )
    {

		if ( pb == null  )
		  	return new PBeclipzIHRemoveMemoryDIMMWithPowerOff10();

		if( pb instanceof PBeclipzIHRemoveMemoryDIMMWithPowerOff10 )
			return new PBeclipzIHServicePosition10();

		if( pb instanceof PBeclipzIHServicePosition10 ){
			return new PBeclipzIHServicePosition20();
		}

		if( pb instanceof PBeclipzIHServicePosition20 ){
			return new PBeclipzIHServicePosition30();
		}

		if( pb instanceof PBeclipzIHServicePosition30 ){
			return new PBeclipzIHRemoveDCA20();
		}

		if( pb instanceof PBeclipzIHRemoveDCA20 ){
			return new PBeclipzIHOperatingPosition10();
		}

		if( pb instanceof PBeclipzIHOperatingPosition10 ){
			return new PBeclipzIHRemoveDCA30();
		}

		if( pb instanceof PBeclipzIHRemoveDCA30 )
			return new PBeclipzIHInstallDCA20();

		return null;
	}

	/**
	 * Removal and install each consist of one panel, shown when pb is null.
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
	 * RemoveDCA20, InstallDCA10, ServicePosition30 and InstallDCA20 come first, then
	 * OperatingPosition10, 20 and 30 finish before null.
	 */
	@Override
	public CommonDataBean getNextResetServicePositionBean( CommonDataBean pb )
	{
		if ( pb == null ) 
			return new PBeclipzIHRemoveDCA20();
		
		if ( pb instanceof PBeclipzIHRemoveDCA20)
		  	return new PBeclipzIHInstallDCA10();

		if ( pb instanceof PBeclipzIHInstallDCA10)
		  	return new PBeclipzIHServicePosition30();

		if ( pb instanceof PBeclipzIHServicePosition30)
		  	return new PBeclipzIHInstallDCA20();

		if ( pb instanceof PBeclipzIHInstallDCA20)
		  	return new PBeclipzIHOperatingPosition10();

		if ( pb instanceof PBeclipzIHOperatingPosition10)
		  	return new PBeclipzIHOperatingPosition20();

		if ( pb instanceof PBeclipzIHOperatingPosition20)
		  	return new PBeclipzIHOperatingPosition30();

		if ( pb instanceof PBeclipzIHOperatingPosition30)
		  	return null;

		return null;
	}
	
    TextOnlyDataBean powerOnBean;

    /**
     * The trace masks are written inline here: XRVPBPAF for checkpoints and busy-dialog failures,
     * XRVPBPAT for the exception path.
     */
    @Override
    public void elementLevelActivate( Map userData )
    throws ActivateException
    {
        PETrace.petrace( userData, "XRVPBPAF", "-> checkpoint before super.elementLevelActivate" );
        super.elementLevelActivate( userData );
        PETrace.petrace( userData, "XRVPBPAF", "-> checkpoint after super.elementLevelActivate, but before guiHandle" );
        GenericGui guiHandle = (GenericGui) userData.get( "DISPLAY_HANDLE" );

        showBusy( new LocalizableText( "Waiting 5 minutes for activation to complete." ) );
        try {
            // The sleep holds the calling thread for the full five minutes unless interrupted. An
            // interrupt is discarded, and the power-on panel still follows.
            Thread.sleep( 300000 ); // 5 minutes
        } catch (java.lang.InterruptedException toss) {}

        destroyBusy();

        TextOnlyDataBean powerOnBean = new PBeclipzIHCECPowerOn();
        powerOnBean.disablePreviousButton();
        // setCommonSubs returns the bean to display, so its result replaces the local reference.
        powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);
        try {
            // Any failure to load or show the panel from the CommonPanels resource is traced and
            // wrapped in ActivateException.
            powerOnBean = (TextOnlyDataBean) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                powerOnBean.getTemplateName(),
                powerOnBean,
                userData
            );
            PETrace.petrace( userData, "XRVPBPAF", "-> checkpoint after replace/display the powerOnBean" );
        }
        catch (Exception e) {
            PETrace.petrace( userData, "XRVPBPAT", "<-! guiHandle.replace exception caught: " + e );
            PETrace.petrace( userData, "XRVPBPAT", e );
            throw new ActivateException( e );
        }
    } // elementLevelActivate

    /**
     * userData here is the inherited field, not a parameter. Exceptions are only traced, so a
     * failed dialog never stops activation.
     */
    protected void showBusy( LocalizableText msg ) {
        try {
            GenericGui guiHandle = (GenericGui) userData.get( "DISPLAY_HANDLE" );
            guiHandle.showBusyDialog( new LocalizableText( "Hardware operation in progress..." ), msg, userData );
        }
        catch (Exception e) {Trace.trace("XRVPBPAF", " showBusy Tossing exception " + e);}
    }

    /**
     * Closes the dialog opened by showBusy through the same display handle, once the wait has
     * ended.
     */
    protected void destroyBusy() {
        try {
            GenericGui guiHandle = (GenericGui) userData.get( "DISPLAY_HANDLE" );
            guiHandle.destroyBusyDialog( userData );
        }
        catch (Exception e) {Trace.trace("XRVPBPAF", " destroyBusy Tossing exception " + e);}
    }

}
