package com.ibm.sfp.p.service.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Summary of the I/O service effect: how many errors and warnings the platform and partition
 * checks found, and one line for each finding.
 */
public class FFYSummaryStatusDataPanel extends FFYDataPanel
{
    private int errors = 0;
    private int warnings = 0;
    /**
     * Every access is synchronized on this object, so findings can be added from other threads
     * while the summary is read.
     */
    private final List lines = new ArrayList();

    public FFYSummaryStatusDataPanel()
    {
    }

    public FFYSummaryStatusDataPanel(Map userData)
    {
        super(userData);
    }

    /**
     * The counts are kept apart from the lines: counting adds no line, and adding a line counts
     * nothing.
     */
    public synchronized void countError()
    {
        errors++;
    }

    public synchronized void countWarning()
    {
        warnings++;
    }

    public synchronized void update(String line)
    {
        lines.add(line);
    }

    public synchronized int getErrors()
    {
        return errors;
    }

    public synchronized int getWarnings()
    {
        return warnings;
    }

    /**
     * @return the findings, one a line
     */
    public synchronized String getSummary()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // Every line ends with a newline, the last one too; with no lines the result is an
            // empty string.
            sb.append(lines.get(i)).append('\n');
        }
        return sb.toString();
    }
}
