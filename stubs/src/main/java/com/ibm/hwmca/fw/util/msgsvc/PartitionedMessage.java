// Stand-in for the console host: a message that also names a partition (a kind of message) of its channel.
package com.ibm.hwmca.fw.util.msgsvc;

public class PartitionedMessage extends Message {
    private final Object partition;

    public PartitionedMessage(MessageId messageId, Object partition, Object payload) {
        super(messageId, payload);
        this.partition = partition;
    }

    public Object getPartition() {
        return partition;
    }

    public String toString() {
        return getMessageId() + "/" + partition;
    }
}
