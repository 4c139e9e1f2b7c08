package com.ibm.sfp.p.sa.sacm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A pool that starts minPoolSize threads and grows up to maxPoolSize of them; beyond that, up to
 * waitQueue extra Runnables may queue before new ones are dropped.
 */
public class ThreadPool 
{
    // This Vector contains the Runnable objects
	private Vector runnableVector;
    
    // Number of clients that can wait.
    private int waitQueue;
	
    private int minPoolSize;
    private int maxPoolSize;
    private int noofthreads;
    private int currentRunnables;
	
	public ThreadPool(int minPoolSize, int maxPoolSize, int waitQueue)
	    throws Exception
    {
        IOUtil.TRACE("-> ThreadPool.ThreadPool(): " +
            "min = " + minPoolSize +
            ", max = " + maxPoolSize +
            ", waitqueue = " + waitQueue);
        
    	// The vector starts with room for one element and grows by 10 at a time.
    	runnableVector = new Vector(1 ,10);

        this.waitQueue = waitQueue; 
        this.minPoolSize = minPoolSize;        
		this.maxPoolSize = maxPoolSize;		

        for (int i = 0; i < minPoolSize; i++)
		{
        	// The RunnableThread constructor is expected to start its own thread and call
        	// threadWaiting(), since no reference to it is kept here.
        	new RunnableThread(this);
            noofthreads++;
		}
        IOUtil.TRACE("<- ThreadPool.ThreadPool() created "
            + minPoolSize + " threads");
	}

	/**
	 * This is the method where the waiting thread accept a runnable byte code.
     * @param mt
     * @exception InterruptedException
	 */
	public void threadWaiting(RunnableThread mt)
        throws InterruptedException
    { 
        IOUtil.TRACE("-> ThreadPool.threadWaiting()");
        
        // Here we get the next runnableobject from the
        // runnableVector and run it.
        Runnable r = null;
        int clientsBeingServiced;

        synchronized(this) {
        IOUtil.FDEBUG("   ThreadPool.threadWaiting() " +
            "waiting for runnable object.  " +
            "runnableVector.size() = " + runnableVector.size());
            // The loop re-checks the size after every wake-up, because notifyAll() wakes every
            // waiting thread but only one of them gets each Runnable.
            while (runnableVector.size() == 0)
            {
                wait();
            }

            r = (Runnable) runnableVector.elementAt(0);
            runnableVector.removeElementAt(0);

            // clientsBeingServiced holds the count before the increment, so the log shows how many were already
            // being served before this one.
            clientsBeingServiced = currentRunnables++;
        } // end of synchronized(this)
        
        IOUtil.FDEBUG("   ThreadPool.threadWaiting() starting the " +
            "Runnable object " + r);
        IOUtil.FDEBUG("   ThreadPool.threadWaiting() number of clients " +
            "being serviced: " + clientsBeingServiced);

        if (r != null)
        {
        	mt.startRunnable(r);
        }
        IOUtil.TRACE("<- ThreadPool.threadWaiting()");
	}
	
    /**
     * Decrements the number of concurrent Runnables being serviced.
     *
     */
    public synchronized void subCurrentRunnables()
    {
        // Each Runnable taken in threadWaiting() must be matched by exactly one call here, or the
        // counts used by start() drift away from the truth.
        currentRunnables--;
    }

    /**
     * Returns the number of Runnables being serviced.
     * @return      currentRunnables
     */
    public synchronized int getCurrentRunnables()
    {
        return currentRunnables;
    }

	/**
	 * This method will be called from the calling object when someone wants to
     * run his Runnable object.  A new thread will be created if the
     * runnableVector.size() + 
     * number of clients being serviced is at least the 
     * minPoolSize set in the constructor.
     * 
     * Once the size goes beyond the maxpoolsize, the Runnables will wait
     * in the vector until existing Threads complete their services and
     * start servicing these waiting Runnables.
     * 
	 * @param      r the RunnableObject
	 * @exception  Exception
     */
	public synchronized void start(Runnable r)
        throws Exception
    {
		IOUtil.TRACE("-> ThreadPool.start()");
        try
		{
			// The pool grows only once queued plus running work reaches minPoolSize and fewer than
			// maxPoolSize threads exist; threads are never removed.
			if ((runnableVector.size() + currentRunnables) >= minPoolSize)
			{
				if (noofthreads < maxPoolSize)
				{
                    IOUtil.FDEBUG("   ThreadPool.start " +
                        "creating new RunnableThread");
                    new RunnableThread(this);
					noofthreads++;
				}
			}
            
            // Allocating gateways
			if ((runnableVector.size() + currentRunnables) < 
				(maxPoolSize + waitQueue))
			{
				IOUtil.FDEBUG("   ThreadPool.start " +
                    "adding Runnable object " + r + " to runnableVector");
				runnableVector.addElement(r);
				IOUtil.FDEBUG("   ThreadPool.start: " +
                    "number of gateways waiting for service is " +
                    ((noofthreads < maxPoolSize) ? 0 : runnableVector.size()));
				// notifyAll() wakes the threads blocked in wait() inside threadWaiting().
				notifyAll();
			}
			else
			{
                IOUtil.TRACE("   ThreadPool.start(): thread limit reached!");
			}
		} catch (Exception e) {
			throw e;
		}
        IOUtil.TRACE("<- ThreadPool.start()");
	}

    /**
     * Removes waiting Runnables whose wait time has been exceeded.
     *
     */
    public synchronized void checkSockets()
    {
        Enumeration anEnum;
        
        anEnum = runnableVector.elements();
        
        while (anEnum.hasMoreElements())
        {
            try
            {
                Runnable r = (Runnable) anEnum.nextElement();
                // Every queued item is assumed to be a ClientHandler; any other Runnable throws a
                // ClassCastException, which is only logged.
                if (((ClientHandler)r).checkWaitExceed())
                {
                    try
                    {
                        // Removing an element during the Enumeration can make the next element be
                        // skipped, so a timed-out item may only be removed on a later call.
                        runnableVector.removeElement(r);
                    }
                    catch (Exception e)
                    {
                        IOUtil.FDEBUG("ThreadPool.checkSockets() EXCEPTION: "
                            + e);
                    }
                }
            }
			catch (Throwable th)
            {
                IOUtil.FDEBUG("ThreadPool.checkSockets() THROWABLE: " + th);
            }
        }
    }
}
