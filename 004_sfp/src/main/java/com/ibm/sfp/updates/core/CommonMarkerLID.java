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

/**
Common Marker LID class.
*/
public class CommonMarkerLID extends PIFlashLID implements CommonMarkerLIDFacade, PIUpdateErrorIds, PIUpdateDefines {

	// tracing constants
	private static final String TRACE_MASKT="XUPDMRKT";
	private static final String TRACE_MASKF="XUPDMRKF";
	private static final String TRACE_MASKD="XUPDMRKD";

	// additional data field names
	private static final int DEFR_NAME= 0x44454652;
	private static final int HMCV_NAME= 0x484d4356;

	// hsc command
	private static final String [] HSC_SCRIPT={"/opt/hsc/bin/hsc", "version"};

	// offsets and sizes
	private static final int MI_KEYWORD_LENGTH=40;

	// defines of known keywords/specifiers
	private static final String INVALID_SIDE_MI_KEYWORD="0000000000000000000000000000000000000000";


	private String dataArea;

	// for use with getting data from the fips header
	private static Integer lidLock = new Integer(0);
	private static Integer headerLock = new Integer(0);

	// the marker lid in binary format to make some things easier.
	private byte[] markerLID;

	// offsets into other data fields
	private int additionalDataFieldsOffset;
	private int indexPastMIOffset;
	private int MIOffset;

	private boolean parsedVersionCheckADF = false;
	private TreeMap requiredHMCVersions;
	private TreeMap requiredFWVersions;

	// for checking compatibility to hmc version
	private String currHMCVersion = null;
	private String currHMCRelease = null;
	private String currHMCSvcPack = null;
	private String currHMCBldLevel = null;
	private String recommendedHMCLevel = null;
	private String recommendedFWLevel = null;
	private String recommendedHMCText = null;
	private String role = null;
	private TargettedFsp fsp = null;
	private String traceMTMS = "";

	private static final String VERSION_STR = "Version:";
	private static final String RELEASE_STR = "Release:";
	private static final String SVCPACK_STR = "Service Pack:";
	private static final String BLDLEVEL_STR = "HMC Build level";


	/**
	Creates a CommonMarkerLID object by reading the marker LID from the fsp.
	@param fsp TargettedFsp the targeted fsp
	@param role String role of the caller, update or monitor
	@param readTSide boolean whether to read the tside
	@exception HException
	*/
	public CommonMarkerLID(TargettedFsp fsp, String role, boolean readTSide) throws HException {
		UnsignedInt8 side = null;
		if( readTSide )
			side=SIDE_T;
		else
			side=SIDE_P;
		initCommonMarkerLID(fsp, role, side);
	}

	/** Creates a CommonMarkerLID object by reading the marker LID from the given side of the fsp.
	@param fsp TargettedFsp the targeted fsp
	@param role String role of the caller, update or monitor
	@param side UnsignedInt8 numeric side, 0 to 2
	@exception HException
	*/
	public CommonMarkerLID(TargettedFsp fsp, String role, UnsignedInt8 side) throws HException {
		initCommonMarkerLID(fsp, role, side);
	}

	/** Reads the marker LID header and data from the given side of the fsp.
	@param fsp TargettedFsp the targeted fsp
	@param role String role of the caller, update or monitor
	@param readSide UnsignedInt8 numeric side, 0 to 2
	@exception HException
	*/
	private void initCommonMarkerLID(TargettedFsp fsp, String role, UnsignedInt8 readSide) throws HException {

		traceMTMS = fsp.getMTMS();
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> initCommonMarkerLid()");

		this.fsp = fsp;     // save the fsp for tracing and later use.
		this.role = role;   // save the role for tracing and later use.
		boolean logAsInfo = fsp.getOwner().getLogErrorsAsInfo(); // optional for logging.

		Vector lidNumber = new Vector();
		lidNumber.add(new UnsignedInt16(1));

		Vector side = new Vector();
		// Only sides 0, 1 and 2 are accepted. Any other value is rejected before anything is read
		// from the FSP.
		if( readSide.shortValue() < 0 || readSide.shortValue() > 2 ){
			HException hexc=new PIUpdateException((short) -2016, "side parameter not valid", logAsInfo, getLogName());
			throw hexc;
		}
		side.add(readSide);

		// Get the data area where the LID files are written.
		try{
			dataArea = BaseFileControl.getFilePath("iqzmsupd.dat");
		} catch( HException e) {
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Failed to set up data area ", e);
			HException hexc=new PIUpdateException((short) -2014, e, logAsInfo, getLogName());
			throw hexc;
		}


		// Make sure a flash operation is not in progress before trying to read the lid.
		try {
			// The LID is not read while a code update is running on the FSP.
			if( fsp.isCodeUpdateInProgress(role) == true ){
				HException hexc=new PIUpdateException((short) -2002, "The requested operation cannot be performed because a Licensed Internal Code update operation is currently running on one or more components.", logAsInfo, getLogName());
				throw hexc;
			}
		} catch ( PIHscClientException hsce ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF, "Could not determine current code update status", hsce);
			PIUpdateException hexc=new PIUpdateException((short) -2001, hsce, logAsInfo, getLogName());
			throw hexc;
		}


		// get the header first.
		Vector fileName = new Vector();
		String markerLIDFileName=dataArea + "marker.lid.fipsheader";
		fileName.add(markerLIDFileName);
		Vector offset = new Vector();
		offset.add(new UnsignedInt32(0));
		UnsignedInt32 markerLIDReadLength=new UnsignedInt32(108); // fixed length of the header to read
		Vector lengthToRead = new Vector();
		lengthToRead.add(markerLIDReadLength);

