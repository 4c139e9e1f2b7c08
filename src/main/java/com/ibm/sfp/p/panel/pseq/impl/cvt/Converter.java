/*
 * Builds the hmcml markup for one panel. getResourceLoaderResult first tries a simulated HTML file
 * from the simulation controller, when one is set, and otherwise loads the panel through
 * PsxmlResourceLoader using this converter's resource and locales. The HTML then has its panel
 * property values filled in from the engine context's properties and the data bean, and XHTMLCvt
 * turns it into hmcml. The result keeps the loaded source name but carries the converted reader.
 */
package com.ibm.sfp.p.panel.pseq.impl.cvt;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoaderResult;
import com.ibm.sfp.p.panel.dpsm.PsxmlHtmlPropertyFiller;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PanelTag;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;
import com.ibm.sfp.p.panel.pseq.util.PseqTrace;
import com.ibm.sfp.p.panel.pseq.util.PsxmlResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Converter {

	private String resource;
	private Locale[] locales;
	private TranslationDirectives directives;
	private PseqTrace trace;
	private String modelid;
	private SimulationController simulationController = null;
	private PmDataBean dataBean;

	public Converter(SimulationController simulationController, PseqTrace trace,
	                 String resource, Locale[] locales, String modelid) {
		this.simulationController = simulationController;
		this.resource = resource;
		this.locales = locales;
		// With this constructor the directives stay null and dataBean is never assigned, so both
		// are null when passed on.
		this.directives = null;
		this.trace = trace;
		this.modelid = modelid;
	}


	public Converter(SimulationController simulationController, PseqTrace trace,
	                 String resource, Locale[] locales,
	                 TranslationDirectives directives, String modelid, PmDataBean bean) {
		this.simulationController = simulationController;
		this.resource = resource;
		this.locales = locales;
		this.directives = directives;
		this.trace = trace;
		this.modelid = modelid;
		this.dataBean = bean;
	}

	/**
	 * Retrieves the HTML for a panel, fills in the {$panelqualifier.property} values, then
	 * transforms it to hmcml.
	 * @throws PsxmlException
	 */
	public ResourceLoaderResult getResourceLoaderResult(PanelTag panelTag, PsxmlSingleEngineImpl engine)
	throws PsxmlException {
		ResourceLoaderResult rlr = null;
		
		// If running under simulation then will try to locate the simulated resource first.
		// The file will just be the panel's resource name suffixed with '.html'.
		if (simulationController != null)
		{
			try
			{
				// The simulated file name is the panel's resource name plus ".html"; for example,
				// resource "abc" becomes "abc.html".
				String theResource = panelTag.getResource().concat(".html");
				// this method will throw UnsupportedOperationException if getting a resource isn't supported
				InputStream inStream = simulationController.getResourceAsStream(theResource);
				if (inStream != null)
				{
					rlr = new ResourceLoaderResult(theResource, new InputStreamReader(inStream));
				}
				else
				{
					throw new UnsupportedOperationException();
				}
			}
			catch (UnsupportedOperationException e)
			{
				//hmmm...hasn't been implemented for this or nothing found
			}
		}
		if (rlr == null)
		{
			rlr = PsxmlResourceLoader.loadPanel(resource, locales, panelTag);
		}
		// rlr -> fill in property values ->xhtml cvt -> hmcml 
		Reader documentSrc = rlr.getReader();
		// The properties are read from the engine's context on every call rather than stored in
		// the converter.
		Properties panelProperties = engine.getContext().getProperties();
		Reader documentReader = null;
		try {
			Reader processedHtml = new StringReader(
				PsxmlHtmlPropertyFiller.fillPsxmlProperty(documentSrc, panelProperties, dataBean));
			XHTMLCvt xhtmlCvt = new XHTMLCvt(trace, 
			                                 processedHtml, 
			                                 directives, 
			                                 modelid, 
			                                 resource);
			documentReader = xhtmlCvt.getHMCMLDoc();
		} catch (SAXException SAX) {
			// Each checked parse or read failure is wrapped in a PsxmlException whose message is
			// the exception's type name.
			throw new PsxmlException("SAXException",SAX);
		} catch (IOException IOE) {
			throw new PsxmlException("IOException",IOE);
		} catch (ParserConfigurationException PCE) {
			throw new PsxmlException("ParserConfigurationException",PCE);
		}
		
		
		// The source is taken from the loaded result, either the simulated file name or the
		// located resource, while the reader now holds the hmcml.
		return new ResourceLoaderResult(rlr.getSource(), documentReader);
	}
	
}
