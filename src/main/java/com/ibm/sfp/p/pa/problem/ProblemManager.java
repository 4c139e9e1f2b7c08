package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.deployment.Deployment;
import com.ibm.hwmca.fw.interfaces.IProblem;
import com.ibm.hwmca.fw.interfaces.IProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.ProblemAnalysisManager;
import com.ibm.sfp.p.pa.config.ProblemManagerData;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.persist.ProblemPersistenceException;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventAlreadyRegisteredException;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventManager;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventNotRegisteredException;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventPersistence;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventPersistenceException;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventPersistenceNotInitializedException;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

/**
 * Problem manager is the single entry point for adding, opening, changing, closing and accessing problems.  It stores
 * the problems through the serviceable event persistence and fires property and vetoable change events when the state
 * of a problem changes. <br>
 * <br>
 * 
 * It must be initialized first and then a call to get problem manager instance can be made. <br>
 * <br>
 * 
 * Problem manager will handle vetos.
 */
public class ProblemManager extends ServiceableEventManager implements IProblemManager
{
    // trace masks
    private final static String             TRACE_MASKT    = "XPAPROMT";
    private final static String             TRACE_MASKF    = "XPAPROMF";
    private final static String             TRACE_MASKD    = "XPAPROMD";
    private static final Object             initLock       = new java.lang.Object();
    private static boolean                  initialized    = false;
    private static boolean                  initializedWerrors = false;

    public static final String PROPERTY_PROBLEM_PREFIX                      = "Problem";
    
    /**
     * Limit for problem numbers.
     */
    public static final int WRAP_LIMIT = 9999;
    
    /**
     * Counts how often problem numbers have passed WRAP_LIMIT. resetProblemManager does not clear
     * it, and incrementWrapCount is not synchronized.
     */
    private static int              wrapCount      = 0;  // Wrap counter

    public static final String PROPERTY_PROBLEM_INVENTORY                   = PROPERTY_PROBLEM_PREFIX +
                                                                                "InventoryProperty";
    public static final String PROPERTY_PROBLEM_CLOSE                       = PROPERTY_PROBLEM_PREFIX +
                                                                                "CloseProperty";
    public static final String PROPERTY_PROBLEM_SECONDARY_CLOSE             = PROPERTY_PROBLEM_PREFIX +
                                                                                "SecondaryCloseProperty";
    public static final String PROPERTY_PROBLEM_OPEN                        = PROPERTY_PROBLEM_PREFIX +
                                                                                "OpenProperty";
    public static final String PROPERTY_PROBLEM_EED_DONE                    = PROPERTY_PROBLEM_PREFIX +
                                                                                "EEDCompleteProperty";
    public static final String PROPERTY_PROBLEM_CHANGED                     = PROPERTY_PROBLEM_PREFIX +
                                                                                "ChangedProperty";
    public static final String PROPERTY_PROBLEM_DUPLICATE_DETECTED          = PROPERTY_PROBLEM_PREFIX +
                                                                                "DuplicateDetectedProperty";

    private static ProblemManager           problemManager = null;
    private static boolean                  problemsLoaded = false;

    
    /**
     * Resets the problem manager to its uninitialized state.
     */
    public static void resetProblemManager()
    {
        // Nothing here takes initLock, and waiters are not notified. A caller already waiting in
        // getProblemManager stays blocked until the next setInitialized call.
        initialized = false;
        initializedWerrors = false;
        problemsLoaded = false;
        problemManager = null;
    }
    
    /**
      * Constructs a problem manager.  Note that this is private so that only one instance of problem manager can be created.
      *  The instance is created via setConfigData().
     */
    private ProblemManager()
    {
    }

