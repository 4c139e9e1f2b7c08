/*
 * Builds the read-only text shown on the call-home wizard's summary panel, in four sections:
 * customer information, local connectivity, call-home server attributes and added web IDs. Each of
 * the four section getters calls a private update method that reads the wizard frame bean's
 * current data and rebuilds its string from scratch, so the panel shows the latest wizard state
 * and any value passed to the matching setter is overwritten. load() resets the strings and
 * creates the three customer section labels. getCustomerInformation needs load() to have run
 * first, because it skips any section whose label is still null. All visible labels are localized
 * through LocalizableText from the CallHomeWizMsgs bundle.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.rcs.CommManager;
import com.ibm.hwmca.fw.rcs.conndata.PassthruInfo;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;

/**
 * Subclass of PanelBean. This Panel Bean is designed to display the
 * summarized configuration information to the callhome server user.
 */

public class SummaryPanelBean extends PanelBean implements CallHomeWizardConstants
{
  private static final String   TRACE_MASKT = "XCWZSMBT";
  private static final String TRACE_MASKF = "XCWZSMBF";
  /**
   * Detail tracing reuses the flow mask, so enabling the flow mask also turns on detail output.
   */
  private static final String TRACE_MASKD = TRACE_MASKF;
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85,"CWZ-SumPanlBean");

  /**
   * The source of every summary value; the getters dereference it on each call, so it must be
   * non-null before the panel renders.
   */
  private CallHomeWizardBean frameBean = null;
  private int wizardPosition;

  private CallHomeWizardControlData aControlData = null;
  private OutboundConfigData  aConfigData = null;
  private CustomerInfoData    aCustomerInfo = null;

  // -------- Beginning of original Outbound Config Data -----------

  private OutboundConfigData origOutConfigData = null;

  // -------------   End of original Outbound Config Data -----------

  // M E S S A G E   C L A S S   I N S T A N C E   V A R I A B L E S

  private String              m_sHeadingLabel;
  /**
   * The assembled customer text; getCustomerInformation rebuilds it from the admin and system
   * blocks on every call.
   */
  private String              m_sCustomerInformation;
  /**
   * Set only in load(); while null, getCustomerInformation leaves out the whole administrator
   * block.
   */
  private LocalizableText     adminLabel;
  private String              adminData;
  private LocalizableText     systemLabel;
  private String              systemData;
  private LocalizableText     accountLabel;
  private String              accountData;

  private String              m_sLocalConnectivity;
  private String              isCallHomeServer;
  private String              sslSelection;
  private String              sslData;
  private String              dialSelection;
  private String              modemLabel;
  private String              modemData[];
  private String              phoneNumbers[];
  private String              vpnSelection;
  private String              passThruSelection;
  private String              passThruNodes[];

  private String              m_sCallHomeServerAttributes;
  private String              areDiscoveredServersExcluded;
  private String              manualList[];

  private String              m_sAddedWebIds;

  private boolean             changeLocalConnectivityd = true;
  private boolean             changeServerConnectivity = true;

  //======================================================================================================
  public void setHeadingLabel( String value ) throws IllegalUserDataException
  {
    // Stored as given; getHeadingLabel turns a null value into an empty string.
    m_sHeadingLabel = value;
  }
  //======================================================================================================
  /**
   * Default constructor sets the name.
   */

  public SummaryPanelBean( CallHomeWizardBean wizardFrameBean,
                           int                position,
                           OutboundConfigData inConfigData )
  {
    setBeanName("SummaryPanelBean");
    frameBean = wizardFrameBean;
    wizardPosition = position;
    // Kept apart from the frame bean's outbound configuration, which is what the summary getters
    // actually read.
    origOutConfigData = inConfigData;

    Trace.trace(TRACE_MASKT,"<> SummaryPanelBean()");
  }
  //======================================================================================================
  /**
   * panelAction
   */

  public void panelAction( TaskActionEvent event )
  {
    // The event is only traced; the summary panel takes no action on it.
    Trace.trace(TRACE_MASKT,"-> panelAction(" + event + ")");
  }

  //======================================================================================================

  public void parentalAction( TaskActionEvent event, PanelBean parent )
  {
    Trace.trace(TRACE_MASKT,"<> parentalAction(" + event + ")");
  }
  //======================================================================================================

  public String getHeadingLabel( )
  {
    // The field is null until load() or setHeadingLabel runs, so the caller gets an empty string
    // instead of null.
    if(m_sHeadingLabel == null)
       return "";

    return(m_sHeadingLabel);
  }
  //======================================================================================================
  /**
   * setCustomerInformation sets String to the screen displayable customer information.
   */

  public void setCustomerInformation( String value ) throws IllegalUserDataException
  {
    m_sCustomerInformation = value;
  }
  //======================================================================================================

  public String getCustomerInformation( )
  {
    // All three blocks are recomputed on each call, and the frame bean must supply non-null
    // customer data with non-null string fields, because the update methods call equals on those
    // fields.
    updateAccountInfo(frameBean.getCustomerInfoData());
    updateAdminInfo(frameBean.getCustomerInfoData());
    updateSystemInfo(frameBean.getCustomerInfoData());
    // The admin block is followed by a blank line, so the result reads "<admin label>\n<admin
    // data>\n\n<system label>\n<system data>"; without the admin label the string starts empty and
    // only the system block is added.
    if ((adminLabel != null) && (adminData != null)){
       m_sCustomerInformation = adminLabel.toString() + "\n" + adminData.toString() + "\n" + "\n";
    } else {
       m_sCustomerInformation = "";
    }

    if ((systemLabel != null) && (systemData != null)){
       m_sCustomerInformation +=  systemLabel.toString() + "\n" +  systemData.toString();
    }

    if ((accountLabel != null) && (accountData != null)){
    }
    return(m_sCustomerInformation);
  }
  //======================================================================================================
  /**
   * setLocalConnectivity sets String to the screen displayable local connectivity information.
   */

  public void setLocalConnectivity( String value ) throws IllegalUserDataException
  {
    m_sLocalConnectivity = value;
  }
  //======================================================================================================

  public String getLocalConnectivity( )
  {
    // Rebuilt on every call, so any value given to setLocalConnectivity is replaced by the current
    // configuration.
    updateLocalConnectivityInfo(frameBean.getOutboundConfigData());

    if(m_sLocalConnectivity == null)
       return "";

    return(m_sLocalConnectivity);
  }
  //======================================================================================================
  /**
   * setCallHomeServerAttributes sets String to the screen displayable callhome server attributes.
   */

  public void setCallHomeServerAttributes( String value ) throws IllegalUserDataException
  {
    m_sCallHomeServerAttributes = value;
   }
  //======================================================================================================

  public String getCallHomeServerAttributes( )
  {
    // Recomputed from the frame bean's outbound configuration each time the panel asks for it.
    updateCallHomeServerAttributes(frameBean.getOutboundConfigData());

    if(m_sCallHomeServerAttributes == null)
       return "";

    return(m_sCallHomeServerAttributes);
  }
  //======================================================================================================
  /**
   * setAddedWebIds sets String to the screen displayable WebIds.
   */

  public void setAddedWebIds( String value ) throws IllegalUserDataException
  {
    m_sAddedWebIds= value;
   }
  //======================================================================================================

  public String getAddedWebIds( )
  {
    // Needs both the outbound configuration and the wizard control data, since the web ID text
    // depends on server availability and on the entered IDs.
    updateAddedWebIds(frameBean.getOutboundConfigData(), frameBean.getControlData());

    if(m_sAddedWebIds == null)
       return "";

    return(m_sAddedWebIds);
  }
  //======================================================================================================

  public Capabilities getCapabilities()
  {
    // The panel declares no capabilities.
    return(null);
  }
  //======================================================================================================

  public void verifyChanges() throws IllegalUserDataException
  {
  }
  //======================================================================================================

  public void load()
  {
    Trace.trace(TRACE_MASKT,"-->load()");

    // These snapshots are taken when the panel loads, but the summary getters query frameBean
    // again on each call.
    aControlData = frameBean.getControlData();
    aConfigData = frameBean.getOutboundConfigData();
    aCustomerInfo = frameBean.getCustomerInfoData();

    m_sHeadingLabel = "";

    m_sCustomerInformation = "";
    // These labels must exist before getCustomerInformation runs, because it omits any block whose
    // label is null.
    adminLabel = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_ADMINISTRATOR");
    systemLabel = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_SYSTEM");
    accountLabel = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_ACCOUNT");

    // These resets matter only until the first getter call, because each getter rebuilds its
    // string.
    m_sLocalConnectivity = "";

    m_sCallHomeServerAttributes = "";

    m_sAddedWebIds = "";

    Trace.trace(TRACE_MASKT,"<--load()");
  }
  //======================================================================================================

  public void save()
  {
  }
  //======================================================================================================
  private void updateAdminInfo(CustomerInfoData inCustInfo)
  {
    Trace.trace(TRACE_MASKT,"<->updateAdminInfo");

    CustomerInfoData custInfo = inCustInfo;

    // Lines come in this order: company, street, an optional second street line, then "city,
    // subdivision postal", country, name and phone; the optional lines after the phone each start
    // with "\n", so the block ends without a trailing newline.
    adminData = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_COMPANY").toString() + " " + custInfo.getAdminCompany() + "\n" +
                new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_ADDRESS").toString() + " " + custInfo.getAdminStreetAddr() + "\n";
    // An empty second street line is left out, so no blank line appears inside the address.
    if (!custInfo.getAdminStreetAddr2().equals("")){
       adminData += custInfo.getAdminStreetAddr2() + "\n";
    }

    // The city is followed by a comma and a space, then the subdivision code, one space and the
    // postal code, all on one line.
    adminData += custInfo.getAdminCity() + ", " + custInfo.getAdminSubdivisionCode() + " " + custInfo.getAdminPostalCode() + "\n" +
                 new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_COUNTRY").toString() + " " + custInfo.getAdminCountryCode() + "\n";

    adminData +=  new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_NAME").toString() + " " + custInfo.getAdminName() + "\n" +
                  new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_PHONE").toString() + " " + custInfo.getAdminPhone();

    // Alternate phone, email, fax and alternate fax each appear only when non-empty, each on its
    // own line.
    if (!custInfo.getAdminAltPhone().equals("")){
       adminData += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_PHONE_2").toString() + " " + custInfo.getAdminAltPhone();
    }

    if (!custInfo.getAdminEmail().equals("")){
       adminData += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_EMAIL").toString() + " " + custInfo.getAdminEmail();
    }

    if (!custInfo.getAdminFax().equals("")){
       adminData += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_FAX").toString() + " " + custInfo.getAdminFax();
    }

    if (!custInfo.getAdminAltFax().equals("")){
         adminData += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_FAX_2").toString() + " " + custInfo.getAdminAltFax();
    }
  }
  //======================================================================================================
  private void updateSystemInfo(CustomerInfoData inCustInfo)
  {
    Trace.trace(TRACE_MASKT,"<->updateSystemInfo");

    CustomerInfoData custInfo = inCustInfo;

    // When the system shares the admin address, one localized sentence replaces the whole address
    // block.
    if (custInfo.isSystemUseAdminAddr()){
       systemData = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_USE_ADMIN").toString();
    }else{
       systemData = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_ADDRESS").toString() + " " + custInfo.getSystemStreetAddr() + "\n";
       if (!custInfo.getSystemStreetAddr2().equals("")){
          systemData += custInfo.getSystemStreetAddr2() + "\n";
       }
       systemData += custInfo.getSystemCity() + ", " + custInfo.getSystemSubdivisionCode() + " " + custInfo.getSystemPostalCode() + "\n" +
                    new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_COUNTRY").toString() + " " + custInfo.getSystemCountryCode();
    }
  }
  //======================================================================================================
  private void updateAccountInfo(CustomerInfoData inCustInfo)
  {
    Trace.trace(TRACE_MASKT,"<->UpdateAccountInfo");

    CustomerInfoData custInfo = inCustInfo;

    // Five account fields, joined by newlines without labels: customer number, enterprise number,
    // sales branch, service branch and area.
    accountData = custInfo.getAcctCustNumber() + "\n" + custInfo.getAcctEnterpriseNumber() + "\n" + custInfo.getAcctSalesBranch() +
                                                  "\n" + custInfo.getAcctServiceBranch() + "\n" + custInfo.getAcctArea();
  }
  //======================================================================================================
  private void updateLocalConnectivityInfo(OutboundConfigData configData)
  {
    // Resetting first stops repeated getter calls from appending the sections twice.
    m_sLocalConnectivity = ""; //initilaize to blanks

    //----- If we're the CallHome server -----------------------------------------------------------------------
    if(configData.isCallHomeServer()){

       if(configData.isAllowInternetSSL()){
          m_sLocalConnectivity += getInternetSSLInfo(configData);
       }

       if(configData.isAllowDial()){
          // A blank line is inserted only if an earlier section was written; each later check
          // repeats the flags of every section before it.
          if(configData.isAllowInternetSSL()){
             m_sLocalConnectivity += "\n\n";
          }
          m_sLocalConnectivity += getModemInfo(configData);
       }

       if(configData.isAllowInternetVPN()){
          // Example: SSL off, dial on and VPN on gives the modem text, then "\n\n", then the VPN
          // line, with nothing in front of the modem text.
          if(configData.isAllowDial() || configData.isAllowInternetSSL()){
             m_sLocalConnectivity += "\n\n";
          }
          m_sLocalConnectivity += new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_VPN").toString();
       }

       if(configData.isAllowPassthru()){
          // A new section added here must include all earlier flags in its check, or adjacent
          // sections will run together.
          if(configData.isAllowInternetVPN() || configData.isAllowDial() || configData.isAllowInternetSSL()){
             m_sLocalConnectivity += "\n\n";
          }
          m_sLocalConnectivity += getPassthruInfo(configData);
       }
    }else{
         m_sLocalConnectivity = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_NO_LOCAL").toString();
    }
  }
  //======================================================================================================
  private String getInternetSSLInfo(OutboundConfigData configData)
  {
    // The SSL heading is always shown; proxy lines are added only when a proxy is configured.
    String result = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_SSL").toString();

    if(configData.isUseSSLProxy()){

      ServerInfo sslProxy = configData.getSSLProxy();
      result += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_SSL_PROXY").toString() + "\n" +
                new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_PROXY_IP_ADDRESS")+" "+ sslProxy.getIpAddress()+ "\n" +
                new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_PORT") + " " + sslProxy.getPort();

      // The password is shown as one asterisk per character, so a 6-character password appears as
      // "******"; without authentication a single "no proxy authentication" line follows instead.
      if(sslProxy.isAuthenticate()){
        String password = "";
        int passwordLen = sslProxy.getPassword().length();
        //hide password information
        for(int i=0; i < passwordLen; i++){
          password += "*";
        }

        result += "\n" +  new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_USER_ID") + " " + sslProxy.getUserId() +"\n"+
                  new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_PASSWORD")+" "+password;
      }else{
        result += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_NO_PROXY_AUTHENTICATION");
                      }  
              }
    return result;
     }
     //======================================================================================================
     private String getModemInfo(OutboundConfigData configData)
     {
       // A raw list whose elements are cast to PhoneInfo below; an empty list leaves only the
       // modem heading.
       ArrayList phoneInfo = configData.getPhoneInfo();
       String result = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_MODEM").toString();

       for(int i=0; i < phoneInfo.size(); i++){
         // Each entry already starts with "\n", so this extra newline leaves a blank line between
         // phone entries, but not before the first one.
         if(i > 0){
            result += "\n";
         }
         PhoneInfo phone = (PhoneInfo)phoneInfo.get(i);
         // Each phone contributes four labelled lines: number, description, state (the ISO
         // subdivision code) and country.
         result += "\n" + new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_MODEM_NUMBER") + " " + phone.getPhoneNumber() +"\n"+
                   new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_DESCRIPTION")+" "+phone.getDescription() +"\n"+
                   new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_STATE")+" "+phone.getIsoSubdivisionCode() +"\n"+
                   new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs","SUMMARY_COUNTRY")+" "+phone.getIsoCountryCode();
       }
        return result;
     }
     //======================================================================================================
     private String getPassthruInfo(OutboundConfigData configData)
     {
       ArrayList passthruInfo = configData.getPassthruInfo();
       String result = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_PASS_THROUGH").toString();

       for(int i=0; i < passthruInfo.size(); i++){
         // As with modems, a blank line separates pass-through entries from one another but not
         // from the heading.
         if(i > 0){
           result += "\n";
         }
         PassthruInfo passthru = (PassthruInfo)passthruInfo.get(i);
         // Each pass-through node gives two lines: its IP address or host name, and its comment.
         result += "\n"+new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_IP_ADDRESS_HOST_NAME") +" " + passthru.getIpAddress() +"\n"+
                   new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_COMMENT")+" "+ passthru.getDescription();
       }
       return result;
     }
     //======================================================================================================
     private void updateCallHomeServerAttributes(OutboundConfigData configData)
     {
       ArrayList addedServerInfo = configData.getAddedServerInfo();

       m_sCallHomeServerAttributes = ""; //inititalize to blank string

       // The discovered-server choice always comes first and is followed by a blank line.
       if(configData.isUseDiscovered()){ //User has selected use discovered callhome servers.
          m_sCallHomeServerAttributes += new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_USE_DISCOVERED") + "\n\n";
       } else {//User has selected do not use discovered callhome servers.
          m_sCallHomeServerAttributes += new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_NOT_USE_DISCOVERED") + "\n\n";
       }

       if(addedServerInfo.size() > 0){  //User has added callhome servers
         m_sCallHomeServerAttributes += new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_ADDED_SERVER").toString();

         // Server entries are separated by a single newline each, unlike modem entries, which have
         // a blank line between them.
         for(int i=0; i < addedServerInfo.size(); i++){
           ServerInfo serverInfo = (ServerInfo)addedServerInfo.get(i);
           m_sCallHomeServerAttributes += "\n" +
                                          new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_IP_ADDRESS_HOST_NAME") +" " +serverInfo.getIpAddress()+ "\n" +
                                          new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_COMMENT") + " " + serverInfo.getDescription();
    }
      }else{ //user has not added callhome servers
         // Shown instead of the list when no servers were added.
         m_sCallHomeServerAttributes += new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_NO_ADDED_SERVER").toString();
       }
     }

     private void updateAddedWebIds(OutboundConfigData outCfgData, CallHomeWizardControlData inControlData)
     {
     Trace.trace(TRACE_MASKT,"<->UpdateAddedWebIds");

     ArrayList addedServerInfo = outCfgData.getAddedServerInfo();

     m_sAddedWebIds = "";    // Inititalize to blank string

     // The "no server" message is chosen only if this system is not a call-home server, has no
     // added servers, and either does not use discovered servers or has none; CommManager is
     // queried only when discovered servers are in use, because of short-circuit evaluation.
     if((!outCfgData.isCallHomeServer()) && //if we aren't a CallHome server
        (outCfgData.getAddedServerInfo().isEmpty() &&  //and we don't have any callhome servers added
        (!outCfgData.isUseDiscovered() || //and we aren't using discovered callhome servers or none were discovered
           (CommManager.getCommManager().getDiscoveredCallHomeServers().isEmpty())))){

           m_sAddedWebIds = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_N0_ESA").toString() +"\n\n";
    }else{  //we are the CallHome Server or we have a CallHome Server to use
       // The primary web ID must be non-null, since equals is called on it directly; an empty
       // value means no IDs were entered.
       if(inControlData.getWebid().equals("")){ //but we didn't add IBMid's
          m_sAddedWebIds = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_NO_WEBIDS").toString() + "\n\n";
       }else{ //and we did add IBMid's
            m_sAddedWebIds = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_PRIMARY_ID").toString();
            m_sAddedWebIds += " "+inControlData.getWebid()+"\n";

            // The optional ID is checked for null before its use, unlike the primary ID.
            if ( inControlData.getOptWebid() != null && !inControlData.getOptWebid().equals("") )//user added optional IBMid
            {
              m_sAddedWebIds += new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", "SUMMARY_SECONDARY_ID").toString();
              // The text ends with a blank line only when a secondary ID is shown; with a primary
              // ID alone it ends in a single newline.
              m_sAddedWebIds += " "+inControlData.getOptWebid()+"\n\n";
            }
       }
    }
 }
}
