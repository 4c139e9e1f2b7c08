/*
 * Collects hardware inventory (VPD) and submits it through the remote support facility as SDR
 * requests, then writes one summary log entry. XmitImmediate first handles an optional federation
 * VPD file, sending it as a single request under fixed type, model and serial values. It then
 * walks every system map returned by ServiceAgentUtils.getSystemInfo. For each system that passes
 * the call-home and primary-HMC checks, it asks for VPD collection, waits for the output file,
 * turns the file into an inventory request and submits it. A text buffer gathers a short note per
 * system, and the int returned is whichever status code was assigned last.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ESAXmitHWInfo implements ServiceAgentAttr, LogClass
{
  private static final String TRACE_MASKT = "ESA    T";
  private static final String TRACE_MASKF = "ESA    F";
  private static final String TRACE_MASKD = "ESA    D";
  private static final String CLASS_NAME  = "[ESAXmitHWInfo] ";

  /**
   * Passed to the Log built in XmitImmediate, so every summary entry this class writes carries
   * this name.
   */
  public static final String SAHWGATHER = "SaHWGather";

  /**
   * Only forwards to XmitImmediate; scheduled versus immediate behaviour comes solely from the
   * requestType string, so calling this with anything other than "Xmit_Scheduled" still gives an
   * immediate-style run.
   */
  public static int XmitScheduled(String requestType)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + "--> XmitScheduled");
    int rc = 0;

    rc = XmitImmediate(requestType);

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<-- XmitScheduled");
    return rc;
  }

  public static int XmitImmediate(String requestType)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + "--> XmitImmediate");
    Trace.trace(TRACE_MASKT,CLASS_NAME + "requestType: " + requestType);

    // The defaults select the immediate event and message keys; only the exact string
    // "Xmit_Scheduled" switches both to the scheduled pair. A null requestType throws a
    // NullPointerException here, before any work is done.
    String eventType = "SaXmtImmReq";
    String rsfMessage = "ESA.rsf.hw.immediate";
    if(requestType.equals("Xmit_Scheduled"))
    {
      eventType = "SaXmtSchReq";
      rsfMessage = "ESA.rsf.hw.scheduled";
    }

    // dword is the slot index given to theLog.add: the federated note and the system count both
    // use 3, and the final summary goes to 4 after the increment at the end.
    byte dword = 3;
    Log theLog = new Log((byte)-86,
                         (byte)-45,
                         (short)0,
                         SAHWGATHER,
                         null,
                         null,
                         null,
                         null);
    // Gathers one short fragment per decision taken below; it is written to the log only once,
    // after all systems have been handled.
    String hwLogInfo = "XmitHWInfo: ";

    // rc is overwritten by each SdrSubmit and collectVpdFromMtms call, so the caller sees only the
    // last status, not a combined one; it stays 0 when none of those calls is made.
    int rc = 0;

    // gather vpd from all servers if this is a federated system
    File vpdfsFile = ServiceAgentUtils.getFederationVpd();
    // A missing or empty file is taken to mean a non-federated setup, and the code goes straight
    // on to the per-system loop.
    if(vpdfsFile != null && vpdfsFile.length() > 0)
    {
      Trace.trace(TRACE_MASKF,CLASS_NAME + "vpdfs output file: " + vpdfsFile.getPath());

      String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false,
                             "7045",
                             "SW4",
                             "bycluster",
                             vpdfsFile);
      // An empty XML result skips submission for the federation file, but the per-system
      // processing below still runs.
      if(xmlResults.length() > 0)
      {
        SdrHttpRequest sdr = new SdrHttpRequest(xmlResults,
                                                vpdfsFile);

        ESAsdrFileInfo vpdfsFileInfo = new ESAsdrFileInfo(vpdfsFile.getPath(),
                                                          vpdfsFile.getPath(),
                                                          false);
        ESAsdrRequest sdrRequest = new ESAsdrRequest();
        sdrRequest.requestType = requestType;

        sdrRequest.sdrFiles = new HashMap<>();
        sdrRequest.sdrFiles.put("VPDFS", vpdfsFileInfo);

        SdrRequestBody sdrRB = new SdrRequestBody();
        sdrRB.setReportingMachineInfo(
              new RsfMachineInfo( HMC.getHMC().getEntitledMachineType(),
                                  HMC.getHMC().getEntitledMachineModel(),
                                  HMC.getHMC().getEntitledMachineSerial() ) );
        sdrRB.addRequest(sdr);
        sdrRB.setUserAttachement(sdrRequest);

        theLog.add(dword, "Federated VPD: type=7045, model=SW4, serial=bycluster");

        // This federation submission is separate from the per-system ones, and its rc is replaced
        // if any system later reaches collectVpdFromMtms.
        rc = ServiceAgentUtils.SdrSubmit( sdrRB, rsfMessage, eventType, null);
      }
      else
      {
        Trace.trace(TRACE_MASKF,CLASS_NAME + "VPD xmlResults.length was zero");
        hwLogInfo += " VPD xmlResults.length was zero ";
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF,CLASS_NAME + "vpdfsFile was null or length was zero");
      hwLogInfo += " Must not be a federated system (e.g. 7045) ";
    }

    Map[] mapArray = ServiceAgentUtils.getSystemInfo();

    if(mapArray != null)
    {
      dword = 3;
      theLog.add(dword, "Attempting to gather HW data from " + mapArray.length + " systems");

      // Each system is handled on its own; an exception from one entry ends the loop for all
      // later entries.
      for(int i=0;i<mapArray.length;i++)
      {
        Map<?,?> tmpMap = mapArray[i];

        String type_model = (String)tmpMap.get("type_model");
        // Split on '-' or '_'. A null value or one without a separator is logged and skipped.
        String[] mtypemodel = type_model == null ? new String[0] : type_model.split("-|_");

        String serial_num = (String)tmpMap.get("serial_num");

        // Fewer than two parts means there is no usable type/model pair, as with "1234" alone or a
        // null value; the system is noted and skipped before any RSF check.
        if(mtypemodel.length < 2)
        {
          Trace.trace(TRACE_MASKF,CLASS_NAME + "invalid machType machModel");
          hwLogInfo += " [invalid machType machModel]";
          continue;
        }

        hwLogInfo += (" " + mtypemodel[0] + "-" + mtypemodel[1]
                     +  "-" + serial_num);

        // Systems without call home enabled go to the final else branch and are only noted.
        if(ServiceAgentUtils.ESACheckRSF(mtypemodel[0],
                               mtypemodel[1],
                               serial_num))
        {
          // The condition reduces to "not scheduled, or this console is primary": immediate
          // requests process every call-home-enabled system, while scheduled ones process only
          // systems for which isPrimaryHmc returns true.
          if((ServiceAgentUtils.isPrimaryHmc(mtypemodel[0],
                                             mtypemodel[1],
                                             serial_num) &&
             requestType.equals("Xmit_Scheduled")) ||
              !requestType.equals("Xmit_Scheduled"))
          {
            String name = (String)tmpMap.get("name");
            String state = (String)tmpMap.get("state");

            if(name != null)
            {
              Trace.trace(TRACE_MASKF,CLASS_NAME + "working with system: " + name);

              // A null state is treated as connected, because only name was checked.
              if(!"No Connection".equals(state))
              {
                // A null or unsplittable type_model was skipped above, so only serial_num can be
                // null here.
                if(type_model != null &&
                    serial_num != null)
                {
                  // A type_model with more than one separator, such as "1234-ABC_X", splits into
                  // three parts, passes the earlier length check and is rejected here as invalid.
                  if( mtypemodel.length == 2 )
                  {
                    String fileName = "";

                    ESAsdrRequest sdrRequest = new ESAsdrRequest();
                    sdrRequest.requestType = requestType;

                    sdrRequest.sdrFiles = new HashMap<>();

                    SdrRequestBody sdrRB = new SdrRequestBody();
                    sdrRB.setReportingMachineInfo(new RsfMachineInfo(mtypemodel[0],
                                                                     mtypemodel[1],
                                                                     serial_num));

                    // The expected output path is built from the split parts; for example, type
                    // 1234, model ABC and serial 0001 give
                    // /var/adm/invscout/1234-ABC_0001.VPD.xml, the exact name the wait loop below
                    // looks for.
                    fileName = "/var/adm/invscout/" + mtypemodel[0] +
                                "-" + mtypemodel[1] + "_" + serial_num +
                                ".VPD.xml";

                    ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName,
                                                                    fileName,
                                                                    false);
                    sdrRequest.sdrFiles.put("VPD", vpdFileInfo);

                    Trace.trace(TRACE_MASKF,CLASS_NAME + "VPD output file: " + fileName);

                    // Its return value replaces rc, even though it is the file check below that
                    // decides whether anything is sent.
                    rc = ServiceAgentUtils.collectVpdFromMtms(mtypemodel[0],
                       mtypemodel[1],
                       serial_num);

                    File vpdFile = new File(fileName);
                    boolean openit = true;
                    int tryit = 0;
                    // Polls for the file every 6 seconds; tryit counts completed sleeps, and the
                    // loop gives up once it exceeds 10, so after about 66 seconds. An interrupted
                    // sleep does not count as a try, so interrupts lengthen the wait. openit stays
                    // true only when the wait times out.
                    while(openit)
                    {
                      if(vpdFile.exists())
                      {
                        Trace.trace(TRACE_MASKF,CLASS_NAME + "VPD output file: " + fileName + " exists");
                        openit = false;
                      }
                      else
                      {
                        if(vpdFile.length() > 0)
                        {
                          Trace.trace(TRACE_MASKF,CLASS_NAME + "VPD output file: " + fileName + " has a length");
                          openit = false;
                        }
                        else
                        {
                          try
                          {
                            Trace.trace(TRACE_MASKF,CLASS_NAME + "sleep for 6 seconds");
                            Thread.sleep(6*1000);
                            tryit++;
                          }
                          catch(InterruptedException exc)
                          {
                            // do nothing
                          }
                        }
                      }
                      if(tryit > 10)
                      {
                        // several tries will tell us something
                        break;
                      }
                    }

                    // Each failure path below appends its reason to vpdFileInfo.fileName and
                    // stores the info again under "VPD", so the reason is kept next to the path.
                    if(!openit)
                    {
                      if(vpdFile.length() > 0)
                      {
                        String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false,
                            mtypemodel[0],
                            mtypemodel[1],
                            serial_num,
                            vpdFile);
                        if(xmlResults.length() > 0)
                        {
                          SdrHttpRequest sdr = new SdrHttpRequest(xmlResults,
                              vpdFile);
                          sdrRB.addRequest(sdr);
                        }
                        else
                        {
                          vpdFileInfo.fileName = fileName + "\nUnable to generate SDR request.";
                          sdrRequest.sdrFiles.put("VPD",vpdFileInfo);
                          hwLogInfo += " [Unable to generate SDR request]";

                          Trace.trace(TRACE_MASKF,CLASS_NAME + "VPD xmlResults.length was zero");
                        }
                      }
                      else
                      {
                        vpdFileInfo.fileName = fileName + "\nFile length was zero.";
                        hwLogInfo += " [File length was zero]";
                        sdrRequest.sdrFiles.put("VPD",vpdFileInfo);
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "vpdFile length was 0");
                      }
                    }
                    else
                    {
                      vpdFileInfo.fileName = fileName + "\nFile not found.";
                      sdrRequest.sdrFiles.put("VPD",vpdFileInfo);
                      Trace.trace(TRACE_MASKF, CLASS_NAME + "vpdFile was null");
                    }
                    // Only a successful inventory request adds to the request list, so any failure
                    // above means nothing is submitted for this system; the user attachment is set
                    // only when submitting.
                    if(sdrRB.getRequestList().size() > 0 )
                    {	
                      Trace.trace(TRACE_MASKF, CLASS_NAME + "issue SdrSubmit: " + 
                        requestType);
                      Trace.trace(TRACE_MASKF, CLASS_NAME + "rsfMessage: " +
                        rsfMessage);

                      sdrRB.setUserAttachement(sdrRequest);

                      rc = ServiceAgentUtils.SdrSubmit( sdrRB, rsfMessage, 
                          eventType, null);
                    }
                    else
                    {
                      Trace.trace(TRACE_MASKF,CLASS_NAME + "no data for SdrSubmit");
                      hwLogInfo += " [no data for SdrSubmit]";
                    }
                  }
                  else
                  {
                    Trace.trace(TRACE_MASKF,CLASS_NAME + "invalid machType machModel");
                    hwLogInfo += " [invalid machType machModel]";
                  }
                }
                else
                {
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "type_model or serial_num were null");
                  hwLogInfo += " [type_model or serial_num were null]";
                }
              }
              else
              {
                Trace.trace(TRACE_MASKF,CLASS_NAME + "no connection to this system");
                hwLogInfo += " [no connection to this system]";
              }
            }
            else
            {
              Trace.trace(TRACE_MASKF,CLASS_NAME + "could not find key: name");
              hwLogInfo += " [could not find key: name]";
            }
          }
          else
          {
            if(!ServiceAgentUtils.isPrimaryHmc(mtypemodel[0],
                                               mtypemodel[1],
                                               serial_num) ||
               !requestType.equals("Xmit_Scheduled"))
            {
              String reason = "Skipping CEC:" + mtypemodel[0] + "-" + mtypemodel[1] + "-" + serial_num + " because not primary" +
                              " or not scheduled";

              Trace.trace(TRACE_MASKF,CLASS_NAME + reason);
              hwLogInfo += " [not primary]";
            }
            if(!requestType.equals("Xmit_Scheduled"))
            {
              String reason = "Skiping CEC: " + mtypemodel[0] + "-" + mtypemodel[1] + "-" + serial_num +
                              " because HW immediate request";
              Trace.trace(TRACE_MASKF,CLASS_NAME + reason);
              hwLogInfo += " [immediate]";
            }
          }
        }
        else
        {
          String reason = "Skipping CEC:" + mtypemodel[0] + "-" + mtypemodel[1] + "-" + serial_num +
                          " because call home not enabled";
          Trace.trace(TRACE_MASKF,CLASS_NAME + reason);
          hwLogInfo += " [call home not enabled]";
        }
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF,CLASS_NAME + "map array is null");
      hwLogInfo += " [map array is null]";
    }

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<-- XmitImmediate");

    // Moves the summary to slot 4 so that it follows the slot-3 entries; all gathered fragments
    // are then written in one log call.
    dword ++;
    theLog.add(dword,hwLogInfo);
    theLog.log();

    return rc;
  }
}