    /**
     * Gets a problem manager.
     *
     * @return the problem manager for this system.
     * @throws PersistenceNotInitializedException the problem with the persistence provider indicates that it is not initialized
     * @throws ProblemPersistenceException the problem with the persistence provider indicates it couldn't store or retrieve
     * problems
     */
    public static ProblemManager getProblemManager()
                    throws PersistenceNotInitializedException, ProblemPersistenceException
    {
        Trace.trace(TRACE_MASKF, "-> ProblemManager.getProblemManager()");
        synchronized (initLock)
        {
            if (!initialized)
            {
                // If not yet initialized, this kicks off asynchronous initialization and then
                // blocks until setInitialized(true) is called. The wait releases initLock, so
                // setInitialized can enter and notify while this thread waits.
                ProblemAnalysisManager.Init.asyncInit();
                // The loop rechecks the flag after every wake-up, so spurious wake-ups and
                // notifyAll calls that do not set initialized to true leave the caller waiting. An
                // interrupt is swallowed and the wait resumes, so the caller cannot be cancelled
                // by interruption.
                while(!initialized)
                {
                    try { initLock.wait(); } catch (InterruptedException e) {}
                }
            }

            // Initialization can be marked complete without an instance, because setConfigData
            // sets initialized in its finally block even when it throws. Callers then get
            // PersistenceNotInitializedException here instead of a null manager.
            if (problemManager == null)
            {
                Trace.trace(TRACE_MASKD, "<-! ProblemManager.getProblemManager() No persistence what so ever?");
                throw new PersistenceNotInitializedException("No persistence what so ever?");
            }

            // The next problem number is calculated lazily, once per reset, on the first
            // successful call. It is done under initLock so concurrent first callers do not both
            // query the summary database.
            if (!problemsLoaded)
            {
                Trace.trace(TRACE_MASKD, "loading problems");
                problemManager.calculateNextProblemNumber();
                problemsLoaded = true;
            }        
        }       
        Trace.trace(TRACE_MASKF, "<- ProblemManager.getProblemManager()");
        return(problemManager);
    }

    /**
     * Configures this instance with persistence providers and marks the initialization as complete.
     * 
     * @param configData The configuration data for the persistence providers
     * @throws PersistenceNotInitializedException Thrown when an exception is caught from the persistence provider indicating
     * it is not initialized
     */
    public static void setConfigData(ProblemManagerData configData)
                    throws PersistenceNotInitializedException
    {
        Trace.trace(TRACE_MASKF, "--> ProblemManager.setConfigData");
        try
        {
            // This lock is the class monitor, not initLock. Only instance creation is guarded
            // here; adding the configuration data runs outside the lock.
            synchronized (ProblemManager.class)
            {
                if (problemManager == null)
                {
                    problemManager = new ProblemManager();
                }
            }
            problemManager.addPersistenceConfigData(configData);
        } catch (ServiceableEventPersistenceNotInitializedException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw new PersistenceNotInitializedException(e);
        } finally
        {
            // This runs in finally, so waiters in getProblemManager are released even when adding
            // the persistence configuration fails. Without it they would block forever.
            setInitialized(true);
        }
        Trace.trace(TRACE_MASKF, "<-- ProblemManager.setConfigData");
    }

    /**
     * Sets the initialization state and wakes up callers waiting for the initialization.
     * 
     * @param initializationComplete accepts the boolean value TRUE when
     * initialization is complete
     */
    public static void setInitialized(boolean initializationComplete)
    {
        Trace.trace(TRACE_MASKF, "--> ProblemManager.setInitialized");
        synchronized (initLock)
        {
            // notifyAll wakes every waiter. Only a value of true lets them leave their wait loop;
            // false sends them back to waiting.
            initialized = initializationComplete;
            initLock.notifyAll();
        }
        Trace.trace(TRACE_MASKF, "<-- ProblemManager.setInitialized");
    }

