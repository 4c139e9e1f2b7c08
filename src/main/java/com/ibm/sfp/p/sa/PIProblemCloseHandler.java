/*
 * Handles the closing of a problem: events of a PIProblem are closed first, then the OEM is
 * notified in OEM mode, or otherwise a repair verify request marked to close the PMH is built and
 * submitted through the console RSF. The request body carries ECC problem report notes made from
 * the CE comments, a ESApapRequest holding the problem's unique key, the reporting machine and FRU
 * data taken from the END_OF_CALL data set. rsfRequestCompleted later receives the request, traces
 * its status, logs the result and looks the problem up again by the unique key stored in that
 * attachment.
 */
package com.ibm.sfp.p.sa;

import com.ibm.ecc.common.Config;
import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.problemreportingservice.ProblemReportContext;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemCloseHandler;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.util.CeComment;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.rsf.AddPIRvRequestFruData;
import com.ibm.sfp.p.rsf.PIRepairVerifyRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stateless apart from trace constants; all request details travel inside the request body rather
 * than in fields.
 */
public class PIProblemCloseHandler implements ProblemCloseHandler, RsfResultProcessor, ServiceAgentAttr {

    /** Trace identifiers */
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    private static final String CLASS_NAME = "[PIProblemCloseHandler] ";

    /**
     *  Constructor
     *
     */
    public PIProblemCloseHandler() {
    }


    /**
     * A request is sent only for a PIProblem with RSF enabled for its reporting machine and a
     * non-empty PMH.
     */
    public void closeProblem(Problem problem)
        throws HException
    {
    	final String TRACE_PREFIX = CLASS_NAME.trim();
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "closeProblem" );

    	// Runs for every PIProblem before the OEM branch, so events are closed in OEM mode too.
    	if (problem instanceof PIProblem) {
    		ServiceAgentUtils.closeProblemEvents((PIProblem) problem);
    	}

