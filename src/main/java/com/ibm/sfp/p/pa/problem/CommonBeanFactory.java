package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.KeyValuePairing;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.util.UTCConvert;
import com.ibm.sfp.p.panel.pa.PAPanelBean;
import com.ibm.sfp.p.panel.pa.TypeEightCommonBean;
import com.ibm.sfp.p.panel.pa.TypeNineCommonBean;
import com.ibm.sfp.p.panel.pa.primary.DetailsBean;
import com.ibm.sfp.p.panel.pa.primary.ManualCallHomeBean;
import com.ibm.sfp.p.panel.pa.primary.PECEBean;
import com.ibm.sfp.p.panel.pa.rsffail.RSFFailBean;
import com.ibm.sfp.p.panel.pa.rsfok.RSFOkBean;
import com.ibm.sfp.p.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.RepairInformationBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceInformationAdminBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceInformationOperatorBean;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * CommonBeanFactory
 * This class is the factory for problem analysis content that all
 * subtypes have in common.
 * 
 * This is an implementation of the ProblemBeanFactory interface. All methods defined in it
 * have corresponding methods here with the same signature.
 */
public class CommonBeanFactory implements ProblemBeanFactory {
  
  // The trace mask for this trace group
  private static final String TRACE_MASKT = "XPACBF T";

  // The trace mask for this trace group
  private static final String TRACE_MASKF = "XPACBF F";

  // The trace mask for this trace group
  private static final String TRACE_MASKD = "XPACBF D";  

  private static final boolean UNIT_TEST = false;
  
