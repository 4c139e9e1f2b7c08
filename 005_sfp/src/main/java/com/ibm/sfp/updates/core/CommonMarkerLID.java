/*
 * Loads a marker LID, either from one side of a TargettedFsp's flash or from a file, and answers
 * questions about the levels recorded in it and about version compatibility. Every constructor
 * ends with the LID body in markerLID, which is the bytes after the header whose lengths
 * PIFlashLID supplies. Each constructor then calls initOffsets to locate the MI section and the
 * additional data field (ADF) list, so all getters index into that one shared array. ADFs are
 * found by walking a counted list of length-and-name entries, and the 'POLV' ADF is parsed lazily,
 * once, into two TreeMaps of required versions. isCompatibleWithDPSM compares those maps against
 * the management system level parsed from "hsc version" output, and isCompatibleWithFW compares
 * them against another marker LID's release and level; each records a failing level that the
 * matching getRecommended method turns into text.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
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
import java.util.TreeMap;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * The superclass must have parsed the LID header, through initAsFile or its file constructor,
 * before getHeaderLength and getLidLength are used here.
 */
public class CommonMarkerLID extends PIFlashLID
{
	/**
	 * TRACE_MASKT wraps method entry and exit, TRACE_MASKF carries flow and error detail, and
	 * TRACE_MASKD carries values read from the LID.
	 */
	private final static String TRACE_MASKT        = "XUPDMRKT";
	private final static String TRACE_MASKF        = "XUPDMRKF";
	private final static String TRACE_MASKD        = "XUPDMRKD";  // dumps

	/**
	 * Side selectors passed to readSpecialLID; initCommonMarkerLID accepts only the values 0
	 * through 2, which are exactly these three.
	 */
	public static final UnsignedInt8 SIDE_P      = new UnsignedInt8((short) 0);
	public static final UnsignedInt8 SIDE_T      = new UnsignedInt8((short) 1);
	public static final UnsignedInt8 P1_MEMORY   = new UnsignedInt8((short) 2);

	/**
	 * DEFR_NAME and POLV_NAME pack four ASCII letters into an int, first letter in the high byte,
	 * so getADFOffset can compare them directly with the name word it reads from each ADF entry.
	 */
	private static final int DEFR_NAME = ('D'<<24) + ('E'<<16) + ('F'<<8) + 'R';  // Deferred Activation.
		
	public static final int POLV_NAME = ('P'<<24) + ('O'<<16) + ('L'<<8) + 'V';  // Version checking

	/**
	 * Run by getCurrentMgmtSysLevel only when no level override file exists; its standard output
	 * is parsed only when the exit value is 0.
	 */
	private final static String[] HSC_SCRIPT = new String[] {"/opt/hsc/bin/hsc","version"};
	/**
	 * Width of the MI keyword at the start of the MI section; it is also the distance from
	 * MIOffset to indexPastMIOffset.
	 */
	private final static int      MI_KEYWORD_LENGTH = 40;
	private final static String   INVALID_SIDE_MI_KEYWORD = "0000000000000000000000000000000000000000";

	// Labels searched for in the output of the "hsc version" command.
	private final static String   VERSION_STR      = "Version:";
	private final static String   RELEASE_STR      = "Release:";
	private final static String   SVCPACK_STR      = "Service Pack:";
	private final static String   HMC_BLDLEVEL_STR = "HMC Build level";
	private final static String   DPSM_BLDLEVEL_STR = "DPSM Build Level";
	private final static String   SDMC_LEVEL_STR = "SDMC_";

	/**
	 * Directory path obtained for "iqzmsupd.dat"; the header and body file names are appended to
	 * it directly.
	 */
	private String dataArea;
	/**
	 * Static, so shared by every instance, because all instances write the same fixed file names
	 * in the data area; lidLock guards the body file and headerLock the header file from deletion
	 * through reading.
	 */
	private static Integer lidLock = new Integer(0);

	private static Integer headerLock = new Integer(0);

	/**
	 * LID body only, without the header; every offset field below indexes into this array.
	 */
	private byte[] markerLID;

	/**
	 * Absolute index of the ADF count word, or 0 when the stored value points at or past the end
	 * of the array.
	 */
	private int additionalDataFieldsOffset;
	/**
	 * Index just past the MI keyword, where the 3-character level fields begin back to back at +0,
	 * +3, +6, +9, +12, +15 and +18, with the ADF offset word at +24.
	 */
	private int indexPastMIOffset;
	/**
	 * Index of the MI keyword, which also starts the platform ID (2 bytes), service pack ID (3
	 * bytes at +2) and level (3 bytes at +6).
	 */
	private int MIOffset;
	
	/**
	 * Set by parseVersionCheckADF so that both compatibility checks parse the 'POLV' ADF at most
	 * once per instance.
	 */
	private boolean parsedVersionCheckADF = false;
	/**
	 * Keys are the version string plus "." plus the maintenance string; values are {version,
	 * release, service pack, build level}. TreeMap iteration follows key order, which decides
	 * which failing entry is recommended first.
	 */
	private TreeMap  requiredHMCVersions;  // String (key) => String[] (values)
	/**
	 * Keys are release + "_" + level; values are {release, level}.
	 */
	private TreeMap  requiredFWVersions;   // String (key) => String[] (values)
 	/**
 	 * Filled by getCurrentMgmtSysLevel; a field keeps its previous value, initially the empty
 	 * string, if parsing stops before reaching it.
 	 */
 	private String currHMCVersion="";
 	private String currHMCRelease="";
 	private String currHMCSvcPack="";
 	private String currHMCBldLevel="";

 	/**
 	 * Key of the required entry that failed the management system check, used later to build the
 	 * message parameters.
 	 */
 	private String recommendedHMCLevel="";
 	private String recommendedFWLevel="";

 	/**
 	 * Cached message text; once it is non-empty, getRecommendedHMCLevel returns it unchanged.
 	 */
 	private String recommendedHMCText="";

