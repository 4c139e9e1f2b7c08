/*
 * Serves the XML load panel: the first request shows the LoadXML panel with a LoadXMLPanelBean
 * whose message is the localized loadxml.path text. A later request that is neither disposed nor
 * canceled is searched for the PathNFile entry posted by the panel bean, and that path is passed
 * to ProblemFromXML.convertProblems. The failureParseXML panel replaces the view on any result but
 * SUCCESS or on a thrown exception, and LoadedXML replaces it on success. Disposed or canceled
 * requests end the tasklet.
 */
package com.ibm.sfp.p.loadXML;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.ProblemFromXML;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoadXMLTasklet extends PanelTasklet
{
	
	/*** private stuff for trace */
	private static final String TRACE_MASKT = "XPALXMLT";
	private static final String TRACE_MASKF = "XPALXMLF";
	private static final String TRACE_MASKD = "XPALXMLD";

    private static final String AUIML_FILE_NAME = "com.ibm.sfp.p.loadXML.res.LoadXML";

    public LoadXMLTasklet()
    {
      System.out.println("LoadXMLTasklet.<init>");
    }

	public void logException(Throwable throwable)
	{

	}

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {

        if (request.isInitialRequest())
        {
			// Intial process - main UI panel
            LoadXMLPanelBean myBean = new LoadXMLPanelBean( (new LocalizableText (
                BaseTextBundle.getBundleName(), "loadxml.path")).toString());
            myBean.setBeanName("A bean Name");
            myBean.setDisplayableBeanName(new LocalizableText (
                BaseTextBundle.getBundleName(), "loadxml.update"));
            response.replace(AUIML_FILE_NAME, "LoadXML", myBean);
        }
        else if (!request.isDisposed() && !request.isCanceled())
        {
            // handle request posted from the panel; the file path comes in the data map
     
			Map myReqMap    = request.getDataMap();
			Set mkset = myReqMap.keySet();

			String key = null;
			String PathNFile = null;
			Iterator mksetI = mkset.iterator();
			// Scans every key for PathNFile; if it is absent, PathNFile stays null and no panel is
			// sent in reply.
			while ( mksetI.hasNext()) 
			{
				key = (String)mksetI.next();
				if ( key.equals("PathNFile"))
				{
					PathNFile = (String)myReqMap.get(key);
				}
			}

			if (PathNFile != null)
			{
	    			Trace.trace( TRACE_MASKD, "We have some file information to work with " + PathNFile);
				// Starts at PARSE_ERROR so that an exception from the conversion is handled like a
				// failed parse.
				int convertResult = ProblemFromXML.PARSE_ERROR;
				try
				{
					convertResult = ProblemFromXML.convertProblems(PathNFile);
				}
				catch (Exception exc){
					convertResult = ProblemFromXML.PARSE_ERROR;
				    }
				if (convertResult != ProblemFromXML.SUCCESS)
				{
            				LoadXMLPanelBean myBean = new LoadXMLPanelBean( (new LocalizableText (
                				BaseTextBundle.getBundleName(), "loadxml.path")).toString());
            				myBean.setBeanName("A bean Name");
            				myBean.setDisplayableBeanName(new LocalizableText (
                				BaseTextBundle.getBundleName(), "loadxml.update"));
            				// The failure panel gets a fresh bean carrying the same localized path
            				// text as the first panel.
            				response.replace(AUIML_FILE_NAME, "failureParseXML", myBean);
				}
				else
				{
					// The success panel needs no text, so its bean gets an empty message.
					LoadXMLPanelBean myPanelBean = new LoadXMLPanelBean( "" );
					response.replace(AUIML_FILE_NAME, "LoadedXML", myPanelBean);
				}
			}
        }

        else
        {
            // Reached only when the request was disposed or canceled.
            response.terminate();
        }
    }
}
