package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.util.FTP;
import com.ibm.hwmca.fw.util.FTPException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * RepositoryItem.java
 * Contains the information about a particular repository item needed to do an update.
 * Extends AbstractRepositoryItem - providing the machine model specific functionality.
 *
 */
public class RepositoryItem extends AbstractRepositoryItem {


	/**
	 * Constructor for a repository item of the given type.
	 * 
	 * @param reposType         - the one of the defined AbstractRepositoryItem types representing 
	 *                            the type of repository item being defined (local, remote, etc.)
	 * @param isReadWrite       - a boolean flag indicating whether read/write access is required to 
	 *                            this repository or not.
	 * @throws HException 
	 */
	public RepositoryItem(int reposType, boolean isReadWrite) throws HException {
		// The base constructor runs first, so the RSF check below sees a fully built item; an RSF
		// failure aborts construction with the exception from checkRSF.
		super(reposType, isReadWrite);
		
		// RSF repositories need a connected RSF
		if (reposType == 5) {
			checkRSF();
		}
	}

	/**
	 * Constructor for a repository item that uses media services.
	 * 
	 * @param reposType         - the one of the defined AbstractRepositoryItem types representing 
	 *                            the type of repository item being defined (local, remote, etc.)
	 * @param isReadWrite       - a boolean flag indicating whether read/write access is required to 
	 *                            this repository or not.
	 * @param msd               - the MediaServicesDetails object for the media
	 * @param msdTitle          - the localized title string to use with the media services
	 * @throws HException 
	 */
	public RepositoryItem(int reposType, boolean isReadWrite,
			                  MediaServicesDetails msd, LocalizableText msdTitle) throws HException {
		// Same RSF rule as the other constructor, applied after the media services details are set
		// up.
		super(reposType, isReadWrite, msd, msdTitle);
		
		// RSF repositories need a connected RSF
		if (reposType == 5) {
			checkRSF();
		}
		
	}
	
