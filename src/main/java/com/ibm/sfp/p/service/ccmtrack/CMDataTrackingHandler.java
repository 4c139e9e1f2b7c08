package com.ibm.sfp.p.service.ccmtrack;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.sa.ServiceAgentUtils;
import com.ibm.sfp.p.service.statetransition.Context;

import java.io.File;
import java.io.IOException;

/**
 * thread handler for creating cm data track file and requesting it be sent off-box 
 */
public class CMDataTrackingHandler extends Thread{

	CMDataTrackingPackage cmDataTrackingPackage;
	
	String TRACE_MASKT = "CMDTTRKT";
	String TRACE_MASKF = "CMDTTRKF";
	
	/**
	 * constructor
	 * @param ctx context the tracking package is built from
	 */
	public CMDataTrackingHandler(Context ctx){
		// The package is built when the handler is constructed, on the caller's thread, not inside
		// run.
		cmDataTrackingPackage = new CMDataTrackingPackage(ctx);
	}
	
	/**
	 * new thread start
	 */
	public void run(){
		Trace.trace(TRACE_MASKT, "CMDataTrackingHandler.run()");
		try {
			// An empty file name means no file to send, so nothing goes off-box.
			String fileName = cmDataTrackingPackage.writeXML();
			Trace.trace(TRACE_MASKT, "CMDataTrackingHandler: sending file: "+fileName);
			if(! fileName.isEmpty()){
				//create file
				File cmTrkFile = new File(fileName);
				
				//send file
				ServiceAgentUtils.ESASendCMDataTrackingXML(this.cmDataTrackingPackage.getMTMS(), cmTrkFile);
			}

		} catch (IOException e) {
			// Only IOException is caught here; any other failure ends the thread unhandled.
			Trace.trace(TRACE_MASKF, "CMDataTrackingHandler: failed to create cm data trk file", e);
		}			
	}
}
