package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FSP/Service Processor Dump Initiate Bean
 */
public class FSPDumpInitiateBean extends DumpNonNodeInitiateBean
  implements DumpConstants
{
    private static final long serialVersionUID = -8531741255860641150L;
    public String DUMP_FSP_TITLE_STRING =  
    HSCResourceBundleUtil.getMessage("SFPResourceBundle", "DUMP_INITIATE_FSP_TITLE", "Initiate Service Processor Dump");

    /**
     * FSPDumpInitiateBean - Construct an instance of a FSPDumpInitiateBean object.
     */
    public FSPDumpInitiateBean()
    {
        // The data bean must be set before anything asks for it; initiateDump() casts it back to
        // SystemControllerDumpDataBean.
        setBeanName("FSPDumpInitiateBean");

        SystemControllerDumpDataBean scBean = null;
        scBean= new SystemControllerDumpDataBean();
        setDataBean(scBean);

        setDumpTitleString(DUMP_FSP_TITLE_STRING);

    }
    
    /*
    * Hook method that adds choice list entries for the managed objects.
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
			Trace.trace("JDMPTSKF", "-- mtms/fspSide[" + i + "] read from map are " + mtms +
						"/" + fspSide + "/" + connState);
		}
        //  Add appropriate ValueDescriptors to the list for connected Primary/Secondary FSP
        if (fspSide.equals("primary") && connState.equals("Connected")) 
        {
            // Primary keys use one underscore and secondary keys two, so both sides of the same
            // mtms at index i still get distinct keys.
            ValueDescriptor descriptor = 
            		new ValueDescriptor(mtms + "_" + i,
                                        mtmsWithSlash +
                                        ", " +
                                        SystemControllerDumpDataBean.PRIMARY);
            choiceList.add(descriptor);
        }
        if (fspSide.equals("secondary") && connState.equals("Connected")) 
        {
            ValueDescriptor descriptor = 
            		new ValueDescriptor(mtms + "__" + i,
                                        mtmsWithSlash +
                                        ", " +
                                        SystemControllerDumpDataBean.SECONDARY);
            choiceList.add(descriptor);
        }
    }

    /*
    * Hook method returning the default index of the managed object list.
    */
    @Override
    protected int getManagedObjectDefaultIndex(int defaultIndex, int i, String fspSide, String mtmsWithSlash) 
    {
        // If the default value String matches the current item, then set defaultIndex...
        if (mtmsWithSlash.equals(m_sDefaultListSelection))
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
			Trace.trace("JDMPTSKF", "-- about to initiate an FSPDUMP...");
		}
		// The cast relies on the constructor having set a SystemControllerDumpDataBean.
		SystemControllerDumpDataBean scBean = (SystemControllerDumpDataBean) getDataBean();
		scBean.initiateDump(sysClient, data);
	 }
	
}
