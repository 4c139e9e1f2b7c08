package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The firmware image that a fix pack RPM installs for one EC number and level: the LIDs of the
 * image one after the other, each its header and image (see PIFlashLID). getLIDs separates them
 * into one file each beside the image, named "EC#####_LLL_lid.<LID number in hex>" (the fix pack
 * data files that the updater copies and writes to flash); the LID numbered 1 is the common
 * marker LID of the fix pack.
 */
public class FixPackImage
{
    private final String ecNumber;
    private final int level;
    private final String name;
    /**
     * Stays null until a whole image has been parsed. A failed call leaves it null, so the next
     * call parses again and rewrites the LID files.
     */
    private List lids = null;
    private File markerLIDFile = null;

    public FixPackImage(String ecNumber, int level, String imageFileName)
    {
        this.ecNumber = ecNumber;
        this.level = level;
        this.name = imageFileName;
    }

    /** The image file's name. */
    public String getName()
    {
        return new File(name).getName();
    }

    /** Separate the image into its LIDs (PIFlashLID), written one a file; done once. */
    public synchronized List getLIDs() throws HException
    {
        if (lids != null)
        {
            return lids;
        }
        File image = new File(name);
        File dir = image.getAbsoluteFile().getParentFile();
        // The level is padded to three digits; level 7 gives "_007_lid.".
        String prefix = ecNumber + "_" + new java.text.DecimalFormat("000").format(level) + "_lid.";
        List found = new ArrayList();
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new FileInputStream(image));
            long left = image.length();
            // Trailing bytes too few for a header are left unread and not reported.
            while (left >= PIFlashLID.MIN_HEADER_LENGTH)
            {
                // The fixed header is read first to learn the LID's length, and these same bytes
                // are then written out as the start of the LID file.
                byte[] head = new byte[PIFlashLID.MIN_HEADER_LENGTH];
                in.readFully(head);
                PIFlashLID lid = new PIFlashLID(head);
                int total = lid.getHeaderLength() + lid.getLidLength();
                // A header shorter than the minimum would make the rest negative. A total beyond
                // the bytes left means the image is cut short.
                if (lid.getHeaderLength() < PIFlashLID.MIN_HEADER_LENGTH || total > left)
                {
                    throw new HException("bad LID header at byte " + (image.length() - left) + " of " + name);
                }
                byte[] rest = new byte[total - PIFlashLID.MIN_HEADER_LENGTH];
                in.readFully(rest);
                // The suffix is the LID number in lowercase hex, so 42 gives "2a". An existing
                // file of that name is overwritten.
                File lidFile = new File(dir, prefix + Long.toHexString(lid.getNumber()));
                OutputStream out = new FileOutputStream(lidFile);
                try
                {
                    out.write(head);
                    out.write(rest);
                }
                finally
                {
                    out.close();
                }
                // If several LIDs are numbered 1, the last one becomes the marker.
                if (lid.getNumber() == 1)
                {
                    markerLIDFile = lidFile;
                }
                found.add(lid);
                left -= total;
            }
        }
        catch (IOException e)
        {
            throw new HException("cannot read the image " + name, e);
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
                    // everything has been read
                }
            }
        }
        // LID files written before a failure stay on disk even though the list is not kept.
        lids = found;
        return lids;
    }

    /** The fix pack's common marker LID. */
    public CommonMarkerLID getCommonMarkerLID() throws HException
    {
        // Called for its effect of setting markerLIDFile; once the image has been parsed, it
        // returns the list it already has.
        getLIDs();
        if (markerLIDFile == null)
        {
            throw new HException("the image " + name + " has no marker LID");
        }
        return new CommonMarkerLID(markerLIDFile);
    }
}
