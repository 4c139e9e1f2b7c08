package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.sfp.interfaces.CommonMarkerLIDFacade;
import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

public class CommonMarkerLID extends PIFlashLID implements CommonMarkerLIDFacade, PIUpdateErrorIds, PIUpdateDefines {

	// Trace defines
	private final static String TRACE_MASKT = "XUPDMRKT";
	private final static String TRACE_MASKF = "XUPDMRKF";
	private final static String TRACE_MASKD = "XUPDMRKD";

	// NAME values
	private final static int DEFR_NAME = 0x44454652; // Deferred Activation LIC
	private final static int HMCV_NAME = 0x484D4356; // "HMC Version Check"
	private final static int CINT_NAME = 0x43494E54; // Concurrent Core Init
														// Marker
	private final static int SPNM_NAME = 0x53504E4D; // Service Pack Name
	// Command used to get the HMC version
	private static final String[] HSC_SCRIPT = { "/opt/hsc/bin/hsc", "version" };

	/*
	 * <comment>This constant is the length of the MI KEYWORD</comment>
	 */
	private static final int MI_KEYWORD_LENGTH = 40;

	/*
	 * <comment>This constant is the invalid side value</comment>
	 */
	private static final String INVALID_SIDE_MI_KEYWORD = "0000000000000000000000000000000000000000";

	// Used to specify which file the data is being put into.
	// NOTE that this is relative to the static value of
	// data area for the hsc user.
	private String dataArea;

	// Lock used for access to file
	private static Integer lidLock = new Integer(0);
	private static Integer headerLock = new Integer(0);

	// Class members
	private byte[] markerLID;
	private int additionalDataFieldsOffset;
	private int indexPastMIOffset;
	private int MIOffset;

	// HMC Required version and maintenance level info
	private boolean parsedVersionCheckADF = false;
	private boolean parsedSPName = false;
	private TreeMap requiredHMCVersions;
	private TreeMap requiredFWVersions;
	private String currHMCVersion = null;
	private String currHMCRelease = null;
	private String currHMCSvcPack = null;
	private String currHMCBldLevel = null;
	private String recommendedHMCLevel = null;
	private String recommendedFWLevel = null;
	private String recommendedHMCText = null;

	// This is set based on where we read the data from
	private String role = null;
	// associated FSP
	private TargettedFsp fsp = null;

	// MTMS for tracing
	private String traceMTMS = "";

	// Service pack name
	private String spName = "";

	// These reduce maintenance (maybe)
	private static final String VERSION_STR = "Version:";
	private static final String RELEASE_STR = "Release:";
	private static final String SVCPACK_STR = "Service Pack:";
	private static final String BLDLEVEL_STR = "HMC Build level";

	/**
	 * This constructor allocates and reads the marker lid from flash.
	 *
	 * @param fsp
	 *            reference to the target FSP to read; role - the role to read
	 *            from; readTSide - true to read the T side, false for the P side.
	 */
	public CommonMarkerLID(TargettedFsp fsp, String role, boolean readTSide) throws HException {
		UnsignedInt8 side = null;
		if (readTSide) {
			side = SIDE_T;
		} else {
			side = SIDE_P;
		}
		initCommonMarkerLID(fsp, role, side);
	}

	public CommonMarkerLID(TargettedFsp fsp, String role, UnsignedInt8 side) throws HException {
		initCommonMarkerLID(fsp, role, side);
	}

	@SuppressWarnings("unchecked")
	private void initCommonMarkerLID(TargettedFsp fsp, String role, UnsignedInt8 readSide) throws HException {
		traceMTMS = fsp.getMTMS();
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> initCommonMarkerLid()");
		this.fsp = fsp;
		this.role = role;

		boolean logAsInfo = fsp.getOwner().getLogErrorsAsInfo();

		// Number of the marker lid;
		Vector lidNumber = new Vector();
		lidNumber.add(new UnsignedInt16(1));

		// Side to read from, run from, activate from
		Vector side = new Vector();

		// Only side values 0 through 2 are accepted; anything else fails before any file or flash
		// access.
		if ((readSide.shortValue() >= 0) && (readSide.shortValue() <= 2)) {
			side.add(readSide);
		} else {
			LocalizableText[] messageParms = new LocalizableText[1];
			messageParms[0] = new LocalizableText(getLogName());
			HException hexc = new PIUpdateException(ERROR_GETTING_MARKER_LID, "side parameter not valid", messageParms, logAsInfo,
					getLogName());

			throw hexc;
		}

		try {
			dataArea = BaseFileControl.getFilePath("iqzmsupd.dat");
		} catch (HException e) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Failed to set up data area ", e);
			HException hexc = new PIUpdateException(ERROR_FINDING_DATA_AREA3, e, logAsInfo, getLogName());

			throw hexc;
		}

