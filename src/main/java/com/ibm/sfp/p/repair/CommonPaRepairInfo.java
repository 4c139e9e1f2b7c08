/*
 * A mutable holder whose repair string and FRU list both stay null until set. The list is either
 * handed in whole through setReplacedFrus or built one FRU at a time by addReplacedFru.
 */
package com.ibm.sfp.p.repair;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;

import java.util.ArrayList;
import java.util.List;

// Holds the repair description and the list of replaced FRUs of a repair action.
public class CommonPaRepairInfo
{
	private static final String TRACE_MASKT = "XPACRI T";
	private static final String TRACE_MASKF = "XPACRI F";
	private static final String TRACE_MASKD = "XPACRI D";

	private String _repairString = null;
	private List _replacedFruList = null;

	public CommonPaRepairInfo()
	{
		Trace.trace(TRACE_MASKD, "<--> CommonPaRepairInfo.ctor()");
	}

	public void setRepairString(String repairString)
	{
		_repairString = repairString;
	}

	public String getRepairString()
	{
		return _repairString;
	}

	/**
	 * Returns null if neither setReplacedFrus nor addReplacedFru has run yet, so callers must
	 * check before iterating.
	 */
	public List getReplacedFrus()
	{
		return _replacedFruList;
	}

	public void setReplacedFrus(List fruList)
	{
		_replacedFruList = fruList;
	}

	public void addReplacedFru(CommonPaFru fru)
	{
		if (_replacedFruList == null)
		{
			_replacedFruList = new ArrayList(20);
		}
		_replacedFruList.add(fru);
	}

}
