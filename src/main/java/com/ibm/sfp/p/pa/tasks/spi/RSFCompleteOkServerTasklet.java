/*
 * Builds the panel bean for the task where the user chooses to send a problem to RSF even though
 * it is not in a failure state. getRSFOkBean resolves the problem the same way as
 * RSFCompleteFailServerTasklet: either straight from a CommonProblemAttention or by decoding
 * persisted bytes from the attention's user data. It stores the result in theProblem and then asks
 * the bean factory for an RSFOkBean named after the managed object's UIInfo. deleteMessage removes
 * the attention by its managed object ID and attention ID.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.attention.CommonProblemAttention;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.CommonProblemGuts;
import com.ibm.sfp.p.pa.problem.ProblemBeanFactory;
import com.ibm.sfp.p.pa.tasks.XFrameRSFCompleteOkServerTasklet;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.panel.pa.rsfok.RSFOkBean;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.system.util.ServiceInterfacesException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is the vehicle through which the user indicates that they want to send a problem to RSF even "though" it is 
 * not in a failure state.
 *
 */
public class RSFCompleteOkServerTasklet extends XFrameRSFCompleteOkServerTasklet
{
	private static final String TRACE_MASKT = "XPARSOKT";
	private static final String TRACE_MASKF = "XPARSOKF";
	private static final String TRACE_MASKD = "XPARSOKD";
	
	/**
	 * Set by getRSFOkBean; it stays null when neither resolution path yields a problem.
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
	 * Removes the attention from the list of attentions.
	 *
	 */
	public void deleteMessage()
	{
		// Neither null-checked nor wrapped in a try, so a failed delete propagates to the caller.
		Attention.deleteAttention(attention.getManagedObjectID(),attention.getAttentionID());
	}
	
	/**
	 * Returns a RSFOkBean when this task is run.
	 *		
	 * @return RSFOkBean
	 */
	public RSFOkBean getRSFOkBean()
	{
		String name = "Local";
		
		// Returned as-is when no problem is resolved, so the caller still receives a bean.
		RSFOkBean theBean = new RSFOkBean();
		ObjectId moId = null;
		
		// get the name from the messagedata and build the problem
		// does the attention have a problem on it?
		if (attention instanceof CommonProblemAttention)
		{
			Trace.trace(TRACE_MASKD,"got a common problem. Get it from the attention");
			try
			{
				// On failure the error is logged and theProblem is forced to null, which skips
				// bean building below.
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
			// A missing wrapper leaves pd null, so both sub-value 4 here and sub-value 3 below are
			// logged under code 4128.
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
				CommonPaLogger.logIt((short)4128,4,new HException("got null wrapper"),false);
			}
			
			// now build the problem
			try
			{
				if (pd == null)
				{
					Trace.trace(TRACE_MASKF,"got null persistent data");
					CommonPaLogger.logIt((short)4128,3,new HException("got null persistent data"),false);
				}
				else
				{
					Trace.trace(TRACE_MASKF,"now build the problem");
					CommonProblemGuts theGuts = null;
					try
					{
						PersistenceManager.getPersistenceManager();
						// A decode error is only traced; theGuts stays null and the method falls
						// through to return the empty bean.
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
					// The decoded problem takes the attention's managed object ID and the
					// NATIVE_REMOTE origin tag.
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
			// Only UIInfo is requested; without that entry the display name stays "Local".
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
				theBean = (RSFOkBean)cbf.getRSFOkBean(theProblem,moId,name,1);
			}
			catch (ServiceInterfacesException e)
			{
				Trace.trace(TRACE_MASKT,"can't resolve bean factory!");
				Trace.trace(TRACE_MASKF,e);
				// If the factory lookup fails, the empty bean carries the generic XPA9999 message
				// in place of problem details.
				theBean.setMessage(new BaseMessageText("XPA9999"));
			}
		}
		return theBean;
	}
}
