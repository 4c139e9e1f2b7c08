/*
 * Handles the button events and the confirmation round-trips of a panel that lists the problem
 * data files of one serviceable event, and returns a response for each request. Saving builds a
 * queue of source files and destination names in an offload bean, and opens a modal confirmation
 * panel for the head of the queue. Each confirmed request copies that one file to DVD or memory
 * key, pops it, and reopens the panel for the next file until the queue is empty. Call home marks
 * matching descriptors on the journaled problem as candidates, and view reads a partition map file
 * into a modal panel.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.mediasvc.InvalidFileSystemException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.sa.ServiceAgentUtils;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extends PanelHandler so that requests without an offload bean fall through to the inherited
 * handling first; only if that leaves no response set does this class look at the button event.
 */
public class ServiceableEventManageProblemDataPanelHandler
  extends PanelHandler
{
  /**
   * TRACE_MASKF tags detailed flow traces, and TRACE_MASKT tags method entry and exit traces.
   */
  private static final String TRACE_MASKF = "JSEVENTF";
  private static final String TRACE_MASKT = "JSEVENTT";
  
  public static final String CALL_HOME_CMD = "CallHome";
  public static final String SAVE_TO_DVD_CMD = "SaveToDVD";
  public static final String VIEW_CMD = "ViewButton";
  public static final String TABLE_COMPONENT = "ProblemData";
  /**
   * Values for offloadType; offloadProblemDataToMedia picks both the device request and the pair
   * of message ids from them.
   */
  public static final int DVD_MEDIA = 0;
  public static final int MEMKEY_MEDIA = 1;
  
  /**
   * Instance state that is reset from the radio button selection on every confirmed offload
   * request and then passed to the static offload method.
   */
  private int offloadType = DVD_MEDIA;

  /* We will define some keywords for referring to response data
   * elements. Using these keywords we will be able to share
   * keyword names with task request handlers which will generate
   * response data.
   */
  private static final String  COMMAND_POST_DUMP_ERROR = "PostDumpError";
  /**
   * Value stored under KEY_COMMAND after a successful copy; the other value marks a failed copy,
   * and service branches on the two.
   */
  private static final String  COMMAND_DO_DUMP_PANEL_UPDATE = "DoDumpPanelUpdate";
  /**
   * Keys of the map returned by offloadProblemDataToMedia; the value under KEY_EXCEPTION is a
   * message id string, not an exception object.
   */
  private static final String  KEY_COMMAND = "Command";
  private static final String  KEY_EXCEPTION = "Exception";

  /**
   * Request data key for the offload bean, and also the key under which service hands that bean to
   * offloadProblemDataToMedia.
   */
  static final String  KEY_BEAN = "DataBean";

  /**
   * A request that carries the offload bean comes back from the confirmation panel and is handled
   * entirely in the first branch; any other request goes to the superclass. The event dispatch
   * below runs only when neither of these set a response, and its finally block sends noAction if
   * nothing else answered.
   */
  @Override
  public void service( PanelTaskletRequest   request,
          PanelTaskletResponse  response,
          MultiPanelTasklet     tasklet
      )      throws TaskletException
  {
    Trace.trace(TRACE_MASKT,
    "->ServiceableEventManageProblemDataPanelHandler.service()");

    /*
     * Check to see if this request was sent back by the save
     * confirmation panel. If so we will offload the data and bail.
     */
    if (request.getData(KEY_BEAN) != null)
    {
      // A disposed or canceled confirmation panel copies nothing and only disposes the response.
      if (!request.isDisposed() && !request.isCanceled())
      {
        Trace.trace(TRACE_MASKF,
            "ServiceableEventManageProblemDataPanelHandler.service() " +
            "handling save to dvd request from save confirmation panel" );
        // The offload method reads the bean out of a map rather than taking it as a parameter, so
        // it is wrapped under KEY_BEAN here.
        HashMap newData = new HashMap();

        SFPServiceableEventOffloadProblemDataBean OffloadBean;
        OffloadBean = (SFPServiceableEventOffloadProblemDataBean)request.getData(KEY_BEAN);

        /*
         * copy data bean to our new hash
         */
        newData.put(KEY_BEAN,OffloadBean);

        /*
         * Determine our source directory
         */
        String prefix = "";
        // The bean's queue holds full paths while setFileName holds only the base name; the
        // directory part is kept in prefix so the copy command can join them again.
        String fileName = OffloadBean.peekFile();

        if (fileName != null)
        {
          // Splitting happens after the last '/': for "/a/b/c.zip" idx is 5, prefix is "/a/b/" and
          // the file name is "c.zip"; a name with no '/' gives idx 0 and an empty prefix.
          int idx = fileName.lastIndexOf('/')+1;
          prefix = fileName.substring(0,idx);
          Trace.trace(TRACE_MASKF,
          "ServiceableEventManageProblemDataPanelHandler.service() " +
          "set first path to "+prefix);

          OffloadBean.setFileName(fileName.substring(idx));
          OffloadBean.setDestFileName(OffloadBean.peekDestName());
          Trace.trace(TRACE_MASKF,
          "ServiceableEventManageProblemDataPanelHandler.service() " +
          "set first FileName to "+fileName.substring(idx));
        }
        
        // Only the first selected radio button is used; "MemKeyRadioButton" selects the memory
        // key, and any other value falls back to DVD.
        String mediaSelection[] = OffloadBean.getOffloadRadioButtonSelectionSelection();
        String media = mediaSelection[0];
        Trace.trace(TRACE_MASKF, "media selection is "+media);
        if (media.equals("MemKeyRadioButton"))
          offloadType = MEMKEY_MEDIA;
        else
          offloadType = DVD_MEDIA;

        Trace.trace(TRACE_MASKF,
          "ServiceableEventManageProblemDataPanelHandler.service() " +
          "about to call offloadProblemDataToMedia...");
        // newData is replaced by the returned map, which holds only the command and the message
        // id.
        newData = offloadProblemDataToMedia(newData,prefix,offloadType);

        String Command = (String)newData.get(KEY_COMMAND);
        String Exception = (String)newData.get(KEY_EXCEPTION);

        // Only the success command advances the queue; on error the same file stays at the head,
        // so the user can retry it.
        if (Command.equals(COMMAND_DO_DUMP_PANEL_UPDATE))
        {
          /*
           * Media is here, data is copied, show message,
           * pop off the file we just copied and ask about
           * next file if any.
           */
          tasklet.showSFPInfoMessageBox(Exception);
          response.setMultipleResponseMode();
          response.dispose("OffloadBean");
          // The file and its destination name are popped together, which keeps the two queues
          // aligned index for index.
          OffloadBean.popFile();
          OffloadBean.popDestName();
          fileName = OffloadBean.peekFile();
          OffloadBean.setDestFileName(OffloadBean.peekDestName());

          /*
           * if we have a valid file path and name, open the OffloadProblemDataPanel
           */
          if (fileName != null)
          {
            // Same base-name split as above; when the queue is empty nothing is reopened.
            int idx = fileName.lastIndexOf('/')+1;
            OffloadBean.setFileName(fileName.substring(idx));
            Trace.trace(TRACE_MASKF,
                "ServiceableEventManageProblemDataPanelHandler.service() " +
                "set next FileName to "+fileName.substring(idx));

            String panelName = 
                       "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventManageProblemDataAuiml";
            String panelID = "OffloadProblemDataPanel";
            
            // Reopens the same confirmation panel with the same bean, so the next confirmation
            // comes back through the KEY_BEAN branch.
            response.openModalChild(panelName, panelID, OffloadBean);
          }
        }
        else if (Command.equals(COMMAND_POST_DUMP_ERROR))
        {
          // noAction leaves the confirmation panel and its bean as they are after the error box.
          tasklet.showSFPErrorMessageBox(Exception);
          response.noAction();
        }
      }
      else
      {
        // Disposes the whole response for a canceled or disposed confirmation, and no file is
        // copied.
        Trace.trace(TRACE_MASKF,"ServiceableEventManageProblemDataPanelHandler.service() disposing");
        response.dispose();
      }      
    }
    else
    {
      // The inherited handling may answer the request itself; the check below skips the event
      // dispatch when it does.
      super.service(request, response, tasklet);
    }
    
    // The "bean" and "event" request data are read only here, when the request is a button event
    // on this panel.
    if(!response.isResponseSet())
    {
      // obtain the bean first
      // to find out selected table entry
      SFPServiceableEventManageProblemDataBean myBean;
      myBean = (SFPServiceableEventManageProblemDataBean)request.getData("bean");

      // obtain the event second
      TaskActionEvent e;
      e = (TaskActionEvent)request.getData("event");

      try
      {
        /*
         * if we get here and the command is SAVE_TO_DVD_CMD,
         * we will store all of the files to copy into the bean
         * and throw up a modal child which will ask the user
         * to confirm that the copy should really be done.
         * If the user confirms the copy, we will receive a new request
         * and will then perform the copy.
         */

        /*
         * First get our command
         */
        String Command = e.getElementName();

        /*
         * Now get our problem
         */
        JournaledProblem  pip = SelectServiceableEvent.getProblem(myBean.getProblemKey());
        
        // The element name of the event selects the action, compared against SAVE_TO_DVD_CMD,
        // CALL_HOME_CMD and VIEW_CMD; any other name leaves the response unset until the finally
        // block.
        Trace.trace(TRACE_MASKF,
                "ServiceableEventManageProblemDataPanelHandler.service() handling cmd " +
                Command);

        Trace.trace(TRACE_MASKF," pip " + pip.getRefcode() );

        // Saving does not copy anything yet; it fills a new offload bean and asks for
        // confirmation, and each copy happens later in the KEY_BEAN branch.
        if (Command.equals(SAVE_TO_DVD_CMD))
        {
          ProblemDataDescriptor selectedData[] = myBean.getSelectedData();

          SFPServiceableEventOffloadProblemDataBean newBean;
          // A fresh bean per save request, so the queues from an earlier save are not reused.
          newBean = new SFPServiceableEventOffloadProblemDataBean(true,myBean.hasWriteAccess());
          newBean.setBeanName("OffloadBean");

          ArrayList MMFileList = new ArrayList ();
          PASystem systemToUse;

          // The system used to build converted file names is chosen in a different order by HMC
          // type. For "essHMC" the order is failing system, then reporting remote machine system,
          // then primary analyzing console system. Otherwise the reporting remote machine system
          // comes before the failing system.
          if(ServiceAgentUtils.getHmcType().equals("essHMC"))
          {
            /*
             * determine the right system object to use:
             * the failing system if there is one, otherwise the
             * reportingRemoteMachineSystem, otherwise the PAC system
             */
            if ( pip.getFailingSystem() != null) {
              systemToUse = pip.getFailingSystem();
            } else if ( pip.getReportingRemoteMachineSystem() != null) {
              systemToUse = pip.getReportingRemoteMachineSystem();
            } else {
              systemToUse = pip.getPrimaryAnalyzingConsoleSystem();
            }
          } else {
          /*
           * determine the right system object to use:
           * the reportingRemoteMachineSystem if there is one,
           * otherwise the failing system, otherwise the PAC system
           */
          systemToUse = (pip.getReportingRemoteMachineSystem() != null) ? 
                  pip.getReportingRemoteMachineSystem() : 
                  (pip.getFailingSystem() != null) ?
              pip.getFailingSystem():
              pip.getPrimaryAnalyzingConsoleSystem();
          }

          // With no selection the queue stays empty, peekFile returns null below, and no panel
          // opens.
          if (selectedData != null)
          {
            // create a list of filesToCopy
            ArrayList newFileAL = new ArrayList();
            String newName = null;
            boolean convertedFileName = false;
      
            for (int i=0; i < selectedData.length; i++ )
            {
              boolean found = false;
              ProblemDataDescriptor curPDD = selectedData[i];
              String pddtype = curPDD.getType();
          
              String fileName = curPDD.getFileLocation();
              if (fileName != null && fileName.length() > 0)
              {
                // Duplicates are skipped: a descriptor is ignored when one already collected has a
                // location equal to this one's trimmed location. Descriptors with a null or empty
                // location are ignored as well.
                Iterator mmflI = MMFileList.iterator();
                while ( mmflI.hasNext() && !found)
                {
                  ProblemDataDescriptor addProblemDD;
                  addProblemDD = (ProblemDataDescriptor)mmflI.next();
                  if (addProblemDD.getFileLocation().equals(fileName.trim()))
                    found = true;
                }
                if (! found) 
                {
                  // MMFileList is only consulted for this duplicate check.
                  MMFileList.add(curPDD);
                  String eedFilename ="";
              
                  // Only a PIProblem has an EED file name; for other problems an empty string is
                  // passed to the name conversion.
                  if(pip instanceof PIProblem)
                  {
                    eedFilename = ((PIProblem) pip).getEEDFilename();
                  }

                  Trace.trace(TRACE_MASKF,
                        "added problemDataDescriptor to ArrayList for later use 06/06/06 using curPDD " 
                              + fileName);

                  String ppdType = curPDD.getType();
                  String fileLocation = curPDD.getFileLocation();

                  Trace.trace(TRACE_MASKF,
                        "PARMS: pddType= "+pddtype+"\n" +
                        "rms = "+systemToUse.getMTMS()+"\n"+
                        "fileLocations = "+fileLocation+"\n"+
                        "eedFileName= "+eedFilename );

                  /**
                   * On an ESS HMC, collect the file for the zip file
                   * and convert the destination file name
                   */
                  
                  if(ServiceAgentUtils.getHmcType().equals("essHMC"))
                  {
                    // A source that is already a .zip is converted under the type
                    // "INIT_CALL_HOME_DATA_SET" instead of its own descriptor type.
                    if(curPDD.getFileLocation().endsWith(".zip"))
                    {
                      ppdType = "INIT_CALL_HOME_DATA_SET";
                    } 
                    else
                    {
                      ppdType = curPDD.getType();
                    }
                    Trace.trace(TRACE_MASKF,
                      "About to call SAU.EsaConvertFile 06/13/2006 ppdType="+ppdType);

                    // On an "essHMC" every distinct file is gathered for one zip file, not queued
                    // for copying one by one.
                    newFileAL.add(fileName);
                    // newName is overwritten for each distinct descriptor, so the zip built below
                    // is named by the last conversion.
                    newName = ServiceAgentUtils.ESAConvertFileName(ppdType,
                      systemToUse.getMachineType(),
                      systemToUse.getMachineModel(),
                      systemToUse.getMachineSerial(),
                      Integer.toString(pip.getProblemNumber()),
                      pip.getPMH(),
                      curPDD.getFileLocation(),
                      pip.getUniqueKey(),
                      eedFilename);
                    // Only the first non-null converted name becomes a destination name, giving
                    // one destination for the one zip file.
                    if ((newName != null) && (!convertedFileName))              
                    {
                      convertedFileName = true;
                      newBean.addDestName(newName);
                      Trace.trace(TRACE_MASKF,"adding <"+newName+"> to destination");
                    }
                  }
                  else
                  {
                    // Other HMC types queue each file with its base name as the destination, for
                    // example "/var/x/dump.bin" goes to "dump.bin".
                    newBean.addFile(fileName);
                    newBean.addDestName(fileName.substring(fileName.lastIndexOf('/')+1));
                  }
                }
              }
            }
        
            /*
             * trace the lists of files to copy and destination names
             */
            Trace.trace(TRACE_MASKF, "our List of files to copy:");
            // The bean's list and destNameList fields are read directly here, only for tracing.
            Iterator fcpI = newBean.list.iterator();
            while (fcpI.hasNext())
            {
              Trace.trace(TRACE_MASKF, fcpI.next());
            }
            Trace.trace(TRACE_MASKF, "destination name list as follows:");
            Iterator dnI = newBean.destNameList.iterator();
            while (dnI.hasNext())
            {
              Trace.trace(TRACE_MASKF,dnI.next());
            } 

            if(ServiceAgentUtils.getHmcType().equals("essHMC"))
            {
              int rc;
              // A return code of 0 counts as success; any other value is traced, no file is
              // queued, and so no confirmation panel opens.
              rc = ServiceAgentUtils.buildZipFile(newName, newFileAL, false);
              if( rc == 0 )
              {
                Trace.trace(TRACE_MASKF,"SAU.buildZipFile() call - ok");
                try
                {
                  // The path of the built zip becomes the only source file in the queue, paired
                  // with the single destination name added earlier.
                  File oneBigZipFile = new File(newName);
                  if( oneBigZipFile != null )
                    newBean.addFile(oneBigZipFile.getPath());
                  else
                    Trace.trace(TRACE_MASKF,"unable to create output zip file");
                }
                catch (Exception fe)
                {
                  Trace.trace(TRACE_MASKF,"exception caught trying to create zip output file. "
                                    + "e is: " + fe);
                  Trace.trace(TRACE_MASKF, fe);
                }
              }
              else
              {
                Trace.trace(TRACE_MASKF,"SAU.buildZipFile() call exited with error: " + rc);
              }         
            }
          }
        
          /*
           * if we get here and we have something in
           * the fileNameList, open up our confirm panel
           */          
          String fileName = newBean.peekFile();
          // Peeks without popping: the head entries stay queued until a copy succeeds.
          String destName = newBean.peekDestName();
          if ( fileName != null )
          {
            // The bean gets only the base name, while the full path stays in the queue for the
            // prefix computed on the confirmed request.
            int idx = fileName.lastIndexOf('/')+1;
            fileName = fileName.substring(idx);
            newBean.setFileName(fileName);
            newBean.setDestFileName(destName);

            String panelName = 
                     "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventManageProblemDataAuiml";
            String panelID = "OffloadProblemDataPanel";
            
            // Opening the child sets the response, so the finally block does not add noAction.
            response.openModalChild(panelName, panelID, newBean);
          }
        }
        else if (Command.equals(CALL_HOME_CMD))
        {          
          // now, we'll call the appropriate callhome method and return
          if (callHomeData(myBean, tasklet))
          {
            // Message ids shown after callHomeData returns: "0170" in an info box for true, "0171"
            // in an error box for false.
            String message = "0170";
            tasklet.showSFPInfoMessageBox(message);
          }
          else
          {
            String message = "0171";
            tasklet.showSFPErrorMessageBox(message);
          }
        }
        else if (Command.equals(VIEW_CMD))
        {
          // An SFPException from reading the partition map goes to the catch below, which shows it
          // as an error box.
          String partInfo = getPartitionInfo(myBean);
          
          SFPServiceableEventPartitionInfoBean newBean = new SFPServiceableEventPartitionInfoBean(partInfo,true,myBean.hasWriteAccess());
          String panelName = 
                     "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventPartitionInfoAuiml";
          String panelID = "PartitionInfoPanel";

          response.openModalChild(panelName, panelID, newBean);
          // A TerminalPanelHandler is pushed onto the tasklet after the child panel is opened.
          tasklet.pushPanelHandler(new TerminalPanelHandler());
        }
      }
      catch(SFPException exc)
      {
        // An SFPException carries its own message and is shown as it is.
        tasklet.showSFPErrorMessageBox(exc);
      }
      catch(Throwable te)
      {
        // Any other failure, including runtime errors from null data, is logged with its cause and
        // reported with the generic message id "0002".
        new AusMicrocodeLog(SelectServiceableEvent._logInfo, (short)17, new HException(te)).log();
        tasklet.showSFPErrorMessageBox("0002");
      }
      finally
      {
        // in case something went really wrong send no action
        // in order to keep the UI alive
        if (!response.isResponseSet())
        {
          // Guarantees that every request handled here gets some response, even after an error box
          // or an unknown command.
          response.noAction();
        }
      }
    }

    Trace.trace(TRACE_MASKT,
    "<-ServiceableEventManageProblemDataPanelHandler.service()");
  }

  /**
   * Returns the text of the first selected PARTITION_MAP descriptor, or an empty string when there
   * is none. A descriptor marked as in a zip names the zip file by its location and the entry by
   * its name. Other descriptors are read as plain files, and any IOException becomes SFPException
   * "0081".
   */
  private static String getPartitionInfo(SFPServiceableEventManageProblemDataBean myBean)
      throws SFPException
  {
    Trace.trace(TRACE_MASKT,
    "->ServiceableEventManageProblemDataPanelHandler.getPartitionInfo()");

    // allocate space for the contents
    StringBuffer contents = new StringBuffer();
    
    // try to find the PARTITION_MAP descriptor
    ProblemDataDescriptor curPDD = null;
    // Only the first PARTITION_MAP match is used, and any later ones are ignored.
    ProblemDataDescriptor selectedData[] = myBean.getSelectedData();
    if(selectedData != null)
    {
      for(int i = 0; i < selectedData.length; i++)
      {
        if("PARTITION_MAP".equals(selectedData[i].getType())) 
        {
          curPDD = selectedData[i];
          break;
        }
      }
    }
    
    // curPDD (should) now be a PARTITION_MAP descriptor.
    // if not, the try-block below won't find any data.
    if(curPDD != null)
    {
      // get the filename
      String fileName = curPDD.getFileLocation();
      // For a zipped descriptor this location is the zip archive, not the entry.
      Trace.trace(TRACE_MASKF,
          "ServiceableEventManageProblemDataPanelHandler.getPartitionInfo() " +
          "file location is "+fileName);
      
      // read the contents of the file
      BufferedInputStream   bfis1 = null;
      BufferedReader        bfis2 = null;
      try
      {
        // get the buffers
        if(curPDD.isInZip())
        {
          Trace.trace(TRACE_MASKF,"ServiceableEventManageProblemDataPanelHandler.getPartitionInfo() partition file is in zip");
          // Entry lookup is tried with the full descriptor name first.
          ZipFile zipFile = new ZipFile(fileName);
          String name = curPDD.getName();
          Trace.trace(TRACE_MASKF,"ServiceableEventManageProblemDataPanelHandler.getPartitionInfo() contained name is "+name);
          ZipEntry zipEntry = null;
          InputStream inputStream=null;

          try
          {
            // A missing entry makes getEntry return null and getInputStream throw, and that
            // failure leads to the retry below.
            zipEntry = zipFile.getEntry(name);
            inputStream = zipFile.getInputStream(zipEntry);
          }
          catch (Exception exc)
          {
            // The retry uses only the part after the last '/', for example "dir/part.map" becomes
            // "part.map"; a failure here is not caught locally.
            name = name.substring(name.lastIndexOf("/")+1);
            Trace.trace(TRACE_MASKF,"ServiceableEventManageProblemDataPanelHandler.getPartitionInfo() "
                                    +"exception, try stripping name to "+name);
            zipEntry = zipFile.getEntry(name);
            inputStream = zipFile.getInputStream(zipEntry);
          }
          
          // read the data into the contents
          bfis1 = new  BufferedInputStream(inputStream);
          // Bytes are read 512 at a time, and each chunk is decoded with the platform default
          // charset before it is appended.
          byte[] b = new byte[512];

          int rc = bfis1.read(b,0,b.length);
          while ( rc != -1 )
          {
            // rc is the count actually read, so only the filled part of the buffer is appended.
            contents.append(new String(b,0,rc));
            rc = bfis1.read(b,0,b.length);
          }
          // close the input
          bfis1.close();
        }
        else
        {
          // Plain files are read as characters through a FileReader, 512 chars per read.
          FileReader fr1 = new FileReader(fileName);
          bfis2 = new BufferedReader(fr1);
          char[] b = new char[512];
          int rc = bfis2.read(b,0,b.length);
          while (rc != -1) 
          {
            contents.append(b,0,rc);
            rc = bfis2.read(b,0,b.length);
          }
        }
      }
      catch (IOException ie)
      {
        Trace.trace(TRACE_MASKF,
          "ServiceableEventManageProblemDataPanelHandler.getPartitionInfo() " +
          "IOException reading partition info " +ie);
        // IOExceptions, including a missing file, surface to service as an SFPException with
        // message id "0081".
        throw new SFPException("0081",ie);
      }
      finally
      {
        // Each reader is closed again here, and any close failure is ignored, so a close error
        // never replaces the result or the original exception.
        if ( bfis2 != null )
        {
          // close the input
          try {
            bfis2.close();
          }
          catch (Throwable t1) {}
        }

        if ( bfis1 != null )
        {
          // close the input
          try {
            bfis1.close();
          }
          catch (Throwable t2) {}
        }
      }
    }
    Trace.trace(TRACE_MASKT,
    "<-ServiceableEventManageProblemDataPanelHandler.getPartitionInfo()");
    
    return contents.toString();
  }

  /**
    * This method marks the selected problem data of a problem
    * as call home candidates.
    * 
    * @param     myBean is our view bean
    * @return    A boolean to indicate success
    * 
    */
  private static boolean callHomeData(SFPServiceableEventManageProblemDataBean myBean, 
                                      MultiPanelTasklet tasklet)
      throws SFPException
  {
    // Returns true only when the selection is non-empty, the problem has descriptors, and saving
    // the change through the problem manager did not throw. The descriptors marked are the
    // problem's own, not the copies in the selection.
    Trace.trace(TRACE_MASKT,
    "->ServiceableEventManageProblemDataPanelHandler.callHomeData()");

    // Stays false for an empty selection or a problem without descriptors, and the caller then
    // shows the error message.
    boolean allSent = false;
    ProblemDataDescriptor selectedData[] = myBean.getSelectedData();

    if(selectedData != null && selectedData.length > 0)
    {
      // Get the problem for the bean's problem key
      String problemKey = myBean.getProblemKey();
      JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);

      // Go through the descriptors
      List descriptors = problem.getProblemDataSet();
      // A null or empty problem data set is only traced, and the method returns false.
      if(descriptors != null && descriptors.size() > 0)
      {
        // point to top of list
        Iterator iter = descriptors.iterator();
          
        while(iter.hasNext())
        {
          // Each problem descriptor is compared with every selected one; both name and file
          // location must be equal, and selected entries with no match are ignored.
          ProblemDataDescriptor cur = (ProblemDataDescriptor)iter.next(); 

          // Check the selected datum
          for(int i = 0; i < selectedData.length; i++)
          {
            // if name and file location match, mark the current PDD as call home candidate
            if(cur.getName().equals(selectedData[i].getName()) &&
               cur.getFileLocation().equals(selectedData[i].getFileLocation()))
            {
              // The break stops at the first match, so each problem descriptor is marked at most
              // once.
              cur.setCallHomeCandidate(true);

              Trace.trace(TRACE_MASKF,
              "ServiceableEventManageProblemDataPanelHandler.callHomeData() " +
              "marked following ProblemDataDescriptor call home candidate " + cur);
              break;
            }
          }
        }
        try
        {
          // Marking alone is not kept; changed() hands the updated problem to the problem manager,
          // and only after it returns is the result true.
          SelectServiceableEvent.getProblemManager().changed(problem);
          allSent = true;
        }
        catch (SFPException e)
        {
          // An SFPException is rethrown so service shows its own message instead of the generic
          // call home error.
          throw e;
        }
        catch (Throwable t)
        {
          // Any other failure is only traced, and false is returned.
          Trace.trace( TRACE_MASKF, "ServiceableEventManageProblemDataPanelHandler.callHomeData() "
                                    +"caught exception trying to mark problem changed "+t);
        }
      } // no problem data at all
      else
      {
        Trace.trace(TRACE_MASKF,
        "ServiceableEventManageProblemDataPanelHandler.callHomeData() " +
        "found no ProblemDataDescriptors for problem"+problem);
      }
    }

    Trace.trace(TRACE_MASKT,
    "<-ServiceableEventManageProblemDataPanelHandler.callHomeData()");
    return allSent;
  }

  /**
  * This method offloads information to a memory key or DVD selected
  * in the offload panel.
  *
  */
  public static HashMap offloadProblemDataToMedia( HashMap data,
                                                   String prefix,
                                                   int offloadType)
  {
    // Copies the bean's current file to the selected media and always returns a new map with
    // KEY_COMMAND and KEY_EXCEPTION. Every outcome maps to a pair of message ids, the first for
    // DVD and the second for memory key. The input map is only read for the bean.
    Trace.trace(TRACE_MASKT,
    "-> ServiceableEventManageProblemDataPanelHandler.offloadProblemDataToMedia()");

    /*
    * Push the problem data over to the selected media and
    * return with a success message.
    * If stuff blows up, we'll return with an error.
    */
    String command = null;
    String exception = null;
    MediaDevice mediaDevice = null;
    HashMap newData = null;
  
    String fileToCopy = null;
    String fileDestName = null;
    // Only the bean is taken from the input map; the caller must have stored it under KEY_BEAN.
    Object obj = data.get(KEY_BEAN);
    SFPServiceableEventOffloadProblemDataBean OffloadBean;
    OffloadBean = (SFPServiceableEventOffloadProblemDataBean)obj;

    // The bean holds the base name of the file at the head of the queue; the directory comes from
    // prefix.
    fileToCopy = OffloadBean.getFileName();
    fileDestName = OffloadBean.getDestFileName();
    Trace.trace(TRACE_MASKF, 
            "-- file to copy is: "+fileToCopy);

    try
    {
      // lock the selected media device and mount it for writing
      MediaServices mediaServices = MediaServices.getMediaServices();
      MediaDeviceIdentifier mediaDeviceIdentifier;

      // The DVD type passes 3 to getPreferredDevice and the memory key passes 8.
      if (offloadType == DVD_MEDIA)
        mediaDeviceIdentifier = mediaServices.getPreferredDevice(3);
      else
        mediaDeviceIdentifier = mediaServices.getPreferredDevice(8);

      // get the requested device
      mediaDevice = mediaServices.requestLock(new LocalizableText("Offload problem data"), mediaDeviceIdentifier);

      // Mounting happens only if the device is not mounted yet, but the finally block unmounts it
      // in either case.
      if ( !mediaDevice.isMounted() )
      {
        mediaDevice.mountReadWrite();
      }

      // The destination is the root of the mount point.
      File mediaMountPoint = mediaDevice.getMountPoint();
      String mountPoint = mediaMountPoint.getPath();
      Trace.trace(TRACE_MASKF, 
            "-- media was mounted successfully, mount point is: <"+mountPoint+">");              

      String cmd;
      // Without a destination name the source base name is reused. For example prefix "/a/b/",
      // file "c.zip", mount "/m" and destination "d.zip" give "/bin/cp -P /a/b/c.zip /m/d.zip"; -P
      // keeps a source symbolic link as a link instead of following it.
      if (fileDestName != null)
         cmd = "/bin/cp -P " + prefix + fileToCopy + " " + mountPoint + "/" + fileDestName;
      else
         cmd = "/bin/cp -P " + prefix + fileToCopy + " " + mountPoint + "/" + fileToCopy;
      Trace.trace(TRACE_MASKF,"-- cmd issued is: "+ cmd);

      // Only the exit value decides success; stderr is traced when the exit value is non-zero.
      CommandResult cmdResult = Command.exec( cmd);
      int rc = cmdResult.getExitValue();
      // Exit value 0 yields COMMAND_DO_DUMP_PANEL_UPDATE, which makes service pop the file and
      // move on.
      if (rc == 0)
      {
        Trace.trace(TRACE_MASKF,"command returned successfully.");    
        command = COMMAND_DO_DUMP_PANEL_UPDATE;
        if (offloadType==DVD_MEDIA)
          exception = "0143";
        else
          exception = "0280";
      }
      else
      {
        Trace.trace(TRACE_MASKF,"command returned non-zero return code, rc = "+rc);    
        Trace.trace(TRACE_MASKF,"stderr data is <"+cmdResult.getStdErr().trim()+">");    
        command = COMMAND_POST_DUMP_ERROR;
        if (offloadType==DVD_MEDIA)
          exception = "0141";
        else
          exception = "0278";
      }
    }
    catch (MediaDeviceLockException mdle)
    {
      // Each failure type sets COMMAND_POST_DUMP_ERROR with its own message id pair, which service
      // shows in an error box.
      command = COMMAND_POST_DUMP_ERROR;
      if (offloadType==DVD_MEDIA)
        exception = "0136";
      else
        exception = "0273";
    }
    catch (MediaWriteProtectedException mwpe)
    {
      command = COMMAND_POST_DUMP_ERROR;
      if (offloadType==DVD_MEDIA)
        exception = "0137";
      else
        exception = "0274";
    }
    catch (NoMediaPresentException nmpe)
    {
      command = COMMAND_POST_DUMP_ERROR;
      if (offloadType==DVD_MEDIA)
        exception = "0138";
      else
        exception = "0275";
    }
    catch (InvalidFileSystemException ifse)
    {
      command = COMMAND_POST_DUMP_ERROR;
      if (offloadType==DVD_MEDIA)
        exception = "0142";
      else
        exception = "0279";
    }
    catch (MediaDeviceException mde)
    {
      command = COMMAND_POST_DUMP_ERROR;
      if (offloadType==DVD_MEDIA)
        exception = "0139";
      else
        exception = "0276";
    }
    catch (Exception e)
    {
      command = COMMAND_POST_DUMP_ERROR;
      if (offloadType==DVD_MEDIA)
        exception = "0140";
      else
        exception = "0277";
    }
    finally
    {
      // Unmount and unlock are tried on every path, and a failure in either is only traced, so it
      // never changes the reported result.
      try
      {
        mediaDevice.unmount();
        mediaDevice.unlock();
      }
      catch (Exception f)
      {
          Trace.trace(TRACE_MASKF,"-- exception occurred attempting to unmount/unlock the media: "+f);    
      }
      // The result map is built in finally, so a command and message id are returned even when an
      // exception was caught.
      newData = new HashMap();
      newData.put(KEY_COMMAND,command);
      newData.put(KEY_EXCEPTION,exception);
    }
    
    Trace.trace(TRACE_MASKT,
    "<- ServiceableEventManageProblemDataPanelHandler.offloadProblemDataToMedia()");
    // The caller casts both values to String and branches on the command.
    return newData;
  }
}
