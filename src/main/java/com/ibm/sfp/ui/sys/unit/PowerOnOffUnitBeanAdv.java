/*
 * Keeps the unit's system, description and location code, plus one chosen action that the four
 * radio-button setters share through select. The setters, select and prepare keep OK enabled only
 * while an action is chosen. panelAction turns Cancel into a dispose request and OK into a request
 * carrying the action and the three unit values. Any other element whose name equals one of the
 * radio buttons becomes the selection.
 */
package com.ibm.sfp.ui.sys.unit;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The advanced functions panel of Power On/Off Unit: for the selected unit (its description and
 * location code) the user picks one action with the radio buttons (reset or set the service lock,
 * system-level activate or deactivate) and presses OK; the bean posts the picked action as the
 * event, with the location code, to the tasklet. Cancel disposes the panel.
 */
public class PowerOnOffUnitBeanAdv extends PanelBean
{
    private static final String TRACE_MASKT = "JPWRXBAT";

    /**
     * Element names that panelAction's fallback branch compares exactly; an element equal to none
     * of them changes nothing.
     */
    private static final String[] ACTIONS = {
        PowerOnOffUnitBean.RESET_LOCK, PowerOnOffUnitBean.SET_LOCK,
        PowerOnOffUnitBean.SYS_ACTIVATE, PowerOnOffUnitBean.SYS_DEACTIVATE };

    private String m_sSelectedSystem;
    private String m_sDescription;
    private String m_sLocCode;
    /** The element name of the selected radio button, or null when none is selected. */
    private String m_sAction;

    public void setSelectedSystem(String selSystem)
    {
        m_sSelectedSystem = selSystem;
    }

    public String getSelectedSystem()
    {
        return m_sSelectedSystem;
    }

    public void setDescription(String description)
    {
        m_sDescription = description;
    }

    public String getDescription()
    {
        return m_sDescription;
    }

    public void setLocCode(String locCode)
    {
        m_sLocCode = locCode;
    }

    public String getLocCode()
    {
        return m_sLocCode;
    }

    public boolean isResetServiceLockRadioButton()
    {
        return PowerOnOffUnitBean.RESET_LOCK.equals(m_sAction);
    }

    public void setResetServiceLockRadioButton(boolean on)
    {
        select(PowerOnOffUnitBean.RESET_LOCK, on);
    }

    public boolean isSetServiceLockRadioButton()
    {
        return PowerOnOffUnitBean.SET_LOCK.equals(m_sAction);
    }

    public void setSetServiceLockRadioButton(boolean on)
    {
        select(PowerOnOffUnitBean.SET_LOCK, on);
    }

    public boolean isSystemLevelActivateRadioButton()
    {
        return PowerOnOffUnitBean.SYS_ACTIVATE.equals(m_sAction);
    }

    public void setSystemLevelActivateRadioButton(boolean on)
    {
        select(PowerOnOffUnitBean.SYS_ACTIVATE, on);
    }

    public boolean isSystemLevelDeactivateRadioButton()
    {
        return PowerOnOffUnitBean.SYS_DEACTIVATE.equals(m_sAction);
    }

    public void setSystemLevelDeactivateRadioButton(boolean on)
    {
        select(PowerOnOffUnitBean.SYS_DEACTIVATE, on);
    }

    /** Radio buttons of one group: selecting one clears the others. */
    private void select(String action, boolean on)
    {
        // Switching a button on replaces whatever action was chosen, so the other is* getters turn
        // false without being touched.
        if (on)
        {
            m_sAction = action;
        }
        else if (action.equals(m_sAction))
        {
            m_sAction = null;
        }
        // The task manager can be null, for instance before the panel is attached. The OK state is
        // then left for prepare to set.
        if (getUserTaskManager() != null)
        {
            getUserTaskManager().setEnabled(PowerOnOffUnitBean.OK_BUTTON, m_sAction != null);
        }
    }

    /**
     * Sets OK's state when the panel is prepared, so OK starts disabled unless an action is
     * already chosen.
     */
    public void prepare()
    {
        if (getUserTaskManager() != null)
        {
            getUserTaskManager().setEnabled(PowerOnOffUnitBean.OK_BUTTON, m_sAction != null);
        }
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBeanAdv.panelAction() element is " + element);
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Cancel is tested first, by the element name's suffix or by the CANCEL action command, so
        // it wins over every other branch.
        if (element.endsWith(PowerOnOffUnitBean.CANCEL_BUTTON)
            || PowerOnOffUnitBean.CANCEL.equals(event.getActionCommand()))
        {
            request.setDisposed();
            postTaskletRequest(request);
        }
        else if (element.endsWith(PowerOnOffUnitBean.OK_BUTTON))
        {
            // OK with no action posts nothing and leaves the panel open. The exit trace is not
            // written on this return.
            if (m_sAction == null)
            {
                Trace.trace(TRACE_MASKT, "-- no action selected, nothing posted");
                return;
            }
            // The tasklet gets the chosen action under EVENT, with the unit's location code,
            // system and description.
            request.setData(PowerOnOffUnitBean.EVENT, m_sAction);
            request.setData(PowerOnOffUnitBean.KEY_LOCCODE, m_sLocCode);
            request.setData(PowerOnOffUnitBean.KEY_SELSYSTEM, m_sSelectedSystem);
            request.setData(PowerOnOffUnitBean.KEY_DESCRIPTION, m_sDescription);
            postTaskletRequest(request);
        }
        else
        {
            // Radio button elements are matched by equality, unlike the buttons' suffix tests
            // above.
            for (int i = 0; i < ACTIONS.length; i++)
            {
                if (element.equals(ACTIONS[i]))
                {
                    select(ACTIONS[i], true);
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBeanAdv.panelAction()");
    }
}
