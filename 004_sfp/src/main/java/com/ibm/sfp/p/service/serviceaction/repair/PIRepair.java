package com.ibm.sfp.p.service.serviceaction.repair;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvObjectAdapter;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.managed.ObjectId;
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

/***
 * PIRepair uses PIRepairReplaceUtilities to provide the actual implementation
 * of the repair service action.
 */
public class PIRepair extends PIRepairReplaceUtilities {
    private final static String TRACE_MASKT= "XRVPRPRT";  // top
    private final static String TRACE_MASKF= "XRVPRPRF";  // flow
    
    /**
     * the default ctor
     */
    public PIRepair() {
    	super();
        Trace.trace(TRACE_MASKT, "<> PIRepair default ctor");
    }

    /**
     * ctor recreating the object from persistent data
     * @param pd persistent data
     * @throws ServiceActionException if problems recreating the object
     */
    public PIRepair(PersistentData pd) throws ServiceActionException {
    	super(pd);
        Trace.trace(TRACE_MASKT, "<> PIRepair persistent data ctor. persistentData: " + pd);
    }

    /**
     * Starts this service action.
     * 
     * @param userData Map set of key, value pairs with context for this and child services
     *        Key: String, Value: Object pairs
     * @throws ServiceActionException passed up from super
     */
    @Override
    public void start(Map userData) throws ServiceActionException {
    	
    	Trace.trace(TRACE_MASKT, "-> PIRepair.start");
    	
    	if (PIRepair.proceedTest(userData)) {
            setEnclosureInfo(userData);
            setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
            
    		// allow the super to start up perform the actions.
    		super.start(userData);
    	} else {
    		// not the primary management console
        	Trace.trace(TRACE_MASKT, "PIRepair.start proceedTest returned false - returning without starting");
    	}
    	
    	Trace.trace(TRACE_MASKT, "<- PIRepair.start");
    }
    