		// The header file name is the same for every instance, so the delete, read and parse run
		// under a static lock. The stale file is deleted first so an old header is never parsed if
		// the read writes nothing.
		synchronized(headerLock){
			File markerLIDFile = new File(markerLIDFileName);
			if( markerLIDFile.exists() ){
				TraceUtil.trace(traceMTMS,TRACE_MASKD,"Deleting the marker LID FIPS header.");
				markerLIDFile.delete();
			}

			try {
				TraceUtil.trace(traceMTMS,TRACE_MASKD,"Calling readSpecialLID lidNumber=" + lidNumber.firstElement() + " side=" + side);
				fsp.readSpecialLID(role, lidNumber, side, fileName, offset, lengthToRead);
				TraceUtil.trace(traceMTMS,TRACE_MASKD,"readSpecialLID completed.");
			} catch ( PIHscClientException hsce ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF, "Failed pulling marker LID FIPS header from flash ", hsce);
				PIUpdateException hexc=new PIUpdateException((short) -2003, hsce, logAsInfo, getLogName());
				throw hexc;
			}
			// The header must be parsed before its header length and LID length can be used to
			// read the data portion.
			super.initAsFile(markerLIDFile);
		}


		// now that we have the raw header sitting in a file, lets parse it and have it
		// split up some of it into its various sections.
		// get the MarkerLID data portion
		markerLIDFileName=dataArea + "marker.lid";
		fileName.set(0, markerLIDFileName);

		// store where the data is located (past the fip header) and how much data there is
		UnsignedInt32 headerLength = new UnsignedInt32(super.getHeaderLength());
		// The data read starts right after the FIPS header and covers exactly the LID length from
		// that header.
		offset.set(0,headerLength);
		int lidLength = super.getLidLength();
		if( lidLength < 0 ){
			HException hexc=new PIUpdateException((short) -2015, "Marker LID length not valid", logAsInfo, getLogName());
			throw hexc;
		}
		lengthToRead.set(0,new UnsignedInt32(lidLength));

		// now actually get the data and store it in this class.
		synchronized(lidLock){
			File markerLIDFile = new File(markerLIDFileName);
			if( markerLIDFile.exists() ){
				TraceUtil.trace(traceMTMS,TRACE_MASKD,"Deleting the marker LID file.");
				markerLIDFile.delete();
			}

			try {
				TraceUtil.trace( traceMTMS,TRACE_MASKD,
								                    "Calling readSpecialLID lidNumber=" + lidNumber.firstElement() + " side=" + side.firstElement() + " offset=" + offset.firstElement() + " size=" + lengthToRead.firstElement());
				fsp.readSpecialLID(role, lidNumber, side, fileName, offset, lengthToRead);
				TraceUtil.trace(traceMTMS,TRACE_MASKD,"readSpecialLID completed.");
			} catch ( PIHscClientException hsce ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF, "Failed pulling marker LID from flash ", hsce);
				PIUpdateException hexc=new PIUpdateException((short) -2016, hsce, logAsInfo, getLogName());
				throw hexc;
			}
			try {
				// If the file holds less than the header reports, reading stops here rather than
				// leaving the array partly filled.
				if( lidLength > markerLIDFile.length() )
					throw new IOException("Marker LID length " + lidLength + " exceeds data read");
				markerLID=new byte[lidLength];
				InputStream inputStream = new FileInputStream(markerLIDFileName);
				try {
					// Math.max keeps the buffer size at least 1, since a zero-length LID would give an
					// illegal buffer size.
					BufferedInputStream bufferedInput = new BufferedInputStream(inputStream, Math.max(lidLength, 1));
					UpdateUtilities.readFully(bufferedInput, markerLID);
				} finally {
					inputStream.close();
				}
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Read MarkerLID ", markerLID);
			} catch ( IOException e ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"I/O exception reading Marker LID ", e);
				PIUpdateException hexc=new PIUpdateException((short) -2015, e, logAsInfo, getLogName());
				throw hexc;
			}
			// now initialize these offset values
			initOffsets();
		}//synchronized - read marker lid
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- initCommonMarkerLid()");
	}

	/**
	Creates a CommonMarkerLID object using the specified file.
	@param markerLIDFile java.io.File
	@exception HException
	*/
	public CommonMarkerLID(File markerLIDFile) throws HException {
		super(markerLIDFile);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> CommonMarkerLid()");
		int headerLen = super.getHeaderLength();
		int lidLen = super.getLidLength();
		try {
			// The LID must fit in the file after the header. Comparing against length minus header
			// avoids adding the two lengths.
			if( headerLen < 0 || lidLen < 0 || lidLen > markerLIDFile.length() - headerLen )
				throw new IOException("Marker LID length " + lidLen + " not valid for file");
			markerLID = new byte[lidLen];
			InputStream inputStream = new FileInputStream(markerLIDFile.getAbsolutePath());
			try {
				BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
				// The FIPS header at the start of the file is skipped so the array holds only the LID
				// data.
				bufferedInput.skip(headerLen);
				UpdateUtilities.readFully(bufferedInput, markerLID);
			} finally {
				inputStream.close();
			}
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Read MarkerLID ", markerLID);
		} catch ( IOException e ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"I/O exception reading Marker LID ", e);
			PIUpdateException hexc=new PIUpdateException((short) -2015, e);
			throw hexc;
		}
		// now initialize these offset values
		initOffsets();

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- CommonMarkerLid()");
	}

	/**
	This method ensures that this object contains a valid system installation image.
	@return boolean true=yes
	*/
	public boolean isSideValid(){
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> isSideValid()");
		boolean isValid = false;

		// pulls the MI keyword out.  if it equals "0"s, it is invalid
		String miKeyword = new String(markerLID, MIOffset, MI_KEYWORD_LENGTH);
		// A side whose MI keyword is all '0' characters holds no installed image.
		if( !miKeyword.equals(INVALID_SIDE_MI_KEYWORD) )
			isValid = true;
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"miKeyword=" + miKeyword);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- isSideValid() ", new Boolean(isValid));
		return(isValid);
	}

	/**
	Returns the last different FSP level.  This is the FSP level that would
	cause a disruptive code load.
	@return int the disruptive FSP level
	*/
	public int getLastDifferentFSPLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDifferentFSPLevel()");

		// The six 3-digit ASCII level fields past the MI keyword are: disruptive +0, FSP +3, PHYP
		// +6, PFW +9, then "different" FSP +12, PHYP +15, PFW +18. This getter and the other
		// "different" getters let a bad field throw NumberFormatException. The disruptive getters
		// return 999 instead.
		String levelString = new String(markerLID, indexPastMIOffset+12, 3);
		int level = Integer.parseInt(levelString);
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDifferentFSPLevel()");
		return(level);
	}

	/**
	Returns the last different PHYP level.  This is the PHYP level that would
	cause a disruptive code load.
	@return int the disruptive PHYP level
	*/
	public int getLastDifferentPHYPLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDifferentPHYPLevel()");

		String levelString = new String(markerLID, indexPastMIOffset+15, 3);
		int level = Integer.parseInt(levelString);
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDifferentPHYPLevel()");
		return(level);
	}

	/**
	Returns the last different Partitionable Firmware level.  This is the Partitionable
	Firmware level that would cause a disruptive code load.
	@return int the disruptive Partition firmware level
	*/
	public int getLastDifferentPartitionFirmwareLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDifferentPartitionFirmwareLevel()");

		String levelString = new String(markerLID, indexPastMIOffset+18, 3);
		int level = Integer.parseInt(levelString);
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDifferentPartitionFirmwareLevel()");
		return(level);
	}

	/**
	Returns the last disruptive level.  This is the level that would
	cause a disruptive code load.
	@return int the disruptive level
	*/
	public int getLastDisruptiveLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDisruptiveLevel()");
		// 999 is returned when the field cannot be read or parsed.
		int level = 999;
		try{
			String levelString = new String(markerLID, indexPastMIOffset, 3);
			level = Integer.parseInt(levelString);
		} catch ( Exception exc ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get disruptive level ", exc);
		}
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDisruptiveLevel() " + level);
		return(level);
	}

	/**
	Returns the last disruptive PHYP level.  This is the disruptive level that would
	cause a disruptive code load.
	@return int the disruptive level
	*/
	public int getLastDisruptivePHYPLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDisruptivePHYPLevel()");
		int level = 999;
		try{
			String levelString = new String(markerLID, indexPastMIOffset+6, 3);
			level = Integer.parseInt(levelString);
		} catch ( Exception exc ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get disruptive PHYP level ", exc);
		}
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDisruptivePHYPLevel()");
		return(level);
	}

	/**
	Returns the last disruptive PFW level.  This is the disruptive level that would
	cause a disruptive code load.
	@return int the disruptive level
	*/
	public int getLastDisruptivePFWLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDisruptivePFWLevel()");
		int level = 999;
		try{
			String levelString = new String(markerLID, indexPastMIOffset+9, 3);
			level = Integer.parseInt(levelString);
		} catch ( Exception exc ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get disruptive PFW level ", exc);
		}
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDisruptivePFWLevel()");
		return(level);
	}

	/**
	Returns the last disruptive FSP level.  This is the FSP level that would
	cause a disruptive code load only.
	@return int the disruptive FSP level
	*/
	public int getLastDisruptiveFSPLevel(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDisruptiveFSPLevel()");
		int level = 999;
		try{
			String levelString = new String(markerLID, indexPastMIOffset+3, 3);
			level = Integer.parseInt(levelString);
		} catch ( Exception exc ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get disruptive FSP level ", exc);
		}
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLastDisruptiveFSPLevel()");
		return(level);
	}

	/**
	Returns the level as an number.  This level is currently three digits.
	@return int the level
	*/
	public int getLevel(){
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLevel()");
		// The level is the 3 characters at MI+6, after the 2-character platform ID and 3-character
		// service pack ID.
		String levelString = new String(markerLID, MIOffset+6, 3);
		int level = Integer.parseInt(levelString);
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLevel()");
		return(level);
	}


	/**
	Returns the level as a string.  Can include leading 0's.
	@return String the level
	*/
	public String getLevelString(){
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLevelString()");
		String levelString = new String(markerLID, MIOffset+6, 3);
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLevelString() " + levelString);
		return(levelString);
	}

	/**
	Returns the platform ID.
	@return String the platform ID
	*/
	public String getPlatformID(){
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getPlatformID()");
		byte [] platformIdArray = new byte[2];
		System.arraycopy(markerLID, MIOffset, platformIdArray, 0, 2);
		String platformId = new String(platformIdArray);
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"platformId=" + platformId);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getPlatformID()");
		return(platformId);
	}

	/**
	Returns the service pack ID.
	@return String the service pack ID
	*/
	public String getServicePackID(){

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getServicePackID()");
		byte [] servicePackIdArray = new byte[3];
		System.arraycopy(markerLID, MIOffset+2, servicePackIdArray, 0, 3);
		String servicePackId = new String(servicePackIdArray);
        TraceUtil.trace(traceMTMS,TRACE_MASKD,"servicePackId=" + servicePackId);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getServicePackID()");
		return(servicePackId);
	}

	/**
	Returns the last deferred activation level
	@return last activation level
	*/
	public int getLastDeferredActivation(){
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDeferredActivation()");
		int level = 999;
		// A missing DEFR ADF returns 0. A present but unreadable one returns 999.
		int offset=getADFOffset(DEFR_NAME);
		if( offset != 0 ){
			// The ADF starts with 4-byte length and name words, so the data begins 8 bytes in. The
			// fields are 3-digit levels at +0, +3, +6 and +9.
			offset=offset + 8;
			try{
				// need to skip past name and length fields.
				String levelString = new String(markerLID, offset+0, 3);
				level = Integer.parseInt(levelString);
			} catch ( Exception exc ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get last Deferred Activation level ", exc);
			}
		}
		else
			level = 0;
	    TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		return(level);
	}

	/**
	Returns the last deferred activation level FSP
	@return last activation level
	*/
	public int getLastDeferredActivationFSP(){

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDeferredActivationFSP()");
		int level = 999;
		int offset=getADFOffset(DEFR_NAME);
		if( offset != 0 ){
			offset=offset + 8;
			try{
				// need to skip past name and length fields.
				String levelString = new String(markerLID, offset+3, 3);
				level = Integer.parseInt(levelString);
			} catch ( Exception exc ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get last Deferred Activation level FSP ", exc);
			}
		}
		else
			level = 0;
	    TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		return(level);
	}

	/**
	Returns the last deferred activation level PHYP
	@return last activation level
	*/
	public int getLastDeferredActivationPHYP(){

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDeferredActivationPHYP()");
		int level = 999;
		int offset=getADFOffset(DEFR_NAME);
		if( offset != 0 ){
			offset=offset + 8;
			try{
				// need to skip past name and length fields.
				String levelString = new String(markerLID, offset+6, 3);
				level = Integer.parseInt(levelString);
			} catch ( Exception exc ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get last Deferred Activation level PHYP ", exc);
			}

		}
		else
			level = 0;
	    TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		return(level);
	}

	/**
	Returns the last deferred activation level PFW
	@return last activation level
	*/
	public int getLastDeferredActivationPFW(){

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLastDeferredActivationPFW()");
		int level = 999;
		int offset=getADFOffset(DEFR_NAME);
		if( offset != 0 ){
			offset=offset + 8;
			try{
				// need to skip past name and length fields.
				String levelString = new String(markerLID, offset+9, 3);
				level = Integer.parseInt(levelString);
			} catch ( Exception exc ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Caught exception trying to get last Deferred Activation level PFW ", exc);
			}

		}
		else
			level = 0;
	    TraceUtil.trace(traceMTMS,TRACE_MASKD,"level=" + level);
		return(level);
	}

	/**
	Find the additional data field section (ADF) which is headed by the
	keyword passed into this method.
	@param adfName The 4 character ADF keyword which you are looking for.
	@return int offset into the marker LID where this ADF is found, 0 if not found.
	*/
	private int getADFOffset(int adfName) {
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getADFOffset()");
		TraceUtil.trace(traceMTMS,TRACE_MASKF,"Searching for ADF for " + Integer.toHexString(adfName));
		int offset=additionalDataFieldsOffset;
		if( offset != 0 ){
			boolean found=false;
			int count, length;
			int name=0;
			count = readInteger(offset);
			offset+=4;
			// fits(offset, 8) keeps both the length and name reads of each entry inside the data,
			// so a count larger than the real number of entries stops at the end of the LID
			// instead of throwing.
			for(int i=0; i<count && fits(offset, 8); i++){
				length = readInteger(offset);
				name = readInteger(offset+4);
				if( adfName==name ){
					found=true;
					break;
				}
				// A zero or negative entry length would never move the offset forward, so the
				// search stops here rather than looping on the same entry or walking backwards.
				if( length <= 0 )
					break;
				offset+=length;
			}
			// Zero stands for "not found" because a real ADF entry always sits past the count
			// word, so its offset is never zero.
			if( !found )
				offset=0;

		}
        TraceUtil.trace(traceMTMS,TRACE_MASKT,"ADF Offset=" + offset);
		return(offset);
	}

	/**
	 This method intializes frequently used offsets into the marker lid.
	 This is so we can get data quickly and not have to parse all of the data.
	 */
	private void initOffsets() {
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> initOffsets()");
		byte[] offsetArray = new byte[4];

		// The word at byte 4 holds the offset of the MI section; the MI data itself starts 4 bytes
		// past that offset. Example: a value of 0x20 gives MIOffset 0x24.
		int offsetOfMISection = readInteger(4);
		MIOffset = offsetOfMISection + 4;

		// The fields the level getters read start right after the 40-byte MI keyword.
		indexPastMIOffset = MI_KEYWORD_LENGTH + MIOffset;   // and skip past the mi-keyword

		//find the offset for the additional data fields.
		//indexPastMIOffset should be pointing to the Vital Product Data (VPD)
		//section, which may be of varying length, so skip that to find the ADFs
		
		additionalDataFieldsOffset=readInteger(indexPastMIOffset+24);
		// An offset that cannot hold the 4-byte entry count is treated as "no ADFs", so
		// getADFOffset later returns 0 instead of reading outside the array.
		if( !fits(additionalDataFieldsOffset, 4) )
			additionalDataFieldsOffset=0;
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- initOffsets()");
	}

	/** Indicates if this level is compatible with the DPSM level on the system.
	@return boolean true if it is compatible
	*/
	public boolean isCompatibleWithDPSM(){
		return isCompatibleWithDPSM(true);
	}

	/** Indicates if this level is compatible with the DPSM level on the system.
	@param allowCMLOverride boolean
	@return boolean true if it is compatible
	*/
	public boolean isCompatibleWithDPSM(boolean allowCMLOverride){
		// Always returns true whatever the override flag is.
		return(true);
	}

	/** Indicates if this level is compatible with the HMC level on the system.
	@return boolean true if it is compatible
	*/
	public boolean isCompatibleWithHMC(){
		return isCompatibleWithHMC(true);
	}

	/** Indicates if this level is compatible with the HMC level on the system.
	@param allowCMLOverride boolean whether an override marker LID in /opt/ccfw/data may be used
	@return boolean true if it is compatible
	*/
	private boolean isCompatibleWithHMC(boolean allowCMLOverride){

	// This should be computed from the version check marker LID ADF.

        TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> isCompatibleWithHMC()");
		boolean isCompatible = true;
		boolean done = false;
		String verKey;
		String[] verData;
		Map.Entry verEntry;
		Iterator verIter;
		Set verSet=Collections.EMPTY_SET;

		// If a programatic check override file exists, skip the check.
		File overrideFile = new File("/opt/ccfw/data/DisableHMCVersionChecks");
		if (overrideFile.exists()) {
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Override exists, DO NOT do HMC Version checks!!");
			PIUpdateException.logInformational((short) -2013,getLogName());
        	done = true;
		}
		else if( allowCMLOverride ){

			// Otherwise, if the HMC version check override file for this marker LID exists
			// get the information from that marker LID instead of this one.
			String fn = "/opt/ccfw/data/HMCVersionCheckMarkerLID";
			overrideFile = new File(fn);
		   	if (overrideFile.exists()) {
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Using override file " + fn + " for HMC Version check");
				try {
		    		// The override marker LID is checked with overrides turned off, so it cannot
		    		// redirect to itself without end. Any failure reading it is treated as
		    		// compatible.
		    		CommonMarkerLID cml = new CommonMarkerLID(overrideFile);
		    		// recurse with this parameter turned off
		    		isCompatible = cml.isCompatibleWithHMC(false);
		    		recommendedHMCText = cml.getRecommendedHMCLevel();
				}
	    		catch (Exception exc) {
		    		TraceUtil.trace(traceMTMS,TRACE_MASKF,"Exception reading override marker LID ",exc);
		    		isCompatible = true;
	    		}
	        	done = true;
            }
		}
		else {
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"CML override is not allowed.");
		}
		if( !done ){
			if( parsedVersionCheckADF != true )
				parseVersionCheckADF();
			else
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Version check ADF already parsed.");
			// With nothing required by the marker LID, every HMC level is accepted.
			if( requiredHMCVersions == null || requiredHMCVersions.size() == 0 ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Done - No required HMC versions in marker LID.");
				done = true;
			}
		}
		if( !done ){
			// This gets the current HMC version information and also does the trace
			// of the current version.
			getCurrentHMCLevel();
			// The levels are tried from most to least specific. A match at one depth sets done,
			// and only the next field is compared for ordering. Comparisons are plain string
			// comparisons, so "10" sorts before "9", except the check for a higher major version,
			// which compares numerically. If the current level is not known, no checks are made.
			if( currHMCVersion != null )
				verSet=requiredHMCVersions.entrySet();

			// first look for exact match at the most detailed level.
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Trying to match 4 parts of [" + verKey + "]");
				if( currHMCVersion.compareTo(verData[0]) == 0 ){
					if( currHMCRelease.compareTo(verData[1]) == 0 ){
						if( currHMCSvcPack.compareTo(verData[2]) == 0 ){
							if( currHMCBldLevel.compareTo(verData[3]) == 0 ){
								TraceUtil.trace(traceMTMS,TRACE_MASKF,"Matched 4 parts of [" + verKey + "]");
								done = true;
								break;
							}
						}
					}
				}
			}
		}

		if( !done ){
			// match 3 parts of the data
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Trying to match 3 parts of [" + verKey + "]");
				if( currHMCVersion.compareTo(verData[0]) == 0 ){
					if( currHMCRelease.compareTo(verData[1]) == 0 ){
						if( currHMCSvcPack.compareTo(verData[2]) == 0 ){
							TraceUtil.trace(traceMTMS,TRACE_MASKF,"Matched 3 parts of [" + verKey + "]");
							done = true;
							// When version, release and service pack match, only a lower build
							// level makes the HMC incompatible. An equal or higher build is
							// accepted.
							if( currHMCBldLevel.compareTo(verData[3]) < 0 ){
								TraceUtil.trace(traceMTMS,TRACE_MASKF,"Not compatible, recommending [" + verKey + "]");
								isCompatible = false;
								recommendedHMCLevel = verKey;
							}
						}
					}
				}
			}
		}

		if( !done ){
			// match 2 parts of the data
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
			    TraceUtil.trace(traceMTMS,TRACE_MASKF,"Trying to match 2 parts of [" + verKey + "]");
				if( currHMCVersion.compareTo(verData[0]) == 0 ){
					if( currHMCRelease.compareTo(verData[1]) == 0 ){
						TraceUtil.trace(traceMTMS,TRACE_MASKF,"Matched 2 parts of [" + verKey + "]");
						done = true;
						if( currHMCSvcPack.compareTo(verData[2]) < 0 ){
							TraceUtil.trace(traceMTMS,TRACE_MASKF,"Not compatible, recommending [" + verKey + "]");
							isCompatible = false;
							recommendedHMCLevel = verKey;
						}
					}
				}
			}
		}

		if( !done ){
			// match 1 parts of the data
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Trying to match 1 part of [" + verKey + "]");
				if( currHMCVersion.compareTo(verData[0]) == 0 ){
					TraceUtil.trace(traceMTMS,TRACE_MASKF,"Matched 1 part of [" + verKey + "]");
					done = true;
					if( currHMCRelease.compareTo(verData[1]) < 0 ){
						TraceUtil.trace(traceMTMS,TRACE_MASKF,"Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
						recommendedHMCLevel = verKey;
					}
				}
			}
		}

		// If no required entry shares the current major version, the HMC fails only when some
		// required version is higher. A newer major version passes.
		if( !done ){
			// last ditch effort - see if its greater than any version in the list
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Looking for higher version [" + verKey + "]");
				if( compareVersionPart(currHMCVersion, verData[0]) < 0 ){
					TraceUtil.trace(traceMTMS,TRACE_MASKF,"Not compatible, recommending [" + verKey + "]");
					isCompatible = false;
					recommendedHMCLevel = verKey;
					break;
				}
			}
		}

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- isCompatibleWithHMC() " + isCompatible);
		return(isCompatible);
	}


	/** Retrieves the recommended HMC level
	@return String
	*/
	public String getRecommendedHMCLevel(){
		 TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getRecommendedHMCLevel()");

		 // Text from an override marker LID is kept here, so it is returned as is without being
		 // rebuilt.
		 if( recommendedHMCText == null ){
		 	// if we need to build the level, look for the level.  If it doesn't exist, use a default.
		 	if( recommendedHMCLevel != null ){
			 	// recommendedHMCLevel is always a key taken from requiredHMCVersions, so this
			 	// lookup finds the 4-part array used to fill in the message.
			 	String[] verInfo = (String[])requiredHMCVersions.get(recommendedHMCLevel);
			 	// So now I have a 4-element array.
			 	LocalizableText lt = new LocalizableText(
						            "com.ibm.hsc.common.bundles.UpdatesBundle",
						            "RECOMMENDED_LEVEL",
						            verInfo);
				recommendedHMCText=lt.toString();
		 	}
		 	else {
			 	LocalizableText lt = new LocalizableText(
						            "com.ibm.hsc.common.bundles.UpdatesBundle",
						            "UNKNOWN_LEVEL");
			 	recommendedHMCText=lt.toString();
		 	}
		 }

		 TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getRecommendedHMCLevel() [" + recommendedHMCText + "]");

		 return(recommendedHMCText);

	}

	/** Parses the version check ADF of the current marker LID into the required
	HMC and firmware levels.
	Layout as read, with offsets relative to the start of the ADF:<br>
		ADF+8    Offset to HMC Version info   Integer <br>
		ADF+12   Offset to Firmware Version info   Integer <br>
		HMC Version info: Number of HMC Version entries, then for each entry
		the format version, version string length, maint level string length,
		version string and maint level string.<br>
		Firmware Version info: Number of Firmware Version entries, then for each entry
		the format version, version string length and version string.<br>
	Only entries with format version 1 are stored.
	*/
	private void parseVersionCheckADF(){

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> parseVersionCheckADF()");
		requiredHMCVersions = new TreeMap();
		requiredFWVersions = new TreeMap();

		// First get the offset to the HMC Version information.
		int offsetToADF = getADFOffset(HMCV_NAME);

		// The ADF must hold both the HMC offset and the firmware offset words, at ADF+8 and
		// ADF+12, before either is read.
		if( offsetToADF != 0 && fits(offsetToADF+8, 8) ){
			int offsetToHMC = readInteger(offsetToADF+8);
			int offsetToFirmware = readInteger(offsetToADF+12);
			TraceUtil.trace(traceMTMS,TRACE_MASKF, "Offset to HMC Version info " + offsetToHMC + " Offset to Firmware Version info " + offsetToFirmware);

			if( offsetToHMC != 0 ){
				// Get the HMC Version information
				int nextOffset = offsetToADF + offsetToHMC;
				// A count word outside the data is read as zero entries, so the loop below is
				// skipped.
				int numHMC     = fits(nextOffset, 4) ? readInteger(nextOffset) : 0;
				nextOffset+=4;
				TraceUtil.trace(traceMTMS,TRACE_MASKF, "Number of HMC Version images " + numHMC);
				// Each HMC entry begins with three 4-byte fields (format, version length, maint
				// length), so 12 bytes must fit before they are read.
				for( int j=0; j < numHMC && fits(nextOffset, 12); j++){
					int formatVersion  = readInteger(nextOffset);
					nextOffset+=4;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "HMC format Version " + formatVersion);
					int versionLength  = readInteger(nextOffset);
					nextOffset+=4;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Version String length " + versionLength);
					int maintLength  = readInteger(nextOffset);
					nextOffset+=4;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Maint Level String length " + maintLength);
					// The checks go in two steps so that a negative or oversized length stops the
					// parse before new String is called with a bad range.
					if( !fits(nextOffset, versionLength) || !fits(nextOffset + versionLength, maintLength) ){
						TraceUtil.trace(traceMTMS,TRACE_MASKF, "HMC Version entry exceeds marker LID data");
						break;
					}
					String versionString = new String(markerLID, nextOffset, versionLength).trim();
					nextOffset+=versionLength;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Version Level String [" + versionString + "]");
					String maintString = new String(markerLID, nextOffset, maintLength).trim();
					nextOffset+=maintLength;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Maint Level String [" + maintString + "]");
					// only format version 1 is handled
	 			    int verLoc = versionString.indexOf("V");
	 			    int relLoc = versionString.indexOf("R");
	 			    int dotLoc = versionString.indexOf(".");
				    // Entries are kept only when the version string has V, then R, then a dot, in
				    // that order. Example: "V7R3.5" with maint "0" is stored under key "V7R3.5.0"
				    // as {"7","3","5","0"}. Release digits sit directly between R and the dot,
				    // which matches the dot-free form getCurrentHMCLevel builds.
				    if( formatVersion == 1 && verLoc >= 0 && relLoc > verLoc && dotLoc > relLoc ){
	 			    	String [] reqVersion = new String[4];
	 			    	reqVersion[0] = versionString.substring(verLoc+1,relLoc);
	 			    	reqVersion[1] = versionString.substring(relLoc+1,dotLoc);
	 			    	reqVersion[2] = versionString.substring(dotLoc+1);
	 			    	reqVersion[3] = maintString;
	 			    	String key = versionString + "." + maintString;
	 			    	requiredHMCVersions.put(key, reqVersion);
			    		TraceUtil.trace(traceMTMS, TRACE_MASKF, "Parsed from version string: [" + reqVersion[0] + " " + reqVersion[1] + " " + reqVersion[2] + "]");

				    }
				}
			}

			if( offsetToFirmware != 0 ){
				// Get the Firmware Version information
				int nextOffset = offsetToADF + offsetToFirmware;
				int numFirmware = fits(nextOffset, 4) ? readInteger(nextOffset) : 0;
				nextOffset+=4;
			    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Number of Firmware Version images " + numFirmware);
				for( int j=0; j < numFirmware && fits(nextOffset, 8); j++){
					int formatVersion  = readInteger(nextOffset);
					nextOffset+=4;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Firmware format Version " + formatVersion);
					int versionLength  = readInteger(nextOffset);
					nextOffset+=4;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Version String length " + versionLength);
					if( !fits(nextOffset, versionLength) ){
						TraceUtil.trace(traceMTMS,TRACE_MASKF, "Firmware Version entry exceeds marker LID data");
						break;
					}
					String versionString = new String(markerLID, nextOffset, versionLength).trim();
					nextOffset+=versionLength;
				    TraceUtil.trace(traceMTMS,TRACE_MASKF, "Version Level String [" + versionString + "]");
					// only format version 1 is handled
				    if( formatVersion == 1 && versionString.length() >= 6 ){
	 			    	String [] reqVersion = new String[2];
	 					reqVersion[0] = versionString.substring(2,5);
	 					reqVersion[1] = versionString.substring(6);
	 					String key=reqVersion[0] + "_" + reqVersion[1];
	 					requiredFWVersions.put(key, reqVersion);
			    		TraceUtil.trace(traceMTMS, TRACE_MASKF, "Added to FW list: [" + key + "]");
			    	}
				}
			}
		}
		else{
		   TraceUtil.trace(traceMTMS, TRACE_MASKF, "No Version Check ADF found");
		}


		// This flag is set even when no ADF was found, so later checks use the empty maps and do
		// not parse again.
		parsedVersionCheckADF = true;
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- parseVersionCheckADF()");
	}

	/**
	Reads an integer at the given offset into the marker LID data.
	@param offset	The offset into markerLID from which to read the integer
	@return int	The integer value found at the given offset
	*/
	private int readInteger(int offset) {
		byte[] fourBytes = new byte[4];
		System.arraycopy(markerLID, offset, fourBytes, 0, 4);
		int retVal = BinaryNumber.toInt(fourBytes);
		return(retVal);
	}

	/**
	Indicates if the given range lies within the marker LID data.
	@param offset	The offset into markerLID
	@param length	The number of bytes from the offset
	@return boolean	true if the range lies within the data
	*/
	private boolean fits(int offset, int length) {
		// Written as offset <= length - len so that a huge len gives a negative bound rather than
		// overflowing offset + len; a negative offset or length never fits. Example: with 100
		// bytes of data, fits(96, 4) is true and fits(97, 4) is false.
		return offset >= 0 && length >= 0 && offset <= markerLID.length - length;
	}

	/**
	Compares two version parts numerically when both are numbers, else as strings.
	@param a	the first version part
	@param b	the second version part
	@return int	negative, zero or positive as a is lower, equal or higher
	*/
	private int compareVersionPart(String a, String b) {
		try {
			return Integer.valueOf(a.trim()).compareTo(Integer.valueOf(b.trim()));
		} catch ( NumberFormatException e ){
			return a.compareTo(b);
		}
	}

	// utility method to get the current HMC version info
	private void getCurrentHMCLevel(){

		 TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getCurrentHMCLevel()");
			CommandResult cmdResult=null;
			String currHMC = null;
			try{
				// If an override file exists, read the HMC level from the file
				// instead of from the actual command.
				File overrideFile = new File("/opt/ccfw/data/HMCVersionCheckHMCLevel");
				if( overrideFile.exists() ){
		    		TraceUtil.trace(traceMTMS,TRACE_MASKF,"Using override file for HMC level");
		    		currHMC = PIUpdatesOwner.readFileIntoString(overrideFile);
				}
				else{
					cmdResult = Command.exec(HSC_SCRIPT);
					// if the return code isn't a 0, we have failed.
					if( cmdResult.getExitValue() == 0 )
						currHMC = cmdResult.getStdOut();
				}
			} catch ( Exception e ){
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Exception getting current HMC level ", e);
			}
			if( currHMC != null ){
				int verLoc = currHMC.indexOf(VERSION_STR);
				int relLoc = currHMC.indexOf(RELEASE_STR);
				int spkLoc = currHMC.indexOf(SVCPACK_STR);
				int bldLoc = currHMC.indexOf(BLDLEVEL_STR);
				// The sections are taken from the command text in the order Version, Release,
				// Service Pack, Build level. If any label is missing or out of order, substring
				// throws.
				currHMCVersion = currHMC.substring(verLoc+VERSION_STR.length(), relLoc).trim();
				currHMCSvcPack = currHMC.substring(spkLoc+SVCPACK_STR.length(), bldLoc).trim();
				currHMCBldLevel = currHMC.substring(bldLoc+BLDLEVEL_STR.length()).trim();
				// the release is stored with its dots removed
				String release = currHMC.substring(relLoc+RELEASE_STR.length(),spkLoc).trim();
				currHMCRelease = "";
				StringTokenizer st = new StringTokenizer(release, ".");
				while( st.hasMoreTokens() )
					currHMCRelease += st.nextToken();
			  TraceUtil.trace(traceMTMS,TRACE_MASKF,"Current HMC Level: V" + currHMCVersion + "R" + currHMCRelease + "." + currHMCSvcPack + "." + currHMCBldLevel);
			}

		 TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getCurrentHMCLevel()");
	}


		/**
	 * Indicates if this system image is compatible with the passed-in FW marker LID.
	 * Looks at the release and level of the firmware.
	 * @param fwCML the firmware's common marker LID
	 * @param fwPlatform the platform prefix used for the recommended firmware level
	 * @return boolean true if it is compatible
	*/
	public boolean isCompatibleWithFW(CommonMarkerLID fwCML, String fwPlatform){

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> isCompatibleWithFW()");
		boolean isCompatible = true;
		boolean done = false;
		String verKey;
		String[] verData;
		Map.Entry verEntry;
		Iterator verIter;
		Set verSet=Collections.EMPTY_SET;
		String fwRelease=null;
		String fwLevel=null;

		// This file skips the checks below, even when an earlier parse has already filled
		// requiredFWVersions.
		File overrideFile = new File("/opt/ccfw/data/DisableFirmwareVersionChecks");
		if (overrideFile.exists()) {
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Override exists, DO NOT do Firmware Version checks!!");
			PIUpdateException.logInformational((short) -2012,getLogName());
			done = true;
		}
		else {
			if( parsedVersionCheckADF != true )
				parseVersionCheckADF();
			else
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Version check ADF already parsed.");
		}
		if( requiredFWVersions == null || requiredFWVersions.size() == 0 ){
			TraceUtil.trace(traceMTMS,TRACE_MASKF,"Done - No required firmware versions in marker LID.");
			done = true;
		}
		else {

			verSet=requiredFWVersions.entrySet();
			// The service pack ID of the firmware marker LID is compared against the release part,
			// and its level against the level part.
			fwRelease = fwCML.getServicePackID();
			fwLevel = fwCML.getLevelString();
		}

		if( !done ){
			// first look for exact match at the most detailed level.
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace( traceMTMS, TRACE_MASKF,"Trying to match 2 parts of [" + verKey + "]");
				if( fwRelease.compareTo(verData[0]) == 0 ){
					if( fwLevel.compareTo(verData[1]) == 0 ){
						TraceUtil.trace(traceMTMS,TRACE_MASKF,"Matched 2 parts of [" + verKey + "]");
						done = true;
						break;
					}
				}
			}
		}
		if( !done ){
			// match just the release to less drill down
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace( traceMTMS, TRACE_MASKF,"Trying to match 1 part of [" + verKey + "]");
				if( fwRelease.compareTo(verData[0]) == 0 ){
					TraceUtil.trace(traceMTMS,TRACE_MASKF,"Matched 1 part of [" + verKey + "]");
					done = true;
					// Same release with a lower level is incompatible. The recommendation is the
					// platform prefix plus the key, for example prefix + "320_075".
					if( fwLevel.compareTo(verData[1]) < 0 ){
						TraceUtil.trace(traceMTMS,TRACE_MASKF,"Not compatible, recommending [" + verKey + "]");
						isCompatible = false;
				    recommendedFWLevel = fwPlatform + verKey;
					}
				}
			}
		}

		if( !done ){
			// last ditch effort - see if its greater than any version in the list
			verIter = verSet.iterator();
			while( isCompatible && verIter.hasNext() ){
				verEntry = (Map.Entry)verIter.next();
				verKey = (String)verEntry.getKey();
				verData = (String[])verEntry.getValue();
				TraceUtil.trace(traceMTMS,TRACE_MASKF,"Looking for higher release [" + verKey + "]");
				if( fwRelease.compareTo(verData[0]) < 0 ){
					TraceUtil.trace(traceMTMS,TRACE_MASKF,"Not compatible, recommending [" + verKey + "]");
					isCompatible = false;
			    recommendedFWLevel = fwPlatform + verKey;
					break;
		    	}
			}
		}

		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- isCompatibleWithFW() " + isCompatible);
		return(isCompatible);
	}

	/** Retrieves the recommended firmware level
	@return String
	*/
	public String getRecommendedFWLevel(){
		 TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getRecommendedFWLevel()");
		 String msgText=recommendedFWLevel;
		 if( msgText == null ){
			 LocalizableText lt = new LocalizableText(
					            "com.ibm.hsc.common.bundles.UpdatesBundle",
					            "UNKNOWN_LEVEL");
			 msgText=lt.toString();
		 }
		 TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getRecommendedFWLevel() [" + msgText + "]");
		 return(msgText);
	}

	/** getLogName - used for logging
	@return String
	*/
	public String getLogName() {
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> getLogName()");
		String logName=null;
		// The file-based constructor sets no fsp, so its log name is null.
		if ( fsp != null )
			logName = fsp.getLogName(role);
		TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- getLogName() " + logName);
		return( logName );
	}




}
