package com.ibm.sfp.p.pa.event;

/**
 * Analysis of the incidents pooled by a power analysis domain (a frame and the servers it powers).
 */
public class PowerDomainAnalysisEvent extends AnalysisDomainAnalysisEvent
{
    private static final long serialVersionUID = 2429141517216291248L;

    public PowerDomainAnalysisEvent(Object source)
    {
        super(source);
    }
}