  /**
   * getProblemAnalysisBean
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @param mode one of PA constants, this should determine which PanelBean is returned.
   * @return PanelBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public PanelBean getProblemAnalysisBean(CommonProblem problem, ObjectId objectId, String system, int mode) {
    Trace.trace(TRACE_MASKF, "--> getProblemAnalysisBean() - 5.14.07");
  
    // A mode of 1 selects the primary panel bean. Every other value, including unknown ones,
    // selects the service history bean.
    PAPanelBean theBean = null;
    
    // determine what bean to create 
    if (mode == 1) {
      // the primary PA panel
      theBean = new com.ibm.sfp.p.panel.pa.primary.PAPanelBean();
    } else {
      // the default is the service history one
      theBean = new com.ibm.sfp.p.panel.pa.svchist.PAPanelBean();
    }
    
    // create the date format object based on the users current locale.
    // if the user context is not available then the default
    // locale for the server is used.
    DateFormat df = null;
    DateFormat tf = null;
    // If there is no user context, NullContextException is thrown and the server's default locale
    // is used for both formatters.
    try {
      ClientUserContext userContext = ClientUserContext.getUserContext();
      df = DateFormat.getDateInstance(DateFormat.MEDIUM, userContext.getLocale());
      tf = DateFormat.getTimeInstance(DateFormat.MEDIUM, userContext.getLocale());
    } catch (NullContextException e) {
      df = DateFormat.getDateInstance();
      tf = DateFormat.getTimeInstance();
    }
    
    //
    // here we need to determine what timezone to use for the 
    // date and time.
    //
    int offset = problem.getOffset();
    Trace.trace(TRACE_MASKF, "the problem's offset is "+offset);
    
    TimeZone tz = null;
    boolean os2se = false;
    
    // An offset of -1 means none was saved with the problem. The zone is then worked out from the
    // system type or from the attention; any other value is used directly at the bottom of this
    // if.
    if (offset == -1) {
      // No offset was saved with the problem. An OS/2 SE system gets
      // the America/New_York offset at the problem time.
      long millis = problem.getProblemTimeStamp();
      Trace.trace(TRACE_MASKF, "the offset wasn't set. Plan B.");
      // see if this is an os/2 se system
      try {
        // Any exception while looking up the converter or reading the managed object leaves os2se
        // false. The method then takes the attention path instead of failing.
        UTCConvert utcConvert = 
          (UTCConvert)ServiceInterfaces.getFactory(problem, "Convert2UTC");
        
        // read the mo;
        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        ManagedObject mo = (ManagedObject)mom.get(objectId);
        os2se = utcConvert.isOS2Se(mo);
      } catch (Exception e) {
        Trace.trace(TRACE_MASKF, "the interface isn't supported. skip it.");
      }
      
      if (os2se) {
        Trace.trace(TRACE_MASKF, "This is OS/2 SE. time(EST): " + millis);
        TimeZone os2tz = TimeZone.getTimeZone("America/New_York");
        // getOffset(millis) returns the New York offset in force at the problem instant, daylight
        // saving included. For example, it is -14400000 (-4h) for a summer time stamp and
        // -18000000 (-5h) for a winter one.
        int os2offset = os2tz.getOffset(millis);
        Trace.trace(TRACE_MASKF, "the offset to use is " + os2offset);
        // A SimpleTimeZone built from just an offset has no daylight rules. The formatters
        // therefore apply exactly the offset chosen above.
        tz = new SimpleTimeZone(os2offset, "PATZ");
      } else {
        // attempt to retrieve the time info and use it, that will give the
        // system's timezone at problem occurrence time
        Trace.trace(TRACE_MASKF, "Non OS/2 SE.  Try to use the one in the attention.");
        Attention attn = problem.getAttention();
        if (attn != null) {
          Trace.trace(TRACE_MASKF, "got the attention. Use it's timezone.");
          long attnTime = attn.getCreationDate().getTime();
          long probTime = problem.getProblemTimeStamp();
          Trace.trace(TRACE_MASKD, "the info from the attention is");
          Trace.trace(TRACE_MASKD, "time = "+ attnTime);
          Trace.trace(TRACE_MASKD, "the info from the problem is ");
          Trace.trace(TRACE_MASKD, "time = "+ probTime);
          tz = attn.getCreationTimeZone();
          if(tz != null){
            tz = (TimeZone)tz.clone();
	        Trace.trace(TRACE_MASKF, "the tz rawoffset = " + tz.getRawOffset());
	        Trace.trace(TRACE_MASKF, "the tz info      = " + tz.toString());
          } else {
            tz = TimeZone.getDefault();
          }
          // When the attention was created before the problem time stamp, one hour (3600000 ms) is
          // taken off the zone's raw offset. For example, a raw offset of 3600000 becomes 0. This
          // changes only a copy of the TimeZone object that the attention returned.
          if (attnTime < probTime) {
            tz.setRawOffset(tz.getRawOffset()-3600000);
            Trace.trace(TRACE_MASKD, "the attn time is less so reset the pa time.");
            Trace.trace(TRACE_MASKD, "the new offset is "+tz.getRawOffset());
          }
        } else {
          Trace.trace(TRACE_MASKF, "this must me a service history run. Use the current timezone");
          // With no attention, the server's default zone is used.
          tz = TimeZone.getDefault();
        }
      }
    } else {
      Trace.trace(TRACE_MASKF, "got an offset from the problem of "+offset+" . Use it.");
      // the offset on the problem is all we need.
      tz = new SimpleTimeZone(offset, "PATZ");
    }
    // set the tz defined above.
    df.setTimeZone(tz);
    tf.setTimeZone(tz);
    
    // The same time stamp feeds both the date entry and the time entry below.
    Date problemDate = new Date(problem.getProblemTimeStamp());
    Trace.trace(TRACE_MASKF, "set up the system name, date and time");  
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1900"), new NonLocalizablePanelValue(system)));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1901"), new NonLocalizablePanelValue(df.format(problemDate))));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1902"), new NonLocalizablePanelValue(tf.format(problemDate))));
    
    // add the analysis summary to the bean
    KeyValuePairing kvp = problem.getAnalysisData().getSummary();
    // Summary entries are added in the order the key iterator gives them, after the system, date
    // and time entries. Each value must be a CaptionValuePairing or the cast fails.
    Iterator adIt = kvp.keyIterator();
    while (adIt.hasNext()) {
      Trace.trace(TRACE_MASKD, "got a key");
      CaptionValuePairing cvp = (CaptionValuePairing)kvp.get(adIt.next());
      Trace.trace(TRACE_MASKD, "cvp caption key = "+cvp.getCaption().getKey());
      Trace.trace(TRACE_MASKD, "cvp caption = "+cvp.getCaption());
      Trace.trace(TRACE_MASKD, "cvp value = "+cvp.getValue());
      
      theBean.addProblemData(cvp);
    }
    
    Trace.trace(TRACE_MASKD, "fill in the actions section");
    // Only the primary bean carries the sense and allow-service flags. The service history bean
    // ignores both conditions.
    if (problem.hasSenseData()) {
      if (theBean instanceof com.ibm.sfp.p.panel.pa.primary.PAPanelBean) {
        Trace.trace(TRACE_MASKD, "this problem has sense data.");
        ((com.ibm.sfp.p.panel.pa.primary.PAPanelBean)theBean).setHasSense(true);
      }
    }
    if (!problem.isAllowService()) {
      if (theBean instanceof com.ibm.sfp.p.panel.pa.primary.PAPanelBean) {
        Trace.trace(TRACE_MASKD, "this problem has sense data.");
        ((com.ibm.sfp.p.panel.pa.primary.PAPanelBean)theBean).setAllowService(false);
      }
    }
    LocalizableText prefix = null;
    LocalizableText suffix = null;
    
    // the detail message goes after the problem statement
    suffix = problem.getDetailMessage();
    if (problem.isManualPa()) {
      Trace.trace(TRACE_MASKD, "add the manual PA test to the screen");
      prefix = new BaseMessageText("XPA9995");
    } else {
      Trace.trace(TRACE_MASKD, "not a manual pa problem");
    }
    
    Trace.trace(TRACE_MASKD, "set the description");
    // The description is built as follows: the manual PA text (only when isManualPa), then the
    // problem statement lines, then the detail message (only when it is not null).
    theBean.setProblemDescription(getLtArray(prefix, problem.getAnalysisData().getProblemStatement(), suffix));
    // Corrective action and repair impact are plain copies of their lists, with no prefix or
    // suffix.
    theBean.setCorrectiveAction(getLtArray(problem.getAnalysisData().getProblemCorrectiveAction()));
    theBean.setRepairImpact(getLtArray(problem.getAnalysisData().getProblemRepairImpact()));
  
    Trace.trace(TRACE_MASKF, "<-- getProblemAnalysisBean()");
    
    return theBean;
  }
  
  /**
   * getServiceInformationBeanCE
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @param mode one of PA constants, this should determine which PanelBean is returned.
   * @return PanelBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public PanelBean getServiceInformationBeanCE(CommonProblem problem, ObjectId objectId, String system, int mode) {
    // This is a CE panel 
    TypeNineCommonBean theBean = null;
    
    // determine what bean to create 
    if (mode == 1) {
      // the primary PA panel
      theBean = new PECEBean();
    } else {
      // the default is the service history one
      theBean = new ServiceInformationAdminBean();
    }
    
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1903"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineType())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1904"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineModel())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1905"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineSerial())));
    String sProbNumber = "Critical Problem";
    int iProbNum = problem.getProblemNumber();
    // Integer.MIN_VALUE marks a problem without a number. It is shown as the literal "Critical
    // Problem" instead of a number.
    if(iProbNum != Integer.MIN_VALUE){
      sProbNumber = Integer.toString(problem.getProblemNumber());
    }
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1907"), new NonLocalizablePanelValue(sProbNumber)));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1913"), new NonLocalizablePanelValue(problem.getRefcode())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA19100"), new NonLocalizablePanelValue(problem.getExtension())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA19102"), new NonLocalizablePanelValue(problem.getSecondaryExtension())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA19101"), new NonLocalizablePanelValue(problem.getStatus())));
    
    String problemString = problem.getProblemDataString();
    // A null data string falls back to the XPA1910 message instead of an empty description.
    if (problemString != null) {
      theBean.setProblemDescription(new LocalizableText(problem.getProblemDataString()));
    } else {
      theBean.setProblemDescription(new BaseMessageText("XPA1910"));
    }
    
    // add the parts
    List partList = problem.getParts();
    // A null part list adds no parts. Null entries inside the list are skipped one by one.
    if (partList != null) {
      Iterator listIt = partList.iterator();
      while (listIt.hasNext()) {
        CommonPaFru aFru = (CommonPaFru)listIt.next();
        if (aFru != null) {
          // Only the first location of each FRU is shown. A FRU with an empty location list cannot
          // be added here.
          theBean.addPart((String)aFru.getLocationList().get(0), aFru.getPartNumber(), aFru.getPercent(), aFru.getSerialNumber(), aFru.getQuantity());
        } else {
          // Found a null FRU - skip it.
          Trace.trace(TRACE_MASKF, "got a null fru. skipping it!!");
        }
      }
    }
  
    return theBean;
  }
  
  /**
   * getServiceInformationBeanOperator
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @param mode one of PA constants, this should determine which PanelBean is returned.
   * @return PanelBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public PanelBean getServiceInformationBeanOperator(CommonProblem problem, ObjectId objectId, String system, int mode) {
    // this is an operator bean
    TypeEightCommonBean theBean = null;
    
    // determine what bean to create 
    if (mode == 1) {
      // the primary PA panel
      theBean = new ManualCallHomeBean();
    } else {
      // the default is the service history one
      theBean = new ServiceInformationOperatorBean();
    }    
    // The operator bean gets the service phone number before the problem data rows are added.
    theBean.setSeviceCallOutput(problem.getServicePhoneNumber());
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1903"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineType())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1904"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineModel())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1905"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineSerial())));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1908"), new NonLocalizablePanelValue(problem.getProblemType())));
    // Unlike the CE bean, the problem number is printed as is, with no special text for
    // Integer.MIN_VALUE.
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1907"), new NonLocalizablePanelValue(Integer.toString(problem.getProblemNumber()))));
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1909"), new NonLocalizablePanelValue(problem.getProblemDataString())));
    // The reference code and the extension are joined with a hyphen. For example, refcode "A1" and
    // extension "B2" give "A1-B2".
    theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1912"), new NonLocalizablePanelValue(problem.getRefcode()+"-"+problem.getExtension())));
    
    return theBean;
  }
  
  /**
   * getProblemSummaryBean
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @return ProblemSummaryBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public ProblemSummaryBean getProblemSummaryBean(CommonProblem problem, ObjectId objectId, String system) {
    // a problem summary
    ProblemSummaryBean psb = new ProblemSummaryBean();
    
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1900"), new NonLocalizablePanelValue(system)));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1903"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineType())));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1904"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineModel())));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1905"), new NonLocalizablePanelValue(problem.getFailingSystem().getMachineSerial())));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1906"), new NonLocalizablePanelValue(problem.getPMH())));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1907"), new NonLocalizablePanelValue(Integer.toString(problem.getProblemNumber()))));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1908"), new NonLocalizablePanelValue(problem.getProblemType())));
    psb.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1909"), new NonLocalizablePanelValue(problem.getProblemDataString())));
    
    // There is one service history row per history entry, in list order. Each state is mapped to
    // its message by getServiceHistoryMessageId.
    Iterator histIt = problem.getServiceHistory().getHistory().iterator();
   
    while (histIt.hasNext()) {
      HistoryEntry entry = (HistoryEntry)histIt.next();
      int state = entry.getHistory();
      Trace.trace(TRACE_MASKD, "add state ="+state);
      
      Date theDate = entry.getDate();
      
      Trace.trace(TRACE_MASKD, "the date to use is "+theDate);
      Trace.trace(TRACE_MASKD, "the raw time is "+theDate.getTime());
      Trace.trace(TRACE_MASKD, "the problem offfset is "+problem.getOffset());
      
      // The problem's saved offset, possibly -1, is passed unchanged with every entry. The bean
      // decides how to apply it.
      psb.addServiceHistoryData(entry.getDate(), problem.getOffset(), new BaseMessageText(getServiceHistoryMessageId(state)));
    }
    
    return psb;
  }
  
  /**
   * getRepairInformationBean
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @return RepairInformationBean this is the actual class returned, or null if there is no repair data
   * @throws none
   */  	
  @Override
  public RepairInformationBean getRepairInformationBean(CommonProblem problem, ObjectId objectId, String system) {
    Trace.trace(TRACE_MASKF, "--> getRepairInformationBean");
    // rib stays null when there are neither replaced parts nor a fix description. Callers receive
    // null in that case, as documented.
    RepairInformationBean rib = null;
    List partList = problem.getReplacedParts();
    if (partList != null) {
      Trace.trace(TRACE_MASKF, "got a parts list to work with");
      rib = new RepairInformationBean();
      Iterator listIt = partList.iterator();
      while (listIt.hasNext()) {
        CommonPaFru aFru = (CommonPaFru)listIt.next();
        // Only the first location of each replaced FRU is used. The list is expected to hold no
        // null FRUs, because none are skipped here.
        rib.addReplacedPart((String)aFru.getLocationList().get(0), aFru.getPartNumber(), aFru.getSerialNumber());        
      }
      // the fix description is added below
      Trace.trace(TRACE_MASKD, "add the fix description");
    }
      
    String fixDesc = problem.getFixDescription();
    
    if (fixDesc != null) {
      // create the bean if there were no replaced parts
      if (rib == null) {
        // The bean is created only now when there were no replaced parts, so that a fix
        // description alone still produces a result.
        rib = new RepairInformationBean();
      }
      rib.setFixDescription(new LocalizableText(fixDesc));
    }
    
    return rib;
  }
  
