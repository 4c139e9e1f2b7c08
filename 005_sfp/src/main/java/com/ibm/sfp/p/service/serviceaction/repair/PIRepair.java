package com.ibm.sfp.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBContinueFromPrimaryHMC;
import com.ibm.sfp.p.service.panel.PBForcePrimaryFailed;
import com.ibm.sfp.p.service.panel.PBForcePrimaryOption;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.PIRepairReplaceUtilities;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Repair service action that runs the rules-driven repair flow only when this console may act as
 * primary for the managed system's domain.
 */
public class PIRepair extends PIRepairReplaceUtilities
{
	private static final String TRACE_MASKT	= "XRVPRPRT";
	private static final String TRACE_MASKF	= "XRVPRPRF";

	public PIRepair()
	{
		super();
		Trace.trace(TRACE_MASKT, "<> PIRepair default ctor");
	}

	public PIRepair(PersistentData persistentData)
		throws ServiceActionException
	{
		super(persistentData);
		Trace.trace(TRACE_MASKT, "<> PIRepair persistent data ctor. persistentData: " + persistentData);
	}

	public void start(Map userData) throws ServiceActionException
	{
		Trace.trace(TRACE_MASKT, "-> PIRepair.start");

		if (proceedTest(userData))
		{
			// Enclosure info and rules file must be set before super.start, which runs the flow.
			setEnclosureInfo(userData);
			setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
			super.start(userData);
		}
		else
		{
			Trace.trace(TRACE_MASKT, "PIRepair.start proceedTest returned false - returning without starting");
		}

		Trace.trace(TRACE_MASKT, "<- PIRepair.start");
	}

	/**
	* This method will check whether this management console is the primary for the specified domain.  If
	* this management console is not the primary, the user is given an opportunity to become the primary;
	* if that is not done, a panel naming the primary console is displayed to the user.
	* @return true if we're the primary, or we were just told to proceed, else false
	*/
	public static boolean proceedTest(Map<String, Object> userData)
	{
		// Defaults to true: every case where the primary cannot be identified lets the repair
		// proceed here.
		boolean proceed = true;
		// Key has the form type-model/serial; a missing map entry becomes the text "null" in the
		// key rather than throwing.
		String domainKey = (String) userData.get("MANAGED_SYSTEM_TYPE") + "-"
						 + (String)	userData.get("MANAGED_SYSTEM_MODEL") + "/"
						 + (String)	userData.get("MANAGED_SYSTEM_SERIAL");

		Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - testing for primary/secondary against domain key: " + domainKey);

		DomainIdentifier domainId = new DomainIdentifier(domainKey);
		Domain domain = DomainManager.getDomainManager().get(domainId);
		if (domain != null)
		{
			if (domain instanceof DistributedAnalysisDomain)
			{
				if (!((DistributedAnalysisDomain)domain).isPrimary())
				{
					// find out who the primary is
					PASystem pas = ((DistributedAnalysisDomain)domain).getPrimary();
					if (pas != null)
					{
						if (pas instanceof RemoteConsoleSystem)
						{
							GenericGui displayHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
							CommonDataBean bean = null;

							// Give the user a chance to become the primary (force)
							TextAndRadiobuttonGroupDataBean forceBean = new PBForcePrimaryOption();
							boolean becamePrimary = false;
							try
							{
								displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", forceBean.getTemplateName(), forceBean, userData);
								if (forceBean.isSecondRadioButtonSelected())
								{
									// the user selected force; attempt to force this HMC to be the primary
									becamePrimary = ((DistributedAnalysisDomain)domain).becomePrimary();
									if (becamePrimary)
									{
										// if we succeeded, all is well; leave proceed == true and return
										proceed = true;
										Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Successfully forced this management console to become the primary");
										return proceed;
									}
									else
									{
										// If we failed, tell the user that we failed
										bean = new PBForcePrimaryFailed();
										displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
									}
								}
							}
							catch (Exception toss)
							{
								// panel errors are only traced
								Trace.trace(TRACE_MASKF, "PIRepair.proceedTest tossing exception " + toss);
							}

							// If we couldn't become the primary (force) or the user chose not to force, tell the user
							// which console is the primary
							bean = new PBContinueFromPrimaryHMC();

							Map<String, Object> substitutionMap = new HashMap<String, Object>();
							substitutionMap.put("domain", domainKey);

							// get the hostname of the primary HMC to tell the user
							String primaryHostName = getPrimaryPASystemName(pas);
							Trace.trace(TRACE_MASKF, "PIRepair.proceedTest primary host is >" + primaryHostName + "<");

							// An empty name comes from getMainHostAddress swallowing an error or
							// no addresses; then the repair proceeds.
							if (primaryHostName != null && primaryHostName.trim().length() > 0)
							{
								// The primary check is skipped if the IgnorePPACheck override file exists;
								//   the file is removed once it has been seen.
								if (!skipCheck())
								{									
									primaryHostName = formatPrimaryHostName(primaryHostName);
									// The only path that returns false from proceedTest.
									proceed = false;
									substitutionMap.put("hostname", primaryHostName);
									bean.setDataMap(substitutionMap);
									Trace.trace(TRACE_MASKF, "PIRepair.proceedTest telling user to go to HMC at hostname " + primaryHostName + " to repair this domain");
									try
									{
										displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
									}
									catch (Exception toss)
									{
										// panel errors are only traced
										Trace.trace(TRACE_MASKF, "PIRepair.proceedTest tossing exception " + toss);
									}
								}
							}
							else
							{
								// if we couldn't get the primary hostname, we assume we are primary
								Trace.trace(TRACE_MASKF, "PIRepair.proceedTest Assuming primary because we couldn't determine the hostname of the actual primary");
							}
						}
						else
						{
							// the primary is not a remote console, so assume we are primary
							Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because the PASystem for the primary is NOT a RemoteConsoleSystem; class=" + (pas == null ? "null" : pas.getClass().getName()));
						}
					}
					else
					{
						// we do not have a PASystem, so we should stay safe and assume we are the primary
						Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because the PASystem for the primary is NULL");
					}
				}
				else
				{
					Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain isPrimary==true");
				}
			}
			else
			{
				Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain is not a DistributedAnalysisDomain");
			}
		}
		else
		{
			// If we don't have a domain, just assume we are primary
			Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain==null");
		}

		return proceed;
	}

