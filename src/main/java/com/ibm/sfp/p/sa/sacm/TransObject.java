package com.ibm.sfp.p.sa.sacm;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * TransObject
 * 
 * Superclass of the objects which process an incoming
 * transaction from a client.
 *  
 */
public abstract class TransObject {

  protected InputStream in; // the InputStream from
                            // client socket
  protected Socket client; // the client connection to
                           // the Service Agent
  protected Hashtable header; // header data used to determine
                              // type of Response to client
  protected byte[] clientBody; // the payload from the client
  protected String clientXml; // the XML from the client to be sent to
                              // the SDR
  protected File clientBinary; // the data from the client body to begin
                               // filling up the binary file to be sent
                               // to the SDR

  // end tag separating the XML from the binary data in the client body
  private static final String theTerminator = "</sessionless-sdr-request-v2>";

  /**
   * The body fields start null and are filled only by getClientBody.
   */
  public TransObject (Socket client, InputStream in, Hashtable header) {

    IOUtil.TRACE("<> TransObject.TransObject()");
    this.client = client;
    this.in = in;
    this.header = header;
    clientXml = null;
    clientBody = null;
    clientBinary = null;

  } // end method

  protected abstract void execute () throws Exception;

  // sends reply to client
  // Socket to client closed
  protected void replyToClient (Hashtable reply) throws Exception {

    // The socket is always closed on the way out. A null client or reply sends nothing. Any
    // Throwable is rethrown as a plain Exception carrying only its toString text.
    IOUtil.TRACE("-> TransObject.replyToClient()");
    try {

      if (client != null && reply != null) {

        String retcode = null;
        String details = null;
        if (reply.containsKey("RetCode") && reply.get("RetCode") != null) {

          retcode = (String)reply.get("RetCode");

        } // end if

        if (reply.containsKey("Details") && reply.get("Details") != null) {

          details = (String)reply.get("Details");

        } // end if

        if (retcode == null) {

          retcode = "";

        } // end if

        if (details == null) {

          details = "";

        } // end if

        // The last argument is GATEWAYREADTIMEOUT scaled by 1000, for example 30 becomes 30000.
        sendHeader(IOUtil.getOutputStream(client, null, false, true, SACM.cmConf.GATEWAYREADTIMEOUT * 1000), retcode, details);

      } // end if

    } catch (Throwable e) {

      throw new Exception(e.toString());

    } finally {

      try {

        if (client != null) {

          client.close();

        } // end if

      } catch (Exception e) {

        IOUtil.TRACE("   TransObject.replyToClient exception closing client socket: " + e);

      } // end catch

    } // end finally
    IOUtil.TRACE("<- TransObject.replyToClient()");

  } // end method

  // sends reply to client
  // Socket to client closed
  protected void replyToClient (Hashtable reply, String concfg, String dialcfg) throws Exception {

    // This works like the two-argument form, but both configuration strings are replaced by ""
    // when null.
    IOUtil.TRACE("-> TransObject.replyToClient()");
    try {

      if (client != null && reply != null) {

        String retcode = null;
        String details = null;
        if (reply.containsKey("RetCode") && reply.get("RetCode") != null) {

          retcode = (String)reply.get("RetCode");

        } // end if

        if (reply.containsKey("Details") && reply.get("Details") != null) {

          details = (String)reply.get("Details");

        } // end if

        if (retcode == null) {

          retcode = "";

        } // end if

        if (details == null) {

          details = "";

        } // end if

        if (dialcfg == null) {

          dialcfg = "";

        } // end if

        if (concfg == null) {

          concfg = "";

        } // end if

        // concfg and dialcfg are never null here, so the reply always takes the configuration XML
        // form.
        sendHeader(IOUtil.getOutputStream(client, null, false, true, SACM.cmConf.GATEWAYREADTIMEOUT * 1000), retcode, details, concfg, dialcfg);

      } // end if

    } catch (Throwable e) {

      throw new Exception(e.toString());

    } finally {

      try {

        if (client != null) {

          client.close();

        } // end if

      } catch (Exception e) {

        IOUtil.TRACE("   TransObject.replyToClient exception closing client socket: " + e);

      } // end catch

    } // end finally
    IOUtil.TRACE("<- TransObject.replyToClient()");

  } // end method

