// Stand-in for the console host: the factory through which the console creates the service-side
// parts (problem manager, log collection, start-up services, summary store).
package com.ibm.hwmca.fw.interfaces;

public abstract class SFPFactory {
    private static SFPFactory factory;

    /** The service side's factory: the class that -Dsfp.factory names, else the service side's own. */
    public static synchronized SFPFactory getFactory() throws Exception {
        if (factory == null) {
            factory = (SFPFactory) Class.forName(System.getProperty("sfp.factory",
                "com.ibm.sfp.p.service.SFPFactoryImpl")).newInstance();
        }
        return factory;
    }

    public abstract IProblemManager createProblemManager() throws Exception;

    public abstract ILogCollectionAgent createLogCollectionAgent();

    public abstract IInitServices createInitServices();

    public abstract IProblemSummaryDatabase createProblemSummaryDatabase();

    /** The class name of the primary problem-analysis tasklet. */
    public abstract String createPrimaryPA();

    public abstract boolean getAuditMode();
}
