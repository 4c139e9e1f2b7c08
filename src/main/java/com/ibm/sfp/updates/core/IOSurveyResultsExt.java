/*
 * Runs the survey, RPM erase, and microcode property load and save operations against the download
 * helper held by an IOSurveyResultsData object, tracing entry, outcome and exit. The data object
 * is the only shared state: initProperties stores the loaded properties in it, saveProperties
 * writes them back from it, and every call reaches the helper through it, so the helper must be
 * set on the data object first. Each operation rethrows a UcodeSurveyException unchanged and turns
 * any other Throwable into a UcodeSurveyException with message key 0042.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;

public class IOSurveyResultsExt {

	private static final String TRACE_MASKT 	= "JUCODECT"; 	// Trace entry/exit point
	private static final String TRACE_MASKF 	= "JUCODECF"; 	// Trace functional information
	private static final String TRACE_MASKD 	= "JUCODECD";	// Trace data
	
    private String _remoteSite = null;
    private String _userid = null;
    private String _password = null;
    private String _excKey = null;
    private Object[] _excArgs = null;
	private static final String cdvar = "CDROM";
	private static final String webvar = "HTTP";
	
	/**
	 * Set only by the constructor and never copied, so properties loaded here are visible to every
	 * other holder of the same data object.
	 */
	IOSurveyResultsData resultsData;
	
	public IOSurveyResultsExt(IOSurveyResultsData _resultsData) {
		resultsData = _resultsData;
	}

    public IOSurveyResultsData getResultsData()
    {
    	return resultsData;
    }

	//---------------------------//

	// Do an IO Microcode Survey for a specific device.

	//---------------------------//
	public SurveyFileResult doEfixSurvey(String mtms, String hmcDirectory) throws UcodeSurveyException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsExt.doEfixSurvey()");
		
		SurveyFileResult surveyFile = null;

		int rc = 0;
		try {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "doEfixSurvey request started for " + mtms);
			// The result from the download helper is returned unchanged; this method adds only
			// tracing and exception conversion.
			surveyFile = getResultsData().getIODownload().doUcodeSurvey(mtms, hmcDirectory);
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "doEfixSurvey request was successfull for " + mtms);
		}
		catch (UcodeSurveyException exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "UcodeSurveyException doEfixSurvey request failed for " +  mtms);
			throw exc;
		}
        catch (Throwable exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "doEfixSurvey request failed.");
			throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0042", new Object[] { exc.getMessage()}));
        }
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsExt.doEfixSurvey()");

		return surveyFile;
	}


	//-------------------------//

	// Erase an RPM Package by the given package name

	//-------------------------//
	public void doRPMPackageErase(String mtms, String rpmfile, String parid, String hmcDirectory) throws UcodeSurveyException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultstExt.doRPMPackageErase()");
		
		try {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- rpm package erase params are: " + mtms + ", " +
								hmcDirectory + rpmfile + ", and " + parid);
		    // The directory and file name are joined with no separator added, so a directory of
		    // /a/ and a file of b.rpm give /a/b.rpm, while /a gives /ab.rpm.
		    getResultsData().getIODownload().RPMPackageErase(mtms, hmcDirectory + rpmfile, parid);

			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "doRPMPackageErase request was successfull for " + 
					hmcDirectory + rpmfile);
		}
		catch (UcodeSurveyException exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "UcodeSurveyException doRPMPackageErase request failed for " + 
					hmcDirectory + rpmfile);
			throw exc;
		}
        catch (Throwable exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "doRPMPackageErase request failed.");
			throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0042", new Object[] { exc.getMessage()}));
        }

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultstExt.doRPMPackageErase()");
	}


	//-----------------------//
    // Get initial properties
	//-----------------------//
	public void initProperties() throws UcodeSurveyException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsExt.initProperties()");

		// Clearing the properties first means a failed load leaves them null rather than keeping
		// the previously loaded set.
		getResultsData().setProps(null);

		try {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "initUcodeProperties call.");
			// Only reached on success; the loaded set replaces the data object's properties, which
			// getProperty and setProperty then use.
			getResultsData().setProps(getResultsData().getIODownload().initUcodeProperties());
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "initUcodeProperties request was successful.");
		}
		catch (UcodeSurveyException exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "UcodeSurveyException initUcodeProperties request failed");
			throw exc;
		}
        catch (Throwable exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "initUcodeProperties request failed:" + exc);
			throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0042", new Object[] { exc.getMessage()}));
        }

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsExt.initUcodeProperties()");

	}




	//-----------------------//
    // Save Properties
	//-----------------------//
	public void saveProperties() throws UcodeSurveyException
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsExt.saveProperties()");

		try {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "saveProperties   call.");
			// Writes whatever set the data object holds now, including changes made with
			// setProperty or directly on the object returned by getProps.
			getResultsData().getIODownload().saveUcodeProperties(getResultsData().getProps());
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "saveProperties request was successful.");
		}
		catch (UcodeSurveyException exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "UcodeSurveyException saveProperties request failed");
			throw exc;
		}
        catch (Throwable exc) {
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "saveProperties request failed: " + exc);
			// exc.getMessage() can be null, in which case the 0042 message is built with a null
			// argument.
			throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0042", new Object[] { exc.getMessage()}));
        }

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsExt.saveProperties()");

	}

}
