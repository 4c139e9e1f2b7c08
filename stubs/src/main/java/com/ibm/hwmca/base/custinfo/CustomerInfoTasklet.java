// Stand-in for the console host: base of the customer information pages (administrator, system,
// account). Started with the redirect data "CustomerInfo" (the CustomerInfoData to edit) and
// "WizardPosition"; shows its page bean, which writes the values into that data and keeps them
// in the settings when saved (also on the wizard's commit).
package com.ibm.hwmca.base.custinfo;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import java.util.Map;

public abstract class CustomerInfoTasklet extends PanelTasklet {

    /** A page bean editing some values of the customer information. */
    public static class PageBean extends PanelBean {

        private static final long serialVersionUID = 1L;

        protected transient CustomerInfoData data;

        protected String get(String key) {
            return data.getValues().getProperty(key, "");
        }

        protected void set(String key, String value) {
            data.set(key, value);
        }

        public void save() {
            CustomerInfoManager.getCustomerInfoManager().setCustomerInfo(data);
        }

        /** The wizard's commit (ParentalCommit) keeps the values. */
        public void parentalAction(com.ibm.ui.framework.TaskActionEvent event, PanelBean parent) {
            if (String.valueOf(event.getActionCommand()).endsWith("ParentalCommit")) {
                save();
            }
        }
    }

    protected abstract PageBean newBean();

    protected abstract String panelName();

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            Object d = getRedirectData();
            CustomerInfoData data = null;
            if (d instanceof Map) {
                data = (CustomerInfoData) ((Map) d).get("CustomerInfo");
            }
            if (data == null) {
                data = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
            }
            PageBean bean = newBean();
            bean.data = data;
            bean.setBeanName(panelName() + "Bean");
            response.replace("com.ibm.hwmca.base.custinfo.res.CustInfoRes", panelName(), bean);
            return;
        }
        response.noAction();
    }
}
