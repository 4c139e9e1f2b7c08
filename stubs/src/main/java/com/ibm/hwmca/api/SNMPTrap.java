// Stand-in for the console host: an SNMP trap: enterprise id, specific trap code and variable bindings.
package com.ibm.hwmca.api;

import java.util.ArrayList;
import java.util.List;

public class SNMPTrap {
    /** One variable binding (name and value). */
    public static class VarBind {
        private final String name;
        private final Object value;

        public VarBind(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String toString() {
            return name + "=" + value;
        }
    }

    private final String enterprise;
    private final short code;
    private final List varBinds = new ArrayList();

    public SNMPTrap(String enterprise, short code) {
        this.enterprise = enterprise;
        this.code = code;
    }

    public void addVarBind(VarBind vb) {
        varBinds.add(vb);
    }

    public String toString() {
        return "enterprise=" + enterprise + " specific=" + code + " varbinds=" + varBinds;
    }
}
