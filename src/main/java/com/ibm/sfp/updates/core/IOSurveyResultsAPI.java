package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The following class aids in the ability to perform surveys and/or remote
 * updates from any automation app or open source app.
 */
public class IOSurveyResultsAPI {

    /**
     * Trace masks for this class: the D mask is used for survey-result detail, F for failure and
     * flow messages, and T for method entry and exit.
     */
    private final String TRACE_MASKD = "JUCODECD";
    private final String TRACE_MASKF = "JUCODECF";
    private final String TRACE_MASKT = "JUCODECT";
    private final String XML = ".xml";
    private final String RPM = ".rpm";
    private final String MICROCODE_TARGET_DIRECTORY = "/var/adm/invscout/microcode/";
    private final String catalogFile = "catalog.mic";
    /**
     * Shared state for every call on this instance. The constructor fills in its helper objects,
     * and each later method reads or replaces its contents.
     */
    IOSurveyResultsData resultsData;
    IOSurveyResultsClientData clientData;
    /**
     * Raw survey output from the most recent startSurvey call. It stays in place after that call
     * so createResources can turn it into a ResourceList.
     */
    protected SurveyFileResult[] inSurveyFile = null;
    boolean currentSystemLevel = true;

    /**
     * Constructor
     *
     * @throws HException if the properties file cannot be loaded
     */
    public IOSurveyResultsAPI() throws HException {
        // Builds the shared results structure and its helpers before loading properties.
        // initProperties runs on the fully wired structure, so the helpers must be set first.
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI()");
        }
        //init the resultsData structure
        resultsData = new IOSurveyResultsData();
        //set a utilities object for the data structure for use
        resultsData.setIOUtils(new IOSurveyResultsUtils());
        //set a extension object for the data structure for use
        resultsData.setIOResultsExt(new IOSurveyResultsExt(resultsData));
        //set a download object for the data structure for use
        resultsData.setIODownload(new UcodeSurveyDownload(resultsData));
        // Marks this instance as driven through the API rather than as a tasklet. Code reading the
        // shared data can check this flag to tell the two callers apart.
        resultsData.setTaskletInterface(false); // this is not a tasklet 
        // Load properties files
        try {
            // A failure to load properties leaves no usable instance. The survey exception is
            // rethrown as an HException, so the constructor only ever throws HException.
            resultsData.getIOResultsExt().initProperties();
        } catch (UcodeSurveyException ex1) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "Exception caught loading properties file: " + ex1);
            }
            // Propogate the exception
            HException hexc = new HException(ex1.toString());
            throw hexc;
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI()");
        }
    }

    /**
     * getResourceCheckedList -
     *
     * params - None
     *
     * returns - an ArrayList containing the resources found in the survey
     * that are checked, or null if there are none.
     */
    public ArrayList getResourceCheckedList() {

        // Returns only the resources whose checked flag is set, in survey order. Returns null
        // rather than an empty list when there is no data or nothing is checked, so callers must
        // test for null.
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().getResourceUpdateList");
        }

        //if null, return
        if (this.resultsData == null) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "resultsData structure was null");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceUpdateList");
            }
            return null;
        }

        // set up the returned structure
        ArrayList returnResourceList = new ArrayList();

        // get the Resource List to parse
        ResourceList resourceListData = this.resultsData.getResources();
        //if no data, return
        if (resourceListData == null) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "No data in Resource List");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceUpdateList");
            }
            return null;
        }

        // get the list of resources stored in the data structure
        ArrayList thisResourceList = resourceListData.getResourceList();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKF, thisResourceList.size() + " returned resources...");
        }

        // Asking a list for an iterator returns an iterator object, so this branch is not reached
        // for a present list.
        Iterator res = thisResourceList.iterator();
        if (res == null) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "No SurveyResults available...");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceUpdateList");
            }
            return null;
        }

        // now loop through the ResourceList, which represents 
        //   all the resources returned from the API 
        while (res.hasNext() == true) {
            //and add the elements that are selected to the return list
            ResourceItem nextRes = (ResourceItem) res.next();
            // Unchecked resources are skipped. The list returned holds the same ResourceItem
            // objects that are in the stored ResourceList.
            if (nextRes.getChecked() == true) {
                returnResourceList.add(nextRes);
            }
        }

        //if nothing gets selected, return a null
        if (returnResourceList.size() == 0) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "No SurveyResults available...");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceUpdateList");
            }
            return null;
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKF, returnResourceList.size() + " SurveyResults available...");
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceUpdateList");
        }

        return returnResourceList;
    }

    /**
     * getResourceList -
     *
     * params - None
     *
     * returns - a ResourceList containing all the elements found in the survey
     * on which software can be applied.
     */
    public ResourceList getResourceList() {
        // Returns the stored ResourceList itself, which is null until a survey has succeeded.
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().getResourceList");
        }
        // if it's null, return
        if (this.resultsData == null) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "resultsData structure was null");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceList");
            }
            return null;
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getResourceList");
        }
        //return resource list
        return resultsData.getResources();
    }

    /**
     * startSurvey
     *
     * params - rep - the repository to survey against.
     *
     * inputTargets - The interface that will retrieve the information to create
     * the targeting results
     *
     * returns - ResourceList an accessor to information, or null if no targets
     * were given or no resources were found
     *
     * throws HException --> the survey or the creation of resources fails
     */
    public ResourceList startSurvey(IRepositoryItem rep, ArrayList inputTargets)
            throws HException {
        // Runs a survey of the given targets against the given repository and stores the resulting
        // ResourceList in the shared data. Both failure paths rethrow as HException.
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().startSurvey");
        }

        //lets create a utilities object to get the ResourceList created
        IOSurveyResultsUtils ioUtils = new IOSurveyResultsUtils();

        // lets clear the data before we redo it.
        resultsData.setSurveyResults(null);

        //set the repository to be checked
        resultsData.setReposLevel(rep);

        //check to make sure they passed some value in
        if ((inputTargets == null) || (inputTargets.size() == 0)) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "Input Targets Value is null or size is zero");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().startSurvey");
            }
            return null;
        }

        //set the target list
        resultsData.setTargets(inputTargets);

        // Try to run the updates
        try {
            //kick off the survey
            IOSurveyRunSurveyTask surveyProcess = new IOSurveyRunSurveyTask(resultsData);

            // The raw results are kept in a field rather than a local variable, so they stay
            // readable on this instance after the method returns.
            inSurveyFile = surveyProcess.runSurvey();

        } catch (UcodeSurveyException surveyExc) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "Survey produced error(s) throw Exception for the API.");
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().startSurvey");
            }
            // Propogate the exception
            HException hexc = new HException(surveyExc.toString());
            throw hexc;
        }

        //if we get here then we can convert the survey results into ResourceList-ed out data
        //get the repository level from the results Data block.
        ResourceList surveyResults;
        // The repository is read back from the shared data rather than taken from the parameter.
        // This means createResources sees whatever level the survey task left recorded.
        try {
            //set the repository level
            rep = resultsData.getReposLevel();
            //create the ResourceList.. which completes the survey
            surveyResults = ioUtils.createResources(inSurveyFile, rep);

            // Make sure the results were created
            if (surveyResults == null) {
                // A null result means no resources were found. The method returns null and leaves
                // the stored resources unchanged, so a caller must not read them as the outcome of
                // this survey.
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKD, "No resources have been found. ");
                    Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().startSurvey");
                }
                return null;
            } // if (createResources() failed.
        }// try surveyResults = createResources()
        catch (UcodeSurveyException exc) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKD, "Exception thrown creating resources:\n" + exc);
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().startSurvey");
            }
            // Throw HException
            HException hexc = new HException(exc.toString());
            throw hexc;
        }// catch( exc )

        // Add the results to the data structure
        resultsData.setResources(surveyResults);

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().startSurvey");
        }

        return surveyResults;
    }

    /**
     * downloadFixpack will download each of the input RPM names to the
     * default microcode directory on the local hmc.
     *
     * params - repos - the repository object selectedRPMs - ArrayList
     * of rpms to download
     *
     * returns - ArrayList of APIDownloadError. One entry for each download
     * error.
     *
     * throws HException --> the list of RPMs cannot be read
     */
    public ArrayList downloadFixpack(IRepositoryItem repos, ArrayList selectedRPMs) throws HException {

        // Same as the three-argument form, with the default microcode directory as the target.
        try {
            //call the method to download these fixpacks with the default 
            // target directory
            return downloadFixpack(repos, selectedRPMs, MICROCODE_TARGET_DIRECTORY);
        } catch (HException exc) {
            throw exc;
        }

    }

    /**
     * downloadFixpack will download each of the input RPM names to the
     * directory specified.
     *
     * params - repos - the repository object selectedRPMs - ArrayList
     * of rpms to download hmcDirectory - the location to send the target
     * data
     *
     * returns - An array of APIDownloadError. Will set an entry for each
     * download error.
     *
     * throws HException --> the list of RPMs cannot be read
     */
    public ArrayList downloadFixpack(IRepositoryItem repos, ArrayList selectedRPMs, String hmcDirectory) throws HException {

        String rpmFile = "";
        String status = "";
        boolean errors = false;
        ArrayList errorList = new ArrayList();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().downloadFixpack");
        }

        // Each RPM is downloaded on its own. A failure for one file is recorded with code 8 and
        // the loop moves on, so later files are still tried.
        try {
            // Get the list of resource to check
            Iterator res = selectedRPMs.iterator();
            if (res == null) {
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKF, "No SurveyResults available...");
                    Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().downloadFixpack");
                }
                // throw the exception
                HException hexc = new HException("No repository items were supplied");
                throw hexc;
            }
            // Loop through the list of input file names
            //   and download all of them
            while (res.hasNext() == true) {
                // Every element of selectedRPMs must be a String. Any other element type fails the
                // cast, which is caught by the outer handler and rethrown as an HException.
                rpmFile = (String) res.next();
                try {
                    // Get the fixpacks and drop them in the specified location
                    // This try/catch will threshold the errors and add them
                    //   to the eventual return array
                    downloadFile(repos, rpmFile, hmcDirectory);
                } catch (Exception exc) {
                    // if there is an error downloading an RPM
                    //  add it to the return structure
                    APIDownloadError apiError = new APIDownloadError(rpmFile,
                            8, exc.toString());
                    errorList.add(apiError);
                    // note that there is an error to return
                    errors = true;
                    status = status + rpmFile + ": " + exc.toString() + " ";
                }// try/catch around the ucodeDownload calls

            }// while(loop) of rpms

        } catch (Exception e) {
            // Catch all
            // Make an HException
            HException hexc = new HException(e);
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "Error(s) downloading RPMs: " + e);
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().downloadFixpack");
            }
            throw hexc;
        }// try()

        // A failed download does not end the method: the list, with one entry for each file that
        // failed, is returned after the whole loop has run.
        if (errors == true) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "Error(s) downloading RPMs: " + status);
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().downloadFixpack");
        }

        return errorList;
    }

    /**
     * Hands the selected resources to the apply bean, using the shared results data. It returns
     * whatever applyUpdate produces and does not catch exceptions itself.
     */
    public List applyIOMicrocode(ArrayList selectedResources) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().applyIOMicrocode");
        }
        // Get the list of full qualified slotnames for update
        ArrayList selectedToApplyResults = new ArrayList();
        // Create a data object to pass all data around
        IOSurveyApplyUpdates applyBean = new IOSurveyApplyUpdates(resultsData);
        // Call the method.
        selectedToApplyResults = applyBean.applyUpdate(selectedResources);

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().applyIOMicrocode");
        }

        return selectedToApplyResults;
    }

    /**
     * Builds the name of the fixpack-specific XML file. The parts are the directory, the trimmed
     * system ID, the first fixpack name from the ID's own XML file starting at its first
     * underscore, and ".xml". For example, with directory "/d/", ID "abc" and fixpack "p_1", the
     * result is "/d/abc_1.xml". hmcDirectory must end with a separator, because the parts are
     * joined directly.
     */
    public String getXMLFileName(String systemID, String hmcDirectory) throws HException {

        // The directory passed in, the systemID and the ".xml" string 
        String xmlFile = hmcDirectory + systemID.trim() + XML;

        // now set the default return value to an empty string
        String returnXMLFileName = "";

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().getXMLFileName(" + xmlFile + ")");
        }

        try // try ( whole function)
        {
            // Determine if the xmlFile exists in the target directory 
            File f = new File(xmlFile);
            // A path that exists but is a directory counts as missing.
            if ((!f.exists()) || (!f.isFile())) {
                // file didnt exist, or it wasnt a file.
                // throw an exception
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, "Error: can not find xml file " + xmlFile);
                }
                Object[] args1 = new Object[1];
                args1[0] = xmlFile;
                HException hexexc = new HException(HSCResourceBundleUtil.getMessage("UcodeBundleMessages",
                        "0044",
                        "FILE " + args1[0] + " not found", args1));
                throw hexexc;
            } else {
                // file exists, read the first fixpack name from it
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, xmlFile + " exists, now read in the first/highest fixpack name to append to fileid.");
                }

                // read in the xml file by using the XMLReader call
                XMLFileResult fixPackFile = resultsData.getIODownload().readFixpackXMLFile(xmlFile);

                // return the fixpack from the first entry in the file
                String thisFixPack = fixPackFile.getFixpackName();
                // If this returns blank, then return an exception because there wasnt a fixpack found
                if (thisFixPack == "") {
                    // There wasnt a fixpack returned
                    // throw an exception
                    if (Trace.LEVEL >= 2) {
                        Trace.trace(TRACE_MASKF, "Error: can not find a fixpack in xml file " + xmlFile);
                    }

                    throw new HException(
                            HSCResourceBundleUtil.getMessage("UcodeBundleMessages", "0062",
                            "There were no fixpacks found for this device."));
                }
                // get the index of the first "_"
                int index1 = thisFixPack.indexOf("_");
                // returnXMLFileName = systemID + this string starting at the _ + .xml
                returnXMLFileName = hmcDirectory + systemID.trim() + thisFixPack.substring(index1) + XML;
            } // if(file exists)
        } // try ( whole function)
        catch (Exception exp) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "Exception find/reading xmlfile " + xmlFile + ":" + exp);
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getXMLFileName");
            }
            HException hexc = new HException(exp);
            throw hexc;
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getXMLFileName");
        }

        return returnXMLFileName;
    }

    /**
     * getFixpackNames will determine the fixpacks corresponding to each given
     * systemID. The file <systemID>.xml is downloaded to the hmc directory and
     * parsed, and each fixpack found in it is checked for existence on the
     * server.
     *
     * params - repos - the repository object systemID - String[] of
     * systemIDs hmcDirectory - the directory to download the xml files to
     *
     * returns - ArrayList. One entry for each systemID passed in, holding an
     * ArrayList of the fixpack names found for that systemID. If there was an
     * error processing any single systemID, or no fixpack was found, then the
     * ArrayList item is instead an APIDownloadError object.
     *
     * throws an HException if one of the input systemIDs is null or blank.
     * N.B.: The HMC _has_ to have access to the directory
     * where the <systemID>.xml file gets downloaded.
     */
    public ArrayList getFixpackNames(IRepositoryItem repos, String systemID[], String hmcDirectory) throws HException {

        // Returns one entry per input systemID, at the same index. Each entry is either a list of
        // fixpack names that exist on the server or an APIDownloadError.
        String status = "";
        String xmlFile = "";
        int numElements = systemID.length;
        int i;

        ArrayList returnFixPackList = new ArrayList();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().getFixpackNames: input list length=" + numElements);
        }

        // lets check the query to make sure there arent any blank systemIDs
        try {
            // Every ID is checked before any download starts. One null or blank ID aborts the
            // whole call with no files fetched. A null array fails earlier, at the length read.
            for (i = 0; i < numElements; i++) {
                // if any of the systems passed in is null or blank
                if ((systemID[i] == null) || (systemID[i].trim().length() == 0)) {
                    if (Trace.LEVEL >= 1) {
                        Trace.trace(TRACE_MASKF, "No Input SystemIds...");
                        Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getFixpackNames");
                    }
                    // throw the exception
                    HException hexc = new HException("No input systemids were supplied");
                    throw hexc;
                }
            }
        } catch (Exception e) {
            // Catch all
            // Make an HException
            HException hexc = new HException(e);
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKF, "Error checking input: " + e);
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getFixpackNames");
            }
            throw hexc;
        }

        // Loop through all of the system IDs passed in
        for (int index = 0; index < numElements; index++) {
            try {
                //downloadFile each systemid's xml file
                xmlFile = systemID[index].trim() + XML;
                downloadFile(repos, xmlFile, hmcDirectory);
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, "Successfully downloaded file " + xmlFile + " to " + hmcDirectory);
                }
                // Now parse the xml files and get the fixpacknames 
                String thisFixPack = "";

                //Create an Arraylist of the fixpackNames
                ArrayList fixPackNames = new ArrayList();

                // Populate the fixPackFile struct from the xml file for the
                //   index'th systemID
                // read in the xml file by using the XMLReader call
                xmlFile = hmcDirectory + systemID[index].trim() + XML;

                XMLFileResult fixPackFile = resultsData.getIODownload().readFixpackXMLFile(xmlFile);

                // Now parse through the contents of this file
                // For each returned fixpack, wrap the name in .rpm and
                //  ask the http server whether it exists; add the ones
                //  that do to fixPackNames.
                do {
                    if (Trace.LEVEL >= 1) {
                        Trace.trace(TRACE_MASKF, "fixPackFile size=" + fixPackFile.size() + " records");
                    }
                    // get the next fixpack; an empty string means the records are exhausted
                    thisFixPack = fixPackFile.getFixpackName();
                    if (thisFixPack != "") {
                        // A fixpack is kept only if its ".rpm" file exists on the server. Names
                        // without a package are dropped quietly.
                        if (resultsData.getIODownload().httpFileExist(thisFixPack + RPM) == true) {
                            // it exists,
                            // add it to an arraylist so we can keep track of which ones we return
                            fixPackNames.add(thisFixPack);

                            if (Trace.LEVEL >= 1) {
                                Trace.trace(TRACE_MASKF, "Retrieved fixpack: " + thisFixPack + RPM);
                            }
                        } // if(httpFileExists(thisFixpack)
                        else {
                            if (Trace.LEVEL >= 1) {
                                Trace.trace(TRACE_MASKF, "Filepack: " + thisFixPack + RPM + " was not found on server");
                            }
                        } // else(httpFileExists(thisFixpack))
                    } // if(thisfixpack

                } while (thisFixPack != "");

                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKF, "Completed searching xml file: " + xmlFile + " records returned is " + fixPackNames.size());
                }

                // If no fixpack was found, return an error for this systemID
                if (fixPackNames.size() == 0) {
                    // There werent any installable fixpacks returned in the xml file
                    // Create an APIDownloadError and put that in the return arraylist
                    returnFixPackList.add(index, new APIDownloadError(xmlFile,
                            12, HSCResourceBundleUtil.getMessage("UcodeBundleMessages", "0062",
                            "There were no fixpacks found for this device.")));

                } // if(no fixpacks found)
                else {
                    //Add the fixpackNames Arraylist to the returnFixPackList as the index'th value
                    returnFixPackList.add(index, fixPackNames);
                }// if ( fixpacks were found)

                // This trace runs at every trace level, not only when tracing is enabled.
                Trace.trace(TRACE_MASKF, "returnFixPackList size = " + returnFixPackList.size());

            } catch (Exception exc) {
                // log the exception and create and add an APIDownloadError 
                if (Trace.LEVEL >= 2) {
                    // A failure for one ID is recorded as code 8 at its index, and the loop
                    // carries on with the remaining IDs.
                    Trace.trace(TRACE_MASKF, "Exception downloading file " + xmlFile + ":" + exc + "\nreturning APIDownloadError at index " + index);
                }
                APIDownloadError apiError = new APIDownloadError(xmlFile,
                        8, exc.toString());
                returnFixPackList.add(index, apiError);
            }

        }// for( each systemid which has to be called, )

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getFixpackNames");
        }

        return returnFixPackList;
    }

    /**
     * getFileFromIBMWebsite Passes in a repository object, a String of the
     * filename to download and a String representing the target hmc directory.
     * This will return an object in order to handle any errors. -- for now it
     * is an APIDownloadError
     *
     * N.B.: The HMC _has_ to have access to the directory where the file
     * being requested gets downloaded. Otherwise, a generic exception will be
     * thrown
     */
    public Object getFileFromIBMWebsite(IRepositoryItem repos, String filename, String hmcDirectory) throws HException {

        // Returns null on success or when nothing is attempted, and an APIDownloadError with code
        // 8 on failure. Download errors are not thrown.
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().getFileFromIBMWebsite");
        }

        // only repositories of type 0 are downloaded from
        if (repos.getReposType() == 0) {
            try {
                downloadFile(repos, filename, hmcDirectory);
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, "Successfully downloaded file " + filename + " to " + hmcDirectory);
                }
            } catch (Exception exc) {
                // log the exception and return an APIDownloadError 
                if (Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, "Exception downloading file " + filename + ":" + exc + "\nreturning APIDownloadError.");
                }
                APIDownloadError apiError = new APIDownloadError(filename,
                        8, exc.toString());
                return apiError;
            }
        } // if (repos.getReposType() == 0 
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().getFileFromIBMWebsite");
        }

        // return a null object
        return null;
    }

    /**
     * downloadFile Passes in a repository object, a String of the filename to
     * download and a String representing the target hmc directory. Any error
     * during the download is rethrown to the caller.
     *
     * N.B.: The HMC _has_ to have access to the directory where the file
     * being requested gets downloaded. Otherwise, a generic exception will be
     * thrown
     */
    private void downloadFile(IRepositoryItem repos, String fileid, String hmcDirectory) throws Exception {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsAPI().downloadFile() " + fileid + " to directory " + hmcDirectory);
        }
        // The exception is traced and then rethrown unchanged. Callers decide whether it becomes
        // an error entry or an HException.
        try {
            resultsData.getIODownload().RPMPackageDownload(fileid, repos, hmcDirectory);

        } catch (Exception ex) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().downloadFile() ERROR: " + ex);
            }
            throw ex;
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsAPI().downloadFile() Success ");
        }
    }
}
