package com.ibm.sfp.p.service.io;

import java.util.Map;

/**
 * The processor section of the I/O service effect: the messages about too little processor left for the
 * partitions while the part is serviced.
 */
public class FFYProcessorStatusDataPanel extends FFYDataPanel
{
    private String processorText = "";

    public FFYProcessorStatusDataPanel()
    {
    }

    public FFYProcessorStatusDataPanel(Map userData)
    {
        super(userData);
    }

    public void processInsufficientProc(String text)
    {
        // Messages are joined by a newline, with none before the first: "a" then "b" gives "a\nb".
        processorText = (processorText.length() == 0) ? text : processorText + "\n" + text;
    }

    public String getProcessorMessage()
    {
        return processorText;
    }
}