  /**
   * getRSFOkBean
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @param mode one of PA constants, this should determine which PanelBean is returned.
   * @return PanelBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public PanelBean getRSFOkBean(CommonProblem problem, ObjectId objectId, String system, int mode) {
    // the RSF success bean
    RSFOkBean theBean = new RSFOkBean();
    
    // A null problem yields an empty RSF bean instead of an exception.
    if (problem != null) {
      // create the date format object based on the users current locale
      // and time zone.  if the user context is not available then the default
      // locale and time zone for the server is used.
      DateFormat df = null;
      DateFormat tf = null;
      try {
        ClientUserContext userContext = ClientUserContext.getUserContext();
        df = DateFormat.getDateInstance(DateFormat.MEDIUM, userContext.getLocale());
        // The RSF beans format in the user's own time zone. Without a user context, the server
        // default locale and zone are used.
        df.setTimeZone(userContext.getTimeZone());
        tf = DateFormat.getTimeInstance(DateFormat.MEDIUM, userContext.getLocale());
        tf.setTimeZone(userContext.getTimeZone());
      } catch (NullContextException e) {
        df = DateFormat.getDateInstance();
        tf = DateFormat.getTimeInstance();
      }
      Date problemDate = new Date(problem.getProblemTimeStamp());
      Trace.trace(TRACE_MASKD, "set up the system name, date and time");  
      theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1900"), new NonLocalizablePanelValue(system)));
      theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1901"), new NonLocalizablePanelValue(df.format(problemDate))));
      theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1902"), new NonLocalizablePanelValue(tf.format(problemDate))));
  
      // now set the the string data
      String[] subString = new String[2];
      subString[0] = Integer.toString(problem.getProblemNumber());
      subString[1] = problem.getPMH();
      theBean.setMessage(new BaseMessageText("XPA9105", subString));
      
    }
    return theBean;
  }
  
  
  
  /**
   * getRSFFailureBean
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @param mode one of PA constants, this should determine which PanelBean is returned.
   * @return PanelBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public PanelBean getRSFFailureBean(CommonProblem problem, ObjectId objectId, String system, int mode) {
    // the RSF failure bean
    RSFFailBean theBean = new RSFFailBean();
    
    // A null problem yields a failure bean with no problem data and no description.
    if (problem != null) {
      // create the date format object based on the users current locale
      // and time zone.  if the user context is not available then the default
      // locale and time zone for the server is used.
      DateFormat df = null;
      DateFormat tf = null;
      try {
        ClientUserContext userContext = ClientUserContext.getUserContext();
        df = DateFormat.getDateInstance(DateFormat.MEDIUM, userContext.getLocale());
        // As in the RSF success bean, the user's zone is used, not the problem's saved offset.
        df.setTimeZone(userContext.getTimeZone());
        tf = DateFormat.getTimeInstance(DateFormat.MEDIUM, userContext.getLocale());
        tf.setTimeZone(userContext.getTimeZone());
      } catch (NullContextException e) {
        df = DateFormat.getDateInstance();
        tf = DateFormat.getTimeInstance();
      }
      Date problemDate = new Date(problem.getProblemTimeStamp());
      Trace.trace(TRACE_MASKD, "set up the system name, date and time");  
      theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1900"), new NonLocalizablePanelValue(system)));
      theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1901"), new NonLocalizablePanelValue(df.format(problemDate))));
      theBean.addProblemData(new CaptionValuePairing(new BaseMessageText("XPA1902"), new NonLocalizablePanelValue(tf.format(problemDate))));
  
      // now set the the string data
      theBean.setProblemDescription(new BaseMessageText("XPA9101"));
    }
    return theBean;
  }
  
  /**
   * getDetailsBean
   * 
   * This is an overrided method provides a Java bean that contains 
   * the content for this class shared.
   * 
   *
   * @param problem the CommonProblem that has all of the concrete saved problem data
   * @param objectId the managed object id for the PA this problem is for.
   * @param system the string of the system this PA is for.
   * @param mode one of PA constants, this should determine which PanelBean is returned.
   * @return PanelBean this is the actual class returned
   * @throws none
   */  	
  @Override
  public PanelBean getDetailsBean(CommonProblem problem, ObjectId objectId, String system, int mode) {
    
    // declare the entries array
    CaptionValuePairing[] entries = null;
    
    
    
    // check to see if there is sense data
    if (problem.hasSenseData()) {
      
      // Get the "formated" sense data
      entries = formatSenseData(problem);
      
    } else {
      // There is no sense data, show a single empty entry.
      entries = new CaptionValuePairing[1];
      // Without sense data, a single caption with an empty value is shown. This way DetailsBean
      // always receives an array with at least one entry.
      entries[0] = new CaptionValuePairing(new LocalizableText(BaseTextBundle.getBundleName(),
                        "xfw.pa.problem.CommonBeanFactory.text"), 
                        new NonLocalizablePanelValue(""));
    }
    
    // create the panel bean with the above data
    DetailsBean theBean = new DetailsBean(entries);
    
    // return the completed bean
    return theBean;
  }
  
  
  
