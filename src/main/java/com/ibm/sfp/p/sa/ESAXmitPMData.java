/*
 * Gathers performance-management (PM) data from the partitions of each managed system and sends it
 * as SDR requests. XmitPM goes through the system records from ServiceAgentUtils.getSystemInfo and
 * drops systems with bad or missing identity fields or with call home off; for a scheduled run it
 * also drops systems where this HMC is not primary. For each partition that qualifies it calls
 * buildSdrPmAixRequest. That method runs the saPmAix program through runSaPmAix, gzips the file
 * the program reports, and gets the XML request header from aixPMrequest. It also records how the
 * file fared in the ESAsdrRequest that XmitPM attaches to the SdrRequestBody it submits. Each
 * system's outcome becomes one numbered line of a single Log entry, which is written at the end.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.sfp.p.service.utils.RVPAUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** 
* ESAXmitPMData reads PM data and sends SDR requests
*/
public class ESAXmitPMData implements ServiceAgentAttr, LogClass, ESATrace
{
   /**
    * Prefix put on every trace line so this class's entries can be found.
    */
   private static final String CLASS_NAME = "[ESAXmitPMData] ";
   // Data types for AIX
   public static final String SAAIXPM_DATATYPE_DISKUSAGESTAT   = "-d";
   /**
    * Option flags passed as the last argument of the saPmAix command line; XmitPM uses only the -s
    * (AIX) and -a (Linux) options here.
    */
   public static final String SAAIXPM_DATATYPE_IOSTAT          = "-i";
   public static final String SAAIXPM_DATATYPE_NETWORKSTAT     = "-n";
   public static final String SAAIXPM_DATATYPE_STATS           = "-s";
   public static final String SAAIXPM_DATATYPE_ENVIRONMENTSTAT = "-e";
   // Data types for Linux
   public static final String SALINUXPM_DATATYPE_PERFDATA      = "-a";
                  
   // Keys for the results of runSaPmAix
   public static final String RUNPMAIX_rmcRC         = "rmcRC";
   /**
    * Keys of the map built by runSaPmAix, which puts the same literal strings, so a change here
    * must be made there too.
    */
   public static final String RUNPMAIX_pmRC          = "pmRC";
   public static final String RUNPMAIX_pmPath        = "pmPath";
   public static final String RUNPMAIX_pmErrorMsg    = "pmErrorMsg";
   
   public static final String AIXPM_OUTPUT_DIRECTORY = "/var/adm/perfmgr/";
   
   // File types for stats
   public static final String AIXPM_DISKUSAGESTAT    = "dustat.send";   
   public static final String AIXPM_ENVIRONMENTSTAT  = "envstat.send";
   public static final String AIXPM_IOSTAT           = "iostat.send"; 
   public static final String AIXPM_NETWORKSTAT      = "netstat.send";
   public static final String AIXPM_STATS            = "stats.send";  
   
   // File types for perf data
   public static final String LINUXPM_PERFDATA       = "perfdata.send"; 

   // PM data type
   // AIX PM data types
   public static final String AIXPM_DATATYPE_DISKUSAGESTAT  = "1";   
   /**
    * Codes passed through buildSdrPmAixRequest into aixPMrequest as the -DataType XML parameter:
    * AIX stats send "4" and Linux perf data sends "6".
    */
   public static final String AIXPM_DATATYPE_IOSTAT         = "2";
   public static final String AIXPM_DATATYPE_NETWORKSTAT    = "3";
   public static final String AIXPM_DATATYPE_STATS          = "4";
   public static final String AIXPM_DATATYPE_ENVIRONMENTSTAT= "5";   
   // Linux PM data types
   public static final String LINUXPM_DATATYPE_PERFDATA     = "6";
   
                          
   /**
    * Mutable holder that buildSdrPmAixRequest fills so XmitPM can log the return codes, path and
    * error text even when no request was built.
    */
   private static class pmResults
   {
       /**
        * Kept as the strings parsed from saPmAix output; only "0" in both rmcRC and pmRC counts as
        * success.
        */
       public String rmcRC;
       public String pmRC;
       public String pmErrorMsg;
       public String pmPath;
   }
         
