/*
 * Treats a NIC card as a non-concurrent CEC FRU of the GX+ adapter type. Its only behaviour of its
 * own is adding isEclipz=TRUE to the panel substitutions before the superclass fills in the rest.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.types.GXPlusAdapter;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.HashMap;
import java.util.Map;

public class eclipzMLRackNICCard extends DefaultNonConcurrentCecFru implements GXPlusAdapter,
		DgxmlExchange, DgxmlInstall, DgxmlRemove 
{
	
	static final long serialVersionUID = 3133968467981079189L;

	/**
	 * If the bean has no data map, one is created and attached, so the flag lands in the bean's
	 * own map.
	 */
	@Override
	public CommonDataBean setCommonSubs(CommonDataBean bean) {

		Map commonPanelSubstitutions = bean.getDataMap();
		if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			bean.setDataMap(commonPanelSubstitutions);
		}

		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);

		return super.setCommonSubs(bean);

	}

}
