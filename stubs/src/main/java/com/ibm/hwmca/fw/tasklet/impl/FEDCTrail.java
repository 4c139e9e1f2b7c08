// Stand-in for the console host: keeps the last lines of a trace trail (at most maxSize).
package com.ibm.hwmca.fw.tasklet.impl;

import java.util.LinkedList;

public class FEDCTrail {
    private final LinkedList lines = new LinkedList();
    private int maxSize;

    public FEDCTrail(int maxSize) { this.maxSize = maxSize; }

    public synchronized void setMaxSize(int size) { maxSize = size; prune(); }

    public synchronized void add(String line) {
        lines.addLast(line);
        if (lines.size() > maxSize * 2) {
            prune();
        }
    }

    public synchronized void prune() {
        while (lines.size() > maxSize && !lines.isEmpty()) {
            lines.removeFirst();
        }
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.get(i)).append('\n');
        }
        return sb.toString();
    }
}
