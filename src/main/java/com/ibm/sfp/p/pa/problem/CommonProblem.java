/*
 * Represents one analyzed problem as a key-value store. Nearly every property is kept under a
 * fixed string key in the inherited problem data or meta data, and the getters supply a default
 * when a key is absent. The String constructor seeds the data containers, the origin, the time
 * zone and the FFDC flag. The persistence and XML paths restore up to four PASystem references and
 * relink two of them to RemoteSystemManager objects. Primary and secondary data events are held
 * both as live objects in meta data and as event ids in problem data, so they can be rebuilt on
 * demand. Service actions try distributed redirection before running locally, and
 * createProblemSummary, toString, toLogString and dumpProblem flatten the state for display and
 * logs.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.remsrv.RemoteServiceData;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.hwmca.xfw.pa.problem.KeyValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.pa.ProblemAnalysisException;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.fedc.ConsoleFEDCKey;
import com.ibm.sfp.p.pa.fedc.FEDCKey;
import com.ibm.sfp.p.pa.fru.CommonFruList;
import com.ibm.sfp.p.pa.fru.CommonFruResolver;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.history.ServiceHistory;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.system.RemoteSystem;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;
import com.ibm.sfp.p.pa.util.CeComment;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.utils.Mtms;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Node;

/**
 * Adds problem-data-backed properties, system references and service actions on top of
 * XFrameProblem. The Persistable contract is met by getPersistentData together with the
 * PersistentData constructor, and the two must be kept in step field for field, or a saved problem
 * will not restore its systems.
 */
public class CommonProblem extends XFrameProblem implements Persistable
{

  /**
   * Trace masks passed as the first argument to Trace.trace. Each call site picks one of these
   * three, so changing a string moves those messages under a different mask.
   */
  private static final String TRACE_MASKT = "XPACPROT";  //$NON-NLS-1$
  private static final String TRACE_MASKF = "XPACPROF";  //$NON-NLS-1$
  private static final String TRACE_MASKD = "XPACPROD";  //$NON-NLS-1$
  /**
   * Fixed rank string that createProblemSummary hands to every ProblemSummary it builds, together
   * with the unique key.
   */
  private static final String PA_DATABASE_RANK = "Active";  //$NON-NLS-1$
  /**
   * Arbitrary caller-owned object that is only stored and returned here. It is not written by
   * getPersistentData, so it is null again on a problem rebuilt from persistence data.
   */
  private Object contextObject = null;
  /**
   * First source of the primary reporting system in createProblemSummary and the second fallback
   * of getOwningSystem. setReportingRemoteMachineSystem may store a mapped system instead of the
   * one passed, and linkCPRemoteSystems may swap it for the manager's instance after a restore.
   */
  protected PASystem reportingRemoteMachineSystem = null;

  // System object where analysis is done.
  protected PASystem primaryAnalyzingConsoleSystem = null;

  // System which is failing.
  protected PASystem failingSystem = null;

  // This is the secondary system for the problem.
  protected PASystem secondaryReportingSystem = null;

  //System that should do the svc reporting   
  protected PASystem owningSystem = null;

  /**
   * Plain int with accessors. It is not part of CommonProblemPersistentData, so a problem restored
   * from persistence data starts with 0 here.
   */
  private int dupTimeFrameInterval = 0;

  /****************************************************************
   * constructor
   ****************************************************************/
  public CommonProblem()
  {
    // Delegates to the String constructor, so the no-argument form gets the same data containers,
    // origin entry, time zone entries and FFDC flag as any described problem.
    this("Common Problem");  //$NON-NLS-1$
    Trace.trace(TRACE_MASKD, "<--> CommonProblem.ctor()");  //$NON-NLS-1$
  }

  /**********************************************************************
   * Builds the problem from its XML node
   **********************************************************************/
  public CommonProblem(Node xfProblem)
  {
    // Unlike the String constructor, this path does not create default data objects, origin or
    // time zone entries here. Content comes from the node through the superclass and the fromXML
    // override, which also runs linkCPRemoteSystems.
    super(xfProblem);
    // Read again: the field initializers of the classes below Problem ran after Problem(Node) read it.
    fromXML(xfProblem);
  } // end of constructor(Node)

  /****************************************************************
   * constructor
   ****************************************************************/
  public CommonProblem(String description)
  {
    // The order below matters: the four data objects must be installed before the origin, time
    // zone and FFDC entries, because those setters all write into getProblemData() and would fail
    // without a ProblemData in place.
    super(description);
    // Starts with empty containers, so every getter in this class that reads problem data returns
    // its default until a value is added.
    ProblemData initProblemData = new ProblemData();
    RSFData initRSFData = new RSFData();
    AnalysisData initAnalysisData = new AnalysisData();
    ServiceHistory serviceHistory = new ServiceHistory();

    // Set the various data objects.
    this.setProblemData(initProblemData);
    this.setRSFData(initRSFData);
    this.setAnalysisData(initAnalysisData);
    this.setServiceHistory(serviceHistory);
    // initialize with our "local" origination
    this.getProblemData().add("pdc_PROBLEM_ORIGIN", "NATIVE_LOCAL"); //$NON-NLS-1$ //$NON-NLS-2$

    // save off the timezone id for the problem
    TimeZone tz = TimeZone.getDefault();
    // Records the JVM default zone as it is at construction. getTimeZoneID later returns this id
    // even if the default zone changes afterwards.
    String timeZoneId = tz.getID();
    setTimeZoneID(timeZoneId);

    // TimeZone.getOffset(long) gives the offset in milliseconds at the problem timestamp, so
    // daylight saving in effect at that instant is included. For example, a zone one hour east of
    // GMT without daylight saving gives 3600000. getOffset returns -1 only when this entry is
    // absent.
    int offset = tz.getOffset(this.getProblemTimeStamp());
    setOffset(offset);
    Trace.trace(TRACE_MASKF, "the timezone id is " //$NON-NLS-1$
        + timeZoneId + " the offset is " //$NON-NLS-1$
        + offset);
    // FFDC collection has not completed yet
    setFFDCComplete(false);
  } // end of constructor(String)

  /*******************************************************************************************
   * Constructor which restores the problem from persistence data.
   *******************************************************************************************/

  public CommonProblem(PersistentData data) throws PersistenceException
  {
    // The cast assumes data came from getPersistentData of this class; any other PersistentData
    // type throws ClassCastException. The superclass part is restored first, so problem data
    // exists before linkCPRemoteSystems and the trace calls below use this object.
    super(((CommonProblemPersistentData) data).superClassPersistentData);
    // Each of the four system references is optional, and a null contained form leaves its field
    // null. secondaryReportingSystem is not in the persistent form, so it is always null after
    // this constructor.
    if (((CommonProblemPersistentData) data).rrmsPersistentData != null)
    {
      reportingRemoteMachineSystem = (PASystem) PersistenceManager.getPersistenceManager()
            .containedFormToObject(((CommonProblemPersistentData) data).rrmsPersistentData);
    }
    if (((CommonProblemPersistentData) data).pacsPersistentData != null)
    {
      primaryAnalyzingConsoleSystem = (PASystem) PersistenceManager.getPersistenceManager()
            .containedFormToObject(((CommonProblemPersistentData) data).pacsPersistentData);
    }
    if (((CommonProblemPersistentData) data).fsPersistentData != null)
    {
      failingSystem = (PASystem) PersistenceManager.getPersistenceManager()
            .containedFormToObject(((CommonProblemPersistentData) data).fsPersistentData);
    }
    if (((CommonProblemPersistentData) data).osPersistentData != null)
    {
      owningSystem = (PASystem) PersistenceManager.getPersistenceManager()
            .containedFormToObject(((CommonProblemPersistentData) data).osPersistentData);
    }

    // Link up the reportingRemoteMachineSystem and failing system back to (potentially) their RemoteSystemManager
    // references.
    linkCPRemoteSystems();

    // The three blocks below only trace which of the restored references are set; they change no
    // state.
    if (reportingRemoteMachineSystem != null)
    {
      Trace.trace(TRACE_MASKD, "reportingRemoteMachineSystem=" + reportingRemoteMachineSystem); //$NON-NLS-1$
    }
    else
    {
      Trace.trace(TRACE_MASKD, "reportingRemoteMachineSystem=not set"); //$NON-NLS-1$
    }

    if (primaryAnalyzingConsoleSystem != null)
    {
      Trace.trace(TRACE_MASKD, "primaryAnalyzingConsoleSystem=" + primaryAnalyzingConsoleSystem); //$NON-NLS-1$
    }
    else
    {
      Trace.trace(TRACE_MASKD, "primaryAnalyzingConsoleSystem=not set"); //$NON-NLS-1$
    }

    if (failingSystem != null)
    {
      Trace.trace(TRACE_MASKD, "failingSystem=" + failingSystem); //$NON-NLS-1$
    }
    else
    {
      Trace.trace(TRACE_MASKD, "failingSystem=not set"); //$NON-NLS-1$
    }
  }

  /**************************************************************************************************
   * Restores the problem from XML and links its remote systems.
   **************************************************************************************************/

  @Override
  public void fromXML(Node valueNode)
  {
    // The superclass reads the node first. The two remote system references are then replaced by
    // RemoteSystemManager instances where the manager knows them, so later callers see the
    // manager's objects.
    super.fromXML(valueNode);
    linkCPRemoteSystems();
  }

  /**************************************************************************************************
   * Persistence data
   **************************************************************************************************/

  private static class CommonProblemPersistentData implements PersistentData
  {

    /**
     * Fixed serial version for this form. Changing it or the field layout affects reading forms
     * that were written earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Contained forms from PersistenceManager.objectToContainedForm for the reporting, analyzing
     * console, failing and owning systems. A null field means that system was null when the form
     * was built.
     */
    public Object rrmsPersistentData = null;
    public Object pacsPersistentData = null;
    public Object fsPersistentData = null;
    public Object osPersistentData = null;
    /**
     * Superclass state. The restoring constructor passes it to super before reading the system
     * forms.
     */
    public PersistentData superClassPersistentData = null;
    public int version = 1;

  }

  /**************************************************************************************************
   * getPersistentData()
   * 
   * Get the persistent data form the obhject
   */
  @Override
  public PersistentData getPersistentData()
  {
    // Builds exactly the form the PersistentData constructor reads: superclass data plus each
    // non-null system reference in contained form. contextObject, secondaryReportingSystem and
    // dupTimeFrameInterval are not included, so they reset after a save and restore.
    CommonProblemPersistentData persistentData = new CommonProblemPersistentData();
    persistentData.superClassPersistentData = super.getPersistentData();
    if (reportingRemoteMachineSystem != null)
    {
      persistentData.rrmsPersistentData = PersistenceManager.getPersistenceManager()
            .objectToContainedForm(reportingRemoteMachineSystem);
    }
    if (primaryAnalyzingConsoleSystem != null)
    {
      persistentData.pacsPersistentData = PersistenceManager.getPersistenceManager()
            .objectToContainedForm(primaryAnalyzingConsoleSystem);
    }
    if (failingSystem != null)
    {
      persistentData.fsPersistentData = PersistenceManager.getPersistenceManager()
            .objectToContainedForm(failingSystem);
    }
    if (owningSystem != null)
    {
      persistentData.osPersistentData = PersistenceManager.getPersistenceManager()
            .objectToContainedForm(owningSystem);
    }
    return persistentData;
  }

  /**************************************************************************************************
   * linkCPRemoteSystems()
   * 
   * Link any CommonProblem-level RemoteSystem objects back to their Manager versions
   */
  private void linkCPRemoteSystems()
  {
    Trace.trace(TRACE_MASKD, "--> linkCPRemoteSystems"); //$NON-NLS-1$

    // When no manager is available, both references stay as restored and nothing is traced beyond
    // entry and exit. Only reportingRemoteMachineSystem and failingSystem are relinked; the
    // analyzing console and owning systems keep their restored objects.
    RemoteSystemManager rsm = RemoteSystemManager.getRemoteSystemManager();

    if (rsm != null)
    {
      // Check to see if we should link reportingRemoteMachineSystem back to its Manager counterpart
      if (reportingRemoteMachineSystem != null && reportingRemoteMachineSystem instanceof RemoteSystem)
      {
        // getKnownSystem looks up the manager's object for this system. On a hit the field is
        // replaced, so this problem and the manager share one instance. On a miss the restored
        // copy is kept and only a trace is written.
        RemoteSystem knownSys = rsm.getKnownSystem((RemoteSystem) reportingRemoteMachineSystem);
        if (knownSys != null)
        {
          Trace.trace(TRACE_MASKD, "Associating reportingRemoteMachineSystem with RemoteSystemManager reference [" //$NON-NLS-1$
              + knownSys.getUniqueKey() + "]"); //$NON-NLS-1$
          reportingRemoteMachineSystem = knownSys;
        }
        else
        {
          Trace.trace(TRACE_MASKT, "Couldn't find reportingRemoteMachineSystem (" //$NON-NLS-1$
              + reportingRemoteMachineSystem + ") in RemoteSystemManager - this might be a problem!"); //$NON-NLS-1$
        }
          }

          // Check to see if we should link failingSystem back to its Manager counterpart
          if (failingSystem != null && failingSystem instanceof RemoteSystem)
          {
            // Same lookup for failingSystem, which primaryServiceAuthorized later passes to
            // ServiceInterfaces.getFactory and toLogString prints.
            RemoteSystem knownSys = rsm.getKnownSystem((RemoteSystem) failingSystem);
            if (knownSys != null)
            {
              Trace.trace(TRACE_MASKD, "Associating failingSystem with RemoteSystemManager reference [" //$NON-NLS-1$
                  + knownSys.getUniqueKey() + "]"); //$NON-NLS-1$
              failingSystem = knownSys;
            }
            else
            {
              Trace.trace(TRACE_MASKT, "Couldn't find failingSystem (" //$NON-NLS-1$
                  + failingSystem + ") in RemoteSystemManager - this might be a problem!"); //$NON-NLS-1$
            }
          }
        }

        Trace.trace(TRACE_MASKD, "<-- linkCPRemoteSystems"); //$NON-NLS-1$
      }

      /**
       * beginning of data event
       */

      /**
       * set the primary data event
       */
      public void setPrimaryDataEvent(CommonDataEvent dataEvent)
      {
        // The live event goes into meta data under the key getPrimaryDataEvent checks first, while
        // only its id goes into problem data. That id is what restoreEvent uses to rebuild the
        // event when the meta entry is missing.
        getMetaData().setMeta("pdc_EVENT", dataEvent); //$NON-NLS-1$
        // A null dataEvent throws NullPointerException here, after the meta entry was already
        // written. The event's domain id must also be non-null, because setDomainId calls getDID
        // on it.
        setDomainId(dataEvent.getDomainId()); // make sure the domainid is set
        getProblemData().add("pdc_EVENT_ID", dataEvent.getEventId()); //$NON-NLS-1$
      }

      /**
       * get the primary data event
       */
      public CommonDataEvent getPrimaryDataEvent()
      {
        // first check the meta data
        CommonDataEvent cde = (CommonDataEvent) this.getMetaData().getMeta("pdc_EVENT"); //$NON-NLS-1$
        // On a meta data miss, the stored event id decides whether a rebuild is attempted. Without
        // an id the problem simply has no primary event.
        if (cde == null)
        {
          String eventId = (String) (getProblemData().get("pdc_EVENT_ID")); //$NON-NLS-1$
          // if there is no event id there is no primary data event
          if (eventId == null)
          {
            Trace.trace(TRACE_MASKD, "there is no primary data event set for this problem");  //$NON-NLS-1$
            return null;
          }
          // there is a event id. try to restore it.
          cde = restoreEvent(eventId);
          // Only a successful rebuild is cached in meta data, so a failed restore is attempted
          // again on the next call.
          if (cde != null)
          {
            this.getMetaData().setMeta("pdc_EVENT", cde); //$NON-NLS-1$
            Trace.trace(TRACE_MASKD, "restore created this cde"+cde.getEventId());  //$NON-NLS-1$
          }
        }
        if (cde == null)
        {
          Trace.trace(TRACE_MASKD, "returning null cde");  //$NON-NLS-1$
        }
        else
        {
          Trace.trace(TRACE_MASKD, "returning a cde");  //$NON-NLS-1$            
        }

        return cde;
      }

      /**
       * getDomainId- get the domain id
       * 
       * NOTE: this is stored in string format!!!
       */
      public DomainIdentifier getDomainId()
      {
        // The stored DID string is turned into a new DomainIdentifier on every call; null is
        // returned when no id has been set.
        String domid = (String) getProblemData().get("pdc_DOMAIN_ID"); //$NON-NLS-1$
        if (domid == null)
        {
          return null;
        }
        else
        {
          return new DomainIdentifier(domid);
        }
      }

      /**
       * setDomainId- set the domain id
       * 
       * NOTE: this is stored in string format!!!
       */
      public void setDomainId(DomainIdentifier domid)
      {
        // When an id is already stored, it is removed before the new DID is added, so the key ends
        // up with the new value either way. domid must be non-null, because getDID is called on it
        // in both branches.
        String domainID = (String) getProblemData().get("pdc_DOMAIN_ID"); //$NON-NLS-1$
        if (domainID == null)
        {
          getProblemData().add("pdc_DOMAIN_ID", domid.getDID()); //$NON-NLS-1$
        }
        else
        {
          getProblemData().remove("pdc_DOMAIN_ID"); //$NON-NLS-1$
          getProblemData().add("pdc_DOMAIN_ID", domid.getDID()); //$NON-NLS-1$
        }
      }

