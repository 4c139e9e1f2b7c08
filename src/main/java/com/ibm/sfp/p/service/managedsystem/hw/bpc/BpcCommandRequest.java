package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessage;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerRequest;

import java.util.Map;

/**
 * A power controller (BPC) command on its way to the hardware server: the FIPS message that
 * BpcCommand builds from the input data (command code, reserved byte, location format byte,
 * command version, data bytes), sent to the frame's virtual port.
 */
public abstract class BpcCommandRequest extends HardwareServerRequest {

    private static final long serialVersionUID = 1L;

    private final BpcCommand bpcCommand;
    private final BpcCommandData bpcCommandData;

    protected BpcCommandRequest(PETrace inPETrace, short inVport, BpcCommand inBpcCommand, BpcCommandData inBpcCommandData) {
        // The superclass constructor runs first, so the data check below comes after it.
        super(inPETrace, inVport);
        // Checked here because getFipSNetMessage and toString both dereference the data.
        if (inBpcCommandData == null) {
            throw new IllegalArgumentException("The input data of the BPC command " + inBpcCommand.getBpcCommandName() + " is missing.");
        }
        bpcCommand = inBpcCommand;
        bpcCommandData = inBpcCommandData;
    }

    public BpcCommand getBpcCommand() {
        return bpcCommand;
    }

    public BpcCommandData getBpcCommandData() {
        return bpcCommandData;
    }

    /**
     * Built afresh on each call from the command and data; nothing is cached.
     */
    protected FipSNetMessage getFipSNetMessage() {
        return bpcCommand.buildFipSNetMessage(bpcCommandData);
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("bpcCommand", bpcCommand.getBpcCommandName());
        attrs.put("bpcCommandData", bpcCommandData);
        return attrs;
    }

    public String toString() {
        // Shows version and location format, but not the data bytes.
        return getClass().getSimpleName() + "{vport=" + getVirtualPort() + ", command=" + bpcCommand.getBpcCommandName()
            + ", version=" + bpcCommandData.getCommandVersion() + ", lfb=" + bpcCommandData.getLocationFormatByte() + "}";
    }
}
