/*
 * Keeps a history of FRU removals and installs as plain text in data/iqyrpart.dat, a path relative
 * to the process working directory. createFile writes one header line with machine type, model and
 * serial, taken from VPD or from placeholders. addEntry appends one fixed-width record per
 * element, ending in the current time in milliseconds. getHistoryList discards the header line,
 * then parses each record by character offsets and keeps those whose trimmed location matches and
 * whose time falls inside a window of days read from a properties file. The field widths in
 * addEntry and the substring offsets in getHistoryList describe the same layout, so a change to
 * one must be made in both.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.base.vpdmgr.VpdConfigurationData;
import com.ibm.hwmca.base.vpdmgr.VpdData;
import com.ibm.hwmca.base.vpdmgr.VpdManager;
import com.ibm.hwmca.base.vpdmgr.VpdManagerException;
import com.ibm.hwmca.base.vpdmgr.VpdRequestValue;
import com.ibm.hwmca.fw.util.Trace;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class deals with getting or adding to the history list of FRUs
 * Only entries newer than the configured number of days are returned
 *  from the history list
 */
public class RVCommonFruHistory
{

    protected static final String TRACE_MASKT = "XRVXHIST"; //Trace enter/exit for "public" methods
    protected static final String TRACE_MASKF = "XRVXHISF"; //Trace at detail level for functional info
    protected static final String TRACE_MASKD = "XRVXHISD"; //Trace data info

    /**
     * Error that occurs when using fru history file
     */
    public static final short ERRID_XRV_FRU_HISTORY_ENTRY_CORRUPT_3001 = 0x3001;


    /**
     * this method determines if the fruHistory file exists
     * @return true if it does, else false
     */
    public static boolean fileExists()
    {
        Trace.trace(TRACE_MASKT, "<> RVCommonFruHistory.fileExits");
        // isFile returns false when the path is missing and also when it names a directory.
        File histFile = new File("data/iqyrpart.dat");
        return histFile.isFile();
    }

