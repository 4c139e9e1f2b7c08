package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AcdlFruCodeLevelInfo;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AutoCodeDownloadInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AutoCodeDownloadReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuApplicationStatus;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuPumpMotorSpeed;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;

import java.util.HashMap;
import java.util.Map;

/**
 * A part of the water cooling of a frame that is served by its modular water units (MWU): the
 * procedures of the part find the frame's MWUs and command them through the frame's power
 * controller (service mode, pump, control and rear-door heat exchanger valves, activate and
 * deactivate, status). An MWU is named by its side: side "1" is the unit at -P3-C1, any other side
 * the unit at -P4-C1 of the frame.
 */
public abstract class IHeclipzModularWaterUnit extends PIDefaultBpaFru
{
    static final long serialVersionUID = 1L;

    /**
     * MASKT tags the entry and exit traces of findMWU; MASKF tags command results and failures.
     */
    private static final String MASKT = "XRVPMWUT";
    private static final String MASKF = "XRVPMWUF";

    /** Location suffixes of the two water units of a frame */
    static final String MWU_ONE_LOCATION = "-P3-C1";
    static final String MWU_TWO_LOCATION = "-P4-C1";

    /** The frame's unit location code ("Utype.model.serial") found by findMWU */
    private String frameLocationCode = null;

    /** Cage and FRU ids of the water units found, by side ("1" or other) */
    private final Map mwuIds = new HashMap();

    /** The location code of the water unit of <code>side</code>. */
    protected String getMWULocationCode(Integer side)
    {
        // Null or any side other than 1 gives the second unit. For example, "Utype.model.serial"
        // with side 1 gives "Utype.model.serial-P3-C1".
        return frameLocationCode + (side != null && side.intValue() == 1 ? MWU_ONE_LOCATION : MWU_TWO_LOCATION);
    }

    /** The power controller side that serves the water unit of <code>side</code> (side 1: B, else A). */
    private static BpaSide bpaSideOf(Integer side)
    {
        // The pairing is crossed: the unit of side 1 is commanded through side B, every other side
        // through side A.
        return side != null && side.intValue() == 1 ? BpaSide.BPA_CAGE_SIDE_B : BpaSide.BPA_CAGE_SIDE_A;
    }

    private BulkPowerController bpcFor(BpaSide side) throws ServiceableElementException
    {
        // All commands depend on findMWU having set the frame's location code first.
        if (frameLocationCode == null)
        {
            throw new ServiceableElementException("no modular water unit has been found yet");
        }
        try
        {
            // The frame's machine type, model and serial are taken from the location code to pick
            // the controller.
            LocationCode lc = LocationCode.parse(frameLocationCode);
            Mtms mtms = new Mtms(lc.getMachineType(), lc.getModel(), lc.getSerialNumber());
            BulkPowerController bpc = getBulkPowerControllerInterface(mtms, side);
            if (bpc == null)
            {
                throw new ServiceableElementException("no power controller for " + mtms.format() + " side " + side);
            }
            return bpc;
        }
        catch (ServiceableElementException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServiceableElementException(e);
        }
    }

