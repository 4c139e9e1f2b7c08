/*
 * Supplies the node-controller version of the dump-initiation panel by overriding the hooks of
 * DumpInitiateBean. setConnections copies the main bean's node connection list in. Each
 * operational location code is offered once in the drop-down. If none qualify, a placeholder entry
 * is shown, OK is disabled and an info message pops up. On submit, the selected location code is
 * matched against the connection maps to find its mtms, and the dump is handed to the
 * NodeControllerDumpDataBean installed by the constructor.
 */
package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles logic for "Initiate Node Controller Dump" task
 */
public class DumpNodeBean extends DumpInitiateBean implements DumpConstants {

    private static final long serialVersionUID = -7258905630018651281L;

    // Title of the panel
    public String DUMP_NODE_TITLE_STRING = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "DUMP_INITIATE_NODE_TITLE", "Initiate Node Controller Dump");

    /**
     * Null until setConnections or setNCConnections runs; it holds the same list reference the
     * main bean returns.
     */
    private ArrayList<HashMap<String, String>> m_alNCConnections = null;

    /**
     * Message ID passed to showSFPInfoWindowMessageModal when no node connection is operational.
     */
    protected String  sSFPInfoMsgID  = "0327"; // Info msg to display if no node connections are ready

    /**
     * Default constructor.
     */
    public DumpNodeBean() {
        this.setBeanName ("DumpNodeBean");
        NodeControllerDumpDataBean ncBean = null;
        {
            ncBean = new NodeControllerDumpDataBean ();
            // initiateDump casts getDataBean back to NodeControllerDumpDataBean, so a data bean of
            // another type set later would fail that cast.
            this.setDataBean (ncBean);
            this.setDumpTitleString (DUMP_NODE_TITLE_STRING);
        }
    }

    /**
     * Set the list of NC connections.
     *
     * @param al  List of hash maps of node connections.
     */
    public void setNCConnections (ArrayList<HashMap<String, String>> al) {
        this.m_alNCConnections = al;
    }

    /**
     * Return the list of node controller connections (hashmaps)
     *
     * @return The arraylist of connections.
     */
    public ArrayList<HashMap<String, String>> getNCConnections () {
        return this.m_alNCConnections;
    }

    /**
     * Adds a choice only when state equals NC_OPERATIONAL and locCode is not yet in
     * curDropDownList. The descriptor's name appends the index, so code "U1" at index 3 gets name
     * "U1_3" and title "U1". state must be non-null. defaultIndex is returned unchanged.
     */
    protected int addManagedObjectDescriptor (int defaultIndex, ArrayList<ValueDescriptor> choiceList, ArrayList<String> curDropDownList, int i, HashMap<String, String> map,  String locCode,  String state) {
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- node location code/state["+i+"] read from map are "+locCode+"/"+state);
        if (state.equals (NodeControllerDumpDataBean.NC_OPERATIONAL)) {
            if (! curDropDownList.contains (locCode)) {                                                  // Have we already added it?
                ValueDescriptor descriptor = new ValueDescriptor (locCode+"_"+i, locCode);
                choiceList.add (descriptor);
                curDropDownList.add (locCode);
            } else {
                if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "location code: "+locCode+" has already been added to dropdown selection control.");
            }
        } else {
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "location code: "+locCode+" is not operational");
        }
        return defaultIndex;
    }

    protected void addManagedObjectChoices (UserTaskManager utm, int defaultIndex, ArrayList<ValueDescriptor> choiceList) {
        // If any connections are 'Ready', then add them to the drop-down.
        if ((choiceList != null) && (choiceList.size () > 0)) {
            m_cdSelectedSystem = choiceList.toArray (new ValueDescriptor[choiceList.size ()]);
            // defaultIndex must be below choiceList's size, or this index fails.
            this.setSelectedSystem (m_cdSelectedSystem[defaultIndex].getTitle ());
        } else {
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- no connections are in the Ready state to any node controlled Service Processors.");
            // Add a "no connections" entry rather than an empty drop-down list.
            ValueDescriptor descriptor = new ValueDescriptor ("dummy", NodeControllerDumpDataBean.NO_CONNECTIONS);
            // The placeholder list is local; m_cdSelectedSystem is what carries it to the panel.
            choiceList = new ArrayList<ValueDescriptor> (1);
            choiceList.add (descriptor);
            m_cdSelectedSystem = choiceList.toArray (new ValueDescriptor[choiceList.size()]);
            this.setSelectedSystem (m_cdSelectedSystem[0].getTitle ());
            // Disable the OK button.
            utm.setEnabled ("OKButton", false);
            // display SFP INFO modal msg
            showSFPInfoWindowMessageModal (sSFPInfoMsgID);
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- after modal message box return");
        }
    }

    protected ArrayList<HashMap<String, String>> getManagedTargets () {
        return this.getNCConnections ();
    }

    protected void determineTargetForTask (PanelTaskletRequest request) {
        // No-op: nodes have no primary/secondary side to choose
    }

    /**
     * is_ipHMC is ignored; both cases use the same handler.
     */
    public String getInitiatePanelName (boolean is_ipHMC) {
        return "doPlatformDump";     // handler for FSPDUMP
    }

    public void initiateDump (PIHSCSysClient sysClient, HashMap<Object, Object> data) throws PIHscClientException, Exception {
        if (Trace.LEVEL >= 2)  Trace.trace ("JDMPTSKF", "-- about to initiate an FSPDUMP...");
        NodeControllerDumpDataBean ncBean = (NodeControllerDumpDataBean) this.getDataBean ();
        ncBean.initiateDump (sysClient, data);
    }

    protected String getMTMS (HashMap<String,Serializable> data) {
        String mtms = null;
        // Choices use the location code as their title, so the selected value is the location code
        // itself.
        String locCode = getSelectedSystem ();               // getting location code from drop-down list
        // Side effect: the caller's map receives the chosen location code under "locCode".
        data.put ("locCode", locCode);
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- location code read back in tasklet is: "+locCode);

        ArrayList<HashMap<String, String>> nodeAL = getManagedTargets ();         // node arrayList
        // Returns the "mtms" of the first map whose location code matches, or null if none does.
        // Every map must hold the location key, since equals is called on its value.
        for (int i=0; i<nodeAL.size(); i++) {
            HashMap<String, String> map = nodeAL.get (i);
            String mapLocCode = map.get (this.getSideOrLocConnectionKey ());        // location code
            if (mapLocCode.equals (locCode)) {
                mtms = map.get ("mtms");
                break;
            }
        }
        return mtms;
    }

    protected void setConnections (DumpMainBean mainBean) {
        // size() is called on the main bean's list here, so it must be non-null whenever trace
        // level is 2 or more.
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "Node control arrayList from main bean is <"+mainBean.getNCConnections ()+">, size is "+mainBean.getNCConnections ().size ());
        this.setNCConnections (mainBean.getNCConnections ());
    }

    protected String getSideOrLocConnectionKey () {
        return NodeControllerDumpDataBean.NC_LOCCODE;
    }
}
