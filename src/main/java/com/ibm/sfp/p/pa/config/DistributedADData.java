package com.ibm.sfp.p.pa.config;

/**
 * Analysis domain data read from a <code>distributed-analysis-domain</code> element: a domain
 * whose analysis is shared among consoles. Its config-data may hold timeout values by name,
 * e.g. SynchronizationDelay, ProblemSynchronizationDelay and InitialDDEAnalysis.
 */
public class DistributedADData extends AnalysisDomainData {

    /**
     * @param name the name of a timeout in the config-data
     * @return the timeout value, or -1 when it is not configured or not a whole number
     */
    public int getTimeoutValue(String name) {
        // The config-data map is never null, since NamedClassData only replaces it with a non-null
        // map.
        Object value = getConfigData().get(name);
        // A nested Map value counts as not configured. A configured "-1" cannot be told apart from
        // a missing value.
        if (value instanceof String) {
            try {
                // Blanks around the number are allowed: " 30 " gives 30.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
