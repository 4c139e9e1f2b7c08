package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Power  Dump Initiate Bean
 * The main difference from other beans is the getManagedTargets() override, etc
 */
public class PowerDumpInitiateBean extends DumpNonNodeInitiateBean
  implements DumpConstants
{
    private static final long serialVersionUID = -4955881582829700680L;
    public String DUMP_POWER_TITLE_STRING =  
    HSCResourceBundleUtil.getMessage("SFPResourceBundle", "DUMP_INITIATE_POWER_TITLE", "Initiate Power System Dump");

    /**
     * PowerDumpInitiateBean - Construct an instance of a PowerDumpInitiateBean object.
     */
    public PowerDumpInitiateBean()
    {
        // The class name is set first so later setup and tracing refer to this bean.
        setBeanName("PowerDumpInitiateBean");

        // Need to get concrete DataBean instance and do basepanel's setDataBean()
        PowerDumpDataBean powerBean = null;
        powerBean= new PowerDumpDataBean();
        // initiateDump() casts the data bean back to PowerDumpDataBean, so the type set here must
        // match.
        setDataBean(powerBean);

        setDumpTitleString(DUMP_POWER_TITLE_STRING);

    }

    
    /*
    * Hook method that adds choice list entries for the managed objects.
    * fspSide is expected to be "a" or "b" here; only connected sides are added.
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
		// We need to include the BPA only if it is connected

        if (fspSide.equals("a") && connState.equals("Connected")) 
        {
            // Both sides share the same key pattern, so the label's side text is what tells the
            // two entries apart.
            ValueDescriptor descriptor = 
            		new ValueDescriptor(mtms + "_" + i,
                                        mtmsWithSlash +
                                        ", " +
                                        PowerDumpDataBean.SIDE_A);
            choiceList.add(descriptor);
        }
        if (fspSide.equals("b") && connState.equals("Connected")) 
        {
            ValueDescriptor descriptor = 
            		new ValueDescriptor(mtms + "_" + i,
                                        mtmsWithSlash +
                                        ", " +
                                        PowerDumpDataBean.SIDE_B);
            choiceList.add(descriptor);
        }
    }

    /*
    * Hook method returning the default index of the managed object list.
    * If the string found at mtmsWithSlash is equal to m_sDefaultListSelection, then 
    * set defaultIndex = i and return, otherwise return defaultIndex unchanged.
    */
    @Override
    protected int getManagedObjectDefaultIndex(int defaultIndex, int i, String fspSide, String mtmsWithSlash) 
    {
        // The side is not checked, so the default can land on either side's entry.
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
            Trace.trace("JDMPTSKF", "-- about to initiate an PWRDUMP...");
        }
        PowerDumpDataBean powerBean = (PowerDumpDataBean) getDataBean();
        powerBean.initiateDump(sysClient, data);
    }
    

    /*
     * Returns the Power BPA connections as the managed targets.
     */
    @Override
    protected ArrayList<HashMap<String, String>> getManagedTargets() 
    {
        // BPA connections replace the default target list, which is why side values here are "a"
        // and "b".
        return getBPAConnections();
    }
    
    /*
     * Returns the key string to be matched to one of the
     * connProps strings containing side or location...
     */
    @Override
    protected String getSideOrLocConnectionKey()
    {
        // This key must match the connection property that holds "a" or "b", as tested in
        // modifyAddManagedObjectDescriptor().
        return "side";
    }
    
    /**
     * Determines which BPC the dump request should go to, based on the selected system:
     * side B if it contains the side B name, otherwise side A.
     */
	@Override
	protected void determineTargetForTask(PanelTaskletRequest request)
	{
		if (2 <= Trace.LEVEL) 
		{
			Trace.trace("JDMPTSKF", "-> determineTargetForTask");
		}
		String system = getSelectedSystem();
		if (2 <= Trace.LEVEL) 
		{
			Trace.trace("JDMPTSKF", "-- selected system is : <" + system + ">");
		}
		// Selection is made from the displayed label text: any label containing the side B name
		// goes to side B (fspType 1), everything else to side A (fspType 0). A null selection
		// would throw here.
		if (-1 != system.indexOf(PowerDumpDataBean.SIDE_B) )
		{
		    if (2 <= Trace.LEVEL)
		    {
		    	Trace.trace("JDMPTSKF", "-- pending dump request to be forwarded to SIDE_B BPC.");
		    }
			//  Set request to say go to the SIDE_B BPC...
			request.setData("fspType", new Integer(1));
		}
		else  // side A is the default
		{
			if (2 <= Trace.LEVEL) 
			{
				Trace.trace("JDMPTSKF", "-- pending dump request to be forwarded to SIDE_A BPC.");
			}
			//  Set request to say go to the SIDE_A BPC...
			request.setData("fspType", new Integer(0));
		}
		if (2 <= Trace.LEVEL) 
		{
			Trace.trace("JDMPTSKF", "<- determineTargetForTask");
		}
	}
}
