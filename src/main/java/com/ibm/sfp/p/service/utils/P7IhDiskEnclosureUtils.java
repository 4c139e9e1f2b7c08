package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.service.managedsystem.hw.ServiceInterfaceObjectFactoryImpl;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;

/**
 * Power state of the disk enclosures (cages) of a water-cooled (P7 IH) frame, read from the
 * frame's power controller. The frame is named by its machine type, model and serial number in
 * the form type-model*serial.
 */
public class P7IhDiskEnclosureUtils
{
    private final String frameMtms;

    public P7IhDiskEnclosureUtils(String frameMtms)
    {
        this.frameMtms = frameMtms;
    }

    /**
     * @return true when the power controller reports the cage as powered on
     * @throws Exception when the frame name cannot be parsed, no power controller of the frame
     *         can be reached, or the cage is not reported
     */
    public boolean isDiskEnclosurePoweredOn(CageId cageId) throws Exception
    {
        // Throws when the frame name cannot be split into type, model and serial, before any
        // controller is tried.
        Mtms mtms = Mtms.parse(frameMtms);
        // The frame's location: "U" followed by the three parts of the name joined by dots.
        String frame = "U" + mtms.format("{0}.{1}.{2}");
        BulkPowerController bpc = null;
        Exception lastError = null;
        // side A of these frames is plugged at -P2, side B at -P1
        String[] sides = {frame + "-P2", frame + "-P1"};
        // Stops at the first side whose controller can be made, so side A is always tried first.
        // When both fail, only the error of side B is kept.
        for (int i = 0; i < sides.length && bpc == null; i++) {
            try {
                bpc = ServiceInterfaceObjectFactoryImpl.getInstance().createBpcInterfaceForLocation(LocationCode.parse(sides[i]));
            } catch (Exception e) {
                lastError = e;
            }
        }
        if (bpc == null)
            throw new Exception("No power controller of frame " + frameMtms + " can be reached: " + lastError);

        GetFrameInfoReturn info = bpc.getFrameInfo(
            new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA, LocationFormatByte.CAGE_ID));
        if (!info.commandCompletedSuccessfully())
            throw new BpcCommandException(null, "Frame information of " + frameMtms + " not read: " + info.getReturnCode());
        CageData[] cages = info.getReturnData().getCageInfo();
        // A missing cage list counts as no cages and ends in the "not reported" error. cageId must
        // not be null.
        for (int i = 0; cages != null && i < cages.length; i++) {
            // An entry for the cage whose status is not a CageStatus is passed over, as if the
            // cage were absent.
            if (cageId.equals(cages[i].getCageId()) && cages[i].getCageStatus() instanceof CageStatus)
                return ((CageStatus) cages[i].getCageStatus()).isPoweredOn();
        }
        throw new Exception("Cage " + cageId + " is not reported by the power controller of frame " + frameMtms);
    }
}
