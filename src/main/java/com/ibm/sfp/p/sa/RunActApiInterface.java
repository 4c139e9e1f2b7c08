package com.ibm.sfp.p.sa;

/**
 * Interface for all of the RunActApi sub-functions
 */
public interface RunActApiInterface {

	/**
	 * Outputs the results to the trace file.
	 * 
	 * @param classname
	 *            Name of the class calling this operation.
	 */
	public void Trace(String classname);

	/**
	 * Writes an exception to the trace file.
	 * 
	 * @param classname
	 *            Name of the class calling this operation.
	 * @param e
	 *            Exception to be traced.
	 */
	public void TraceException(String classname, Exception e);

	/**
	 * Returns "ok" when valid, otherwise the accumulated list of found and missing fields and
	 * errors.
	 */
	public String getStatusMsg();

	/**
	 * Count of problems found during parsing: 0 means valid; bad results use 6.
	 */
	public int getStatus();

	/**
	 * True only when getStatus() is 0.
	 */
	public boolean isValid();

	/**
	 * Raw stdout the result was parsed from; null for results built by badResult.
	 */
	public String getCommandOutput();
	
}
