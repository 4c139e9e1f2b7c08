package com.ibm.sfp.p.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.Map;

/**
 * What the panels read of one FRU table row: the location suffix, the FRU id and description,
 * and the flags for indicators, power boundary and MES add/remove.
 */
public interface FruGuiInfo extends Serializable {

    String getId();

    String getDesc();

    LocalizableText getLocalizableDesc();

    /**
     * The location suffix under which EnclosureConfigEntry lists the FruTableEntry rows that may
     * sit there.
     */
    String getLocationSuffix();

    boolean isPowerBoundary();

    boolean getHasLED();

    boolean getIsMESAllowed();

    boolean getIsMESRemoveAllowed();

    boolean getIsMESRemoveSet();

    Map getProperties();
}
