package com.ibm.sfp.p.pa.event;

/**
 * Asks the system analysis routine to analyse the incidents that an analysis domain has pooled.
 */
public class AnalysisDomainAnalysisEvent extends CommonServiceAREvent
{
    private static final long serialVersionUID = 2636794211430479519L;

    /**
     * The source is passed on as given; the incident pool id is set afterwards through the setter.
     */
    public AnalysisDomainAnalysisEvent(Object source)
    {
        super(source);
    }
}
