package com.ibm.sfp.p.panel.pseq.dgrp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
Utility methods.

**/
public class DgrpUtils
{

/**
Resolve symbolic names.

@param aName comma-separated list of name expressions

@return A list with all of the names obtained from resolving
the symbolic name.
**/
static List resolveNameList(String aName)
{

	List aList = new ArrayList();		

	// StringTokenizer skips empty tokens, so "a,,b" gives two expressions. Example: "n[1...2]x,y"
	// resolves to n1x, n2x, y.
	StringTokenizer tok = new StringTokenizer(aName, ",", false);
	while (tok.hasMoreTokens())
	{
		String thisTok = tok.nextToken();
		resolveName(aList, thisTok);
	}
	
	return aList;

}


/**

Resolve an expression returning the resulting names in the given list.

@param aList
@param anExpr
**/
private static void resolveName(List aList, String anExpr)
{

	// Splits the expression into literal pieces and bracketed pieces in order; "a[1...3]b" gives
	// "a", "[1...3]", "b".
	List anExprWrks = new ArrayList();
	int startPos    = 0;
	boolean	done        = false;
	int myExprLen   = anExpr.length();


	while (!done)
	{


		if (!done)
		{
			int lBrk = anExpr.indexOf("[", startPos);
			if (lBrk < 0)
			{
				// A "]" with no "[" before it is rejected.
				if (anExpr.indexOf("]",startPos) != -1)
				{
					String emsg = "expression end character observed without an expression start character";
					throw new IllegalArgumentException(emsg);
				}
		
				anExprWrks.add(anExpr.substring(startPos));
		
				done = true;
			}
			else
			{
		
				int rBrk = anExpr.indexOf("]", lBrk);
				if (rBrk < 0)
				{
					String emsg = "expression start character observed without an expression end character";
					throw new IllegalArgumentException(emsg);
				}
		
				int lBrk2 = anExpr.indexOf("[", lBrk+1);
				// Nested brackets are rejected.
				if (lBrk2 > -1  &&  lBrk2 < rBrk)
				{
					String emsg = "expression start character observed within an expression";
					throw new IllegalArgumentException(emsg);
				}
				
				if (lBrk != startPos)
				{
					anExprWrks.add(anExpr.substring(startPos, lBrk));
				}
				anExprWrks.add(anExpr.substring(lBrk, rBrk+1));
				
				// Now see where the next token starts. 
				startPos = rBrk+1;
				// Trailing text after the last "]" is picked up on the next pass as a literal
				// piece.
				if (startPos >= myExprLen)
				{
					done = true;
				}
			}			
		}
	}

	processTokens(aList, anExprWrks, "");

}


/**

Expand the tokens recursively and add every resulting name to the list.

@param aList
@param anInExprs
@param anOutputPrefix
**/
private static void processTokens(List aList, List anInExprs, String anOutputPrefix)
{

	// All pieces are used, so the prefix is one complete name; a name produced twice anywhere in
	// the list is an error.
	if (anInExprs.isEmpty())
	{
		if (aList.contains(anOutputPrefix))
		{
			throw new IllegalStateException("The names structure already contains '" + anOutputPrefix + "'");
		}

		aList.add(anOutputPrefix);
	}
	else
	{
		Iterator iter = resolveExpression((String) anInExprs.remove(0)).iterator();
		while (iter.hasNext())
		{
			String	s           = (String) iter.next();
			List	theseExprs  = new ArrayList();
			// Each branch gets its own copy of the remaining pieces, because remove(0) changes the
			// list.
			theseExprs.addAll(anInExprs);
			processTokens(aList, theseExprs, anOutputPrefix + s);
		}

	}

}


/**
Resolve the expression.
@param anExpr
@return the values of a range expression, or the expression itself
**/
private static List resolveExpression(String anExpr)
{
	List aList = new ArrayList();

	if (anExpr.startsWith("["))
	{
		int dotLoc =  anExpr.indexOf("...");
		if (dotLoc == -1)			
		{
			String emsg = "Malformed expression ('" + anExpr + "').  Missing ellipsis.";
			throw new IllegalArgumentException(emsg);
		}
		
		String x = anExpr.substring(1, dotLoc);
		// Drops the trailing "]"; "[3...5]" gives x "3" and y "5".
		String y = anExpr.substring(dotLoc+3, anExpr.length()-1);

		int intX = 0;
		int intY = 0;
		try
		{
			intX = Integer.parseInt(x);
		}
		catch (NumberFormatException e)
		{
			String emsg = "Malformed expression ('" + anExpr + "').  Integer argument ('" + x +  "') would not parse.";
			throw new NumberFormatException(emsg);
		}
		try
		{
			intY = Integer.parseInt(y);
		}
		catch (NumberFormatException e)
		{
			String emsg = "Malformed expression ('" + anExpr + "').  Integer argument ('" + y +  "') would not parse.";
			throw new NumberFormatException(emsg);
		}
		if (intX < 0  ||  intY < 0)
		{
			String emsg = "Malformed expression ('" + anExpr + "').  Integer argument is less than zero.";
			throw new IllegalArgumentException(emsg);
		}		
		if (intX > intY)
		{
			String emsg = "Malformed expression ('" + anExpr + "').  Integer arguments inappropriate.  " +
			"First integer must be <= second integer.";
			throw new IllegalArgumentException(emsg);
		}		


		// The range is inclusive and not zero-padded: "[8...10]" gives 8, 9, 10.
		for (int i=intX; i <= intY; i++)
		{
			aList.add(Integer.toString(i));			
		}
	}
	else 
	{
		aList.add(anExpr);
	}

	return aList;
}

}
