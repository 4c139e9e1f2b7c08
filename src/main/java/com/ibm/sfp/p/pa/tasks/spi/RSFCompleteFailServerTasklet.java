/*
 * Builds the panel bean for a server-side task that lets the user decide whether a problem
 * attached to an attention is sent to RSF, and carries out that choice. getRSFFailBean resolves
 * the problem in one of two ways: directly from a CommonProblemAttention, or by decoding persisted
 * bytes carried in the attention's user data. It stores the result in theProblem, which noService
 * and getManualCallHomeBean read, so they see a problem only after getRSFFailBean has run on the
 * same instance. deleteMessage and noService both remove the attention by its managed object ID
 * and attention ID.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.attention.CommonProblemAttention;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.CommonProblemGuts;
import com.ibm.sfp.p.pa.problem.ProblemBeanFactory;
import com.ibm.sfp.p.pa.tasks.XFrameRSFCompleteFailServerTasklet;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.panel.pa.TypeEightCommonBean;
import com.ibm.sfp.p.panel.pa.rsffail.RSFFailBean;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.system.util.ServiceInterfacesException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is the vehicle through which the user indicates if they want a problem sent to RSF or not. 
 *
 */
public class RSFCompleteFailServerTasklet extends XFrameRSFCompleteFailServerTasklet
{
	/**
	 * Each trace call in this class picks one of these three masks.
	 */
	private static final String TRACE_MASKT = "XPARSFAT";
	private static final String TRACE_MASKF = "XPARSFAF";
	private static final String TRACE_MASKD = "XPARSFAD";
	
	/**
	 * Shared state between the methods below; it is set by getRSFFailBean and stays null when
	 * neither path could resolve a problem.
	 */
	public CommonProblem theProblem = null;

	/**
	 * Logs an exception
	 *		
	 * @param throwable Throwable
	 */
	public void logException(Throwable throwable) 
	{
	}

	/**
	 * Returns a RSFFailBean when this task is run.
	 *		
	 * @return RSFFailBean
	 */
	public RSFFailBean getRSFFailBean()
	{
		// Fallback display name passed to the bean factory when the managed object has no UIInfo
		// property.
		String name = "Local";
		
		// This empty bean is returned unchanged when no problem is resolved, so the panel still
		// receives a bean in that case.
		RSFFailBean theBean = new RSFFailBean();
		ObjectId moId = null;
		
		// get the name from the messagedata and build the problem
		// does the attention have a problem on it?
		if (attention instanceof CommonProblemAttention)
		{
			Trace.trace(TRACE_MASKD,"got a common problem. Get it from the attention");
			try
			{
				// A failure here is logged and leaves theProblem null, which skips the bean
				// building further down.
				theProblem = ((CommonProblemAttention)attention).getProblem();
			}
			catch (Exception e)
			{
				CommonPaLogger.logIt((short)4128,0,e,false);
				theProblem = null;
			}
		}
		else
		{
			Trace.trace(TRACE_MASKF,"Remote attention");
			
			// remote attention
			byte pd[] = null;
			String className = null;
			// extract the persistent data and build a problem
			CommonProblemAttention.CommonProblemAttentionWrapper wrapper = (CommonProblemAttention.CommonProblemAttentionWrapper)attention.getUserData();
			// When the wrapper is missing, pd stays null, so the null-data branch below logs a
			// second entry; sub-values 1 and 2 under code 4128 tell the two cases apart.
			if (wrapper != null)
			{
				Trace.trace(TRACE_MASKF,"got a valid wrapper");
				pd = wrapper.getData();
				className = wrapper.getName();
				Trace.trace(TRACE_MASKF,"got a name of " + className);
				Trace.trace(TRACE_MASKF,pd);
			}
			else
			{
				Trace.trace(TRACE_MASKF,"got a null wrapper");
				CommonPaLogger.logIt((short)4128,1,new HException("got null wrapper"),false);
			}
			
			// now build the problem
			try
			{
				if (pd == null)
				{
					Trace.trace(TRACE_MASKF,"got null persistent data");
					CommonPaLogger.logIt((short)4128,2,new HException("got null persistent data"),false);
				}
				else
				{
					Trace.trace(TRACE_MASKF,"now build the problem");
					CommonProblemGuts theGuts = null;
					try
					{
						PersistenceManager.getPersistenceManager();
						// A decode failure is only traced and leaves theGuts null, so theProblem
						// becomes null and no problem details reach the bean.
						theGuts = (CommonProblemGuts)PersistenceManager.decode(pd);
					}
					catch (Exception e)
					{
						Trace.trace(TRACE_MASKF,"got a error decoding the problem");
						Trace.trace(TRACE_MASKF,e);
					}
					theProblem = theGuts;

					// set the proper mo system id
					ObjectId moID = attention.getManagedObjectID();
					System.out.println("moId is " + moID.toString());
					// A decoded problem is given the attention's managed object ID and tagged
					// NATIVE_REMOTE; noService checks that tag to skip serviceDeclined.
					if (theProblem != null)
					{
						theProblem.setMOSystemId(moID);
						Trace.trace(TRACE_MASKD,"setting the problem origin");
						theProblem.setProblemOrigin("NATIVE_REMOTE");
					}
				}
			}
			catch (Exception e)
			{
				Trace.trace(TRACE_MASKF,"got an exception trying to build the problem.");
				Trace.trace(TRACE_MASKD,e);
			}
		}
		if (theProblem != null)
		{
			moId = attention.getManagedObjectID();
			ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
			// Only the UIInfo property is requested; if the map holds no such entry, name keeps
			// the value "Local".
			Map properties = mom.getProperties(moId,new String[] { "UIInfo" });
			Set entries = properties.entrySet();
			Iterator setIt = entries.iterator();
			while (setIt.hasNext())
			{
				Map.Entry nextEntry = (Map.Entry)setIt.next();
				String property = (String)nextEntry.getKey();
				if (property.equals("UIInfo"))
				{
					UIInfo uiInfo = (UIInfo)nextEntry.getValue();
					name = uiInfo.getName();
					Trace.trace(TRACE_MASKD,"the name from the ui is " + name);
				}
			}
			
			// build the bean	
			try
			{
				ProblemBeanFactory cbf = (ProblemBeanFactory)ServiceInterfaces.getFactory(theProblem,"BeanFactory");
				// This replaces the empty bean with one built from the problem, the managed object
				// ID and the resolved display name.
				theBean = (RSFFailBean)cbf.getRSFFailureBean(theProblem,moId,name,1);
			}
			catch (ServiceInterfacesException e)
			{
				Trace.trace(TRACE_MASKT,"can't resolve bean factory!");
				Trace.trace(TRACE_MASKF,e);
				// If the factory cannot be resolved, the empty bean is returned with the generic
				// XPA9999 description instead of problem details.
				theBean.setProblemDescription(new BaseMessageText("XPA9999"));
			}
		}
		return theBean;
	}
	
