/*
 * Holds the name, machine type, model and serial number of one server as plain string properties,
 * and each setter traces the new value at the detail mask before storing it. The managed-systems
 * panel bean builds one instance per listed server from a system-info map, and when the user
 * confirms a row it places that instance in the tasklet request.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.util.Trace;

public class SWPartitionsManagedSystem 
{
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";
	private static final String CLASS_NAME = "[SWPartitionsManagedSystem] ";
	
	private String name;
	private String type;
	private String model;
	private String serialNumber;

	public SWPartitionsManagedSystem() 
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME + "<-> SWPartitionsManagedSystem() ");
	}


	public void setName (String name)
	{
		Trace.trace(TRACE_MASKD, CLASS_NAME + "setName: " + name);
		this.name = name;
	}

	public String getName ()
	{
		return name;
	}
	
	public void setType (String type)
	{
		Trace.trace(TRACE_MASKD, CLASS_NAME + "setType: " + type);
		this.type = type;
	}

	public String getType ()
	{
		return type;
	}

	public void setModel (String model)
	{
		Trace.trace(TRACE_MASKD, CLASS_NAME + "setModel: " + model);
		this.model = model;
	}
	
	public String getModel ()
	{
		return model;
	}

	public void setSerialNumber (String serialNumber)
	{
		Trace.trace(TRACE_MASKD, CLASS_NAME + "setSerialNumber: " + serialNumber);
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber ()
	{
		return serialNumber;
	}
}