   //---------------------------------------------------------------
   // XmitPM --
   //---------------------------------------------------------------
   public static int XmitPM(String requestType)
   {
      // Returns the return code of the last SdrSubmit issued, or 0 when no partition produced a
      // request.
      Trace.trace("ESA    T", CLASS_NAME + "--> XmitPM");

      // Each submit overwrites rc, so a failed submit for an earlier partition is hidden by a
      // later one.
      int rc = 0; // Return code to return.  sdrRequest return code

      // Used for the summary lines; the per-system lines pass seq_number in that same first
      // argument instead.
      byte Severity = (byte)3;
      byte SubProduct = (byte)170;
      byte MessageId = (byte)211;
      Log thisLog = null;
      // Any requestType other than "Xmit_PM_Scheduled" keeps this value; eventType goes to
      // SdrSubmit and into the XML request. requestType must be non-null, since equals is called
      // on it.
      String eventType = "SaAixPmReqI";

      if (requestType.equals("Xmit_PM_Scheduled")) {
         // schedule event
          eventType = "SaAixPmReqS";
      }
      
      // Start a new log entry
      thisLog = new Log(SubProduct, MessageId,(short)0,"SaPmGather",null,null,null,null);

      // Incremented before each per-system add, so the first system's line uses 4 and the second
      // uses 5. As a byte it wraps to negative after 127, that is, past the 124th system.
      byte seq_number = 3;

      // get the target systems that we should get PM data from
      Map[] systemInfo = ServiceAgentUtils.getSystemInfo();
      // With a null system list no per-system lines are written, only the single message below.
      if (systemInfo != null)
      {
         // Count line written before any per-system line.
         thisLog.add(Severity, "Attempting to gather PM data from " + systemInfo.length + " systems");
         
         // loop on each of the systems
         for(int i = 0; i < systemInfo.length; i++)
         {
            // Replaced once the system name is known; from then on every partition, check and skip
            // reason is appended, and the whole string is logged as one line per system.
            String msg = "Performance Management";
            String pmDataType;
            SdrHttpRequest sdr;

            // get the system we are working with
            Map tempRecord = systemInfo[i];

            // A record without a name gets only the missing-key note and is otherwise skipped.
            String name = (String)tempRecord.get("name");
            if (name != null)
            {
               Trace.trace("ESA    F", CLASS_NAME + "working with system: " + name);
               msg = "systemName=" + name;

               // get the type for the system
               String type_model = (String)tempRecord.get("type_model");
               // get the serial number for the system
               String serial_num = (String)tempRecord.get("serial_num");

               // Both identity fields are needed, because every later lookup is keyed by type,
               // model and serial.
               if(type_model != null && serial_num != null)
               {
                  // get the machtype-model for the system
                  String[] mtypemodel = type_model.split("-|_");
                  // Splitting on "-" or "_" turns "9117-MMA" or "9117_MMA" into two parts; a value
                  // such as "a-b-c" gives three parts and the system is skipped.
                  if(mtypemodel.length == 2)
                  {
                     msg += " machType=" + mtypemodel[0] + " machModel=" + mtypemodel[1] + " machSerial=" + serial_num;

                     // check that call home is enabled
                     if (ServiceAgentUtils.ESACheckRSF(mtypemodel[0], mtypemodel[1], serial_num))
                     {
                        // A scheduled run goes ahead only on the primary HMC; any other request
                        // type goes ahead whatever isPrimaryHmc returns.
                        if((ServiceAgentUtils.isPrimaryHmc(mtypemodel[0], mtypemodel[1], serial_num) && requestType.equals("Xmit_PM_Scheduled"))
                             || !requestType.equals("Xmit_PM_Scheduled"))
                        {
                           // get the partitions for the system
                           Map[] partitionInfo = RVPAUtils.getPartitionInfo(mtypemodel[0], mtypemodel[1], serial_num);
                           // A null partition list skips only this system; the loop moves on to
                           // the next one.
                           if(partitionInfo != null)
                           {
                              // Each partition's details are appended to msg, including inactive
                              // or unsupported ones.
                              for (int j=0; j < partitionInfo.length; j++)
                              {  
                                 // get the lpar ID for the partition
                                 String lparID = (String) partitionInfo[j].get("lparID");
                             
                                 // get the hostname
                                 String hostName = (String) partitionInfo[j].get("hostName");
                                 // get the IP Address
                                 String ipAddress = (String) partitionInfo[j].get("ipAddress");
                                 // active and osType must be non-null, because equals is called on
                                 // them below.
                                 String active = (String) partitionInfo[j].get("active");
                                 String osType = (String) partitionInfo[j].get("osType");
                                 // get the osLevel
                                 String osLevel = (String) partitionInfo[j].get("osLevel");

                                 // start building the string..
                                 msg += " lparID=" + lparID + " hostName=" + hostName + " ipAddress=" + ipAddress + 
                                        " active=" + active + " osType=" + osType + " osLevel=" + osLevel;
                                 
                                 // Data is collected only when active is the string "3" and osType
                                 // is AIX or Linux; any other partition adds only its details to
                                 // msg.
                                 if ((active.equals("3")) && (osType.equals("AIX") || osType.equals("Linux")))
                                 {                                 
                                    // create an ESAsdrRequest object
                                    ESAsdrRequest ESAfilePointer = new ESAsdrRequest();
                                    // Copied so the attachment carries the request type along with
                                    // the file map.
                                    ESAfilePointer.requestType = requestType;
                                    // Create a sdrfiles map to insert into ESAfilePointer
                                    ESAfilePointer.sdrFiles = new HashMap<>();
                                    // Create an SdrRequestBody 
                                    SdrRequestBody sdrRB = new SdrRequestBody();
                                    // Set the machine type
                                    sdrRB.setReportingMachineInfo(new RsfMachineInfo(mtypemodel[0], mtypemodel[1], serial_num));

                                    // retrieve the PM data for this partition
                                    pmResults pmR = new pmResults();

                                    // AIX gets the stats option; any other partition reaching here
                                    // is Linux, because of the check above.
                                    if (osType.equals("AIX"))
                                    {
                                       pmDataType = SAAIXPM_DATATYPE_STATS;

                                       // Returns null when nothing could be sent; the sdrFiles
                                       // entry and pmR are filled either way.
                                       sdr = buildSdrPmAixRequest(pmR, mtypemodel[0], mtypemodel[1], serial_num, lparID, osType, osLevel, hostName, pmDataType, AIXPM_DATATYPE_STATS, "Stats", eventType, ESAfilePointer);
                                       // pmR fields are empty strings when runSaPmAix returned
                                       // null.
                                       msg += " pmDataType=Stats rmcRC=" + pmR.rmcRC + " pmRC=" + pmR.pmRC + " pmPath=" + pmR.pmPath + " pmErrorMsg=" + pmR.pmErrorMsg;
                                       // Add the request to the sdrrequest
                                       if (sdr != null)
                                       {                                    
                                          msg += " addToSdrRequest=Stats";
                                          sdrRB.addRequest(sdr);
                                       }
                                    }
                                    else
                                    {
                                       // linux data collection 
                                       pmDataType = SALINUXPM_DATATYPE_PERFDATA;

                                       // Same builder as the AIX branch, run with the Linux
                                       // perf-data option and type code.
                                       sdr = buildSdrPmAixRequest(pmR, mtypemodel[0], mtypemodel[1], serial_num, lparID, osType, osLevel, hostName, pmDataType, LINUXPM_DATATYPE_PERFDATA, "Performance data", eventType, ESAfilePointer);
                                       msg += " pmDataType=Performance data rmcRC=" + pmR.rmcRC + " pmRC=" + pmR.pmRC + " pmPath=" + pmR.pmPath + " pmErrorMsg=" + pmR.pmErrorMsg;
                                       // Add the request to the sdrrequest
                                       if (sdr != null)
                                       {                                          
                                          msg += " addToSdrRequest=Performance data";
                                          sdrRB.addRequest(sdr);
                                       }                                    
                                    }

                                    // Each partition gets a fresh SdrRequestBody and at most one
                                    // addRequest, so the list holds zero or one request here.
                                    if (sdrRB.getRequestList() != null && sdrRB.getRequestList().size() > 0) 
                                    {
                                      Trace.trace("ESA    F", CLASS_NAME + "issue SdrSubmit: " + eventType);
                                      msg += " [issue SdrSubmit]";
                                      // Passes the ESAsdrRequest, with its sdrFiles entry
                                      // describing the gzip file, along with the submit.
                                      sdrRB.setUserAttachement(ESAfilePointer);
                                      
                                      // set the credential for the agent
                                      if (LparComm.isCredentialsSupported(mtypemodel[0], mtypemodel[1], serial_num, lparID))
                                      {                                          
                                         sdrRB.setCredentialStore("com.ibm.sfp.p.sa.LparCredentialStore");
                                         sdrRB.setTarget(mtypemodel[0] + "," +  mtypemodel[1] + "," + serial_num + "," + lparID);
                                      }                                      

                                      // now issue the SdrSubmit
                                      rc = ServiceAgentUtils.SdrSubmit (sdrRB, "ESA.xmit.service", eventType, null);
                                   }
                                    else 
                                    {
                                       Trace.trace("ESA    F",  CLASS_NAME + "no data for SdrSubmit");
                                       msg += " [no data for SdrSubmit]";
                                    }
                                 }
                              } // endif partitionInfo for loop
                           } 
                           else
                           {
                              // Only this system is skipped; its line notes the null list.
                              Trace.trace("ESA    F", CLASS_NAME + "partitionArray was null");
                              msg += " [partitionArray was null]";
                           }
                        } // secondary check
                        else
                        {
                           // Reached only for a scheduled request after isPrimaryHmc returned
                           // false in the check above.
                           if(!ServiceAgentUtils.isPrimaryHmc(mtypemodel[0], mtypemodel[1], serial_num) || !requestType.equals("Xmit_PM_Scheduled"))
                           {
                              String reason = "Skipping CEC:" + mtypemodel[0] + "-" + mtypemodel[1] + "-" +
                                               serial_num + " because not primary or not scheduled";
                              Trace.trace("ESA    F",CLASS_NAME + reason);
                              // log reason for skipping
                              msg += " [not primary]";
                           }

                           if(!requestType.equals("Xmit_PM_Scheduled"))
                           {
                              String reason = "Skiping CEC: " + mtypemodel[0] + "-" + mtypemodel[1] + "-" +
                                               serial_num + " because PM immediate request";
                              Trace.trace("ESA    F",CLASS_NAME + reason);
                              // log reason for skipping
                              msg += " [immediate]";
                           }
                        }
                     } // endif call home enabled
                     else
                     {
                        // Systems without call home are skipped before any partition lookup.
                        String reason = "Skipping CEC:" + mtypemodel[0] + "-" + mtypemodel[1] + "-" + serial_num + 
                                        " because call home not enabled";
                        Trace.trace("ESA    F",CLASS_NAME + reason);
                        // log reason for skipping
                        msg += " [call home not enabled]";
                     }
                  } // endif mtypemodel arrayl
                  else
                  {
                     // Reached when type_model does not split into exactly two parts.
                     Trace.trace("ESA    F", CLASS_NAME + "invalid machType machModel");
                     msg += " [invalid machType machModel]";
                  }
               } // endif type_model and serial_num
               else
               {
                  // Logged as a skip reason; no partition work is done for this system.
                  Trace.trace("ESA    F", CLASS_NAME + "type_model or serial_num were null");
                  msg += " [type_model or serial_num were null]";
               }
            } // endif name
            else
            {
               // The record is still counted and logged with the default message.
               Trace.trace("ESA    F", CLASS_NAME + "could not find key: name");
               msg += " [could not find key: name]"; 
            }
            // Incremented before the add, so numbering starts at 4.
            seq_number++;
            // One log line per system record, including skipped ones.
            thisLog.add(seq_number, msg);
         } // endfor i
      } // endif systemInfo      
      else
      {
         // Only line added when no system list is available.
         thisLog.add(Severity,"getSystemInfo returned null, can not process PM data at this time");
      }
      // The whole entry is written once, after all systems.
      thisLog.log();
      Trace.trace("ESA    T", CLASS_NAME + "<-- XmitPM");
      return rc;
   } // endmethod XmitPM   
   

