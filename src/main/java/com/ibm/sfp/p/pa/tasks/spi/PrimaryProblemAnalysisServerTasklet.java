/*
 * Drives the call-home problem analysis panels by turning the current attention into a
 * CommonProblem and asking that problem's bean factory, looked up through ServiceInterfaces, to
 * build each panel bean. getProblem takes the problem straight from a CommonProblemAttention; for
 * any other attention it decodes a problem from the persisted bytes in the attention's wrapper and
 * marks it NATIVE_REMOTE. The resolved problem is kept in the public theProblem field. The user's
 * answers (requestService, noService, manualCallHomeAcknowledged) act on that field without
 * calling getProblem again, so a method that does call it must run first on the same instance.
 * Each of those answers, and deleteMessage, ends by deleting the attention from its managed
 * object.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.attention.CommonProblemAttention;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.CommonProblemGuts;
import com.ibm.sfp.p.pa.problem.CriticalProblem;
import com.ibm.sfp.p.pa.problem.ProblemBeanFactory;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.panel.pa.primary.CustomerContactInformationBean;
import com.ibm.sfp.p.panel.pa.primary.DetailsBean;
import com.ibm.sfp.p.panel.pa.primary.ManualCallHomeBean;
import com.ibm.sfp.p.panel.pa.primary.PECEBean;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.system.util.ServiceInterfacesException;

/**
 * The PrimaryProblemAnalysisServerTasklet is the tasklet used for dealing with 
 * the Call Home panels.
 */
public class PrimaryProblemAnalysisServerTasklet extends XFramePrimaryProblemAnalysisServerTasklet
{
    private static final
    String                      TRACE_MASKT  = "XPARDIST";            // Big loop tracing.
    private static final
    String                      TRACE_MASKF  = "XPARDISF";            // Method entry/exit tracing.
    private static final
    String                      TRACE_MASKD  = "XPARDISD";            // Detailed tracing.

	private static final boolean UNIT_TEST = true;

	/**
	 * Current problem shared between calls: getProblem writes it when it decodes or looks up a
	 * problem, and getPAPanelBean and getCustomerContactInformationBean store getProblem's result
	 * here. requestService, noService and manualCallHomeAcknowledged only read it, so if nothing
	 * has resolved a problem yet they just trace and still delete the attention.
	 */
	public com.ibm.sfp.p.pa.problem.CommonProblem theProblem = null;
    /*
     * (non-Javadoc)
     * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#logException(java.lang.Throwable)
     */
	public void logException(Throwable throwable)
	{

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#getPAPanelBean(com.ibm.hwmca.fw.attn.Attention)
	 */
    public PanelBean getPAPanelBean(Attention theAttention) throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "--> getPABean() V 04.04.05 -6");
        PanelBean              theBean        = null;
        ObjectId               theObjectid    = null;

        theProblem = getProblem();   

        // Unlike the other bean getters, this one stops with a TaskletException as soon as no
        // problem can be resolved.
        if ( theProblem == null )
        {
            Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");
            throw new TaskletException("Problem is null");
        }

