/*
 * Gives the remove and install panel sequences for a Tres19 enclosure unit; the service-position
 * steps have no panels. Each method takes the previous panel (null at the start) and returns the
 * next, and null ends the sequence.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachRIO10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachUPIC10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectRIO10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectUPIC10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure15;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure30;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.panel.CommonDataBean;

public class Tres19EnclosureUnit extends DefaultFru
        implements DgxmlInstall {

    /* uid
    ---------- */
    static final long serialVersionUID = -6541833565461497324L;


    public Tres19EnclosureUnit() {
        super();
    } // Tres19EnclosureUnit


    /**
     * Returns null for every input, so setting the service position shows no panel.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        return null;
    } // getNextSetServicePositionBean


    /**
     * Order: disconnect UPIC, disconnect RIO, then the two enclosure removal panels; any other
     * panel gives null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        if (pb == null)
            return new PBBandCEnclosureDisconnectUPIC10();
        if (pb instanceof PBBandCEnclosureDisconnectUPIC10)
            return new PBBandCEnclosureDisconnectRIO10();
        if (pb instanceof PBBandCEnclosureDisconnectRIO10)
            return new PBBandCRemoveEnclosure20();
        if (pb instanceof PBBandCRemoveEnclosure20)
            return new PBBandCRemoveEnclosure30();

        return null;
    } // getNextRemoveBean


    /**
     * Order: enclosure install, attach UPIC, attach RIO; the attach panels get the userData field
     * this class inherits.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        if (pb == null) {
            return new PBBandCInstallEnclosure15();
        }
        if (pb instanceof PBBandCInstallEnclosure15) {
            return new PBBandCEnclosureAttachUPIC10(userData);
        }
        if (pb instanceof PBBandCEnclosureAttachUPIC10) {
            return new PBBandCEnclosureAttachRIO10(userData);
        }
        return null;

    } // getNextInstallBean


    /**
     * Returns null for every input, so resetting the service position shows no panel.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    } // getNextResetServicePositionBean

} // Tres19EnclosureUnit