 	/**
 	 * role and fsp stay null when the instance is built from a file, so getLogName then returns
 	 * null.
 	 */
 	private String role = null;
 	private TargettedFsp fsp    = null;
 	
 
	/**
	 * Picks side T when readTSide is true and side P otherwise, then loads the LID exactly as the
	 * side-taking constructor does.
	 */
	public CommonMarkerLID(TargettedFsp pFsp, String pRole, boolean readTSide) throws HException
	{
		UnsignedInt8 side = null;
		if (readTSide)
		{
			side = SIDE_T;
		}
		else
		{
			side = SIDE_P;
		}
		initCommonMarkerLID(pFsp, pRole, side);

		return;
	}
	/**
	 * Accepts any side, including P1_MEMORY; values outside 0 through 2 are rejected with -2016 by
	 * initCommonMarkerLID.
	 */
	public CommonMarkerLID(TargettedFsp pFsp, String pRole, UnsignedInt8 side) throws HException
	{
		initCommonMarkerLID(pFsp, pRole, side);
		return;
	}


	/**
	 * Fetches LID number 1 from the FSP in two reads. The first copies a fixed 108-byte prefix
	 * into the header file so that PIFlashLID can learn the header and LID lengths. The second
	 * copies exactly lidLength bytes, starting at headerLength, into the body file, which is then
	 * loaded into markerLID. Failures map to PIUpdateException codes: -2016 for a bad side or a
	 * failed body read, -2014 for no data area, -2002 when an update is running, -2001 when the
	 * status is unknown, -2003 for a failed header read and -2015 for file I/O.
	 */
	private void initCommonMarkerLID(TargettedFsp pFsp, String pRole, UnsignedInt8 readSide) throws HException
	{
		Trace.trace(TRACE_MASKT, "-> initCommonMarkerLid()");
		
		fsp = pFsp;
		role = pRole;
		
		// Passed to every exception below so that failures are logged at informational level when
		// the owner asks for that.
		boolean logAsInfo = fsp.getOwner().getLogErrorsAsInfo();

		// readSpecialLID takes parallel Vectors with one element per request; each Vector here
		// holds a single element.
		Vector lidNumber = new Vector();
		lidNumber.add(new UnsignedInt16(1));

		Vector side = new Vector();
		if (readSide.shortValue() < 0 || readSide.shortValue() > 2)
		{
			HException hexc = new PIUpdateException((short) -2016,
					"side parameter not valid", logAsInfo, getLogName());
			throw hexc;
		}
		side.add(readSide);

		try
		{
			dataArea = BaseFileControl.getFilePath("iqzmsupd.dat");
		}
		catch (HException e)
		{
			Trace.trace(TRACE_MASKF, "Failed to set up data area ", e);
			HException hexc = new PIUpdateException((short) -2014, e, logAsInfo, getLogName());
			throw hexc;

		}


		try
		{
			// Checked before any flash read; a running update on this role aborts construction
			// with -2002, and an error while asking for the status aborts with -2001.
			if ( fsp.isCodeUpdateInProgress( role ) )
			{
				HException hexc = new PIUpdateException((short) -2002, 
						"The requested operation cannot be performed because a Licensed Internal Code update operation is currently running on one or more components.",
						logAsInfo, getLogName());
				throw hexc;
			}			
		}
		catch (PIHscClientException e)
		{	
			Trace.trace(TRACE_MASKF, "Could not determine current code update status", e);
			PIUpdateException hexc = new PIUpdateException((short) -2001, e, logAsInfo, getLogName());
			throw hexc;
		}
		
		Vector fileName = new Vector();
		String markerLIDFileName = dataArea + "marker.lid.fipsheader";
		fileName.add(markerLIDFileName);

		Vector offset = new Vector();
		offset.add(new UnsignedInt32(0L));

		// The prefix length only has to cover the header fields; initAsFile derives the real
		// header and LID lengths from the file this read writes.
		UnsignedInt32 markerLIDReadLength = new UnsignedInt32(108L);
		Vector lengthToRead = new Vector();
		lengthToRead.add(markerLIDReadLength);

		synchronized(headerLock)
		{
			// Deleting any leftover file first means the file parsed afterwards is not one left
			// behind by an earlier read.
			File markerLIDFile = new File(markerLIDFileName);
			if (markerLIDFile.exists())
			{
				Trace.trace(TRACE_MASKD, "Deleting the marker LID FIPS header.");
				markerLIDFile.delete();
			}

			try
			{
				Trace.trace(TRACE_MASKD, "Calling readSpecialLID lidNumber=" + lidNumber.firstElement() +
						" side=" + side);
				fsp.readSpecialLID(role, lidNumber, side, fileName, offset, lengthToRead);
				Trace.trace(TRACE_MASKD, "readSpecialLID completed.");
			}
			catch (PIHscClientException e)
			{
				Trace.trace(TRACE_MASKF, "Failed pulling marker LID FIPS header from flash ", e);
				PIUpdateException hexc = new PIUpdateException((short) -2003, e,
						logAsInfo, getLogName());
				throw hexc;
			}
			// Must run before getHeaderLength and getLidLength below, which return what it parsed.
			super.initAsFile(markerLIDFile);

		}

	
		// The same Vectors are reused for the second read, with the file name, offset and length
		// replaced in place.
		markerLIDFileName = dataArea + "marker.lid";
		fileName.set(0, markerLIDFileName);

		// Starting at the header length leaves the header out of the body file; for example, a
		// header of 64 and a LID length of 500 reads LID bytes 64 through 563.
		UnsignedInt32 headerLength = new UnsignedInt32(super.getHeaderLength());
		offset.set(0, headerLength);

		int lidLength = super.getLidLength();
		lengthToRead.set(0, new UnsignedInt32(lidLength));
		
		markerLID = new byte[lidLength];

		synchronized(lidLock)
		{

			File markerLIDFile = new File(markerLIDFileName);
			if (markerLIDFile.exists())
			{
				Trace.trace(TRACE_MASKD, "Deleting the marker LID file.");
				markerLIDFile.delete();
			}

			try
			{
				Trace.trace(TRACE_MASKD, "Calling readSpecialLID lidNumber=" + lidNumber.firstElement()
						+ " side=" + side.firstElement() + " offset=" + offset.firstElement() + " size="
						+ lengthToRead.firstElement());
				fsp.readSpecialLID(role, lidNumber, side, fileName, offset, lengthToRead);
				Trace.trace(TRACE_MASKD, "readSpecialLID completed.");
			}
			catch (PIHscClientException e)
			{
				Trace.trace(TRACE_MASKF, "Failed pulling marker LID from flash ", e);
				PIUpdateException hexc = new PIUpdateException((short) -2016, e,
						logAsInfo, getLogName());
				throw hexc;
			}


			try (InputStream inputStream = new FileInputStream(markerLIDFileName);
				BufferedInputStream bufferedInput = new BufferedInputStream(inputStream, lidLength))
			{
				UpdateUtilities.readFully(bufferedInput, markerLID);

				// Log the full Marker LID data
				Trace.trace(TRACE_MASKF, "Read MarkerLID ", markerLID);
			}
			catch (IOException e)
			{
				Trace.trace(TRACE_MASKF, "I/O exception reading Marker LID ", e);
				PIUpdateException hexc = new PIUpdateException((short) -2015, e,
						logAsInfo, getLogName());
				throw hexc;
			}
			// Runs inside the lock only because it needs the filled markerLID; it reads no files
			// itself.
			initOffsets();

		}

		Trace.trace(TRACE_MASKT, "<- initCommonMarkerLid()");

		return;

	}
	

