// Stand-in for the console host: the modem settings page of the call-home setup. Started with the
// redirect data "ModemConfigData" and "WizardPosition"; its bean edits the dial prefix and the
// dial type and keeps them in <console home>/rcs/modem.properties when the wizard commits.
package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.ui.framework.TaskActionEvent;
import java.util.Map;

public class ModemConfigTasklet extends PanelTasklet {

    public static class Bean extends PanelBean {

        private static final long serialVersionUID = 1L;

        transient ModemConfigData data;

        public String getDialPrefix() {
            return data.get("dialPrefix");
        }

        public void setDialPrefix(String value) {
            data.set("dialPrefix", value);
        }

        public String getDialType() {
            return data.get("dialType");
        }

        public void setDialType(String value) {
            data.set("dialType", value);
        }

        public void save() {
            ModemConfigManager.getModemConfigManager().setModemConfig(data);
        }

        public void parentalAction(TaskActionEvent event, PanelBean parent) {
            if (String.valueOf(event.getActionCommand()).endsWith("ParentalCommit")) {
                save();
            }
        }
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (!request.isInitialRequest()) {
            response.noAction();
            return;
        }
        Object d = getRedirectData();
        ModemConfigData data = d instanceof Map ? (ModemConfigData) ((Map) d).get("ModemConfigData") : null;
        Bean bean = new Bean();
        bean.data = data != null ? data : ModemConfigManager.getModemConfigManager().getModemConfig();
        bean.setBeanName("ModemConfigBean");
        response.replace("com.ibm.hwmca.fw.rcs.outconn.res.OutboundRes", "ModemConfig", bean);
    }
}