    	// In OEM mode the notification is sent for any problem type and no RSF request is built.
    	if( ServiceAgentUtils.isOEM()) {
    		ServiceAgentUtils.notifyOEM("ProblemClose", problem);
    	} else if( problem instanceof PIProblem ) {
        	PIProblem  theProblem = (PIProblem) problem;
             	ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(
						theProblem);
        	boolean RSFSetting =
        		ServiceAgentUtils.ESACheckRSF( rep.machType, rep.machModel, rep.machSerial);

        	if( RSFSetting ) {
			    String pmh = theProblem.getPMH();
        		// A null or empty PMH leaves nothing to close remotely, so only a trace is
        		// written.
        		if (pmh != null && pmh.length() > 0) {

        			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " close pmh: " + pmh);
        			// Block numbers start at 3: the request id goes into block 3 and the body into
        			// block 4 after the increment.
        			byte block = 3 ;
    				Log     theLog = new Log(
    						(byte) -86, // zone,
    						(byte) -45, // id,
    						(short) 0, // component,
    				        "SaPAPCloReq",
    				        null, // blk1,
    				        null, // blk2,
    				        null, // blk3,
    				        null // blk4
    				        );
    				// A failure to read or set the ECC data directory is only traced; the request
    				// is still built and sent.
    				String eccPath = null;
    				PIRepairVerifyRequestBody rvBody = new PIRepairVerifyRequestBody();
    				rvBody.putAttribute("PMH NUMBER", pmh);
    				rvBody.putAttribute("Close pmh","Y");
    			       //set the ecc data dir
		            try {
                                eccPath = BaseFileControl.getFilePath("ecc_data_dir");
		                Trace.trace(TRACE_MASKF, TRACE_PREFIX + "  setting ecc data dir to: " + eccPath);
		                Config.setRootDataDirectory(new File(eccPath));
		            }
		            catch(Exception e) {
		             Trace.trace(TRACE_MASKF, TRACE_PREFIX + "  problem getting ecc data dir", e);
		            }
		            //adding the user comment to the external problem report if present
		            try{
		            Trace.trace(TRACE_MASKT, TRACE_PREFIX + "  adding user comments to ecc problem report");
		            // The context is created every time but attached to the body only when the
		            // problem has a non-empty URI.
		            ProblemReportContext prc = new ProblemReportContext(null, null, null);
		            String ecc_pr_uri = theProblem.getEccProblemReportURI();
		            if(ecc_pr_uri == null)
		            {
		             //do nothing
		            }
		            else if (ecc_pr_uri.isEmpty())
		            {
		            	Trace.trace(TRACE_MASKF, TRACE_PREFIX + "  somehow we are closing a problem which doesn't have a uri");

		            } else {
		            	//set the Uri
		            	prc.setProblemReportURI(ecc_pr_uri);
		            	//Deal with all the comments added by the CE
		            	ArrayList comments = theProblem.getCeComments();
		                // A problem closed without comments (chsvcevent) has no comment list.
		                // A null name or comment throws NullPointerException, which is not an
		                // ECCException, so it leaves closeProblem.
		                Iterator comments_itr = (comments == null) ? new ArrayList().iterator() : comments.iterator();
		                while(comments_itr.hasNext()) //add all the comments into ecc
		                {
		                      CeComment comment = (CeComment) comments_itr.next();
		                      // Notes follow one pattern: name N with comment C gives "N: C", name
		                      // only gives "N: Please close this problem", comment only gives C,
		                      // and neither gives "Please close this problem".
		                      if( comment.getCeName().isEmpty()){
		                    	  if( comment.getCeComment().isEmpty()){
		                    		  prc.addNote("Please close this problem");
		                    	  } else {
		                    		  //No name
		                    		  //Comment Present
		                    		  prc.addNote(comment.getCeComment());
		                    	  } 		                    	  
		                      } else {
		                    	  //Name present
		                    	  //No comment
		                    	  if( comment.getCeComment().isEmpty()){
		                    		  prc.addNote(comment.getCeName()+": Please close this problem");
		                    	  } else {		                    		  
		                    		  prc.addNote(comment.getCeName()+ ": "+ comment.getCeComment());
		                    	  }
		                      }                      
		                }
		            	rvBody.setProblemReportContext(prc);
		            	Trace.trace(TRACE_MASKF, TRACE_PREFIX + "  added comments to ecc pr for close");
		            }
		            }catch(ECCException e) {
		                Trace.trace(TRACE_MASKF, TRACE_PREFIX + "  error creating ecc prc, can't add close comments", e);
		               }
    				// The problem's unique key rides along as the user attachment so the
    				// completion callback can find the problem again.
    				ESApapRequest   papRequest = new ESApapRequest();
    				papRequest.requestType = "Problem_Close";
    				papRequest.problemUUID = theProblem.getUniqueKey();

    				rvBody.setUserAttachement(papRequest);
    				rvBody.setReportingMachineInfo(new RsfMachineInfo(rep.machType,
    								   rep.machModel,
    								   rep.machSerial));

                        // FRU data is added only when an END_OF_CALL data set exists and
                        // addFruData returns non-null.
                        File eocFile = getEocDataSet(theProblem);
                        if (eocFile != null)
                        {
                          String fruData = AddPIRvRequestFruData.addFruData(eocFile);
                          if (fruData != null)
                          {
                            rvBody.setFruListData(fruData);
                          }
                        }
    				// Without a console RSF or a request instance, nothing is submitted and
    				// nothing is logged.
    				RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
    				if (rsf != null) {
    					// The request records this class's name along with a localizable category
    					// text from SaMessages.
    					RsfRequest req = rsf.newRequestInstance(rvBody, this.getClass().getName(),
    							new LocalizableText(
    									"com.ibm.sfp.p.sa.res.SaMessages",
    									"ESA.cat.problem"));
    					if (req != null) {
            				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " req.submit()" );
							req.submit();
							// The log is written only after submit, so it always carries a request
							// id.
							theLog.add( (byte) 3, req.getId() );
		        			block += 1;
		        			theLog.add( block, rvBody);

            				theLog.log();
    					} else {
            				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " req was null" );
    					}
    				} else {
        				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " rsf was null" );
    				}

        		} else {
    				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " pmh not set" );
        		}
        	} else {
				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " RSF not enabled: " + RSFSetting );
        	}
    	} else {
    		Trace.trace(TRACE_MASKF, TRACE_PREFIX + " not a PIProblem" );
    	}
    }

	/**
	 * Returns a File for the first descriptor whose type is END_OF_CALL, or null when the data set
	 * is missing or has no such descriptor.
	 */
	private File getEocDataSet(CommonProblem theProblem)
    {
      final String TRACE_PREFIX = CLASS_NAME.trim();
      File requestedFile = null;
      List dataSet = theProblem.getProblemDataSet();
      if (dataSet != null)
      {
        Iterator pdsIt = dataSet.iterator();
        while (pdsIt.hasNext())
        {
          ProblemDataDescriptor pdd = (ProblemDataDescriptor)pdsIt
              .next();
          String fileLocation = pdd.getFileLocation();
          Trace.trace(TRACE_MASKF, TRACE_PREFIX + "                name: " + pdd.getName() );
  		  Trace.trace(TRACE_MASKF, TRACE_PREFIX + "        fileLocation: " + pdd.getFileLocation() );
  		  Trace.trace(TRACE_MASKF, TRACE_PREFIX + "                type: " + pdd.getType() );
  		  Trace.trace(TRACE_MASKF, TRACE_PREFIX + "             isInZip: " + pdd.isInZip() );
  		  Trace.trace(TRACE_MASKF, TRACE_PREFIX + " isCallHomeCandidate: " + pdd.isCallHomeCandidate() );
  		  Trace.trace(TRACE_MASKF, TRACE_PREFIX + "        isCalledHome: " + pdd.isCalledHome() );
	          
          // Every descriptor before the match is traced, then the scan stops at the first
          // END_OF_CALL.
          if(pdd.getType().equals("END_OF_CALL")){
              Trace.trace(TRACE_MASKF, "Problem close handler found a match");
              return new File(fileLocation);
            }
        }
      }
      return requestedFile;
    }

  /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.hwmca.fw.rsf.RsfResultProcessor#rsfRequestCompleted(com.ibm.
     * hwmca.fw.rsf.RsfRequest, com.ibm.hwmca.fw.rsf.RsfResult)
     */
    public void rsfRequestCompleted(RsfRequest request, RsfResult result)
    {
    	// Only traces and logs; it does not change the problem even when the status reports
    	// failure.
    	final String TRACE_PREFIX = CLASS_NAME.trim();
    	PIProblem theProblem = null;
    	ProblemManager pm = null;

    	if (result != null) {
        	int status = result.getStatusCode();
        	// Going by the trace texts, status 1 is success and 2 is failure; for any other value
        	// the reason code and message are traced as well.
        	if (status == 1) {
        		Trace.trace(TRACE_MASKD, TRACE_PREFIX + " StatusCode = rsfResult.RESULT_OK");
        	} else if (status == 2) {
        		Trace.trace(TRACE_MASKD, TRACE_PREFIX + " StatusCode = rsfResult.RESULT_FAILED");
				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " getReasonCode: " + result.getReasonCode() );
				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " getReasonMessage: " + result.getReasonMessage() );
        	} else {
        		Trace.trace(TRACE_MASKD, TRACE_PREFIX + " unknown StatusCode = " + status);
				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " getReasonCode: " + result.getReasonCode() );
				Trace.trace(TRACE_MASKF, TRACE_PREFIX + " getReasonMessage: " + result.getReasonMessage() );
        	}
    	} else {
    		Trace.trace(TRACE_MASKF, TRACE_PREFIX + " result was null" );
    	}

    	if (request != null) {
        	PIRepairVerifyRequestBody rvBody =
        			(PIRepairVerifyRequestBody)request.getBody();
        	if (rvBody != null) {
        		// The same block layout as the close request: request id in block 3, result in
        		// block 4.
        		byte block = 3 ;
        		Log     theLog = new Log(
        				(byte) -86, // zone,
        				(byte) -45, // id,
        				(short) 0, // component,
        		        "SaPAPCloRes",
        		        null, // blk1,
        		        null, // blk2,
        		        null, // blk3,
        		        null // blk4
        		        );
        		theLog.add( (byte) 3, request.getId() );
    			block += 1;
    			theLog.add( block, result);
        		theLog.log();

            	// The cast relies on the body having been given a ESApapRequest attachment, as
            	// closeProblem does.
            	ESApapRequest papRequest = (ESApapRequest)rvBody.getUserAttachment();
            	if (papRequest.problemUUID != null &&
            		papRequest.problemUUID.length() > 0) {
        		    try {
        		        pm = ProblemManager.getProblemManager();
        		        // Any exception from the manager or the cast is traced, leaving theProblem
        		        // null; the problem found is used only for tracing.
        		        theProblem = (PIProblem) pm.getProblem(papRequest.problemUUID);
        		    } catch (Exception e) {
            			Trace.trace(TRACE_MASKD, TRACE_PREFIX + " pm exception");
            			Trace.trace(TRACE_MASKD, TRACE_PREFIX + " " + e);
        		    }
        		    if (theProblem != null) {
            			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " ProblemNumber: " +
            					theProblem.getProblemNumber() );
            			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " PMH: " +
            					theProblem.getPMH() );
        		    } else {
            			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " theProblem was null" );
        		    }
            	} else {
        			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " problemUUID not set" );
            	}

        	} else {
    			Trace.trace(TRACE_MASKD, TRACE_PREFIX + " rvBody was null" );
        	}
    	} else {
			Trace.trace(TRACE_MASKF, TRACE_PREFIX + " request was null" );
    	}
    }
}
