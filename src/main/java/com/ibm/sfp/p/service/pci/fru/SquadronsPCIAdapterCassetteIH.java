package com.ibm.sfp.p.service.pci.fru;

/**
 * A PCI adapter held in a cassette in a processor drawer of the water-cooled systems: serviced
 * with the PCI adapter procedure (adapter width, documentation page, install panel); the drawer
 * part decides the panels of its own set-service-position step.
 */
public abstract class SquadronsPCIAdapterCassetteIH extends SquadronsPCIAdapter {
    /**
     * Change it only when the saved form of the part changes incompatibly.
     */
    static final long serialVersionUID = 1L;
}
