/*
 * Holds the parsed reply to a BPC "MWU CONTROL" command, built from the input data whose command
 * version decides how parseBpcCommandReturnData decodes the raw reply bytes. Two versions are
 * decoded: the general/application/fault status version fills returnData from up to three
 * fixed-size fields, and the read-pump-speed version sets returnedPumpSpeed. Any other version
 * only resets the pump speed to -1. getReturnData and getReturnedPumpSpeed give meaningful values
 * only after a successful parse; before that they return null and -1. equals compares the return
 * code (or superclass state) together with returnData, but never the pump speed or input data.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

public class HwsMwuControlResponse extends com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandResponse implements com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlReturn
    {
    private static final long serialVersionUID = -2476974338631172935L;
    //
    private MwuControlReturnData    returnData = null;
    /**
     * Supplies the client correlator passed to the superclass and the command version that picks
     * the parse branch; a null inInputData fails in the constructor.
     */
    private MwuControlInputData     inputData = null;
    /**
     * Stays -1 unless a READ_PUMP_SPEED reply with a success code and at least two bytes has been
     * parsed.
     */
    private short                   returnedPumpSpeed = -1;

    public HwsMwuControlResponse(com.ibm.sfp.p.service.PETrace inPETrace, MwuControlInputData inInputData)
        {
        super(inPETrace, (inInputData.getClientCorrelator()));
        inputData = inInputData;
        }
    
    public BpcCommandReturnCode getReturnCode()
        {
        return getBpcCommandReturnCode();
        }
    
    public MwuControlReturnData getReturnData()
        {
        return returnData;
        }

    public short getReturnedPumpSpeed()
    	{
    	return returnedPumpSpeed;
    	}

    public boolean commandCompletedSuccessfully()
        {
        // The parse method uses the same success test to decide whether any decoding happens.
        return (getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL);
        }
    
    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException
        {
        // The raw bytes are dumped before any check, so even empty or malformed replies appear in
        // the trace.
        peTrace.traceMethodEntry(this, "parseBpcCommandReturnData");
        peTrace.dumpBytes("XHWSPCKF", "== ", inBpcCmdReturnData, com.ibm.sfp.p.service.PETrace.HexDumpFormat.SIXTEEN_BY_FOUR);

        // -1 means no pump speed was returned.
        returnedPumpSpeed = -1;
        // For versions other than the two below, nothing is decoded and returnData keeps its
        // previous value.
        if (inputData.getCommandVersion() == MwuControlVersion.GET_GENERAL_APPLICATION_FAULT_STATUS)
	        {
	        if (getBpcCommandReturnCode() == com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode.COMMAND_SUCCESSFUL)
	            {
	            // A success code with no data is a parse error; a non-success code skips decoding,
	            // so returnData stays as it was (null on a new object).
	            if ((inBpcCmdReturnData == null) || (inBpcCmdReturnData.length == 0))
	                {
	                throw new com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException("The BPC \"MWU CONTROL\" command return data does not contain any data.");
	                }
	            java.io.ByteArrayInputStream  byteInStream = new java.io.ByteArrayInputStream(inBpcCmdReturnData);
	            java.io.DataInputStream       dataInStream = new java.io.DataInputStream(byteInStream);
	            //
	            MwuGeneralStatus      mwuGeneralStatus = null;
	            MwuApplicationStatus  mwuAppStatus = null;
	            MwuFaultStatus        mwuFaultStatus = null;
	
	            // Fields are read in order as 4, 4 and 5 bytes, each only if the earlier one was
	            // read; short data leaves later statuses null instead of failing. For example, 6
	            // bytes yield only the general status, 10 bytes add the application status, and
	            // bytes beyond 13 are ignored.
	            try
	                {
	                // See if we have space for what is supposed to be the first return value.
	                if (dataInStream.available() >= 4)
	                    {
	                    byte[] mwuGeneralStatusBytes = new byte[4];
	                    //
	                    dataInStream.readFully(mwuGeneralStatusBytes);
	                    mwuGeneralStatus = MwuGeneralStatus.evaluate(mwuGeneralStatusBytes);
	                    //
	                    // See if we have space for what is supposed to be the second return value.
	                    if (dataInStream.available() >= 4)
	                        {
	                        byte[]  mwuAppStatusBytes = new byte[4];
	                        //
	                        dataInStream.readFully(mwuAppStatusBytes);
	                        mwuAppStatus = MwuApplicationStatus.evaluate(mwuAppStatusBytes);
	                        //
	                        // See if we have space for what is supposed to be the third return value.
	                        if (dataInStream.available() >= 5)
	                            {
	                            byte[]  mwuFaultStatusBytes = new byte[5];
	                            //
	                            dataInStream.readFully(mwuFaultStatusBytes);
	                            mwuFaultStatus = MwuFaultStatus.evaluate(mwuFaultStatusBytes);
	                            }
	                        }
	                    }
	                }
	            catch(IllegalArgumentException e)
	                {
	                // Both exception kinds are traced and rethrown as
	                // HardwareServerMessageParseException with the original as the cause, so
	                // callers handle a single type.
	                peTrace.traceThrowable(e, com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException.class);
	                throw new com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException("Caught exception parsing BPC \"MWU CONTROL\" command return data: "+e.toString(), e);
	                }
	            catch(java.io.IOException e)
	                {
	                peTrace.traceThrowable(e, com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException.class);
	                throw new com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException("Caught exception parsing BPC \"MWU CONTROL\" command return data: "+e.toString(), e);
	                }
	        
	            // Called even when some or all statuses are null, so returnData is non-null after
	            // any successful-code parse of this version.
	            returnData = MwuControlReturnDataImpl.create(mwuGeneralStatus, mwuAppStatus, mwuFaultStatus);
	            }
        	}
        else
        if (inputData.getCommandVersion() == MwuControlVersion.READ_PUMP_SPEED)
        	{
            if (getBpcCommandReturnCode() == com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode.COMMAND_SUCCESSFUL)
                {
                if ((inBpcCmdReturnData == null) || (inBpcCmdReturnData.length == 0))
                    {
                    throw new com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException("The BPC \"MWU CONTROL\" command return data does not contain any data.");
                    }
                java.io.ByteArrayInputStream  byteInStream = new java.io.ByteArrayInputStream(inBpcCmdReturnData);
                java.io.DataInputStream       dataInStream = new java.io.DataInputStream(byteInStream);

                try
                    {
                    // See if we have space for what is supposed to be the pump speed return value.
                    if (dataInStream.available() >= 2)
                        {
                        // With fewer than two bytes the speed stays -1. The two bytes are combined
                        // as signed high byte times 256 plus unsigned low byte: 0x01,0x2C gives
                        // 256+44 = 300, while 0xFF,0xFF gives -256+255 = -1, which cannot be told
                        // apart from "no speed returned".
                        byte[]  pumpSpeed = new byte[2];
                        //
                        dataInStream.readFully(pumpSpeed);
                        //
                        // Big-endian two-byte value.
                        returnedPumpSpeed = (short)(pumpSpeed[0]*0x100 + (pumpSpeed[1] & 0xFF));
	                    }
	                }
	            catch(IllegalArgumentException e)
	                {
	                peTrace.traceThrowable(e, com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException.class);
	                throw new com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException("Caught exception parsing BPC \"MWU CONTROL\" command return data: "+e.toString(), e);
	                }
	            catch(java.io.IOException e)
	                {
	                peTrace.traceThrowable(e, com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException.class);
	                throw new com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException("Caught exception parsing BPC \"MWU CONTROL\" command return data: "+e.toString(), e);
	                }
	            }
        	}
        //
        peTrace.traceMethodExit(this, "parseBpcCommandReturnData");
        }

    /**
     * Another HwsMwuControlResponse must pass the superclass equals and have equal return data;
     * any other MwuControlReturn is compared only by return code and return data.
     */
    public boolean equals(Object inObj)
        {
        boolean isEqual = false;
        if (inObj != null)
            {
            if (inObj instanceof HwsMwuControlResponse)
                {
                if (super.equals(inObj))
                    {
                    // getReturnData's static type is MwuControlReturnData, so this call binds to
                    // the private overload below rather than recursing into equals(Object).
                    isEqual = this.equals(((HwsMwuControlResponse)inObj).getReturnData());
                    }
                }
            else
            if (inObj instanceof MwuControlReturn)
                {
                // Look at the return code to see if it is the same.
                if (this.getReturnCode() == ((MwuControlReturn)inObj).getReturnCode())
                    {
                    // If the return code is the same, see if the data is the same.
                    isEqual = this.equals(((MwuControlReturn)inObj).getReturnData());
                    }
                }
            }
        return(isEqual);
        }

    /**
     * Null-aware comparison: two nulls are equal, and exactly one null is unequal.
     */
    private boolean equals(MwuControlReturnData inReturnData)
        {
        boolean isEqual = false;
        if ((this.returnData != null) && (inReturnData != null))
            {
            isEqual = this.returnData.equals(inReturnData);
            }
        else
        if ((this.returnData == null) && (inReturnData == null))
            {
            isEqual = true;
            }
        return(isEqual);
        }
    
    public String toString()
        {
        // Only the superclass codes and returnData are printed; returnedPumpSpeed is not included.
        StringBuffer toStringBuffer = new StringBuffer(getClass().getSimpleName()).append("{\n\n");
        toStringBuffer.append("hwsRc=").append(this.getBadResponseReturnCode()).append("\n");
        toStringBuffer.append("fipSStatus=").append(this.getFspCommandResponseStatus()).append("\n");
        toStringBuffer.append("bpcCmdRc=").append(this.getBpcCommandReturnCode()).append("\n\n");
        //
        toStringBuffer.append("returnData=").append((this.returnData != null) ? this.returnData.toString() : "null");
        //
        toStringBuffer.append("\n\n");
        toStringBuffer.append(" }");
        return(toStringBuffer.toString());
        }
    }
