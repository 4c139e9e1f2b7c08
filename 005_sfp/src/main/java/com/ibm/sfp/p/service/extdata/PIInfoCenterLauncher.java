/*
 * Opens an information-center page for the current user in a browser window. launch() reads the
 * token as a relative page path and places it under a fixed provider path, using a segment taken
 * from the current user's locale. It then hands the URL to URLLauncher along with the user task
 * manager. A missing token raises ExternalDataAccessException, while a malformed URL is only
 * traced.
 */
package com.ibm.sfp.p.service.extdata;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.URLLauncher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Class PIInfoCenterLauncher <br> This class will be responsible for launching
 * the PI Information Center <br>
 * The string token is the URL.
 */
public class PIInfoCenterLauncher extends ExternalDataAccess
{
    
    /**
     * The serialVersionUID parameter.
     */
    private static final long serialVersionUID = -3763055519701289456L;

    private static final String TRACE_MASKT = "XRVINFOT"; 
    private static final String TRACE_MASKF = "XRVINFOF";
    private static final String CLASS_NAME = "[PIInfoCenterLauncher] ";

    /**
     * @see com.ibm.sfp.p.service.extdata.ExternalDataAccess#launch()
     */
    @Override
    public void launch() throws ExternalDataAccessException
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + "-> launch()");
        // A null token is the only case that reaches the caller as an error; every other path
        // returns normally.
        if (getToken() != null)
        {
            // The token must be a String, or this cast throws ClassCastException; surrounding
            // blanks are trimmed before use.
            String url = (String)getToken();
            url = url.trim();            
            Trace.trace(TRACE_MASKF, CLASS_NAME + "url: " + url);
            //Launch info center.
            //get the current locale from the user context.
            Locale client = UserContext.getCurrentUserContext().getLocale();
            URLLauncher ul = new URLLauncher();
            try
            {
                Trace.trace(TRACE_MASKF,"Language string is: "+client.toString());
                    // The path is fixed prefix, locale string, then token; for example locale
                    // en_US and token "topic.htm" give ".../infosrc/en_US/topic.htm". The host is
                    // null and the port is -1.
                    URL infoUrl = new URL("https",null, -1,"/com.ibm.dpsm.sfp.repairverify.provider/infosrc/"+client.toString()+"/"+url);
                    ul.launchURL(getUserTaskManager(),
                         infoUrl,
                         "Service Inforamtion",
                         "scrollbars=yes,menubar=no,height=500,width=800,resizable=yes,toolbar=yes");
            }
            catch (MalformedURLException e)
            {
               // The exception is only traced and not rethrown, so the caller sees a normal return
               // and no window opens.
               Trace.trace(TRACE_MASKF,CLASS_NAME + "url exception: " + e);
            }
            Trace.trace(TRACE_MASKT, CLASS_NAME + "<- launch()");           
        }
        else
        {
            throw new ExternalDataAccessException("URL not set!!!");
        }

    }

}