	/**
	 * Removes a message from the list of problems to send.
	 *
	 */
	public void deleteMessage()
	{
		Trace.trace(TRACE_MASKF,"--> deleteMessage()");
		// Any exception from the delete is traced and swallowed, so this method never reports a
		// failure to its caller.
		try
		{
			if (attention != null)
			{
				Attention.deleteAttention(attention.getManagedObjectID(),attention.getAttentionID());
			}
			else
			{
				Trace.trace(TRACE_MASKF,"the attention was null");
			}
		}
 		catch (Exception e)
 		{
 			Trace.trace(TRACE_MASKF,e);
 		}
		Trace.trace(TRACE_MASKF,"<-- deleteMessage()");
	}
	
	/**
	 * Declines service for the current problem and then removes its attention. Local problems get
	 * serviceDeclined(), while problems tagged NATIVE_REMOTE by getRSFFailBean skip that call. The
	 * final delete has no null check or try block, so its exceptions reach the caller.
	 */
	public void noService()
	{
		Trace.trace(TRACE_MASKF,"--> noService()");
		if (theProblem != null)
		{
			// check if the problem was remote
			if (theProblem.getProblemOrigin().equals("NATIVE_REMOTE"))
			{
				// don't make this call for a remote problem
				Trace.trace(TRACE_MASKF,"got a remote problem. skip the close call.");
			}
			else
			{
				Trace.trace(TRACE_MASKF,"call problem.serviceDeclined()");
				theProblem.serviceDeclined();
			}
		}
		else
		{
			Trace.trace(TRACE_MASKD,"got a null problem to work with!!!");
		}
		Trace.trace(TRACE_MASKD,"delete the attention");
		Attention.deleteAttention(attention.getManagedObjectID(),attention.getAttentionID());
		Trace.trace(TRACE_MASKF,"<-- noService()");
	}
	
	/**
	 * Builds the service-information bean from theProblem with the fixed name "Local" and no
	 * managed object ID. A null problem is only traced and is still passed to the factory. Any
	 * exception from the lookup or the build is rethrown wrapped in a TaskletException.
	 */
	public TypeEightCommonBean getManualCallHomeBean() throws TaskletException
	{
		Trace.trace(TRACE_MASKT,"-->getManualCallHomeBean()");
		TypeEightCommonBean theBean = null;
		if (theProblem == null)
		{
			// there was an error
			Trace.trace(TRACE_MASKF,"got a null problem to work with!!!");
		}
		try
		{
			ProblemBeanFactory cbf = (ProblemBeanFactory)ServiceInterfaces.getFactory(theProblem,"BeanFactory");
			theBean = (TypeEightCommonBean)cbf.getServiceInformationBeanOperator(theProblem,null,"Local",1);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF,e);
			throw new TaskletException(e);
		}
		Trace.trace(TRACE_MASKT,"<-- getManualCallHomeBean()");
		return theBean;		
	}
	
	public void manualCallHomeAcknowledged()
	{
	}

}
