/*
 * Declares a FRU type that offers no service panels at all. Each of its four panel-sequence
 * methods returns null for any input, so install, removal and both service position steps end at
 * once.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentIOBackPlane;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;

public class Tres19Planar_UtilityMode extends RVBaseFru implements
		PIIODrawerResidentIOBackPlane {
	static final long serialVersionUID = -8229660356342911539L;
	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		return null;
	}

	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		return null;
	}

	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		return null;
	}

	@Override
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		return null;
	}
	
}
