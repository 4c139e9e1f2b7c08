package com.ibm.sfp.updates.ui;

import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PIUpdLic
implements PIUpdateDefines, PIUpdateErrorIds
{
	//------------------------------------------------------------
	//               Constants 
	//------------------------------------------------------------

	private static final String TRACE_MASKD = "JCUPLICD";
	/** trace tag for failed updates trace statements */
	private static final String TRACE_MASKF = "JCUPLICF";
	/** trace tag for trace statements */
	private static final String TRACE_MASKT = "JCUPLICT";

	//------------------------------------------------------------
	//               Command Execution Methods 
	//------------------------------------------------------------

	/**
	 * This method is invoked when the command is to be run from the command line.
	 *
	 * @param out 	The output stream where output messages will be written.
	 * @param args	Arguments passed to the command from the command line.
	 *
	 * @return rc 	A return code of zero means success; non-zero means we got an error of some type.
	 */ 
	public static int callCommand(PrintStream out, String args[])
	{
		boolean helpFlag = false;
		List parameterList = new ArrayList();           /* list for parsing parms */
		String errMsg = null;
		int    retrc  = 0;                              /* return code from cmd impl */
		String tempArgument = null;                    /* String for parsing parms */
		/*
		 * If no arguments are passed, then print the help text.
		 * Otherwise, parse the passed arguments and execute command.
		 */
		if( 0 == args.length )
		{
			//Print the help-text
			PIUpdLicImpl.printHelp(out, false/* this is invoked from command line*/);
			helpFlag = true;
		}

		// Starts at index 1, so args[0] is never parsed as a parameter.
		for (int i=1; i<args.length; i++)
		{
			tempArgument = args[i];
			parameterList.add (tempArgument);

			// Help stops parsing at once; arguments after --help are ignored and the command does
			// not run.
			if (tempArgument.equals("--help"))
			{
				//Print the help-text
				PIUpdLicImpl.printHelp(out, false /* this is invoked from command line*/);
				helpFlag = true;
				break;
			}
		}  /* end loop for extracting parms */

		try
		{
			if (!helpFlag)
			{
				PIUpdLicImpl impl = new PIUpdLicImpl(false);
				HashMap parameters = PIHMCCommandUtils.parseParameters(parameterList, impl.getValidParms ());

				impl.mapParameters (parameters);
				impl.performCommand ();

				retrc = impl.getCmdRC ();
				impl.printResults (retrc, out);
			}
		}
		catch (Exception exc)
		{
			if (Trace.LEVEL >= 2)
			{
				Trace.trace (TRACE_MASKF, "Caught Exception:", exc);
			}
			// Any exception makes the command return 8, and its message is printed instead of
			// results.
			retrc = 8;
			if (exc instanceof PIUpdateException)
				errMsg =((PIUpdateException)exc).getMessageString();
			else if (exc instanceof PIHscClientException)
				errMsg = exc.getMessage();
			else
			{
				errMsg = exc.getMessage();
				// Builds a generic update exception around unexpected errors without throwing it.
				new PIUpdateException ((short) -1638, exc, true);
			}
			// Falls back to the bundle's generic text when the exception had no message.
			if (errMsg == null) errMsg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle","COMMAND_LINE_ERROR");
			out.println (errMsg);
		}
		return retrc;
	} /* callCommand */

}    //  end public class PIUpdLic
