package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;

/**
 * Text-only panel telling the user how the new FSP is added to the
 * managed system.
 */
public class PBMLAddNewFspToManagedSystem 
	extends TextOnlyDataBean
{
	private String strManagedSystemName = null;

	/**
	 * The name is stored as given and is substituted for "mtms" when the panel loads.
	 */
	public PBMLAddNewFspToManagedSystem(String strManagedSystemName)
	{
		this.strManagedSystemName = strManagedSystemName;
	}
	
	@Override
	public void load()
	{
		// A new substitution map replaces any data map set before load, so only "mtms" is
		// available to the panel text.
		super.load();
		// Build substitutions.
		HashMap hmPanelSubstitution = new HashMap();

		hmPanelSubstitution.put("mtms", strManagedSystemName);
		
		setDataMap( hmPanelSubstitution );
		
		setText( getString("MLAddFspToManagedSystem.text"));

		// Neither help nor cancel is offered on this panel.
		hideHelpButton();
		hideCancelButton();

	} //load()

} // PBMLAddNewFspToManagedSystem
