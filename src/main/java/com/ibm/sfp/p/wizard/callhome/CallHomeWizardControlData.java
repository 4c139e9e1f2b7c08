package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;

import java.io.Serializable;

/**
 * What the Call-Home setup wizard carries between its panels: the connectivity types chosen on
 * the local connectivity panel (primed from the outbound configuration), whether the remote
 * authorization request went out, and the web ids entered for it.
 */
public class CallHomeWizardControlData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean sslSelected;
    private boolean vpnSelected;
    private boolean dialUpSelected;
    private boolean passThruSelected;
    private boolean initialSelection = true;
    private boolean authorizeRequestSent = false;
    private String webid = "";
    private String optWebid = "";

    /**
     * A null configuration leaves all four types unselected.
     */
    public CallHomeWizardControlData(OutboundConfigData outCfgData)
    {
        if (outCfgData != null)
        {
            sslSelected = outCfgData.isAllowInternetSSL();
            vpnSelected = outCfgData.isAllowInternetVPN();
            dialUpSelected = outCfgData.isAllowDial();
            passThruSelected = outCfgData.isAllowPassthru();
        }
    }

    /** Keeps the groups selected on the main connectivity panel (names end in SSLGroup, ...). */
    public void saveMainState(String[] selection)
    {
        // All four are cleared first, so a type missing from the selection ends up unselected. A
        // null array clears them all and leaves initialSelection unchanged.
        sslSelected = false;
        vpnSelected = false;
        dialUpSelected = false;
        passThruSelected = false;
        if (selection == null)
        {
            return;
        }
        for (int i = 0; i < selection.length; i++)
        {
            String s = selection[i];
            if (s == null) continue;
            // Matched by name suffix only. The first matching suffix wins, and unknown names are
            // ignored.
            if (s.endsWith("SSLGroup")) sslSelected = true;
            else if (s.endsWith("VPNGroup")) vpnSelected = true;
            else if (s.endsWith("ModemGroup")) dialUpSelected = true;
            else if (s.endsWith("PassThruGroup")) passThruSelected = true;
        }
        // Only a non-null selection ends the initial state.
        initialSelection = false;
    }

    public boolean isSSLSelected() { return sslSelected; }
    public boolean isVPNSelected() { return vpnSelected; }
    public boolean isDialUpSelected() { return dialUpSelected; }
    public boolean isPassThruSelected() { return passThruSelected; }

    /** True until the connectivity panel has been shown once. */
    public boolean isInitialSelection() { return initialSelection; }
    public void resetInitialSelection() { initialSelection = false; }

    public boolean isAuthorizeRequestSent() { return authorizeRequestSent; }
    public void setAuthorizeRequestSent(boolean sent) { authorizeRequestSent = sent; }

    public String getWebid() { return webid; }
    /**
     * Null is stored as empty, so getWebid never returns null.
     */
    public void setWebid(String id) { webid = (id == null) ? "" : id; }

    public String getOptWebid() { return optWebid; }
    public void setOptWebid(String id) { optWebid = id; }
}
