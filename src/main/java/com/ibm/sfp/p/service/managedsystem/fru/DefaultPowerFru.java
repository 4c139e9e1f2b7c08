package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.List;
import java.util.Map;

/**
 * A power or cooling part (power supply, fan) of a system with redundant power and cooling. Before
 * the part is serviced, its power redundancy check panels (getNextPowerRedundancyCheckBean) let
 * the user confirm that the other parts carry the load: the answer on the redundancy choice panel
 * makes the service concurrent and redundant, non-concurrent, or delays it. A part serviced
 * non-concurrently shows its frame power-down and power-up panels around the power steps.
 */
public abstract class DefaultPowerFru extends AutoPowerFru
{
    static final long serialVersionUID = 1L;

    /**
     * The next panel of the part's power redundancy check, or null when the check is done. By
     * default the check is the redundancy choice panel alone.
     * @param pPowerRedundancyCheckBean the panel shown before, null to start
     */
    public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pPowerRedundancyCheckBean)
    {
        // A null argument starts the check with the choice panel. Any other panel ends it, so the
        // default check is that one panel.
        return pPowerRedundancyCheckBean == null ? new PBPowerFruRedundancySelect() : null;
    }

    /**
     * The next panel that prepares powering down the frame for a non-concurrent service, or null
     * when there is none (the default).
     */
    public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean pb)
    {
        return null;
    }

    /**
     * The next panel after powering the frame up again at the end of a non-concurrent service, or
     * null when there is none (the default).
     */
    public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean pb)
    {
        return null;
    }

    /**
     * The service effect, then the power redundancy check: with the system powered off the
     * service is non-concurrent; otherwise the user's answer on the redundancy choice panel
     * decides.
     */
    public void displayServiceEffect(Map userInfo) throws ServiceableElementException
    {
        // Every later step uses this same map, so the trace, the panels and the delay all see one
        // set of user data.
        final Map ud = userInfo != null ? userInfo : getUserData();
        PETrace.petrace(ud, TRACE_MASKT, "-> DefaultPowerFru.displayServiceEffect");
        // Runs first so that the power-off check and the user's answer below override whatever
        // service effect the superclass set.
        super.displayServiceEffect(ud);
        // Clears a redundant flag left by an earlier run. Only the "redundant" answer sets it
        // again.
        setRedundant(false);
        if (RVInterfaceUtils.isManagedSystemPoweredOff(ud))
        {
            PETrace.petrace(ud, TRACE_MASKF, "managed system powered off: non-concurrent");
            setConcurrent(false);
            return;
        }
        // Stays non-concurrent unless the user answers "redundant". The delay answer and a
        // sequence without a choice panel both leave it false.
        setConcurrent(false);
        try
        {
            DefaultFru.displayPanelSequence(this, new PanelSequenceController()
            {
                public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException
                {
                    // The answer is taken from the panel passed in before the next panel is asked
                    // for, so a subclass sequence can follow the choice already made.
                    if (pb instanceof PBPowerFruRedundancySelect)
                    {
                        PBPowerFruRedundancySelect select = (PBPowerFruRedundancySelect) pb;
                        takeRedundancyChoice(select.isFirstRadioButtonSelected(), select.isSecondRadioButtonSelected(), ud);
                    }
                    return getNextPowerRedundancyCheckBean(pb);
                }
            }, ud);
        }
        catch (HException e)
        {
            PETrace.petrace(ud, TRACE_MASKF, "<-! DefaultPowerFru.displayServiceEffect: " + e);
            // Panel failures reach callers only as ServiceableElementException.
            throw new ServiceableElementException(e);
        }
        PETrace.petrace(ud, TRACE_MASKT, "<- DefaultPowerFru.displayServiceEffect concurrent=" + isConcurrent());
    }

    /**
     * Shows the panels of <code>panelSeq</code> in order (Back goes to the panel before). The answer
     * on a redundancy choice panel is taken as it is given.
     * @return the last panel shown when it is a question with three answers, else null
     */
    protected QueryAnd3ButtonGroupDataBean displayPowerPanelSequence(List panelSeq, Map userInfo) throws HException
    {
        CommonDataBean last = null;
        int i = 0;
        while (i < panelSeq.size())
        {
            // Substitutions are applied on every display, including a redisplay after Back.
            CommonDataBean bean = DefaultFru.displayPanel(setCommonSubs((CommonDataBean) panelSeq.get(i)), userInfo);
            String button = bean.getElementName();
            if (button != null && button.equalsIgnoreCase("ButtonPrevious"))
            {
                // Back on the first panel shows the first panel again. For example, i=2 goes to 1,
                // and i=0 stays 0.
                i = Math.max(0, i - 1);
                continue;
            }
            if (bean instanceof PBPowerFruRedundancySelect)
            {
                PBPowerFruRedundancySelect select = (PBPowerFruRedundancySelect) bean;
                try
                {
                    takeRedundancyChoice(select.isFirstRadioButtonSelected(), select.isSecondRadioButtonSelected(), userInfo);
                }
                catch (ServiceException e)
                {
                    // Only the text of the ServiceException is kept, to fit the HException throws
                    // clause.
                    throw new HException(e.toString());
                }
            }
            // A panel left by Back does not count as last.
            last = bean;
            i++;
        }
        // An empty list, or a final panel that is not a three-button question, gives null.
        return last instanceof QueryAnd3ButtonGroupDataBean ? (QueryAnd3ButtonGroupDataBean) last : null;
    }

    /** Takes the answer of a question on redundancy: first yes (concurrent), second no, third delay. */
    protected void setRedundancy(QueryAnd3ButtonGroupDataBean bean) throws ServiceException
    {
        // Uses the unit's stored user data, not a passed map.
        takeRedundancyChoice(bean.isFirstRadioButtonSelected(), bean.isSecondRadioButtonSelected(), getUserData());
    }

    /** Redundant: service concurrently; not redundant: service with the power off; neither: service later. */
    private void takeRedundancyChoice(boolean redundant, boolean notRedundant, Map ud) throws ServiceException
    {
        // If both flags are set, the first one wins. If neither is set, the service is delayed and
        // concurrency and redundancy keep their values.
        if (redundant)
        {
            setConcurrent(true);
            setRedundant(true);
        }
        else if (notRedundant)
        {
            setConcurrent(false);
            setRedundant(false);
        }
        else
        {
            try
            {
                setDelay(this, ud);
            }
            catch (HException e)
            {
                throw new ServiceException(e);
            }
        }
        PETrace.petrace(ud, TRACE_MASKF, "redundancy answer: concurrent=" + isConcurrent() + " redundant=" + getRedundant());
    }

    /** For a non-concurrent service, shows the frame power-down panels before the power steps. */
    public void systemLevelDeactivate(Map userInfo) throws DeactivateException
    {
        // Uses the concurrency decided in displayServiceEffect. The frame panels come before the
        // superclass power steps; if they fail, those steps do not run.
        if (!isConcurrent())
        {
            try
            {
                DefaultFru.displayPanelSequence(this, new PanelSequenceController()
                {
                    public CommonDataBean getNextPanel(CommonDataBean pb)
                    {
                        return getNextPowerDownCecFrameBean(pb);
                    }
                }, userInfo);
            }
            catch (HException e)
            {
                throw new DeactivateException(e);
            }
        }
        super.systemLevelDeactivate(userInfo);
    }

    /** For a non-concurrent service, shows the frame power-up panels after the power steps. */
    public void systemLevelActivate(Map userInfo) throws ActivateException
    {
        // The superclass power steps run first. If they throw, no power-up panels are shown.
        super.systemLevelActivate(userInfo);
        if (!isConcurrent())
        {
            try
            {
                DefaultFru.displayPanelSequence(this, new PanelSequenceController()
                {
                    public CommonDataBean getNextPanel(CommonDataBean pb)
                    {
                        return getNextPowerUpCecFrameBean(pb);
                    }
                }, userInfo);
            }
            catch (HException e)
            {
                throw new ActivateException(e);
            }
        }
    }
}
