package com.ibm.sfp.p.service.io;

/**
 * One row of a message table of the I/O service effect: severity, short name (mnemonic), the
 * action (recovery) the user takes, additional data, the details and the full message.
 */
public class FFYTableData
{
    private final String severity;
    private final String mnemonic;
    private final String action;
    private final String additionalData;
    private final String details;
    private final String message;

    /**
     * A row whose message is also its details, with no additional data.
     */
    public FFYTableData(String severity, String mnemonic, String action, String message)
    {
        // Additional data is empty rather than null, and the message is used as the details too.
        this(severity, mnemonic, action, "", message, message);
    }

    public FFYTableData(String severity, String mnemonic, String action, String additionalData,
        String details, String message)
    {
        this.severity = severity;
        this.mnemonic = mnemonic;
        this.action = action;
        this.additionalData = additionalData;
        this.details = details;
        this.message = message;
    }

    public String getSeverity()
    {
        return severity;
    }

    /**
     * @return the status cell of the row: its severity (ERROR, WARNING or INFO)
     */
    public Status getStatus()
    {
        // A new cell is made on every call; a null severity gives an empty status.
        return new Status(severity);
    }

    public String getMnemonic()
    {
        return mnemonic;
    }

    public String getAction()
    {
        return action;
    }

    public String getAdditionalData()
    {
        return additionalData;
    }

    public String getDetails()
    {
        return details;
    }

    public String getMessage()
    {
        return message;
    }

    public String toString()
    {
        // Short form for traces; details, additional data and message are left out.
        return severity + " " + mnemonic + ": " + action;
    }

    /**
     * The status cell of a row, shown in the status column of the table.
     */
    public static class Status
    {
        private final String status;

        public Status(String status)
        {
            this.status = (status == null) ? "" : status;
        }

        public String getStatus()
        {
            return status;
        }

        public String toString()
        {
            return status;
        }
    }
}
