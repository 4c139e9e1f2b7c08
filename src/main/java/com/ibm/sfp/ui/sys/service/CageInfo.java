package com.ibm.sfp.ui.sys.service;

import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;

import java.io.Serializable;

/**
 * A cage (enclosure position) of a frame as the add/remove enclosure panels show it: the
 * console's cage data and a description of what the cage holds. The cage type code of the data
 * tells whether the cage is empty, holds a CEC or holds an I/O drawer.
 */
public class CageInfo implements Serializable {
	static final long serialVersionUID = 1L;

	private final PICageInfoDataBean cageInfo;
	private final String contentDescription;

	/**
	 * @param cageInfo           the console's data of the cage
	 * @param contentDescription what the cage holds, as shown to the user
	 */
	public CageInfo(PICageInfoDataBean cageInfo, String contentDescription) {
		this.cageInfo = cageInfo;
		this.contentDescription = contentDescription;
	}

	public PICageInfoDataBean getCageInfo() {
		return cageInfo;
	}

	public String getCageContentDescription() {
		return contentDescription;
	}

	public boolean isEmptyCage() {
		return isEmptyCage(cageInfo);
	}

	public boolean isCECCage() {
		CageType type = typeOf(cageInfo);
		// An unknown type code or a not-installed type gives false, even when that type would take
		// a CEC.
		return type != null && !type.isEmptyCage() && type.isCecCage();
	}

	public boolean isIOCage() {
		CageType type = typeOf(cageInfo);
		return type != null && !type.isEmptyCage() && type.isIODrawer();
	}

	/**
	 * @return true when no enclosure is installed in the cage: its type says not installed, or it
	 * holds no enclosure (no machine type-model-serial); the type of such a cage still tells
	 * whether it takes a CEC or an I/O drawer
	 */
	public static boolean isEmptyCage(PICageInfoDataBean cageInfo) {
		CageType type = typeOf(cageInfo);
		Object mtms = cageInfo == null ? null : cageInfo.getProperty("type_model_serial_num");
		// A null cageInfo gives false, because neither side of the "or" holds. An empty
		// type-model-serial counts as no enclosure, the same as a missing one.
		return (type != null && type.isEmptyCage()) || (cageInfo != null && (mtms == null || "".equals(mtms)));
	}

	/**
	 * @return the cage type of the cage's type code, or null for a code that names no cage type
	 */
	private static CageType typeOf(PICageInfoDataBean cageInfo) {
		if (cageInfo == null)
			return null;
		try {
			// The code is narrowed to a byte first, so only its low 8 bits are looked up. An
			// IllegalArgumentException means the code names no cage type; it becomes null so the
			// callers answer false instead of failing.
			return CageType.evaluate((byte) cageInfo.getCageType());
		} catch (IllegalArgumentException unknownType) {
			return null;
		}
	}

	public String toString() {
		return "cage " + (cageInfo == null ? null : cageInfo.getProperty("frame_loc_code")) + ": " + contentDescription;
	}
}
