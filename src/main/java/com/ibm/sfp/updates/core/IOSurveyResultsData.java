/*
 * Holds the shared state of the IO microcode survey panels in one serializable object: the loaded
 * microcode properties, the repository and service levels, resource lists, selected targets,
 * survey results, the values shown for an RPM view and the last device-panel button pressed. Most
 * members are plain setter/getter pairs, so callers pass this object between steps instead of the
 * separate values. It also keeps references to the helper objects that work on it. The property
 * methods hand saving to the download helper, so setIODownload must be called before setProperty,
 * and the properties must be loaded before getProperty or setProperty is used.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.updates.ui.IOSurveyResultsTasklet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

// This class maintains all of the data for the IO Microcode Panels
public class IOSurveyResultsData implements Serializable
{
	private static final String TRACE_MASKT 	= "JUCODECT"; 	// Trace entry/exit point
	private static final String TRACE_MASKF 	= "JUCODECF"; 	// Trace functional information
	private static final String TRACE_MASKD 	= "JUCODECD";	// Trace data
	
    public final static String NODATA = "nodata";
    
    private Properties   props;		// Data obtained from UCodeProperties file.
    private IRepositoryItem _repos; 
    private ResourceList srv_res = null;		// Resources.
    private ArrayList selectedTargets;		// Targets to download to.
    private boolean currentSystemLevel;		// Whether to use the current system level.
    private String machineName;
    private String currentLevel;
    private String rpmInfo;
    private boolean changeLabel;
    private boolean taskletInterface; // if running under Tasklet/mapping interface
    private String button;
    
	private ArrayList surveyResults;
    private ArrayList resourceExceptions;

    private String serviceLevel;
    
    private IOSurveyResultsExt ioResultsExt;
    private IOSurveyResultsTasklet surveyTasklet;
    private UcodeSurveyDownload ioDownload;
    private IOSurveyResultsUtils ioUtils;
    		
    /**
     * Shared by every instance and not final, so any code can replace it; it is built once, when
     * the class is loaded, from the UcodeBundle bundle and the INFO_PANEL_TITLE key.
     */
    public static LocalizableText INFO_PANEL_TITLE = new LocalizableText(HSCResourceBundleUtil.getMessage(
			"UcodeBundle",
			"INFO_PANEL_TITLE",
				"LICENSED Internal Code Information"));
			
    /**
     * Only the survey result list is created here, so getSurveyResults returns an empty list, not
     * null, until setSurveyResults replaces it; the target and exception lists and the properties
     * stay null until they are set.
     */
    public IOSurveyResultsData() 
    {
        
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsData()");

    	surveyResults = new ArrayList();
		
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsData()");
    	
    }

    public void setReposLevel(IRepositoryItem r) 
	{
		_repos = r;
	}
    
    public IRepositoryItem getReposLevel() 
	{
		return _repos;
	}
    
    public void setServiceLevel(String slvl) 
	{
    	serviceLevel = slvl;
	}

    public String getServiceLevel() 
	{
    	return serviceLevel;
	}

    public void setIOResultsExt(IOSurveyResultsExt value) 
	{
    	ioResultsExt = value;
	}
    
    public IOSurveyResultsExt getIOResultsExt() 
	{
    	return ioResultsExt;
	}
    
    public void setIODownload(UcodeSurveyDownload value) 
	{
    	ioDownload = value;
	}
    
    public UcodeSurveyDownload getIODownload() 
	{
    	return ioDownload;
	}

    public void setIOSurveyTasklet(IOSurveyResultsTasklet value) 
	{
    	surveyTasklet = value;
	}
    
    public IOSurveyResultsTasklet getIOSurveyTasklet() 
	{
    	return surveyTasklet;
	}

    public void setIOUtils(IOSurveyResultsUtils ioValue) 
	{
    	ioUtils = ioValue;
	}
    
    public IOSurveyResultsUtils getIOUtils() 
	{
    	return ioUtils;
	}

    public void setTargets(ArrayList selList) 
	{
		selectedTargets = selList;
	}
    
    public ArrayList getTargets() 
	{
		return selectedTargets;
	}
    
    public void setTaskletInterface(boolean taskInt) 
	{
		taskletInterface = taskInt;
	}
    
    public boolean getTaskletInterface() 
	{
		return taskletInterface;
	}

    public void setResourceExceptions(ArrayList _resourceExceptions) 
	{
    	resourceExceptions = _resourceExceptions;
	}
    
    public ArrayList getResourceExceptions() 
	{
    	return resourceExceptions;
	}

    public void setUseCurrentLevel(boolean value) 
	{
		currentSystemLevel = value;
	}
    
    public boolean getUseCurrentLevel() 
	{
		return currentSystemLevel;
	}
    
    public void setResources(ResourceList res) 
	{
		srv_res = res;
	}
    
    public ResourceList getResources() 
	{
		return srv_res;
	}
    
    public void setSurveyResults(ArrayList s) 
    {
    	surveyResults = s;
    }
   
    public ArrayList getSurveyResults() 
    {
    	return surveyResults;
    }

    /**
     * Stores the four RPM view values together in one call, and each is read back by its own
     * getter; a later call overwrites all four.
     */
    public void setViewRPMData(String _machineName,String _currentLevel, String _rpmInfo, boolean _changeLabel) 
    {
    	machineName = _machineName;
    	currentLevel = _currentLevel;
    	rpmInfo = _rpmInfo;
    	changeLabel = _changeLabel;
    }
   
    public String getViewRPMDataMachine() 
    {
    	return machineName;
    }
    
    public String getViewRPMDataLevel() 
    {
    	return currentLevel;
    }
    public String getViewRPMDataInfo() 
    {
    	return rpmInfo;
    }
    
    public boolean getViewRPMDataLabel() 
    {
    	return changeLabel;
    }
    
    public void setDevicePanelButtonPressed(String _button) 
    {
    	button = _button;
    }
    
    public String getDevicePanelButtonPressed() 
    {
    	return button;
    }

    
    public void setProps(Properties _props)
    {
        props = _props;
    }

    public Properties getProps()
    {
    	return props;
    }

    /**
     * Returns the value of the named property, or a single blank if it is not set.
     */
    public String getProperty(String name) 
    {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsData.getProperty()");
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "Property " + name + " = " + props.getProperty(name));

        // props must already be set, through setProps or IOSurveyResultsExt.initProperties, or
        // this line throws NullPointerException.
        String returnProp = props.getProperty(name," ");
        
		Trace.trace(TRACE_MASKT, "<- IOSurveyResultsData.getProperty()");

        return returnProp;
	}
    
	/**
     * This method sets the value of a property and saves the properties.
     * @param name String
     * @param value String
     */
    public void setProperty(String name, String value) throws UcodeSurveyException {

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsData.setProperty()");
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "Setting Property " + name + " = " + value);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsData.setProperty()");

        // The in-memory value changes first and stays changed even when the save below fails, so
        // the object and the saved file can then differ.
        props.setProperty(name, value);
        try {
        	// The whole property set is written, not just the changed entry; because getIODownload
        	// is called inside the try, a missing download helper also ends up as the wrapped
        	// exception below.
        	getIODownload().saveUcodeProperties(props);
        } catch (Throwable exc) {
        	// Any failure, including an unchecked one, is reported as message key 0042 with the
        	// cause's message as its only argument; only that message is passed on, so the cause's
        	// stack trace is not carried into the new exception.
        	throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0042", new Object[] { exc.getMessage()}));
        }

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsData.setProperty()");

    }

}
