package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * Data structure holding a level and its service pack name.
 * 
 */

public class SysInfoLevelData implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7696371672502885533L;

	String level = "";
	String servicePackName = "";

	/**
	 * A level of -1 converts to this string and is then stored as an empty level.
	 */
	public static final String NO_APPLICABLE_LEVEL_STRING = "-1";

	//
	// trace masks are based on content string of the trace statement
	// T ==> Trace level zero entry/return/info
	// F ==> Trace level one entry/return/info
	// D ==> Trace level two entry/return/info
	//
	private static final String TRACE_MASKT = "XUPDSILT";
	private static final String TRACE_MASKF = "XUPDSILF";
	private static final String TRACE_MASKD = "XUPDSILD";

    /**
     * default no-arg constructor for use by serialization
     */
	public SysInfoLevelData()
	{
		Trace.trace(TRACE_MASKT, "<-->SysInfoLevelData()");

		// The no-arg constructor stores the text of the UNAVAILABLE bundle entry, not an empty
		// string.
		this.level = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "UNAVAILABLE").toString();
		this.servicePackName = "";
	}
    
    /**
     * Create new instance of this class and initialize
     * the fields.
     * @param level
     * @param servicePackName
     */
    public SysInfoLevelData (int level, String servicePackName)
    {
    	Trace.trace(TRACE_MASKT, "-->SysInfoLevelData(int) for level "+level);

    	String sLevel = Integer.toString(level);

    	// Integer.toString never returns null, so only the -1 comparison can take effect.
    	if ( sLevel == null || sLevel.equals(NO_APPLICABLE_LEVEL_STRING) )
        {
            Trace.trace(TRACE_MASKF, "Level = null or NO_APPLICABLE_LEVELS - create a blank level");
            sLevel = "";
        }

        this.level = sLevel;
        this.servicePackName = servicePackName;

        Trace.trace(TRACE_MASKT, "<--SysInfoLevelData(int)");
    }

    
	public String getLevel()
    {
    	Trace.trace(TRACE_MASKD, "<-->getLevel()");

        return level;
    }


    public String getServicePackName()
    {
        return servicePackName;
    }

    /**
     * Same conversion as the int constructor: -1 becomes "", other values their decimal text.
     */
    public void setLevel(int level, String servicePackName)
    {
    	Trace.trace(TRACE_MASKT, "-->SysInfoLevelData.setLevel("+level+")");

    	String sLevel = Integer.toString(level);

    	if ( sLevel == null || sLevel.equals(NO_APPLICABLE_LEVEL_STRING) )
        {
            Trace.trace(TRACE_MASKF, "Level = null or NO_APPLICABLE_LEVELS - create a blank level");
            sLevel = "";
        }

        this.level = sLevel;
        this.servicePackName = servicePackName;

        Trace.trace(TRACE_MASKT, "<--SysInfoLevelData.setLevel(int)");
    }

}
