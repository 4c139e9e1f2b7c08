package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;

/**
 * A console hardware error (log class 0x0D). Its data is the console log entry; block 3 holds the
 * third address of the communications controller that failed (its text names the link kind, such
 * as LAN or SDLC).
 */
public class HardwareDataEventClass0D extends CommonDataEvent
{
    private static final long serialVersionUID = 5203948576102938476L;

    public HardwareDataEventClass0D(Object source)
    {
        super(source);
    }

    /** The controller's third address, empty when the entry has none. */
    public String getPccadd3()
    {
        if (getData() instanceof Log)
        {
            // A missing block, a block without data, or event data other than a Log gives the
            // empty string.
            LogBlock b = ((Log) getData()).getLogBlock((byte) 3);
            if (b != null && b.getData() != null)
            {
                Object d = b.getData();
                // Bytes are decoded with the platform default charset; data of any other type is
                // turned into text by toString.
                return (d instanceof byte[]) ? new String((byte[]) d) : d.toString();
            }
        }
        return "";
    }
}
