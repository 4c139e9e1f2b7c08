package com.ibm.sfp.dump;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * DumpNonNodeInitiateBean - extension of DumpInitiateBean class for handling non-node calls.
 */
public abstract class DumpNonNodeInitiateBean extends DumpInitiateBean {

    private static final long serialVersionUID = 5762728891543152486L;

    private ArrayList<HashMap<String, String>> m_alCECConnections = null;
    private ArrayList<HashMap<String, String>> m_alBPAConnections = null;

    protected String  sSFPInfoMsgID  = "0269"; // info message to display if no FSP connections are available.

    /**
     * Default constructor.
     */
    public DumpNonNodeInitiateBean () {
    }

    /**
     * Set the list of CEC connections.
     *
     * @param  al List of hash maps of cec connections.
     */
    public void setCECConnections (ArrayList<HashMap<String, String>> al) {
        this.m_alCECConnections = al;
    }

    /**
     * Return the list of cec connections (hashmaps).
     *
     * @return The ArrayList of connections.
     */
    public ArrayList<HashMap<String, String>> getCECConnections () {
        return this.m_alCECConnections;
    }

    /**
     * Set the list of BPA connections.
     *
     * @param al - List of hash maps of b-p connections.
     */
    public void setBPAConnections (ArrayList<HashMap<String, String>> al) {
        m_alBPAConnections = al;
    }

    /**
     * Return the list of b-p connections (hashmaps).
     *
     * @return The ArrayList of b-p connections.
     */
    public ArrayList<HashMap<String, String>> getBPAConnections () {
        return m_alBPAConnections;
    }

    /**
     * Reads "type_model_serial_num" and turns every '*' into '/', so "9117-MMA*10ABCDE" becomes
     * "9117-MMA/10ABCDE". A map without that key throws a NullPointerException. The default index
     * comes from the hook before the entry is added, so subclasses see the index i of the entry
     * about to be added.
     */
    protected int addManagedObjectDescriptor (int defaultIndex, ArrayList<ValueDescriptor> choiceList, ArrayList<String> curDropDownList, int i, HashMap<String, String> map,  String fspSide,  String state) {

        String mtms = map.get ("type_model_serial_num");
        String mtmsWithSlash = mtms.replace ('*', '/');
        defaultIndex = getManagedObjectDefaultIndex (defaultIndex, i, fspSide, mtmsWithSlash);
        modifyAddManagedObjectDescriptor (choiceList, i, fspSide, state, mtms, mtmsWithSlash);
        return defaultIndex;
    }

    /**
     * Hook for subclasses to add a drop-down entry; does nothing by default.
     */
    protected void modifyAddManagedObjectDescriptor (ArrayList<ValueDescriptor> choiceList, int i, String fspSide, String state, String mtms, String mtmsWithSlash) {
        return;
    }

    /**
     * Hook for subclasses to choose the default drop-down index.
     *
     * @return 0 by default
     */
    protected int getManagedObjectDefaultIndex (int defaultIndex, int i, String fspSide, String mtmsWithSlash) {
        // Returns 0 whatever is passed in, so the first drop-down entry is the default unless a
        // subclass overrides this.
        return 0;
    }

    protected ArrayList<HashMap<String, String>> getManagedTargets () {
        return this.getCECConnections ();
    }

    /**
     * The defaultIndex must be a valid index into choiceList. An empty or null list shows one
     * NO_CONNECTIONS placeholder, disables OK and shows the info message.
     */
    protected void addManagedObjectChoices (UserTaskManager utm, int defaultIndex, ArrayList<ValueDescriptor> choiceList) {
        // If any connections are 'Ready', then add them to the drop-down.
        if ((choiceList != null) && (choiceList.size () > 0)) {
            m_cdSelectedSystem = choiceList.toArray (new ValueDescriptor[choiceList.size ()]);
            this.setSelectedSystem (m_cdSelectedSystem[defaultIndex].getTitle ());
        } else {
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- no good connections to any (primary) FSP target(s)!");
            // Add an "all FSPs are down" message rather than an empty (Primary/Secondary) drop-down list.
            ValueDescriptor descriptor = new ValueDescriptor ("dummy", SystemControllerDumpDataBean.NO_CONNECTIONS);
            choiceList = new ArrayList<ValueDescriptor> (1);
            choiceList.add (descriptor);
            m_cdSelectedSystem = choiceList.toArray (new ValueDescriptor[choiceList.size ()]);
            this.setSelectedSystem (m_cdSelectedSystem[0].getTitle ());
            // Disable the OK button.
            utm.setEnabled ("OKButton", false);
            // display SFP INFO modal msg
            showSFPInfoWindowMessageModal (sSFPInfoMsgID);
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- after modal message box return");
        }
    }

    /**
     * Picks the target by substring match on the selected title. PRIMARY is tested first, so a
     * title holding both strings goes to fspType 0. A title with neither, such as the placeholder,
     * sets no fspType at all.
     */
    protected void determineTargetForTask (PanelTaskletRequest request) {
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-> determineTargetForTask");
        String system = this.getSelectedSystem ();      // selected drop-down entry
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- selected system is : <"+system+">");

        if (-1 != system.indexOf (SystemControllerDumpDataBean.PRIMARY)) {
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- pending dump request to be forwarded to PRIMARY Fsp.");
            request.setData ("fspType", new Integer (0));
        } else if (-1 != system.indexOf (SystemControllerDumpDataBean.SECONDARY)) {
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- pending dump request to be forwarded to SECONDARY Fsp.");
            request.setData ("fspType", new Integer (1));
        }
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "<- determineTargetForTask");
    }

    /**
     * The whole selected drop-down title is returned as the MTMS, so the titles the subclass
     * builds must carry the type-model/serial form.
     */
    protected String getMTMS (HashMap<String,Serializable> data) {
        String mtms = null;
        mtms = getSelectedSystem ();                                 // getting selected drop-down list object
        return mtms;
    }

    /**
     * Sets the default list selection to "type-model/serial" taken from
     * the targetData, which is either a CV Computer System or a CV Frame.
     *
     * @param targetData
     */
    protected void setDefaultTargetSystem (Object targetData) {

        String type = "";
        String model ="";
        String serial = "";

        // Anything that is not a CvComputerSystem is cast to CvFrame, so any other type throws a
        // ClassCastException.
        if (targetData instanceof CvComputerSystem) {
            type = ((CvComputerSystem) targetData).getMachineType ();
            model = ((CvComputerSystem) targetData).getModel ();
            serial = ((CvComputerSystem) targetData).getSerialNumber ();
        } else {
            type = ((CvFrame) targetData).getMachineType ();
            model = ((CvFrame) targetData).getModel ();
            serial = ((CvFrame) targetData).getSerialNumber ();
        }
        // Builds type-model/serial, e.g. "9117-MMA/10ABCDE", which matches the slash form made in
        // addManagedObjectDescriptor.
        String frameworkTarget = type + "-" + model + "/" + serial;
        this.setDefaultListSelection (frameworkTarget);
    }

    protected void setConnections (DumpMainBean mainBean) {
        // Calling size() here means the main bean's CEC list must not be null. The BPA list is
        // copied as is, with no check.
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "CEC arrayList from main bean is <"+mainBean.getCECConnections ()+">, size is "+mainBean.getCECConnections ().size ());
        this.setCECConnections (mainBean.getCECConnections ());
        this.setBPAConnections (mainBean.getBPAConnections ());
    }

    protected String getSideOrLocConnectionKey () {
        return "sp";
    }
}
