/*
 * Pairs an UpdateLevel with a service pack name and orders instances by the level alone, so the
 * pack name never affects sorting.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

public  class NewStreamLevelInfo implements Comparable <NewStreamLevelInfo> {
	
	private UpdateLevel updateLevel;
	
	private String servicePackName;
	
	public NewStreamLevelInfo ()
	{
		updateLevel = new UpdateLevel();
		servicePackName = "";
	}

	public UpdateLevel getUpdateLevel() {
		return updateLevel;
	}

	public void setUpdateLevel(UpdateLevel updateLevel) {
		this.updateLevel = updateLevel;
	}

	public String getServicePackName() {
		return servicePackName;
	}

	public void setServicePackName(String servicePackName) {
		this.servicePackName = servicePackName;
	}
	
	/**
	 * Comparison is based strictly on the code level as expressed as the UpdateLevel object.
	 */
	public int compareTo(NewStreamLevelInfo nsli)
	{
		// Stays -1 when this level is null or the comparison throws, including when nsli is null,
		// so such an object is reported as smaller, even against itself.
		int retMe = -1;
		
		try {
			if(updateLevel != null)
			{
				retMe = updateLevel.compareTo(nsli.getUpdateLevel());
			}
		} catch (Exception ignore) {
			Trace.trace("XUPD    ","Problem comparing objects: ", ignore);
		}
		return retMe;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		String retMe = "";
		
		if(updateLevel != null){
			retMe = updateLevel.toString();
		}else{
			retMe = "uninitialized";
		}

		// With a null level and an empty pack name this yields "uninitialized / [ServicePackName:
		// '']".
		retMe = retMe + " / [ServicePackName: '"+servicePackName+"']";
		return retMe;
	}


}
