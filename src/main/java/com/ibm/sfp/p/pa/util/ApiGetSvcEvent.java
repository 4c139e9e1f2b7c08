/*
 * Turns a tokenized request into an XML document of serviceable events. createXMLDoc reads four
 * tokens (system, event id, days, option) and decodes the option into a state filter and an output
 * format. It then queries matching problems and optionally keeps only the one with the requested
 * event id. createSvcEventBeans and buildSvcEventBeans1 turn those problems into one property bean
 * each, and ApiUtils.beanToXML converts the vector into the document. RC records a reason code for
 * some null results, so getRC must be read on the same thread after createXMLDoc.
 */
package com.ibm.sfp.p.pa.util;

import com.ibm.hsc.api.HmcServiceEvent;
import com.ibm.hsc.api.common.ApiTrace;
import com.ibm.hsc.api.common.ApiUtils;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.ui.sys.serviceableevents.SFPSelectServiceableEventsBean;
import com.ibm.sfp.ui.sys.serviceableevents.SelectServiceableEvent;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

public class ApiGetSvcEvent
{
	static final String m1_CLASSNAME	= "serviceableEvent";
	static final String m_PAevent_SEVERITY	= "PAeventSeverity";
	static final String m_FAILING_LPARID	= "failingLparID";

	static final int Analyzing_HOST	= 1;
	static final int Failing_HOST	= 2;
	static final int Reporting_HOST	= 3;

	/**
	 * PropertyBean is built from these names, so each property set in buildSvcEventBeans1 must be
	 * one of them.
	 */
	public final static String [] SVCEVENT_DATA1 = {
		"className",
		"EventID",
		"LparID",
		"FailingMTMS",
		"RefCode",
		"IndicationType",
		"PerceivedSeverity",
		"Description",
		"ReportingMTMS",
		m_PAevent_SEVERITY,
		m_FAILING_LPARID
	};


	/**
	 * RC is kept per thread, so a request processed on one thread does not overwrite the code of
	 * another's; getRC returns the code of the last request of the calling thread. Here 1 means a
	 * bad option or format and 7 means no events or no beans.
	 */
	static final ThreadLocal RC = new ThreadLocal();
	public static int getRC()
	{
		// A thread that has never set a code reads as 0.
		return (RC.get() == null) ? 0 : ((Integer) RC.get()).intValue();
	}
	public static Document createXMLDoc ( StringTokenizer tk, String reqUser)
	{
		Vector beanVec = null; //containter for all bean records.
		Document xmlDoc = null;
		// Resetting first keeps a code left by an earlier request on this thread from being
		// reported for this one.
		RC.set(Integer.valueOf(0)); // clear RC upon this call.

		try
		{
			// The literal "MMMM-TTT*SSSSSSS" marks a field as not given. If fewer than four tokens
			// arrive, nextToken throws, the catch below only traces it, and null is returned with
			// RC still 0.
			String str = tk.nextToken();
			String cecName = ("MMMM-TTT*SSSSSSS".equals(str) )? null: str;
			String eventId = tk.nextToken();
			eventId = ("MMMM-TTT*SSSSSSS".equals(eventId))? null: eventId;

			str = tk.nextToken();
			String days = ("MMMM-TTT*SSSSSSS".equals(str) )? "ALL": str;

			String option = tk.nextToken();
			if (option == null)
			{
				RC.set(Integer.valueOf(1));
				return null;
			}

			int optionNum = Integer.parseInt(option);
			// The option is bit-packed: bits 0-1 are the format, bits 2-10 the state selection and
			// bits 11-15 flags. For example, 13 (binary 1101) gives flags 0, optStype 12 (3<<2,
			// open and closed) and format 1.
			int optFlag = optionNum & 0xF800, optStype = optionNum & 0x07FC, optFormat = optionNum & 0x03;
			ApiTrace.TRC( "option: "+ optFlag +", "+ (optStype>>2) +", "+ optFormat);
			ApiTrace.TRC(" cecName="+ cecName +"; eventId="+ eventId +"; days="+ days +".");
			ApiTrace.TRC(" open="+ SFPSelectServiceableEventsBean.OPEN_LABEL +"  close="+ SFPSelectServiceableEventsBean.CLOSED_LABEL);

			String state=null;
			// Any other value in bits 2-10, including extra bits beside the state bits, falls to
			// default and sets RC 1. The open-and-closed case leaves state null, so no state label
			// is passed to the query.
			switch (optStype)
			{
				case (1<<2): //OPEN:
					state= SFPSelectServiceableEventsBean.OPEN_LABEL;
					break;
				case (2<<2): //CLOSED:
					state= SFPSelectServiceableEventsBean.CLOSED_LABEL;
					break;
				case (3<<2): //OPEN|CLOSED
					break;
				default:
					RC.set(Integer.valueOf(1));
					return null;
			}

			long starttime = System.currentTimeMillis();
			// The request uses '*' between type-model and serial, and it is swapped to '/' before
			// the query.
			String mtms = (cecName == null) ? null : cecName.replace('*', '/');
			ApiTrace.TRC(" MTMS: "+ mtms);

			PIProblem[] problems = SelectServiceableEvent.getMatchingServiceableEvents(
				state,
				null,
				mtms,
				null,
				null,
				days,
				null,
				null);
			ApiTrace.TRC(" ---query svcEvent time = "+ (System.currentTimeMillis()-starttime) +" milliseconds.");

			if (problems==null)
			{
				RC.set(Integer.valueOf(7));
				return null;
			}
			// Ids are matched in the same form buildSvcEventBeans1 writes into EventID: problem
			// number, '*', analyzing console MTMS. Problem 42 on a console with no usable MTMS is
			// "42*". If nothing matches, the empty array makes createSvcEventBeans return null and
			// RC becomes 7.
			if (eventId != null)
			{
				Vector matched = new Vector();
				for (int i=0; i<problems.length; i++)
					if (problems[i]!=null && eventId.equals(problems[i].getProblemNumber()+"*"+getHostMTMS(problems[i], Analyzing_HOST)))
						matched.add(problems[i]);
				problems = (PIProblem[]) matched.toArray(new PIProblem[matched.size()]);
			}
			ApiTrace.TRC(".. problems count = "+ problems.length);

			//create selected SvcEvent Beans
			if ((beanVec = createSvcEventBeans(problems,optFormat))==null)
			{
				RC.set(Integer.valueOf(7));
				return null;
			}
			//create DOM obj from all the beans.
			xmlDoc = ApiUtils.beanToXML(beanVec);
		}
		catch(Throwable e)
		{
			e.printStackTrace( ApiTrace.getOutWriter());
		}
		return xmlDoc;
	}

