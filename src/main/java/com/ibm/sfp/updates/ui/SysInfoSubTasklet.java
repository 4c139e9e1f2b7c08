package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Shared helpers for system information tasklets that look up their target object and its name.
 */
public abstract class SysInfoSubTasklet extends AbstractManageLICPanel implements FirmwareUpdateConstants {

    private static final String TRACE_MASKT = "XUPDSIST"; // This mask used for tracing tasklet-related issues.
    private static final String TRACE_MASKF = "XUPDSISF"; // This mask used for tracing function
    private static final String TRACE_MASKD = "XUPDSISD"; // This mask used for tracing data
    
    //-----------------------------------------------------------------------------------------------------
    /**
     * Get the displayable name of the given target object.
     * 
     * @param targetObject
     *        The managed object whose name is wanted.
     * @return The displayable name of the target.
     */
    //-----------------------------------------------------------------------------------------------------
    public LocalizableText getTargetDisplayableName (ManagedObject targetObject) {
        Trace.trace(TRACE_MASKT, "<--> SysInfoSubTasklet.getTargetDisplayableName()");
        
        // Provide displayable name of target to calling Frame
        String dns = targetObject.getUIInfo().getName();
        // The plain target name is wrapped as it is, with no bundle lookup.
        return new LocalizableText (dns);		
    }
    
    /**
     * Reads the object id that the caller stored under "sysInfoObjId" in the request, and looks up
     * the managed object for it.
     */
    public ManagedObject getSysInfoTarget (PanelTaskletRequest request) {
        Trace.trace(TRACE_MASKT, "<--> SysInfoSubTasklet.getSysInfoTarget()");
        ObjectId targetObjectId = (ObjectId) request.getData("sysInfoObjId");
        return (ManagedObject) getObjectForId(targetObjectId);
    }
    
    
}
