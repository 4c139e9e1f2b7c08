package com.ibm.sfp.updates.core;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCVPD;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import org.snia.wbem.cim.UnsignedInt8;

public class TargettedFsp implements PIUpdateErrorIds,PIUpdateDefines
{
  private PIHSCCECClient beanProvider = null;
  private boolean    fspForBpa;
  private String        mtms         = null;
  private boolean       waitingOnPrimary = false;
  private boolean       waitingOnBackup = false;
  private boolean    masterPLCKflag = false;
  private PIUpdateableComponent  masterPIUpdateableComponent      = null;
  private PIUpdateableComponent  slavePIUpdateableComponent      = null;
  private AbstractUpdatesOwner updatesOwner;
  private boolean       redundantErrorDHCP = false;
  private Integer eventLock = new Integer(0);
  private boolean failoverInProgress = false;
  private boolean failoverDone = false;
  private int compType = 0;
  private boolean singleBPCMode = false;

  void readinessCheckInternalError(short refcode, String msgKey, String descr,StringBuffer errorMsgs,ArrayList mtmsList,ArrayList refcodeList)
  {
    readinessCheckInternalError(refcode,msgKey,descr,null,errorMsgs,mtmsList,refcodeList);
  }

  /**
   * Records one readiness-check failure in three places: the refcode/MTMS lists, a localized
   * message appended to errorMsgs, and the error log. updatesOwner must be set before this is
   * called.
   */
  void readinessCheckInternalError(short refcode, String msgKey, String descr,Exception exc,StringBuffer errorMsgs,ArrayList mtmsList,ArrayList refcodeList)
  {
    Trace.trace("XUPDFSPT","-> readinessCheckInternalError");

    String mtmsStr = null;

    try
    {
      HSCVPD hscvpd = new HSCVPD();
      String mtm = HSCVPD.getHMCModelType(hscvpd.getHSCModel());
      String serial = hscvpd.getHSCSerialNumber();
      // If the VPD lookup fails, mtmsStr stays null and is still added to the list, where a null
      // MTMS entry later counts as a match for any MTMS with the same refcode.
      mtmsStr = mtm + "*" + serial;
    }
    catch(Exception vpdexc)
    {
      Trace.trace("XUPDFSPF","HSCVPD threw an exception",vpdexc);
    }

    String refcodeStr = Integer.toHexString(refcode);
    // The refcode is shown as its low 16 bits in uppercase hex after an "E302" prefix. A negative
    // short sign-extends to 8 hex digits, so substring(4) keeps the last four; for example
    // (short)-1736 gives "fffff938", so the result is "E302F938". A non-negative refcode yields
    // fewer than 5 digits, and substring(4) then throws or keeps too few digits, so callers must
    // pass negative codes.
    refcodeStr = "E302"+refcodeStr.substring(4).toUpperCase();

    // Add this refcode/mtms to the list
    addToRefcodeList(refcodeStr,mtmsStr,mtmsList,refcodeList);

    String[] msgSubs = { refcodeStr };

    LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey,msgSubs);
    errorMsgs.append(msg.toString());

    if (exc!=null)
    {
      // The exception is built only for its side effect of logging the error. It is never thrown,
      // so the readiness check continues and the caller sees the failure through errorMsgs and the
      // two lists.
      new PIUpdateException(refcode,exc,updatesOwner.getLogErrorsAsInfo(),getLogName(null));
    }
    else
    {
      new PIUpdateException(refcode,descr,updatesOwner.getLogErrorsAsInfo(),getLogName(null));
    }

