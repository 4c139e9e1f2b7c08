/*
 * Builds a problem description text file from a CommonProblem, and separately lists partitions by
 * running an external command and parsing its output. getPartitionInfo starts the command, reads
 * its whole output as ASCII, splits it into records and fields, and turns each complete record
 * into a map. buildProblemDescriptionFile reads the problem, its primary data event, failing and
 * reporting systems, parts, data descriptors and PIProblem extras in a fixed order. It hands each
 * value to a private write helper, so the order of those calls is the order of entries in the
 * file. The helpers share only the open writer and the delimiter and timestamp constants; each
 * entry ends with endDelim and a line break.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.PelDataEvent;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.CeComment;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RVPAUtils {

    /** Trace masks   ******************/
    private static final String TRACE_MASKT = "ESA    T";
    /**
     * getPartitionInfo traces its entry under TRACE_MASKT, and its buffer contents, parse progress
     * and exceptions under TRACE_MASKF.
     */
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";

    private static final String CLASS_NAME = "[RVPAUtils] ";
    //Problem details constants
    private static final String startDelim = "<==>";
    /**
     * A single-value entry is written as key<==>value<=;=> on one line; in a multi-value entry
     * every item is followed by this ';'.
     */
    private static final String delim      = ";";
    /**
     * Multi-value writers replace each ';' inside item text with '.', so an item can't add extra
     * ';' separators.
     */
    private static final char delimChar   = ';';
    private static final String endDelim   = "<=;=>";
    /**
     * Each timestamp writer builds its own SimpleDateFormat with this pattern, which formats in
     * the JVM default time zone because no zone is set.
     */
    private static final String TIMESTAMP_PATTERN = "MM/dd/yyyy HH:mm:ss";
    /**
     * buildProblemDescriptionFile compares eventType with these five names: ProblemCallHome forces
     * EverCallHome to Yes, and EventText is written only when eventType matches none of them.
     */
    private static final String OEM_PROBLEMOPEN = "ProblemOpen";
    private static final String OEM_PROBLEMCLOSE = "ProblemClose";
    private static final String OEM_PROBLEMEED = "ProblemEED";
    private static final String OEM_PROBLEMCALLHOME = "ProblemCallHome";
    private static final String OEM_DUMPCALLHOME = "DumpCallHome";

    /**
     * Runs the command as "lsPARTITION -c TYPE-MODEL_SERIAL -ix", e.g. type 1234, model ABC,
     * serial 99 gives "-c 1234-ABC_99 -ix", and returns one map per complete record with keys
     * lparID, ipAddress, active, hostName, osType and osLevel. It returns null rather than an
     * empty array when the process is null, the output is empty, no record has six fields, or any
     * exception is thrown.
     */
    public static Map[] getPartitionInfo(String machType, String machModel, String machSerial) {
    	Trace.trace(TRACE_MASKT, CLASS_NAME + "getPartitionInfo");
        int rc = 0;
        String buffer=null;
        String[] sysArray=null;
        Map[] mapArray=null;
        Map tmpMap=null;
        try {
            Process pid = RootProcess.startProgram("lsPARTITION -c " + machType+"-"+machModel+"_"+machSerial+" -ix");
            if (pid != null) {
                InputStream ips = pid.getInputStream();
                // Output is read in 255-byte chunks, and each chunk is decoded as US-ASCII; that
                // is a single-byte charset, so a chunk boundary can't split a character.
                byte[] b = new byte[255];
                StringBuffer buff = new StringBuffer();
                if (ips != null) {
                    // read returns -1 at end of stream, which ends the loop, and the full output
                    // is drained before waitFor so the child is not left blocked on a full output
                    // pipe.
                    for (int bytesRead = ips.read(b); bytesRead > 0; bytesRead = ips.read(b)) {
                        buff.append(new String(b, 0, bytesRead, "US-ASCII"));
                    }
                    rc = pid.waitFor();
                    buffer = buff.toString();
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "lsPARTITION buffer: " + buffer);
                    if (buffer.length() > 0) {
                        // Trimming drops the trailing line break, which would otherwise stay on
                        // the last record's osLevel field.
                        buffer = buffer.trim();
                        // one record per partition, fields separated by ','
                        sysArray = buffer.split(";");
                        if (sysArray != null) {
                            if (sysArray.length > 0) {
                                ArrayList tmpArray = new ArrayList();
                                for (int i=0; i<sysArray.length; i++) {
                                    Trace.trace(TRACE_MASKF, CLASS_NAME + "sysArray["+i+"] = " + sysArray[i]);
                                    String[] parmsArray = sysArray[i].split(",");
                                    // A record with fewer than six fields is only traced and
                                    // skipped, and fields beyond the sixth are ignored; e.g.
                                    // "3,ip,1,hostA,os,lvl;4,ip2" yields one map, for lparID 3.
                                    if (parmsArray.length >= 6) {
                                        // Field values are stored exactly as split, so any spaces
                                        // around the commas stay in the strings.
                                        tmpMap = new HashMap(6);
                                        tmpMap.put("lparID",parmsArray[0]);
                                        tmpMap.put("ipAddress",parmsArray[1]);
                                        tmpMap.put("active",parmsArray[2]);
                                        tmpMap.put("hostName",parmsArray[3]);
                                        tmpMap.put("osType",parmsArray[4]);
                                        tmpMap.put("osLevel",parmsArray[5]);
                                        tmpArray.add(tmpMap);
                                    } else {
                                        Trace.trace(TRACE_MASKF, CLASS_NAME + "missing parms");
                                    }
                                }
                                // mapArray is assigned only here, after the loop, so an exception
                                // part-way through the records leaves the method returning null.
                                if (tmpArray.size() > 0) {
                                    mapArray = (Map[]) tmpArray.toArray(new Map[tmpArray.size()]);
                                }
                            } else {
                                Trace.trace(TRACE_MASKF, CLASS_NAME + "sysArray.length was 0");
                            }
                        } else {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "sysArray was null");
                        }
                    } else {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "buffer was empty");
                    }
                } else {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "ips was null");
                }
            } else {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "pid was null");
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "got an exception");
            Trace.trace(TRACE_MASKF, e);
        }
        return (mapArray);
    }

    /**
     * Build the problem details file.
     *
     * @param p                     Problem
     * @param problemDescriptionFile    Problem details file name to write
     * @param eventType             Event type, e.g. OEM_PROBLEMOPEN or OEM_PROBLEMCLOSE
     */
    public static void buildProblemDescriptionFile(CommonProblem p, String problemDescriptionFile, String eventType) throws IOException {
        // hmcName starts as the displayable name and becomes computerName.domainName (e.g.
        // "name.dom") only when network info exists and both parts are non-empty; it is written
        // only next to DumpID.
        HMC hmc = HMC.getHMC();
        NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
        String hmcName = hmc.getDisplayableName().toString();
        if (networkInfo != null && networkInfo.getComputerName().length() > 0 && networkInfo.getDomainName().length() > 0) {
            hmcName = networkInfo.getComputerName() + "." + networkInfo.getDomainName();
        }
        BufferedWriter w = null;
        try {
            // The file is created or truncated and written as UTF-8; the finally block closes it
            // even when a write fails, and that IOException still reaches the caller.
            w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(problemDescriptionFile), "UTF-8"));
            Trace.trace(TRACE_MASKF, CLASS_NAME + "About to write Problem description file: " + problemDescriptionFile);
            // The primary event sets at most one of sael and pel; which one is set decides whether
            // the partition fields or only CreatorID are written near the end.
            CommonDataEvent primaryDataEvent = p.getPrimaryDataEvent();
            SaelDataEvent sael = null;
            PelDataEvent pel = null;
            if (primaryDataEvent != null) {
                if (primaryDataEvent instanceof SaelDataEvent) {
                    sael = (SaelDataEvent)primaryDataEvent;
                }
                else if (primaryDataEvent instanceof PelDataEvent) {
                    pel = (PelDataEvent)primaryDataEvent;
                }
            }

            writeString(w, "EventType", eventType);

            PASystem system = p.getFailingSystem();
            // The failing-system keys are always present: with no failing system they are written
            // with empty values, e.g. "FDMachineType<==><=;=>", because writeString skips only
            // null.
            if (system != null) {
                writeString(w, "FDMachineType", system.getMachineType());
                writeString(w, "FDMachineModel", system.getMachineModel());
                writeString(w, "FDMachineSerial", system.getMachineSerial());
            }
            else {
                writeString(w, "FDMachineType", "");
                writeString(w, "FDMachineModel", "");
                writeString(w, "FDMachineSerial", "");
            }

            // Numeric entries are always written, even when the value is 0, while a timestamp of 0
            // is left out by writeTimestamp.
            writeNumeric(w, "ProblemNumber", p.getProblemNumber());
            writeString(w, "RefCode", p.getRefcode());
            writeNumeric(w, "DuplicateCount", p.getDuplicateCount());
            writeTimestamp(w, "OriginalTimeStamp", p.getFirstReportedTimestamp());
            writeTimestamp(w, "LastReportedTimeStamp", p.getLastReportedTimestamp());
            writeTimestamp(w, "CreatedTimeStamp", p.getProblemTimeStamp());
            if (eventType.equals(OEM_PROBLEMCALLHOME)) {
                writeBoolean(w, "EverCallHome", true);
            }
            else {
                writeBoolean(w, "EverCallHome", p.isCallHome());
            }

            // CalledHome is Yes exactly when the PMH value is non-null; the same value is written
            // later as PMHNumber, which is omitted when it is null.
            writeBoolean(w, "CalledHome", p.getPMH() != null);

            // Unlike the failing-system keys, the CEC keys are left out entirely when there is no
            // reporting remote system.
            system = p.getReportingRemoteMachineSystem();
            if (system != null) {
                writeString(w, "CECMachineType", system.getMachineType());
                writeString(w, "CECMachineModel", system.getMachineModel());
                writeString(w, "CECMachineSerialNumber", system.getMachineSerial());
            }

            String description = p.getDescription().toString();
            if (description == null) {
                description = "none";
            }
            // Description holds at most 54 characters; e.g. a 60-character text writes characters
            // 0 to 53 as Description and all 60 as Detail-Description, while a 54-character text
            // writes only Description.
            if (description.length() > 54) {
                writeString(w, "Description", description.substring(0, 54));
                writeString(w, "Detail-Description", description);
            }
            else {
                writeString(w, "Description", description);
            }

            if (!OEM_DUMPCALLHOME.equals(eventType) && !OEM_PROBLEMCALLHOME.equals(eventType) &&
                !OEM_PROBLEMCLOSE.equals(eventType) && !OEM_PROBLEMEED.equals(eventType) &&
                !OEM_PROBLEMOPEN.equals(eventType)) {
                LocalizableText eventText = p.getServiceableEventText();
                if (eventText != null) {
                    writeString(w, "EventText", eventText.toString());
                }
            }

            // Type and model are joined with no separator, e.g. type "1234" and model "AB" give
            // "1234AB".
            writeString(w, "HSCId", hmc.getEntitledMachineType() + hmc.getEntitledMachineModel());
            writeString(w, "HSCName", hmc.getEntitledMachineSerial());
            writeString(w, "HSCBiosId", hmc.getBiosMachineType() + hmc.getBiosMachineModel());
            writeString(w, "HSCBiosName", hmc.getBiosMachineSerial());

            // The FRU keys are written only when there is at least one part; index i in every
            // array below refers to the i-th part, so the items of all FRU keys line up by
            // position.
            List frus = p.getParts();
            if (frus != null && frus.size() > 0) {
                int fruCount = frus.size();
                String[]  FRUCCINs = new String[fruCount];
                String[]  FRUEnclosureMachineTypeModels = new String[fruCount];
                String[]  FRUEnclosureMachineSerialNumbers = new String[fruCount];
                String[]  FRULogicControllingCECMachineTypeModels = new String[fruCount];
                String[]  FRULogicControllingCECMachineSerialNumbers = new String[fruCount];
                String[]  FRUPowerControllingCECMachineTypeModels = new String[fruCount];
                String[]  FRUPowerControllingCECMachineSerialNumbers = new String[fruCount];

                String[]  FRUPartNumbers = new String[fruCount];
                String[]  FRUPartNumberReplaces = new String[fruCount];
                boolean[] FRURecentlyReplaceds = new boolean[fruCount];
                long[]    FRUReplaceTimestamps = new long[fruCount];
                String[]  FRUAddLocations = new String[fruCount];
                String[]  FRUAddPartNumbers = new String[fruCount];
                long[]    FRUAddReplaceTimestamps = new long[fruCount];
                String[]  FRUClasss = new String[fruCount];
                long[]    FRUReplacementPrioritys = new long[fruCount];
                String[]  FRUConcurrentMaintenances = new String[fruCount];
                String[]  FRUDescriptions = new String[fruCount];
                String[]  FRUSerialNumbers = new String[fruCount];

                Iterator it = frus.iterator();
                // The loop runs fruCount times and takes each part from the iterator, so the
                // arrays follow the list's order.
                for (int i=0; i<fruCount; i++) {
                    CommonPaFru fru = (CommonPaFru)it.next();
                    system = fru.getEnclosureSystem();
                    if (system != null) {
                        FRUEnclosureMachineTypeModels[i] = system.getMachineType() + "-" + system.getMachineModel();
                        FRUEnclosureMachineSerialNumbers[i] = system.getMachineSerial();
                    }
                    else {
                        FRUEnclosureMachineTypeModels[i] = null;
                        FRUEnclosureMachineSerialNumbers[i] = null;
                    }
                    // FRUPartNumber holds the part number followed by each location after a space,
                    // e.g. part "12X" with locations "U1" and "P2" gives "12X U1 P2".
                    FRUPartNumbers[i] = fru.getPartNumber();
                    ArrayList locations = fru.getLocationList();
                    if (locations != null) {
                        Iterator iter = locations.iterator();
                        while (iter.hasNext()) {
                            FRUPartNumbers[i] += " " + (String)iter.next();
                        }
                    }
                    FRUPartNumberReplaces[i] = fru.getPreviousPartNumber();
                    FRURecentlyReplaceds[i] = fru.isReplacedPrior();
                    FRUReplaceTimestamps[i] = fru.getReplacedTimeStamp();
                    // These four arrays stay all null or 0, so the writers' emptiness checks keep
                    // FRUAddLocation, FRUAddPartNumber, FRUAddReplaceTimestamp and
                    // FRUConcurrentMaintenance out of the file.
                    FRUAddLocations[i] = null;
                    FRUAddPartNumbers[i] = null;
                    FRUAddReplaceTimestamps[i] = 0;
                    FRUConcurrentMaintenances[i] = null;

                    FRUDescriptions[i] = fru.getDescription();
                    FRUSerialNumbers[i] = fru.getSerialNumber();

                    // Only PIFru parts fill CCIN, the logic and power controlling systems, class
                    // and priority; for other parts those strings stay null and are written as
                    // empty items, and the priority stays 0.
                    if (fru instanceof PIFru) {
                        PIFru pifru = (PIFru)fru;
                        FRUCCINs[i] = pifru.getCCIN();

                        system = pifru.getLogicControllingSystem();
                        if (system != null) {
                            FRULogicControllingCECMachineTypeModels[i] = system.getMachineType() + "-" + system.getMachineModel();
                            FRULogicControllingCECMachineSerialNumbers[i] = system.getMachineSerial();
                        }
                        else {
                            FRULogicControllingCECMachineTypeModels[i] = null;
                            FRULogicControllingCECMachineSerialNumbers[i] = null;
                        }

                        system = pifru.getPowerControllingSystem();
                        if (system != null) {
                            FRUPowerControllingCECMachineTypeModels[i] = system.getMachineType() + "-" + system.getMachineModel();
                            FRUPowerControllingCECMachineSerialNumbers[i] = system.getMachineSerial();
                        }
                        else {
                            FRUPowerControllingCECMachineTypeModels[i] = null;
                            FRUPowerControllingCECMachineSerialNumbers[i] = null;
                        }

                        // A missing class becomes "" so that the item is written empty.
                        if (pifru.getLocalizableFruClass() == null) {
                            FRUClasss[i] = "";
                        }
                        else {
                            FRUClasss[i] = pifru.getLocalizableFruClass().toString();
                        }
                        FRUReplacementPrioritys[i] = pifru.getNumericPriority();
                    }
                }

                // Each multi-value key goes on one line; a key whose items are all null or empty
                // is omitted.
                writeMultiValueString(w, "FRUCCIN", FRUCCINs);
                writeMultiValueString(w, "FRUEnclosureMachineTypeModel", FRUEnclosureMachineTypeModels);
                writeMultiValueString(w, "FRUEnclosureMachineSerialNumber", FRUEnclosureMachineSerialNumbers);
                writeMultiValueString(w, "FRULogicControllingCECMachineTypeModel", FRULogicControllingCECMachineTypeModels);
                writeMultiValueString(w, "FRULogicControllingCECMachineSerialNumber", FRULogicControllingCECMachineSerialNumbers);
                writeMultiValueString(w, "FRUPowerControllingCECMachineTypeModel", FRUPowerControllingCECMachineTypeModels);
                writeMultiValueString(w, "FRUPowerControllingCECMachineSerialNumber", FRUPowerControllingCECMachineSerialNumbers);

                // FRUPartNumber uses the multi-line form, one part per line, as the location lists
                // can make the values long.
                writeMultiLineString(w, "FRUPartNumber", FRUPartNumbers);
                writeMultiValueString(w, "FRUPartNumberReplace", FRUPartNumberReplaces);
                // Booleans and priorities are always written, even when all false or 0, because
                // these writers make no emptiness check.
                writeMultiValueBoolean(w, "FRURecentlyReplaced", FRURecentlyReplaceds);
                writeMultiValueTimestamp(w, "FRUReplaceTimestamp", FRUReplaceTimestamps);
                writeMultiValueString(w, "FRUAddLocation", FRUAddLocations);
                writeMultiValueString(w, "FRUAddPartNumber", FRUAddPartNumbers);
                writeMultiValueTimestamp(w, "FRUAddReplaceTimestamp", FRUAddReplaceTimestamps);
                writeMultiValueString(w, "FRUClass", FRUClasss);
                writeMultiValueNumeric(w, "FRUReplacementPriority", FRUReplacementPrioritys);
                writeMultiValueString(w, "FRUConcurrentMaintenance", FRUConcurrentMaintenances);
                writeMultiValueString(w, "FRUDescription", FRUDescriptions);
                writeMultiValueString(w, "FRUSerialNumber", FRUSerialNumbers);
            }

            // Each descriptor becomes one line of text, e.g. "name=a location=b type=c
            // isInZip=true isCallHomeCandidate=false"; an empty list gives a zero-length array,
            // which writeMultiLineString skips.
            List problemDataDescriptors = p.getProblemDataSet();
            if (problemDataDescriptors != null) {
                Iterator iter = problemDataDescriptors.iterator();
                int count = problemDataDescriptors.size();
                String[] files = new String[count];
                for (int i=0; i<count; i++) {
                    ProblemDataDescriptor desc = (ProblemDataDescriptor)iter.next();
                    files[i] = "name="+desc.getName()+" location="+desc.getFileLocation()+
                               " type="+desc.getType()+" isInZip="+desc.isInZip()+
                               " isCallHomeCandidate="+desc.isCallHomeCandidate();
                }
                writeMultiLineString(w, "ExtendedErrorData", files);
            }

            // HMCNameContainingDumpFile is written only with a dump location, so it shows which
            // console holds that dump.
            if (p.getDumpLocation() != null) {
                writeString(w, "DumpID",  p.getDumpLocation());
                writeString(w, "HMCNameContainingDumpFile", hmcName);
            }

            // A SaelDataEvent adds partition and error-log fields, while a PelDataEvent adds only
            // CreatorID.
            if (sael != null) {
                writeString(w, "CreatorID", sael.getCreatorID());
                writeString(w, "SymptomString", sael.getSymptomString());
                writeString(w, "ErrorLabel", sael.getErrorLogLabel());
                writeNumeric(w, "ErrorSequence", sael.getSeqNum());
                writeString(w, "OSType", sael.getPartitionOSType());
                writeString(w, "PartitionID",  sael.getPartitionID());
                writeString(w, "PartitionName", sael.getPartitionName());
                writeString(w, "HostName", sael.getPartitionHostName());
            }
            else if (pel != null) {
                writeString(w, "CreatorID", pel.getCreatorID());
            }

            writeString(w, "SystemRefCode", p.getSRC());
            writeString(w, "PMHNumber", p.getPMH());

            // The remaining keys exist only for PIProblem; for other problem types the file ends
            // after PMHNumber.
            if (p instanceof PIProblem) {
                PIProblem pip = (PIProblem)p;

                // Each additional machine is written as "type-model-serial", in the set's
                // iteration order.
                Set systems = pip.getAssociatedCECSystems();
                if (systems != null && systems.size() > 0) {
                    int count = systems.size();
                    String values[] = new String[count];
                    Iterator it = systems.iterator();
                    for (int i=0; i<count; i++) {
                        system = (PASystem)it.next();
                        values[i] = system.getMachineType() + "-" + system.getMachineModel() + "-" + system.getMachineSerial();
                    }
                    writeMultiValueString(w, "FDAdditionalMachine", values);
                }

                system = pip.getClusterSystem();
                if (system != null) {
                    writeString(w, "ClusterMachineTypeModel", system.getMachineType() + "-" + system.getMachineModel());
                    writeString(w, "ClusterMachineSerialNumber", system.getMachineSerial());
                }

                writeString(w, "FederationNetworkID", pip.getSwitchNetworkID());

                // CE comments fill three arrays that are parallel by index, each written as a
                // multi-line key so that item i of all three belongs to the same comment.
                ArrayList comments = pip.getCeComments();
                if (comments != null && comments.size() > 0) {
                    int count = comments.size();
                    String[]  CEDataNames = new String[count];
                    String[]  CEDataTexts = new String[count];
                    long[]    CEDataTimestamps = new long[count];

                    for (int i = 0; i < count; i++) {
                        CeComment comment = (CeComment)comments.get(i);

                        CEDataNames[i] = comment.getCeName();
                        CEDataTexts[i] = comment.getCeComment();
                        CEDataTimestamps[i] = comment.getCeCommentTimeStamp();
                    }

                    writeMultiLineString(w, "CEDataName", CEDataNames);
                    writeMultiLineString(w, "CEDataText", CEDataTexts);
                    // Once any comment timestamp is non-zero, writeMultiLineTimestamp formats
                    // every entry, including those that are 0.
                    writeMultiLineTimestamp(w, "CEDataTimestamp", CEDataTimestamps);
                }

                writeString(w, "PlatformLogID", pip.getPlatformLogID());
                writeString(w, "SubsystemID", pip.getSubsystemID());
                writeString(w, "EventSeverity", pip.getEventSeverity());
            }
        }
        finally {
            // Closing flushes the buffered output; before that, nothing written is guaranteed to
            // be on disk.
            if (w != null) {
                w.close();
            }
        }

    }

    /**
     * Nothing is written for a null value; otherwise the value goes out unescaped, e.g. key
     * "RefCode" and value "B1" give "RefCode<==>B1<=;=>".
     */
    private static void writeString(BufferedWriter w, String key, String value) throws IOException {
        if (value != null) {
            w.write(key+startDelim+value+endDelim);
            w.newLine();
        }
    }


    /**
     * There is no null case for a long, so the entry is always written, e.g.
     * "DuplicateCount<==>0<=;=>".
     */
    private static void writeNumeric(BufferedWriter w, String key, long value) throws IOException {
        w.write(key+startDelim+value+endDelim);
        w.newLine();
    }


    /**
     * true is written as "Yes" and false as "No".
     */
    private static void writeBoolean(BufferedWriter w, String key, boolean value) throws IOException {
        w.write(key+startDelim+(value ? "Yes" : "No")+endDelim);
        w.newLine();
    }


    /**
     * A value of 0 counts as absent and writes nothing; any other value is read as epoch
     * milliseconds and formatted with TIMESTAMP_PATTERN.
     */
    private static void writeTimestamp(BufferedWriter w, String key, long value) throws IOException {
        if (value != 0) {
            SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
            w.write(key+startDelim+timestampFormatter.format(new Date(value))+endDelim);
            w.newLine();
        }
    }

    /**
     * The key is written only when at least one item is non-null and non-empty; then it writes
     * "key<==>" on its own line, then " item ;" per line, then " <=;=>". E.g. {"a;b", null} gives
     * lines "key<==>", " a.b ;", " ;", " <=;=>".
     */
    private static void writeMultiLineString(BufferedWriter w, String key, String[] values) throws IOException {
        if (values != null) {
            boolean found = false;
            for (int i=0; i<values.length; i++) {
                if (values[i] != null &&  values[i].length() != 0) {
                    found = true;
                    break;
                }
            }

            if (found) {
                w.write(key+startDelim);
                w.newLine();
                for (int i=0; i<values.length; i++) {
                    String value = values[i];
                    // A null item becomes an empty slot " ;", so item positions stay aligned with
                    // the other parallel keys.
                    w.write(" "+(value == null ? "" : value.replace(delimChar, '.')+" ")+delim);
                    w.newLine();
                }

                w.write(" "+endDelim);
                w.newLine();
            }
        }
    }

    /**
     * This is the single-line form of writeMultiLineString with the same emptiness rule, e.g.
     * {"x", null, "y"} gives "key<==> x ; ; y ; <=;=>".
     */
    private static void writeMultiValueString(BufferedWriter w, String key, String[] values) throws IOException {
        if (values != null) {
            boolean found = false;
            for (int i=0; i<values.length; i++) {
                if (values[i] != null &&  values[i].length() != 0) {
                    found = true;
                    break;
                }
            }

            if (found) {
                w.write(key+startDelim);
                for (int i=0; i<values.length; i++) {
                    String value = values[i];
                    w.write(" "+(value == null ? "" : value.replace(delimChar, '.')+" ")+delim);
                }

                w.write(" "+endDelim);
                w.newLine();
            }
        }
    }


    /**
     * Only a null array is skipped; e.g. {true, false} gives "key<==> Yes ; No ; <=;=>", and an
     * empty array gives "key<==> <=;=>".
     */
    private static void writeMultiValueBoolean(BufferedWriter w, String key, boolean[] values) throws IOException {
        if (values != null) {
            w.write(key+startDelim);
            for (int i=0; i<values.length; i++) {
                boolean value = values[i];
                w.write(" "+(value ? "Yes " : "No ")+delim);
            }

            w.write(" "+endDelim);
            w.newLine();
        }
    }


    /**
     * The key is written only when some value is non-zero; then each value, zeros included, is
     * formatted on its own line as " MM/dd/yyyy HH:mm:ss ;".
     */
    private static void writeMultiLineTimestamp(BufferedWriter w, String key, long[] values) throws IOException {
        if (values != null) {
            boolean found = false;
            for (int i=0; i<values.length; i++) {
                if (values[i] != 0) {
                    found = true;
                    break;
                }
            }

            if (found) {
                SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
                w.write(key+startDelim);
                w.newLine();
                for (int i=0; i<values.length; i++) {
                    long value = values[i];
                    w.write(" "+timestampFormatter.format(new Date(value))+" "+delim);
                    w.newLine();
                }

                w.write(" "+endDelim);
                w.newLine();
            }
        }
    }

    /**
     * This is the single-line form of writeMultiLineTimestamp: one line holding every formatted
     * value followed by " ;", emitted only when some value is non-zero.
     */
    private static void writeMultiValueTimestamp(BufferedWriter w, String key, long[] values) throws IOException {
        if (values != null) {
            boolean found = false;
            for (int i=0; i<values.length; i++) {
                if (values[i] != 0) {
                    found = true;
                    break;
                }
            }

            if (found) {
                SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
                w.write(key+startDelim);
                for (int i=0; i<values.length; i++) {
                    long value = values[i];
                    w.write(" "+timestampFormatter.format(new Date(value))+" "+delim);
                }

                w.write(" "+endDelim);
                w.newLine();
            }
        }
    }



    /**
     * Only a null array is skipped, so zeros are written, e.g. {2, 0} gives "key<==> 2 ; 0 ;
     * <=;=>".
     */
    private static void writeMultiValueNumeric(BufferedWriter w, String key, long[] values) throws IOException {
        if (values != null) {
            w.write(key+startDelim);

            for (int i=0; i<values.length; i++) {
                long value = values[i];
                w.write(" "+value+" "+delim);
            }

            w.write(" "+endDelim);
            w.newLine();
        }
    }
}
