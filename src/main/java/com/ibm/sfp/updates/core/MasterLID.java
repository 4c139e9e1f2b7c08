/*
 * Reads the master LID, number 2, from one FSP's flash, T side or P side, and splits it into
 * PIFlashLID records. It first has the FSP write the 108-byte FIPS header into a file in the data
 * area and parses that file into this object, which yields the header and LID lengths. It then
 * reads the LID body, starting just past the header, into a second file, loads it into memory and
 * cuts it into equal records whose size is the header length of the first record. getLIDs returns
 * that list.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

public class MasterLID extends PIFlashLID implements PIUpdateErrorIds, PIUpdateDefines {

	//
	// Trace mask
	//
	private static final String TRACE_MASKT = "XUPDMSTT";
	private static final String TRACE_MASKF = "XUPDMSTF";
	private static final String TRACE_MASKD = "XUPDMSTD";

	//
	// Flash LID data
	//
	private static final int MASTER_LID_RECORD_SIZE = 88;

	/**
	 * Directory prefix for both scratch files, taken from BaseFileControl for iqzmsupd.dat.
	 */
	private String dataArea;
	/**
	 * Static locks: every instance writes the same two file names, so each delete, read and parse
	 * of one file runs under its lock.
	 */
	private static Integer headerLock = new Integer(0);
	private List lids;
	private static Integer lidLock = new Integer(0);

	/**
	 * Reads from the FSP named "Master".
	 */
	public MasterLID(TargettedFsp fsp, boolean readTSide) throws HException {
		initMasterLID(fsp, "Master", readTSide);
	}

	public MasterLID(TargettedFsp fsp, String whichFsp, boolean readTSide) throws HException {
		initMasterLID(fsp, whichFsp, readTSide);
	}

	public List getLIDs() {
		Trace.trace(TRACE_MASKT, "-> getLIDs()");
		Trace.trace(TRACE_MASKT, "<- getLIDs");
		return lids;
	}

	private void initMasterLID(TargettedFsp fsp, String whichFsp, boolean readTSide) throws HException {

		Trace.trace(TRACE_MASKT, "-> MasterLID()");

		Vector lidNumber = new Vector();
		lidNumber.add(new UnsignedInt16(0x0002));

		Vector side = new Vector();
		if (readTSide == true) {
			side.add(new UnsignedInt8((short) 1)); // T-side
		} else {
			side.add(new UnsignedInt8((short) 0)); // P-side
		}

		try {
			dataArea = BaseFileControl.getFilePath("iqzmsupd.dat");
		} catch (HException e) {
			Trace.trace(TRACE_MASKF, "Failed to set up data area " + e);
			// The failure is rethrown as ERROR_FINDING_DATA_AREA2 carrying the FSP's log name, as
			// are the read failures below with their own ids.
			HException hexc = new PIUpdateException(ERROR_FINDING_DATA_AREA2, e, fsp.getLogName(whichFsp));
			throw hexc;
		}

		// Get master header LID
		Vector fileName = new Vector();
		String masterLIDFileName = dataArea + "master.lid.fipsheader";
		fileName.add(masterLIDFileName);

		Vector offset = new Vector();
		offset.add(new UnsignedInt32(0L));

		// The header read starts at offset 0 and takes 108 bytes.
		UnsignedInt32 masterLIDReadLength = new UnsignedInt32(108L);

		Vector lengthToRead = new Vector();
		lengthToRead.add(masterLIDReadLength);

		synchronized (headerLock) {

			// Removing any earlier copy first means the file parsed below is the one this read
			// writes.
			File masterLIDFile = new File(masterLIDFileName);
			if (masterLIDFile.exists()) {
				Trace.trace(TRACE_MASKD, "Deleting the master LID FIPS header.");
				masterLIDFile.delete();
			}

			// Read the LID
			try {
				Trace.trace(TRACE_MASKD,
						"Calling readSpecialLID lidNumber=" + lidNumber.firstElement() + " side=" + side);
				fsp.readSpecialLID(whichFsp, lidNumber, side, fileName, offset, lengthToRead);

				Trace.trace(TRACE_MASKD, "readSpecialLID completed.");
			} catch (PIHscClientException e) {
				Trace.trace(TRACE_MASKF, "Failed pulling master LID FIPS header from flash " + e);
				PIUpdateException hexc = new PIUpdateException(ERROR_GETTING_MASTER_LID_HEADER, e,
						fsp.getLogName(whichFsp));
				throw hexc;
			}

			// Parsed inside the lock so another thread cannot replace the file between the read
			// and the parse.
			super.initAsFile(masterLIDFile);
		}

		// Get the master lid
		masterLIDFileName = dataArea + "master.lid";
		// The same request vectors are reused; only the file name, offset and length change.
		fileName.set(0, masterLIDFileName);

		UnsignedInt32 headerLength = new UnsignedInt32(super.getHeaderLength());
		// Starting at the header length skips the header, and lidLength bytes are read from there.
		offset.set(0, headerLength);

		int lidLength = super.getLidLength();
		lengthToRead.set(0, new UnsignedInt32(lidLength));

		byte[] masterLID = new byte[lidLength];

		synchronized (lidLock) {

			File masterLIDFile = new File(masterLIDFileName);
			if (masterLIDFile.exists()) {
				Trace.trace(TRACE_MASKD, "Deleting the master LID file.");
				masterLIDFile.delete();
			}

			// Read the LID
			try {
				Trace.trace(TRACE_MASKD, "Calling readSpecialLID lidNumber=" + lidNumber.firstElement() + " side="
						+ side.firstElement() + " offset=" + offset.firstElement() + " size="
						+ lengthToRead.firstElement());
				fsp.readSpecialLID(whichFsp, lidNumber, side, fileName, offset, lengthToRead);

				Trace.trace(TRACE_MASKD, "readSpecialLID completed.");
			} catch (PIHscClientException e) {
				Trace.trace(TRACE_MASKF, "Failed pulling master LID from flash " + e);
				PIUpdateException hexc = new PIUpdateException(ERROR_GETTING_MASTER_LID, e,
						fsp.getLogName(whichFsp));
				throw hexc;
			}

			// Read the LID from the file system
			try {
				InputStream inputStream = new FileInputStream(masterLIDFileName);
				BufferedInputStream bufferedInput = new BufferedInputStream(inputStream, lidLength);
				// The buffer and the array are sized to the whole LID, which readFully fills.
				UpdateUtilities.readFully(bufferedInput, masterLID);
				Trace.trace(TRACE_MASKF, "Read MasterLID [" + masterLID + "]");
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF, "I/O exception reading Master LID " + e);
				PIUpdateException hexc = new PIUpdateException(ERROR_IO_READING_MASTER_LID, e,
						fsp.getLogName(whichFsp));
				throw hexc;
			}
		}

		// Use the first lid as a template
		byte[] firstLIDRecord = new byte[108];
		System.arraycopy(masterLID, 0, firstLIDRecord, 0, 108);

		PIFlashLID firstLID = new PIFlashLID(firstLIDRecord);

		int master_lid_record_size = firstLID.getHeaderLength();
		byte[] masterLIDRecord = new byte[master_lid_record_size];

		lids = new ArrayList();
		int currentOffset = 0;
		// With lidLength 264 and a record size of 88, records start at offsets 0, 88 and 176; a
		// length that is not a multiple of the record size makes the last arraycopy throw.
		while (currentOffset < lidLength) {
			Trace.trace(TRACE_MASKD, "currentOffset=" + currentOffset);
			System.arraycopy(masterLID, currentOffset, masterLIDRecord, 0, master_lid_record_size);
			PIFlashLID lid = new PIFlashLID(masterLIDRecord);
			lids.add(lid);
			currentOffset += master_lid_record_size;
		}
		Trace.trace(TRACE_MASKT, "<- MasterLID()");
	}
}