   // Create an SDR request
   public static SdrHttpRequest buildSdrPmAixRequest(pmResults pmR, String machType, String machModel, String machSerial, String lparID, String osType, String osLevel, String hostName, String saPmAixOption, String saPmAixdataType, String sdrFileType, String eventType, ESAsdrRequest sdrRequest)
   {
      // Returns an SdrHttpRequest only when saPmAix reports "0" for both codes, the reported file
      // exists and is non-empty, the gzip file is non-empty and the XML is non-empty; otherwise it
      // returns null. On the success-code path it always leaves an sdrFiles entry under
      // sdrFileType describing the outcome.
      Trace.trace("ESA    T", CLASS_NAME + "--> buildSdrPmAixRequest");
      // Empty defaults, so callers logging pmR never see null even when the program could not be
      // run.
      pmR.rmcRC="";
      pmR.pmRC="";
      pmR.pmPath="";
      pmR.pmErrorMsg="";
     
      Map<String,String> results = null;
      File pmFile = null;
      ESAsdrFileInfo  tempfileInfo = null;
      File ddFile;
      SdrHttpRequest sdr = null;

      // execute the program to collect the PM data
      Trace.trace("ESA    F", CLASS_NAME + "sdrFileType: " + sdrFileType);
      // Runs saPmAix for this partition; null means the program could not be started or its output
      // could not be parsed.
      results = runSaPmAix(machType, machModel, machSerial, lparID, saPmAixOption);
      if (results != null)
      {
         // pmPath then has its double quotes turned into spaces and is trimmed, so "\"/home\""
         // becomes /home.
         pmR.rmcRC = results.get(RUNPMAIX_rmcRC);
         pmR.pmRC  = results.get(RUNPMAIX_pmRC);
         pmR.pmPath= results.get(RUNPMAIX_pmPath);
         pmR.pmErrorMsg = results.get(RUNPMAIX_pmErrorMsg);

         // remove quotes  (e.g. "/home" -> /home )
         pmR.pmPath = pmR.pmPath.replaceAll("\"", " ");
         // remove leading and trailing spaces
         pmR.pmPath = pmR.pmPath.trim();

         Trace.trace("ESA    F", CLASS_NAME + RUNPMAIX_rmcRC + ": " + pmR.rmcRC);
         Trace.trace("ESA    F", CLASS_NAME + RUNPMAIX_pmRC  + ": " + pmR.pmRC);
         Trace.trace("ESA    F", CLASS_NAME + RUNPMAIX_pmPath+ ": " + pmR.pmPath);
         Trace.trace("ESA    F", CLASS_NAME + RUNPMAIX_pmErrorMsg+ ": "+ pmR.pmErrorMsg);

         // With any other return code nothing is added to sdrFiles and null is returned.
         if (pmR.rmcRC.equals("0") && pmR.pmRC.equals("0"))
         {
            // initially set file name to nothing
            tempfileInfo = new ESAsdrFileInfo("","",false);
            // Placeholder entry, filled in or given an error note in every branch below.
            sdrRequest.sdrFiles.put(sdrFileType, tempfileInfo);                                 

            // did we find the file
            pmFile = new File(pmR.pmPath);
            // Checks the path the program reported, after quote removal.
            if(pmFile.exists())
            {            
               // check for a zero length file
               if(pmFile.length()>0)
               {
                  // Only non-empty files are compressed and sent.
                  Trace.trace("ESA    F", CLASS_NAME + "build a gZipFile");
                  // timestamp for the gzip file name
                  SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                  // A 14-digit stamp such as yyyyMMddHHmmss, prefixed to the gzip name so repeated
                  // runs get distinct names.
                  String datetime = df.format(new Date());
                  String gZipLocation="";
                  try 
                  {
                     // The slashes of the path become dots: /var/adm/perfmgr/stats.send gives
                     // <esadirectory><14 digits>.var.adm.perfmgr.stats.send.gz.
                     gZipLocation = BaseFileControl.getFilePath("esadirectory")+datetime+pmR.pmPath.replaceAll("/", ".")+".gz";
                  }
                  catch (Exception e1) 
                  {
                     // gZipLocation stays empty, so the length check below sees a zero-length file
                     // and null is returned.
                     Trace.trace("ESA    F",CLASS_NAME+"got an exception e "+e1);
                  }
                  ServiceAgentUtils.buildGZipFile(gZipLocation,pmR.pmPath,false);
                  ddFile = new File (gZipLocation);

                  // A zero-length gzip result leaves only the placeholder entry and returns null.
                  if(ddFile!=null && ddFile.length()>0L)
                  {                  
                     // false makes aixPMrequest build only the XML; the submit is done by XmitPM
                     // with the full request body.
                     boolean statusPMrequest = false;
                     // The gzip file is passed in, so -Length and -TimeStamp describe the
                     // compressed file, not the original.
                     String xmlResults = aixPMrequest(statusPMrequest, machType, machModel, machSerial, osType, osLevel, hostName, lparID, ddFile, saPmAixdataType, eventType);
                     if (xmlResults.length()>0)
                     {
                        // create a sdr request with the file
                        tempfileInfo.fileName = ddFile.getPath();
                        // The entry now names the gzip file, sets remove, and keeps the
                        // uncompressed path as the original name.
                        tempfileInfo.remove = true;
                        tempfileInfo.originalFileName = pmR.pmPath;
                        sdrRequest.sdrFiles.put(sdrFileType, tempfileInfo);
                        // The request pairs the XML header with the gzip file.
                        sdr = new SdrHttpRequest(xmlResults, ddFile);
                     }
                     else
                     {
                        // fileName here is display text, the path plus a reason on a new line, not
                        // a usable path.
                        tempfileInfo.fileName = pmR.pmPath + "\nUnable to generate SDR request.";
                        sdrRequest.sdrFiles.put(sdrFileType, tempfileInfo);
                        Trace.trace("ESA    F", CLASS_NAME + "PM xmlResults.length was zero");
                     }
                  }
               }    
               else 
               {
                   // file is 0 length
                   tempfileInfo.fileName = pmFile + "\nFile length was zero.";
                   // pmFile prints as its path, followed by the reason.
                   sdrRequest.sdrFiles.put(sdrFileType, tempfileInfo);
                   Trace.trace("ESA    F", CLASS_NAME + "pmFile.length was 0");
               }                 
            }
            else
            {
               // file doesn't exist
               tempfileInfo.fileName = pmR.pmPath + "\nFile not found.";
               sdrRequest.sdrFiles.put(sdrFileType, tempfileInfo);
               // Reached when the reported file does not exist.
               Trace.trace("ESA    F", CLASS_NAME + "pmFile was null");
            }
         }
      } // endif results != null
      else
      {
         // pmR keeps its empty defaults and nothing is added to sdrFiles.
         Trace.trace("ESA    F", CLASS_NAME + "results was null");
      }      
      Trace.trace("ESA    T", CLASS_NAME + "<-- buildSdrPmAixRequest returns: " + sdr);
      // Null in every failure branch above.
      return sdr;
   }
   
