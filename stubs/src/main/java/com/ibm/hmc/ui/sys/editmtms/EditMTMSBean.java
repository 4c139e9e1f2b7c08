// Stand-in for the console host: the panel that edits the type-model-serial and configuration id
// of an I/O enclosure. It lists the enclosures, takes the new values, and on OK hands itself to
// the tasklet (Command=OKButton, DataBean=this); the tasklet's update refreshes the list.
package com.ibm.hmc.ui.sys.editmtms;

import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Map;

public class EditMTMSBean extends PanelBean {
    private String selectedSystem;
    private String userDefinedName;
    private PIIODrawerConfigIdDataBean[] enclosureInfo = new PIIODrawerConfigIdDataBean[0];
    private String[] enclosureTypes;
    private int[] enclosureTableSelection = new int[0];
    private String newEnclosureMTMS;
    private String newEnclosureConfigID;

    public String getSelectedSystem() { return selectedSystem; }
    public void setSelectedSystem(String system) { selectedSystem = system; }
    public String getUserDefinedName() { return userDefinedName; }
    public void setUserDefinedName(String name) { userDefinedName = name; }

    public PIIODrawerConfigIdDataBean[] getEnclosureInfo() { return enclosureInfo; }
    public void setEnclosureInfo(PIIODrawerConfigIdDataBean[] info) {
        enclosureInfo = info == null ? new PIIODrawerConfigIdDataBean[0] : info;
        if (enclosureTableSelection.length == 0 && enclosureInfo.length > 0) {
            enclosureTableSelection = new int[] { 0 };
        }
    }

    public String[] getEnclosureTypes() { return enclosureTypes; }
    public void setEnclosureTypes(String[] types) { enclosureTypes = types; }

    /** Null means the value is left as it is. */
    public String getNewEnclosureMTMS() { return newEnclosureMTMS; }
    public void setNewEnclosureMTMS(String mtms) { newEnclosureMTMS = empty(mtms) ? null : mtms.trim(); }
    public String getNewEnclosureConfigID() { return newEnclosureConfigID; }
    public void setNewEnclosureConfigID(String id) { newEnclosureConfigID = empty(id) ? null : id.trim(); }

    private static boolean empty(String s) { return s == null || s.trim().length() == 0; }

    public int[] getEnclosureTableSelection() { return enclosureTableSelection; }
    public void setEnclosureTableSelection(int[] rows) { enclosureTableSelection = rows == null ? new int[0] : rows; }

    public int getEnclosureTableRowCount() { return enclosureInfo.length; }

    public ColumnDescriptor[] getEnclosureTableRowStructure() {
        return new ColumnDescriptor[] { new ColumnDescriptor("Location", "Location code"),
            new ColumnDescriptor("MTMS", "Type-model*serial"), new ColumnDescriptor("ConfigID", "Configuration id") };
    }

    public ItemDescriptor[] getEnclosureTableRowAt(int row) {
        PIIODrawerConfigIdDataBean e = enclosureInfo[row];
        return new ItemDescriptor[] { new ItemDescriptor("Location." + row, e.getLocationCode()),
            new ItemDescriptor("MTMS." + row, e.getDrawerType() + "-" + e.getDrawerModel() + "*" + e.getDrawerSerialNum()),
            new ItemDescriptor("ConfigID." + row, String.valueOf(e.getConfigId())) };
    }

    /** Splits "type-model*serial" into its three parts, or gives null when it has another form. */
    public String[] parseNewMTMS(String mtms) {
        if (mtms == null) {
            return null;
        }
        int dash = mtms.indexOf('-');
        int star = mtms.indexOf('*');
        if (dash <= 0 || star <= dash + 1 || star == mtms.length() - 1) {
            return null;
        }
        return new String[] { mtms.substring(0, dash), mtms.substring(dash + 1, star), mtms.substring(star + 1) };
    }

    public void update(Object data) {
        if (data instanceof Map) {
            Object bean = ((Map) data).get("DataBean");
            if (bean instanceof EditMTMSBean && bean != this) {
                setEnclosureInfo(((EditMTMSBean) bean).getEnclosureInfo());
            }
            newEnclosureMTMS = null;
            newEnclosureConfigID = null;
        }
    }

    public void panelAction(TaskActionEvent event) {
        String element = event.getElementName();
        if (element.endsWith("OKButton")) {
            PanelTaskletRequest request = new PanelTaskletRequest(getBeanName());
            request.setData("Command", "OKButton");
            request.setData("DataBean", this);
            postTaskletRequest(request);
        } else if (element.endsWith("CancelButton")) {
            dispose();
        }
    }
}
