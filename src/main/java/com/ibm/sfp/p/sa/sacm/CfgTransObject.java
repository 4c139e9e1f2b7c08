/*
 * Handles one configuration transaction on an open client connection by scanning the request body
 * for SACM and DIALER sections and filling a table for each. A body with neither section is a
 * query, answered with the current SACM and dialer settings. A body with either section is an
 * update, applied only if the SACM section carries a password matching the stored configuration
 * password. Every path fills a reply table with RetCode and Details and ends with the inherited
 * replyToClient.
 */
package com.ibm.sfp.p.sa.sacm;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Hashtable;

public class CfgTransObject extends TransObject {

	    private static String SACM_S = "SACM";

		private static String DIALER_S = "DIALER";

	    private Hashtable sacmcfg;

	    private Hashtable dialercfg;

	    /**
	     * Starts true and is cleared by parseTransaction at the first section marker, so it stays
	     * true only when the body had no SACM or DIALER section.
	     */
	    private boolean downloadconfig;

	    /**
	     * The main constructor for CfgTransObject.
	     */
	    public CfgTransObject(Socket client, InputStream in, Hashtable header) throws Exception {
	    	super(client, in, header);
	        IOUtil.TRACE("-> CfgTransObject.ctor()");
	        
	        sacmcfg = new Hashtable();
	        dialercfg = new Hashtable();
	        downloadconfig = true;
	        
	        IOUtil.TRACE("<- CfgTransObject.ctor()");
	    }
        
	 
	    public void execute() throws Exception {
	        IOUtil.TRACE("-> CfgTransObject.execute()");
	        try {
	            Hashtable reply = new Hashtable();
	            // If parsing fails, reply already holds RetCode 2000 and both branches are
	            // skipped. The reply is still sent with whatever the tables hold at that point.
	            if (parseTransaction(new BufferedReader(new InputStreamReader(in)), reply)) {
	                if (downloadconfig) {
	                	IOUtil.FDEBUG("   CfgTransObject.execute(): DIALER,SACM cfg query from client");
                        IOUtil.logInfo("SaSACMCfgTra","CfgTransObject: DIALER,SACM cfg query from client");
	                    sacmcfg = ConfigManager.downloadCfg(SACM_S, reply);
	                    // Both calls write RetCode 100 into reply, so the second only repeats the
	                    // first.
	                    dialercfg = ConfigManager.downloadCfg(DIALER_S, reply);
	                    
	                } else {
	                    // Validation runs before either update is applied. On failure, reply holds
	                    // RetCode 5000 from validClient and neither table is applied.
	                    if (validClient(reply)) {
	                    	IOUtil.FDEBUG("   CfgTransObject.execute().. before updatecfg...");
                            IOUtil.logInfo("SaSACMCfgTra","CfgTransObject: update sacmcfg from client");
	                        ConfigManager.updateCfg(SACM_S, sacmcfg, reply);
	                        ConfigManager.updateCfg(DIALER_S, dialercfg, reply);
	                        reply.put("RetCode", "100");
	                        reply.put("Details", "OK");
	                    }
	                    else {
                            IOUtil.logInfo("SaSACMCfgTra","CfgTransObject: invalid client"+IOUtil.getSocketName(client));
                            IOUtil.FDEBUG("   CfgTransObject(): invalid client");

	                    }

	                }
	            }
	            // Reached on every path that does not throw, including parse failures and rejected
	            // passwords, so the client always gets a reply.
	            replyToClient(reply, getCfg(sacmcfg),getCfg(dialercfg));
	        } catch (Throwable e) {
	        	IOUtil.TRACE("   CfgTransObject.execute() THROWABLE: " + e);
	        	// Any Throwable, Errors included, is rethrown as a plain Exception that carries
	        	// only its text.
	        	throw new Exception(e.toString());
	        }
	        

	        IOUtil.TRACE("<- CfgTransObject.execute()");
	    }
		 
	    
	    /**
	     * Reads the Password entry from the parsed SACM section, trims it and compares it without
	     * regard to case against CMDefConfPersistable.CFGPASSWORD. A missing entry or a mismatch
	     * throws "Invalid Gateway" into the local catch, which records RetCode 5000 with that
	     * message and returns false. An update with only a DIALER section therefore always fails
	     * here.
	     */
	    private boolean validClient(Hashtable reply) {
	        IOUtil.TRACE("-> CfgTransObject.validClient()");
	        try {
	            // Check the password sent by the client
	        	
	        	IOUtil.DEBUG("   CfgTransObject.validClient() "+sacmcfg);
	            
	            String givenPassword = null;
	            if (sacmcfg.containsKey("Password")) {
	                givenPassword = ((String) sacmcfg.get("Password")).trim();
	                if (CMDefConfPersistable.CFGPASSWORD.equalsIgnoreCase(givenPassword)) {
	                    IOUtil.DEBUG("<- CfgTransObject.validClient() SUCCESS");
	                    return true;
	                }
	                IOUtil.TRACE("   CfgTransObject.validClient(): password mismatch");
	            }
	            else {
	                IOUtil.FDEBUG("   CfgTransObject.validClient(): no Password key found");
	            }
	            throw new Exception("Invalid Gateway");
	        }
	        catch (Throwable th) {
	            reply.put("RetCode", "5000");
	            reply.put("Details", th.getMessage());
	            IOUtil.TRACE("<- CfgTransObject.validClient() THROWABLE: " + th);
	            return false;
	        }
	    }

	    /**
	     * Reads lines until IOUtil.readLine returns null. A trimmed line containing a tag such as
	     * <SACM> anywhere hands the reader to the inherited parseTransaction for that section, and
	     * lines outside sections are ignored. Any Throwable records RetCode 2000 with its message
	     * and returns false.
	     */
	    private boolean parseTransaction(BufferedReader read, Hashtable reply) {
	        IOUtil.TRACE("-> CfgTransObject.parseTransaction()");
	        String temp = null;
	        try {
	            while ((temp = IOUtil.readLine(in, read)) != null) {
	            	IOUtil.FDEBUG("   CfgTransObject.parseTransaction() line: "+temp);

	            	
	            	temp = temp.trim();
	            	if (temp.indexOf("<" + SACM_S + ">") >= 0) {
	                    downloadconfig = false;
	                    super.parseTransaction(read, SACM_S, sacmcfg);
	                }
	            	else if (temp.indexOf("<" + DIALER_S + ">") >= 0) {
	                    downloadconfig = false;
	                    super.parseTransaction(read, DIALER_S, dialercfg);
	                }

	            }
	        }
	        catch (Throwable th) {
	        	IOUtil.TRACE("   CfgTransObject.parseTransaction() THROWABLE: " + client + " " + th);
	            reply.put("RetCode", "2000");
	            reply.put("Details", th.getMessage());
	            return false;
	        }
	        IOUtil.TRACE("<- CfgTransObject.parseTransaction()");
	        return true;
	    }
	 

}
