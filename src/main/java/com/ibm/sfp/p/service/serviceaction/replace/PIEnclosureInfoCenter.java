package com.ibm.sfp.p.service.serviceaction.replace;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonInfoCenterEnclosureSupport;
import com.ibm.sfp.p.service.panel.PBCommonPostInfoCenterEnclosureSupport;
import com.ibm.sfp.p.service.serviceaction.DefaultServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.utils.HMCUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Simple plug-in to display Information Center with path to description for
 * how to remove I/O enclosures.
 */
public class PIEnclosureInfoCenter extends DefaultServiceAction {

    //trace fields
    private static final String TRACE_MASKT = "XRVPEE_T";
    private static final String TRACE_MASKF = "XRVPEE_F";

    //constructors
    public PIEnclosureInfoCenter() {
        Trace.trace(TRACE_MASKT, "<> PIEnclosureInfoCenter default ctor");
    }

    public PIEnclosureInfoCenter(PersistentData pdata) throws ServiceActionException {
        super(pdata);
        Trace.trace(TRACE_MASKT, "<> PIEnclosureInfoCenter persistent data ctor. persistentData: " + pdata);
    }


    @Override
    public void start (Map userData) throws ServiceActionException {
        Trace.trace(TRACE_MASKT, "-> PIEnclosureInfoCenter.start");
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try {
            //prompt with beginning text
            PBCommonInfoCenterEnclosureSupport bean = new PBCommonInfoCenterEnclosureSupport();
            // The first panel's returned bean, not the locally built one, carries the user's radio
            // button choice.
            bean = (PBCommonInfoCenterEnclosureSupport)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                    bean.getTemplateName(), bean, userData);
            if (bean.isSecondRadioButtonSelected()) {
                // user selected delay button; nothing left to do
                Trace.trace(TRACE_MASKF, "PIEnclosureInfoCenter.start user selected to delay....");
            } else {
                // determine the hmc ip address, falling back to the loopback address
                String hmcIPAddress;
                try {
                    hmcIPAddress = HMCUtils.getHMCIpAddr();
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT,
                            "PIEnclosureInfoCenter.start exception caught getting hmc ip addres; using 127.0.0.1");
                    hmcIPAddress = "127.0.0.1";
                }

                //get managedSystem
                ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
                
                //create EDA object
                ExternalDataAccess eda = null;
                try {
                    // A null managed system or factory, or a failing create, is only traced here;
                    // eda then stays null and the setToken call below throws, which the outer
                    // catch wraps.
                    ExternalDataAccessFactory edaf = (ExternalDataAccessFactory) ms.getFactory("ExternalDataAccessFactory");
                    if (edaf == null) {
                        Trace.trace(TRACE_MASKT, "<-! PIEnclosureInfoCenter.start ExternalDataAccessFactory not set in userData");
                        throw new ServiceActionException("ExternalDataAccessFactory not set in userData");
                    }
                    //call to create a new instance of the EDA
                    eda = edaf.create(null);
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT, "<-! PIEnclosureInfoCenter.start undable to create ExternalDataAccess, exception=" + e);
                    // stack trace
                    Trace.trace(TRACE_MASKT, e);
                } // end try/catch for creating the ExternalDataAccess interface

                //ok, we'll proceed with setting up the call to load the appropriate document
                //First, create the map to contain our parameter(s).
                Map map = new HashMap();
                // and populate it with eda and HMC hostname
                map.put("EXTERNAL_DATA_ACCESS", eda);
                // The map holds the same eda reference that gets its token set below, so the
                // posted panel sees that token.
                map.put("HMC_HOSTNAME", hmcIPAddress);
                
                // get common utilities interface
                boolean isEclipz = false;
                // With no common utilities interface, isEclipz stays false and the fixed model
                // selection page is used.
                RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                if (commonUtilities != null) {
                    isEclipz = commonUtilities.iseClipz();
                } else {
                    PETrace.petrace(userData, TRACE_MASKT, "PIEnclosureInfoCenter PIRVCommonUtilities was null");
                }
                PETrace.petrace(userData, TRACE_MASKT, "PIEnclosureInfoCenter isEclipz: " + isEclipz);
                
