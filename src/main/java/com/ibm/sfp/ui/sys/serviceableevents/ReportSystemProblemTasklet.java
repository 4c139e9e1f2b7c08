/*
 * Drives the report-a-system-problem panel through successive tasklet requests. The first request
 * resolves the selected target system and shows the problem panel, and a dispose request ends the
 * task. A later panel action ends the task, and the request-service button first maps the chosen
 * category to a problem type, finds a live system matching the target's machine type, model and
 * serial number, and opens a problem for it. The targetData field carries the target from the
 * initial request to the later action request, so the initial request has to be served first.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCPanelTasklet;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemFactory;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.PICecFsp;
import com.ibm.sfp.p.pa.system.RemoteSystem;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.ui.framework.TaskActionEvent;

import java.beans.PropertyVetoException;

/**
 * This Task class handles the user's request to report a system problem to
 * service.
 */
public class ReportSystemProblemTasklet
    extends HSCPanelTasklet
    implements ServiceUtilErrorIds
{

    private final static String TRACE_MASKT = "JRPPTSKT";

    private final static String TRACE_MASKF = "JRPPTSKF";

    private final static String TRACE_MASKD = "JRPPTSKD";

    /**
     * This is the actual target of the SFP service action.
     */
    private CvComputerSystem targetData = null;

    public void logException(Throwable t)
    {
	Trace.trace(TRACE_MASKT,
		"->ReportSystemProblemTasklet.logException(" + t + ")");

	// Uses the log info shared with ReportSystemProblemTask but its own id 273, so entries from
	// the two classes stay distinct.
	AusMicrocodeLog l = new AusMicrocodeLog(
		ReportSystemProblemTask._logInfo, (short) 273, t);
	l.writeEntry(null);

	Trace.trace(TRACE_MASKT, "<-ReportSystemProblemTasklet.logException");

    } // end of logException()

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
      throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> service: ");

        if ( request.isInitialRequest() ) {
        
            // Only the first target id is used and further selected targets are ignored; with no
            // targets, targetData stays null.
            ObjectId[] targets = presentationTaskParms.getTargetIds();
            if ( targets != null && targets.length > 0 ) {
                ObjectId targetObjectId = targets[0];
                // The managed object is cast to CvComputerSystem, so a target of another kind
                // throws ClassCastException here.
                targetData = (CvComputerSystem) CvManagedObjectManager.getManagedObjectManager().get(
                       targetObjectId);
                LocalizableText name = targetData.getDisplayableName();
               
                Trace.trace(TRACE_MASKF, "target name is " + name);

                if ( targetData != null )
                    Trace.trace(TRACE_MASKF, "target data class is " + targetData.getClass().toString());
            }

            if ( targetData == null ) {
                Trace.trace(TRACE_MASKF, "targetName is null, error?");
            }

            // A fresh, empty bean backs the panel; when the button is pushed, the tasklet reads
            // the edited bean back from the "bean" request data.
            ReportProblemBean databean = new ReportProblemBean();
            response.replace("com.ibm.sfp.ui.sys.serviceableevents.res.ReportProblemRes", "ReportProblemPanel", databean);
        } 
        else if ( request.isDisposed() ) {
            // Ends the task without creating any problem.
            response.terminate();
        } 
        else {        
	
            // if we get here is a button push or menu selection (from bean) from the panel.
            TaskActionEvent event = (TaskActionEvent) request.getData("event");
            String eventname;
            // Panel buttons arrive as a TaskActionEvent under "event", while menu selections
            // arrive as a plain name under "menuevent", so the name is taken from whichever is
            // present.
            if ( event == null ) {
                eventname = (String) request.getData("menuevent");
            } else {
                eventname = event.getElementName();
            }
            if ( eventname.equals("RequestServiceButton") ) {

                try {
                    showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
                          "SERVICE_FOCAL_POINT"), new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
                          "GENERIC_BUSY"));
                    Trace.trace(TRACE_MASKT, "Sending problem");
                    ReportProblemBean databean = (ReportProblemBean) request.getData("bean");

                    String description = databean.getProblemDescriptionEdit();

                    // map the selected problem category to a problem type
                    String problemCategory = databean.getProblemTypeChoiceSelection()[0];
                    String problemType = "OtherProblem";
                    if ( problemCategory.equals("PowerChoice") ) {
                        problemType = "PowerProblem";
                    } else if ( problemCategory.equals("CPCChoice") ) {
                        problemType = "CpcProblem";
                    } else if ( problemCategory.equals("LANChoice") ) {
                        problemType = "LanProblem";
                    } else if ( problemCategory.equals("SoftwareChoice") ) {
                            problemType = "SoftwareProblem";
                    } else if ( problemCategory.equals("IOChoice") ) {
                        problemType = "IOProblem";
                    } else if ( problemCategory.equals("OtherChoice") ) {
                        problemType = "OtherProblem";
                    } else if ( problemCategory.equals("AutomaticChoice") ) {
                        problemType = "TestProblem";
                    }

                    Trace.trace(TRACE_MASKF, "problemCategory = " + problemCategory);
                    Trace.trace(TRACE_MASKF, "problemType     = " + problemType);

                    // targetData was set by the initial request; these three values identify the
                    // system to search for.
                    String type = targetData.getMachineType();
                    String model = targetData.getModel();
                    String serial = targetData.getSerialNumber();
 
                    Trace.trace(TRACE_MASKF, "-- target selected is a CEC");
                    PASystem system = null;
                    RemoteSystem searchSys = new RemoteSystem(type, model, serial);
                    RemoteSystemManager mgr = RemoteSystemManager.getRemoteSystemManager();
                    // If the remote system manager is unavailable or knows no live system with
                    // this identity, the bare search object becomes the system, so problem
                    // creation still has a system to attach to.
                    if ( mgr != null ) {
                        system = mgr.getLiveSystem(searchSys);
                        Trace.trace(TRACE_MASKF, "system obtained from RSM is " + system);
                    } else {
                        Trace.trace(TRACE_MASKF, "unable to obtain RSM?");
                    }
                    if ( system == null ) {
                        system = searchSys;
                        Trace.trace(TRACE_MASKF, "could not obtain system from RSM. Using " + system);
                    }
                    // The factory is looked up per system, so the concrete Problem class, and with
                    // it which of the casts below apply, depends on the system chosen above.
                    ProblemFactory pf = (ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory");
                    Problem problem = pf.createProblem(system, problemType);

                    // Marks the problem as user-initiated and stores the customer's free text
                    // separately from the fixed message-based description.
                    if ( problem instanceof CommonProblem ) {
                        ((CommonProblem) problem).setManuallyInitiated(true);
                        ((CommonProblem) problem).setCustomerDescription(description); 
                        ((CommonProblem) problem).setDescription(new BaseMessageText("XPA1646"));
                    }

                    if ( problem instanceof PIProblem ) {
                        if ( problem != null ) {

                            // Determine if the processor supports SRC lookup and the
                            // platform version.
                            PASystem owningSystem = ((PIProblem) problem).getOwningSystem();
                            // A CEC FSP owner is asked whether it supports SRC lookup and for its
                            // platform version; any other owner gets SRC lookup enabled and an
                            // empty platform version.
                            if ( owningSystem instanceof PICecFsp ) {
                                PICecFsp cec = (PICecFsp) owningSystem;
                                boolean supports = cec.determineSupportsSRCLookup();
                                ((PIProblem) problem).setSupportsSRCLookup(supports);
                                ((PIProblem) problem).setPlatformVersion(cec.determinePlatformVersion());
                            } else {
                                ((PIProblem) problem).setSupportsSRCLookup(true);
                                ((PIProblem) problem).setPlatformVersion("");
                            }
                        }
                    }

                    ProblemManager problemManager = ProblemManager.getProblemManager();
                    problemManager.open(problem);

                    // if the problem is a distributed problem and it is a secondary with a known primary,
                    // mark the problem as authorized.
                    if ( problem instanceof CommonProblem ) {
                        CommonProblem comProblem = (CommonProblem) problem;
                        Domain probDom = comProblem.getDomain();
                        // Only a secondary in a distributed analysis domain that already knows its
                        // primary is marked as authorized by the primary. A primary, or a
                        // secondary without one, is left unchanged.
                        if ( probDom instanceof DistributedAnalysisDomain ) {
                            if ( !((DistributedAnalysisDomain) probDom).isPrimary() ) {
                                if ( ((DistributedAnalysisDomain) probDom).getPrimary() != null ) {
                                    comProblem.primaryServiceAuthorized();
                                }
                            }
                        }
                    }

                    // destroy busy dialog
                    try {
                        // Closes the busy dialog before the success message is shown; a failure to
                        // close it is ignored, so it cannot turn a report that was opened into an
                        // error.
                        destroyBusyDialog();
                    } catch (TaskletException e) {
                    }
   
                    // Reached only after the problem has been opened; this message box is the only
                    // success feedback the user gets.
                    showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
                           "SFP_MESSAGE_INFO_TITLE"), new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "S",
                           "com.ibm.hsc.common.bundles.SFPResourceBundleMessages", "0266", null));  
                } 
                catch (HException hexc) {
                    Trace.trace(TRACE_MASKT, hexc);
                    // Every failure is traced and rethrown wrapped in TaskletException, which
                    // skips the terminate call below and leaves handling to the caller.
                    throw new TaskletException(hexc);
                } 
                catch (PropertyVetoException pvexc) {
                    Trace.trace(TRACE_MASKT, pvexc);
                    throw new TaskletException(pvexc);
                } 
                catch (Exception exc) {
                    Trace.trace(TRACE_MASKT, exc);
                    throw new TaskletException(exc);
                } 
                finally {
                   // destroy busy dialog
                   try {
                       // Runs on success and failure alike, so the busy dialog is also closed when
                       // an exception is thrown. Any TaskletException from it is ignored, so the
                       // exception already in flight, if any, is the one that propagates.
                       destroyBusyDialog();
                   } catch (TaskletException e) {
                   }               
                }
            }
            // Reached for every action except a failing request-service push, so any other button
            // or menu selection also ends the task.
            response.terminate();
        }
        Trace.trace(TRACE_MASKT, "<- service: ");
    }
}
