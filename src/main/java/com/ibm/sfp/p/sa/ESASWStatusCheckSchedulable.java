package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.ChangePasswordSchedulable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.schedops.HMCSchedulable;
import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;
import com.ibm.hwmca.fw.schedops.SchedulableException;
import com.ibm.hwmca.fw.schedops.SchedulableLoggingHelper;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Scheduled operation that builds one software status-check request for a single LPAR and submits
 * it through the console remote support facility; results go to ESASWResultProcessor.
 */
public class ESASWStatusCheckSchedulable implements HMCSchedulable, ESATrace
{
  private static final String CLASS_NAME = "[ESASWStatusCheckSchedulable] ";

  private SchedulableDescriptor descriptor = null;

  /**
   * Transient, so it is not serialized with the object; both constructors set it, so it is never
   * null after construction.
   */
  private transient SchedulableLoggingHelper itsLogHelper = null;

  /** Constructor for schedulable that takes persistent data */
  public ESASWStatusCheckSchedulable(final PersistentData data)
  {
    setLogHelper(new SchedulableLoggingHelper());
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<> ESASWStatusCheckSchedulable( PersistentData )");
  }

  public ESASWStatusCheckSchedulable()
  {
    setLogHelper(new SchedulableLoggingHelper());
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<> ESASWStatusCheckSchedulable()");
  }

  public SchedulableDescriptor getDescriptor()
  {
     if (this.descriptor == null) 
     {
        // Created lazily on first call and then reused, so every call returns the same descriptor
        // instance.
        this.descriptor = new ChangePasswordSchedulable.Descriptor();
     }
     return this.descriptor;
  }

  public Object performScheduledOperation(final ScheduledOperation schedop)
      throws SchedulableException
  {
    final String LABEL = "ActivateLPARPSchedulable.performScheduledOperation() ";
    try
    {
      Trace.trace(TRACE_MASKT,CLASS_NAME + "-->performScheduledOperation()");

      // The operation parameters must be an ESAsdrRequest, or the cast throws ClassCastException,
      // which the RuntimeException handler wraps. Any missing key yields null, which is
      // concatenated as the text "null" below.
      ServiceAgentAttr.ESAsdrRequest myData = (ServiceAgentAttr.ESAsdrRequest)schedop.getOperationParameters();
      String reportId = (String)myData.sdrFiles.get("report-id");
      String type = (String)myData.sdrFiles.get("type");
      String model = (String)myData.sdrFiles.get("model");
      String serial = (String)myData.sdrFiles.get("serial");
      String lpar = (String)myData.sdrFiles.get("lpar");
      String hmcLevel = (String)myData.sdrFiles.get("hmclevel");
      String osLevel = (String)myData.sdrFiles.get("oslevel");

      Map<String, String> xmlParms = new HashMap<String, String>();
      xmlParms.put("-ReportID", reportId);
      xmlParms.put("-OSLevel", osLevel);
      // The HMC level value read above is not sent; this key carries a fixed literal.
      xmlParms.put("-HMCLevel", "-SendingClientVersion");

      String requestXML = ServiceAgentUtils.ESAProcessXMLRequest(11,xmlParms);

      // Target key in type,model,serial,lpar order, for example "A,B,C,D"; it is also the message
      // argument and part of the trace.
      String mtmsi = type + "," + model + "," + serial + "," + lpar;

      SdrHttpRequest requestToSdr = new SdrHttpRequest( requestXML , null );


      SdrRequestBody sdrRB = new SdrRequestBody();
      sdrRB.setReportingMachineInfo( 
           new RsfMachineInfo( type , model , serial ) );
      // The credential store is named by class, so renaming that class breaks lookup of the LPAR
      // credentials.
      sdrRB.setCredentialStore("com.ibm.sfp.p.sa.LparCredentialStore");
      sdrRB.setTarget(mtmsi);
      sdrRB.addRequest(requestToSdr);

      // Mark the attachment so the result processor can tell a status check from other requests
      // sharing the same attachment type.
      myData.requestType = "STATUS_CHECK";

      sdrRB.setUserAttachement(myData);

      LocalizableText rsfMessage = null; 

      rsfMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",
                                "ESA.rsf.software.statuscheck",
                                new String[]{mtmsi});



      // get the implementation from the RsfManager
      final RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();

      final RsfRequest request 
      = rsfImpl.newRequestInstance(sdrRB,
                                   "com.ibm.sfp.p.sa.ESASWResultProcessor",
                                   rsfMessage);
      // A submit failure is logged here and rethrown as SchedulableException, so the outer
      // SchedulableException handler passes it on without logging it a second time.
      try
      {
        Trace.trace(TRACE_MASKF,CLASS_NAME + "submit RsfRequest to check status of:"+mtmsi+reportId);
        request.submit();
      }
      catch(Exception exc)
      {
        // we have an exception, log it and abort
        getLogHelper().logException(schedop, LABEL, exc);
        final SchedulableException schedexcp = new SchedulableException(exc);
        throw schedexcp;
      }
      Trace.trace(TRACE_MASKF,CLASS_NAME + "<--performScheduledOperation on report-id: " + reportId);
      // Nothing is returned; results arrive asynchronously through the result processor.
      return null;
    }
    catch(SchedulableException flowEx)
    {
      // throw it up as we were told to do. This allows the
      // client side (web or UI) to see the exception and handle it accordingly
      throw flowEx;
    }
    catch(Error err)
    {
      // log it at least so somebody will see it
      getLogHelper().logException(schedop, LABEL + "BAD THING<br/>",err);
      // change it to an exception so it is visible
      final SchedulableException schedexcp = new SchedulableException(err);
      // throw it up as we were told to do. This allows the
      // client side (web or UI) to see the exception and handle it accordingly
      throw schedexcp;
    }
    catch(final RuntimeException rte)
    {
      // log it at least so somebody will see it
      getLogHelper().logException(schedop, LABEL + "CODE PROBLEM<br/>",rte);
      // change it to an exception so it is visible
      final SchedulableException schedexcp = new SchedulableException(rte);
      // throw it up as we were told to do. This allows the
      // client side (web or UI) to see the exception and handle it accordingly
      throw schedexcp;
    }
    catch(final Throwable tbl)
    {
      // log it at least so somebody will see it
      getLogHelper().logException(schedop, LABEL + "DISASTER<br/>",tbl);
      // change it to an exception so it is visible
      final SchedulableException schedexcp = new SchedulableException(tbl);
      // throw it up as we were told to do. This allows the
      // client side (web or UI) to see the exception and handle it accordingly
      throw schedexcp;
    }
  }

  public PersistentData getPersistentData()
  {
     // No state is kept; each call returns a new empty object.
     return new PersistedData();
  }

  private static class PersistedData implements PersistentData
  {
    private static final long serialVersionUID = 4035878383395639201L;
  }

  public boolean isUpgradeData()
  {
		// Always reports true.
		return true;
  }

  private void setLogHelper(final SchedulableLoggingHelper logHelper)
  {
		itsLogHelper = logHelper;
  }
		
  private SchedulableLoggingHelper getLogHelper()
  {
    return itsLogHelper;
  }
}
