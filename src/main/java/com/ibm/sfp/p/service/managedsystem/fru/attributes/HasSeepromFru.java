package com.ibm.sfp.p.service.managedsystem.fru.attributes;

/**
 * Any Fru that should load an image of data from
 * its on Fru SEEeprom can implement this 
 * interface, to force that load.
 */

public interface HasSeepromFru {

}
