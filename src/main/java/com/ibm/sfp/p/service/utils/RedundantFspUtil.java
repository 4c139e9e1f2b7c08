package com.ibm.sfp.p.service.utils;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Redundant service processors of one managed system: whether the system can fail over to its
 * backup service processor, whether failover is enabled and the backup ready, an administrative
 * failover, and the check that both service processors run the same code level. Answers come
 * from the system's console client.
 */
public class RedundantFspUtil {

    private static final String TRACE_MASK = "XRVRFSPU";

    /** Readiness value of a backup that is ready to take over */
    private static final int READY = 1;
    /** Enablement policy value of an enabled failover */
    private static final int POLICY_ENABLED = 1;

    /**
     * Created once per instance. Every query asks the client again, so answers are never cached
     * here.
     */
    private final PIHSCCECClient cecClient;
    private final String cecName;

    /**
     * @param strCecName the system's name: its type-model*serial when <code>bIsMtmsName</code>,
     *            else its user-defined name
     */
    public RedundantFspUtil(String strCecName, boolean bIsMtmsName) throws PIHscClientException {
        cecName = strCecName;
        cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(strCecName, bIsMtmsName);
    }

    /**
     * As {@link #RedundantFspUtil(String, boolean)}; the console host name and the namespace of
     * the console's management interface name the local console, which is the one used here.
     */
    public RedundantFspUtil(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strNamespace)
        throws PIHscClientException {
        this(strCecName, bIsMtmsName);
        Trace.trace(TRACE_MASK, "RedundantFspUtil for " + strCecName + " on " + strHmcHostName + " (" + strNamespace + ")");
    }

    /** true when the system has a second service processor that hardware and firmware can fail over to. */
    public boolean isFspFailoverCapable() throws PIHscClientException {
        PICECDataBean cec = cecClient.getCECDataBean();
        PIRedundantFspInfoBean info = cecClient.getRedundantFspInfoExt();
        // Capable only when the system reports failover capability and both the hardware and the
        // firmware flags equal 1.
        boolean capable = cec.isFspFailoverCapable() && info.getHardwareCapable() == 1 && info.getFirmwareCapable() == 1;
        Trace.trace(TRACE_MASK, cecName + " isFspFailoverCapable=" + capable);
        return capable;
    }

    /** true when failover to the backup service processor is enabled. */
    public boolean isFspFailoverEnabled() throws PIHscClientException {
        PIRedundantFspInfoBean info = cecClient.getRedundantFspInfoExt();
        boolean enabled = info.getEnablementPolicy() == POLICY_ENABLED;
        Trace.trace(TRACE_MASK, cecName + " isFspFailoverEnabled=" + enabled);
        return enabled;
    }

    /** true when the backup service processor is ready to take over. */
    public boolean isBackupFspReadyForFailover() throws PIHscClientException {
        PIRedundantFspInfoBean info = cecClient.getRedundantFspInfoExt();
        // Both the ready flag and the readiness value must agree.
        boolean ready = info.isReady() && info.getReadiness() == READY;
        Trace.trace(TRACE_MASK, cecName + " isBackupFspReadyForFailover=" + ready);
        return ready;
    }

    /**
     * Makes the backup service processor the primary one.
     * @param bCheckReadiness check first that the backup is ready, and fail without a failover if not
     */
    public CommandExecutionResult initiateAdministrativeFailover(boolean bCheckReadiness) throws PIHscClientException {
        // Readiness is checked only on request. Without the check, the failover is requested
        // unconditionally. A false result means only "not ready". Client errors propagate as
        // exceptions.
        if (bCheckReadiness && !isBackupFspReadyForFailover()) {
            return new CommandExecutionResult(false, "The backup service processor of " + cecName
                + " is not ready for a failover.");
        }
        cecClient.administrativeFailoverNoLock();
        Trace.trace(TRACE_MASK, cecName + " administrative failover done");
        return new CommandExecutionResult(true, "The backup service processor of " + cecName + " is now the primary.");
    }

    /**
     * Checks that the primary and the backup service processor run the same code level.
     * @param bUpdateBackupFsp the backup is to be brought to the primary's level when they differ
     */
    public CommandExecutionResult synchronizeCodeLevels(boolean bUpdateBackupFsp) throws PIHscClientException {
        PIRedundantFspInfoBean info = cecClient.getRedundantFspInfoExt();
        // Only the value 1 counts as matching, and any other value is reported as a mismatch.
        // Nothing is updated here; bUpdateBackupFsp only changes the message.
        if (info.getCodeLevelMatch() == 1) {
            return new CommandExecutionResult(true, "The service processors of " + cecName + " run the same code level.");
        }
        Trace.trace(TRACE_MASK, cecName + " code levels differ, updateBackup=" + bUpdateBackupFsp);
        return new CommandExecutionResult(false, "The service processors of " + cecName
            + " run different code levels" + (bUpdateBackupFsp
                ? "; update the backup service processor's firmware from the console, then retry."
                : "."));
    }
}
