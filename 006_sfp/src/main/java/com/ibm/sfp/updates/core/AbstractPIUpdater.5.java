package com.ibm.sfp.updates.core;
import com.ibm.hmc.propertybean.cec.PIFirmwareUpdatePropertyBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.xfw.updates.Updater;

import java.io.File;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

public abstract class AbstractPIUpdater extends Updater implements PIUpdateErrorIds, PIUpdateDefines
{
    /**
     * applying and reactivate together choose the direction. Remove only happens when both are
     * false.
     */
    protected boolean applying;                 // true for apply, false for remove.
    protected boolean reactivate;               // true for reactivate.

    protected String ownerMTMS = "";

    //
    // Worker thread lid monitoring lock
    //
    protected Integer lidMonitorLock = new Integer( 0 );
    /**
     * lidMonitorList is changed only while lidMonitorLock is held. It must be assigned before
     * writeLidsToFsp runs.
     */
    protected java.util.List lidMonitorList = null;


    //
    // Activates PHYP and partition firmware.
    //
    private void activatePHYP( PIUpdateableComponent piUC ) throws HException
    {
        TraceUtil.trace( ownerMTMS, "XUPDTERT", "-> activatePHYP()" );

        if (reactivate )
        {
            // 24576 is 16384 | 8192, the two bits tested below, so a reactivate always asks for
            // both. The no-power check that follows can still clear them again.
            piUC.initFlags( 24576 );
        }
        
        TargettedFsp fsp = piUC.getFsp();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

        //
        // Without power there is no point in updating phyp or partition firmware.
        //
        if( owner.isCECPoweredOn() == false )
        {
            TraceUtil.trace( ownerMTMS, "XUPDTERF", "Machine is in no power state. Do not bother trying to update phyp or partition firmware." );
            // Clearing both bits skips the open and the activation entirely. The method then
            // returns without error, so callers cannot tell from the outcome that nothing was
            // activated.
            piUC.clearFlags( 24576 );
        }

        TraceUtil.trace( ownerMTMS, "XUPDTERD", "component flags = " + Integer.toHexString( piUC.getFlags() ));

        //
        // If PHYP is to be updated, call openPhypFile to let the FSP know the size of the file.
        //
        if( piUC.isFlagSet( 16384 ) && ( applying || reactivate ))
        {

            // Progress messages switch from UPD0025 to UPD0026 depending on whether flag 16384 is
            // part of the update.
            updateInProgress( "UPD0025");

            //
            // Build arguments for open phyp file call.
            //
            UnsignedInt16 zero = new UnsignedInt16( 0 ); // Reference value.
            Vector fileID = new Vector();
            Vector fileSubID = new Vector();
            Vector openType = new Vector();
            Vector flag = new Vector();
            Vector offSet = new Vector();
            Vector lengthW = new Vector();

            //
            // Always set the file id to 1 
            // Set the file sub id to 1.
            // Set the Open Type to 3.
            // Set the flag to zero.
            // Set the offset to zero.
            //
            int fileid = 1;
            UnsignedInt16 fid = new UnsignedInt16( fileid );
            fileID.add( fid );
            long num = 1;
            UnsignedInt32 lidnum = new UnsignedInt32( num );
            fileSubID.add( lidnum );
            num = 0;
            UnsignedInt32 foffset = new UnsignedInt32( num );
            offSet.add( foffset );

            short ot = 3;
            UnsignedInt8 opty = new UnsignedInt8( ot );
            openType.add( opty );
            short fg = 0;
            UnsignedInt8 fg1 = new UnsignedInt8( fg );
            flag.add( fg1 );

            // On reactivate there is no new file to send, so a length of zero is passed. The open
            // call is still made so the FSP sees the same sequence as an apply.
            if (reactivate)
            {
                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Reactivate - using dummy phyp file length");
                num = 0;
                UnsignedInt32 length = new UnsignedInt32( num );
                lengthW.add( length );
            }
            else
            {
                //
                // find the file name and set its size.
                // Grab a copy of the list produced when the fixpack was opened.
                // Loop looking for the PHYP diff LID.
                //
                Vector fileNames = piUC.getNewLIDNames();
                String phypFileName = " ";          // The file we are looking for.
                PIFlashLID phypDiffLID = null;

                // Every name in the fixpack is scanned and none stops the loop. If several are
                // PHYP diff LIDs, the last one found wins.
                ListIterator fileIterator = fileNames.listIterator();
                while( fileIterator.hasNext() )
                {
                    String lidFileName = (String) fileIterator.next();
                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "Found [" + lidFileName + "] in the fixpack." );
                    File lidFile = new File( lidFileName );
                    PIFlashLID lid = new PIFlashLID( lidFile );
                    if( lid.isPHYPDiffLID())
                    {
                        phypFileName = lidFileName;
                        phypDiffLID = lid;
                        TraceUtil.trace( ownerMTMS, "XUPDTERF", "Found the PHYP file [" + phypFileName + "]." );
                    }
                }

                //
                // Something went horribly wrong, fixpack produced no diff lid for PHYP.
                //
                if( phypFileName == " " )
                {
                    HException hexc = new PIUpdateException( (short) -1939,
                                                                "No diff LID could be found for PHYP concurrent patch.",
                                                                piUC.getLogName());
                    throw hexc;
                }

                File phypFile = new File( phypFileName );
                num = phypFile.length();
                // The length sent to the FSP is the file size minus the LID header, so only the
                // payload is counted. For example, a 1,048,576-byte file with a 256-byte header
                // opens for 1,048,320 bytes.
                int headerLength = phypDiffLID.getHeaderLength();
                num -= headerLength;
                UnsignedInt32 length = new UnsignedInt32( num);
                lengthW.add( length );
            }

            //
            // Open the PHYP file on the FSP.
            //
            try
            {
                // The open covers one file, always with id 1 and sub id 1, open type 3, flag 0 and
                // offset 0.
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling openPhypFile openType=" + ot );
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Opening to write " + lengthW.firstElement() + " bytes to offset " + offSet.firstElement() + " in flash." );

                Hashtable openResults = fsp.openPhypFile( fileID, fileSubID, openType, flag, offSet, lengthW );
                Vector openReturnCodeVector = (Vector) openResults.get( "ReturnCode");
                if (openReturnCodeVector == null)
                {
                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "Could not pull ReturnCode of openPhypFile" );
                    HException hexc = new PIUpdateException( (short) -1938,
                                                         "unable to get return code from openPhypFile()",
                                                         piUC.getLogName());
                    throw hexc;
                    
                }    
                // Only the first element of the ReturnCode vector is read. An empty vector would
                // throw, and the catch below reports that as -1951.
                UnsignedInt16 returnCode = (UnsignedInt16)openReturnCodeVector.firstElement();
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "openPhypFile returnCode=" + returnCode );
                
