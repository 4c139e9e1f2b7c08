/*
 * Builds the text shown to the operator after a service processor command in a CEC part procedure.
 * Each public constructor takes one kind of command response, names its command and reads the
 * response status. It then hands both to the private constructor, which stores them and writes a
 * trace line. getResponseMessage later chooses one of three bundle messages, depending on whether
 * there is a status and whether it reports success.
 */
package com.ibm.sfp.p.service.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureBeginResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureEndResponse;
import com.ibm.sfp.p.service.managedsystem.hw.AcquireFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleaseFspServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ReleasePowerDomainServiceLockResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionReadinessResponse;

import java.util.Map;

/**
 * The message shown to the operator when a service processor command of a CEC part procedure
 * did not complete: which command, the status it ended with, what the status means and what can
 * be done about it.
 */
public class PIDefaultCecFruMessages
{
    /**
     * Every message this class returns is looked up in this bundle, so the noStatus, completed and
     * failed keys used below must all exist there.
     */
    private static final String BUNDLE = "com.ibm.sfp.p.service.panel.res.RVText";

    /**
     * A fixed English command name, not a bundle key; it is passed as the first argument of every
     * message.
     */
    private final String command;
    /**
     * Holds whatever the response returned and can be null; getResponseMessage checks for that
     * before using it.
     */
    private final FspCommandResponseStatus status;

    /**
     * The nine public constructors differ only in the response type they take and the command name
     * they pass. The response itself must not be null, since getResponseStatus is called on it.
     */
    public PIDefaultCecFruMessages(ServiceProcedureBeginResponse response, Map userData)
    {
        this("Service Procedure Begin", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(ServiceProcedureEndResponse response, Map userData)
    {
        this("Service Procedure End", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(AcquireFspServiceLockResponse response, Map userData)
    {
        this("Acquire Service Lock", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(QueryFspServiceLockResponse response, Map userData)
    {
        this("Query Service Lock", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(ReleaseFspServiceLockResponse response, Map userData)
    {
        this("Release Service Lock", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(ReleasePowerDomainServiceLockResponse response, Map userData)
    {
        this("Release Power Domain Service Lock", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(QueryPlatformServiceActionSupportResponse response, Map userData)
    {
        this("Query Platform Service Action Support", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(GetGXPlusConfigResponse response, Map userData)
    {
        this("Get GX+ Configuration", response.getResponseStatus(), userData);
    }

    public PIDefaultCecFruMessages(QueryServiceActionReadinessResponse response, Map userData)
    {
        this("Query Service Action Readiness", response.getResponseStatus(), userData);
    }

    /**
     * The trace is written when the object is built, so each instance leaves one trace line even
     * if its message is never asked for; a missing status is traced as none.
     */
    private PIDefaultCecFruMessages(String command, FspCommandResponseStatus status, Map userData)
    {
        this.command = command;
        this.status = status;
        PETrace.petrace(userData, "XRVCECFF", "PIDefaultCecFruMessages: " + command + " status " + (status == null ? "none" : status.getResponseStatusValue()));
    }

    public LocalizableText getResponseMessage()
    {
        // This check must come first, because both later branches call methods on the status.
        if (status == null) {
            return new LocalizableText(BUNDLE, "PIDefaultCecFruMessages.noStatus", new Object[] { command });
        }
        // A successful command gets the completed message, with the command name as its only
        // argument.
        if (status.commandCompletedSuccessfully()) {
            return new LocalizableText(BUNDLE, "PIDefaultCecFruMessages.completed", new Object[] { command });
        }
        // The failed message takes four arguments: the command, the status value, the status text
        // and the resolution. String.valueOf turns a null status text into "null", and a missing
        // resolution becomes an empty string, so no argument is null.
        String resolution = status.getResolutionMessage();
        return new LocalizableText(BUNDLE, "PIDefaultCecFruMessages.failed", new Object[] { command,
            status.getResponseStatusValue(), String.valueOf(status.getStatusMessage()), resolution == null ? "" : resolution });
    }
}
