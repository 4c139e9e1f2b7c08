package com.ibm.sfp.p.service.serviceaction.replace;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.serviceaction.PIRepairReplaceUtilities;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;

import java.util.Map;

/**
 * The guided replace (and enclosure install) service action: notes the enclosures it works on,
 * then runs the repair and verify rules on the parts the service action names.
 */
public class PIReplaceFrus extends PIRepairReplaceUtilities {

    static final long serialVersionUID = 1L;

    private static final String TRACE_MASKT = "XRVPRPFT";

    public PIReplaceFrus() {
        super();
    }

    public PIReplaceFrus(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
    }

    public void start(Map userData) throws ServiceActionException {
        Trace.trace(TRACE_MASKT, "-> PIReplaceFrus.start");
        // Both the enclosure info and the rules file are set before super.start, so the started
        // service action works with them.
        setEnclosureInfo(userData);
        setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
        super.start(userData);
        Trace.trace(TRACE_MASKT, "<- PIReplaceFrus.start");
    }
}
