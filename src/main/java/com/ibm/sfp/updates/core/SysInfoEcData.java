/*
 * Holds one EC's identity (number, type, description, MTMS), one SysInfoLevelData per level state
 * and an update-control text, as a Serializable value object that callers fill through setters and
 * read through getters. The number, type and description setters put "undefined" in place of a
 * null argument, while the constructors store their arguments without that substitution. Each
 * level-state setter replaces a null argument with a level built by createMclData, so a
 * level-state getter returns null only when its field was never set. Every accessor writes a trace
 * entry first: most getters use the level-two mask and most setters the level-zero one.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * Data structure for EC packages.  This object is comprised of mostly
 * SysInfoLevelData objects, one for each level state.
 * 
 */

public class SysInfoEcData implements Serializable
{
	//
	// trace masks are based on content string of the trace statement
	// T ==> Trace level zero entry/return/info
	// F ==> Trace level one entry/return/info
	// D ==> Trace level two entry/return/info
	//
	private static final String TRACE_MASKT = "XUPDSEDT";
	private static final String TRACE_MASKF = "XUPDSEDF";
	private static final String TRACE_MASKD = "XUPDSEDD";

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after changes to the
	 * class; altering it makes those streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4468794067453552181L;

    /**
     * setEcNumber stores "undefined" here in place of null.
     */
    private String ecNumber;
    private LocalizableText ecType;
    private LocalizableText ecDescription;
    /**
     * Neither constructor sets this field, so getEcMTMS returns null until setEcMTMS is called,
     * and that setter accepts null.
     */
    private String ecMTMS;

    /**
     * The level-state fields are null after construction; their setters store level 0 with service
     * pack name "None" in place of a null argument.
     */
    private SysInfoLevelData retrievable;
    private SysInfoLevelData retrievableconcurrent;
    private SysInfoLevelData retrieved;
    private SysInfoLevelData installableconcurrent;
    private SysInfoLevelData installed;
    private SysInfoLevelData activated;
    private SysInfoLevelData accepted;
    private SysInfoLevelData currentDeferred;
    /**
     * setUpdateControlData stores its argument here as passed, null included.
     */
    private LocalizableText updateControl;
    private SysInfoLevelData platformIPL;
    
    /**
     * Constructor...  Creates blank object, primarily used for serialization.
     */
	public SysInfoEcData()
	{
		// default no-arg constructor for use by serialization
	}

	/**
	 * Constructor...  Create new instance of this class and initialize
	 * the EC number, type and description.
	 */
	public SysInfoEcData (String ecNumber, LocalizableText ecType, LocalizableText ecDescription)
	{
		// Arguments are stored as given; unlike setEcNumber and the other identity setters, null
		// is not replaced with "undefined".
		Trace.trace(TRACE_MASKT, "Constructor SysInfoEcData(String,L'Text,L'Text)<-->");
		this.ecNumber = ecNumber;
		this.ecType = ecType;
		this.ecDescription = ecDescription;

	}
	
	public SysInfoEcData (String ecNumber, String ecType, String ecDescription)
	{
		Trace.trace(TRACE_MASKT, "Constructor SysInfoEcData(String,String,String)<-->");
		this.ecNumber = ecNumber;
		// Each string gets its own new LocalizableText, so type and description never share an
		// instance.
		LocalizableText locText = new LocalizableText(ecType);
		this.ecType = locText;
		
		locText = new LocalizableText(ecDescription);
		this.ecDescription = locText;
	}

