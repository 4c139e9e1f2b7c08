// Stand-in for the console host: base of the outbound connectivity pages of the call-home setup
// (Internet SSL, Internet VPN, local modem, pass-through systems, call-home servers). Started with
// the redirect data "OutboundConfigData" (the settings the wizard edits) and "WizardPosition";
// shows its page bean, which writes the values into those settings and keeps them in
// <console home>/rcs/outbound.properties when the wizard commits (ParentalCommit).
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.ui.framework.TaskActionEvent;
import java.util.Map;

public abstract class OutboundPageTasklet extends PanelTasklet {

    /** A page bean editing some of the outbound settings. */
    public static class PageBean extends PanelBean {

        private static final long serialVersionUID = 1L;

        protected transient OutboundConfigData data;

        protected String get(String key) {
            return data.get(key);
        }

        protected void set(String key, String value) {
            data.set(key, value);
        }

        public void save() {
            OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(data);
        }

        public void parentalAction(TaskActionEvent event, PanelBean parent) {
            if (String.valueOf(event.getActionCommand()).endsWith("ParentalCommit")) {
                save();
            }
        }
    }

    protected abstract PageBean newBean();

    protected abstract String panelName();

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (!request.isInitialRequest()) {
            response.noAction();
            return;
        }
        Object d = getRedirectData();
        OutboundConfigData data = d instanceof Map ? (OutboundConfigData) ((Map) d).get("OutboundConfigData") : null;
        PageBean bean = newBean();
        bean.data = data != null ? data : OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
        bean.setBeanName(panelName() + "Bean");
        response.replace("com.ibm.hwmca.fw.rcs.outconn.res.OutboundRes", panelName(), bean);
    }
}
