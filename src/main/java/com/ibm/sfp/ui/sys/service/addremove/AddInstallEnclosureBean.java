package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.ui.sys.service.CecInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;
import com.ibm.sfp.ui.sys.service.RVEnclosureBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Panel bean of the "AddInstallEnclosure" panel: the enclosure table lists the enclosure types
 * that may be installed on the target system (one EnclosureGuiInfo each, keyed by type-model);
 * AddButton moves the selected types to the pending actions table, RemoveButton takes them off,
 * and NextButton (or LaunchProcedureButton) sends the selected pending enclosure with this bean to
 * the tasklet. For a frame target the list holds server enclosures, whose location is picked next
 * (SelectCecLocationCommand); for a server target it holds I/O drawers, whose frame is picked next
 * (SelectFrameCommand).
 */
public class AddInstallEnclosureBean extends RVEnclosureBean implements AddInstallHardwareConstants
{
    private static final String BEAN_NAME = "AddInstallEnclosureBean";
    private static final String TRACE_MASKT = "JADENCBT";
    private static final String TRACE_MASKF = "JADENCBF";

    /** The system the enclosure is added to (a frame or a server). */
    private Object targetSystem;

    /** The installable enclosures: EnclosureGuiInfo by its type-model key, in the order given. */
    private LinkedHashMap enclosureInfo = new LinkedHashMap();

    public AddInstallEnclosureBean()
    {
    }

    /** A copy of the passed bean, used when a later panel goes back to this one. */
    public AddInstallEnclosureBean(AddInstallEnclosureBean other)
    {
        targetSystem = other.targetSystem;
        // The map, lists and arrays are copied, so editing this bean leaves the other one
        // unchanged. The EnclosureGuiInfo objects themselves are shared.
        enclosureInfo = new LinkedHashMap(other.enclosureInfo);
        m_sSelectedSystem = other.m_sSelectedSystem;
        m_alInstalledEnclosureLocCodes = copy(other.m_alInstalledEnclosureLocCodes);
        m_alInstalledEnclosureMTMS = copy(other.m_alInstalledEnclosureMTMS);
        m_astrInstalledEnclosureTypes = other.m_astrInstalledEnclosureTypes == null
            ? null : other.m_astrInstalledEnclosureTypes.clone();
        m_alPendingEnclosureLocCodes = copy(other.m_alPendingEnclosureLocCodes);
        m_alPendingEnclosureDescription = copy(other.m_alPendingEnclosureDescription);
        m_aiEnclosureTableSelection = other.m_aiEnclosureTableSelection == null
            ? null : other.m_aiEnclosureTableSelection.clone();
        m_aiPendingActionsTableSelection = other.m_aiPendingActionsTableSelection == null
            ? null : other.m_aiPendingActionsTableSelection.clone();
        setBeanName(other.getBeanName());
    }

    private static ArrayList copy(ArrayList list)
    {
        return list == null ? null : new ArrayList(list);
    }

    public Object getTargetSystem()
    {
        return targetSystem;
    }

    /** Sets the target system; its name becomes the selected system shown on the panel. */
    public void setTargetSystem(Object target)
    {
        targetSystem = target;
        // Any other kind of target leaves the previously shown system name in place.
        if (target instanceof HwmcaObject) {
            m_sSelectedSystem = ((HwmcaObject) target).getName();
        } else if (target instanceof FrameInfo) {
            m_sSelectedSystem = ((FrameInfo) target).getName();
        } else if (target instanceof CecInfo) {
            m_sSelectedSystem = ((CecInfo) target).getName();
        }
    }

    /** Fills the enclosure table from the installable enclosures (a list of EnclosureGuiInfo). */
    public void setEnclosureInfo(ArrayList alEnclosureGuiInfo)
    {
        enclosureInfo = new LinkedHashMap();
        ArrayList keys = new ArrayList();
        ArrayList mtms = new ArrayList();
        ArrayList descs = new ArrayList();
        for (int i = 0; alEnclosureGuiInfo != null && i < alEnclosureGuiInfo.size(); i++) {
            EnclosureGuiInfo info = (EnclosureGuiInfo) alEnclosureGuiInfo.get(i);
            // Entries with the same type and model share one key. The map keeps the last of them,
            // while the table lists keep a row for each.
            String key = key(info);
            enclosureInfo.put(key, info);
            keys.add(key);
            // The key also fills the MTMS column, so type T with model M shows as "T-M" in both
            // columns.
            mtms.add(key);
            descs.add(info.getDesc());
        }
        m_alInstalledEnclosureLocCodes = keys;
        m_alInstalledEnclosureMTMS = mtms;
        m_astrInstalledEnclosureTypes = (String[]) descs.toArray(new String[descs.size()]);
        // A new list clears the pending table and both selections, because their keys and indexes
        // referred to the old list.
        m_alPendingEnclosureLocCodes = new ArrayList();
        m_alPendingEnclosureDescription = new ArrayList();
        m_aiEnclosureTableSelection = new int[0];
        m_aiPendingActionsTableSelection = new int[0];
    }

