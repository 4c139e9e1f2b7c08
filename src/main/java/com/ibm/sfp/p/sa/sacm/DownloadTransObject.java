package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

/**
 * This class holds information about internal download transactions
 */

public class DownloadTransObject extends TransObject {
  String  url = null;
  URL     downloadUrl = null;

public DownloadTransObject(Socket client, InputStream in, Hashtable hdr) throws Exception {
  super(client,in,hdr);
      IOUtil.TRACE("<> DownloadTransObject.ctor()");
} // end constructor


private String getTransName() {
  IOUtil.TRACE("-> DownloadTransObject.getTransName()");
  String  transname = "";

  try {
      //  Get the name of the transaction: download[cfg]:xxx

      if (header != null && header.containsKey("transtype")) {
         String  trans = ((String)header.get("transtype")).trim();
         // With no ":" indexOf is -1 and the whole trimmed value is used, so
         // "downloadcfg:AIXSAVERSION" and "AIXSAVERSION" both give "AIXSAVERSION".
         transname = trans.substring(trans.indexOf(":") + 1);
         IOUtil.DEBUG("   DownloadTransObject.getTransName() transname = " + transname);
      }
  } // end try
  catch (Exception e) {
      IOUtil.TRACE("   DownloadTransObject.getTransName() exception: " + e);
  }

   IOUtil.TRACE("<- DownloadTransObject.getTransName()");
   return transname;
} // end getTransName()


/**
  * Gets the download url from either download data or default CM data.
  */
private String getUrl(String key) {
  IOUtil.TRACE("<> DownloadTransObject.getUrl()");
  String val = "";
  try {
      // Both version keys take the configuration URL from the CM defaults rather than from the
      // download configuration, and execute sends them to downloadcfg.
      if (key.equalsIgnoreCase("AIXSAVERSION")) {
        CMDefConfPersistable cmDefConf = SACM.cmDefConf;
        return cmDefConf.DOWNLOADCFGURL;
      }
      else if (key.equalsIgnoreCase("HMCSAVERSION")) {
          CMDefConfPersistable cmDefConf = SACM.cmDefConf;
          return cmDefConf.DOWNLOADCFGURL;
      }
      else if (key.equalsIgnoreCase("AIXSAGATEWAYIMAGE")) {
          return SACM.downloadConf.AIXSAGATEWAYIMAGE;
      }
      else if (key.equalsIgnoreCase("HMCSACMIMAGE")) {
          return SACM.downloadConf.HMCSACMIMAGE;
      }
      else if (key.equalsIgnoreCase("AIXSACMIMAGE")) {
          return SACM.downloadConf.AIXSACMIMAGE;
      }
      else if (key.equalsIgnoreCase("AIXSACLIENTIMAGE")) {
          return SACM.downloadConf.AIXSACLIENTIMAGE;
      }
      else if (key.equalsIgnoreCase("AIXSALCIMAGE")) {
          return SACM.downloadConf.AIXSALCIMAGE;
      }
  } // end try
  catch (Exception e) {
      return val;
  }

  // An unknown name yields "", which makes new URL fail in execute; a null field yields null and
  // fails the same way.
  return val;
} // end getUrl()


/**
 *  Downloads the requested image or the download configuration through SDR.
 */
 @Override
 public void execute() throws Exception {
    IOUtil.TRACE("-> DownloadTransObject.execute()");
    IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.download"),
                                                "SaSACMDnload");

