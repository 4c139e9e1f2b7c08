package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.util.Trace;

/**
 * Parsed results of an external operation for multiple targets.
 */

public class RunActApiPutResult implements ESATrace, RunActApiInterface {

	/** Output constant for the hmc name. */
	public static final String _sHmcName = "hmc";
	/** Output constant for the partition ID. */
	public static final String _sPartitionId = "PartitionId";
	/** Output constant for the return code. */
	public static final String _sRc = "Rc";
	/** Output constant for the command return code. */
	public static final String _sRcCmd = "RcCmd";
	/** Output constant for the first return string. */
	public static final String _sRetStr1 = "RetStr1";
	/** Output constant for the second return string. */
	public static final String _sRetStr2 = "RetStr2";

	/** HMC names returned from the external command. */
	private String[] hmc;
	/** PartitionIds returned from the external command. */
	private String[] partitionId;
	/** Return codes returned from the external command. */
	private String[] rc;
	/** Command return codes returned from the external command. */
	private String[] rccmd;
	/** First strings returned from the external command. */
	private String[] retstr1;  
	/** Second strings returned from the external command. */
	private String[] retstr2;
	/** String containing all of the status error values for each attribute. */
	private String statusMsg;
	
	/**
	 * Only used by badResult, which fills every slot of the two-element arrays.
	 */
	private RunActApiPutResult () {
		hmc = new String[2];
		partitionId = new String[2];
		rc = new String[2];
		rccmd = new String[2];
		retstr1 = new String[2];
		retstr2 = new String[2];
	}
	
	/**
	 * Marks both targets as failed with status 6, so isValid() is false and the error text shows
	 * in both return strings.
	 */
	public static RunActApiPutResult badResult (String error) {
		RunActApiPutResult result = new RunActApiPutResult();
		
		result.hmc[0] = "unknown";
		result.hmc[1] = "unknown";
		result.partitionId[0] = "999";
		result.partitionId[1] = "999";
		result.rc[0] = "-999";
		result.rc[1] = "-999";
		result.rccmd[0] = "-999";
		result.rccmd[1] = "-999";
		result.retstr1[0] = error;
		result.retstr1[1] = error;
		result.retstr2[0] = error;
		result.retstr2[1] = error;
		result.status = 6;
		result.statusMsg = error;
		
		return result;
	}
	
	/**
	 * Constructor used to parse the "::" separated output of a multiple
	 * target operation.
	 * 
	 * @param input ouput on STDOUT from run().
	 */
	public RunActApiPutResult(String input) {
		
		// empty fields at line ends get a placeholder, other line breaks are dropped
		String noCRLF1 = input.replace("::\r\n", "::(empty string)::");
		// Order matters: "::\r\n" must be handled before the bare "\r\n" rule, else the
		// placeholder would not be inserted. E.g. "a::\nb" becomes "a::(empty string)::b".
		String noCRLF2 = noCRLF1.replace("::\n", "::(empty string)::");
		// Remaining line breaks are removed, so a line's last field joins the next line's first
		// field with no separator.
		String noCRLF3 = noCRLF2.replace("\r\n", "");
		commandOutput = noCRLF3.replace("\n", "");
		
		String[] resultArray = null;
		
		if (commandOutput == null || "".equals(commandOutput)) {
			resultArray = new String[0];
		} else {
			// String.split drops trailing empty strings, so a trailing "::" adds no element to the
			// count.
			resultArray = commandOutput.split("::");
			if (resultArray == null)
				resultArray = new String[0];
		}
		
		hmc = new String[] {"", ""};
		partitionId = new String[] {"", ""};
		rc = new String[] {"", ""};
		rccmd = new String[] {"", ""};
		retstr1 = new String[] {"",""};
		retstr2 = new String[] {"",""};
		status = 0;
		
		statusbfr.append("Values: ");
		
		// Note that we are intentionally falling through some case statements to avoid having to duplicate the statusbfr.append() call
		int i=resultArray.length;
		// Fields sit at even indexes for target 0 (0..10) and odd indexes for target 1 (11..21);
		// fallthrough fills every field whose index is below the length.
		switch (i) {
			case  0:
				break;
		    default: 
		    	// Any length over 21 reaches here; exactly 22 or more elements are needed for
		    	// index 21.
		    	retstr2[1] = resultArray[21].trim(); statusbfr.append("retstr2["+1+"]; ");
			case  20:
			case  21:
		    	retstr1[1] = resultArray[19].trim() ; statusbfr.append("retstr1["+1+"]; "); 
		    case  18:
		    case  19: 
		    	rccmd[1] = resultArray[17].trim(); statusbfr.append("RcCmd["+1+"]; "); 
		    case  16: 
		    case  17: 
		    	rc[1] = resultArray[15].trim(); statusbfr.append("Rc["+1+"]; "); 
		    case  14:
		    case  15:
		    	partitionId[1] = resultArray[13].trim(); statusbfr.append("partition id["+1+"]; "); 
		    case  13:
		    	hmc[1] = resultArray[11].trim(); statusbfr.append("hmc name["+1+"]; "); 
		    case  11:
		    case  12:
		    	retstr2[0] = resultArray[10].trim(); statusbfr.append("retstr2["+0+"]; "); 
		    case  9:
			case  10:
				retstr1[0] = resultArray[8].trim() ; statusbfr.append("retstr1["+0+"]; "); 
			case  7:
			case  8:
				rccmd[0] = resultArray[6].trim(); statusbfr.append("RcCmd["+0+"]; "); 
			case  5:
			case  6:
				rc[0] = resultArray[4].trim(); statusbfr.append("Rc["+0+"]; "); 
			case  3: 
			case  4: 
			    // Unlike the other fields, partitionId[0] is not trimmed.
			    partitionId[0] = resultArray[2]; statusbfr.append("partition id["+0+"]; ");
			case  1:
			case  2:
				hmc[0] = resultArray[0].trim(); statusbfr.append("hmc name["+0+"].");
				break;
		}
			
		// At least 20 elements are expected; e.g. 14 elements adds 6 to status. A length of 20 or
		// 21 counts as complete although retstr2[1] stays empty.
		if (resultArray.length < 20 ) {
			status += (20 - resultArray.length);
			String err = "Missing " +  (20 - resultArray.length) + " results;";
			statusbfr.append(err);
			Trace.trace("ESA    F", CLASS_NAME+" " + err);
		}
		
		// Only target 0's return codes are checked; values for target 1 do not affect status.
		validateNumeric(_sRc+"[0]",rc[0]);
		validateNumeric(_sRcCmd+"[0]",rccmd[0]);

		if (status > 0)
			this.statusMsg = statusbfr.toString();
		else
			this.statusMsg = "ok";

		// Traces the whole parsed result each time one is constructed.
		this.Trace(CLASS_NAME);
	}

