package com.ibm.sfp.ui.sys.service;

import com.ibm.hmc.cv.mom.CvFrame;

import java.io.Serializable;

/**
 * What the add/remove enclosure panels show of a frame (rack) the user can pick: its name and
 * its machine type, model and serial number, taken from the console's frame object. Two
 * FrameInfo objects of the same frame are equal.
 */
public class FrameInfo implements Serializable {
	static final long serialVersionUID = 1L;

	private final String name;
	private final String machineType;
	private final String model;
	private final String serialNumber;

	public FrameInfo(CvFrame frame) {
		name = frame.getUserDefinedName();
		machineType = frame.getMachineType();
		model = frame.getModel();
		serialNumber = frame.getSerialNumber();
	}

	public String getName() {
		return name;
	}

	public String getMachineType() {
		return machineType;
	}

	public String getModel() {
		return model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public boolean equals(Object other) {
		if (!(other instanceof FrameInfo))
			return false;
		FrameInfo that = (FrameInfo) other;
		// The user-defined name is left out, so two objects of the same frame match even under
		// different names. A null field matches only null.
		return same(machineType, that.machineType) && same(model, that.model) && same(serialNumber, that.serialNumber);
	}

	public int hashCode() {
		// Built from the same three fields as equals, so equal objects hash alike. A null field
		// enters the string as "null".
		return (machineType + "-" + model + "*" + serialNumber).hashCode();
	}

	public String toString() {
		return name + " (" + machineType + "-" + model + "*" + serialNumber + ")";
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
