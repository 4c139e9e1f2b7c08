/*
 * Builds an End Of Call text report for a serviced problem and attaches it to that problem as a
 * call-home data descriptor. endOfCallProcessing reloads the problem by its unique key, then calls
 * buildEocTextFile. That method derives a file name from machine type, model, serial and key,
 * deletes any earlier file of that name, and writes problem timestamps, identifiers, reference
 * code extensions and exchanged or reseated FRU details through writeDataToFile. The static fields
 * name and location carry the file name and path from getEOCFilename back to endOfCallProcessing,
 * so they are only meaningful after a build has run. Most failures during the build are traced and
 * turn into a false result, and then no descriptor is added.
 */
package com.ibm.sfp.p.service.serviceaction.repair;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.persist.ProblemPersistenceException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemNotRegisteredException;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class will generate the End Of Call text file and the corresponding
 * ProblemDataDescriptor. The text file is built from the problem and FRU data
 * held in the user data map.
 *  
 */
public class PIEndOfCall {

    /**
     * The T mask is used for entry and exit traces; the F mask below is used for step-by-step
     * detail traces.
     */
    static private final String TRACE_MASKT = "XRVPEOCT";
    static private final String TRACE_MASKF = "XRVPEOCF";
    static private final String TRACE_MASKD = "XRVPEOCD";
    /**
     * Set by getEOCFilename on every build and read afterwards by endOfCallProcessing; each call
     * overwrites both fields because they are shared across all calls.
     */
    static private String name;
    static private String location;

    /**
     * Taken from the host platform, so the line endings in the written file depend on the
     * operating system this runs on.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");
    /**
     * Written in place of any null or empty value and any timestamp that could not be found in the
     * service history.
     */
    private static final String NOT_AVAILABLE = "Not available";

    /**
     * Main entry point for EOC processing.
     *  
     */
    static public void endOfCallProcessing(Map userData) {

        // Reads the problem, service action type, machine data and FRU lists from userData; the
        // "PROBLEM" entry is read here as a CommonProblem and again by buildEocTextFile as a
        // PIProblem.
        PETrace.petrace(userData, TRACE_MASKT,
                "->PIEndOfCall.endOfCallProcessing");

        /*
         * create PDD to be sent back with problem
         */
        ProblemDataDescriptor pdd = new ProblemDataDescriptor();

        CommonProblem problemFromUserData = (CommonProblem) userData
                .get("PROBLEM");

        // Falls back to the map's own problem object, so if the reload below fails the descriptor
        // is still attached, just to that object.
        CommonProblem problem = problemFromUserData;

        try {
            /*
             * reload Problem from UUID
             */

            PETrace.petrace(userData, TRACE_MASKF,
                    "reloading problem UUID[" + problemFromUserData.getUniqueKey() + "]");

            // Fetching the registered copy by unique key means the descriptor is added to the
            // instance the ProblemManager tracks, which is then passed to changed below.
            ProblemManager pm = ProblemManager.getProblemManager();
            problem = (CommonProblem) pm.getServiceableEvent(problemFromUserData.getUniqueKey());

        } catch (Exception e) {
            // The error is only traced; processing continues with the problem taken from the map.
            PETrace.petrace(userData, TRACE_MASKF,
                    "ERROR reloading problem UUID[" + problemFromUserData.getUniqueKey() + "]");

        }

        /*
         * Get EOC PDD from EOC TXT generating method
         */
        if (buildEocTextFile(userData)) {
            // name and location were filled in by getEOCFilename during buildEocTextFile, which is
            // why they are read only after that call returned true.
            pdd.setName(name);// file name
            pdd.setLocation(location);// file location
            // Marks the text file as data to be sent with a call home of this problem.
            pdd.setCallHomeCandidate(true);
            problem.addProblemDataSet(pdd);
            try {
                // Notifies the ProblemManager that the problem gained a data set.
                ProblemManager.getProblemManager().changed(problem);
            } catch (ProblemNotRegisteredException e) {
                // Each persistence failure ends processing silently, skipping the exit trace
                // below; the descriptor has already been added to the in-memory problem.
                return;
            } catch (PersistenceNotInitializedException e) {
                return;
            } catch (ProblemPersistenceException e) {
                return;
            }

        }

        PETrace.petrace(userData, TRACE_MASKF,
                "<-PIEndOfCall::endOfCallProcessing");
    }

