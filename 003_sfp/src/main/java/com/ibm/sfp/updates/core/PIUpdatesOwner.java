/*
 * Surveys one repository for fixpacks that fit the updateable components of a single managed
 * object, then imports the cover letters for the levels each component can stage.
 * getUpdateableComponents picks a path by the repository's type code: the website, media or plain
 * directories, the data area, an FTP listing, or a request through the console remote support
 * facility. Each path adds what it finds to the repository's fixpack list. Each component then
 * sets its stagable level from that repository, and the repository is kept in lastRepository,
 * which importStagableCoverLetters reads later, so a survey has to come first. Both methods hold
 * reposLock, and the two remote-support paths register this owner in PIUpdatesOwnerMap, submit a
 * request and wait on this object's monitor until setRsfResult stores the result and calls notify.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.UpdateUtilities;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.util.FTP;
import com.ibm.hwmca.fw.util.FTPException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;
import com.ibm.sfp.p.rsf.FixpackDownloadRequestBody;
import com.ibm.sfp.p.rsf.FixpackListRequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;

/**
 * Manages the updates data for a single managed object (CEC).
 */
public class PIUpdatesOwner extends AbstractUpdatesOwner implements UpdatesOwner, PIUpdateErrorIds, PIUpdateDefines {

    /**
     * Result of the pending remote-support request. setRsfResult writes it and the waiting survey
     * or import thread reads it, both under this object's monitor. It is reset to null just before
     * each submit, so a result left over from an earlier request cannot end a new wait.
     */
    protected RsfResult rsfResult;
    
    // ----------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------

    /**
     * Creates an owner for the given managed object.
     *
     * @throws HException
     */
    public PIUpdatesOwner(ManagedObject targetManagedObject) throws HException {
        // Same as the two-argument constructor with forinfo false.
        this(targetManagedObject,false); 
    }
    
    /**
     * Stores forinfo in the inherited forInfo field before initOwner binds the owner to the
     * target; any HException from initOwner propagates out of the constructor.
     */
    public PIUpdatesOwner(ManagedObject targetManagedObject, boolean forinfo) throws HException {

        TraceUtil.trace(logName, "XUPDOWNT", "-> PIUpdatesOwner()");

        forInfo = forinfo;
        // Initialize the owner with the new managedObject
        initOwner(targetManagedObject);

        TraceUtil.trace(logName, "XUPDOWNT", "<- PIUpdatesOwner()");
    }

    /**
     * Creates an owner without a target.
     */
    public PIUpdatesOwner() {
        // No initOwner call is made here, so no managed object is bound by this constructor.
        TraceUtil.trace(logName, "XUPDOWNT", "-> PIUpdatesOwner null constructor()");
        TraceUtil.trace(logName, "XUPDOWNT", "<- PIUpdatesOwner()");
    }

    
    
    // ----------------------------------------------------------------
    // Abstract method definitions and their implementation
    // ----------------------------------------------------------------

