/*
 * Static helpers for the SACM code: polling reads from streams, opening socket or URL connection
 * streams through a ConnectStream worker thread with a time limit, building
 * sessionless-sdr-return-v2 XML replies, parsing one-tag-per-line replies into a Hashtable, and
 * sending text to trace, system-event and framework logs. parseTransaction drives the reading
 * side: it pulls lines with readLine(InputStream, BufferedReader), which first polls isAvailable,
 * and then splits each line with getKey, getVal and remXml. The only shared state is the constant
 * trace masks and log attribute sets. log and its wrappers lock the class, so log entries are
 * written one at a time.
 */
package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.Socket;
import java.net.URLConnection;
import java.util.Hashtable;

/*********************************************************************/

public class IOUtil
{
	/*********************************************************************/

	public static int read(InputStream in, byte[] buffer, int off, int len) throws IOException
	{
	    // A non-positive length reads nothing and returns 0 without touching the stream.
	    if (len <= 0)
	    {
		return 0;
	    }

	    // The first byte is read outside the loop so that end of stream before any data gives -1,
	    // while end of stream after some data gives the count read so far.
	    int byteRead = in.read();
	    if (byteRead == -1)
	    {
		return -1;
	    }

	    // A null buffer still consumes the bytes from the stream, so the call can be used to skip
	    // input.
	    if (buffer != null)
	    {
		buffer[off] = (byte) byteRead;
	    }

	    int i;
	    // Example: len 5 on a stream holding 3 bytes and then end of stream stores 3 bytes and
	    // returns 3; each in.read() call may block until a byte arrives.
	    for (i = 1; i < len; i++)
	    {
		byteRead = in.read();
		if (byteRead == - 1)
		{
		    break;
		}
		if (buffer != null)
		{
		    buffer[off + i] = (byte) byteRead;
		}
	    }
	    return i;
	}
	/*********************************************************************/

	public static int read(InputStream in)
	{
	    // Reads one byte through the block read above and returns it as 0 to 255; end of stream, a
	    // null stream or any exception yields -1.
	    byte[] buffer = new byte[1];
		int count = 0;

	    try
	    {
			for(int cnt=10; in != null && cnt > 0 && in.available() >= 0;)
			{
				if(cnt == 10)
				{
					if ((count = read(in, buffer, 0, 1)) > 0)
					{
							// Masking with 0xFF turns a signed byte such as 0xFF from -1 into 255,
							// so real data never matches the -1 end marker.
							return buffer[0] & 0xFF;
					} 
					else if( count < 0 )
					{
						return -1;
				    }
				}
				if( in.available() == 0 && cnt-- > 0 )
				{
			    	sleep( 10 );
				}
				else if( in.available() > 0 )
				{
					cnt = 10;
				}
			}
	    }
	    catch( Exception e )
	    {
	    }
    	return -1;
	}

	/*********************************************************************/

	public static String readLine(InputStream in) throws IOException
	{
	    // Each byte becomes one char with no charset decoding, so a multi-byte character arrives
	    // as several chars.
	    StringBuffer result = new StringBuffer();
	    boolean finished = false;
	    boolean cr = false;

	    do
	    {
		int ch = -1;

		ch = read(in);

		// At end of stream the text read so far is returned, which is an empty string rather than
		// null when nothing was read.
		if (ch == -1)
		{
		    return result.toString();
		}

		result.append((char) ch);

		// Only a CR directly followed by LF ends the line, and both are removed; a lone LF or CR
		// stays in the text. Example: bytes a, b, CR, LF leave a buffer of length 4, cut by 2 to
		// "ab".
		if (cr && (ch == 0x0a))
		{
		    result.setLength(result.length() - 2);
		    return result.toString();
		}

		if (ch == 0x0d)
		{
		    cr = true;
		}
		else
		{
		    cr = false;
		}
	    } while (!finished);

	    return result.toString();
	}
	/*********************************************************************/

