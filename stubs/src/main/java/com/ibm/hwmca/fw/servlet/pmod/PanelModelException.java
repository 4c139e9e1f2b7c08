// Stand-in for the console host: a panel model could not be built or shown.
package com.ibm.hwmca.fw.servlet.pmod;

import com.ibm.hwmca.fw.HException;

public class PanelModelException extends HException {
    public PanelModelException(String msg) {
        super(msg);
    }
}
