/*
 * Builds the redundant FSP information answer from the console's bean for a given command version.
 * The parse method checks its inputs, lets PIGetRedundantFspInfoResponseData read the bean in that
 * version's layout, and pairs the result with status 0. The version is also kept on the response
 * and added to its trace attributes.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.FspCommandResponseDataParseException;

import java.util.Map;

/**
 * The answer to the "get redundant FSP information" command, read from the console's redundant
 * service processor information of the managed system in the layout of the command version the
 * interface supports.
 */
public class PIGetRedundantFspInfoResponse extends PIFspCommandResponse implements GetRedundantFspInfoResponse {

    private static final long serialVersionUID = 1L;

    private final GetRedundantFspInformationCommandVersion commandVersion;

    public PIGetRedundantFspInfoResponse(GetRedundantFspInformationCommandVersion inCommandVersion,
            PIGetRedundantFspInfoResponseStatus inStatus, GetRedundantFspInfoResponseData inData) {
        super(inStatus, inData);
        commandVersion = inCommandVersion;
    }

    public static PIGetRedundantFspInfoResponse parse(GetRedundantFspInformationCommandVersion cmdVersion,
            PIRedundantFspInfoBean infoBean) throws FspCommandResponseDataParseException {
        // Both inputs are required; a missing one throws FspCommandResponseDataParseException
        // rather than yielding an answer with null data.
        if (cmdVersion == null || infoBean == null) {
            throw new FspCommandResponseDataParseException("A command version and the redundant FSP information are required.");
        }
        // If reading the data throws, the exception reaches the caller and no response is built.
        PIGetRedundantFspInfoResponseData data = PIGetRedundantFspInfoResponseData.parse(infoBean, cmdVersion);
        return new PIGetRedundantFspInfoResponse(cmdVersion, new PIGetRedundantFspInfoResponseStatus(Short.valueOf((short) 0)), data);
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public GetRedundantFspInfoResponseData getResponseData() {
        return (GetRedundantFspInfoResponseData) data();
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("commandVersion", commandVersion);
        return attrs;
    }
}
