/*
 * Backs the network settings address panel for the PHMC platform. It extends IPAddressBean with a
 * public/private choice and a DHCP server setting that has an address range. prepare reads the
 * interface type, the address type and the configured server ranges, picks the first selections
 * and greys widgets. The UI then calls the setters; each one updates bean fields, enables or
 * disables mounted elements through userTaskManager and refreshes them. parentalAction handles the
 * details OK and Cancel buttons: OK stores widget values, checks address and mask, copies the
 * state into the shared interface object and posts a tasklet request, while Cancel only flags
 * whether data changed. Range names, range descriptors and range configs share indices, so a
 * lookup by name maps back to its config entry.
 */
package com.ibm.sfp.p.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.DetailsFrameBean;
import com.ibm.hwmca.base.settings.network.IPAddressBean;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Element names are built as getMountPrefix() followed by a fixed name such as DHCPBUTTON, and
 * radio selections are single-element arrays holding such a name, so every check uses endsWith and
 * ignores the prefix.
 */
public class IP_P_AddressBean extends IPAddressBean implements SettingsConstants,
                                                               SettingsErrorIds {
   
   // additional fields for PHMC
   private String[] m_sPublicPrivateSettingSelection;
   /**
    * True while the panel shows this interface as a DHCP server; while true the client choice is
    * forced to MANUALBUTTON and the address comes from the selected range's config entry.
    */
   private boolean  m_bDHCPServerEnabled;
   /**
    * Selected range name in the form "start - end"; empty means no selection. It must equal a
    * descriptor name in m_cdDHCPServerAddrRange for setDHCPServerAddrRange and parentalAction to
    * find its config.
    */
   private String   m_sDHCPServerAddrRange = "";
   /**
    * Range list offered to the AddressRange element. prepare builds it with one descriptor per
    * entry of dhcpServerRangeConfigArray, at the same index; it is replaced by EMPTY_RANGE
    * whenever the server is turned off.
    */
   private ValueDescriptor[] m_cdDHCPServerAddrRange;
   /**
    * Full range list saved by prepare, so that setDHCPServerEnabled(true) can restore it after the
    * offered list was emptied.
    */
   private ValueDescriptor[] storedRanges;
   /**
    * Shared zero-length list used to clear the offered ranges; loops over it do nothing.
    */
   private static ValueDescriptor[] EMPTY_RANGE = new ValueDescriptor[0];
   
   
   // properties file holding the HMC DHCP server capability flag
   private static String HMC_PROPERTIES_FILE = "/opt/hsc/data/hmc.properties";
   /**
    * Key read by getHmcDhcpServerCapability; only the exact trimmed value "true", or a missing key
    * or file, counts as capable.
    */
   private static String HMC_IPV4_DHCP_SERVER_CAPABILITY = "HMC_IPV4_DHCP_SERVER_CAPABLE";
   
   /**
    * Server range configs from netSetConfig; index i here matches m_cdDHCPServerAddrRange[i] as
    * prepare builds it.
    */
   private DHCPServerRangeConfig[] dhcpServerRangeConfigArray;
   /**
    * Range config taken from the interface when it is already a configured DHCP server; its start
    * and end form selectedRange.
    */
   private DHCPServerRangeConfig selectedRangeConfig;
   /**
    * Built as start + " - " + end, the same form as the descriptor names, so it can be compared
    * with them.
    */
   private String selectedRange = "";


   
   private static final String TRACE_MASKT = "XSETIPPT"; // tracing tasklet
   private static final String TRACE_MASKF = "XSETIPPF"; // tracing methods
   private static final String TRACE_MASKD = "XSETIPPD"; // tracing data
   /**
    * Log identity used by the FrameworkLog entries in parentalAction and issueSelectionError.
    */
   private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
      (byte) 0x55, "IP_P_AddressBean");

   /** Resource string to display on invalid value message. */
   protected LocalizableText invalidValueMsg = new LocalizableText(
      CommonResourceBundle.getBundleName(), "formatter.badvalue", null);

   

   /**
    * Returns the Public/Private setting element selection.
    *
    * @return String[] containing the element selection for the Public/Private
    *         setting element.
    */
   public String[] getPublicPrivateSettingSelection() {
      // Returns the stored array itself, not a copy.
      return m_sPublicPrivateSettingSelection;
   }
   
   /**
    * Sets the Public/Private setting element selection.
    *
    * @param selected String[] containing the element
    *        selection for the Public/Private setting element.
    */
   public void setPublicPrivateSettingSelection(
      String[] selected) throws IllegalUserDataException {
               

      // An empty array is accepted: it is stored and the panel refreshed, but no widget state or
      // server setting changes.
      if (selected.length > 0) {
         Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setPubPriveSettingSelection: ["
                     + selected[0] + "]");
      } else {
         Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setPubPrivSettingSelection ERROR - NO VALUE");
      }
      if (selected.length > 0) {
         // Reads the old selection here, before the next step overwrites the field.
         Trace.trace(TRACE_MASKF, "   IP_P_AddressBean: selection was: "+
            getPublicPrivateSettingSelection()[0] + "; now changed to: "
            + selected[0]);
      }
      m_sPublicPrivateSettingSelection = selected;
      if (selected.length > 0) {
         // Any value not ending in PUBLICBUTTON, such as one ending in PRIVATEBUTTON, takes the
         // private branch.
         if (selected[0].endsWith("PUBLICBUTTON")) {
            // Cannot be a DHCP server. Pre-check radio button, unless manual
            // was already set.
            Trace.trace(TRACE_MASKF, "   SetPubPriv: Do not allow DHCPServer");
            // Address and mask stay editable only when the client choice is MANUALBUTTON; with
            // DHCPBUTTON, NOADDRBUTTON or no choice yet they are greyed.
            boolean addrEnabled = (m_sDHCPClientSelection != null)
               && m_sDHCPClientSelection[0].endsWith("MANUALBUTTON");
            // Flag order is group, media speed, server checkbox, range, DHCP button, manual
            // button, address, mask, no-address button: here the server and range are greyed and
            // all client buttons are enabled.
            enableDisableWidgets(true, true, false, false, true,
                                 true, addrEnabled, addrEnabled, true);
            // A public interface cannot serve DHCP, so the server flag, the offered list and the
            // selection are all cleared.
            m_bDHCPServerEnabled = false;
            m_cdDHCPServerAddrRange = EMPTY_RANGE;
            m_sDHCPServerAddrRange = "";
            // The incapable notice is hidden because the server option is not offered on public at
            // all.
            userTaskManager.setShown(getMountPrefix()+"DHCPServerIncapableGrp", false);
         }
         else {
            Trace.trace(TRACE_MASKF, "   SetPubPriv: Allow DHCPServer");
            // The properties file is read again on each switch to private, so a changed flag takes
            // effect without reopening the panel.
            boolean capable = getHmcDhcpServerCapability();
            Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setPubPriveSettingSelection: Got the DHCP Server CAPABILITY:"+capable);    
            
            // Private offers only the group, media speed and server checkbox; the range list,
            // client buttons and address fields are greyed.
            enableDisableWidgets(true, true, true, false, false, false, false, false, false);
            // When not capable, the server checkbox and range list are greyed too and the
            // incapable notice is shown.
            if(!capable){
            	userTaskManager.setEnabled(getMountPrefix()+"DHCPServerEnabled", false);
            	userTaskManager.setEnabled(getMountPrefix()+"AddressRange", false);
            	userTaskManager.setShown(getMountPrefix()+"DHCPServerIncapableGrp", true);
            }
            // Assigned to the field rather than through setDHCPClientSelection, so the field
            // enabling in that setter cannot undo the greying just applied.
            m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
            // The server starts off after the switch; ticking the checkbox brings the range list
            // back from storedRanges.
            m_bDHCPServerEnabled = false;
            m_cdDHCPServerAddrRange = EMPTY_RANGE;
            m_sDHCPServerAddrRange = "";
            // Set blanks instead of default NULLs.
            // Risk: Old value is now lost!
            this.setIPAddr("");
            this.setMask("");
         }
      }
      // refresh the panel elements with the changed state
      refreshMyElements();
      if (selected.length > 0) {
         Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setPubPriveSettingSelection: ["
                     + selected[0] + "]");
      } else {
         Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setPubPrivSettingSelection ERROR - NO VALUE");
      }
   }
   
   /**
    * Gets the DHCP server capability of the hmc
    * @return Boolean value indicating the DHCP server capability.
    */
   private boolean getHmcDhcpServerCapability() {
       // Defaults to "true", so a missing file, an unreadable file or a missing key all leave the
       // result true.
       String propStr = "true";
       FileInputStream tempStream = null;

       // Any exception, a missing file included, is only traced and the default stays.
       try {
          // Create a new file stream with the hmc.properties file.
          tempStream = new FileInputStream(HMC_PROPERTIES_FILE);

          // Load the properties from the hmc.properties file.
          Properties props = new Properties();
          props.load(tempStream);

          // Example: a value of " false " is trimmed to "false" and gives false; "TRUE" also gives
          // false because the comparison below is case-sensitive.
          propStr = props.getProperty(HMC_IPV4_DHCP_SERVER_CAPABILITY, "true").trim();
       } 
       catch (Exception e) {
          Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setPubPriveSettingSelection: Exception in receiving data from hmc.properties.");
       } finally {
           // The stream is closed in finally whether loading worked or not; a failing close is
           // ignored.
           if (null != tempStream) {
               try {
                   tempStream.close();
               } catch (IOException e) {
                   // drop the exception
               }
           }
       }
       
      return "true".equals(propStr);
   }

   /**
    * Is the DHCP Server enabled?
    *
    * @return true if DHCP Server setting is enabled, false otherwise.
    */
   public boolean isDHCPServerEnabled() {
      // Returns the bean flag set by prepare and the setters; it is not read back from the
      // interface object.
      return m_bDHCPServerEnabled;
   }

   /**
    * Sets the DHCP Server enabled flag.
    *
    * @param enabled true if DHCP Server settings is enabled, false
    *        otherwise.
    */
   public void setDHCPServerEnabled(boolean enabled)
      throws IllegalUserDataException {
	  Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setDHCPServerEnabled: "
                  + enabled);

      m_bDHCPServerEnabled = enabled;
      if (m_bDHCPServerEnabled) {
         // Enable HMC DHCP server. Disable IP client.
         // Server must be static manual address.
         m_cdDHCPServerAddrRange = storedRanges;        // restore previous list
         // The range list is enabled only while the server is on; the else branch greys it again.
         userTaskManager.setEnabled(getMountPrefix()+"AddressRange", true);
         // A server needs a static address, so the client choice is forced to manual and the
         // client buttons and address fields are greyed; address and mask come from the range
         // config, not from user input.
         m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
         userTaskManager.setEnabled(getMountPrefix()+"DHCPBUTTON", false);
         userTaskManager.setEnabled(getMountPrefix()+"MANUALBUTTON", false);
         userTaskManager.setEnabled(getMountPrefix()+"ipAddressField", false);
         userTaskManager.setEnabled(getMountPrefix()+"maskField", false);
         // Example: with offered names "a - b" and "c - d" and nothing chosen, "a - b" is taken
         // and the call below loads its config's address and mask; an earlier choice is kept as
         // is.
         if ((m_sDHCPServerAddrRange == null||m_sDHCPServerAddrRange.length() == 0) && m_cdDHCPServerAddrRange.length > 0) {
            // This takes the first range as the default when none is chosen; with no ranges the
            // selection stays empty.
            m_sDHCPServerAddrRange = m_cdDHCPServerAddrRange[0].getName();
         }
         // Load the address and mask that go with the selected range entry.
         setDHCPServerAddrRange(m_sDHCPServerAddrRange);
      } else {
         // Disable HMC DHCP Server. 
         // Only reset address values if the network is Private.
         m_sDHCPServerAddrRange = "";
         // With the list empty, parentalAction finds no match and writes no range config to the
         // interface.
         m_cdDHCPServerAddrRange = EMPTY_RANGE;
         userTaskManager.setEnabled(getMountPrefix()+"AddressRange", false);
         // Needs a non-empty public/private selection, as prepare or
         // setPublicPrivateSettingSelection leave it.
         if( getPublicPrivateSettingSelection()[0].endsWith("PRIVATEBUTTON")) {
            // On a Public interface the static IP address and mask must
            // not be reset to blank, so keep this conditional.
            setIPAddr("");
            setMask("");
            userTaskManager.setEnabled(getMountPrefix()+"DHCPBUTTON", false);
            userTaskManager.setEnabled(getMountPrefix()+"MANUALBUTTON", false);
            // Goes through the setter so that DHCPBUTTON also greys the address and mask fields
            // and refreshes the panel.
            setDHCPClientSelection(new String[] {getMountPrefix()+"DHCPBUTTON"});
         }
      }
      // Index 0 of the client selection is read here, so it must be non-empty.
      Trace.trace(TRACE_MASKF, "Before refresh: " + this.getDHCPClientSelection()[0]);
      // The refresh pushes the changed flags, list and address values to all panel elements.
      refreshMyElements();
      Trace.trace(TRACE_MASKF, "After refresh: " + this.getDHCPClientSelection()[0]);
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setDHCPServerEnabled: "
                  + enabled);
   }

   /**
    * Gets the DHCP Server Address Range setting.
    *
    * @return String containing the DHCP Server Address Range setting.
    */
   public String getDHCPServerAddrRange() {

      // This getter can change state: with the server on and nothing chosen it selects the first
      // offered range, so the element shows a valid choice.
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.getDHCPServerAddrRange: ["
                  + m_sDHCPServerAddrRange + "]");

      // make sure m_sDHCPServerAddrRange is not empty
      if (m_sDHCPServerAddrRange.length() == 0 && m_bDHCPServerEnabled) {
         Trace.trace(TRACE_MASKF, "   m_sDHCPServerAddrRange is null (no selection made)");
         // With an empty list the selection stays empty and the empty string is returned.
         if (m_cdDHCPServerAddrRange.length > 0) {
            m_sDHCPServerAddrRange = m_cdDHCPServerAddrRange[0].getName();
            Trace.trace(TRACE_MASKF, "   Server list exists. Set selection to 1st element");
         } else {
            Trace.trace(TRACE_MASKF, "   List is empty - no selection possible");
         }
      }

      // get current values for IP and mask fields for refresh after page submit
      userTaskManager.refreshElement(getMountPrefix()+"ipAddressField");
      userTaskManager.refreshElement(getMountPrefix()+"maskField");
      Trace.trace(TRACE_MASKF, "   Extra refresh of IPAddr and Mask: "
                  + this.getIPAddr() +"; " + this.getMask());
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.getDHCPServerAddrRange: ["
                  + m_sDHCPServerAddrRange + "]");
      return m_sDHCPServerAddrRange;
   }

   /**
    * Sets the DHCP Server Address Range setting.
    *
    * @param range String containing the DHCP Server
    *        Address Range setting.
    */
   public void setDHCPServerAddrRange(String range) throws IllegalUserDataException {
      // Stores the name, looks it up in the offered list and copies the matching config's HMC
      // address and mask into the address fields; a name with no match leaves address and mask
      // unchanged.
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setDHCPServerAddrRange: ["
                  + range + "]");
      m_sDHCPServerAddrRange = range;

      // Load the appropriate address and mask according to selected range
      if (m_cdDHCPServerAddrRange != null) {
         // Index i is also used on dhcpServerRangeConfigArray, relying on prepare having built
         // both arrays in the same order; with EMPTY_RANGE offered, nothing is looked up.
         for (int i=0; i<m_cdDHCPServerAddrRange.length; i++) {
            Trace.trace(TRACE_MASKF, "   m_cdDHCPServerAddrRange["+i+"].getName() = "
                        + m_cdDHCPServerAddrRange[i].getName());
            // Example: offered names "a - b" and "c - d" with range "c - d" match at i = 1, so
            // dhcpServerRangeConfigArray[1] supplies the address and mask.
            if (m_sDHCPServerAddrRange.equals(m_cdDHCPServerAddrRange[i].getName())) {
               String hmcName = dhcpServerRangeConfigArray[i].getHmcAddress();
               String mask = dhcpServerRangeConfigArray[i].getMask();
               Trace.trace(TRACE_MASKF, "   dhcpServerRangeConfigArray[i].getHmcAddress() = "
                           + dhcpServerRangeConfigArray[i].getHmcAddress()
                           +";  dhcpServerRangeConfigArray[i].getMask() = "
                           + dhcpServerRangeConfigArray[i].getMask());
               this.setIPAddr(hmcName);
               this.setMask(mask);
               // Stops at the first match; a duplicate name later in the list is never used.
               break;
            }
         }
         Trace.trace(TRACE_MASKF, "m_sDHCPServerAddrRange = ["+
                     m_sDHCPServerAddrRange + "]" +
                     ";  m_sDHCPServerAddrRange.length() = "+
                     m_sDHCPServerAddrRange.length());
         // The refresh only happens when a list exists; with a null list the panel is left as it
         // was.
         refreshMyElements();
      }
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setDHCPServerAddrRange");
   }

   /**
    * Gets the DHCP Server Address Range list current value.
    *
    * @return ValueDescriptor[] containing the DHCP Server Address Range. These
    *         values are used to initialize the DHCP Server Address Range
    *         selection list.
    */
   public ValueDescriptor[] getDHCPServerAddrRangeList() {
      // Returns the live array, which is EMPTY_RANGE whenever the server is off, so the
      // AddressRange element then shows no choices.
      Trace.trace(TRACE_MASKT, "<> IP_P_AddressBean.getDHCPServerAddrRangeList");
      return m_cdDHCPServerAddrRange;
   }

   /**
    * Sets the IP Address Range DHCP Client setting.
    *
    * @param selected String[] containing the DHCP Client setting.
    */
   public void setDHCPClientSelection(String[] selected)
      throws IllegalUserDataException {
      // selected must hold at least one element, because index 0 is read without a length check.
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setDHCPClientSelection: "
                  + selected[0]);
      m_sDHCPClientSelection = selected;
      // Matching is by suffix, in this order: MANUALBUTTON, DHCPBUTTON, NOADDRBUTTON; a value
      // matching none is only stored and refreshed.
      if (selected[0].endsWith("MANUALBUTTON")) {
         // Use manual address. Enable address and mask fields.
         if (!this.isDHCPServerEnabled()) {
            // With the server on, setDHCPServerEnabled forces the manual choice and the address
            // comes from the range, so the fields stay greyed.
            userTaskManager.setEnabled(getMountPrefix()+"ipAddressField", true);
            userTaskManager.setEnabled(getMountPrefix()+"maskField", true);
         }
         else {
            Trace.trace(TRACE_MASKF, "   Keep address/mask fields greyed out");
         }
      } 
      else if (selected[0].endsWith("DHCPBUTTON")) {
         // Use DHCP Client on the HMC. Disable address and mask fields.
         userTaskManager.setEnabled(getMountPrefix()+"ipAddressField", false);
         userTaskManager.setEnabled(getMountPrefix()+"maskField", false);
      }
      else if (selected[0].endsWith("NOADDRBUTTON")) {
         // no address: set default address and mask, disable the fields
         setIPAddr("0.0.0.0");
         setMask("255.255.255.0");
         userTaskManager.setEnabled(getMountPrefix()+"ipAddressField", false);
         userTaskManager.setEnabled(getMountPrefix()+"maskField", false);
      }
      refreshMyElements();
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setDHCPClientSelection: "
                  + selected[0]);
   }

   /**
    * Sets the greyed statuses of the elements on this panel.
    *
    */
   void enableDisableWidgets(boolean publicPrivateGroupEnabled,
                             boolean mediaSpeedEnabled,
                             boolean dhcpServerEnabled,
                             boolean addressRangeEnabled,
                             boolean dhcpButtonEnabled,
                             boolean manualButtonEnabled,
                             boolean addrEnabled,
                             boolean maskEnabled,
                             boolean noAddrButtonEnabled) {
      // Applies nine enable flags to the mounted elements in argument order; it only greys or
      // enables elements and neither changes bean values nor refreshes them.
      Trace.trace(TRACE_MASKF, "-> void enableDisableWidgets(");
      Trace.trace(TRACE_MASKF, "publicPrivateGroupEnabled=" +
                  publicPrivateGroupEnabled);
      Trace.trace(TRACE_MASKF, "mediaSpeedEnabled=" + mediaSpeedEnabled);
      Trace.trace(TRACE_MASKF, "dhcpServerEnabled=" + dhcpServerEnabled);
      Trace.trace(TRACE_MASKF, "addressRangeEnabled=" + addressRangeEnabled);
      Trace.trace(TRACE_MASKF, "dhcpButtonEnabled=" + dhcpButtonEnabled);
      Trace.trace(TRACE_MASKF, "manualButtonEnabled=" + manualButtonEnabled);
      Trace.trace(TRACE_MASKF, "addrEnabled=" + addrEnabled);
      Trace.trace(TRACE_MASKF, "maskEnabled=" + maskEnabled);
      Trace.trace(TRACE_MASKF, "noAddrButtonEnabled="
                                         + noAddrButtonEnabled + ")");
      userTaskManager.setEnabled(getMountPrefix()+"PublicPrivateGroup", publicPrivateGroupEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"MediaSpeed",         mediaSpeedEnabled);
      // Greys or enables the checkbox element only; the m_bDHCPServerEnabled flag is separate and
      // unchanged here.
      userTaskManager.setEnabled(getMountPrefix()+"DHCPServerEnabled",  dhcpServerEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"AddressRange",       addressRangeEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"DHCPBUTTON",     dhcpButtonEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"MANUALBUTTON",   manualButtonEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"ipAddressField",     addrEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"maskField",          maskEnabled);
      userTaskManager.setEnabled(getMountPrefix()+"NOADDRBUTTON",   noAddrButtonEnabled);
   }

   /**
    * Prepare the bean by initializing values from its NetworkInterface
    * object.
    *
    */
   public void prepare() {

      // Runs the base preparation first, then builds the range and media speed lists, then picks
      // selections from the interface config; it assigns fields directly instead of calling the
      // setters and sets widgets through enableDisableWidgets.
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.prepare()");
      super.prepare();

      // load the dhcpServerRangeConfigArray and fill the m_cdDHCPServerAddrRange array
      if (netSetConfig != null) {
         dhcpServerRangeConfigArray = netSetConfig.getDHCPServerRangesArray();

         // Range list has one slot per configured range
         m_cdDHCPServerAddrRange = new ValueDescriptor[dhcpServerRangeConfigArray.length];
         String range;
         for (int i=0; i<dhcpServerRangeConfigArray.length; i++) {
            // Example: a config with start a and end b gives name and text "a - b", the same form
            // used for selectedRange, so the names compare equal.
            range = dhcpServerRangeConfigArray[i].getStart() + " - " +
               dhcpServerRangeConfigArray[i].getEnd();
            m_cdDHCPServerAddrRange[i] = new ValueDescriptor(range, range);
            Trace.trace(TRACE_MASKF, "   m_cdDHCPServerAddrRange["+i+"] = " + range);
         }

		 // Save to re-use on user flips back to Server
		 storedRanges = m_cdDHCPServerAddrRange;
      }


      // Set up the mediaspeed array from the resource bundle.
      ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.hwmca.base.settings.network.res.NetworkRes",userTaskManager.getLocale());
      // Six speed entries named Value1 to Value6, with text from keys IPAddressPanel.Value1.VALUE
      // to IPAddressPanel.Value6.VALUE in the task manager's locale; a missing key throws
      // MissingResourceException.
      m_cdMediaSpeed = new ValueDescriptor[6];
      for (int i=0; i< m_cdMediaSpeed.length; i++) {
         m_cdMediaSpeed[i] = new ValueDescriptor("Value"+(i+1), 
                                                 bundle.getString("IPAddressPanel.Value"+(i+1)+".VALUE"));
      }
      // Refreshed at once so the element shows the new list.
      userTaskManager.refreshElement(getMountPrefix()+"MediaSpeed");


      // Get values from netif and netifConfig to setup initial pub/priv and settings,
      // and disable fields accordingly.
      if (netIfConfig != null) {
         Trace.trace(TRACE_MASKF, "   Setup initial values according to config file");
         // Interface type 0 is handled as fixed public, 1 as fixed private and any other value as
         // a user choice; address type 0, 1 and 2 select manual, DHCP client and DHCP server
         // handling, and other values follow the interface's current state.
         final int pubpriv = netIfConfig.getInterfaceType();
         final int addrType = netIfConfig.getAddressType();

         Trace.trace(TRACE_MASKF, "   -> Pub/Priv InterfaceType = ["+pubpriv+"]");
         Trace.trace(TRACE_MASKF, "   -> AddressType = ["+addrType+"]");
		 switch (pubpriv) {
            case 0: // PUBLIC case
            {
               // DHCP Server not allowed on Public. Make sure it is greyed out.
               Trace.trace(TRACE_MASKF, "Interface is Fixed Public");
		       m_sPublicPrivateSettingSelection = 
			      new String[] {getMountPrefix()+"PUBLICBUTTON"};
               // Public forbids the server, so server state is cleared before the address type is
               // looked at.
               m_bDHCPServerEnabled = false;
               m_cdDHCPServerAddrRange = EMPTY_RANGE;
               m_sDHCPServerAddrRange = "";
               switch (addrType) {
                  case 0:
                  {
                     m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
                     // Fixed public greys the public/private group; in the manual case only media
                     // speed, address and mask stay editable.
                     enableDisableWidgets(false, true, false, false, false, false, true, true, false);
                     break;
                  }
                  // No break: type 2 falls through into case 1, so the interface is shown as a
                  // DHCP client.
                  case 2:
                  {
                     Trace.trace(TRACE_MASKF, "INVALID state.. can't be a DHCP server on a public network");
                     // handled as DHCP client
                  }
                  case 1:
                  {
                     m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                     // Only media speed stays editable, because a fixed public DHCP client has no
                     // other choices.
                     enableDisableWidgets(false, true, false, false, false, false, false, false, false);
                     break;
                  }
                  default:
                  {
                     // An already configured static interface keeps its manual or no-address
                     // choice, and anything else becomes a DHCP client; all three client buttons
                     // are enabled either way.
                     if ( _netif.isConfigured() && ! _netif.isDhcpClient()) {
                        Trace.trace(TRACE_MASKF, "intf is Customer Choice/Static");
                        if ( "0.0.0.0".equals(_netif.getIpAddr())) {
                           m_sDHCPClientSelection = new String[] {getMountPrefix()+"NOADDRBUTTON"};
                        }
                        else {
                           m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
                        }
                        enableDisableWidgets(false, true, false, false, true, true, true, true, true);
                     }
                     else {
                        Trace.trace(TRACE_MASKF, "Setting intf to DHCP Client");
                        m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                        enableDisableWidgets(false, true, false, false, true, true, false, false, true);
                     }
                  }
               } // end switch AddressType
               break;
            } // end PUBLIC
            case 1: // PRIVATE case
            {
               Trace.trace(TRACE_MASKF, "Interface is Fixed Private");
		       m_sPublicPrivateSettingSelection = 
			      new String[] {getMountPrefix()+"PRIVATEBUTTON"};
               switch (addrType) {
                  // No break: type 0 falls through into case 1, so the interface is shown as a
                  // DHCP client.
                  case 0:
                  {
                     Trace.trace(TRACE_MASKF, "INVALID state.. can't have static IP on a Private network");
                     // handled as DHCP client
                  }
                  case 1:
                  {
                     m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                     m_bDHCPServerEnabled = false;
                     m_cdDHCPServerAddrRange = EMPTY_RANGE;
                     m_sDHCPServerAddrRange = "";
                     // Fixed private enables the server checkbox but greys the range list, the
                     // client buttons and the address fields.
                     enableDisableWidgets(false, true, true, false, false, false, false, false, false);
                     break;
                  }
                  case 2:
                  {
                     m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
                     // The offered list is not cleared here, so it keeps the full range list built
                     // above.
                     m_bDHCPServerEnabled = true;
                     // The interface's own range is used only when it is configured and already a
                     // server.
                     if( _netif.isConfigured() && _netif.isDhcpServer() ) {
                        selectedRangeConfig = _netif.getDhcpServerRangeConfig();
						selectedRange = 
						   selectedRangeConfig.getStart() + " - " + 
						   selectedRangeConfig.getEnd();
                        // This must equal one of the offered names for setDHCPServerAddrRange and
                        // parentalAction to find its config.
                        m_sDHCPServerAddrRange = selectedRange;
                        Trace.trace(TRACE_MASKF, "DHCP Server range is "+selectedRange);
                     }
                     else {
                        Trace.trace(TRACE_MASKF, "DHCP Server range not configured.. selecting first range from list");
                        // An empty list leaves the selection empty.
                        if (m_cdDHCPServerAddrRange.length > 0) {
                           m_sDHCPServerAddrRange = m_cdDHCPServerAddrRange[0].getName();
                        } 
                     }
                     // Both the server checkbox and the range list are enabled; address and mask
                     // are not loaded from the range config here.
                     enableDisableWidgets(false, true, true, true, false, false, false, false, false);
                     break;
                  }
                  default: // treat as customer choice; if configured and server, set to server
                  {
                     // Same server setup as case 2, but only for an interface that is configured
                     // and already a server; anything else becomes a DHCP client with server state
                     // cleared.
                     if ( _netif.isConfigured() && _netif.isDhcpServer() ) {
                        selectedRangeConfig = _netif.getDhcpServerRangeConfig();
						selectedRange = 
						   selectedRangeConfig.getStart() + " - " + 
						   selectedRangeConfig.getEnd();
                        m_sDHCPServerAddrRange = selectedRange;
                        m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
                        m_bDHCPServerEnabled = true;
                        Trace.trace(TRACE_MASKF, "DHCP Server range is "+selectedRange);
                        enableDisableWidgets(false, true, true, true, false, false, false, false, false);
                     }
                     else {
                        Trace.trace(TRACE_MASKF, "Setting intf to DHCP Client");
                        m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                        m_bDHCPServerEnabled = false;
                        m_cdDHCPServerAddrRange = EMPTY_RANGE;
                        m_sDHCPServerAddrRange = "";
                        enableDisableWidgets(false, true, true, false, false, false, false, false, false);
                     }
                  }
                  
               }
               break;
            } // end PRIVATE
            default:
            {
               Trace.trace(TRACE_MASKF, "Interface is Customer Choice");
               // An unconfigured interface defaults to a private DHCP client; a configured one
               // gets back its saved public/private, server and client state.
               if( _netif.isConfigured() ) {
                  Trace.trace(TRACE_MASKF, "   Configured previously; "
                              +"Pub/Priv setting = ["
                              +_netif.isPrivateIf()+"]");
                  // This pub/priv selection was previously configured.
                  if( _netif.isPrivateIf() ) {
                     m_sPublicPrivateSettingSelection =
                        new String[] {getMountPrefix()+"PRIVATEBUTTON"};
                     if (_netif.isDhcpServer()) {
                        m_bDHCPServerEnabled = true;
                        // DHCP server uses a manual address; address fields greyed out
                        m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
                        // Set selected address range
                        selectedRangeConfig = _netif.getDhcpServerRangeConfig();
                        selectedRange = 
                           selectedRangeConfig.getStart() + " - " + 
                           selectedRangeConfig.getEnd();
                        m_sDHCPServerAddrRange = selectedRange;
                        // Unlike the fixed types, the public/private group is enabled here, so the
                        // user may switch it.
                        enableDisableWidgets(true, true, true, true, false, false, false, false, false);
                     }
                     else {
                        m_bDHCPServerEnabled = false;
                        m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                        enableDisableWidgets(true, true, true, false, false, false, false, false, false);
                        // Active range list is empty while the server is disabled
                        m_cdDHCPServerAddrRange = EMPTY_RANGE;
                        m_sDHCPServerAddrRange = "";
                     }
                     // Checked after the state is chosen, so an incapable result overrides a saved
                     // server setting, and the interface object is also marked as no longer a
                     // server.
                     if(!getHmcDhcpServerCapability()){
                     	// HMC cannot act as DHCP server: clear and disable server settings
                     	m_sDHCPServerAddrRange = "";
                     	m_bDHCPServerEnabled = false;
                     	userTaskManager.setEnabled(getMountPrefix()+"DHCPServerEnabled", false);
                     	userTaskManager.setEnabled(getMountPrefix()+"AddressRange", false);
                     	userTaskManager.setShown(getMountPrefix()+"DHCPServerIncapableGrp", true);
                     	_netif.setDhcpServer(false);
                     }
                  }
                  else { // public interface
                     // A public choice clears server state, as the fixed public case does.
                     m_sPublicPrivateSettingSelection = 
                        new String[] {getMountPrefix()+"PUBLICBUTTON"};
                     m_bDHCPServerEnabled = false;
                     m_cdDHCPServerAddrRange = EMPTY_RANGE;
                     m_sDHCPServerAddrRange = "";
                     // Same client rules as the fixed public default case, but with the group
                     // enabled.
                     if (_netif.isDhcpClient()) {
                        m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                        enableDisableWidgets(true, true, false, false, true, true, false, false, true);
                     }
                     else {
                        if ( "0.0.0.0".equals(_netif.getIpAddr())) {
                           m_sDHCPClientSelection = new String[] {getMountPrefix()+"NOADDRBUTTON"};
                        }
                        else {
                           m_sDHCPClientSelection = new String[] {getMountPrefix()+"MANUALBUTTON"};
                        }
                        enableDisableWidgets(true, true, false, false, true, true, true, true, true);
                     }
                  }
               }
               else {
                  // not configured yet: default to private DHCP client
                  m_bDHCPServerEnabled = false;
                  m_cdDHCPServerAddrRange = EMPTY_RANGE;
                  m_sDHCPServerAddrRange = "";
                  m_sPublicPrivateSettingSelection = 
                     new String[] {getMountPrefix()+"PRIVATEBUTTON"};
                  m_sDHCPClientSelection = new String[] {getMountPrefix()+"DHCPBUTTON"};
                  // Group, media speed and server checkbox are enabled; the range, client buttons
                  // and address fields are greyed.
                  enableDisableWidgets(true, true, true, false, false, false, false, false, false);
                  Trace.trace(TRACE_MASKF, "   Not configured; Default set Private; (PHMC default)");
               }
            }
         }
         // Marks the bean configured only when the interface config exists; on OK, parentalAction
         // copies this flag to the interface.
         setConfigured(true); // now it has been configured
      }
      else {
         Trace.trace(TRACE_MASKF, "   This lan not found in config file, "
                     + "or we're running RedHat");
      }
      
      // Validity checking stays off after preparation and is switched on at the start of
      // parentalAction.
      setAllowValidityChecking(false);
      
      Trace.trace(TRACE_MASKF, "m_sIPAddr: " + this.m_sIPAddr);
      Trace.trace(TRACE_MASKF, "m_sMask: " + this.m_sMask);
      Trace.trace(TRACE_MASKF, "m_sMacAddr: " + this.m_sMacAddr);
      Trace.trace(TRACE_MASKF, "m_sPublicPrivateSettingSelection[0]: " + this.m_sPublicPrivateSettingSelection[0]);
      Trace.trace(TRACE_MASKF, "m_sDHCPClientSelection[0]:" +this.m_sDHCPClientSelection[0]);
      Trace.trace(TRACE_MASKF, "m_bDHCPServerEnabled: " + m_bDHCPServerEnabled);
      Trace.trace(TRACE_MASKF, "m_sDHCPServerAddrRange: " + m_sDHCPServerAddrRange);
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.prepare()");
   }


   /**
    *    Handle actions coming to the parental bean from child actions.
    *
    *    @param    event  TaskActionEvent that caused the action.
    *    @param    parent the parent panel bean.
    */
   public void parentalAction( final TaskActionEvent event, final PanelBean parent) {

      // Dispatches on the suffix of the element name, so any prefix before detailsOkButton or
      // detailsCancelButton still matches.
      String command = event.getElementName();
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.parentalAction() : "+command);
      
      setAllowValidityChecking(true);
      
      try {
         
         // The request is built at the start but posted only on OK.
         final PanelTaskletRequest request = new PanelTaskletRequest("ipaddresspanel");      
         // Changes made through this reference are written back by set_netif after either branch.
         final NetworkInterfaceInformation _netif = this.get_netif();

         if ( command.endsWith("detailsOkButton")) {
            Trace.trace(TRACE_MASKF, command.
                        substring(command.lastIndexOf(".") +1) +
                        " pressed! (IP_P_AddressBean) ");
            
            final UserTaskManager utm = (UserTaskManager) event.getSource();
            // Pulls the current widget values into the bean first, so the checks below see what
            // the user entered.
            storeMyElements();
            
            boolean isDhcpClient = getDHCPClientSelection()[0].endsWith("DHCPBUTTON");
            
            //always valid ip if it is dhcp
            if(!isDhcpClient){
            	// A failed check shows a message box and then throws; the catch below rethrows
            	// unless a cancel is in progress, so nothing is stored to the interface.
            	if(!isValidIP(getIPAddr())){
            		Trace.trace(TRACE_MASKF, "Invalid IP address");
            		try{
            			CommonMsgApp.showMessageBox(userTaskManager, 
                    		new LocalizableText(BaseTextBundle.getBundleName(),"task.networksettings.name"), 
                    		new BaseMessageText("SET0000BE"));
            		}catch(HException hexc){
            			// A failure to show the box is only traced; the throw still follows.
            			Trace.trace(TRACE_MASKF, hexc);
            		}
            		throw new IllegalUserDataException(invalidValueMsg.toString());
            	}
            	//always valid mask if it is dhcp
            	if(!isValidMask(getMask())){
            		Trace.trace(TRACE_MASKF, "Invalid mask");
            		try{
            			CommonMsgApp.showMessageBox(userTaskManager, 
                    		new LocalizableText(BaseTextBundle.getBundleName(),"task.networksettings.name"), 
                    		new BaseMessageText("SET0000CE"));
            		}catch(HException hexc){
            			Trace.trace(TRACE_MASKF, hexc);
            		}
            		throw new IllegalUserDataException(invalidValueMsg.toString());
            	}
            }
              
            // show data read from panel
            Trace.trace(TRACE_MASKF, " Data Read: getPublicPrivateSettingSelection() = "+this.getPublicPrivateSettingSelection()[0]);
            Trace.trace(TRACE_MASKF, " Data Read: isDHCPServerEnabled() = "+this.isDHCPServerEnabled());
            Trace.trace(TRACE_MASKF, " Data Read: getDHCPClientSelection() = "+this.getDHCPClientSelection()[0]);
            Trace.trace(TRACE_MASKF, " Data Read: getIPAddr() = "+this.getIPAddr());
            Trace.trace(TRACE_MASKF, " Data Read: getMask() = "+this.getMask());
            Trace.trace(TRACE_MASKF, " Data Read: getMacAddr() = "+this.getMacAddr());
            Trace.trace(TRACE_MASKF, " Data Read: configured = "+this.getConfigured());

            // Store values in the netif object.
            if( this.getPublicPrivateSettingSelection()[0].endsWith("PRIVATEBUTTON")) {
               // Any selection not ending in PRIVATEBUTTON is stored as public.
               _netif.setPrivateIf(true);
            } else { // must be "PUBLICBUTTON"
               _netif.setPrivateIf(false);
            }


             // Same suffix test as isDhcpClient above.
             if (getDHCPClientSelection()[0].endsWith("DHCPBUTTON")) {
               _netif.setDhcpClient(true);
            }
            else {
               _netif.setDhcpClient(false);
            }
            _netif.setMediaSpeed(getCorrectedMediaSpeed(getMediaSpeed(), false));
            Trace.trace(TRACE_MASKF, "setMediaSpeed: "+_netif.getMediaSpeed());
             
            // The server flag is copied as it is; with the server off, the offered list is empty
            // and the loop below stores no range config.
            _netif.setDhcpServer(this.isDHCPServerEnabled());
            _netif.setConfigured(this.getConfigured());
            boolean done = false;
            if (m_cdDHCPServerAddrRange != null) {
               // Finds the config by matching the selected name against the offered list and
               // taking the config at the same index; done stops the loop at the first match.
               for (int i=0; i<m_cdDHCPServerAddrRange.length && !done; i++) {
                  Trace.trace(TRACE_MASKF, "   m_cdDHCPServerAddrRange["+i+"].getName() = "
                              + m_cdDHCPServerAddrRange[i].getName());
                  if (m_sDHCPServerAddrRange.equals(m_cdDHCPServerAddrRange[i].getName())) {
                     _netif.setDhcpServerRangeConfig(dhcpServerRangeConfigArray[i]);
                     Trace.trace(TRACE_MASKF, "   dhcpServerRangeConfigArray[i].getStart() = "
                                 + dhcpServerRangeConfigArray[i].getStart());
                     done = true;
                  }
               }
            }
            try {
               // if we're dhcp client, set address and mask to default values
               if (_netif.isDhcpClient()) {
                  _netif.setIpAddress(InetAddress.getByName("0.0.0.0"));
                  _netif.setNetworkMask(InetAddress.getByName("255.255.255.0"));
               }
               else {
                  // InetAddress.getByName also accepts host names and may look up a name that is
                  // not a literal address.
                  _netif.setIpAddress(InetAddress.getByName(this.getIPAddr()));
                  _netif.setNetworkMask(InetAddress.getByName(this.getMask()));
               }
            }
            catch (UnknownHostException exc) {
               // A bad value is only logged, and the request below is still posted; an address or
               // mask that failed to parse keeps its earlier value on the interface.
               Trace.trace(TRACE_MASKF, "ILLEGAL DATA ENTERED!   UnknownHostException!!  ");
               HException hexc = new HException( exc );
               FrameworkLog log =
                  new FrameworkLog(_logInfo, (short) 0x095B, hexc);
               log.log();
            }

            // Final check of values in netif for debug
            Trace.trace(TRACE_MASKF, "New netif data:  netif.getIpAddress(): "+_netif.getIpAddr());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.getNetworkMask(): "+_netif.getNetMask());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.getAdapterType(): "+_netif.getAdapterType());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.getMacAddress(): "+_netif.getMacAddress());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.isDhcpClient(): "+_netif.isDhcpClient());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.isDhcpServer(): "+_netif.isDhcpServer());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.getDhcpServerRangeConfig(): "+_netif.getDhcpServerRangeConfig());
            Trace.trace(TRACE_MASKF, "New netif data:  netif.isConfigured(): "+_netif.isConfigured());
            
            // The request carries the panel name, the updated interface object and its index in
            // the list.
            request.setData("panel", "ipaddresspanel");
            request.setData("dataupdates", _netif); 
            request.setData("data", get_netifIndex() ); 
            postTaskletRequest(request);
            
         }
         else if (command.endsWith( "detailsCancelButton")) {
            Trace.trace(TRACE_MASKF, command.
                        substring(command.lastIndexOf(".") +1) +
                        " pressed! (IP_P_AddressBean) ");
            // Cancel is flagged before storing elements, so illegal data exceptions raised from
            // here on are dropped by the catch below.
            setCancelInProgress(true);
            final UserTaskManager utm = (UserTaskManager) event.getSource();
            storeMyElements();
            boolean dhcpClientFlag = false;
            String dhcpClientState = this.getDHCPClientSelection()[0];
            // Keeps the text after the last '.', or the whole string when there is none; for
            // example, ".DHCPBUTTON" gives "DHCPBUTTON", which starts with DHCP, while
            // MANUALBUTTON and NOADDRBUTTON do not.
            dhcpClientState = dhcpClientState.substring(dhcpClientState.lastIndexOf(".")+1);
            if(dhcpClientState.startsWith("DHCP")) dhcpClientFlag = true;
            // Marks the parent changed when the client choice, address or mask differs from the
            // interface object; public/private, media speed and server settings are not compared.
            // The parent must be a DetailsFrameBean, or the cast throws ClassCastException.
            if ( (_netif.isDhcpClient() != dhcpClientFlag)
                 || (!_netif.getIpAddr().equals(this.getIPAddr()))
                 || (!_netif.getNetMask().equals(this.getMask())) ) {
      
               ((DetailsFrameBean)parent).setDataChanged();
               Trace.trace(TRACE_MASKF, "   IP_P_AddressBean believes data has changed");
            }
         }
         
         // Reached for any command; for commands other than the two buttons, _netif is unchanged.
         this.set_netif(_netif);

      }
      catch(IllegalUserDataException exc) {
         // While cancelling, illegal data exceptions are ignored so that
         // no error message boxes appear.
         if( ! getCancelInProgress() ) {
            // Outside a cancel the exception goes on to the caller; during a cancel it is dropped
            // and the method ends normally.
            Trace.trace(TRACE_MASKF, "IP_P_A:IllegalUserDataException in action handler = "+exc);
            throw exc;
         }
      }
      
      Trace.trace(TRACE_MASKF, "<- IP_P_AddressBean.parentalAction()");
   }


   /**
    * Copies eight panel elements into the bean in this fixed order, the reverse of
    * refreshMyElements; the incapable notice group is refreshed there but never stored.
    */
   public void storeMyElements() {
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.storeMyElements()");

      userTaskManager.storeElement(getMountPrefix()+"ipAddressField");
      userTaskManager.storeElement(getMountPrefix()+"maskField");
      userTaskManager.storeElement(getMountPrefix()+"macAddr");
      userTaskManager.storeElement(getMountPrefix()+"PublicPrivateGroup");
      userTaskManager.storeElement(getMountPrefix()+"MediaSpeed");
      userTaskManager.storeElement(getMountPrefix()+"DHCPClient");
      userTaskManager.storeElement(getMountPrefix()+"AddressRange");
      userTaskManager.storeElement(getMountPrefix()+"DHCPServerEnabled");

      Trace.trace(TRACE_MASKF, "   m_sIPAddr " + this.getIPAddr());
      Trace.trace(TRACE_MASKF, "   m_sMask " + this.getMask());
      Trace.trace(TRACE_MASKF, "   m_sMacAddr " + this.getMacAddr());

      Trace.trace(TRACE_MASKF, "   m_sPublicPrivateSettingSelection " + m_sPublicPrivateSettingSelection[0]);
      Trace.trace(TRACE_MASKF, "   m_sMediaSpeed " + this.getMediaSpeed());
      Trace.trace(TRACE_MASKF, "   m_sDHCPClientSelection " + this.getDHCPClientSelection()[0]);
      Trace.trace(TRACE_MASKF, "   m_sDHCPServerAddrRange " + m_sDHCPServerAddrRange);
      Trace.trace(TRACE_MASKF, "   m_bDHCPServerEnabled " + m_bDHCPServerEnabled);
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.storeMyElements()");
   }

   /**
    * Pushes the bean's current values to nine panel elements, including the incapable notice group
    * whose shown state the setters change.
    */
   public void refreshMyElements() {
      Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.refreshMyElements()");

      userTaskManager.refreshElement(getMountPrefix()+"ipAddressField");
      userTaskManager.refreshElement(getMountPrefix()+"maskField");
      userTaskManager.refreshElement(getMountPrefix()+"macAddr");
      userTaskManager.refreshElement(getMountPrefix()+"PublicPrivateGroup");
      userTaskManager.refreshElement(getMountPrefix()+"MediaSpeed");
      userTaskManager.refreshElement(getMountPrefix()+"DHCPClient");
      userTaskManager.refreshElement(getMountPrefix()+"AddressRange");
      userTaskManager.refreshElement(getMountPrefix()+"DHCPServerEnabled");
      userTaskManager.refreshElement(getMountPrefix()+"DHCPServerIncapableGrp");
      Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.refreshMyElements()");
   }

