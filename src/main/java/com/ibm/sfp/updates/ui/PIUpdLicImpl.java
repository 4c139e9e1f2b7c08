package com.ibm.sfp.updates.ui;

import com.ibm.hmc.cv.mom.CvFederationSwitches;
import com.ibm.hmc.cv.mom.CvFederationSwitchesProvider;
import com.ibm.hsc.command.HMCEventsList;
import com.ibm.hsc.command.HMCFormatTable;
import com.ibm.hsc.command.PICmdOutputUtils;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.p.pa.util.HMCEventsListImpl;
import com.ibm.sfp.updates.core.MediaServicesDetails;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.ResourceItem;
import com.ibm.sfp.updates.core.TargetUtilities;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/*
 * Implement method(s) for updLic, these are related to Licenses
 *
 */
public class PIUpdLicImpl extends AbstractPIUpdLic
{

	private HMCFormatTable IOtable;

	/*
	 * Constructor
	 *
	 */
	
	public PIUpdLicImpl(boolean cli) 
	{
		super(cli);

		/*
		 * Create the valid parameter list
		 */
		m_validParms.put("-m",  null);
		m_validParms.put("-t",  null);
		m_validParms.put("-o",  null);
		m_validParms.put("-l",  null);
		m_validParms.put("-r",  null);
		m_validParms.put("-q",  null);
		m_validParms.put("-h",  null);
		m_validParms.put("-u",  null);
		m_validParms.put("--passwd",  null);
		m_validParms.put("-d",  null);
		m_validParms.put("--help",  null);
		m_validParms.put("-w",  null);
		m_validParms.put("--allowpoweroff", null);
		m_validParms.put("--allsystems", null);
		m_validParms.put("-e",  null);
		m_validParms.put("-v",  null);
		}
		
    /*
	 * Init the repository 
	 *
	 */

	@Override
	protected RepositoryItem initRepos() throws HException
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> initRepos()");

		RepositoryItem repos = null;

		/*
		 * Removable media
		 */
		if (reposType == 1) {

			// A removable media source ("dvd" or "usb" in parseRepos) needs the media picked
			// before the repository item can be built from its details.
			MediaServicesDetails msd = SelectRemoveableMedia.selectRemoveableMedia(null, new LocalizableText(
							"updlic"), removeableMediaType, false);

			repos = new RepositoryItem(reposType, false, msd, new LocalizableText("updlic"));

		} else {
			repos = new RepositoryItem(reposType, false);
		}

		/*
		 * If this a FTP site
		 */
		if (reposType == 4) {

			repos.setLocation(hostname);
			repos.setFTPUSER(username);
			repos.setFTPPW(password);
			if (directory == null) {
				// When no directory was given for FTP, the path of the named data file is used as
				// the default.
				directory = BaseFileControl.getFilePath("iqzmsupd.dat");
			}
			repos.setDirPath(directory);

			/*
			 * If this is a local directory set the location of the directory
			 */
		} else if (reposType == 2) {
			repos.setLocation(directory);
		}

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- initRepos()");