    try {
      String  transname = getTransName();
      url = getUrl(transname);
      downloadUrl = new URL(url);

      //  Get the <REQUEST_DATA> section from the client.

      getClientBody();

      // Get ready to do HTTP request
      StringBuffer    sb = new StringBuffer();
      // The whole URL goes on the request line, and the client body follows the blank line
      // unchanged.
      sb.append("GET " + url + " HTTP/1.0\r\n");
      sb.append("Content-type: application/octet-stream\r\n");
      sb.append("X-XML-Character-Encoding: UTF8\r\n");
      sb.append("X-XML-Document-Name: sessionless-sdr-request-v2\r\n");

      sb.append("\r\n");

      if (clientXml != null) {
          sb.append(clientXml);
      }

      IOUtil.FDEBUG("   DownloadTransObject.execute(): HTTP to SDR is: "+sb.toString());

      // Setup SDR request with the HTTP piece
      SdrHttpRequest    httpToSdr = new SdrHttpRequest(sb.toString(),clientBinary);
      httpToSdr.setIncludeHttp(true);

      //  For transaction requesting updateable file in download.conf, we use a
      //  non-standard format.
      if (transname.equalsIgnoreCase("AIXSAVERSION") ||
          transname.equalsIgnoreCase("HMCSAVERSION")) {
            IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.downloadcfg"),
                                                        "SaSACMDnlCfg");
          downloadcfg(httpToSdr);
      }
       // Otherwise the image download goes "thru" us to the client.
       else {
         download(httpToSdr);
       }
    }
    catch ( Throwable e) {
      // Only the message text survives; the stack trace and exception type are lost to the caller.
      throw new Exception(e.toString());
    }

  IOUtil.TRACE("<- DownloadTransObject.execute()");
} // end execute()


 /**
  * This function communicates with SDR and sends the desired image to
  * the client which made the request.
  */

private void download(SdrHttpRequest httpToSdr) throws Exception {
  IOUtil.TRACE("-> DownloadTransObject.download(): "+url);

  // Set the instance data
  httpToSdr.setBinaryResponse(true);

  // Send the request to SDR
  SACMResult sacmResult = SACMUtils.sendDownloadTransObject(httpToSdr);

  //  Get the name of the temp file where the SDR response was recorded.
  File byteResponseData = sacmResult.getByteResponseData();

  FileInputStream     fis = null;
  InputStreamReader   isr = null;
  BufferedReader      fromSdr = null;

  try {
      //  Open file where SDR image was recorded.
      fis = new FileInputStream(byteResponseData);
      isr = new InputStreamReader(fis);
      fromSdr = new BufferedReader(isr);

      //  Read thru the http header until the content-length line.
      String  temp = null;
      String  contentLengthKey = null;
      // Stays -1 when no content-length header is found, and then an error reply is sent to the
      // client.
      int     contentLength = -1;

      while((temp =  fromSdr.readLine()) != null) {
          // Lowercased so any spelling of the header matches; a body line holding
          // "content-length:" before the real header would also match.
          temp = temp.trim().toLowerCase();
          IOUtil.FDEBUG("                                 " + temp);

          int myIndex = temp.indexOf("content-length:");

          if (myIndex >= 0) {
              contentLengthKey = "content-length:";
              String contentLength_s =
                  temp.substring
                  (myIndex + contentLengthKey.length()).trim();

              contentLength = Integer.parseInt(contentLength_s);
              break;
          }
      }

      if (contentLength != -1) {
         OutputStream out = new BufferedOutputStream
                       (new DataOutputStream(client.getOutputStream()));

         //  send HTTP etc to client signalling that the image is following

          //  Add the AIX Service Agent http headers and body
          String    data = IOUtil.getXml("OK", "100", downloadUrl.getFile().trim(), contentLength);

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

          // Send the contents of download file to the client


          long startIndex = (byteResponseData.length() - contentLength);
          FileInputStream mis = new FileInputStream(byteResponseData);

          try {
              skipFully(mis, startIndex);

              byte[] tempBuffer = null;
              tempBuffer = new byte[8192];
              int fileRead;

              IOUtil.FDEBUG("   DownloadTransObject.execute(): sending "+contentLength+
                            " bytes to client");

              while (0 < contentLength) {
                  fileRead = mis.read(tempBuffer, 0, 8192);
                  // If the file ends early, read returns -1 and write throws, which ends the
                  // transfer with an exception.
                  out.write(tempBuffer, 0, fileRead);
                  out.flush();
                  contentLength -= fileRead;

              }
          }
          finally {
              mis.close();
          }
      }
      else {
          IOUtil.TRACE("   DownloadTransObject.download() no content-length in SDR response");
          Hashtable       reply = new Hashtable();
          reply.put("RetCode", "56");
          reply.put("Details", sacmResult.getStatus().toString());
          replyToClient(reply);
      }

  }
  catch (Throwable thr) {
      IOUtil.TRACE("   DownloadTransObject.execute() THROWABLE: " + thr.toString());
      throw new Exception (thr.toString());
  } // end catch

  finally {
      // free system resources
      if (fis != null) {
         try {
            fis.close();
         }
         catch (IOException ex) {}
     }

      if (fromSdr != null) {
         try {
            fromSdr.close();
         }
         catch (IOException ex2) {}
     }

      // clean up SDR responses
      if (byteResponseData != null)   {
          IOUtil.DEBUG("   DownloadTransObject.execute() deleting SDR responses file "+
                        byteResponseData.toString());
          // Runs after success or failure, so the response file never remains once download
          // returns.
          byteResponseData.delete();
      }
  }

  IOUtil.TRACE("<- DownloadTransObject.download()");
} // end download()


