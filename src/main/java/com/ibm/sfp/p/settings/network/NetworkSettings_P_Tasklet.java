/*
 * Extends the base network settings tasklet so that pressing the Details button on the LAN
 * adapters panel opens a modal details window with tabbed sub-panels. Initial, disposed and
 * cancelled requests, events from other panels and other actions on the LAN adapters panel are all
 * passed to the superclass service. For the Details action, the selected interface and its index
 * are stored through inherited setters. They are then read back to configure the IP address, IPv6
 * and firewall beans, whose descriptors become tabs of the details frame. Whether the firewall tab
 * is included depends on the HMC type reported by the service agent utilities.
 */
package com.ibm.sfp.p.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.DetailsFrameBean;
import com.ibm.hwmca.base.settings.network.FirewallBean;
import com.ibm.hwmca.base.settings.network.IPv6Bean;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettingsTasklet;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.sa.ServiceAgentAttr;
import com.ibm.sfp.p.sa.ServiceAgentUtils;

public class NetworkSettings_P_Tasklet extends NetworkSettingsTasklet implements 
        SettingsConstants,
        SettingsErrorIds,
        ServiceAgentAttr {

    private static final String TRACE_MASKT = "XSETNSPT";
    private static final String TRACE_MASKF = "XSETNSPF";
    private static final String TRACE_MASKD = "XSETNSPD";
    
    /**
     * Our registered class log information for this class.
     * 
     */
    private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte)85, "NetworkSettings");

    /**
     * Log the associated exception.
     * 
     * @param exception The exception on which to log
     */
    public void logException(Throwable exception) {
        FrameworkLog log = new FrameworkLog(_logInfo,
                (short)2384,
                exception);
        log.log();
    }
 
    public NetworkSettings_P_Tasklet() {
        super();
        Trace.trace(TRACE_MASKT, "<> NetworkSettings_P_Tasklet constructor");
    }

 
    // This method gets called by the framework when an event is to be processed.
    public void service(PanelTaskletRequest theRequest, PanelTaskletResponse theResponse)
            throws TaskletException {

        Trace.trace(TRACE_MASKT, "-> NetworkSettings_P_Tasklet.service() request = " + theRequest.toString());
        // Handle undisplayable requests
        if (theRequest.isInitialRequest() || theRequest.isDisposed() || theRequest.isCanceled()) {
            // These requests carry no panel event to act on here, so the superclass handles them
            // alone and the method returns before reading any request data.
            super.service(theRequest, theResponse);
            Trace.trace(TRACE_MASKT, "<- NetworkSettings_P_Tasklet.service()");
            return;
        }
        // The panel key names the panel that raised the event; only the LAN adapters panel gets
        // special handling here.
        String panel = (String)theRequest.getData("panel");

        Trace.trace(TRACE_MASKF, "NetSettings_P_Tasklet panel = " + panel);

        // Stays false unless this class opens the details window itself. When it is false, the
        // superclass services the request at the end of the method, so each displayable request is
        // handled by exactly one of the two.
        boolean calledSuper = false;

        if (panel.equals("lanadapterspanel")) {
            Trace.trace(TRACE_MASKF, "lanadapterspanel event");
            // Set for every LAN adapters panel event, including actions that are later passed on
            // to the superclass.
            setProcessingPopup(true);
            String action = (String)theRequest.getData("action");
            Trace.trace(TRACE_MASKF, "action = " + action);
            if (action.equals("detailsButton")) {
                Trace.trace(TRACE_MASKF, "lanadapterspanel Details button pressed");
                calledSuper = true;
                
                // The selected interface comes in data and its index in data2. Both are stored
                // first because every bean below reads them back through the inherited getters.
                setLaNetif((NetworkInterfaceInformation)theRequest.getData("data"));
                setNetifIndex((Integer)theRequest.getData("data2"));

                // Set up the IP address Details tab
                IP_P_AddressBean bean1 = new IP_P_AddressBean();
                // The IP address and IPv6 beans also receive the network settings configuration
                // and the visible interface list. The firewall bean gets the configuration through
                // a separate setter.
                bean1.setNetworkInterface(getLaNetif(), getNetifIndex(), getNetworkSettingsConfig(), getVisibleIfs());
                
                // Setup Details Firewall panel
                FirewallBean    bean2 = new FirewallBean();
                bean2.setBeanName("FirewallBean");
                bean2.setNetworkInterface(getLaNetif(), getNetifIndex());
                bean2.setNetConfig(getNetworkSettingsConfig());

                //setup the IPv6 details panel
                IPv6Bean        bean3 = new IPv6Bean();
                bean3.setBeanName("IPv6Bean");
                bean3.setNetworkInterface(getLaNetif(), getNetifIndex(), getNetworkSettingsConfig(), getVisibleIfs());

                
                // Create the details panel
                DetailsFrameBean detailsFrameBean = new DetailsFrameBean();
                detailsFrameBean.setBeanName("DetailsFrameBean");
                // The frame descriptor carries a localized title and names the mounted frame. The
                // three tab descriptors that follow have no title text, and all pass DetailsPane
                // as their final argument.
                DisplayAreaDescriptorData descriptor1 = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                        "DetailsPanel",
                        detailsFrameBean, new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes", "DetailsPanel.TEXT"),  //$NON-NLS-1$
                        "detailsFrameName");

                DisplayAreaDescriptorData descriptor2 = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                        "IPAddressPanel",
                        bean1,
                        null,  //$NON-NLS-1$
                        "IPAddrMountedName", //$NON-NLS-1$
                        "DetailsPane"
                        );

                DisplayAreaDescriptorData descriptor3 = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                        "FirewallPanel",
                        bean2,
                        null,  //$NON-NLS-1$
                        "FirewallMountedName",
                        "DetailsPane"
                        );
                
                DisplayAreaDescriptorData descriptor4 = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                        "IPv6Panel",
                        bean3,
                        null,  //$NON-NLS-1$
                        "IPv6PanelMountedName",
                        "DetailsPane"
                        );

                // The HMC type string decides the tab set. An essHMC type gets the IP address and
                // IPv6 tabs only; any other value also gets the firewall tab after them.
                String hmcType = ServiceAgentUtils.getHmcType();

                DisplayAreaDescriptor[] tabDescriptors = null;

                // The "hmc type" value is "essHMC" on a Megamouth HMC, which gets no Firewall tab
                
                if (hmcType.equals("essHMC")) {
                    tabDescriptors = new DisplayAreaDescriptor[] { descriptor2, descriptor4 };
                    Trace.trace(TRACE_MASKF, hmcType + ": Megamouth - leave off a Firewall Tab");
                } else {
                    tabDescriptors = new DisplayAreaDescriptor[] { descriptor2, descriptor4, descriptor3 };
                    Trace.trace(TRACE_MASKF, hmcType 
                                +  ": Base Squadrons - add on a Firewall Tab");
                }
                
                // pop the network settings details window 
                setPanelUp(true);
                // The panel is marked as up before the details frame opens as a modal child, with
                // its tabs in array order.
                theResponse.openModalChild(descriptor1, tabDescriptors);                           
            } else {
                // Other actions on this panel are left for the superclass, since calledSuper is
                // still false.
                Trace.trace(TRACE_MASKF, "<> NetSettings_P_Tasklet" + panel + " let main tasklet handle it");
            }
        }

        // Reached for panels other than the LAN adapters panel and for that panel's non-Details
        // actions.
        if (calledSuper == false) {
            super.service(theRequest, theResponse);
        }
        Trace.trace(TRACE_MASKT, "<- NetworkSettings_P_Tasklet.service()");
    }
}