  /*****************************************************************************/
  /**************************** get service history stuff **********************/
  /*****************************************************************************/
        
  /**
   * getServiceHistoryMessageId returns the message id based on the 
   * argument passed in that should directly correspond to the XSH_ state values.
   * 
   * @param state - int of the state from the history
   *
   * @return - String containing the message id for that particular state,
   *           or "XSH2214" if the state is unknown.
   * @throws none
   */  	
  public static String getServiceHistoryMessageId(int state) {
    //see switch statement...
    switch (state) {
      // Each state number maps to one message id. Numbers not listed, such as 10 or 24 through 31,
      // fall through to the default.
      case 1:
        Trace.trace(TRACE_MASKD , "XSH_OPEN");
        return "XSH343";
      case 2:
        Trace.trace(TRACE_MASKD , "XSH_CUSTOMER_REPORT");
        return "XSH345";
      case 3:
        Trace.trace(TRACE_MASKD , "XSH_SERVICE_REPORT");
        return "XSH1371";
      case 4:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_STARTED");
        return "XSH347";
      case 5:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_SUSPENDED");
        return "XSH348";
      case 6:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_TO_HARDCOPY");
        return "XSH349";
      case 7:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_FROM_HARDCOPY");
        return "XSH350";
      case 8:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_RESUMED");
        return "XSH351";
      case 9:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_ENDED");
        return "XSH352";
      case 11:
        Trace.trace(TRACE_MASKD , "XSH_REOPENED");
        return "XSH344";
      case 12:
        Trace.trace(TRACE_MASKD , "XSH_NEW_PROBLEM_DATA");
        return "XSH531";
      case 13:
        Trace.trace(TRACE_MASKD , "XSH_SERV_AUTH_VIA_RSF");
        return "XSH1367";
      case 14:
        Trace.trace(TRACE_MASKD , "XSH_SERV_AUTH_DELAYED");
        return "XSH1368";
      case 15:
        Trace.trace(TRACE_MASKD , "XSH_SERV_AUTH_VIA_PHONE");
        return "XSH1369";
      case 16:
        Trace.trace(TRACE_MASKD , "XSH_SERV_NOT_REQUESTED");
        return "XSH1370";
      case 17:
        Trace.trace(TRACE_MASKD , "XSH_SERV_AUTH_FAILED");
        return "XSH1372";
      case 18:
        Trace.trace(TRACE_MASKD , "XSH_SERV_REQ_CANCELLED");
        return "XSH954";
      case 19:
        Trace.trace(TRACE_MASKD , "XSH_REPAIR_CANCELLED");
        return "XSH1924";
      case 20:
        Trace.trace(TRACE_MASKD , "XSH_NO_MSG_DISPLAYED");
        return "XSH1374";
      case 21:
        Trace.trace(TRACE_MASKD , "XSH_NO_FIX_AVAIL");
        return "XSH1375";
      case 22:
        Trace.trace(TRACE_MASKD , "XSH_FIX_AVAIL_EXPECT_CALL");
        return "XSH1376";
      case 23:
        Trace.trace(TRACE_MASKD , "XSH_FIX_AVAIL_CUST_CALL");
        return "XSH1377";
      case 32:
        Trace.trace(TRACE_MASKD , "XSH_CLOSED");
        return "XSH353";
      case 33:
        Trace.trace(TRACE_MASKD , "XSH_CLOSED_BY_USER");
        return "XSH1402";
      case 34:
        Trace.trace(TRACE_MASKD , "XSH_INACTIVE_PROB_CLOSED");
        return "XSH1403";
      case 35:
        Trace.trace(TRACE_MASKD , "XSH_DUP_PROBLEM_CLOSED");
        return "XSH1373";
      case 36:
        Trace.trace(TRACE_MASKD , "XSH_CLOSED_NON_REPAIR");
        return "XSH1987";
      default:
        // Unknown states return XSH2214 instead of throwing, so every history entry still gets a
        // row.
        Trace.trace(TRACE_MASKD , "could find the message");
        return "XSH2214";
    }
  }
  
  
  /**
   * getLtArray, this method takes three paramaters, if the first and/or the third are
   * not null they will be added to the new array.
   * 
   * @param prefixText - LocalizableText this should be added to the bean as the first array element.
   * @param list - List containing the elements of the array
   * @param suffixText - LocalizableText this should be added to the bean as the last array element.
   *
   * @return - LocalizableText[] containing the actual data.
   *
   * @throws none
   */  	
  public static LocalizableText[] getLtArray(LocalizableText prefixText, List list, LocalizableText suffixText) {
    // The array length is the list size plus one for each non-null prefix or suffix. For example,
    // a 3-element list with both gives 5 slots: the prefix at 0, the list at 1 to 3, and the
    // suffix at 4.
    int length = list.size();
    int i = 0;
    if (prefixText != null) {
      length++;
      // When a prefix is present, list elements start at index 1 so that slot 0 is kept for the
      // prefix.
      i = 1;
    }
    
    if (suffixText != null) {
      length++;
    }
    LocalizableText[] ltArray = new LocalizableText[length];
    if (prefixText != null) {
      ltArray[0] = prefixText;
    }
    Iterator listIt = list.iterator();
    while (listIt.hasNext()) {
      // Every list element must be a LocalizableText or the cast fails.
      ltArray[i] = (LocalizableText)listIt.next();
      i++;
    }
    
    if (suffixText != null) {
      // After the loop, i points just past the last list element, which is the final slot reserved
      // for the suffix.
      ltArray[i] = suffixText;
    }
    
    return ltArray;
  }
  
  
  /**
   * getLtArray. converts the list supplied into a LocalizableText array.
   *
   * @param list - List containing the elements to convert
   * @return - LocalizableText[] containing the same data.
   *
   * @throws none
   */  	
  public static LocalizableText[] getLtArray(List list) {
    // Passing null for both the prefix and the suffix gives an array exactly the size of the list,
    // in the same order.
    return getLtArray(null, list, null);
  }