/**
 * This function communicates with SDR and gets the latest download.conf
 * Actions taken:
 *   1.  Send request to SDR
 *   2.  Get response from SDR
 *   3.  Check response
 *   4.  If success, update our file
 *   5.  Format response and send our file contents
*/
private void downloadcfg(SdrHttpRequest httpToSdr) throws Exception {
  IOUtil.TRACE("-> DownloadTransObject.downloadcfg(): "+url);

  //  ask SDR for update of downloadcfg
  // Send the request to SDR
  SACMResult sacmResult = SACMUtils.sendDownloadTransObject(httpToSdr);

  // Check SDR response
  if (SACMCompletionStatus.SUCCESS == sacmResult.getStatus()) {
      IOUtil.DEBUG("   SdrTransObject.execute(): XML from SDR to client is: " +
                    sacmResult.getXmlResponse());

      // The XML response is parsed into name/value pairs that update the stored configuration and
      // are then sent back to the client.
      StringReader    sR = new StringReader(sacmResult.getXmlResponse());
      BufferedReader  fromSdr = new BufferedReader(sR);

      // Read thru the response header from SDR,
      Hashtable       sdrReply = new Hashtable();
      IOUtil.parseTransaction(in, fromSdr, sdrReply);

      // Update our file and send the response(s)
      ConfigManager.updateCfg("DOWNLOAD", sdrReply, sdrReply);
      sendDataCfg(sdrReply);
  }
  else {
      IOUtil.TRACE("   DownloadTransObject.execute() detected failure in "+
                    "SendDownloadTransObject()");
      IOUtil.TRACE("..." + sacmResult.getStatus().toString());
      Hashtable       reply = new Hashtable();
      // The client sees this return code for every SDR failure, with the status text as the only
      // detail.
      reply.put("RetCode", "56");
      reply.put("Details", sacmResult.getStatus().toString());
      replyToClient(reply);
  }

  IOUtil.TRACE("<- DownloadTransObject.downloadcfg()");
} // end downloadcfg()




protected void skipFully(FileInputStream instream,
                       long numberOfBytes) throws IOException {

    long bytesToSkip    = numberOfBytes;
    long allBytesSkipped = 0;
    long bytesSkipped = 0;

    // keep skipping until the requested number of bytes has been passed
    while (allBytesSkipped < numberOfBytes) {
          // skip may skip fewer bytes than asked; if it returns 0 at end of file this loop never
          // ends.
          bytesSkipped    = instream.skip(bytesToSkip - allBytesSkipped);
          allBytesSkipped += bytesSkipped;

          IOUtil.TRACE("<- DownloadTransObject.skipFully() skipped "+bytesSkipped+" bytes.");
    }
 } // end skipFully()

} // end class DownloadTransObject
