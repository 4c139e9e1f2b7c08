/*
 * Wraps one frame's bulk power controller interface and turns each request into the input-data
 * object for a single controller command. getBpc creates the interface on first use and keeps it.
 * Location translation and FRU redundancy check the command result and throw BpcCommandException
 * on failure. The LED, state, activation and power methods return the raw result for the caller to
 * judge, for example with handleBpcReturn. Trace records go through PETrace with the caller's user
 * data.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcState;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruLedStateChange;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetBpcStateInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetBpcStateReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedAction;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LedControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOffCageCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOffCageInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOffCageReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOnCageCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOnCageInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.PowerOnCageReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyVersion;

import java.util.Map;

/**
 * Bulk power controller commands for the parts of a water-cooled (P7 IH) frame: location code
 * translation, FRU redundancy, identify LEDs, FRU and cage activation and power. The commands go to
 * the power controller of side A of the frame (plugged at -P2 on these frames) and to side B
 * (-P1) when side A cannot be reached. The interface is created at the first command.
 */
public class P7IhBpcUtils
{
    /**
     * Every trace record written by this class is filed under this mask.
     */
    private static final String TRACE_MASKT = "XRVP7BPT";

    /**
     * getBpc formats this into the controller location codes, so it must be non-null by the first
     * command.
     */
    private final Mtms mtms;
    /**
     * The caller's procedure data, passed unchanged to PETrace and to the lookup of the interface
     * factory.
     */
    private final Map userData;
    /**
     * Stays null until getBpc succeeds; after that every command reuses it and nothing here clears
     * it, so the other side is not tried again later.
     */
    private BulkPowerController bpc = null;

    public P7IhBpcUtils(Mtms mtms, Map userData)
    {
        this.mtms = mtms;
        this.userData = userData;
    }

