/*
 * Carries a message key and its substitution arguments packed into one "~"-joined string:
 * TokenizeArgs builds the string, the constructor stores it, and getKey and getArgs split it back
 * apart.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;

import java.rmi.RemoteException;
import java.util.StringTokenizer;

/**
 * Thrown when survey microcode operations encounter errors 
 */
public class UcodeSurveyException extends RemoteException
{
	//
	// private member fields
	//
	private String _key;
	private static final String delim =  "~";

	private static final String TRACE_MASKT = "JUCODECT";
	private static final String TRACE_MASKF = "JUCODECF";
	private static final String TRACE_MASKD = "JUCODECD";

	//
	// constructors
	//
	public UcodeSurveyException(String key)
	{
		super(key);
		_key = key;
	}

	public static String TokenizeArgs(String key, Object[] substitutionVars)
	{
		int i;
		
		String _key = key;
		// Example: key "K" with args {"a", 5} gives "K~a~5"; an argument whose text contains "~"
		// is later read back as several arguments.
		for(i=0; i < substitutionVars.length; i++)
				_key += delim + substitutionVars[i];
		if (Trace.LEVEL >= 2)	
			Trace.trace(TRACE_MASKF, "_key is" + _key);
		return _key;
	} 
	
	public String getKey()
	{
		StringTokenizer tokenKey;
		tokenKey = new StringTokenizer(_key , delim);
		return tokenKey.nextToken();
	}

	public Object[] getArgs()
	{
		int count, index = 0;
		
		StringTokenizer tokenKey;
		tokenKey = new StringTokenizer(_key , delim);
		// Tokens after the first are the arguments; with no "~" count is 0, and null is returned
		// rather than an empty array.
		count = tokenKey.countTokens() -1;
		if (Trace.LEVEL >= 2)
		{	
			Trace.trace(TRACE_MASKF, "_key=" + _key);
			Trace.trace(TRACE_MASKF, "TokenCount = " + count);
		}
		if (count == 0) 
			return null;
		
		tokenKey.nextToken();
		Object[]  _convert = new Object[count];
		 
		while(tokenKey.hasMoreTokens()) 
		{
			// Arguments come back as Strings, whatever type was passed to TokenizeArgs.
			_convert[index] = tokenKey.nextToken();
			if (Trace.LEVEL >= 2)
				Trace.trace(TRACE_MASKF, "_convert=" + _convert[index]); 
			index++;
		}
		return _convert;
	}


}
