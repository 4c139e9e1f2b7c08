/*
 * Decodes the raw return bytes of a BPC "MWU CONTROL" command, choosing the decoding by the
 * command version of the input data it was built with. The constructor keeps that input data and
 * passes its client correlator to the superclass. parseBpcCommandReturnData reads the version and
 * the inherited return code, and only when the code is COMMAND_SUCCESSFUL does it set the pump
 * speed or the return data. The getters, equals and toString then work from that return code and
 * return data.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class HwsMwuControlResponse extends BpcCommandResponse implements
		MwuControlReturn
{
	/** The class serial version UID. */
	private static final long serialVersionUID = -2476974338631172935L;

	/**
	 * Stays null unless a successful GET_LOG_STATUS or GET_GENERAL_APPLICATION_FAULT_STATUS reply
	 * has been parsed.
	 */
	private MwuControlReturnData returnData = null;
	private MwuControlInputData inputData = null;
	private short returnedPumpSpeed = 0;

	public HwsMwuControlResponse(final PETrace inPETrace,
			final MwuControlInputData inInputData)
	{
		super(inPETrace, inInputData.getClientCorrelator());
		inputData = inInputData;
	}

	@Override
	public BpcCommandReturnCode getReturnCode()
	{
		return getBpcCommandReturnCode();
	}

	@Override
	public MwuControlReturnData getReturnData()
	{
		return returnData;
	}

	/** The pump speed (rpm) answered to READ_PUMP_SPEED; 0 for the other versions. */
	@Override
	public short getReturnedPumpSpeed()
	{
		return returnedPumpSpeed;
	}

	@Override
	public boolean commandCompletedSuccessfully()
	{
		return getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
	}

	@Override
	public void parseBpcCommandReturnData(final byte[] inBpcCmdReturnData)
			throws HardwareServerMessageParseException
	{
		peTrace.traceMethodEntry(this, "parseBpcCommandReturnData");

		// The raw bytes are dumped to trace before any checks, so a reply that fails parsing is
		// still recorded.
		peTrace.dumpBytes("XHWSPCKF", "== ", inBpcCmdReturnData,
				PETrace.HexDumpFormat.SIXTEEN_BY_FOUR);

		// Each branch needs both the matching version and COMMAND_SUCCESSFUL; any other version,
		// or a failed code, parses nothing, so returnData stays null and the pump speed 0.
		if (inputData.getCommandVersion() == MwuControlVersion.READ_PUMP_SPEED
				&& getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL)
		{
			// Two bytes: the pump speed in rpm.
			if (inBpcCmdReturnData == null || inBpcCmdReturnData.length < 2)
			{
				throw new HardwareServerMessageParseException(
						"The BPC \"MWU CONTROL\" read pump speed return data is shorter than 2 bytes.");
			}
			// The two bytes are read big-endian, so 0x0B 0xB8 gives 0x0BB8 = 3000; the short cast
			// makes values from 0x8000 up negative, e.g. 0x80 0x00 gives -32768, and any bytes
			// after the second are ignored.
			returnedPumpSpeed = (short) (((inBpcCmdReturnData[0] & 0xFF) << 8) | (inBpcCmdReturnData[1] & 0xFF));
		}
		else if (inputData.getCommandVersion() == MwuControlVersion.GET_LOG_STATUS
				&& getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL)
		{
			if (inBpcCmdReturnData == null || inBpcCmdReturnData.length < WcuLogStatus.LOG_STATUS_BITS_LENGTH)
			{
				throw new HardwareServerMessageParseException(
						"The BPC \"MWU CONTROL\" log status return data is shorter than "
						+ WcuLogStatus.LOG_STATUS_BITS_LENGTH + " bytes.");
			}
			byte[] logBytes = new byte[WcuLogStatus.LOG_STATUS_BITS_LENGTH];
			// Only the first LOG_STATUS_BITS_LENGTH bytes are copied and evaluated; extra bytes
			// are ignored.
			System.arraycopy(inBpcCmdReturnData, 0, logBytes, 0, logBytes.length);
			returnData = MwuControlReturnDataImpl.create(WcuLogStatus.evaluate(logBytes));
		}
		else if (inputData.getCommandVersion() == MwuControlVersion.GET_GENERAL_APPLICATION_FAULT_STATUS
				&& getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL)
		{
			// Only empty data is rejected here; shorter replies are accepted and decode only as
			// far as their bytes reach.
			if (inBpcCmdReturnData == null || inBpcCmdReturnData.length == 0)
			{
				throw new HardwareServerMessageParseException(
						"The BPC \"MWU CONTROL\" command return data does not contain any data.");
			}

			// Otherwise, go and deserialize it...
			ByteArrayInputStream byteInStream = new ByteArrayInputStream(
					inBpcCmdReturnData);
			DataInputStream dataInStream = new DataInputStream(byteInStream);

			MwuGeneralStatus mwuGeneralStatus = null;
			MwuApplicationStatus mwuAppStatus = null;
			MwuFaultStatus mwuFaultStatus = null;

			try
			{
				// Blocks are read in order: 4 bytes of general status, then
				// APPLICATION_STATUS_BITS_LENGTH bytes of application status, then 5 bytes of
				// fault status, each only if the one before was read and enough bytes remain; a
				// 3-byte reply leaves all three null.
				if (dataInStream.available() >= 4)
				{
					byte[] mwuGeneralStatusBytes = new byte[4];
					dataInStream.readFully(mwuGeneralStatusBytes);
					mwuGeneralStatus = MwuGeneralStatus
							.evaluate(mwuGeneralStatusBytes);

					if (dataInStream.available() >= MwuApplicationStatus.APPLICATION_STATUS_BITS_LENGTH)
					{
						byte[] mwuAppStatusBytes = new byte[MwuApplicationStatus.APPLICATION_STATUS_BITS_LENGTH];
						dataInStream.readFully(mwuAppStatusBytes);
						mwuAppStatus = MwuApplicationStatus
								.evaluate(mwuAppStatusBytes);

						if (dataInStream.available() >= 5)
						{
							byte[] mwuFaultStatusBytes = new byte[5];
							dataInStream.readFully(mwuFaultStatusBytes);
							mwuFaultStatus = MwuFaultStatus
									.evaluate(mwuFaultStatusBytes);
						}
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				// Any IllegalArgumentException raised while evaluating the status bytes is traced
				// and rethrown as a parse exception, the same as an I/O error.
				peTrace.traceThrowable(e,
						HardwareServerMessageParseException.class);
				throw new HardwareServerMessageParseException(
						"Caught exception parsing BPC \"MWU CONTROL\" command return data: "
								+ e.toString(), e);
			}
			catch (IOException e)
			{
				peTrace.traceThrowable(e,
						HardwareServerMessageParseException.class);
				throw new HardwareServerMessageParseException(
						"Caught exception parsing BPC \"MWU CONTROL\" command return data: "
								+ e.toString(), e);
			}

			// Blocks that were not read are passed as null, so the return data can hold any
			// leading run of the three statuses.
			returnData = MwuControlReturnDataImpl.create(mwuGeneralStatus,
					mwuAppStatus, mwuFaultStatus);
		}

		peTrace.traceMethodExit(this, "parseBpcCommandReturnData");
	}

	@Override
	public boolean equals(Object inObj)
	{
		boolean isEqual = false;

		if (inObj != null)
		{
			if (inObj instanceof HwsMwuControlResponse)
			{
				// Another response must match on the superclass state and on the return data; the
				// pump speed is not compared.
				isEqual = super.equals(inObj)
						&& equals(((HwsMwuControlResponse) inObj)
								.getReturnData());
			}
			else if (inObj instanceof MwuControlReturn)
			{
				isEqual = getReturnCode() == ((MwuControlReturn) inObj)
						.getReturnCode()
						&& equals(((MwuControlReturn) inObj).getReturnData());
			}
		}

		return isEqual;
	}

	private boolean equals(final MwuControlReturnData inReturnData)
	{
		boolean isEqual = false;

		// Two null return data count as equal; one null and one set do not.
		if (returnData != null && inReturnData != null)
		{
			isEqual = returnData.equals(inReturnData);
		}
		else if (returnData == null && inReturnData == null)
		{
			isEqual = true;
		}

		return isEqual;
	}

	@Override
   public String toString()
   {
      // Lists the bad-response code, FSP status and BPC return code, then the return data or
      // "null"; the pump speed is not shown.
      StringBuffer toStringBuffer = new StringBuffer(
            getClass().getSimpleName()).append("{\n\n");

      toStringBuffer.append("hwsRc=").append(getBadResponseReturnCode())
            .append("\n");
      toStringBuffer.append("fipSStatus=").append(
            getFspCommandResponseStatus()).append("\n");
      toStringBuffer.append("bpcCmdRc=").append(getBpcCommandReturnCode())
            .append("\n\n");

      toStringBuffer.append("returnData=");
      toStringBuffer.append(returnData != null ? returnData.toString()
            : "null");

      toStringBuffer.append("\n\n");
      toStringBuffer.append(" }");

      return toStringBuffer.toString();
   }
}