	public static boolean isAvailable(InputStream is, Reader read)
	{
	    try
	    {
			// Up to ten checks are made with a 10 ms sleep after each, so an idle source gets
			// about 100 ms before false is returned.
			int count = 10;
	    	do
	    	{
		    	// Data counts as ready if either the raw stream reports bytes or the reader
		    	// already holds buffered characters.
		    	if(is.available() > 0 || read.ready())
		    	{
					return true;
		    	}
		    	else if(count < 0)
		    	{
		    		return true;
		    	}

		    	sleep(10);
	    	}while( --count > 0 );
	    }
	    catch(Exception e)
	    {
	    	// Any failure, such as a closed stream, reports true, so the caller goes on to read
	    	// instead of treating the source as idle.
	    	return true;
	    }

	    return false;
	}
	/*********************************************************************/

	public static String readLine(InputStream is, BufferedReader read)
									throws IOException
	{
	    // Returns null when nothing arrives within the polling window; once data is seen,
	    // BufferedReader.readLine can still block until the line ends, and it returns null at end
	    // of stream.
	    if(isAvailable(is, read))
	    {
	    	return read.readLine();
	    }
	    return null;
	}
	/*********************************************************************/

	public static void sleep(int delay)
	{
		try
		{
			// An interrupt is caught and traced, so the sleep ends early without the exception
			// reaching the caller.
			Thread.sleep( delay );
		}
		catch(Exception e)
		{
			TRACE("IOUtil.sleep() exception:" + e);
		}
	}

	/*********************************************************************/

	public static InputStream getInputStream(Socket soc, URLConnection url, boolean getin, boolean getout,
									   int timeout) throws IOException
	{
		// ConnectStream runs as its own thread and is joined for at most timeout milliseconds,
		// which limits how long the caller waits for the connection.
		ConnectStream con = null;
		String exp = null;
		InputStream in = null;
		long conTime = System.currentTimeMillis();

		try
		{
			// The socket takes precedence when both are given; with neither, the IOException
			// thrown here is swallowed below, and the method then fails with a message ending in
			// null.
			if(soc != null)
			{
				con = new ConnectStream(soc, getin, getout);
			}
			else if(url != null)
			{
				con = new ConnectStream(url, getin, getout);
			}
			else
			{
				throw new IOException("Unable to get InputStream");
			}
			con.start();

			if(con.isAlive())
			{
				// An interrupted join is ignored and the stream field is read as it stands, so it
				// may still be null if the worker has not finished.
				try{con.join( timeout );}
				catch (InterruptedException e){}
			}
			in = con.in;
		}
		catch(Exception e){}
		finally
		{
			// exp holds the worker's error text; any non-blank value makes the call fail even when
			// a stream was obtained.
			if(con != null && con.exp != null)
			{
				exp = con.exp;
			}
			con = null;
		}

		if((exp == null || exp.trim().length() <= 0) && in != null)
		{
			// The total time since entry must also be below timeout, so a stream that shows up
			// right at the limit is rejected.
			if(((System.currentTimeMillis() - conTime) < timeout))
			{
				return in;
			}
		}
		throw new IOException("Unable to get InputStream:"+exp);
	}
	/*********************************************************************/

	public static OutputStream getOutputStream(Socket soc, URLConnection url, boolean getin, boolean getout,
										 int timeout) throws IOException
	{
		// Mirrors getInputStream but returns the worker's output stream; the same precedence,
		// error and timeout rules apply.
		ConnectStream con = null;
		String exp = null;
		OutputStream out = null;
		long conTime = System.currentTimeMillis();

		try
		{
			if(soc != null)
			{
				con = new ConnectStream(soc, getin, getout);
			}
			else if(url != null)
			{
				con = new ConnectStream(url, getin, getout);
			}
			else
			{
				throw new IOException("Unable to get InputStream");
			}
			con.start();

			if(con.isAlive())
			{
				try{con.join( timeout );}
				catch (InterruptedException e){}
			}
			out = con.out;
		}
		catch(Exception e){}
		finally
		{
			if(con != null && con.exp != null)
			{
				exp = con.exp;
			}
			con = null;
		}

		if((exp == null || exp.trim().length() <= 0) && out != null)
		{
			if(((System.currentTimeMillis() - conTime) < timeout))
			{
				return out;
			}
		}
		throw new IOException("Unable to get OutputStream:"+exp);
	}
	/*********************************************************************/

