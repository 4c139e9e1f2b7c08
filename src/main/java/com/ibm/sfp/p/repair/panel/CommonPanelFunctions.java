package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * CommonPanelFunctions - functions common across one or more panel handlers.
 */
public class CommonPanelFunctions
{

    /**
     * Launch a problem analysis sub-tasklet for the given problem.
     */
    public static SynchronousPanelBean launchProblemAnalysis(
        SynchronousPanelBean bean,
        Map userData)
    {
        SynchronousPanelTasklet displayHandle = (SynchronousPanelTasklet) ((SyncTaskletGuiWrapperImpl) userData.get("DISPLAY_HANDLE")).getPanelModelInstance();
        Map map = new HashMap();
        // This is a special case since we are using the properties
        // file to transfer args between tasks.  The Problem and PASystem
        // objects can't be stored in the properties file; so create
        // the string and pass it instead.
        CommonProblem cp = (CommonProblem) userData.get("PROBLEM");
        // The key has the form "<problem number>;<unique key>", for example problem 17 with key
        // "K1" becomes "17;K1"; the receiving task must split on the first semicolon.
        String probNumString =
            Integer.toString(cp.getProblemNumber()) + ";" + cp.getUniqueKey();
        // Values are wrapped in one-element String arrays, the shape the sub-tasklet argument map
        // is built with here.
        map.put("problem", new String[]{ probNumString });
        PASystem system = cp.getFailingSystem();
        map.put("system", new String[]{ system.getMOSystemName() });

        DisplayAreaDescriptorDelegate delegate =
            new DisplayAreaDescriptorDelegate(
                "com.ibm.sfp.p.pa.tasks.spi.ProblemAnalysisServerSubTasklet",
                map);
        // We have to set the mount point to NULL if we don't have a mount point.
        delegate.setMountPoint(null);
        // The returned bean replaces the caller's bean, so its action command is whatever the
        // sub-tasklet ended with.
        bean = displayHandle.delegateToSubtasklet(delegate);

        return bean;
    } 

}
