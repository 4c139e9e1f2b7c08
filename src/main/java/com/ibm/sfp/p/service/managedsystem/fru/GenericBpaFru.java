/*
 * Defines a BPA fru's redundancy status and side, with string constants for the known values;
 * DefaultBpaFru implements it.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

public interface GenericBpaFru {

	public final static String UNKNOWN = "UNKNOWN";
	public final static String NOT_REDUNDANT = "NOT_REDUNDANT"; 
    public final static String REDUNDANT  = "REDUNDANT";
    public final static String REDUNDANT_POWER_OFF = "REDUNDANT_POWER_OFF";
    public final static String NETWORK_NOT_REDUNDANT = "NETWORK_NOT_REDUNDANT";
    public final static String REDUNDANCY_STATUS = "REDUNDANCY_STATUS";
    public final static String BPA_SIDE = "BPA_SIDE";
    /**
     * These SIDE_A and SIDE_B strings equal those in HasBpaSideFru, so side values compare equal
     * across both interfaces.
     */
    public final static String SIDE_A  = "SIDE_A";
    public final static String SIDE_B =  "SIDE_B";
	
	public String getRedundancyStatus() ;
	
	public void setRedundancyStatus(final String fruRedundancyStatus) ;

    public String getSide() ;

    public void setSide(final String fruSide) ;
}
