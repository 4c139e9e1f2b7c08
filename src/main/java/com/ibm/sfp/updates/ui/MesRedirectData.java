/*
 * Serializable holder for one IRepositoryItem, written through setRepositoryItem and read back
 * through getRepositoryItem, with a detail trace on each call.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.IRepositoryItem;

import java.io.Serializable;

/**
 * MesRedirectData class
 *
 * Holds the repository item saved for MES redirection.
 *
 */
public class MesRedirectData implements FirmwareUpdateConstants, Serializable {
    
    private static final String TRACE_MASKT = "XUPDMRDT";
    private static final String TRACE_MASKF = "XUPDMRDF";
    private static final String TRACE_MASKD = "XUPDMRDD";
    
    /**
     * Starts null, so getRepositoryItem returns null until setRepositoryItem has been called; the
     * setter stores the reference it is given.
     */
    private IRepositoryItem savedReposItem = null;
    
    public MesRedirectData () {
        
    }

    /************************************************************/
    /* Saved repository item method accessors                   */
    /************************************************************/

    public IRepositoryItem getRepositoryItem() {
        Trace.trace(TRACE_MASKD, "<> MesRedirectData.getRepositoryItem()");
        return savedReposItem;
    }
    
    public void setRepositoryItem(IRepositoryItem repos) {
        Trace.trace(TRACE_MASKD, "<> MesRedirectData.setRepositoryItem()");
        savedReposItem = repos;
    }
    
}