	/**
	 * Checks if the string parameter is able to be converted into a numeral.
	 * If the conversion is unsuccessful, then the format error is caught and
	 * handled.
	 * 
	 * A status value of non-zero will be set in the event of an error.
	 * 
	 * @param name
	 *            Name of the field.
	 * @param value
	 *            Value to be converted into a numeral.
	 */
	private void validateNumeric(String name, String value)
	{
		try
		{
			// Only an exact integer 0 passes; surrounding whitespace or a sign-only value throws
			// and counts as an error.
			int __rc = Integer.parseInt(value);
			if (__rc == 0) {
				Trace.trace("ESA    D",CLASS_NAME+" External operation returned status " +  value + " for value "+name);
			}
			else {
				status++;
				statusbfr.append(name + " is non-zero; ");
				Trace.trace("ESA    F",CLASS_NAME+" External operation returned non-zero status " +  value + " for value "+name);
			}
		}
		catch(NumberFormatException e)
		{
			// An empty value adds to status but nothing to the message, since the missing count
			// already explains it.
			if ("".equals(value)){
				Trace.trace("ESA    F",CLASS_NAME+" No value provided for field " +  name);				
			} else {
				statusbfr.append(name + "is non-numeric; ");
				Trace.trace("ESA    F",CLASS_NAME+" Non-numeric value '"+value+"' for field " +  name);
			}
			// Every non-numeric or empty value adds one to status.
			status++;
		}
	}

	/**
	 * Outputs the results to the trace file.
	 * 
	 * @param classname
	 *            Name of the class calling this operation.
	 */
	public void Trace(String classname)
	{
		Trace.trace("ESA    D", classname+" Status string returned: " +  commandOutput);
		Trace.trace("ESA    D", classname+" status of external operation was: "+statusMsg);
		Trace.trace("ESA    D", classname+ " "+_sHmcName+"[0]: "+hmc[0]);
		Trace.trace("ESA    D", classname+ " "+_sPartitionId+"[0]: "+partitionId[0]);
		Trace.trace("ESA    D", classname+ " "+_sRc+"[0]: "+rc[0]);
		Trace.trace("ESA    D", classname+ " "+_sRcCmd+"[0]: "+rccmd[0]);
		Trace.trace("ESA    D", classname+ " "+_sRetStr1+"[0]: "+retstr1[0]);
		Trace.trace("ESA    D", classname+ " "+_sRetStr2+"[0]: "+retstr2[0]);
		Trace.trace("ESA    D", classname+ " "+_sHmcName+"[1]: "+hmc[1]);
		Trace.trace("ESA    D", classname+ " "+_sPartitionId+"[1]: "+partitionId[1] + " (expected to be empty)");
		Trace.trace("ESA    D", classname+ " "+_sRc+"[1]: "+rc[1]);
		Trace.trace("ESA    D", classname+ " "+_sRcCmd+"[1]: "+rccmd[1]);
		Trace.trace("ESA    D", classname+ " "+_sRetStr1+"[1]: "+retstr1[1]);
		Trace.trace("ESA    D", classname+ " "+_sRetStr2+"[1]: "+retstr2[1]);
	}

	/**
	 * Writes an exception to the trace file.
	 * 
	 * @param classname
	 *            Name of the class calling this operation.
	 * @param e
	 *            Exception to be traced.
	 */
	public void TraceException(String classname, Exception e)
	{
		Trace.trace("ESA    F", classname+" "+"External process failed to produce status message");
		Trace.trace("ESA    F", classname+" "+"Exception: "+e.getCause());
		Trace.trace("ESA    F", classname+" "+"Message: "+e.getMessage());
	}
	
	private int status = 0;
	
	public String getStatusMsg() {
		return statusMsg;
	}

	public int getStatus() {
		return status;
	}
	
	public boolean isValid () {
		return status == 0;
	}
	
	/** Output of the external command with line breaks normalized. */
	private String commandOutput;
	
	public String getCommandOutput () { 
		return commandOutput;
	}
	
	private StringBuffer statusbfr = new StringBuffer();
	private static final String CLASS_NAME = "[RunActApiPutResult] ";
}
