// Stand-in for the console host: the factory through which the console creates the service-side
// parts (problem manager, log collection, start-up services, summary store).
package com.ibm.hwmca.fw.interfaces;

public abstract class SFPFactory {
    public abstract IProblemManager createProblemManager() throws Exception;

    public abstract ILogCollectionAgent createLogCollectionAgent();

    public abstract IInitServices createInitServices();

    public abstract IProblemSummaryDatabase createProblemSummaryDatabase();

    /** The class name of the primary problem-analysis tasklet. */
    public abstract String createPrimaryPA();

    public abstract boolean getAuditMode();
}
