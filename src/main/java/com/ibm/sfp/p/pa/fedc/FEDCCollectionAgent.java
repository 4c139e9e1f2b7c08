package com.ibm.sfp.p.pa.fedc;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.pa.problem.Problem;

import java.util.List;

/**
 * First-failure data collection: which files (FEDCFileDescriptor) and extra values (FEDCGoodie)
 * belong to a problem, and the modules (FEDCExecutable) to run before analysis, after it and to
 * clean up.
 */
public interface FEDCCollectionAgent {
	/**
	 * Resolved lists have name patterns turned into actual files; unresolved lists give the names
	 * as the tables write them.
	 */
	List getResolvedFileList(FEDCKey key) throws HException;

	List getResolvedFileList(Problem problem) throws HException;

	List getFileList(Problem problem) throws HException;

	/**
	 * Each of the three module calls runs one stage: before analysis, after it, and clean-up.
	 */
	void executeModules(Problem problem) throws HException;

	void postAnalysisExecuteModules(Problem problem) throws HException;

	void cleanUpAnalysisExecuteModules(Problem problem) throws HException;

	List getGoodies(Problem problem) throws HException;

	List getResolvedDefaultFileList() throws HException;

	List getDefaultFileList() throws HException;
}