      /**
       * This function returns the problems domain object
       */
      public Domain getDomain()
      {
        // Returns null when no domain id was ever set; otherwise the result comes from the
        // DomainManager lookup for that id.
        DomainIdentifier did = getDomainId();
        if (did == null)
        {
          return null;
        }

        return DomainManager.getDomainManager().get(did);

      }

      /*
       * restore the event
       */
      private CommonDataEvent restoreEvent(String evtId)
      {
        // CommonDataEvent.rebuildEvent receives this problem and the id. A null result means the
        // event cannot be rebuilt, and the caller gets null.
        CommonDataEvent cde = CommonDataEvent.rebuildEvent(this, evtId);

        // make sure we have a good cde
        if (cde == null)
        {
          Trace.trace(TRACE_MASKT, "could not rebuild data event");  //$NON-NLS-1$
          return null;
        }
        // get the log id
        LogEntryId logId = cde.getConsoleLogId();

        // make sure we have all the data built.
        if (logId == null)
        {
          // An event without a console log id is returned as rebuilt, with no log data attached.
          Trace.trace(TRACE_MASKT, "no log identifier for event - data unset");  //$NON-NLS-1$
          return cde;
        }
        // there is a log identifier. Let's restore the log.
        try
        {
          // A null log drops the whole event and returns null, while an exception from
          // Log.retrieve keeps the event without data. Callers therefore get a data-less event
          // both when there is no log id and when loading the log failed.
          Log log = Log.retrieve(logId);
          // if the log was null
          if (log == null)
          {
            // we got a null log back.
            return null;
          }
          // attach the data to the event
          cde.setData(log);
        }
        catch (Exception e)
        {
          // dont do anything .. just carry on.
          Trace.trace(TRACE_MASKT, "could not retrieve log data  - data unset");   //$NON-NLS-1$
        }
        return cde;
      }

      /**
       * end of primary data event
       * 
       * -=======================================================================================
       */

      /**
       * beginning of secondary data event
       */

      /**
       * add an secondary data event to the problem
       */
      public void addSecondaryDataEvent(CommonDataEvent dataEvent)
      {
        // Live events are kept newest first in meta data. The list is created lazily as an
        // XMLEncodeableArrayList and registered before the insert, so later calls find and extend
        // the same object.
        List metaEventList = (List) (this.getMetaData().getMeta("pdc_SEC_EVENT_LIST")); //$NON-NLS-1$
        if (metaEventList == null)
        {
          metaEventList = new XMLEncodeableArrayList();
          this.getMetaData().setMeta("pdc_SEC_EVENT_LIST", metaEventList); //$NON-NLS-1$
        }
        // add it to the front of the list
        metaEventList.add(0,dataEvent);
        Trace.trace(TRACE_MASKT, " SEC_EVENT_LIST list size = " + metaEventList.size()); //$NON-NLS-1$

        // When the list grows past getDuplicationLimit, trimList keeps the first entries, which
        // are the newest because every insert goes to index 0. With the default limit of 100, the
        // 101st event drops the oldest one.
        if ( metaEventList.size() > getDuplicationLimit() )
        {
          // The list is cleared and refilled in place instead of being replaced, so the object
          // registered in meta data stays the same one.
          ArrayList al = trimList( metaEventList, getDuplicationLimit() );

          // clear everything out
          metaEventList.clear();
          // add the trimmed list back in
          metaEventList.addAll(al);
        }
        Trace.trace(TRACE_MASKT, " trimmed SEC_EVENT_LIST list size = " + metaEventList.size()); //$NON-NLS-1$


        // add this to the list of items that will get rebuilt.
        List probEventList = (List) (this.getProblemData().get("pdc_SEC_EVENT_ID_LIST")); //$NON-NLS-1$
        // The id list mirrors the meta list, newest first, and getSecondaryDataEventList rebuilds
        // events from it when the meta list is missing.
        if (probEventList == null)
        {
          Trace.trace(TRACE_MASKT, " problemData().SEC_EVENT_LIST list size was null "); //$NON-NLS-1$
          probEventList = new XMLEncodeableArrayList();
          this.getProblemData().add("pdc_SEC_EVENT_ID_LIST", probEventList); //$NON-NLS-1$
        }

        // add it to the front of the list
        probEventList.add(0,dataEvent.getEventId());

        // Associated refcode strings are appended at the end, so this list runs oldest first, and
        // it is not trimmed in this method. It keeps one entry per event added since the list was
        // created.
        List associatedRefcodeList = (List) (this.getProblemData().get("pdc_ASSOCIATED_REFCODE_LIST")); //$NON-NLS-1$
        if ( associatedRefcodeList == null )
        {
          Trace.trace(TRACE_MASKF, " associatedRefcodeList was null. Build one");  //$NON-NLS-1$
          associatedRefcodeList = new XMLEncodeableArrayList();  
          this.getProblemData().add("pdc_ASSOCIATED_REFCODE_LIST", associatedRefcodeList); //$NON-NLS-1$
        }
        // Missing fields are replaced with blanks so every entry keeps four semicolon-terminated
        // fields: eight blanks for the refcode and each extension, two for the status.
        String refcode = dataEvent.getRefcode();               
        if (null == refcode )
        {
          refcode = "        "; //$NON-NLS-1$            
        }
        String extension = dataEvent.getExtension();           
        if ( null == extension )
        {
          extension = "        "; //$NON-NLS-1$            
        }
        String secondaryExt = dataEvent.getSecondaryExtension();           
        if ( null == secondaryExt )
        {
          secondaryExt = "        "; //$NON-NLS-1$            
        }
        String status = dataEvent.getStatus();
        if ( null == status )
        {
          status = "  "; //$NON-NLS-1$
        }
        // Example: refcode ABCDEFGH with no extension, secondary extension or status gives
        // ABCDEFGH, a semicolon, eight blanks, a semicolon, eight blanks, a semicolon, two blanks
        // and a final semicolon, which is 8+1+8+1+8+1+2+1 = 30 characters.
        String data = refcode  + ";" +  extension + ";" + secondaryExt + ";" + status + ";";  
        Trace.trace(TRACE_MASKF, "the data to be added is " + data); //$NON-NLS-1$

        associatedRefcodeList.add(data);  


        Trace.trace(TRACE_MASKT, " problemEventList size() = " + probEventList.size());  //$NON-NLS-1$
        // trim this if necessary
        if ( probEventList.size() > getDuplicationLimit() )
        {
          // The same newest-first trim as for the meta list is applied here, after the refcode
          // entry has been added.
          ArrayList al = trimList( probEventList, getDuplicationLimit() );

          // clear everything out
          probEventList.clear();
          // add the trimmed list back in
          probEventList.addAll(al);
          Trace.trace(TRACE_MASKT, " probEvenList trimmed SEC_EVENT_LIST list size = " + probEventList.size());  //$NON-NLS-1$
        }

      }

      /**
       * add a secondary data event to the problem
       */
      public void addSecondaryDataEvent(List inputList)
      {

        // Only CommonDataEvent elements are added; other objects in the list are skipped without
        // notice. Each add inserts at the front and trims, so with the default limit, adding 150
        // events keeps the last 100 iterated in reverse order, with the list's final element at
        // index 0.
        Iterator listIt = inputList.iterator();
        while (listIt.hasNext())
        {
          // get the data event
          Object dataEvent = listIt.next();
          if ( dataEvent instanceof CommonDataEvent )
          {
            addSecondaryDataEvent( (CommonDataEvent)dataEvent );
          } 
        }
      } 

      /**
       * Returns a list of strings of the associated refcodes that this problem owns.
       */
      public List getAssociatedRefcodeList()
      {
        // Returns null until the first secondary event is added. The list holds the
        // semicolon-separated strings built in addSecondaryDataEvent, oldest first.
        return (List) (this.getProblemData().get("pdc_ASSOCIATED_REFCODE_LIST") ); //$NON-NLS-1$
      }

      /**
       * removeSecondaryDataEvents
       */
      public void removeSecondaryDataEvents()
      {
        Trace.trace(TRACE_MASKF, "<->removeSecondaryDataEvents()");         //$NON-NLS-1$

        // Clears both secondary event stores. pdc_ASSOCIATED_REFCODE_LIST is left in place, so
        // getAssociatedRefcodeList still lists refcodes of the removed events.
        this.getProblemData().remove("pdc_SEC_EVENT_ID_LIST"); //$NON-NLS-1$
        this.getMetaData().removeMeta("pdc_SEC_EVENT_LIST"); //$NON-NLS-1$
      }

      /**
       * getSecondaryDataEvent
       */
      public List getSecondaryDataEventList()
      {
        // Returns the cached meta list if present, otherwise rebuilds it from the stored ids. The
        // result is null only when neither the meta list nor the id list exists.
        List metaEventList = (List) (this.getMetaData().getMeta("pdc_SEC_EVENT_LIST")); //$NON-NLS-1$

        CommonDataEvent cde = null;
        // check the meta data first
        if (metaEventList == null)
        {
          Trace.trace(TRACE_MASKD, "ProblemDataConstants.SEC_EVENT_LIST was null  ");  //$NON-NLS-1$
          // not in the meta data .. we have to get to get it the slow way
          List probEventList = (List) (this.getProblemData().get("pdc_SEC_EVENT_ID_LIST")); //$NON-NLS-1$
          if (probEventList == null)
          {
            Trace.trace(TRACE_MASKD, "ProblemDataConstants.SEC_EVENT_ID_LIST was null there are no secondary data events set for this problem ");  //$NON-NLS-1$

            return null;
          }
          // we are safe to rebuild the data
          Trace.trace(TRACE_MASKD, "rebuilding the data");  //$NON-NLS-1$
          // The rebuilt list is a plain ArrayList in stored id order, newest first. Ids that
          // restoreEvent cannot rebuild are skipped, so it can be shorter than the id list.
          metaEventList = new ArrayList();
          String eventId = null;
          cde = null;
          Iterator idIter = probEventList.iterator();
          while (idIter.hasNext())
          {
            eventId = (String) idIter.next();

            cde = restoreEvent(eventId);
            // if we managed to restore a event
            if (cde != null)
            {
              // add the data event
              metaEventList.add(cde);
            }
          }
          // was there any data?
          if (metaEventList.size() > 0)
          {
            // The rebuilt list is cached only when at least one event was rebuilt. An empty result
            // is returned uncached, so the rebuild is attempted again on the next call.
            getMetaData().setMeta("pdc_SEC_EVENT_LIST", metaEventList); //$NON-NLS-1$
            Trace.trace(TRACE_MASKD, "added event from restoreEvent ");  //$NON-NLS-1$
          }
        }
        // return the data event list
        return metaEventList;
      }

      /**
       * end of other data events
       *          
       * ==========================================================================
       */

      /**
       * Returns the generate attention value
       * 
       */
      public boolean isGenerateAttention()
      {
        // Defaults to true when never set, as do isCallHome, isNotifyCustomer, isCollectFFDC,
        // isTransmit and isAllowService. The other stored Boolean flags in this class default to
        // false. A non-Boolean value under the key would throw ClassCastException at this cast.
        Boolean value = (Boolean) this.getProblemData().get("pdc_GENERATE_ATTENTION"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return true;
        }
      }

      /**
       * Sets the generate attention
       * @param attention the generate attenion value
       */
      public void setGenerateAttention(boolean attention)
      {
        // The boolean is autoboxed to Boolean, which is the type the getter casts back to.
        this.getProblemData().add("pdc_GENERATE_ATTENTION", attention); //$NON-NLS-1$
      }

      /**
       * isCallHome
       */
      public boolean isCallHome()
      {
        // Defaults to true when unset. createProblemSummary copies this value into the summary's
        // call-home flag.
        Boolean value = (Boolean) this.getProblemData().get("pdc_CALL_HOME"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return true;
        }
      }

      /**
       * setCallHome
       */
      public void setCallHome(boolean callHome)
      {
        this.getProblemData().add("pdc_CALL_HOME", callHome); //$NON-NLS-1$
      }

