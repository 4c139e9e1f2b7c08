/*
 * Decides which directory entries count as fix packs for one EC number or for all of them. A name
 * passes when TargetUtilities accepts it as an rpm fix-pack name and, unless the no-argument
 * constructor set matchAll, its first seven characters equal ecNumber and the digits at positions
 * 8 to 10 give a level no lower than firstLevel. With xmlRequired, the default, an accepted rpm
 * also needs its xml companion in the same directory. setAllowXMLOnly lets a valid xml name pass
 * on the same tests when that xml file exists.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

public class PIFixPackFilter implements FilenameFilter, PIUpdateDefines {

	//
	// Trace mask
	//
	private static final String TRACE_MASKT = "XUPDFPFT";
	private static final String TRACE_MASKF = "XUPDFPFF";
	private static final String TRACE_MASKD = "XUPDFPFD";

	String ecNumber;
	boolean matchAll = false;
	boolean xmlRequired = true;
	boolean allowXMLOnly = false;
	int firstLevel;

	public PIFixPackFilter(String ecNumber, int firstLevel) {
		this.ecNumber = ecNumber;
		this.firstLevel = firstLevel;
		matchAll = false;
		xmlRequired = true;
		Trace.trace(TRACE_MASKT, "<> PIFixPackFilter ecNumber = " + ecNumber + " firstLevel = " + this.firstLevel);
	}

	public PIFixPackFilter() {
		matchAll = true;
		xmlRequired = true;
		Trace.trace(TRACE_MASKT, "<> PIFixPackFilter");
	}

	public void setXMLRequired(boolean reqd) {
		xmlRequired = reqd;
		Trace.trace(TRACE_MASKT, "<> PIFixPackFilter.setXMLRequired()");
	}

	public void setAllowXMLOnly(boolean allowXMLOnly) {
		this.allowXMLOnly = allowXMLOnly;
	}

	public boolean accept(File dir, String name) {

		boolean inec = false;

		if (TargetUtilities.isValidFixpackFilename(name, "rpm")) {
			if (matchAll) {
				inec = true;
			} else {
				String compareString = name.substring(0, 7);
				if (compareString.equals(ecNumber)) {
					// A firstLevel of -1 turns the level test off; otherwise characters 8 to 10,
					// such as "045", parse to 45 and pass when firstLevel is 45 or lower.
					if (-1 != firstLevel) {
						int level = Integer.parseInt(name.substring(8, 11));
						if (level >= firstLevel) {
							inec = true;
						}
					} else {
						inec = true;
					}
				}
			}
			if (inec && xmlRequired) {
				inec = doesXMLFileExist(dir, name);
			}
		}

		if (!inec && allowXMLOnly && TargetUtilities.isValidFixpackFilename(name, "xml")) {
			inec = (matchAll || (name.substring(0, 7).equals(ecNumber)
					&& (-1 == firstLevel || Integer.parseInt(name.substring(8, 11)) >= firstLevel)))
					&& doesXMLFileExist(dir, name);
		}

		if (inec) {
			Trace.trace(TRACE_MASKT, "<> PIFixPackFilter.accept(" + name + ") returns " + inec);
		} else {
			Trace.trace(TRACE_MASKD, "<> PIFixPackFilter.accept(" + name + ") returns " + inec);
		}
		return inec;
	}

	private boolean doesXMLFileExist(File dir, String name) {
		boolean inec = true;
		// The companion path is dir, a slash, the first 16 characters of name, then "xml".
		String xmlName = dir.getPath() + "/" + name.substring(0, 16) + "xml";
		File xmlFile = new File(xmlName);
		if (!xmlFile.exists()) {
			inec = false;
			Trace.trace(TRACE_MASKF, "Did not find .xml file");
		}
		return inec;
	}
}