    /**
     * Looks for the water units of the frame <code>locationCode</code> ("Utype.model.serial")
     * among the parts its power controller reports, and remembers the cage and FRU ids of each.
     * @return true when at least one water unit was found
     */
    public boolean findMWU(String locationCode) throws ServiceableElementException
    {
        PETrace.petrace(userData, MASKT, "-> IHeclipzModularWaterUnit.findMWU " + locationCode);
        // The location is recorded and the old ids are cleared before the query, so a failed
        // search never leaves units of an earlier frame.
        frameLocationCode = locationCode;
        mwuIds.clear();
        try
        {
            // Both units are looked up through the side A controller, regardless of which side
            // later commands them.
            BulkPowerController bpc = bpcFor(BpaSide.BPA_CAGE_SIDE_A);
            AutoCodeDownloadReturn acdl = bpc.autoCodeDownload(new AutoCodeDownloadInputData(LocationFormatByte.LOCATION_CODE));
            if (acdl == null || !acdl.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
            {
                PETrace.petrace(userData, MASKF, "findMWU: part list not available: "
                                + (acdl == null ? "no answer" : acdl.getReturnCode().toString()));
                // An unavailable part list is reported as "not found" rather than thrown.
                return false;
            }
            AcdlFruCodeLevelInfo[] frus = acdl.getReturnData().getFruCodeLevelInfo();
            Integer[] sides = new Integer[] { new Integer(1), new Integer(2) };
            for (int s = 0; s < sides.length; s++)
            {
                String mwuLocation = getMWULocationCode(sides[s]);
                for (int i = 0; frus != null && i < frus.length; i++)
                {
                    if (frus[i].getLocationCode() != null && frus[i].getLocationCode().format().equals(mwuLocation))
                    {
                        LocationCodeTranslationReturn tr = bpc.locationCodeTranslation(
                            new LocationCodeTranslationInputData(LocationCode.parse(mwuLocation)));
                        // A translation that fails or yields CAGE_ID_FE is not recorded, so that
                        // side counts as not found. If the list holds the location twice, the
                        // later entry overwrites.
                        if (tr.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)
                            && tr.getReturnData().getCageId() != CageId.CAGE_ID_FE)
                        {
                            mwuIds.put(sideKey(sides[s]), new Object[] { tr.getReturnData().getCageId(), tr.getReturnData().getFruId() });
                        }
                    }
                }
            }
        }
        catch (ServiceableElementException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServiceableElementException(e);
        }
        PETrace.petrace(userData, MASKT, "<- IHeclipzModularWaterUnit.findMWU found " + mwuIds.keySet());
        // True when one side or both were found. The commands of a missing side throw in idsOf.
        return !mwuIds.isEmpty();
    }

    private static String sideKey(Integer side)
    {
        // Keys are "1" or "2" only, matching getMWULocationCode: null and every side other than 1
        // map to "2".
        return side != null && side.intValue() == 1 ? "1" : "2";
    }

    /** Cage and FRU id of the water unit of <code>side</code>; also kept as the unit being serviced. */
    private Object[] idsOf(Integer side) throws ServiceableElementException
    {
        Object[] ids = (Object[]) mwuIds.get(sideKey(side));
        if (ids == null)
        {
            throw new ServiceableElementException("no modular water unit at " + getMWULocationCode(side));
        }
        // Side effect: every command records its unit in bpcContext as the unit being serviced,
        // even when the command later fails.
        bpcContext.mwuCageId = (CageId) ids[0];
        bpcContext.mwuFruId = (FruId) ids[1];
        return ids;
    }

    /** Sends one water unit command to the water unit of <code>side</code>. */
    private MwuControlReturn mwuCommand(Integer side, MwuControlVersion version) throws ServiceableElementException
    {
        Object[] ids = idsOf(side);
        return send(side, new MwuControlInputData(version, (CageId) ids[0], (FruId) ids[1]), version.toString());
    }

    private MwuControlReturn send(Integer side, MwuControlInputData input, String what) throws ServiceableElementException
    {
        try
        {
            // The command goes through the controller paired with the side (see bpaSideOf). A
            // non-successful return code is returned, not thrown; only a missing answer throws.
            MwuControlReturn ret = bpcFor(bpaSideOf(side)).mwuControl(input);
            PETrace.petrace(userData, MASKF, "MWU " + getMWULocationCode(side) + " " + what + ": "
                            + (ret == null ? "no answer" : ret.getReturnCode().toString()));
            if (ret == null)
            {
                throw new ServiceableElementException("no answer to " + what);
            }
            return ret;
        }
        catch (ServiceableElementException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServiceableElementException(e);
        }
    }

    /** The general, application and fault status of the water unit. */
    public MwuControlReturn getMWUStatus(Integer side) throws ServiceableElementException
    {
        return mwuCommand(side, MwuControlVersion.GET_GENERAL_APPLICATION_FAULT_STATUS);
    }

    /** Puts the water unit into service mode. */
    public MwuControlReturn setMWUServiceMode(Integer side) throws ServiceableElementException
    {
        return mwuCommand(side, MwuControlVersion.ENTER_SERVICE_MODE);
    }

    /** Returns the water unit to normal operation. */
    public MwuControlReturn resetMWUServiceMode(Integer side) throws ServiceableElementException
    {
        return mwuCommand(side, MwuControlVersion.RESUME_NORMAL_OPERATION);
    }

