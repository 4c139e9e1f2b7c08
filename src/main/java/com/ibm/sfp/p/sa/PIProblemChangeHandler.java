/*
 * When new data sets are added to a problem, walks its data descriptors and acts on each one still
 * flagged as a call-home candidate, clearing that flag as it goes. In OEM mode every such
 * descriptor of a PIProblem triggers an OEM notification. Otherwise, only when the RSF check
 * passes for the reporting machine, plain files are scheduled for transmission one by one, while
 * files held inside a zip are extracted into a per-problem directory and then bundled into one new
 * zip scheduled as INIT_CALL_HOME_DATA_SET. Whenever any flag was cleared, the problem is handed
 * to ProblemManager.changed at the end.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemDataSetAdditionHandler;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds no instance state, so one instance can serve any number of problems; everything lives in
 * locals of handleDataSetAddition.
 */
public class PIProblemChangeHandler implements ProblemDataSetAdditionHandler, ServiceAgentAttr {

    /** Trace identifiers */
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    private static final String CLASS_NAME = "[PIProblemChangeHandler] ";


    /**
     * Splits on OEM mode first, then on RSF being enabled; a problem that is not a PIProblem is
     * only traced.
     */
    public void handleDataSetAddition(Problem problem) throws HException {
        // The trailing space is trimmed because each message below begins with its own spacing.
        final String TRACE_PREFIX = CLASS_NAME.trim();
        Trace.trace(TRACE_MASKF, CLASS_NAME + "handleDataSetAddition");

        // OEM mode: notify the OEM of each new call home data set
        if (ServiceAgentUtils.isOEM() && problem instanceof PIProblem)
        {
        			// In OEM mode only a PIProblem is cast here; any other problem falls through
        			// to the "not a PIProblem" trace below.
        			PIProblem  theProblem = (PIProblem) problem;
        			List dList = theProblem.getProblemDataSet();
        			// Set once any descriptor has its candidate flag cleared, and decides whether
        			// ProblemManager.changed is called after the loop.
        			boolean updatePM = false;

        	        if (dList != null) {
        	        	for (int i=0; i<dList.size(); i++) {
        	        		ProblemDataDescriptor dd =
        	        			(ProblemDataDescriptor) dList.get(i);
        	        		if( dd!=null )
        	        		{
        	        		Trace.trace(TRACE_MASKF,
        	        				TRACE_PREFIX + "                name: " + dd.getName() );
        	        		Trace.trace(TRACE_MASKF,
        	        				TRACE_PREFIX + "        fileLocation: " + dd.getFileLocation() );
        	        		Trace.trace(TRACE_MASKF,
        	        				TRACE_PREFIX + "                type: " + dd.getType() );
        	        		Trace.trace(TRACE_MASKF,
        	        				TRACE_PREFIX + "             isInZip: " + dd.isInZip() );
        	        		Trace.trace(TRACE_MASKF,
        	        				TRACE_PREFIX + " isCallHomeCandidate: " + dd.isCallHomeCandidate() );
        	        		Trace.trace(TRACE_MASKF,
        	        				TRACE_PREFIX + "        isCalledHome: " + dd.isCalledHome() );
        	        		// notifyOEM receives the whole problem, not the descriptor, so a
        	        		// problem with two candidate descriptors produces two identical
        	        		// notifications.
        	        		if( dd.isCallHomeCandidate() ) {
        	        			// notify OEM of the eed
            	        		ServiceAgentUtils.notifyOEM("ProblemEED", problem);
            	        		// Clearing the flag makes a later call on the same descriptor skip
            	        		// it at the candidate check above.
            	        		dd.setCallHomeCandidate(false);
            	        		updatePM = true;
        	        			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " Processing name: " + dd.getName() );
        	        		}
        	        		} else {
                    			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " dd was null" );
        	        		}
        	        	}
        	        	if (updatePM) {
                    	    try {
                    	        // Any exception from getting the manager or from changed is
                    	        // discarded, so the method still returns normally.
                    	        ProblemManager pm = ProblemManager.getProblemManager();
                    	        if (pm != null) {
                    	        	pm.changed(theProblem);
                                } else {
                        			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " pm was null" );
                    	        }
                    	    } catch (Exception e) {}
        	        	} else {
                			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " no updates required" );
        	        	}
        	        } else {
            			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " dList was null" );
        	        }
        }
        else if( problem instanceof PIProblem ) {
        	PIProblem  theProblem = (PIProblem) problem;
        	Trace.trace(TRACE_MASKF, TRACE_PREFIX + " problemNumber: " +
        			theProblem.getProblemNumber() );

        	// The machine type, model and serial found here feed both the RSF check and every
        	// transmission request built below.
        	ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(
        								theProblem);
        	boolean RSFSetting =
        		ServiceAgentUtils.ESACheckRSF( rep.machType, rep.machModel, rep.machSerial);

        	if( RSFSetting ) {

        		List dList = theProblem.getProblemDataSet();
        	        if (dList != null) {
        	        	// The problem number as text names the extract directory, the bundle zip
        	        	// and each request.
        	        	Integer iProblemNumber = new Integer(theProblem.getProblemNumber());
        	        	String problemNumber = iProblemNumber.toString();
            			boolean updatePM = false;
            			// Collects the paths of extracted files; only these end up in the
            			// INIT_CALL_HOME_DATA_SET bundle.
            			ArrayList zipFiles = new ArrayList();

        	        	for (int i=0; i<dList.size(); i++) {
        	        		ProblemDataDescriptor dd =
        	        			(ProblemDataDescriptor) dList.get(i);
        	        		if( dd!=null ) {
        	        			Trace.trace(TRACE_MASKF, TRACE_PREFIX + "                name: " + dd.getName() );
            	        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + "        fileLocation: " + dd.getFileLocation() );
            	        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + "                type: " + dd.getType() );
            	        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + "             isInZip: " + dd.isInZip() );
            	        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + " isCallHomeCandidate: " + dd.isCallHomeCandidate() );
            	        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + "        isCalledHome: " + dd.isCalledHome() );
		        				if (dd.isCallHomeCandidate()) {
		        					dd.setCallHomeCandidate(false);
		        					updatePM = true;
		        					// Stays false on the zip branch, so an extracted file is never
		        					// scheduled on its own, only through the bundle.
		        					boolean processImmed = false;
		        					String fileLocation = "";
		        					Trace.trace(TRACE_MASKF, TRACE_PREFIX + " Processing name: " + dd.getName() );
		        					// if the EED file is in a zip and it is not
		        					// the INIT_CALL_HOME_DATA_SET
		        					// we need to extract it
		        					if (dd.isInZip()
		        							&& !dd.getType().equals("INIT_CALL_HOME_DATA_SET") ) {
		        						Trace.trace(TRACE_MASKF, TRACE_PREFIX + "      in zipFile: " + dd.getFileLocation() );
		        						BufferedOutputStream dest=null;
		        						BufferedInputStream is=null;
		        						ZipFile zipfile=null;

		        						try {
		        							// Any failure while opening or reading the zip is
		        							// caught below and traced, which leaves this
		        							// descriptor out of zipFiles while its flag stays
		        							// cleared.
		        							zipfile = new ZipFile(dd.getFileLocation());
		        		                    Enumeration e = zipfile.entries();
		        		                    while (e.hasMoreElements()) {
		        		                        ZipEntry entry = (ZipEntry)e.nextElement();
		        		                        Trace.trace(TRACE_MASKF, TRACE_PREFIX + " filename: " + entry.getName() );

		        		                        // Matching is by suffix: a descriptor named
		        		                        // logs/a/trace.txt matches an entry called trace.txt
		        		                        // or a/trace.txt.
		        		                        if (dd.getName().endsWith(entry.getName()))
		        		                        {
		        		                          Trace.trace(TRACE_MASKF, TRACE_PREFIX + " extract filename: " + entry.getName() );

		        		                          // For problem 123 and entry sub/x.log the target
		        		                          // becomes the zipdir path plus vr/123/sub/x.log.
		        		                          String extractDir = BaseFileControl.getFilePath("zipdir") + "vr/" + problemNumber + "/";
		        		                          fileLocation = extractDir + entry.getName();
		        		                          Trace.trace(TRACE_MASKF, TRACE_PREFIX + " fileLocation: " + fileLocation);
		        		                          // Canonical paths resolve "..": an entry named
		        		                          // ../../x.log lands outside vr/123/, so it is
		        		                          // skipped and the scan moves on to the next entry.
		        		                          if (!isInsideDirectory(new File(extractDir), new File(fileLocation))) {
		        		                              Trace.trace(TRACE_MASKF, TRACE_PREFIX + " entry outside extract directory: " + entry.getName());
		        		                              fileLocation = "";
		        		                              continue;
		        		                          }
		        		                          is = new BufferedInputStream(zipfile.getInputStream(entry));
		        		              	          int count;
		        		              	          byte data[] = new byte[4096];
		        		                          // Entry names may contain folders, so the parent
		        		                          // directories are created before the file is opened.
		        		                          new File(fileLocation).getParentFile().mkdirs();
		        		                          FileOutputStream fos = new FileOutputStream(fileLocation);
          		                                  dest = new BufferedOutputStream(fos,
          		                                                                  4096);
          	                                	  // Copies in 4096-byte chunks until read returns -1
          	                                	  // at end of entry.
          	                                	  while ( (count = is.read(data, 0, 4096)) != -1)
              		                              {
              	                                    dest.write(data, 0, count);
                                                  }
          	                                      dest.flush();

          	                                      // Only the first matching entry is extracted and
          	                                      // recorded.
          	                                      zipFiles.add(fileLocation);
          	                                      // only the first matching entry is extracted
          	                                      break;
		        		                        }
		        		                    }
		        						} catch(Exception e) {
          	                                Trace.trace(TRACE_MASKF, TRACE_PREFIX + " ZipFile exception");
          	                                Trace.trace(TRACE_MASKF, e);
          	                            } finally {
          	                                // The streams and the ZipFile itself are closed here.
          	                                if (dest != null) {
          	                                    try {
          	                                    	dest.close();
          	                                    } catch(IOException ioe) {
          	                                      // ignore
          	                                    }
          	                                }
          	                                if (is != null) {
          	                                    try {
          	                                    	is.close();
          	                                    } catch(IOException ioe) {
          	                                      // ignore
          	                                    }
          	                                }
          	                                if (zipfile != null) {
          	                                    try {
          	                                    	zipfile.close();
          	                                    } catch(IOException ioe) {
          	                                      // ignore
          	                                    }
          	                                }
          	                            }
	        						} else {
	        							// Covers files outside a zip and INIT_CALL_HOME_DATA_SET
	        							// entries, which are sent from their recorded location as
	        							// they are.
	        							fileLocation = dd.getFileLocation();
	        							processImmed = true;
	        						}
	       			                if (processImmed) {
	       			                	// schedule transmission of the EED
            	        					Trace.trace(TRACE_MASKF, TRACE_PREFIX + " processImmed" );
	    			                	File ddFile = new File( fileLocation );
	    		                		// File.length is 0 both for an empty file and for one that
	    		                		// does not exist, so neither case is scheduled.
	    		                		if( ddFile.length() > 0 ) {
	    			                		ServiceAgentUtils.scheduleXmitEED(
	                                       			new ESAbatchEEDrequest(
	                                       				dd.getType(),  // requestType
		 	        		                			rep.machType, rep.machModel, rep.machSerial,
                						             	  	problemNumber,
                						             	  	theProblem.getPMH(),
                						             	  	theProblem.getUniqueKey(),
                						             	  	fileLocation,   // eedFileLocation
                						             	  	theProblem.getEEDFilename() ) // eeFileName
	        		                			);
	    		                			// check if this was the EOC
	    		                			if (dd.getType().equals("END_OF_CALL")) {
	            	        					Trace.trace(TRACE_MASKF, TRACE_PREFIX + " Schedule VPD Xmit" );
	        		                		      ServiceAgentUtils.scheduleXmitVPD(
	        		                            		rep.machType, rep.machModel, rep.machSerial);
	        		                		}
	    		                		} else {
	    		                			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " ddFile.length was zero" );
	    		                		}
	       			                }
	       			            }
            			        } else {
            			        	Trace.trace(TRACE_MASKF, TRACE_PREFIX + " dd was null" );
            			        }
        	        		}

        	        		// bundle the extracted files into an INIT_CALL_HOME_DATA_SET
        	        		// and schedule its transmission
        	        		if( zipFiles.size() > 0 ) {
      			        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + " build a zipFile" );
    			                // The 14-digit year-to-second timestamp gives each bundle a
    			                // distinct name within the problem directory; Locale.US keeps the
    			                // digits ASCII.
    			                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US );
    	        	    		String datetime = df.format(new Date());
    	        	    		String zipLocation = BaseFileControl.getFilePath("zipdir")
    			                							+ "vr/"
    			                							+ problemNumber
    			                							+ "/"
    			                							+ datetime
    			                							+ ".XMIT_PROBLEM_DATA.zip";
        	        	    		ServiceAgentUtils.buildZipFile(zipLocation, zipFiles, true );

        	        	    		// now schedule transmission of the INIT_CALL_HOME_DATA_SET
        	            			File ddFile = new File( zipLocation );
    		                		// An empty or missing bundle is traced rather than scheduled.
    		                		if( ddFile.length() > 0 ) {
    		                			ServiceAgentUtils.scheduleXmitEED(
                                        		new ESAbatchEEDrequest(
                                        			"INIT_CALL_HOME_DATA_SET", // requestType
		 		        		                	rep.machType, rep.machModel, rep.machSerial,
                							   	  	problemNumber,
                							   	  	theProblem.getPMH(),
                							   	  	theProblem.getUniqueKey(),
                							   	  	zipLocation,   // eedFileLocation
                							   	  	theProblem.getEEDFilename() ) // eeFileName
	        		                 		);
    		                		} else {
       			                			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " ddFile.length was zero" );
    		                		}
        	        		}

        	            	// Runs even when extraction or scheduling failed, because flags were
        	            	// already cleared inside the loop.
        	            	if (updatePM) {
		                	    try {
		                	        ProblemManager pm = ProblemManager.getProblemManager();
		                	        if (pm != null) {
		                	        	pm.changed(theProblem);
		                            } else {
		                    			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " pm was null" );
		                	        }
		                	    } catch (Exception e) {}
		        	        } else {
		                		Trace.trace(TRACE_MASKF, TRACE_PREFIX + " no updates required" );
        	        		}

        	        } else {
                    	Trace.trace(TRACE_MASKF, TRACE_PREFIX + " dList was null" );
        	        }

        	} else {
        		Trace.trace(TRACE_MASKF, TRACE_PREFIX + " RSF not enabled: " + RSFSetting );
        	}
        } else {
        	// Problems of any other type are left untouched.
        	Trace.trace(TRACE_MASKF, TRACE_PREFIX + " not a PIProblem" );
        }
    }

    /**
     * Returns true only when file resolves, after symlinks and "..", to a path under dir; its
     * IOException reaches the zip catch in the caller.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            // The appended separator stops a sibling such as vr/1234 from matching a base of
            // vr/123.
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
