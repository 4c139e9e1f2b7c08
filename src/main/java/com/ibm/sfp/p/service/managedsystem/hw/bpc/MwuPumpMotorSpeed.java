package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * The speed, in revolutions per minute (0 to 65535; 0 stops the pump), at which the BPC "MWU
 * CONTROL" command runs the pump motor. Sent as two unsigned bytes.
 */
public class MwuPumpMotorSpeed implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final int rpm;

    /** @param inSpeed the speed; negative values stand for 32768 to 65535 (unsigned short) */
    public MwuPumpMotorSpeed(short inSpeed) {
        // Widens to 0 to 65535, e.g. (short) -1 becomes 65535.
        rpm = inSpeed & 0xFFFF;
    }

    public int getRpm() {
        return rpm;
    }

    public byte[] toByteArray() {
        // High byte first; e.g. 1500 rpm sends 0x05, 0xDC.
        return new byte[] { (byte) (rpm >> 8), (byte) rpm };
    }

    public String toString() {
        return rpm + " RPM";
    }
}
