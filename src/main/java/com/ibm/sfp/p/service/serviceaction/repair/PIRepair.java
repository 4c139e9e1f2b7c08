package com.ibm.sfp.p.service.serviceaction.repair;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvObjectAdapter;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBContinueFromPrimaryHMC;
import com.ibm.sfp.p.service.panel.PBForcePrimaryFailed;
import com.ibm.sfp.p.service.panel.PBForcePrimaryOption;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.PIRepairReplaceUtilities;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PIRepair extends PIRepairReplaceUtilities  
{
	private final static String TRACE_MASKT="XRVPRPRT";	       /* Trace mask for JVM RV repair trace */
	private final static String TRACE_MASKF="XRVPRPRF"; // Trace mask for JVM RV repair flow	

    /**************************************************************************   
     * 
     *                PUBLIC CONSTRUCTORS
     *
     **************************************************************************/
    public PIRepair() 
    {
        
        Trace.trace(TRACE_MASKT, "<> PIRepair default ctor");
        
    } // end of default ctor
    
    public PIRepair(PersistentData persistentData) throws ServiceActionException
    {
        super(persistentData);
        
        Trace.trace(TRACE_MASKT, "<> PIRepair persistent data ctor. persistentData: "
                + persistentData);
        
    } // end of persistent data ctor
	
    /**************************************************************************   
     * 
     *                 METHODS    
     *
     **************************************************************************/
	/**   
     * To begin the execution of the service action  service is called.
     * 
     * @param userData The selected user data.
     * 
     * @throws ServiceActionException
     *             Exception if unable to move to next dialog. 
     */
	@Override
	@SuppressWarnings("unchecked")
	public void start(Map userData) throws ServiceActionException
	{
		Trace.trace(TRACE_MASKT, "-> PIRepair.start");
				
		if (proceedTest(userData))
		{
			
			// Enclosure info and the P-specific rules file must be set before super.start, which
			// runs the action; when proceedTest fails, nothing is set and nothing starts.
			setEnclosureInfo((Map<String, Object>) userData);
			
			setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml"); //Use P specific rules file
			
			super.start(userData);
		}
		else
		{
			Trace.trace(TRACE_MASKT, "PIRepair.start proceedTest returned false - returning without starting");
		}
		
		Trace.trace(TRACE_MASKT, "<- PIRepair.start");

	}
	
	
	/**
	 * Returns false only when a remote console is primary for the domain, its address is known,
	 * the user did not take over, and no override file is present. Every other path, including a
	 * missing domain or missing data, returns true. May post panels through DISPLAY_HANDLE, so the
	 * map must hold a GenericGui when that path is reached.
	 */
	public static boolean proceedTest(Map<String, Object> userData)
	{
		//Determine if we're primary for the domain we want to replace the FRU for

		// false if the current system isn't primary for the domain:
		boolean proceed = true;

		String type = (String)userData.get("MANAGED_SYSTEM_TYPE");
		String model = (String)userData.get("MANAGED_SYSTEM_MODEL");
		String serial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
		
		// Default to using the same MTMS name as it was passed in as:
 		String domainKey = type +"-"+ model +"/"+ serial;

 		//Now, see if it maps to a frame and return the frame mtms instead if its the case:
 		try {
 			//Get the HwmcaObject and turn it into a CvComputerSystem
			ObjectId objId = CvObjectAdapter.getInstance().getCECObjectId(type + "-" + model + "*" + serial);
			CvComputerSystem targetObj = null;
			if (objId != null)
			{
				targetObj = (CvComputerSystem)CvManagedObjectManager.getManagedObjectManager().get(objId);
				
				CvFrame theFrame = null;
				
				if (targetObj != null)
				{
					theFrame = targetObj.getAuthenticatedFrame();
				}
				
				// translate the name: if it's null continue using the MTMS
				// passed in.
				String theMtms = null;
				if (theFrame != null)
				{
					theMtms = theFrame.getName();
				}
				if (theMtms != null)
				{
					// otherwise flip the * to a slash and put it in the domain key
					theMtms = theMtms.replace('*', '/');
					// The frame name uses '*' between model and serial; for example a frame named
					// "T-M*S" becomes the domain key "T-M/S", the same layout as the default key.
					domainKey = theMtms;
					Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - mapped to a frame domain key: "+domainKey);
				}
				
			}
			
 		}
 		catch (PIHscClientException pie)
 		{
 			// A lookup failure is only traced; domainKey keeps the MTMS that was passed in and the
 			// primary check runs against it.
 			Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - PIHscClientException while attempting to locate the frame ",pie);
 		}
 		catch (HException he )
 		{
 			Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - HException while attempting to locate the frame ",he);
 		}
		
		
		Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - testing for primary/secondary against domain key: "+domainKey);

		DomainIdentifier domainId = new DomainIdentifier(domainKey);
		
		Domain domain = DomainManager.getDomainManager().get(domainId);
		if (domain != null)
		{
			if (domain instanceof DistributedAnalysisDomain)
			{
				if(!((DistributedAnalysisDomain)domain).isPrimary())
				{
					PASystem pas = ((DistributedAnalysisDomain)domain).getPrimary();
					
					if (pas != null)
					{
						if (pas instanceof RemoteConsoleSystem)
						{

							//Find out what the management console primary partition hostname is.
							
							// First put up the panel that offers the option to become primary instead of replacing the FRU:

							GenericGui displayHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

							CommonDataBean bean = null;

							// Post the force primary option panel
							TextAndRadiobuttonGroupDataBean forceBean = new PBForcePrimaryOption();
							boolean becamePrimary = false;
							
							try
							{
								displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", forceBean.getTemplateName(), forceBean, userData);
								
								// become primary for all partitions
								if (forceBean.isSecondRadioButtonSelected())
								{
									// This reports only whether the domain being repaired became
									// primary; the outcome for sibling frames is traced but does
									// not affect the return value.
									becamePrimary = forcePrimaryForAllAssociatedFrames(domainKey, domain);
																		
									if (becamePrimary)
									{
										//If we become primary this time (or are already) then proceed with this FRU - normal case
										proceed = true;
										
										Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Successfully forced this management console to become the primary");
										
										return proceed;
									}
									else
									{
										// If we couldn't become primary then put up
										// a panel that tells the user to try again
										// from the primary hostname
										bean = new PBForcePrimaryFailed();
										
										// After the failure panel the code falls through to the
										// continue-from-primary panel below, so the user sees both
										// panels in turn.
										displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",  bean.getTemplateName(), bean, userData);
									}
								}
								
							}
							catch(Exception toss)
							{
								Trace.trace(TRACE_MASKF, "PIRepair.proceedTest tossing exception "+toss);
							}							
							
							//If we don't become primary at this point (because
							//we don't want to or can't) then we are not primary
							//when we get here
							

							// Post PBContinueFromPrimaryHMC panel telling the user
							// to get on the correct partition:
							bean = new PBContinueFromPrimaryHMC();
							
							Map<String,Object> substitutionMap = new HashMap<String, Object>();
							substitutionMap.put("domain", domainKey);

							// Grab the primary's address from the PASystem
							String primaryHostName = getPrimaryPASystemName(pas);
							
							Trace.trace(TRACE_MASKF, "PIRepair.proceedTest primary host is >"+primaryHostName+"<");
							
							// A null or blank name means the primary's address is unknown; proceed
							// stays true and the repair goes ahead on this console.
							if (primaryHostName != null && primaryHostName.trim().length() > 0)
							{
								//Check for override file and bypass if it exists
								if (!skipCheck())
								{
									primaryHostName = formatPrimaryHostName(primaryHostName);
									// proceed is cleared only here, so a file-based override or an
									// unknown primary host both let the repair continue.
									proceed = false;
									
									substitutionMap.put("hostname", primaryHostName);
									
									bean.setDataMap(substitutionMap);
									
									Trace.trace(TRACE_MASKF, "PIRepair.proceedTest telling user to go to HMC at hostname "+primaryHostName+" to repair this domain");
									
									try
									{
										displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);									
									}
									catch(Exception toss)
									{
										Trace.trace(TRACE_MASKF, "PIRepair.proceedTest tossing exception "+toss);
									}							
								}
							}
							else
							{
								// The name of the actual primary couldn't be determined, so proceed as primary
								Trace.trace(TRACE_MASKF, "PIRepair.proceedTest Assuming primary because we couldn't determine the hostname of the actual primary");
							}
						}
						else
						{
							// The primary isn't a remote console, so proceed as primary
							Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because the PASystem for the primary is NOT a RemoteConsoleSystem; class="+(pas == null ? "null": pas.getClass().getName()));
						}
					}
					else
					{
						// No primary system is known, so proceed as primary
						Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because the PASystem for the primary is NULL");

					}
				} // end if we aren't primary (normal case we drop out the
					// bottom of this if block and continue)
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
			// No domain was found, so proceed as primary
			Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain==null");

		}
		
		
		return proceed;
	} // end of proceedTest

	/**
	 * forcePrimaryForAllAssociatedFrames tells the given domain to become primary
	 * and, if the domain is a frame, also every other frame mapping to the same CEC.
	 * It returns true if this console became primary for the given domain.
	 * 
	 * @param domainKey
	 * 
	 * @param ppaDomain
	 */
	@SuppressWarnings("unchecked")
    private static boolean forcePrimaryForAllAssociatedFrames(String domainKey, Domain ppaDomain)
	{
		Trace.trace(TRACE_MASKT, "--> forcePrimaryForAllAssociatedFrames");

		//Now, tell this domain to become primary:
		boolean nowPrimary = false;
		// The requested domain is taken over first and its result alone is returned; the
		// sibling-frame pass below is best effort, and any exception from it is traced and
		// swallowed.
		nowPrimary = ((DistributedAnalysisDomain)ppaDomain).becomePrimary();
		
		try 
		{
			//Parse the domain key into an MTMS:
			//We have to do these translations in case the ppaDomain was a frame and not a cec
			Mtms domainMtms = Mtms.parse(domainKey);
			// Check to see if we need to deal with multiple
			// (frame-based) CEC's
			PIRVCommonUtilities rvCommonUtilities = new PIRVCommonUtilities(domainMtms.getMachineType(), 
					domainMtms.getModel(), domainMtms.getSerialNumber());
			boolean isBpaMtms = rvCommonUtilities.managedSystemIsBPA(domainMtms.getMachineType(), domainMtms.getModel());

			if (isBpaMtms)
			{
				Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - domain key passed in was for a frame: "+domainKey);

				//The domain was for a frame, so see if there are other frames in this system that we also need to tell to become primary.
				//Get the CEC object target:
				Mtms cecMtms = rvCommonUtilities.getCECForSpecifiedBPA(domainKey);
				
				// Reached only when the key names a frame; the CEC's authenticated frames are
				// walked so that every frame of that CEC moves to this console along with it.
				ObjectId targetObjId = CvObjectAdapter.getInstance().getCECObjectId(cecMtms.format());
				HwmcaObject targetObj = CvManagedObjectManager.getManagedObjectManager().get(targetObjId);
				
				CvComputerSystem cvSys = (CvComputerSystem)targetObj;
				
				Set<CvFrame> cvframes = cvSys.getAuthenticatedFrames();
				for (CvFrame f : cvframes)
				{
					String frameMtms = f.getName();
					//Flip the * to a slash tho
					frameMtms = frameMtms.replace('*','/');
					
					//Don't use the domain that we originally became primary for
					if (!frameMtms.equals(domainKey))
					{
						//Be sure to only test/get the frames that are associated with the same CEC
						Mtms eleMtms = rvCommonUtilities.getCECForSpecifiedBPA(frameMtms);
						
						// Frames authenticated to this CEC may map to another CEC and are left
						// alone.
						if (!eleMtms.equals(cecMtms))
						{
							//This takeover is for a domain that isn't associated with the same CEC, so skip it
							continue;
						}
						else
						{
							Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - found another frame mapping to the same CEC: "+frameMtms);
						}
						
						DomainIdentifier domainId = new DomainIdentifier(frameMtms);
						
						Domain mappedDomain = DomainManager.getDomainManager().get(domainId);
						if (mappedDomain != null)
						{
							if (mappedDomain instanceof DistributedAnalysisDomain)
							{
								// Force each frame to be primary on this
								// management console - if it isn't already.
								if(!((DistributedAnalysisDomain)mappedDomain).isPrimary())
								{
									boolean peerForceSuccess = ((DistributedAnalysisDomain)mappedDomain).becomePrimary();
									
									Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames "+frameMtms+" becamePrimary? "+peerForceSuccess);
								}
								else
								{
									Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - already primary for: "+frameMtms);
								}
							}
							else
							{
								Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - no DistributedAnalysisDomain for: "+frameMtms);
							}
						}
						else
						{
							Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - could not locate domain for: "+frameMtms);
						}
					}
				}
			}
		} 
		catch (MtmsParseException e) 
		{
			Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - MtmsParseException while attempting to locate other frames ",e);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "PIRepair.forcePrimaryForAllAssociatedFrames - Exception while attempting to locate other frames ",e);
		}		
		
		Trace.trace(TRACE_MASKT, "<-- forcePrimaryForAllAssociatedFrames nowPrimary="+nowPrimary);
		
		return nowPrimary;
	} // end of forcePrimaryForAllAssociatedFrames
	
	/**
	 * Accepts a string that is assumed to contain the primary hostname for the partition in question, removes trailing '/nick-name' garbage.
	 * 
	 * @param primarySystemId - A string that is assumed to be formatted as: hostname/nick-name/partition-num or IP-Address
	 * 
	 * @return The first token, up to the first / for the specified string
	 */
	 private static String formatPrimaryHostName(String primarySystemId)
	 {
		 String toRet = "";
		 
		 if (primarySystemId == null)
		 {
			 // The only caller has already excluded null and blank values, so this fallback is not
			 // reached from there.
			 toRet = "unknown";
		 }
		 else
		 {
			 primarySystemId = primarySystemId.trim();
			 
			 int slash = primarySystemId.indexOf('/');
			 
			 if (slash == -1)
			 {
				 toRet = primarySystemId;
			 }
			 else if (slash == 0)
			 {
				 //toss the /
				 toRet = primarySystemId.substring(1);
			 }
			 else
			 {
				 //toss the nick-name/partition
				toRet = primarySystemId.substring(0, slash);
			 }
		 }
		 
		 return toRet;
	 } // end of formatPrimaryHostName
	 
	/**
	 * getPrimaryPASystemName 
	 * 
	 * @param pas - The primary system, expected to be a RemoteConsoleSystem
	 * 
	 * @return String - The preferred address of the primary system
	 */
     private static String getPrimaryPASystemName(PASystem pas)
	 {
            Trace.trace(TRACE_MASKF,"-> PIRepair.getPrimaryPASystemName");  
      
            // The cast assumes the caller has already checked that pas is a RemoteConsoleSystem.
            InetAddress[] aNicAddrs = ((RemoteConsoleSystem)pas).getNicAddresses();		 
            String sName = getMainHostAddress(aNicAddrs);
            
            Trace.trace(TRACE_MASKF,"<- PIRepair.getPrimaryPASystemName");
            return sName;
	 } // end of getPrimaryPASystemName
	
     
	/**
	 * getMainHostAddress 
	 * 
	 * @param aNicAddrs - All InetAddresses for the nic associated with the primary systems hostname
	 * 
	 * @return String - The 'real' primary systems hostname
	 */	 
     private static String getMainHostAddress(InetAddress[] aNicAddrs)
	 {
            String sName = "";
           	try 
                {
                    for(InetAddress inetAddr:aNicAddrs)
                    {
                   	   	Trace.trace(TRACE_MASKF, "getMainHostAddress - checking address: "+inetAddr.getHostAddress());
                    	
                   	   	//Trying to pick an address that would be accessible via a web browser
                   	   	
                   	   	// First, if we have a site local address (e.g. 10.x.x.x) then pick it
                    	if (inetAddr.isSiteLocalAddress())
                    	{
                            sName = inetAddr.getHostAddress();
                    	}
                    	else if (!inetAddr.isAnyLocalAddress() && !inetAddr.isLoopbackAddress() && !inetAddr.isLinkLocalAddress())
                        {
                    		//It isn't one of the 'not good' ones, so accept it & break the loop
                            sName = inetAddr.getHostAddress();
                            // A routable address wins at once, but a site-local address does not
                            // end the loop, so a later site-local one replaces an earlier one and
                            // any routable address found afterwards still overrides it.
                            break;
                        }
                    }
                    
                	//Default to the first address
                    if (sName == "")
                    {
                        // Reached when the loop chose nothing, which also covers an empty array;
                        // aNicAddrs[0] then throws, the catch below turns that into "", and the
                        // caller treats "" as an unknown primary and proceeds.
                        sName = aNicAddrs[0].getHostAddress();
                    }                                     
                } 
                catch(Exception e)
                {
                    Trace.trace(TRACE_MASKF, "getMainHostAddress exception "+e+" caught, setting hostname to empty string");
                    sName = "";
                }
                Trace.trace(TRACE_MASKF, "<- getMainHostAddress returning: "+sName);
                return sName;
	 } // end of getMainHostAddress
     
	/**
	 * skipCheck 
	 * 
	 * @return boolean - Whether or not to skip the PPA check
	 */	      
     private static boolean skipCheck()
     {
    	 boolean result = false;
    	 
    	 // The existence of this fixed marker file is an operator override that allows the repair
    	 // to run on a non-primary console.
    	 File overrideFile = new File("/opt/ccfw/data/service/IgnorePPACheck");
    	 if (overrideFile.exists())
    	 {
    		//Delete the marker file
    		 overrideFile.delete();
    		 // The marker is deleted before returning true, so one file bypasses the primary check
    		 // for one repair only; the result does not depend on whether the delete succeeded.
    		 result = true;
    	 }
    	 
    	 
    	 return result;
     } // end of skipCheck
}
