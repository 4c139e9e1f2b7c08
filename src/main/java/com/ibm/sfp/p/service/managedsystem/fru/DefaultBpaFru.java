/*
 * Serializable holder for a BPA fru's redundancy status and side, each starting as UNKNOWN. The
 * getRedundancyStatus and getFruRedundancyStatus pairs use two separate fields, so a value set
 * through one pair is never returned by the other.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

import java.io.Serializable;

public class DefaultBpaFru  implements GenericBpaFru, Serializable {
	
    /**
     * Changing this fixed ID stops instances serialized under the old value from deserializing.
     */
    static final long serialVersionUID = 1432010678409377827L;
    
    private String fruRedundancyStatus = UNKNOWN;
    private String fruSide             = UNKNOWN;

    protected static final String TRACE_MASKT = "XRVDBPAT";
    protected static final String TRACE_MASKF = "XRVDBPAF";
    protected static final String TRACE_MASKD = "XRVDBPAD";
    

    public DefaultBpaFru() {
    	
    }
    
    public String getRedundancyStatus() {
    	return fruRedundancyStatus;
    }
    
    public void setRedundancyStatus(String fruRedundancyStatus) {
    	this.fruRedundancyStatus = fruRedundancyStatus;
    }
    
    
    /** The cec.redundancy.status value for the FRU, kept apart from its own redundancy status. */
    private String cecRedundancyStatus = UNKNOWN;

    /**
     * Returns cecRedundancyStatus, not the fruRedundancyStatus field.
     */
    public String getFruRedundancyStatus() {
        return cecRedundancyStatus;
    }

    public void setFruRedundancyStatus(String fruRedundancyStatus) {
        this.cecRedundancyStatus = fruRedundancyStatus;
    }

    public String getSide() {
        return fruSide;
    }

    public void setSide(String fruSide) {
    	this.fruSide = fruSide;
    }
    

}
