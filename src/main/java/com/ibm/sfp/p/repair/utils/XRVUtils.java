/*
 * Closes the problem stored in the userData map at the end of a repair. For a CommonProblem it
 * first records a history event, attaches each part listed under EXCHANGED_FRUS and adds the fix
 * description; then, for any problem type, it asks the problem manager to close the problem and
 * passes the same map to RVRetainRequestProcessor.initiateRVRequest. It reads the problem,
 * description, tool mode and part list from the keys the panel handlers share, and only traces
 * entry and exit when no problem is stored.
 */
package com.ibm.sfp.p.repair.utils;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemNotRegisteredException;
import com.ibm.sfp.p.repair.panel.XFConstants;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;

import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XRVUtils
{
   private static final String TRACE_MASKT = "XRVX065T";
   private static final String TRACE_MASKF = "XRVX065F";
   private static final String TRACE_MASKD = "XRVX065D";
   //*********************************************************************
   // Method to close Problem/Service Action.
   //*********************************************************************
   public static void closeProblemAndServiceAction(Map userData) throws HException
   {
      Problem p = (Problem)userData.get("PROBLEM");
      String descrip = (String)userData.get(XFConstants.FIX_DESCRIPTION);
      Integer tm = (Integer)userData.get(XFConstants.TOOL_MODE);
      // A missing tool mode defaults to 0, which both masks below read as detected and managed.
      int toolMode = (tm != null) ? (tm).intValue() : 0;
      if(p != null)
      {
         Trace.trace(TRACE_MASKT, "-> XRVUtils.closeProblemAndServiceAction" +
            ", Problem[" + p + "], ServiceAction[" + p.getServiceAction() +
            "], Description[" + descrip + "], ToolMode[" + toolMode + "]");
         try
         {
           if(p instanceof CommonProblem)
            {
               CommonProblem commonProblem = (CommonProblem)p;
               // Masking keeps one bit: a tool mode of 2 gives 2 & 1 = 0, so detected is true,
               // while 2 & 2 = 2, so managed is false.
               boolean detected =
                  (toolMode & XFConstants.TOOL_MODE_DETECTED_MASK)
                    == XFConstants.TOOL_MODE_DETECTED;
               boolean managed =
                  (toolMode & XFConstants.TOOL_MODE_MANAGED_MASK)
                    == XFConstants.TOOL_MODE_MANAGED;
               // record the end of the repair
                 Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
               				" - handling XSH_REPAIR_ENDED for managed problems");
               commonProblem.serviceHistoryEvent(
                  new HistoryEntry(9));
               // Add parts info
               List exchangedFrus = (List)userData.get(
                  XFConstants.EXCHANGED_FRUS);
               // Without a part list no parts are added; the fix description is still recorded, as
               // an empty string when none was stored.
               if(exchangedFrus != null)
               {
                  Iterator partIt = exchangedFrus.iterator();
                  while(partIt.hasNext())
                  {
                     // Each list entry must be a PersistentDataImpl; its properties map supplies
                     // location, part number, serial number and EC level, and the two other
                     // CommonPaFru arguments are empty strings.
                     ServiceableElement.PersistentDataImpl fruPDI =
                        (ServiceableElement.PersistentDataImpl)partIt.next();
                     Map fruProps = fruPDI.properties;
                     commonProblem.addReplacedPart(
                        new CommonPaFru("",
                        (String)fruProps.get("LOCATION"),
                        (String)fruProps.get("PART_NUM"),
                        (String)fruProps.get("SERIAL_NUM"),
                        "",
                        (String)fruProps.get("EC_LEVEL")));
                  }
               }
               // Add Fix Description
               commonProblem.addFixDescription(
                  (descrip == null) ? "" : descrip);
               Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
               				" - fix description added");
            }
            // close can throw a ProblemNotRegisteredException, which is
            // traced and ignored.
            try
            {
               // Closing is attempted for every problem type, CommonProblem or not; the request
               // processing runs only if close returned without throwing.
               ProblemManager.getProblemManager().close(p);
               Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
            				" - problem closed");
               RVRetainRequestProcessor.initiateRVRequest(userData);
               Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
            				" - EOC problem data processed");
            }
            catch(com.ibm.sfp.p.pa.problem.ProblemNotRegisteredException e1)
            {
               Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
            				" - toss ProblemNotRegisteredException: [" + e1 + "]");
            }
            catch(PropertyVetoException e)
            {
               Trace.trace(TRACE_MASKT, "<-! XRVUtils.closeProblemAndServiceAction;" +
                  " PropertyVetoException closing Problem[" + e + "]");
               // A property veto is wrapped in HException and thrown from this inner block instead
               // of being traced and dropped like the other close failures.
               throw new HException(e);
            }
            catch(Exception e2)
            {
               // Any other failure from close or from the request processing is traced and
               // ignored.
               Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
            							" - toss exception: [" + e2 + "]");
            }
         }
         catch(Exception e3)
         {
            // Failures while recording history, parts or the description land here and are traced,
            // and the close step is then skipped.
            Trace.trace(TRACE_MASKF, "XRVUtils.closeProblemAndServiceAction" +
         							" - toss exception: [" + e3 + "]");
         }
      }
      Trace.trace(TRACE_MASKT, "<- XRVUtils.closeProblemAndServiceAction");
   }
}