	public static String getSocketName(Socket soc)
	{
		try
		{
			if(soc == null)
			{
				return "";
			}
			// Produces text of the form H: remote address, P: remote port, LP: local port; a null
			// socket or any failure gives an empty string.
			return "H: "+soc.getInetAddress() + " P: "+soc.getPort()+" LP: "+soc.getLocalPort();
		}
		catch(Exception e){}
		return "";
	}
	/*********************************************************************/

	private static final String TRACE_MASKT = "SACM   T";
	/*********************************************************************/

	private static final String TRACE_MASKF = "SACM   F";
	/*********************************************************************/

	private static final String TRACE_MASKD = "SACM   D";
	/*********************************************************************/

	public static String getXml(String tosend, String retcode)
	{
		TRACE("<> IOUtil.getXML()");
		// The reason-code is fixed at 0 and the reason-qualifier at UNSPECIFIED; tosend is placed
		// in return-text as given, directly followed by the closing tag.
		return("<?xml version=\"1.0\" ?>\r\n"+
			   "<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"sessionless-sdr-return-v2.dtd\"\r\n"+
			   "[\r\n]\r\n>\r\n"+
			   "<sessionless-sdr-return-v2\r\n return-code=\""+retcode+"\"\r\n reason-code=\"0\"\r\n>\r\n"+
			   "<reason-qualifier>\r\nUNSPECIFIED\r\n</reason-qualifier>\r\n"+
			   "<return-text>\r\n"+tosend+"</return-text>\r\n"+
			   "</sessionless-sdr-return-v2>\r\n");
	}
	/*********************************************************************/

	public static String getNewXml(String tosend, String retcode, String reasoncode)
	{
		TRACE("<> IOUtil.getNewXML()");
		// Builds the same document as getXml(String, String), except that the reason-code comes
		// from the caller.
		return("<?xml version=\"1.0\" ?>\r\n"+
			   "<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"sessionless-sdr-return-v2.dtd\"\r\n"+
			   "[\r\n]\r\n>\r\n"+
			   "<sessionless-sdr-return-v2\r\n return-code=\""+retcode+"\"\r\n  reason-code=\""+reasoncode+"\"\r\n>\r\n"+
			   "<reason-qualifier>\r\nUNSPECIFIED\r\n</reason-qualifier>\r\n"+
			   "<return-text>\r\n"+tosend+"</return-text>\r\n"+
			   "</sessionless-sdr-return-v2>\r\n");
	}
	/*********************************************************************/

	public static String getXml(String tosend, String retcode, String name, int length)
	{
		// Only the part after the last slash is kept, so dir/sub/file.bin becomes file.bin in the
		// name attribute; a null name is written as the text null.
		if(name != null && name.indexOf("/") >= 0)
		{
			try
			{
				name = name.substring(name.lastIndexOf("/")+1);
			}
			catch(Exception e){TRACE("IOUtil.getXml() exception:" + e);}
		}
		return("<?xml version=\"1.0\" ?>\r\n"+
			   "<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"sessionless-sdr-return-v2.dtd\"\r\n"+
			   "[\r\n]\r\n>\r\n"+
			   "<sessionless-sdr-return-v2\r\n return-code=\""+retcode+"\"\r\n reason-code=\"0\"\r\n>\r\n"+
			   "<reason-qualifier>\r\nUNSPECIFIED\r\n</reason-qualifier>\r\n"+
			   "<return-text>\r\n"+tosend+"\r\n</return-text>\r\n"+
			   "<generic-data    name=\""+name+"\"    length=\""+length+"\"/>\r\n"+
			   "</sessionless-sdr-return-v2>\r\n");

	}
	/*********************************************************************/

