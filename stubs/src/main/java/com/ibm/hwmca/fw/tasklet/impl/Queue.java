// Stand-in for the console host: a first-in first-out queue.
package com.ibm.hwmca.fw.tasklet.impl;

import java.util.LinkedList;

public class Queue {
    private final LinkedList items = new LinkedList();

    public synchronized void push(Object item) { items.addLast(item); }
    public synchronized Object pull() { return items.isEmpty() ? null : items.removeFirst(); }
    public synchronized boolean empty() { return items.isEmpty(); }
}
