/*
 * Shows and removes a busy dialog on a synchronous panel tasklet and records whether it is
 * currently up, so callers can hide it around user interaction and restore it afterwards.
 */
package com.ibm.sfp.p.service.tasklet;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

public class AutoBusy {
	protected static final String		TRACE_MASKT = "XRVAUTBT";
	protected static final String		TRACE_MASKF = "XRVAUTBF";
	protected static final String		TRACE_MASKD = "XRVAUTBD";

	private SynchronousPanelTasklet		guiHandle;
	private int							timeout;
	private LocalizableText				busyText;
	/**
	 * Set by start and cleared by stop; callers read it to decide whether to restore the dialog
	 * after hiding it.
	 */
	private boolean						started = false;

	public AutoBusy(SynchronousPanelTasklet guiHandle, LocalizableText busyText, int timeout)
	{
		this.guiHandle = guiHandle;
		this.timeout = timeout;
		this.busyText = busyText;
	}

	public AutoBusy(SynchronousPanelTasklet guiHandle, String busyString, int timeout)
	{
		this(guiHandle, new LocalizableText(busyString), timeout);
	}

	public synchronized void stop()
	{
		try {
			Trace.trace(TRACE_MASKF, " timeout value of " + timeout + " ignored!");
			guiHandle.destroyBusyDialog();
		} catch (Throwable toss) {
			Trace.trace(TRACE_MASKF, " AutoBusy.stop - tossing exception[" + toss + "]");
		}
		// Cleared even when destroying the dialog failed, because that failure is only traced.
		started = false;
	}

	public synchronized void start()
	{
		// the timeout is not used; the busy dialog stays up until stop()
		started = true;
		try {
			guiHandle.showBusyDialog(busyText, busyText);
		} catch (Throwable toss) {
		}
	}

	public synchronized boolean isStarted()
	{
		return started;
	}
}
