package com.ibm.sfp.p.pa;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.interfaces.ServiceDataProvider;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemBeanFactory;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.p.pa.problem.ProblemSummaryDatabase;
import com.ibm.sfp.p.pa.problem.ServiceHistoryDisplayProblemSummaryFilter;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.RepairInformationBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceHistorySummaryBeanReadOnly;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.system.util.ServiceInterfacesException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ServiceDataProviderImpl implements ServiceDataProvider {
	private static final String TRACE_MASKT = "XSHSDPTT";
	private static final String TRACE_MASKF = "XSHSDPTF";
	private static final String TRACE_MASKD = "XSHSDPTD"; // Detail debug

	/**
	 * Maps the row key "problemNumber;uuid" built in the summary to the problem UUID. All
	 * per-problem lookups and closes depend on the summary having been built first in this
	 * instance.
	 */
	private HashMap _probUnidMap;

	public ServiceDataProviderImpl() {
		_probUnidMap = new HashMap(32);
	}

	@Override
	public void getServiceHistorySummaryData(ObjectId[] targets, ReportListener listener) throws HException {

		Trace.trace(TRACE_MASKD, "--> getServiceHistroySummaryData(multi target)");
		try {

			// Hmmm can there be more than one?
			// build the data and send it back
			ServiceHistorySummaryBeanReadOnly theBean = getServiceHistorySummaryData(targets[0]);

			// build a completion report with this bean and give it to the manager
			ServiceHistorySummaryData shReport = new ServiceHistorySummaryData();
			shReport.setObjectId(targets[0]);
			shReport.setSdp(this);
			shReport.setSummaryBean(theBean);
			listener.completeReport(shReport);

		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "got an exception");
			CommonPaLogger.logIt((short) 4140, 128, e, false);
			ServiceHistorySummaryData compReport = new ServiceHistorySummaryData();
			compReport.setCompletionCode(CompletionReportCode.FAIL);
			compReport.addFailureObject("Exception");
			// The FAIL report carries no summary bean and no SDP, only the object id and the
			// failure marker.
			compReport.setObjectId(targets[0]); // hmmm again is there more than one
			listener.completeReport(compReport);

		}
		Trace.trace(TRACE_MASKD, "<-- getServiceHistroySummaryData(multi target)");
	}

	@Override
	public ServiceHistorySummaryBeanReadOnly getServiceHistorySummaryData(ObjectId target) throws HException {
		ServiceHistorySummaryBeanReadOnly shsb = new ServiceHistorySummaryBeanReadOnly();
		Trace.trace(TRACE_MASKD, "--> getServiceHistroySummaryData - Tower (single target) v 10.01.07");

		try {
			// get the problems from the common data store
			List summaryList = ProblemSummaryDatabase.getProblemSummaries();
			List problemList = new ArrayList();
			ServiceHistoryDisplayProblemSummaryFilter myFilter = new ServiceHistoryDisplayProblemSummaryFilter();
			// The filter fills problemList from all stored summaries. Only summaries it lets
			// through become rows.
			myFilter.filter(problemList, summaryList);
			Trace.trace(TRACE_MASKD, "got " + problemList.size() + " problems to work with");

			Iterator problemIterator = problemList.iterator();
			int probCounter = 0;
			String machineName = "";
			while (problemIterator.hasNext()) {
				// convert a problem into a problem summary and them into a line of data for the
				// service history
				ProblemSummary mySummary = (ProblemSummary) problemIterator.next();
				Trace.trace(TRACE_MASKD, "Add the service History data for problem " + mySummary.getProblemNumber() + "\n");
				// A null failing object name becomes an empty string so the row never gets a null
				// machine name.
				machineName = mySummary.getFailingObjectName();
				if (machineName == null) {
					machineName = "";
				}

				// Row key is "problemNumber;uuid", so rows with the same problem number but
				// different UUIDs stay distinct. The panel hands this same string back later as
				// the lookup key into _probUnidMap.
				String probNumString = mySummary.getProblemNumber() + ";" + mySummary.getUuid();
				Trace.trace(TRACE_MASKD, "putting " + probNumString + " into the map");
				// The map is filled only here and never cleared, so entries from earlier summary
				// builds stay. closeAllProblems closes every key ever recorded, not just the rows
				// shown last.
				_probUnidMap.put(probNumString, mySummary.getUuid());

				// handle the status
				BaseMessageText stateLT;
				// Only state value 1 maps to XSH341, and every other state falls to XSH342.
				if (mySummary.getintProblemState() == 1) {
					stateLT = new BaseMessageText("XSH341");
				} else {
					stateLT = new BaseMessageText("XSH342");
				}

				// see if this summary has a basemessage text for a description
				LocalizableText description;
				LocalizableText lt = mySummary.getDescription();
				String bmtBundleName = new BaseMessageText("XPA1632").getBundleName();
				// Descriptions from the BaseMessageText bundle are rebuilt from their key alone,
				// so they are resolved afresh through BaseMessageText rather than reused as
				// stored. The bundle name comes from a throwaway BaseMessageText only to compare
				// bundles.
				if (bmtBundleName.equals(lt.getBundleName())) {
					Trace.trace(TRACE_MASKF, "got a bmt so build that instead");
					description = new BaseMessageText(lt.getKey());
				} else {
					description = lt;
				}


				// handle the offset calculate it if it isn't set
				int summaryOffset = Integer.valueOf(mySummary.getGMTOffset()).intValue();
				// -1 marks a problem stored without an offset. The host's current default zone is
				// used at the first-reported time, so the result follows the server's zone rules,
				// not where the problem arose. For example, a zone at UTC+1 with summer time gives
				// 3600000 or 7200000 ms.
				if (summaryOffset == -1) {
					// wasn't set so calculate it
					Trace.trace(TRACE_MASKF, "the offset wasn't set old problem.  Calculate the offset");
					TimeZone tz = TimeZone.getDefault();
					int currentOffset = tz.getOffset(mySummary.getlongFirstReportedTime());
					Trace.trace(TRACE_MASKF, "the offset to be set is " + currentOffset);
					summaryOffset = currentOffset;
				}
				Trace.trace(TRACE_MASKF, "Using an offset of " + summaryOffset);

				// convert the information in the summary to something the GUI can understand
				shsb.addDataRow(new Date(mySummary.getlongFirstReportedTime()),
						summaryOffset,
						machineName,
						probNumString,
						stateLT,
						description);

				Trace.trace(TRACE_MASKD, "count = " + probCounter + " bean count = " + shsb.getServiceHistoryTableRowCount());
				probCounter++;

			}

		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "got an exception " + e);
			// Any failure while building a row abandons the whole summary. No partial bean is
			// returned.
			throw new HException(e);
		}
		Trace.trace(TRACE_MASKD, "<-- getServiceHistroySummaryData (single target)");
		return shsb;
	}

	// get the pro summary displayable
	@Override
	public ProblemSummaryBean getProblemSummaryBean(ObjectId objectId, String problem, String system) throws HException {
		Trace.trace(TRACE_MASKD, "-->getProblemSummaryBean for problem " + problem);
		CommonProblem aProblem;

		try {
			ProblemManager problemManager = ProblemManager.getProblemManager();
			// tricky, the table list gives us the problem number so look up the UUID
			// know the problem number is a string problem number
			Trace.trace(TRACE_MASKD, "convert to an Int");

			// problem was  problemNumber;uuid so pull out the uuid.
			String problemNumber = (String)  _probUnidMap.get(problem);

			Trace.trace(TRACE_MASKD, "get problem " + problemNumber);
			aProblem = (CommonProblem) problemManager.getProblem(problemNumber);
			if (aProblem != null) {
				Trace.trace(TRACE_MASKD, "got a problem to work with " + aProblem.getProblemNumber());
			}

			// use the service interfaces factory lookup to find the problem bean factory
			ProblemSummaryBean psb = null;
			try {
				// The factory is picked by the problem's class, so each problem type supplies its
				// own beans.
				ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(aProblem, "BeanFactory");
				psb = cbf.getProblemSummaryBean(aProblem, objectId, system);
			} catch (ServiceInterfacesException e) {
				Trace.trace(TRACE_MASKT, "can't resolve bean factory! " + e);
				throw new HException(e);
			}

			Trace.trace(TRACE_MASKD, "<--getProblemSummaryBean");
			return psb;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<--getProblemSummaryBea Got PM Exception " + e);
			return null;
		}
	}

	@Override
	public RepairInformationBean getRepairInformationBean(ObjectId objectId, String problem, String system) throws HException {

		Trace.trace(TRACE_MASKD, "-->RepairInformationBean for problem" + problem);
		CommonProblem aProblem;

		try {
			ProblemManager problemManager = ProblemManager.getProblemManager();
			// tricky, the table list gives us the problem number so look up the UUID
			// know the problem number is a string problem number
			Trace.trace(TRACE_MASKD, "convert to an Int");

			// problem was  problemNumber;uuid so pull out the uuid.
			String problemNumber = (String)  _probUnidMap.get(problem);

			Trace.trace(TRACE_MASKD, "get problem " + problemNumber);
			aProblem = (CommonProblem) problemManager.getProblem(problemNumber);
			if (aProblem != null) {
				Trace.trace(TRACE_MASKF, "got a problem to work with " + aProblem.getProblemNumber());
			}

			// lookup the common bean factory for the interface we want
			// this lookup will find the right factory for the problem class we have

			RepairInformationBean rib = null;
			try {
				ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(aProblem, "BeanFactory");
				rib = cbf.getRepairInformationBean(aProblem, objectId, system);
			} catch (ServiceInterfacesException e) {
				Trace.trace(TRACE_MASKT, "can't resolve bean factory! " + e);
				throw new HException(e);
			}

			Trace.trace(TRACE_MASKD, "<--RepairInformationBean");
			return rib;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<--RepairInformationBean Got PM Exception =" + e);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void closeProblems(ReportListener listener, ObjectId objectId, List problems) {
		Trace.trace(TRACE_MASKD, "-->closeProblems got " + problems.size() + " problems to close");
		Iterator problemIt = problems.iterator();
		Problem problem;

		try {

			while (problemIt.hasNext()) {
				String problemNumber = (String) problemIt.next();
				// have to convert problem number back into a uuid
				String uuid = (String) _probUnidMap.get(problemNumber);
				Trace.trace(TRACE_MASKD, "go get problem " + uuid);

				// get the style of problem we have
				problem = (CommonProblem) ProblemManager.getProblemManager().getProblem(uuid);
				// The cast above already requires a CommonProblem, so a non-null result always
				// takes this branch. A null problem from an unknown key fails on getProblemNumber
				// in the else branch and aborts the rest of the list.
				if (problem instanceof CommonProblem) {
					Trace.trace(TRACE_MASKD, "closing common problem " + problem.getProblemNumber());
					CommonProblem commonProbem = (CommonProblem) problem;
					commonProbem.serviceHistoryClose();
				} else {
					Trace.trace(TRACE_MASKD, "closing problem " + problem.getProblemNumber());
					HistoryEntry entry = new HistoryEntry(33);
					problem.addHistory(entry);
					ProblemManager.getProblemManager().close(problem);
				}

			}

			Trace.trace(TRACE_MASKD, "send back the completion report");
			// SUCCESS is sent once, after every listed problem is closed. An empty list still
			// reports SUCCESS.
			CompletionReport compReport = new ServiceHistorySummaryData();
			compReport.setCompletionCode(CompletionReportCode.SUCCESS);
			compReport.setObjectId(objectId); // hmmm again is there more than one? additional failing objects?
			listener.completeReport(compReport);

		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "got an exception " + e);

			CommonPaLogger.logIt((short) 4140, 129, e, false);
			ServiceHistorySummaryData compReport = new ServiceHistorySummaryData();
			compReport.setCompletionCode(CompletionReportCode.FAIL);
			compReport.setObjectId(objectId); // hmmm again is there more than one? additional failing objects?
			compReport.addFailureObject("Exception");
			listener.completeReport(compReport);

		}
		Trace.trace(TRACE_MASKD, "<--closeProblems");
	}

	@Override
	public void closeAllProblems(ReportListener listener, ObjectId target, long startTime, long endTime) {
		Trace.trace(TRACE_MASKF, "-->closeAllProblems V 2.6.2006");

		// setup a new list that contains all problems that match the primary key
		// in the _probUnidMap
		Set problemSet = _probUnidMap.keySet();
		List problemList = new ArrayList(20);

		// create a list of all the problems to close,
		// these are the keys to the map
		Iterator iterator = problemSet.iterator();
		while (iterator.hasNext()) {
			String data = (String) iterator.next();
			Trace.trace(TRACE_MASKD, "adding " + data + " to the close all data");
			problemList.add(data);
		}

		// ok use this new list
		closeProblems(listener, target, problemList);
		Trace.trace(TRACE_MASKD, "<--closeAllProblems");
	}

	@Override
	public PanelBean getProblemAnalysisBean(ObjectId objectId, String problem, String system) throws HException {
		Trace.trace(TRACE_MASKF, "-->getProblemAnalysisBean for problem " + problem);
		CommonProblem aProblem;

		try {
			ProblemManager problemManager = ProblemManager.getProblemManager();
			// tricky, the table list gives us the problem number so look up the UUID
			// know the problem number is a string problem number
			Trace.trace(TRACE_MASKD, "convert to an Int");

			// problem was  problemNumber;uuid so pull out the uuid.
			String problemNumber = (String)  _probUnidMap.get(problem);

			Trace.trace(TRACE_MASKD, "get problem " + problemNumber);
			aProblem = (CommonProblem) problemManager.getProblem(problemNumber);
			// update the offset if it isn't set
			int offset = aProblem.getOffset();
			// Same -1 rule as in the summary, but the computed offset is written back onto the
			// problem, so later reads see it set. A null problem fails here with an exception,
			// which leads to the null return below.
			if (offset == -1) {
				// wasn't set so calculate it
				TimeZone tz = TimeZone.getDefault();
				int currentOffset = tz.getOffset(aProblem.getProblemTimeStamp());
				Trace.trace(TRACE_MASKF, "the offset to be set is " + currentOffset);
				aProblem.setOffset(currentOffset);
			}

			if (aProblem != null) {
				Trace.trace(TRACE_MASKD, "got a problem to work with " + aProblem.getProblemNumber());
			}

			// use the service interfaces factory lookup to find the problem bean factory
			PanelBean pab = null;
			try {
				ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(aProblem, "BeanFactory");
				pab = cbf.getProblemAnalysisBean(aProblem, objectId, system, 3);
			} catch (ServiceInterfacesException e) {
				Trace.trace(TRACE_MASKT, "can't resolve bean factory! " + e);
				throw new HException(e);
			}

			Trace.trace(TRACE_MASKD, "<--getProblemAnalysisBean");
			return pab;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<--getProblemAnalysisBean Got PM Exception =" + e);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public PanelBean getServiceInformationBeanOperator(ObjectId objectId, String problem, String system) throws HException {
		Trace.trace(TRACE_MASKD, "-->getServiceInformationBean");
		CommonProblem aProblem;

		try {
			ProblemManager problemManager = ProblemManager.getProblemManager();
			// tricky, the table list gives us the problem number so look up the UUID
			// know the problem number is a string problem number
			Trace.trace(TRACE_MASKD, "convert to an Int");

			// problem was  problemNumber;uuid so pull out the uuid.
			String problemNumber = (String)  _probUnidMap.get(problem);

			Trace.trace(TRACE_MASKD, "get problem " + problemNumber);
			aProblem = (CommonProblem) problemManager.getProblem(problemNumber);
			if (aProblem != null) {
				Trace.trace(TRACE_MASKD, "got a problem to work with " + aProblem.getProblemNumber());
			}

			// lookup the common bean factory for the interface we want
			// this lookup will find the right factory for the problem class we have

			PanelBean sib = null;
			try {
				ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(aProblem, "BeanFactory");
				sib = cbf.getServiceInformationBeanOperator(aProblem, objectId, system, 3);
			} catch (ServiceInterfacesException e) {
				Trace.trace(TRACE_MASKT, "can't resolve bean factory! " + e);
				throw new HException(e);
			}

			Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanOperator");
			return sib;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanOperator Got PM Exception =" + e);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public PanelBean getServiceInformationBeanCE(ObjectId objectId, String problem, String system) throws HException {
		Trace.trace(TRACE_MASKD, "-->getServiceInformationBeanCE");
		CommonProblem aProblem;

		try {
			ProblemManager problemManager = ProblemManager.getProblemManager();
			// tricky, the table list gives us the problem number so look up the UUID
			// know the problem number is a string problem number
			Trace.trace(TRACE_MASKD, "convert to an Int");

			// problem was  problemNumber;uuid so pull out the uuid.
			String problemNumber = (String)  _probUnidMap.get(problem);

			Trace.trace(TRACE_MASKD, "get problem " + problemNumber);
			aProblem = (CommonProblem) problemManager.getProblem(problemNumber);
			if (aProblem != null) {
				Trace.trace(TRACE_MASKD, "got a problem to work with " + aProblem.getProblemNumber());
			}

			// lookup the common bean factory for the interface we want
			// this lookup will find the right factory for the problem class we have

			PanelBean sib = null;
			try {
				ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(aProblem, "BeanFactory");
				sib = cbf.getServiceInformationBeanCE(aProblem, objectId, system, 3);
			} catch (ServiceInterfacesException e) {
				Trace.trace(TRACE_MASKT, "can't resolve bean factory! " + e);
				throw new HException(e);
			}

			Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanCE");
			return sib;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanCE Got PM Exception =" + e);
			e.printStackTrace();
			return null;
		}
	}


	// utility
	LocalizableText[] getLtArray(List list) {
		int length = list.size();
		LocalizableText ltArray[] = new LocalizableText[length];
		for (int i = 0; i < length; i++) {
			ltArray[i] = (LocalizableText) list.get(i);
		}

		return ltArray;
	}

	@Override
	public String toString() {
		return "HMC Service data provider";
	}
}
