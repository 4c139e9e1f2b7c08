/*
 * Serves one client request bound for SDR: it reads the client's XML and binary body through the
 * inherited getClientBody, wraps both in an SdrHttpRequest that asks for a binary response, and
 * sends it through SACMUtils. On success the response file is streamed to the client socket in 4
 * KB chunks, followed by CRLF, and the file is then deleted. On failure an error reply carrying
 * the status text goes back through replyToClient. In the finally block the client's temporary
 * binary file is deleted and the file and socket streams are closed, whichever path ran.
 */
package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 *  SDR Transport Object
 */
public class SdrTransObject extends TransObject
{
    //
    //--------------------------------------------------------------------------
    //  constructors
    //--------------------------------------------------------------------------
    //
    public SdrTransObject(Socket client, InputStream in, Hashtable header)
        throws Exception
    {
        super(client, in, header);
        IOUtil.TRACE("<> SdrTransObject.SdrTransObject()");
    }

    //
    //--------------------------------------------------------------------------
    //  instance methods
    //--------------------------------------------------------------------------
    //
    public boolean getKeepAlive()
    {
        // Keep-alive is the default; only a keepalive header whose trimmed value parses to 0 turns
        // it off, so " 0 " gives false, "1" gives true, and a missing header gives true.
        boolean ans = true;

        try
        {
            if (header != null &&
                header.containsKey("keepalive"))
            {
                // A value that is not a String, or does not parse (for example "abc"), throws
                // here; the catch logs it and true is returned.
                if (Integer.parseInt(((String)header.get(
                    "keepalive")).trim()) == 0)
                {
                    ans = false;
                }         
            }
        }
        catch (Exception e)
        {
            IOUtil.FDEBUG("   SdrTransObject:getKeepAlive() exception: " +
                ans + e);
        }
        return ans;
    }

    @Override
    public void execute() throws Exception {
        IOUtil.TRACE("-> SdrTransObject.execute()");
        Hashtable reply = new Hashtable();
        IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.sdr"), "SaSACMSdrTra");
        OutputStream out = null;
        FileInputStream fis = null;

        try {
            // Must run first: it fills clientXml and clientBinary, which the request below is
            // built from.
            getClientBody();
            IOUtil.FDEBUG("   SdrTransObject.execute(): XML from client to " +
                "SDR is " + clientXml.length() + " bytes:" + clientXml);
            IOUtil.FDEBUG("   SdrTransObject.execute(): binary data from " +
                "client to SDR is: " + clientBinary);

            SdrHttpRequest httpToSdr = new SdrHttpRequest(clientXml,
                clientBinary);
            // A binary response makes the result arrive as a file, read through
            // getByteResponseData.
            httpToSdr.setBinaryResponse(true);
            SACMResult sacmResult = SACMUtils.sendSdrTransObject(httpToSdr);
            File byteResponseData = sacmResult.getByteResponseData();

            // A null file marks a failed send; the status object then supplies the error details.
            if (byteResponseData == null) {
                IOUtil.TRACE("   SdrTransObject.execute() detected failure " +
                    "in SendSdrTransObject()");
                IOUtil.TRACE("..." + sacmResult.getStatus().toString());
                reply.put("RetCode", "56");
                reply.put("Details", sacmResult.getStatus().toString());
                replyToClient(reply);
            } else {
                out = new BufferedOutputStream(
                    new DataOutputStream(client.getOutputStream()));
                fis = new FileInputStream(byteResponseData);
                byte[] tempBuffer = new byte[4096];

                // read returns -1 at end of file, and only fileRead bytes are written, so a
                // 5000-byte file goes out as 4096 bytes and then 904.
                for (int fileRead = fis.read(tempBuffer); fileRead != -1;
                    fileRead = fis.read(tempBuffer)) {
                    IOUtil.DEBUG("   SdrTransObject returned " + fileRead +
                        " bytes to client");
                    out.write(tempBuffer, 0, fileRead);
                    out.flush();
                }

                // A CRLF is appended after the raw response bytes.
                out.write("\r\n".getBytes());
                out.flush();
                String[] parms = new String[1];
                parms[0] = IOUtil.getSocketName((client));
                IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.sdr.ok", parms),
                    "SaSACMSDRTra");
                IOUtil.DEBUG("   SDRTransObject.execute() deleting SDR " +
                    "responses file " + byteResponseData.toString());
                // Reached only after the whole file has been copied and the success event logged.
                byteResponseData.delete();
            }
        } catch (Throwable thr) {
            IOUtil.TRACE("   SdrTransObject.execute() THROWABLE: " +
                thr.toString());
            // Any Throwable, Errors included, is rethrown as a plain Exception that carries only
            // its toString text.
            throw new Exception(thr.toString());
        } finally {
            // The client's temporary file is removed on success, on the error reply and on
            // exception alike.
            if (clientBinary != null) {
                IOUtil.DEBUG("   SdrTransObject.execute() deleting temp file: "
                    + clientBinary);

                try {
                    clientBinary.delete();
                } catch (Exception e) {
                    IOUtil.TRACE("   SdrTransObject.execute() exception " +
                        "deleting temp file: " + e);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    IOUtil.TRACE("   SdrTransObject.execute(): EXCEPTION " +
                        "closing fis:" + e);
                }
            }

            // Closing this wrapper also closes the socket's output stream, and in Java that closes
            // the socket itself.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    IOUtil.TRACE("   SdrTransObject.execute(): EXCEPTION " +
                        "closing out:" + e);
                }
            }
        }
        IOUtil.TRACE("<- SdrTransObject.execute()");
    }

}
