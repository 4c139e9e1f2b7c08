/*
 * Decodes the four application status bytes of an MWU status reply into single-bit boolean flags.
 * The constructor is private, so every instance comes from evaluate, which checks the length and
 * copies the bytes into a private array. In HwsMwuControlResponse, the general/application/fault
 * path reads this many bytes after the general block, calls evaluate and turns its
 * IllegalArgumentException into a parse exception. Each accessor masks one byte of the stored
 * array. equals compares the raw bytes, hashCode hashes the toString text, and toByteArray pads
 * the bytes out to eight.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps the four application status bytes. Each flag is one bit, named by its byte index and bit
 * mask. Bit 0x10 of byte 0 and bit 0x10 of byte 3 are not defined.
 */
public class MwuApplicationStatus
	implements Serializable, TraceAware
{
	public final static int APPLICATION_STATUS_BITS_OFFSET = 0;
	/**
	 * Sets the size of the internal array, the length evaluate demands and the prefix of
	 * toByteArray. HwsMwuControlResponse also reads exactly this many bytes, so changing it moves
	 * where the five fault bytes are taken from.
	 */
	public final static int APPLICATION_STATUS_BITS_LENGTH = 4;
	
	private static final long serialVersionUID = 8687821376950489759L;

	// @formatter:off
	private static final int MDAW_VPD_SEEPROM_ERROR_INDEX					= 0;
	/**
	 * Each flag is an INDEX/BITMASK pair naming the byte to read and the single bit in it. Masks
	 * are cast to byte, so 0x80 is stored as -128.
	 */
	private static final byte MDAW_VPD_SEEPROM_ERROR_BITMASK				= (byte)0x80;

	private static final int MDAW_INTERNAL_SEEPROM_ERROR_INDEX				= 0;
	private static final byte MDAW_INTERNAL_SEEPROM_ERROR_BITMASK			= (byte)0x40;

	private static final int MWU_SEEPROM_ERROR_INDEX						= 0;
	private static final byte MWU_SEEPROM_ERROR_BITMASK						= (byte)0x20;

	private static final int DSP_BOOT_MODE_INDEX							= 0;
	private static final byte DSP_BOOT_MODE_BITMASK							= (byte)0x08;

	private static final int DSP_COMM_FAULT_INDEX				      		= 0;
	private static final byte DSP_COMM_FAULT_BITMASK			     		= (byte)0x04;

	private static final int DSP_CODE_LOAD_FAILED_INDEX						= 0;
	private static final byte DSP_CODE_LOAD_FAILED_BITMASK					= (byte)0x02;

	private static final int DSP_CODE_LOAD_IN_PROCESS_INDEX					= 0;
	private static final byte DSP_CODE_LOAD_IN_PROCESS_BITMASK				= (byte)0x01;

	/**
	 * The byte 1 constants cover all eight bits, from 0x80 down to 0x01.
	 */
	private static final int PRIMARY_SIDE_TEMPERATURE_FAULT_INDEX			= 1;
	private static final byte PRIMARY_SIDE_TEMPERATURE_FAULT_BITMASK  		= (byte)0x80;

	private static final int	PRIMARY_SIDE_HX_REVERSED_INDEX  			= 1;
	private static final byte PRIMARY_SIDE_HX_REVERSED_BITMASK  			= (byte)0x40;

	private static final int	SECONDARY_SIDE_THERMISTOR_MISCOMPARE_INDEX	= 1;
	private static final byte	SECONDARY_SIDE_THERMISTOR_MISCOMPARE_BITMASK= (byte)0x20;

	private static final int EV2_REAR_DOOR_HX_VALVE_FAULT_INDEX      		= 1;
   private static final byte EV2_REAR_DOOR_HX_VALVE_FAULT_BITMASK      = (byte)0x10;
	
	private static final int FILL_PROCEDURE_ERROR_INDEX		   			= 1;
   private static final byte FILL_PROCEDURE_ERROR_BITMASK      		= (byte)0x08;

   private static final int	LEAK_DETECTED_INDEX  					         = 1;
   private static final byte LEAK_DETECTED_BITMASK  				         = (byte)0x04;

	private static final int	EV1_PRIMARY_SIDE_VALVE_FAULT_INDEX  			= 1;
	private static final byte	EV1_PRIMARY_SIDE_VALVE_FAULT_BITMASK  			= (byte)0x02;

	private static final int PUMP_FAULT_INDEX							      = 1;
	private static final byte PUMP_FAULT_BITMASK						      = (byte)0x01;

	/**
	 * The byte 2 constants likewise use every bit.
	 */
	private static final int EV1_24V_AC_MOTOR_HOMING_INDEX					= 2;
	private static final byte EV1_24V_AC_MOTOR_HOMING_BITMASK  				= (byte)0x80;

	private static final int PUMPDOWN_INDEX							      	= 2;
	private static final byte PUMPDOWN_BITMASK						      	= (byte)0x40;

	private static final int PRECOOL_INDEX							      	= 2;
	private static final byte PRECOOL_BITMASK						      	= (byte)0x20;

	private static final int POWER_MODE_HIGH_INDEX							   = 2;
	private static final byte POWER_MODE_HIGH_BITMASK				      	= (byte)0x10;

	private static final int POWER_MODE_LOW_INDEX				      		= 2;
	private static final byte POWER_MODE_LOW_BITMASK					      = (byte)0x08;

	private static final int TANK_MODE_INDEX								      = 2;
	private static final byte TANK_MODE_BITMASK				      			= (byte)0x04;

	private static final int PROGRESS_INDEX							      	= 2;
	private static final byte PROGRESS_BITMASK						      	= (byte)0x02;

	private static final int MWU_ON_INDEX									      = 2;
	private static final byte MWU_ON_BITMASK						      		= (byte)0x01;
	
	/**
	 * The byte 3 constants use every bit except 0x10.
	 */
	private static final int TURN_OFF_IN_PROCESS_INDEX				 			= 3;
	private static final byte TURN_OFF_IN_PROCESS_BITMASK			    		= (byte)0x80;

	private static final int TURN_ON_IN_PROCESS_INDEX						   = 3;
	private static final byte TURN_ON_IN_PROCESS_BITMASK					   = (byte)0x40;

	private static final int TURN_ON_FAILED_INDEX					      	= 3;
	private static final byte TURN_ON_FAILED_BITMASK			      		= (byte)0x20;

	private static final int RECOVERY_REQUEST_INDEX					      	= 3;
	private static final byte RECOVERY_REQUEST_BITMASK  	         	= (byte)0x08;

	private static final int POWER_STATE_CHANGE_INDEX			      		= 3;
	private static final byte POWER_STATE_CHANGE_BITMASK      				= (byte)0x04;

	private static final int STUFFAGE_INVALID_INDEX			      			= 3;
	private static final byte STUFFAGE_INVALID_BITMASK  				      = (byte)0x02;

	private static final int SHUTDOWN_FOR_FAULT_INDEX		      			= 3;
	private static final byte SHUTDOWN_FOR_FAULT_BITMASK					   = (byte)0x01;

	// @formatter:on
	
	private byte[] appStatusBytes = new byte[APPLICATION_STATUS_BITS_LENGTH]; 

	/**
	 * Accepts only an array of exactly APPLICATION_STATUS_BITS_LENGTH bytes; null or any other
	 * length throws IllegalArgumentException.
	 */
	public static final MwuApplicationStatus evaluate(
		final byte[] inMwuStatusBytes)
	{
		// Testing for null first keeps the length read from failing on a null argument.
		if (inMwuStatusBytes != null
			&& inMwuStatusBytes.length == APPLICATION_STATUS_BITS_LENGTH)
		{
			return new MwuApplicationStatus(inMwuStatusBytes);
		}

		throw new IllegalArgumentException(
			"The input inMwuAppStatusBytes parameter MUST be a four-byte array.");

	}

	/**
	 * Copies the bytes, so later changes to the caller's array do not affect this status.
	 */
	private MwuApplicationStatus(
		final byte[] inAppStatusBytes)
	{
		// evaluate has already checked that the source holds exactly four bytes, so this copy
		// never reads past its end.
		System.arraycopy(inAppStatusBytes, 0, appStatusBytes, 0,
			APPLICATION_STATUS_BITS_LENGTH);
	}

	@Override
	public Map traceObjectAttributes()
	{
		// LinkedHashMap keeps insertion order, so traced attributes appear in the order they are
		// put.
		LinkedHashMap objAttrMap = new LinkedHashMap();

		// The map value is the internal array itself, so a change made through the map changes
		// this status.
		objAttrMap.put("appStatusBytes",			   appStatusBytes);

		return objAttrMap;
	}
	
	public byte[] toByteArray()
	{
		// Result length is 4 + (64 / 8) / 2 = 8 bytes. The status fills the first four and the
		// trailing four stay zero.
		byte[] appStatusBitsByteArray = new byte[APPLICATION_STATUS_BITS_LENGTH+((Long.SIZE/Byte.SIZE)/2)];
		
		System.arraycopy(appStatusBytes, 0, appStatusBitsByteArray, 0, this.appStatusBytes.length);
		
		return appStatusBitsByteArray;
	}	
	
	/** The unit's internal SEEPROM failed (byte 0, 0x10). */
	public boolean mwuInternalSeepromError() {
	    // This tests against an int literal with != 0 instead of a named constant. For a
	    // single-bit mask that gives the same answer as the == form used below: for byte 0x93,
	    // 0x93 & 0x10 = 0x10, so the result is true.
	    return (appStatusBytes[0] & 0x10) != 0;
	}

	/** The fill procedure failed. */
	public boolean fillProcError() {
	    // Reads the same byte and bit as the FILL_PROCEDURE_ERROR constants, so it agrees with
	    // them.
	    return (appStatusBytes[1] & 0x08) != 0;
	}

	/** A leak was detected. */
	public boolean leakDetected() {
	    return (appStatusBytes[1] & 0x04) != 0;
	}

	/** The EV1 primary side valve is faulty. */
	public boolean ev1PrimarySideValveFault() {
	    return (appStatusBytes[1] & 0x02) != 0;
	}

	/** The unit failed to turn on. */
	public boolean turnOnFailed() {
	    // Same byte and bit as the TURN_ON_FAILED constants.
	    return (appStatusBytes[3] & 0x20) != 0;
	}

	/** The unit shut down because of a fault. */
	public boolean shutdownForFault() {
	    // Same byte and bit as the SHUTDOWN_FOR_FAULT constants.
	    return (appStatusBytes[3] & 0x01) != 0;
	}

	/**
	 * Worked example: the byte (byte)0x80 promotes to int 0xFFFFFF80, and so does the mask. Their
	 * AND is 0xFFFFFF80, which equals the mask, so the result is true.
	 */
	public boolean mdawVpdSeepromError()
	{
		// Each bitmask is a byte and the array element is a byte, so both promote to int the same
		// way and the comparison holds for 0x80 too.
		return (appStatusBytes[MDAW_VPD_SEEPROM_ERROR_INDEX] & MDAW_VPD_SEEPROM_ERROR_BITMASK)
				== MDAW_VPD_SEEPROM_ERROR_BITMASK;
	}

	public boolean mdawInternalSeepromError()
	{
		// With byte 0 = 0xC1 this returns true (0xC1 & 0x40 = 0x40), as do mdawVpdSeepromError
		// (0x80) and dspCodeLoadInProcess (0x01).
		return (appStatusBytes[MDAW_INTERNAL_SEEPROM_ERROR_INDEX] & MDAW_INTERNAL_SEEPROM_ERROR_BITMASK)
				== MDAW_INTERNAL_SEEPROM_ERROR_BITMASK;
	}

	public boolean mwuSeepromError()
	{
		return (appStatusBytes[MWU_SEEPROM_ERROR_INDEX] & MWU_SEEPROM_ERROR_BITMASK)
				== MWU_SEEPROM_ERROR_BITMASK;
	}

	public boolean dspBootMode()
	{
		return (appStatusBytes[DSP_BOOT_MODE_INDEX] & DSP_BOOT_MODE_BITMASK)
				== DSP_BOOT_MODE_BITMASK;
	}

	public boolean dspCommFault()
	{
		return (appStatusBytes[DSP_COMM_FAULT_INDEX] & DSP_COMM_FAULT_BITMASK)
				== DSP_COMM_FAULT_BITMASK;
	}

	public boolean dspCodeLoadFailed()
	{
		return (appStatusBytes[DSP_CODE_LOAD_FAILED_INDEX] & DSP_CODE_LOAD_FAILED_BITMASK)
				== DSP_CODE_LOAD_FAILED_BITMASK;
	}

	public boolean dspCodeLoadInProcess()
	{
		return (appStatusBytes[DSP_CODE_LOAD_IN_PROCESS_INDEX] & DSP_CODE_LOAD_IN_PROCESS_BITMASK)
				== DSP_CODE_LOAD_IN_PROCESS_BITMASK;
	}

	public boolean primarySideTemperatureFault()
	{
		// With byte 1 = 0x85 (bits 0x80, 0x04 and 0x01), this returns true, and so do leakDetected
		// and pumpFault.
		return (appStatusBytes[PRIMARY_SIDE_TEMPERATURE_FAULT_INDEX]
				& PRIMARY_SIDE_TEMPERATURE_FAULT_BITMASK)
				== PRIMARY_SIDE_TEMPERATURE_FAULT_BITMASK;
	}

	public boolean primarySideHxReversed()
	{
		return (appStatusBytes[PRIMARY_SIDE_HX_REVERSED_INDEX]
				& PRIMARY_SIDE_HX_REVERSED_BITMASK) == PRIMARY_SIDE_HX_REVERSED_BITMASK;
	}

	public boolean ev2RearDoorHxValveFault()
	{
		return (appStatusBytes[EV2_REAR_DOOR_HX_VALVE_FAULT_INDEX]
				& EV2_REAR_DOOR_HX_VALVE_FAULT_BITMASK) == EV2_REAR_DOOR_HX_VALVE_FAULT_BITMASK;
	}

	public boolean secondarySideThermistorMiscompare()
	{
		return (appStatusBytes[SECONDARY_SIDE_THERMISTOR_MISCOMPARE_INDEX]
				& SECONDARY_SIDE_THERMISTOR_MISCOMPARE_BITMASK)
				== SECONDARY_SIDE_THERMISTOR_MISCOMPARE_BITMASK;
	}

	public boolean pumpFault()
	{
		// The recovery, power-state, stuffage, shutdown and turn-on/off bits of byte 3, and the
		// fill, leak and EV1 valve bits of byte 1, have constants but no accessor here.
		return (appStatusBytes[PUMP_FAULT_INDEX] & PUMP_FAULT_BITMASK) == PUMP_FAULT_BITMASK;
	}

	public boolean ev124VAcMotorHoming()
	{
		return (appStatusBytes[EV1_24V_AC_MOTOR_HOMING_INDEX]
				& EV1_24V_AC_MOTOR_HOMING_BITMASK) == EV1_24V_AC_MOTOR_HOMING_BITMASK;
	}

	public boolean pumpDown()
	{
		return (appStatusBytes[PUMPDOWN_INDEX] & PUMPDOWN_BITMASK) == PUMPDOWN_BITMASK;
	}

	public boolean preCool()
	{
		return (appStatusBytes[PRECOOL_INDEX] & PRECOOL_BITMASK) == PRECOOL_BITMASK;
	}

	/**
	 * The high and low power mode bits are read independently, so nothing here stops both from
	 * reading true.
	 */
	public boolean powerModeHigh()
	{
		return (appStatusBytes[POWER_MODE_HIGH_INDEX] & POWER_MODE_HIGH_BITMASK)
				== POWER_MODE_HIGH_BITMASK;
	}

	public boolean progress()
	{
		return (appStatusBytes[PROGRESS_INDEX] & PROGRESS_BITMASK) == PROGRESS_BITMASK;
	}

	public boolean mwuOn()
	{
		return (appStatusBytes[MWU_ON_INDEX] & MWU_ON_BITMASK) == MWU_ON_BITMASK;
	}

	public boolean tankMode()
	{
		return (appStatusBytes[TANK_MODE_INDEX] & TANK_MODE_BITMASK) == TANK_MODE_BITMASK;
	}

	public boolean powerModeLow()
	{
		return (appStatusBytes[POWER_MODE_LOW_INDEX] & POWER_MODE_LOW_BITMASK)
				== POWER_MODE_LOW_BITMASK;
	}

	/**
	 * Equality is byte-for-byte over the four status bytes.
	 */
	@Override
	public boolean equals(Object inObj)
	{
		boolean isEqual = false;

		if (inObj != null && inObj instanceof MwuApplicationStatus)
		{
			isEqual = true;

			// Both arrays always hold four bytes because instances come only from evaluate. Since
			// this is the same class, the other object's private array can be read directly.
			for (int i = 0; i < this.appStatusBytes.length; i++)
			{
				if (appStatusBytes[i] != ((MwuApplicationStatus) inObj).appStatusBytes[i])
				{
					isEqual = false;
					break;
				}
			}
		}

		return isEqual;
	}

	/**
	 * Hashes the toString text, which depends only on the flags shown there. Objects equal by
	 * bytes therefore hash alike.
	 */
	@Override
	public int hashCode()
	{
		// toString shows no byte 3 flags and not bit 0x10 of byte 0. Two statuses that differ only
		// in those bits are therefore unequal but get the same text and the same hash.
		return this.toString().hashCode();
	}

	/**
	 * Lists each decoded flag on its own line. Some labels are padded with tabs, so columns may
	 * not line up.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(getClass().getSimpleName())
				.append("{\n");

		// The labels are literal text, not taken from method names, so renaming an accessor leaves
		// the output unchanged. hashCode depends on this text, so editing any label changes every
		// hash value.
		buffer.append("    mdawVpdSeepromError              =").append(
				String.valueOf(mdawVpdSeepromError())).append("\n");

		buffer.append("    mdawInternalSeepromError         =").append(
				String.valueOf(mdawInternalSeepromError())).append("\n");

		buffer.append("    mwuSeepromError                  =").append(
				String.valueOf(mwuSeepromError())).append("\n");

		buffer.append("    dspBootMode                      =").append(
				String.valueOf(dspBootMode())).append("\n");

		buffer.append("    dspCommFault                     =").append(
				String.valueOf(dspCommFault())).append("\n");

		// These labels use tabs rather than spaces before "=".
		buffer.append("    dspCodeLoadFailed          \t\t=").append(
				String.valueOf(dspCodeLoadFailed())).append("\n");

		buffer.append("    dspCodeLoadInProgress      \t\t=").append(
				String.valueOf(dspCodeLoadInProcess())).append("\n");

		buffer.append("    primarySideTemperatureFault \t\t=").append(
				String.valueOf(primarySideTemperatureFault())).append("\n");

		buffer.append("    primarySideHxReversed       \t\t=").append(
				String.valueOf(primarySideHxReversed())).append("\n");

		buffer.append("    ev2RearDoorHxValveFault     \t\t=").append(
				String.valueOf(ev2RearDoorHxValveFault())).append("\n");

		buffer.append("    secondarySideThemistorMiscompare =").append(
				String.valueOf(secondarySideThermistorMiscompare())).append(
				"\n");

		buffer.append("    pumpFault                        =").append(
				String.valueOf(pumpFault())).append("\n");

		buffer.append("    ev124AcMotorHoming               =").append(
				String.valueOf(ev124VAcMotorHoming())).append("\n");

		buffer.append("    pumpDown                         =").append(
				String.valueOf(pumpDown())).append("\n");

		buffer.append("    preCool                          =").append(
				String.valueOf(preCool())).append("\n");

		buffer.append("    powerModeHigh                    =").append(
				String.valueOf(powerModeHigh())).append("\n");

		buffer.append("    progress                         =").append(
				String.valueOf(progress())).append("\n");

		buffer.append("    mwuOn                            =").append(
				String.valueOf(mwuOn())).append("\n");

		buffer.append("    powerModeLow                     =").append(
				String.valueOf(powerModeLow())).append("\n");

		buffer.append("    tankMode                         =").append(
				String.valueOf(tankMode())).append("\n");

		// The closing brace goes on the line right after the last flag's newline.
		buffer.append("}");

		return buffer.toString();
	}
}