   // runSaPmAix --
   public static Map runSaPmAix (String machType, String machModel, String machSerial, String laprID, String dataType)
   {
      // Runs "saPmAix <type> <model> <serial> <lparID> <option>" through RootProcess and parses
      // its standard output. It returns a map with the four RUNPMAIX_ keys, or null when the
      // program cannot start, its output is empty or short, or any exception is thrown.
      Trace.trace("ESA    T", CLASS_NAME + "--> runSaPmAix");
      Process pid;
      int rc = 0;  
      InputStream ips;
      String[] sysArray = null; Map mapArray = null;
      
      try
      {        
         // Arguments are joined with single spaces, e.g. "saPmAix 9117 MMA 1234567 3 -s".
         String cmd = "saPmAix " + machType + " " + machModel +
                                   " " + machSerial +
                                   " " + laprID +
                                   " " + dataType;                                   
         // A null process means the command could not be started; null is returned.
         pid = RootProcess.startProgram(cmd);
         if (pid != null)
         {
            // get input stream
            ips = pid.getInputStream();
            // wait for the program to complete
            rc = pid.waitFor();
            
            // read the input stream
            byte[] b = new byte[255];
            // Output is read in 255-byte chunks until read returns zero or -1 at end of stream.
            int bytesRead;
            StringBuffer buff = new StringBuffer();
            if(ips!=null)
            {
               bytesRead = ips.read(b);
               while(bytesRead>0)
               {
                  // Each chunk is decoded as US-ASCII on its own.
                  buff.append(new String(b, 0, bytesRead, "US-ASCII"));

                  bytesRead = ips.read(b);
               }

               // now check the buff for data  returned appears as follows:
               // <rmcRC>::<pmRC>::<pmPath>::<err msg>
               String buffer = buff.toString();
               Trace.trace("ESA    F", CLASS_NAME + "saPmAix buffer: " + buffer);
               // Empty output yields a null map, which the caller treats like a failed run.
               if (buffer.length() > 0)
               {
                  buffer = buffer.trim();               // remove leading and trailing spaces  
                  // Output such as 0::0::"/var/adm/perfmgr/stats.send"::none splits into four
                  // fields; fields past the fourth are ignored, so an error message containing
                  // "::" is cut off.
                  sysArray = buffer.split("::");      // split the line up based on delimiter sysArray[] should have at least four values
                  if(sysArray != null)
                  {
                     // make sure we didnt get a short line
                     if(sysArray.length >= 4)
                     {
                        // Note: pmPath could have leading and trailing quotes e.g. "/home" include them.                             
                        Trace.trace("ESA    F", CLASS_NAME + "rmcRC: " + sysArray[0].trim());
                        Trace.trace("ESA    F", CLASS_NAME + "pmRC: " + sysArray[1].trim());
                        Trace.trace("ESA    F", CLASS_NAME + "pmPath: " + sysArray[2].trim());
                        Trace.trace("ESA    F", CLASS_NAME + "pmErrorMsg: " + sysArray[3].trim());
                             
                        // Values are trimmed, but the quotes around pmPath are kept;
                        // buildSdrPmAixRequest removes them.
                        mapArray = new HashMap(4);
                        mapArray.put("rmcRC", sysArray[0].trim());
                        mapArray.put("pmRC", sysArray[1].trim());
                        mapArray.put("pmPath", sysArray[2].trim());
                        mapArray.put("pmErrorMsg", sysArray[3].trim());
                     }  // endif sysArray.length >= 4
                     else
                     {
                        Trace.trace("ESA    F", CLASS_NAME + "sysArray.length was not equal to 4");
                     }
                  }
                  else
                  {
                     Trace.trace("ESA    F", CLASS_NAME + "sysArray was null");
                  }
               }   //endif buffer.length()>0    
               else
               {
                  Trace.trace("ESA    F", CLASS_NAME + "buffer was empty");
               }
            }
            else
            {
               Trace.trace("ESA    F", CLASS_NAME + "ips was null");
            }
         }
         else
         {
            Trace.trace("ESA    F", CLASS_NAME + "pid was null");
         }
      }
      catch(Exception e)
      {
         // Any exception leaves mapArray null, because it is assigned only after all four fields
         // were read.
         Trace.trace("ESA    F", CLASS_NAME + "got an exception");
         Trace.trace("ESA    F", e);
      }
      Trace.trace("ESA    T", CLASS_NAME + "<-- runSaPmAix returns: " + mapArray);
      return mapArray;
   }