    /**
     * Get an instance of a problem by unique key from the problem manager.
     * <br><br>
     *
     * Note that the object returned from this method is not guaranteed to be the object retrieved from the original call to
     * getProblem().  They may be two different objects!  Any function that understands the problem inventory should have a
     * listener to respond to object replacement.
     *
     * @param uuid A unique key used to retrieve a Problem from the problem manager.
     * @return The instance of the problem retrieved by unique key, or null when it is not in the problem manager
     */
    public Problem getProblem(String uuid)
    {
    	 return ((Problem) super.getServiceableEvent(uuid));
    }

    /**
     * Gets all problems in the problem manager.  Note that this is public and will be used by other packages.
     *
     * @return The problems in the problem manager.  The returned collection will not be null
     */
    public List getAllProblems()
    {
        // Both the copy and the clone give callers a list separate from the manager's inventory,
        // so changing the returned list does not change the inventory. The list is empty, not
        // null, when there are no problems.
        ArrayList myArrayList = new ArrayList();
        myArrayList.addAll(super.getAllServiceableEvents());
        return((List)myArrayList.clone());
    }

    /** The problems in the problem manager that the filter passes. */
    public List filter(ProblemFilter filter)
    {
        List passed = new ArrayList();
        filter.filter(passed, getAllProblems());
        return passed;
    }

    /**
     * Adds a new problem to the problem manager and fires a change for
     * PROPERTY_PROBLEM_INVENTORY
     *
     * @param newProblem The instance of the problem to be added.  The problem must be non-null
     * @throws ProblemAlreadyRegisteredException when a problem has already been registered and has the same unique key
     * @throws PersistenceNotInitializedException when a problem persistence provider is not initialized
     * @throws ProblemPersistenceException Problem with the persistence provider itself
     */
    public synchronized void addProblem(Problem newProblem) throws ProblemAlreadyRegisteredException,
                    PersistenceNotInitializedException, ProblemPersistenceException
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.addProblem problem[" + newProblem + "]");