    /**
     * Returns true unless this console is not primary for the domain, the primary is a remote
     * console with a known address, and the one-shot override file is absent. Every lookup failure
     * or unexpected domain shape leaves it true.
     */
    public static boolean proceedTest(Map<String, Object> userData) {
    	boolean proceed = true;
    	
    	// Check to see if this is the primary HMC for the target system
    	// If not, ask the user if they want to force it to become the primary HMC
    	// or if they want to move to the primary HMC or if this is not possible then
    	// cancel the repair.
    	String type =  (String) userData.get("MANAGED_SYSTEM_TYPE");
    	String model =  (String) userData.get("MANAGED_SYSTEM_MODEL");
    	String serial =  (String) userData.get("MANAGED_SYSTEM_SERIAL");
    	// The default key is "type-model/serial"; a frame lookup below may replace it. With type
    	// 9119, model FHA and serial 12345 the key is "9119-FHA/12345".
    	String domainKey = type + "-" + model + "/" + serial;
    	try {
    	    // The CEC is looked up with '*' between model and serial, while the domain key uses
    	    // '/'.
    	    ObjectId objId = CvObjectAdapter.getInstance().getCECObjectId(type + "-" + model + "*" + serial);
    	    if (objId != null) {
        	    CvComputerSystem targetObj = (CvComputerSystem) CvManagedObjectManager.getManagedObjectManager().get(objId);
        	    CvFrame theFrame = null;
        	    if (targetObj != null) {
        	        theFrame = targetObj.getAuthenticatedFrame();
        	    }
        	    String theMtms = null;
        	    if (theFrame != null) theMtms = theFrame.getName();
        	    if (theMtms != null) {
        	        // Frame names use '*' as the serial separator, so it is turned into '/' to
        	        // match the domain key form; "9458-100*ABC" becomes "9458-100/ABC".
        	        theMtms = theMtms.replace('*', '/');
        	        domainKey = theMtms;
        	        Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - mapped to a frame domain key: " + domainKey);
        	    }
    	    }
    	} catch(PIHscClientException e) {
        	Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - PIHscClientException while attempting to locate the frame ", e);
    	    // ignored, proceed with the default domain key
    	} catch(HException e) {
        	Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - HException while attempting to locate the frame ", e);
    	    // ignored, proceed with the default domain key
    	}
    	Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - testing for primary/secondary against domain key: " + domainKey);
        DomainIdentifier domainId = new DomainIdentifier(domainKey);    	
    	Domain domain = DomainManager.getDomainManager().get(domainId);    	

    	if (domain != null) {
    	    if (domain instanceof DistributedAnalysisDomain) {
    	        if (false == (((DistributedAnalysisDomain) domain).isPrimary())) {
    	            // this console is not primary for this domain
    	            PASystem pas = ((DistributedAnalysisDomain) domain).getPrimary();
    	            if (pas != null) {
    	                if (pas instanceof RemoteConsoleSystem) {
    	                    // gather primary hostname and let user determine next step
    	                    GenericGui displayHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
    	                    CommonDataBean bean = null;
    	                    // First prompt to see if user wants to force the switch of primary
    	                    TextAndRadiobuttonGroupDataBean forceBean = new PBForcePrimaryOption();
    	                    boolean becamePrimary = false;
    	                    try {
    	                        displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", forceBean.getTemplateName(), forceBean, userData);
    	                        // The second radio button on the force panel means "force this
    	                        // console to become primary"; any other choice falls through to
    	                        // the continue-from-primary panel.
    	                        if (forceBean.isSecondRadioButtonSelected()) {
    	                            // here attempt to force this owner to become primary
    	                            becamePrimary = ((DistributedAnalysisDomain) domain).becomePrimary();
    	                            if (becamePrimary) {
    	                                proceed = true;
    	                                Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Successfully forced this management console to become the primary");
    	                                // Returns at once so the continue-from-primary panel is
    	                                // not shown after a successful force.
    	                                return proceed;
    	                            } else {
    	                                // notify user that forcing this console to become primary failed
    	                                bean = new PBForcePrimaryFailed();
    	                                // call for the panel to tell the user the force failed
    	                                displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
    	                            }
    	                        }
    	                    } catch (Exception toss) {
    	                        Trace.trace(TRACE_MASKF, "PIRepair.proceedTest tossing exception "+ toss);
    	                    }
    	                    // here, just tell user how to switch to the primary HMC
    	                    bean = new PBContinueFromPrimaryHMC();
    	                    Map<String, Object> substitutionMap = new HashMap<String, Object>();
    	                    substitutionMap.put("domain", domainKey);
    	                    String primaryHostName = getPrimaryPASystemName(pas);
    	                    Trace.trace(TRACE_MASKF, "PIRepair.proceedTest primary host is >" + primaryHostName+"<");
    	                    // A blank or missing primary address leaves proceed true, treating
    	                    // this console as primary.
    	                    if (primaryHostName != null && primaryHostName.trim().length() > 0) {
    	                        // skipCheck deletes its override file, so it is consulted only
    	                        // when a primary address was found, and one file lets exactly one
    	                        // repair through.
    	                        if (!skipCheck()) {
    	                        	primaryHostName = formatPrimaryHostName(primaryHostName);
    	                            // Only this path blocks the repair; the user is told which
    	                            // host to use instead.
    	                            proceed = false;
    	                            substitutionMap.put("hostname", primaryHostName);
    	                            bean.setDataMap(substitutionMap);
    	                            Trace.trace(TRACE_MASKF, "PIRepair.proceedTest telling user to go to HMC at hostname " + primaryHostName + " to repair this domain");
    	                            try {
    	                                displayHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
    	                            } catch (Exception toss) {
    	                                Trace.trace(TRACE_MASKF, "PIRepair.proceedTest tossing exception "+ toss);
    	                            }
    	                        }
    	                    } else {
    	                        // here it can not determine the primary hostname so may actually be on the primary
        	                    Trace.trace(TRACE_MASKF,
        	                        "PIRepair.proceedTest " +
        	                        "Assuming primary because we couldn't determine the hostname of the actual primary");
    	                    }          	                    
    	                } else {
    	                    // log and assume it is the primary
        	                Trace.trace(TRACE_MASKF,
        	        	            "PIRepair.proceedTest " +
        	        	    		"Assuming primary because the PASystem for the primary is NOT a RemoteConsoleSystem; " +
        	        	    		"class=" + ((pas == null) ? "null" : pas.getClass().getName()));
    	                }
    	            } else {
    	                // log and assume it is the primary
    	                Trace.trace(TRACE_MASKF, 
    	        	            "PIRepair.proceedTest " +
        	        	    	"Assuming primary because the PASystem for the primary is NULL");
    	            }
    	        } else {
        	        Trace.trace(TRACE_MASKF,
        	                    "PIRepair.proceedTest " +
        	                    "Assuming primary because domain isPrimary==true");
    	        }
    	    } else {
    	        // should never happen but log and assume this is the primary if here
                Trace.trace(TRACE_MASKF, 
	                    "PIRepair.proceedTest " +
 	                   	"Assuming primary because domain is not a DistributedAnalysisDomain");
    	    }
    	} else {    		
            // should never happen
            // log and assume this is the primary if here
            Trace.trace(TRACE_MASKF, 
                    "PIRepair.proceedTest " +
                    "Assuming primary because domain==null");
    	}
    	
    	return proceed;
    }
    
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
                toRet = primarySystemId;
            }
            else if (slash == 0)
            {
                toRet = primarySystemId.substring(1);
            }
            else
            {
                toRet = primarySystemId.substring(0, slash);
            }
        }

        return toRet;
    }
	
    /**
     * @param pas the pa system
     * @return the name
     */
    private static String getPrimaryPASystemName(PASystem pas) {    	    	
    	
    	Trace.trace(TRACE_MASKF, "-> PIRepair.getPrimaryPASystemName");
    	
    	// Callers must pass a RemoteConsoleSystem; any other PASystem fails this cast.
    	InetAddress[] aNicAddrs = ((RemoteConsoleSystem) pas).getNicAddresses();
    	String sName = null;
    	sName = PIRepair.getMainHostAddress(aNicAddrs);

    	Trace.trace(TRACE_MASKF, "<- PIRepair.getPrimaryPASystemName");
    	return sName;
    }
    
    /**
     * @param aNicAddrs the network interface addresses
     * @return the name
     */
    private static String getMainHostAddress(InetAddress[] aNicAddrs) {
    	
    	String sName = "";
    	
        try {    		
            for (InetAddress inetAddr : aNicAddrs) {
            	
            	Trace.trace(TRACE_MASKF, "getMainHostAddress - checking address: " + inetAddr.getHostAddress() );
            	
                if (inetAddr.isSiteLocalAddress() == true) {
                	// site local address, keep looking for a better one
                	sName = inetAddr.getHostAddress();
                }
                else if ((inetAddr.isAnyLocalAddress() == true) || (inetAddr.isLoopbackAddress() == true) || (inetAddr.isLinkLocalAddress() == true)) {
                	// skip wildcard, loopback and link local addresses
                	continue;
                }
                else {
                	// any other address is taken at once
                	sName = inetAddr.getHostAddress();
                	break;
                }
            }
            // This is a reference comparison, so it only holds while sName is still the literal
            // assigned above.
            if (sName == "") {
            	// fall back to the first address
        	    sName = aNicAddrs[0].getHostAddress();
        	}

        } catch (Exception e) {
    		Trace.trace(TRACE_MASKF, "getMainHostAddress exception " + e + " caught, setting hostname to empty string");
    	    sName = "";	
        }
        
        Trace.trace(TRACE_MASKF, "<- getMainHostAddress returning: " + sName);
        return sName;
    	
    }

    // Tells whether to skip the check for Primary or not.
    // Only skip the check if the file /opt/ccfw/data/service/IgnorePPACheck exists.
    // If it exists, delete it before returning the true value, so that it is
    // only used for one service action.
    private static boolean skipCheck() {
        // Checking for the file and deleting it are separate steps. The delete result is ignored,
        // so true is returned even if the file stays.
        boolean result = false;
        File overrideFile = new File("/opt/ccfw/data/service/IgnorePPACheck");
        if (overrideFile.exists()) {
            overrideFile.delete();
            result = true;
        }
        return result;
    }
}