		return repos;
	}
	
	
    /*
	 * Check the parameters to make sure valid 
	 */

	protected void parseTarget(String mgsys, String switches, String frame) throws PIHscClientException
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> parseTarget()");

		/*
		 * Check to see that the proper parameters were entered.
		 */
		if (mgsys == null && switches == null && frame == null) {
			String errorMsg = "-m | -e | -w";

			// Source, secondary reboot and reactivate take only a managed system, so the error
			// message lists just -m for them.
			if (opSource || opRebootSecondary || opReactivate)
				errorMsg = "-m";

			String[] msgSubs = { errorMsg };
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgSubs, null);
		}

		/*
		 * Check to see that the correct parameters are mutually exclusive.
		 */
		if ((mgsys != null && (switches != null)) || (frame != null && (switches != null))
						|| (mgsys != null && frame != null)) {
			String[] msgSubs = { "-m, -e, -w" };
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "MUTUALLY_EXCLUSIVE_PARMS", msgSubs, null);

		}

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- parseTarget()");
	}


	
	protected void parseRepos(String reposName, HashMap commandParameters) throws PIHscClientException
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> parseRepos()");
		String msgsubs[] = null;

		if (reposName != null) {
			/*
			 * Trim the input string
			 */
			reposName = reposName.trim();

			/*
			 * See if the repository is a DVD. If so, set the repository type.
			 */
			if (reposName.equals("dvd")) {
				reposType = 1;
				removeableMediaType = 7;

				// The removable media, IBM and disk sources use neither FTP nor directory options,
				// so either kind supplied with them is an error.
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

			} else if (reposName.equals("usb")) {
				reposType = 1;
				removeableMediaType = 8;

				PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

				/*
				 * See if the repository is mountpoint. If so, set the repository type.
				 */
			} else if (reposName.equals("mountpoint")) {
				reposType = 2;

				// A mount point needs -d and an existing directory; both checks run before any
				// other option is looked at.
				if (directory == null) {
					msgsubs = new String[1];
					msgsubs[0] = "-d";
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR",
									msgsubs, null);
				}

				// The trimmed path is written back to the field, so later use of the directory
				// sees the same string that passed isDirectory.
				directory = directory.trim();
				File mp = new File(directory);
				if (mp.isDirectory() != true) {
					msgsubs = new String[1];
					msgsubs[0] = "-d " + directory;
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null);
				}
				// Only the FTP options are rejected here because -d is required for a mount point.
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);

				/*
				 * See if the repository is ibmretain. If so, set the repository type.
				 */
			} else if (reposName.equals("ibmretain")) {
				/*
				 * See if we will allow this deprecated parameter
				 */
				if (!TargetUtilities.isIBMSupportSystemAllowed()) {
					msgsubs = new String[1];
					msgsubs[0] = "-r " + reposName;
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", "DEPRECATED_PARAMETER", msgsubs, null);
				}

				reposType = 5;

				PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

				/*
				 * See if the repository is ibmwebsite. If so, set the repository type.
				 */
			} else if (reposName.equals("ibmwebsite")) {
				reposType = 0;

				PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

				/*
				 * See if the repository is ftp.site. If so, set the repository type.
				 */
			} else if (reposName.equals("ftp")) {
				reposType = 4;

				if (hostname == null) {
					msgsubs = new String[1];
					msgsubs[0] = "-h";
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR",
									msgsubs, null);
				}

				if (username == null) {
					msgsubs = new String[1];
					msgsubs[0] = "-u";
					throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR",
									msgsubs, null);
				}

				/*
				 * All is good so lets trim the input
				 */
				hostname = hostname.trim();
				// The trims run only after the null checks above, so hostname and username are
				// non-null here.
				username = username.trim();
				if (directory != null)
					directory = directory.trim();
				if (password != null) {
					password = password.trim();
				} else {
					// With no password given, the flag defers asking for one until later.
					readPassword = true;
				}

				/*
				 * See if the repository is disk. If so, set the repository type.
				 */
			} else if (reposName.equals("disk")) {
				reposType = 3;

				PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
				PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

			} else {
				msgsubs = new String[1];
				msgsubs[0] = "-r " + reposName;
				throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null);
			}
		} else {
			/*
			 * Repository type was not entered. Check to see what parameters were set from the
			 * command line.
			 */
			PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
			PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);
		}

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- parseRepos()");
	}


	/*
	 * Check the parameters to make sure valid 
	 */

	protected void parseType(String type) throws PIHscClientException
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> parseType()");

		/*
		 * If type is null, default to sys for a secondary reboot or reactivate, to power for a
		 * switch or frame target, otherwise to syspower.
		 */
		if (type == null) {
			// The default must fit the target checks below: "syspower" would fail for a switch or
			// frame, so those default to "power".
			if (opRebootSecondary || opReactivate)
				type = "sys";
			else if (targetSwitch || targetFrame)
				type = "power";
			else
				type = "syspower";
		}

		/*
		 * Trim out the string
		 */
		boolean doAll = false;
		// The trim comes after the default is chosen because a null type has nothing to trim.
		type = type.trim();

		/*
		 * Set the correct action to be performed.
		 */
		if (type.equals("cpcpower") || type.equals("syspower")) {
			doCEC = true;
			doPower = true;
		} else if (type.equals("cpc") || type.equals("sys")) {
			doCEC = true;
		} else if (type.equals("power")) {
			doPower = true;
		} else if (type.equals("io")) {
			doIO = true;
		} else if (type.equals("all")) {
			doAll = true;
			doCEC = true;
			doPower = true;
			doIO = true;
		} else {
			String[] msgsubs = new String[1];
			msgsubs[0] = "-t " + type;
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null);
		}

		// A switch or frame target cannot take a system update, so "cpc", "sys", "cpcpower",
		// "syspower" and "all" are rejected for them. An I/O update ("io" or "all") is rejected
		// for a switch or frame target and for install, remove, accept, reject, disruptive
		// activate and sync, so "io" is accepted only for the remaining operations.
		if (((targetFrame || targetSwitch) && doCEC)
						|| ((targetFrame || targetSwitch || opInstall || opRemove || opAccept
										|| opReject || opDisrAct || opSync) && (doIO || doAll))) {
			String[] msgsubs = new String[1];
			msgsubs[0] = "-t " + type;
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM_COMBINATION",
							msgsubs, null);
		}

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- parseType()");
	}


	/*
	 * Find Problems on the systems
	 */

	protected Vector findProblems(ReadinessResultsBean rrb) 
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> findProblems()");

		ProblemSummary[] problems = tgtUtils.findServiceableEvents(rrb.getMtmsList(), rrb
						.getRefcodeList());
		// Stays null when no serviceable events are returned, so callers must allow a null result
		// as well as an empty one.
		Vector probVector = null;
		if (problems != null) {
			probVector = new Vector();
			HMCEventsListImpl hmcEventsList = new HMCEventsListImpl();

			hmcEventsList.formatServiceableEvents(problems, HMCEventsList.validHardware, probVector);
		}

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- findProblems()");

		return probVector;
	}

	
	/*
	 * Print the problems
	 */

	protected void printProblems(Vector probs, PrintStream out)
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> printProblems()");

		PICmdOutputUtils.printResults(out, false, probs, HMCEventsList.validHardware, ",", false,
						true);

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- printProblems()");
	}


	/*
	 * build the IO table
	 */

	protected void buildIOTable()
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> buildIOTable()");

		// The header row and every data row have the same four columns: name, partition ID, device
		// name and machine name.
		final int ioTableData = 4;
		String[] values = new String[ioTableData];

		IOtable = new HMCFormatTable(ioTableData);

		values[0] = "Name";
		values[1] = "Partition ID";
		values[2] = "Device Name";
		values[3] = "Machine Name";
		IOtable.addEntry(values);

		PIUpdatesOwner[] piUpdOwner = tgtUtils.getUpdatesOwners();

		int numTargets = piUpdOwner.length;

		for (int i = 0; i < numTargets; i++) {
			// Null entries in the owners array are skipped, so the table may hold only the header
			// row.
			if (piUpdOwner[i] != null) {
				List ioList = piUpdOwner[i].getIoImpact().getIoToTakeOffline();

				for (int j = 0; j < ioList.size(); j++) {
					ResourceItem ioItem = (ResourceItem) ioList.get(j);

					// The same values array is refilled for each row after the header has been
					// added.
					values[0] = ioItem.getName();
					values[1] = ioItem.getPARID();
					values[2] = ioItem.getDEVNM();
					values[3] = ioItem.getMachine();
					IOtable.addEntry(values);
				}
			}
		}

		// printResults prints the I/O table in query mode only when cmdOutput holds it.
		cmdOutput.addElement(IOtable);

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- buildIOTable()");
	}

	

	/*
	 * print the IO Table
	 */

	protected void printIOTable(PrintStream out)
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> printIOTable()");

		out.println(HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_TAKE_OFFLINE"));

		// The table printed comes from the IOtable field, so buildIOTable must already have run
		// when this is called.
		HMCFormatTable table = IOtable;

		String[] tableData = table.getTable();
		for (int j = 0; j < tableData.length; j++)
			out.println(tableData[j]);

		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- printIOTable()");
	}

	/*
	 * build the switch target
	 */

	protected ManagedObject[] getSwitchTarget() throws PIHscClientException
		{
		if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "-> getSwitchTarget()");

		ManagedObject[] targets = null;
		// The inventory is looked up by the switch class, so only switch objects come back.
		ClassId fedSwitchesClassId = new ClassId(CvFederationSwitches.class);

		CvFederationSwitchesProvider fedProvider = CvFederationSwitchesProvider
						.getCvFederationSwitchesProvider();

		Set fedSwitches = fedProvider.getInventory(fedSwitchesClassId);
		Iterator iterator = fedSwitches.iterator();

		CvFederationSwitches fedSw = null;

		// Only the first switch in the set becomes a target; an empty inventory ends the command
		// with a not-found error.
		if (iterator.hasNext()) {
			fedSw = (CvFederationSwitches) iterator.next();

			targets = new ManagedObject[1];
			targets[0] = fedSw;

			// Any further switches are left out, so the result always holds exactly one target.
			if (iterator.hasNext() == true) {
				// We ignore any additional switches.
			}

			if (1 <= Trace.LEVEL) Trace.trace("JCUPLICT", "<- getSwitchTarget()");
			return targets;
		} else {
			throw new PIHscClientException("8000", "PIHscCmdLineBundle", "HIGH_PERFORMANCE_SWITCH_NOT_FOUND");
		}
	

	}
}
