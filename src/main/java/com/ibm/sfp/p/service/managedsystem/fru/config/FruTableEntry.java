package com.ibm.sfp.p.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.config.ClassData;

import java.util.Map;

/**
 * Configuration entry for one FRU table row, read by the GUI through FruGuiInfo. The class data
 * and properties map are transient, so they are lost on serialization and come back null until set
 * again.
 */
public class FruTableEntry implements FruGuiInfo {

	/** The serialVersionUID */
	static final long			serialVersionUID		= 3370065653345961648L;
	
	private transient ClassData	classData				= null;
	private String 				id						= null;
	private transient Map		properties				= null;
	private boolean 			powerboundary			= false;
	private boolean 			hasLED					= false ;
	private boolean				isMESAllowed			= false;
	private boolean				isMESRemoveAllowed		= false;
	private boolean				isMESRemoveSet			= false;
	private boolean 			isMESFruLevelDeactivateActivateRequired = false;
	private boolean 			useDse					= false;
	
	private String				desc					= null;
	private LocalizableText		ltdesc					= null;
	private String				locationSuffix			= null;

	public void setClassData(ClassData classData) {
		this.classData = classData;
	}

	public ClassData getClassData() {
		return classData;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * method returns id
	 *
	 * @return id - java.lang.String
	 */
	public String getId() {
		return id;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setDesc(LocalizableText ltdesc) {
		this.ltdesc = ltdesc;
	}
	
	/**
	 * method returns the localized description if one is set, otherwise the plain description
	 *
	 * @return desc - java.lang.String
	 */
	public String getDesc() {
		// A localizable description set with setDesc(LocalizableText) always wins over the plain
		// string, even when the plain string was set later. To clear it, pass null to
		// setDesc(LocalizableText).
		if (ltdesc != null) {
			return ltdesc.toString();
		}
		else {
			return desc;
		}
	}
	
	public LocalizableText getLocalizableDesc() {
		return ltdesc;
	}
	
	public void setHasLED(boolean hasLED) {
		this.hasLED = hasLED;
	}
	
	public boolean getHasLED() {
		return hasLED;
	}
	
	public void setIsMESAllowed(boolean isMESAllowed) {
		this.isMESAllowed = isMESAllowed;
	}
	
	public boolean getIsMESAllowed() {
		return isMESAllowed;
	}
	
	public void setIsMESRemoveAllowed(boolean isMESRemoveAllowed) {
		this.isMESRemoveAllowed = isMESRemoveAllowed;
	}
	
	public boolean getIsMESRemoveAllowed() {
		return isMESRemoveAllowed;
	}

	public void setIsMESRemoveSet(boolean isMESRemoveSet) {
		this.isMESRemoveSet = isMESRemoveSet;
	}
	
	public boolean getIsMESRemoveSet() {
		return isMESRemoveSet;
	}
	
	/**
	 * Unlike the other flags, this getter is named useDse rather than getUseDse, so bean-style
	 * property lookup will not find it.
	 */
	public boolean useDse() {
		return useDse;
	}
	
	public void setUseDse(boolean useDse) {
		this.useDse = useDse;
	}
	
	public void setIsMESFruLevelDeactivateActivateRequired(boolean isMESFruLevelDeactivateActivateRequired) {
		this.isMESFruLevelDeactivateActivateRequired = isMESFruLevelDeactivateActivateRequired;
	}
	
	public boolean getIsMESFruLevelDeactivateActivateRequired() {
		return isMESFruLevelDeactivateActivateRequired;
	}
	
	/**
	 * method returns map containing properties if there are any
	 *
	 * @return properties - Map
	 */	
	public Map getProperties() {
		// May return null when no properties were set; callers must check before use, as toString
		// does.
		return this.properties;
	}
	
	/**
	 * method sets power boundary
	 *
	 * @param powerboundary - boolean
	 */
	public void setPowerBoundary(boolean powerboundary) {
		this.powerboundary = powerboundary;
	}
	
	/**
	 * method returns whether or not there is a power boundary at this location
	 *
	 * @return powerBoundary - boolean
	 */
	public boolean isPowerBoundary() {
		return powerboundary;
	}
	
	/**
	 * method set properties map
	 *
	 * @param properties - Map
	 */
	public void setProperties(Map properties) {
		this.properties = properties;
	}
	
	/**
	 * method sets the location suffix
	 *
	 * @param suffix - String
	 */
	public void setLocationSuffix(String suffix) {
		this.locationSuffix = suffix;
	}
	
	/**
	 * method returns the location suffix
	 *
	 * @return suffix - String
	 */
	public String getLocationSuffix() {
		return this.locationSuffix;
	}

	/**
	 * Debug text only. Class data and properties are replaced by placeholder text when null, and
	 * the MES and location suffix fields are left out.
	 */
	public String toString() {
		StringBuilder  entryBuffer = new StringBuilder();
		
		entryBuffer.append("FruTableEntry- ");
		entryBuffer.append("id[").append(id).append("],");
		entryBuffer.append("desc[").append(getDesc()).append("],");
		entryBuffer.append("powerBoundary[").append(powerboundary).append("],");
		entryBuffer.append("hasLED[").append(hasLED).append("],");
		entryBuffer.append("classData[");
		entryBuffer.append(classData == null ? "no class data" : classData.getClassName());
		entryBuffer.append("], ");
		entryBuffer.append("props[");
		entryBuffer.append(properties == null ? "no properties" : properties.toString());
		entryBuffer.append("]");
		return entryBuffer.toString();
	}
}
