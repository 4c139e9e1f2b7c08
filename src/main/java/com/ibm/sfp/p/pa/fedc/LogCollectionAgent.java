package com.ibm.sfp.p.pa.fedc;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.interfaces.ILogCollectionAgent;
import com.ibm.sfp.p.pa.problem.Problem;

import java.util.List;

/**
 * The log collection agent that the SFP factory hands to the console: the console's first-failure
 * data collection (ConsoleFEDCCollectionAgent, driven by the xml files of the fedc directory).
 * The console agent reads its files when it is created, which may fail; the factory cannot
 * report that, so it is created on first use and each query reports the failure instead.
 */
public class LogCollectionAgent implements ILogCollectionAgent, FEDCCollectionAgent {
	/**
	 * Stays null until a creation succeeds, so a failed creation is tried again on the next query.
	 */
	private FEDCCollectionAgent agent;

	/**
	 * Synchronized so that concurrent first queries create only one agent. A creation failure goes
	 * to the caller as HException.
	 */
	private synchronized FEDCCollectionAgent agent() throws HException {
		if (agent == null) {
			agent = new ConsoleFEDCCollectionAgent();
		}
		return agent;
	}

	public List getResolvedFileList(FEDCKey key) throws HException {
		// Every query goes through agent(), so any query can report that creation failed.
		return agent().getResolvedFileList(key);
	}

	public List getResolvedFileList(Problem problem) throws HException {
		return agent().getResolvedFileList(problem);
	}

	public List getFileList(Problem problem) throws HException {
		return agent().getFileList(problem);
	}

	public void executeModules(Problem problem) throws HException {
		agent().executeModules(problem);
	}

	public void postAnalysisExecuteModules(Problem problem) throws HException {
		agent().postAnalysisExecuteModules(problem);
	}

	public void cleanUpAnalysisExecuteModules(Problem problem) throws HException {
		agent().cleanUpAnalysisExecuteModules(problem);
	}

	public List getGoodies(Problem problem) throws HException {
		return agent().getGoodies(problem);
	}

	public List getResolvedDefaultFileList() throws HException {
		return agent().getResolvedDefaultFileList();
	}

	public List getDefaultFileList() throws HException {
		return agent().getDefaultFileList();
	}
}
