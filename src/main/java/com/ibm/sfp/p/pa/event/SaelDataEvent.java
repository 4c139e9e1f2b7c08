package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.pa.system.PASystem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A serviceable event that an operating system in a partition reported (a partition's
 * serviceable action event log entry). Its data is the console log entry whose data block 1
 * holds the entry as text lines "key=value" with the keys CreatorID, SymptomString, ErrorLabel,
 * SeqNum, OSType, PartitionID, PartitionName, HostName, SubsystemID (hex), Refcode, Extension,
 * SecondaryExtension, Status, ReportingMTMS and FailingMTMS (MTMS "type-model/serial").
 */
public class SaelDataEvent extends CommonDataEvent
{
    private static final String TRACE_MASKF = "XPASAELF";

    private static final long serialVersionUID = -4019283746519283740L;

    /** Captions of the panel data. */
    public static final String BUNDLE = "com.ibm.sfp.p.pa.event.SaelDataEventText";

    /** The log block that holds the entry. */
    public static final byte SAEL_BLOCK = 1;

    private String creatorID = null;
    private String symptomString = null;
    private String errorLogLabel = null;
    private long seqNum = 0;
    private String partitionOSType = null;
    private String partitionID = null;
    private String partitionName = null;
    private String partitionHostName = null;
    private int subsystemID = 0;
    private PASystem reportingSystem = null;
    private PASystem failingEnclosureSystem = null;

    public SaelDataEvent(Object source)
    {
        super(source);
    }

    /** Sets the data and, when it is a console log entry, reads the entry from its block 1. */
    public void setData(Object data)
    {
        super.setData(data);
        // Other kinds of data leave the entry's fields as they were.
        if (!(data instanceof Log))
        {
            return;
        }
        try
        {
            // A missing block 1 throws a NullPointerException, which is traced by the
            // RuntimeException handler below.
            Object block = ((Log) data).getLogBlock(SAEL_BLOCK).getData();
            // Bytes are read as UTF-8; other data by String.valueOf, so null data gives "null",
            // which has no "=" and sets nothing.
            String text = (block instanceof byte[]) ? new String((byte[]) block, "UTF-8") : String.valueOf(block);
            parse(text);
        }
        catch (UnsupportedEncodingException e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
        catch (RuntimeException e)
        {
            Trace.trace(TRACE_MASKF, "SaelDataEvent: no readable entry in the log: " + e);
        }
    }

    /** Read the "key=value" lines of an entry; unknown keys and bad numbers are skipped. */
    public void parse(String text)
    {
        // Splitting on both CR and LF handles CRLF lines and skips empty ones. The text must not
        // be null.
        StringTokenizer lines = new StringTokenizer(text, "\r\n");
        while (lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            int eq = line.indexOf('=');
            // Lines with no "=", or with nothing before it, are skipped. Only the first "="
            // splits, so "SymptomString=a=b" gives the value "a=b".
            if (eq <= 0)
            {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            // A bad number is traced and leaves that field as it was; the remaining lines are
            // still read.
            try
            {
                set(key, value);
            }
            catch (NumberFormatException e)
            {
                Trace.trace(TRACE_MASKF, "SaelDataEvent: bad number for " + key + ": " + value);
            }
        }
    }

    private void set(String key, String value)
    {
        // Keys are case-sensitive. A key that appears again overwrites the earlier value, and the
        // values merge into fields already set.
        if ("CreatorID".equals(key)) creatorID = value;
        else if ("SymptomString".equals(key)) symptomString = value;
        else if ("ErrorLabel".equals(key)) errorLogLabel = value;
        else if ("SeqNum".equals(key)) seqNum = Long.parseLong(value);
        else if ("OSType".equals(key)) partitionOSType = value;
        else if ("PartitionID".equals(key)) partitionID = value;
        else if ("PartitionName".equals(key)) partitionName = value;
        else if ("HostName".equals(key)) partitionHostName = value;
        else if ("SubsystemID".equals(key)) subsystemID = Integer.parseInt(value, 16);
        else if ("Refcode".equals(key)) setRefcode(value);
        else if ("Extension".equals(key)) setExtension(value);
        else if ("SecondaryExtension".equals(key)) setSecondaryExtension(value);
        else if ("Status".equals(key)) setStatus(value);
        else if ("ReportingMTMS".equals(key)) reportingSystem = toSystem(value);
        else if ("FailingMTMS".equals(key)) failingEnclosureSystem = toSystem(value);
    }

    private static PASystem toSystem(String mtms)
    {
        // mtms is "type-model/serial".
        return new PASystem(PASystem.extractMachineType(mtms), PASystem.extractMachineModel(mtms),
                PASystem.extractMachineSerial(mtms));
    }

    public String getCreatorID()
    {
        return creatorID;
    }

    public String getSymptomString()
    {
        return symptomString;
    }

    public String getErrorLogLabel()
    {
        return errorLogLabel;
    }

    public long getSeqNum()
    {
        return seqNum;
    }

    public String getPartitionOSType()
    {
        return partitionOSType;
    }

    public String getPartitionID()
    {
        return partitionID;
    }

    public String getPartitionName()
    {
        return partitionName;
    }

    public String getPartitionHostName()
    {
        return partitionHostName;
    }

    public int getSubsystemID()
    {
        return subsystemID;
    }

    /** The server the partition runs on; the event's system when the entry names none. */
    public PASystem getReportingSystem()
    {
        // The reporting system is read from the entry when present, and falls back to the event's
        // system otherwise.
        return (reportingSystem != null) ? reportingSystem : getSystem();
    }

    /** The enclosure the entry blames, or null. */
    public PASystem getFailingEnclosureSystem()
    {
        return failingEnclosureSystem;
    }

    /** The entry as caption/value pairs for the event details panel; empty values are left out. */
    public List getPanelData()
    {
        List rows = new ArrayList();
        add(rows, "CreatorID", creatorID);
        add(rows, "SymptomString", symptomString);
        add(rows, "ErrorLabel", errorLogLabel);
        // A SeqNum or SubsystemID of 0 counts as absent and is not shown.
        add(rows, "SeqNum", (seqNum == 0) ? null : Long.toString(seqNum));
        add(rows, "OSType", partitionOSType);
        add(rows, "PartitionID", partitionID);
        add(rows, "PartitionName", partitionName);
        add(rows, "HostName", partitionHostName);
        add(rows, "SubsystemID", (subsystemID == 0) ? null : Integer.toHexString(subsystemID));
        add(rows, "Refcode", getRefcode());
        return rows;
    }

    private static void add(List rows, String key, String value)
    {
        if (value != null && value.length() > 0)
        {
            rows.add(new CaptionValuePairing(new LocalizableText(BUNDLE, key), new NonLocalizablePanelValue(value)));
        }
    }
}
