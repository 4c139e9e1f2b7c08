package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentBpaControlled;

/**
 * A power regulator card (OCA) of this I/O drawer: a drawer power regulator fed and (de)activated
 * through the frame's power controller.
 */
public abstract class Tres19Oca extends PIIODrawerDca implements PIDca, PIIODrawerResidentBpaControlled {
	/**
	 * Abstract and without code of its own; concrete subclasses name the actual card.
	 */
	static final long serialVersionUID = 1L;
}
