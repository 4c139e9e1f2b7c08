/*
 * Background thread that, every MONITORTIME minutes taken from SACM.cmConf, has
 * ConnectionManager.tpm check its sockets and then asks each registered handler whether it has
 * exceeded its life. RunnableThread registers each job before running it and removes it
 * afterwards. add, remove and checkLifeExceed all synchronize on the monitor, so these calls
 * cannot change the vector during a scan. The thread starts itself from the constructor at minimum
 * priority.
 */
package com.ibm.sfp.p.sa.sacm;

import java.util.Enumeration;
import java.util.Vector;

/*********************************************************************/

public class MonitorThread extends Thread {
	public MonitorThread() {
		IOUtil.TRACE("<> MonitorThread constructor");
		// gateways is static, so building a second instance replaces the vector the first one
		// scans.
		gateways = new Vector();
		setPriority(MIN_PRIORITY);
		start();
	}

	/*********************************************************************/

	public synchronized void add(Object ch) {
		IOUtil.TRACE("<> MonitorThread.add() to monitor vector");
		if (gateways != null)
			gateways.addElement(ch);

	}

	/*********************************************************************/

	public synchronized void remove(Object ch) {
		IOUtil.TRACE("<> MonitorThread.remove() from monitor vector");
		if (gateways != null)
			gateways.removeElement(ch);

	}

	/*********************************************************************/

	public synchronized void checkLifeExceed() {
		Enumeration myEnum = gateways.elements();
		Object obj = null;
		while (myEnum.hasMoreElements()) {
			try {
                obj = myEnum.nextElement();
				// Each entry must be a ClientHandler; anything else throws ClassCastException,
				// which is traced, and the scan moves on. Entries are never removed here.
				if (obj != null && !((ClientHandler) obj).checkLifeExceed()) {
					continue;
				}

				IOUtil.FDEBUG("   MonitorThread.checkLifeExceed() collecting garbage");
                obj = null;
				System.gc();
			} catch (Exception e) {
				IOUtil.FDEBUG("   MonitorThread.checkLifeExceed() exception "
						+ e);
			}
		}
	}

	/*********************************************************************/

	public void run() {
		for (;;) {
			ConnectionManager.tpm.checkSockets();
			checkLifeExceed();

			try {
				synchronized (this) {
					// wait releases the monitor lock while idle, so add and remove can still run,
					// and a notify on this thread ends the wait early.
					wait(SACM.cmConf.MONITORTIME * 60 * 1000);
				}
			} catch (Exception e) {
				IOUtil.FDEBUG("   MonitorThread.run() exception: " + this + e);
			}
		}
	}

	/*********************************************************************/
	private static Vector gateways = null;

}