  // method to build dialout /connectivity configuration data for response
  protected String getCfg (Hashtable cfg) {

    // This builds one ' key="value"' attribute per entry, in Hashtable order, which is
    // unspecified. Keys starting with "[" after trimming are left out.
    String out = "";
    StringBuffer buf = new StringBuffer();
    try {

      Enumeration keys = cfg.keys();
      while (keys.hasMoreElements()) {

        try {

          String key = (String)keys.nextElement();
          String value = null;
          try {

            value = (String)cfg.get(key);
            // "&" must be escaped first, or the "&" of entities added afterwards would be escaped
            // again. For example "<" must come out as "&lt;", not "&amp;lt;".
            value = repChars(value, "&", "&amp;");
            value = repChars(value, ">", "&gt;");
            value = repChars(value, "<", "&lt;");
            value = repChars(value, "'", "&apos;");
            value = repChars(value, "\"", "&quot;");

          } catch (Exception e) {

            // A value that is not a String fails the cast and is written as "".
            IOUtil.TRACE("   TransObject.getCfg exception1: " + e);

          } // end catch
          if (value == null) {

            value = "";

          } // end if

          if (!key.trim().startsWith("[")) {

            buf.append(" " + key + "=\"" + value + "\"");

          } // end if

        } catch (Exception e) {

          // A key that is not a String makes the whole result "", not just that entry.
          IOUtil.TRACE("   TransObject.getCfg exception2: " + e);
          return "";

        } // end catch

      } // end while

    } catch (Exception e) {

      IOUtil.TRACE("   TransObject.getCfg exception3: " + e);
      return "";

    } // end catch

    out = buf.toString();
    return out;

  } // end method

  // sends header and data to client
  public void sendDataCfg (Hashtable reply) throws Exception {

    IOUtil.TRACE("-> TransObject.sendDataCfg()");
    String data = null;
    try {

      // Unlike replyToClient, this leaves the socket open. The XML also carries the HMC and AIX
      // versions from SACM.downloadConf.
      OutputStream out = IOUtil.getOutputStream(client, null, false, true, SACM.cmConf.GATEWAYREADTIMEOUT * 1000);
      if (out != null && reply != null) {

        String retcode = null;
        String details = null;
        String aixversion = null;
        String hscversion = null;
        if (reply.containsKey("RetCode") && reply.get("RetCode") != null) {

          retcode = (String)reply.get("RetCode");

        } // end if

        if (reply.containsKey("Details") && reply.get("Details") != null) {

          details = (String)reply.get("Details");

        } // end if

        // get the hscversion and aixversion from the download configuration
        hscversion = SACM.downloadConf.HMCSAVERSION;
        aixversion = SACM.downloadConf.AIXSAVERSION;
        if (retcode == null) {

          retcode = "";

        } // end if

        if (details == null) {

          details = "";

        } // end if

        if (hscversion == null) {

          hscversion = "";

        } // end if

        if (aixversion == null) {

          aixversion = "";

        } // end if

        IOUtil.FDEBUG("   retcode: " + retcode + ", details: " + details + ", hscversion: " + hscversion + ", aixversion: " + aixversion);
        data = IOUtil.getXml(details, retcode, aixversion, hscversion);

        IOUtil.FDEBUG("   TransObject.sendDataCfg() sending XML:" + data);
        out.write("HTTP/1.0 200 OK\r\n".getBytes());
        out.flush();
        out.write("x-xml-character-encoding:UTF8\r\n".getBytes());
        out.flush();
        out.write("accept-ranges:bytes\r\n".getBytes());
        out.flush();
        out.write("Content-Type:application/octet-stream\r\n".getBytes());
        out.flush();
        out.write("Content-Languagexi:/en\r\n".getBytes());
        out.flush();
        out.write("\r\n".getBytes());
        out.flush();
        out.write(data.getBytes());
        out.flush();
        try {

          // The pause keeps this method, and so the caller's close, from running until half a
          // second after the data is written.
          Thread.sleep(500);

        } catch (Exception e) {

          IOUtil.TRACE("   TransObject.sendDataCfg exception caught during sleep(): " + e);

        } // end catch

      } // end if

    } catch (Exception e) {

      IOUtil.FDEBUG("   TransObject.sendDataCfg() exception: " + data + this + e);
      throw e;

    } // end catch
    IOUtil.TRACE("<- TransObject.sendDataCfg()");

  } // end method