    /**
     * Returns the water unit to normal operation, then power-cycles it (deactivate and activate)
     * so that it starts again with its new part.
     */
    public MwuControlReturn resetMWUServiceModeAndCycleMWU(Integer side) throws ServiceableElementException
    {
        // The power cycle runs only when resuming normal operation succeeds. Otherwise the failing
        // return is handed back with no cycle.
        MwuControlReturn ret = resetMWUServiceMode(side);
        if (ret.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
        {
            // Deactivation comes first. If it fails, activation is not tried and the unit may stay
            // powered off. Either failure throws.
            if (!"success".equals(deactivateMWU(side, bpaSideOf(side))) || !"success".equals(activateMWU(side, bpaSideOf(side))))
            {
                throw new ServiceableElementException("power cycle of the water unit at " + getMWULocationCode(side) + " failed");
            }
        }
        return ret;
    }

    /** Runs the pump of the water unit at <code>speed</code> (rpm). */
    public MwuControlReturn runMWUPump(Integer side, Integer speed) throws ServiceableElementException
    {
        // A null speed throws. The speed is narrowed to a short, so values above 32767 wrap; for
        // example, 40000 becomes -25536.
        Object[] ids = idsOf(side);
        return send(side, new MwuControlInputData((CageId) ids[0], (FruId) ids[1],
                    new MwuPumpMotorSpeed(speed.shortValue())), "RUN_PUMP " + speed);
    }

    /** Stops the pump of the water unit (runs it at speed 0). */
    public MwuControlReturn disableMWUPump(Integer side) throws ServiceableElementException
    {
        // Stopping is a pump run at speed 0, not a separate command.
        return runMWUPump(side, new Integer(0));
    }

    public MwuControlReturn openMWUControlValve(Integer side) throws ServiceableElementException
    {
        return mwuCommand(side, MwuControlVersion.OPEN_CONTROL_VALVE);
    }

    public MwuControlReturn openRDHxValve(Integer side) throws ServiceableElementException
    {
        return mwuCommand(side, MwuControlVersion.OPEN_REAR_DOOR_HEAT_EXCHANGER_VALVE);
    }

    public MwuControlReturn closeRDHxValve(Integer side) throws ServiceableElementException
    {
        return mwuCommand(side, MwuControlVersion.CLOSE_REAR_DOOR_HEAT_EXCHANGER_VALVE);
    }

    /**
     * true when the water unit's reservoir is full: the unit answers its status, reports no fill
     * procedure error and is not filling its tank.
     */
    public boolean isMWUTankFull(Integer side) throws ServiceableElementException
    {
        MwuControlReturn ret = getMWUStatus(side);
        // A status that cannot be read throws rather than answering false, so a caller cannot
        // mistake an unreadable unit for a filling one.
        if (!ret.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL) || ret.getReturnData() == null)
        {
            throw new ServiceableElementException("status of the water unit at " + getMWULocationCode(side)
                                                  + " not available: " + ret.getReturnCode());
        }
        MwuApplicationStatus status = ret.getReturnData().getApplicationStatus();
        // A missing application status counts as not full.
        return status != null && !status.fillProcError() && !status.tankMode();
    }

    /** Activates (powers on) the water unit through the power controller of <code>bpaSide</code>. */
    public String activateMWU(Integer side, BpaSide bpaSide) throws ServiceableElementException
    {
        // The unit's ids come from its side, but the controller is the given bpaSide. Callers pass
        // bpaSideOf(side) to use the paired one.
        Object[] ids = idsOf(side);
        try
        {
            ActivateFruReturn ret = bpcFor(bpaSide).activateFru(new ActivateFruInputData((CageId) ids[0], (FruId) ids[1]));
            PETrace.petrace(userData, MASKF, "activate MWU " + getMWULocationCode(side) + ": " + ret.getReturnCode());
            // Other return codes are reduced to "failure"; the code itself appears only in the
            // trace.
            return ret.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL) ? "success" : "failure";
        }
        catch (ServiceableElementException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServiceableElementException(e);
        }
    }

    /** Deactivates (powers off) the water unit through the power controller of <code>bpaSide</code>. */
    public String deactivateMWU(Integer side, BpaSide bpaSide) throws ServiceableElementException
    {
        Object[] ids = idsOf(side);
        try
        {
            // As in activateMWU, the ids come from side and the controller from bpaSide.
            DeactivateFruReturn ret = bpcFor(bpaSide).deactivateFru(new DeactivateFruInputData((CageId) ids[0], (FruId) ids[1]));
            PETrace.petrace(userData, MASKF, "deactivate MWU " + getMWULocationCode(side) + ": " + ret.getReturnCode());
            return ret.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL) ? "success" : "failure";
        }
        catch (ServiceableElementException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServiceableElementException(e);
        }
    }
}
