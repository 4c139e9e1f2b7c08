package com.ibm.sfp.p.pa.fedc;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A value the collection tables give a problem (a "goodie"): its name, the text of the entry,
 * all attributes of the entry and the trail of table keys that led to it.
 */
public class FEDCGoodie implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = null;
	/**
	 * The text of the entry.
	 */
	public String value = null;
	public HashMap attributeMap = new HashMap();
	/**
	 * Both maps start empty.
	 */
	public HashMap trail = new HashMap();

	public FEDCGoodie() {
	}

	public String toString() {
		return "FEDCGoodie[name=" + name + ", value=" + value + ", attributes=" + attributeMap + ", trail=" + trail
				+ "]";
	}
}
