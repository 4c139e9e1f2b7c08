// Stand-in for the console host: a console came ("Add") or went ("Remove") on a channel.
package com.ibm.hwmca.fw.util.msgsvc;

public class RemoteEntityStateEvent {
    private final RemoteEntity remoteEntity;
    private final MessageId messageId;
    private final String state;

    public RemoteEntityStateEvent(RemoteEntity remoteEntity, MessageId messageId, String state) {
        this.remoteEntity = remoteEntity;
        this.messageId = messageId;
        this.state = state;
    }

    public RemoteEntity getRemoteEntity() {
        return remoteEntity;
    }

    public MessageId getMessageId() {
        return messageId;
    }

    public String getState() {
        return state;
    }
}
