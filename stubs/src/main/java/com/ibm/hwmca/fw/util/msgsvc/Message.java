// Stand-in for the console host: a console-to-console message on a channel, with a payload.
package com.ibm.hwmca.fw.util.msgsvc;

import java.io.Serializable;

public class Message implements Serializable {
    private final MessageId messageId;
    private Object payload;

    public Message(MessageId messageId, Object payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public MessageId getMessageId() {
        return messageId;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
