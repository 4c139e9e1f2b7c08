/*
 * Engine side of service processor maintenance on these rack systems, built as a PIFspMaintenance
 * that also serves the part's procedure through FspHardwareInterface. The constructor publishes
 * the redundancy flag in the shared user data and obtains a connection monitor for the system, so
 * construction fails outright if the monitor cannot be created. Only the pre-deactivate hook does
 * real work, showing one operator panel; the other hooks trace, the post system-level one also
 * tracing the backup's connection state. The interface methods wrap the inherited client and
 * helper calls, turning every PIHscClientException into a ServiceableElementMaintenanceException
 * so the procedure sees one exception type.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly07;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceInterfaceObjectFactoryImpl;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.CommandExecutionResult;
import com.ibm.sfp.p.service.utils.RedundantFspUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service processor maintenance of the modular (ML) rack systems: the backup service processor
 * is deactivated, the operator removes its assembly (removal panel with the part's data), and
 * after the new one is activated the part's procedure (eclipzMLRackServiceProcessorAssemblyAndBattery,
 * through FspHardwareInterface) waits for its network address and its reconnection, brings its code
 * level to the primary's and fails over with this engine's steps.
 */
public class PIMLFspMaintenance extends PIFspMaintenance implements FspHardwareInterface
{
    /**
     * Created once in the constructor for this system and returned unchanged by
     * getFspConnectionMonitor.
     */
    private FspConnectionMonitor fspConnectionMonitor;