	public static String getXml(String tosend, String retcode, String aixversion, String hscversion)
	{
		TRACE("<> IOUtil.getXml()");
		// Unlike the two-argument form, return-text gets a CRLF after tosend, and the two version
		// strings go into generic-data attributes.
		String gonnaSend = "<?xml version=\"1.0\" ?>\r\n"+
			   "<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"sessionless-sdr-return-v2.dtd\"\r\n"+
			   "[\r\n]\r\n>\r\n"+
			   "<sessionless-sdr-return-v2\r\n return-code=\""+retcode+"\"\r\n reason-code=\"0\"\r\n>\r\n"+
			   "<reason-qualifier>\r\nUNSPECIFIED\r\n</reason-qualifier>\r\n"+
			   "<return-text>\r\n"+
			   tosend+"\r\n"+
			   "</return-text>\r\n"+
			   "<generic-data    aixversion=\""+aixversion+"\"    hscversion=\""+hscversion+"\"/>\r\n"+
			   "</sessionless-sdr-return-v2>\r\n";
			 // The whole reply is written under the F trace mask before it is returned.
			 FDEBUG("   "+gonnaSend);
			 return gonnaSend;
	}
	/*********************************************************************/

	public static String getCfgXml(String tosend, String retcode, String sacm, String dialer)
	{
		// sacm and dialer are appended right after the tag names, so each must supply its own
		// leading space and attributes; for example, a space followed by port="1" gives <SACM
		// port="1">.
		return("<?xml version=\"1.0\" ?>\r\n"+
			   "<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"sessionless-sdr-return-v2.dtd\"\r\n"+
			   "[\r\n]\r\n>\r\n"+
			   "<sessionless-sdr-return-v2\r\n return-code=\""+retcode+"\"\r\n reason-code=\"0\"\r\n>\r\n"+
			   "<reason-qualifier>\r\nUNSPECIFIED\r\n</reason-qualifier>\r\n"+
			   "<return-text>\r\n"+
			   tosend+
			   "</return-text>\r\n"+
			   "<SACM"+sacm+">\r\n"+
			   "</SACM>\r\n"+
			   "<DIALER"+dialer+">\r\n"+
			   "</DIALER>\r\n"+
			   "</sessionless-sdr-return-v2>\r\n");
	}
	/*********************************************************************/

	public static void parseTransaction(InputStream in, BufferedReader read, Hashtable reply) throws Exception
	{
		TRACE("-> IOUtil.parseTransaction()");
		String temp = null;
		String key = null;
		String value = null;

		// Reading stops at the first null line, which comes when no data arrives within the
		// isAvailable window or the reader reaches end of stream.
		while((temp = readLine(in,read)) != null)
		{
			temp = temp.trim();
			FDEBUG("   IOUtil.parseTransaction() from SDR: "+temp);
			// The pair parsed from the previous line is stored here, at the start of the next
			// pass, and the last pair is stored after the loop.
			if(key != null && value != null)
			{
				reply.put( key, value );
			}
			key = null;
			value = null;
			// Example: the line <port>80</port> gives key port and value 80; a line with no
			// closing tag gives a null key and is never stored.
			key = getKey( temp );
			value = getVal( temp );
			if(key != null)
			{
			 key = key.trim();
			}

			if(value != null)
			{
				value = remXml( value.trim() );
				value = value.trim();
			}
			else
			{
				// A missing value becomes an empty string, so each line with a key produces an
				// entry, and a repeated key keeps the value from its last line.
				value = "";
			}
			DEBUG( "   IOUtil.parseTransaction(): key = " + key+" val = " + value );
		}
		if(key != null && value != null)
		{
			reply.put( key, value );
		}
		TRACE( "<- IOUtil.parseTransaction()" );

	}
	/*********************************************************************/