    /**
     * @return the power controller interface, side A first, side B if side A cannot be created
     */
    private synchronized BulkPowerController getBpc() throws BpcCommandException
    {
        // Synchronized so that concurrent first commands create the interface only once; later
        // calls return the cached one at once.
        if (bpc != null)
            return bpc;
        // MessageFormat puts type, model and serial between dots: type 1234, model ABC and serial
        // 0001234 give 1234.ABC.0001234, which the next step turns into U1234.ABC.0001234.
        String frame = mtms.format("{0}.{1}.{2}");
        if (!frame.startsWith("U"))
            frame = "U" + frame;
        String[] sides = {frame + "-P2", frame + "-P1"};
        Exception lastError = null;
        // The loop ends as soon as one side yields an interface, so side B is tried only after
        // side A failed.
        for (int i = 0; i < sides.length && bpc == null; i++) {
            try {
                // A failed factory lookup, an unparsable location code or a failed creation is
                // caught below and counts as that side being unreachable.
                ServiceInterfaceObjectFactory2 factory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
                bpc = factory.createBpcInterfaceForLocation(LocationCode.parse(sides[i]));
                PETrace.petrace(userData, TRACE_MASKT, "P7IhBpcUtils: power controller at " + sides[i]);
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT, "P7IhBpcUtils: no power controller at " + sides[i] + ": " + e);
                lastError = e;
            }
        }
        // When both sides fail, the message carries only the error of the side tried last.
        if (bpc == null)
            throw new BpcCommandException(null, "No power controller of frame " + mtms + " can be reached: " + lastError);
        return bpc;
    }

    /**
     * Translates a location code of the frame into the cage and FRU ids of the power controller.
     */
    public LocationCodeTranslationReturnData getCageIdFruId(String location)
        throws BpcCommandException, LocationCodeParseException
    {
        // Callers may pass the location with or without its leading U; a null location fails here
        // with a NullPointerException.
        String loc = location.startsWith("U") ? location : "U" + location;
        LocationCodeTranslationReturn ret =
            getBpc().locationCodeTranslation(new LocationCodeTranslationInputData(LocationCode.parse(loc)));
        // A failed translation becomes an exception that carries the controller's return code, so
        // the caller gets either the data or an exception.
        if (!ret.commandCompletedSuccessfully())
            throw new BpcCommandException(null, "Location code " + loc + " not translated: " + ret.getReturnCode());
        return ret.getReturnData();
    }

    public QueryFruRedundancyReturnData getFruRedundancy(CageId cageId, FruId fruId) throws BpcCommandException
    {
        // Uses the FRU_REPLACE_RULES version of the query and, like translation, throws on a
        // failed command instead of returning the code.
        QueryFruRedundancyReturn ret = getBpc().queryFruRedundancy(
            new QueryFruRedundancyInputData(QueryFruRedundancyVersion.FRU_REPLACE_RULES, cageId, fruId));
        if (!ret.commandCompletedSuccessfully())
            throw new BpcCommandException(null, "FRU redundancy of cage " + cageId + " FRU " + fruId
                + " not read: " + ret.getReturnCode());
        return ret.getReturnData();
    }

    public LedControlReturn controlLed(CageId cageId, FruId fruId, LedAction ledAction) throws BpcCommandException
    {
        // The interface is fetched once so that the controller that runs the command also supplies
        // the interface version family in the input data.
        BulkPowerController b = getBpc();
        // Sends one FRU state change per call and returns the result unchecked.
        return b.ledControl(new LedControlInputData(cageId,
            new FruLedStateChange[]{new FruLedStateChange(fruId, ledAction)}, b.getInterfaceVersionFamily()));
    }

    public GetBpcStateReturn getBpcState() throws BpcCommandException
    {
        return getBpc().getBpcState(new GetBpcStateInputData());
    }

    /**
     * The overloads without a FruId address the whole cage, and those with one address a single
     * FRU in it; none of them checks the result.
     */
    public DeactivateFruReturn deactivateCageOrFru(CageId cageId) throws BpcCommandException
    {
        return getBpc().deactivateFru(new DeactivateFruInputData(cageId));
    }

    public DeactivateFruReturn deactivateCageOrFru(CageId cageId, FruId fruId) throws BpcCommandException
    {
        return getBpc().deactivateFru(new DeactivateFruInputData(cageId, fruId));
    }

    public ActivateFruReturn activateCageOrFru(CageId cageId) throws BpcCommandException
    {
        return getBpc().activateFru(new ActivateFruInputData(cageId));
    }

    public ActivateFruReturn activateCageOrFru(CageId cageId, FruId fruId) throws BpcCommandException
    {
        return getBpc().activateFru(new ActivateFruInputData(cageId, fruId));
    }

    public PowerOffCageReturn powerOffCage(PowerOffCageCommandVersion version, CageId cageId) throws BpcCommandException
    {
        return getBpc().powerOffCage(new PowerOffCageInputData(version, cageId));
    }

    public PowerOnCageReturn powerOnCage(PowerOnCageCommandVersion version, CageId cageId) throws BpcCommandException
    {
        return getBpc().powerOnCage(new PowerOnCageInputData(version, cageId));
    }

    /**
     * @return true when the command succeeded. A 0x96 answer (the redundant controller could not
     *         be reached) also counts as success while only one controller of the frame is up.
     */
    public boolean handleBpcReturn(BpcCommandReturnCode rc)
    {
        // Comparing from the constant side means a null return code gives false rather than an
        // exception.
        if (BpcCommandReturnCode.COMMAND_SUCCESSFUL.equals(rc))
            return true;
        // Only this return code gets a second look; every other code that is not success is a
        // failure.
        if (BpcCommandReturnCode.SENDMAIL_ERROR_NETC_ADDR_INIT_FAILED.equals(rc)) {
            try {
                GetBpcStateReturn state = getBpcState();
                if (state.commandCompletedSuccessfully()) {
                    BpcState s = state.getReturnData().getBpcState();
                    // True only for these two states; any other state, a failed state command or
                    // an exception yields false.
                    return BpcState.ONE_BPC_AT_STANDBY_ONE_BPC_BOOTING.equals(s)
                        || BpcState.ONE_BPC_AT_STANDBY_ONE_BPC_NA.equals(s);
                }
            } catch (BpcCommandException e) {
                // The exception is only traced, and the method then falls through to false.
                PETrace.petrace(userData, TRACE_MASKT, e);
            }
        }
        return false;
    }
}
