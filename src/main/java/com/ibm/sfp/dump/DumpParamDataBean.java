package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The dump parameters of a managed system: the collection (dump-as-needed) policy and how much
 * hardware and firmware content a platform dump holds. The system keeps the values in their US
 * English form; the panel shows them in the user's language (bundle com.ibm.sfp.dump.DumpText,
 * keys POLICY.&lt;US value&gt;).
 */
public class DumpParamDataBean
{
    /**
     * The panel lists show these values in this order. The first one is the value until the
     * system's parameters are read.
     */
    private static final String[] AS_NEEDED = { "Enabled", "Disabled" };
    private static final String[] HARDWARE = { "Automatic", "Minimum", "Medium", "Maximum" };
    /**
     * The third firmware value is "Physical I/O", not "Medium", so its bundle key is
     * "POLICY.Physical I/O", with a space and a slash.
     */
    private static final String[] FIRMWARE = { "Automatic", "Minimum", "Physical I/O", "Maximum" };

    private String asNeeded = AS_NEEDED[0];
    private String hardware = HARDWARE[0];
    private String firmware = FIRMWARE[0];

    private static String local(String us, Locale locale)
    {
        try
        {
            // The bundle is looked up on every call. A missing bundle or key shows the US value
            // itself.
            return ResourceBundle.getBundle(DumpDataBean.MSG_BUNDLE, locale).getString("POLICY." + us);
        }
        catch (MissingResourceException e)
        {
            return us;
        }
    }

    /**
     * Returns a new list on each call, in the order of the array.
     */
    private static ArrayList list(String[] us, Locale locale)
    {
        ArrayList l = new ArrayList();
        for (int i = 0; i < us.length; i++)
        {
            l.add(local(us[i], locale));
        }
        return l;
    }

    /** The US value whose text in the locale is the given one (the value itself when none is). */
    private static String toUS(String[] us, String shown, Locale locale)
    {
        for (int i = 0; i < us.length; i++)
        {
            // Both the translated and the US text are accepted, so a value sent back in English,
            // or a locale without translations, still maps. If two values share a translation, the
            // first one wins.
            if (local(us[i], locale).equals(shown) || us[i].equals(shown))
            {
                return us[i];
            }
        }
        // An unknown text passes through unchanged rather than being rejected.
        return shown;
    }

    public ArrayList getDumpAsNeededList(Locale locale)
    {
        return list(AS_NEEDED, locale);
    }

    public ArrayList getHardwareContentList(Locale locale)
    {
        return list(HARDWARE, locale);
    }

    public ArrayList getFirmwareContentList(Locale locale)
    {
        return list(FIRMWARE, locale);
    }

    public String getDumpAsNeededDefault(Locale locale)
    {
        return local(asNeeded, locale);
    }

    public String getHardwareContentDefault(Locale locale)
    {
        return local(hardware, locale);
    }

    public String getFirmwareContentDefault(Locale locale)
    {
        return local(firmware, locale);
    }

    public String convertDumpAsNeededBetweenLang(String shown, Locale locale)
    {
        return toUS(AS_NEEDED, shown, locale);
    }

    public String convertHardwareContentBetweenLang(String shown, Locale locale)
    {
        return toUS(HARDWARE, shown, locale);
    }

    public String convertFirmwareContentBetweenLang(String shown, Locale locale)
    {
        return toUS(FIRMWARE, shown, locale);
    }

    /** Only a super administrator or a service representative may change the collection policy. */
    public boolean isDumpAsNeededModifyAllowed(String[] roles)
    {
        // A null array means no roles, so the answer is false. Role names must match exactly, case
        // included.
        for (int i = 0; roles != null && i < roles.length; i++)
        {
            if ("hmcsuperadmin".equals(roles[i]) || "hmcservicerep".equals(roles[i]))
            {
                return true;
            }
        }
        return false;
    }

    public String getUS_dumpAsNeededPolicy()
    {
        return asNeeded;
    }

    /**
     * The setters store any string, with no check against the lists above.
     */
    public void setUS_dumpAsNeededPolicy(String s)
    {
        asNeeded = s;
    }

    public String getUS_dumpHardwareContentPolicy()
    {
        return hardware;
    }

    public void setUS_dumpHardwareContentPolicy(String s)
    {
        hardware = s;
    }

    public String getUS_dumpFirmwareContentPolicy()
    {
        return firmware;
    }

    public void setUS_dumpFirmwareContentPolicy(String s)
    {
        firmware = s;
    }

    /** Read the system's parameters; null when read, else the key (in SFPResourceBundleMessages) of the message why not. */
    public String getDumpParameters(PIHSCSysClient sysClient)
    {
        try
        {
            // The client's array is read as [as-needed, hardware, firmware], and its values are
            // taken as sent. If the call fails, all three fields keep their earlier values.
            String[] p = sysClient.getDumpPolicies();
            asNeeded = p[0];
            hardware = p[1];
            firmware = p[2];
            return null;
        }
        catch (PIHscClientException e)
        {
            Trace.trace("JDMPTSKF", "dump parameters not read: " + e);
            // This returns a key rather than a message, unlike setDumpParameters; the caller
            // builds the message.
            return "DUMP_PARMS_NOT_READ";
        }
    }

    /** Write the parameters (US values) to the system; the message tells how it went. */
    public HSCLocalizableMsg setDumpParameters(PIHSCSysClient sysClient, String asNeeded, String hardware,
            String firmware)
    {
        try
        {
            // The fields change only after the system accepts the values, so a failed write keeps
            // the old ones.
            sysClient.setDumpPolicies(asNeeded, hardware, firmware);
            this.asNeeded = asNeeded;
            this.hardware = hardware;
            this.firmware = firmware;
            return new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "S", DumpDataBean.MSG_BUNDLE,
                    "DUMP_PARMS_SET", null);
        }
        catch (PIHscClientException e)
        {
            Trace.trace("JDMPTSKF", "dump parameters not set: " + e);
            return new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "S", DumpDataBean.MSG_BUNDLE,
                    "DUMP_PARMS_NOT_SET", new Object[] { e.getMessage() });
        }
    }
}