	private static String getKey(String tmp)
	{
		int start = -1;
		int end = -1;

		try
		{
			// The key is the text after the first "</" and before the last ">", which is the
			// closing tag's name.
			start = tmp.indexOf( "</" );
			end = tmp.lastIndexOf( ">" );

			// A start of 0 is also rejected, so a line that begins with a closing tag gives null;
			// end <= start + 2 rejects an empty name such as </>.
			if(start <= 0 || end <= 0 || end <= (start + 2))
			{
				return null;
			}
			return tmp.substring( start + 2, end );
		}
		catch(Exception e)
		{
			TRACE( "   IOUtil.getKey() exception: "+e );
		}
		return null;
	}
	/*********************************************************************/

	private static String getVal(String tmp)
	{
		int start = -1;
		int end = -1;

		try
		{
			// The value lies between the first ">" and the first "</"; an empty element such as
			// <a></a> fails the end <= start + 1 test and gives null.
			start = tmp.indexOf( ">" );
			end = tmp.indexOf( "</" );

			if(start <= 0 || end <= 0 || end <= (start + 1))
			{
				return null;
			}

			return tmp.substring( start + 1, end );
		}
		catch(Exception e)
		{
			TRACE( "   IOUtil.getVal() exception: "+e );
		}
		return null;
	}
	/*********************************************************************/

	private static String remXml(String tmp)
	{
		TRACE("-> IOUtil.remXml()");
		int start = -1;
		int end = -1;

		try
		{
			// Entities are decoded only when an ampersand and a semicolon both occur somewhere in
			// the text, in any order.
			start = tmp.indexOf( "&" );
			end = tmp.indexOf( ";" );

			if(start < 0 || end < 0)
			{
				TRACE("<- IOUtil.remXml()");
				return tmp;
			}

			// Because "&amp;" is decoded first, "&amp;lt;" turns into "<" instead of the literal
			// "&lt;".
			tmp = repChars( tmp,"&amp;", '&' );
			tmp = repChars( tmp,"&gt;", '>' );
			tmp = repChars( tmp,"&lt;", '<' );
			tmp = repChars( tmp,"&apos;", '\'' );
			tmp = repChars( tmp,"&quot;", '\"' );

		}
		catch(Exception e)
		{
			TRACE("   IOUtil.remXml() exception: "+e);
		}
		TRACE("<- IOUtil.remXml()");
		return tmp;
	}
	/*********************************************************************/

	private static String repChars(String tmp, String rem, char rep)
	{
		TRACE("-> IOUtil.repChars()");
		int start = -1;

		// Each pass searches again from the start, so every occurrence is replaced; for example,
		// a&gt;b&gt; becomes a>b>.
		while( (start = tmp.indexOf( rem )) >= 0 )
		{
			try
			{tmp = tmp.substring( 0, start )+rep+((tmp.length() > rem.length())? tmp.substring( start + rem.length()):"");}
			catch(Exception ee){TRACE("   IOUtil.repChars() exception: "+ee);}
		}
		TRACE("<- IOUtil.repChars()");
		return tmp;
	}
	/*********************************************************************/

	public static void TRACE(String data)
	{
		// TRACE, DEBUG and FDEBUG differ only in the mask they pass to Trace, SACM T, D or F.
		Trace.trace(TRACE_MASKT,data);
	}
	/*********************************************************************/

	public static void DEBUG(String data)
	{
		Trace.trace(TRACE_MASKD,data);
	}
	/*********************************************************************/

	public static void FDEBUG(String data)
	{
		Trace.trace(TRACE_MASKF,data);
	}
	/*********************************************************************/

	// creates a LocalizableText using message id

	public static LocalizableText getSACMMsg(String id)
	{

		// Pairs the id with the com.ibm.sfp.p.sa.res.SaMessages resource name.
		return new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages" ,id);
	}
	/*********************************************************************/

	// creates a LocalizableText using message id + parameters