    /**
     * An appropriate Repository object will be passed in corresponding to what the user requested.
     *
     * @param repository : The repository object passed in. Could be any Type.
     * @param surveyIO : A boolean field indicating whether to do or not do the I/O microcode survey.
     * @return The new list of updateable components.
     */
    @Override
    public List getUpdateableComponents(IRepositoryItem repository, boolean surveyIO) throws HException {
        // Refreshes the inherited component list, surveys the repository when needed, asks every
        // component to pick its stagable level and, unless the path turned it off, runs the I/O
        // microcode survey. The returned list is the same object as the updateableComponents
        // field.
        TraceUtil.trace(logName, "XUPDOWNT", "-> getUpdateableComponents()");

        // updateableComponents initialized within this abstract class.
        updateableComponents = getUpdateableComponents();

        // Type of the repository to survey
        int whichRepository = repository.getReposType();
        TraceUtil.trace(logName, "XUPDOWND", "whichRepository=" + whichRepository);
        List fixpackList;

        // Survey, stagable-level updates, I/O survey and the lastRepository assignment all run
        // under reposLock. This keeps importStagableCoverLetters, which takes the same lock, from
        // seeing lastRepository change partway through.
        synchronized (reposLock) {
            // A repository is surveyed if it has not been surveyed yet. The website (type 0)
            // is surveyed every time, since new fixpacks may have appeared there.
            
            if( !repository.isSurveyComplete() || whichRepository == 0 ) {
                // Only the website and remote-support cases use this list; the file-based cases
                // hand their directory listings straight to the repository.
                fixpackList = new ArrayList();

                String basePath;
                File mountPoint;

                String fixpacks[] = null;

                // Type codes handled: 0 website, 1 media with discovery directories, 2 a single
                // directory, 3 the local data area, 4 FTP, 5 remote support; any other value
                // throws -2046.
                switch (whichRepository) {

                    // IBM website
                    case 0:
                        TraceUtil.trace(logName, "XUPDOWND", "Surveying the IBM website");

                        // Request the stream (first 4 characters of the EC number) of each component
                        Collection streamsRequested = new TreeSet();
                        // A TreeSet holds the requested streams, so components that share a stream
                        // are asked for once. For example, EC numbers "N12345" and "N12399" both
                        // give "N123", which yields one entry. Each EC number must have at least
                        // four characters or substring throws StringIndexOutOfBoundsException.
                        ListIterator comps = updateableComponents.listIterator();
                        while (comps.hasNext()) {
                            PIUpdateableComponent piUC = (PIUpdateableComponent) comps.next();
                            String stream = piUC.getECNumber().substring(0, 4);
                            TraceUtil.trace(logName, "XUPDOWNF", "Adding " + stream + " to requested list");
                            streamsRequested.add(stream);
                        }
                        // The survey handler returns the remote fixpack list, which is added with
                        // an empty path because no local directory holds these entries.
                        SurveyAndImportHandler surveyHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
                        fixpackList = surveyHandler.surveyRemoteSite(repository, streamsRequested);
                        repository.addToFixpackList(fixpackList, "");
                        break;

                    // CDs (Product Media)
                    case 1:
                        // The base location is listed first, then each discovery directory under
                        // it. File.list returns null when the path is not a readable directory,
                        // which the null checks turn into "nothing found".
                        basePath = repository.getLocation();
                        mountPoint = new File(basePath);
                        TraceUtil.trace(logName, "XUPDOWNF", "Surveying Media directory " + basePath);
                        
                        // Show fixpacks from base cd
                        fixpacks = mountPoint.list(new PIFixPackFilter());

                        if( fixpacks != null ) {
                            repository.addToFixpackList(Arrays.asList(fixpacks), basePath);
                        }
                        
                        // Show fixpacks from Discovery cds
                        if (!basePath.endsWith("/")) 
                            basePath = basePath + "/";

                        // A slash is added to the base path only when missing, so location
                        // "/media/cd" and discovery directory "d1" give "/media/cd/d1". Each
                        // directory's entries are recorded with their own path so later lookups
                        // can find the files.
                        ListIterator dirIter = ((repository.getDiscoveryCDDirs()).listIterator());
                        while (dirIter.hasNext()) {
                            String discoveryPath = basePath + dirIter.next();
                            mountPoint = new File(discoveryPath);
                            TraceUtil.trace(logName, "XUPDOWNF", "Surveying Media directory " + discoveryPath);
                            fixpacks = mountPoint.list(new PIFixPackFilter());
                            if (fixpacks != null) {
                               repository.addToFixpackList(Arrays.asList(fixpacks), discoveryPath);
                            }
                        }
                        break;

                    // Directory containing fixpacks
                    case 2:
                        
                        TraceUtil.trace(logName, "XUPDOWND", "Surveying the Directory");

                        // Unlike media, only the top level of the given location is listed;
                        // discovery directories are not searched.
                        basePath = repository.getLocation();
                        mountPoint = new File(basePath);
                        TraceUtil.trace(logName, "XUPDOWNF", "Surveying directory " + basePath);
                        fixpacks = mountPoint.list(new PIFixPackFilter());
                        if( fixpacks != null ) {
                           repository.addToFixpackList(Arrays.asList(fixpacks), basePath);
                        }
                        break;
                        
                    // HardDrive ... just means get current stagable level. We
                    // will check for microcode there.
                    case 3:
                        TraceUtil.trace(logName, "XUPDOWND", "Hard drive selected. Reset stagable levels.");
                        // Reads getDataArea() rather than the dataArea field, and records what is
                        // already staged there under that path.
                        String pathToCheck = getDataArea();
                        File pathAsFile = new File(pathToCheck);
                        fixpacks = pathAsFile.list( new PIFixPackFilter() );
                        if (fixpacks != null) {
                            repository.addToFixpackList(Arrays.asList(fixpacks), pathToCheck);
                        }
                        
                        if ( surveyIO ) {
                            // Don't do survey.
                            TraceUtil.trace(logName, "XUPDOWNF", "Will not survey I/O for Harddrive");
                            // Clearing the parameter here skips the I/O impact survey further down
                            // for this repository type.
                            surveyIO = false;
                        }
                        break;

                    // FTP site
                    case 4:
                        TraceUtil.trace(logName, "XUPDOWND", "Surveying an FTP site");
                        // The listing is written to one results file in dataArea, and that file is
                        // reused for each directory. Each ftpDir is therefore paired with a
                        // processFileContents call for the same path before the next listing is
                        // taken.
                        String filesToCheck = repository.getDirPath(); 
                        String resultsFile = dataArea + "ftp.fixpack.lst";
                        
                        // Get a directory listing of all fixpacks
                        if (!filesToCheck.endsWith("/")) 
                            filesToCheck = filesToCheck + "/";

                        TraceUtil.trace(logName, "XUPDOWNF", "Surveying FTP directory " + filesToCheck);
                        // The base directory is listed in both branches; without discovery
                        // directories it is processed once in the else branch.
                        repository.ftpDir(filesToCheck, resultsFile); // base cd

                        // Process discovery CD dirs if appropriate.
                        if ( repository.isDiscoveryCD() ) {
                            repository.processFileContents(filesToCheck, resultsFile);

                            dirIter = ((repository.getDiscoveryCDDirs()).listIterator());
                            while ( dirIter.hasNext() ) {
                                // Discovery paths lose a trailing slash, so base "/pub/fp/" plus
                                // "d1/" gives "/pub/fp/d1", while the base path itself keeps its
                                // slash.
                                String discoveryPath = filesToCheck + dirIter.next();
                                if ( discoveryPath.endsWith("/") )
                                   discoveryPath = discoveryPath.substring(0, discoveryPath.length() - 1);
                                
                                TraceUtil.trace(logName, "XUPDOWNF", "Surveying FTP directory " + discoveryPath);
                                repository.ftpDir(discoveryPath, resultsFile);
                                repository.processFileContents(discoveryPath, resultsFile);
                            }
                        } else {

                           repository.processFileContents(filesToCheck, resultsFile);
                        }
                        break;

                    // RETAIN. We need to go to phone server to get the
                    // list.
                    case 5:

                        TraceUtil.trace(logName, "XUPDOWND", "Surveying RETAIN");
                        
                        // Get list of fixpacks from RETAIN.
                        FixpackListRequestBody request = new FixpackListRequestBody();
                        // Fills the request with this machine's information before any attributes
                        // are added.
                        request.initializeMachineInformation();

                        // The model group comes from characters 2 and 3 of the first component's
                        // EC number; "N12345" gives "23". An empty component list makes get(0)
                        // throw before the try block, so that exception is not wrapped.
                        PIUpdateableComponent firstComponent = (PIUpdateableComponent) updateableComponents.get(0);
                        String ecNumber = firstComponent.getECNumber();
                        String modelGroup = ecNumber.substring(2, 4);

                        TraceUtil.trace(logName, "XUPDOWND", "Setiing modelGroup attribute to [" + modelGroup + "]");
                        request.putAttribute("Model Group", modelGroup);
                        
                        // The request goes through the console's remote support facility.
                        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();

                        // Starts as a single space so the catch block always has some id to
                        // deregister, even if newRequestInstance fails before a real id exists.
                        String id = " ";
                        boolean done = false;
                        try {

                            // PIUpdatesOwnerRsfResults routes the results back to this owner
                            // through the PIUpdatesOwnerMap.
                            RsfRequest rsfRequest = rsf.newRequestInstance(
                                request,
                                "com.ibm.sfp.updates.core.PIUpdatesOwnerRsfResults",
                                new LocalizableText("Download of fixpacks") );

                            // Registration comes before submit, so the mapping from id to this
                            // owner exists by the time any result can be routed back.
                            id = rsfRequest.getId();
                            PIUpdatesOwnerMap.register(id, this);

                            // The monitor is held from the reset through submit until wait()
                            // releases it. setRsfResult needs the same monitor, so a result cannot
                            // be stored and notified in the gap before this thread starts waiting.
                            synchronized (this) {
                                rsfResult = null;
                                rsfRequest.submit(); 

                                // Wait up to 1 hour (60 waits of 60 secs)
                                int waitTime = 0;
                                // Each wait lasts up to 60 seconds and ends early on notify. The
                                // request counts as done only when a result is present and the
                                // request state is 4 or 5; any other wake-up adds one to the
                                // counter, so the loop gives up after 60 such wake-ups. An
                                // interrupt only rechecks and does not count toward the 60.
                                while( !done && waitTime < 60) {
                                   try {
                                       
                                      wait(60000);
                                      if ( rsfResult != null && (rsfRequest.getState() == 5
                                              || rsfRequest.getState() == 4)) {
                                          done = true;
                                      } else {
                                          waitTime ++;
                                      }
                                      
                                   } catch (InterruptedException ie ) {
                                       if ( rsfResult != null && (rsfRequest.getState() == 5
                                               || rsfRequest.getState() == 4)) {
                                              done = true;
                                       }
                                   }
                                }
                            }

                            // On timeout the owner is removed from the map before the -2044
                            // exception is thrown.
                            if ( ! done ) {
                                HException hexc = new PIUpdateException((short) -2044,
                                        "Timeout occurred while trying to get fixpacks.", logErrorsAsInfo );
                                PIUpdatesOwnerMap.deregister(id);
                                throw hexc;
                            }
                            
                            // A status code of 1 is treated as success, matching the RESULT_OK
                            // value printed in the trace below.
                            int rsfReturnCode = rsfResult.getStatusCode();
                            
                            TraceUtil.trace(logName, "XUPDOWNF", "rsfReturnCode = " + rsfReturnCode);
                            TraceUtil.trace(logName, "XUPDOWND", "this.rsfResult.RESULT_OK = " + 1);

                            if (rsfReturnCode == 1) {

                                TraceUtil.trace(logName, "XUPDOWND", "rsfReturnCode looks good.");
                                RsfResultDetails details = rsfResult.getDetails();
                                // The fixpack list is carried in the "Fixpack List" attribute of
                                // the result details and replaces the empty list made above.
                                fixpackList = (List) details.getAttribute("Fixpack List");

                                TraceUtil.trace(logName, "XUPDOWND", "Got a list of fixpacks with "
                                        + fixpackList.size() + " entries.");

                            } else {

                                TraceUtil.trace(logName, "XUPDOWND", "rsfReturnCode looks like an error.");
                                LocalizableText[] parms = new LocalizableText[1];
                                HException hexc;
                                // No phone server determined.
                                if (rsfReturnCode == 5 ) {
                                    parms[0] = new LocalizableText("No phone server capable of handling retrieve.");
                                    hexc = new PIUpdateException((short) -2041,
                                        "No phone server capable of handling retrieve.", parms, logErrorsAsInfo );
                                    throw  hexc;
                                }
                                // Some other return code not handled by this plug.
                                hexc = new PIUpdateException((short) -2042,
                                        "Retrieve from retain failed due to +" + rsfResult.getStatusMessage(),
                                        logErrorsAsInfo );
                                throw hexc;

                            }

                        } catch (Exception e) {
                            // Any exception raised inside the request block is wrapped as -2043
                            // with its cause, after the request id is deregistered.
                            HException hexc = new PIUpdateException((short) -2043, e,
                                logErrorsAsInfo );
                            PIUpdatesOwnerMap.deregister(id);
                            throw hexc;
                        }

                        // Remote entries are recorded with an empty path, as in the website case.
                        repository.addToFixpackList(fixpackList, "");

                        // The I/O survey is skipped for this repository type, as for the local
                        // data area.
                        if ( surveyIO ) {
                            TraceUtil.trace(logName, "XUPDOWNF", "Will not survey I/O for RETAIN");
                            surveyIO = false;
                        }
                        break;
                        
                    // Should never happen
                    default:
                        // Reached only for a type code outside 0 to 5; the exception is thrown
                        // while reposLock is held, so the lock is released by leaving the
                        // synchronized block.
                        HException hexc = new PIUpdateException((short) -2046,
                                "Repository passed " + whichRepository + " is invalid.", logErrorsAsInfo );
                        throw hexc;

                } // End of switch
            }

            // Tell each PI Updatable Component object to set it's stagable level
            ListIterator counterOfComponents = updateableComponents.listIterator();
            // Runs after every call, including calls where the survey was skipped because it was
            // already complete. Each component re-reads its stagable level from the repository
            // passed in.
            while (counterOfComponents.hasNext()) {
                PIUpdateableComponent component = (PIUpdateableComponent) counterOfComponents.next();
                // Each component reads the repository's fixpack list to choose its stagable level.
                component.setStagableLevel(repository);
            }

        // Call the I/O impact survey if appropriate.
        if ( surveyIO ) { 
            // Check the I/O impact of any microcode components in the list.
            ioImpact.surveyIOMicrocode(repository, isCECPoweredOn(), cecMTMS);
        }
        // Set only after a successful pass, since every failure above throws first;
        // importStagableCoverLetters uses this to pick its import path.
        lastRepository = repository;
        }

        TraceUtil.trace(logName, "XUPDOWNT", "<- getUpdateableComponents(" + whichRepository + ")");
        // Callers get the live inherited list, not a copy.
        return updateableComponents;
    }

