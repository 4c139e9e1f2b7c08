// Stand-in for the console host: base exception with a message id and substitutions.
package com.ibm.hsc.common.util;

import java.text.MessageFormat;

public class BaseException extends Exception {
    private final Object[] subs;

    public BaseException(String msg) {
        this(msg, null, null);
    }

    public BaseException(String msg, Object[] subs) {
        this(msg, subs, null);
    }

    public BaseException(String msg, Throwable cause) {
        this(msg, null, cause);
    }

    public BaseException(String msg, Object[] subs, Throwable cause) {
        super(subs == null || msg == null ? msg : MessageFormat.format(msg, subs), cause);
        this.subs = subs;
    }

    public Object[] getSubstitutions() {
        return subs;
    }
}
