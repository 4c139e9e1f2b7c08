package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.panel.PBSelectServiceConcurrency;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * A part that can be serviced concurrently or not, as the user chooses: after the service effect,
 * a panel asks whether to service it with the system running; with the system powered off the
 * service is non-concurrent. The maintenance of the part reads the choice (isConcurrent).
 */
public abstract class DefaultSelectableConcurrencyFru extends DefaultFru
{
    static final long serialVersionUID = 1L;

    private static final String TRACE_MASKT = "XRVFRUNT";

    public void displayServiceEffect(Map userInfo) throws ServiceableElementException
    {
        // Falls back to the user data stored in the unit.
        Map ud = userInfo != null ? userInfo : getUserData();
        super.displayServiceEffect(ud);
        // When the system is powered off, the result is non-concurrent without asking the user.
        if (RVInterfaceUtils.isManagedSystemPoweredOff(ud))
        {
            setConcurrent(false);
        }
        else
        {
            try
            {
                PBSelectServiceConcurrency pb = new PBSelectServiceConcurrency();
                // This is the only panel, so there is nothing to go back to.
                pb.disablePreviousButton();
                pb = (PBSelectServiceConcurrency) DefaultFru.displayPanel(pb, ud);
                // Only the first choice means concurrent. Any other answer, or none, gives
                // non-concurrent.
                setConcurrent(pb.isFirstRadioButtonSelected());
            }
            catch (HException e)
            {
                throw new ServiceableElementException(e);
            }
        }
        PETrace.petrace(ud, TRACE_MASKT, "DefaultSelectableConcurrencyFru concurrent=" + isConcurrent());
    }
}
