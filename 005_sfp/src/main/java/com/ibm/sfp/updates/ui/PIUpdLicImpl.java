package com.ibm.sfp.updates.ui;

import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.RepositoryItem;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

public class PIUpdLicImpl extends AbstractPIUpdLic
{
	/////////////////////////////////// CONSTRUCTOR SECTION //////////////////////////////////////
	/**
	 *   Instantiates the processing necessary to handle 
	 * the user's request.
	 */
	public PIUpdLicImpl(boolean isNonConsoleBased)
	{
		// Each accepted option is a key in m_validParms; a parameter missing from this map is
		// rejected by the parameter parser.
		super(isNonConsoleBased);
		// Put each command line parameter supported by this command 
		// as a key in the valid parms map
		// value is not used
		m_validParms.put("-m",             null);
		m_validParms.put("-t",             null);
		m_validParms.put("-o",             null);
		m_validParms.put("-l",             null);
		m_validParms.put("-r",             null);
		m_validParms.put("-q",             null);
		m_validParms.put("-d",             null);
		m_validParms.put("--help",         null);
		m_validParms.put("--allowpoweroff",null);
		m_validParms.put("--allsystems",   null);
		m_validParms.put("-e",            null);
		m_validParms.put ("--filter",      null);
	} /* end of PIUpdLicImpl constructor */


	/////////////////////////////////// PROTECTED METHOD SECTION ///////////////////////////////////

