// Stand-in for the console host: the fixture name of a managed-system state number.
package com.ibm.hmc.idp.client;

import com.ibm.hmc.common.cec.CecStateText;

final class CecStateName {
    private CecStateName() {
    }

    static String of(int state) {
        return CecStateText.getStateValue(state);
    }
}
