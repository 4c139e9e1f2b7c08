package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.util.Trace;

/**
 * This class allows easy access to the results of an external operation.
 * Attributes are set using the constructor, which parses the STDOUT string
 * passed into it.
 */
public class RunActApiResult implements ESATrace, RunActApiInterface {

	/** Output constant for the hmc name. */
	public static final String _sHmcName = "hmc";
	/** Output constant for the return code. */
	public static final String _sRc = "Rc";
	/** Output constant for the command return code. */
	public static final String _sRcCmd = "RcCmd";
	/** Output constant for the first return string. */
	public static final String _sRetStr1 = "RetStr1";
	/** Output constant for the second return string. */
	public static final String _sRetStr2 = "RetStr2";

	/** HMC name returned from the external command. */
	private String hmc;
	/** Return code returned from the external command. */
	private String rc;
	/** Command return code returned from the external command. */
	private String rccmd;
	/** First string returned from the external command. */
	private String retstr1;  
	/** Second string returned from the external command. */
	private String retstr2;
	/** String containing all of the status error values for each attribute. */
	private String statusMsg;
	
	private RunActApiResult () {
		
	}
	
	public static RunActApiResult badResult (String error) {
		RunActApiResult result = new RunActApiResult();
		
		result.hmc = "unknown";
		result.rc = "-999";
		result.rccmd = "-999";
		result.retstr1 = error;
		result.retstr2 = error;
		result.status = 6;
		result.statusMsg = error;
		
		return result;
	}
	
	/**
	 * Constructor used to parse the "::" separated output for a single
	 * operation.
	 * 
	 * @param commandOutput ouput on STDOUT from run().
	 */
	public RunActApiResult(String commandOutput) {
		
		String[] resultArray = null;
		this.commandOutput = commandOutput;

		
		// A null or empty output gives zero fields, so status becomes 8 from missing results plus
		// 2 from the empty return codes.
		if (commandOutput == null || "".equals(commandOutput)) {
			resultArray = new String[0];
		} else {
			// Trailing empty fields are dropped by split, which lowers the count checked below.
			resultArray = commandOutput.split("::");
			if (resultArray == null)
				resultArray = new String[0];
		}
		
		statusMsg = "";
		retstr2 = "";
		retstr1 = "";
		rccmd = "";
		rc = "";
		hmc = "";
		status = 0;
		
		// intentionally falls through the cases
		switch(resultArray.length){
		
		case 0:
			break;
		default:{
			// Reached for any length of 9 or more; only index 8 is used and anything after it is
			// ignored.
			retstr2 = resultArray[8].trim();
			statusbfr.append("retstr2 ok; ");
		}
		case 8:
		case 7:
			retstr1 = resultArray[6].trim();
			statusbfr.append("retstr1 ok; ");
		case 6:
		case 5:
			rccmd = resultArray[4].trim();
			statusbfr.append("RcCmd ok; ");
		case 4:
		case 3:
			rc = resultArray[2].trim();
			statusbfr.append("Rc ok; ");
		case 2:
		case 1:{
			hmc = resultArray[0].trim();
			statusbfr.append("hmc name ok; ");
		}
		}
		
		// At least 8 elements are expected; with 8, retstr2 is still empty yet nothing is counted
		// as missing.
		if (resultArray.length < 8 ) {
			status += (8 - resultArray.length);
			String err = "Missing " +  (8 - resultArray.length) + " results;";
			statusbfr.append(err);
			Trace.trace("ESA    F", CLASS_NAME+" " + err);
		}
		// Both return codes must parse as exactly 0 for the result to be valid.
		validateNumeric(_sRc,rc);
		validateNumeric(_sRcCmd,rccmd);
		
		if (status > 0)
			this.statusMsg = statusbfr.toString();
		else
			this.statusMsg = "ok";
		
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
			if ("".equals(value)){
				Trace.trace("ESA    F",CLASS_NAME+" No value provided for field " +  name);				
			} else {
				statusbfr.append(name + "is non-numeric; ");
				Trace.trace("ESA    F",CLASS_NAME+" Non-numeric value '"+value+"' for field " +  name);
			}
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
		Trace.trace("ESA    D", classname+ " "+_sHmcName+": "+hmc);
		Trace.trace("ESA    D", classname+ " "+_sRc+": "+rc);
		Trace.trace("ESA    D", classname+ " "+_sRcCmd+": "+rccmd);
		Trace.trace("ESA    D", classname+ " "+_sRetStr1+": "+retstr1);
		Trace.trace("ESA    D", classname+ " "+_sRetStr2+": "+retstr2);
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
	
	/** Output of the external command. */
	private String commandOutput;
	
	public String getCommandOutput () { return commandOutput; }
	
	private StringBuffer statusbfr = new StringBuffer();
	private static final String CLASS_NAME = "[RunActApiResult] ";
}
