// Stand-in for the console host: the console's secure-socket provider. It offers no services of its own, so
// the runtime's default TLS implementation answers.
package com.ibm.jsse;

import java.security.Provider;

public class IBMJSSEProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public IBMJSSEProvider() {
        super("com.ibm.jsse.IBMJSSEProvider", 1.0, "console secure sockets (runtime default)");
    }
}
