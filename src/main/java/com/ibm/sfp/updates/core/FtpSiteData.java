package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * The FTP site that was last used as a firmware repository: host name, user id and directory,
 * kept across console restarts (never the password).
 */
public class FtpSiteData implements PersistentData
{
    private static final long serialVersionUID = 1L;

    /**
     * Key under which the site is kept. There is only one, so each setSiteData replaces the site
     * kept before.
     */
    private static final String KEY = "com.ibm.sfp.updates.core.FtpSiteData";

    private String hostName = null;
    private String userid = null;
    private String directory = null;

    /** The site kept last, or null when none was kept. */
    public FtpSiteData getSiteData() throws PersistenceException
    {
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        // Checked first so that a console where nothing was kept yet returns null.
        return pm.contains(KEY) ? (FtpSiteData) pm.read(KEY) : null;
    }

    /** Keep this site with the given values. */
    public void setSiteData(String hostName, String userid, String directory) throws PersistenceException
    {
        this.hostName = hostName;
        this.userid = userid;
        this.directory = directory;
        // The fields are set before the write because the whole object is written under the one
        // key.
        PersistenceManager.getPersistenceManager().write(KEY, this);
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getUserid()
    {
        return userid;
    }

    public String getDirectory()
    {
        return directory;
    }
}