                String replaceEnclosure = null;
                
                if( isEclipz ) {
                    // setup for launching the Service Procedure Indicting the hardware to be replaced
                    CommonProblem cp = (CommonProblem) userData.get("SERVICEABLE_EVENT");
                    if (cp == null) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start CommonProblem not set in userData Map");
                        throw new ServiceActionException("CommonProblem not set in userData Map");
                    }

                    //get managedSystemType
                    String managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
                    if (managedSystemType == null) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start managedSystemType not set in userData Map");
                        throw new ServiceActionException("managedSystemType not set in userData Map");
                    }

                    //get managedSystemModel
                    String managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
                    if (managedSystemModel == null) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start managedSystemModel not set in userData Map");
                        throw new ServiceActionException("managedSystemModel not set in userData Map");
                    }

                    // get the fru(s) from the problem...if the call didn't throw an exception, the fru list
                    // should't be null.
                    List fruList = cp.getParts();
                    if (fruList == null) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start fruList not set in CommonProblem");
                        throw new ServiceActionException("fruList not set in CommonProblem");
                    }
                    // An empty parts list throws IndexOutOfBoundsException here, which the outer
                    // catch wraps in a ServiceActionException.
                    CommonPaFru fru = (CommonPaFru)fruList.get(0);
                    // now get the locations from the fru...as with the fru list, if the faulting information was
                    // correctly populated, the locations array list should't be empty.
                    if (fru.getLocationList().size() <= 0) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start locations not set in CommonProblem");
                        throw new ServiceActionException("locations not set in CommonProblem");
                    }
                    //get list of locationCodes
                    ArrayList locCodes = fru.getLocationList();
                    if (locCodes.size() <= 0) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start locCodes not set in CommonProblem");
                        throw new ServiceActionException("locCodes not set in CommonProblem");
                    }
                    // Only the first location code of the first part decides the document.
                    String locationCode = (String)locCodes.get(0);
                    PETrace.petrace(userData, TRACE_MASKF, "PIEnclosureInfoCenter locationCode: " + locationCode);
                    // the location code needs at least two dot-separated parts to form the feature
                    String[] locsplit = locationCode.split("\\.");
                    // A code with no dot yields a single element and is rejected, as is one that
                    // splits to nothing.
                    if (locsplit.length <= 1) {
                        PETrace.petrace(userData, TRACE_MASKT, "<-! PIEnclosureInfoCenter.start locCodes not set properly");
                        throw new ServiceActionException("locCodes not set properly");
                    }

                    // at this point, we have ms type, ms model, and ms feature
                    String feature = locsplit[0] + "." + locsplit[1];

                    // This may return null or an empty string; either one is passed on as the
                    // token without a check.
                    replaceEnclosure = getDocumentToLoad(managedSystemType, managedSystemModel, feature);
                } else {
                    // non-eClipz systems use a fixed model selection page; no serviceable event is used
                    replaceEnclosure = "help/topic/iphaj/selectmodel.htm";
                }
                
                PETrace.petrace(userData, TRACE_MASKF, "PIEnclosureInfoCenter replaceEnclosure: " + replaceEnclosure);
                // now set the table of contents document to load
                eda.setToken( replaceEnclosure );

                //now, we need to post a panel that will initiate the call to the infocenter
                PBCommonPostInfoCenterEnclosureSupport returnPanelBean = new PBCommonPostInfoCenterEnclosureSupport();
                returnPanelBean.setDataMap(map);
                guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", returnPanelBean.getTemplateName(), returnPanelBean, userData);
            } // end of if/else for the action to take per the user selection
        } catch(Exception e) {
            Trace.trace(TRACE_MASKF, "<-! PIEnclosureInfoCenter.start exception caught: " + e);
            Trace.trace(TRACE_MASKF, e);
            // rethrow ServiceActionExceptions as is...otherwise
            // wrap the exception with the ServiceActionException.
            if (e instanceof ServiceActionException) {
                // Exceptions thrown deliberately above keep their message; anything else, such as
                // a cast or index failure, gets wrapped.
                throw (ServiceActionException) e;
            } else {
                throw new ServiceActionException(e);
            }
        } finally {
            // close the associated problem
            try {
                // Runs on every path, including the delay choice and failures, so the serviceable
                // event is always closed; a missing event or a close failure is only traced.
                ProblemManager.getProblemManager().close((Problem)userData.get("SERVICEABLE_EVENT"));
            }
            catch(Exception e) {
                Trace.trace(TRACE_MASKT, "PIEnclosureInfoCenter.start exception caught closing associated problem - ignoring [" + e + "]");
            }
        } // end try/catch/finally block
        Trace.trace(TRACE_MASKT, "<- PIEnclosureInfoCenter.start");
    }

    /**
     * Utility method that looks up document, if any, to open for a given combination of managedSystem type, managedSystem model, and managedSystem feature.
     * @param machineType eClipz managedSystemType
     * @param machineModel eClipz managedSystemModel
     * @param feature the first two parts of the location code, joined with a dot.
     * @return document to load, null if no key matches, or empty string ("") if the file is empty or can't be read
     */
    public static String getDocumentToLoad(String machineType, String machineModel, String feature) {
        Trace.trace(TRACE_MASKF, "-> PIEnclosureInfoCenter.getDocumentToLoad");
        // A fixed absolute path on the console host; a missing or unreadable file leaves the
        // result as "".
        String docToLoadFile = "/opt/ccfw/data/service/res/ReplaceEnclosureDocument.properties";
        String documentToLoad = "";

        Properties docProperties = new Properties();
        try (FileInputStream in = new FileInputStream(docToLoadFile)) {
            docProperties.load(in);
            // now that we have the list, let's use it....
            if (docProperties.size() > 0) {
                // see if we know the enclosure and reply....
                String docKey = machineType + "_" + machineModel + "-" + feature;
                Trace.trace(TRACE_MASKF, "attempting to load docKey: "+docKey);
                documentToLoad = docProperties.getProperty(docKey);
                // getProperty returns null for an absent key; only a missing key, not an empty
                // value, moves on to the next fallback.
                if (documentToLoad == null) {
                    // we were unable to find a document for the given system type/model and feature; use the type/model
                    // and if found, use that mapping
                   docKey = machineType + "_" + machineModel;
                   Trace.trace(TRACE_MASKF, "attempting to load docKey:" + docKey);
                   documentToLoad = docProperties.getProperty(docKey);
                   if (documentToLoad == null) {
                       // fall back to the default entry
                       docKey = "default";
                       Trace.trace(TRACE_MASKF, "attempting to load docKey:" + docKey);
                       documentToLoad = docProperties.getProperty(docKey);
                   }
                }
                Trace.trace(TRACE_MASKF, "documentToLoad: " + documentToLoad);
            } else {
                // An empty file returns "" rather than null, so callers cannot tell it apart from
                // a read error.
                Trace.trace(TRACE_MASKF, "zero entries in file: " + docToLoadFile);
            }
        } catch(Exception e) {
            Trace.trace(TRACE_MASKF, "error loading file: " + docToLoadFile);
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKT, "<- PIEnclosureInfoCenter.getDocumentToLoad");
        return documentToLoad;
    }
    /**
     * Utility method that returns the URL to be used to open the information center; this is the given file name.
     * @param infoCenterFileName the file name of the top level xml file that is requested
     * @param ipaddr not used
     * @param locale for the information center, only traced
     */
    protected static String makeInfoCenterURL(String infoCenterFileName, String ipaddr, Locale locale) {
        Trace.trace(TRACE_MASKT, "-> PIEnclosureInfoCenter.makeInfoCenterURL (locale=" + locale + ")");
        String retUrl = infoCenterFileName;
        Trace.trace(TRACE_MASKT, "<- PIEnclosureInfoCenter.makeInfoCenterURL: " + retUrl);
        return retUrl;
    }
}