  /**
   * formatSenseData this method is called anytime we have sense data
   * and needs to be formated for display.
   *
   * @return - CaptionValuePairing[] This returns an array of CaptionValuePairing
   * 					   containing the sense data for display.
   */
  public static CaptionValuePairing[] formatSenseData(CommonProblem problem) {

    // Declare the entries array
    CaptionValuePairing[] entries = null;

    // Get the Sense Data String
    String senseDataString = problem.getSenseData();
    Trace.trace(TRACE_MASKF, "the sense data is "+senseDataString);
    // The sense data string must not be null, because its length is traced before any check.
    Trace.trace(TRACE_MASKF, "the sense data length "+senseDataString.length());
    
    // Get the byte array of the Sense Data
    byte[] senseData = senseDataString.getBytes();

    // Determine what format the sense data has; byte 15 is checked first
    if (senseData[15] == 0x01) {
      // Allocate the array of 8 entries
      entries = new CaptionValuePairing[8];
      
      // Create all of the entries. Each text we need to parse is four bytes
      entries[0] = new CaptionValuePairing(new BaseMessageText("XPA16000"), 
                   new NonLocalizablePanelValue(new String(senseData, 0, 4)));
      entries[1] = new CaptionValuePairing(new BaseMessageText("XPA16001"), 
                   new NonLocalizablePanelValue(new String(senseData, 4, 4)));
      entries[2] = new CaptionValuePairing(new BaseMessageText("XPA16002"), 
                   new NonLocalizablePanelValue(new String(senseData, 8, 4)));
      entries[3] = new CaptionValuePairing(new BaseMessageText("XPA16003"), 
                   new NonLocalizablePanelValue(new String(senseData, 12, 4)));
      entries[4] = new CaptionValuePairing(new BaseMessageText("XPA16004"), 
                   new NonLocalizablePanelValue(new String(senseData, 16, 4)));
      entries[5] = new CaptionValuePairing(new BaseMessageText("XPA16005"), 
                   new NonLocalizablePanelValue(new String(senseData, 20, 4)));
      entries[6] = new CaptionValuePairing(new BaseMessageText("XPA16006"), 
                   new NonLocalizablePanelValue(new String(senseData, 24, 4)));
      entries[7] = new CaptionValuePairing(new BaseMessageText("XPA16007"), 
                   new NonLocalizablePanelValue(new String(senseData, 28, 4)));
      
    } else if ((senseData[27] & 0x80) != 0) {
      // The high bit of byte 27 is set: extended bit format
      
      // Allocate the array of 14 entries
      entries = new CaptionValuePairing[14];
      
      // Create all of the entries.
      // The first three bytes are bit fields and get formatted
      entries[0] = new CaptionValuePairing(new BaseMessageText("XPA16008"),
                   new NonLocalizablePanelValue(formatByte0(senseData[0])));  
      entries[1] = new CaptionValuePairing(new BaseMessageText("XPA16009"),
                   new NonLocalizablePanelValue(formatByte1(senseData[1])));    
      entries[2] = new CaptionValuePairing(new BaseMessageText("XPA16010"),
                   new NonLocalizablePanelValue(formatByte2(senseData[2])));  
      entries[3] = new CaptionValuePairing(new BaseMessageText("XPA16011"),
                   new NonLocalizablePanelValue(new String(senseData, 3, 1)));    
      entries[4] = new CaptionValuePairing(new BaseMessageText("XPA16013"),
                   new NonLocalizablePanelValue(new String(senseData, 4, 1)));  
      entries[5] = new CaptionValuePairing(new BaseMessageText("XPA16015"),
                   new NonLocalizablePanelValue(new String(senseData, 5, 1)));    
      entries[6] = new CaptionValuePairing(new BaseMessageText("XPA16017"),
                   new NonLocalizablePanelValue(new String(senseData, 6, 1)));  
      entries[7] = new CaptionValuePairing(new BaseMessageText("XPA16019"),
                   new NonLocalizablePanelValue(new String(senseData, 7, 1)));  
      entries[8] = new CaptionValuePairing(new BaseMessageText("XPA16020"),
                   new NonLocalizablePanelValue(new String(senseData, 8, 16)));    
      entries[9] = new CaptionValuePairing(new BaseMessageText("XPA16021"),
                   new NonLocalizablePanelValue(new String(senseData, 24, 1))); 
      entries[10] = new CaptionValuePairing(new BaseMessageText("XPA16026"),
                    new NonLocalizablePanelValue(new String(senseData, 25, 1)));    
      entries[11] = new CaptionValuePairing(new BaseMessageText("XPA16027"),
                    new NonLocalizablePanelValue(new String(senseData, 26, 2)));
      entries[12] = new CaptionValuePairing(new BaseMessageText("XPA16021"),
                    new NonLocalizablePanelValue(new String(senseData, 28, 1)));    
      entries[13] = new CaptionValuePairing(new BaseMessageText("XPA16028"),
                    new NonLocalizablePanelValue(new String(senseData, 29, 3))); 
                    
    } else {
      // The SRC is in old format by elimination
      
      // Allocate the array of 17 entries
      entries = new CaptionValuePairing[17];
      
      // Create all of the entries.
      // The first two bytes are bit fields and get formatted
      entries[0] = new CaptionValuePairing(new BaseMessageText("XPA16008"),
                   new NonLocalizablePanelValue(formatByte0(senseData[0]))); 
      entries[1] = new CaptionValuePairing(new BaseMessageText("XPA16009"),
                   new NonLocalizablePanelValue(formatByte1(senseData[1])));    
      entries[2] = new CaptionValuePairing(new BaseMessageText("XPA16010"),
                   new NonLocalizablePanelValue(new String(senseData, 2, 1))); 
      entries[3] = new CaptionValuePairing(new BaseMessageText("XPA16012"),
                   new NonLocalizablePanelValue(new String(senseData, 3, 1)));    
      entries[4] = new CaptionValuePairing(new BaseMessageText("XPA16014"),
                   new NonLocalizablePanelValue(new String(senseData, 4, 1)));
      entries[5] = new CaptionValuePairing(new BaseMessageText("XPA16016"),
                   new NonLocalizablePanelValue(new String(senseData, 5, 1)));    
      entries[6] = new CaptionValuePairing(new BaseMessageText("XPA16018"),
                   new NonLocalizablePanelValue(new String(senseData, 6, 1))); 
      entries[7] = new CaptionValuePairing(new BaseMessageText("XPA16020"),
                   new NonLocalizablePanelValue(new String(senseData, 7, 8))); 
      entries[8] = new CaptionValuePairing(new BaseMessageText("XPA16022"),
                   new NonLocalizablePanelValue(new String(senseData, 15, 5)));    
      entries[9] = new CaptionValuePairing(new BaseMessageText("XPA16023"),
                   new NonLocalizablePanelValue(new String(senseData, 20, 2))); 
      entries[10] = new CaptionValuePairing(new BaseMessageText("XPA16024"),
                    new NonLocalizablePanelValue(new String(senseData, 22, 2)));    
      entries[11] = new CaptionValuePairing(new BaseMessageText("XPA16025"),
                    new NonLocalizablePanelValue(new String(senseData, 24, 1)));
      entries[12] = new CaptionValuePairing(new BaseMessageText("XPA16026"),
                    new NonLocalizablePanelValue(new String(senseData, 25, 1)));    
      entries[13] = new CaptionValuePairing(new BaseMessageText("XPA16027"),
                    new NonLocalizablePanelValue(new String(senseData, 26, 2)));
      entries[14] = new CaptionValuePairing(new BaseMessageText("XPA16029"),
                    new NonLocalizablePanelValue(new String(senseData, 28, 2)));    
      entries[15] = new CaptionValuePairing(new BaseMessageText("XPA16030"),
                    new NonLocalizablePanelValue(new String(senseData, 29, 2)));
      entries[16] = new CaptionValuePairing(new BaseMessageText("XPA16031"),
                    new NonLocalizablePanelValue(new String(senseData, 31, 1)));    
                
    } 
    
    // return the array that we built
    return entries;
  }
  
