/*
 * String constants shared by problem reporting code: attribute names for reportable problem data
 * and its report URI, plus three four-digit problem status codes. As interface fields, they are
 * implicitly public, static and final.
 */
package com.ibm.sfp.p.rsf;

/**
 * 
 * Holds all reportable problem attributes required for MSS -> ECC communcation
 */
public interface I_P_ProblemReportAttributes {


		 public static final String RSF_LPAR_ID        ="Lpar Id";
		 public static final String RSF_PROBLEM_NUMBER ="Problem Number";

	     public  static final String RSF_COMPONENT_ID = "Component Id";
	     public  static final String RSF_SEVERITY = "Severity";
	     public  static final String RSF_SYMPTOM_STRING = "Symptom String";
	     public  static final String RSF_NOTELOG = "Notelog";
		 public  static final String RSF_FCDP = "FCDP";
	     public  static final String RSF_PMH = "pmh";
		 public  static final String RSF_PROB_STAT = "Problem status";
		 /**
		  * These status values are codes to compare against a status value, not attribute names
		  * like the keys above.
		  */
		 public  static final String STATUS_FIX_DOWNLOADED= "0117";
		 public  static final String STATUS_PMH_OPENED= "0114";
		 public  static final String STATUS_CE_DISPATCHED= "0113";

         // attribute key for the problem report URI
         public static final String ECC_PROBLEM_REPORT_URI = "ecc_pr_uri";



}
