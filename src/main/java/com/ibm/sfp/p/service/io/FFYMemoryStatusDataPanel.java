package com.ibm.sfp.p.service.io;

import java.util.Map;

/**
 * The memory section of the I/O service effect: the messages about too little memory left for the
 * partitions while the part is serviced.
 */
public class FFYMemoryStatusDataPanel extends FFYDataPanel
{
    private String memoryText = "";

    public FFYMemoryStatusDataPanel()
    {
    }

    public FFYMemoryStatusDataPanel(Map userData)
    {
        super(userData);
    }

    public void processInsufficientMem(String text)
    {
        // Messages are joined by a newline, with none before the first: "a" then "b" gives "a\nb".
        memoryText = (memoryText.length() == 0) ? text : memoryText + "\n" + text;
    }

    public String getMemoryMessage()
    {
        return memoryText;
    }
}
