package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A console microcode error (log class 0x0A). Its data is the console log entry. The entry's
 * summary block (id 0xF0) holds, big-endian: error category (bytes 0-1), error id (2-3), reason
 * (4-7), the mask of services not available for the problem (8-11, bit 0x1: no VPD, 0x2: no call
 * home) and the component id (14-17). Block 5, when present, lists the files that go with the
 * error, one name a line.
 */
public class MicroCodeDataEvent0A extends CommonDataEvent
{
    private static final long serialVersionUID = 3029384756102938475L;

    public static final byte SUMMARY_BLOCK = (byte) 0xF0;
    public static final byte FILES_BLOCK = 5;

    public MicroCodeDataEvent0A(Object source)
    {
        super(source);
    }

    private byte[] summary()
    {
        if (getData() instanceof Log)
        {
            LogBlock b = ((Log) getData()).getLogBlock(SUMMARY_BLOCK);
            if (b != null && b.getData() instanceof byte[])
            {
                return (byte[]) b.getData();
            }
        }
        // A missing block or data other than bytes gives an empty array, so every getter below
        // returns 0.
        return new byte[0];
    }

    private static long number(byte[] b, int off, int len)
    {
        long v = 0;
        // Reads big-endian and stops at the end of the array. With a 6-byte summary,
        // getErrorReason reads only bytes 4-5, so 01 02 gives 0x0102 = 258.
        for (int i = off; i < off + len && i < b.length; i++)
        {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    public short getErrorId()
    {
        // The cast to short makes 0xFFFF come out as -1.
        return (short) number(summary(), 2, 2);
    }

    public int getErrorReason()
    {
        // The cast to int makes bytes 80 00 00 00 come out negative.
        return (int) number(summary(), 4, 4);
    }

    public long getUnavailableServices()
    {
        // Returned as a long so all four bytes stay non-negative, from 0 to 4294967295.
        return number(summary(), 8, 4);
    }

    /** The names of the files that go with the error (block 5), empty when none. */
    public List getAssociatedFileList()
    {
        List files = new ArrayList();
        if (getData() instanceof Log)
        {
            LogBlock b = ((Log) getData()).getLogBlock(FILES_BLOCK);
            if (b != null && b.getData() != null)
            {
                Object d = b.getData();
                // Splits on CR and LF alike, so both CRLF and LF line ends work; lines that are
                // empty after trimming are dropped.
                StringTokenizer st = new StringTokenizer((d instanceof byte[]) ? new String((byte[]) d) : d.toString(),
                        "\r\n");
                while (st.hasMoreTokens())
                {
                    String f = st.nextToken().trim();
                    if (f.length() > 0)
                    {
                        files.add(f);
                    }
                }
            }
        }
        return files;
    }
}