	//Build property beans from the problems in the requested format
	protected static Vector createSvcEventBeans(PIProblem[] problems, int optFormat)
	{
		Vector beans = null;

		if (problems==null || problems.length==0)
			return null;
		else
		{
			// Only format 1 produces beans, and every other format yields null.
			switch (optFormat)
			{
				case 1:
					beans = buildSvcEventBeans1(problems);
					break;
				default:
					RC.set(Integer.valueOf(1));
					return null;
			}
		}
		return beans;
	}

	/**
	 * Returns "" rather than null when the selector is unknown, the system is absent, or its MTMS
	 * is null or shorter than three characters.
	 */
	private static String getHostMTMS(PIProblem problem, int whichHost)
	{
		String mtms="";
		PASystem system;
		switch (whichHost)
		{
			case Analyzing_HOST:
				system =problem.getPrimaryAnalyzingConsoleSystem();
				break;
			case Failing_HOST:
				system = problem.getFailingSystem();
				break;
			case Reporting_HOST:
				system = problem.getReportingRemoteMachineSystem();
				break;
			default:
				system = null;
				break;
		}

		if (system!=null)
		{
			mtms = system.getMTMS();
			if (mtms==null || mtms.length()<3)
				mtms="";
		}
		return mtms;
	}

	/**
	 * Null problems, negative problem numbers and problems whose properties throw are skipped one
	 * by one. The result can therefore be an empty vector rather than null.
	 */
	protected static Vector buildSvcEventBeans1(PIProblem[] problems)
	{
		if (problems==null || problems.length==0)
			return null;

		Vector beans = new Vector();
		for (int i=0; i<problems.length; i++)
		{
			PropertyBean seBean=null;
			try
			{
				if (problems[i]==null)
					continue;

				seBean = new PropertyBean(SVCEVENT_DATA1);
				int idNum=problems[i].getProblemNumber();
				if (idNum < 0)
					continue;

				//className:
				seBean.setProperty("className",m1_CLASSNAME);

				//EventID:
				String strVal = getHostMTMS(problems[i], Analyzing_HOST);
				seBean.setProperty("EventID", Integer.toString(idNum)+"*"+strVal);

				//LparID:
				strVal = problems[i].getPartitionID();
				// A missing partition id is reported as "0".
				if (strVal==null)
					strVal="0";
				seBean.setProperty("LparID", strVal);

				//failingLparID:
				strVal = problems[i].getFailingPartitionID();
				if (strVal==null)
					strVal="0";
				seBean.setProperty(m_FAILING_LPARID, strVal);

				//FailingMTMS:
				seBean.setProperty("FailingMTMS", getHostMTMS(problems[i], Failing_HOST) );

				//RefCode:
				seBean.setProperty("RefCode",problems[i].getRefcode());

				//IndicationType:
				switch (problems[i].getProblemState())
				{
				case 1:
					strVal="Open";
					break;
				case 2:
					strVal="Closed";
					break;
				case 0:
					strVal="Inventory";
					break;
				default:
					strVal="Unknown";
				};
				seBean.setProperty("IndicationType", strVal);

				//PerceivedSeverity:
				seBean.setProperty("PerceivedSeverity", HmcServiceEvent.mapSeverity(strVal));

				//Description:
				LocalizableText lt = problems[i].getServiceableEventText();
				if (lt!=null)
				{
					seBean.setProperty("Description",lt.toString());
				}
				else
					seBean.setProperty("Description","");

				//ReportingMTMS:
				seBean.setProperty("ReportingMTMS", getHostMTMS(problems[i], Reporting_HOST) );

				//PAeventSeverity:
				seBean.setProperty(m_PAevent_SEVERITY, problems[i].getEventSeverity());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				seBean = null;
			}
			//Skip beans that failed to build or hold no properties.
			if (seBean!=null && seBean.size()>0)
				beans.add(seBean);
		}
		ApiTrace.TRC(" build SvcEvent1 returns: "+ beans.size());
		return beans;
	}

}
