/*
 * Parses the reply to a hardware server GET_FRAME_INFO command into cage data records and exposes
 * the return code and the parsed data through GetFrameInfoReturn. The request data given at
 * construction picks one of three parsers by command version and location format byte: an MTMS
 * layout, a location code layout, and a layout that adds a BPA frame target location code. Before
 * any parsing, the raw reply is scanned as text for a marker that sets the isP6 or isP7 flag,
 * which the MTMS parser reads to decide how wide the status field is. Each parser walks
 * length-prefixed records from one shared DataInputStream and stops quietly at end of data. The
 * result is stored for getReturnData, getCageDataBlocks, equals and toString.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerReturnCode;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * This class is a representation of the response from a hardware server GET_FRAME_INFO command.
 *
 */
public class HwsGetFrameInfoResponse extends BpcCommandResponse implements GetFrameInfoReturn
    {
    private static final long serialVersionUID = 1L;

    /**
     * Width in bytes of the cage MTMS field; it sizes the read and is also the minimum number of
     * bytes that must remain in the record before the field is read at all.
     */
    private static final int CAGE_MTMS_FIELD_LENGTH = 16;

    /**
     * Width in bytes of the owning CEC MTMS field, used the same way as the cage MTMS width: as
     * the read size and as the minimum remaining record length.
     */
    private static final int CAGE_OWNER_MTMS_FIELD_LENGTH = 16;


    /**
     * Supplies the command version and location format byte that select the parser in
     * parseBpcCommandReturnData; its client correlator is also passed to the superclass at
     * construction.
     */
    private GetFrameInfoInputData requestData = null;
    /**
     * Holds the parsed cages and stays null until parseBpcCommandReturnData finishes;
     * getCageDataBlocks, equals and toString each handle the null case.
     */
    private GetFrameInfoReturnData getFrameInfoReturnData = null;
    /**
     * Set only by getIsP6orP7 from the raw reply and read only by parseMtmsCageData; nothing here
     * ever clears them, so a flag once set stays set for this instance.
     */
    private boolean isP6 = false;
    private boolean isP7 = false;



    // ========== Constructors ==========
    /**
     * Constructs an instance to be used primarily for the parsing of the BPC command return.
     * 
     * @param inPETrace          - the PETrace instance to be used for tracing.
     * @param inRequestData - the instance of GetFrameInfoInputData to be used by the
     *                      parseBpcCommandReturnData method to control parsing of the BPC return data.
     */
    public HwsGetFrameInfoResponse( PETrace inPETrace,
                                    GetFrameInfoInputData inRequestData )
        {
        // inRequestData must not be null, because its client correlator is read here before the
        // reference is stored.
        super( inPETrace,
               inRequestData.getClientCorrelator() );
        this.requestData = inRequestData;
        }



    /**
     * Gets the BPC command return code.
     */
    public BpcCommandReturnCode getReturnCode()
        {
        // Exposes the BPC command return code as the GetFrameInfoReturn return code; equals
        // compares this value when the other object is a different GetFrameInfoReturn
        // implementation.
        return getBpcCommandReturnCode();
        }




    /**
     * Gets the parsed return data of the get frame information command.
     */
    public GetFrameInfoReturnData getReturnData()
        {
        // Null until parseBpcCommandReturnData has completed on this instance.
        return this.getFrameInfoReturnData;
        }




    /**
     * Returns whether or not the get frame information command was successful.
     * 
     * @return True if the command completed successfully, false otherwise.
     */
    public boolean commandCompletedSuccessfully()
        {
        // Looks only at the BPC command return code, not at the hardware server return code or the
        // FSP response status that toString checks first.
        return getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
        }



    /**
     * Parses the BPC command return data into the specific items represented for the BPC return data.
     * 
     * @param returnData - a byte array with the BPC command return data.
     * 
     * @throws HardwareServerMessageParseException if there is a problem reading/parsing the return data.
     */
    public void parseBpcCommandReturnData( byte[] returnData ) throws HardwareServerMessageParseException
        {
        this.peTrace
            .traceMethodEntry( this,
                               "parseBpcCommandReturnData" );
        this.peTrace
            .dumpBytes( "XHWSPCKF",
                        "== ",
                        returnData,
                        PETrace.HexDumpFormat.SIXTEEN_BY_FOUR );

        this.peTrace
            .traceMessage( "== parseBpcCommandReturnData - determine if P6 or P7 with 'getIsP6orP7' " );
        // Must run before any parser, because it sets isP6 or isP7, which parseMtmsCageData reads
        // to choose between a one-byte and a two-byte cage status.
        getIsP6orP7( returnData );

        // One stream is shared by whichever parser runs; ByteArrayInputStream supports mark and
        // reset, which each parser uses to copy a record for the hex dump and then rewind.
        DataInputStream dataInStream = new DataInputStream( new ByteArrayInputStream( returnData ) );

        // The command version and format byte come from the request, not the reply, so the request
        // held by this instance must describe the layout the reply actually uses.
        GetFrameInfoVersion cmdVersion = this.requestData.getCommandVersion();
        LocationFormatByte lfb = this.requestData.getLocationFormatByte();
        Vector<CageData> cageDataBlocks = null;
        // In every version, the two format bytes that name cage IDs go to the MTMS parser; other
        // format bytes go to the plain location code parser for configured cages only, or to the
        // BPA frame target parser when all cages are reported.
        switch (cmdVersion)
            {
            case REPORT_ONLY_CONFIGURED_CAGES_FOR_TARGET_BPA:
                // The MTMS layout has no leading total, so its budget is the array length less
                // two; for a 20-byte reply the budget is 18, and a first record with count byte 17
                // uses all 18 and ends the loop.
                if (lfb == LocationFormatByte.CAGE_ID || lfb == LocationFormatByte.CAGE_AND_FRU_ID)
                    cageDataBlocks = parseMtmsCageData( dataInStream,
                                                        returnData.length - 2 );
                else
                    cageDataBlocks = parseLocationCodeCageData( dataInStream );
                break;

            case REPORT_ALL_CAGES_FOR_TARGET_BPA:
            case REPORT_ALL_CAGES_FOR_TARGET_AND_OTHER_BPA:
                if (lfb == LocationFormatByte.CAGE_ID || lfb == LocationFormatByte.CAGE_AND_FRU_ID)
                    cageDataBlocks = parseMtmsCageData( dataInStream,
                                                        returnData.length - 2 );
                else
                    cageDataBlocks = parseBpaFrameTargetLocationCodeCageData( dataInStream );
                break;
            }

        // The Vector is converted to an array and wrapped by GetFrameInfoReturnDataImpl.create;
        // records read before an end of data are kept, because each parser treats end of data as a
        // normal stop.
        this.getFrameInfoReturnData = GetFrameInfoReturnDataImpl.create( cageDataBlocks.toArray( new CageData[cageDataBlocks.size()] ) );
        this.peTrace
            .traceMethodExit( this,
                              TraceFormat.SINGLE_LINE,
                              "parseBpcCommandReturnData",
                              TraceReturnVoid.INSTANCE );
        }



    /**
     * Gets the cage data blocks returned by GET_FRAME_INFO.
     * 
     * @return the array of CageData.
     */
    public CageData[] getCageDataBlocks()
        {
        // Returns null rather than an empty array while no parse has completed, so callers must
        // tell the two cases apart.
        return (this.getFrameInfoReturnData != null)
               ? this.getFrameInfoReturnData.getCageInfo()
               : null;
        }



    /**
     * Reads MTMS-format cage records, each a signed count byte followed by that many bytes: cage
     * type, then a status and cage ID whose widths depend on the P6/P7 flags, then an optional
     * cage MTMS and an optional owning CEC MTMS. bpcCmdRespLength is a budget reduced by each
     * record's count plus one, and the loop ends when the budget reaches zero or below, or when
     * the stream runs out.
     */
    private Vector<CageData> parseMtmsCageData( DataInputStream dataInStream,
                                                int bpcCmdRespLength ) throws HardwareServerMessageParseException
        {
        this.peTrace
            .traceMethodEntry( this,
                               "parseMtmsCageData" );
        Vector<CageData> cageDataBlocks = new Vector<CageData>();
        // Numbers the records only for the trace output.
        int cageNumber = 1;
        // Local copies of the flags that getIsP6orP7 set before parseBpcCommandReturnData called
        // this method.
        boolean isP6 = this.isP6;
        boolean isP7 = this.isP7;

        this.peTrace
            .traceMessage( "== parseMtmsCageData - isP6: " + isP6 );
        this.peTrace
            .traceMessage( "== parseMtmsCageData - isP7: " + isP7 );

        try
            {
            while (bpcCmdRespLength > 0)
                {

                this.peTrace
                    .traceObject( "bpcCmdRespLength",
                                  TraceFormat.SINGLE_LINE,
                                  "0x" + ByteArray.extractHexString( bpcCmdRespLength ) );
                // Read as a signed byte, so counts of 0x80 and above come out negative; a zero or
                // negative count fails the check below, and only the count byte is consumed for
                // that record.
                byte byteCount = dataInStream.readByte();
                // Charges the record and its count byte against the budget; a count of 36, for
                // example, takes 37.
                bpcCmdRespLength -= (byteCount + 1);
                this.peTrace
                    .traceObject( "byteCount",
                                  TraceFormat.SINGLE_LINE,
                                  "0x" + ByteArray.extractHexString( byteCount ) );
                Mtms cageMtms = null;
                Mtms owningCecMtms = null;
                if (byteCount > 0)
                    {
                    byte[] cageDataBytes = new byte[byteCount];
                    // Marks the record start, copies the record for the hex dump and rewinds, so
                    // the field reads below begin again at the cage type byte.
                    dataInStream.mark( byteCount + 1 );
                    dataInStream.read( cageDataBytes );
                    dataInStream.reset();


                    this.peTrace
                        .traceObject( null,
                                      TraceFormat.SINGLE_LINE,
                                      "Cage " + (cageNumber++) + " Data:" );
                    this.peTrace
                        .dumpBytes( "XHWSPCKF",
                                    "== ",
                                    cageDataBytes,
                                    PETrace.HexDumpFormat.SIXTEEN_BY_FOUR );


                    // From here byteCount tracks the bytes left in the record and is decremented
                    // after each field, so that the optional MTMS fields are read only when they
                    // fit.
                    CageType cageType = CageType.evaluate( dataInStream.readByte() );
                    byteCount--;
                    this.peTrace
                        .traceMessage( "== parseMtmsCageData - cageType: " + cageType.toString() );
                    
                    CageStatus cageStatus = null;
                    CageId cageId = null;
                    
                    // P7 records carry a two-byte status and P6 records a one-byte status, each
                    // followed by a one-byte cage ID; a P7 record with count 36 has 32 bytes left
                    // after these fields, which is enough for both MTMS fields.
                    if(isP7)
                        {
                        this.peTrace
                        .traceMessage( "== parseMtmsCageData - Evaluate the CageStatus (two bytes) " );
                        byte [] cageStatusInBytes = new byte[2];
                        dataInStream.read( cageStatusInBytes );
                        // The factory interprets the two status bytes together with the cage type.
                        cageStatus = CageStatusFactory.getCageStatusBytes( cageType, cageStatusInBytes );
                        byteCount-=2;
                        
                        this.peTrace
                        .traceMessage( "== parseMtmsCageData - Evaluate the CageId " );
                        cageId = CageId.evaluate( dataInStream.readByte() );
                        byteCount--;
                        }
                    else
                        {
                        if (isP6)        
                            {
                            cageStatus = CageStatusFactory.getCageStatus( cageType,
                                                                          dataInStream.readByte() );
                            byteCount--;
                            cageId = CageId.evaluate( dataInStream.readByte() );
                            byteCount--;
                            }
                        else 
                            this.peTrace
                                .traceMessage( "== parseMtmsCageData -- The system is neither P6 nor P7... continue. " );
                        }
                        
                    // An uninstalled cage type gets no cage MTMS, even when 16 or more bytes
                    // remain in the record.
                    if (byteCount >= CAGE_MTMS_FIELD_LENGTH && !cageType.isUninstalledCage())
                        {
                        byte[] mtmsBytes = new byte[CAGE_MTMS_FIELD_LENGTH];
                        dataInStream.readFully( mtmsBytes,
                                                0,
                                                CAGE_MTMS_FIELD_LENGTH );
                        // An MTMS that Mtms.parse rejects with IllegalArgumentException is traced
                        // and left null, but its 16 bytes still count as read and the record goes
                        // on; an MtmsParseException instead aborts the whole parse through the
                        // catch below.
                        try { cageMtms = Mtms.parse( mtmsBytes ); }
                        catch (IllegalArgumentException e)
                            {
                            this.peTrace
                                .traceMessage( "Cage MTMS is not a valid MTMS, ignoring" );
                            this.peTrace
                                .traceObject( "mtmsBytes",
                                              TraceFormat.SINGLE_LINE,
                                              mtmsBytes );
                            }
                        byteCount -= CAGE_MTMS_FIELD_LENGTH;
                        }
                    // Only these three cage kinds carry an owning CEC MTMS; for any other type the
                    // field is not read, even if bytes remain.
                    if (byteCount >= CAGE_OWNER_MTMS_FIELD_LENGTH && (cageType.isBonnieAndClydeCage()
                                                                      || cageType.isTres24Cage()
                                                                      || cageType.isUnknownIODrawerTypeCage()))
                        {
                        byte[] mtmsBytes = new byte[CAGE_OWNER_MTMS_FIELD_LENGTH];
                        dataInStream.readFully( mtmsBytes,
                                                0,
                                                CAGE_OWNER_MTMS_FIELD_LENGTH );
                        try { owningCecMtms = Mtms.parse( mtmsBytes ); }
                        catch (IllegalArgumentException e)
                            {
                            this.peTrace
                                .traceMessage( "Owning CEC MTMS is not a valid MTMS, ignoring" );
                            this.peTrace
                                .traceObject( "mtmsBytes",
                                              TraceFormat.SINGLE_LINE,
                                              mtmsBytes );
                            }
                        byteCount -= CAGE_OWNER_MTMS_FIELD_LENGTH;
                        }

                    // Any field the record did not contain stays null in the resulting
                    // MtmsCageData.
                    MtmsCageData cageData = new MtmsCageData( cageType,
                                                              cageStatus,
                                                              cageId,
                                                              cageMtms,
                                                              owningCecMtms );
                    cageDataBlocks.add( cageData );
                    this.peTrace
                        .traceObject( "mtmsCageDataBlock",
                                      TraceFormat.SINGLE_LINE,
                                      cageData );
                    }
                }
            }
        catch (EOFException e)
            {
            // Running out of data in readByte or readFully ends parsing without error and keeps
            // the records built so far; a record cut short is dropped, because records are added
            // only after all their fields are read.
            this.peTrace
                .traceObject( null,
                              TraceFormat.SINGLE_LINE,
                              "EOF reached for BPC \"GET FRAME INFO\" command output." );
            }
        catch (IOException e)
            {
            // Other I/O failures are wrapped in HardwareServerMessageParseException; EOFException
            // is a subclass of IOException, so the earlier clause catches it and it never reaches
            // this one.
            StringBuffer msgBuffer = new StringBuffer( "Caught exception tring to read the return data from " );
            msgBuffer.append( "the BPC \"GET FRAME INFO\" command:  " ).append( e.toString() );
            throw new HardwareServerMessageParseException( msgBuffer.toString(),
                                                           e );
            }
        catch (MtmsParseException e)
            {
            // An MtmsParseException stops the whole parse, unlike IllegalArgumentException, which
            // is only ignored for the single field.
            StringBuffer msgBuffer = new StringBuffer( "Caught exception tring to parse and Mtms in the return data" );
            msgBuffer.append( " from the BPC \"GET FRAME INFO\" command:  " ).append( e.toString() );
            throw new HardwareServerMessageParseException( msgBuffer.toString(),
                                                           e );
            }
        this.peTrace
            .traceMethodExit( this,
                              TraceFormat.SINGLE_LINE,
                              "parseMtmsCageData",
                              cageDataBlocks );
        return cageDataBlocks;
        }
    

    /**
     * Reads location code cage records that follow a two-byte total bounding the loop. Each record
     * is an unsigned count byte, then cage type, a one-byte status and cage ID, then up to two
     * length-prefixed location codes for the cage and its owning CEC. Each location code is read
     * only while the record's count still has bytes left, and no P6/P7 distinction is made here.
     */
    private Vector<CageData> parseLocationCodeCageData( DataInputStream dataInStream ) throws HardwareServerMessageParseException
        {
        this.peTrace
            .traceMethodEntry( this,
                               "parseLocationCodeCageData" );
        Vector<CageData> cageDataBlocks = new Vector<CageData>();

        try
            {
            // The total is a signed short read big-endian, as DataInputStream defines; a value of
            // zero or less yields an empty result without reading any record.
            short totalByteCount = dataInStream.readShort();
            this.peTrace
                .traceObject( "totalByteCount",
                              TraceFormat.SINGLE_LINE,
                              "0x" + ByteArray.extractHexString( totalByteCount,
                                                                 2 ) );

            int cageNumber = 1;
            while (totalByteCount > 0)
                {
                int byteCount = dataInStream.readUnsignedByte();
                // Each record costs its count plus one for the count byte; a total of 42 holding
                // two records with counts 20 and 20 reaches zero after the second.
                totalByteCount -= (byteCount + 1);
                this.peTrace
                    .traceObject( "byteCount",
                                  TraceFormat.SINGLE_LINE,
                                  "0x" + ByteArray.extractHexString( byteCount ) );
                // Unlike the MTMS layout, this path has no check that byteCount is positive before
                // it sizes the array. The count is read as an unsigned byte, so it is never
                // negative.
                byte[] cageDataBytes = new byte[byteCount];
                // Same copy-and-rewind as the MTMS parser, so the trace shows each record before
                // its fields are parsed.
                dataInStream.mark( byteCount + 1 );
                dataInStream.read( cageDataBytes );
                dataInStream.reset();


                this.peTrace
                    .traceObject( null,
                                  TraceFormat.SINGLE_LINE,
                                  "Cage " + (cageNumber++) + " Data:" );
                this.peTrace
                    .dumpBytes( "XHWSPCKF",
                                "== ",
                                cageDataBytes,
                                PETrace.HexDumpFormat.SIXTEEN_BY_FOUR );

                LocationCode cageLocCode = null;
                LocationCode owningCecLocCode = null;
                CageType cageType = CageType.evaluate( dataInStream.readByte() );
                byteCount--;
                // The status is always one byte here, whatever the P6/P7 flags say.
                CageStatus cageStatus = CageStatusFactory.getCageStatus( cageType,
                                                                         dataInStream.readByte() );
                byteCount--;
                CageId cageId = CageId.evaluate( dataInStream.readByte() );
                byteCount--;
                // Worked example: a count of 20 leaves 17 after type, status and ID; a cage
                // location code with length 10 takes 11, leaving 6, and an owning CEC code with
                // length 5 takes the remaining 6.
                if (byteCount > 0)
                    {
                    // A length of 1 is read and discarded without parsing, a length of 0 or less
                    // reads nothing more, and in every case the length plus its length byte is
                    // charged against byteCount.
                    int locCodeLength = dataInStream.readByte();
                    byteCount -= (locCodeLength + 1);
                    if (locCodeLength == 1) dataInStream.readByte();
                    else if (locCodeLength > 1)
                        {
                        byte[] locCodeBytes = new byte[locCodeLength];
                        dataInStream.readFully( locCodeBytes,
                                                0,
                                                locCodeLength );
                        // A LocationCodeParseException here aborts the whole parse through the
                        // catch below, not just this record.
                        cageLocCode = LocationCode.parse( locCodeBytes );
                        }
                    }
                // The owning CEC code uses the same length-prefixed form and is read only if the
                // record still has bytes after the cage location code.
                if (byteCount > 0)
                    {
                    int locCodeLength = dataInStream.readByte();
                    byteCount -= (locCodeLength + 1);
                    if (locCodeLength == 1) dataInStream.readByte();
                    else if (locCodeLength > 1)
                        {
                        byte[] locCodeBytes = new byte[locCodeLength];
                        dataInStream.readFully( locCodeBytes,
                                                0,
                                                locCodeLength );
                        owningCecLocCode = LocationCode.parse( locCodeBytes );
                        }
                    }
                // Location codes absent from the record stay null.
                LocationCodeCageData cageData = new LocationCodeCageData( cageType,
                                                                          cageStatus,
                                                                          cageId,
                                                                          cageLocCode,
                                                                          owningCecLocCode );
                cageDataBlocks.add( cageData );
                this.peTrace
                    .traceObject( "totalByteCount",
                                  TraceFormat.SINGLE_LINE,
                                  "0x" + ByteArray.extractHexString( totalByteCount ) );
                this.peTrace
                    .traceObject( "locCodeCageDataBlock",
                                  TraceFormat.MULTI_LINE,
                                  cageData );
                }
            }
        catch (EOFException e)
            {
            // As in the MTMS parser, end of data stops the loop quietly, keeps complete records
            // and drops a record cut short.
            this.peTrace
                .traceObject( null,
                              TraceFormat.SINGLE_LINE,
                              "EOF reached on BPC command return." );
            }
        catch (IOException e)
            {
            StringBuffer msgBuffer = new StringBuffer( "Caught exception tring to read the return data from " );
            msgBuffer.append( "the BPC \"GET FRAME INFO\" command:  " ).append( e.toString() );
            throw new HardwareServerMessageParseException( msgBuffer.toString(),
                                                           e );
            }
        catch (LocationCodeParseException e)
            {
            // A malformed location code fails the whole response rather than a single record.
            StringBuffer msgBuffer = new StringBuffer( "Caught exception tring to parse a location code from the " );
            msgBuffer.append( "return data from the BPC \"GET FRAME INFO\" command:  " ).append( e.toString() );
            throw new HardwareServerMessageParseException( msgBuffer.toString(),
                                                           e );
            }

        this.peTrace
            .traceMethodExit( this,
                              TraceFormat.SINGLE_LINE,
                              "parseLocationCodeCageData",
                              cageDataBlocks );
        return cageDataBlocks;
        }
    
    /**
     * Reads the all-cages location code layout: the same two-byte total and count-prefixed records
     * as parseLocationCodeCageData, but each record has an extra skipped byte between status and
     * cage ID, and up to three length-prefixed location codes in the order BPA frame target, cage,
     * owning CEC.
     */
    private Vector<CageData> parseBpaFrameTargetLocationCodeCageData( DataInputStream dataInStream ) throws HardwareServerMessageParseException
        {
        this.peTrace
            .traceMethodEntry( this,
                               "parseBpaFrameTargetLocationCodeCageData" );
        Vector<CageData> cageDataBlocks = new Vector<CageData>();

        try
            {
            // As in the other location code parser, a total of zero or below returns no records.
            short totalByteCount = dataInStream.readShort();
            this.peTrace
                .traceObject( "totalByteCount",
                              TraceFormat.SINGLE_LINE,
                              "0x" + ByteArray.extractHexString( totalByteCount,
                                                                 2 ) );

            int cageNumber = 1;
            while (totalByteCount > 0)
                {
                int byteCount = dataInStream.readUnsignedByte();
                totalByteCount -= (byteCount + 1);
                this.peTrace
                    .traceObject( "byteCount",
                                  TraceFormat.SINGLE_LINE,
                                  "0x" + ByteArray.extractHexString( byteCount ) );
                byte[] cageDataBytes = new byte[byteCount];
                dataInStream.mark( byteCount + 1 );
                dataInStream.read( cageDataBytes );
                dataInStream.reset();


                this.peTrace
                    .traceObject( null,
                                  TraceFormat.SINGLE_LINE,
                                  "Cage " + (cageNumber++) + " Data:" );
                this.peTrace
                    .dumpBytes( "XHWSPCKF",
                                "== ",
                                cageDataBytes,
                                PETrace.HexDumpFormat.SIXTEEN_BY_FOUR );

                LocationCode bpaFrameTargetLocCode = null;
                LocationCode cageLocCode = null;
                LocationCode owningCecLocCode = null;
                // Worked example: a count of 30 leaves 26 after type, status, skipped byte and ID;
                // location codes of lengths 8, 8 and 7 take 9, 9 and 8, bringing byteCount to 0.
                CageType cageType = CageType.evaluate( dataInStream.readByte() );
                byteCount--;
                CageStatus cageStatus = CageStatusFactory.getCageStatus( cageType,
                                                                         dataInStream.readByte() );
                byteCount--;
                // The byte after the status is skipped and counts against byteCount like the other
                // fields of the record.
                dataInStream.skipBytes( 1 );
                byteCount--;
                CageId cageId = CageId.evaluate( dataInStream.readByte() );
                byteCount--;
                // Each of the three codes is read only while byteCount is positive, so a record
                // can end after any of them, and the later codes then stay null.
                if (byteCount > 0)
                    {
                    int locCodeLength = dataInStream.readByte();
                    byteCount -= (locCodeLength + 1);
                    if (locCodeLength == 1) dataInStream.readByte();
                    else if (locCodeLength > 1)
                        {
                        byte[] locCodeBytes = new byte[locCodeLength];
                        dataInStream.readFully( locCodeBytes,
                                                0,
                                                locCodeLength );
                        bpaFrameTargetLocCode = LocationCode.parse( locCodeBytes );
                        }
                    }
                if (byteCount > 0)
                    {
                    int locCodeLength = dataInStream.readByte();
                    byteCount -= (locCodeLength + 1);
                    if (locCodeLength == 1) dataInStream.readByte();
                    else if (locCodeLength > 1)
                        {
                        byte[] locCodeBytes = new byte[locCodeLength];
                        dataInStream.readFully( locCodeBytes,
                                                0,
                                                locCodeLength );
                        cageLocCode = LocationCode.parse( locCodeBytes );
                        }
                    }
                if (byteCount > 0)
                    {
                    int locCodeLength = dataInStream.readByte();
                    byteCount -= (locCodeLength + 1);
                    if (locCodeLength == 1) dataInStream.readByte();
                    else if (locCodeLength > 1)
                        {
                        byte[] locCodeBytes = new byte[locCodeLength];
                        dataInStream.readFully( locCodeBytes,
                                                0,
                                                locCodeLength );
                        owningCecLocCode = LocationCode.parse( locCodeBytes );
                        }
                    }
                // The frame target code comes first, both in the record and in the constructor
                // arguments.
                BpaFrameTargetCageData cageData = new BpaFrameTargetCageData( cageType,
                                                                              cageStatus,
                                                                              cageId,
                                                                              bpaFrameTargetLocCode,
                                                                              cageLocCode,
                                                                              owningCecLocCode );
                cageDataBlocks.add( cageData );
                this.peTrace
                    .traceObject( "totalByteCount",
                                  TraceFormat.SINGLE_LINE,
                                  "0x" + ByteArray.extractHexString( totalByteCount ) );
                this.peTrace
                    .traceObject( "locCodeCageDataBlock",
                                  TraceFormat.MULTI_LINE,
                                  cageData );
                }
            }
        catch (EOFException e)
            {
            // End of data is a normal stop here too; a partial final record is not added.
            this.peTrace
                .traceObject( null,
                              TraceFormat.SINGLE_LINE,
                              "EOF reached on BPC command return." );
            }
        catch (IOException e)
            {
            StringBuffer msgBuffer = new StringBuffer( "Caught exception tring to read the return data from " );
            msgBuffer.append( "the BPC \"GET FRAME INFO\" command:  " ).append( e.toString() );
            throw new HardwareServerMessageParseException( msgBuffer.toString(),
                                                           e );
            }
        catch (LocationCodeParseException e)
            {
            StringBuffer msgBuffer = new StringBuffer( "Caught exception tring to parse a location code from the " );
            msgBuffer.append( "return data from the BPC \"GET FRAME INFO\" command:  " ).append( e.toString() );
            throw new HardwareServerMessageParseException( msgBuffer.toString(),
                                                           e );
            }

        this.peTrace
            .traceMethodExit( this,
                              TraceFormat.SINGLE_LINE,
                              "parseBpaFrameTargetLocationCodeCageData",
                              cageDataBlocks );
        return cageDataBlocks;
        }


    /**
     * Indicates whether or not this instance is equal to the one provided.
     * <p>
     * Two HwsGetFrameInfoResponse instances are considered equal if their hardware server return codes,
     * FSP command response statuses, BPC command return codes and return data are equal. Against any
     * other GetFrameInfoReturn, the return codes and return data are compared.
     * 
     * @param inObj - the instance to compare to this one.
     * 
     * @return true if the provided object is an instance of HwsGetFrameInfoResponse or GetFrameInfoReturn
     *         and the return code and return data are equal to this instance's; false otherwise.
     */
    public boolean equals( Object inObj )
        {
        // Starts false, so null and objects of unrelated types are never equal.
        boolean isEqual = false;
        if (inObj != null)
            {
            if (inObj instanceof HwsGetFrameInfoResponse)
                {
                HwsGetFrameInfoResponse inGetFIR = (HwsGetFrameInfoResponse)inObj;
                // For two responses of this class, the hardware server return code and FSP status
                // are compared with equals and the BPC code by identity.
                isEqual = getBadResponseReturnCode().equals( inGetFIR.getBadResponseReturnCode() )
                          && getFspCommandResponseStatus().equals( inGetFIR.getFspCommandResponseStatus() )
                          && getBpcCommandReturnCode() == inGetFIR.getBpcCommandReturnCode();
                // Both unparsed counts as equal; if only this instance is unparsed, the result is
                // false.
                if (isEqual)
                    isEqual = (this.getFrameInfoReturnData == null) && (inGetFIR.getFrameInfoReturnData == null)
                              || (this.getFrameInfoReturnData != null
                                  && this.getFrameInfoReturnData.equals( inGetFIR.getFrameInfoReturnData ));
                }
            else if (inObj instanceof GetFrameInfoReturn)
                {
                GetFrameInfoReturn inGetFIR = (GetFrameInfoReturn)inObj;
                // Against another GetFrameInfoReturn, only the BPC return code, compared by
                // identity, and the return data, compared with equals, count; the hardware server
                // code and FSP status are not checked.
                if (getReturnCode() == inGetFIR.getReturnCode())
                    {
                    GetFrameInfoReturnData inGetFIRReturnData = inGetFIR.getReturnData();
                    isEqual = (getFrameInfoReturnData == null && inGetFIRReturnData == null)
                              || (getFrameInfoReturnData != null && inGetFIRReturnData != null
                                  && getFrameInfoReturnData.equals( inGetFIRReturnData ));
                    }
                }
            }
        return isEqual;
        }




    /**
     * Gets a String representation of this instance.
     * 
     * @return a String representation of this instance.
     */
    public String toString()
        {
        // Shows each level only when the level above succeeded: FSP status only after a successful
        // hardware server code, BPC code only after a no-error FSP status or one set by the BPC,
        // and cage data only after a successful BPC code and a completed parse.
        StringBuffer toStringBuffer = new StringBuffer( this.getClass().getSimpleName() ).append( "{ " );
        HardwareServerReturnCode hwsRc = getBadResponseReturnCode();
        toStringBuffer.append( "\n    Hardware Server Return Code:  " ).append( hwsRc );
        if (hwsRc.equals( HardwareServerReturnCode.COMMAND_SUCCESSFUL ))
            {
            FspResponseStatus fipSStatus = getFspCommandResponseStatus();
            toStringBuffer.append( "\n    FSP Command Response Status:  " ).append( fipSStatus );
            if (fipSStatus == FspResponseStatus.NO_ERROR_0x0000 || fspCommandResponseStatusSetByBpc())
                {
                BpcCommandReturnCode bpcCmdRc = getBpcCommandReturnCode();
                toStringBuffer.append( "\n    BPC Command Return Code:      " ).append( bpcCmdRc );
                if (bpcCmdRc == BpcCommandReturnCode.COMMAND_SUCCESSFUL)
                    {
                    toStringBuffer.append( "\n" );
                    if (this.getFrameInfoReturnData != null) toStringBuffer.append( this.getFrameInfoReturnData.toString() );
                    }
                }
            }
        toStringBuffer.append( " }" );
        return toStringBuffer.toString();
        }
    
    /**
     * Sets the P6/P7 flags by searching the raw reply, read as text, for the FHA marker and then
     * the FHB marker.
     */
    private void getIsP6orP7( byte [] returnData ) 
        {
        this.peTrace
        .traceMethodEntry( this,
                           "getIsP6orP7" );
        this.peTrace
        .traceMessage("== getIsP6orP7 -- parse the byte array for instance of 'FHA' or 'FHB' "); 
        this.peTrace
        .dumpBytes( "XHWSPCKF",
                    "== ",
                    returnData,
                    PETrace.HexDumpFormat.SIXTEEN_BY_FOUR );
        this.peTrace
        .traceMessage("== getIsP6orP7 -- byte array to String: ");
        
        // The bytes are decoded with the platform default charset only to search for the markers;
        // the decoded text is also traced in full.
        String value = new String(returnData);
        this.peTrace
        .traceMessage(value);
        
        String P6 = "FHA";
        String P7 = "FHB";
        
        // FHA is checked first, so a reply holding both markers sets only isP6.
        if (value.indexOf(P6) != -1){
            this.peTrace
            .traceMessage("== getIsP6orP7 -- found instance of 'FHA'.  This is a P6. ");
            this.isP6 = true;
            } 
        else if (value.indexOf(P7) != -1){
            this.peTrace
            .traceMessage("== getIsP6orP7 -- found instance of 'FHB'.  This is a P7. ");
            this.isP7 = true;
            } 
        else 
            {
            // With neither marker present isP7 is set, so after this call at least one flag is
            // always true.
            this.peTrace
            .traceMessage("== getIsP6orP7 -- found neither instance of 'FHA' or 'FHB'... assume P7 and continue. ");
            this.isP7 = true;
            }
        
        this.peTrace
        .traceMethodExit( this,
                          TraceFormat.SINGLE_LINE,
                          "getIsP6orP7",
                          TraceReturnVoid.INSTANCE );
        }
    }