    public PIMLFspMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strCIMOMNamespace,
                              ServiceableElement serviceableElement, Map mapOfUserData) throws ServiceableElementMaintenanceException
    {
        super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);
        // Copies the inherited bRedundantFspDefined, as the superclass constructor left it, into
        // the user data map under "redundantFspDefined", so code that only holds the map can see
        // whether a redundant service processor exists.
        userData.put("redundantFspDefined", new Boolean(bRedundantFspDefined));
        try {
            // The factory is keyed by the interface class and the system name; a creation failure
            // is rethrown as a maintenance exception, so no engine object is produced without its
            // monitor.
            fspConnectionMonitor = (FspConnectionMonitor) ServiceInterfaceObjectFactoryImpl.getInstance().createInterface(FspConnectionMonitor.class, strCecName);
        } catch (ServiceInterfaceCreationException e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    /**
     * Runs before the backup is deactivated: it shows the removal panel and returns only after the
     * panel sequence does, so the operator's step precedes the deactivation.
     */
    protected void performPreDectivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIMLFspMaintenance",
            "performPreDectivateFspProcessing", new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation },
            TraceUtilVoid.INSTANCE);
        // The panel's substitution map is filled from the element's properties; when the bean has
        // no map yet, a new one is attached first so the puts below reach the panel.
        TextOnlyDataBean bean = new PBMLRackRemoveServiceProcessorAssembly07();
        Map subs = bean.getDataMap();
        if (subs == null) {
            subs = new HashMap();
            bean.setDataMap(subs);
        }
        subs.put("machinetype", serviceableElement.getProperty("ENCLOSURE_TYPE"));
        subs.put("model", serviceableElement.getProperty("ENCLOSURE_MODEL"));
        subs.put("serialnumber", serviceableElement.getProperty("ENCLOSURE_SERIAL"));
        subs.put("location", serviceableElement.getProperty("LOCATION"));
        subs.put("description", serviceableElement.getProperty("DESC"));
        subs.put("partnum", serviceableElement.getProperty("PART_NUM"));
        List panelList = new ArrayList();
        panelList.add(bean);
        try {
            // Any exception from the panel sequence is traced and rethrown as a maintenance
            // exception, so the failure propagates to whoever called this hook.
            DefaultFru.displayCommonPanelSequence(panelList, userData);
        } catch (Exception e) {
            PETrace.petrace(userData, e);
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    /**
     * This hook and the next pre/post hooks only write a trace line with the power domain
     * location.
     */
    protected void performPostDeactivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: service processor at " + strPowerDomainLocation + " deactivated");
    }

    protected void performPreActivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: activating service processor at " + strPowerDomainLocation);
    }

    /**
     * The part's procedure reconnects the new backup, synchronizes the code levels and fails over
     * (FspHardwareInterface) once the activation has returned.
     */
    protected void performPostActivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: service processor at " + strPowerDomainLocation + " activated");
    }

    protected void performPreSystemLevelActivateProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: system level activate of " + strPowerDomainLocation);
    }

    protected void performPostSystemLevelActivateProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        // queryBackupFspConnectionState is called here only to build the trace text; its result
        // does not change the flow.
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: system level activate of " + strPowerDomainLocation + " done, backup connected="
            + queryBackupFspConnectionState());
    }

    // FspHardwareInterface: what the part's procedure asks of the engine.

    public boolean hasRedundantFsp()
    {
        // Reports the flag inherited from the superclass, the same value published in the user
        // data by the constructor.
        return bRedundantFspDefined;
    }

    public boolean supportsNonConcurrentMaintenanceAPI()
    {
        // Answers from the system's capabilities object rather than from any setting of this
        // engine.
        return piCecCapabilities.nonConcurrentApiSupported();
    }

    /** The engine's service effect is always non-concurrent (getServiceEffect). */
    public boolean supportsConcurrentMaintenanceAPI()
    {
        return false;
    }

    public boolean synchronizeRedundantServiceProcessors() throws ServiceableElementMaintenanceException
    {
        // The element's LOCATION names the service processor whose client state is cleaned up
        // after the synchronization.
        String strLocation = (String) serviceableElement.getProperty("LOCATION");
        try {
            CommandExecutionResult cmdExecResult = new RedundantFspUtil(strCecName, bIsMtmsName).synchronizeCodeLevels(true);
            // Cleanup runs before the result is checked, so it happens whether the synchronization
            // succeeded or not.
            cecClient_.cleanupFsp(strLocation);
            if (!cmdExecResult.commandSucceeded()) {
                // On failure the maintenance operation is exited with the command's message before
                // false is returned; on success true is returned with no further step.
                exitMaintenanceOperation(strLocation, cmdExecResult.getResultMessage());
            }
            return cmdExecResult.commandSucceeded();
        } catch (PIHscClientException e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    public boolean enableFailover(String strFspLocationCode) throws ServiceableElementMaintenanceException
    {
        try {
            // The result is read back through a new RedundantFspUtil after the policy call, so it
            // reflects what the system reports rather than whether the call returned normally.
            cecClient_.setRedundantFspPolicy(1, 0xFFFF);
            return new RedundantFspUtil(strCecName, bIsMtmsName).isFspFailoverEnabled();
        } catch (PIHscClientException e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    public boolean performAdministrativeFailover(String strFspLocationCode) throws ServiceableElementMaintenanceException
    {
        doFspFailover(strFspLocationCode);
        // The result is the negation of exited_ after doFspFailover returns: false whenever the
        // engine is marked exited by then.
        return !exited_;
    }

    public long getCecConfigurationId() throws ServiceableElementMaintenanceException
    {
        try {
            // Returns the configuration id through the client's CR query; a client failure becomes
            // a maintenance exception.
            return cecClient_.getCECConfigIdCR();
        } catch (PIHscClientException e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    /** The id is kept without a reset; a new configuration takes effect when the system is next powered on. */
    public void setCecConfigurationId(long lCecConfigurationId, boolean bActivateNewConfiguration) throws ServiceableElementMaintenanceException
    {
        try {
            // Only the id is passed to the client; bActivateNewConfiguration has no influence on
            // this call.
            cecClient_.setCECConfigIdWithoutReset(lCecConfigurationId);
        } catch (PIHscClientException e) {
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    public FspConnectionMonitor getFspConnectionMonitor()
    {
        return fspConnectionMonitor;
    }

    public boolean queryCSMAndWaitForIPAddress()
    {
        // Makes the inherited wait for the service processor's network address callable through
        // the public interface by delegating to the superclass.
        return super.queryCSMAndWaitForIPAddress();
    }
}
