package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Bean for the read-only partition information panel; it only carries the text given to the
 * constructor.
 */
public class SFPServiceableEventPartitionInfoBean extends SFPBean {

    public static final String PANEL_NAME = "PartitionInfoPanel";
    private String m_sPartitionInfoList = null;

    /**
     * SFPServiceableEventPartitionInfoBean constructor.
     *
     * @param patitionInfoList initial partition list information
     * @param createFlag boolean passed on to SFPBean
     * @param requestedAuthority boolean Whether the user can make changes
     * @exception com.ibm.sfp.ui.sys.serviceableevents.SFPException Thrown when
     * the bean cannot be created
     */
    public SFPServiceableEventPartitionInfoBean(String patitionInfoList,
            boolean createFlag,
            boolean requestedAuthority) throws SFPException {
        super(createFlag, requestedAuthority);
        // The list is stored as given; a null here reaches the panel as null.
        m_sPartitionInfoList = patitionInfoList;
    }

    @Override
    public void load() {
    }

    @Override
    public void verifyChanges() throws IllegalUserDataException {
    }

    @Override
    public void save() {
    }

    @Override
    public Capabilities getCapabilities() {

        return null;
    }

    @Override
    public void prepare() {
        // Nothing is loaded at prepare time; only the title is set, since the content comes from
        // the constructor.
        setTitle();

    }

    /**
     * @return the partition information list
     */
    public String getPartitionInfoList() {
        return m_sPartitionInfoList;
    }

    public void setPartitionInfoList(String partitionInfoList) throws IllegalUserDataException {
        m_sPartitionInfoList = partitionInfoList;
    }

    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }
}
