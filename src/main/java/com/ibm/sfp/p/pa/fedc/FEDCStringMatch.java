package com.ibm.sfp.p.pa.fedc;

import com.ibm.hwmca.fw.util.Trace;

import java.util.StringTokenizer;

/**
 * A string search key supporting lists, hex ranges and wildcards
 *
 */
public class FEDCStringMatch implements FEDCSearchKey {
	private static final String TRACE_MASKT = "XPAFEDCT";
	private static final String TRACE_MASKD = "XPAFEDCD";
	private static final String TRACE_MASKF = "XPAFEDCF";

	private String myValue;
	

	/**
	 * constructor
	 * @param value the string to search and/or match against
	 */
	public FEDCStringMatch(String value) {
		myValue = value;
	}
	


	/**
	 * determines if there is a match
	 * @param pattern the pattern for the match
	 * @return boolean to indicate if there was a match or not
	 */
	public boolean match(String pattern) {
		return doMatch(myValue, pattern);
	}
	
	/**
	 * determines if there's a match for the search value
	 * @param searchValue the value to search for
	 * @param pattern the pattern to match
	 * @return true if this key matches
	 */
	

	private boolean doMatch(String searchValue, String pattern) {

		// Both sides are lowercased so that list, range and wildcard checks ignore case.
		searchValue = searchValue.toLowerCase();
		pattern = pattern.toLowerCase();

		Trace.trace(TRACE_MASKF, "-->keyMatch (" + searchValue + "," + pattern + ")");
		
		/**
		 * first thing we want to do is see if we're dealing with a list
		 */
		if (pattern.indexOf(",") != -1) {
			Trace.trace(TRACE_MASKF,"Working with a list.");
			StringTokenizer st = new StringTokenizer(pattern, ",");
			while (st.hasMoreTokens()) {
				String oneToken = st.nextToken();
				Trace.trace(TRACE_MASKF,"working with token " + oneToken);
				if (doMatch(searchValue, oneToken.trim())) {
					Trace.trace(TRACE_MASKF,"got a match. return true");
					return true;
				}
			}
			Trace.trace(TRACE_MASKF,"never got a match. return false");
			return false;
		}
		/**
		 *  next thing is to see if we're dealing with a range
		 */
		int dashAt = pattern.indexOf("-");
		if (dashAt != -1) {
			Trace.trace(TRACE_MASKF,"Working with a range.");
			/**
			 * knowing that we're dealing with a range, we need to do the following
			 * 1. massage the lower end of the range
			 * 2. massage the high end of the range
			 * 3. massage the search value
			 * 4. workout if the search value is within the specified range. by simply comparing values in hex format and seeing if
			 *    the search value is between the low and high values.
			 */
			String lowEnd = pattern.substring(0, dashAt).trim();
			// Both ends need at least two characters or charAt(1) throws. When the second
			// character is a wildcard and the first agrees with the search value, the search
			// value's second character is copied in; for example low "a*00" with search "a3ff"
			// becomes "a300".
			if (lowEnd.charAt(1) == '*') {
				if (lowEnd.charAt(0) == searchValue.charAt(0)) {
					char[] low_ref = new char[lowEnd.length()];
					// The buffer is sized to the bound, so no trailing characters are added.
					lowEnd.getChars(0, lowEnd.length(), low_ref, 0);
					low_ref[1] = searchValue.charAt(1);
					lowEnd = String.valueOf(low_ref);
				}
			}
			// Leftover wildcards widen the range: they become 0 in the low bound and F in the high
			// bound, so "a*00-a*ff" covers a000 to afff.
			lowEnd = lowEnd.replace('*', '0');
			Trace.trace(TRACE_MASKD,"the low end of the value is now " + lowEnd);
			
			String hiEnd = pattern.substring(dashAt + 1).trim();
			if (hiEnd.charAt(1) == '*') {
				if (hiEnd.charAt(0) == searchValue.charAt(0)) {
					char[] hi_ref = new char[hiEnd.length()];
					hiEnd.getChars(0, hiEnd.length(), hi_ref, 0);
					hi_ref[1] = searchValue.charAt(1);
					hiEnd = String.valueOf(hi_ref);	
				}
			}
			hiEnd = hiEnd.replace('*', 'F');
			Trace.trace(TRACE_MASKD,"the hi end of the value is now " + hiEnd);
			
			// Both bounds and the search value must be hex of at most 16 digits that fits a signed
			// long, or NumberFormatException is thrown.
			long lowValue = Long.valueOf(lowEnd,16).longValue();
			long hiValue = Long.valueOf(hiEnd,16).longValue();
			
			long theRefcode = Long.valueOf(searchValue,16).longValue();
			
			Trace.trace(TRACE_MASKF,"the low value is " + lowValue + 
					                " the hi value is  " + hiValue + " the refcode is " + theRefcode);
			
			if ((theRefcode >= lowValue) && (theRefcode <= hiValue)) {
				Trace.trace(TRACE_MASKF, "refcode is in the range");
				return true;
			} else {
				Trace.trace(TRACE_MASKF,"refcode is not in the range");
				return false;
			}
		}
		
		/**
		 * if we're not dealing with a list or with a range then we must be dealing with 
		 * a string that possibly contains wildcards. if we're dealing with a string, then we have to 
		 * get the pattern and the search value to look the same. while pad it up so that's the case
		 * then compare each character.
		 */
		StringBuffer padBuffer = null;
		int i = 0;
		// A shorter pattern is padded with wildcards, so "ab" matches any value that starts with
		// "ab".
		i = searchValue.length() - pattern.length();
		if (i > 0 ) {
			padBuffer = new StringBuffer(i);
			while (i > 0) {
				padBuffer.append("*");	
				i--;
			}
			pattern += padBuffer.toString();
		}
		Trace.trace(TRACE_MASKF, "the pattern is now " + pattern);
		int searchLength = searchValue.length();
		// A pattern longer than the search value is not truncated and its extra characters are
		// ignored, so "abcd" matches "ab".
		for (i=0;i<searchLength;i++) {
			if (pattern.charAt(i) != '*') {
				if ((searchValue.charAt(i) != pattern.charAt(i))) {
					Trace.trace(TRACE_MASKF, "<--keyMatch returning false");
					return false;
				}
			}
		}
		Trace.trace(TRACE_MASKF, "<--keyMatch returning true");
		return true;
	}


	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.fedc.FEDCSearchKey#isEmpty()
	 */
	public boolean isEmpty() {
		return myValue.isEmpty();
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return myValue;
	}

}