/**
   * Set details of network interface to be configured.
   *
   * @param   netif             a NetworkInterfaceInformation.
   * @param   netifIndex        Integer, index of netif in list.
   * @param   cfg               a NetworkSettingsConfig.
   * @param   ifs               a list of lan interface descriptors.
   */
  public void setNetworkInterface( final NetworkInterfaceInformation netif,
                                   final Integer netifIndex,
                                   final NetworkSettingsConfig cfg,
                                   final List ifs) {
    // Lets the base class take the interface, index, config and list, then sets the platform to
    // "PHMC"; no checks are done here.
    Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setNetworkInterface()");
    super.setNetworkInterface(netif, netifIndex, cfg, ifs);
    this.setPlatform("PHMC");
    Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setNetworkInterface()");
  }

  /**
   * Shows an error box with only an OK button and fixed title and text message ids; if showing it
   * fails, the error is logged and nothing is thrown.
   */
  public void issueSelectionError() {

     // Show an error message box for an invalid selection.
     try {
        BaseMessageTitle title = new BaseMessageTitle("SET80001");
        BaseMessageText msg = new BaseMessageText("SET00007E");
        LocalizableText[] options = { CommonMsgApp.OK_BUTTON };
        CommonMsgApp.showMessageBox(getUserTaskManager(), title, msg,
                                    MsgType.ERROR_MESSAGE, options);
     }
     catch(HException exc ) {
        new HException( exc);
        new FrameworkLog( _logInfo, (short) 0x0959, exc).log();
     }
  }


}
