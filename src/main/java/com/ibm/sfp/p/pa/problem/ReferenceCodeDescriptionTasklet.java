package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the description of one reference code in a window of its own. Manage Serviceable Events
 * opens it as a modal child with the parameters "refCode" and, when the event has a platform
 * version, "VERSION_FLAG". ReferenceCodeRetriever names the description file for the code and
 * version; the body of that file is shown in the ReferenceCodeDescription panel. A code with no
 * description file gets a message saying so. Any action on the panel ends the task.
 */
public class ReferenceCodeDescriptionTasklet extends PanelTasklet
{
	private static final String TRACE_MASKT = "PPARCDTT";
	private static final String TRACE_MASKF = "PPARCDTF";
	private static final String TRACE_MASKD = "PPARCDTD";

	private static final String AUIML_FILE_NAME = "com.ibm.sfp.p.pa.problem.res.ReferenceCodeDescription";
	private static final String PANEL_NAME = "ReferenceCodeDescription";

	/** The folder that the locations given by ReferenceCodeRetriever.getDescription are relative to. */
	private static final String HTML_BASE_DIR = "/opt/ccfw/www/info/";

	private static final String REFCODE_KEY = "refCode";
	private static final String VERSION_KEY = "VERSION_FLAG";

	public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{
		Trace.trace(TRACE_MASKT, "->ReferenceCodeDescriptionTasklet.service()");
		if (request.isInitialRequest())
		{
			// Redirect data from the opening task wins over the request's data when it is a Map.
			Map parms = getRedirectData() instanceof Map ? (Map) getRedirectData() : request.getDataMap();
			String refCode = (String) parms.get(REFCODE_KEY);
			// The version may be null; it is passed to the retriever unchanged.
			String version = (String) parms.get(VERSION_KEY);
			Locale locale = getClientInformation().getLocale();

			ReferenceCodeDescription bean = new ReferenceCodeDescription();
			bean.setBeanName(PANEL_NAME);
			bean.setMessageNumber(refCode);
			String text = null;
			// A null or empty code skips the lookup and gets the not-found message, shown with an
			// empty code when it is null.
			if (refCode != null && refCode.length() > 0)
			{
				try
				{
					String location = new ReferenceCodeRetriever().getDescription(version, refCode, locale);
					Trace.trace(TRACE_MASKF, "ReferenceCodeDescriptionTasklet.service() description of " + refCode
						+ " (version " + version + ") is " + location);
					// A null location means no description file, so the text stays null.
					if (location != null)
					{
						text = readBody(new File(HTML_BASE_DIR + location));
					}
				}
				catch (Exception e)
				{
					// no retriever or an unreadable file: the code is shown as having no description
					Trace.trace(TRACE_MASKD, "ReferenceCodeDescriptionTasklet.service() cannot get the description: " + e);
				}
			}
			// Reached when there is no code, no description file, or any failure while looking it
			// up or reading it.
			if (text == null)
			{
				text = new LocalizableText(BaseTextBundle.getBundleName(), "pa.codedescription.notfound",
					new Object[] { refCode == null ? "" : refCode }).toString(locale);
			}
			bean.setMessageText(text);
			bean.prepare();
			response.replace(new DisplayAreaDescriptorData(AUIML_FILE_NAME, PANEL_NAME, bean,
				new LocalizableText(BaseTextBundle.getBundleName(), "pa.codedescription.title"), PANEL_NAME), null);
		}
		else
		{
			// the panel only shows the description: its close or OK button ends the task
			Trace.trace(TRACE_MASKF, "ReferenceCodeDescriptionTasklet.service() ending the task");
			// Every request after the first ends the task, whatever the action was.
			response.terminate();
		}
		Trace.trace(TRACE_MASKT, "<-ReferenceCodeDescriptionTasklet.service()");
	}

	/** The part of an HTML file between its body tags (the whole file when it has none). */
	private static String readBody(File file) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		// Read as UTF-8 whatever the platform default is.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				// Every line end becomes '\n'.
				sb.append(line).append('\n');
			}
		}
		finally
		{
			in.close();
		}
		String html = sb.toString();
		// Tags are searched in a lower-cased copy so that "<BODY" and "<body" both match; the cut
		// is made in the original text.
		String lower = html.toLowerCase(Locale.ENGLISH);
		int start = lower.indexOf("<body");
		if (start >= 0)
		{
			// Starts after the '>' that closes the body tag, which drops its attributes: "<body
			// class=x>Hi</body>" gives "Hi".
			start = lower.indexOf('>', start) + 1;
			int end = lower.indexOf("</body", start);
			// With no closing body tag, everything to the end is kept.
			html = html.substring(start, end >= 0 ? end : html.length());
		}
		return html.trim();
	}
}