        try
        {
        	super.add(newProblem);
        	// The inventory event is fired only after super.add succeeds, so listeners never see a
        	// problem that failed to register or persist.
        	propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_INVENTORY, null, newProblem);
        }
        catch (ServiceableEventAlreadyRegisteredException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new ProblemAlreadyRegisteredException(e));
        }
        catch (ServiceableEventPersistenceNotInitializedException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new PersistenceNotInitializedException(e));
        }
        catch (ServiceableEventPersistenceException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new ProblemPersistenceException(e));
        }

        Trace.trace(TRACE_MASKT, "<- ProblemManager.addProblem");
    }

    /**
     * Removes a problem from the problem manager and fires a change for
     * PROPERTY_PROBLEM_INVENTORY
     *
     * @param problem The instance of the problem to be removed
     * @throws ProblemNotRegisteredException when the problem is not in the problem manager
     * @throws PersistenceNotInitializedException when a persistence provider is not initialized
     * @throws ProblemPersistenceException A problem occurred with the persistence provider
     */
    public synchronized void removeProblem(Problem problem) throws ProblemNotRegisteredException,
                    ProblemPersistenceException, PersistenceNotInitializedException
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.removeProblem problem[" + problem + "]");
        // The registered instance is looked up by unique key and that instance is removed, because
        // the caller's object may be a different copy with the same key.
        Problem p = (Problem) super.getServiceableEvent(problem.getUniqueKey());
        if (p == null)
        {
            Trace.trace(TRACE_MASKT, "<-! ProblemManager.removeProblem: Specified problem did not exist");
            throw (new ProblemNotRegisteredException("Specified problem did not exist"));
        }
        try
        {
        	super.remove(p);
        	// The removed problem is passed as the new value with a null old value, the same shape
        	// as the add event. Listeners cannot tell add from remove by the arguments alone.
        	propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_INVENTORY, null, p);
        }
        catch (ServiceableEventNotRegisteredException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new ProblemNotRegisteredException(e));
        }
        catch (ServiceableEventPersistenceNotInitializedException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new PersistenceNotInitializedException(e));
        }
        catch (ServiceableEventPersistenceException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new ProblemPersistenceException(e));
        }
        Trace.trace(TRACE_MASKT, "<- ProblemManager.removeProblem");
    }

    /**
     * Generates an vetoable change of PROPERTY_PROBLEM_OPEN, will add the problem to the problem manager, and fire an update of
     * PROPERTY_PROBLEM_OPEN in the form of a PropertyChangeEvent
     * 
     * Assumes that parameter is NOT null
     * If the problem is in the problem manager but hasn't been opened yet, it is opened (assigning it a problem number and
     * setting its state) and stored.
     * If the problem is in the problem manager and has already been opened, it is not added to inventory again.
     * 
     * @param problem Fully constructed with values, by a common problem wrapper
     * @throws PropertyVetoException Thrown if someone objects to this open
     * @throws ProblemOpeningException An exception occurred while trying to open the problem
     * @throws ProblemPersistenceException A problem persistence exception occurred trying to store the problem
     * @throws PersistenceNotInitializedException A persistence specifically says that it is not initialized
     */
    public synchronized void open(Problem problem) throws PropertyVetoException, ProblemOpeningException,
                    ProblemPersistenceException, PersistenceNotInitializedException
    {      
        Trace.trace(TRACE_MASKT,"-> ProblemManager.open problem[" + problem + "]");

        boolean alreadyAdded = false;
        boolean alreadyOpened = false;

        // The state is read from the registered instance, not from the argument. State 0 means the
        // problem was added but never opened, so a problem stored earlier in state 0 is opened
        // here instead of being treated as a duplicate.
        if (serviceableEventsUuid.containsKey(problem.getUniqueKey()))
        {
        	Problem managedProblem = getProblem(problem.getUniqueKey());
        	if (null != managedProblem) 
        	{
        		alreadyAdded = true;
        		alreadyOpened = managedProblem.getProblemState() != 0;
        	}
        }

        Trace.trace(TRACE_MASKF, "alreadyAdded = " + alreadyAdded + " alreadyOpened = " + alreadyOpened);
        
        if (problem.isVetoable())
        {                                
            // The veto is fired before any state change or storage. A PropertyVetoException
            // therefore leaves the problem unnumbered and unstored. Note that this happens even
            // when the problem is already open.
            vetoChangeSupport.fireVetoableChange(PROPERTY_PROBLEM_OPEN, problem, null);
        }
        else
        {
            Trace.trace(TRACE_MASKF, "this problem doesn't allow vetos");        	
        }
        
       	// Opening and numbering happen before storage, so the stored copy carries its problem
       	// number and state 1, and a client can refer to the number right away.
       	if ( ! alreadyOpened)
       	{
	        //force generation of problem number, so that client can refer to it.
	        problem.open();
	        problem.assignProblemNumber();
	    	
        	problem.setProblemState(1); // open
        }
        
       	if ( ! alreadyAdded)
       	{
	        try
	        {            
	            super.add(problem);
	            
	            propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_INVENTORY, null, problem);
	        }
	        catch (ServiceableEventAlreadyRegisteredException e)
	        {
	            // already in inventory, nothing to add
	        }
	        catch (ServiceableEventPersistenceNotInitializedException e)
	        {
	            Trace.trace(TRACE_MASKT, e);
	            throw(new PersistenceNotInitializedException(e));
	        }
	        catch (ServiceableEventPersistenceException e)
	        {   
	            Trace.trace(TRACE_MASKT, e);
	            throw(new ProblemPersistenceException(e));
	        }
       	}
        else
        {
           // Added but not opened: super.add would report it as already registered, so the opened
           // state is written directly through the persistence for the problem's class.
           if ( ! alreadyOpened)
           {
                //problem was in inventory but not OPEN, so store it now
                try 
                {
                            super.getServiceableEventPersistence(problem.getClass()).store(problem);
                } catch (ServiceableEventPersistenceNotInitializedException e)
                {
                    Trace.trace(TRACE_MASKT, e);
                    throw (new PersistenceNotInitializedException(e));
                        
                } catch (ServiceableEventPersistenceException e)
                {
                    Trace.trace(TRACE_MASKT, e);
                    throw (new ProblemPersistenceException(e));
                }
           }
           else
           {
                Trace.trace(TRACE_MASKF, "this problem was already in inventory AND already open.   do nothing.");
           }
        }
        
        // The open event fires only for a problem that was actually moved from the unopened state,
        // so reopening an open problem produces no duplicate notifications.
        if ( ! alreadyOpened)
        {
        	propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_OPEN, problem, null);
        }

        Trace.trace(TRACE_MASKT,"<- ProblemManager.open");
    }

    /**
     * Generates an vetoable change of PROPERTY_PROBLEM_OPEN, will add the problem to the problem manager, and fire an update of
     * PROPERTY_PROBLEM_OPEN in the form of a PropertyChangeEvent
     * This is the implementation of the IProblemManager interface.
     *
     * @param problem An implementation of IProblem which will be cast to a com.ibm.sfp.p.pa.problem.Problem object.
     * @throws PropertyVetoException Thrown if someone objects to this open
     * @throws ProblemOpeningException An exception occurred while trying to open the problem
     * @throws ProblemPersistenceException A problem persistence exception occurred trying to store the problem
     * @throws PersistenceNotInitializedException A persistence specifically says that it is not initialized
     */
    public synchronized void open(IProblem problem) throws PropertyVetoException, ProblemOpeningException,
                    ProblemPersistenceException, PersistenceNotInitializedException
    {
        // A non-Problem implementation fails here with ClassCastException. It is not reported as a
        // ProblemOpeningException.
        open((Problem)problem);
   }

    
    /**
     * Fires an update of PROPERTY_PROBLEM_EED_DONE
     *
     * @param problem Problem which has completed EED
     */
    public synchronized void ffdcComplete(Problem problem)
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.ffdcComplete");
        propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_EED_DONE, problem, null);
        Trace.trace(TRACE_MASKT,"<- ProblemManager.ffdcComplete");
    }

    /**
     * Stores any updates to the problem in the persistence provider and fires an update of PROPERTY_PROBLEM_CHANGED
     *
     * @param problem The problem which has changed.  This will save their changes and fire notifications to anyone who cares
     * @throws ProblemNotRegisteredException when attempting to change a problem that has not been registered as open in problem
     * manager
     * @throws PersistenceNotInitializedException when a persistence provider is not initialized
     * @throws ProblemPersistenceException when a problem occurs with the persistence provider
     */
    public synchronized void changed(Problem problem) throws ProblemNotRegisteredException,
                    PersistenceNotInitializedException, ProblemPersistenceException
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.changed problem[" + problem + "]");
        Problem p = (Problem) super.getServiceableEvent(problem.getUniqueKey());
        // Problems not found by key are reported as not registered, including ones whose instance
        // was replaced.
        if (p != null  && p.getUniqueKey().equals(problem.getUniqueKey()))
        {
        	// a closed problem can't be changed anymore (state 2 is closed)
        	if (p.getProblemState() == 2 && problem.getProblemState() != 2)
        	{
        		Trace.trace(TRACE_MASKT, "<- ProblemManager.changed: Attempted to change a problem that has already been closed");
        		return;
        	}
        	try
        	{
        		// The change is persisted before the event fires, so a persistence failure
        		// produces no PROPERTY_PROBLEM_CHANGED notification.
        		super.changed(problem);		
        		
                propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_CHANGED, problem, null);
                
        	}
            catch (ServiceableEventPersistenceNotInitializedException e)
            {
                Trace.trace(TRACE_MASKT, e);
                throw(new PersistenceNotInitializedException(e));
            }            
            catch (ServiceableEventPersistenceException e) {
                Trace.trace(TRACE_MASKT, e);
                throw(new ProblemPersistenceException(e));
            }
            Trace.trace(TRACE_MASKT, "<- ProblemManager.changed");
            return;
        }
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.changed: Specified problem did not exist/may have been replaced");
        throw(new ProblemNotRegisteredException("Specified problem did not exist/may have been replaced"));
    }


    /**
     * Replaces the persisted copy of the problem with the supplied one and stores the updates in the persistence provider.
     *
     * @param problem the problem which has changed
     * @param fireChange when true and CommonProblemWrapper allows it, changed() is called instead, which also fires an
     * update of PROPERTY_PROBLEM_CHANGED
     * 
     * @throws ProblemNotRegisteredException when attempting to change a problem that has not been registered as open in problem
     * manager
     * @throws PersistenceNotInitializedException when a persistence provider is not initialized
     * @throws ProblemPersistenceException when a problem occurs with the persistence provider
     */
    public synchronized void secondaryChanged(Problem problem, boolean fireChange) throws ProblemNotRegisteredException,
                    PersistenceNotInitializedException, ProblemPersistenceException
    {
    	// delegate to changed() when firing a change is requested and allowed
    	if (fireChange)
    	{
    		// Delegating to changed() fires PROPERTY_PROBLEM_CHANGED and bypasses the
    		// remove-and-store sequence below.
    		if (CommonProblemWrapper.shouldFireChangedOnSecondary())
    		{
    			Trace.trace(TRACE_MASKT, "<> ProblemManager.secondaryChanged, but it's ok to call changed instead on this level of software");
    			changed(problem);    		
    			return;
    		}
    	}

    	Trace.trace(TRACE_MASKT,"-> ProblemManager.secondaryChanged problem[" + problem + "]");
        Problem p = (Problem) super.getServiceableEvent(problem.getUniqueKey());
        if (p == null)
        {
            Trace.trace(TRACE_MASKT, "<-! ProblemManager.secondaryChanged: Specified problem did not exist");
            throw (new ProblemNotRegisteredException("Specified problem did not exist"));
        }

    	// state 2 is closed
    	if (p.getProblemState() == 2 && problem.getProblemState() != 2)
    	{
    		Trace.trace(TRACE_MASKT, "<- ProblemManager.secondaryChanged: Attempted to change a problem that has already been closed");
    		return;
    	}

        try
        {
			// The old copy is removed from persistence and the key is re-mapped to the same
			// provider, so super.changed stores the supplied instance in place of the registered
			// one. Getters may return a different object afterward.
			serviceableEventsUuid.remove(p);

			// The provider is chosen by the class of the registered copy, not of the argument.
			// This matters when the two instances have different classes.
			ServiceableEventPersistence impl = getServiceableEventPersistence(p.getClass());
				
			// remove the persisted problem and store the new one
			impl.remove(p);
            serviceableEventsUuid.put(problem.getUniqueKey(), impl);
			super.changed(problem);
        }
        catch (ServiceableEventPersistenceNotInitializedException e)
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new PersistenceNotInitializedException(e));
        }            
        catch (ServiceableEventPersistenceException e) 
        {
            Trace.trace(TRACE_MASKT, e);
            throw(new ProblemPersistenceException(e));
        }
        Trace.trace(TRACE_MASKT,"<- ProblemManager.secondaryChanged");
    }


    /**
     * Lets the distributed analysis domain redirect the close if it applies, otherwise closes the problem via
     * primaryClose().
     *
     * @param problem The problem that is to be closed.
     * @throws ProblemNotRegisteredException when the problem that is being closed is not registered with the problem manager.
     * @throws PropertyVetoException Someone objects to the closing of the problem currently.
     * @throws ProblemClosingException An exception occurred while attempting to close a problem.
     * @throws ProblemPersistenceException A problem occurred with the persistence provider
     * @throws PersistenceNotInitializedException The persistence provider is not initialized
     */
    public synchronized void close(Problem problem) throws ProblemNotRegisteredException, PropertyVetoException, ProblemClosingException, ProblemPersistenceException, PersistenceNotInitializedException
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.close problem[" + problem + "]");

        // the distributed analysis domain may take over the close
        if ( problem instanceof CommonProblem &&
             DistributedAnalysisDomain.attemptProblemActionRedirection((CommonProblem) problem, 
                                       "PART_DAD_PROB_CLOSE"))
        {
            Trace.trace(TRACE_MASKT, "<-- ProblemManager.close()");
            return;
        }
        
        primaryClose(problem);
        Trace.trace(TRACE_MASKT,"<- ProblemManager.close");
    }

    /**
     * Generates an vetoable change of PROPERTY_PROBLEM_CLOSE, closes the problem, stores the changes and fires a change of
     * PROPERTY_PROBLEM_CLOSE.
     *
     * @param problem The problem that is to be closed.
     * @throws ProblemNotRegisteredException when the problem that is being closed is not registered with the problem manager.
     * @throws PropertyVetoException Someone objects to the closing of the problem currently.
     * @throws ProblemClosingException An exception occurred while attempting to close a problem.
     * @throws ProblemPersistenceException A problem occurred with the persistence provider
     * @throws PersistenceNotInitializedException The persistence provider is not initialized
     */
    public synchronized void primaryClose(Problem problem) throws ProblemNotRegisteredException, PropertyVetoException, ProblemClosingException, ProblemPersistenceException, PersistenceNotInitializedException
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.primaryClose problem[" + problem + "]");

        Problem p = (Problem) super.getServiceableEvent(problem.getUniqueKey());
        if (p != null  && p.getUniqueKey().equals(problem.getUniqueKey()))
        {
            try
            {
            	// A veto thrown here aborts the close before problem.close() runs, so the problem
            	// stays in its previous state and nothing is stored.
            	if (problem.isVetoable())
            	{
	                vetoChangeSupport.
	                    fireVetoableChange(PROPERTY_PROBLEM_CLOSE, problem, null);
            	}
            	else
            	{
                    Trace.trace(TRACE_MASKF, "this problem doesn't allow vetos");        	
            	}                

                problem.close();
                // State 2 marks the problem closed. changed() and secondaryChanged() rely on this
                // value to refuse later updates that move it out of state 2.
                problem.setProblemState(2); // closed
                super.changed(problem);
                propertyChangeSupport.
                    firePropertyChange(PROPERTY_PROBLEM_CLOSE, problem, null);
            }
            catch (ServiceableEventPersistenceNotInitializedException e)
            {
                Trace.trace(TRACE_MASKT, e);
                throw(new PersistenceNotInitializedException(e));
            }
            catch (ServiceableEventPersistenceException e)
            {
                Trace.trace(TRACE_MASKT, e);
                throw(new ProblemPersistenceException(e));
            }
            Trace.trace(TRACE_MASKT, "<- ProblemManager.primaryClose");
            return;
        }
        Trace.trace(TRACE_MASKT, "<-! ProblemManager.primaryClose: Specified problem did not exist/may have been replaced");
        throw(new ProblemNotRegisteredException("Specified problem did not exist/may have been replaced"));

    }

    /**
     * Close the supplied problem without a vetoable change and fire a change of PROPERTY_PROBLEM_SECONDARY_CLOSE.
     * The problem must be registered in the problem manager.
     *
     * @param problem The problem that is to be closed.
     * @throws ProblemNotRegisteredException when the problem that is being closed is not registered with the problem manager.
     * @throws ProblemClosingException An exception occurred while attempting to close a problem.
     * @throws ProblemPersistenceException A problem occurred with the persistence provider
     * @throws PersistenceNotInitializedException The persistence provider is not initialized
     */
    public synchronized void secondaryClose(Problem problem) throws ProblemNotRegisteredException, ProblemClosingException, ProblemPersistenceException, PersistenceNotInitializedException
    {
        Trace.trace(TRACE_MASKT,"-> ProblemManager.secondaryClose problem[" + problem + "]");
        Problem p = (Problem) super.getServiceableEvent(problem.getUniqueKey());
        if (p == null) 
        {
        	Trace.trace(TRACE_MASKT,"<-! ProblemManager.secondaryClose: specified problem did not exist");
        	throw (new ProblemNotRegisteredException("ProblemManager.secondaryClose: specified problem did not exist")); 
        }
        // A secondary close skips the veto and the redirection, and it fires a separate property,
        // so listeners on PROPERTY_PROBLEM_CLOSE are not told.
        try
        {
            problem.close();
            problem.setProblemState(2); // closed
            super.changed(problem);
            propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_SECONDARY_CLOSE, problem, null);
        }
        catch (ServiceableEventPersistenceNotInitializedException e)
        {
            Trace.trace(TRACE_MASKT,"<-! ProblemManager.secondaryClose exception caught:[" + e + "]");
            throw(new PersistenceNotInitializedException(e));
        }
        catch (ServiceableEventPersistenceException e)
        {
            Trace.trace(TRACE_MASKT,"<-! ProblemManager.secondaryClose exception caught:[" + e + "]");
            throw(new ProblemPersistenceException(e));
        }

        Trace.trace(TRACE_MASKT,"<- ProblemManager.secondaryClose");
    }

    /**
     * Fires an update for PROPERTY_PROBLEM_DUPLICATE_DETECTED.
     *
     * @param problem The duplicate problem that was detected
     */
    public synchronized void duplicateProblemDetected(Problem problem)
    {
        Trace.trace(TRACE_MASKT,"<> ProblemManager.duplicateProblemDetected[" + problem + "]");
        propertyChangeSupport.firePropertyChange(PROPERTY_PROBLEM_DUPLICATE_DETECTED, problem, null);
    }

    private void calculateNextProblemNumber()
    {
        Trace.trace(TRACE_MASKT, "-> ProblemManager.calculateNextProblemNumber()");
        int nextProblem = 1;
        PASystem thisConsole = null;
        // The console system is passed only when the deployment preference is set. Otherwise null
        // is passed, and the number is computed without restricting it to this console.
        if (Deployment.getPreferencesForPackage(ProblemManager.class).getBoolean("getPrimaryAnalyzingConsoleSystem", false)) 
		{
        	Trace.trace(TRACE_MASKF, "deploy option indicates to do this check");
        	thisConsole = new ConsoleSystem();
		}
        
        try
        {
        	// Any failure is logged, and numbering restarts at 1, the initial value of
        	// nextProblem.
        	nextProblem = ProblemSummaryDatabase.getNextProblemNumber(thisConsole);
        }
        catch(Exception e)
        {
        	// log and fall back to problem number 1
        	CommonPaLogger.logIt((short) 4113,
        						 1, e, false);
        }

        Problem.setNextProblemNumber(nextProblem);
        Trace.trace(TRACE_MASKT, "<- ProblemManager.calculateNextProblemNumber() next problem number set to " + nextProblem);

    }
    
    public void registerListenersBeforeCPL() 
    {
        // nothing to register at this level
    }
    
    public void registerListenersAfterCPL() 
    {
        // nothing to register at this level
    }


	/**
	 * @return Returns the initializedWerrors.
	 */
	public static boolean isInitializedWerrors() {
		return initializedWerrors;
	}
	/**
	 * @param initializedWerrors The initializedWerrors to set.
	 */
	public static void setInitializedWerrors(boolean initializedWerrors) {
		ProblemManager.initializedWerrors = initializedWerrors;
	}
	
	/**
	 * @return Returns the initialized.
	 */
	public static boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Increments the wrap counter.
	 */
	public static void incrementWrapCount()
	{
		wrapCount++; 
	}
	
	/**
	 * @return how many times the problem numbers have wrapped.
	 */
	public static int getWrapCount()
	{
		return wrapCount;
	}

}
