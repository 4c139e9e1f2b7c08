/*
 * Sends one dump file from the console's dump folder to an FTP server. The setters hold the file
 * name, server, user id, password and server directory, and ftpDump reads them all. It builds the
 * local path from DumpFile.dumpDir() and the remote path from the directory, then calls FTP.put.
 * Success or an FTPException becomes an information or error message from the dump text bundle.
 */
package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.FTP;
import com.ibm.hwmca.fw.util.FTPException;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Sends a dump file of the console's dump folder to an FTP server: the file, the server, the
 * user id, the password and the directory on the server.
 */
public class DumpFTPDataBean
{
    private String dumpfilename = null;
    private String ftpserver = null;
    private String ftpuserid = null;
    private String ftppassword = null;
    private String ftpdirectory = null;

    public String getdumpfilename()
    {
        return dumpfilename;
    }

    public void setdumpfilename(String s)
    {
        dumpfilename = s;
    }

    public String getftpserver()
    {
        return ftpserver;
    }

    public void setftpserver(String s)
    {
        ftpserver = s;
    }

    public String getftpuserid()
    {
        return ftpuserid;
    }

    public void setftpuserid(String s)
    {
        ftpuserid = s;
    }

    public String getftppassword()
    {
        return ftppassword;
    }

    public void setftppassword(String s)
    {
        ftppassword = s;
    }

    public String getftpdirectory()
    {
        return ftpdirectory;
    }

    public void setftpdirectory(String s)
    {
        ftpdirectory = s;
    }

    /** Send the dump; the message tells how it went. */
    public HSCLocalizableMsg ftpDump()
    {
        // A null or empty directory leaves the remote name as the bare file name. With "dumps" and
        // SYSDUMP.1, the remote name becomes "dumps/SYSDUMP.1".
        String dir = (ftpdirectory == null || ftpdirectory.length() == 0) ? "" : ftpdirectory + "/";
        try
        {
            FTP.put(ftpserver, ftpuserid, ftppassword, DumpFile.dumpDir() + dumpfilename, dir + dumpfilename, 2, 2);
            return new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "S", DumpDataBean.MSG_BUNDLE, "DUMP_FTP_DONE",
                    new Object[] { dumpfilename, ftpserver });
        }
        catch (FTPException e)
        {
            Trace.trace("JDMPTSKF", "ftp of " + dumpfilename + " failed: " + e);
            // The exception's message is the third substitution, so the error text can say why the
            // transfer failed.
            return new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", DumpDataBean.MSG_BUNDLE, "DUMP_FTP_FAILED",
                    new Object[] { dumpfilename, ftpserver, e.getMessage() });
        }
    }
}
