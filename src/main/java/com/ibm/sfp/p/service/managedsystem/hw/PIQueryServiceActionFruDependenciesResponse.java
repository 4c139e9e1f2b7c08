package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to the "query service action FRU dependencies" command sent through the console's
 * system client: the parts (one repeated entry with a LOCATION each) that must be serviced before
 * the queried part, which the client names in the answer's LOCATION.
 */
public class PIQueryServiceActionFruDependenciesResponse extends PIFspCommandResponse
        implements QueryServiceActionFruDependenciesResponse {

    private static final long serialVersionUID = 1L;

    private PIQueryServiceActionFruDependenciesResponse(FspCommandResponseStatus inStatus,
            QueryServiceActionFruDependenciesResponseData inData) {
        super(inStatus, inData);
    }

    public static PIQueryServiceActionFruDependenciesResponse parse(PICmDataBean bean, FruType fruType,
            ServiceActionConcurrency concurrency, FspServiceActionType serviceActionType) {
        // The status code is read from the client's bean.
        FspCommandResponseStatus status = new PIFspCommandResponseStatus(PIFspCommandResponseStatus.statusOf(bean));
        return new PIQueryServiceActionFruDependenciesResponse(status, new Data(fruType, bean));
    }

    public FspCommandResponseStatus getResponseStatus() {
        return status();
    }

    public QueryServiceActionFruDependenciesResponseData getResponseData() {
        return (QueryServiceActionFruDependenciesResponseData) data();
    }

    static final class Data extends PIBeanResponseData implements QueryServiceActionFruDependenciesResponseData {

        private static final long serialVersionUID = 1L;

        private final ServiceActionDependencyStructure[] dependencies;

        Data(FruType inFruType, PropertyBean inBean) {
            super(inFruType, null, inBean);
            // Dependencies keep the order of the bean's entries, and duplicates are kept.
            List list = new ArrayList();
            // The location code as PIBeanResponseData reports it; entries equal to it are left out
            // below.
            String target = getLocationCode();
            // A null bean gives no dependencies, and entries without a LOCATION are skipped.
            for (int i = 0; inBean != null && i < inBean.size(); i++) {
                Object location = inBean.getProperty("LOCATION", i);
                // the queried part itself is no dependency of its own
                if (location != null && !location.toString().equals(target)) {
                    list.add(new ServiceActionDependencyStructure(location.toString()));
                }
            }
            dependencies = (ServiceActionDependencyStructure[]) list.toArray(new ServiceActionDependencyStructure[list.size()]);
        }

        public ServiceActionDependencyStructure[] getServiceActionDependencies() {
            // Returns a copy of the array, so callers cannot change the stored dependencies,
            // though the elements themselves are shared.
            return dependencies.clone();
        }
    }
}
