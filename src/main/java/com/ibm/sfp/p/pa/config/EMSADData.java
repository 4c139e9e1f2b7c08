package com.ibm.sfp.p.pa.config;

/**
*
* Analysis domain data read from an <pre>ems-analysis-domain</pre> element
* of the problem analysis configuration.
*
 */
public class EMSADData extends AnalysisDomainData {
	/* element name of an EMS analysis domain */
	public static final String TAG_EMSANALYSIS_AD = "ems-analysis-domain";

}