    public String getEcNumber()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getEcNumber()");
    	return ecNumber;
    }

    public LocalizableText getEcType()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getEcType()");
        return ecType;
    }

    public String getEcMTMS()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getEcMTMS()");
        return ecMTMS;
    }
    
    public LocalizableText getEcDescription()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getEcDescription()");
        return ecDescription;
    }
    
    public SysInfoLevelData getRetrievableLevelData()
    {

        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getRetreivableLevelData()");
        return retrievable;
    }

    public SysInfoLevelData getRetrievableconcurrentLevelData()
    {

        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getRetreivableconcurrentLevelData()");
        return retrievableconcurrent;
    }

    
    public SysInfoLevelData getRetrievedLevelData()
    {

        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getRetreivedLevelData()");
        return retrieved;
    }

    public SysInfoLevelData getInstallableconcurrentLevelData()
    {

        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getInstallableconcurrentLevelData()");
        return installableconcurrent;
    }
    
    public SysInfoLevelData getInstalledLevelData()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getInstalledLevelData()");
        return installed;
    }

    public SysInfoLevelData getActivatedLevelData()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getActivatedLevelData()");
        return activated;
    }
    
    public SysInfoLevelData getAcceptedLevelData()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getAcceptedLevelData()");
        return accepted;
    }

    public SysInfoLevelData getCurrentDeferredLevelData()
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.getCurrentDeferredLevelData()");
        return currentDeferred;
    }


    public SysInfoLevelData getPlatformIPLLevelData()
    {
        // This getter and getUpdateControlData trace under the level-zero mask, not the level-two
        // mask used by the other getters.
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.getPlatformIPLLevelData()");
        return platformIPL;
    }

    public LocalizableText getUpdateControlData()
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.getUpdateControlData()");
        return updateControl;
    }


    public void setEcNumber(String ecNumber)
    {
        Trace.trace(TRACE_MASKT, "SysInfoEcData.setEcNumber(String)<-->");
    	// Null becomes the literal "undefined", so after this call getEcNumber never returns null.
    	if(ecNumber==null){
    		ecNumber="undefined";
    	}
    	this.ecNumber = ecNumber;
    }
    
 
    public void setEcType(String ecType)
    {
        Trace.trace(TRACE_MASKT, "SysInfoEcData.setEcType(String)<-->");
    	if(ecType==null){
    		ecType="undefined";
    	}
    	// A new LocalizableText is built on each call and replaces the previous ecType rather than
    	// updating it.
    	LocalizableText locTextType = new LocalizableText(ecType);
    	this.ecType = locTextType;
    }
    
    public void setEcType(LocalizableText ecType)
    {
    	String ecTypeString;
        Trace.trace(TRACE_MASKT, "SysInfoEcData.setEcType(L'Text)<-->");
    	// Null becomes a LocalizableText holding "undefined", matching the String overload, so
    	// both overloads leave ecType non-null.
    	if(ecType==null){
    		ecTypeString="undefined";
    		ecType = new LocalizableText(ecTypeString);
    	}
    	this.ecType = ecType;
    }
    
   
    public void setEcDescription(String ecDescription)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setEcDescription(String)");
    	// Same null rule as setEcType(String): "undefined" is wrapped in a new LocalizableText.
    	if(ecDescription==null){
    		ecDescription="undefined";
    	}
    	LocalizableText locTextDescript = new LocalizableText(ecDescription);
    	this.ecDescription=locTextDescript;
    }
    
    public void setEcDescription(LocalizableText ecDescription)
    {
    	String ecDescString;
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setEcDescription(LText)");
    	// Matches the String overload, so ecDescription is never left null by either setter.
    	if(ecDescription==null){
    		ecDescString="undefined";
    		ecDescription = new LocalizableText(ecDescString);
    	}
    	this.ecDescription=ecDescription;
    	
    }
    
    public void setEcMTMS(String ecMTMS)
    {
        Trace.trace(TRACE_MASKD, "<-->SysInfoEcData.setEcMTMS()");
    	// No null substitution here, unlike the number, type and description setters.
    	this.ecMTMS = ecMTMS;
    }

    
    /**
     * A null argument is replaced by a level of None,
     * rather than having an empty set
     *  @param retrievable
     */
    public void setRetrievableLevelData (SysInfoLevelData retrievable)
    {

        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setRetrievableLevelData(SysInfoLevelData)");
      
    	// Example: setRetrievableLevelData(null) stores a new SysInfoLevelData(0, "None"), whose
    	// getLevel() returns "0" and getServicePackName() returns "None".
    	if (retrievable == null)
    		retrievable = createMclData();

    	// The caller's reference itself is stored, so later changes made through that reference
    	// show up in getRetrievableLevelData.
    	this.retrievable = retrievable;
    }
    
    public void setRetrievableconcurrentLevelData (SysInfoLevelData retrievableconcurrent)
    {

        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setRetrievableconcurrentLevelData(SysInfoLevelData)");
    	if (retrievableconcurrent == null)
    		retrievableconcurrent = createMclData();

    	this.retrievableconcurrent = retrievableconcurrent;
    }

    public void setInstalledLevelData (SysInfoLevelData installed)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setinstalledLevelData(SysInfoLevelData)");
    	if (installed == null)
    		installed = createMclData();

    	this.installed = installed;
    }

  
    /**
     * Sets the activated level; a null argument is replaced by a level of None.
     * @param activated
     */
    public void setActivatedLevelData (SysInfoLevelData activated)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setAtcivatedLevelData(SysInfoLevelData)");
    	if (activated == null)
    		activated = createMclData();

    	this.activated = activated;

    }
    
    public void setAcceptedLevelData (SysInfoLevelData accepted)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setAcceptedLevelData(SysInfoLevelData)");
    	if (accepted == null)
    		accepted = createMclData();

    	this.accepted = accepted;

    }

    public void setCurrentDeferredLevelData (SysInfoLevelData deferred)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setCurrentDeferredLevelData(SysInfoLevelData)");
    	if (deferred == null)
            deferred = createMclData();

    	currentDeferred = deferred;
    }

    /**
     * Sets the platform IPL level; a null argument is replaced by a level of None.
     */
    public void setPlatformIPLLevelData(SysInfoLevelData level)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setPlatformIPLLevelData(SysInfoLevelData)");
        // Same null rule as the other level setters, so getPlatformIPLLevelData returns a non-null
        // level after any call here.
        if(level == null) {
            level = createMclData();
        }
        this.platformIPL = level;
    }

    /**
     * Sets the UpdateControl string for the CEC
     * @param control
     */
    public void setUpdateControlData(LocalizableText control)
    {
        Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.setUpdateControlData()");
        // Null is stored as is, so getUpdateControlData can still return null after this call.
        this.updateControl = control;
    }
 
    //
    // private methods
    //
    private SysInfoLevelData createMclData()
    {
		// Each call builds a new instance, so level fields filled from null never share one object
		// and a change to one does not show in another.
		Trace.trace(TRACE_MASKT, "<-->SysInfoEcData.createLevelData()");
    	// The int constructor turns 0 into the level string "0"; only -1 is mapped to a blank
    	// level.
    	return new SysInfoLevelData(0, "None");
    }


    
}
