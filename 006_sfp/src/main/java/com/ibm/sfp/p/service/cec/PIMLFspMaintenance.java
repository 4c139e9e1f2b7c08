package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly07;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service processor maintenance of the modular (ML) rack systems: the backup service processor
 * is deactivated, the operator removes its assembly (removal panel with the part's data), and
 * after the new one is activated the console waits for its network address and its reconnection,
 * then brings its code level to the primary's and fails over as PIFspMaintenance does.
 */
public class PIMLFspMaintenance extends PIFspMaintenance
{
    public PIMLFspMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strCIMOMNamespace,
                              ServiceableElement serviceableElement, Map mapOfUserData) throws ServiceableElementMaintenanceException
    {
        super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);
        userData.put("redundantFspDefined", new Boolean(bRedundantFspDefined));
    }

    protected void performPreDectivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIMLFspMaintenance",
            "performPreDectivateFspProcessing", new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation },
            TraceUtilVoid.INSTANCE);
        TextOnlyDataBean bean = new PBMLRackRemoveServiceProcessorAssembly07();
        Map subs = bean.getDataMap();
        if (subs == null) {
            subs = new HashMap();
            bean.setDataMap(subs);
        }
        subs.put("machinetype", serviceableElement.getProperty("ENCLOSURE_TYPE"));
        subs.put("model", serviceableElement.getProperty("ENCLOSURE_MODEL"));
        subs.put("serialnumber", serviceableElement.getProperty("ENCLOSURE_SERIAL"));
        subs.put("location", serviceableElement.getProperty("LOCATION"));
        subs.put("description", serviceableElement.getProperty("DESC"));
        subs.put("partnum", serviceableElement.getProperty("PART_NUM"));
        List panelList = new ArrayList();
        panelList.add(bean);
        try {
            DefaultFru.displayCommonPanelSequence(panelList, userData);
        } catch (Exception e) {
            PETrace.petrace(userData, e);
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    protected void performPostDeactivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: service processor at " + strPowerDomainLocation + " deactivated");
    }

    protected void performPreActivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: activating service processor at " + strPowerDomainLocation);
    }

    /**
     * The new backup must get its address and reconnect; then its code level is synchronized and
     * a failover proves it. Without a reconnection the service action is ended.
     */
    protected void performPostActivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        if (queryCSMAndWaitForIPAddress() && waitForBackupFspToReconnect()) {
            performCodeUpdateAndFailover(strPowerDomainLocation);
        } else {
            exitMaintenanceOperation(strPowerDomainLocation, PICmText.ERROR_NO_RECONNECT.toString());
        }
    }

    protected void performPreSystemLevelActivateProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: system level activate of " + strPowerDomainLocation);
    }

    protected void performPostSystemLevelActivateProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKF, "PIMLFspMaintenance: system level activate of " + strPowerDomainLocation + " done, backup connected="
            + queryBackupFspConnectionState());
    }
}
