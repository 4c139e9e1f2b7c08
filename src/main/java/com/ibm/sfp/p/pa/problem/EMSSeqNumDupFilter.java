/*
 * Problem-summary filter that appends to the return list each input summary whose EMS sequence
 * number equals the one given at construction; the reference problem is only stored and returned.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.List;

public class EMSSeqNumDupFilter implements ProblemSummaryFilter {

	private static final String TRACE_MASKT = "XPAEMSFT";
	private String targetSeqNum;
	private PIProblem referenceProblem;
	
	public EMSSeqNumDupFilter(String seqNum){
		targetSeqNum = seqNum;
	}
	
	public void filter(List theReturnList, List theInputList) {
		Iterator i = theInputList.iterator();
		while (i.hasNext()){
			ProblemSummary ps = (ProblemSummary) i.next();
			// Because the comparison starts from the target, summaries without a sequence number
			// never match, while a null target throws.
			if (targetSeqNum.equals(ps.getEMSSequenceNumber())){
				logT("looks like we have a duplicate sequence number");
				theReturnList.add(ps);
			}
		}

	}

	public Problem getProblem() {
		return referenceProblem;
	}

	public void setProblem(Problem theProblem) {
		referenceProblem = (PIProblem) theProblem;
		
	}
	
	private void logT(String string){
		Trace.trace(TRACE_MASKT, string);
	}

}
