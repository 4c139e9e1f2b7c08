package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceDumpInitiateBean extends DumpNonNodeInitiateBean
  implements DumpConstants
{
    private static final long serialVersionUID = -3001120704563590631L;
    public String DUMP_RESOURCE_TITLE_STRING =  
    	HSCResourceBundleUtil.getMessage("SFPResourceBundle", "DUMP_INITIATE_RESOURCE_TITLE", "Initiate Resource Dump");
    /**
     * Stays null until the user enters a value; an empty or null selector triggers a confirmation
     * prompt on OK.
     */
    protected String m_sResourceSelector = null;
    
    /**
     * ResourceDumpInitiateBean - Construct an instance of a ResourceDumpInitiateBean object.
     */
    public ResourceDumpInitiateBean()
    {
        setBeanName("ResourceDumpInitiateBean");
        // Need to get concrete DataBean instance and do basepanel's setDataBean()
        ResourceDumpDataBean rscBean = null;
        rscBean= new ResourceDumpDataBean();
        setDataBean(rscBean);
        setDumpTitleString(DUMP_RESOURCE_TITLE_STRING);
 
    }

    /*
    * Hook method that adds choice list entries for connected primary managed objects.
    */
    @Override
    protected void modifyAddManagedObjectDescriptor(ArrayList<ValueDescriptor> choiceList, 
                                                    int i, 
                                                    String fspSide, 
                                                    String connState, 
                                                    String mtms, 
                                                    String mtmsWithSlash) 
    {
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- mtms/fspSide/connState[" + i + "] read from map are " +
						mtms + "/" + fspSide + "/" + connState);
		}
        if (fspSide.equals("primary") && connState.equals("Connected")) 
        {
            ValueDescriptor descriptor = 
            		new ValueDescriptor(mtms + "_" + i,
                                        mtmsWithSlash);
            choiceList.add(descriptor);
        }
    }

    /*
    * Hook method returning the default index of the managed object list.
    */
    @Override
    protected int getManagedObjectDefaultIndex(int defaultIndex, int i, String fspSide, String mtmsWithSlash) 
    {
        // If the default value String matches the current primary item, then set defaultIndex...
        if (mtmsWithSlash.equals(m_sDefaultListSelection) && fspSide.equals("primary"))
        {
            defaultIndex = i;
        }
        return defaultIndex;
    }

    /*
     * Hook method provided to return the initiate dump panel name
     */
    @Override
    public String getInitiatePanelName(boolean is_ipHMC) {
    	return "doPlatformRscDump";
    }
    
	/**
	 * initiateDump() - This hook method is used to initiate the selected
	 * dump by calling a hook method in the subclass's DataBean.
	 */
	@Override
	public void initiateDump(PIHSCSysClient sysClient, HashMap<Object, Object> data) 
	throws PIHscClientException, Exception 
	{
		if (2 <= Trace.LEVEL) 
		{
			Trace.trace("JDMPTSKF", "-- about to initiate a RSCDUMP...");
		}
		// Retrieve user selected String value and add to the data map...
		String resSelector = getResourceSelector();
		// Added to the request map before the data bean call so the selector travels with the
		// other dump parameters, even when null.
		data.put(ResourceDumpDataBean.RESOURCE_SELECTOR, resSelector);
		// The cast relies on the constructor having set a ResourceDumpDataBean.
		ResourceDumpDataBean rscBean = (ResourceDumpDataBean) getDataBean();
		rscBean.initiateDump(sysClient, data);
	 }

	/*
	 * SuggestionList support for the "ResourceSelector" field.
     */
    public String [] getResourceSelectorSuggestionList(String prefex)
    {
        return null;
    }
    /*
     * Sets the resource selector value.
     */
    public void setResourceSelector(String s) throws IllegalUserDataException 
    { 
        m_sResourceSelector = s;
    }
    /*
     * Gets the resource selector value.
     */
    public String getResourceSelector()
    {
        return m_sResourceSelector;
    }

    /**
     * validateUserDataOnPanel - asks for confirmation when the OK button is pressed with an empty resource selector
     */
    @Override
    protected boolean validateUserDataOnPanel(TaskActionEvent event, PanelTaskletRequest request)
	{
		// Only OK buttons are checked; every other action goes ahead without validation.
		String element = event.getElementName();
		//  Return value of "false" means don't generate the request to initiate dump...
		//  Return value of "true" means OK to go ahead and initiate the dump
		if ( !element.endsWith("OKButton")) { return true; } 
		//  Check if user selection is valid.
		LocalizableText buttonPressed = CommonMsgApp.NO_BUTTON;
		buttonPressed = showEmptyResSelectorBox(getResourceSelector());
		// NO_BUTTON is also returned when the selector is not empty or the box could not be shown,
		// so those cases let the dump go ahead; only YES stops the request.
		if ( buttonPressed == CommonMsgApp.NO_BUTTON ) 
		{
			return true;
		}
		return false;
		
	}

	/**
	 * Shows a question box if the resource selector is empty and returns the button pressed.
	 */
	private LocalizableText showEmptyResSelectorBox(String resSelector)
	{
        LocalizableText buttonPressed = CommonMsgApp.NO_BUTTON;
        if (resSelector == null || resSelector.length() < 1)
        {
//          BUTTONS
            LocalizableText[] options = new LocalizableText[2];
            options[0] = CommonMsgApp.YES_BUTTON;
            options[1] = CommonMsgApp.NO_BUTTON;
            // TITLE
            LocalizableText titleText =
                new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
                                    "SFP_MESSAGE_INFO_TITLE");
//          MESSAGE
                StringBuffer msgId = new StringBuffer("HSC");
             	// The message id is "HSC", then "S", then the key left-padded with zeros to five
             	// digits, e.g. "0336" becomes "HSCS00336".
             	msgId.append("S") ;
             	String errorKey = "0336" ;
             	for(int idx = errorKey.length() ; idx < 5 ; idx++)
             	{
             		msgId.append('0');
             	}
             	msgId.append(errorKey);

             	MessageText msgText =
             		new MessageText(
             				"com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
             				errorKey, 
             				null,
             				MsgType.QUESTION_MESSAGE,
             				msgId.toString());
            try
            {
                buttonPressed = CommonMsgApp.showMessageBox(this.getUserTaskManager(), titleText, msgText, null, options);
            }
            catch (HException ex)
            {
                // If the box cannot be displayed the result falls back to NO_BUTTON, so the dump
                // is still initiated.
                if (2 <= Trace.LEVEL) 
                {
                	Trace.trace("JDMPTSKF", "Empty resource selector message box could not be displayed.");
                }
                buttonPressed = CommonMsgApp.NO_BUTTON;
            }
        }      
        return buttonPressed;
    }
	
}
