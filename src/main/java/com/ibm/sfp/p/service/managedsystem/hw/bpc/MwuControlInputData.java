/*
 * Builds the request data for a BPC "MWU CONTROL" command and encodes it as the bytes to send.
 * Each of the three constructors sets the command version and location format together with the
 * cage, FRU and pump speed that version needs, so getDataBytes can pick its layout from the
 * version and the fields alone. The request also carries its own client correlator, which a
 * HwsMwuControlResponse built from it reports as its own.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MwuControlInputData implements BpcCommandData
{
	private static final long serialVersionUID = -7633451051360121728L;

	/**
	 * A new correlator is made for each instance.
	 */
	private ClientCorrelator clientCorrelator = ClientCorrelatorImpl
			.newInstance();

	private MwuControlVersion bpcCmdVersion = null;
	/**
	 * Stays CAGE_AND_FRU_ID for the cage-and-FRU and RUN_PUMP constructors; only the system-wide
	 * constructor switches it to CAGE_ID.
	 */
	private LocationFormatByte lfb = LocationFormatByte.CAGE_AND_FRU_ID;
	private CageId cageId = null;
	private FruId fruId = null;
	private MwuPumpMotorSpeed mwuPumpMotorSpeed = null;

	public MwuControlInputData(final MwuControlVersion inBpcCmdVersion,
			final CageId inCageId, final FruId inFruId)
	{
		// Every version except RUN_PUMP is accepted here, including the system-wide ones, which
		// then also send a cage and FRU; RUN_PUMP is refused because it needs a pump speed. A null
		// version fails with a NullPointerException from the switch.
		switch (inBpcCmdVersion)
		{
			case RUN_PUMP:
				throw new IllegalArgumentException("The input parm inBpcCmdVersion="
					+ inBpcCmdVersion.toString()+ " is not valid for this constructor.");
				
			default:
				bpcCmdVersion = inBpcCmdVersion;
	
				if (inCageId == null)
				{
					throw new IllegalArgumentException(
							"The input parm inCageId must be an instance of "
									+ CageId.class.getSimpleName());
				}
	
				if (inFruId == null)
				{
					throw new IllegalArgumentException(
							"The input parm inFruId must be an instance of "
									+ FruId.class.getSimpleName());
				}
	
				cageId = inCageId;
				fruId = inFruId;
	
				break;
		}
	}
	
	/**
	 * For the versions that act on the whole cooling system rather than one unit
	 * (PUMP_SPEED_VERIFY, PUMP_SPEED_VERIFY_COMPLETE, TOP_OFF_ENABLE): no cage, FRU or
	 * speed is sent.
	 */
	public MwuControlInputData(final MwuControlVersion inBpcCmdVersion)
	{
		// Any other version is refused; cageId and fruId stay null, which is what makes
		// getDataBytes send no location bytes.
		switch (inBpcCmdVersion)
		{
			case PUMP_SPEED_VERIFY:
			case PUMP_SPEED_VERIFY_COMPLETE:
			case TOP_OFF_ENABLE:
				bpcCmdVersion = inBpcCmdVersion;
				lfb = LocationFormatByte.CAGE_ID;
				break;

			default:
				throw new IllegalArgumentException("The input parm inBpcCmdVersion="
					+ inBpcCmdVersion.toString() + " needs a cage and FRU id.");
		}
	}

	public MwuControlInputData(final CageId inCageId, final FruId inFruId,
			final MwuPumpMotorSpeed inMwuPumpMotorSpeed)
	{

		if (inCageId == null)
		{
			throw new IllegalArgumentException(
					"The input parm inCageId must be an instance of "
							+ CageId.class.getSimpleName());
		}

		if (inFruId == null)
		{
			throw new IllegalArgumentException(
					"The input parm inFruId must be an instance of "
							+ FruId.class.getSimpleName());
		}

		if (inMwuPumpMotorSpeed == null)
		{
			throw new IllegalArgumentException(
					"The input parm inMwuPumpMotorSpeed must be an instance of "
							+ MwuPumpMotorSpeed.class.getSimpleName());
		}

		cageId = inCageId;
		fruId = inFruId;
		mwuPumpMotorSpeed = inMwuPumpMotorSpeed;
		// RUN_PUMP is set only here, after all three parts are checked non-null.
		bpcCmdVersion = MwuControlVersion.RUN_PUMP;
	}

	@Override
	public ClientCorrelator getClientCorrelator()
	{
		return clientCorrelator;
	}

	@Override
	public BpcCommandVersion getCommandVersion()
	{
		return bpcCmdVersion;
	}

	@Override
	public byte[] getDataBytes()
	{
		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		DataOutputStream dataOutStream = new DataOutputStream(byteOutStream);

		try
		{
			// RUN_PUMP sends the cage byte, the FRU byte, then the speed bytes; other versions
			// send the two location bytes when a cage is set, and an empty array when built by the
			// system-wide constructor.
			switch (bpcCmdVersion)
			{
				case RUN_PUMP:
					dataOutStream.writeByte(cageId.toByte());
					dataOutStream.writeByte(fruId.toByte());
					dataOutStream.write(mwuPumpMotorSpeed.toByteArray());
					break;
					
				default:
					// The system-wide versions carry no cage or FRU.
					if (cageId != null)
					{
						// fruId is non-null whenever cageId is, because every constructor sets
						// both or neither.
						dataOutStream.writeByte(cageId.toByte());
						dataOutStream.writeByte(fruId.toByte());
					}
					break;
			}
		}
		catch (IOException e)
		{
		}

		return byteOutStream.toByteArray();
	}

	@Override
	public LocationFormatByte getLocationFormatByte()
	{
		return lfb;
	}

	public final CageId getCageId()
	{
		return cageId;
	}

	public final FruId getFruId()
	{
		return fruId;
	}

	public final MwuPumpMotorSpeed getMwuPumpMotorSpeed()
	{
		return mwuPumpMotorSpeed;
	}
	
	@Override
	public Map traceObjectAttributes()
	{
		// Only the correlator, version and location format are traced; the cage, FRU and speed are
		// left out.
		LinkedHashMap objAttrMap = new LinkedHashMap();

		objAttrMap.put("clientCorrelator", this.clientCorrelator);
		objAttrMap.put("bpcCmdVersion", this.bpcCmdVersion);
		objAttrMap.put("lfb", this.lfb);

		return objAttrMap;
	}
}