  // sends header to client
  private void sendHeader (OutputStream out, String retcode, String details) throws Exception {

    // Unlike the public sendHeader, this lets every write error and an interrupted sleep reach the
    // caller.
    String tosend = details;
    out.write("HTTP/1.0 200 OK\r\n".getBytes());
    out.flush();
    out.write("x-xml-character-encoding:UTF8\r\n".getBytes());
    out.flush();
    out.write("accept-ranges:bytes\r\n".getBytes());
    out.flush();
    out.write("Content-Type:application/octet-stream\r\n".getBytes());
    out.flush();
    out.write("Content-Languagexi:/en\r\n".getBytes());
    out.flush();
    out.write("\r\n".getBytes());
    out.flush();
    out.write(IOUtil.getXml(tosend, retcode).getBytes());
    out.flush();
    Thread.sleep(500);

  } // end method

  // sends header to client
  private void sendHeader (OutputStream out, String retcode, String details, String concfg, String dialcfg) throws Exception {

    String tosend = details;
    out.write("HTTP/1.0 200 OK\r\n".getBytes());
    out.flush();
    out.write("x-xml-character-encoding:UTF8\r\n".getBytes());
    out.flush();
    out.write("accept-ranges:bytes\r\n".getBytes());
    out.flush();
    out.write("Content-Type:application/octet-stream\r\n".getBytes());
    out.flush();
    out.write("Content-Languagexi:/en\r\n".getBytes());
    out.flush();
    out.write("\r\n".getBytes());
    out.flush();
    if (concfg == null && dialcfg == null) {
      out.write(IOUtil.getXml(tosend, retcode).getBytes());
    } else {
      out.write(IOUtil.getCfgXml(tosend, retcode, concfg, dialcfg).getBytes());
    }
    out.flush();
    Thread.sleep(500);

  } // end method

  // sends header to service gateway
  // uses the reason code xml when a reason code is given
  public void sendHeader (OutputStream to, String retcode, String details, String reasoncode) {

    // This never throws: write errors are only traced, and a null stream sends nothing. A null
    // reasoncode selects the plain XML, anything else the reason-code XML.
    try {

      if (to == null) {

        return;

      } // end if

      String tosend = details;
      to.write("HTTP/1.0 200 OK\r\n".getBytes());
      to.flush();
      to.write("x-xml-character-encoding:UTF8\r\n".getBytes());
      to.flush();
      to.write("accept-ranges:bytes\r\n".getBytes());
      to.flush();
      to.write("Content-Type:application/octet-stream\r\n".getBytes());
      to.flush();
      to.write("Content-Languagexi:/en\r\n".getBytes());
      to.flush();
      to.write("\r\n".getBytes());
      to.flush();
      if (reasoncode == null) {

        to.write(IOUtil.getXml(tosend, retcode).getBytes());

      } else {

        to.write(IOUtil.getNewXml(tosend, retcode, reasoncode).getBytes());

      } // end if

      to.flush();
      try {

        Thread.sleep(500);

      } catch (Exception e) {

        IOUtil.TRACE("   TransObject.sendHeader exception caught during sleep(): " + e);

      } // end catch

    } catch (Throwable e) {

      IOUtil.TRACE("   TransObject.sendHeader: " + details + ", " + e);

    } // end catch

  } // end method

