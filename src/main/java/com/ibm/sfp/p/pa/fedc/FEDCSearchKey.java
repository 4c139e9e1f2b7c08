package com.ibm.sfp.p.pa.fedc;

/**
 * A search value that is tested against configured patterns; callers can check isEmpty before
 * matching.
 */
public interface FEDCSearchKey {
	
	/**
	 * matches this search key against the input pattern
	 * @param pattern the pattern to match
	 * @return boolean result of Match
	 */
	public abstract boolean match (String pattern);
	
	/**
	 * determines if this search key matches "empty"
	 * @return true if this is empty
	 */
	public abstract boolean isEmpty();
	

	
}
