package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectInstanceTag;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;
import com.ibm.sfp.p.service.PETrace;

import java.io.InputStream;
import java.util.Map;

/** Simulation Controller for extracting patterns from RV runtime serialization and using the
 * simulation controller capability in PSEQ to substitute the serialized values and behaviour
 * for one run-time; during a replay run.
 */
public class RVSimulationController implements SimulationController {
    /**
     * The replay values are looked up here by key; this is the map passed to the constructor, not
     * a copy of it.
     */
    private Map userData;
    /**
     * This is set by createObject and read by task. It starts empty, so before any createObject
     * call the first lookup key becomes "$" + taskName.
     */
    private String lastReferencedClassName = "";

    /** Construct the controller.
     *
     * @param userData  the user data which must contain the replay data map
     */
    public RVSimulationController(Map userData) {
        this.userData = userData;
    }

    /** Currently not implemented.
     *
     * @throws UnsupportedOperationException  this method is not implemented
     */
    @Override
    public String panel(String panelName, String resource, PanelModel model, PmDataBean bean,
                        NavigationTag navigationTag, Context context) {
        throw new UnsupportedOperationException("panel method not implemented by RVSimulationController");
    }

    /** Provide values for the task pattern in the panel data XML.
     *
     * @param taskName  the name of the task being executed
     * @param application  ignored
     * @param navigationTag  ignored
     * @param context  ignored
     * @return  the String from the replay data which corresponds to the key
     */
    @Override
    public String task(String taskName, ApplicationAdapter application,
                       NavigationTag navigationTag, Context context) {
        PETrace.petraceToLastReferencedTraceFile("RVSimulationController.task lastReferencedClassName="
          + lastReferencedClassName + ",taskName=" + taskName);
        // check for class name + task name
        // check for class name
        // check for task name
        // throw an UnsupportedOperation exception if all fail
        if (userData.containsKey(lastReferencedClassName + "$" + taskName)) {
            PETrace.petraceToLastReferencedTraceFile("RVSimulationController.task match on: "
              + lastReferencedClassName + "$" + taskName + " - returning: " +
              (String)userData.get(lastReferencedClassName + "$" + taskName));
            return (String)userData.get(lastReferencedClassName + "$" + taskName);
        } else if (userData.containsKey(lastReferencedClassName)) {
            PETrace.petraceToLastReferencedTraceFile("RVSimulationController.task match on: "
              + lastReferencedClassName + " - returning: " +
              (String)userData.get(lastReferencedClassName));
            return (String)userData.get(lastReferencedClassName);
        } else if (userData.containsKey(taskName)) {
            PETrace.petraceToLastReferencedTraceFile("RVSimulationController.task match on: "
              + taskName + " - returning: " +
              (String)userData.get(taskName));
            return (String)userData.get(taskName);
        } else {
            PETrace.petraceToLastReferencedTraceFile("RVSimulationController.task NO match - throwing UnsupportedOperationException");
            throw new UnsupportedOperationException(
              "RVSimulationController.task; simulation key not provided: " + taskName);
        }
    }

    /** Currently not implemented.
     *
     * @param model  ignored
     * @param panelName  ignored
     * @param application  ignored
     * @param navigationTag  ignored
     * @param context  ignored
     * @param bean  ignored
     * @param target  ignored
     * @return  nothing: throws unsupported operation exception
     * @throws UnsupportedOperationException  this method is not implemented
     */
    @Override
    public String handleEvent(PanelModel model, String panelName, ApplicationAdapter application,
                              NavigationTag navigationTag, Context context, PmDataBean bean,
                              String target) {
        PETrace.petraceToLastReferencedTraceFile("RVSimulationController.handleEvent throws UnsupportedOperationException");
        throw new UnsupportedOperationException(
          "RVSimulationController; handleEvent not implemented");
    }

    /** Instantiate an object in the class represented by the className field.
     * Not currently implemented.
     *
     * @param objectInstanceTag  ignored
     * @param className  the class being instantiated: also used to record the last referenced class
     * @param context  ignored
     * @return  nothing: throws unsupported operation exception
     * @throws UnsupportedOperationException never returns: always throws the exception
     */
    @Override
    public Object createObject(ObjectInstanceTag objectInstanceTag, String className,
                               Context context)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        PETrace.petraceToLastReferencedTraceFile("RVSimulationController.createObject className: " +
          className);
        // The class name is recorded before throwing, so a following task() call can still match
        // on this class even though creation fails.
        lastReferencedClassName = className;
        throw new UnsupportedOperationException("createObject not implemented by RVSimulationController");
    }

    /** might be called by the Panel Model to present some visual status */
    @Override
    public boolean indicateSimulationVisually() {
        return false;
    }

    /** might be called by the Panel Model to load the XML definition of a controller object */
    @Override
    public InputStream getResourceAsStream(String resource) throws UnsupportedOperationException {
        PETrace.petraceToLastReferencedTraceFile("RVSimulationController.getResourceAsStream throws UnsupportedOperationException");
        throw new UnsupportedOperationException("getResourceAsStream not implemented by RVSimulationController");
    }

    /** might be called by the Panel Model when an exception occurs */
    @Override
    public void prepareException(RuntimeException exception)
        throws RuntimeException, UnsupportedOperationException {
        PETrace.petraceToLastReferencedTraceFile("RVSimulationController.prepareException throws UnsupportedOperationException");
        throw new UnsupportedOperationException("prepareException not implemented by RVSimulationController");
    }
}
