/*
 * Matches a list of strings against a case-insensitive regular expression, succeeding only when
 * the list has at least one entry and every entry matches the whole pattern.
 */
package com.ibm.sfp.p.pa.fedc;

import com.ibm.hwmca.fw.util.Trace;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FEDCListMatch implements FEDCSearchKey {
	public static String TRACE_MASKT = "XPAFEDCT";
	
	private List<String> myValue;
	
	public FEDCListMatch(List<String> value) {
		this.myValue = value;
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.fedc.FEDCSearchKey#match(java.lang.String)
	 */
	@Override
	public boolean match(String pattern) {
		int matchCount = 0;

		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		logT("matching *" + myValue + "* against " + pattern);
		for (String fru : myValue) {
			Matcher m = p.matcher(fru);

			if (m.matches()) {
				matchCount++;
			}
		}
		logT("match ct: " +  matchCount + " total frus: " + myValue.size());
		// An empty list gives zero matches out of zero entries, and the size check makes it fail;
		// three entries with two matches also returns false.
		if (((myValue.size() >= 1)) && (matchCount == myValue.size())) {
			return true;
		}
		return false;
	}


	@Override
	public boolean isEmpty() {
		return myValue.isEmpty();
	}

	private void logT(String value) {
		Trace.trace(TRACE_MASKT, value);
	}



}
