package com.ibm.sfp.p.service.io;

import com.ibm.hsc.client.PIIOConcMaintDataBean;
import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.List;
import java.util.Map;

/**
 * Concurrent-maintenance variant that decides from the returned codes whether a failed operation
 * may be ignored.
 */
public class PITresIoConcurrentMaintenance extends PIIoConcurrentMaintenance {

    private static final String TRACE_MASKT = "XRVIOCMT";
    private static final String TRACE_MASKF = "XRVIOCMF";
    private static final String TRACE_MASKD = "XRVIOCMD";

    public PITresIoConcurrentMaintenance(String hostName, String cecName, boolean isMtmsName,
            String version, ServiceableElement serviceableElement, Map userData)
            throws ServiceableElementMaintenanceException {
        super(hostName, cecName, isMtmsName, version, serviceableElement, userData);
    }

    public boolean canIgnore(PIIOConcMaintDataBean dataBean) {
        boolean ignore = false;

        PETrace.petrace(userData, TRACE_MASKT, "-> PITresIoConcurrentMaintenance.canIgnore(dataBean)");

        PIIOOS400RetCodes[] phypAndOS400RetCodes = dataBean.getOS400RetCodeList();
        if (phypAndOS400RetCodes != null) {
            // Every list is scanned in order; zero codes are skipped, any nonzero code other than
            // 783 makes the result false, and with no nonzero codes the result stays false.
            scan:
            for (int i = 0; i < phypAndOS400RetCodes.length; i++) {
                List vRetCodes = phypAndOS400RetCodes[i].getReturnCodesVec();
                for (int j = 0; j < vRetCodes.size(); j++) {
                    Integer retCode = (Integer) (vRetCodes.get(j));
                    if (retCode.intValue() != 0) {
/*
 * Only a nonzero return code of 0x0000030f (783) can be ignored;
 * any other nonzero code decides the result as not ignorable.
 */
                        if (retCode.intValue() == 783) {
                            ignore = true;
                        } else {
                            ignore = false;
                            break scan;
                        }
                    }
                }
            }
        }
        
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIoConcurrentMaintenance.canIgnore(dataBean) returns "+ignore);

        return ignore;
    }
}
