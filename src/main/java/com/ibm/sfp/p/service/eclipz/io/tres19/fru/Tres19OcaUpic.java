/*
 * Supplies the service panels for this FRU. Removal and install each start with one panel when
 * called with null and return null for any later panel, which ends the sequence. The set and reset
 * service position steps have no panels and always return null.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;

public class Tres19OcaUpic extends Tres19Oca implements DgxmlExchange {
	static final long serialVersionUID = -1601176215830242823L;

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){
		return	null;
	}
	public CommonDataBean getNextRemoveBean(CommonDataBean pb){
		CommonDataBean nextPanel = null;
			if( pb == null ){
					nextPanel = new PBBandCRemoveDCA20();
			}
		return nextPanel;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb){
		CommonDataBean nextPanel = null;
			if( pb == null ){
					nextPanel = new PBBandCInstallDCA10();
			}
		return	nextPanel;
	}
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){
		return	null;
	}
}
