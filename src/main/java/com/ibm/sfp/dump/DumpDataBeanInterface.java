package com.ibm.sfp.dump;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hmc.idp.client.PIHSCSysClient;

/**
 * The data of a dump initiation panel: what the dump is (type, description, warning, target) and
 * the state of the system it is taken on, read through the console's clients.
 */
public interface DumpDataBeanInterface
{
    /**
     * These pairs only hold the panel's texts. DumpDataBean stores them as given and returns null
     * until they are set.
     */
    void setDumpDescription(String description);

    String getDumpDescription();

    void setDumpWarningString(String warning);

    String getDumpWarningString();

    void setDumpTargetString(String target);

    String getDumpTargetString();

    /**
     * The dump type is separate from the kind sent to the system client; initiateDump never reads
     * it.
     */
    void setDumpType(String type);

    String getDumpType();

    /** The system client of the managed system or frame with the MTMS. */
    PIHSCSysClient getIDPClient(String mtms) throws PIHscClientException;

    /** The state (CecState) of the managed system with the MTMS. */
    int getCecState(String mtms) throws PIHscClientException, Exception;

    /** The value the operator panel of the managed system shows (its last reference code). */
    String getOpPanelValue(String mtms) throws PIHscClientException;

    /** Null when a dump of the subsystem may be taken in the state, else the message why not. */
    HSCLocalizableMsg checkCecState(int cecState, String subsystem);
}
