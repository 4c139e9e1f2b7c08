/*
 * Serves one accepted client socket. run reads the HTTP header, requires a POST, picks a
 * transaction handler from the transtype header, executes it, and closes the socket at the end.
 * Unsupported requests get an error reply from replyToClient, which also closes the socket.
 * checkWaitExceed and checkLifeExceed let a caller poll the handler: the first answers a client
 * that has waited too long to be served, and the second closes a connection that has been open too
 * long. A null socket field, set by cleanUp, is the shared sign that the connection is finished.
 */
package com.ibm.sfp.p.sa.sacm;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class ClientHandler implements Runnable {

    private Socket s;

    private InputStream in;

    private TransObject tobj;

    /**
     * Set once when the handler is built. Both timeout checks measure from it, so time spent
     * queued also counts toward the life limit.
     */
    private long connectTime;

    /**
     * run sets this at its start, and checkWaitExceed treats true as already being served.
     */
    private boolean inprocess;

    private String sstr;

    public ClientHandler(Socket s) {
        IOUtil.TRACE("<> ClientHandler.ClientHandler()");
        this.s = s;
        sstr = IOUtil.getSocketName(s);
        connectTime = System.currentTimeMillis();
    }

    /**
     * Returns true once the socket is gone or run has started. With GATEWAYQUEUETIMEOUT of 30, a
     * client still unserved after 30000 ms gets a 2000 reply and its socket is closed, yet this
     * call returns false; the next call sees the null socket and returns true. Any failure closes
     * the socket and returns true.
     */
    public synchronized boolean checkWaitExceed() {
        IOUtil.TRACE("<> ClientHandler:checkWaitExceed(): " + s);
        try {
            if (isSocketClosed()) {
                return true;
            }
            if (inprocess) {
                return true;
            }
            long l = System.currentTimeMillis() - connectTime;
            if (l >= (SACM.cmConf.GATEWAYQUEUETIMEOUT * 1000)) {
                IOUtil.FDEBUG("   ClientHandler:checkWaitExceed() client exceeded wait time:" + sstr);
                replyToClient("2000", "   ConnectionManager No available connections");
                inprocess = false;
            }
            return false;
        }
        catch (Throwable e) {
            IOUtil.FDEBUG("   ClientHandler:checkWaitExceed() exception: " + sstr + e);
            cleanUp();
            inprocess = false;
            return true;
        }
    }

    private synchronized void setInProcess(boolean val) {
        inprocess = val;
        return;
    }

    private synchronized boolean getInProcess() {
        return inprocess;
    }

    /**
     * Always sends status 200 with fixed headers; the real result code goes inside the XML body
     * built by IOUtil.getXml. A CRLF is appended to a non-null message. After the last flush the
     * thread sleeps 2 seconds before cleanUp closes the socket, so each reply holds its thread at
     * least that long.
     */
    private void replyToClient(String retcode, String tosend) throws Exception {
        IOUtil.TRACE("<> ClientHandler.replyToClient(): " + sstr);
        OutputStream out;

        out = IOUtil.getOutputStream(s, null, false, true, (SACM.cmConf.GATEWAYREADTIMEOUT * 1000));
        if (tosend != null) {
            tosend += "\r\n";
        }

         out.write("HTTP/1.0 200 OK\r\n".getBytes());
         out.flush();
         out.write("x-xml-character-encoding:UTF8\r\n".getBytes());
         out.flush();
         out.write("accept-ranges:bytes\r\n".getBytes());
         out.flush();
         out.write("Content-Type:application/octet-stream\r\n".getBytes());
         out.flush();
         out.write("Content-Language:/en\r\n".getBytes());
         out.flush();
         out.write("\r\n".getBytes());
         out.flush();
         out.write(IOUtil.getXml(tosend, retcode).getBytes());
         out.flush();
         Thread.sleep(2000);


        cleanUp();
    }

    /**
     * Discards whatever the client has sent, reading while bytes are available. The budget of 10
     * sleeps of 50 ms is never refilled, so idle gaps add up to at most about 500 ms before the
     * loop stops. It relies on run having set in first.
     */
    public void drainClient() throws Exception {
        IOUtil.TRACE("-> ClientHandler.drainClient()");
        InputStream from = new BufferedInputStream(in);
        int pauses = 10, total = 0, count = 0;
        byte[] buffer = new byte[512];

        while (from != null) {
            if (from.available() > 0) {
                count = from.read(buffer);
                total += count;
                continue;
            }

            if ((from.available() <= 0) && (pauses > 0)) {
                pauses--;
                IOUtil.sleep(50);
            }
            else {
                break;
            }
        }
        IOUtil.TRACE("<- ClientHandler.drainClient() drained " + total + " bytes from client");
    }

    /**
     * GATEWAYLIFELIMIT is in minutes. With 5, the limit is 5 * 1000 * 60 = 300000 ms after
     * connect; past that the socket is closed and true is returned.
     */
    public boolean checkLifeExceed() {
        IOUtil.TRACE("<> ClientHandler:checkLifeExceed(): " + sstr);
        try {
            if (isSocketClosed()) {
                return true;
            }
            long l = System.currentTimeMillis() - connectTime;
            if (l >= ((SACM.cmConf.GATEWAYLIFELIMIT * 1000) * 60)) {
                throw new Exception("   Gateway life time limit exceeded");
            }
            return false;
        }
        catch (Throwable e) {
            IOUtil.FDEBUG("   ClientHandler:checkLifeExceed() exception: " + sstr + e);
            cleanUp();
            return true;
        }
    }

    /**
     * The fields are cleared in finally, so even if close throws, the handler counts as finished
     * and tobj is dropped.
     */
    private void cleanUp() {
        IOUtil.TRACE("<> ClientHandler:cleanUp() sockt " + s);
        try {
            if (s != null) {
                s.close();
            }
        }
        catch (Exception e) {
            IOUtil.FDEBUG("   ClientHandler:cleanUp() exception: " + sstr + e);
        }
        finally {
            in = null;
            s = null;
            tobj = null;
        }
    }

    /**
     * Tests only whether cleanUp has run. A socket closed by the peer but not yet cleaned up still
     * counts as open.
     */
    private boolean isSocketClosed() {
        try {
            if (s != null) {
                return false;
            }
            else {
                return true;
            }
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps transtype to 0 for SDR, 1 for CFG, 2 for PGR and 3 for DOWNLOAD. The first three match
     * without regard to case after trimming, while the DOWNLOAD: prefix must match case exactly. A
     * missing header or any other value gives -1.
     */
    private int getTransType(Hashtable header) throws Exception {
        String trans;

        if (header.containsKey("transtype")) {
            trans = (String) header.get("transtype");
            if (trans.trim().equalsIgnoreCase("SDR")) {
                return 0;
            }
            else if (trans.trim().equalsIgnoreCase("CFG")) {
                return 1;
            }
            else if (trans.trim().equalsIgnoreCase("PGR")) {
                return 2;
            }
            else if (trans.trim().startsWith("DOWNLOAD:")) {
               return 3;
            }
        }
        return -1;
    }

    /**
     * Reads lines until an empty line, which ends the HTTP header, or until end of stream; each
     * non-empty line goes to HttpHeader.addLine.
     */
    public HttpHeader getHeader(InputStream in) throws IOException {
        IOUtil.TRACE("<> ClientHandler:getHeader(): " + sstr);
        HttpHeader request = new HttpHeader();
        while (true) {
            String line = IOUtil.readLine(in);
            if (line != null && line.length() > 0) {
                request.addLine(line);
                IOUtil.FDEBUG("                              " + line);
            }
            else {
                break;
            }
        }
        if (request != null) {
            return request;
        }
        else {
            throw new IOException("ClientHandler.getHeader() EXCEPTION parsing headers");
        }
    }

    public void run() {
        IOUtil.TRACE("-> ClientHandler.run(): " + sstr);

        try {
        	setInProcess(true);
        	if (!getInProcess()) {
        		return;
        	}
        	
            if (isSocketClosed()) {
                return;
            }

            String[] parms = {sstr};
            IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.client", parms),"SaSACMCliHan");

            in = IOUtil.getInputStream(s, null, true, false, (SACM.cmConf.GATEWAYREADTIMEOUT * 1000));
            HttpHeader header = getHeader(in);

            if (header.isPostRequest()) {

                // 0 = SDR, 1 = CFG, 2 = PGR, 3 = DOWNLOAD, -1 = unknown
                switch (getTransType(header.header)) {

                case 0:
                    IOUtil.DEBUG("   ClientHandler.run() handling an SDR request");
                    tobj = new SdrTransObject(s, in, header.header);
                    break;

                case 1:
                    IOUtil.DEBUG("   ClientHandler.run() handling a CFG request");
                    tobj = new CfgTransObject(s, in, header.header);
                    break;

                case 2:
                    IOUtil.TRACE("   ClientHandler.run() PGR not supported " + s);
                    // The unread PGR body is drained before the error reply is written.
                    drainClient();
                    replyToClient("5000", "Connection Manager Pager not supported");
                    break;
                    
                case 3:
                    IOUtil.DEBUG("   ClientHandler.run() handling a DOWNLOAD request");
                    tobj = new DownloadTransObject(s, in, header.header);
                    break;                    

                default:
                    IOUtil.TRACE("   ClientHandler.run() Unsupported transaction type from " + s);
                    replyToClient("5000", "Connection Manager Unsupported transaction type");
                    break;
                }

            }
            else {
                IOUtil.TRACE("   ClientHandler.run() unsupported request type from " + sstr);
                replyToClient("5000", "Connection Manager Unsupported request type");
            }

            // After any error reply, cleanUp has already nulled tobj, so execute runs only for a
            // handler built in the switch.
            if (tobj != null) {
                tobj.execute();
            }
        }
        catch (Exception e) {
            IOUtil.logInfo("SaSACMCliHan","SACM ClientHandler exception",e);
            // Exceptions whose text contains the double-backquote marker are logged but not
            // traced.
            if (e.toString().indexOf("``") < 0)
                IOUtil.TRACE("   ClientHandler:run() exception: " + sstr + ", " + e);
        }
        finally {
            IOUtil.logInfo("SaSACMCliHan","ClientHandler:run() completed service for client: " + sstr);
            IOUtil.DEBUG("   ClientHandler:run() completed service for client: " + sstr);
            // Runs on every exit, including the early returns, so the socket is closed even when
            // the transaction object left it open.
            cleanUp();
        }
        IOUtil.TRACE("<- ClientHandler.run(): " + sstr);
    }
 }
