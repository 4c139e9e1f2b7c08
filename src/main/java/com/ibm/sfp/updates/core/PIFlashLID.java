package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.snia.wbem.cim.UnsignedInt8;

/**
 * A LID (load identifier): one firmware image as it is written to a service processor's flash,
 * made of a header and the image. The header, big-endian: header length (bytes 0-3), LID number
 * (4-7), image length (8-11) and flags (12-15: 0x01 master LID, 0x02 boot code, 0x04 service
 * processor code, 0x08 hypervisor code, 0x10 partition firmware, 0x20 hypervisor difference
 * image for a concurrent patch, 0x40 to be deleted from flash when a fix pack replaces it). A LID
 * is read from its file (header only) or from the bytes of its header (a record of the master
 * LID, which lists every LID of the flash side). Flash sides: P (permanent), T (temporary) and the
 * copy in service processor memory.
 */
public class PIFlashLID
{
    /**
     * Side numbers as CIM 8-bit unsigned values: 0 P, 1 T, 2 memory.
     */
    public static final UnsignedInt8 SIDE_P = new UnsignedInt8((short) 0);
    public static final UnsignedInt8 SIDE_T = new UnsignedInt8((short) 1);
    public static final UnsignedInt8 P1_MEMORY = new UnsignedInt8((short) 2);

    /** Bytes of the header that this class reads. */
    public static final int MIN_HEADER_LENGTH = 16;

    private int headerLength = 0;
    private long number = 0;
    private int lidLength = 0;
    private int flags = 0;

    /**
     * Every field stays 0, so every flag test is false.
     */
    public PIFlashLID()
    {
    }

    public PIFlashLID(File lidFile) throws HException
    {
        initAsFile(lidFile);
    }

    public PIFlashLID(byte[] header)
    {
        init(header);
    }

    /** Read the header from the start of the file. */
    protected void initAsFile(File lidFile) throws HException
    {
        // Only the first 16 bytes are read; the image is not.
        byte[] header = new byte[MIN_HEADER_LENGTH];
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new FileInputStream(lidFile));
            // A file shorter than 16 bytes throws EOFException here, which becomes an HException.
            in.readFully(header);
        }
        catch (IOException e)
        {
            throw new HException(e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // the header has been read
                }
            }
        }
        init(header);
    }

    private void init(byte[] h)
    {
        // Lengths are cast to int, so a length of 0x80000000 or more turns negative. The number
        // stays a long and keeps all 32 bits unsigned.
        headerLength = (int) word(h, 0);
        number = word(h, 4);
        lidLength = (int) word(h, 8);
        flags = (int) word(h, 12);
    }

    private static long word(byte[] b, int off)
    {
        long v = 0;
        // Stops at the end of the array without zero padding. Bytes {0x01, 0x02} at offset 0 give
        // 0x0102, not 0x01020000, and a word wholly past the end gives 0.
        for (int i = off; i < off + 4 && i < b.length; i++)
        {
            // Big-endian: bytes 00 00 01 20 give 0x120 = 288.
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    public int getHeaderLength()
    {
        return headerLength;
    }

    public int getLidLength()
    {
        return lidLength;
    }

    public long getNumber()
    {
        return number;
    }

    public boolean isMasterLID()
    {
        return (flags & 0x01) != 0;
    }

    public boolean isBootCodeLID()
    {
        return (flags & 0x02) != 0;
    }

    public boolean isFSPLID()
    {
        return (flags & 0x04) != 0;
    }

    public boolean isPHYPLID()
    {
        return (flags & 0x08) != 0;
    }

    public boolean isPartitionFirmwareLID()
    {
        return (flags & 0x10) != 0;
    }

    public boolean isPHYPDiffLID()
    {
        return (flags & 0x20) != 0;
    }

    public boolean shouldBeDeleted()
    {
        return (flags & 0x40) != 0;
    }
}
