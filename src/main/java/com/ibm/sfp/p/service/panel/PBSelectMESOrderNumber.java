package com.ibm.sfp.p.service.panel;

import java.util.Vector;

/**
 * Panel for selecting an MES order number.
 */

public class PBSelectMESOrderNumber extends TextTableAnd3ButtonGroupDataBean
{  
    /**
     * Constructor of PBSelectMESOrderNumber
     */
    public PBSelectMESOrderNumber()
    {
    	// Starts with empty column and row vectors, so the table shows nothing until setColumnData
    	// and setRowData are called before prepare().
    	super(new Vector(), new Vector());
    }
    
    public PBSelectMESOrderNumber(Vector<String> vColLbls, Vector<Vector<String>> vRowData)
    {
    	super(vColLbls, vRowData);
    }
    
    /**
     * Prepare the data bean to be populated with 
     * information to be displayed on browser.
     */
    public void load()
    {
 		super.load();

 		setText(getString("_common.PBCommonMESSelect.text"));
 		hideHelpButton();
 		
 		// Next and Cancel are relabelled explicitly because this panel is driven by those buttons
 		// instead of the hidden radio group.
 		setCaption("ButtonNext", getString("_common.next"));
 		setCaption("ButtonCancel", getString("_common.cancel"));

 		// Hide the Radiobutton Group
 		hideControl("ButtonGroup1");
    }

 	public Object getUserSelectionDirective()
 	{
        // Any element other than ButtonCancel, compared without case, counts as CONTINUE.
        String strButtonPressed = getElementName();
        if(strButtonPressed.equalsIgnoreCase("ButtonCancel"))
        	return "DELAY";
        else
        	return "CONTINUE";
 	}
}
