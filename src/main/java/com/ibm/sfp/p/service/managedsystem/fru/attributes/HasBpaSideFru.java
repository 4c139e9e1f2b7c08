/*
 * Defines a fru with a BPA side; its unknown side is SIDE_UNKNOWN, not GenericBpaFru's UNKNOWN.
 */
package com.ibm.sfp.p.service.managedsystem.fru.attributes;

public interface HasBpaSideFru {
    
    public final static String SIDE_A  = "SIDE_A";
    public final static String SIDE_B =  "SIDE_B";
    public final static String SIDE_UNKNOWN = "SIDE_UNKNOWN";
    

    public String getSide() ;

    public void setSide(final String fruSide) ;

}
