// Stand-in for the console host: one status event of a call-home request.
package com.ibm.hwmca.fw.rsf;

import java.util.HashMap;
import java.util.Map;

public class RsfStatusEvent {

    private String requestId;
    private String eventType;
    private Map attributes = new HashMap();

    public RsfStatusEvent(String requestId, String eventType, Map attributes) {
        this.requestId = requestId;
        this.eventType = eventType;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getEventType() {
        return eventType;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