	/**
	 * Builds the instance from a LID file that still includes its header: the superclass
	 * constructor parses the header, the stream skips headerLen bytes, and lidLen bytes are then
	 * read into markerLID. No FSP or role is set, so exceptions carry no log name;
	 * isCompatibleWithDPSM uses this constructor for its override marker LID.
	 */
	public CommonMarkerLID(File markerLIDFile) throws HException
	{
		super(markerLIDFile);
		Trace.trace(TRACE_MASKT, "-> CommonMarkerLid()");

		int headerLen = super.getHeaderLength();
		int lidLen = super.getLidLength();
		markerLID = new byte[lidLen];
		
		try (InputStream inputStream = new FileInputStream(markerLIDFile.getAbsolutePath());
			BufferedInputStream bufferedInput = new BufferedInputStream(inputStream))
		{
			bufferedInput.skip(headerLen);
			UpdateUtilities.readFully(bufferedInput, markerLID);
			
			// Log the full Marker LID data
			Trace.trace(TRACE_MASKF, "Read MarkerLID ", markerLID);
		}
		catch (IOException e)
		{
			Trace.trace(TRACE_MASKF, "I/O exception reading Marker LID ", e);
			PIUpdateException hexc = new PIUpdateException((short) -2015, e);
			throw hexc;
		}

		initOffsets();

		Trace.trace(TRACE_MASKT, "<- CommonMarkerLid()");

		return;
	}



	/**
	 * The side counts as valid unless the MI keyword bytes equal INVALID_SIDE_MI_KEYWORD; the
	 * bytes are decoded with the platform default charset.
	 */
	public boolean isSideValid()
	{
		Trace.trace(TRACE_MASKT,"-> isSideValid()");

		boolean isValid = false;

		String miKeyword = new String(markerLID, MIOffset, MI_KEYWORD_LENGTH);
		if (miKeyword.equals(INVALID_SIDE_MI_KEYWORD) == false)
		{
			isValid = true;
		}

		Trace.trace(TRACE_MASKD, "miKeyword=" + miKeyword);
		Trace.trace(TRACE_MASKT, "<- isSideValid() ", new Boolean(isValid));
		return isValid;
	}


