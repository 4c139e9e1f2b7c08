// Stand-in for the console host: receives the messages of a channel it subscribed to.
package com.ibm.hwmca.fw.util.msgsvc;

public interface MessageSubscriber {
    void receiveMessage(Message msg, Object sender);
}