                if( returnCode.equals( zero ) == false )
                {
                    HException hexc = new PIUpdateException( (short) -1938,
                                                             "openPhypFile retcode=" + returnCode,
                                                             piUC.getLogName());
                    throw hexc;
                }
            }
            catch( Exception e )
            {
                // Every failure in the open, including the -1938 exceptions thrown above, is
                // rewrapped here as -1951 with the original as its cause.
                HException hexc = new PIUpdateException( (short) -1951, e, piUC.getLogName() );
                throw hexc;
            }
        }

        //
        // Now activate the firmware.  Use startFirmwareUpdate.
        // Enter a wait while the update runs.  (It could take several minutes.)
        //
        if( piUC.isFlagSet( 16384 ) || piUC.isFlagSet( 8192 ))
        {
            if( piUC.isFlagSet( 16384 ))
            {
                updateInProgress( "UPD0025");
            }
            else
            {
                updateInProgress( "UPD0026");
            }

            short updateType = 0;
            // The update type depends on which of the two flags are set and on the direction. It
            // is 0x01 or 0x02 for both, 0x41 or 0x42 for 16384 alone, and 0x81 for 8192 alone.
            // Remove only applies when neither applying nor reactivate is set.
            if( piUC.isFlagSet( 16384 ))
            {
                if( piUC.isFlagSet( 8192 ))
                {
                    if((applying == false )
                    && (reactivate == false ))
                    {
                        updateType = 0x01;   // Remove phyp + par FW at concurrent level.
                    }
                    else
                    {
                        updateType = 0x02;   // Activate phyp + par FW concurrently
                    }
                }
                else
                {
                    if((applying == false )
                    && (reactivate == false ))
                    {
                        updateType = 0x41;   // Remove phyp at concurrent level.
                    }
                    else
                    {
                        updateType = 0x42;   // Activate phyp concurrently
                    }
                }
            }
            else
            {
                // The cast is needed because 0x81 is an int literal. It still fits in a short as
                // 129.
                updateType = (short) 0x81;   // Activate par FW concurrently
            }

            UnsignedInt16 zero = new UnsignedInt16( 0 ); // Reference value.

            //
            // One hour is the time given to the FSP for the update.
            //
            int secondsToWait = 3600;   // Nominal wait time in seconds.

            // Starting the update and polling it run under one lock on this object. Two
            // activations on the same updater can never overlap, and only this monitor can wake
            // the wait.
            synchronized( this )
            {
                //
                // Call the startFirmwareUpdate.  Verify a successful return.
                //
                try
                {
                    TraceUtil.trace( ownerMTMS,
                                     "XUPDTERD",
                                    "Calling startFirmwareUpdate updateType=" + updateType );
                    short result = fsp.startFirmwareUpdate( updateType, secondsToWait );

                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "startFirmwareUpdate returnCode=" + result );
                    if ( result != 0 )
                    {
                        HException hexc = new PIUpdateException( (short) -1935,
                                                                 "startFirmwareUpdate returnCode=" + result,
                                                                piUC.getLogName());
                        throw hexc;
                    }
                }
                catch( Exception e )
                {
                    // Every start failure, including a nonzero result from the FSP, surfaces as
                    // -1886 with the earlier exception as its cause.
                    HException hexc = new PIUpdateException( (short) -1886, e, piUC.getLogName() );
                    throw hexc;
                }

                boolean done = false;
                int secondsWaited = 0;          // We have not waited yet.
                int intervalToWait = 120;       // We intend to wait this long each time around.
                int additionalBuffer = 600;     // Ten minutes.

                //
                // Loop until getFirmwareUpdateStatus reports that the firmware update
                // has completed. Wait a while in between each check. 
                //
                while( !done && secondsWaited < secondsToWait + additionalBuffer )
                {
                    try
                    {
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "Entering the wait.");
                        // The wait holds this object's monitor, which was taken around the start
                        // call. A notify on this object ends a wait early, but secondsWaited still
                        // grows by the full interval each time.
                        this.wait( intervalToWait * 1000 );
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "Exiting the wait.");
                    }
                    catch( InterruptedException e )
                    {
                        HException hexc = new PIUpdateException( (short) -1945,
                                                                 "The wait has been unexpectedly interrupted.",
                                                                 piUC.getLogName());
                        throw hexc;
                    }

                    // The count is of intended seconds, not measured time. Early wakeups therefore
                    // shorten the real timeout.
                    secondsWaited += intervalToWait;
                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "Waited " + secondsWaited + " so far.");

                    try
                    {
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling getFirmwareUpdateStatus" );
                        PIFirmwareUpdatePropertyBean results = fsp.getFirmwareUpdateStatus();
                        // These properties are cast without checks. A missing property gives null,
                        // and the calls to equals below then fail into the Throwable handler,
                        // which reports -1948.
                        UnsignedInt16 retcode = (UnsignedInt16) results.getProperty( "ReturnCode" );
                        UnsignedInt8 cuStatus = (UnsignedInt8) results.getProperty( "FWUpdateStatus" );
                        UnsignedInt8 error = (UnsignedInt8) results.getProperty( "FailureErrorCode" );
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "getFirmwareUpdateStatus retcode = " + retcode );

                        //
                        // Failure defaults to false. The status variables will be used
                        // to figure out if anything is correctable.
                        //
                        boolean failed = false;

                        //
                        // The command completed successfully. Examine the FWUpdate Status.
                        //
                        if( retcode.equals( zero ) )
                        {
                            TraceUtil.trace( ownerMTMS, "XUPDTERD", "getFirmwareUpdateStatus code update status = " + cuStatus );

                            //
                            // Trip on the status reply codes.
                            //
                            UnsignedInt8 updateComplete = new UnsignedInt8((short) 0x03);      // Update complete!
                            UnsignedInt8 applyUpdateStarted = new UnsignedInt8((short) 0x01);       // Still running, keep waiting
                            UnsignedInt8 removeUpdateStarted = new UnsignedInt8((short) 0x02);      // Still running, keep waiting
                            UnsignedInt8 noUpdateStarted = new UnsignedInt8((short) 0x00);          // Impossible, we called to start one
                            UnsignedInt8 alreadyAtLevel = new UnsignedInt8((short) 0x64);           // We already match that level.
                            UnsignedInt8 updateFailed = new UnsignedInt8((short) 0xff);             // Update failed, tell the user.

                            //
                            // See who responded, and what to do next.
                            //
                            if( cuStatus.equals( updateComplete ))
                            {

                                TraceUtil.trace( ownerMTMS, "XUPDTERF", "The getFirmwareUpdate has completed.");
                                done = true;   // Exit the wait loop.
                            }
                            else
                            {
                                //
                                // Figure out why it did not work.
                                //
                                if( cuStatus.equals( applyUpdateStarted ))
                                {
                                    //
                                    // Continue looping.
                                    //
                                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Still proceesing apply.");
                                }
                                else
                                {
                                    if( cuStatus.equals( removeUpdateStarted ))
                                    {
                                        //
                                        // Continue looping.
                                        //
                                        TraceUtil.trace( ownerMTMS, "XUPDTERF", "Still proceesing remove.");
                                    }
                                    else
                                    {
                                        if( cuStatus.equals( noUpdateStarted ))
                                        {
                                            //
                                            // We did not start an udpate. That makes no sense.
                                            //
                                            TraceUtil.trace( ownerMTMS, "XUPDTERF", "No update started. That makes no sense.");
                                            failed = true;
                                        }
                                        else
                                        {
                                            //
                                            // If the issue was because we
                                            // were already at the level,
                                            // it is not really an error.
                                            //
                                            if( cuStatus.equals( updateFailed ) &&
                                                error.equals( alreadyAtLevel ))
                                            {
                                                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Phyp is already at the requested level." );
                                                done = true;
                                                HException hexc = new PIUpdateException( (short) -1895,
                                                                                         "Phyp is already at the requested level.",
                                                                                         piUC.getLogName());
                                            }
                                            else
                                            {
                                                //
                                                // Get out of the loop, need to resolve the problem.
                                                //
                                                TraceUtil.trace( ownerMTMS, "XUPDTERF", "getFirmwareUpdateStatus code update status = " + cuStatus );
                                                failed = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            TraceUtil.trace( ownerMTMS, "XUPDTERF", "getFirmwareUpdateStatus  got error retcode = " + retcode );
                            failed = true;
                        }

                        //
                        // Report a failure.
                        //
                        if( failed == true )
                        {
                            HException hexc = new PIUpdateException( (short) -1947,
                                                                     "getFirmwareUpdateStatus retcode=" + retcode + " Error=" + error,
                                                                     piUC.getLogName());
                            throw hexc;
                        }
                    }
                    catch( Throwable t )
                    {
                        //
                        // Uh-oh, we had problems. That is not good.
                        //
                        TraceUtil.trace( ownerMTMS, "XUPDTERF", "Caught throwable ", t );
                        HException savedExc;
                        // HExceptions such as the -1947 thrown just above keep their own id.
                        // Anything else is wrapped as -1948. Either way, the polling stops on the
                        // first problem.
                        if (t instanceof HException )
                        {
                            savedExc = (HException)t;
                        }
                        else
                        {
                            savedExc = new PIUpdateException((short) -1948, t, piUC.getLogName());
                        }
                        throw savedExc;
                    }
                }
                // done stays false only when the time budget ran out with no terminal status.
                if( !done )
                {
                    //
                    // If we get here, the loop did not achieve a complete state,
                    // so timeout the wait.
                    //
                    HException hexc = new PIUpdateException( (short) -1946,
                                                             "The getFirmwareUpdate command has timed out.",
                                                             piUC.getLogName());
                    throw hexc;
                }
            }
        }
        TraceUtil.trace( ownerMTMS, "XUPDTERT", "<- activateFirmwareConcurrently()" );
    }

    //
    // Writes the new LIDs to the FSP.
    //
    protected void writeLidsToFsp( PIUpdateableComponent piUC,
                                   boolean writeTside,
                                   java.util.Vector lidNumbers,
                                   java.util.Vector fileNames,
                                   boolean rebootToFollow ) throws HException
    {
        TraceUtil.trace( ownerMTMS, "XUPDTERT", "-> writeLidsToFsp()" );

        String role = piUC.getRole();
        TargettedFsp fsp = piUC.getFsp();
        short side = 0;
        // 0x300 is ORed onto the component flags, so the FSP always sees those bits in addition to
        // whatever the component carries. For example, flags 0x6000 become 0x6300.
        int firmCompToUpdate = 0x300 | piUC.getFlags();

        // Side 0 is used unless the T side is requested, in which case the side is 1. The same
        // choice picks which master LID is read.
        if( writeTside )          side = 0x01;

        //
        // Gather references to the owner, and the master LID.
        // Also declare a variable to indicate to the caller
        // whether an exception was thrown, and declare the
        // list used to hold the deletable lids.
        //
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        // writeExc keeps only the first failure of the later steps. Later steps still run or are
        // skipped based on it, and it is thrown once at the end.
        HException writeExc = null;
        java.util.Vector lidsToDelete = new java.util.Vector();

        //
        // Loop through the master and see what needs to be deleted.
        //
        MasterLID masterLid;
        try
        {
            //
            // Grab the master LID and cycle through it's file list.
            //
            masterLid = new MasterLID( fsp, role, writeTside );
            java.util.List lids = masterLid.getLIDs();
            ListIterator lidIter = lids.listIterator();
            while( lidIter.hasNext() )
            {
                PIFlashLID lid = (PIFlashLID) lidIter.next();
                long lidNumberAsLong = lid.getNumber();
                UnsignedInt32 lidNum = new UnsignedInt32( lidNumberAsLong );
                String lidNumStr = Long.toHexString( lidNumberAsLong );
                // A LID is queued for deletion only if the master LID lists it, it is among the
                // LIDs about to be written, and it reports that it should be deleted.
                if( lidNumbers.contains( lidNum) && lid.shouldBeDeleted() )
                {
                    lidsToDelete.add( lidNum );
                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Deleting LID number [0x" + lidNumStr + "]");
                }
                else
                {
                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Will not delete LID number [0x" + lidNumStr + "]");
                }
            }
        }
        catch( Exception e )
        {
            TraceUtil.trace( ownerMTMS, "XUPDTERF", "Caught exception during delete lid processing ", e );
            HException hexc = new PIUpdateException( (short) -1985 ,
                                                     e,
                                                     piUC.getLogName());
        }

        //
        // Start the code update.
        //
        try
        {
            TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling startCodeUpdate for " + role + " side=" + side + " firmCompToUpdate=x" + Integer.toHexString( firmCompToUpdate ));
            fsp.startCodeUpdate( role, side, firmCompToUpdate );

            updateInProgress( "UPD0098", piUC );
            TraceUtil.trace( ownerMTMS, "XUPDTERD", "startCodeUpdate completed successfully." );
        }
        catch( HException hexc )
        {
            //
            // Save the first exception.
            //
            if ( writeExc == null )
            {
                writeExc = hexc;
            }
        }

        //
        // If the code update started, delete any LIDs which should be deleted,
        // then proceed to the write.
        //
        if ( writeExc == null )
        {
            //
            // Delete the lids.
            //
            try
            {
                // An empty delete list skips the FSP call entirely.
                if( lidsToDelete.size() != 0 )
                {
                    fsp.deleteLID( role, lidsToDelete );
                }
            }
            catch( Exception e )
            {
                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Caught exception during delete lid processing ", e );
                HException hexc = new PIUpdateException( (short) -1985 ,
                                                         e,
                                                         piUC.getLogName());
            }
            
            //
            // Write the lids.
            //
            boolean addedToMonitor = false;
            try
            {
                //
                // Loop through the file list and report the intended writes.
                //
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling writeLID for " + role );
                ListIterator fileIterator = fileNames.listIterator();
                ListIterator numberIterator = lidNumbers.listIterator();
                // The two lists are walked in step, one number per file name. lidNumbers must be
                // at least as long as fileNames, or next() throws here.
                while( fileIterator.hasNext() )
                {
                    String fName = (String) fileIterator.next();
                    UnsignedInt32 lNumber = (UnsignedInt32) numberIterator.next();
                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Writing LID number [" + lNumber + "] file name [" + fName + "]");
                }
                
                String userName = owner.getUserName();
                // For a BPA the system is identified by its MTMS rather than by the owner's user
                // name.
                if( fsp.isForBpa())
                {
                    userName = fsp.getMTMS();
                }
                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Writing flash Lids to system [" + userName + "]");
                
                //
                // Add the component to be updated to the list of components to be monitored, then
                // write the lid, then remove the component being updated from the list.
                //
                synchronized( lidMonitorLock )
                {
                    lidMonitorList.add( piUC );
                    addedToMonitor = true;
                }
                
                //
                // make the lid call
                //
                fsp.writeLID(  role, lidNumbers, fileNames );  
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "writeLID completed successfully for " + role );
            }
            catch( PIHscClientException e )
            {
                HException hexc = new PIUpdateException( (short) -1982, e, piUC.getLogName());
                
                //
                // Save the first exception.
                //
                if( writeExc == null ) writeExc = hexc;
            }
            finally
            {
                if( addedToMonitor )
                {
                    synchronized( lidMonitorLock )
                    {
                        lidMonitorList.remove( piUC );
                    }
                }
            }

            //
            // Always indicate a failure if it happened. We cannot let the
            // driver get confused.
            //
            short ctype = 1;            // Activate.

            // codeUpdateComplete is always sent once an update has started, even after a failure.
            // Type 0xff tells the FSP the update failed, so it is not left waiting for a close.
            if( writeExc != null )
            {
                ctype = (short)0xff;     // Failure.(255)
            }
            else
            {
                //
                // No IPL is indicated for a BPA.
                //
                if( fsp.isForBpa() == true )
                {
                    //
                    // No change.
                    //
                }
                else
                {
                    //
                    // If there was no exception and the reboot will follow, then it is an IPL.
                    //
                    if( rebootToFollow )
                    {
                        ctype = (short)0x02;   // IPL
                    }
                }
            }

            //
            // First just let the FSP code update be complete... and error if it sees a problem.
            //
            try
            {
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling codeUpdateComplete for " + role + " ctype=" + ctype );
                fsp.codeUpdateComplete( role, ctype );
                updateInProgress( "UPD0099", piUC );
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "codeUpdateComplete completed successfully for " + role );
            }
            catch( PIHscClientException e )
            {
                //
                // Save the first exception.
                //
                if( writeExc == null )
                {
                    // A completion error is recorded as -1981 only when nothing failed earlier, so
                    // the first cause is the one reported.
                    HException hexc = new PIUpdateException( (short) -1981, e, piUC.getLogName() );
                    writeExc = hexc;
                }
            }
        }

        //
        // If an excpetion was generated, throw it to the
        // caller.
        //
        if( writeExc != null ) throw writeExc;

        TraceUtil.trace( ownerMTMS, "XUPDTERT", "<- writeLidsToFsp()" );
    }

}
