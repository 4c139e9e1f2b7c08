package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;

/**
 * A power part of an I/O unit (drawer power supply): before it is serviced, its power redundancy
 * check panels ask whether the unit's other power parts carry the load. The answer makes the
 * service redundant and concurrent, non-redundant (the unit is powered off for it), or delays it.
 */
public abstract class DefaultIOUnitPowerFru extends DefaultFru
{
    static final long serialVersionUID = 1L;

    /**
     * The next panel of the redundancy check, or null when it is done.
     * @param pb the panel shown before, null to start
     */
    public abstract CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb);

    /** Takes the answer on the redundancy question: first redundant, second not redundant, third delay. */
    protected void setRedundancy(QueryAnd3ButtonGroupDataBean redunChkBean) throws HException
    {
        // The buttons in order are redundant, not redundant and delay. Redundant service is
        // concurrent; non-redundant is not.
        if (redunChkBean.isFirstRadioButtonSelected())
        {
            setRedundant(true);
            setConcurrent(true);
        }
        else if (redunChkBean.isSecondRadioButtonSelected())
        {
            setRedundant(false);
            setConcurrent(false);
        }
        else
        {
            // With neither of the first two buttons selected, the answer is delay. Redundancy and
            // concurrency keep their earlier values, and the FRU and its user data go to setDelay.
            setDelay(this, getUserData());
        }
        // Traced after every answer, delay included, so the trace shows the flags in effect
        // afterwards.
        PETrace.petrace(getUserData(), "XRVFRUNT", "DefaultIOUnitPowerFru redundant=" + getRedundant()
                        + " concurrent=" + isConcurrent());
    }
}
