package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Platform Dump Initiate Bean
 */
public class PlatformDumpInitiateBean extends DumpNonNodeInitiateBean
  implements DumpConstants
{
    private static final long serialVersionUID = 7559347617296144116L;
    public String DUMP_PLATFORM_TITLE_STRING =  
    HSCResourceBundleUtil.getMessage("SFPResourceBundle", "DUMP_INITIATE_PLATFORM_TITLE", "Initiate System Dump");
    
    /**
     * PlatformDumpInitiateBean - Construct an instance of a PlatformDumpInitiateBean object.
     */
    public PlatformDumpInitiateBean()
    {
        setBeanName("PlatformDumpInitiateBean");
        
        SystemDumpDataBean sysBean = null;
        sysBean = new SystemDumpDataBean();
        // initiateDump() casts the data bean back to SystemDumpDataBean, so the type set here must
        // match.
        setDataBean(sysBean);
        
        setDumpTitleString(DUMP_PLATFORM_TITLE_STRING);

    }
    
    

	/*
    * Hook method that adds choice list entries for the managed objects.
    * Add appropriate ValueDescriptors to the list for Unit Primary Connected
    */
    @Override
    protected void modifyAddManagedObjectDescriptor(ArrayList<ValueDescriptor> choiceList, 
                                                    int i, 
                                                    String fspSide, 
                                                    String connState, 
                                                    String mtms, 
                                                    String mtmsWithSlash) 
    {
		if (2 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKF", "-- mtms/fspSide/connState[" + i + "] read from map are " + 
					mtms + "/" + fspSide + "/" + connState);
		}
		// Only primary FSPs, if they are connected
        if (fspSide.equals("primary") && connState.equals("Connected")) {
            ValueDescriptor descriptor = 
            		new ValueDescriptor(mtms + "_" + i, mtmsWithSlash);
            choiceList.add(descriptor);
        }
    }

    /*
    * Hook method returning the default index of the managed object list.
    * If the string found at mtmsWithSlash is equal to m_sDefaultListSelection and the
    * side is primary, then set defaultIndex = i and return, otherwise return defaultIndex unchanged.
    */
    @Override
    protected int getManagedObjectDefaultIndex(int defaultIndex, int i, String fspSide, String mtmsWithSlash) 
    {
        // The side check keeps the default on the primary entry, the only kind added to the list.
        if (mtmsWithSlash.equals(m_sDefaultListSelection) && fspSide.equals("primary"))
        {
            defaultIndex = i;
        }
        return defaultIndex;
    }

    /*
     * Hook method provided to return appropriate initiate dump panel name based on hmctype (ipHMC or zHMC)
     */
    @Override
    public String getInitiatePanelName(boolean is_ipHMC) {
    	if (is_ipHMC)
    		return "doPlatformDump";
    	else
    		return "doPlatformMMDump";
    }
    
    /**
     * initiateDump() - This hook method is used to initiate the selected
     * dump by calling a hook method in the association's DataBean.
     */
    @Override
    public void initiateDump(PIHSCSysClient sysClient, HashMap<Object, Object> data)
    throws PIHscClientException, Exception
    {
        if (2 <= Trace.LEVEL) 
        {
            Trace.trace("JDMPTSKF", "-- about to initiate SYSDUMP...");
        }
        SystemDumpDataBean sysBean = 
        	(SystemDumpDataBean) getDataBean(); // will be SystemDumpDataBean instance
        
        sysBean.initiateDump(sysClient, data);
    }
}
