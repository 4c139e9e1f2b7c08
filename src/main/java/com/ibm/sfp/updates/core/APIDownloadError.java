package com.ibm.sfp.updates.core;

/**
 * The result of downloading one file for the I/O microcode API: the file, a return code (0 for
 * success) and the message of the failure.
 */
public class APIDownloadError
{
    private final String fileName;
    private final int returnCode;
    private final String returnMessage;

    /**
     * A return code of 0 marks success, so an instance does not by itself mean the download
     * failed.
     */
    public APIDownloadError(String fileName, int returnCode, String returnMessage)
    {
        this.fileName = fileName;
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public String getReturnMessage()
    {
        return returnMessage;
    }
}
