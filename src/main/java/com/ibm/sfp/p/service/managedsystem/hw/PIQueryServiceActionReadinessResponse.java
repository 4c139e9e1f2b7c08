package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

/**
 * The answer to the "query service action readiness" command sent through the console's system
 * client: whether the platform is ready for a service action, and why not.
 */
public class PIQueryServiceActionReadinessResponse extends PIFspCommandResponse implements QueryServiceActionReadinessResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Private, so answers are built only through parse.
     */
    private PIQueryServiceActionReadinessResponse(FspCommandResponseStatus inStatus, QueryServiceActionReadinessResponseData inData) {
        super(inStatus, inData);
    }

    public static PIQueryServiceActionReadinessResponse parse(PICmDataBean bean) {
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        // The data uses the success flag only when the bean names no readiness reason.
        return new PIQueryServiceActionReadinessResponse(status, new Data(bean, status.commandCompletedSuccessfully()));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public QueryServiceActionReadinessResponseData getResponseData() {
        return (QueryServiceActionReadinessResponseData) data();
    }

    /**
     * The readiness reason the client reports (READINESS_REASON); without one, a successful query
     * means the action is allowed and a failed one that the platform is in the wrong state.
     */
    static final class Data extends PIBeanResponseData implements QueryServiceActionReadinessResponseData {

        private static final long serialVersionUID = 1L;

        private final ServiceActionReadinessReason reason;

        Data(PropertyBean inBean, boolean inSuccess) {
            super(null, null, inBean);
            // Only a numeric READINESS_REASON is mapped; text or any other type falls back just as
            // a missing value does.
            Object value = getProperty("READINESS_REASON");
            if (value instanceof Number) {
                reason = ServiceActionReadinessReason.valueOf(((Number) value).intValue());
            }
            else {
                // Without a numeric reason, success gives ALLOWED and failure gives WRONG_STATE.
                reason = inSuccess ? ServiceActionReadinessReason.ALLOWED : ServiceActionReadinessReason.WRONG_STATE;
            }
        }

        public ServiceActionReadinessReason getReadinessReason() {
            return reason;
        }
    }
}
