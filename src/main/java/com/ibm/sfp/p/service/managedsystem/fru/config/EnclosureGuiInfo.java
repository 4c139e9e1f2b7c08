package com.ibm.sfp.p.service.managedsystem.fru.config;

import java.io.Serializable;

/**
 * What the panels read of one enclosure of the FRU table: its type, model and description.
 */
public interface EnclosureGuiInfo extends Serializable {

    String getType();

    String getModel();

    /**
     * EnclosureConfigEntry returns null here when it has no description.
     */
    String getDesc();
}
