/*
 * Accepts gateway connections on a server port and hands each accepted socket, wrapped in a
 * ClientHandler, to a shared thread pool. The constructor must finish before run is started,
 * because it builds the pool and monitor, binds the server socket and then launches a cron thread
 * that reads the pool. The cron thread closes the server socket through exitClean, and run treats
 * the failed accept that follows as a cue to rebind the same port, which is how the manager
 * restarts itself. The stop flag, pool and monitor are static and shared by all instances, and
 * every constructor call clears the stop flag.
 */
package com.ibm.sfp.p.sa.sacm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class ConnectionManager extends Thread
{
    protected ServerSocket ssoc;
    protected Properties p;
    protected int serverPort;
    /**
     * Milliseconds in one day: 24*60*60*1000 = 86,400,000.
     */
    protected static final long DAY2MS = 24 * 60 * 60 * 1000;
    /**
     * Checked by run only between accepts, so a thread blocked in accept keeps waiting until a
     * connection arrives or accept fails.
     */
    private static boolean _stop = false;               // exit control
    static ThreadPool tpm;
    static MonitorThread monitor;

    public ConnectionManager(int port)
        throws Exception
    {
        IOUtil.TRACE("-> ConnectionManager ctor( " + port + " )");
        // Kept so that run can rebind the same port after repeated accept failures.
        serverPort = port;                              // for restart on failure
        p = System.getProperties();

        _stop = false;                                  // exit control
        
        //create threadPool
        createThreadPool();
        startMonitor();
        
        // create serversocket
        createServerSocket(port);

        // start cron thread that periodically restarts the connection manager
        startCron();

        IOUtil.TRACE("<- ConnectionManager ctor");
    }

    /**
     * Probes the port by binding and closing a server socket; true means the bind failed, whether
     * the port is already held or the bind failed for another reason.
     */
    protected static boolean checkIfExists(int port)
    {
        boolean exists;

        try
        {
            ServerSocket ssoc = getServerSocket(port);
            ssoc.close();
            exists = false;
        }
        catch (Exception e)
        {
            exists = true;
        }
        return exists;
    }

    /**
     * Binds to the address named by the cmhost system property, with a backlog of 50, when that
     * property is set and not blank. Any failure there, such as an unresolvable host, is
     * swallowed, and the method falls back to binding the port on all local addresses, whose
     * failure is thrown.
     */
    protected static ServerSocket getServerSocket(int port) throws Exception
    {
        // start serversocket, bound to "cmhost" if that property is set
        try {
            String host = (String)System.getProperties().get("cmhost");
            if ((host != null) && (host.trim().length() > 0))
                return new ServerSocket(port, 50, InetAddress.getByName(host.trim()));
        } catch (Throwable th) {}
        return new ServerSocket(port);
    }

    protected void startCron()
    {
        IOUtil.TRACE("-> ConnectionManager.startCron()");
        try {
            final long starttime = System.currentTimeMillis();
            IOUtil.FDEBUG("   ConnectionManager.startCron() starttime: "+starttime);

            // start cron thread
            new Thread()
            {
                // Start of the current cycle; reset after each restart so the next restart needs
                // another full CRONTIME days.
                private long lastStart = starttime;

                // Synchronized because wait must hold this thread object's monitor.
                public synchronized void run() {
                    while (true) {
                        try {
                            // wait 30 mins between checks of the restart conditions
                            wait(1800000);

                            long elapsed = (System.currentTimeMillis() - lastStart);
                            // Restarts only when CRONTIME days have passed and the pool reports no
                            // running tasks; e.g. CRONTIME 7 needs 7*86,400,000 = 604,800,000 ms
                            // elapsed, and a busy pool pushes the restart to a later 30-minute
                            // check.
                            if ((elapsed >= (SACM.cmConf.CRONTIME*ConnectionManager.DAY2MS)) && (tpm.getCurrentRunnables() <= 0)) {
                                IOUtil.TRACE("   ConnectionManager.startCron.run() restarting ConnectionMgr");
                                // Only the server socket is closed here; run's pending accept then
                                // fails and run rebinds the port.
                                ConnectionManager.this.exitClean();
                                lastStart = System.currentTimeMillis();
                            }
                        } catch (Throwable th) {
                            IOUtil.TRACE("   ConnectionManager.startCron.run() THROWABLE: "+th);
                        }
                    }
                }
            }
            .start();
        } catch (Throwable th) {
            IOUtil.TRACE("   ConnectionManager.startCron() THROWABLE: "+th);
        }
        IOUtil.TRACE("<- ConnectionManager.startCron()");
    }

    protected void createThreadPool() throws Exception
    {
        IOUtil.TRACE("<> ConnectionManager.createThreadPool()");
        // Reads pool limits from SACM.cmConf, which must already be set when the manager is
        // constructed.
        tpm = new ThreadPool( SACM.cmConf.TPMINPOOL, SACM.cmConf.TPMAXPOOL, SACM.cmConf.TPQUEUESIZE);
    }

    protected void startMonitor()
    {
        IOUtil.TRACE("-> ConnectionManager.startMonitor()");
        try {
            // A failure creating the monitor is only traced, so construction goes on.
            monitor = new MonitorThread();
        } catch (Throwable th) {
            IOUtil.TRACE("   ConnectionManager.startMonitor() THROWABLE: "+th);
        }
        IOUtil.TRACE("<- ConnectionManager.startMonitor()");
    }

    protected void createServerSocket(int port) throws Exception
    {
        IOUtil.TRACE("-> ConnectionManager.createServerSocket( " + port + " )");

        ssoc = getServerSocket(port);

        IOUtil.TRACE("<- ConnectionManager.createServerSocket()");
    }

    /**
     * Closing the server socket makes a blocked accept in run throw; because the stop flag is left
     * alone, run rebinds instead of exiting.
     */
    public void exitClean()
    {
        IOUtil.TRACE("-> ConnectionManager.exitClean()");
        try {
            if (ssoc != null) {
                ssoc.close();
            }
        }
        catch (Exception e1) {
        	IOUtil.TRACE("   ConnectionManager.exitClean() EXCEPTION: "+e1);
        }
        IOUtil.TRACE("<- ConnectionManager.exitClean()");
    }

    public void cleanUp()
    {
       return;
    }

    public void stopHandling()
    {
        IOUtil.TRACE("-> ConnectionManager.stopHandling()");
        _stop = true;                                   // exit control
        IOUtil.TRACE("<- ConnectionManager.stopHandling()");
    }

    /**
     * Closes an accepted socket that could not be handed to the pool; a failing close is only
     * traced.
     */
    public void cleanSocket(Socket soc) {
        try {
            if (soc != null)
                soc.close();
            soc = null;
        } catch (Exception e1) {
            IOUtil.TRACE("-> ConnectionManager.cleanSocket() EXCEPTION:  "+ IOUtil.getSocketName(soc)+" "+e1);
        }
    }

    public void run()
    {
        // Counts accept failures; it is reset only when the server socket is reopened, not by a
        // successful accept.
        int consecFailures = 0;
        IOUtil.TRACE("-> ConnectionManager.run()");
        Socket soc;
        while (!_stop)                                  // exit control
        {
            try
            {
                IOUtil.FDEBUG("   ConnectionManager.run() waiting on a socket...");
                soc = ssoc.accept();
                IOUtil.FDEBUG("   ConnectionManager.run() accepted gateway connection from:  " + IOUtil.getSocketName(soc));
                ClientHandler ch = null;
                try {
                    try {
                        // The setting is in seconds and is converted to milliseconds, e.g. 60
                        // becomes 60,000. Nagle batching is turned off, close returns at once and
                        // keepalive probes are off; failures to set these are ignored and the
                        // socket is still handed on.
                        soc.setSoTimeout(SACM.cmConf.GATEWAYREADTIMEOUT*1000);
                        soc.setTcpNoDelay(true);
                        soc.setSoLinger(false, 0);
                        soc.setKeepAlive(false);
                    } catch (Throwable th) {}

                    // start handling if we can
                    ch = new ClientHandler(soc);
                    // Once queued, the socket belongs to the handler; any throwable while building
                    // or queuing the handler closes the socket below instead.
                    tpm.start(ch);
                }
                catch(Exception exp)
                {
                    IOUtil.TRACE("   ConnectionManager:run() EXCEPTION: " + IOUtil.getSocketName(soc) + " "+exp);
                    cleanSocket(soc);
                }
                catch(Error err)
                {
                    IOUtil.TRACE("   ConnectionManager:run() ERROR: " + IOUtil.getSocketName(soc) + " "+err);
                    cleanSocket(soc);
                }
                catch(Throwable thr)
                {
                    IOUtil.TRACE("   ConnectionManager:run() THROWABLE: " + IOUtil.getSocketName(soc) + " "+thr);
                    cleanSocket(soc);
                }
                finally
                {
                    IOUtil.TRACE("   ConnectionManager.run() is exiting");
                    cleanUp();
                }
            }
            catch (IOException ie)
            {                               // error by accept()
                IOUtil.TRACE("   ConnectionManager.run() accept() interrupted: " + ie);
                // this can happen when closing server socket
                if (((++consecFailures) < 30) && (_stop || !ssoc.isClosed()))
                {
                    try
                    {
                        Thread.sleep(10000);
                    }
                    catch (InterruptedException intE)
                    {   }
                }
                else
                {
                    IOUtil.TRACE("   ConnectionManager.run() repeated accept() failures: try to restart");
                    consecFailures = 0;

                    try
                    {                     // something is really wrong: restart
                        ssoc.close();
                    }
                    catch (Exception e) {} // ignore

                    // reopen server socket
                    try
                    {
                        // If rebinding fails, setting the static stop flag ends this loop and so
                        // the accept thread.
                        createServerSocket(serverPort);
                    }
                    catch (Exception e2)
                    {
                        IOUtil.TRACE("   ConnectionManager.run() failed trying to reopen server socket");
                        _stop = true;
                    }
                }
            }
        }
        IOUtil.TRACE("<- ConnectionManager.run()");
    }
}
