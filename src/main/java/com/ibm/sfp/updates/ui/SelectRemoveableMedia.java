package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.MediaServicesDetails;
import com.ibm.sfp.updates.core.MediaServicesException;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;

/**
 * Callers hold the returned details for later use of the media; the device is released before
 * returning, so only the location, identifier and utility stay in the result.
 */
public class SelectRemoveableMedia
    implements PIUpdateErrorIds
{
    private static final String TRACE_MASKT = "XUPDSRMT"; // This mask used for tracing tasklet-related issues.
    private static final String TRACE_MASKF = "XUPDSRMF"; // This mask used for tracing function
    private static final String TRACE_MASKD = "XUPDSRMD"; // This mask used for tracing data
    
    /*----------------------------------------------------------------------------------------*/
    /**
     * The method drives the behavior that allows the user to select removeable
     * media for use as a PI UPD LIC install source.
     * 
     * @param panel
     *            The panel instance which this service was called from, or null
     *            to prepare the media without prompting the user.
     * @param title
     *            The Localized String to show as the Select Media tasks's title.
     * @param removeableMediaType
     *            The type of removeable media requested.
     * @param isReadWrite
     *            Whether or not media writing is permitted or if read-only
     *            access is sufficient.
     * @return The media services details holding the location, the media device
     *         identifier and the media services utility used.
     * @throws HException
     *             if an error occurred while handling the request.
     * */
    /*----------------------------------------------------------------------------------------*/
    public static MediaServicesDetails selectRemoveableMedia(AbstractManageLICPanel panel, LocalizableText title, int removeableMediaType,
                               boolean isReadWrite) throws HException
    {        
    	Trace.trace(TRACE_MASKT, "-> selectRemoveableMedia()");
        
    	// Stays empty unless a device identifier is found, and is only returned when no error was
    	// recorded.
    	String location = "";       
        // Creating the information obj.
        MediaServicesDetails msd = new MediaServicesDetails();
        MediaServicesUtil msu = null;
        MediaDeviceIdentifier mdi = null;
        MediaDevice md = null;
        HException hexc = null;
        
        // The panel is marked busy before any media work, so every exit path below must clear the
        // flag again, on success and on failure.
        if (panel != null) {
        	// Mark panel busy.
        	panel.setShowMediaSvcsBusy(true);
        	msu = new MediaServicesUtil(panel);
        }
        else {
        	// With no panel the utility is built without a parent, and the method takes the
        	// prompt-free path below.
        	msu = new MediaServicesUtil(null);
        }
        
        if (msu != null) {
        	try {
				// If we were passed a parent panel, we will actually prompt the user.
				if (panel != null) {
					// Allowed media classes offered to the user.
					int[] allowedClasses = {3, 2, 8};
					
					Trace.trace(TRACE_MASKF, "calling prepareRemoveableMedia().");
					
					// This call allows us to show a dialog to the user.
					md = msu.prepareRemoveableMedia(removeableMediaType, title, true, isReadWrite, null, false, allowedClasses, null);
				}
				else {
					// Just lock and mount the media, retrying while it is locked
					boolean done = false;
					// A locked medium is retried up to 60 times, one second apart, so the caller
					// can wait roughly a minute before the lock error is passed on.
					int retryCount = 0;
					while (!done) {
						// Set before each attempt so that only the locked-media branch below can
						// cause another pass.
						done = true;
						try {
							md = msu.prepareMedia(removeableMediaType, title, isReadWrite, null);
					
						}
						catch (MediaServicesUtilException msue)
						{
							// Error type 4: media already locked
							if ((msue.getErrorType() == 4) && (retryCount < 60)) {
								Trace.trace(TRACE_MASKF, "Media already locked, waiting");
								try {
									// An interrupt only cuts the current wait short; the retry
									// count still advances, so the loop still ends.
									Thread.currentThread().sleep(1000);
								}
							    catch (InterruptedException ignore)
							    {}
							    retryCount++;
							    done = false;
							}
							else {
								// Any other error, or a lock that outlasts the retries, goes to
								// the outer catch and becomes the thrown exception.
								throw msue;
							}
						}
					}
				}			        	
  	            
				// The prepare call hides the path, so now we must discover it ourselves.
				if (md != null) {
					String mpString = md.getMountPointString();
					Trace.trace(TRACE_MASKF, "calling queryMediaDevicePath() looking for " + mpString);
					// The identifier is looked up from the mount point string of the prepared
					// device.
					MediaDeviceIdentifier mediaDeviceID = msu.queryMediaDevicePath(md.getMountPointString());
				
					if (mediaDeviceID != null) {
				        location = md.getMountPoint().getAbsolutePath();
				        mdi = mediaDeviceID;					
					}
					else {
						// We'll not tolerate nulls here.
						Trace.trace(TRACE_MASKF, "returned MediaDeviceIdentifier object is null.");
						// No exception is thrown here; it is held in hexc so the common error path
						// can clean up and clear the busy flag.
						hexc = new PIUpdateException(MEDIA_DEVICE_ERROR, "returned MediaDeviceIdentifier object is null.");	
					}
					
					Trace.trace(TRACE_MASKF, "calling releaseMedia().");
					// Cleared before releasing so the error path does not release the media a
					// second time.
					md = null;
					msu.releaseMedia();
					
				}
				else {
					// We should not need to tolerate nulls anywhere along the path.
					Trace.trace(TRACE_MASKF, "returned MediaDevice object is null.");
					hexc = new PIUpdateException(MEDIA_DEVICE_ERROR, "returned MediaDevice object is null.");					
				}
        	}
        	catch (MediaServicesUtilException msue) {
                Trace.trace(TRACE_MASKF, "selectRemoveableMedia() caught exception");
            	
				// Converting the error here routes it through the same cleanup as the other
				// failures.
				hexc = MediaServicesException.convert(msue);
            	
            }
        }
        else {
            // We should not need to tolerate nulls anywhere along the path.
        	Trace.trace(TRACE_MASKF, "returned MediaServicesUtil object is null.");
			hexc = new PIUpdateException(MEDIA_DEVICE_ERROR, "returned MediaServicesUtil object is null.");
        }       
    
        if (hexc != null) {
            // User either errored or cancelled. Clean up and throw the exception.
    		Trace.trace(TRACE_MASKF, "An error occurred during selectRemoveableMedia(). ", hexc);
    		
    		// Clean up open ended media variable if not released already (from above).
    		if (md != null) {
                try {
                	// Only reached when a prepare succeeded but release did not run; a failure
                	// here is traced and dropped so that the original exception is the one thrown.
                	msu.releaseMedia();
                }
                catch (Exception exc) {
                	Trace.trace(TRACE_MASKF, "selectRemoveableMedia() Ignoring exception while releasing media: ", exc);
                	// Trace only - we are on an error path 
                }
            }
    		
    		if (panel != null) {
    			// Clear busy flag as this call failed.
                panel.setShowMediaSvcsBusy(false);
    		}
    		
    		// The busy flag has been cleared before this throw, so the panel is not left busy.
    		throw hexc;
    	}  
        else {
        	// Set media service details bean values
            msd.setLocation(location);
        	msd.setMdi(mdi);
        	// The utility is handed back to the caller, detached from the panel below, so later
        	// use does not refer to this panel.
        	msd.setMsu(msu);
        	
        	if (panel != null) {
        		// Unset the panel in the MediaServicesUtil.
        		msu.setPanelTasklet(null);
        		// Clear busy flag as call is successful.
        		panel.setShowMediaSvcsBusy(false);
        	}
        }
        
        Trace.trace(TRACE_MASKT, "<- selectRemoveableMedia()");  
    	return msd;
    }
}
