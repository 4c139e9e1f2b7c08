// Stand-in for the console host: the console's own service data page (a tab of Transmit Service
// Information): whether the console sends its service data (logs and traces) with the service
// information. The page's value is kept in <console home>/settings/tsd.properties ("enabled")
// when the frame's OK reaches the page.
package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.settings.SettingsFile;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.ui.framework.TaskActionEvent;
import java.util.Properties;

public class TsdTasklet extends PanelTasklet {

    public static class Bean extends PanelBean {

        private static final long serialVersionUID = 1L;

        private final Properties settings = SettingsFile.load("tsd");

        public boolean getSendConsoleServiceData() {
            return SettingsFile.getBoolean(settings, "enabled", false);
        }

        public void setSendConsoleServiceData(boolean on) {
            settings.setProperty("enabled", String.valueOf(on));
        }

        public void save() {
            SettingsFile.save("tsd", settings);
        }

        public void parentalAction(TaskActionEvent event, PanelBean parent) {
            String name = String.valueOf(event.getElementName());
            if (name.endsWith("OKButton") || String.valueOf(event.getActionCommand()).endsWith("ParentalCommit")) {
                save();
            }
        }
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (!request.isInitialRequest()) {
            response.noAction();
            return;
        }
        Bean bean = new Bean();
        bean.setBeanName("TsdBean");
        response.replace("com.ibm.hwmca.base.tsd.res.TsdRes", "TsdPanel", bean);
    }
}
