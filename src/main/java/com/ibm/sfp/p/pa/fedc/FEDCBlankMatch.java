package com.ibm.sfp.p.pa.fedc;

/**
 * Search key that is always empty and matches no pattern.
 */
public class FEDCBlankMatch implements FEDCSearchKey {

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public boolean match(String pattern) {
		// a blank key never matches
		return false;
	}

}
