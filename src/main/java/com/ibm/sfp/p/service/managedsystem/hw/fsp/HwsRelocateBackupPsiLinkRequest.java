/*
 * Builds the relocate-backup-psi-link command packet. Its data part is the byte form of the
 * service action structure carried in the request data.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkRequestData;

/**
 * The service processor "relocate backup psi link" command as a hardware server packet.
 */
public class HwsRelocateBackupPsiLinkRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    private final byte[] data;

    public HwsRelocateBackupPsiLinkRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator, RelocateBackupPsiLinkRequestData inRequestData) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, FipSOperation.FSP_RELOCATE_BACKUP_PSI_LINK);
        // toByteArray runs once here, so the packet carries the structure as it was at
        // construction, and getDataBytes returns this same array on every call.
        data = inRequestData.getServiceActionStructure().toByteArray();
    }

    protected byte[] getDataBytes() {
        return data;
    }

}
