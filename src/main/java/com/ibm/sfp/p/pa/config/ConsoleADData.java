package com.ibm.sfp.p.pa.config;

/**
 * Analysis domain data read from a <code>console-analysis-domain</code> element: the domain of
 * the problems that this console itself reports.
 */
public class ConsoleADData extends AnalysisDomainData {
}