  // parses xml from Service Gateway
  // places key/ value pairs into
  // a Hashtable named reply
  protected void parseTransaction (BufferedReader read, String trans, Hashtable reply) throws Exception {

    IOUtil.TRACE("-> TransObject.parseTransaction()");

    String temp = null;
    String key = null;
    String value = null;
    // This reads until a line containing "</trans>" or end of stream. The closing line itself is
    // never parsed as a pair.
    while ((temp = IOUtil.readLine(in, read)) != null) {

      temp = temp.trim();
      if (temp.indexOf("</" + trans + ">") >= 0) {

        break;

      } // end if

      // Each pair is stored on the next pass, and the last one after the loop. The value is never
      // null by then, so only a line without a key stores nothing. A repeated key keeps its last
      // value.
      if (key != null && value != null) {

        reply.put(key, value);

      } // end if

      key = null;
      value = null;
      key = getKey(temp);
      value = getVal(temp);
      if (key != null) {

        key = key.trim();

      } // end if

      if (value != null) {

        value = remXml(value.trim());
        value = value.trim();

      } else {

        value = "";

      } // end if

      IOUtil.FDEBUG("   TransObject.parseTransaction(): k =  " + key + " val = " + value);

    } // end while

    if (key != null && value != null) {

      reply.put(key, value);

    } // end if

    IOUtil.TRACE("<- TransObject.parseTransaction()");

  } // end method

  // gets the response key from the xml line
  // e.g. </KEY> where KEY is the response
  private String getKey (String tmp) {

    try {

      // The key is the text between the first "</" and the last ">", for example "<Name> x
      // </Name>" gives "Name". A line that starts with "</", or has an empty key, gives null.
      int s = tmp.indexOf("</");
      int e = tmp.lastIndexOf(">");
      if (s <= 0 || e <= 0 || e <= s + 2) {

        return null;

      } // end if

      return tmp.substring(s + 2, e);

    } catch (Exception e) {

      IOUtil.FDEBUG("   TransObject.getKey() exception: " + e);
      return null;

    } // end catch

  } // end method

  // gets the value from the line of xml
  // e.g. <KEY> Value </KEY> gets Value
  private String getVal (String tmp) {

    try {

      // The value is the text between the first ">" and the first "</", for example "<Name> x
      // </Name>" gives " x ". An empty value gives null, which parseTransaction stores as "".
      int s = tmp.indexOf(">");
      int e = tmp.indexOf("</");
      if (s <= 0 || e <= 0 || e <= s + 1) {

        return null;

      } // end if

      return tmp.substring(s + 1, e);

    } catch (Exception e) {

      IOUtil.FDEBUG("   TransObject.getVal() exception: " + e);
      return null;

    } // end catch

  } // end method

  // removes XML encoding characters from values
  // entities decoded are
  // & < > ' "
  private String remXml (String tmp) {

    try {

      // Values with no "&" or no ";" anywhere come back unchanged.
      int s = tmp.indexOf("&");
      int e = tmp.indexOf(";");

      if (s < 0 || e < 0) {

        return tmp;

      }

      tmp = repChars(tmp, "&amp;", '&');
      tmp = repChars(tmp, "&gt;", '>');
      tmp = repChars(tmp, "&lt;", '<');
      tmp = repChars(tmp, "&apos;", '\'');
      tmp = repChars(tmp, "&quot;", '"');

    } catch (Exception exp) {

      IOUtil.FDEBUG("   TransObject.remXml() exception: " + exp);

    } // end catch
    return tmp;

  } // end method

  // replaces item with char
  private String repChars (String tmp, String rem, char rep) {

    int start = -1;
    // The search restarts at the beginning after each replacement.
    while ((start = tmp.indexOf(rem)) >= 0) {

      try {

        tmp = tmp.substring(0, start) + rep +
              (
              tmp.length() > rem.length()
              ? tmp.substring(start + rem.length())
              : "");

      } catch (Exception ee) {

        IOUtil.FDEBUG("   TransObject.repChars() exception: " + ee);

      } // end catch

    } // end while

    return tmp;

  } // end method

