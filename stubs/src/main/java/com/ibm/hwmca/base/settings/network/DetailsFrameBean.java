// Stand-in for the console host: the frame around the details pages of one LAN interface; remembers whether a page
// changed something.
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.tasklet.PanelBean;

public class DetailsFrameBean extends PanelBean {

    private static final long serialVersionUID = 1L;

    private boolean dataChanged;

    public void setDataChanged() {
        dataChanged = true;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }
}
