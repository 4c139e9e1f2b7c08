package com.ibm.sfp.p.service;

import com.ibm.hwmca.fw.interfaces.IInitServices;
import com.ibm.hwmca.fw.interfaces.ILogCollectionAgent;
import com.ibm.hwmca.fw.interfaces.IProblemManager;
import com.ibm.hwmca.fw.interfaces.IProblemSummaryDatabase;
import com.ibm.hwmca.fw.interfaces.SFPFactory;
import com.ibm.sfp.p.init.InitServices;
import com.ibm.sfp.p.pa.fedc.LogCollectionAgent;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemSummaryDatabase;
import com.ibm.sfp.p.sa.ServiceAgentUtils;

/**
 * This is the implementation class for SFPFactory abstract class
 */
public class SFPFactoryImpl extends SFPFactory{
	
	/**
     * creates the Problem Manager 
	 * @throws Exception 
     */
	public IProblemManager createProblemManager()
	throws Exception {
		// Returns whatever ProblemManager.getProblemManager() hands back, so unlike the other
		// factory methods this one does not itself build a new instance and may throw.
		return ProblemManager.getProblemManager();
	}
	
	/**
     * creates the Log Collection Agent
     */
	public ILogCollectionAgent createLogCollectionAgent() {
		return new LogCollectionAgent();
	}
	
	/**
     * creates the InitServices
     */
	public IInitServices createInitServices() {
		return new InitServices();
	}
	
	/**
     * creates the problemSummaryDatabase 
     */
	public IProblemSummaryDatabase createProblemSummaryDatabase() {
	     return new ProblemSummaryDatabase();
	}
	
	/**
	 * returns the Primary Problem Analysis Tasklet's class name
	 */
	public String createPrimaryPA(){
		// Only the class name is returned, not an instance; the caller is left to load it, so the
		// string must match the tasklet's fully qualified name exactly.
		return "com.ibm.sfp.p.pa.tasks.spi.PrimaryProblemAnalysisServerTasklet";
	}
	
	/**
	 * returns the audit mode as reported by ServiceAgentUtils
	 */ 
	 
	 public boolean getAuditMode(){
		 // Delegates on every call, so the result follows any change in ServiceAgentUtils rather
		 // than being fixed when the factory is built.
		 return ServiceAgentUtils.getAuditMode();
	 }		
}
