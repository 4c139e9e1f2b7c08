package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;

import java.util.Map;

public class P7IhApplicationAdapter {

	static final String TRACE_MASKT = "XRVIAAT";
	static final String TRACE_MASKF = "XRVIAAF";
	public static final long RDHX_FILL_TIME = 300000;
	private String defaultTitle = "No Title Specified";
	private String defaultText = "No Text Specified";

	public static P7IhApplicationAdapter getInstance () {
		
		return new P7IhApplicationAdapter();
	}

	/**
	 * Reports as the string "true" when a position of the location code is one of 21 to 27, else "false";
	 * errors come back as a "failure - " string instead of being thrown.
	 */
	public static class moveUEPOSwitch extends GenericApplicationAdapter {

		public String task ( String someTokenIfNeeded ) throws PsxmlException {
			String						tbd;
	    	PIDefaultBpaFru				thisFruClass = (PIDefaultBpaFru) super.getFru();
	    	Map							userData = thisFruClass.getUserData(); 
			PETrace.petrace(userData, "-> moveUEPOSwitch.task()");
			// userData was already read from thisFruClass above, so a null fru fails before
			// reaching this check.
			if (thisFruClass == null) {
				PETrace.petrace (userData, "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			tbd = "false";
			try {
				String		locCode;
				locCode = thisFruClass.getFruLocationCode();
				Trace.trace ("GENAPADF", "moveUEPOSwitch.task(), location code: " + locCode);
				// Only a whole position after a dash counts, such as C21 in "U78A9.001.1122233-P1-C21";
				// digits of the serial or of a longer position such as C210 do not.
				if (locCode.matches(".*-[A-Z]2[1-7](-.*)?")) {
					tbd = "true";
				}
			} catch (Exception e) {
				tbd = "failure - " + e.toString();
			}
			PETrace.petrace(userData, "<- moveUEPOSwitch.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Same pattern as moveUEPOSwitch, matching positions 19, 20 or 21; both answer "true" for a code
	 * with position 21.
	 */
	public static class moveDoorLatchStrike extends GenericApplicationAdapter {

		public String task ( String someTokenIfNeeded ) throws PsxmlException {
			String						tbd;
	    	PIDefaultBpaFru				thisFruClass = (PIDefaultBpaFru) super.getFru();
	    	Map							userData = thisFruClass.getUserData(); 
			PETrace.petrace(userData, "-> moveDoorLatchStrike.task()");
			if (thisFruClass == null) {
				PETrace.petrace (userData, "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			tbd = "false";
			try {
				String		locCode;
				locCode = thisFruClass.getFruLocationCode();
				Trace.trace ("GENAPADF", "moveDoorLatchStrike.task(), location code: " + locCode);
				if (locCode.matches(".*-[A-Z](19|20|21)(-.*)?")) {
					tbd = "true";
				}
			} catch (Exception e) {
				tbd = "failure - " + e.toString();
			}
			PETrace.petrace(userData, "<- moveDoorLatchStrike.task() returns: " + tbd);
			return tbd;
		}
	}

} // end p7ih A-A