    /**
     * Writes the report and returns true only when every write, the flush and the close succeeded;
     * any exception thrown inside the inner try is traced and turned into false.
     */
    static private boolean buildEocTextFile(Map userData) {
        PETrace.petrace(userData, TRACE_MASKT,
                "--> PIEndOfCall.buildEocTextFile()");

        // Get problem from the user data.
        PIProblem piProblem = null;

        try {
            // If the "PROBLEM" entry is not a PIProblem the cast fails and no file is written, so
            // endOfCallProcessing adds no descriptor.
            piProblem = (PIProblem) userData
                    .get("PROBLEM");
        } catch (ClassCastException e) {
            return false;
        }

        // The action type is compared with equals below, so a missing "rvType" entry throws
        // outside the try blocks and the exception leaves this method.
        String servActType = (String) userData.get("rvType");

        String machineType = null;
        String machineModel = null;
        String machineSerial = null;
        // The unique key is part of the file name, so each problem gets its own report file.
        String uniqueKey = piProblem.getUniqueKey();

        /*
         * A repair of an open problem takes its data from the problem itself.
         */
        boolean realProblem = ((servActType
                .equals(ServiceActionType.REPAIR_PROBLEM.getValue()) || servActType
                .equals("OPEN_PROBLEM")));

        /*
         * Get the MTMS from the failing system or from the map.
         */
        if (realProblem) {
            // For a repair of an open problem the machine type, model and serial come from the
            // failing system; if it has none they stay null and the file name uses placeholders.
            PETrace.petrace(userData, TRACE_MASKF,
                    " Get MTMS from failing system");

            PASystem pas = piProblem.getFailingSystem();
            if (pas != null) {
                machineType = pas.getMachineType();
                machineModel = pas.getMachineModel();
                machineSerial = pas.getMachineSerial();
            }
        } else {
            PETrace.petrace(userData, TRACE_MASKF,
                    " Get MTMS from map");

            // For other service actions the machine identity must be supplied by the caller in
            // userData.
            machineType = (String) userData.get("MANAGED_SYSTEM_TYPE");
            machineModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
            machineSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
        }

        // Returns null when the file path cannot be resolved, which stops the build before
        // anything is written.
        String fileName = getEOCFilename(userData, machineType, machineModel,
                machineSerial, uniqueKey);
        if (fileName == null) {
            return false;
        }

        // The old file is removed first; a failed delete aborts the build so a stale report is not
        // left partly overwritten.
        boolean success = deleteEOCFile(userData, fileName);

        if (!success) {
            return false;
        }

        DataOutputStream dos = null;
        boolean writeSuccess = false;

        try {
            //
            // Open the file.
            //
            try {
                // Creating the FileOutputStream creates the file fresh, since any earlier copy was
                // deleted above.
                dos = new DataOutputStream(new FileOutputStream(fileName));
                // Two spaces separate date, time and zone; SS prints the milliseconds padded to at
                // least two digits.
                DateFormat rvFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss:SS  z");
                String formattedTod = null;

                PETrace.petrace(userData, TRACE_MASKF,
                        "EOC text data file stream created OK");

                //
                // Write separator.
                //
                writeDataToFile(userData, NEW_LINE, "PROBLEM DATA ", NEW_LINE,
                        "IOException writing FRU data seperator, return false",
                        " FRU data seperator written OK", dos);

                // Captured once so the current time, used for "Reported to customer" on
                // non-open-problem actions, is the same instant throughout this build.
                Date thisDate = new Date();
                Date tempDate = new Date();
                // Cleared so the open timestamp stays null, and is written as "Not available",
                // unless it is found in the history below.
                tempDate = null;

                // The service history is walked once for tracing and then once per timestamp
                // lookup; each lookup takes the first entry of the requested type.
                List historyList = piProblem.getServiceHistory().getHistory();

                // A history element that is not a HistoryEntry makes the cast inside fail, and the
                // catch-all below turns that into false.
                traceHistoryList(userData, historyList);

                /*
                 * Problem open
                 */
                if (realProblem) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            " Get problem open timestamp from problem");
                    // History type 1 is the type this block labels problem open.
                    tempDate = getEventDate(userData, historyList,
                            (byte) 1);
                }

                // A null date becomes "Not available" rather than a formatted time.
                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace.petrace(userData, TRACE_MASKF,
                        " Formatted problem open timestamp is: " + formattedTod);

                //
                // Open TOD.
                //
                writeDataToFile(userData, " Open: ", formattedTod, NEW_LINE,
                        "IOException writing problem open time stamp, return false",
                        " Problem open time stamp written OK", dos);

                /*
                 * Reported to customer
                 */
                if (realProblem) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            " Get reported to customer timestamp from problem");
                    // History type 2 is the type this block labels reported to customer.
                    tempDate = getEventDate(userData, historyList,
                            (byte) 2);
                } else {
                    PETrace
                            .petrace(userData, TRACE_MASKF,
                                    " Not a repair of an open problem, use current TOD");
                    // Without a real problem there is no history to consult, so the time of this
                    // build is reported instead.
                    tempDate = thisDate;
                }

                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace
                        .petrace(userData, TRACE_MASKF,
                                " Formatted reported to customer timestamp is: "
                                        + formattedTod);

                //
                // Reported to customer TOD.
                //
                writeDataToFile(userData, " Reported to customer: ",
                        formattedTod, NEW_LINE,
                        "IOException writing reported to customer TOD, return false",
                        " Reported to customer TOD written OK", dos);

                /*
                 * Reported to service
                 */
                tempDate = null;
                // tempDate was reset just above; without that, a non-open-problem action would
                // reuse the current time from the previous step as the reported-to-service time.
                if (realProblem) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            " Get reported to service timestamp from problem");
                    // History type 3 is the type this block labels reported to service.
                    tempDate = getEventDate(userData, historyList,
                            (byte) 3);
                }

                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace
                        .petrace(userData, TRACE_MASKF,
                                " Formatted reported to service timestamp is: "
                                        + formattedTod);

                //
                // Reported to service TOD.
                //
                writeDataToFile(userData, " Reported to service: ",
                        formattedTod, NEW_LINE,
                        "IOException writing reported to service TOD, return false",
                        " Reported to service TOD written OK", dos);

                /*
                 * Repair started
                 */
                tempDate = getEventDate(userData, historyList,
                        (byte) 4);

                // The repair timestamps are looked up for every action type, unlike the three
                // above which depend on realProblem.
                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace.petrace(userData, TRACE_MASKF,
                        " Formatted repair started timestamp is: "
                                + formattedTod);

                //
                // Repair started TOD.
                //
                writeDataToFile(userData, " Repair started: ", formattedTod,
                        NEW_LINE,
                        "IOException writing repair started TOD, return false",
                        " Repair started TOD written OK", dos);

                /*
                 * Repair suspended
                 */
                tempDate = getEventDate(userData, historyList,
                        (byte) 5);

                // History type 5 is looked up here for the suspended time, and type 8 for the
                // resumed time below.
                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace.petrace(userData, TRACE_MASKF,
                        " Formatted repair suspended timestamp is: "
                                + formattedTod);

                //
                // Repair suspended TOD.
                //
                writeDataToFile(userData, " Repair suspended: ", formattedTod,
                        NEW_LINE,
                        "IOException writing repair suspended TOD, return false",
                        " Repair suspended TOD written OK", dos);

                /*
                 * Repair resumed
                 */
                tempDate = getEventDate(userData, historyList,
                        (byte) 8);

                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace.petrace(userData, TRACE_MASKF,
                        " Formatted repair resumed timestamp is: "
                                + formattedTod);

                //
                // Repair resumed TOD
                //
                writeDataToFile(userData, " Repair resumed: ", formattedTod,
                        NEW_LINE,
                        "IOException writing repair resumed TOD, return false",
                        " Repair resumed TOD written OK", dos);

                /*
                 * Repair ended
                 */
                tempDate = getEventDate(userData, historyList,
                        (byte) 9);

                // History type 9 is the type this block labels repair ended.
                formattedTod = getFormattedTod(rvFormat, tempDate);

                PETrace.petrace(userData, TRACE_MASKF,
                        " Formatted repair ended timestamp is: "
                                + formattedTod);

                //
                // Repair ended TOD.
                //
                writeDataToFile(userData, " Repair ended: ", formattedTod,
                        NEW_LINE,
                        "IOException writing repair ended TOD, return false",
                        " Repair ended TOD written OK", dos);

                //
                // Problem number.
                //
                Integer Pn = new Integer(piProblem.getProblemNumber());
                // The problem number is written as a decimal string.
                String problemNumber = Pn.toString();

                writeDataToFile(userData, " Problem number: ", problemNumber,
                        NEW_LINE,
                        "IOException writing problemNumber, return false",
                        " ProblemNumber " + problemNumber + "  written OK", dos);

                //
                // Machine type.
                //
                writeDataToFile(userData, " Machine type: ", machineType,
                        NEW_LINE,
                        "IOException writing machine type, return false",
                        " Machine type " + machineType + " written OK", dos);

                //
                // Machine model.
                //
                writeDataToFile(userData, " Machine model: ", machineModel,
                        NEW_LINE,
                        "IOException writing machine model, return false",
                        " Machine model " + machineModel + " written OK", dos);

                //
                // Machine serial.
                //
                writeDataToFile(userData, " Machine serial: ", machineSerial,
                        NEW_LINE,
                        "IOException writing machine serial, return false",
                        " Machine serial " + machineSerial + " written OK", dos);

                //
                // Refcode.
                //
                String refcode = piProblem.getRefcode();
                // A null or empty reference code is also written as "Not available" by
                // writeDataToFile.
                writeDataToFile(userData, " Reference code: ", refcode,
                        NEW_LINE,
                        "IOException writing refcode, return false", " Refcode "
                                + refcode + " written OK", dos);

                //
                // Extension.
                //
                String extension = piProblem.getExtension();
                writeDataToFile(userData, " Extension: ", extension, NEW_LINE,
                        "IOException writing extension, return false",
                        " Extension " + extension + " written OK", dos);

                //
                // Extensions 2 to 9.
                //
                String extensionSrc = null;
                String strIndex = null;
                Integer index = new Integer(0);

                // Writes eight lines, indexes 2 through 9, each labelled with its index, for
                // example " Extension (2): ".
                for (int intIndex = 2; intIndex <= 9; intIndex++) {
                    extensionSrc = piProblem.getExtSrc(intIndex);

                    index = new Integer(intIndex);
                    strIndex = index.toString();

                    writeDataToFile(userData, " Extension (" + strIndex
                            + "): ", extensionSrc, NEW_LINE,
                            "IOException writing extension, return false",
                            " SRC extension (" + strIndex + ") " + extensionSrc + " written OK", dos);
                }

                //
                // PMH
                //
                String pmh = piProblem.getPMH();
                writeDataToFile(userData, " PMH number: ", pmh, NEW_LINE,
                        "IOException writing PMH, return false", " PMH " + pmh
                                + " written OK", dos);

                // Exchanged FRUs are written before reseated ones, and the exchanged separator
                // appears even when no exchanged list is present.
                writeFruLocationAndPartNumber(userData, dos, "EXCHANGED_FRUS");
                writeFruLocationAndPartNumber(userData, dos, "RESEATED_FRUS");

                //
                // Call "flush" on the output stream.
                //
                try {
                    // Pushes buffered bytes to the file before writeSuccess is set, so a flush
                    // failure is reported as false.
                    dos.flush();
                } catch (IOException e) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "IOException flushing file,return false");
                    // writeSuccess is still false here; the finally block below closes the stream
                    // before the method returns.
                    return writeSuccess;
                }

                PETrace.petrace(userData, TRACE_MASKF,
                        "EOC text file flushed OK");

                writeSuccess = true;
            }
            //
            // Catch all other exceptions.
            //
            catch (Exception e) {
                // Any exception from the writes, including rethrown IOExceptions and
                // NoSuchElementExceptions and casting errors, lands here and is reported as false.
                PETrace
                        .petrace(
                                userData,
                                TRACE_MASKF,
                                "Error creating EOC text data file stream, return false");
                return writeSuccess;
            }
        } finally {
            //
            // In the finally block, close the stream.
            //
            try {
                // dos is null only if opening the stream failed, in which case there is nothing to
                // close.
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "IOException closing file,return false");
                // Returning from finally overrides any result set earlier, so a close failure
                // makes the whole build false even after all writes succeeded.
                return false;
            }
        }

        PETrace.petrace(userData, TRACE_MASKF,
                "EOC text file closed OK");

        PETrace.petrace(userData, TRACE_MASKT,
                "<-- PIEndOfCall.buildEocTextFile()");
        // Reached only when the inner try completed normally, which means writeSuccess was set and
        // the stream was closed.
        return true;
    }

    /**
     * Keeps the date-or-placeholder choice in one place so every timestamp line uses the same
     * rule.
     */
    static private String getFormattedTod(DateFormat rvFormat, Date date) {

        String formattedTod;
        if (date != null) {
            formattedTod = rvFormat.format(date);
        } else {
            formattedTod = NOT_AVAILABLE;
        }

        return formattedTod;
    }

    /**
     * Writes one section for the FRU list stored under fruType; the == tests below only match when
     * callers pass these exact literals, and another string with equal text would match neither
     * branch.
     */
    private static void writeFruLocationAndPartNumber(Map userData,
            DataOutputStream dos, String fruType) throws IOException,
            NoSuchElementException {

        try {
            // get a list of exchanged or reseated FRUs
            List frus = (List) userData.get(fruType);

            //
            // Write separator for exchanged FRUs.
            //
            if (fruType == "EXCHANGED_FRUS") {
                // The exchanged separator is written even when the list is null, so the report
                // always shows this heading.
                writeDataToFile(
                        userData,
                        NEW_LINE,
                        "EXCHANGED FRU DATA ",
                        NEW_LINE,
                        "IOException writing FRU data separator, return false",
                        " FRU data separator written OK", dos);
            }

            // A missing reseated list writes nothing, not even its separator.
            if (frus != null) {
                //
                // Write separator for reseated FRUs.
                //
                if (fruType == "RESEATED_FRUS") {
                    writeDataToFile(
                            userData,
                            NEW_LINE,
                            "RESEATED FRU DATA ",
                            NEW_LINE,
                            "IOException writing reseated FRU data separator, return false",
                            " Reseated FRU data separator written OK", dos);
                }

                // iterate through each FRU
                Iterator partIterator = frus.iterator();
                while (partIterator.hasNext()) {
                    Map fruProps;
                    try {
                        // The loop is guarded by hasNext, so the NoSuchElementException handler
                        // below only traces and rethrows.
                        Object o = partIterator.next(); // get the next FRU entry

                        /*
                         * FRU list will be held as either a list of
                         * ServiceableElement.PersistentDataImpl objects or a
                         * list of Fru objects. If it's a
                         * ServiceableElement.PersistentDataImpl then the fru
                         * properties will be directly held in a map via the
                         * 'properties' attribute. Otherwise the properties map
                         * will be got.
                         */
                        if (o instanceof ServiceableElement.PersistentDataImpl) {
                            ServiceableElement.PersistentDataImpl fruPDI = (ServiceableElement.PersistentDataImpl) o;
                            // The properties map is read directly from the persisted form; any
                            // element that is neither this type nor a Fru fails the cast and ends
                            // the build as false.
                            fruProps = fruPDI.properties;
                        } else {
                            Fru fru = (Fru) o;
                            fruProps = fru.getProperties();
                        }

                    } catch (NoSuchElementException e) {
                        PETrace.petrace(userData, TRACE_MASKF,
                                "NoSuchElementException searching FRU list,return false");
                        throw e;
                    }

                    //
                    // Write header for exchanged FRUs
                    //
                    if (fruType == "EXCHANGED_FRUS") {
                        // NEW_LINE is passed as the value and msg3 is null, so the header is
                        // followed by exactly one line break.
                        writeDataToFile(userData, "Removed (old) FRU", NEW_LINE,
                                null,
                                "IOException writing removed FRU, return false",
                                " Removed FRU written OK", dos);
                    }

                    //
                    // Write header for reseated FRUs
                    //
                    if (fruType == "RESEATED_FRUS") {
                        writeDataToFile(userData, "Reseated FRU", NEW_LINE,
                                null,
                                "IOException writing reseated FRU, return false",
                                " Reseated FRU written OK", dos);
                    }

                    //
                    // Physical location.
                    //
                    String physicalLocation = (String) fruProps.get("LOCATION");
                    // A FRU with no properties map throws here, and a missing "LOCATION" entry
                    // prints as "Not available".
                    writeDataToFile(userData, " Location: ", physicalLocation,
                            NEW_LINE,
                            "IOException writing physical location, return false",
                            " Physical location " + physicalLocation
                                    + " written OK", dos);

                    //
                    // Old part number.
                    //
                    String oldPartNumber = null;

                    if (fruType == "EXCHANGED_FRUS") {
                        // For exchanged FRUs the old part number is preferred; if the map lacks
                        // "OLD_PART_NUM" the current "PART_NUM" is written instead.
                        oldPartNumber = (String) fruProps.get("OLD_PART_NUM");
                        if (oldPartNumber == null) {
                            oldPartNumber = (String) fruProps.get("PART_NUM");
                        }
                    }

                    if (fruType == "RESEATED_FRUS") {
                        // A reseated FRU keeps its part, so its current part number is the one
                        // reported.
                        oldPartNumber = (String) fruProps.get("PART_NUM");

                    }

                    // The double line break leaves a blank line between consecutive FRU entries.
                    writeDataToFile(userData, " Part number: ", oldPartNumber,
                            NEW_LINE + NEW_LINE,
                            "IOException writing oldPartNumber, return false",
                            " Old part number " + oldPartNumber + " written OK", dos);
                }
            }
        } catch (IOException e) {
            // IOExceptions pass through unchanged so buildEocTextFile's catch-all reports the
            // build as failed.
            throw e;
        }
    }

    /**
     * Only traces the history types in list order; it does not change the list or the entries.
     */
    private static void traceHistoryList(Map userData, List historyList)
            throws NoSuchElementException {
        // This initial entry is replaced on the first pass of the loop and is never traced itself.
        HistoryEntry entry = new HistoryEntry();

        // trace the history list
        PETrace.petrace(userData, TRACE_MASKF, " History elements:");
        Iterator iterator = historyList.iterator();
        while (iterator.hasNext()) {
            try {
                entry = (HistoryEntry) iterator.next();
            } catch (NoSuchElementException e) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "NoSuchElementException searching Service History list,return false");
                throw e;
            }

            PETrace.petrace(userData, TRACE_MASKF, "[" + entry.getHistory() + "]");
        }
    }

    /**
     * Returns the date of the first entry whose history type equals entryHistoryType, or null when
     * none matches or the list is empty; for example, with entries of types 1, 4, 4 and a request
     * for 4, the second entry's date is returned.
     */
    private static Date getEventDate(Map userData, List historyList,
            byte entryHistoryType) throws NoSuchElementException {
        HistoryEntry entry = new HistoryEntry();
        Date tempDate = null;

        // get list of entries
        Iterator iterator = historyList.iterator();
        while (iterator.hasNext()) {
            try {
                entry = (HistoryEntry) iterator.next();
            } catch (NoSuchElementException e) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "NoSuchElementException searching Service History list,return false");
                throw e;
            }
            // if it's the history type we want, get the date & quit
            if (entry.getHistory() == entryHistoryType) {
                tempDate = entry.getDate();
                break;
            }
        }
        return tempDate;
    }

    /**
     * Returns true when the file was deleted or did not exist, false on any other I/O error.
     */
    private static boolean deleteEOCFile(Map userData, String fileName) {
        // Delete the EOC data file if it exists.
        try {
            FileUtilities.delete(fileName);
        } catch (FileNotFoundException e) {
            PETrace
                    .petrace(userData, TRACE_MASKF,
                            "EOC text data file didn't exist, continue");
        } catch (IOException e) {
            PETrace.petrace(userData, TRACE_MASKF,
                    "IOException deleting file, return false");
            return false;
        }

        PETrace.petrace(userData, TRACE_MASKF,
                "Existing EOC text data file deleted OK or didn't exist");

        return true;
    }

    /**
     * Concatenates type, model, serial and key with no separators, substituting "T", "M", "S" or
     * "K" for null parts; for example all-null machine data with key "K1" gives
     * "eoc_text_TMSK1.txt".
     */
    private static String getEOCFilename(Map userData, String machineType,
            String machineModel, String machineSerial, String uniqueKey) {
        // Get the EOC data file name.
        name = "eoc_text_";

        if (machineType != null) {
            name += machineType;
        } else {
            name += "T";
        }

        if (machineModel != null) {
            name += machineModel;
        } else {
            name += "M";
        }

        if (machineSerial != null) {
            name += machineSerial;
        } else {
            name += "S";
        }

        if (uniqueKey != null) {
            name += uniqueKey;
        } else {
            name += "K";
        }

        name += ".txt";

        PETrace.petrace(userData, TRACE_MASKF, "EOC text file name is " + name);

        // path to the file.
        try {
            // A failure to resolve the path returns null, which buildEocTextFile treats as a
            // reason to write nothing.
            location = BaseFileControl.getFilePath(name);
        } catch (HException e) {
            return null;
        }

        // full filename.
        location += name;
        String fileName = location;

        PETrace.petrace(userData, TRACE_MASKF, "EOC text data file is "
                + fileName);

        return fileName;
    }

    /**
     * Writes msg1, then msg2 or "Not available", then msg3 if non-null; writeBytes keeps only the
     * low eight bits of each char, so characters outside that range are not written intact.
     */
    private static void writeDataToFile(Map userData, String msg1, String msg2,
    		String msg3, String failTraceMsg, String successTraceMsg,
    		DataOutputStream dos) throws IOException {
    	
        try {
            //
        	// Write msg1.
        	//
            dos.writeBytes(msg1);
      
            /*
             * In the event the supplied msg2 is null or empty (ie. no data
             * value, then display "Not available" as the value.
             */
            if (msg2 == null || msg2.equals("")) {
                msg2 = NOT_AVAILABLE;
            }
           
            // Write msg2.
            dos.writeBytes(msg2);
   
            if (msg3 != null) {
                dos.writeBytes(msg3);
            }

        } catch (IOException e) {
            // The caller's failure text is traced before rethrowing, so the trace shows which
            // field was being written when the error occurred.
            PETrace.petrace(userData, TRACE_MASKF, failTraceMsg);
            throw e;
        }

        // Reached only when all parts were written.
        PETrace.petrace(userData, TRACE_MASKF, successTraceMsg);
    }

} // PIEndOfCall