    Trace.trace("XUPDFSPT","<- readinessCheckInternalError");
  }

  /**
   * This method will add the refcode and MTMS to the lists if they are not
   * already in the list.
   * @param refcode the refcode.
   * @param mtmsList the list of MTMSs.
   * @param refcodeList the list of refcodes.
   */
   public void addToRefcodeList(String refcode,ArrayList mtmsList,ArrayList refcodeList)
   {
     addToRefcodeList(refcode,getMTMS(),mtmsList,refcodeList);
   }

  /**
   * This method will add the refcode and MTMS to the lists if they are not
   * already in the list.
   * @param refcodeStr the refcode.
   * @param mtmsStr the MTMS.
   * @param mtmsList the list of MTMSs.
   * @param refcodeList the list of refcodes.
   */
  public void addToRefcodeList(String refcodeStr,String mtmsStr,ArrayList mtmsList,ArrayList refcodeList)
  {
    Trace.trace("XUPDFSPT","-> addToRefcodeList");

    String[] mtmsArray = (String[]) mtmsList.toArray(new String[0]);
    String[] refcodeArray = (String[]) refcodeList.toArray(new String[0]);

    boolean found = false;

    // Check if already in the list
    for (int j=0; !found && j < mtmsArray.length; j++)
    {
     if (refcodeArray[j].equals(refcodeStr))
     {
       // A null MTMS stored in the list matches any MTMS, so once the HMC VPD lookup has failed
       // for a refcode, that refcode is never added again.
       if (mtmsArray[j] == null || mtmsArray[j].equals(mtmsStr))
       {
         Trace.trace("XUPDFSPF",refcodeStr+", "+mtmsStr+" already in list");
         found = true;
       }
     }
    }

    if (!found)
    {
     Trace.trace("XUPDFSPF",refcodeStr+", "+mtmsStr+" Not in list");
     mtmsList.add(mtmsStr);
     refcodeList.add(refcodeStr);
    }

    Trace.trace("XUPDFSPT","<- addToRefcodeList");
  }

  /**
   * This method will set the PIUpdateableComponent
   * @param updComp The PIUpdateableComponent object.
   */
  public void setMasterPIUpdateableComponent(PIUpdateableComponent updComp)
  {
    Trace.trace("XUPDFSPT","<> setMasterPIUpdateableComponent");
    masterPIUpdateableComponent = updComp;
  }

  /**
   * This method will return the PIUpdateableComponent
   * @return the PIUpdateableComponent object.
   */
  public PIUpdateableComponent getMasterPIUpdateableComponent()
  {
    Trace.trace("XUPDFSPT","<> getMasterPIUpdateableComponent");
    return masterPIUpdateableComponent;
  }

  /**
   * This method will set the slave PIUpdateableComponent
   * @param updComp The slave PIUpdateableComponent object.
   */
  public void setSlavePIUpdateableComponent(PIUpdateableComponent updComp)
  {
    Trace.trace("XUPDFSPT","<> setSlavePIUpdateableComponent");
    slavePIUpdateableComponent = updComp;
  }

  /**
   * This method will return the slave PIUpdateableComponent
   * @return the slave PIUpdateableComponent object.
   */
  public PIUpdateableComponent getSlavePIUpdateableComponent()
  {
    Trace.trace("XUPDFSPT","<> getSlavePIUpdateableComponent");
    return slavePIUpdateableComponent;
  }

  /**
   * Returns the original platform IPL side of the master FSP.
   * @return The physical IPL side.
   * @exception HException
   */
   public int getOriginalPlatformIplSide() throws HException
   {
     Trace.trace("XUPDFSPT","-> getOriginalPlatformIplSide");

     int side;
     try
     {
       side = beanProvider.getOriginalPlatformIplSide("Master");
     }
     catch(PIHscClientException e)
     {
       Trace.trace("XUPDFSPF","Got exception from getOriginalPlatformIplSide()",e);
       HException hexc = new PIUpdateException((short)-1736,e,updatesOwner.getLogErrorsAsInfo(), getLogName("Master"));
       throw hexc;
     }

     Trace.trace("XUPDFSPT","<- getOriginalPlatformIplSide "+ side);
     return side;
   }

   /**
    * Returns the estimated ACDL time as 5 units per FRU, using the larger of the side A and side B
    * FRU counts. For example, 3 FRUs on A and 4 on B give 20. Single BPC mode returns 0 because
    * ACDL is skipped.
    */
   public int getEstimatedAcdlTime()
   {
     Trace.trace("XUPDFSPT","-> getEstimatedAcdlTime()");

     int timePerFru = 5;
     int acdlEstimate = 0;
     int maxFRUs = 0;

     if(singleBPCMode)
     {
       Trace.trace("XUPDFSPF","Single BPC mode.  ACDL will be skipped.");
       return acdlEstimate;
     }

     try
     {
       PIBpaAcdlInfoBean acdlInfo = getAcdlStatus("SIDE_A");
       PIFruCodeBean fruBean = acdlInfo.getFruList();
       int fruCount = fruBean.size();
       Trace.trace("XUPDFSPD","Total Frus on A = " + fruCount);
       if(fruCount > maxFRUs) maxFRUs = fruCount;

       acdlInfo = getAcdlStatus("SIDE_B");
       fruBean = acdlInfo.getFruList();
       fruCount = fruBean.size();
       Trace.trace("XUPDFSPD","Total Frus on B = " + fruCount);
       if(fruCount > maxFRUs) maxFRUs = fruCount;
     }
     catch(PIUpdateException e)
     {
       Trace.trace("XUPDFSPF","PIUpdateException in getEstimatedAcdlTime(). ",e);

       // something is totally wrong here, assume there are 2
       if(maxFRUs == 0) maxFRUs = 2;
     }
     Trace.trace("XUPDFSPD","Max FRUs = " + maxFRUs);

     acdlEstimate = (timePerFru * maxFRUs);
     Trace.trace("XUPDFSPT","<- getEstimatedAcdlTime() returns: " + acdlEstimate) ;
     return acdlEstimate;
   }

   /**
    * Return the Updates control object
    * @return AbstractUpdatesOwner the owner object
    */
   public AbstractUpdatesOwner getOwner()
   {
     Trace.trace("XUPDFSPT","<> TargettedFsp.getOwner()");
     return updatesOwner;
   }

  /**
   * Return the flag that indicates if the HMC has had to error a redundant HMC
   * because of DHCP problems.
   * @return boolean true if the redundant DHCP error flag is set
   */
  public boolean getRedundantDHCPError()
  {
    Trace.trace("XUPDFSPT","<> getRedundantDHCPError() " + redundantErrorDHCP);
    return redundantErrorDHCP;
  }

  /**
   * Set the flag that indicates if the HMC has had to error a redundant HMC
   * because of DHCP problems.
   * @param hasError true to set the redundant DHCP error flag
   */
  public void setRedundantDHCPError(boolean hasError)
  {
    Trace.trace("XUPDFSPT","<> setRedundantDHCPError() " + hasError);
    redundantErrorDHCP = hasError;
  }

   /**
    * Returns the code update status value for the given FSP role.
    * @return integer the code update status value
    */
   public int getCodeUpdateStatusValue(String role) throws PIHscClientException
   {
     Trace.trace("XUPDFSPT","-> TargettedFsp.getCodeUpdateStatusValue()");

     int statusValue = 0;
     Vector statusVector = getCodeUpdateStatus(role);
     // Element 1 of the status vector carries the status as an UnsignedInt8. The vector must have
     // at least two elements.
     statusValue = ((UnsignedInt8) statusVector.elementAt(1)).intValue();

     Trace.trace("XUPDFSPT","<- TargettedFsp.getCodeUpdateStatusValue() returns "+statusValue);
     return statusValue;
   }

   /**
    * Returns true if code update status indicates a code update is progress.
    * @return boolean The return from this method true if in progress.
    * @throws PIHscClientException if an error occurs.
    */
   public boolean isCodeUpdateInProgress(String role) throws PIHscClientException
   {
     Trace.trace("XUPDFSPT","-> TargettedFsp.isCodeUpdateInProgress()");

     boolean inProgress = false;
     int status = getCodeUpdateStatusValue(role);
     // Status values 1 to 4 mean an update is in progress, and 0 means idle. checkCodeUpdateStatus
     // uses the same ranges when choosing its messages.
     if (status >= 1 && status <= 4)
     {
       inProgress = true;
     }

     Trace.trace("XUPDFSPT","<- TargettedFsp.isCodeUpdateInProgress() returns " + inProgress);
     return inProgress;
   }

   /**
    * This method will check to see if the code update status and return error
    * messages as appropriate.
    * @param locCodes the list of code update FSP targets.
    * @param errorMsgs the error messages.
    * @return boolean true if the code update status is OK.
    * @throws PIHscClientException if invalid data was passed in.
    */
   public boolean checkCodeUpdateStatus(String[] locCodes,StringBuffer errorMsgs) throws PIHscClientException
   {
     Trace.trace("XUPDFSPT","-> checkCodeUpdateStatus()");

     boolean allOK = true;

     // Every target is checked, so errorMsgs collects one message per bad FSP rather than stopping
     // at the first. PRIMARY and SECONDARY are mapped to the Master and Slave roles that the
     // client expects, and any other value is passed through unchanged.
     for (int i=0;i<locCodes.length;i++)
     {
       String role = locCodes[i];
       if (locCodes[i].equals("PRIMARY"))
       {
         role = "Master";
       }
       else if (locCodes[i].equals("SECONDARY"))
       {
         role = "Slave";
       }

       Trace.trace("XUPDFSPF","Checking code update status for " + role);
       int statusValue = getCodeUpdateStatusValue(role);
       if (statusValue!=0)
       {
         // No good
         allOK=false;
         String key = null;
         String[] msgSubs = null;
         if (statusValue>=1 && statusValue<=4)
         {
           key = "UPD0126";
           msgSubs = new String[2];
         }
         else if (statusValue==5)
         {
           key = "UPD0127";
           msgSubs = new String[2];
         }
         else
         {
           key = "UPD0128";
           // Unknown status values get a third substitution holding the raw number, so the message
           // can show it.
           msgSubs = new String[3];
           msgSubs[2] = Integer.toString(statusValue);
         }
         msgSubs[0] = new String(getNameString(locCodes[i]));
         msgSubs[1] = new String(getMTMS());

         LocalizableText errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key, msgSubs);
         Trace.trace("XUPDFSPF","Bad code update status = "+errText.toString());
         errorMsgs.append(errText.toString());

       }

     }

     Trace.trace("XUPDFSPT","<- checkCodeUpdateStatus returns " + allOK);
     return allOK;
   }

  /**
   * This method will perform a FSP failover and, if successful, wait for
   * reconnect and a stable state on the FSPs.
   * @throws HException if timeout or any of the waits fail.
   */
  public void codeUpdateFailover() throws HException
  {
    Trace.trace("XUPDFSPT","-> codeUpdateFailover()");

    // The value is in minutes and is multiplied by 60000 for the wait below. The default of 20
    // minutes waits up to 1,200,000 ms. If the override file cannot be read, the default is kept.
    int maxWaitTime = 20;		// default failover wait is 20 minutes

    File overrideFile = new File("/opt/ccfw/data/FailoverTime");
    if( overrideFile.exists() )
    {
      try
      {
        maxWaitTime = AbstractUpdatesOwner.readFileIntoInteger(overrideFile);
      }
      catch(Throwable thrown)
      {
        Trace.trace("XUPDFSPF","Using default maxWaitTime " + maxWaitTime + " Caught Throwable" + thrown);
      }
    }

    PIRedundantFspInfoBean fspBean = getRedundantInfoBean();
    // The sides are captured before the failover so the roles can be checked afterwards. Role 1 is
    // the primary and role 2 the secondary, and -1 is returned if no FSP has that role.
    int primaryPreFailoverSide = getFSPSide(1, fspBean);
    int secondaryPreFailoverSide = getFSPSide(2, fspBean);
    boolean refreshPLCKActive = false;

    boolean subscribed = false;
    try
    {
      // The flags are set and the subscription is made while eventLock is held, before the
      // failover request is sent. The event handler needs the same lock, so an event cannot be
      // handled until wait() releases it; this way no event is missed between the request and the
      // wait.
      synchronized (eventLock)
      {
        resetAsyncEventFlags();
        failoverInProgress = true;
        waitingOnBackup = true;
        waitingOnPrimary = true;

        subscribeForEvents(4);
        subscribed = true;

        // Stop any active PLCK refresh on the master before failing over.
        refreshPLCKActive = masterPLCKflag;
        if(refreshPLCKActive)
        {
          stopPLCKRefresh("Master");
        }

        // log that a failover is about to start
        PIUpdateException.logInformational((short)-1693, getLogName("Master"));

        try
        {
          beanProvider.codeUpdateFailover();
        }
        catch(PIHscClientException e)
        {
          HException hexc = new PIUpdateException((short)-1692,e,getLogName("Master"));
          throw hexc;
        }

        try
        {
          // Timed wait, so a missed failover event does not block forever.
          Trace.trace("XUPDFSPD","Wait has started maxWaitTime="+maxWaitTime);
          // The wait ends either when an event handler calls notify or when the timeout expires.
          // The result is not taken from failoverDone; it is judged by the role swap checked
          // below.
          eventLock.wait( maxWaitTime * 60000 );
        }
        catch (InterruptedException e)
        {
          Trace.trace("XUPDFSPF","Wait for failover interrupted.");
        }

        Trace.trace("XUPDFSPF", "After wait. failoverDone = " + failoverDone);
        resetAsyncEventFlags();
      }

      // Wait for reconnect
      waitForReconnect(true,true,"UPD0186");

      // Validate that failover happened, i.e. the FSPs changed roles.
      fspBean = getRedundantInfoBean();
      int primaryPostFailoverSide = getFSPSide(1, fspBean);
      int secondaryPostFailoverSide = getFSPSide(2, fspBean);

      // Success requires an exact swap: the old primary side must now be the secondary, and the
      // old secondary side must now be the primary.
      if( primaryPreFailoverSide != secondaryPostFailoverSide || secondaryPreFailoverSide != primaryPostFailoverSide )
      {
        // Roles not changed.  Failure
        HException hexc = new PIUpdateException((short)-1690,"The FSPs did not change roles.",getLogName(null));
        throw hexc;
      }

      Trace.trace("XUPDFSPF","Roles changed - FSP failover was successful.");

      // We're new so refresh our locks and stuff
      getTaskLock(true);

      // --------------------------
      // Check standby state hereby.
      // --------------------------
      waitForStableState(true,true,"UPD0186");
    }
    catch(HException hexc)
    {
      throw hexc;
    }
    finally
    {
      // This cleanup runs on every path, including exceptions, so the flags are cleared and the
      // subscription of type 4 is released whenever one was made.
      resetAsyncEventFlags();
      if(subscribed)
      {
        // Announce we are no longer subscribed to events
        unsubscribeForEvents(4);
      }
    }
    Trace.trace("XUPDFSPT","<- codeUpdateFailover()");
  }

  /** This helper method returns the side of the FSP with the requested role.
   * @param role The FSP role to look for.
   * @param fspBean The redundant FSP info bean from the HSC.
   * @return The side of the FSP with that role, or -1 if none has it.
   */
  private int getFSPSide(int role, PIRedundantFspInfoBean fspBean)
                                                        throws HException
  {
    Trace.trace("XUPDFSPT","-> getFSPSide()");

    int retval = -1;
    PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();
    int numberOfFSPs = fspConfigBean.size();
    for(int j = 0; j < numberOfFSPs; j++ )
    {
      int fspRole = fspConfigBean.getFspRole(j);
      int fspSide = fspConfigBean.getFspSide(j);
      if(fspRole == role)
      {
        Trace.trace("XUPDFSPF","Matched FSP Role = " + fspRole + " FSP side = " + fspSide);
        retval = fspSide;
      }
      else
      {
        Trace.trace("XUPDFSPF","Did not matched FSP Role = " + fspRole + " FSP side = " + fspSide);
      }
    }

    Trace.trace("XUPDFSPT","<- getFSPSide() " + retval);
    return retval;
  }

  /** This helper method returns whether the Updates code should attempt to perform
   * an FSP failover if the target is the master.
   * @param throwExc True if we should throw an exception if failover is not allowed.
   * @return boolean True if update code should try and use a failover.
   * @throws HException
   */
  public boolean useCodeUpdateFailover(boolean throwExc) throws HException
  {
    Trace.trace("XUPDFSPT","-> useCodeUpdateFailover()");

    boolean ready = true;

    if(ready && compType <= 2)
    {
      Trace.trace("XUPDFSPF","P5 system - do not use failover");
      ready = false;
    }

    if(ready && fspForBpa)
    {
      Trace.trace("XUPDFSPF","BPC, do not use failover");
      ready = false;
    }

    if(ready)
    {
      PIRedundantFspInfoBean fspBean = getRedundantInfoBean();
      if( fspBean.getEnablementPolicy() == 1 )
      {
        Trace.trace("XUPDFSPF","redundancy is enabled - failover possible");
        if(fspBean.isReady())
        {
          Trace.trace("XUPDFSPF","failover ready... use it");
        }
        else
        {
          Trace.trace("XUPDFSPF","failover not ready...checking reason");
          int reason = fspBean.getReadinessReason();
          Trace.trace("XUPDFSPF","Failover disabled reason is: " + Integer.toHexString(reason));

          if( reason == 3 )
          {
            Trace.trace("XUPDFSPF","code level mismatch - use failover");
          }
          else if( reason == 21)
          {
            Trace.trace("XUPDFSPF","HE - backup has no path to phyp and code level mismatch - do not use failover");
            ready = false;
          }
          else if(reason == 2)
          {
            Trace.trace("XUPDFSPF","Secondary FSP not present - do not use failover");
            ready = false;
          }
          else if(reason == 15)
          {
            Trace.trace("XUPDFSPF","Firmware does not support redundancy - do not use failover");
            ready = false;
          }
          else
          {
            if(throwExc)
            {
              LocalizableText[] parms = new LocalizableText[1];
              parms[0] = checkFailoverReadinessReasonCode(reason);
              HException hexc = new PIUpdateException((short)-1687,"Failover not allowed",parms,updatesOwner.getLogErrorsAsInfo(), getLogName("Master"));
              throw hexc;
            }
            else
            {
              Trace.trace("XUPDFSPF","Failover will not work - do not use failover");
              ready = false;
            }
          }
        } // bean not ready
      } // redundancy enabled
      else
      {
        Trace.trace("XUPDFSPF","redundancy is NOT enabled - failover not possible");
        ready = false;
      }
    }

    Trace.trace("XUPDFSPT","<- useCodeUpdateFailover() " + ready);
    return ready;
  } // useCodeUpdateFailover

 public int getCompType()
 {
  Trace.trace("XUPDFSPT","<>TargettedFsp.getCompType() = "+ compType);
  return compType;
 }

  /** Checks whether the FSPs are in a half-genesis condition.
   * @return boolean True if half genesis.
   * @throws HException
   */
  public boolean isHalfGenesis() throws HException
  {
    Trace.trace("XUPDFSPT","-> isHalfGenesis()");
    boolean halfGenesis = true;

    File overrideFile = new File("/opt/ccfw/data/DisableHalfGenesisCheck");
    if( overrideFile.exists() )
    {
       Trace.trace("XUPDFSPF","Override file exists, DO NOT do half-genesis check!!");
       halfGenesis = false;
    }

    if( halfGenesis )
    {
      if (compType != 1)
      {
        Trace.trace("XUPDFSPF","Not a P5 FSP - halfGenesis=False");
        halfGenesis = false;
      }
    }

    PICECDataBean bean = null;
    // This local variable hides the beanProvider field. The probe uses a client newly created for
    // mtms.
    PIHSCCECClient beanProvider = null;
    HException hexc = null;

    if(halfGenesis)
    {
      beanProvider = updatesOwner.createFspClient(mtms);
      bean = updatesOwner.getCECDataBean(beanProvider,PIUpdateDefines.BEAN_CEC_FAILOVER);
    }

    if(halfGenesis)
    {
      if(!bean.isFspFailoverCapable())
      {
        halfGenesis = false;
        Trace.trace("XUPDFSPF","Not failover capable - halfGenesis=False");
      }
    }

    if(halfGenesis)
    {
      if(!bean.isFspFailoverEnabled())
      {
        halfGenesis = false;
        Trace.trace("XUPDFSPF","Failover not enabled - halfGenesis=False");
      }
    }

    if(halfGenesis)
    {
      // It is now possible that this is a half-genesis. Try to set the
      // redundancy policy and see if it fails.
      try
      {
        // This call is a probe, and it also sets the redundancy policy as a side effect whenever
        // it succeeds.
        beanProvider.setRedundantFspPolicy(1,65535);
        // It succeeded - this is not really half-genesis.
        halfGenesis = false;
        Trace.trace("XUPDFSPF","setRedundantFspPolicy() succeeded - halfGenesis=False");
      }
      catch(PIHscClientException e)
      {
        String id = e.getHscExId();
        if(!id.equals("0293"))
        {
          Trace.trace("XUPDFSPF","setRedundantFspPolicy() failed: ",e);
          LocalizableText[] messageParms = new LocalizableText[1];
          messageParms[0] = new LocalizableText(mtms);
          hexc = new PIUpdateException((short)-1755,"error enabling failover.",messageParms,updatesOwner.getLogErrorsAsInfo(),getLogName("Master"));
          throw hexc;
        }

        // if the operation fails because 0293 is returned, then we've hit half-genesis
        Trace.trace("XUPDFSPF","Half Genesis condition detected!!!");
      } // catch
    } // if(halfGenesis)

    Trace.trace("XUPDFSPT","<- isHalfGenesis()=" + halfGenesis);
    return halfGenesis;
  }
} // end of TargettedFsp