    /**
     * this method creates the fruHistory file, if it doesn't
     * already exist
     * @return true if it was created successfully, else false
     */
    public static boolean createFile()
    {
        Trace.trace(TRACE_MASKT, "-> RVCommonFruHistory.createFile");
        DataOutputStream outputStream = null;
        String machSerialNumber = null;
        String machType = null;
        String machModel = null;
        try
        {
            // Only VpdManagerException switches to the placeholder values; any other runtime
            // exception from the VPD calls leaves this method uncaught.
            VpdData vpdData = new VpdData(VpdRequestValue.CONFIG_REQUEST);
            VpdManager vpd = VpdManager.getVpdManager();
            vpdData = vpd.callVpdManager(vpdData);
            VpdConfigurationData configData =
                vpdData.getVpdConfigurationExistData();
            machSerialNumber = configData.getMachineSerial();
            machType = configData.getMachineType();
            machModel = configData.getMachineModel();
        }
        catch (VpdManagerException e)
        {
            Trace.trace(
                TRACE_MASKF,
                "RVCommonFruHistory.createFilel - Error getting VPD information exception: ");
            Trace.trace(TRACE_MASKF, e);
            Trace.trace(TRACE_MASKT, " Setting default MTMS");
            // Placeholders make sure a header line is still written when VPD is unavailable,
            // giving "TYPE MOD _SERIAL_NUM_".
            machSerialNumber = "_SERIAL_NUM_";
            machType = "TYPE";
            machModel = "MOD";
        }
        try
        {
            // FileOutputStream is opened without append, so an existing history file is truncated
            // and left holding only the new header line.
            outputStream =
                new DataOutputStream(
                    new FileOutputStream("data/iqyrpart.dat"));
            // First element is MTMS for machine when file is created
            try
            {
                // This header must be the first line, because getHistoryList reads and discards
                // exactly one line before it parses any records.
                outputStream.writeBytes(
                    machType + " " + machModel + " " + machSerialNumber);
                outputStream.writeBytes(System.getProperty("line.separator"));
            }
            catch (IOException e)
            {
                Trace.trace(
                    TRACE_MASKF,
                    "IOException writing mach information,return false");
                Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.createFile");
                return false;
            }
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.createFile");
            return true;
        }
        catch (FileNotFoundException e)
        {
            Trace.trace(
                TRACE_MASKF,
                "Error creating FRU history file stream, return false");
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.createFile");
            return false;
        }
        finally
        {
            // A return from this finally block replaces the earlier "return true". So a failure to
            // close still makes the method report false even though the header was written.
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException ee)
                {
                    Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.createFile");
                    return false;
                }
            }
        }
    }

    /**
     * this method will add an entry to the end of the fru history list.  Each entry
     *  is written as fixed width fields followed by the current timestamp
     * @param historyFru - element to be added to list
     * @return true if the addition of the element was successful, else false
     */
    public static boolean addEntry(RVCommonFruHistoryElement historyFru)
    {
        // Mode "rw" creates the file when it is missing, without a header line. getHistoryList
        // always discards the first line as a header, so the first record appended to such a file
        // would never be returned. createFile has to run first.
        RandomAccessFile outputStream;
        String historyEntry =
            null;
        Trace.trace(TRACE_MASKT, "-> RVCommonFruHistory.addEntry");
        try
        {
            outputStream =
                new RandomAccessFile("data/iqyrpart.dat", "rw");
        }
        catch (FileNotFoundException e)
        {
            Trace.trace(TRACE_MASKF, "Error creating ref file stream, return false");
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.addEntry");
            return false;
        }
        //Make sure FRU location is 50 characters long
        StringBuffer fruLocBuf = new StringBuffer();
        String fruLocation = null;
        // StringBuffer.append turns a null String into the text "null", so a null getter value is
        // stored as "null" padded with spaces, not as blanks.
        fruLocBuf.append(historyFru.getFruLocation());
        // Example: a 10-character location gets 40 spaces. A value of exactly 50 characters takes
        // the else branch, where setLength(50) changes nothing.
        if (fruLocBuf.length() < 50)
        {
            // Pad with spaces to length 50
            for (int i = fruLocBuf.length(); i < 50; i++)
            {
                fruLocBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 50 chars
            // A truncated location is stored with only its first 50 characters. A later
            // getHistoryList lookup with the full, longer string will not match it.
            fruLocBuf.setLength(50);
        }
        fruLocation = fruLocBuf.toString();
        historyEntry = fruLocation;
        Trace.trace(TRACE_MASKF, " processing FRU location: " + historyEntry);
        StringBuffer removePartnumBuf = new StringBuffer();
        String removePartnum = null;
        removePartnumBuf.append(historyFru.getRemovePartNumber());
        if (removePartnumBuf.length() < 12)
        {
            // Pad with spaces to length 12
            for (int i = removePartnumBuf.length(); i < 12; i++)
            {
                removePartnumBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 12 chars
            removePartnumBuf.setLength(12);
        }
        removePartnum = removePartnumBuf.toString();
        Trace.trace(
            TRACE_MASKF,
            " adding removed part number " + removePartnum);
        historyEntry = historyEntry + removePartnum;
        StringBuffer removeSerialnumBuf = new StringBuffer();
        String removeSerialnum = null;
        removeSerialnumBuf.append(historyFru.getRemoveSerialNumber());
        if (removeSerialnumBuf.length() < 12)
        {
            // Pad with spaces to length 12
            for (int i = removeSerialnumBuf.length(); i < 12; i++)
            {
                removeSerialnumBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 12 chars
            removeSerialnumBuf.setLength(12);
        }
        removeSerialnum = removeSerialnumBuf.toString();
        Trace.trace(
            TRACE_MASKF,
            " adding removed serial number " + removeSerialnum);
        historyEntry = historyEntry + removeSerialnum;
        StringBuffer installPartnumBuf = new StringBuffer();
        String installPartnum = null;
        installPartnumBuf.append(historyFru.getInstallPartNumber());
        if (installPartnumBuf.length() < 12)
        {
            // Pad with spaces to length 12
            for (int i = installPartnumBuf.length(); i < 12; i++)
            {
                installPartnumBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 12 chars
            installPartnumBuf.setLength(12);
        }
        installPartnum = installPartnumBuf.toString();
        Trace.trace(
            TRACE_MASKF,
            " adding installed part number " + installPartnum);
        historyEntry = historyEntry + installPartnum;
        StringBuffer installSerialnumBuf = new StringBuffer();
        String installSerialnum = null;
        installSerialnumBuf.append(historyFru.getInstallSerialNumber());
        if (installSerialnumBuf.length() < 12)
        {
            // Pad with spaces to length 12
            for (int i = installSerialnumBuf.length(); i < 12; i++)
            {
                installSerialnumBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 12 chars
            installSerialnumBuf.setLength(12);
        }
        installSerialnum = installSerialnumBuf.toString();
        Trace.trace(
            TRACE_MASKF,
            " adding installed serial number " + installSerialnum);
        historyEntry = historyEntry + installSerialnum;
        StringBuffer exchangedBuf = new StringBuffer();
        String exchanged = null;
        // append(boolean) gives "true" (4 characters) or "false" (5), so padding to 6 always
        // suffices and no truncation branch is needed.
        exchangedBuf.append(historyFru.getExchanged());
        if (exchangedBuf.length() < 6)
        {
            // Pad true/false with spaces to length 6
            for (int i = exchangedBuf.length(); i < 6; i++)
            {
                exchangedBuf.append(" ");
            }
        }
        exchanged = exchangedBuf.toString();
        Trace.trace(TRACE_MASKF, " adding exchanged value " + exchanged);
        historyEntry = historyEntry + exchanged;
        StringBuffer reseatedBuf = new StringBuffer();
        String reseated = null;
        reseatedBuf.append(historyFru.getReseated());
        if (reseatedBuf.length() < 6)
        {
            // Pad true/false with spaces to length 6
            for (int i = reseatedBuf.length(); i < 6; i++)
            {
                reseatedBuf.append(" ");
            }
        }
        reseated = reseatedBuf.toString();
        Trace.trace(TRACE_MASKF, " adding reseated value " + reseated);
        historyEntry = historyEntry + reseated;
        StringBuffer problemNumberBuf = new StringBuffer();
        String problemNumber = null;
        problemNumberBuf.append(historyFru.getProblemNumber());
        // The problem number gets the widest field after the location, 20 characters. Longer
        // values lose their tail, just like the other fields.
        if (problemNumberBuf.length() < 20)
        {
            // Pad with spaces to length 20
            for (int i = problemNumberBuf.length(); i < 20; i++)
            {
                problemNumberBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 20 chars
            problemNumberBuf.setLength(20);
        }
        problemNumber = problemNumberBuf.toString();
        historyEntry = historyEntry + problemNumber;
        StringBuffer refCodeBuf = new StringBuffer();
        String refCode = null;
        refCodeBuf.append(historyFru.getRefCode());
        if (refCodeBuf.length() < 10)
        {
            // Pad with spaces to length 10
            for (int i = refCodeBuf.length(); i < 10; i++)
            {
                refCodeBuf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 10 chars
            refCodeBuf.setLength(10);
        }
        refCode = refCodeBuf.toString();
        historyEntry = historyEntry + refCode;
        StringBuffer refCodeExtension1Buf = new StringBuffer();
        String refCodeExtension1 = null;
        refCodeExtension1Buf.append(historyFru.getRefCodeExtension1());
        if (refCodeExtension1Buf.length() < 10)
        {
            // Pad with spaces to length 10
            for (int i = refCodeExtension1Buf.length(); i < 10; i++)
            {
                refCodeExtension1Buf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 10 chars
            refCodeExtension1Buf.setLength(10);
        }
        refCodeExtension1 = refCodeExtension1Buf.toString();
        historyEntry = historyEntry + refCodeExtension1;
        StringBuffer refCodeExtension2Buf = new StringBuffer();
        String refCodeExtension2 = null;
        refCodeExtension2Buf.append(historyFru.getRefCodeExtension2());
        if (refCodeExtension2Buf.length() < 10)
        {
            // Pad with spaces to length 10
            for (int i = refCodeExtension2Buf.length(); i < 10; i++)
            {
                refCodeExtension2Buf.append(" ");
            }
        }
        else
        { // String is too long, truncate to 10 chars
            refCodeExtension2Buf.setLength(10);
        }
        refCodeExtension2 = refCodeExtension2Buf.toString();
        historyEntry = historyEntry + refCodeExtension2;
        //Write timestamp
        String timeStamp = Long.toString(System.currentTimeMillis());
        historyEntry = historyEntry + timeStamp;
        Trace.trace(TRACE_MASKF, " Writing to file: " + historyEntry);
        try
        {
            // Opening in "rw" mode does not truncate, so seeking to the current length makes the
            // write an append after the existing records.
            outputStream.seek(outputStream.length()); //Go to end of file
            // writeBytes keeps only the low eight bits of each char, so characters beyond that
            // range are stored altered. RandomAccessFile.readLine reads the bytes back one char
            // per byte.
            outputStream.writeBytes(historyEntry);
            outputStream.writeBytes(System.getProperty("line.separator"));
        }
        catch (IOException e)
        {
            Trace.trace(
                TRACE_MASKF,
                "IOException writing HistoryEntry,return false");
            // The stream is closed on the failure path too. False is returned whether or not that
            // close succeeds.
            try
            {
                outputStream.close();
            }
            catch (IOException ee)
            {
                Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.addEntry");
                return false;
            }
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.addEntry");
            return false;
        }
        Trace.trace(TRACE_MASKF, "HistoryEntry written OK");
        try
        {
            outputStream.close();
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKF, "IOException closing file,return false");
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.addEntry");
            return false;
        }
        Trace.trace(TRACE_MASKF, " file closed OK");
        Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.addEntry");
        return true;
    }

    /**
     * this method will return the fru history entry list
     * @param fruLocation - the fru location to get the history list for
     * @return - the fru history list
     */
    public static List getHistoryList(String fruLocation)
    {
        // These hold the values passed to RVCommonLogging.logError when a corrupt record is found.
        int iSystemRc = 0;
        short errorId = 0;
        int errorReason = 0;
        Trace.trace(TRACE_MASKT, "-> RVCommonFruHistory.getHistoryList");
        // The list stays null until the first matching record. A null return therefore covers both
        // "no matching entries" and every error path below.
        ArrayList historyList = null;
        RandomAccessFile inputStream;
        RVCommonFruHistoryElement fruHistoryElement = null;
        long numDays = 0; // initialize to 0 days
        InputStream propertyStream = null;
        try
        {
            // The properties file is opened as a file path relative to the working directory, not
            // loaded as a classpath resource.
            propertyStream =
                new FileInputStream(
                    "com/ibm/sfp/p/service/res/RVUtils.properties");
            Properties props = new Properties();
            props.load(propertyStream);
            // A missing PARTSHISTORYNUMBEROFDAYS property gives new Long(null), and a non-numeric
            // value gives a NumberFormatException. Both are caught below and the method returns
            // null.
            Long numDaysLong =
                new Long(props.getProperty("PARTSHISTORYNUMBEROFDAYS"));
            numDays = numDaysLong.longValue();
        }
        catch (Exception e)
        {
            Trace.trace(
                TRACE_MASKT,
                " RVCommonFruHistory.getHistoryList error processing com/ibm/sfp/p/service/res/RVUtils.properties ");
            return null;
        }
        finally
        {
            if (propertyStream != null)
            {
                try
                {
                    propertyStream.close();
                }
                catch (IOException ee)
                {
                    // This return in finally also replaces a successful outcome: if the properties
                    // loaded but the close fails, the method returns null.
                    Trace.trace(
                        TRACE_MASKT,
                        "<- RVCommonFruHistory.getHistoryList propertyStream.close");
                    return null;
                }
            }
        }
        // A window of zero days turns history off entirely. A negative value is not rejected here,
        // but it puts the cutoff in the future, so no record can qualify.
        if (numDays == 0)
        {
            Trace.trace(
                TRACE_MASKT,
                "<- RVCommonFruHistory.getHistoryList numDays = 0");
            return null;
        }
        long curTime = System.currentTimeMillis();
        // milliseconds per day
        long earliestTimeStamp = curTime - numDays * 86400000L;
        try
        {
            // When the history file does not exist, the method returns historyList, which is still
            // null at this point.
            inputStream =
                new RandomAccessFile("data/iqyrpart.dat", "r");
        }
        catch (FileNotFoundException e)
        {
            Trace.trace(TRACE_MASKF, "Error File iqyrpart.dat not found");
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.getHistoryList ");
            return historyList;
        }
        try
        {
            // The header line is consumed only so that the loop below starts at the first record;
            // its content is traced and otherwise ignored.
            String machInfo = inputStream.readLine();
            Trace.trace(TRACE_MASKF, "Machine Info is: [" + machInfo + "]");
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKF, "Error Reading iqyrpart.dat");
            try
            {
                inputStream.close();
            }
            catch (IOException ee)
            {
                Trace.trace(
                    TRACE_MASKT,
                    "<- RVCommonFruHistory.getHistoryList ");
                return historyList;
            }
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.getHistoryList ");
            return historyList;
        }
        Trace.trace(
            TRACE_MASKF,
            " Processing FRU location :" + fruLocation);
        boolean loggedError = false;
        try
        {
            String line;
            while ((line = inputStream.readLine()) != null)
            {
                Trace.trace(TRACE_MASKF, "Line from file is :" + line);
                try
                {
                    String fileEntryFruLocation;
                    // A line shorter than 50 characters throws StringIndexOutOfBoundsException.
                    // That is caught below and treated as a corrupt record, and the loop moves on
                    // to the next line.
                    fileEntryFruLocation = line.substring(0, 50);
                    fileEntryFruLocation = fileEntryFruLocation.trim();
                    Trace.trace(
                        TRACE_MASKF,
                        "Trimmed file location is :'" + fileEntryFruLocation + "'");
                    // Stored locations are space-padded, so they are trimmed before this
                    // comparison. A null fruLocation never equals a String, so a null argument
                    // matches nothing.
                    if (fileEntryFruLocation.equals(fruLocation))
                    {
                        String fileEntryRemovePartNumber = line.substring(50, 62);
                        String fileEntryRemoveSerialNumber = line.substring(62, 74);
                        String fileEntryInstallPartNumber = line.substring(74, 86);
                        String fileEntryInstallSerialNumber = line.substring(86, 98);
                        String fileEntryExchanged = line.substring(98, 104);
                        String fileEntryReseated = line.substring(104, 110);
                        String fileEntryProblemNumber = line.substring(110, 130);
                        String fileEntryRefCode = line.substring(130, 140);
                        String fileEntryRefCodeExtension1 =
                            line.substring(140, 150);
                        String fileEntryRefCodeExtension2 =
                            line.substring(150, 160);
                        // An empty or non-numeric tail here makes new Long throw
                        // NumberFormatException. The record is then skipped as corrupt.
                        String fileEntryTimeStamp = line.substring(160);
                        Long longTimeStamp = new Long(fileEntryTimeStamp);
                        // The comparison is strict, so a record stamped exactly at the cutoff
                        // millisecond is excluded.
                        if (longTimeStamp
                            .longValue()
                            > earliestTimeStamp)
                        { // only add if timestamp not too old
                            fruHistoryElement = new RVCommonFruHistoryElement();
                            fruHistoryElement.setFruLocation(
                                fileEntryFruLocation.trim());
                            fruHistoryElement.setRemovePartNumber(
                                fileEntryRemovePartNumber.trim());
                            fruHistoryElement.setRemoveSerialNumber(
                                fileEntryRemoveSerialNumber.trim());
                            fruHistoryElement.setInstallPartNumber(
                                fileEntryInstallPartNumber.trim());
                            fruHistoryElement.setInstallSerialNumber(
                                fileEntryInstallSerialNumber.trim());
                            fruHistoryElement.setExchanged(
                                Boolean
                                    .getBoolean(fileEntryExchanged));
                            // Padding is trimmed and "true" is matched without regard to case; any
                            // other text, including blanks, gives false.
                            fruHistoryElement.setExchanged(
                                fileEntryExchanged
                                    .trim()
                                    .equalsIgnoreCase("true"));
                            // setReseated runs after setExchanged, and each setter clears the
                            // other flag when given true. A record with both fields "true"
                            // therefore comes back as reseated only.
                            fruHistoryElement.setReseated(
                                fileEntryReseated
                                    .trim()
                                    .equalsIgnoreCase("true"));
                            fruHistoryElement.setProblemNumber(
                                fileEntryProblemNumber.trim());
                            fruHistoryElement.setRefCode(
                                fileEntryRefCode.trim());
                            fruHistoryElement.setRefCodeExtension1(
                                fileEntryRefCodeExtension1.trim());
                            fruHistoryElement.setRefCodeExtension2(
                                fileEntryRefCodeExtension2.trim());
                            // setDate keeps the raw milliseconds, so getDate returns the same
                            // value that addEntry wrote.
                            fruHistoryElement.setDate(longTimeStamp.longValue());
                            if (historyList == null)
                            { //Create list only when needed
                                historyList = new ArrayList();
                            }
                            historyList.add(fruHistoryElement); // add fru history record
                        }
                    }
                }
                catch (Exception e)
                {
                    Trace.trace(
                        TRACE_MASKF,
                        "  RVCommonFruHistory.getHistoryList - ignoring internal problem open exception: "
                            + e);
                    Trace.trace(TRACE_MASKF, "Line from file is :" + line);
                    //log corrupt entry error only once
                    if (!loggedError)
                    {
                        errorId = ERRID_XRV_FRU_HISTORY_ENTRY_CORRUPT_3001;
                        errorReason = 0;
                        iSystemRc = 2;
                        RVCommonLogging.logError(
                            'A',
                            'I',
                            iSystemRc,
                            errorId,
                            errorReason,
                            null,
                            null,
                            null,
                            null);
                        loggedError = true;
                        //continue with other entries
                    }
                }
            }
            Trace.trace(TRACE_MASKF, "End of while");
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKF, "Error Reading iqyrpart.data");
            Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.getHistoryList ");
            return historyList;
        }
        finally
        {
            // This close runs on every path after the header was read, including the early return
            // from the IOException handler above.
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                Trace.trace(
                    TRACE_MASKT,
                    "Error closing iqyrpart.dat");
            }
        }
        Trace.trace(TRACE_MASKT, "<- RVCommonFruHistory.getHistoryList ");
        return historyList;

    }

}