	/**
	 * Check the console RSF instance to determine 
	 * if we're connected to the support facility.
	 * 
	 * @throws HException
	 */
	private void checkRSF() throws HException {
		// Confirms that the console RSF exists and that call-home is both enabled and has a server
		// available. Throws -1849 when there is no instance or the lookup fails, and -1850 when
		// RSF is present but not enabled or has no server.
		final String lclMethod = "checkRSF()";
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> "+lclMethod);
		HException hexc = null;
		try {
		    RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
		    
		    if (rsfImpl!=null) {
		    	// RSF is available.  Make sure it's enabled
		    	if (rsfImpl.isCallHomeEnabled() && rsfImpl.isCallHomeServerAvailable()) {
		    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"RSF configured and enabled");
		    	} else {
		    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"RSF not configured or not enabled");
		    		hexc = new PIUpdateException(OUTBOUND_NOT_CONFIGURED,
		    				"RSF not configured or not enabled");
		    	}
		    } else {
		    	// No RSF instance available
		    	if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"Null RSF instance");
		    	hexc = new PIUpdateException(OUTBOUND_NOT_SUPPORTED,
            					"Null RSF instance");
		    }

		} catch (Exception e) {  // Catching generic Exception to include all possible RSF exceptions
			if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"checkRSF caught exception ", e);
			// Any exception from the RSF calls is reported as -1849, the same code as a missing
			// instance.
			hexc = new PIUpdateException(OUTBOUND_NOT_SUPPORTED,
					e);
		}

		// Thrown outside the try so the generic catch above cannot rewrap this exception as -1849.
		if (hexc != null) throw hexc;

	    if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- "+lclMethod);
	    
	}

	/*
	 * Issue an FTP directory command to the specified repository.
	 */
	public void ftpDir(String dirName, String resultsFile) throws HException {
		final String lclMethod = "ftpDir()";
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> "+lclMethod+" "+dirName+" "+resultsFile);
		
		// Make sure the result file doesn't already exist.
		File resultsFileAsFile = new File(resultsFile);
		// Delete a leftover results file so that a listing from an earlier run is never read back
		// as if this one had produced it.
		if (resultsFileAsFile.exists()) {
			if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD,"Deleting the old FTP results file.");
			resultsFileAsFile.delete();
		}
		
		FTP ftpAgent = new FTP();
		try {
			ftpAgent.dir(getLocation(),
					         getFTPUSER(),
					         getFTPPW(),
					         resultsFile,
					         dirName);
			
		} catch(FTPException e) {
			if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"FTP dir failure ", e);
			int failureReason = e.getReasonCode();
			if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"failureReason="+failureReason);
			// Reason codes not listed here fall back to -2045; codes 1 and 3 both map to -2017.
			short errorId = ERROR_FTP_DIR;
			switch(failureReason) {
				case 1:
					errorId = ERROR_FTP_LOGIN_FAIL;
					break;
				case 2:
					errorId = ERROR_FTP_CONNECT_FAIL;
					break;
				case 3:
					errorId = ERROR_FTP_LOGIN_FAIL;
					break;
				case 5:
					errorId = ERROR_FTP_CHDIR_FAIL;
					break;
				default:
					break;
			} // end switch(failureReason)
		    HException hexc = new PIUpdateException(errorId,e);
		    throw hexc;
		}
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- "+lclMethod);
	}

	public List getDiscoveryCDDirs() {
		final String lclMethod = "getDiscoveryCDDirs()";
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> "+lclMethod);

		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
		// throw.
		List allDirs = new ArrayList(Arrays.asList(PIUpdateDefines.DISCOVERY_CD_PATH));
		
        // The override file holds whitespace-separated directories, each given a trailing slash.
        // Any failure while reading it is ignored and only the directories read so far are added.
        File overrideFile = new File("/opt/ccfw/data/AdditionalDiscoveryCDDirs");
        if (overrideFile.exists()) {
        	try {
        		String additionalDirs = PIUpdatesOwner.readFileIntoString(overrideFile);
        		StringTokenizer tokens = new StringTokenizer(additionalDirs);
        		while (tokens.hasMoreTokens()) {
        			String dir = tokens.nextToken();
        			// make sure the dir ends in a slash
        			if (!dir.endsWith("/")) dir = dir + "/";
        			allDirs.add(dir);
        		}
        	} catch (Throwable t) {
        		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "Ignoring exception ", t);
        	}
        }
		
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- "+lclMethod+" "+allDirs);
		return allDirs;
		
	}

	public void prepare() throws HException {
		final String lclMethod = "prepare()";
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> "+lclMethod);
		
		// Cleared first so that any failure path below leaves the item marked as not mounted.
		setMounted(false);
		
		HException hexc = null;
		
		switch(getReposType()) {
		case 1:
			MediaDevice md = null;
	    	MediaServicesDetails msd = getMsd();
	    	if (msd != null && msd.getMsu() != null) {
		    	try {
		    		// prepare the media, if needed
		    		
		    		boolean done = false;
		    		// Retries only while the media is locked (error type 4), up to 60 times with
		    		// one second between tries, so roughly a minute in all.
		    		int retryCount = 0;
		    		while (!done) {
		    			// Each pass assumes success; only the locked-media branch sets done back
		    			// to false to loop again.
		    			done=true;
		    			
		    			if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"calling prepareMedia().");
		    			try {
                            md = msd.getMsu().prepareMedia(msd.getMdi(), getMsdTitle(), this.isReadWrite(), null);
		    			} catch (MediaServicesUtilException msue) {
		    				// Retry for a while if the media is locked by somebody else
		    				if (msue.getErrorType()==4 &&
		    						retryCount < 60) {
		    					Trace.trace(TRACE_MASKF,"Media already locked, waiting");
		    					try {
		    						Thread.currentThread().sleep(1000);
		    					} catch(InterruptedException e) {}
		    					retryCount ++;
		    					done = false;
		    				} else {
		    					// Other errors, or a lock still held after 60 retries, go to the
		    					// outer catch and are converted to an HException.
		    					throw msue;
		    				}
		    			}
		    		}
		    		
			    	if (md==null) {
			    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"returned MediaDevice object is null.");
			    		hexc = new PIUpdateException(MEDIA_DEVICE_ERROR,
			    				             "returned MediaDevice object is null.");
			    	}
		    	} catch(MediaServicesUtilException msue) {
					if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"prepare() caught exception");
					hexc = MediaServicesException.convert(msue);
				}
	    	} else {
	    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"returned MediaServicesUtil object is null.");
	    		hexc = new PIUpdateException(MEDIA_DEVICE_ERROR,
			             "returned MediaServicesUtil object is null.");
	    	}
	    	
	    	
	    	if (hexc != null) {
	    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"An error occurred during prepare(). ",hexc);
	        	// Media is released only if a device was actually obtained; a release failure is
	        	// traced and the original error is still thrown.
	        	if (md != null) {
	        		try {
	        			// Might as well try to release the media since we prepared it
	        			// and couldn't finish the prepare
	        			msd.getMsu().releaseMedia();
	        		} catch(Exception exc) {
	        			if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"prepare() Ignoring exception while releasing media: ",exc);
	        		}
	        	}

	    		msd=null;
	    		throw hexc;
	    	}
	    	
	    	// Marked mounted only after prepareMedia returned a non-null device. Other repository
	    	// types never become mounted.
	    	setMounted(true);
			break;
		default:
    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"prepare() - no action needed for repos type "+this.getReposType());
            break;
		}

		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- "+lclMethod);
	}

	public void release() {
		final String lclMethod = "release()";
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> "+lclMethod);

		switch(this.getReposType()) {
		case 1:
	    	// Only media that prepare() mounted is released. The flag is cleared before releasing,
	    	// so a failed release still leaves the item unmounted, and its exception is swallowed.
	    	if (isMounted()) {
	    		setMounted(false);
	    		
		    	MediaServicesDetails msd = getMsd();
		    	if (msd != null && msd.getMsu() != null) {
			    	if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"calling releaseMedia().");
			    	try {
			    		 msd.getMsu().releaseMedia();
			    	} catch(MediaServicesUtilException msue) {
		    			if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"release() caught exception: ",msue);
			    	}
		    	} else {
		    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"MediaServicesUtil object is null.  No action.");
		    	}
	    	} else {
	    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"Media not mounted.  No action.");
	    	}
	    	
	    	break;
		default:
    		if (2<=Trace.LEVEL) Trace.trace(TRACE_MASKF,"release() - no action needed for repos type "+this.getReposType());
            break;
		}
		
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- "+lclMethod);

	}
	
	/**
	 * Reads the whole results file and adds each valid rpm fixpack whose cover letter appears in
	 * the same listing. The cover letter name is the first 16 characters of the fixpack name
	 * followed by "xml". A missing or empty file adds nothing.
	 */
	public void processFileContents(String dirName, String resultsFile) throws HException {
		final String lclMethod = "processDirContents()";
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> "+lclMethod+" "+dirName+" "+resultsFile);
		
		BufferedReader inputFile = null;
		
		File resultsFileAsFile = new File(resultsFile);
		if (resultsFileAsFile.exists() && (int)resultsFileAsFile.length()>0) {
			try {
				inputFile = new BufferedReader(new FileReader(resultsFileAsFile));
				
				// long is converted to int.
				char[] charBuffer = new char[(int)resultsFileAsFile.length()];
				
				int totalRead = 0;
				int readThisTime = 0;
				while ((totalRead < resultsFileAsFile.length()) && (readThisTime!=-1)) {
					readThisTime = inputFile.read(charBuffer, 0, (int)resultsFileAsFile.length());
					totalRead += readThisTime;
					if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD,"readThisTime = "+readThisTime);
				}
				String fixPacks = new String(charBuffer);
				StringTokenizer st = new StringTokenizer(fixPacks);
				while (st.hasMoreTokens()) {
					String fixpack = st.nextToken();
					if (TargetUtilities.isValidFixpackFilename(fixpack,"rpm")) {
						String coverLetterFile = fixpack.substring(0, 16)+"xml"; 
				        // Every token is rescanned for each fixpack, so addToFixpackList is called
				        // once for every matching token in the listing.
				        StringTokenizer xmlFiles = new StringTokenizer(fixPacks);
				        while (xmlFiles.hasMoreTokens()) {
			        		if (xmlFiles.nextToken().equals(coverLetterFile)) {
			        			addToFixpackList(fixpack, dirName);
			        		}
						}
					}
				}
			} catch (IOException ioe) {
				if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD,
						    "I/O Exception reading file containing list of fixpacks received from RETAIN ",
						    ioe);
				// Read failures are reported as -1888; close failures below as -1887.
				HException hexc = new PIUpdateException(ERROR_READING_FIXPACK_LIST,
														ioe);
				throw hexc;
			} finally {
				if (inputFile != null) {
					try {
						inputFile.close();
					} catch (IOException ioe) {
						if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD,
								    "I/O Exception closing file containing list of fixpacks received from RETAIN ",
								    ioe);
						// An exception thrown here, inside finally, replaces any exception already
						// leaving the try block.
						HException hexc = new PIUpdateException(ERROR_CLOSING_FIXPACK_LIST,
																ioe);
						throw hexc;
					}
				}
			}
		}
		  	
		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- "+lclMethod);
	}

    /**
     * Accepts repository types -1 through 5; any other value is rejected with -2046.
     */
    protected void checkSupportedType()  throws HException {
    	switch (reposType) {
            case -1 :
		    case 0  :
		    case 1  :
		    case 2  :
		    case 3  :
		    case 4  :
		    case 5  :
		         break;
		     default:    
		         throw new PIUpdateException(ERROR_SURVEY_BAD_REPOSITORY,
		        		                 "Unsupported repository type "+reposType);
    	}
    }
}
