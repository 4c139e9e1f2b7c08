// Stand-in for the console host: the return codes of the partitions for an I/O maintenance step.
package com.ibm.hsc.client;

public class PIIOConcMaintDataBean {
    private final PIIORpaRetCodes[] rpa;
    private final PIIOOS400RetCodes[] os400;

    public PIIOConcMaintDataBean(PIIORpaRetCodes[] rpa, PIIOOS400RetCodes[] os400) {
        this.rpa = rpa == null ? new PIIORpaRetCodes[0] : rpa;
        this.os400 = os400 == null ? new PIIOOS400RetCodes[0] : os400;
    }

    public PIIORpaRetCodes[] getRpaRetCodeList() {
        return rpa;
    }

    public PIIOOS400RetCodes[] getOS400RetCodeList() {
        return os400;
    }
}
