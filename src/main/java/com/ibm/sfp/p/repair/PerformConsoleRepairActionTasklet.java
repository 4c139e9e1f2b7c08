package com.ibm.sfp.p.repair;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.UUID;
import com.ibm.sfp.p.repair.panel.InitialPanelHandler;
import com.ibm.sfp.p.repair.utils.XRVLog;
import com.ibm.sfp.p.service.tasklet.AutoBusy;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.HashMap;
import java.util.Map;

// The Tasklet class for the Perform Console Repair Action task.
public class PerformConsoleRepairActionTasklet extends SynchronousPanelTasklet
{
    private static final String TRACE_MASKT = "XRVBASET";
    private static final String TRACE_MASKF = "XRVBASEF";
    private static final String TRACE_MASKD = "XRVBASED";

    /**
     * These fields are static, so they are shared by every tasklet in the JVM and allow one active
     * run at a time.
     */
    private static boolean perfConsRunning = false;
    private static UUID activeId = null;
    private boolean activeInstance = false;
    private static Object lockObject = new Object();

    public PerformConsoleRepairActionTasklet()
    {       
       Trace.trace(TRACE_MASKT, "<> PerformConsoleRepairActionTasklet ctor");
    }

    public void businessLogic()
    {
        MessageText msg;
       	Trace.trace(TRACE_MASKT, "-> PerformConsoleRepairActionTasklet.businessLogic");
       	// don't allow multiple instances to run
       	// check the activeinstance flag; set if OK
       	// otherwise, display error and terminate
        synchronized (lockObject)
        {
            if (perfConsRunning == false)
            {
                activeInstance = true;
                perfConsRunning = true;
                // save this userId, in case an error requires we produce a message box
                activeId = UserContext.getCurrentUserContext().getID();
            }
        }
        // activeInstance is read outside the lock. That works because only this instance sets it
        // to true.
        if (activeInstance == false)
        {
            // display error message stating XRV perform console repair action task is active
            Trace.trace(TRACE_MASKF, "PerformConsoleRepairActionTasklet.businessLogic; ERROR - instance already active");
            // but only do this if this is a different user!
            if (activeId.equals(UserContext.getCurrentUserContext().getID()) == false)
            {
                try
                {
                    // show message that the task is already active
                    msg = new MessageText("com.ibm.hwmca.base.res.message", "XRV00004");
                    showMessageBox(false, new LocalizableText("com.ibm.hwmca.base.res.message", "perfcons.title.error"),
                        new MessageText[] { msg }, "XRV00004", MsgType.INFORMATION_MESSAGE, new LocalizableText[] {
                            CommonMsgInterface.OK_BUTTON });
                }
                catch (TaskletException e)
                {
                    Trace.trace(TRACE_MASKF, "PerformConsoleRepairActionTasklet.businessLogic; exception displaying ERROR dialog["+e+"]");
                }
            }
        }
        else
        {
        	try
        	{
                // This logic is required for the tasklet to process the panels
        		Map userData = new HashMap();
		    	userData.put("DISPLAY_HANDLE", new SyncTaskletGuiWrapperImpl(this, new AutoBusy(this, "Working", 1000)));
		    	InitialPanelHandler handler = new InitialPanelHandler(this);
		    	// display runs the panels and returns only when they finish; the flags stay set
		    	// until then.
		    	handler.display(userData);

            }   // log any exception raised while the panels are displayed
        	catch (Exception e)
        	{
            	Trace.trace(TRACE_MASKT, "PerformConsoleRepairActionTasklet.businessLogic: "+e);
                logException(e);
        	}
        	finally
        	{
            	Trace.trace(TRACE_MASKT, "PerformConsoleRepairActionTasklet.businessLogic: finally run");
            	// The reset is done outside lockObject, and activeId is not cleared; the next
            	// owner overwrites it.
            	activeInstance = false;
            	perfConsRunning = false;
        	}
        }
    	Trace.trace(TRACE_MASKT, "<- PerformConsoleRepairActionTasklet.businessLogic");
        // This runs on both paths, so a refused second start also terminates.
        terminate(false);
   }

   public void logException(Throwable exception)
   {
       Trace.trace(TRACE_MASKT, "<> PerformConsoleRepairActionTasklet.logException; throwable["+exception+"]");
       Trace.trace(TRACE_MASKT, exception);
       // HException is logged with level 3; any other Throwable is logged with level 4.
       if (exception instanceof HException)
       {
           XRVLog.logit((short) 3, exception);
       }
       else
       {
           XRVLog.logit((short) 4, exception);
       }
   }
}