   //---------------------------------------------------------------
   // aixPMrequest --
   //---------------------------------------------------------------
   public static String aixPMrequest(boolean sendit, String machType, String machModel, String machSerial, 
                                     String osType, String osLevel, String hostName, String lparID, 
                                     File PMfile, String dataType, String eventType)
   {
      // Builds the XML request header from the PM file's metadata through
      // ServiceAgentUtils.ESAProcessXMLRequest and returns it; an empty result means failure to
      // the caller. When sendit is true it also submits its own one-request body, and the submit
      // code is not returned.
      int rc = 0;
      String xmlResults = "";
      // Used only in the trace below.
      String Mtms = machType + "." + machModel + "." + machSerial;
          
      Trace.trace("ESA    T", CLASS_NAME + "--> aixPMrequest");

      // date of the PM file
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      // Timestamp taken from the file's last-modified time, not the current time, formatted as
      // yyyy-MM-dd HH:mm:ss.
      String datetime = df.format(new Date(PMfile.lastModified()));

      Trace.trace("ESA    F", CLASS_NAME + "Settings for AIX PM Request");
      Trace.trace("ESA    F", CLASS_NAME + "                    Mtms:" + Mtms);
      Trace.trace("ESA    F", CLASS_NAME + "                datetime:" + datetime);
      Trace.trace("ESA    F", CLASS_NAME + "                  length:" + PMfile.length());
      Trace.trace("ESA    F", CLASS_NAME + "                dataType:" + dataType); 
      Trace.trace("ESA    F", CLASS_NAME + "                  osType:" + osType); 
      Trace.trace("ESA    F", CLASS_NAME + "                 osLevel:" + osLevel);
      Trace.trace("ESA    F", CLASS_NAME + "                hostName:" + hostName);
      Trace.trace("ESA    F", CLASS_NAME + "                    file:" + PMfile.getPath());
    
      // Parameter names keep their leading dash as given to the XML builder.
      Map xmlParms = new HashMap();
         
      xmlParms.put("-TimeStamp",datetime);
      xmlParms.put("-Length",String.valueOf(PMfile.length()));
      xmlParms.put("-DataType",dataType);
      xmlParms.put("-OSType",osType);
      xmlParms.put("-OSLevel",osLevel);
      // The partition name parameter carries the lpar ID, not a host name.
      xmlParms.put("-PartitionName", lparID);
      xmlParms.put("-HostName", hostName);
      // setup xmlResults
      xmlResults = ServiceAgentUtils.ESAProcessXMLRequest(8 ,xmlParms);
      if (xmlResults.length() > 0)
      {
         // XmitPM always passes false, so on that path no submit happens here.
         if (sendit == true)
         {                
            Trace.trace("ESA    F", CLASS_NAME + "sendit");
            // Unlike the XmitPM path, no attachment or credential store is set on this request.
            SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, PMfile);
            SdrRequestBody sdrRB = new SdrRequestBody();

            // Set the machine type
            sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
            sdrRB.addRequest(sdr); 
            // now submit it if everything looks good.
            rc = ServiceAgentUtils.SdrSubmit (sdrRB, "ESA.xmit.service", eventType, null);
            
         }    // if sendit true
      }
      else
      {
         // Reached when the XML builder returned an empty string; the empty string is returned as
         // is.
         Trace.trace("ESA    F", CLASS_NAME + "xmlResults not set");
      }
      // Trace records the full XML string returned.
      Trace.trace("ESA    T", CLASS_NAME + "<-- aixPMrequest returns: " + xmlResults);
      return xmlResults; 
   } // end method aixPMrequest
   
} // class
