package com.ibm.sfp.p.service.pci.panel;

import com.ibm.sfp.p.service.io.PIIoConcurrentMaintenance;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Text panel shown for installing the PCI adapter with the system powered on.
 */

public class PBSquadronsInstallPCIAdapterWithPowerOn extends TextOnlyDataBean
{
	/**
	 * Loads bean with initial values.
	 */
	
	@Override
	public void load()
	{
		// Runs the parent load first so the data map and string lookup are ready before this panel
		// adds to them.
		super.load();
		
		// Gives the panel text the vary on/off link substitution it refers to.
		m_dataMap.put(PIIoConcurrentMaintenance.VARYONOFF_KEY,
					  PIIoConcurrentMaintenance.VARYONOFF_URL);
		
		setText(getString("SquadronsInstallPCIAdapterWithPowerOn.text"));
		// Only the continue path is offered: no help or cancel.
		hideHelpButton();
		hideCancelButton();
	}
}