  // replaces item with string
  private String repChars (String tmp, String rem, String rep) {

    int start = -1;
    int ind = 0;
    try {

      // The search resumes just past the match, which is inside the inserted text. So the "&" of
      // an entity just written is not matched again, for example "a&b" becomes "a&amp;b" in one
      // pass.
      while ((start = tmp.indexOf(rem, ind)) >= 0) {

        try {

          ind = start + rem.length();
          tmp = tmp.substring(0, start) +
                rep +
                (
                tmp.length() > rem.length()
                ? tmp.substring(ind)
                : "");

        } catch (Exception ee) {

        } // end catch

      } // end while

    } catch (Exception e) {

    } // end catch

    return tmp;

  } // end method

  /**
   * gets the text of the body sent from the client; places the XML into clientXml; if any HDR binary file is also in the body, the body is captured
   * here, then put individually in the file named in clientBinary
   */
  public void getClientBody () {

    IOUtil.TRACE("-> TransObject.getClientBody()");
    InputStream from = new BufferedInputStream(new DataInputStream(in));
    int count = 0;
    int bytesToWrite;
    byte[] buffer = new byte[512];
    int knownLength = -1;
    clientBinary = null;

    IOUtil.DEBUG("..." + header);
    // The header key must be lower case. If it is missing, nothing is read. A non-numeric
    // content-length throws NumberFormatException out of this method, since the parse is outside
    // the try.
    if (header.containsKey("content-length")) {

      knownLength = Integer.parseInt((String)header.get("content-length"));

    } else {

      IOUtil.TRACE("   TransObject.getClientBody() could not find Content-Length key");

    } // end if

    if (knownLength > 0) {

      IOUtil.DEBUG("   TransObject.getClientBody() reading " + knownLength + " bytes from client");
      try {

        ByteArrayOutputStream rawData = new ByteArrayOutputStream();
        // A read may return fewer than 512 bytes, so reading goes on until content-length bytes
        // are gathered.
        while (from != null && knownLength > 0) {

          count = from.read(buffer);
          rawData.write(buffer, 0, count);
          knownLength -= count;

        } // end while

        clientBody = rawData.toByteArray();

        // -----------------------------------------------------------
        // we read the client body in its entirety and
        // now need to separate the XML from the binary data
        int myIndex = rawData.toString("ISO-8859-1").indexOf(theTerminator);
        int myOffset = myIndex < 0 ? rawData.size() : myIndex + theTerminator.length();
        bytesToWrite = rawData.size() - myOffset;

        clientXml = new String(clientBody, 0, myOffset);
        IOUtil.DEBUG("   TransObject.getClientBody() XML from client to be sent to the SDR is: " + clientXml);
        // Zero or one byte after the terminator produces no binary file.
        if (bytesToWrite < 2) {

          clientBinary = null;

        } else {

          // The temp file gets the prefix "SACM" and the default ".tmp" suffix. Nothing here
          // deletes it.
          clientBinary = File.createTempFile("SACM", null);
          ByteArrayOutputStream tbaos = new ByteArrayOutputStream();
          OutputStream clientBinaryFileData = new FileOutputStream(clientBinary);
          // filter out the xml text
          tbaos.write(clientBody, myOffset, bytesToWrite);
          tbaos.writeTo(clientBinaryFileData);
          clientBinaryFileData.flush();
          clientBinaryFileData.close();

        } // end if

      } catch (Throwable e) {

        // Failures are only traced. clientXml may stay null and clientBinary null, so callers must
        // check both.
        IOUtil.TRACE("   TransObject.getClientBody() exception: " + e);

      } // end catch

    } else {

      IOUtil.DEBUG("   TransObject.getClientBody(): client body length == 0");

    }

    IOUtil.TRACE("<- TransObject.getClientBody()");

  } // end method

} // end class
