package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;

/**
 * A power regulator (DCA) of a processor book of this system family: powered and (de)activated
 * through the frame's power controller, with the power controller part procedures. The node
 * maintenance also makes one from a book's properties to reach the power controller of the book.
 */
public class SqHDca extends PIDefaultIHBpaFru implements PIDca {
	/**
	 * Kept at 1 so saved DCA objects still deserialize; a new value makes existing serialized
	 * forms unreadable.
	 */
	static final long serialVersionUID = 1L;
}
