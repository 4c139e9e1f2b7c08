package com.ibm.sfp.p.pa.fedc;

import java.io.Serializable;

/**
 * A file to collect for a problem, as the collection tables name it: its name (a path, which may
 * end in a '*' pattern until it is resolved), its type ("primary" or "secondary"), its priority
 * ("high", "med" or "low"), whether collection waits for it, and the folder it lives in. Resolving
 * fills in the sort keys: type, priority, the order it came in and the file's time.
 */
public class FEDCFileDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = null;
	public String type = "secondary";
	public String priority = "low";
	public boolean wait = false;
	public String directory = null;

	/**
	 * The sort keys start equal to the default type and priority and are filled in by resolving.
	 */
	public String sortPriorityLevel1 = "secondary";
	public String sortPriorityLevel2 = "low";
	/**
	 * The order the descriptor came in; 0 until resolved.
	 */
	public int sortPriorityLevel3 = 0;
	/**
	 * The file's time; 0 until resolved.
	 */
	public long sortTime = 0L;

	public FEDCFileDescriptor() {
	}

	public String toString() {
		return "FEDCFileDescriptor[name=" + name + ", type=" + type + ", priority=" + priority + ", wait=" + wait
				+ ", dir=" + directory + ", time=" + sortTime + "]";
	}
}