        // get the bean based on the problem type rather than call every bean.
        Trace.trace(TRACE_MASKD, "go get the bean");
        // Example: when the attention belongs to the HMC itself, the factory gets system "Local"
        // and a null object id; for any other managed object it gets that object's id and uses its
        // UI title as the system name.
        String theSystem = "Local";
        if ( HMC.getHMC().getObjectId().equals(theAttention.getManagedObjectID()) )
        {
            Trace.trace(TRACE_MASKF, "running local");
        }
        else
        {
            theObjectid = theAttention.getManagedObjectID();
            HwmcaObject theObject = ManagedObjectManager.getManagedObjectManager().get(theAttention.getManagedObjectID());
            theSystem = theObject.getUIInfo().getTitle();
        	Trace.trace(TRACE_MASKF, "the system is " + theSystem );
        }
        try
        {
            // The attention is attached to the problem before the factory call, so the problem
            // carries the current attention when its bean is built.
            theProblem.setAttention(theAttention); 
            // Only ServiceInterfacesException from the per-problem "BeanFactory" lookup is wrapped
            // in a TaskletException here; runtime errors from the factory call itself pass through
            // uncaught.
            ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(theProblem,"BeanFactory");
            theBean = cbf.getProblemAnalysisBean(theProblem,theObjectid,theSystem,1);   
        }
        catch(ServiceInterfacesException e)
        {
            Trace.trace(TRACE_MASKT, "can't resolve bean factory!");
            Trace.trace(TRACE_MASKF, e);
            throw new TaskletException(e);
        }
        Trace.trace(TRACE_MASKD, "the bean is" + theBean); 
        Trace.trace(TRACE_MASKT, "<-- getPABean()");
        return(theBean);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#getDetailsBean()
     */
    public DetailsBean getDetailsBean() throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "--> getDetailsBean()");
        DetailsBean            theBean        = null;

        // This local shadows the field, but getProblem still updates the field as a side effect. A
        // null problem is only traced and is still passed to the factory lookup; any exception
        // from the lookup, the factory or the cast becomes a TaskletException.
        CommonProblem theProblem = getProblem();   

        if ( theProblem == null )
        {
            Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");
        }

        // get the bean based on the problem type rather than call every bean.
        Trace.trace(TRACE_MASKD, "go get the bean");
        try
        {
            ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(theProblem,"BeanFactory");
            // Unlike getPAPanelBean, the details bean is always built for the "Local" system with
            // no object id.
            theBean = (DetailsBean) cbf.getDetailsBean(theProblem,null,"Local",1);
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "got an exception");
            Trace.trace(TRACE_MASKF, e);            
            throw new TaskletException(e);
        }
        Trace.trace(TRACE_MASKT, "<-- getDetailsBean()"); 
        return(theBean);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#getCustomerContactInformationBean()
     */
	public CustomerContactInformationBean getCustomerContactInformationBean()
	{
		// Expects getProblem to return a problem: the bean is filled straight from the problem's
		// stored contact name and phone, and requestService later reads the user's edited values
		// back from this same bean type.
		theProblem = getProblem();
		Trace.trace(TRACE_MASKF, "--> getCustomerContactInformationBean()");
		CustomerContactInformationBean theBean = new CustomerContactInformationBean();
		theBean.setCustomerName(theProblem.getCustomerContact());
		theBean.setCustomerPhone(theProblem.getCustomerPhone());
		// Only one transmission choice, "ModemChoice", is offered on this panel.
		theBean.setTransmitionType(new String[]{"ModemChoice"});
		
		return(theBean);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#getManualCallHomeBean()
	 */
    public ManualCallHomeBean getManualCallHomeBean() throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-->PrimaryProblemAnalysisServerTasklet.getManualCallHomeBean()");
        ManualCallHomeBean theBean = null;

        CommonProblem theProblem = getProblem();   

        if ( theProblem == null )
        {
            Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");
        }

        // get the bean based on the problem type rather than call every bean.
        Trace.trace(TRACE_MASKD, "go get the bean");
        try
        {
            ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(theProblem,"BeanFactory");
            // Built with the same local-system arguments as the details bean; the factory result
            // is cast to the concrete panel bean type, so a mismatch surfaces as a
            // TaskletException through the catch below.
            theBean = (ManualCallHomeBean) cbf.getServiceInformationBeanOperator(theProblem,null,"Local",1);
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "got an exception");
            Trace.trace(TRACE_MASKF, e);            
            throw new TaskletException(e);
        }
        Trace.trace(TRACE_MASKT, "<-- PrimaryProblemAnalysisServerTasklet.getManualCallHomeBean()"); 
        return(theBean);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#getPECEBean()
     */
    public PECEBean getPECEBean() throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-->PrimaryProblemAnalysisServerTasklet.getPECEBean()");
        PECEBean theBean = null;
        CommonProblem theProblem = getProblem();                
        if ( theProblem == null )
        {
            Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");
        }
        // get the bean based on the problem type rather than call every bean.
        Trace.trace(TRACE_MASKD, "go get the bean");
        try
        {
            ProblemBeanFactory cbf = (ProblemBeanFactory) ServiceInterfaces.getFactory(theProblem,"BeanFactory");
            // Uses the factory's CE service information bean, with the same arguments and error
            // wrapping as getManualCallHomeBean.
            theBean = (PECEBean) cbf.getServiceInformationBeanCE(theProblem,null,"Local",1);
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "got an exception");
            Trace.trace(TRACE_MASKF, e);            
            throw new TaskletException(e);
        }
        Trace.trace(TRACE_MASKT, "<-- PrimaryProblemAnalysisServerTasklet.getPECEBean()"); 
        return(theBean);
    }
	
    
    /*
     * (non-Javadoc)
     * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#isAdministrator()
     */
    public boolean isAdministrator()
    {
        boolean mode = false;
        Trace.trace(TRACE_MASKT, "--> PrimaryProblemAnalysisServerTasklet.isAdministrator()");
        
        CommonProblem theProblem = getProblem();
        if (theProblem != null)
        {
        	// Problem type "7" returns false before any role check, which, per the trace text,
        	// lets a test problem be called home whatever roles the user holds.
        	if (theProblem.getProblemType().equals("7"))
        	{
        		Trace.trace(TRACE_MASKT, "<-- isAdministrator(false) this is a test problem allow it to be called home.");        	
        		return(false);
        	}
        }
        
        try
        {
            Trace.trace(TRACE_MASKF, "Check user authorization.");
            // The two checks are independent, and holding either role group is enough for true. If
            // a check throws, the error is logged with code 4119 and the result keeps what the
            // earlier check set, so a failure in the first check yields false.
            if (User.getUser().hasAuth("base.rolegroup.pedebug"))
            {
                mode = true;
            }
            if (User.getUser().hasAuth("base.rolegroup.service"))
            {
                mode = true;
            }
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "Got an exception!!");
            CommonPaLogger.logIt((short) 4119, 2, e, false);        
        }
        Trace.trace(TRACE_MASKT, "<-- isAdministrator(" + mode + ")");
        return(mode);
    }
	/*
	 * (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#isRSFEnabled()
	 */
	public boolean isRSFEnabled()
    {
        Trace.trace(TRACE_MASKT, "--> PrimaryProblemAnalysisServerTasklet.isRSFEnabled() V 5.12.05");
        CommonProblem theProblem = getProblem();
        // Expects a non-null problem. The result is rsfEnabled alone; serviceState only picks
        // which trace line is written, so a problem in service state with RSF enabled still
        // reports true.
        boolean rsfEnabled = theProblem.isRSFEnabled();
        boolean serviceState = theProblem.isServiceState();
        Trace.trace(TRACE_MASKF, "rsfEnabled = " + rsfEnabled );
        Trace.trace(TRACE_MASKF, "serviceState = " + serviceState );

        if ( rsfEnabled && !serviceState )
        {
            Trace.trace(TRACE_MASKF, "ok to call it home electronically" );            
        }
        else
        {
            Trace.trace(TRACE_MASKF, "manually call it home" );
        }
        return(rsfEnabled);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#requestService(com.ibm.hwmca.fw.tasklet.PanelTaskletRequest)
     */
	public void requestService(PanelTaskletRequest request)
	{
	    Trace.trace(TRACE_MASKD, "--> requestService()");
        if (theProblem != null)
        {
            Trace.trace(TRACE_MASKF, "call problem.serviceAuthorized()"); 
            // The panel posts its bean under "theBean". Only a CustomerContactInformationBean
            // carries data here, and its edited name and phone overwrite the problem's stored
            // contact before the problem is reported as changed.
            PanelBean cciBean = (PanelBean) request.getData("theBean");
            if ( cciBean != null)
            {
                Trace.trace(TRACE_MASKD, "pull the data out of the bean"); 
                if ( cciBean instanceof com.ibm.sfp.p.panel.pa.primary.CustomerContactInformationBean )
                {
                    String customerName = ((CustomerContactInformationBean)cciBean).getCustomerNameEdit();
                    String customerPhone = ((CustomerContactInformationBean)cciBean).getCustomerPhoneEdit();
                    Trace.trace(TRACE_MASKF, "name: " + customerName + " phone: " + customerPhone); 
                    theProblem.setCustomerContact(customerName);
                    theProblem.setCustomerPhone(customerPhone);

                    Trace.trace(TRACE_MASKD, "the customer name is" + theProblem.getCustomerContact());
                    Trace.trace(TRACE_MASKD, "the phone number is" + theProblem.getCustomerPhone());
                    
                    // Only NATIVE_LOCAL problems are reported to the ProblemManager. Problems
                    // decoded by getProblem are marked NATIVE_REMOTE, so they never reach this
                    // call.
                    if (theProblem.getProblemOrigin().equals("NATIVE_LOCAL") )
                    {
                        Trace.trace(TRACE_MASKF, "got a local problem. Call the PM.");
                        try
                        {
                            ProblemManager thePM = ProblemManager.getProblemManager();
                            thePM.changed(theProblem);
                        }
                        catch(Exception e)
                        {
                            Trace.trace(TRACE_MASKF, "Got an exception");
                            Trace.trace(TRACE_MASKF, e);
                            // if something happened that we couldn't put the problem then try to log the exception.
                            String refcode = HexString.toHex((byte) 0xAA) + HexString.toHex((byte) 0x32)+Integer.toHexString(4109);
                            CriticalProblem critProb = new CriticalProblem(refcode.toUpperCase(),"00000000");
                            critProb.postIt();                     	
                        }
                    }
                    else
                    {
                        // for remote problems we don't want to call the PM.  
                        // it will just call back to this code again and that would not be good.
                        Trace.trace(TRACE_MASKF, "got a remote problem. skip the pm call.");                        	
                    }
                }
            }

    		// take the problem off the attention - OK local
            theProblem.serviceAuthorized();

        }
        else
        {
            Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");        	
        }
        
        Trace.trace(TRACE_MASKD, "delete the attention");        	
        // The attention is deleted even when no problem was resolved, so every call here removes
        // it.
        Attention.deleteAttention(this.attention.getManagedObjectID(), this.attention.getAttentionID());
        Trace.trace(TRACE_MASKD, "<-- PrimaryProblemAnalysisServerTasklet.requestService()");        	
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#noService()
	 */
	public void noService()
	{
	    Trace.trace(TRACE_MASKF, "--> PrimaryProblemAnalysisServerTasklet.noService()");
        if (theProblem != null)
        {
            // Remote problems are left untouched; every other origin, NATIVE_LOCAL included, is
            // marked declined before the attention is deleted.
            if (theProblem.getProblemOrigin().equals("NATIVE_REMOTE") )
            {
                Trace.trace(TRACE_MASKF, "got a remote problem. skip the close call.");                        	
            }
            else
            {
                Trace.trace(TRACE_MASKF, "call problem.serviceDeclined()");
                theProblem.serviceDeclined();
            }
        }
        else
        {
        	Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");        	
        }
        Trace.trace(TRACE_MASKD, "delete the attention");        	
        Attention.deleteAttention(this.attention.getManagedObjectID(), this.attention.getAttentionID());
        Trace.trace(TRACE_MASKF, "<-- PrimaryProblemAnalysisServerTasklet.noService()");        	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#manualCallHomeAcknowledged()
	 */
	public void manualCallHomeAcknowledged()
	{
	    Trace.trace(TRACE_MASKD, "--> PrimaryProblemAnalysisServerTasklet.manualCallHomeAcknowledged()");
        // Like the other answer handlers, this relies on theProblem having been set by an earlier
        // getProblem call, and it deletes the attention even without a problem.
        if (theProblem != null)
        {
            Trace.trace(TRACE_MASKF, "call problem.serviceManual()");        	
            theProblem.serviceManual();
        }
        else
        {
        	Trace.trace(TRACE_MASKD, "got a null problem to work with!!!");        	
        }
        Trace.trace(TRACE_MASKD, "delete the attention");        	
        Attention.deleteAttention(this.attention.getManagedObjectID(), this.attention.getAttentionID());
        Trace.trace(TRACE_MASKD, "<-- PrimaryProblemAnalysisServerTasklet.manualCallHomeAcknowledged()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.tasks.XFramePrimaryProblemAnalysisServerTasklet#deleteMessage()
	 */
	public void deleteMessage()
	{
		Trace.trace(TRACE_MASKT, "--> PrimaryProblemAnalysisServerTasklet.deleteMessage()"); 
        // Removes the attention without changing the problem's service state.
        Attention.deleteAttention(this.attention.getManagedObjectID(), this.attention.getAttentionID());
		Trace.trace(TRACE_MASKT, "<-- PrimaryProblemAnalysisServerTasklet.deleteMessage()"); 
	}
	
	/**
	 * @return the problem carried by the current attention, or null if none can be built
	 */
	public CommonProblem getProblem()
	{
		Trace.trace(TRACE_MASKF, "--> getProblem() V 04.25.05 -7 ");
		
	    // primary analysis now uses the common_pa classes.  the key difference is CommonProblem
	    // everything else works off of the interface.
		if ( !(attention instanceof CommonProblemAttention) )
		{
			Trace.trace(TRACE_MASKF, "the attention isn't a CPA.  Must be a remote attention");
            byte[] pd = null;
            String className =null;
            // For any attention other than a CommonProblemAttention, the user data is cast to a
            // CommonProblemAttentionWrapper holding serialized problem bytes and a class name; the
            // name is only traced. A null wrapper returns null and leaves the field holding
            // whatever it had before.
            CommonProblemAttention.CommonProblemAttentionWrapper wrapper = (CommonProblemAttention.CommonProblemAttentionWrapper) attention.getUserData();
            if ( wrapper == null )
            {
                Trace.trace(TRACE_MASKF, "got a null wrapper");
                return(null);
            }
            else
            {
                Trace.trace(TRACE_MASKF, "got a valid wrapper");
                pd = wrapper.getData();
                className = wrapper.getName();
                Trace.trace(TRACE_MASKF, "got a name of " + className);
                Trace.trace(TRACE_MASKF, pd);
            }
            try
            {
                if (pd == null)
                {
                    Trace.trace(TRACE_MASKF, "got null persistent data");                
                    return (null);
                }
                else
                {
                    Trace.trace(TRACE_MASKF, "now build the problem");
                    CommonProblemGuts theGuts = null;
                    try
                    {
                        PersistenceManager.getPersistenceManager();
                        // A decode failure is only traced and leaves theGuts null. That sets
                        // theProblem to null, skips the fill-in below, and makes the method return
                        // null.
                        theGuts = (CommonProblemGuts) PersistenceManager.decode(pd);
                    }
                    catch(Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "got a error decoding the problem");
                        Trace.trace(TRACE_MASKF, e);
                    }
                    theProblem = theGuts;
                    Trace.trace(TRACE_MASKF, "built it now fill in the data");

                    // every problem found on the attention queue is for this system
                    ObjectId moID = attention.getManagedObjectID();
                    System.out.println("moId is " + moID.toString());
                    
                    if ( theProblem != null )
                    {
                        // Decoded problems are bound to the attention's managed object and marked
                        // NATIVE_REMOTE. That origin is what makes requestService skip the
                        // ProblemManager and noService skip serviceDeclined.
                        theProblem.setMOSystemId(moID);
                        Trace.trace(TRACE_MASKD, "setting the problem origin");
                        theProblem.setProblemOrigin("NATIVE_REMOTE");
                    }
                }
            
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKF, "got an exception trying to build the problem.");
                Trace.trace(TRACE_MASKD, e);
            }
   		}
		else
		{
		    // it is a problem in the problem manager
		    Trace.trace(TRACE_MASKF, "got a common problem. Get it from the attention");
            try
            {
				// Any exception while fetching the problem is logged with code 4127 and turned
				// into a null result rather than rethrown.
				theProblem = ((CommonProblemAttention)attention).getProblem();
            }
            catch(Exception e)
            {
                CommonPaLogger.logIt((short) 4127, 0, e, false);
            	theProblem = null;
            }
            if ( theProblem == null )
            {
                Trace.trace(TRACE_MASKD, "got a null problem in the attention");
            }
        }
		
        Trace.trace(TRACE_MASKD, "return problem " + theProblem);
		return( theProblem);
		
	}  

}
