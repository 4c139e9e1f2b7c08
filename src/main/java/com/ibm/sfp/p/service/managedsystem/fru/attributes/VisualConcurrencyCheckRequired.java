package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Interface to notify SFP that we should verify visual cues on the
 * system before allowing concurrent maintenance. 
 *
 */
public interface VisualConcurrencyCheckRequired {

}