		// Update should be quiescent
		try {
			if (fsp.isCodeUpdateInProgress(role)) {
				HException hexc = new PIUpdateException(ERROR_MARKER_LID_UPDATE_IN_PROGRESS,
						"The requested operation cannot be performed because a Licensed Internal Code update operation is currently running on one or more components.",
						logAsInfo, getLogName());

				throw hexc;
			}
		} catch (PIHscClientException e) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Could not determine current code update status", e);
			PIUpdateException hexc = new PIUpdateException(ERROR_MARKER_LID_GET_CODE_UPDATE_STATUS, e, logAsInfo, getLogName());
			throw hexc;
		}

		// First read in just the LID header in order to figure out how big the
		// actual marker lid is.
		Vector fileName = new Vector();
		String markerLIDFileName = dataArea + "marker.lid.fipsheader";
		fileName.add(markerLIDFileName);

		Vector offset = new Vector();
		offset.add(new UnsignedInt32(0L));

		// Only the first 108 bytes are read here; the superclass parses them in initAsFile to
		// supply the header length and LID length used for the second read.
		UnsignedInt32 markerLIDReadLength = new UnsignedInt32(108L);
		Vector lengthToRead = new Vector();
		lengthToRead.add(markerLIDReadLength);

		// The header file path is the same for every instance, so the delete, read and parse steps
		// are serialized across threads to stop one read from overwriting another.
		synchronized (headerLock) {

			// Any earlier copy is deleted so that initAsFile never parses a stale header left over
			// if readSpecialLID writes nothing.
			File markerLIDFile = new File(markerLIDFileName);
			if (markerLIDFile.exists()) {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, "Deleting the marker LID FIPS header.");
				markerLIDFile.delete();
			}

			try {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, "Calling readSpecialLID lidNumber=" + lidNumber.firstElement()
						+ " side=" + side);

				fsp.readSpecialLID(role, lidNumber, side, fileName, offset, lengthToRead);

				TraceUtil.trace(traceMTMS, TRACE_MASKD, "readSpecialLID completed.");
			} catch (PIHscClientException e) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Failed pulling marker LID FIPS header from flash ", e);
				PIUpdateException hexc = new PIUpdateException(ERROR_GETTING_MARKER_LID_HEADER, e, logAsInfo, getLogName());
				throw hexc;
			}

			super.initAsFile(markerLIDFile);
		}

		// Now read in the actual marker LID

		markerLIDFileName = dataArea + "marker.lid";
		fileName.set(0, markerLIDFileName);

		// set the correct offset and length based on the length in the header
		UnsignedInt32 headerLength = new UnsignedInt32(super.getHeaderLength());
		offset.set(0, headerLength);

		int lidLength = super.getLidLength();
		lengthToRead.set(0, new UnsignedInt32(lidLength));

		markerLID = new byte[lidLength];

		// This lock is separate from headerLock; it guards the shared marker.lid file from the
		// delete through to initOffsets.
		synchronized (lidLock) {

			File markerLIDFile = new File(markerLIDFileName);
			if (markerLIDFile.exists()) {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, "Deleting the marker LID file.");
				markerLIDFile.delete();
			}

			try {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, "Calling readSpecialLID lidNumber=" + lidNumber.firstElement()
						+ " side=" + side.firstElement() + " offset=" + offset.firstElement() + " size="
						+ lengthToRead.firstElement());

				fsp.readSpecialLID(role, lidNumber, side, fileName, offset, lengthToRead);

				TraceUtil.trace(traceMTMS, TRACE_MASKD, "readSpecialLID completed.");
			} catch (PIHscClientException e) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Failed pulling marker LID from flash ", e);

				LocalizableText[] messageParms = new LocalizableText[1];
				messageParms[0] = new LocalizableText(getLogName());
				HException hexc = new PIUpdateException(ERROR_GETTING_MARKER_LID, "side parameter not valid", messageParms,
						logAsInfo, getLogName());
				throw hexc;
			}

			try {
				InputStream inputStream = new FileInputStream(markerLIDFileName);
				try {
					// The buffer is sized to the LID length, so the whole body fits in one buffer
					// fill.
					BufferedInputStream bufferedInput = new BufferedInputStream(inputStream, lidLength);
					UpdateUtilities.readFully(bufferedInput, markerLID);
				} finally {
					inputStream.close();
				}

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Read MarkerLID ", markerLID);

			} catch (IOException e) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "I/O exception reading Marker LID ", e);
				PIUpdateException hexc = new PIUpdateException(ERROR_IO_READING_MARKER_LID, e, logAsInfo, getLogName());

				throw hexc;
			}

			initOffsets();

		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- initCommonMarkerLid()");
	}

	/**
	 * This method reads in the common marker lid based on the file passed in.
	 * The file has already been initialized by the super constructor.
	 *
	 * @param markerLIDFile
	 *            the file that the marker lid must be read from; this is passed
	 *            to the super constructor
	 */
	public CommonMarkerLID(File markerLIDFile) throws HException {
		super(markerLIDFile);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> CommonMarkerLid()");

		// This is the length that indicates how many to skip over
		int headerLen = super.getHeaderLength();
		int lidLen = super.getLidLength();

		markerLID = new byte[lidLen];

		try {
			InputStream inputStream = new FileInputStream(markerLIDFile.getAbsolutePath());
			try {
				BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
				// The return value of skip is not checked; if fewer bytes are skipped, markerLID is
				// filled starting inside the header and every offset is shifted.
				bufferedInput.skip(headerLen);
				UpdateUtilities.readFully(bufferedInput, markerLID);
			} finally {
				inputStream.close();
			}

			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Read MarkerLID ", markerLID);

		} catch (IOException e) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "I/O exception reading Marker LID ", e);
			PIUpdateException hexc = new PIUpdateException(ERROR_IO_READING_MARKER_LID, e);

			throw hexc;
		}

		initOffsets();

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- CommonMarkerLid()");
	}

	/**
	 * Looks at the MI keyword of the common marker lid to determine if a valid
	 * MI keyword exists.
	 *
	 * @return boolean value depending on the MI keyword is invalid
	 */
	public boolean isSideValid() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> isSideValid()");

		boolean isValid = false;
		// This uses the platform default charset; the comparison assumes the keyword bytes are
		// single-byte ASCII digits.
		String miKeyword = new String(markerLID, MIOffset, MI_KEYWORD_LENGTH);
		if (!miKeyword.equals(INVALID_SIDE_MI_KEYWORD)) {
			isValid = true;
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "miKeyword=" + miKeyword);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- isSideValid() ", new Boolean(isValid));
		return isValid;
	}

	/**
	 * this method returns the last different FSP level since the initial level
	 *
	 * @return the last different FSP level
	 */
	public int getLastDifferentFSPLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDifferentFSPLevel()");

		// offset for last different FSP level 12..14
		String levelString = new String(markerLID, indexPastMIOffset + 12, 3);

		// parse integer value from string
		int level = Integer.parseInt(levelString);

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDifferentFSPLevel()");

		return level;
	}

	/**
	 * this method returns the last different PHYP level since the initial
	 * level
	 *
	 * @return the last different PHYP level
	 */
	public int getLastDifferentPHYPLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDifferentPHYPLevel()");

		// offset for last different PHYP level 15..17
		String levelString = new String(markerLID, indexPastMIOffset + 15, 3);
		int level = Integer.parseInt(levelString);

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDifferentPHYPLevel()");

		return level;
	}

	/**
	 * this method returns the last partition firmware level since the initial
	 * level
	 *
	 * @return the last partition firmware level
	 */
	public int getLastDifferentPartitionFirmwareLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDifferentPartitionFirmwareLevel()");

		// offset for last different partition firmware level 18..20
		String levelString = new String(markerLID, indexPastMIOffset + 18, 3);
		int level = Integer.parseInt(levelString);

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDifferentPartitionFirmwareLevel()");

		return level;
	}

	/**
	 * This gets the last disruptive level.
	 *
	 * @return the level of the last disruptive update
	 */
	public int getLastDisruptiveLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDisruptiveLevel()");

		// 999 is returned when the field cannot be parsed, so an unreadable level compares as
		// higher than any real 3-digit level.
		int level = 999;
		try {
			String levelString = new String(markerLID, indexPastMIOffset, 3);
			level = Integer.parseInt(levelString);
		} catch (Exception exc) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Caught exception trying to get disruptive level ", exc);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDisruptiveLevel() " + level);

		return level;
	}

	/**
	 * This method returns the last disruptive PHYP level since the initial
	 * level
	 *
	 * @return this method returns the last disruptive PHYP level since the
	 *         initial level
	 */
	public int getLastDisruptivePHYPLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDisruptivePHYPLevel()");

		int level = 999;
		try {

			String levelString = new String(markerLID, indexPastMIOffset + 6, 3);
			level = Integer.parseInt(levelString);
		} catch (Exception exc) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Caught exception trying to get disruptive PHYP level ", exc);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDisruptivePHYPLevel()");

		return level;
	}

	/**
	 * This method returns the last disruptive partition firmware level since
	 * the initial level
	 *
	 * @return the last disruptive partition firmware level
	 */
	public int getLastDisruptivePFWLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDisruptivePFWLevel()");

		int level = 999;
		try {
			String levelString = new String(markerLID, indexPastMIOffset + 9, 3);
			level = Integer.parseInt(levelString);
		} catch (Exception exc) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Caught exception trying to get disruptive PFW level ", exc);
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDisruptivePFWLevel()");

		return level;
	}

	/**
	 * This method returns the last disruptive FSP level since the initial level
	 *
	 * @return the last disruptive FSP level
	 */
	public int getLastDisruptiveFSPLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDisruptiveFSPLevel()");

		int level = 999;
		try {

			String levelString = new String(markerLID, indexPastMIOffset + 3, 3);
			level = Integer.parseInt(levelString);

		} catch (Exception exc) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Caught exception trying to get disruptive FSP level ", exc);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLastDisruptiveFSPLevel()");

		return level;
	}

	/**
	 * this returns the level of the activated operational code image
	 *
	 * @return the level of the activated operational code image
	 */
	public int getLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLevel()");

		// string level is located in the MI section from
		// positions 6..8
		String levelString = new String(markerLID, MIOffset + 6, 3);
		int level = Integer.parseInt(levelString);

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLevel()");

		return level;
	}

	/**
	 * This returns the level of the activated operational code image.
	 * @return string of the level of the activated operational code image
	 */
	public String getLevelString() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLevelString()");

		String levelString = new String(markerLID, MIOffset + 6, 3);

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLevelString() " + levelString);

		return levelString;
	}

	/**
	 * this returns the MI platform ID - ignore the platform name.
	 *
	 * @return string of the platform ID - first two characters
	 *
	 */
	public String getPlatformID() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getPlatformID()");

		// locate string in MI section at offset 0..1
		byte[] platformIdArray = new byte[2];
		System.arraycopy(markerLID, MIOffset, platformIdArray, 0, 2);
		String platformId = new String(platformIdArray);

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "platformId=" + platformId);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getPlatformID()");

		return platformId;
	}

	/**
	 * this returns the MI service pack
	 *
	 * @return string of the MI service pack
	 *
	 */
	public String getServicePackID() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getServicePackID()");

		// locate string in MI section at offset 2..4
		byte[] servicePackIdArray = new byte[3];
		System.arraycopy(markerLID, MIOffset + 2, servicePackIdArray, 0, 3);
		String servicePackId = new String(servicePackIdArray);

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "servicePackId=" + servicePackId);
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getServicePackID()");

		return servicePackId;
	}

	/**
	 * This method returns the last deferred activation level (last code level
	 * activated non-concurrently). NOTE This is not the level of what was
	 * installed. It is the level of code that was activated.
	 *
	 * @return level of code that was non-concurrently activated, 0 if there is
	 *         no deferred activation data
	 */
	public int getLastDeferredActivation() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDeferredActivation()");
		// Returns 0 when there is no DEFR field and 999 when the field exists but its first 3 data
		// characters do not parse.
		int level = 999;

		int offset = getADFOffset(DEFR_NAME);

		if (offset != 0) {
			// Skip over the name and length
			offset = offset + 8;

			try {

				String levelString = new String(markerLID, offset + 0, 3);
				level = Integer.parseInt(levelString);
			} catch (Exception exc) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Caught exception trying to get last Deferred Activation level ",
						exc);
			}
		} else {
			level = 0;
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "level=" + level);
		return level;
	}

	/**
	 * This method returns the name of the recommended firmware service pack
	 *
	 * @return the name of the recommended firmware service pack or an empty
	 *         string if there is not one.
	 *
	 */
	public String getRecommendedFirmwareServicePackName() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getRecommendedFirmwareServicePackName()");

		String spName = "";

		int offsetToADF = getADFOffset(SPNM_NAME);

		// Both checks look up the same SPNM entry, so the second one repeats the search made just
		// above.
		if (offsetToADF != 0 && containsServicePackNameADF()) {
			int offset = offsetToADF;
			offset += 4; // 4 bytes for name
			offset += 4; // 4 bytes for length
			offset += 4; // 4 bytes for Format Version
			// The 4 bytes skipped here are the installed name offset, which
			// getLastDeferredServicePackName reads at this point.
			offset += 4;

			offset += 4; // 4 bytes for recommendedFWServicePackDescriptorOffset
			offset += 4; // 4 bytes for recommendedFWServicePackDescriptorLength

			// The name offset is relative to the start of the ADF entry; 0 means no recommended
			// name, and an empty string is returned.
			int offsetOfSPName = readInteger(offset);

			if (offsetOfSPName != 0) {
				offset += 4; // 4 bytes for recommendedFWServicePackNameOffset
				int sizeOfSSPName = readInteger(offset);
				offset += 4; // 4 bytes for recommendedFWServicePackNameLength
				spName = new String(markerLID, offsetToADF + offsetOfSPName, sizeOfSSPName);
			}

		}

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "<- getRecommendedFirmwareServicePackName: " + spName);
		return spName;
	}

	/**
	 * This method returns the name of the last activated (deferred) firmware
	 * service pack
	 *
	 * @return the name of the last activated (deferred) firmware service pack
	 *
	 */
	public String getLastDeferredServicePackName() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLastDeferredServicePackName()");

		String spName = "";

		int offsetToADF = getADFOffset(SPNM_NAME);

		if (offsetToADF != 0 && containsServicePackNameADF()) {

			int offset = offsetToADF;
			offset += 4; // 4 bytes for name
			offset += 4; // 4 bytes for length
			offset += 4; // 4 bytes for Format Version
			offset += 4;

			// This reads the installed service pack name offset, 16 bytes into the entry; the
			// recommended name offset is 8 bytes further on.
			int offsetOfSPName = readInteger(offset);

			if (offsetOfSPName != 0) {
				offset += 4; // 4 bytes for installedFWServicePackNameOffset
				int sizeOfSSPName = readInteger(offset);
				offset += 4; // 4 bytes for installedFWServicePackNameLength
				spName = new String(markerLID, offsetToADF + offsetOfSPName, sizeOfSSPName);
			}

		}

		TraceUtil.trace(traceMTMS, TRACE_MASKD, "<- getLastDeferredServicePackName: " + spName);
		return spName;
	}

	/**
	 * This is a utility method that can be used to get the additional data
	 * fields - based on a NAME
	 *
	 * @param adfName
	 *            the NAME of the ADF
	 * @return the offset of the ADF - if found otherwise return 0.
	 *
	 */
	private int getADFOffset(int adfName) {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getADFOffset()");

		int offset;

		TraceUtil.trace(traceMTMS, TRACE_MASKF, "Searching for ADF for " + Integer.toHexString(adfName));
		offset = additionalDataFieldsOffset;
		if (offset != 0) {

			int count = readInteger(offset);
			offset = offset + 4;

			int length = 0;
			int name = 0;
			boolean found = false;
			// The loop stops at the declared count or at the end of the buffer, whichever comes
			// first; an entry whose length is 0 keeps the offset in place, so the same entry is
			// read again until the count runs out.
			for (int i = 0; i < count && offset < markerLID.length; i++) {
				length = readInteger(offset);
				name = readInteger(offset + 4);
				if (adfName == name) {
					found = true;
					break;
				}
				offset = offset + length;
			}

			// When the loop ends without a match, offset points past the last entry, so it must be
			// reset to keep the "0 means not found" rule.
			if (!found) {
				offset = 0;
			}
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "ADF Offset=" + offset);
		return offset;
	}

	/**
	 * Computes MIOffset, indexPastMIOffset and additionalDataFieldsOffset from markerLID; both
	 * constructors call it only after markerLID has been fully read.
	 */
	private void initOffsets() {

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> initOffsets()");

		// unused
		byte[] offsetArray = new byte[4];

		// the offset of the MI section is stored at byte 4
		int offsetOfMISection = readInteger(4);

		// Skip the 4 bytes that indicate length
		MIOffset = offsetOfMISection + 4;

		// Now that we know the offset of the MI Section, skip past the MI and
		// read the additional data fields offset.
		indexPastMIOffset = MIOffset + MI_KEYWORD_LENGTH;

		// The additional data fields offset lies 24 bytes past the end of the MI keyword; for
		// example, with the MI section at 100, MIOffset is 104, indexPastMIOffset is 144 and the
		// offset is read from bytes 168..171.
		additionalDataFieldsOffset = readInteger(indexPastMIOffset + 24);
		// An offset beyond the buffer is treated as "no additional data fields", so getADFOffset
		// returns 0 instead of reading outside markerLID.
		if (additionalDataFieldsOffset >= markerLID.length) {
			additionalDataFieldsOffset = 0;
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- initOffsets()");
	}

	/**
	 * This method checks to see that the marker lid indicates that the marker
	 * lid is compatible with DPSM level.
	 *
	 * @return indicating that DPSM code image is compatible
	 */
	public boolean isCompatibleWithDPSM() {
		return isCompatibleWithDPSM(true);
	}

	/**
	 * This method checks to see that the marker lid indicates that the marker
	 * lid is compatible with DPSM level.
	 *
	 * @return indicating that DPSM code image is compatible
	 */
	public boolean isCompatibleWithDPSM(boolean allowCMLOverride) {
		return true;
	}

	/**
	 * This method verifies that the HMC meets the minimum version requirements
	 * for this CommonMarkerLID. The checks are tried in order:
	 *
	 * 1. No 'required' levels - compatible. 2. Exact match of all 4 parts -
	 * compatible. 3. Match of version, release and service pack - if build
	 * level less than, recommended. 4. Match of version and release - if SvcP
	 * level less than, recommended. 5. Match of version - if release less
	 * than, recommended. 6. If version less than, recommended.
	 *
	 * @return true if we are compatible, false otherwise.
	 */
	public boolean isCompatibleWithHMC() {
		return isCompatibleWithHMC(true);
	}

	/**
	 * This method verifies that the HMC meets the minimum version requirements
	 * for this CommonMarkerLID. The logic is sort of convoluted as described
	 * above.
	 *
	 * @return true if we are compatible, false otherwise.
	 */
	private boolean isCompatibleWithHMC(boolean allowCMLOverride) {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> isCompatibleWithHMC()");

		boolean isCompatible = true;
		boolean done = false;
		Set verSet = Collections.EMPTY_SET;

		// The disable file takes precedence over the marker LID override: when it exists no check
		// is done and the result is compatible.
		File overrideFile = new File("/opt/ccfw/data/DisableHMCVersionChecks");

		if (overrideFile.exists()) {

			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Override exists, DO NOT do HMC Version checks!!");

			PIUpdateException.logInformational(INFORMATIONAL_DISABLE_HMC_VERSION_CHECKS, getLogName());
			done = true;

		} else if (allowCMLOverride) {

			// If this exists, use it instead.
			String fn = "/opt/ccfw/data/HMCVersionCheckMarkerLID";
			overrideFile = new File(fn);
			if (overrideFile.exists()) {

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Using override file " + fn + " for HMC Version check");

				try {
					// The override LID is checked with allowCMLOverride false so that it cannot
					// redirect to itself again; any failure to read it counts as compatible.
					CommonMarkerLID cml = new CommonMarkerLID(overrideFile);
					isCompatible = cml.isCompatibleWithHMC(false);
					recommendedHMCText = cml.getRecommendedHMCLevel();

				} catch (Exception exc) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Exception reading override marker LID ", exc);
					isCompatible = true;
				}

				done = true;
			}

		} else {

			TraceUtil.trace(traceMTMS, TRACE_MASKF, "CML override is not allowed.");
		}

		if (!done) {

			if (!parsedVersionCheckADF) {
				parseVersionCheckADF();
			} else {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Version check ADF already parsed.");
			}

			if (requiredHMCVersions == null || requiredHMCVersions.size() == 0) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Done - No required HMC versions in marker LID.");
				done = true;
			}
		}

		if (!done) {
			// Want to check in order, so as soon as we do not match, we change
			// the recommended

			getCurrentHMCLevel();

			// ---------------------check for 4 part----------------------
			// With the current level unknown, no checks are made.
			if (currHMCVersion != null) {
				verSet = requiredHMCVersions.entrySet();
			}
			Iterator verIter = verSet.iterator();
			Map.Entry verEntry = null;
			String verKey = null;
			String[] verData = null;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Trying to match 4 parts of [" + verKey + "]");

				if (currHMCVersion.compareTo(verData[0]) == 0 && currHMCRelease.compareTo(verData[1]) == 0
						&& currHMCSvcPack.compareTo(verData[2]) == 0 && currHMCBldLevel.compareTo(verData[3]) == 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Matched 4 parts of [" + verKey + "]");
					done = true;
					break;
				}
			}
		}

		if (!done) {
			// -------------------check for 3 part----------------------
			Iterator verIter = verSet.iterator();
			Map.Entry verEntry = null;
			String verKey = null;
			String[] verData = null;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Trying to match 3 parts of [" + verKey + "]");

				if (currHMCVersion.compareTo(verData[0]) == 0 && currHMCRelease.compareTo(verData[1]) == 0
						&& currHMCSvcPack.compareTo(verData[2]) == 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Matched 3 parts of [" + verKey + "]");
					done = true;

					if (currHMCBldLevel.compareTo(verData[3]) < 0) {

						TraceUtil.trace(traceMTMS, TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
						break;
					}
				}
			}
		}

		if (!done) {

			// ------------------- check for 2 part-----------------------
			Iterator verIter = verSet.iterator();

			Map.Entry verEntry = null;

			String verKey = null;

			String[] verData = null;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Trying to match 2 parts of [" + verKey + "]");
				if (currHMCVersion.compareTo(verData[0]) == 0 && currHMCRelease.compareTo(verData[1]) == 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Matched 2 parts of [" + verKey + "]");
					done = true;
					if (currHMCSvcPack.compareTo(verData[2]) < 0) {
						TraceUtil.trace(traceMTMS, TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
						break;
					}
				}
			}
		}

		if (!done) {

			// ------------check for 1 part and lower release---------------

			Iterator verIter = verSet.iterator();

			Map.Entry verEntry = null;
			String verKey = null;
			String[] verData = null;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Trying to match 1 part of [" + verKey + "]");
				if (currHMCVersion.compareTo(verData[0]) == 0) {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Matched 1 part of [" + verKey + "]");
					done = true;

					if (currHMCRelease.compareTo(verData[1]) < 0) {
						TraceUtil.trace(traceMTMS, TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
						break;
					}
				}
			}
		}

		if (!done) {
			// ------------check for lower version and any release---------------

			Iterator verIter = verSet.iterator();

			Map.Entry verEntry = null;
			String verKey = null;
			String[] verData = null;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Looking for higher version [" + verKey + "]");
				// Reached only when no required entry shares the current version; being
				// incompatible needs a required version that is higher, compared as numbers.
				if (compareVersionPart(currHMCVersion, verData[0]) < 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");

					isCompatible = false;
					recommendedHMCLevel = verKey;
					break;
				}
			}
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- isCompatibleWithHMC() " + isCompatible);

		return isCompatible;
	}

	/**
	 * This method returns the recommended HMC level to use.
	 * 
	 * @return the recommended HMC level to use.
	 */
	public String getRecommendedHMCLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getRecommendedHMCLevel()");

		if (recommendedHMCText == null) {

			if (recommendedHMCLevel != null) {

				String[] verInfo = (String[]) requiredHMCVersions.get(recommendedHMCLevel);
				recommendedHMCText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
						"RECOMMENDED_LEVEL", verInfo).toString();
			} else {
				recommendedHMCText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "UNKNOWN_LEVEL")
						.toString();
			}
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getRecommendedHMCLevel() [" + recommendedHMCText + "]");

		return recommendedHMCText;
	}

	/**
	 * This method parses the version check info from the additional data field
	 * and puts it into the requiredHMCVersions and requiredFWVersions treemaps.
	 * For the HMC the key is the version string followed by "." and the
	 * maintenance level; the value is a string array containing
	 * Version,Release,ServicePack,Buildlevel.
	 */
	@SuppressWarnings("unchecked")
	private void parseVersionCheckADF() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> parseVersionCheckADF()");

		// Both maps are replaced even when no HMCV field exists, so later checks see empty maps
		// rather than null.
		requiredHMCVersions = new TreeMap();
		requiredFWVersions = new TreeMap();

		// Starting with the offset to the actual data minus the len & name
		int offsetToADF = getADFOffset(HMCV_NAME);

		if (offsetToADF != 0) {

			// Start at beginning of ADF data and add the sub-ADF offset
			// This is offset for HMC elements
			int offsetToHMC = readInteger(offsetToADF + 8);

			// This is offset for FW elements
			int offsetToFirmware = readInteger(offsetToADF + 12);

			TraceUtil.trace(traceMTMS, TRACE_MASKF,
					"Offset to HMC Version info " + offsetToHMC + " Offset to Firmware Version info " + offsetToFirmware);

			if (offsetToHMC != 0) {

				int nextOffset = offsetToADF + offsetToHMC;
				int numHMC = readInteger(nextOffset);
				nextOffset += 4;
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Number of HMC Version images " + numHMC);

				for (int j = 0; j < numHMC; j++) {

					int formatVersion = readInteger(nextOffset);
					nextOffset += 4;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "HMC format Version " + formatVersion);

					int versionLength = readInteger(nextOffset);
					nextOffset += 4;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Version String length " + versionLength);

					int maintLength = readInteger(nextOffset);
					nextOffset += 4;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Maint Level String length " + maintLength);

					String versionString = new String(markerLID, nextOffset, versionLength).trim();
					nextOffset += versionLength;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Version Level String [" + versionString + "]");

					String maintString = new String(markerLID, nextOffset, maintLength).trim();
					nextOffset += maintLength;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Maint Level String [" + maintString + "]");

					// Now put this data away
					if (formatVersion == 1) {
						String[] reqVersion = new String[4];

						// Version string is split at "V", "R" and "." into
						// version, release and service pack
						int verLoc = versionString.indexOf("V");
						int relLoc = versionString.indexOf("R");
						int dotLoc = versionString.indexOf(".");

						reqVersion[0] = versionString.substring(verLoc + 1, relLoc);
						reqVersion[1] = versionString.substring(relLoc + 1, dotLoc);
						reqVersion[2] = versionString.substring(dotLoc + 1);
						reqVersion[3] = maintString;

						// A duplicate key replaces the earlier entry, and TreeMap keeps the keys
						// in string order, which is the order the compatibility checks walk them.
						String key = versionString + "." + maintString;
						requiredHMCVersions.put(key, reqVersion);

						TraceUtil.trace(traceMTMS, TRACE_MASKF, "Parsed from version string: [" + reqVersion[0] + " "
								+ reqVersion[1] + " " + reqVersion[2] + "]");
					}
				}
			}

			if (offsetToFirmware != 0) {

				// Start at beginning of ADF data and add the sub-ADF offset
				// This is offset for FW elements
				int nextOffset = offsetToADF + offsetToFirmware;
				int numFirmware = readInteger(nextOffset);
				nextOffset += 4;
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Number of Firmware Version images " + numFirmware);

				for (int j = 0; j < numFirmware; j++) {

					int formatVersion = readInteger(nextOffset);
					nextOffset += 4;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Firmware format Version " + formatVersion);

					int versionLength = readInteger(nextOffset);
					nextOffset += 4;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Version String length " + versionLength);

					String versionString = new String(markerLID, nextOffset, versionLength).trim();
					nextOffset += versionLength;
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Version Level String [" + versionString + "]");

					// Now put this data away
					if (formatVersion == 1) {
						String[] reqVersion = new String[2];

						// Firmware versions use fixed positions: characters 2..4 are the release
						// and everything from 6 onward is the level, so for example "XX123_045" is
						// stored as {"123","045"} under "123_045".
						reqVersion[0] = versionString.substring(2, 5);
						reqVersion[1] = versionString.substring(6);

						String key = reqVersion[0] + "_" + reqVersion[1];
						requiredFWVersions.put(key, reqVersion);

						TraceUtil.trace(traceMTMS, TRACE_MASKF, "Added to FW list: [" + key + "]");
					}
				}
			}

		} else {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "No Version Check ADF found");
		}

		// The flag is set even when no field was found, so the result is reused and the parse does
		// not run again.
		parsedVersionCheckADF = true;
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- parseVersionCheckADF()");
	}

	private void parseServicePackNameADF() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> parseServicePackNameADF()");

		try {
			int offsetToADF = getADFOffset(SPNM_NAME);

			if (offsetToADF != 0) {

				int offset = offsetToADF;
				offset += 4; // 4 bytes for name
				offset += 4; // 4 bytes for length
				offset += 4; // 4 bytes for Format Version
				offset += 4;

				// This reads the installed service pack name offset, 16 bytes into the entry, as
				// getLastDeferredServicePackName does.
				int offsetOfSPName = readInteger(offset);
				offset += 4;
				int sizeOfSSPName = readInteger(offset);

				spName = new String(markerLID, offsetToADF + offsetOfSPName, sizeOfSSPName);
				parsedSPName = true;

			}
		} catch (Exception ignore) {
			// we want to be backwards compatible: if there is no SP name in the
			// marker lid, then the data was in an unexpected format
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "Exception trying to parse service pack name", ignore);
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- parseServicePackNameADF(): " + spName);
	}

	/**
	 * This method returns the integer starting at the specified offset
	 * 
	 * @return the integer starting at the specified offset
	 */
	private int readInteger(int offset) {
		byte[] fourBytes = new byte[4];

		// Reads four bytes at offset and converts them with BinaryNumber.toInt; an offset within
		// three bytes of the end of markerLID makes arraycopy throw
		// ArrayIndexOutOfBoundsException, which callers other than the level getters do not catch.
		System.arraycopy(markerLID, offset, fourBytes, 0, 4);

		return BinaryNumber.toInt(fourBytes);
	}

	/**
	 * Compares two version parts numerically when both are numbers, else as strings.
	 */
	private int compareVersionPart(String a, String b) {
		try {
			return Integer.valueOf(a.trim()).compareTo(Integer.valueOf(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * Obtains the current HMC level from an override file if present,
	 * otherwise by running "hsc version".
	 * 
	 */
	private void getCurrentHMCLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getCurrentHMCLevel()");

		CommandResult cmdResult = null;
		String currHMC = null;

		try {

			File overrideFile = new File("/opt/ccfw/data/HMCVersionCheckHMCLevel");

			// If this exists - MUCH easier
			if (overrideFile.exists()) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Using override file for HMC level");
				currHMC = PIUpdatesOwner.readFileIntoString(overrideFile);

			} else {

				cmdResult = Command.exec(HSC_SCRIPT);
				if (cmdResult.getExitValue() == 0) {

					currHMC = cmdResult.getStdOut();
				}
			}
		} catch (Exception exc) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Exception getting current HMC level ", exc);
		}

		if (currHMC != null) {
			// Expecting the Version, Release, Service Pack and Build level.
			// Version and Service pack should be easy.
			// For the release the dots are removed.

			int verLoc = currHMC.indexOf(VERSION_STR);
			int relLoc = currHMC.indexOf(RELEASE_STR);
			int spkLoc = currHMC.indexOf(SVCPACK_STR);
			int bldLoc = currHMC.indexOf(BLDLEVEL_STR);

			currHMCVersion = currHMC.substring(verLoc + VERSION_STR.length(), relLoc).trim();
			currHMCSvcPack = currHMC.substring(spkLoc + SVCPACK_STR.length(), bldLoc).trim();
			currHMCBldLevel = currHMC.substring(bldLoc + BLDLEVEL_STR.length()).trim();

			// More complex for release, note we need remove all the
			// punctuation!!
			String release = currHMC.substring(relLoc + RELEASE_STR.length(), spkLoc).trim();
			currHMCRelease = "";
			StringTokenizer st = new StringTokenizer(release, ".");
			while (st.hasMoreTokens()) {
				currHMCRelease += st.nextToken();
			}

			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Current HMC Level: V" + currHMCVersion + "R" + currHMCRelease + "."
					+ currHMCSvcPack + "." + currHMCBldLevel);
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getCurrentHMCLevel()");
	}

	/**
	 * This method checks the firmware level of the supplied marker lid against
	 * the required firmware versions in the additional data field of this
	 * marker lid; if a later version is required, return false.
	 * 
	 * @return the <code>true</code> if the current marker lid is compatible.
	 */
	public boolean isCompatibleWithFW(CommonMarkerLID fwCML, String fwPlatform) {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> isCompatibleWithFW()");

		boolean isCompatible = true;
		boolean done = false;
		Set verSet = Collections.EMPTY_SET;
		String fwRelease = null;
		String fwLevel = null;

		File overrideFile = new File("/opt/ccfw/data/DisableFirmwareVersionChecks");

		// The disable file skips the firmware checks, even when an earlier HMC check has already
		// parsed the maps.
		if (overrideFile.exists()) {

			// Note, this means FW CML's are not parsed!!
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Override exists, DO NOT do Firmware Version checks!!");

			PIUpdateException.logInformational(INFORMATIONAL_DISABLE_FIRMWARE_VERSION_CHECKS, getLogName());
			done = true;

		} else {

			if (!parsedVersionCheckADF) {
				parseVersionCheckADF();
			} else {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Version check ADF already parsed.");
			}
		}

		if (requiredFWVersions == null || requiredFWVersions.size() == 0) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Done - No required firmware versions in marker LID.");
			done = true;

		} else {

			verSet = requiredFWVersions.entrySet();
			fwRelease = fwCML.getServicePackID();
			fwLevel = fwCML.getLevelString();
		}

		if (!done) {
			// -------------------check for 2 parts----------------------
			Iterator verIter = verSet.iterator();
			Map.Entry verEntry;
			String verKey;
			String[] verData;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Trying to match 2 parts of [" + verKey + "]");

				if (fwRelease.compareTo(verData[0]) == 0 && fwLevel.compareTo(verData[1]) == 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Matched 2 parts of [" + verKey + "]");
					done = true;
					break;
				}
			}
		}

		if (!done) {
			// ---------------------check for 1 part----------------------

			Iterator verIter = verSet.iterator();
			Map.Entry verEntry;
			String verKey;
			String[] verData;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Trying to match 1 part of [" + verKey + "]");

				if (fwRelease.compareTo(verData[0]) == 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Matched 1 part of [" + verKey + "]");
					done = true;
					if (fwLevel.compareTo(verData[1]) < 0) {

						TraceUtil.trace(traceMTMS, TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						// A recommended service pack name from this LID is preferred; otherwise
						// the text is the platform prefix followed by the release_level key.
						String reqFirmwareServicePackName = getRecommendedFirmwareServicePackName();
						if (!"".equals(reqFirmwareServicePackName)) {
							recommendedFWLevel = reqFirmwareServicePackName;
						} else {
							recommendedFWLevel = fwPlatform + verKey;
						}
						break;
					}
				}
			}
		}

		if (!done) {
			// -------------------check for any higher version----------------------

			Iterator verIter = verSet.iterator();
			Map.Entry verEntry;
			String verKey;
			String[] verData;

			while (isCompatible && verIter.hasNext()) {
				verEntry = (Map.Entry) verIter.next();
				verKey = (String) verEntry.getKey();
				verData = (String[]) verEntry.getValue();

				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Looking for higher release [" + verKey + "]");

				if (fwRelease.compareTo(verData[0]) < 0) {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
					isCompatible = false;
					String reqFirmwareServicePackName = getRecommendedFirmwareServicePackName();
					if (!"".equals(reqFirmwareServicePackName)) {
						recommendedFWLevel = reqFirmwareServicePackName;
					} else {
						recommendedFWLevel = fwPlatform + verKey;
					}
					break;
				}
			}
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- isCompatibleWithFW() " + isCompatible);
		return isCompatible;
	}

	/**
	 * This method returns the recommended FW level if the FW is not compatible.
	 * 
	 * @return the recommended FW level to use.
	 */
	public String getRecommendedFWLevel() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getRecommendedFWLevel()");

		String msgText = recommendedFWLevel;
		if (msgText == null) {
			// No recommendation has been set
			msgText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "UNKNOWN_LEVEL").toString();
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getRecommendedFWLevel() [" + msgText + "]");

		return msgText;
	}

	public String getServicePackName() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "--> getSPName()");

		// parse the service pack name on first use
		if (!parsedSPName && containsServicePackNameADF()) {
			parseServicePackNameADF();
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<-- getSPName(): '" + spName + "'");
		return spName;
	}

	/**
	 * Utility method to get the log name of the component represented by
	 * this CommonMarkerLID.
	 *
	 * @return the log name, or null if there is no associated FSP
	 */
	public String getLogName() {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getLogName()");
		String logName = null;
		
		if (fsp != null) {
			logName = fsp.getLogName(role);
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getLogName() " + logName);
		return logName;
	}

	public boolean containsConcurrentCoreInitADF() {
		// Only the presence of the CINT field is checked; its contents are not read.
		return getADFOffset(CINT_NAME) != 0;
	}

	public boolean containsServicePackNameADF() {
		return getADFOffset(SPNM_NAME) != 0;
	}

}
