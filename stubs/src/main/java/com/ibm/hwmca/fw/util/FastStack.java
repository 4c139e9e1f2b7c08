// Stand-in for the console host: an unsynchronized stack.
package com.ibm.hwmca.fw.util;

import java.util.ArrayList;

public class FastStack extends ArrayList {
    public Object push(Object o) {
        add(o);
        return o;
    }

    public Object pop() {
        if (isEmpty()) {
            throw new java.util.EmptyStackException();
        }
        return remove(size() - 1);
    }

    public Object peek() {
        if (isEmpty()) {
            throw new java.util.EmptyStackException();
        }
        return get(size() - 1);
    }

    public boolean empty() {
        return isEmpty();
    }
}
