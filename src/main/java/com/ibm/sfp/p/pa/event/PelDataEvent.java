package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.pa.system.PASystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform error log (PEL) that a service processor reported. Its data is the PEL: a chain of
 * sections, each starting with a 2-character id and a 2-byte length (the length counts the 8-byte
 * section header). Read here: the private header "PH" (creator id at 24, platform log id at 40,
 * log entry id at 44), the user header "UH" (subsystem id at 8, error action flags at 18), the
 * primary SRC "PS" (its 32-character text at 48 begins with the reference code) and the failing
 * enclosure "MT" (type-model at 8, serial at 16). Numbers are big-endian. The data may also be the
 * console log entry that holds the PEL bytes (block 4, else block 3).
 */
public class PelDataEvent extends DistributedDataEvent
{
    private static final String TRACE_MASKF = "XPAPELDF";

    private static final long serialVersionUID = -2283746501928374650L;

    /** Captions of the panel data. */
    public static final String BUNDLE = "com.ibm.sfp.p.pa.event.PelDataEventText";

    private String creatorID = null;
    private int platformLogID = 0;
    private int fipsLogID = 0;
    private int subsystemID = 0;
    private int errorActionFlags = 0;
    private PASystem failingEnclosureSystem = null;

    public PelDataEvent(Object source)
    {
        super(source);
    }

    /** Sets the data and reads the PEL from it (the bytes, or the console log entry holding them). */
    public void setData(Object data)
    {
        super.setData(data);
        byte[] pel = null;
        if (data instanceof byte[])
        {
            pel = (byte[]) data;
        }
        else if (data instanceof Log)
        {
            // Block 4 is preferred; block 3 is used only when block 4 is missing or its data is
            // not a byte array.
            pel = bytesOf(((Log) data).getLogBlock((byte) 4));
            if (pel == null)
            {
                pel = bytesOf(((Log) data).getLogBlock((byte) 3));
            }
        }
        if (pel != null)
        {
            parse(pel);
        }
        // failingEnclosureSystem may still be null here (no MT section), leaving the system unset.
        if (getSystem() == null)
        {
            // read back from a console log entry: the system is the enclosure the PEL blames
            setSystem(failingEnclosureSystem);
        }
    }

    private static byte[] bytesOf(LogBlock block)
    {
        return (block != null && block.getData() instanceof byte[]) ? (byte[]) block.getData() : null;
    }

    private void parse(byte[] pel)
    {
        int off = 0;
        // A section needs its full 8-byte header. Sections follow back to back, e.g. a 48-byte PH
        // at 0 puts the next section at 48.
        while (off + 8 <= pel.length)
        {
            // The id is decoded with the platform default charset.
            String id = new String(pel, off, 2);
            int len = u16(pel, off + 2);
            // The length must be at least 8, or off would not advance and the loop would never
            // end. A bad length stops parsing; values from earlier sections are kept.
            if (len < 8 || off + len > pel.length)
            {
                Trace.trace(TRACE_MASKF, "PelDataEvent: bad section length " + len + " at " + off);
                break;
            }
            // Each minimum length covers the last byte read: PH up to 47 (log entry id 44..47), UH
            // up to 19, PS at least 8 SRC characters (48..55), MT up to 27 (serial 16..27).
            if ("PH".equals(id) && len >= 48)
            {
                creatorID = String.valueOf((char) pel[off + 24]);
                platformLogID = s32(pel, off + 40);
                fipsLogID = s32(pel, off + 44);
            }
            else if ("UH".equals(id) && len >= 20)
            {
                subsystemID = pel[off + 8] & 0xff;
                errorActionFlags = u16(pel, off + 18);
            }
            else if ("PS".equals(id) && len >= 56)
            {
                // At most 32 characters, trimmed; only the first 8 become the refcode, e.g.
                // "ABCD1234 XYZ" gives "ABCD1234".
                String src = new String(pel, off + 48, Math.min(32, len - 48)).trim();
                setRefcode(src.length() > 8 ? src.substring(0, 8) : src);
            }
            else if ("MT".equals(id) && len >= 28)
            {
                String tm = new String(pel, off + 8, 8).trim();
                String serial = new String(pel, off + 16, 12).trim();
                // Type-model and serial are joined as "type-model/serial", the form the extract
                // methods take. A later MT section replaces an earlier one.
                failingEnclosureSystem = new PASystem(PASystem.extractMachineType(tm + "/" + serial),
                        PASystem.extractMachineModel(tm + "/" + serial), serial);
            }
            off += len;
        }
    }

    private static int u16(byte[] b, int i)
    {
        // Big-endian unsigned, e.g. bytes 0x01 0x30 give 304.
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    private static int s32(byte[] b, int i)
    {
        // The result is signed: bytes FF FF FF FE give -2, and the panel shows that as "fffffffe".
        return (u16(b, i) << 16) | u16(b, i + 2);
    }

    public String getCreatorID()
    {
        return creatorID;
    }

    public int getPlatformLogID()
    {
        return platformLogID;
    }

    /** The log entry id the service processor gave the PEL. */
    public int getFipsLogID()
    {
        return fipsLogID;
    }

    public int getSubsystemID()
    {
        return subsystemID;
    }

    /** Bit 0x8000 set: the error needs service. */
    public int getErrorActionFlags()
    {
        return errorActionFlags;
    }

    /** The enclosure the PEL blames, or null. */
    public PASystem getFailingEnclosureSystem()
    {
        return failingEnclosureSystem;
    }

    /** The system that reported the PEL (its service processor's system). */
    public PASystem getReportingSystem()
    {
        return getSystem();
    }

    /** The PEL as caption/value pairs for the event details panel. */
    public List getPanelData()
    {
        List rows = new ArrayList();
        add(rows, "CreatorID", creatorID);
        // Numeric rows always appear, since "0" is not empty; only null or empty values are left
        // out.
        add(rows, "PlatformLogID", Integer.toHexString(platformLogID));
        add(rows, "LogEntryID", Integer.toHexString(fipsLogID));
        add(rows, "SubsystemID", Integer.toHexString(subsystemID));
        add(rows, "ActionFlags", Integer.toHexString(errorActionFlags));
        add(rows, "Refcode", getRefcode());
        add(rows, "FailingMTMS", (failingEnclosureSystem == null) ? null : failingEnclosureSystem.getMTMS());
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
