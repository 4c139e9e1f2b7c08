package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The problem-analysis settings file, pa.properties in the paconfig folder of the console home
 * (for example ffdctimeout, the minutes first-failure data collection may take). Read on every
 * call, so a change takes effect without a restart.
 */
public class PaProperties
{
    private static final String TRACE_MASKF = "XPAPROPF";
    private static final String FILE_NAME = "pa.properties";

    /** The value of the setting, or null when it is not set. */
    public static String readProperty(String name)
    {
        InputStream in = null;
        try
        {
            // The path is resolved on every call, like the file's contents.
            File f = new File(BaseFileControl.getFilePath("paconfig"), FILE_NAME);
            // A missing file, or a folder of that name, reads as "not set".
            if (!f.isFile())
            {
                return null;
            }
            Properties p = new Properties();
            in = new FileInputStream(f);
            p.load(in);
            String value = p.getProperty(name);
            // Trailing blanks are removed. A key given an empty value returns "", not null.
            return (value == null) ? null : value.trim();
        }
        catch (Exception e)
        {
            // Any read failure is traced and returns null, so callers cannot tell it from an unset
            // key.
            Trace.trace(TRACE_MASKF, e);
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (Exception e)
            {
                // A failure to close is only traced; the value read is still returned.
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }
}
