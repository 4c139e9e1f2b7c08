/*
 * Serializable row whose fields are set once by the constructor and only read through the getters;
 * ServiceHistorySummaryData collects these rows through addElement when a report comes without a
 * summary bean.
 */
package com.ibm.sfp.p.pa;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.Date;

/** One row of a service history summary: when, the time zone offset, and the problem's number, state and description. */
public class ServiceHistorySummaryDataElement implements Serializable
{
    /**
     * A fixed serialVersionUID lets serialized rows be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Date date;
    private int offset;
    private String problemNumber;
    private LocalizableText problemState;
    private LocalizableText problemDescription;

    /**
     * Stores every argument as given, without checks, so any of them may be null and its getter
     * then returns null.
     */
    public ServiceHistorySummaryDataElement(Date date, int offset, String problemNumber,
                                            LocalizableText problemState, LocalizableText problemDescription)
    {
        this.date = date;
        this.offset = offset;
        this.problemNumber = problemNumber;
        this.problemState = problemState;
        this.problemDescription = problemDescription;
    }

    public Date getDate()
    {
        return date;
    }

    public int getOffset()
    {
        return offset;
    }

    public String getProblemNumber()
    {
        return problemNumber;
    }

    public LocalizableText getProblemState()
    {
        return problemState;
    }

    public LocalizableText getProblemDescription()
    {
        return problemDescription;
    }
}
