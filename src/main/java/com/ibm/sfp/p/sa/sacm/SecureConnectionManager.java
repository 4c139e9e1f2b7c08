/*
 * Builds the SSL listening socket for the connection manager. The createServerSocket override
 * first confirms that JSSE is available. It then loads a JKS keystore from the configured path
 * with the configured passwords and uses that single keystore both as the key source and as the
 * trust source. With these it initializes an SSLContext and opens the server socket, storing it in
 * the inherited ssoc field. The getServerSocket helper binds to the host named in the cmhost
 * system property when that property is set, and otherwise to every local address. Clients are not
 * required to present a certificate.
 */
package com.ibm.sfp.p.sa.sacm;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 *  SecureConnectionManager
 *
 */
public class SecureConnectionManager extends ConnectionManager
{
    //
    //--------------------------------------------------------------------------
    //  constructors
    //--------------------------------------------------------------------------
    //
    /**
     * SecureConnectionManager Constructor
     * @param port
     * @throws Exception
     */
    public SecureConnectionManager(int port)
        throws Exception
    {
        super(port);
        IOUtil.TRACE("<> SecureConnectionManager started");
    }
    
    //
    //--------------------------------------------------------------------------
    //  instance methods
    //--------------------------------------------------------------------------
    //
    /**
     * Create a SSL ServerSocket
     * @param port
     * @throws Exception
     */
    @Override
    public void createServerSocket(int port)
        throws Exception
    {
        IOUtil.TRACE("-> SecureConnectionManager.createServerSocket()");
        IOUtil.FDEBUG("...check IBM JSSE provider");
        // Fails fast, before any keystore or context work is attempted.
        if (!EnvUtils.isJsseAvailable()) {
            IOUtil.FDEBUG("...IBM JSSE provider NOT AVAILABLE!");
            throw new Exception("IBM JSSE Provider not available");
        }
        
        ServerSocketFactory ssf = null;
        IOUtil.FDEBUG("...Get SSL context");
        SSLContext sslc = null;
        sslc = SSLContext.getInstance("SSL");
        if(sslc==null) {
            IOUtil.TRACE("...SSLContext NOT AVAILABLE!");
            // exit at this point
         throw new Exception("SSLContext not available");
        }
        
        IOUtil.FDEBUG("...Get JKS keystore");
        KeyStore keystore = KeyStore.getInstance("JKS");
        // The path and the store password come from SACM.cmDefConf; a missing file or a wrong
        // store password throws out of this method.
        FileInputStream stream = new FileInputStream(SACM.cmDefConf.KEYSTORE);
        keystore.load(stream, SACM.cmDefConf.KEYSTOREPW.toCharArray());

        KeyManagerFactory kmf = null;
        // The runtime's default X.509 key-manager algorithm; getInstance throws when no provider
        // supplies it rather than returning null.
        kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        if(kmf==null) {
            IOUtil.TRACE("...Keystore NOT AVAILABLE!");
            // exit at this point
         throw new Exception("KeyStore not available");
        }
        // The key password is a separate setting from the store password; if it does not match,
        // init throws.
        kmf.init(keystore, (SACM.cmDefConf.KEYPW.toCharArray()));

    	TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	// The same keystore doubles as the truststore, so it supplies both this server's key and
    	// the certificates it trusts.
    	tmf.init(keystore);
    	
    	// A null SecureRandom lets the context use its default source of randomness.
    	sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

    	//get an SSLServerSocket factory for the SSLContext
        //(get SSLServerSocket using factory)
    	ssf = sslc.getServerSocketFactory();

        if(ssf==null) {
            IOUtil.TRACE("...ServerSocketFactory creation FAILED!");
    		// exit at this point
            throw new Exception("Cannot create ServerSocketFactory");
        }                                                          
        // The cast holds because a factory taken from an SSLContext creates SSLServerSocket
        // instances.
        SSLServerSocket serverSocket = (SSLServerSocket)getServerSocket(ssf, port);
        serverSocket.setNeedClientAuth(false);
        serverSocket.setEnableSessionCreation(true);
        // This end takes the server role in every handshake.
        serverSocket.setUseClientMode(false);
               
        // The listening socket is kept in the inherited ssoc field; the local port is read back
        // from it for the log.
        ssoc = serverSocket;
        int localPort = ssoc.getLocalPort();
 	    IOUtil.FDEBUG("...SecureConnectionManager listening on secure port "
 	    	+ localPort);
 	    IOUtil.TRACE("<- SecureConnectionManager.createServerSocket()");
    }
    
//== support method(s)
//
    private Object getServerSocket(ServerSocketFactory ssf, int port)
    	throws Exception
    {
        IOUtil.TRACE("<> SecureConnectionManager.getServerSocket()");
        try
        {
            // cmhost is optional; it is read as a raw system property.
            String host = 
                (String)System.getProperties().get("cmhost");
            if (host != null &&
                host.trim().length() > 0)
            {
                // The trimmed host name is resolved, and the socket listens on that address only,
                // with a backlog of 50; for example, " myhost " binds to the address of myhost.
                return ssf.createServerSocket(port, 50, 
                    InetAddress.getByName(host.trim()));
            }
        }
        catch(Throwable thr)
        {
            // Any failure here, such as an unknown host or a bind error, is logged and not
            // rethrown, so control falls through to the unbound socket below.
            IOUtil.TRACE("...SecureConnectionManager.getServerSocket() " +
                "THROWABLE: " + thr);
        }
        // Also used when cmhost is unset or blank; it listens on every local address with the
        // default backlog, and a failure here propagates to the caller.
        return ssf.createServerSocket(port);
    }
}
