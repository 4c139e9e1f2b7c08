package com.ibm.sfp.p.sa;

/**
 * The FTP offload settings of the transmit-service-information panel: the FTP server that service
 * data is offloaded to and the firewall in between. The panel fills one from its (unsaved) fields
 * to test them with ServiceAgentUtils.testFtp; the saved settings are kept by ServiceAgentUtils.
 */
public class FtpOffLoadPersistable
{
    /**
     * Public fields without accessors. Offload and firewall are both off until set.
     */
    public boolean FtpOffLoadSetting = false;
    public String FtpServerName = "";
    public String FtpServerDirectory = "";
    public String FtpServerUserName = "";
    public String FtpServerUserPassword = "";
    /** "on" or "off". */
    public String FtpServerPassiveMode = "on";
    /**
     * Both ports default to 21.
     */
    public int FtpPort = 21;

    public boolean FtpFirewallSetting = false;
    /**
     * The firewall type is kept as text; chsacfg accepts 0 to 7.
     */
    public String FtpFirewallType = "0";
    public String FtpFirewallHostName = "";
    public String FtpFirewallUserName = "";
    public String FtpFirewallUserPassword = "";
    /** Hosts reached without the firewall, separated by commas. */
    public String FtpFirewallExclusionList = "";
    public String FtpFirewallPassiveMode = "on";
    public int FtpFirewallPort = 21;

    public FtpOffLoadPersistable()
    {
    }
}