	public static LocalizableText getSACMMsg(String id, String[] parms)
	{
		return new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages" ,id, parms);
	}
	/*********************************************************************/

	// logs a system event using default compID SaSACM

	public static void logSystemEvent(LocalizableText myMsg) {

		logSystemEvent(myMsg, "SaSACM");
	}
	/*********************************************************************/

	// logs a system event using given compID 

	public static void logSystemEvent(LocalizableText myMsg, String compId) {

		// create and log a SystemEventLog blob
		SystemEventLog systemEventLog = new SystemEventLog(myMsg, compId);
		systemEventLog.log();
	}
	/*******************************************************************************************/

	private static final MicrocodeLogAttributes ERROR_LOG = new MicrocodeLogAttributes(true,  false,true,  true,  false, false, false, (byte) 0);
	private static final MicrocodeLogAttributes INFO_LOG  = new MicrocodeLogAttributes(false, false,false, false, false, false, false, (byte) 0);
	private static final MicrocodeLogAttributes INFO_ERROR_LOG  = new MicrocodeLogAttributes(false, false,true, true, false, true, false, (byte) 0);

	public static final int MAX_BLOCK_SIZE = 58000;

	/**
	 * The method is synchronized on the class, as are all its wrappers, so concurrent callers
	 * write their entries one at a time.
	 */
	public synchronized static void log(String pType, MicrocodeLogAttributes pLogType, String pDesc,
			Throwable pExc)
	{

		// The description line and the stack trace are gathered in memory and written as one
		// framework log entry; when both are null, the entry text is empty.
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintStream           ps = new PrintStream (bs);

		if (pDesc != null) {
			ps.println ("Description: " + pDesc);
		}

		if (pExc != null) {
			ps.println ("Throwable StackTrace: ");
			pExc.printStackTrace(ps);
		}

		FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo ((byte) -45, pType);
		FrameworkLog          log = new FrameworkLog (classLogInfo, (short) 0);

		log.add(bs.toString());

		// pLogType selects the attribute set for the entry; the wrappers below pass ERROR_LOG,
		// INFO_LOG or INFO_ERROR_LOG.
		log.log (pLogType);

		// The streams are closed only after their text has been copied into the log entry.
		ps.close ();

		try
		{
			bs.close ();
		}
		catch (Exception e)
		{
			IOUtil.TRACE("   IOUtil.log() impossible exception: "+e);
		}
	}

	/**
	 * The wrappers differ only in the attribute set: logInfo uses INFO_LOG, logInfoError uses
	 * INFO_ERROR_LOG and logError uses ERROR_LOG, and pDesc or pExc may be left out.
	 */
	public static synchronized void logInfo(String pType, String pDesc)
	{
		log (pType, INFO_LOG, pDesc, null);
	}

	public static synchronized void logInfo(String pType, Throwable pExc)
	{
		log (pType, INFO_LOG, null, pExc);
	}

	public static synchronized void logInfo(String pType, String pDesc, Throwable pExc)
	{
		log (pType, INFO_LOG, pDesc, pExc);
	}

	public static synchronized void logInfoError(String pType, String pDesc)
	{
		log (pType, INFO_ERROR_LOG, pDesc, null);
	}

	public static synchronized void logInfoError(String pType, Throwable pExc)
	{
		log (pType, INFO_ERROR_LOG, null, pExc);
	}

	public static synchronized void logInfoError(String pType, String pDesc, Throwable pExc)
	{
		log (pType, INFO_ERROR_LOG, pDesc, pExc);
	}

	public static synchronized void logError(String pType, String pDesc)
	{
		log (pType, ERROR_LOG, pDesc, null);
	}

	public static synchronized void logError(String pType, Throwable pExc)
	{
		log (pType, ERROR_LOG, null, pExc);
	}

	public static synchronized void logError(String pType, String pDesc, Throwable pExc)
	{
		log (pType, ERROR_LOG, pDesc, pExc);
	}
	/*******************************************************************************************/

}
