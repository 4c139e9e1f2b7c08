package com.ibm.sfp.p.panel.pa.rsfok;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.sfp.p.panel.pa.TypeFiveBean;
import com.ibm.sfp.p.panel.pa.XFramePanelUtils;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;

/**
 * The panel shown when a call for service was sent: up to five problem data fields and a message
 * (e.g. the problem and service numbers), with OK, Delete message and Cancel.
 */
public class RSFOkBean extends TypeFiveBean {

    private static final long serialVersionUID = 4200945236925611482L;

    /**
     * The field names handed to loadFieldData, one per output field (Output0 to Output4).
     */
    protected static final String[] OUTPUT_FIELD_NAMES = { "Output0", "Output1", "Output2", "Output3", "Output4" };

    protected ArrayList problemDataContent = new ArrayList();
    protected LocalizableText message = null;

    public void addProblemData(CaptionValuePairing pairing) {
        // Kept in the order added. Duplicates are kept, and no null check is made.
        problemDataContent.add(pairing);
    }

    public void setMessage(LocalizableText message) {
        this.message = message;
    }

    public void prepare() {
        userTaskManager.setCaptionText("TypeFivePanel",
                new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale()));
        XFramePanelUtils.loadFieldData(getMountPrefix(), problemDataContent, output, OUTPUT_FIELD_NAMES,
                userTaskManager);
        // A null message shows as empty. The text is resolved in the user's locale only here, so
        // setMessage() after prepare() shows at the next prepare().
        m_sMessageOutput = (message == null) ? "" : message.toString(userTaskManager.getLocale());
    }

    public void panelAction(TaskActionEvent event) {
        XFramePanelUtils.handleGenericAction(event, this);
    }
}
