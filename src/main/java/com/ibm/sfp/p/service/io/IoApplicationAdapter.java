package com.ibm.sfp.p.service.io;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;

import java.util.Map;

/**
 * Tasks of the I/O adapter panel sequences (IoAdapterExchange.psxml): around the exchange the
 * part's power domain is taken out of use (system level: the partitions vary its resources off;
 * element level: its power is turned off) and put back into use afterwards, through the part's
 * hardware interface (the I/O concurrent maintenance). Each task answers "success" or "failure".
 */
public class IoApplicationAdapter
{
    static final String TRACE_MASKT = "XRVIOAAT";

    /** The part the sequence services; a sequence without one is an error. */
    static DefaultFru fru(GenericApplicationAdapter adapter) throws PsxmlException
    {
        // The cast throws ClassCastException if the adapter's part is not a DefaultFru.
        DefaultFru fru = (DefaultFru) adapter.getFru();
        if (fru == null) {
            throw new PsxmlException("task(): the sequence services no part");
        }
        return fru;
    }

    /** System level, then element level deactivation of the part's power domain. */
    public static class doDeactivate extends GenericApplicationAdapter
    {
        public String task(String someTokenIfNeeded) throws PsxmlException
        {
            DefaultFru fru = fru(this);
            Map userData = fru.getUserData();
            String result = "success";
            try {
                // System level runs first, so the partitions give up the resources before the
                // power goes off. An exception here skips the element level.
                fru.systemLevelDeactivate(userData);
                fru.elementLevelDeactivate(userData);
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT, e);
                // Errors become the answer "failure" instead of propagating; only a sequence
                // without a part throws.
                result = "failure";
            }
            PETrace.petrace(userData, TRACE_MASKT, "<- IoApplicationAdapter.doDeactivate.task() returns: " + result);
            return result;
        }
    }

    /** Element level, then system level activation of the part's power domain. */
    public static class doActivate extends GenericApplicationAdapter
    {
        public String task(String someTokenIfNeeded) throws PsxmlException
        {
            DefaultFru fru = fru(this);
            Map userData = fru.getUserData();
            String result = "success";
            try {
                // This is the reverse order of doDeactivate: the power comes back before the
                // partitions take the resources again.
                fru.elementLevelActivate(userData);
                fru.systemLevelActivate(userData);
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT, e);
                result = "failure";
            }
            PETrace.petrace(userData, TRACE_MASKT, "<- IoApplicationAdapter.doActivate.task() returns: " + result);
            return result;
        }
    }
}
