package com.ibm.sfp.ui.sys.service;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the add enclosure panels know of a server (CEC) an enclosure is added to: its name and the
 * frames (racks) it is housed in, as FrameInfo, taken from the console's server object.
 */
public class CecInfo implements Serializable {
	static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * Keeps the server's frame order and drops duplicates by FrameInfo.equals, that is by type,
	 * model and serial.
	 */
	private final LinkedHashSet frameInfo = new LinkedHashSet();

	public CecInfo(CvComputerSystem cec) {
		name = cec.getName();
		Set frames = cec.getFrames();
		// A null frame set gives no frames rather than a NullPointerException.
		for (Iterator it = frames == null ? null : frames.iterator(); it != null && it.hasNext();) {
			frameInfo.add(new FrameInfo((CvFrame) it.next()));
		}
	}

	public String getName() {
		return name;
	}

	/** The frames of the server, as FrameInfo; a copy, empty when the server has none. */
	public Set getFrameInfo() {
		return new LinkedHashSet(frameInfo);
	}

	public String toString() {
		return name;
	}
}
