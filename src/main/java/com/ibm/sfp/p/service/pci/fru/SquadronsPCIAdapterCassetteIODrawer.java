package com.ibm.sfp.p.service.pci.fru;

/**
 * A PCI adapter held in a cassette in an I/O drawer: serviced with the PCI adapter procedure
 * (adapter width, documentation page, install panel); the drawer part decides whether the drawer
 * must be powered off for the removal.
 */
public abstract class SquadronsPCIAdapterCassetteIODrawer extends SquadronsPCIAdapter {
    /**
     * Change it only when the saved form of the part changes incompatibly.
     */
    static final long serialVersionUID = 1L;
}
