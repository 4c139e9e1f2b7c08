package com.ibm.sfp.p.pa.event;

/**
 * An event for the analysis routines themselves (a timeout ending an analysis window, a request
 * to analyse a domain): it names the incident pool whose incidents are to be analysed.
 */
public class CommonServiceAREvent extends CommonServiceEvent
{
    private static final long serialVersionUID = 5120394857610293847L;

    /**
     * Null until set; it names the incident pool the analysis routine is to work on.
     */
    private String incidentPoolId = null;

    public CommonServiceAREvent(Object source)
    {
        super(source);
    }

    public String getIncidentPoolId()
    {
        return incidentPoolId;
    }

    public void setIncidentPoolId(String incidentPoolId)
    {
        this.incidentPoolId = incidentPoolId;
    }
}