    /**
     * This is called by methods in the super class. The purpose of the method is to import the
     * stagable level cover letters for the last surveyed repository. This should be performed
     * by each repository type
     *
     * throws HException
     */
    @Override
    protected void importStagableCoverLetters() throws HException {

        // Copies or downloads into dataArea the cover letter of each component's stagable level,
        // choosing the method by the type of the last surveyed repository. Components whose
        // getStagableCoverLetter returns null are skipped.
        TraceUtil.trace(logName, "XUPDOWNT", "->importStagableCoverLetters()");
        // The iterator covers the component list refreshed by the last survey; each case below
        // walks it once.
        ListIterator counterOfComponents = updateableComponents.listIterator();
        String coverLetterFile = null;

        // The same lock as the survey, so the repository read below cannot be replaced while
        // letters are imported.
        synchronized ( reposLock ) {
            
            // The plugin can call us to cause the cover letters to be imported ... any time
            // after it has done a survey of components.
            int whichRepository = lastRepository.getReposType();
            // lastRepository must already be set by getUpdateableComponents; the hard-drive case
            // imports nothing because its letters are already in the data area.
            switch (whichRepository) {
                // Hard Drive ... do nothing
                case 3:
                    TraceUtil.trace(logName, "XUPDOWND", "Hard drive selected. Nothing to import");
                    break;

                // Import & ftp
                case 4:

                    TraceUtil.trace(logName, "XUPDOWND", "Importing cover letters from an FTP site");

                    new FTP();
                    // Remote path is the repository's fixpack path plus the letter's file name,
                    // and the local target is dataArea plus the same name. For example, path
                    // "/pub/fp/" and name "cl.txt" give "/pub/fp/cl.txt".
                    while (counterOfComponents.hasNext()) {
                        PIUpdateableComponent component = (PIUpdateableComponent) counterOfComponents.next();
                        coverLetterFile = component.getStagableCoverLetter(); // just a
                                                                              // file
                                                                              // name

                        if (coverLetterFile != null) {
                            // We need a path/coverLetterFile

                            // Path is negotiated with the last Repository
                            String remoteFilePath = lastRepository.getFixpackPath(coverLetterFile);
                            // combine both to get the fully-qualified name to
                            // the
                            // coverletter
                            String coverLetterRemotePath = remoteFilePath + coverLetterFile;
                            // This is the fully-qualified destination
                            String coverLetterLocalFile = dataArea + coverLetterFile;

                            try {
                                // Uses the repository's host location and its stored FTP user and
                                // password.
                                FTP.get(lastRepository.getLocation(), lastRepository.getFTPUSER(),
                                    lastRepository.getFTPPW(), coverLetterLocalFile, coverLetterRemotePath,
                                    2, 2);

                            } catch (FTPException ftpe) {
                                // The first failed transfer stops the loop with -2032; letters
                                // already fetched stay in dataArea.
                                TraceUtil.trace(logName, "XUPDOWNF", "Import via FTP failed " + ftpe);
                                HException hexc = new PIUpdateException((short) -2032, ftpe,
                                        logErrorsAsInfo );
                                throw hexc;
                            }
                        }

                    } // end of while
                    break;

                // WebSite. Just a file copy within our data area.
                case 0:

                    TraceUtil.trace(logName, "XUPDOWND", "Importing cover letters from the IBM website");

                    // Each source file name will be <EC>.xml in our data area
                    String ecName;
                    String xmlFileName;
                    String coverLetterName;

                    // No transfer is needed here: the website survey leaves one file per EC number
                    // in dataArea, and it is copied to the cover letter's name. For example,
                    // dataArea "/data/" and EC "N12345" read "/data/N12345.xml".
                    while (counterOfComponents.hasNext()) {
                        PIUpdateableComponent component = (PIUpdateableComponent) counterOfComponents.next();
                        ecName = component.getECNumber();
                        TraceUtil.trace(logName, "XUPDOWND", "Looking for cover letter for EC number [" + ecName + "]");
                        xmlFileName = dataArea + ecName + ".xml";

                        coverLetterFile = component.getStagableCoverLetter(); // just
                                                                              // a
                                                                              // file
                                                                              // name
                        if (coverLetterFile != null) {
                            // We need a path/coverLetterFile ... Path is always dataArea
                            coverLetterName = dataArea + coverLetterFile;
                            try {
                                // Copy the file to the path
                                UpdateUtilities.copyFile(xmlFileName, coverLetterName);
                            } catch (IOException exc) {
                                // A failed copy stops the loop and is wrapped as -2019.
                                TraceUtil.trace(logName, "XUPDOWNF", "Import of cover letter from website failed " + exc);
                                HException hexc = new PIUpdateException((short) -2019, exc,
                                        logErrorsAsInfo );
                                throw hexc;
                            }
                        }
                    } // end of while
                    break;

                case 1: // Media and Directory
                case 2:

                    TraceUtil.trace(logName, "XUPDOWND", "Importing cover letters from Media or Directory");
                    // The repository resolves each letter's directory and copies the file into
                    // dataArea. Errors from getFile are not wrapped here.
                    while (counterOfComponents.hasNext()) {
                        PIUpdateableComponent component = (PIUpdateableComponent) counterOfComponents.next();
                        coverLetterFile = component.getStagableCoverLetter();

                        if (coverLetterFile != null) {

                            // Path is negotiated with the last Repository
                            String filePath = lastRepository.getFixpackPath(coverLetterFile);
                            lastRepository.getFile(filePath + coverLetterFile, dataArea + coverLetterFile);
                        }
                    }

                    break;

                case 5:
                    TraceUtil.trace(logName, "XUPDOWND", "Importing cover letters from RETAIN");
                    // Import the cover letter for each component
                    // First build the list of cover letters

                    List coverLettersToProcess = new ArrayList(); 
                    // All letters are collected first so a single request fetches them together.
                    // The request is sent even when the list ends up empty.
                    while (counterOfComponents.hasNext()) {
                        PIUpdateableComponent component = (PIUpdateableComponent) counterOfComponents.next();
                        coverLetterFile = component.getStagableCoverLetter(); // just a
                                                                              // file
                                                                              // name
                        if (coverLetterFile != null) {
                            coverLettersToProcess.add( coverLetterFile );
                        }
                    }

                    FixpackDownloadRequestBody request = new FixpackDownloadRequestBody();
                    request.initializeMachineInformation();
                    request.setFixpackList( coverLettersToProcess );

                    // The staging directory tells the request where to place the retrieved
                    // letters.
                    request.putAttribute("Staging Directory", dataArea);
                    
                    RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();

                    boolean done = false;
                    String id = " ";
                    try {

                        // PIUpdatesOwnerRsfResults routes the results back to this owner
                        // through the PIUpdatesOwnerMap.
                        RsfRequest rsfRequest = rsf.newRequestInstance(
                            request,
                            "com.ibm.sfp.updates.core.PIUpdatesOwnerRsfResults",
                            new LocalizableText("Retrieve of cover letter only") );
                        
                        id = rsfRequest.getId();
                        // Registered before submit so the result can be routed back to this owner,
                        // as in the survey path.
                        PIUpdatesOwnerMap.register(id, this);

                        // The same wait protocol as the survey: hold the monitor through submit,
                        // then wait in 60-second steps up to 60 counted wake-ups.
                        synchronized (this) {
                            rsfResult = null;
                            rsfRequest.submit(); 

                            // Wait up to 1 hour (60 waits of 60 secs)
                            int waitTime = 0;
                            while( !done && waitTime < 60) {
                               try {
                                   
                                  wait(60000);
                                  if ( rsfResult != null && (rsfRequest.getState() == 5
                                          || rsfRequest.getState() == 4)) {
                                      done = true;
                                  } else {
                                      waitTime ++;
                                  }
                                  
                               } catch (InterruptedException ie ) {
                                   if ( rsfResult != null && (rsfRequest.getState() == 5
                                           || rsfRequest.getState() == 4)) {
                                          done = true;
                                   }
                               }
                            }
                        }

                        // A timeout raises -2031 after deregistering the request id.
                        if ( ! done ) {
                            HException hexc = new PIUpdateException((short) -2031,
                                    "Timeout occurred while trying to import cover letters.", logErrorsAsInfo );
                            PIUpdatesOwnerMap.deregister(id);
                            throw hexc;
                        }
                            
                        int rsfReturnCode = rsfResult.getStatusCode();
                        
                        TraceUtil.trace(logName, "XUPDOWNF", "rsfReturnCode = " + rsfReturnCode);

                        // On status 1 nothing further is read from the result. Status 5 raises
                        // -2028 and any other status raises -2029.
                        if ( rsfReturnCode !=  1 )  {
                            LocalizableText[] parms = new LocalizableText[1];

                            // No phone server determined.
                            if (rsfReturnCode == 5 ) {
                                parms[0] = new LocalizableText("No phone server capable of handling retrieve of cover letters.");
                                TraceUtil.trace(logName, "XUPDOWNF", parms[0]);
                                HException hexc = new PIUpdateException((short) -2028,
                                     "No phone server capable of handling retrieve of cover letters.",
                                     parms, logErrorsAsInfo );
                                throw  hexc;

                            // Some other return code not handled by this plug.
                            } else {
                                HException hexc = new PIUpdateException((short) -2029,
                                     "Retrieve of cover letters from retain failed due to +"
                                     + rsfResult.getStatusMessage(), logErrorsAsInfo );
                                throw hexc;
                            }
                        }

                    } catch (Exception e) {
                        
                        // Any exception from the request block is wrapped as -2030 with its cause,
                        // and the id is deregistered first.
                        HException hexc = new PIUpdateException((short) -2030, e,
                                logErrorsAsInfo );
                        PIUpdatesOwnerMap.deregister(id);
                        throw hexc;

                    }
                    break;

                // Should never happen
                default:
                    HException hexc = new PIUpdateException((short) -2033,
                        "Repository passed " + whichRepository + " is invalid.", logErrorsAsInfo );
            }
        } // end of critical code

        TraceUtil.trace(logName, "XUPDOWNT", "<-importStagableCoverLetters()");
    }

    /**
     * Stores the result of an RSF request and wakes up the thread waiting for it.
     */
    public void setRsfResult(RsfResult rsfResult) {
        // Stores the result for the thread blocked in wait() on this same object.
        TraceUtil.trace(logName, "XUPDOWNT", "-> setRsfResult()");
        // Taking the monitor makes this block while the requesting thread is between its reset of
        // rsfResult and its call to wait(). The result therefore cannot be set and lost before the
        // wait begins.
        synchronized ( this ) {
            this.rsfResult = rsfResult;
            // notify wakes one waiting thread, which still checks the request state before
            // accepting the result and otherwise keeps waiting.
            this.notify();
        }
        TraceUtil.trace(logName, "XUPDOWNT", "<- setRsfResult()");
    }

}
