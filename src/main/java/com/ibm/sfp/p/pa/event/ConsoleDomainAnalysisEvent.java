package com.ibm.sfp.p.pa.event;

/**
 * Analysis of the incidents pooled by a console analysis domain.
 */
public class ConsoleDomainAnalysisEvent extends AnalysisDomainAnalysisEvent
{
    private static final long serialVersionUID = 4356003662103031238L;

    /**
     * Made by ConsoleAnalysisDomain.getSystemAnalysisEvent with the caller's source.
     */
    public ConsoleDomainAnalysisEvent(Object source)
    {
        super(source);
    }
}