  /**
   * formatByte0
   * formats the byte of data passed in based on
   * the bits in the first field of the SRC
   * 
   *
   * @param data the byte to format.
   * @return String - String containing the data from the byte now formated
   * @throws none
   */
  private static String formatByte0(byte data) {
      // Bits are tested from 128 down to 1, so names appear in high-to-low bit order, with "  ,  "
      // between them. A zero byte gives an empty string.
      boolean previous = false;
      StringBuffer sData = new StringBuffer();
      if ((data & 128) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16032"));
        previous = true;
      }
      if ((data & 64) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16033"));
        previous = true;
      }
      if ((data & 32) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 16) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16034"));
        previous = true;
      }
      if ((data & 8) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 4) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 2) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 1) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        // The last bit's name is followed by a separator of its own, and previous is not set after
        // it.
        sData.append(new BaseMessageText("XPA16036")).append("  ,  ");
      }
      
      return sData.toString();
  }
  /**
   * formatByte1
   * formats the byte of data passed in based on
   * the bits in the second field of the SRC
   * 
   *
   * @param data the byte to format.
   * @return String - String containing the data from the byte now formated
   * @throws none
   */
  private static String formatByte1(byte data) {
      boolean previous = false;
      StringBuffer sData = new StringBuffer();
      if ((data & 128) != 0) {
        // No separator check is needed here because nothing can have been appended before the
        // first bit.
        sData.append(new BaseMessageText("XPA16038"));
        previous = true;
      }
      if ((data & 64) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16039"));
        previous = true;
      }
      if ((data & 32) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16040"));
        previous = true;
      }
      if ((data & 16) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16041"));
        previous = true;
      }
      if ((data & 8) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16042"));
        previous = true;
      }
      if ((data & 4) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16043"));
        previous = true;
      }
      if ((data & 2) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16044"));
        previous = true;
      }
      if ((data & 1) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16045"));
        previous = true;
      }

      // The result lists one name per set bit, separated by "  ,  ". It is empty when no bit is
      // set.
      return sData.toString();
  }
  
   /**
    * formatByte2
    * formats the byte of data passed in based on
    * the bits in the third field of the SRC
    * 
    *
    * @param data the byte to format.
    * @return String - String containing the data from the byte now formated
    * @throws none
    */
  private static String formatByte2(byte data) {
      boolean previous = false;
      StringBuffer sData = new StringBuffer();
      // Bits are tested from 128 down to 1 in the same order as the other byte formatters, so the
      // output order follows bit significance.
      if ((data & 128) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA160346"));
        previous = true;
      }
      if ((data & 64) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 32) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16047"));
        previous = true;
      }
      if ((data & 16) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16048"));
        previous = true;
      }
      if ((data & 8) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 4) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16045"));
        previous = true;
      }
      if ((data & 2) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }
      if ((data & 1) != 0) {
        if (previous) {
          sData.append("  ,  ");
        } 
        sData.append(new BaseMessageText("XPA16037"));
        previous = true;
      }

      // The result is empty when the byte is zero. Otherwise the names are separated by "  ,  ".
      return sData.toString();
  }
}
