package com.ibm.sfp.p.pa.config;

/**
 * An analysis domain of an event manager (an element of <code>analysis-domains</code>): its
 * name, the AnalysisDomain class that the event manager builds the domain instances with, and
 * the domain's config-data.
 */
public class AnalysisDomainData extends NamedClassData {
}
