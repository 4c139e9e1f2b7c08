package com.ibm.sfp.p.panel.pa.primary;

import com.ibm.sfp.p.panel.pa.TypeSevenBean;
import com.ibm.sfp.p.panel.pa.XFramePanelUtils;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The panel that asks who to contact about a service request and how to send it: the customer's
 * name and telephone number (editable) and the transmission type (modem or voice).
 */
public class CustomerContactInformationBean extends TypeSevenBean {

    /**
     * All behaviour beyond the three contact values comes from TypeSevenBean.
     */
    private static final long serialVersionUID = -6402519877209154380L;

    private String customerName = "";
    private String customerPhone = "";
    private String[] transmissionType = new String[] { "ModemChoice" };

    /** The name shown when the panel opens. */
    public void setCustomerName(String name) {
        // Null becomes an empty name, so load() never copies null into the edit field. The edit
        // field is set here too, so the value shows even if load() has already run.
        customerName = (name == null) ? "" : name;
        m_sCustomerNameEdit = customerName;
    }

    /** The telephone number shown when the panel opens. */
    public void setCustomerPhone(String phone) {
        customerPhone = (phone == null) ? "" : phone;
        m_sCustomerPhoneEdit = customerPhone;
    }

    /** The transmission type selected when the panel opens. */
    public void setTransmitionType(String[] type) {
        // Null becomes an empty selection, not the modem default.
        transmissionType = (type == null) ? new String[0] : type;
        m_sTransmissionTypeGBSelection = transmissionType;
    }

    /** Starts from the values set before the panel opened. */
    public void load() {
        super.load();
        // These are copied after super.load(), so these values win over anything it sets in the
        // same fields.
        m_sCustomerNameEdit = customerName;
        m_sCustomerPhoneEdit = customerPhone;
        m_sTransmissionTypeGBSelection = transmissionType;
    }

    public void panelAction(TaskActionEvent event) {
        XFramePanelUtils.handleGenericAction(event, this);
    }
}
