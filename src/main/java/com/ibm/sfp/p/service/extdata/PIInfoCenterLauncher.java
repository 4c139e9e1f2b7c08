package com.ibm.sfp.p.service.extdata;

import com.ibm.hwmca.fw.panel.htmlviewer.HtmlViewer;
import com.ibm.hwmca.fw.panel.htmlviewer.ViewerFactory;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

public class PIInfoCenterLauncher extends ExternalDataAccess {
	
	private static final String TRACE_MASKT = "XRVINFOT";
	private static final String TRACE_MASKF = "XRVINFOF";
	private static final String TRACE_MASKD = "XRVINFOD";
	
	private static final String CLASS_NAME = "[PIInfoCenterLauncher] ";
	
	/**
	 * Launches the InfoCenter utility with a token (url).
	 * 
	 * @exception ExternalDataAccessException
	 */
	@Override
	public void launch() throws ExternalDataAccessException
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> launch()");
		
		// A null token is an error, but an empty or blank string passes and becomes an empty
		// target URL after the trim.
		if (getToken()!=null){
			// The token is cast to String, so a token of any other type throws ClassCastException
			// here.
			String url = (String)getToken();
			url = url.trim();
			Trace.trace(TRACE_MASKF, CLASS_NAME + "url: " + url);
			
			//
			// Create an instance of HtmlViewer parms for PI infocenter
			// 
			PIInfoCenterHtmlViewerParms htmlParms = new PIInfoCenterHtmlViewerParms();		
			
			//
			// Set PI InfoCenter HtmlViewer parameters
			// 
			// PI Info Center base directory
			htmlParms.contentBasePath = System.getProperty("CONSOLE_PATH") + "www/info/";
			Trace.trace(TRACE_MASKF, CLASS_NAME + "contentBasePath: " + htmlParms.contentBasePath);
			
			// Sets the URL target
			htmlParms.targetUrl = url;
			Trace.trace(TRACE_MASKF, CLASS_NAME + "targetUrl: " + htmlParms.targetUrl);
			
			htmlParms.bannerTitle = new LocalizableText("Service Information");

			// Sets the InfoCenter Window Size
			htmlParms.windowHeight = 758;
			htmlParms.windowWidth = 1024;
			
			// InfoCenter Window Title
			htmlParms.windowTitle = new LocalizableText("Service Information");
			
			//Obtain an htmlViewer
			HtmlViewer viewer = ViewerFactory.getViewer();
			// A missing viewer or a failure in show() is only traced, so launch() still returns
			// normally and the caller sees no error.
			if (viewer != null){
				Trace.trace(TRACE_MASKF, CLASS_NAME + "got a viewer, calling show()");
				// Launches HTML Viewer
				try {
					viewer.show(htmlParms);
				} catch(Exception e){	
					Trace.trace(TRACE_MASKF, CLASS_NAME + "viewer.show exception");
					Trace.trace(TRACE_MASKF, e);
				}
			}
			else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "viewer was null");
			}
		}
		else{
			throw new ExternalDataAccessException("URL not set!!!");
		}
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- launch()");
	}

}
