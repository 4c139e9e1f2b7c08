/*
 * Turns survey file results into a ResourceList of partition and device entries. createResources
 * reads each non-null SurveyFileResult twice: the first pass takes the service level and CD path
 * from HDR records, and the second builds a ResourceItem for each OS and DEV record. The
 * determine*Level methods pick a record field and fall back to a second field when the first is
 * NOT_FOUND. determineLevel then cuts one value out of a pipe-separated DEV level string, steered
 * by the record's LSMFORM field. Instances hold no state that changes between calls.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;

/**
* Converts survey results into resource lists
*
*
*/
public class IOSurveyResultsUtils {


	/**
	 * Trace mask constant
	 */
	private static final String TRACE_MASKT = "JUCODECT";
	private static final String TRACE_MASKD = "JUCODECD";
	private static final String TRACE_MASKF = "JUCODECF";
	
	/**
	 * SurveyFileResult returns this marker for a field a record lacks, and every fallback below
	 * compares against it with equals.
	 */
	static final String NOT_FOUND = SurveyFileResult.notFound;
	final String RESULTS_BEAN = "IO Results Bean";
	
	public IOSurveyResultsUtils(){
		if (Trace.LEVEL >= 1) {
			Trace.trace (TRACE_MASKT, "<-> IOSurveyResultsUtils()");
		}
	}
	
	
	/**
	 * Replaces only the first underscore with an asterisk: "1234-ABC_X_Y" becomes "1234-ABC*X_Y".
	 * A string with no underscore comes back unchanged, and a null input throws
	 * NullPointerException at indexOf.
	 */
	public String convertMTMStoAsterisk(String inMTMS){
		if (Trace.LEVEL >= 1) {
			Trace.trace (TRACE_MASKT, "->IOSurveyResultsUtils().convertMTMStoAsterisk = "+inMTMS);
		}
		
		int delim = inMTMS.indexOf("_");
		if(delim == -1){
			if (Trace.LEVEL >= 1) {
				Trace.trace (TRACE_MASKT, "<-IOSurveyResultsUtils().convertMTMStoAsterisk = "+inMTMS);
			}
			return inMTMS;
 		}else{
 			String outString = inMTMS.substring(0, delim)+"*"+inMTMS.substring(delim+1);
			if (Trace.LEVEL >= 1) {
				Trace.trace (TRACE_MASKT, "<-IOSurveyResultsUtils().convertMTMStoAsterisk = "+outString);
			}
 			return outString;				
		}
	}
	
		
	/**
	 * Each array entry is handled on its own, and null entries are only traced. Records are read
	 * from index 1 up to size-1, so index 0 is never used. When a file has several HDR records,
	 * the last one sets servLevel and cdpath, and repos.setServiceLevels is called once for each
	 * HDR record.
	 */
	public ResourceList createResources(SurveyFileResult[] inSurveyFile, IRepositoryItem repos) throws UcodeSurveyException {
		if (Trace.LEVEL >= 1) {
			Trace.trace (TRACE_MASKT, "-> IOSurveyResultsUtils().createResources");
		}
		
		String servLevel = " ";
		ResourceList resources  = new ResourceList();
		int SurveyNum = inSurveyFile.length;
		for(int idx=0; idx<SurveyNum; idx++){
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKD,"Using Survey file inSurveyFile["+idx+"] of "+SurveyNum);
			}
			if(inSurveyFile[idx] == null){
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKD,"No survey file at inSurveyFile["+idx+"] of "+SurveyNum);
				}
			}else{	
				int surveySize = inSurveyFile[idx].size();	
				// The MTMS list gets only the first OS or DEV record's MTMS from each survey file.
				boolean mtmsListNotCreated = true;
				boolean foundRecord;
				ResourceItem resourceItem = null;
				String cdpath = "";
				// cdpath must be known before any DEV record builds its cddir, wherever the HDR
				// record sits in the file, so the header scan runs as its own pass first.
				for(int index = 1; index<surveySize;index++){ //do an initial scan to get Service Level
					String thisRecord = inSurveyFile[idx].findRecordIndex(index);
					String recordType = inSurveyFile[idx].getValue(thisRecord,"REC");
					if(recordType.equals("HDR")){
						servLevel = inSurveyFile[idx].getValue(thisRecord,"CATDATE");
						if (Trace.LEVEL >= 2) {
							Trace.trace(TRACE_MASKF,"Service Level set to: "+servLevel);
						}
						// Stash a copy of servLevel in the repo level
						repos.setServiceLevels(servLevel);
						// This is trimmed once here and then put in front of every DEV record's
						// CDDIR. If a file has no HDR record, cdpath stays "" and CDDIR is used as
						// is.
						cdpath = inSurveyFile[idx].getValue(thisRecord,"CDPATH").trim();
					}
				}	
				for(int index = 1; index<surveySize;index++){
					foundRecord = false;
					String thisRecord = inSurveyFile[idx].findRecordIndex(index);
					String recordType = inSurveyFile[idx].getValue(thisRecord,"REC");
					if (Trace.LEVEL >= 1) {
						Trace.trace(TRACE_MASKD,"Using record "+index+" of Survey file inSurveyFile["+idx+"] of "+surveySize);
					}
					// HDR records add no resource. Any type other than OS or DEV (SYS, BPA, ...)
					// also adds none, because foundRecord stays false.
					if(recordType.equals("HDR")){
							foundRecord = false;
					}					
					if(recordType.equals("OS")){
						foundRecord = true;
						String parid = inSurveyFile[idx].getValue(thisRecord,"PARID");
						// A blank PARID becomes "000", while a null PARID passes through
						// unchanged.
						if (parid != null && parid.trim().length() == 0){
							parid = "000";
						}
						String logdevType = "Partition "+parid;
						// OS records are built with type code 1 and DEV records with type code 2.
						int logdevTypeInt = 1;
						String devMTMS = convertMTMStoAsterisk(inSurveyFile[idx].getValue(thisRecord,"MTMS"));			
						if(mtmsListNotCreated){
							resources.addMTMS(devMTMS);
							mtmsListNotCreated = false;		
						}
						String devName = inSurveyFile[idx].getValue(thisRecord,"HOSTNAME");
						String instLevel = inSurveyFile[idx].getValue(thisRecord,"OSLVL");
						// Both the installed and the catalog level come from OSLVL, so the two are
						// equal for OS entries.
						String catLevel = inSurveyFile[idx].getValue(thisRecord,"OSLVL");
						String isMan = inSurveyFile[idx].getValue(thisRecord,"ISMAN");
						String vForm = "";
						String prevLevel = " ";
						String reboot = inSurveyFile[idx].getValue(thisRecord,"REBOOT");
						String rpmfile = "";
						String devnm = "";
						String srvpar = "";
						String imgfile = "";
						String imgfile_1 = "";
						String conc = inSurveyFile[idx].getValue(thisRecord,"CONC");
						String cddir = "";
						String webdir = "";
						String ftpdir = "";
						resourceItem = new ResourceItem(logdevType, logdevTypeInt, devMTMS, devName,
								instLevel, catLevel, prevLevel, reboot, rpmfile, parid, devnm,
								srvpar, isMan, vForm, imgfile, imgfile_1, conc, cddir, webdir, ftpdir);
					}
					
					if(recordType.equals("DEV")){
						foundRecord = true;
						String logdevType = inSurveyFile[idx].getValue(thisRecord,"DEVTYPE");
						int logdevTypeInt = 2;
						String devMTMS = convertMTMStoAsterisk(inSurveyFile[idx].getValue(thisRecord,"MTMS"));			
						if(mtmsListNotCreated){
							resources.addMTMS(devMTMS);
							mtmsListNotCreated = false;		
						}
						String devName = inSurveyFile[idx].getValue(thisRecord,"DESC");
						// For DEV records this may be only a part of the LSM or LDB level string,
						// as cut out by determineLevel.
						String instLevel = determineCurrentLevel(inSurveyFile[idx],thisRecord,recordType);
						String catLevel = determineAvailableLevel(inSurveyFile[idx],thisRecord,recordType);
						String prevLevel = "";
						String isMan = inSurveyFile[idx].getValue(thisRecord,"ISMAN");
						String vForm = inSurveyFile[idx].getValue(thisRecord,"VFORM");
						String reboot = inSurveyFile[idx].getValue(thisRecord,"REBOOT");
						String rpmfile = inSurveyFile[idx].getValue(thisRecord,"RPMFILE");
						String parid;
						// PARID becomes "000" both when the field is absent (NOT_FOUND) and when
						// it is blank.
						if(inSurveyFile[idx].getValue(thisRecord,"PARID").equals(NOT_FOUND)){
							parid = "000";
	
						}else{
							parid = inSurveyFile[idx].getValue(thisRecord,"PARID");
							if (parid != null && parid.trim().length() == 0){
								parid = "000";
							}
						}
						
						String devnm = inSurveyFile[idx].getValue(thisRecord,"DEVNM");
						String srvpar = inSurveyFile[idx].getValue(thisRecord,"SRVPAR");
						String imgfile = inSurveyFile[idx].getValue(thisRecord,"IMGFILE");
						String imgfile_1 = inSurveyFile[idx].getValue(thisRecord,"IMGFILE-1");
						String conc = inSurveyFile[idx].getValue(thisRecord,"CONC");
						String cddir = cdpath + inSurveyFile[idx].getValue(thisRecord,"CDDIR");
						String webdir = inSurveyFile[idx].getValue(thisRecord,"WEBDIR");
						String ftpdir = inSurveyFile[idx].getValue(thisRecord,"FTPDIR");
						resourceItem = new ResourceItem(logdevType, logdevTypeInt, devMTMS, devName,
								instLevel, catLevel, prevLevel, reboot, rpmfile, parid, devnm,
								srvpar, isMan, vForm, imgfile, imgfile_1, conc, cddir, webdir, ftpdir);
					}
					// The item built in this same iteration is added only when this record
					// matched. An item left over from an earlier record is therefore never added
					// twice.
					if(foundRecord == true){						
						resources.addResource(resourceItem);					
					}
				}
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKD,"Assigned resources to ResourceList");	
			Trace.trace (TRACE_MASKT, "<- IOSurveyResultsUtils().createResources");
		}
		
		return resources;
	}


	/**
	 * SYS records use SRVINLVL when SYSLTLVL is absent and SYSINLVL otherwise. DEV and BPA records
	 * use LDBINLVL when LSMLTLVL is absent and LSMINLVL otherwise. Only DEV results go on through
	 * determineLevel. Any other record type yields NOT_FOUND.
	 */
	protected String determineCurrentLevel(SurveyFileResult inSurveyFile, String record, String recordType) {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKD,"-> determineCurrentLevel()");
		}
		String lsmValue = "";

		if (recordType.equals("SYS")){

			if (inSurveyFile.getValue(record,"SYSLTLVL").equals(NOT_FOUND)){

				return inSurveyFile.getValue(record, "SRVINLVL");

			}else{

				return inSurveyFile.getValue(record, "SYSINLVL");
			}
		}else if (recordType.equals("DEV")){ //Does it make since to have this in the BPA also?
				if(inSurveyFile.getValue(record,"LSMLTLVL").equals(NOT_FOUND)){
					lsmValue = inSurveyFile.getValue(record, "LDBINLVL");
				}else{
					lsmValue = inSurveyFile.getValue(record, "LSMINLVL");					
				}
				// The marker is returned as it stands, so determineLevel never searches inside
				// NOT_FOUND.
				if (lsmValue.equals(NOT_FOUND)){
					return lsmValue;
				}else{
					return determineLevel(inSurveyFile, record, recordType, lsmValue);	
				}
		}else if (recordType.equals("BPA")){
				if(inSurveyFile.getValue(record,"LSMLTLVL").equals(NOT_FOUND)){
					return inSurveyFile.getValue(record, "LDBINLVL");
				}else{
					return inSurveyFile.getValue(record, "LSMINLVL");					
				}			
		}else {
			
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKD,"ERROR, Record Type was not SYS, BPA or DEV ");			
				Trace.trace(TRACE_MASKT,"<- determineCurrentLevel() ");
			}
			
			return NOT_FOUND;

		}
	}
	
	/**
	 * Uses the same presence tests as determineCurrentLevel but returns the LT (available) fields.
	 * DEV values here are returned whole, without going through determineLevel.
	 */
	protected String determineAvailableLevel(SurveyFileResult inSurveyFile, String record, String recordType) {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKD,"-> determineAvailableLevel()");
		}
		String lsmValue = " ";

		if (recordType.equals("SYS")){
			if (inSurveyFile.getValue(record,"SYSLTLVL").equals(NOT_FOUND)){
				return inSurveyFile.getValue(record, "SRVLTLVL");
			}else {

				return inSurveyFile.getValue(record, "SYSLTLVL");
			}

		}else if (recordType.equals("DEV")){
   				if(inSurveyFile.getValue(record,"LSMLTLVL").equals(NOT_FOUND)){
   					return inSurveyFile.getValue(record, "LDBLTLVL");
   				}else{
   					return inSurveyFile.getValue(record, "LSMLTLVL");					   					
   				}

		}else if (recordType.equals("BPA")){
			if(inSurveyFile.getValue(record,"LSMLTLVL").equals(NOT_FOUND)){
				return inSurveyFile.getValue(record, "LDBLTLVL");
			}else {

				return inSurveyFile.getValue(record, "LSMLTLVL");						
			}
		}else {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKD,"ERROR, Record Type was not SYS, BPA or DEV ");
				Trace.trace(TRACE_MASKT,"<-determineAvailableLevel() ");
			}
			return NOT_FOUND;
		}
	}


	/**
	 * Handles only SYS records, and reads the "-1" fields, again falling back from SYS to SRV.
	 * Every other type yields NOT_FOUND.
	 */
	protected String determinePreviousLevel(SurveyFileResult inSurveyFile,String record, String recordType) {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKD,"-> determinePreviousLevel()");		
		}
		
		if (recordType.equals("SYS")){

			if (inSurveyFile.getValue(record,"SYSLTLVL-1").equals(NOT_FOUND)){

				return inSurveyFile.getValue(record, "SRVLTLVL-1");

			}else {

				return inSurveyFile.getValue(record, "SYSLTLVL-1");
			}
		}
		
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKD,"<- determinePreviousLevel()");
		}

		return NOT_FOUND;
	}	
	
	
	/**
	 * LSMFORM's first character is a count n, and the rest, trimmed, is a token. The method finds
	 * the nth occurrence of the token in lsmValue and returns the text after it up to the next "|"
	 * or the end of the string. For example, LSMFORM "1A=" with lsmValue "X|A=12|B=3" finds "A="
	 * at 2, finds "|" at 6, and returns substring(4,6) = "12". A missing LSMFORM, or a count of 0,
	 * returns lsmValue unchanged.
	 */
	protected String determineLevel(SurveyFileResult inSurveyFile, String record, String recordType, String lsmValue) {
		String lsmForm = inSurveyFile.getValue(record, "LSMFORM");
		int numberOfTokens = 0;
		String tokenValue = "";
		if (recordType.equals("DEV")){
			if (lsmForm.equals(NOT_FOUND)) {
				numberOfTokens = 0;
			} else {
				// A first character that is not a digit throws NumberFormatException, and an empty
				// LSMFORM throws StringIndexOutOfBoundsException. Neither is caught here or in
				// createResources.
				numberOfTokens = Integer.parseInt(lsmForm.substring(0, 1));	
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKD,"Number of tokens is: "+numberOfTokens);
				}
				if (numberOfTokens > 0 ){
					tokenValue = lsmForm.substring(1).trim();
					if (Trace.LEVEL >= 1) {
						Trace.trace(TRACE_MASKD,"Token Value is: "+tokenValue);
					}
				}
			}
			if (numberOfTokens == 0) {
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKD,"returning: "+lsmValue);
				}
				return lsmValue;
			} else {
				int stringPos = 0;
				for (int index = 0; index < numberOfTokens; index ++) {
					// Each search starts one past the previous match; on the first pass that means
					// index 1, so an occurrence at index 0 is not counted. If fewer than n
					// occurrences exist, the method returns NOT_FOUND.
					stringPos = lsmValue.indexOf(tokenValue, stringPos + 1);
					if (stringPos == -1) {
						return NOT_FOUND;
					}
				}
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKD,"Beginning of value at position: "+stringPos);
				}
				int endOfStringPos = lsmValue.indexOf("|", stringPos + 1);
				if (endOfStringPos == -1) {
					endOfStringPos = lsmValue.length();
				}
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKD,"End of value at position: "+endOfStringPos);
				}
				// Skips past the token itself, so only the value that follows it is returned.
				stringPos = stringPos + tokenValue.length();
				String returnValue = lsmValue.substring(stringPos, endOfStringPos);
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKD,"returning: "+returnValue);
				}
				return returnValue;
				
			}
		} else {
		
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,"<- determinePreviousLevel() ");
			}
			// Only DEV records are decoded here; every other type gets NOT_FOUND.
			return NOT_FOUND;
		}
		
	}	
	
}
