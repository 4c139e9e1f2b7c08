/*
 * Fetches either the input or the output stream of a socket or URL connection on a thread of its
 * own, so a caller can start it, wait on it with a time limit, and then read the public in or out
 * field. Each run fetches at most one stream, and when both flags are set only the input stream is
 * fetched. On any failure the URL connection is disconnected and the socket closed, which leaves
 * in and out null.
 */
package com.ibm.sfp.p.sa.sacm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URLConnection;

/**
 * This class creates the thread that calls 'getInputStream()' or
 * 'getOutputStream()' on a socket or URL connection.
 */
public class ConnectStream extends Thread
{
    public String exp = null;
    public Socket soc = null;
    private URLConnection url = null;
    public InputStream in = null;
    public OutputStream out = null;
    private boolean getin = false;
    private boolean getout = false;

    public ConnectStream(Socket soc, boolean getin, boolean getout)
    {
        this.soc = soc;
        this.getin = getin;
        this.getout = getout;
    }

    public ConnectStream(URLConnection url, boolean getin, boolean getout)
    {
        this.url = url;
        this.getin = getin;
        this.getout = getout;
    }

    public void run()
    {
        boolean error = false;
        try
        {
            // Each constructor sets only one of soc or url, so just one branch applies, and with
            // neither set run does nothing.
            if (soc != null)
            {
                if (getin) in = soc.getInputStream();
                else if (getout) out = soc.getOutputStream();
            }
            else if (url != null)
            {
                if (getin) in = url.getInputStream();
                else if (getout) out = url.getOutputStream();
            }
        }
        catch (IOException e)
        {
            error = true;
            IOUtil.TRACE("   ConnectStream.run(): IOException:" + e);
        }
        catch (Exception e)
        {
            error = true;
            IOUtil.TRACE("   ConnectStream.run(): Exception:" + e);
        }
        catch (Throwable e)
        {
            error = true;
            IOUtil.TRACE("   ConnectStream.run(): Throwable:" + e);
        }
        finally {
            // on failure, disconnect the URL connection and close the socket
            if (error) {
                this.close();
                // soc is cleared only after a close that succeeds, so a null soc after run marks a
                // failed fetch; if close throws, soc stays set.
                if (soc != null) {
                    try {
                        soc.close();
                        soc = null;
                    }
                    catch (Exception e) {
                        IOUtil.TRACE("   ConnectStream.run(): EXCEPTION closing socket:" + e);
                    }
                }
            }
        }
    }

    /**
     * Disconnects the URL connection as an HTTP connection and drops the reference, so later calls
     * do nothing; any throwable from the cast or the disconnect is only traced.
     */
    public void close() {
        try {
            if (url != null) {
                ((HttpURLConnection)url).disconnect();
                url = null;
            }
        }
        catch (Throwable th) {
            IOUtil.TRACE("   ConnectStream.close(): Throwable disconnect ConnectStream:" + th);
        }
    }
}
