/*
 * Keeps one process-wide Properties set in static state. initialize loads that set from a file
 * over a defaults set and records the file name; getProperty and setProperty read and change the
 * set; setProperties replaces it; save writes a given set to the recorded file under a fixed
 * header. initialize or setProperties must run before any getProperty or setProperty call, because
 * props is null until then, and save needs the file name recorded by initialize.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class UcodeSurveyProperties
{
	private static Properties props;

	private static boolean loadedAsResource = false;
	
	/**
	 * Set by initialize to the name passed to it; save resolves its target from this field.
	 */
	private static String propertyFilename;
	
    //
    // trace masks are based on content string of the trace statement
    // D ==> Trace level zero block entry/exit and every branch/exit taken
    // F ==> Trace return codes and exceptions  
    // T ==> Trace API and internal parameters
    //
    private static final String TRACE_MASKD = "JUCODESD";
    private static final String TRACE_MASKF = "JUCODESF";
    private static final String TRACE_MASKT = "JUCODEST";
	
	private UcodeSurveyProperties()
	{
		//not used
	}

	public static String getProperty(String name)
	{
		// When props came from initialize, a key missing from the file falls back to the defaults
		// passed there.
		return props.getProperty(name);
	}
	
	public static String getProperty(String name, String def)
	{
		return props.getProperty(name, def);
	}
	
	public static String getUcodePropHeader() {
		
		String propFileHeader = "# Microcode Download properties file: " + 
		"\n" +
		"#     weburl = address of url of Service website\n" +
		"#     weburluser = userid of url of Service website\n" +
		"#     weburlpw = password of url of Service website\n" +
		"#     licenseaccept = has license for microcode been accepted\n";
		            
		return propFileHeader;
		}

	public static Properties initialize(String propertyFilename, Properties defaults) throws UcodeSurveyException
	{
		if(Trace.LEVEL>=1)
			Trace.trace(TRACE_MASKT, "->UcodeSurveyProperties.initialize(" + propertyFilename + "p)");
		
		// Defaults are wrapped rather than copied, so missing keys resolve against them at lookup
		// time while load adds only the file's own entries.
		props = new Properties(defaults);
		UcodeSurveyProperties.propertyFilename = propertyFilename;
	
		InputStream in = null;
		// A missing or unreadable file raises FileNotFoundException, which is reported as
		// UcodeSurveyException with its text.
		try
		{
			in = new FileInputStream (propertyFilename);
		}
		catch (IOException e1) 
		{
			if(Trace.LEVEL>=1)
			{
				Trace.trace(TRACE_MASKT, "<-UcodeSurveyProperties.initialize() file not found " + propertyFilename);
				Trace.trace(TRACE_MASKT, "<-UcodeSurveyProperties.initialize()");
			}
			throw (new UcodeSurveyException("Error initializing Properties file "  + e1.toString()));
		}
		
		if(in != null)
		{
			try
			{
				// If load fails and the stream then closes normally, no exception leaves this
				// method and the returned set holds whatever was read before the failure;
				// UcodeSurveyException is thrown only when close also fails.
				props.load(in);
				in.close();
			}
			catch (IOException e)
			{
				// something went wrong
				
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException ex)
					{
						if(Trace.LEVEL>=1)
							Trace.trace(TRACE_MASKT, "<-UcodeSurveyProperties.initialize()");
						throw (new UcodeSurveyException("Error initializing Properties file "  + e.toString()));
					}
				}
			}
		}
		if(Trace.LEVEL>=1)
			Trace.trace(TRACE_MASKT, "<-UcodeSurveyProperties.initialize()");
		return props;
	}


	public static void save(Properties inProps) throws UcodeSurveyException
	{
		String propFileHeader = getUcodePropHeader();
        if(Trace.LEVEL>=1)
		  Trace.trace(TRACE_MASKT, "->UcodeSurveyProperties.save()");
        
		// An empty set is rejected before the file is touched; a set whose entries sit only in its
		// defaults counts as empty, because isEmpty ignores defaults.
		if(inProps.isEmpty())
		{
            
			if(Trace.LEVEL>=1)
            {
               Trace.trace(TRACE_MASKF, "UcodeSurveyProperties.save() file is null");
               Trace.trace(TRACE_MASKT, "->UcodeSurveyProperties.save()");
            }
			throw (new UcodeSurveyException("Properties file is null"));
		}
		else
		{
			try
			{
				// ensure that target directory exists
				File pdir = new File((new File(propertyFilename)).getParent());
				// mkdir creates only the last directory, so its parent must already exist or the
				// call fails with UcodeSurveyException.
				if ( ! pdir.isDirectory())
				{
					if ( ! pdir.mkdir())
					{
						if(Trace.LEVEL>=1)
                         Trace.trace(TRACE_MASKT, "Error creating directory \""+pdir.getPath()+"\"");
						throw (new UcodeSurveyException("Error creating directory \""+pdir.getPath()+"\""));
					}
				}

				FileOutputStream out = new FileOutputStream(propertyFilename);
				
				// The header is written as comment lines followed by inProps' own entries,
				// replacing the whole file; the static props are left unchanged.
				inProps.store(out, propFileHeader);
				
				out.close();
			}
			catch (IOException e)
			{
				if(Trace.LEVEL>=1)
                   Trace.trace(TRACE_MASKF, "Error writing properties file");
				throw (new UcodeSurveyException("Error writing properties file "  + e.toString()));
			}
		}
		if(Trace.LEVEL>=1)
          Trace.trace(TRACE_MASKT, "<-UcodeSurveyProperties.save()");
	}

	
	/**
	 * Set the global property set to be used by the utility
	 */
	public static void setProperties(Properties props) throws UcodeSurveyException
	{
		if (props == null)
		{
			throw new UcodeSurveyException("May not set global properties to null");
		}
		// The shared set is replaced without changing propertyFilename, so save keeps writing to
		// the file named by the last initialize.
		UcodeSurveyProperties.props = props;
	}

	public static void setProperty(String name, String value)
	{
		// This changes the shared set in memory only; nothing reaches disk until save is called
		// with it.
		props.setProperty(name, value);
	}

}