	/**
	 * Reads the 3 characters at indexPastMIOffset+12. Unlike the disruptive-level getters, the
	 * three "different" getters have no catch, so a field that is not a number throws
	 * NumberFormatException to the caller.
	 */
	public int getLastDifferentFSPLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDifferentFSPLevel()");
		String levelString = new String(markerLID, indexPastMIOffset + 12, 3);
		int level = Integer.parseInt(levelString);
		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLastDifferentFSPLevel()");
		return level;
	}

	
	/**
	 * Same scheme as getLastDifferentFSPLevel, using the field at indexPastMIOffset+15.
	 */
	public int getLastDifferentPHYPLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDifferentPHYPLevel()");
		String levelString = new String(markerLID, indexPastMIOffset + 15, 3);
		int level = Integer.parseInt(levelString);
		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLastDifferentPHYPLevel()");
		return level;
	}


	/**
	 * Same scheme, using the field at indexPastMIOffset+18.
	 */
	public int getLastDifferentPartitionFirmwareLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDifferentPartitionFirmwareLevel()");
		String levelString = new String(markerLID, indexPastMIOffset + 18, 3);
		int level = Integer.parseInt(levelString);
		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLastDifferentPartitionFirmwareLevel()");
		return level;
	}


	/**
	 * Returns 999 when the 3 characters at indexPastMIOffset cannot be parsed, for example when
	 * they are not digits or lie past the end of the array.
	 */
	public int getLastDisruptiveLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDisruptiveLevel()");
		int level = 999;
		try
		{

			String levelString = new String(markerLID, indexPastMIOffset, 3);
			level = Integer.parseInt(levelString);
		}
		catch(Exception exc)
		{
			Trace.trace(TRACE_MASKF, "Caught exception trying to get disruptive level ", exc);
		}
		Trace.trace(TRACE_MASKT, "<- getLastDisruptiveLevel() " + level);
		return level;
	}

	
	/**
	 * Reads the field at indexPastMIOffset+6, with the same 999 default on any failure.
	 */
	public int getLastDisruptivePHYPLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDisruptivePHYPLevel()");
		int level = 999;
		try
		{
			String levelString = new String(markerLID, indexPastMIOffset + 6, 3);
			level = Integer.parseInt(levelString);
		}
		catch(Exception exc)
		{
			Trace.trace(TRACE_MASKF, "Caught exception trying to get disruptive PHYP level ", exc);
		}
		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLastDisruptivePHYPLevel()");
		return level;
	}

	/**
	 * Reads the field at indexPastMIOffset+9, with the same 999 default on any failure.
	 */
	public int getLastDisruptivePFWLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDisruptivePFWLevel()");
		int level = 999;
		try
		{
			String levelString = new String(markerLID, indexPastMIOffset + 9, 3);
			level = Integer.parseInt(levelString);
		}
		catch(Exception exc)
		{
			Trace.trace(TRACE_MASKF, "Caught exception trying to get disruptive PFW level ", exc);
		}
		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLastDisruptivePFWLevel()");
		return level;
	}

	/**
	 * Get the last FSP disruptive LI Level.
	 * 
	 * @return LI level 
	 */
	public int getLastDisruptiveFSPLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDisruptiveFSPLevel()");
		int level = 999;
		try
		{
			// The FSP field sits at +3, between the overall disruptive level at +0 and the PHYP
			// level at +6.
			String levelString = new String(markerLID, indexPastMIOffset + 3, 3);
			level = Integer.parseInt(levelString);
		}
		catch(Exception exc)
		{
			Trace.trace(TRACE_MASKF, "Caught exception trying to get disruptive FSP level ", exc);
		}
		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLastDisruptiveFSPLevel()");
		return level;
	}
	

	/**
	 * Parses the 3 characters at MIOffset+6 and throws NumberFormatException when they are not a
	 * number; getLevelString returns the same characters unparsed for the string comparisons in
	 * isCompatibleWithFW.
	 */
	public int getLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getLevel()");
		String levelString = new String(markerLID, MIOffset + 6,3);
		int level = Integer.parseInt(levelString);

		Trace.trace(TRACE_MASKD, "level=" + level);
		Trace.trace(TRACE_MASKT, "<- getLevel()");

		return level;
	}

	
	public String getLevelString()
	{
		Trace.trace(TRACE_MASKT, "-> getLevelString()");
		String levelString = new String(markerLID, MIOffset + 6,3);
		Trace.trace(TRACE_MASKT, "<- getLevelString() " + levelString);
		return levelString;
	}


	/**
	 * The platform ID is the first 2 bytes of the MI section, which overlap the start of the MI
	 * keyword.
	 */
	public String getPlatformID()
	{
		Trace.trace(TRACE_MASKT, "-> getPlatformID()");
		byte[] platformIdArray = new byte[2];
		System.arraycopy(markerLID, MIOffset, platformIdArray, 0, 2);
		String platformId = new String(platformIdArray);
		
		Trace.trace(TRACE_MASKD, "platformId=" + platformId);
		Trace.trace(TRACE_MASKT, "<- getPlatformID()");
		
		return platformId;
	}

	/**
	 * isCompatibleWithFW compares this value, taken from the firmware marker LID, against each
	 * required release.
	 */
	public String getServicePackID()
	{
		Trace.trace(TRACE_MASKT, "-> getServicePackID()");
		byte[] servicePackIdArray = new byte[3];
		System.arraycopy(markerLID, MIOffset + 2, servicePackIdArray, 0, 3);
		String servicePackId = new String(servicePackIdArray);
			
		Trace.trace(TRACE_MASKD, "servicePackId=" + servicePackId);
		Trace.trace(TRACE_MASKT, "<- getServicePackID()");
			
		return servicePackId;
	}


	/**
	 * Returns 0 when no DEFR ADF exists and 999 when the ADF exists but its field cannot be
	 * parsed. Otherwise it returns the 3-digit field just past the 8-byte entry header; for
	 * example, an entry at 300 gives the characters at 308 through 310.
	 */
	public int getLastDeferredActivation()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDeferredActivation()");
		int level = 999;

		int offset = getADFOffset(DEFR_NAME);
		if (offset != 0)
		{
			offset += 8;  // Past length and name fields in ADF

			try
			{
			String levelString = new String(markerLID, offset + 0, 3);
			level = Integer.parseInt(levelString);
			}
			catch(Exception exc)
			{
				Trace.trace(TRACE_MASKF, "Caught exception trying to get last Deferred Activation level ", exc);
			}
		}
		else
		{
			// No deferred activation ADF.
			level = 0;
		}

		Trace.trace(TRACE_MASKD, "level=" + level);
		return level;
	}
	

	/**
	 * Same scheme as getLastDeferredActivation, using the field 3 characters further on.
	 */
	public int getLastDeferredActivationFSP()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDeferredActivationFSP()");
		int level = 999;

		int offset = getADFOffset(DEFR_NAME);
		if (offset != 0)
		{
			offset += 8;  // Past length and name fields in ADF

			try
			{
			String levelString = new String(markerLID, offset + 3, 3);
			level = Integer.parseInt(levelString);
			}
			catch(Exception exc)
			{
				Trace.trace(TRACE_MASKF, "Caught exception trying to get last Deferred Activation level FSP ", exc);
			}
		}
		else
		{
			// No deferred activation ADF.
			level = 0;
		}

		Trace.trace(TRACE_MASKD, "level=" + level);
		return level;
	}
	

	/**
	 * Same scheme, using the field 6 characters past the entry header.
	 */
	public int getLastDeferredActivationPHYP()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDeferredActivationPHYP()");
		int level = 999;

		int offset = getADFOffset(DEFR_NAME);
		if (offset != 0)
		{
			offset += 8;  // Past length and name fields in ADF

			try
			{
			String levelString = new String(markerLID, offset + 6, 3);
			level = Integer.parseInt(levelString);
			}
			catch(Exception exc)
			{
				Trace.trace(TRACE_MASKF, "Caught exception trying to get last Deferred Activation level PHYP ", exc);
			}
		}
		else
		{
			// No deferred activation ADF.
			level = 0;
		}

		Trace.trace(TRACE_MASKD, "level=" + level);
		return level;
	}
	

	/**
	 * Same scheme, using the field 9 characters past the entry header.
	 */
	public int getLastDeferredActivationPFW()
	{
		Trace.trace(TRACE_MASKT, "-> getLastDeferredActivationPFW()");
		int level = 999;

		int offset = getADFOffset(DEFR_NAME);
		if (offset != 0)
		{
			offset += 8;  // Past length and name fields in ADF

			try
			{
			String levelString = new String(markerLID, offset + 9, 3);
			level = Integer.parseInt(levelString);
			}
			catch(Exception exc)
			{
				Trace.trace(TRACE_MASKF, "Caught exception trying to get last Deferred Activation level PFW ", exc);
			}
		}
		else
		{
			// No deferred activation ADF.
			level = 0;
		}

		Trace.trace(TRACE_MASKD, "level=" + level);
		return level;
	}


	/**
	 * Finds the ADF name given as a parameter and returns the offset.
	 * 
	 * @param adfName
	 *            the ADF name
	 * @return the offset to the ADF.  0 if not found.
	 */
	private int getADFOffset(int adfName)
	{
		Trace.trace(TRACE_MASKT, "-> getADFOffset()");

		int offset;
		
		Trace.trace(TRACE_MASKF, "Searching for ADF for " + Integer.toHexString(adfName));

		// The list starts with a 4-byte count, followed by entries whose first word is the entry
		// length measured from the entry start and whose second word is the name. For example, a
		// count of 2 at 200 puts the first entry at 204; if that entry has length 20 and another
		// name, the second entry at 224 is checked, and 224 is returned if it matches.
		offset = additionalDataFieldsOffset;
		
		if (offset != 0)
		{
			int count = readInteger(offset);
			offset += 4;
			int length = 0;
			int name = 0;
			boolean found = false;
			for (int i = 0; i < count; i++)
			{
				// Ends the walk once the running offset reaches the end of the array, so a count
				// larger than the entries present gives "not found".
				if(offset >= markerLID.length)
				{
					break;
				}
								
				length = readInteger(offset);
				name = readInteger(offset + 4);

				if (adfName == name)
				{
					found = true;
					break;
				}
				offset += length;
			}

			// Callers treat the returned 0 as "no such ADF".
			if (!found)
			{
				offset = 0;
			}
		}
		
		Trace.trace(TRACE_MASKT, "ADF Offset=" + offset);
		
		
		return offset;
	}

	/**
	 * The word at index 4 holds the MI section offset, and the keyword starts 4 bytes past that
	 * point. For example, a stored 16 gives MIOffset 20 and indexPastMIOffset 60, and the ADF list
	 * offset is then read from index 84.
	 */
	private void initOffsets()
	{
		Trace.trace(TRACE_MASKT, "-> initOffsets()");

		byte[] offsetArray = new byte[4];

		int offsetOfMISection = readInteger(4);
		
		MIOffset = offsetOfMISection + 4;
		indexPastMIOffset = MIOffset + MI_KEYWORD_LENGTH;

		additionalDataFieldsOffset = readInteger(indexPastMIOffset + 24);
		
		// An ADF offset at or beyond the end of the array is treated as "no ADFs", so getADFOffset
		// never starts walking outside markerLID.
		if (additionalDataFieldsOffset >= markerLID.length)
			additionalDataFieldsOffset = 0;

		Trace.trace(TRACE_MASKT, "<- initOffsets()");
	}




	/**
	 * The public entry always allows the override marker LID file; the private form is called with
	 * false only for that override LID, which keeps it from loading the override file again.
	 */
	public boolean isCompatibleWithDPSM()
	{
		return (isCompatibleWithDPSM(true));
	}
	
	/**
	 * Decides compatibility in stages, and each stage runs only while no earlier stage has set
	 * done. The stages are: override files; no required versions; an exact four-part match;
	 * matches on three, two and one leading parts, where a lower next part fails; and finally a
	 * required version whose major part is higher. Parts are compared as strings with compareTo,
	 * so ordering is lexicographic. In the partial-match stages a match sets done but the loop
	 * continues, so every entry sharing those parts is checked, and the first failing key in
	 * TreeMap order becomes recommendedHMCLevel.
	 */
	private boolean isCompatibleWithDPSM(boolean allowCMLOverride)
	{	
		Trace.trace(TRACE_MASKT, "-> isCompatibleWithDPSM()");
		
		boolean isCompatible = true;
		boolean done = false;
		Set verSet = Collections.EMPTY_SET;
		
		// The disable file takes precedence over everything else: informational -2013 is logged
		// and the result stays compatible.
		File overrideFile = new File("/opt/ccfw/data/DisableMgmtSysVersionChecks");
		if (overrideFile.exists())
		{
			Trace.trace(TRACE_MASKF, "Override exists, DO NOT do mgmt system version checks!!");		
			PIUpdateException.logInformational((short) -2013, getLogName());
			done = true;
		}
		else if (allowCMLOverride)
		{
			String fn = "/opt/ccfw/data/MgmtSysVersionCheckMarkerLID";
			overrideFile = new File(fn);
			if (overrideFile.exists())
			{
				Trace.trace(TRACE_MASKF, "Using override file " + fn + " for mgmt sys version check");
				try
				{
					// Any failure while loading or checking the override LID counts as compatible;
					// on success its recommended text is copied, so getRecommendedHMCLevel on this
					// instance reports the override's recommendation.
					CommonMarkerLID cml = new CommonMarkerLID(overrideFile);
					isCompatible = cml.isCompatibleWithDPSM(false);
					recommendedHMCText = cml.getRecommendedHMCLevel();
				}
				catch (Exception exc)
				{
					Trace.trace(TRACE_MASKF,"Exception reading override marker LID ", exc);
					isCompatible = true;
				}
				done = true;
			}
		}
		else
		{
			Trace.trace(TRACE_MASKF, "CML override is not allowed.");
		}
		
		if (!done)
		{
			if (!parsedVersionCheckADF)
			{
				parseVersionCheckADF();
			}
			else
			{
				Trace.trace(TRACE_MASKF, "Version check ADF already parsed.");
			}
	
			// No 'POLV' ADF, or one without format 1 management system entries, leaves nothing to
			// check, and the result is compatible.
			if (requiredHMCVersions == null || requiredHMCVersions.size() == 0)
			{
				Trace.trace(TRACE_MASKF, "Done - No required mgmt system versions in marker LID.");
				done = true;
			}
		}
		
		if (!done)
		{
			// Must run before the comparisons; if it fails, the current fields keep their earlier
			// values, which start as empty strings.
			getCurrentMgmtSysLevel();	// sets current variables to the mgmt system levels
			
			verSet = requiredHMCVersions.entrySet();
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
		
				Trace.trace(TRACE_MASKF, "Trying to match 4 parts of [" + verKey + "]");
				// An exact match on all four parts ends the check as compatible.
				if (currHMCVersion.compareTo(verData[0]) == 0 &&
					currHMCRelease.compareTo(verData[1]) == 0 &&	
					currHMCSvcPack.compareTo(verData[2]) == 0 &&
					currHMCBldLevel.compareTo(verData[3]) == 0)
				{
					Trace.trace(TRACE_MASKF, "Matched 4 parts of [" + verKey + "]");
					done = true;
					break;
				}
			}
		}
		
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
		
				Trace.trace(TRACE_MASKF, "Trying to match 3 parts of [" + verKey + "]");
				// Example: current 7, 3, 5, 100 against required 7, 3, 5, 120 matches three parts,
				// and "100" orders below "120", so the result is incompatible and the key is
				// recommended.
				if (currHMCVersion.compareTo(verData[0]) == 0 &&
					currHMCRelease.compareTo(verData[1]) == 0 &&	
					currHMCSvcPack.compareTo(verData[2]) == 0)
				{
					Trace.trace(TRACE_MASKF, "Matched 3 parts of [" + verKey + "]");
					done = true;
					if (currHMCBldLevel.compareTo(verData[3]) < 0)
					{
						// The existing management system level is lower than what the FSP requires.
						Trace.trace(TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
						break;
					}
				}
			}
		}
		
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
	
				Trace.trace(TRACE_MASKF, "Trying to match 2 parts of [" + verKey + "]");
				if (currHMCVersion.compareTo(verData[0]) == 0  &&
					currHMCRelease.compareTo(verData[1]) == 0)
				{
					Trace.trace(TRACE_MASKF, "Matched 2 parts of [" + verKey + "]");
					done = true;
					// With version and release equal, a lower service pack fails.
					if (currHMCSvcPack.compareTo(verData[2]) < 0)
					{
						// The existing management system level is lower than what the FSP requires.
						Trace.trace(TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
						break;
					}
				}
			}
		}
	
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
		
				Trace.trace(TRACE_MASKF, "Trying to match 1 part of [" + verKey + "]");
				// With the version equal, a lower release fails.
				if (currHMCVersion.compareTo(verData[0]) == 0)	
				{
					Trace.trace(TRACE_MASKF, "Matched 1 part of [" + verKey + "]");
					done = true;
					if (currHMCRelease.compareTo(verData[1]) < 0)
					{
						// The existing management system level is lower than what the FSP requires.
						Trace.trace(TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
						break;
					}
				}
			}
		}
		
		// If we got here with isCompatible == true, then the current major version didn't match any of 
		// the ones listed in the Marker LID.  We have to assume that the sysmgmt level is higher than any of those listed.
	
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
				
				Trace.trace(TRACE_MASKF, "Looking for higher version [" + verKey + "]");
				// Reached only when no required entry shares the current version. A required
				// version that orders above the current one fails, for example current "7" against
				// required "8". An empty current version orders below any non-empty required
				// version, so it also fails here.
				if (currHMCVersion.compareTo(verData[0]) < 0)
				{
					Trace.trace(TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
					isCompatible = false;
					recommendedHMCLevel = verKey;
					break;
				}
			}
		}
	
		Trace.trace(TRACE_MASKT, "<- isCompatibleWithDPSM() " + isCompatible);
		return isCompatible;	
	}
	
	/**
	 * Builds text only when none is cached. With a recorded failing key, that key's four-part
	 * array becomes the RECOMMENDED_LEVEL message parameters; otherwise UNKNOWN_LEVEL is used. The
	 * cached text is returned even if a later check records a different level.
	 */
	public String getRecommendedHMCLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getRecommendedHMCLevel()");
		
		if (recommendedHMCText == null || recommendedHMCText.equals(""))
		{	
			if (recommendedHMCLevel != null && recommendedHMCLevel.equals("") == false)
			{
				String[] verInfo = (String[])requiredHMCVersions.get(recommendedHMCLevel);
				recommendedHMCText = (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "RECOMMENDED_LEVEL", verInfo)).toString();
			}
			else
			{
				recommendedHMCText = (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "UNKNOWN_LEVEL")).toString();
			}
		}
		
		Trace.trace(TRACE_MASKT, "<- getRecommendedHMCLevel() [" + recommendedHMCText + "]");
		
		return recommendedHMCText;
	}
	
	
	/**
	 * Rebuilds both maps and walks the 'POLV' ADF. The words at ADF+8 and ADF+12 locate the
	 * management system and firmware sections relative to the ADF start, and 0 means a section is
	 * absent. Entries of any format other than 1 are still stepped over, because their length
	 * words are consumed before the format is tested, but they are not stored.
	 * parsedVersionCheckADF is set even when no ADF is found.
	 */
	private void parseVersionCheckADF()
	{
		Trace.trace(TRACE_MASKT, "-> parseVersionCheckADF()");
		//		----------------------------------------------------------------------
		//		| ADF Length |  'POLV'    | offset to HMC   | offset to FW        |
		//		----------------------------------------------------------------------
		//		| #HMC versions          |  Format Version  |  Version length     |
		//		----------------------------------------------------------------------
		//		| Maint Level Len        | Version String   | Maint String ...    |
		//		----------------------------------------------------------------------
		//		#FW versions|ver|len|Level String ...                              |
		//		----------------------------------------------------------------------
		requiredHMCVersions = new TreeMap();
		requiredFWVersions = new TreeMap();

		
		
		int offsetToADF = getADFOffset(POLV_NAME);
		int offsetToHMC = 0;
		int offsetToFirmware = 0;
		if (offsetToADF != 0)
		{
			offsetToHMC = readInteger(offsetToADF + 8);
			offsetToFirmware = readInteger(offsetToADF + 12);
			Trace.trace(TRACE_MASKF, "Offset to mgmt sys version info " + offsetToHMC + " Offset to Firmware Version info " + offsetToFirmware);
		
			String versionString;
			String maintString;
			int formatVersion;
			int j, nextOffset;
			int versionLength, maintLength;
			
			// HMC Version Info
			if (offsetToHMC != 0)
			{
				// For example, an ADF at 400 with a management section offset of 16 puts the count
				// at 416 and the first entry at 420.
				nextOffset = offsetToADF + offsetToHMC;
				int numHMC = readInteger(nextOffset);
				nextOffset += 4;
				Trace.trace(TRACE_MASKF, "Number of mgmt sys version images " + numHMC);
		
				for (j=0; j<numHMC; j++)
				{
					formatVersion = readInteger(nextOffset);
					nextOffset += 4;
					Trace.trace(TRACE_MASKF, "mgmt sys format Version " + formatVersion);
		
					versionLength = readInteger(nextOffset);
					nextOffset += 4;
					Trace.trace(TRACE_MASKF, "version String length " + versionLength);
		
					maintLength = readInteger(nextOffset);
					nextOffset += 4;
					Trace.trace(TRACE_MASKF, "Maint Level String length " + maintLength);
		
					versionString = new String(markerLID, nextOffset, versionLength).trim();
					nextOffset += versionLength;
					Trace.trace(TRACE_MASKF, "Version Level String [" + versionString + "]");
		
					maintString = new String(markerLID, nextOffset, maintLength).trim();
					nextOffset += maintLength;
					Trace.trace(TRACE_MASKF, "Maint Level String [" + maintString + "]");
		
					// Example: "V7R3.5" with maintenance "120" gives {"7","3","5","120"} and the
					// key "V7R3.5.120". A version string lacking V, R or '.' makes substring
					// throw, and that exception propagates to the caller of parseVersionCheckADF.
					if (formatVersion == 1)	// V+rel+ver+buildlevel
					{
						String[] reqVersion = new String[4];	
						int verLoc = versionString.indexOf("V");
						int relLoc = versionString.indexOf("R");
						int dotLoc = versionString.indexOf(".");
						reqVersion[0] = versionString.substring(verLoc+1,relLoc);
						reqVersion[1] = versionString.substring(relLoc+1,dotLoc);
						reqVersion[2] = versionString.substring(dotLoc+1);
						reqVersion[3] = maintString;
						String key = versionString+"."+maintString;
						requiredHMCVersions.put(key, reqVersion);	
						Trace.trace(TRACE_MASKF, "Parsed from version string: [" + reqVersion[0] + " " + reqVersion[1] + " " + reqVersion[2] + "]");	
					}	
				}
			}
			
			if (offsetToFirmware != 0)
			{	
				nextOffset = offsetToADF + offsetToFirmware;
				int numFirmware = readInteger(nextOffset);
				nextOffset += 4;
				Trace.trace(TRACE_MASKF, "Number of Firmware Version images " + numFirmware);
		
				for (j=0; j<numFirmware; j++)
				{
					formatVersion = readInteger(nextOffset);
					nextOffset += 4;
					Trace.trace(TRACE_MASKF, "Firmware format Version " + formatVersion);
					
					versionLength = readInteger(nextOffset);
					nextOffset += 4;
					Trace.trace(TRACE_MASKF, "Version String length " + versionLength);
		
					versionString = new String(markerLID, nextOffset, versionLength).trim();
					nextOffset += versionLength;
					Trace.trace(TRACE_MASKF, "Version Level String [" + versionString + "]");
					
					// Uses fixed positions: "XX123_456" gives {"123","456"} and the key "123_456",
					// and the characters at indexes 0, 1 and 5 are ignored.
					if (formatVersion == 1)	// V+rel+buildlevel
					{
						String[] reqVersion = new String[2];	
						reqVersion[0] = versionString.substring(2,5);
						reqVersion[1] = versionString.substring(6);
						String key = reqVersion[0] + "_" + reqVersion[1];
						requiredFWVersions.put(key, reqVersion);		
						Trace.trace(TRACE_MASKF, "Added to FW list: [" + key + "]");
					}	
				}
			}
		}
		else
		{
			Trace.trace(TRACE_MASKF, "No Version Check ADF found");
		}
	
		parsedVersionCheckADF = true;
		Trace.trace(TRACE_MASKT, "<- parseVersionCheckADF()");
	}
	
	/**
	 * Decodes the 4 bytes at offset with BinaryNumber.toInt; an offset within 3 bytes of the array
	 * end makes System.arraycopy throw IndexOutOfBoundsException.
	 */
	private int readInteger(int offset)
	{
		byte[] fourBytes = new byte[4];
		System.arraycopy(markerLID, offset, fourBytes, 0, 4);
		int retVal = BinaryNumber.toInt(fourBytes);
		
		return retVal;	
	}
	
	private void getCurrentMgmtSysLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getCurrentMgmtSysLevel()");
		
		// Parses the output of "hsc version" (or the override file) into the current level fields.

		CommandResult cmdResult = null;
		String currHMC = "";
		try
		{
			// When present, a level override file replaces the command output and is parsed the
			// same way.
			File overrideFile = new File("/opt/ccfw/data/MgmtSysVersionCheckMgmtSysLevel");
			if (overrideFile.exists())
			{
				Trace.trace(TRACE_MASKF, "Using override file for mgmt sys level");	
				currHMC = PIUpdatesOwner.readFileIntoString(overrideFile);
			}
			else
			{
				cmdResult = Command.exec( HSC_SCRIPT );
				Trace.trace(TRACE_MASKF, "Command result: " + cmdResult.getExitValue() );
				if (cmdResult.getExitValue() == 0)
				{
					currHMC = cmdResult.getStdOut();
				}
				else
				{
					Trace.trace(TRACE_MASKF, "command result from version check: " + cmdResult.getExitValue() );
				}			
			}
			
			Trace.trace(TRACE_MASKF, "Current mgmt system version info:\r\n" + currHMC);
			
			// Null or empty output leaves all four current fields unchanged.
			if (currHMC != null && !currHMC.equals(""))
			{
				String currHMCLower = currHMC.toLowerCase();
				
				// Labels are searched for in a lowercased copy so their case does not matter, but
				// the text is cut from the original string at the same indexes.
				int verLoc = currHMCLower.indexOf(VERSION_STR.toLowerCase());
				int relLoc = currHMCLower.indexOf(RELEASE_STR.toLowerCase());
				int spkLoc = currHMCLower.indexOf(SVCPACK_STR.toLowerCase());
				int hmcBuildLoc = currHMCLower.indexOf(HMC_BLDLEVEL_STR.toLowerCase());
				int dpsmBuildLoc = currHMCLower.indexOf(DPSM_BLDLEVEL_STR.toLowerCase());
				int sdmcLevelLoc = currHMCLower.indexOf(SDMC_LEVEL_STR.toLowerCase());
	
				
				Trace.trace(TRACE_MASKF, "verLoc: ", Integer.valueOf(verLoc));
				Trace.trace(TRACE_MASKF, "relLoc: ", Integer.valueOf(relLoc));
				Trace.trace(TRACE_MASKF, "spkLoc: ", Integer.valueOf(spkLoc));
				Trace.trace(TRACE_MASKF, "hmcBuildLoc: ", Integer.valueOf(hmcBuildLoc));
				Trace.trace(TRACE_MASKF, "dpsmBuildLoc: ", Integer.valueOf(dpsmBuildLoc));
				Trace.trace(TRACE_MASKF, "sdmcLevelLoc: ", Integer.valueOf(sdmcLevelLoc));
				
				// Each field is the trimmed text between its label and the next label. A label
				// that is not found gives -1, substring throws, and the catch below keeps whatever
				// fields were already set. Example: "Version: 7 Release: 3.5.0 Service Pack: 1 HMC
				// Build level 20 DPSM Build Level 120 SDMC_x" yields version "7", release "3",
				// service pack "1" and build level "120".
				currHMCVersion = currHMC.substring(verLoc+VERSION_STR.length(), relLoc).trim();
				currHMCSvcPack = currHMC.substring(spkLoc+SVCPACK_STR.length(), hmcBuildLoc).trim();
				// The build level comes after the DPSM label; the HMC build level label only marks
				// where the service pack ends.
				currHMCBldLevel = currHMC.substring(dpsmBuildLoc+DPSM_BLDLEVEL_STR.length(), sdmcLevelLoc).trim();
				
				Trace.trace(TRACE_MASKF, "currHMCVersion: ", currHMCVersion);
				Trace.trace(TRACE_MASKF, "currHMCSvcPack: ", currHMCSvcPack);
				Trace.trace(TRACE_MASKF, "currHMCBldLevel: ", currHMCBldLevel);
		
				String release = currHMC.substring(relLoc+RELEASE_STR.length(), spkLoc).trim();
				
				Trace.trace(TRACE_MASKF, "release: ", release);
				
				currHMCRelease = "";
				// Only the text before the first '.' is kept, so "3.5.0" becomes "3".
				String[] releaseStr = release.split("\\.");	
				currHMCRelease = releaseStr[0];
				
				// Versions "1" and "17" are treated as version "6"
				if (currHMCVersion.equals("1") || currHMCVersion.equals("17"))
				{
					currHMCVersion = "6";
				}
				
				Trace.trace(TRACE_MASKF, "Current mgmt sys Level: V" + currHMCVersion + "R" + currHMCRelease + "." + currHMCSvcPack + "." + currHMCBldLevel);
			}
		}
		catch (Exception xcptn)
		{
			Trace.trace(TRACE_MASKF, "Could not determine/process current version of mgmt system: ", xcptn);
		}
		Trace.trace(TRACE_MASKT, "<- getCurrentMgmtSysLevel()");
	}
	
	
	// Unlike the management system version check, the firmware version check only matches
	// the release and the level of the given marker LID.
	public boolean isCompatibleWithFW(CommonMarkerLID fwCML, String fwPlatform)
	{	
		Trace.trace(TRACE_MASKT, "-> isCompatibleWithFW()");
		
		boolean isCompatible = true;
		boolean done = false;
		Set verSet = Collections.EMPTY_SET;
		
		String fwRelease = null;
		String fwLevel = null;
	
		// If the override exists, do NOT do FW version checks.
		File overrideFile = new File("/opt/ccfw/data/DisableFirmwareVersionChecks");
		if (overrideFile.exists())
		{
			Trace.trace(TRACE_MASKF, "Override exists, DO NOT do Firmware Version checks!!");
			
			PIUpdateException.logInformational((short) -2012, getLogName());
			done = true;
		}
		else
		{
			if (!parsedVersionCheckADF)
			{
				parseVersionCheckADF();
			}
			else
			{
				Trace.trace(TRACE_MASKF, "Version check ADF already parsed.");
			}
		}
		
		// When the disable file exists, done is already true, so the comparisons below are skipped
		// whatever this branch finds.
		if (requiredFWVersions == null || requiredFWVersions.size() == 0)
		{
			Trace.trace(TRACE_MASKF, "Done - No required firmware versions in marker LID.");
			done = true;
		}
		else
		{	
			verSet = requiredFWVersions.entrySet();
			// Release and level come from the other marker LID's MI section as 3-character
			// strings, for example service pack "123" and level "450".
			fwRelease = fwCML.getServicePackID();
			fwLevel = fwCML.getLevelString();
		}
		
		
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
		
				Trace.trace(TRACE_MASKF, "Trying to match 2 parts of [" + verKey + "]");
				// An exact release and level match ends the check as compatible.
				if (fwRelease.compareTo(verData[0]) == 0  &&
					fwLevel.compareTo(verData[1]) == 0)
				{
					Trace.trace(TRACE_MASKF, "Matched 2 parts of [" + verKey + "]");
					done = true;
					break;
				}
			}
		}
		
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
		
				Trace.trace(TRACE_MASKF, "Trying to match 1 part of [" + verKey + "]");
				if (fwRelease.compareTo(verData[0]) == 0)
				{
					Trace.trace(TRACE_MASKF, "Matched 1 part of [" + verKey + "]");
					done = true;
					// Example: release "123" and level "450" against the key "123_456" gives "450"
					// below "456", so the result is incompatible and recommendedFWLevel becomes
					// fwPlatform + "123_456".
					if (fwLevel.compareTo(verData[1]) < 0)
					{
						// The firmware level is lower than the required level.
						Trace.trace(TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedFWLevel = fwPlatform + verKey;
						break;
					}
				}
			}
		}
		
	
		// If we got here with isCompatible == true, then the current release didn't match any of 
		// the ones listed in the Marker LID.  We have to assume that the Firmware level is higher 
		// than any of those listed.
	
		if (!done)
		{
			Iterator verIter = verSet.iterator();
			while (isCompatible && verIter.hasNext())
			{
				Map.Entry verEntry = (Map.Entry)verIter.next();
				String verKey = (String)verEntry.getKey();
				String[] verData = (String[])verEntry.getValue();
				
				Trace.trace(TRACE_MASKF, "Looking for higher release [" + verKey + "]");
				// Reached only when no required entry has the firmware's release; any required
				// release that orders above it fails.
				if (fwRelease.compareTo(verData[0]) < 0)
				{
					Trace.trace(TRACE_MASKF, "Not compatible, recommending [" + verKey + "]");
					isCompatible = false;
					recommendedFWLevel = fwPlatform + verKey;
					break;
				}
			}
		}
	
		Trace.trace(TRACE_MASKT, "<- isCompatibleWithFW() " + isCompatible);
		return isCompatible;	
	}
	
	/**
	 * Returns fwPlatform plus the failing key after a failed isCompatibleWithFW. It returns an
	 * empty string when nothing was recorded, because the field starts empty and the UNKNOWN_LEVEL
	 * branch runs only when the field is null.
	 */
	public String getRecommendedFWLevel()
	{
		Trace.trace(TRACE_MASKT, "-> getRecommendedFWLevel()");
		
		String msgText = recommendedFWLevel;
		
		if (msgText == null)
		{
			msgText = (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "UNKNOWN_LEVEL")).toString();
		}
		
		Trace.trace(TRACE_MASKT, "<- getRecommendedFWLevel() [" + msgText + "]");
		
		return msgText;
	}

	/**
	 * Delegates to the FSP for this role, and returns null for instances built from a file.
	 */
	public String getLogName()
	{
		Trace.trace(TRACE_MASKT, "-> getLogName()");
		
		String logName = null;
		
		if (fsp != null)
		{
			logName = fsp.getLogName(role);
		}
		
		Trace.trace(TRACE_MASKT, "<- getLogName() " + logName);
		return logName;
	}
	
}