      /**
       * isNotifyCustomer
       */
      public boolean isNotifyCustomer()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_NOTIFY_CUSTOMER"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return true;
        }
      }

      /**
       * setServiceAuthorized
       */
      public void setServiceAuthorized(boolean serviceAuthorized)
      {
        // primaryServiceAuthorized sets this to true; nothing in this class sets it back to false.
        this.getProblemData().add("pdc_SERV_AUTHORIZED", serviceAuthorized); //$NON-NLS-1$
      }
      /**
       * isServiceAuthorized
       */
      public boolean isServiceAuthorized()
      {
        // Defaults to false, unlike the notify and call-home flags, so a problem counts as not
        // authorized until primaryServiceAuthorized or this setter stores true.
        Boolean value = (Boolean) this.getProblemData().get("pdc_SERV_AUTHORIZED"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }
      }
      /**
       * setNotifyCustomer
       */
      public void setNotifyCustomer(boolean notifyCustomer)
      {
        this.getProblemData().add("pdc_NOTIFY_CUSTOMER", notifyCustomer); //$NON-NLS-1$
      }

      /**
       * isCollectFFDC
       */
      public boolean isCollectFFDC()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_COLLECT_FFDC"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return true;
        }
      } 

      /**
       * setCollectFFDC
       */
      public void setCollectFFDC(boolean collectFFDC)
      {
        this.getProblemData().add("pdc_COLLECT_FFDC", collectFFDC); //$NON-NLS-1$
      }
      /**
       * getFFDCLocation
       */
      public String getFFDCLocation()
      {        
        // Returns null when no path was stored; no default is supplied.
        return (String) this.getProblemData().get("pdc_FFDC_PATH"); //$NON-NLS-1$
      } 

      /**
       * setFFDCLoocation
       */
      public void setFFDCLocation(String FFDCLocation)
      {
        this.getProblemData().add("pdc_FFDC_PATH", FFDCLocation); //$NON-NLS-1$

      }
      /**
       * getFFDCName
       */
      public String getFFDCName()
      {        
        return (String) this.getProblemData().get("pdc_FFDC_NAME"); //$NON-NLS-1$
      }  
      /**
       * setFFDCName
       */
      public void setFFDCName(String FFDCName)
      {
        this.getProblemData().add("pdc_FFDC_NAME", FFDCName); //$NON-NLS-1$
      }  

      /**
       * isDelayed
       */
      public boolean isDelayed()
      {
        // Defaults to false when unset.
        Boolean value = (Boolean) this.getProblemData().get("pdc_DELAYED_LOG"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return false;
        }
      } 

      /**
       * setDelayed
       */
      public void setDelayed(boolean delayed)
      {
        this.getProblemData().add("pdc_DELAYED_LOG", delayed); //$NON-NLS-1$
      }
      /**
       * setRefcode
       */
      public void setRefcode(String refcode)
      {
        // Stored untruncated: getRefcode trims on read, while getSRC returns the full value.
        this.getProblemData().add("pdc_REFCODE", refcode); //$NON-NLS-1$
      }

      /**
       * getRefcode
       */
      public String getRefcode()
      {
        // Returns at most the first eight characters, or an empty string when unset, so callers
        // never get null. Example: a stored ABCDEFGHIJ yields ABCDEFGH, while getSRC still returns
        // ABCDEFGHIJ; a five-character value comes back unchanged.
        String src = (String) this.getProblemData().get("pdc_REFCODE"); //$NON-NLS-1$
        if (src == null)
        {
          return "";
        }

        int len = src.length();
        if (len <= 8)
        {
          return src;
        }

        return src.substring(0, 8);
      }

      /**
       * getSRC
       */
      public String getSRC()
      {
        // Full stored value, or null when unset, unlike getRefcode which never returns null.
        return (String) this.getProblemData().get("pdc_REFCODE"); //$NON-NLS-1$
      }

      /**
       * addAssociatedFile
       */
      public void addAssociatedFile(String fileName)
      {
        // Creates and registers the list on the first add; later adds append to the registered
        // list, so duplicate names are kept.
        List fileList = (List) (this.getProblemData().get("pdc_ASSOC_FILE_LIST")); //$NON-NLS-1$
        if (fileList != null)
        {
          fileList.add(fileName);
        }
        else
        {
          fileList = new XMLEncodeableArrayList("Associated File List");  //$NON-NLS-1$
          fileList.add(fileName);
          this.getProblemData().add("pdc_ASSOC_FILE_LIST", fileList); //$NON-NLS-1$
        }
      }

      /**
       * addAssociatedFile
       */
      public void addAssociatedFile(List inputList)
      {
        // A null list is ignored. Otherwise all elements are appended in order, and the list is
        // created on first use.
        if ( null != inputList )
        {

          List fileList = (List) (this.getProblemData().get("pdc_ASSOC_FILE_LIST")); //$NON-NLS-1$
          if (fileList != null)
          {
            fileList.addAll(inputList);
          }
          else
          {
            fileList = new XMLEncodeableArrayList("Associated File List");  //$NON-NLS-1$
            fileList.addAll(inputList);
            this.getProblemData().add("pdc_ASSOC_FILE_LIST", fileList); //$NON-NLS-1$
          }
        }
      }

      /**
       * getAssociatedFileList
       */
      public List getAssociatedFileList()
      {
        return (List) (this.getProblemData().get("pdc_ASSOC_FILE_LIST")); //$NON-NLS-1$
      }

      /**
       * addProblemDataSet
       */
      public void addProblemDataSet(String fileName)
      {
        // Both addProblemDataSet overloads append to the same pdc_PSD_LIST. getEEDContents and
        // doesThisContainDump read every element of it as a ProblemDataDescriptor.
        List fileList = (List) (this.getProblemData().get("pdc_PSD_LIST")); //$NON-NLS-1$
        if (fileList != null)
        {
          fileList.add(fileName);
        }
        else
        {
          fileList = new XMLEncodeableArrayList("EED File List");   //$NON-NLS-1$
          fileList.add(fileName);
          this.getProblemData().add("pdc_PSD_LIST", fileList); //$NON-NLS-1$
        }
      }

      /**
       * addProblemDataSet
       */
      public void addProblemDataSet(ProblemDataDescriptor fileName)
      {
        // Descriptor form of the data set list; getEEDContents and doesThisContainDump select
        // entries by getType.
        List fileList = (List) (this.getProblemData().get("pdc_PSD_LIST")); //$NON-NLS-1$
        if (fileList != null)
        {
          fileList.add(fileName);
        }
        else
        {
          fileList = new XMLEncodeableArrayList("EED File List");   //$NON-NLS-1$
          fileList.add(fileName);
          this.getProblemData().add("pdc_PSD_LIST", fileList); //$NON-NLS-1$
        }
      }

      /**
       * getEEDContents 
       */
      public List getEEDContents() 
      {
        // Expands each descriptor of type INIT_CALL_HOME_DATA_SET into one new descriptor per zip
        // entry, with the location set to the archive path and the name to the entry name. Other
        // descriptors contribute nothing. The result is never null, only possibly empty.
        List returnList = new ArrayList();       
        List dataSetList = this.getProblemDataSet();

        if (null != dataSetList ) 
        {
          Iterator it = dataSetList.iterator();
          while (it.hasNext())
          {
            ProblemDataDescriptor pdd = (ProblemDataDescriptor) it.next();
            if ( pdd.getType().equals("INIT_CALL_HOME_DATA_SET")) //$NON-NLS-1$
            {            
              ZipFile zippy = null;
              try 
              {
                // Any failure opening or reading one archive is swallowed: entries read before the
                // failure stay in the result, and the loop continues with the next descriptor.
                zippy = new ZipFile(pdd.getFileLocation());
                if (zippy != null)
                {
                  Enumeration enumeration = zippy.entries();
                  while (enumeration.hasMoreElements())
                  {
                    ZipEntry file = (ZipEntry) enumeration.nextElement();                                
                    // setup the data             
                    ProblemDataDescriptor thePDD= new ProblemDataDescriptor();  
                    thePDD.setLocation(zippy.getName());                                
                    thePDD.setName(file.getName());              
                    // add it to the return data
                    returnList.add(thePDD);                    
                  }              
                }           
              } 
              catch (Exception e) { /* nothing to see here moving along */ } 
              finally
              {
                // The archive is closed in finally whether or not reading succeeded; errors from
                // close are ignored.
                if (zippy != null)
                {
                  try
                  {
                    zippy.close();
                  }
                  catch (Exception e) { /* nothing to see here moving along */ }
                }
              }
            }         
          }
        }
        return returnList;
      }

      /**
       * addProblemDataSet
       */
      public void addProblemDataSet(List inputList)
      {
        // inputList must not be null, because addAll is called on it. Its elements are appended in
        // order to the shared data set list.
        List fileList = (List) (this.getProblemData().get("pdc_PSD_LIST")); //$NON-NLS-1$
        if (fileList != null)
        {
          fileList.addAll(inputList);
        }
        else
        {
          fileList = new XMLEncodeableArrayList("EED File List");    //$NON-NLS-1$
          fileList.addAll(inputList);
          this.getProblemData().add("pdc_PSD_LIST", fileList); //$NON-NLS-1$
        }
      }

      /**
       * getEED
       */
      public List getProblemDataSet()
      {
        // Returns the list the addProblemDataSet overloads build, or null before the first add.
        return (List) (this.getProblemData().get("pdc_PSD_LIST")); //$NON-NLS-1$
      }

      /**
       * setSecondaryRefcode
       */
      public void setSecondaryRefcode(String refcode)
      {
        this.getProblemData().add("pdc_SECONDARY_REFCODE", refcode); //$NON-NLS-1$
      }

      /**
       * getSecondaryRefcode
       */
      public String getSecondaryRefcode()
      {
        return (String) this.getProblemData().get("pdc_SECONDARY_REFCODE"); //$NON-NLS-1$
      }

      /**
       * setFitId
       */
      public void setFitId(String fitId)
      {
        this.getProblemData().add("pdc_FIT_ID", fitId); //$NON-NLS-1$
      }

      /**
       * getFitId
       */
      public String getFitId()
      {
        return (String) this.getProblemData().get("pdc_FIT_ID"); //$NON-NLS-1$
      }

      /**
       * setPMH
       */
      public void setPMH(String pmh)
      {
        this.getProblemData().add("pdc_PMH", pmh); //$NON-NLS-1$
      }

      /**
       * getPMH
       */
      public String getPMH()
      {
        return (String) this.getProblemData().get("pdc_PMH"); //$NON-NLS-1$
      }

      /**
       * getIEventCreated
       */
      public boolean getIEventCreated()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_IEVENT_CREATED"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }                
      } 

      /**
       * setIEventCreated
       */
      public void setIEventCreated(boolean isCreated)
      {
        this.getProblemData().add("pdc_IEVENT_CREATED", isCreated); //$NON-NLS-1$
      }

      /**
       * setServiceRequestStatus
       */
      public void setServiceRequestStatus(Integer status)
      {
        // Stored as a decimal string, so getServiceRequestStatus parses it back. status must be
        // non-null, because toString is called on it.
        this.getProblemData().add("pdc_SERVICE_STATUS", status.toString()); //$NON-NLS-1$
      }

      /**
       * getServiceRequestStatus
       */
      public Integer getServiceRequestStatus()
      {
        int i;
        try
        {
          // A missing or non-numeric value yields 0. For example, a stored 12 returns 12, and abc
          // returns 0.
          i = Integer.parseInt((String) this.getProblemData().get("pdc_SERVICE_STATUS")); //$NON-NLS-1$
        }
        catch (NumberFormatException e)
        {
          i = 0;
        }
        catch (NullPointerException e)
        {
          i = 0;
        }
        return new Integer(i);
      }

      /**
       * Sets the ECC Problem Report URI
       * 
       * @param ecc_pr_uri the ECC Problem Report URI
       */
      public void setEccProblemReportURI(String ecc_pr_uri)
      {
        // A null URI is ignored, so an existing value cannot be cleared through this setter.
        if (null != ecc_pr_uri)
        {
          this.getProblemData().add("pdc_ECC_PR_URI", ecc_pr_uri); //$NON-NLS-1$
        }
      }

      /**
       * Gets the ECC Problem Report URI
       * 
       * @return ProblemReportUri the ECC Problem Report URI or null if not set.
       */
      public String getEccProblemReportURI()
      {
        return (String) this.getProblemData().get("pdc_ECC_PR_URI"); //$NON-NLS-1$
      }

      /**
       * setUnavailableServices
       */
      public void setUnavailableServices(long unavail)
      {
        // The long is autoboxed to Long, which is the type getUnavailableServices casts back to.
        this.getProblemData().add("pdc_UNAVAIL_SERVICES", unavail); //$NON-NLS-1$
      }

      /**
       * getUnavailableServices
       */
      public long getUnavailableServices()
      {
        // Returns 0 when unset.
        if (this.getProblemData().get("pdc_UNAVAIL_SERVICES") != null) //$NON-NLS-1$
        {
          return (Long) (this.getProblemData().get("pdc_UNAVAIL_SERVICES")); //$NON-NLS-1$
        }
        else
        {
          return 0;
        }
      }

      /**
       * getExtension
       */
      public String getExtension()
      {
        return (String) (getProblemData().get("pdc_EXTENSION")); //$NON-NLS-1$
      }

      /**
       * setExtension
       */
      public void setExtension(String extension)
      {
        getProblemData().add("pdc_EXTENSION", extension); //$NON-NLS-1$
      }
      /**
       * getSecondaryExtension
       */
      public String getSecondaryExtension()
      {
        return (String) (getProblemData().get("pdc_SECONDARY_EXTENSION")); //$NON-NLS-1$
      }

      /**
       * setSecondaryExtension
       */
      public void setSecondaryExtension(String extension)
      {
        getProblemData().add("pdc_SECONDARY_EXTENSION", extension); //$NON-NLS-1$
      }

      /**
       * getProblemDataString()
       */
      public String getProblemDataString()
      {
        return (String) (getProblemData().get("pdc_PROBLEM_DATA")); //$NON-NLS-1$
      }

      /**
       * setProblemDataString
       */
      public void setProblemDataString(String problemData)
      {
        Trace.trace(TRACE_MASKD, "problem data to set is " + problemData);  //$NON-NLS-1$
        getProblemData().add("pdc_PROBLEM_DATA", problemData); //$NON-NLS-1$
      }

      /**
       * getProblemType
       */
      public String getProblemType()
      {
        return (String) (getProblemData().get("pdc_PROBLEM_TYPE")); //$NON-NLS-1$
      }

      /**
       *  setProblemType
       */
      public void setProblemType(String problemType)
      {
        Trace.trace(TRACE_MASKD, "setting problem type to be " + problemType);  //$NON-NLS-1$
        getProblemData().add("pdc_PROBLEM_TYPE", problemType); //$NON-NLS-1$
      }

      /**
       * getService
       */
      public String getService()
      {
        // Defaults to Y when never set.
        String service = (String) (getProblemData().get("pdc_SERVICE")); //$NON-NLS-1$
        if (service == null)
        {
          // default to Yes.   
          return "Y"; // Yes  //$NON-NLS-1$
        }
        else
        {
          return service;
        }
      }

      /**
       * setService
       */
      public void setService(String service)
      {
        getProblemData().add("pdc_SERVICE", service); //$NON-NLS-1$
      }

      /**
       * setRSFEnabeld 
       */
      public void setRSFEnabled(boolean rsfEnabled)
      {
        getProblemData().add("pdc_RSF_ENABLED", rsfEnabled); //$NON-NLS-1$
      }

      /**
       * setRSFEnabeld
       */
      public void setRSFEnabled(int rsfEnabled)
      {
        // Any nonzero int means enabled: 2 and -1 both store true, and only 0 stores false.
        Boolean boolEnabled;
        if (rsfEnabled != 0)
        {
          boolEnabled = true;
        }
        else
        {
          boolEnabled = false;
        }
        getProblemData().add("pdc_RSF_ENABLED", boolEnabled); //$NON-NLS-1$
      }

      /**
       * isRSFEnabled
       */
      public boolean isRSFEnabled()
      {
        // Defaults to false when unset. getRSFInfo writes this key on every open, either from the
        // wrapper or as false.
        Boolean value = (Boolean) this.getProblemData().get("pdc_RSF_ENABLED"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }
      }

      /**
       * setTransmit
       */
      public void setTransmit(boolean transmit)
      {
        getProblemData().add("pdc_TRANSMIT_VIA_RSF", transmit); //$NON-NLS-1$
      }

      /**
       * isTransmit  
       */
      public boolean isTransmit()
      {
        // Defaults to true when unset.
        Boolean value = (Boolean) this.getProblemData().get("pdc_TRANSMIT_VIA_RSF"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return true;
        }
      }

      /**
       * setServiceState
       */
      public void setServiceState(boolean state)
      {
        getProblemData().add("pdc_SERVICE_STATE", state); //$NON-NLS-1$
      }

      /**
       * isServiceState
       */
      public boolean isServiceState()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_SERVICE_STATE"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }
      }

      /**
       * getCustomerContact
       */
      public String getCustomerContact()
      {
        return (String) (getProblemData().get("pdc_CUSTOMER_CONTACT")); //$NON-NLS-1$
      }

      /**
       * setCustomerContact
       */
      public void setCustomerContact(String customerContact)
      {
        getProblemData().add("pdc_CUSTOMER_CONTACT", customerContact); //$NON-NLS-1$
      }

      /**
       * getCustomerPhone()
       */
      public String getCustomerPhone()
      {
        return (String) (getProblemData().get("pdc_CUSTOMER_PHONE")); //$NON-NLS-1$
      }

      /**
       * setCustomerPhone
       */
      public void setCustomerPhone(String customerPhone)
      {
        getProblemData().add("pdc_CUSTOMER_PHONE", customerPhone); //$NON-NLS-1$
      }

      /**
       * setServicePhone()
       */
      public void setServicePhone(String servicePhone)
      {
        getProblemData().add("pdc_SERVICE_PHONE", servicePhone); //$NON-NLS-1$
      }

      /**
       * getServicePhone
       */
      public String getServicePhoneNumber()
      {
        return (String) (getProblemData().get("pdc_SERVICE_PHONE")); //$NON-NLS-1$
      }

      /**
       * getStatus
       */
      public String getStatus()
      {
        // Defaults to 00 when unset. addSecondaryDataEvent uses each event's own status, not this
        // value.
        String status = (String) (getProblemData().get("pdc_STATUS")); //$NON-NLS-1$
        if (status == null)
        {
          // default 
          status = "00"; //$NON-NLS-1$
        }               
        return status;
      }  
      /**
       * setStatus
       */
      public void setStatus(String status)
      {
        Trace.trace(TRACE_MASKD, "set the status to be " + status);  //$NON-NLS-1$
        getProblemData().add("pdc_STATUS", status); //$NON-NLS-1$
      }

      /**
       * isPastProblemCorrelationDisabled
       */
      public boolean isPastProblemCorrelationDisabled()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_DISABLE_PPC"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }
      }
      /**
       * setPastProblemCorrelationDisabled
       */
      public void setPastProblemCorrelationDisabled(boolean value)
      {
        getProblemData().add("pdc_DISABLE_PPC", value); //$NON-NLS-1$
      }

      /**
       * isDisableRepair
       */
      public boolean isDisableRepair()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_DISABLE_RV"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }
      }
      /**
       * isIgnoreRepair
       */
      public boolean isIgnoreRepair()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_IGNORE_RV"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return false");  //$NON-NLS-1$
          return false;
        }
      }
      /**
       * setDisableRepair
       */
      public void setDisableRepair(boolean disableRV)
      {
        getProblemData().add("pdc_DISABLE_RV", disableRV); //$NON-NLS-1$
      }
      /**
       * setIgnoreRepair
       */
      public void setIgnoreRepair(boolean ignoreRV)
      {
        getProblemData().add("pdc_IGNORE_RV", ignoreRV); //$NON-NLS-1$
      }
      /**
       * setSenseData
       */
      public void setSenseData(String senseData)
      {
        getProblemData().add("pdc_SENSE_DATA", senseData); //$NON-NLS-1$
      }
      /**
       * getSenseData
       */
      public String getSenseData()
      {
        return (String) (getProblemData().get("pdc_SENSE_DATA")); //$NON-NLS-1$
      }         

      /**
       * hasSenseData
       * see if we had sense data set on us
       */
      public boolean hasSenseData()
      {
        // True when any value is stored under pdc_SENSE_DATA, including an empty string.
        if (getProblemData().get("pdc_SENSE_DATA") == null) //$NON-NLS-1$
        {
          return false;
        }
        else
        {
          return true;
        }
      }

      /**
       * setConcurrentRepair
       */
      public void setConcurrentRepair(int concurrent)
      {
        getProblemData().add("pdc_CONCURRENT_REPAIR", concurrent); //$NON-NLS-1$
      }
      /**
       * getConccurrentRepair
       */
      public int getConcurrentRepair()
      {
        // Returns 0 when unset; the stored value must be an Integer, as setConcurrentRepair stores
        // it.
        if (getProblemData().get("pdc_CONCURRENT_REPAIR") != null) //$NON-NLS-1$
        {
          return (Integer) (getProblemData().get("pdc_CONCURRENT_REPAIR")); //$NON-NLS-1$
        }
        else
        {
          return 0;
        }
      }   

      /**
       * setCategory
       */
      public void setCategory(int category)
      {
        getProblemData().add("pdc_CATEGORY", category); //$NON-NLS-1$
      }

      /**
       * getCategory
       */
      public int getCategory()
      {
        // Returns 8 when unset. createProblemSummary copies the result into the summary.
        if (getProblemData().get("pdc_CATEGORY") != null) //$NON-NLS-1$
        {
          return (Integer) (getProblemData().get("pdc_CATEGORY")); //$NON-NLS-1$
        }
        else
        {
          return 8;
        }
      }

      /**
       * setDescription
       */
      public void setDescription(int descriptionID)
      {
        // Builds a message key by prefixing XPA to the decimal id. For example, 1234 becomes
        // XPA1234.
        getProblemData().add("pdc_DESCRIPTION", new BaseMessageText("XPA" + String.valueOf(descriptionID))); //$NON-NLS-1$ //$NON-NLS-2$
      }

      /**
       * setDescription    
       */
      public void setDescription(LocalizableText messageText)
      {
        getProblemData().add("pdc_DESCRIPTION", messageText); //$NON-NLS-1$
      }

      /**
       * getDescription
       */
      public LocalizableText getDescription()
      {                
        // Falls back to a fixed BaseMessageText when no description is stored, so this never
        // returns null. getSummaryMessage uses the same fallback key.
        LocalizableText messageText = (LocalizableText) (getProblemData().get("pdc_DESCRIPTION")); //$NON-NLS-1$
        if (messageText != null)
        {
          return messageText;
        }
        else
        {
          return new BaseMessageText("XPA1637");  //$NON-NLS-1$
        }
      }            

      /**
       * addParts
       */
      public void addParts(XMLEncodeableArrayList fruList)
      {
        // When a list already exists, the given elements are appended to it. Otherwise the given
        // list object itself is stored, so later addPart calls append to the caller's list.
        List existingFruList = (List) (getProblemData().get("pdc_FRUS")); //$NON-NLS-1$

        if (existingFruList != null)
        {
          existingFruList.addAll(fruList);
        }
        else
        {
          getProblemData().add("pdc_FRUS", fruList); //$NON-NLS-1$
        }
      }    
      /**
       * addPart
       */
      public void addPart(CommonPaFru fru)
      {
        List fruList = (List) (getProblemData().get("pdc_FRUS")); //$NON-NLS-1$
        if (fruList != null)
        {
          fruList.add(fru);
        }
        else
        {
          fruList = new XMLEncodeableArrayList("FRU List");    //$NON-NLS-1$
          fruList.add(fru);
          getProblemData().add("pdc_FRUS", fruList); //$NON-NLS-1$
        }
      } 

      /**
       * addFixDescription
       */
      public void addFixDescription(String fixDescription)
      {  
        getProblemData().add("pdc_FIX_DESCRIPTION", fixDescription); //$NON-NLS-1$
      }

      /**
       * getFixDescription
       */
      public String getFixDescription()
      {  
        return (String) getProblemData().get("pdc_FIX_DESCRIPTION"); //$NON-NLS-1$
      }           
      /**
       * addReplacedPart
       */
      public void addReplacedPart(CommonPaFru fru)
      {  

        // A zero timestamp counts as unset and is replaced with the current time in milliseconds
        // before the part is stored. The passed FRU object itself is modified.
        if ( fru.getReplacedTimeStamp() == 0)
        {
          fru.setReplacedTimeStamp(System.currentTimeMillis());
        }

        List replaceList = (List) (getProblemData().get("pdc_REPLACED_FRUS")); //$NON-NLS-1$
        if (replaceList != null)
        {
          replaceList.add(fru);
        }
        else
        {
          replaceList = new XMLEncodeableArrayList("Replaced FRU List");  //$NON-NLS-1$
          replaceList.add(fru);
          getProblemData().add("pdc_REPLACED_FRUS", replaceList); //$NON-NLS-1$
        }
      }

      /**
       * getReplacedParts
       */
      public List getReplacedParts()
      {
        return (List) (getProblemData().get("pdc_REPLACED_FRUS")); //$NON-NLS-1$
      }

      /**
       * getPartCount
       * returns a count of the parts affiliated with the problem
       */
      public int getPartCount()
      {
        // Counts the stored parts without triggering FRU resolution, unlike getParts; returns 0
        // when no list exists.
        int count = 0;
        List fruList = (List) (getProblemData().get("pdc_FRUS")); //$NON-NLS-1$
        if (fruList != null)
        {
          count = fruList.size();
        }
        return count;
      }    

      /**
       * getParts
       */
      public List getParts()
      {        
        // Lazy resolution: while the resolve flag is set, getFRUInfo runs once and the flag is
        // then cleared even if no list was produced, so a failed resolution is not retried from
        // here.
        if (this.isResolveFruList())
        {
          // We need to resolve parts now.  
          Trace.trace(TRACE_MASKT, "resolve frus and turn of resolveFruList");  //$NON-NLS-1$
          getFRUInfo();
          setResolveFruList(false);
        }                
        return (List) (getProblemData().get("pdc_FRUS")); //$NON-NLS-1$
      }    

      /**
       * setEEDLocation
       */
      public void setEEDLocation(String eedLocation)
      {
        getProblemData().add("pdc_EED_LOCATION", eedLocation); //$NON-NLS-1$
      }

      /**
       * getEEDLocation
       */
      public String getEEDLocation()
      {
        return (String) getProblemData().get("pdc_EED_LOCATION"); //$NON-NLS-1$
      }

      /**
       * setDumpLocation
       */
      public void setDumpLocation(String dumpLocation)
      {          getProblemData().add("pdc_DUMP_LOCATION", dumpLocation); //$NON-NLS-1$
      }

      /**
       * getDumpLocation
       */
      public String getDumpLocation()
      {          return (String) getProblemData().get("pdc_DUMP_LOCATION"); //$NON-NLS-1$
      }

      /**
       * addProblemStatement
       */
      public void addProblemStatement(LocalizableText problemStatement)
      {
        // Appends to the analysis data statement list. Analysis data must already be set, as the
        // String constructor does.
        this.getAnalysisData().getProblemStatement().add(problemStatement);
      }

      /**
       * addProblemStatement
       */
      public void addProblemStatement(int problemStatement)
      {
        this.getAnalysisData().getProblemStatement().add(new BaseMessageText("XPA" + String.valueOf(problemStatement))); //$NON-NLS-1$
      }

      /**
       * addCorrectiveActionStatement
       */
      public void addCorrectiveActionStatement(int correctiveAction)
      {
        this.getAnalysisData().getProblemCorrectiveAction()
        .add(new BaseMessageText("XPA" + String.valueOf(correctiveAction))); //$NON-NLS-1$
      }

      /**
       * addCorrectiveActionStatement
       */
      public void addCorrectiveActionStatement(LocalizableText correctiveAction)
      {
        Trace.trace(TRACE_MASKD, "adding correctiveAction ["+correctiveAction+"]");   //$NON-NLS-1$//$NON-NLS-2$
        this.getAnalysisData().getProblemCorrectiveAction().add(correctiveAction);
      }

      /**
       * insertCorrectiveActionStatement
       */
      public void insertCorrectiveActionStatement(LocalizableText correctiveAction, int location)
      {

        // location is a list index; values outside 0 to size throw IndexOutOfBoundsException from
        // the list.
        this.getAnalysisData().getProblemCorrectiveAction().add(location, correctiveAction);
      }

      /**
       * addRepairImpactStatement
       */
      public void addRepairImpactStatement(int repairImpact)
      {
        this.getAnalysisData().getProblemRepairImpact().add(new BaseMessageText("XPA" + String.valueOf(repairImpact))); //$NON-NLS-1$
      }
      /**
       * addRepairImpactStatement
       */
      public void addRepairImpactStatement(LocalizableText repairImpact)
      {
        this.getAnalysisData().getProblemRepairImpact().add(repairImpact);
      }
      /**
       * addFenceData
       */
      public void addFenceData(byte[] fencedata)
      {
        this.getAnalysisData().setFenceData(fencedata);
      } 


      /*************************************************************************************
       * Service and History                
       *************************************************************************************/
      /**
       * getServiceHistoryState - returns the last service history entry
       */
      public HistoryEntry getServiceHistoryState()
      {
        // Returns the final entry of the service history, or a new HistoryEntry(1) when there is
        // no history object, no list or an empty list.
        HistoryEntry entry = new HistoryEntry(1); 

        ServiceHistory sh = getServiceHistory();
        if (sh != null)
        {
          List serviceHistory = sh.getHistory();
          if (serviceHistory != null)
          {
            // Walks the whole list only to end on its last element.
            ListIterator listIterator = serviceHistory.listIterator();
            while (listIterator.hasNext())
            {
              entry = (HistoryEntry) listIterator.next();
              // look to the last entry
            }
          }     
        }
        return entry;
      }

      /**
       * getProblemOrigin
       */
      public String getProblemOrigin()
      {
        // Defaults to UNKNOWN_SOURCE. The String constructor stores NATIVE_LOCAL, so the default
        // appears only for problems whose origin entry was never stored.
        String origin = (String) getProblemData().get("pdc_PROBLEM_ORIGIN"); //$NON-NLS-1$
        if (origin == null)
        {
          // no origin was set, report it as unknown.
          origin = "UNKNOWN_SOURCE"; //$NON-NLS-1$
        }
        return origin;
      }  
      /**
       * setProblemOrigin
       */
      public void setProblemOrigin(String input)
      {
        this.getProblemData().add("pdc_PROBLEM_ORIGIN", input); //$NON-NLS-1$
      }
      /***
       * isProblemClosed
       */
      public boolean isProblemClosed()
      {
        // Problems with either of the two legacy origin values are judged by service history
        // alone, ignoring the problem state: closed if any entry's value is between 32 and 47
        // inclusive. For example, history values 1, 13 and 33 give true, because 33 is in range;
        // serviceHistoryClose adds 33. For all other origins, only a problem state of 2 counts as
        // closed.
        if( ( getProblemOrigin().equals( "LEGAGY_LOCAL")  ) ||  //$NON-NLS-1$
            ( getProblemOrigin().equals( "LEGAGY_REMOTE")  ) //$NON-NLS-1$
            )
        {    	  
          // legacy problems are closed if any service history entry is in the closed range.
          // assume a closed status of false and try to confirm it.
          Trace.trace(TRACE_MASKD, "Got a legacy problem");   //$NON-NLS-1$
          boolean stateValue = false;	
          ServiceHistory servHist = getServiceHistory();	  
          if(servHist != null ) 
          { 
            List shList = servHist.getHistory();
            ListIterator listIterator = shList.listIterator();
            while (listIterator.hasNext())
            {
              HistoryEntry entry = (HistoryEntry) listIterator.next();
              int state = entry.getHistory();
              Trace.trace(TRACE_MASKD, "got a state of " + state);  //$NON-NLS-1$
              if ( state  >= 32 &&
                  state <= 47 )   
              {
                // confirm the value to be true  
                stateValue = true;
                break;
              }
            }
            // return a value
            return stateValue;
          }
          else 
          {
            return stateValue;
          }	        
        }
        // 2 is the state that close() sets and that createProblemSummary labels closed.
        if ( getProblemState() == 2 ) 
        {
          Trace.trace(TRACE_MASKD,"closed ("+getProblemState()+")");     //$NON-NLS-1$//$NON-NLS-2$
          return true;
        }
        else
        {
          Trace.trace(TRACE_MASKD,"not closed ("+getProblemState()+")");  //$NON-NLS-1$//$NON-NLS-2$
          return false;
        }

      }
      /**
       * getServiceHistoryStateLT
       */
      public LocalizableText getServiceHistoryStateLT()
      {        
        BaseMessageText aBmt = null;

        // Picks one of two fixed message keys, depending on isProblemClosed.
        if ( isProblemClosed() )
        {
          aBmt = new BaseMessageText("XSH342");    //$NON-NLS-1$        
        }
        else
        {
          aBmt = new BaseMessageText("XSH341");    //$NON-NLS-1$        
        }       
        return aBmt;
      }

      /**
       * addFruList
       */
      public void addFruList(CommonFruList fruList)
      {
        Trace.trace(TRACE_MASKD, "--> CommonProblem.addFruList()");  //$NON-NLS-1$

        // FRUs are added one by one through addPart, so the stored list is created on the first
        // one. A null list or a null FRU array adds nothing.
        if (fruList != null)
        {
          CommonPaFru[] aFruArray = fruList.getFrus();

          if (aFruArray != null)
          {
            for (int i = 0; i < aFruArray.length; i++)
            {
              addPart(aFruArray[i]);
            }
          }
        }
        else
        {
          Trace.trace(TRACE_MASKD, "fruList was null");  //$NON-NLS-1$
        }
        Trace.trace(TRACE_MASKD, "<-- CommonProblem.addFruList()");  //$NON-NLS-1$        
      }
      /**
       * removeFruList
       */
      public void removeFruList()
      {
        this.getProblemData().remove("pdc_FRUS"); //$NON-NLS-1$
      }
      /**
       * open
       */
      @Override
      public void open() throws ProblemOpeningException
      {
        Trace.trace(TRACE_MASKF, "<-> Common Problem.open() for refcode = " + this.getRefcode());  //$NON-NLS-1$        
        // Opening only gathers customer, service, RSF and FRU data; getAdditionalInfo sets the
        // order.
        getAdditionalInfo();        
      }

      /**
       * setProblemState
       */
      @Override
      public void setProblemState(int  problemState)
      {
        Trace.trace(TRACE_MASKF, "set the problem state to be" + problemState); //$NON-NLS-1$         

        // The superclass applies the new state first. Only a change into state 1 records a history
        // entry, and a failure there is logged without undoing the state change.
        super.setProblemState(problemState);
        if (problemState == 1)
        {
          try
          {
            serviceHistoryEvent(new HistoryEntry(1));
          }
          catch (Exception e)                     
          {
            // Just note the issue and move on.
            CommonPaLogger.logIt((short) 4102, 0, e, true);
          }
        }

      }

      /**
       * serviceAuthorized - attempts to redirect the action first.
       */
      public final void serviceAuthorized()
      {
        // Returns early when the distributed analysis domain takes over the action; otherwise the
        // local primary handler runs. Because this method is final, behavior is changed by
        // overriding primaryServiceAuthorized.
        if (DistributedAnalysisDomain.attemptProblemActionRedirection(this, "PART_DAD_PROB_SVC_AUTH"))  //$NON-NLS-1$
        {
          Trace.trace(TRACE_MASKT, "<-> serviceAuthorized()");   //$NON-NLS-1$   
          return;
        }

        primaryServiceAuthorized();
      }

      public void primaryServiceAuthorized()
      {
        Trace.trace(TRACE_MASKT, "--> primaryServiceAuthorized()");   //$NON-NLS-1$
        // The flag is set before the history entry and the report, so isServiceAuthorized is true
        // even if either step below fails.
        setServiceAuthorized(true);

        // put servicing status in service history
        try
        {
          serviceHistoryEvent(new HistoryEntry(13));
        }
        catch (Exception e)                   
        {
          CommonPaLogger.logIt((short) 4102, 3, e, true);
        }

        // invoke ProblemReporter for serviceable event creation
        try
        {
          // The reporter comes from the factory for the failing system. Any failure, including a
          // missing factory, is only traced, so the caller cannot tell whether reporting happened.
          ProblemReporter problemRptr = (ProblemReporter) ServiceInterfaces
                .getFactory(getFailingSystem(), "ProblemReporter"); //$NON-NLS-1$
          problemRptr.reportProblem(this);
        }
        catch (Exception e)
        {
          Trace.trace(TRACE_MASKF, e);
        }

        Trace.trace(TRACE_MASKT, "<-- primaryServiceAuthorized()");   //$NON-NLS-1$         
      }

      /**
       * serviceDeclined - attempts to redirect the action first, otherwise closes the problem.   
       */
      public final void serviceDeclined()
      {
        if (DistributedAnalysisDomain.attemptProblemActionRedirection(this, "PART_DAD_PROB_SVC_DECL"))     //$NON-NLS-1$                        
        {
          Trace.trace(TRACE_MASKT, "<-> serviceDeclined()");   //$NON-NLS-1$
          return;
        }

        primaryServiceDeclined();
      }

      public void primaryServiceDeclined()
      {
        Trace.trace(TRACE_MASKT, "--> primaryServiceDeclined()");   //$NON-NLS-1$
        try
        {
          // History is recorded before the close. If recording throws, the close is skipped, and
          // the error is traced and logged.
          serviceHistoryEvent(new HistoryEntry(16));
          ProblemManager.getProblemManager().close(this);
        }
        catch (Exception e)                   
        {
          Trace.trace(TRACE_MASKF, "Got an exception");  //$NON-NLS-1$
          Trace.trace(TRACE_MASKF, e);
          CommonPaLogger.logIt((short) 4102, 4, null, (short) 0, (short) 0, e.toString());
        }           
        Trace.trace(TRACE_MASKT, "<-- primaryServiceDeclined()");   //$NON-NLS-1$
      }

      /**
       * serviceManual
       */
      public final void serviceManual()
      {
        if (DistributedAnalysisDomain.attemptProblemActionRedirection(this, "PART_DAD_PROB_SVC_MAN")) //$NON-NLS-1$
        {
          Trace.trace(TRACE_MASKT, "<-> serviceManual()");   //$NON-NLS-1$
          return;
        }            

        primaryServiceManual();
      }
      public void primaryServiceManual()
      {
        // Only traces here. Subclasses can override it to act on a manual service request, since
        // serviceManual routes to it.
        Trace.trace(TRACE_MASKT, "<-> primaryServiceManual()");   //$NON-NLS-1$

      }

      /**
       * serviceHistoryEvent()
       * 
       * Adds the given service history event to the problem.
       */
      public void serviceHistoryEvent(HistoryEntry event) throws ProblemAnalysisException
      {
        Trace.trace(TRACE_MASKT, "<-> serviceHistoryEvent(): state=" + event.getHistory());   //$NON-NLS-1$ 
        // Appends to the service history. getServiceHistory must be set, as the String constructor
        // does, or this throws NullPointerException.
        getServiceHistory().addHistory(event);
      }

      /**
       * serviceHistoryClose
       * 
       * Closes the problem unless it is already closed, then adds the closed history entry.
       */
      public void serviceHistoryClose() throws ProblemAnalysisException, PropertyVetoException
      {  	  

        // A problem that isProblemClosed already reports as closed is not closed again, but the
        // closing history entry below is still added.
        try
        {
          // Close the problem
          if (isProblemClosed())
            Trace.trace(TRACE_MASKF, "-->serviceHistoryClose() problem already closed. Skip the close.");   //$NON-NLS-1$ 	        	
          else
          {
            Trace.trace(TRACE_MASKF, "-->serviceHistoryClose()");   //$NON-NLS-1$            	  
            ProblemManager.getProblemManager().close(this);
          }
        }
        catch (PropertyVetoException exc)
        {
          // Both closing exceptions are rethrown after tracing. In that case the closing history
          // entry is not added, and the ProblemAnalysisException is also logged.
          Trace.trace(TRACE_MASKF, "got a property veto exception");   //$NON-NLS-1$ 	        	
          throw exc;
        }
        catch (ProblemAnalysisException exc)
        {
          Trace.trace(TRACE_MASKF, "Got a Problem Manager closing exception");   //$NON-NLS-1$ 	        	
          CommonPaLogger.logIt((short) 1, 0, exc, false);
          throw exc;
        }  	  

        // add the closed history entry
        serviceHistoryEvent(new HistoryEntry(33));        	  
        Trace.trace(TRACE_MASKF, "<-- serviceHistoryClose()");   //$NON-NLS-1$           	  
      }  

      /**
       * Closes the problem.
       * 
       */
      @Override
      public void close() throws ProblemClosingException
      {
        Trace.trace(TRACE_MASKT, "<-> CommonProblem.close");   //$NON-NLS-1$
        // Writes the inherited field directly instead of calling setProblemState, so the override
        // above is bypassed and no history entry is added. The service action is cleared as well.
        problemState = 2;
        setServiceAction(null);
      }    

      /**
       * addSurveillanceLinkFailure
       */
      public void addSurveillanceLinkFailure(SurveillanceLinkFailure link)
      {
        List survList = (List) (getProblemData().get("pdc_SURV_LIST")); //$NON-NLS-1$
        if (survList != null)
        {
          survList.add(link);
        }
        else
        {
          survList = new XMLEncodeableArrayList("Surveillance Link List");  //$NON-NLS-1$
          survList.add(link);
          getProblemData().add("pdc_SURV_LIST", survList); //$NON-NLS-1$
        }
      }             
      /**
       * getSurveillanceLinkFailures
       * @return List returns a list of the surveilance failures
       */
      public List getSurveillanceLinkFailures()
      {
        return (List) (getProblemData().get("pdc_SURV_LIST")); //$NON-NLS-1$
      }

      /**
       * setFEDCKey
       */
      public void setFEDCKey(FEDCKey key)
      {
        // Stored under the plain key FEDCKey rather than a pdc_ name; getFEDCKey returns it
        // unchanged once present.
        getProblemData().add("FEDCKey", key); //$NON-NLS-1$
      }

      /**
       * getFEDCKey
       */
      public FEDCKey getFEDCKey()
      {     
        // check to see if we have need to build a key         
        FEDCKey key = (FEDCKey) (getProblemData().get("FEDCKey")); //$NON-NLS-1$
        // The key is built lazily once and then stored, so later changes to the refcode, extension
        // or parts do not alter a key that already exists.
        if ( key == null ) 
        {     
          Trace.trace(TRACE_MASKD,"got a null key. build one");  //$NON-NLS-1$
          // on error take a default value. It's the best we can do
          String logClass = "00";   //$LINE-COMMENT$ //$NON-NLS-1$
          // Both class and type stay 00 when there is no primary event or its data is not a Log.
          String  logType = "00";   //$LINE-COMMENT$ //$NON-NLS-1$                      


          String refcode = getRefcode();    
          String extension = getExtension();                     

          Object logId = null; 

          // getPrimaryDataEvent may rebuild and cache the event as a side effect.
          CommonDataEvent theEvent = this.getPrimaryDataEvent();
          // the event may be null, then no log is added
          if ( theEvent != null ) 
          {
            logId = this.getPrimaryDataEvent().getData(); 
          }

          // Each of class and type is masked to one byte and written as two lowercase hex digits.
          // A value of 10 gives a, padded to 0a; a value of -1 gives ff.
          if ( ( null != logId ) && ( logId instanceof Log) ) 
          {
            // guard around the null and cast as it would throw ClassCastException            
            logClass = Integer.toHexString(
                0xff &
                ( ( Log ) logId ).getLogClass() ) ; 

            if (  logClass.length() < 2 )
            {
              logClass = "0" + logClass;  //$NON-NLS-1$
              Trace.trace(TRACE_MASKD,"the log class is now " + logClass);  //$NON-NLS-1$
            }

            logType = Integer.toHexString( 
                0xff &
                ( ( Log ) logId ).getLogType() ) ; 
            if (  logType.length() < 2 )
            {
              logType = "0" + logType;  //$NON-NLS-1$
              Trace.trace(TRACE_MASKD,"the log type is now " + logType);  //$NON-NLS-1$
            }
          }

          Trace.trace(TRACE_MASKD,"build the key to return");   //$NON-NLS-1$   
          // A missing extension becomes eight zeros. The refcode comes from getRefcode, so it is
          // at most eight characters and empty when unset.
          if ( extension  == null ) 
          {   
            Trace.trace(TRACE_MASKD,"the extension wasn't set. Set it to 00000000");   //$NON-NLS-1$   
            extension = "00000000";  //$NON-NLS-1$   
          }

          // getAllLocationCodes reads parts through getParts, which can trigger FRU resolution
          // before the key is built.
          key = new ConsoleFEDCKey(logClass, logType, refcode, extension, getAllLocationCodes());            
          // add the key back into the problem
          this.setFEDCKey(key);
        }
        return key;
      }

      /**
       * setUserdefinedID
       */
      public void setUserdefinedID(int id)
      {
        getProblemData().add("pdc_UD_ID", id); //$NON-NLS-1$
      }

      /**
       * getUserdefinedID
       */
      public int getUserdefinedID()            
      {
        // Integer.MIN_VALUE marks an unset id, so every other int can be a real id.
        if  (getProblemData().get("pdc_UD_ID") != null ) //$NON-NLS-1$
        {
          return (Integer)(getProblemData().get("pdc_UD_ID")); //$NON-NLS-1$
        }
        else
        {
          return Integer.MIN_VALUE;
        }
      }  

      /**
       * Writes the problem statements, corrective actions, repair impacts and analysis summary
       * entries, then the problem data. In both key-value sections, only values that are
       * NonLocalizablePanelValue are written; other keys are skipped.
       */
      public String dumpProblem()
      {      	
        // dump the analysis data and the problem data
        StringBuilder output = new StringBuilder(500);

        output.append("\nProblem Dump\n");  //$NON-NLS-1$
        output.append("Description is ");  //$NON-NLS-1$
        output.append(getShortDescription());    
        output.append("\n=====> Analysis Data\n \n \n");  //$NON-NLS-1$

        AnalysisData myAD = this.getAnalysisData();
        if (myAD != null)
        {
          List myList = myAD.getProblemStatement();
          output.append("=====> Problem Statements\n"); //$NON-NLS-1$
          LocalizableText myLT;

          for (int j = 0; j < myList.size(); j++)
          {          		
            myLT = (LocalizableText) myList.get(j);
            output.append("text = ");  //$NON-NLS-1$
            output.append(myLT.toString() + "\n");  //$NON-NLS-1$
          }     

          output.append("=====> Corrective Actions\n"); //$NON-NLS-1$
          myList = myAD.getProblemCorrectiveAction();
          for (int j = 0; j < myList.size(); j++)
          {       		
            myLT = (LocalizableText) myList.get(j);
            output.append("text = ");  //$NON-NLS-1$
            output.append(myLT.toString() + "\n");  //$NON-NLS-1$
          }   

          output.append("=====> Repair Impacts\n"); //$NON-NLS-1$
          myList = myAD.getProblemRepairImpact();
          for (int j = 0; j < myList.size(); j++)
          {       		
            myLT = (LocalizableText) myList.get(j);
            output.append("text = ");  //$NON-NLS-1$
            output.append(myLT.toString() + "\n");  //$NON-NLS-1$
          }

          output.append("=====> Analysis Data");  //$NON-NLS-1$
          KeyValuePairing keySet = myAD.getSummary();
          String myKey;
          if (keySet != null)
          {                                   
            // Summary keys are printed as tagged K and V pairs; a null summary writes a fixed
            // marker instead.
            Iterator keyIterator = keySet.keyIterator();
            while (keyIterator.hasNext())
            {
              myKey = (String) keyIterator.next();
              Object value = keySet.get(myKey);   
              if (value instanceof NonLocalizablePanelValue)
              {
                output.append("<K>"); output.append(myKey); output.append("<V>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                output.append(((NonLocalizablePanelValue) value).getValue());
                output.append("</V></K>"); //$NON-NLS-1$
              }
            }                     
          }
          else
          {
            output.append("nokeyset values"); //$NON-NLS-1$
          }
        }

        output.append("=====> Problem Data\n");  //$NON-NLS-1$
        ProblemData pdo = getProblemData();
        String myKey;
        if (pdo != null)
        {                                   
          Iterator keyIterator = pdo.keyIterator();
          while (keyIterator.hasNext())
          {
            myKey = (String) keyIterator.next();
            Object value = pdo.get(myKey);   
            if (value instanceof NonLocalizablePanelValue)
            {
              output.append("<K>"); output.append(myKey); output.append("<V>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              output.append(((NonLocalizablePanelValue) value).getValue());
              output.append("</V></K>");   //$NON-NLS-1$
            }
          }                     
        }                   
        return output.toString();
      }

      /**
       * @param contextObject the contextObject to set
       */
      public void setContextObject(Object contextObject)
      {
        this.contextObject = contextObject;
      }

      /**
       * @return the contextObject
       */
      public Object getContextObject()
      {
        return contextObject;
      }

      @Override
      public String toString()
      {
        // Builds a multi-line trace view: class, unique key, problem and sequence numbers, the
        // MTMS of three systems or not set, domain id, truncated refcode, and whichever extension
        // fields are present.
        StringBuilder problemSBuf = new StringBuilder(500);
        problemSBuf.append("Problem Class = ");  //$NON-NLS-1$
        problemSBuf.append(this.getClass().toString());
        problemSBuf.append("\n");  //$NON-NLS-1$
        problemSBuf.append("UUID = ");  //$NON-NLS-1$
        problemSBuf.append(this.getUniqueKey());
        problemSBuf.append("\n");  //$NON-NLS-1$        
        problemSBuf.append("Problem Number = ");  //$NON-NLS-1$
        problemSBuf.append(this.getProblemNumber());
        problemSBuf.append("\n");  //$NON-NLS-1$
        problemSBuf.append("Sequence Number = ");  //$NON-NLS-1$
        problemSBuf.append(this.getSequenceNumber());
        problemSBuf.append("\n");  //$NON-NLS-1$
        problemSBuf.append("Reporting Remote Machine System MTMS = "); //$NON-NLS-1$
        if (this.getReportingRemoteMachineSystem() != null)
        {
          problemSBuf.append(this.getReportingRemoteMachineSystem().getMTMS());
          problemSBuf.append("\n");  //$NON-NLS-1$
        }
        else 
        {
          problemSBuf.append("not set\n");  //$NON-NLS-1$
        }
        problemSBuf.append("Primary Analyzing Console System MTMS = "); //$NON-NLS-1$
        if (this.getPrimaryAnalyzingConsoleSystem() != null)
        {
          problemSBuf.append(this.getPrimaryAnalyzingConsoleSystem().getMTMS());
          problemSBuf.append("\n");  //$NON-NLS-1$
        }
        else 
        {
          problemSBuf.append("not set\n");  //$NON-NLS-1$
        }
        problemSBuf.append("Failing System MTMS = "); //$NON-NLS-1$
        if (this.getFailingSystem() != null)
        {
          problemSBuf.append(this.getFailingSystem().getMTMS());
          problemSBuf.append("\n");  //$NON-NLS-1$
        }
        else 
        {
          problemSBuf.append("not set\n");  //$NON-NLS-1$
        }
        problemSBuf.append("Domain ID = "); //$NON-NLS-1$
        if (this.getDomainId() != null)
        {
          problemSBuf.append(this.getDomainId().getDID()+"\n");  //$NON-NLS-1$
        }
        else 
        {
          problemSBuf.append("not set\n");  //$NON-NLS-1$
        }

        problemSBuf.append("Refcode = "); //$NON-NLS-1$
        problemSBuf.append(this.getRefcode());
        problemSBuf.append("\n");  //$NON-NLS-1$
        String temp;
        if ((temp = this.getExtension()) != null)
        {
          problemSBuf.append("Extension = "); //$NON-NLS-1$
          problemSBuf.append(temp);
          problemSBuf.append("\n");      //$NON-NLS-1$
        }
        if ((temp = this.getSecondaryRefcode()) != null)
        {
          problemSBuf.append("Secondary Refcode = ");  //$NON-NLS-1$
          problemSBuf.append(temp);
          problemSBuf.append("\n");  //$NON-NLS-1$
        }
        if ((temp = this.getSecondaryExtension()) != null)
        {
          problemSBuf.append("Secondary Extension = "); //$NON-NLS-1$
          problemSBuf.append(temp);
          problemSBuf.append("\n");  //$NON-NLS-1$ 
        }
        return problemSBuf.toString();
      }

      /**
       * toLogString
       */
      public String toLogString()
      {


        // Two buffers are used: the file list and secondary event id list, which tend to be long,
        // are collected in the second one and appended after all other problem data, so shorter
        // entries come first.
        StringBuilder primaryBlock = new StringBuilder(2000);
        StringBuilder endDataBlock = new StringBuilder(200);
        boolean usedEndData = false;
        // add the problem number
        primaryBlock.append("Problem Number = ");  //$NON-NLS-1$
        primaryBlock.append(this.getProblemNumber());

        // add the failing system? ie where did it happen
        Object dataObject = this.getFailingSystem();
        // if it isn't null
        if (dataObject != null)
        {
          primaryBlock.append("\nFailing system = ");  //$NON-NLS-1$
          primaryBlock.append(dataObject.toString());
        }
        // what type of object
        primaryBlock.append("\nProblem Class = ");  //$NON-NLS-1$
        primaryBlock.append(this.getClass());
        primaryBlock.append("\n");  //$NON-NLS-1$

        // iterator through the data and build it into the log
        Iterator dataIt = this.getProblemData().keyIterator();
        while (dataIt.hasNext())
        {
          // get the key
          String key = (String) dataIt.next();
          // get the data from the bucket
          Object data = this.getProblemData().get(key);

          // add the key
          if (key.equals("pdc_ASSOC_FILE_LIST") || //$NON-NLS-1$
              key.equals("pdc_SEC_EVENT_ID_LIST")) //$NON-NLS-1$
          {
            // these tend to be long .. dump last
            endDataBlock.append(key);
            endDataBlock.append("=");  //$NON-NLS-1$
            endDataBlock.append(data.toString());
            endDataBlock.append("\n");  //$NON-NLS-1$
            usedEndData = true;
          }
          else
          {
            // dump the data
            primaryBlock.append(key);
            primaryBlock.append("=");  //$NON-NLS-1$
            primaryBlock.append(data.toString());
            primaryBlock.append("\n");  //$NON-NLS-1$
          }


        }

        // do we have stuff at the end of the list
        if (usedEndData)
        {
          // dump the end data block
          primaryBlock.append(endDataBlock);
        }

        // build the secondary Refcode list
        List secSRCList = null;
        // If getSecondaryDataEventList throws, an unavailable line is written and the list stays
        // null, so the empty line below is written too. A non-null empty list gives only the
        // unavailable line.
        try
        {
          secSRCList = null;
          secSRCList = this.getSecondaryDataEventList();        	
        }
        catch (Exception e)
        {
          Trace.trace(TRACE_MASKT, "Exception from getSecondaryDataEventList ");             //$NON-NLS-1$
          primaryBlock.append("Additional PA Refcode List is unavailable!\n");  //$NON-NLS-1$
        }

        if (secSRCList != null)
        {
          if (secSRCList.size() == 0)
          {
            primaryBlock.append("Additional PA Refcode List is unavailable!\n");  //$NON-NLS-1$
          }
          else{	  

            primaryBlock.append(secSRCList.size());
            primaryBlock.append(" Additional PA Refcodes:");  //$NON-NLS-1$
            primaryBlock.append(" \n");  //$NON-NLS-1$

            String refcde = null;
            String exten = null;
            String exten2 = null;
            Iterator idIter = secSRCList.iterator();
            while (idIter.hasNext())
            {
              // Elements are cast to CommonDataEvent, and null entries are skipped. A missing
              // secondary extension is padded with eight blanks, while the refcode and extension
              // are written as returned.
              CommonDataEvent cde = (CommonDataEvent) idIter.next();
              if (cde != null){
                refcde = cde.getRefcode();
                exten = cde.getExtension();
                exten2 = cde.getSecondaryExtension();
                if ( null == exten2)
                {
                  exten2 = "        "; //$NON-NLS-1$
                }

                Trace.trace(TRACE_MASKF, "refcde exten status = " + refcde + " " + exten + " " + exten2);  //$NON-NLS-1$
                primaryBlock.append("  ");  //$NON-NLS-1$
                primaryBlock.append(refcde);
                primaryBlock.append(" ");  //$NON-NLS-1$
                primaryBlock.append(exten);
                primaryBlock.append(" ");  //$NON-NLS-1$
                primaryBlock.append(exten2);
                primaryBlock.append("\n");  //$NON-NLS-1$
              }
            }//while
          }//else	            	
        }//outer if
        else
        {
          Trace.trace(TRACE_MASKT, "PA Refcode List is empty");             //$NON-NLS-1$
          primaryBlock.append("Additional PA Refcode List is empty!\n");  //$NON-NLS-1$	        	
        }

        primaryBlock.append("Problem Statement\n");  //$NON-NLS-1$
        // Statements, actions and impacts are written with each element's toString, one per line;
        // analysis data must be set.
        List dataList = this.getAnalysisData().getProblemStatement();
        // build up the problem statements
        dataIt = dataList.iterator();
        while (dataIt.hasNext())
        {
          primaryBlock.append(dataIt.next());
          primaryBlock.append("\n");  //$NON-NLS-1$
        }
        primaryBlock.append("Corrective Actions\n");  //$NON-NLS-1$

        dataList = this.getAnalysisData().getProblemCorrectiveAction();
        // build up the corrective actions
        dataIt = dataList.iterator();
        while (dataIt.hasNext())
        {
          primaryBlock.append(dataIt.next());
          primaryBlock.append("\n");  //$NON-NLS-1$
        }

        primaryBlock.append("Repair Impact\n");  //$NON-NLS-1$

        dataList = this.getAnalysisData().getProblemRepairImpact();
        // build up the repair impacts
        dataIt = dataList.iterator();
        while (dataIt.hasNext())
        {
          primaryBlock.append(dataIt.next());
          primaryBlock.append("\n");  //$NON-NLS-1$ 
        }

        Trace.trace(TRACE_MASKD, "the data is");  //$NON-NLS-1$
        Trace.trace(TRACE_MASKD, primaryBlock.toString());

        return primaryBlock.toString();
      }


      /**
       * Runs in a fixed order: customer data, service phone, RSF, FRUs, then a default problem
       * type of 1 when none is set. The resolve flag is cleared at the end even when getFRUInfo
       * left it set, so getParts will not resolve again later.
       */
      protected void getAdditionalInfo()
      {         
        Trace.trace(TRACE_MASKD, "--> getAdditionalInfo");     //$NON-NLS-1$ 
        // go get stuff
        getCustomerInfo();
        getServiceInfo();
        getRSFInfo();
        getFRUInfo();
        // if this is a CH, it might not have this set yet
        if ( getProblemType() == null )
        {
          Trace.trace(TRACE_MASKF, "PROBLEM TYPE NOT SET - set the problem type to be 1"); //$NON-NLS-1$
          setProblemType("1");       //$NON-NLS-1$
        }
        // we got the resolved fru list  
        setResolveFruList(false);      
      }

      protected void getCustomerInfo()
      {
        // Empty strings stand in for missing customer data, so the contact and phone keys are
        // always written during open.
        CustomerInfoData custInfo = CommonProblemWrapper.getCustomerInfo();

        if (custInfo != null)
        {
          setCustomerContact(custInfo.getAdminName());
          setCustomerPhone(custInfo.getAdminPhone());
        }
        else
        {
          // we couldn't get the customer data.  Set it to something
          setCustomerContact("");
          setCustomerPhone("");
        }

        Trace.trace(TRACE_MASKD, "customer contact = " + getCustomerContact() + " customer phone = " + getCustomerPhone());    //$NON-NLS-1$ //$NON-NLS-2$   
      }

      protected void getServiceInfo()
      {
        // Without service data, the service phone is stored as an empty string, so the key is
        // always written.
        RemoteServiceData rsd = CommonProblemWrapper.getServiceInfo();
        if (rsd != null)
        {
          setServicePhone(rsd.getCustServicePhoneNumber());
        }
        else
        {
          // we couldn't get the service data.  Set it to something
          setServicePhone("");
        }
        Trace.trace(TRACE_MASKD, "service phone = " + getServicePhoneNumber());  //$NON-NLS-1$


      }
      /**
       * getRSFInfo
       */
      protected void getRSFInfo()
      {          

        // getSkipRSF is checked first, and when it is true the wrapper is not consulted at all.
        // Either way pdc_RSF_ENABLED is written.
        if  (!getSkipRSF() && CommonProblemWrapper.getRSFInfo())
        {
          boolean RSFEnabled = false;
          RSFEnabled = CommonProblemWrapper.getRSFEnabled();
          setRSFEnabled(RSFEnabled);
          Trace.trace(TRACE_MASKF, "RSF Enabled = " + isRSFEnabled());  //$NON-NLS-1$
        }
        else
        {
          Trace.trace(TRACE_MASKF, "skip the RSF data gathering");  //$LINE-COMMENT$  //$NON-NLS-1$
          setRSFEnabled(false);
        }
      }
      /**
       * 
       * getFRUInfo
       */
      public void getFRUInfo()
      {
        // Acts only while the resolve flag is set. The resolver comes from ServiceInterfaces for
        // this problem and is given getCommonFruListKey.
        if (isResolveFruList())
        {
          try
          {             
            CommonFruResolver sctm = (CommonFruResolver) ServiceInterfaces.getFactory(this,
                "FruResolver"); //$NON-NLS-1$
            if (sctm != null)
            {
              Trace.trace(TRACE_MASKF, "call the resolver");  //$NON-NLS-1$
              CommonFruList frulist = sctm.resolve(getCommonFruListKey());
              if (frulist != null)
              {
                Trace.trace(TRACE_MASKD, "adding the FRU list");   //$NON-NLS-1$               	
                // The flag is cleared only after a list was added. A null list or a missing
                // resolver leaves it set, and exceptions are traced and logged without being
                // rethrown.
                addFruList(frulist);
                setResolveFruList(false);
              }
              else
              {
                Trace.trace(TRACE_MASKF, "the fru list was null");  //$NON-NLS-1$
              }
            }
            else
            {
              Trace.trace(TRACE_MASKF, "couldn't get the fru resolver");  //$NON-NLS-1$
            }
          }
          catch (Exception exc)
          {
            Trace.trace(TRACE_MASKD, exc);
            CommonPaLogger.logIt((short) 4100, 0, exc, true);
          }
        }
      }

      /**
       * @return Returns the reportingRemoteMachineSystem.
       */
      public PASystem getReportingRemoteMachineSystem()
      {
        return reportingRemoteMachineSystem;
      }

      /**
       * @param system The
       *        reportingRemoteMachineSystem to set.
       */
      public void setReportingRemoteMachineSystem(PASystem system)
      {
        // system and its machine type must be non-null. For the three listed machine types, the
        // system is mapped through getCECForSpecifiedBPA; when that yields an Mtms, a new PASystem
        // with its type, model and serial is stored instead of the one passed. Otherwise the given
        // object is stored as is.
        String type = system.getMachineType();
        Trace.trace(TRACE_MASKF,"-> setReportingRemoteMachineSystem type is = "+type); //$NON-NLS-1$
        PASystem newSystem = system;
        if ( type.equals("9A01") ||  //$NON-NLS-1$
            type.equals("9A00") ||  //$NON-NLS-1$
            type.equals("9458") //$NON-NLS-1$
        )
        {
          PIRVCommonUtilities rvCommonUtilities = new PIRVCommonUtilities(type,
              system.getMachineModel(), system.getMachineSerial());
          Mtms theMtms = rvCommonUtilities.getCECForSpecifiedBPA( system.getMTMS()); 
          if ( null != theMtms )
          {
            newSystem = new PASystem(theMtms.getMachineType(),
                theMtms.getModel(),theMtms.getSerialNumber() );
          }
        } 
        this.reportingRemoteMachineSystem = newSystem;
        Trace.trace(TRACE_MASKF,"<- setReportingRemoteMachineSystem was set to " + newSystem.getMTMS()); //$NON-NLS-1$
      }

      /**
       * @return Returns the primaryAnalyzingConsoleSystem.
       */
      public PASystem getPrimaryAnalyzingConsoleSystem()
      {
        return primaryAnalyzingConsoleSystem;
      }

      /**
       * @param system The
       *        primaryAnalyzingConsoleSystem to set.
       */
      public void setPrimaryAnalyzingConsoleSystem(PASystem system)
      {
        this.primaryAnalyzingConsoleSystem = system;
      }

      /**
       * @return Returns the failingSystem.
       */
      public PASystem getFailingSystem()
      {
        return failingSystem;
      }

      /**
       * @param system The failingSystem to set.
       */
      public void setFailingSystem(PASystem system)
      {
        this.failingSystem = system;
      }

      /**
       * Returns the number of duplicate problems. */
      public int getDuplicateCount()
      {      	
        // An explicit count wins. Without it the size of the duplicate id list is used, or 0 when
        // neither exists. The count can exceed the list size once the list has been trimmed.
        Integer dupCount = (Integer) getProblemData().get("pdc_DUP_COUNT"); //$NON-NLS-1$
        if ( dupCount == null )
        {
          List fileList = (List) (this.getProblemData().get("pdc_DUP_PROB_ID")); //$NON-NLS-1$
          if ( fileList != null )
          {            
            return fileList.size();            
          } 
          else
          {
            return 0;
          }
        } 
        else
        {
          return dupCount;
        }      
      }

      /**
       * Returns a list of duplicate problemIds.
       */
      public String[] getDuplicateProblemIds()
      {
        //default return array
        String[] returnArray = new String[0];
        // Returns the ids as a new array, empty when no list exists. Elements must be Strings, or
        // toArray throws ArrayStoreException.
        List fileList = (List) (this.getProblemData().get("pdc_DUP_PROB_ID")); //$NON-NLS-1$
        if ( fileList != null )
        {          
          //grab the  ids from the data bucket
          returnArray = ( String[]) fileList.toArray(new String[fileList.size()]);         
        }        
        return returnArray;
      }

      /**
       * addDuplicateProblemId
       */
      public void addDuplicateProblemId(String uuId)
      {      	
        // Increments the duplicate count, seeding it from the list size the first time: with no
        // count and 3 ids stored, the count becomes 4. The id goes to the front and the list is
        // trimmed to getDuplicationLimit, keeping the newest ids, but the count keeps growing. So
        // 150 additions to a new problem leave a count of 150 and 100 ids.
        List uuids = (List) (this.getProblemData().get("pdc_DUP_PROB_ID")); //$NON-NLS-1$

        Integer dupCount = ( Integer ) getProblemData().get("pdc_DUP_COUNT"); //$NON-NLS-1$
        if ( dupCount == null )
        {
          if ( uuids != null )
          {            
            dupCount = uuids.size();            
          } 
          else
          {
            dupCount = 0;
          }
          Trace.trace(TRACE_MASKT, " ProblemDataConstants.DUP_COUNT set to "  //$NON-NLS-1$
              + (dupCount.intValue() + 1)); 
          this.getProblemData().add("pdc_DUP_COUNT", dupCount.intValue() + 1); //$NON-NLS-1$
        } 
        else
        {
          dupCount = dupCount.intValue() + 1;
          getProblemData().add("pdc_DUP_COUNT", dupCount); //$NON-NLS-1$

          Trace.trace(TRACE_MASKT, "  ProblemDataConstants.DUP_COUNT exists update value should be " + dupCount);	                     //$NON-NLS-1$ 
        }

        if (uuids != null)
        {
          uuids.add(0, uuId);
        }
        else
        {
          // For a new list the single id is appended; appending and inserting at the front are the
          // same on an empty list.
          uuids = new XMLEncodeableArrayList("Duplicate Problem ID List"); //$NON-NLS-1$
          uuids.add(uuId);
          this.getProblemData().add("pdc_DUP_PROB_ID", //$NON-NLS-1$
              uuids);
        }  

        Trace.trace(TRACE_MASKT, " duplicate problems list size = " + uuids.size()); //$NON-NLS-1$ 
        // if the duplication has gotten out of hand
        if ( uuids.size() > getDuplicationLimit())
        {
          // trim the list            
          ArrayList trimmedList = trimList(uuids, getDuplicationLimit());
          // clear everything out
          uuids.clear();
          // add the trimmed list back in
          uuids.addAll(trimmedList);

        }


      }

      /**
       * setServiceableEventCreationTimestamp
       * @param ts
       */
      public void setServiceableEventCreationTimestamp(long ts)
      {
        getProblemData().add("pdc_CREATION_TIME", "" + ts); //$NON-NLS-1$ //$NON-NLS-2$
      }

      /**
       * getServiceableEventCreationTimestamp
       * @return long - time the serviceable event was created
       */
      public long getServiceableEventCreationTimestamp()
      {
        // Falls back to the problem timestamp when unset. A stored value that is not a decimal
        // long makes parseLong throw NumberFormatException.
        String ts = (String) (getProblemData().get("pdc_CREATION_TIME")); //$NON-NLS-1$
        if (ts == null)
        {
          return getProblemTimeStamp();
        }
        return Long.parseLong(ts);
      }

      /**
       * setFirstReportedTimestamp
       * @param ts
       */
      public void setFirstReportedTimestamp(String ts)
      {
        // Stored as given, so the text must be a decimal millisecond count for
        // getFirstReportedTimestamp to parse it.
        getProblemData().add("pdc_FIRST_REPORTED_TIME", ts); //$NON-NLS-1$
      }
      /**
       * setFirstReportedTimestamp
       * @param ts
       */
      public void setFirstReportedTimestamp(long ts)
      {
        getProblemData().add("pdc_FIRST_REPORTED_TIME", "" + ts); //$NON-NLS-1$ //$NON-NLS-2$
      }

      /**
       * getFirstReportedTimestamp 
       * @return long
       */
      public long getFirstReportedTimestamp()
      {
        // Same fallback to the problem timestamp as the other reported-time getters.
        String ts = (String) (getProblemData().get("pdc_FIRST_REPORTED_TIME")); //$NON-NLS-1$
        if (ts == null)
        {
          return getProblemTimeStamp();
        }
        return Long.parseLong(ts);
      }

      /**
       * setLastReportedTimestamp        
       * @param ts
       */
      public void setLastReportedTimestamp(String ts)
      {
        getProblemData().add("pdc_LAST_REPORTED_TIME", ts); //$NON-NLS-1$
      }
      /**
       * setLastReportedTimestamp
       * @param ts
       */
      public void setLastReportedTimestamp(long ts)
      {
        getProblemData().add("pdc_LAST_REPORTED_TIME", "" + ts);  //$NON-NLS-1$ //$NON-NLS-2$
      }

      /**
       * getLastReportedTimestamp
       * @return long       
       */
      public long getLastReportedTimestamp()
      {
        // Falls back to the problem timestamp when unset; createProblemSummary reads this value.
        String ts = (String) (getProblemData().get("pdc_LAST_REPORTED_TIME")); //$NON-NLS-1$
        if (ts == null)
        {
          return getProblemTimeStamp();
        }
        return Long.parseLong(ts);
      }

      /**
       * isManuallyInitiated
       */
      public boolean isManuallyInitiated()
      {
        // Defaults to false when unset.
        Boolean value = (Boolean) this.getProblemData().get("pdc_MANUAL_CREATE"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD, "value not set return true");  //$NON-NLS-1$
          return false;
        }
      }

      /**
       * setManuallyInitiated
       */
      public void setManuallyInitiated(boolean manual)
      {
        this.getProblemData().add("pdc_MANUAL_CREATE", manual); //$NON-NLS-1$
      }     

      /*
       * localize - replaces the primary analyzing console system with a local RemoteConsoleSystem copy
       */
      public void localize()
      {
        // Replaces the analyzing console with a new RemoteConsoleSystem carrying only type, model,
        // serial and system name; nothing else from the original object is copied. Nothing changes
        // when no analyzing console is set.
        PASystem remoteCSRef = this.getPrimaryAnalyzingConsoleSystem();
        if (remoteCSRef != null)
        {
          RemoteConsoleSystem localRCSRef = new RemoteConsoleSystem();
          localRCSRef.setMachineType(remoteCSRef.getMachineType());
          localRCSRef.setMachineModel(remoteCSRef.getMachineModel());
          localRCSRef.setMachineSerial(remoteCSRef.getMachineSerial());
          localRCSRef.setSystemName(remoteCSRef.getSystemName());
          this.setPrimaryAnalyzingConsoleSystem(localRCSRef);
        }
      }

      /**
       * addCeComments
       */
      public void addCeComments(String ceName, String ceComment)
      {
        // Each call appends a new CeComment, keeping earlier comments in the order they were
        // added.
        List ceCommentList = (List) (getProblemData().get("pdc_CE_COMMENT_LIST")); //$NON-NLS-1$
        if (ceCommentList != null)
        {
          ceCommentList.add(new CeComment(ceName, ceComment));

        }
        else
        {      
          ceCommentList = new XMLEncodeableArrayList(
          "CE Comment List"); //$NON-NLS-1$
          ceCommentList.add(new CeComment(ceName, ceComment));
          getProblemData().add("pdc_CE_COMMENT_LIST", //$NON-NLS-1$
              ceCommentList);

        }

      }      

      /**
       * getCeComments
      */
      public XMLEncodeableArrayList getCeComments()
      {        
        // Returns null before the first addCeComments call; the cast expects the list that method
        // creates.
        return (XMLEncodeableArrayList) (getProblemData().get("pdc_CE_COMMENT_LIST")); //$NON-NLS-1$
      }

      /**
       * setServiceableEventText
       */
      public void setServiceableEventText(LocalizableText svcEventText)
      {
        // Null is ignored, so the text cannot be cleared through this setter.
        if (svcEventText != null)
        {
          getProblemData().add("pdc_SVC_EVENT_TEXT", svcEventText); //$NON-NLS-1$
        }
      }

      /**
       * setServiceableEventText
       */
      public void setServiceableEventText(String svcEventText)
      {
        // Wraps the text in a new LocalizableText and goes through the overload above; since the
        // wrapper is never null, this always stores.
        setServiceableEventText(new LocalizableText(svcEventText));
      }

      /**
       * setCustomerDescription
       */
      public void setCustomerDescription(String customerDescription)
      {      
        getProblemData().add("pdc_CUST_DESCRIPT", customerDescription); //$NON-NLS-1$
      }
      /**
       * getCustomerDescription
       */
      public String getCustomerDescription()
      {              
        return (String) (getProblemData().get("pdc_CUST_DESCRIPT")); //$NON-NLS-1$
      }

      /**
       * getServiceableEventText
       */
      public LocalizableText getServiceableEventText()
      {
        // Accepts either a stored LocalizableText or a plain String, which is wrapped on read.
        // When unset, a fixed default message is returned, so the result is never null.
        Object returnText = getProblemData().get("pdc_SVC_EVENT_TEXT"); //$NON-NLS-1$

        if (returnText == null)
        {
          Trace.trace(TRACE_MASKD, "no text set use the default"); //$NON-NLS-1$
          returnText = new BaseMessageText("XPA1641"); //$NON-NLS-1$
        }
        else if (returnText instanceof String)
        {
          returnText = new LocalizableText((String) returnText);
        }
        Trace.trace(TRACE_MASKD, "the ServiceableEventText is " + returnText); //$NON-NLS-1$
        return (LocalizableText) returnText;
      }            

      /**
       * setSecondaryReportingSystem
       */
      public void setSecondaryReportingSystem(PASystem system)
      {

        this.secondaryReportingSystem = system;
      }
      /**
       * getSecondaryReportingSystem
       * @return PASystem
       */
      public PASystem getSecondaryReportingSystem()
      {

        return secondaryReportingSystem;
      }

      /**
       * @param args
       */
      public static void main(String[] args)
      {
      }
      /**
       * @return int
       */
      public int getDupTimeFrameInterval()
      {
        return dupTimeFrameInterval;
      }

      /**
       * @param l
       */
      public void setDupTimeFrameInterval(int l)
      {
        dupTimeFrameInterval = l;
      }

      /**
       * @return boolean
       */
      public boolean isSpecialSrn()
      {
        // Matches only when the stored refcode is exactly A25-001, because that text is seven
        // characters and getRefcode returns values of eight or fewer characters unchanged.
        if (this.getRefcode().equals("A25-001"))  //$NON-NLS-1$
        {
          return true;
        }
        return false;
      }

      /**
       * setIMLMode
       */
      public void setIMLMode( byte input )
      {
        // Boxed to Byte; getImlMode casts back and returns 0 when unset.
        getProblemData().add("pdc_IML_MODE", input); //$NON-NLS-1$
      }
      /**
       * getIMLMode
       */
      public byte getImlMode()
      {
        Byte data = (Byte) (getProblemData().get("pdc_IML_MODE")); //$NON-NLS-1$
        if (data == null)
        {
          return 0;
        }
        return data;        
      }
      /**
       * setPCHID
       */
      public void setPCHID( String input )
      {
        getProblemData().add("pdc_PCHID", input); //$NON-NLS-1$
      }
      /**
       * getPCHID
       */
      public String getPCHID()
      {
        // Returns the stored value as exactly four characters, zero-padded on the left, or 0000
        // when unset.
        String data = (String) (getProblemData().get("pdc_PCHID")); //$NON-NLS-1$
        if (data == null)
        {
          return "0000"; //$NON-NLS-1$
        }

        // left-pad with zeros to four characters
        String a = "0000" + data; //$NON-NLS-1$
        // Prepending four zeros and then dropping as many leading characters as data has keeps the
        // last four: 1A becomes 00001A and then 001A, while 12345 becomes 000012345 and then 2345.
        return a.substring(data.length());
      }

      /**
       * setLoadAddr
       */
      public void setLoadAddr( String input )
      {
        getProblemData().add("pdc_LOAD_ADDR", input); //$NON-NLS-1$
      }
      /**
       * getLoadAddr
       */
      public String getLoadAddr()
      {
        // Like the other address and identifier getters below, this returns an empty string
        // instead of null when unset.
        String data = (String) (getProblemData().get("pdc_LOAD_ADDR")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }

      /**
       * setUnitAddr
       */
      public void setUnitAddr( String input )
      {
        getProblemData().add("pdc_UNIT_ADDR", input); //$NON-NLS-1$
      }
      /**
       * getUnitAddr
       */
      public String getUnitAddr()
      {
        String data = (String) (getProblemData().get("pdc_UNIT_ADDR")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }        
      /**
       * setDeviceNumber
       */
      public void setDeviceNumber( String input )
      {
        // Stored as given; getDeviceNumber returns an empty string when unset.
        getProblemData().add("pdc_DEVICENUMBER", input); //$NON-NLS-1$
      }
      /**
       * getDeviceNumber
       */
      public String getDeviceNumber()
      {
        String data = (String) (getProblemData().get("pdc_DEVICENUMBER")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }        
      /**
       * setSourceLinkAddress
       */
      public void setSourceLinkAddress( String input )
      {
        getProblemData().add("pdc_SOURCELINKADDRESS", input); //$NON-NLS-1$
      }
      /**
       * getSourceLinkAddress
       */
      public String getSourceLinkAddress()
      {
        String data = (String) (getProblemData().get("pdc_SOURCELINKADDRESS")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }        
      /**
       * setImageID
       */
      public void setImageID( String input )
      {
        // Stored as given; getImageID returns an empty string when unset.
        getProblemData().add("pdc_IMAGEID", input); //$NON-NLS-1$
      }
      /**
       * getImageID
       */
      public String getImageID()
      {
        String data = (String) (getProblemData().get("pdc_IMAGEID")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }   
      /**
       * setControlUnitAddress
       */
      public void setControlUnitAddress( String input )
      {
        getProblemData().add("pdc_CONTROLUNITADDRESS", input); //$NON-NLS-1$
      }
      /**
       * getControlUnitAddress
       */
      public String getControlUnitAddress()
      {
        String data = (String) (getProblemData().get("pdc_CONTROLUNITADDRESS")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setDestinationLinkAddress
       */
      public void setDestinationLinkAddress( String input )
      {
        getProblemData().add("pdc_DESTINATIONLINKADDRESS", input); //$NON-NLS-1$
      }
      /**
       * getDestinationLinkAddress
       */
      public String getDestinationLinkAddress()
      {
        String data = (String) (getProblemData().get("pdc_DESTINATIONLINKADDRESS")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setLirGenerated
       */
      public void setLirGenerated( boolean input )
      {
        getProblemData().add("pdc_LIRGENERATED", input); //$NON-NLS-1$
      }
      /**
       * isLirGenerated
       */
      public boolean isLirGenerated()
      {
        // Defaults to false when unset.
        Boolean value = (Boolean) this.getProblemData().get("pdc_LIRGENERATED"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          return false;
        }
      }
      /**
       * setEcInfo
       */
      public void setEcInfo( String input )
      {
        getProblemData().add("pdc_ECINFO", input); //$NON-NLS-1$
      }
      /**
       * getEcInfo
       */
      public String getEcInfo()
      {
        String data = (String) (getProblemData().get("pdc_ECINFO")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setBusIn
       */
      public void setBusIn( String input )
      {
        getProblemData().add("pdc_BUSIN", input); //$NON-NLS-1$
      }
      /**
       * getBusIn
       */
      public String getBusIn()
      {
        String data = (String) (getProblemData().get("pdc_BUSIN")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setBusOut
       */
      public void setBusOut( String input )
      {
        getProblemData().add("pdc_BUSOUT", input); //$NON-NLS-1$
      }
      /**
       * getBusOut
       */
      public String getBusOut()
      {
        String data = (String) (getProblemData().get("pdc_BUSOUT")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setTagIn
       */
      public void setTagIn( String input )
      {
        getProblemData().add("pdc_TAGIN", input); //$NON-NLS-1$
      }
      /**
       * getTagIn
       */
      public String getTagIn()
      {
        String data = (String) (getProblemData().get("pdc_TAGIN")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setTagOut
       */
      public void setTagOut( String input )
      {
        getProblemData().add("pdc_TAGOUT", input); //$NON-NLS-1$
      }
      /**
       * getTagout
       */
      public String getTagOut()
      {
        String data = (String) (getProblemData().get("pdc_TAGOUT")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setMainTraceDataAvail
       */
      public void setMainTraceDataAvail( boolean input )
      {
        getProblemData().add("pdc_MAINTRACEDATAAVAIL", input); //$NON-NLS-1$
      }
      /**
       * isMainTraceDataAvail
       */
      public boolean isMainTraceDataAvail()
      {     
        Boolean value = (Boolean) this.getProblemData().get("pdc_MAINTRACEDATAAVAIL"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          return false;
        }
      }
      /**
       * setRecoveryTraceDataAvail
       */
      public void setRecoveryTraceDataAvail( boolean input )
      {
        // The key is spelled pdc_RECOEVERYTRACEDATAAVAIL, and the setter and getter must keep this
        // exact text to find stored values.
        getProblemData().add("pdc_RECOEVERYTRACEDATAAVAIL", input); //$NON-NLS-1$
      }
      /**
       * isRecoveryTraceDataAvail
       */
      public boolean isRecoveryTraceDataAvail()
      {     
        Boolean value = (Boolean) this.getProblemData().get("pdc_RECOEVERYTRACEDATAAVAIL"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          return false;
        }        
      }
      /**
       * setIbmPacer
       */
      public void setIbmPacer( boolean input )
      {
        getProblemData().add("pdc_IBM_PACER", input); //$NON-NLS-1$
      }            
      /**
       * isIbmPacer
       */
      public boolean isIbmPacer()
      {     
        Boolean value = (Boolean) this.getProblemData().get("pdc_IBM_PACER"); //$NON-NLS-1$
        if (value != null)
        {
          return (boolean) value;
        }
        else
        {
          return false;
        }                
      }
      /**
       * setManualPa 
       */
      public void setManualPa( boolean input )
      {
        // Traces the new value; isManualPa defaults to false and is copied into the summary by
        // createProblemSummary.
        Trace.trace(TRACE_MASKD,"set manual pa to be " + input ); //$NON-NLS-1$
        this.getProblemData().add("pdc_MANUAL_PA", input); //$NON-NLS-1$
      }                                            
      /**
       * isManualPa
       */
      public boolean isManualPa()
      {     
        Boolean value = (Boolean) this.getProblemData().get("pdc_MANUAL_PA"); //$NON-NLS-1$
        if (value != null)
        {
          Trace.trace(TRACE_MASKD,"got a value of " +value.booleanValue()); //$NON-NLS-1$
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD,"returning the default" ); //$NON-NLS-1$
          return false;
        }         
      }                        

      /**
       * setPortAddress
       */
      public void setPortAddress( String input )
      {
        getProblemData().add("pdc_PORTADDRESS", input); //$NON-NLS-1$
      }
      /**
       * getPortAddress
       */
      public String getPortAddress()
      {
        String data = (String) (getProblemData().get("pdc_PORTADDRESS")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setChanLinkAddr
       */
      public void setChanLinkAddr( String input )
      {
        getProblemData().add("pdc_CHANLINKADDR", input); //$NON-NLS-1$
      }
      /**
       * getChanLinkAddr
       */
      public String getChanLinkAddr()
      {
        String data = (String) (getProblemData().get("pdc_CHANLINKADDR")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setCuLinkAddr
       */
      public void setCuLinkAddr( String input )
      {
        getProblemData().add("pdc_CULINKADDR", input); //$NON-NLS-1$
      }
      /**
       * getCuLinkAddr
       */
      public String getCuLinkAddr()
      {
        String data = (String) (getProblemData().get("pdc_CULINKADDR")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setCuLogicalAddr
       */
      public void setCuLogicalAddr( String input )
      {
        getProblemData().add("pdc_CULOGICALADDR", input); //$NON-NLS-1$
      }
      /**
       * getCuLogicalADdr
       */
      public String getCuLogicalAddr()
      {
        String data = (String) (getProblemData().get("pdc_CULOGICALADDR")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setFiconErrorCode
       */
      public void setFiconErrorCode( String input )
      {
        // Stored as given; getFiconErrorCode returns an empty string when unset.
        getProblemData().add("pdc_FICONERRORCODE", input); //$NON-NLS-1$
      }
      /**
       * getFiconErrorCode
       */
      public String getFiconErrorCode()
      {
        String data = (String) (getProblemData().get("pdc_FICONERRORCODE")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }

      /**
       * setInterfacelocat
       */
      public void setInterfaceLocation( String input )
      {
        getProblemData().add("pdc_INTERFACELOCATION", input); //$NON-NLS-1$
      }
      /**
       * get InterfaceLocation
       */
      public String getInterfaceLocation()
      {
        String data = (String) (getProblemData().get("pdc_INTERFACELOCATION")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }
      /**
       * setLparImageId
       */
      public void setLparImageId( byte input )
      {
        // Boxed to Byte; getLparImageId casts back and returns 0 when unset.
        getProblemData().add("pdc_LPARIMAGEID", input); //$NON-NLS-1$
      }      
      /**
       * getLparImageId
       */
      public byte getLparImageId()
      {
        Byte data = (Byte) (getProblemData().get("pdc_LPARIMAGEID")); //$NON-NLS-1$
        if (data == null)
        {
          return 0;
        }
        return data;
      }
      /**
       * setLparName
       */
      public void setLparName( String input )
      {
        getProblemData().add("pdc_LPARNAME", input); //$NON-NLS-1$
      }
      /**
       * getLparName
       */
      public String getLparName()
      {
        String data = (String) (getProblemData().get("pdc_LPARNAME")); //$NON-NLS-1$
        if (data == null)
        {
          return "";
        }
        return data;
      }

      /**
       * getOwningSystem
       */
      public PASystem getOwningSystem()
      {
        // Falls back in order: explicit owning system, then reporting remote machine system, then
        // primary analyzing console system. The result is null only when all three are null.
        if (owningSystem != null)
          return owningSystem;
        if (getReportingRemoteMachineSystem() != null)
        {
          return getReportingRemoteMachineSystem();
        }
        return getPrimaryAnalyzingConsoleSystem();

      }

      /**
       * setOwningSystem
       */
      public void setOwningSystem(PASystem system)
      {
        owningSystem = system;
      }

      /**
       * getMOSystemId
       */
      public ObjectId getMOSystemId()
      {
        // Kept in meta data, not problem data, so it is not part of the problem data that
        // toLogString and dumpProblem list.
        return (ObjectId) this.getMetaData().getMeta("pdc_MANAGED_OBJECT"); //$NON-NLS-1$
      }
      /**
       * setMOSystemId
       */
      public void setMOSystemId(ObjectId moSystem)
      {
        this.getMetaData().setMeta("pdc_MANAGED_OBJECT", moSystem); //$NON-NLS-1$
      }

      /**
       * setSummaryMessage
       */
      public void setSummaryMessage(LocalizableText messageText)
      {
        getProblemData().add("pdc_SUMMARY_MESSAGE", messageText); //$NON-NLS-1$
      }

      /**
       * getSummaryMessage
       */
      public LocalizableText getSummaryMessage()
      {                
        // Same fixed fallback as getDescription, so this never returns null.
        LocalizableText messageText = (LocalizableText) (getProblemData().get("pdc_SUMMARY_MESSAGE")); //$NON-NLS-1$
        if (messageText != null)
        {
          return messageText;
        }
        else
        {
          return new BaseMessageText("XPA1637");  //$NON-NLS-1$
        }
      }

      /**
       * setDetailMessage
       */
      public void setDetailMessage(LocalizableText messageText)
      {
        getProblemData().add("pdc_DETAIL_MESSAGE", messageText); //$NON-NLS-1$
      }

      /**
       * getDetailMessage
       */
      public LocalizableText getDetailMessage()
      {                
        // No fallback: returns null when unset.
        LocalizableText messageText = (LocalizableText) (getProblemData().get("pdc_DETAIL_MESSAGE")); //$NON-NLS-1$
        return messageText;
      }            

      /**
       * setTertiaryMessage
       */
      public void setTertiaryMessage(LocalizableText messageText)
      {
        getProblemData().add("pdc_TERTIARY_MESSAGE", messageText); //$NON-NLS-1$
      }

      /**
       * getTertiaryMessage
       */
      public LocalizableText getTertiaryMessage()
      {                
        LocalizableText messageText = (LocalizableText) (getProblemData().get("pdc_TERTIARY_MESSAGE")); //$NON-NLS-1$
        return messageText;
      }
      /**
       * setTraceLogId
       */
      public void setTraceLogId(LogEntryId logid)
      {        
        getProblemData().add( "pdc_TRACE_LOG_ID", logid); //$NON-NLS-1$
      }

      /**
       * getTraceLogId
       */
      public LogEntryId   getTraceLogId()
      {
        return (LogEntryId)(getProblemData().get("pdc_TRACE_LOG_ID") ); //$NON-NLS-1$
      }
      /**
       * isAllowService
       */
      public boolean isAllowService()
      {
        // Defaults to true when unset.
        Boolean value = (Boolean) this.getProblemData().get("pdc_ALLOW_SERVICE_FLAG"); //$NON-NLS-1$

        if ( value != null )
        {
          return (boolean) value;
        }

        Trace.trace(TRACE_MASKF,"returning the default" ); //$NON-NLS-1$
        return true;    	  
      }
      /**
       * setAllowService
       */
      public void setAllowService(boolean value)
      {
        this.getProblemData().add( "pdc_ALLOW_SERVICE_FLAG",  value ); //$NON-NLS-1$
      } 
      /**
       * trimList
       */
      protected ArrayList trimList(List list, int size)
      {
        // Returns a new list with the first size elements of list, or all of them when list is not
        // longer. Callers insert at index 0, so this keeps the newest entries. For size 100 and
        // 101 elements, indexes 0 to 99 are kept and index 100 is dropped. The input list is not
        // changed.
        ArrayList al = new ArrayList();

        if (list.size() > size)
        {

          // add the data in
          for (int i = 0; i < size; i++)
          {
            al.add(list.get(i));
          }

        }
        else
        {
          // not too big, add it all
          al.addAll(list);
        }

        Trace.trace(TRACE_MASKT, " trimmed size = " + al.size() + " it has been limited to a max of " + size);  //$NON-NLS-1$//$NON-NLS-2$  
        return al;    	  
      }

      /**
       * Fixed limit of 100 used by every trim in this class; overriding it in a subclass changes
       * all three trims at once.
       */
      public int getDuplicationLimit()
      {
        return 100;
      }

      /**
       * isOpticalNetworkProblem
       */
      public boolean isOpticalNetworkProblem()
      {
        Boolean value = (Boolean) this.getProblemData().get("pdc_OPTICAL_NETWORK"); //$NON-NLS-1$

        if ( value != null )
        {
          return (boolean) value;
        }

        Trace.trace(TRACE_MASKF,"value not set return false" ); //$NON-NLS-1$
        return false;  
      }
      /**
       * setOpticalNetworkProlem
       */
      public void setOpticalNetworkProblem(boolean value)
      {
        this.getProblemData().add("pdc_OPTICAL_NETWORK", value); //$NON-NLS-1$
      }     

      /**
       * isFinalizeProblem
       */
      public boolean isFinalizeProblem()
      {
        // Always false here; subclasses can override it together with finalizeProblem.
        return false;
      }

      /**
       * finalizeProblem
       */
      public void finalizeProblem()
      {
        Trace.trace(TRACE_MASKF, "<-> finalizeProblem()"); //$NON-NLS-1$
        return;
      }

      /*
       * Builds a summary of this problem.
       */
      public ProblemSummary createProblemSummary()
      {
        // Copies identity, system, code, state, time and flag data into a new ProblemSummary keyed
        // by the fixed rank and the unique key. FRU lists are included only when the problem state
        // is not 0, and reading them through getParts can resolve FRUs as a side effect.
        Trace.trace(TRACE_MASKT, "->CommonProblem.createProblemSummary()"); //$NON-NLS-1$				

        String uuid = this.getUniqueKey();
        ProblemSummary probSummary = new ProblemSummary(PA_DATABASE_RANK, uuid);

        // This is the primary reporting system.
        PASystem primarySystem = this.getReportingRemoteMachineSystem();
        // Each system block is skipped when that system is null, leaving those summary fields
        // untouched by this method.
        if (primarySystem != null)
        {
          probSummary.setPrimaryReportingMTMS(primarySystem.getMTMS());
          probSummary.setReportingName(primarySystem.getSystemName());
          probSummary.setReportingObjectName(primarySystem.getMOSystemName());
        }

        // This is the secondary system for the problem.
        PASystem secondarySystem = this.getSecondaryReportingSystem();
        if (secondarySystem != null)
        {
          probSummary.setSecondaryReportingMTMS(secondarySystem.getMTMS());
        }

        PASystem failingSystem = this.getFailingSystem();
        if (failingSystem != null)
        {
          probSummary.setFailingMTMS(failingSystem.getMTMS());
          probSummary.setFailingName(failingSystem.getSystemName());
          probSummary.setFailingObjectName(failingSystem.getMOSystemName());
        }

        // getOwningSystem applies its fallback chain, so the owning fields are filled even when no
        // owning system was set explicitly.
        PASystem owningSystem = this.getOwningSystem();
        if (owningSystem != null)
        {
          probSummary.setOwningMTMS(owningSystem.getMTMS());
          probSummary.setOwningName(owningSystem.getSystemName());
          probSummary.setOwningObjectName(owningSystem.getMOSystemName());
        }

        PASystem analyzingSystem = this.getPrimaryAnalyzingConsoleSystem();
        if (analyzingSystem != null)
        {
          probSummary.setPrimaryAnalyzingConsoleMTMS(analyzingSystem.getMTMS());
          probSummary.setPrimaryAnalyzingConsoleName(analyzingSystem.getSystemName());
          String aName = analyzingSystem.getMOSystemName();
          // A null or empty managed object name falls back to getRESystemName for a
          // RemoteConsoleSystem, and to an empty string when that is null too, so this summary
          // field never receives null.
          if ( (aName == null) || 
              (aName.length() == 0) ) 
          {
            if ( analyzingSystem instanceof RemoteConsoleSystem )
            {
              aName = ( (RemoteConsoleSystem)analyzingSystem).getRESystemName();
            }
            aName = (aName == null) ? "" : aName; //$NON-NLS-1$
          }            
          probSummary.setPrimaryAnalyzingConsoleObjectName(aName);
        }

        probSummary.setRefcode(this.getRefcode());
        probSummary.setSrc(this.getSRC());
        probSummary.setExtension(this.getExtension());
        probSummary.setExtension2(this.getSecondaryExtension());
        probSummary.setProblemNumber(this.getProblemNumber());

        int probState = this.getProblemState(); 
        probSummary.setProblemState(probState);
        // Maps states 0, 1 and 2 to inventory, open and closed; any other state is labelled
        // unknown.
        if (0 == probState)
        {
          probSummary.setTextProblemState("inventory"); //$NON-NLS-1$
        }
        else if (1 == probState)
        {
          probSummary.setTextProblemState("open"); //$NON-NLS-1$
        }
        else if (2 == probState)
        {
          probSummary.setTextProblemState("closed"); //$NON-NLS-1$
        }
        else
        {
          probSummary.setTextProblemState("unknown"); //$NON-NLS-1$
        }
        probSummary.setLastReportedTime(this.getLastReportedTimestamp());
        probSummary.setFirstReportedTime(this.getFirstReportedTimestamp());
        probSummary.setEventCreationTime(this.getServiceableEventCreationTimestamp());
        probSummary.setSequenceNumber(this.getSequenceNumber());
        probSummary.setPMH(this.getPMH());
        probSummary.setDescription(this.getDescription());

        // Only a LocalizableText value is copied; any other type stored under this key is ignored.
        Object firmwareFix = this.getProblemData().get("pdc_FIRMWARE_FIX"); //$NON-NLS-1$
        if ((firmwareFix != null) && 
            (firmwareFix instanceof LocalizableText))
        {
          probSummary.setFirmwareFix((LocalizableText)firmwareFix);
        }
        probSummary.setServiceableEventText(this.getServiceableEventText());

        // Don't resolve FRUs (get the list) if this is an IFCC. 
        if(this.getProblemState() == 0)
        {
          Trace.trace(TRACE_MASKF,"This is IFCC...don't resolve frus here"); //$NON-NLS-1$
        }
        else
        {
          // getParts triggers resolution if it is still pending, and every stored element must be
          // a CommonPaFru for the cast below.
          List probfruList = this.getParts();

          if (probfruList != null)
          {
            List<ProblemSummaryFru> workfruList = new ArrayList<ProblemSummaryFru>();
            Iterator fruIt = null;
            for (fruIt = probfruList.iterator();fruIt.hasNext();)
            {
              CommonPaFru probtheFru = (CommonPaFru) fruIt.next();

              String fruPartNumber = probtheFru.getPartNumber();
              String fruSerialNumber = probtheFru.getSerialNumber();
              List locationList = probtheFru.getLocationList();
              ProblemSummaryFru psFru = new ProblemSummaryFru(fruPartNumber, fruSerialNumber,locationList);

              workfruList.add(psFru);
            }
            probSummary.setFRUList(workfruList);
          }

          // Replaced parts additionally carry the replacement timestamp that addReplacedPart fills
          // in when it was zero.
          probfruList = this.getReplacedParts();

          if (probfruList != null)
          {
            List<ProblemSummaryFru> workfruList = new ArrayList<ProblemSummaryFru>();
            Iterator fruIt = null;
            for (fruIt = probfruList.iterator();fruIt.hasNext();)
            {
              CommonPaFru probtheFru = (CommonPaFru) fruIt.next();

              String fruPartNumber = probtheFru.getPartNumber();
              String fruSerialNumber = probtheFru.getSerialNumber();
              long fruReplacedDate = probtheFru.getReplacedTimeStamp();
              List locationList = probtheFru.getLocationList();
              ProblemSummaryFru psFru = new ProblemSummaryFru(fruPartNumber, fruSerialNumber,locationList,fruReplacedDate);

              workfruList.add(psFru);
            }
            probSummary.setReplacedFRUList(workfruList);
          }
        }


        probSummary.setReplicatable(this.isReplicatable());

        probSummary.setManualPA(this.isManualPa());

        DomainIdentifier did = this.getDomainId();
        if (did != null)
        {
          probSummary.setDomainID(did.getDID());
        }

        probSummary.setCategory(this.getCategory());

        probSummary.setPCHID(this.getPCHID());

        probSummary.setSummaryMessage(this.getSummaryMessage());

        probSummary.setInterfaceLocation(this.getInterfaceLocation());

        probSummary.setDuplicate(this.isDuplicateOf());

        probSummary.setCallHome(this.isCallHome());

        // Dump detection scans the problem data set descriptors by type; see doesThisContainDump.
        probSummary.setContainsDump(this.doesThisContainDump());
        probSummary.setDumpPending(this.isDumpPending());

        // -1 is passed through when no offset is stored.
        probSummary.setGMTOffset(this.getOffset());

        LogEntryId tmpLEI = getTraceLogId();
        if (tmpLEI != null)
        {
          probSummary.setLogEntryId(tmpLEI.toIdString());
        }

        Trace.trace(TRACE_MASKT, "<-CommonProblem.createProblemSummary()"); //$NON-NLS-1$
        return probSummary;
      }

      /**************************************************************************************************
       * doesThisContainDump()
       * 
       * Check to see if one of the problemDescriptors contain a dump
       */
      private boolean doesThisContainDump()
      {
        // Returns true at the first descriptor whose type is one of the six listed dump types, and
        // false when there is no list or no such descriptor.
        List dataSet = this.getProblemDataSet();

        if (null != dataSet)
        {
          Trace.trace(TRACE_MASKD, "got the data sets"); //$NON-NLS-1$
          Iterator pdsIt = dataSet.iterator();
          while (pdsIt.hasNext())
          {
            Trace.trace(TRACE_MASKD, "got some data sets to look through"); //$NON-NLS-1$
            ProblemDataDescriptor pdd = (ProblemDataDescriptor) pdsIt.next();

            Trace.trace(TRACE_MASKD, "looking for :" + pdd.getName()); //$NON-NLS-1$
            Trace.trace(TRACE_MASKD, "type is: " + pdd.getType()); //$NON-NLS-1$

            if (pdd.getType().equals("FSPDUMP") || //$NON-NLS-1$
                pdd.getType().equals("LOGSYSDUMP") || //$NON-NLS-1$
                pdd.getType().equals("PWRDUMP") || //$NON-NLS-1$
                pdd.getType().equals("SMADUMP") || //$NON-NLS-1$
                pdd.getType().equals("SYSDUMP") || //$NON-NLS-1$
                pdd.getType().equals("HWUDUMP")) //$NON-NLS-1$
            {
              Trace.trace(TRACE_MASKF, "problemDescriptors contained a dump return true"); //$NON-NLS-1$
              return true;
            }
          }
        }
        Trace.trace(TRACE_MASKF, "no dump data descriptors return false"); //$NON-NLS-1$
        return false;
      }

      /*************************************************************************************************** 
       * setAttention()
       * 
       * Sets the attention for this problem.
       **************************************************************************************************/
      public void setAttention(Attention attn)
      {
        this.getMetaData().setMeta("pdc_ATTENTION", attn); //$NON-NLS-1$
      }

      /**************************************************************************************************
       * getAttention()
       * 
       * Gets the attention for this problem.
       */    
      public Attention getAttention()
      {
        return (Attention) this.getMetaData().getMeta("pdc_ATTENTION"); //$NON-NLS-1$
      }

      /**************************************************************************************************
       * setOffset()
       * 
       * Sets the offset from GMT
       * @param offset the offset in ms
       */
      public void setOffset(int offset)
      {
        Trace.trace(TRACE_MASKD,"setting the offset to be "+offset);   //$NON-NLS-1$ 
        this.getProblemData().add("pdc_TIME_OFFSET", offset); //$NON-NLS-1$
      }

      /**************************************************************************************************
       * resetOffset()
       * 
       * Reset the offset from GMT
       */
      public void resetOffset()
      {            
        this.getProblemData().remove("pdc_TIME_OFFSET"); //$NON-NLS-1$
      }

      /**************************************************************************************************
       * getOffset()
       * 
       * Get the offset from GMT, or -1 if not set
       */
      public int getOffset()          
      {            
        // Returns -1 when unset. The String constructor always stores an offset, so -1 appears
        // after resetOffset or when the entry was never stored.
        Integer offset = (Integer)( getProblemData().get("pdc_TIME_OFFSET") ); //$NON-NLS-1$

        if ( offset != null ) 
        {
          return offset;
        }

        return -1;            
      }

      /**************************************************************************************************
       * setTimeZoneID
       * 
       * Set the timezone id
       * @param timeZoneId the string that holds the timezone id
       */
      public void setTimeZoneID(String timeZoneId)
      {
        this.getProblemData().add("pdc_TIME_ZONE", timeZoneId); //$NON-NLS-1$
      }

      /**
       * resetTimeZoneID()
       * 
       * Reset the timezone id 
       */
      public void resetTimeZoneID()
      {          
        this.getProblemData().remove("pdc_TIME_ZONE"); //$NON-NLS-1$
      }

      /**
       * getTimeZoneId()
       * 
       * Get the timezone id that was saved off with the problem
       */
      public String getTimeZoneID()              
      {            
        return (String) ( getProblemData().get("pdc_TIME_ZONE") ); //$NON-NLS-1$
      }          

      /**************************************************************************************************
       * isFFDCComplete()
       * 
       *  Check the problem to see if we have completed FFDC data collection for it
       *  If this has not been set by a call to setFFDCComplete(), it will return false.
       */
      public boolean isFFDCComplete()
      {
        // Uses the plain key FFDC COMPLETE and defaults to false; the String constructor stores
        // false explicitly.
        Boolean value = (Boolean) this.getProblemData().get("FFDC COMPLETE"); //$NON-NLS-1$
        if(value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD,"value not set return false");    //$NON-NLS-1$ 
          return false;
        }
      }      

      /**************************************************************************************************
       * setFFDCComplete()
       * 
       * Set whether or not we have completed data collection for the problem        
       */
      public void setFFDCComplete(boolean value)
      {
        Trace.trace(TRACE_MASKT,"<> CommonProblem.setFFDCComplete() value = " + value);    //$NON-NLS-1$ 
        this.getProblemData().add("FFDC COMPLETE", value); //$NON-NLS-1$
      }
      /**************************************************************************************************
       * isServicePending()
       * 
       * Check to see if this problem has entered service authorize but doesn't have its service complete yet      
       */
      public synchronized boolean isServicePending()
      {
        // Uses the plain key SERVICE AUTH PENDING and defaults to false when unset.
        Boolean value = (Boolean) this.getProblemData().get("SERVICE AUTH PENDING"); //$NON-NLS-1$
        if(value != null)
        {
          return (boolean) value;
        }
        else
        {
          Trace.trace(TRACE_MASKD,"value not set return false");    //$NON-NLS-1$ 
          return false;
        }
      }

      /**************************************************************************************************
       * setServicePending()
       * 
       * Set whether or not this problem should be considered "pending"        
       */
      public void setServicePending(boolean value)
      {
        this.getProblemData().add("SERVICE AUTH PENDING", value); //$NON-NLS-1$
      }
      
      /**************************************************************************************************
       * getAllLocationCodes
       * get all location codes of the FRUs for this problem
       */
      public List<String> getAllLocationCodes()
      {
        // Concatenates the location lists of all parts in part order, keeping duplicates; getParts
        // may resolve FRUs first. Returns an empty list when there are no parts.
        List<String> allLocationCodes = new ArrayList<String>();
        List<CommonPaFru> frus = this.getParts();
        
        if ( frus != null )
        {
          for(CommonPaFru fru : frus)
          {
            // Each part's location list must be non-null, because addAll is called with it.
            allLocationCodes.addAll(fru.getLocationList());
          }
          Trace.trace(TRACE_MASKT, "getalllocationcodes: " + allLocationCodes.size());
        }
        
        return allLocationCodes;
      }
    }
