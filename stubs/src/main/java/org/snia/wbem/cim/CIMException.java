// Stand-in for the console host: a failure reported by the console's CIM (management model) client.
package org.snia.wbem.cim;

public class CIMException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CIMException(String message) {
        super(message);
    }
}