    private static String key(EnclosureGuiInfo info)
    {
        return info.getType() + "-" + info.getModel();
    }

    /**
     * The enclosure of the first selected pending row, or of the only pending row when none is
     * selected; null when there is none.
     */
    public EnclosureGuiInfo getSelectedPendingEnclosureGuiInfo()
    {
        if (m_alPendingEnclosureLocCodes == null || m_alPendingEnclosureLocCodes.isEmpty()) {
            return null;
        }
        // Only the first selected row counts. With nothing selected, a single pending row is taken
        // as the choice; two or more give null.
        int row = -1;
        if (m_aiPendingActionsTableSelection != null && m_aiPendingActionsTableSelection.length > 0) {
            row = m_aiPendingActionsTableSelection[0];
        } else if (m_alPendingEnclosureLocCodes.size() == 1) {
            row = 0;
        }
        // A selection index past the end gives null instead of an exception.
        if (row < 0 || row >= m_alPendingEnclosureLocCodes.size()) {
            return null;
        }
        return (EnclosureGuiInfo) enclosureInfo.get(m_alPendingEnclosureLocCodes.get(row));
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        Trace.trace(TRACE_MASKT, "-> AddInstallEnclosureBean.panelAction(" + element + ")");
        // Any element whose name ends in CancelButton, or the CANCEL action command, disposes the
        // task.
        if (element.endsWith("CancelButton") || "CANCEL".equals(event.getActionCommand())) {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setDisposed();
            postTaskletRequest(request);
        } else if (element.equals("AddButton")) {
            ArrayList selected = getSelectedEnclosureLocCodes();
            for (int i = 0; i < selected.size(); i++) {
                Object key = selected.get(i);
                // A type already pending is not added twice. The description is appended in step
                // with the key, so the two lists stay index-aligned.
                if (!m_alPendingEnclosureLocCodes.contains(key)) {
                    m_alPendingEnclosureLocCodes.add(key);
                    m_alPendingEnclosureDescription.add(((EnclosureGuiInfo) enclosureInfo.get(key)).getDesc());
                }
            }
            // Selects the last pending row. If the pending list is empty this is -1, which the
            // getter treats as no selection.
            m_aiPendingActionsTableSelection = new int[] { m_alPendingEnclosureLocCodes.size() - 1 };
            getUserTaskManager().setEnabled("AddButton", false);
            getUserTaskManager().setEnabled("RemoveButton", true);
            getUserTaskManager().setEnabled("LaunchProcedureButton", true);
        } else if (element.equals("RemoveButton")) {
            int[] sel = m_aiPendingActionsTableSelection == null ? new int[0] : m_aiPendingActionsTableSelection;
            // sel[i] is an int, so remove drops by index, not by value. Going from the highest
            // index down keeps the earlier indexes valid, provided the selection is in ascending
            // order.
            for (int i = sel.length - 1; i >= 0; i--) {
                if (sel[i] >= 0 && sel[i] < m_alPendingEnclosureLocCodes.size()) {
                    m_alPendingEnclosureLocCodes.remove(sel[i]);
                    m_alPendingEnclosureDescription.remove(sel[i]);
                }
            }
            m_aiPendingActionsTableSelection = new int[0];
            getUserTaskManager().setEnabled("RemoveButton", false);
            getUserTaskManager().setEnabled("LaunchProcedureButton", false);
        } else if (element.equals("NextButton") || element.equals("LaunchProcedureButton")) {
            if (getSelectedPendingEnclosureGuiInfo() == null) {
                throw new IllegalUserDataException("Select an enclosure to install.");
            }
            PanelTaskletRequest request = new PanelTaskletRequest();
            // A frame target is a FrameInfo or the console frame object, matched by class name.
            // Anything else, null included, is handled as a server.
            boolean frameTarget = targetSystem instanceof FrameInfo
                || (targetSystem != null && targetSystem.getClass().getName().endsWith("CvFrame"));
            request.setData("cmd", frameTarget ? "SelectCecLocationCommand" : "SelectFrameCommand");
            request.setData("source", "AddInstallEnclosure");
            // The bean itself is passed, not a copy, so the next panel sees its current pending
            // list.
            request.setData("bean", this);
            postTaskletRequest(request);
        }
        Trace.trace(TRACE_MASKT, "<- AddInstallEnclosureBean.panelAction()");
    }

    public Map traceObjectAttributes()
    {
        LinkedHashMap attr = new LinkedHashMap();
        attr.put("targetSystem", targetSystem);
        attr.put("m_sSelectedSystem", m_sSelectedSystem);
        attr.put("enclosureInfo", new ArrayList(enclosureInfo.keySet()));
        attr.put("m_alPendingEnclosureLocCodes", copy(m_alPendingEnclosureLocCodes));
        return attr;
    }

    public String getTraceMaskT()
    {
        return TRACE_MASKT;
    }

    public String getTraceMaskF()
    {
        return TRACE_MASKF;
    }

    public String getBeanShortName()
    {
        return BEAN_NAME;
    }
}
