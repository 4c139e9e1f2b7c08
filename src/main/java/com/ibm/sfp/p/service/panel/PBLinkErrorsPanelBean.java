package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.util.Trace;

/**
 * This class represents the data displayed in the I/O enclosure link errors panel.
 */
public class PBLinkErrorsPanelBean extends TextAndRadiobuttonGroupDataBean
{
	private static final String TRACE_MASKT = "XRVEHPT";
	private static final String TRACE_MASKF = "XRVEHPF";
	private static final String TRACE_MASKD = "XRVEHPD";
	
	private int displayType;
	
   /**
    * Prepare the data bean to be populated with 
    * information to be displayed on browser.
    */
   public PBLinkErrorsPanelBean()
   {
		super();
   }
   
   /**
    * Prepare the data bean to be populated with 
    * information to be displayed on browser.
    * @param displayType 1=pre, otherwise post
    */
   public PBLinkErrorsPanelBean(int displayType)
   {
		super();
		this.displayType = displayType;
   }
   
   /**
    * Prepares the contents of the panel to be rendered
    */
   public void prepare()
   {
   	// The trace text names a different class, so search the trace for that name when following
   	// this panel.
   	Trace.trace(TRACE_MASKF, "--> PBErrorHandlerPanelBean.prepare()");
   	super.prepare();
   	Trace.trace(TRACE_MASKF, "<-- PBErrorHandlerPanelBean.prepare()");
   }

 	/**
 	 * Loads up the DataBean of displayable data and components
 	 */
   public void load()
   {
		super.load();
 		// A displayType of 1 shows the pre text and anything else shows the post text.
 		if (displayType == 1)
 		  setText(getString("IOEnclosureLinkErrorsPre.text"));
 		else
 		  setText(getString("IOEnclosureLinkErrorsPost.text"));
 		setButtongroupTitle(getString("IOEnclosureLinkErrorsRBG.title.text"));
		setRadioButton1Title(getString("IOEnclosureLinkErrorsRBG.button1.text"));
		setRadioButton2Title(getString("IOEnclosureLinkErrorsRBG.button2.text"));   	
 		hideCancelButton();
 		hideHelpButton();
 	   	hideControl("ButtonPrevious");
   }
   
   /**
    * This method returns true if the delay option
    * (the first radio button) is selected.
    * @return delay process
    */
	public boolean isDelayButtonSelected()
	{        
	    // Delay is tied to the first radio button, so reordering the buttons would change what
	    // this method reports.
	    return isFirstRadioButtonSelected();
	}
	
	/**
	 * Return the hashcode of this bean.
	 */
	public int hashCode()
	{
		return super.hashCode();
	}
   
}
