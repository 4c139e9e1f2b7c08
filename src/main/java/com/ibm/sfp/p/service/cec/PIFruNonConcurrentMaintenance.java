package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.util.Map;

/**
 * Maintenance of a part that is exchanged with the managed system powered off. No concurrent
 * maintenance command is sent: the service effect is "NON_CONCURRENT", the system must be powered
 * off before the part is deactivated (the operator is asked to power it off until the system
 * reports it), and the part comes back with the next power on. The identify indicator of the part
 * is driven through the system (or, for parts the power controller drives, through the frame).
 * The factory also uses this class only as the indicator controller of power-controller parts.
 */
public class PIFruNonConcurrentMaintenance extends DefaultServiceableElementMaintenance
{
    protected static final String TRACE_MASKT = "XRVNCMT";
    protected static final String TRACE_MASKF = "XRVNCMF";
    protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();

    /** How often the operator is asked to power the system off before the action is given up. */
    private static final int MAX_POWER_OFF_PROMPTS = 3;

    protected String strHmcHostName;
    protected String strCecName;
    protected boolean bIsMtmsName;
    protected String strVersion;
    protected boolean bIsBpa;
    /**
     * Exactly one of the two clients is created: frameClient_ when bIsBpa is set, otherwise
     * cecClient_. The other stays null, and identify and isSystemPoweredOff choose their path by
     * that.
     */
    protected PIHSCCECClient cecClient_ = null;
    protected PIHSCFrameClient frameClient_ = null;

