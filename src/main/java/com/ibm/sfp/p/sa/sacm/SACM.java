package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.File;

/**
 * The Service Agent Connection Manager: holds the connection manager's
 * configurations and starts, stops and restarts the gateway server
 * (ConnectionManager, or SecureConnectionManager in secure mode) on the
 * configured port.
 * <P>
 * The configurations are shared by the whole package through the static
 * fields: cmConf (gateway and SDR tuning), cmDefConf (keystore, config
 * password, download configuration URL), dialerConf, downloadConf and
 * sacmConf (enabled, port and secure mode as set on the SACM panel).
 * @see com.ibm.sfp.p.sa.sacm.SACMTasklet
 */
public class SACM {

	/** Separator between a folder and a file name. */
	static final String SEPARATOR = File.separator;

	/**
	 * These are read once, when the class initialises. Other classes in the package read the
	 * fields directly, for example SACM.cmConf.
	 */
	static CMConfPersistable cmConf = CMConfPersistable.getCMConf();
	static CMDefConfPersistable cmDefConf = CMDefConfPersistable.getCMDefConf();
	static DialerConfPersistable dialerConf = DialerConfPersistable.getDialerConf();
	static DownloadConfPersistable downloadConf = DownloadConfPersistable.getDownloadConf();
	static SACMConf sacmConf = SACMConf.getSACMConf();

	/**
	 * Created lazily under the lock of getSACM.
	 */
	private static SACM theSACM = null;

	/** The running gateway server, null while stopped. */
	private ConnectionManager connectionManager = null;

	private SACM() {
	}

	/**
	 * @return the one SACM of this console
	 */
	public static synchronized SACM getSACM() {
		if (theSACM == null) {
			theSACM = new SACM();
		}
		return theSACM;
	}

	/**
	 * @return true while the gateway server is running
	 */
	public synchronized boolean isRunning() {
		return connectionManager != null;
	}

	/**
	 * @return the port the gateway server listens on, or -1 while stopped
	 */
	public synchronized int getLocalPort() {
		// Also -1 while the manager holds no server socket.
		if (connectionManager == null || connectionManager.ssoc == null) {
			return -1;
		}
		return connectionManager.ssoc.getLocalPort();
	}

	/**
	 * Starts the gateway server on the configured port, secure if so
	 * configured. Does nothing when it already runs; a failure is traced,
	 * logged and leaves it stopped.
	 */
	public synchronized void startSACM() {
		IOUtil.TRACE("-> SACM.startSACM()");
		if (connectionManager == null) {
			// The port and mode are read afresh from sacmConf on every start, which is what lets
			// restartSACM apply changed settings.
			int port = sacmConf.port;
			try {
				if (sacmConf.secure) {
					connectionManager = new SecureConnectionManager(port);
				} else {
					connectionManager = new ConnectionManager(port);
				}
				connectionManager.setName("SACM-" + port);
				connectionManager.start();
				IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.start",
					new String[] { String.valueOf(port) }));
			} catch (Exception e) {
				IOUtil.TRACE("   SACM.startSACM() EXCEPTION: " + e);
				IOUtil.logError("SaSACM", "SACM could not start on port " + port, e);
				// The failure can come after construction, from setName or start, so a
				// half-started manager is shut down before it is dropped.
				if (connectionManager != null) {
					connectionManager.stopHandling();
					connectionManager.exitClean();
				}
				connectionManager = null;
			}
		}
		IOUtil.TRACE("<- SACM.startSACM()");
	}

	/**
	 * Stops the gateway server: no more connections are accepted.
	 */
	public synchronized void stopSACM() {
		IOUtil.TRACE("-> SACM.stopSACM()");
		if (connectionManager != null) {
			connectionManager.stopHandling();
			connectionManager.exitClean();
			connectionManager.interrupt();
			// Clearing the field lets a later startSACM create a new server.
			connectionManager = null;
			IOUtil.logSystemEvent(IOUtil.getSACMMsg("sacm.stop"));
		}
		IOUtil.TRACE("<- SACM.stopSACM()");
	}

	/**
	 * Stops and starts the gateway server, so that a changed port or mode
	 * takes effect.
	 */
	public synchronized void restartSACM() {
		IOUtil.TRACE("-> SACM.restartSACM()");
		// Both steps run under this object's lock, so no other start or stop can slip in between
		// them.
		stopSACM();
		startSACM();
		IOUtil.TRACE("<- SACM.restartSACM()");
	}

	/**
	 * The settings of the SACM panel: whether the connection manager runs,
	 * its port and whether it uses SSL. Kept under SACMTasklet.ESA_SACM_PERSIST.
	 */
	static class SACMConf implements Persistable {

		/**
		 * The defaults come from CMDefConfPersistable. They are also used when nothing is stored
		 * or the stored entry cannot be read.
		 */
		boolean SACMSetting = false;
		int port = CMDefConfPersistable.PORT;
		boolean secure = CMDefConfPersistable.SECURE;

		/**
		 * Changing these fields changes the stored form. getSACMConf falls back to defaults when
		 * an entry cannot be read.
		 */
		private static class Persistent implements PersistentData {
			private static final long serialVersionUID = 3390262361577846127L;
			public boolean SACMSetting;
			public int port;
			public boolean secure;
		}

		SACMConf() {
		}

		SACMConf(PersistentData data) {
			Persistent p = (Persistent) data;
			SACMSetting = p.SACMSetting;
			port = p.port;
			secure = p.secure;
		}

		public PersistentData getPersistentData() {
			Persistent p = new Persistent();
			p.SACMSetting = SACMSetting;
			p.port = port;
			p.secure = secure;
			return p;
		}

		static SACMConf getSACMConf() {
			PersistenceManager pm = PersistenceManager.getPersistenceManager();
			if (pm.contains(SACMTasklet.ESA_SACM_PERSIST)) {
				try {
					return new SACMConf((PersistentData) pm.read(SACMTasklet.ESA_SACM_PERSIST));
				} catch (Exception e) {
					IOUtil.TRACE("   SACMConf.getSACMConf() EXCEPTION reading, using defaults: " + e);
				}
			}
			return new SACMConf();
		}

		/** Saves the settings. */
		void set() {
			// A write failure is only traced, and the caller is not told. A running server keeps
			// its old port and mode until restartSACM.
			IOUtil.TRACE("-> SACMConf.set()");
			try {
				PersistenceManager.getPersistenceManager().write(
					SACMTasklet.ESA_SACM_PERSIST, getPersistentData());
			} catch (PersistenceException pe) {
				IOUtil.TRACE("   SACMConf.set() EXCEPTION: " + pe);
			}
			IOUtil.TRACE("<- SACMConf.set()");
		}
	}
}
