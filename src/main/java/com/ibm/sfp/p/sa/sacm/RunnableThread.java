package com.ibm.sfp.p.sa.sacm;

/*
* Thread that runs Runnable jobs handed to it through startRunnable().
* Between jobs it sleeps briefly and reports itself to its ThreadPool
* as waiting. Once a Runnable job has run, the pool's count of current
* runnables is decreased.
*/


/*********************************************************************/

public class RunnableThread extends Thread
{
    public RunnableThread(ThreadPool manager)throws Exception
    {
	IOUtil.TRACE("<> RunnableThread ctor()");
	this.manager = manager;
	start();
    }
    
    /*********************************************************************/
    
    public void run()
    {
	IOUtil.TRACE("-> RunnableThread.run()");
	try
	{
	    for(;;)
	    {
		sleep(50);
		// Reports to the pool every 50 ms; any exception ends the thread for good.
		manager.threadWaiting(this);
	    }
	}
	catch(Exception e)
	{
	    IOUtil.TRACE("   RunnableThread.run() EXCEPTION: "+ e);
	}
	IOUtil.TRACE("<- RunnableThread.run()");
    }
	
	/*********************************************************************/
	
	void startRunnable(Runnable r)
    {
	IOUtil.TRACE("-> RunnableThread.startRunnable()");
	try
	{
	    if(ConnectionManager.monitor != null)
	    {
		ConnectionManager.monitor.add(r);
	    }
	    r.run();
	    IOUtil.FDEBUG("   RunnableThread.startRunnable() ran runnable object: "+r);
	}
	catch(Exception e)
	{
	    IOUtil.TRACE("   RunnableThread.startRunnable() EXCEPTION: " + e);
	}
	finally
	{
	    if(ConnectionManager.monitor != null)
	    {
		ConnectionManager.monitor.remove(r);
	    }
	    // Always runs, even when the job throws, so the pool's count of current runnables stays
	    // balanced.
	    manager.subCurrentRunnables();
	}
	IOUtil.TRACE( "<- RunnableThread.startRunnable()" );
    }
    private ThreadPool manager;
}