    public PIFruNonConcurrentMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strVersion,
                                         ServiceableElement serviceableElement, Map mapOfUserData)
        throws ServiceableElementMaintenanceException
    {
        // Defaults to a part driven by the system, so the CEC client is created and not the frame
        // client.
        this(strHmcHostName, strCecName, bIsMtmsName, strVersion, serviceableElement, mapOfUserData, false);
    }

    public PIFruNonConcurrentMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strVersion,
                                         ServiceableElement serviceableElement, Map mapOfUserData, boolean bIsBpa)
        throws ServiceableElementMaintenanceException
    {
        // Checked before anything is stored or traced, since the trace and every later step use
        // both values.
        if (mapOfUserData == null || serviceableElement == null) {
            throw new ServiceableElementMaintenanceException("The 'mapOfUserData' and 'serviceableElement' input parameters must be non-null values.");
        }
        setUserData(mapOfUserData);
        setServiceableElement(serviceableElement);
        this.strHmcHostName = strHmcHostName;
        this.strCecName = strCecName;
        this.bIsMtmsName = bIsMtmsName;
        this.strVersion = strVersion;
        this.bIsBpa = bIsBpa;
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "<> ", TraceUtilFormat.MULTI_LINE,
            "PIFruNonConcurrentMaintenance", "PIFruNonConcurrentMaintenance",
            new String[] { "strCecName", "bIsMtmsName", "bIsBpa", "serviceableElement" },
            new Object[] { strCecName, new Boolean(bIsMtmsName), new Boolean(bIsBpa), serviceableElement }, TraceUtilVoid.INSTANCE);
        try {
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            if (bIsBpa) {
                frameClient_ = fact.createFrameClient(strCecName, bIsMtmsName);
            } else {
                cecClient_ = fact.createCECClient(strCecName, bIsMtmsName);
            }
        } catch (Exception e) {
            // Any failure to create a client is traced and wrapped, so no instance exists without
            // its client.
            PETrace.petrace(userData, e);
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    public String getServiceEffect(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKF, "PIFruNonConcurrentMaintenance.getServiceEffect(" + strPowerDomainLocation + ") = NON_CONCURRENT");
        return "NON_CONCURRENT";
    }

    /** A powered-off system needs no concurrent maintenance lock; the request is only traced. */
    public void setServiceLock(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKF, "PIFruNonConcurrentMaintenance.setServiceLock(" + strPowerDomainLocation + ") not needed");
    }

    public void resetServiceLock(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKF, "PIFruNonConcurrentMaintenance.resetServiceLock(" + strPowerDomainLocation + ") not needed");
    }

    /** The part's own system-level steps shut the system down; nothing is asked here. */
    public void systemLevelDeactivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKF, "PIFruNonConcurrentMaintenance.systemLevelDeactivate(" + strPowerDomainLocation + ") left to the part");
    }

    /** The part is activated by the next power on of the system. */
    public void systemLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        // The power state is read only for the trace, but a failure to read it still throws.
        PETrace.petrace(userData, TRACE_MASKF, "PIFruNonConcurrentMaintenance.systemLevelActivate(" + strPowerDomainLocation
            + ") system powered off=" + isSystemPoweredOff());
    }

    /**
     * The system must be off before the part is taken out: until it reports power off, the
     * operator is asked to power it off. A part exchanged concurrently is taken out as it is.
     */
    public void elementLevelDeactivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIFruNonConcurrentMaintenance.elementLevelDeactivate(" + strPowerDomainLocation + ")");
        // A concurrent DefaultFru skips the power check entirely. For any other part the power
        // state is read again before each prompt and after the last one.
        for (int i = 0; !(serviceableElement instanceof DefaultFru && ((DefaultFru) serviceableElement).isConcurrent())
                && !isSystemPoweredOff(); i++) {
            // With MAX_POWER_OFF_PROMPTS at 3 the operator sees at most 3 prompts. The fourth
            // power check that still finds the system on throws.
            if (i == MAX_POWER_OFF_PROMPTS) {
                throw new ServiceableElementMaintenanceException("The managed system " + strCecName
                    + " is still powered on; the part at " + strPowerDomainLocation + " can only be serviced with the system powered off.");
            }
            // The prompt returns before the loop reads the power state again; the operator's OK
            // alone is not taken as proof.
            displayTextMessage("Power off the managed system " + strCecName + " now. The part at " + strPowerDomainLocation
                + " can only be exchanged with the system powered off. Select OK when the system is powered off.");
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIFruNonConcurrentMaintenance.elementLevelDeactivate");
    }

    public void elementLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKF, "PIFruNonConcurrentMaintenance.elementLevelActivate(" + strPowerDomainLocation + ") activated at power on");
    }

    /** Turns the identify indicator of the part on (1) or off (0). */
    public void identify(String strFruLocation, int indicatorState) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIFruNonConcurrentMaintenance.identify(" + strFruLocation + "," + indicatorState + ")");
        try {
            // Any state other than ID_ON is shown as turning the indicator off.
            showBusy(new LocalizableText((indicatorState == ID_ON ? "Turning on LED at location: " : "Turning off LED at location: ") + strFruLocation));
            String[] locs = new String[] { strFruLocation };
            Integer[] states = new Integer[] { new Integer(indicatorState) };
            Integer[] old = new Integer[] { new Integer(2) };
            // A frame client exists only for power-controller parts (bIsBpa), so those indicators
            // go through the frame.
            if (frameClient_ != null) {
                frameClient_.setIdentifyLEDs(locs, states, old);
            } else {
                // Not null here, because the constructor creates cecClient_ whenever it does not
                // create frameClient_.
                cecClient_.setIdentifyLEDStates(locs, states, old);
            }
        } catch (Exception e) {
            PETrace.petrace(userData, e);
            throw new ServiceableElementMaintenanceException(e);
        } finally {
            // Runs on success and failure, so the busy indicator never stays up.
            destroyBusy();
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIFruNonConcurrentMaintenance.identify");
    }

    protected boolean isSystemPoweredOff() throws ServiceableElementMaintenanceException {
        // Without a system client (bIsBpa) the system counts as off, so elementLevelDeactivate
        // never prompts for those parts.
        if (cecClient_ == null) {
            return true;
        }
        try {
            // Only a power state of 0 counts as off; every other value counts as on.
            return cecClient_.getCecPowerState().intValue() == 0;
        } catch (Exception e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    protected void displayTextMessage(String strMsg) throws ServiceableElementMaintenanceException {
        TextOnlyOKButtonDataBean bean = new TextOnlyOKButtonDataBean();
        bean.setText(strMsg);
        try {
            // If DISPLAY_HANDLE is missing, guiHandle is null. The resulting NullPointerException
            // is caught below and wrapped like any display failure.
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        } catch (Exception e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }
}