	/**
	 * Initialize the RepositoryItem object for this command.
	 */
	@Override
	protected RepositoryItem initRepos()
		throws HException
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "-> initRepos()");
		}

		RepositoryItem repos = null;

		// The recursive filter path is set only for a disk repository (type 6) and before the
		// repository object is built.
		if ((null != filterRecursiveDirectory) &&
			(reposType == 6))
		{
			RepositoryItem.setRecursiveFilesysPath (filterRecursiveDirectory);
		}

		repos = new RepositoryItem (reposType, false);

		// Only a mountpoint repository (type 2) needs the -d directory as its location.
		if (reposType == 2)
		{
			 /*configure the repository object with the mountpoint directory*/
			repos.setLocation (directory);
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<- initRepos()");
		}

		return repos;
	}  /* initRepos */


	/**
	 *   Parse the parms for specifying which targets the command is against: managed system 
	 * or frame.  Exactly one of -m or -e must be present.
	 */
	@Override
	protected void parseTarget(String mgsys,  String switches,  String frame)
		throws PIHscClientException
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "-> parseTarget()");
		}

		// -m or -e must be specified.
		if (mgsys == null && frame == null)
		{
			String errorMsg = "-m | -e";

			// For the source, reboot-secondary and reactivate operations only -m is named as
			// required, since -e is not offered for them.
			if (opSource || opRebootSecondary || opReactivate)
				errorMsg = "-m";

			String msgSubs[] = {errorMsg};
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR",
				msgSubs,null);
		}
		// -m and -e are mutually exclusive, so exactly one of them must be given.
		if (mgsys != null && frame != null)
		{
			String msgSubs[] = {"-m, -e"};
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "MUTUALLY_EXCLUSIVE_PARMS",
				msgSubs,null);
		}
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<- parseTarget()");
		}
	}  /* parseTarget */


	/**
	 * This method parses the -r and -d parms.
	 * The reposType is set based on the repository source, and if there
	 * is an invalid combination of repository source and parms, an exception
	 * is thrown.
	 */
	@Override
	protected void parseRepos(String reposName,  HashMap commandParameters)
		throws PIHscClientException
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "-> parseRepos()");
		}

		if (reposName != null)
		{
			reposName = reposName.trim();
			if (reposName.equals("mountpoint"))
			{
				// mountpoint repository, -d is required
				reposType = 2;

				// A mountpoint repository requires -d, and it must name an existing directory.
				if (directory == null)
				{
					String[] msgsubs = new String[1];
					msgsubs[0] = "-d";
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", 
						"REQUIRED_PARMS_ERROR", msgsubs, null);
				}

				// Make sure the -d parm was a valid pathname
				directory = directory.trim();
				File mp = new File(directory);

				if (!mp.isDirectory())  // Checks to see if the value is an existing directory
				{                                               // on the system
					String[] msgsubs = new String[1];
					msgsubs[0] = "-d " + directory;
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", 
						"INVALID_PARM", msgsubs, null);
				}
				PIHMCCommandUtils.checkInvalidCombination (commandParameters, FTP_PARAMS);
			}
			else if (reposName.equals("disk"))
			{
				// local disk repository
				reposType = 6;
				// A disk repository takes neither the FTP options nor the directory options.
				PIHMCCommandUtils.checkInvalidCombination (commandParameters, FTP_PARAMS);
				PIHMCCommandUtils.checkInvalidCombination (commandParameters, DIR_PARAMS);
			}
			else
			{
				String[] msgsubs = new String[1];
				msgsubs[0] = "-r " + reposName;
				throw new PIHscClientException("8000", "PIHscCmdLineBundle",
					"INVALID_PARM", msgsubs, null);
			}
		}
		else
		{
			// -r is not specified
			PIHMCCommandUtils.checkInvalidCombination (commandParameters, FTP_PARAMS);
			// Without -r, the FTP and directory options are rejected as well.
			PIHMCCommandUtils.checkInvalidCombination (commandParameters, DIR_PARAMS);
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<- parseRepos()");
		}
	}  /* parseRepos */

	/**
	 * Parses the target type parameter.
	 * This parameter determines whether the processing will be for the power
	 * components and/or the CEC.
	 */
	@Override
	protected void parseType(String type)
		throws PIHscClientException
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "-> parseType()");
		}
		String typeParmName =  "-t";

		if (type == null)
		{
			//If the sub-command for reboot secondary or reactivation was specified,
			//it is not an error. Reboot secondary and reactivation sub-commands will
			//always apply to all CECs.
			if(opRebootSecondary || opReactivate)
				type = "sys";

			//Otherwise, if the command is getting target switches or the target is
			//frame, anything other than power is an error, so set it to power
			// Otherwise set it to syspower
			else if (targetSwitch || targetFrame)
				type = "power";
			else type = "syspower";
		}

		type = type.trim();
		if (type.equals("cpcpower") || type.equals("syspower"))
		{
			doCEC = true;
			doPower = true;
		}
		else if (type.equals("cpc") || type.equals("sys"))
		{
			// If invoked with -t cpc, then only the CEC will be involved.
			doCEC = true;
		}
		else  if (type.equals("power"))
		{
			doPower = true;
		}
		else
		{
			// Unrecognized parameter value.
			String[] msgsubs = new String[1];
			msgsubs[0] = typeParmName + " " + type;
			throw new PIHscClientException("8000", "PIHscCmdLineBundle",
				"INVALID_PARM", msgsubs, null);
		}

		// A frame target cannot include the CEC, so "cpc", "sys" and the combined types are
		// rejected for -e.
		if (targetFrame && doCEC)
		{
			String[] msgsubs = new String[1];
			msgsubs[0] = typeParmName + " " + type;
			throw new PIHscClientException("8000", "PIHscCmdLineBundle",
				"INVALID_PARM_COMBINATION", msgsubs, null);
		}

		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<- parseType()");
		}
	} /* parseType */


	/**
	 * Not implemented for DPSM; always returns null.
	 */
	@Override
	protected Vector findProblems(ReadinessResultsBean rrb)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<> findProblems() not yet implemented for DPSM");
		}

		// Callers get null instead of an empty list.
		return null;
	}


	/**
	 * Not implemented for DPSM; prints nothing.
	 */
	@Override
	protected void printProblems(Vector probs, PrintStream out)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<> printProblems() not yet implemented for DPSM");
		}
	}


	/**
	 * I/O is not supported for DPSM; no table is built.
	 */
	@Override
	protected void buildIOTable()
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<> buildIOTable() I/O not supported for DPSM");
		}
	}


	@Override
	protected void printIOTable(PrintStream out)
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<> printIOTable() I/O not supported for DPSM");
		}
	}

	@Override
	protected ManagedObject[] getSwitchTarget()
		throws PIHscClientException
	{
		if (Trace.LEVEL >= 1)
		{
			Trace.trace ("JCUPLICT", "<> getSwitchTarget() not supported for DPSM");
		}

		// Returns null; no switch targets are supported here.
		return null;
	}
}