	/**
	 *  This routine should just bring back the hostname or IP address of the ppa
	 *  pulled from the domain id which looks something like this (HOSTNAME/IP addr).
	 */
	private static String formatPrimaryHostName(String primarySystemId)
	{
		String toRet = "";
		if (primarySystemId == null)
		{
			toRet = "unknown";
		}
		else
		{
			primarySystemId = primarySystemId.trim();
			int slash = primarySystemId.indexOf('/');
			if (slash == -1)
			{
				// no slash, use what we got
				toRet = primarySystemId;
			}
			else if (slash == 0)
			{
				// starts with a slash, take the stuff after it
				toRet = primarySystemId.substring(1);
			}
			else
			{
				// slash after the start, take the stuff before it
				toRet = primarySystemId.substring(0, slash);
			}
		}
		return toRet;
	}

	/**
	 * retrieves the address for the associated pa system
	 */
	private static String getPrimaryPASystemName(PASystem pas)
	{
		Trace.trace(TRACE_MASKF, "-> PIRepair.getPrimaryPASystemName");

		// Caller has already checked that pas is a RemoteConsoleSystem.
		InetAddress[] aNicAddrs = ((RemoteConsoleSystem)pas).getNicAddresses();
		String sName  = getMainHostAddress(aNicAddrs);

		Trace.trace(TRACE_MASKF, "<- PIRepair.getPrimaryPASystemName");

		return sName;
	}

	/**
	 * getMainHostAddress() - returns an address which can be used to contact a given PASystem.
	 * The first routable (non-local) address wins; otherwise the last site local address,
	 * otherwise the first address in the list.
	 */
	private static String getMainHostAddress(InetAddress[] aNicAddrs)
	{
		String sName  = "";
		try
		{
			for (InetAddress inetAddr : aNicAddrs)
			{
				Trace.trace(TRACE_MASKF,"getMainHostAddress - checking address: " + inetAddr.getHostAddress());
				// Site-local addresses keep overwriting, so the last one seen is kept unless a
				// routable address ends the loop first.
				if (inetAddr.isSiteLocalAddress())
				{
					// use this one
					sName = inetAddr.getHostAddress();
				}
				else if (!inetAddr.isAnyLocalAddress() && !inetAddr.isLoopbackAddress() && !inetAddr.isLinkLocalAddress())
				{
					sName = inetAddr.getHostAddress();
					break;
				}
			}

			// If we didn't find a usable address, just use the first one in the list.
			if (sName == "")
			{
				// May be a loopback or link-local address when nothing better exists.
				sName = aNicAddrs[0].getHostAddress();
			}
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "getMainHostAddress exception "+e+" caught, setting hostname to empty string");
			// if all else fails just return an empty string
			sName = "";
		}

		Trace.trace(TRACE_MASKF, "<- getMainHostAddress returning: " + sName);
		return sName;
	}

	/**
	 * Checks for an override file, which must be manually placed in the CCFW
	 *  data storage, indicating that the primary check should be skipped.
	 */
	private static boolean skipCheck()
	{
		boolean result = false;
		// this file will be used to indicate that we should skip the check - remove it after look up
		File overrideFile = new File("/opt/ccfw/data/service/IgnorePPACheck");
		if (overrideFile.exists())
		{
			// Deleted before returning true so the next check is not skipped; the return value of
			// delete is ignored.
			overrideFile.delete();
			result = true;
		}

		return result;
	}
}
