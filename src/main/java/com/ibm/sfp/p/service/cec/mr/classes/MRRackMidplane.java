package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

/**
 * FRU class for the midplane of a drawer of an MR rack system. It is serviced as a part of its drawer
 * (see {@link MRRackNode}); the exchange panels come from the FRU's graphical procedure.
 */
public class MRRackMidplane extends MRRackNode implements DgxmlExchange {

	/**
	 * Kept at 1L; changing it makes existing serialized midplane objects unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All behavior is inherited; only the DgxmlExchange marker sets this class apart from
	 * MRRackNode.
	 */
	public MRRackMidplane() throws ServiceableElementException {
		super();
	}
}
