/*
 * Fetches package and data files from a repository and runs the external commands that survey,
 * install, query and erase microcode and RPM packages, turning their exit values into
 * UcodeSurveyException message keys. A file can arrive through a CD-ROM copy command, FTP, HTTP or
 * the repository item's own getFile. Install and query first call importFile, which takes the
 * repository level from the shared surveyData field and downloads only when the local file is
 * missing. Survey and license output files are read back line by line into result objects by
 * getDataFile. getErrorMessage supplies stderr or stdout text as an exception argument. The weburl
 * and licensename values come from UcodeSurveyProperties, which initUcodeProperties loads from
 * UCODE_PROPERTIES_FILE.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.FTP;
import com.ibm.hwmca.fw.util.FTPException;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Properties;

/**
* Microcode download surveyor class
*/
public class UcodeSurveyDownload
 {
	/**
	* trace masks
	*/

	private static final String TRACE_MASKD = "JUCODESD";

	/**
	 * Mask for error-path and step messages, which the methods write only when Trace.LEVEL is at
	 * least ERRID_0002, that is level 2.
	 */
	private static final String TRACE_MASKF = "JUCODESF";

	/**
	 * Mask for the entry and exit traces (the "->" and "<-" lines), written at Trace.LEVEL 1 and
	 * above.
	 */
	private static final String TRACE_MASKT = "JUCODEST";


	/**
	* error codes
	*/

	private static final short ERRID_0001=1;
	/**
	 * Besides naming an error, this value serves as a trace threshold: every "Trace.LEVEL >=
	 * ERRID_0002" test below is a level-2 check.
	 */
	private static final short ERRID_0002=2;
	private static final short ERRID_0003=3;

	/**
	 * Holds the RPMs that doUcodeSurvey removes, the packages that importFile fetches for
	 * RPMPackageInstall and RPMPackageQuery, the image that ucodeInstall uses, and the license
	 * file. The trailing slash matters where this value is joined by plain concatenation.
	 */
	private final String SERVICE_TARGET_DIRECTORY = "/var/adm/invscout/microcode/";
	/**
	 * Appended to the survey file's base name in doUcodeSurvey, giving frame.mup or
	 * <mtm>_<sn>.mup.
	 */
	private final String SURVEY_TARGET_FILE_SUFFIX = ".mup";
	/**
	 * Glob pattern appended to a directory and passed to rmUPD -f in doUcodeSurvey.
	 */
	private final String RPM_FILENAME = "*.rpm";
	/**
	 * Loaded by initUcodeProperties through UcodeSurveyProperties.initialize.
	 */
	private final String UCODE_PROPERTIES_FILE = "/var/adm/invscout/ucodesurvey.properties";
	private final String SUCCESSFUL_COPY = "Successful copy of Frame corrective service data file";
	/**
	 * Appended to the directory of iqzmsupd.dat to form the FTP listing file whose length
	 * getFileFromFtpSite checks.
	 */
	private final String FTP_IO_LST = "ftp.io.lst";

	/**
	 * Survey state given at construction. importFile takes the repository level from it, so it
	 * must be non-null before RPMPackageInstall or RPMPackageQuery is called.
	 */
	IOSurveyResultsData surveyData;



	/**
	*  Creates a downloader for the given survey data
	*/
	public UcodeSurveyDownload(IOSurveyResultsData _surveyData) {
		surveyData = _surveyData;
	}

	/**
	 * Accessor that importFile uses to reach the repository level.
	 */
	public IOSurveyResultsData getIOSurveyData() {
		return surveyData;
	}

	
	  /**
	  * Parse Partition ID Method <br>
	  * Normalizes a numeric partition id (e.g. strips leading zeros).
	  * 
	  * @param parid partition id
	  */
	  private String parsePartitionID (String parid) {


	    if(Trace.LEVEL >=1)
	      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.parsePartitionID("+parid+")");

	    // Round-tripping through int normalises the text, so "007" becomes "7". A non-numeric id
	    // such as "BPA" throws NumberFormatException, so callers handle BPA in a separate branch
	    // before calling this.
	    int convert = Integer.parseInt(parid);
	    String outParid = Integer.toString(convert);

	    if(Trace.LEVEL >=1)
	      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.parsePartitionID("+outParid+")");

	    return(outParid);
	  }
	  
	  
  /**
   * Maps an exit value of the CD-ROM copy command to a message key: 2 gives 0020, 3 gives 0021, 4
   * gives 0022, 8 gives 0023 and 9 gives 0052. Any other value, such as 1 or a negative number,
   * gives 0024.
   */
  private String processErrorCode(int code) 
  {
      String _errorMsgKey = "";

      if(Trace.LEVEL >=1)
        Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.processErrorCode()");

      switch(code) {
        case 9:
          _errorMsgKey = "0052";
          break;
        case 2:
          _errorMsgKey = "0020";
          break;
        case 3:
          _errorMsgKey = "0021";
          break;
        case 4:
          _errorMsgKey = "0022";
          break;
        case 8:
          _errorMsgKey = "0023";
          break;
        default:
          _errorMsgKey = "0024";
      } 

      if(Trace.LEVEL >=1)
        Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.processErrorCode()");

    return _errorMsgKey;
  }
	  
	  
  /**
  *  Get File  from CD-Rom
  *
  * @param  _fn String - File Name
  * @param  service_Directory   String - output directory
  * @exception UcodeSurveyException
  * @return void none
  */
  public void getFileFromCDROM (String _fn, String service_Directory)
    throws UcodeSurveyException {


    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.getFileFromCDROM()");

    CommandResult execResult = null;
    String command;
    String fn = "";
    String errorMsg;
    int cmdRC=0;
    // Only one leading slash is dropped, so "/dir/a.rpm" becomes "dir/a.rpm" and "//a" becomes
    // "/a". The command receives the stripped name.
    if(_fn.startsWith("/")) {
      fn = _fn.substring(1);
    } else {
      fn = _fn;
    }

    // The arguments are joined with single spaces into one command string for execAsRoot, with the
    // output directory last.
    command = "getFileFromCDROM "+fn+" "+service_Directory;
		if(Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD,"About to issue command: <"+command+">");
    try {

      execResult = Command.execAsRoot(command);
      cmdRC = execResult.getExitValue();
      // A non-zero exit value is translated through processErrorCode, so rc 3 raises key 0021. The
      // first catch below then rethrows that exception unchanged.
      if( cmdRC != 0) 
      {
				if(Trace.LEVEL >= 2)
    			Trace.trace(TRACE_MASKF, "Command "+command+" failed with a rc of " + cmdRC + ".");
        errorMsg = processErrorCode(cmdRC);
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "Throwing exception "+errorMsg);
        throw new UcodeSurveyException(errorMsg);
      } 
      else 
	    {
		    if(Trace.LEVEL >= ERRID_0002)
    			Trace.trace(TRACE_MASKF, "File, "+fn +" successfully copied from CDROM");

	    // Only the base name is used for the mode change, so for "dir/a.rpm" mode 666 is set on
	    // bldpath(service_Directory, "a.rpm").
	    File tFile = new File(fn);
	    String fileName = tFile.getName();
	    	TargetUtilities.chmod( "666", TargetUtilities.bldpath(service_Directory , fileName));
	    }
    } catch ( UcodeSurveyException exu) {
      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "Caught inner UcodeSurveyException "+exu.getKey());
      }
      throw exu;
    } catch (Exception exc) {
      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "Caught generic exception "+exc);
      }
      // Any other failure, including one from execAsRoot itself or from chmod, is reported as the
      // generic key 0025.
      throw new UcodeSurveyException("0025");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getFileFromCDROM()");

  }

  /**
  *  Get File  from FTP Site
  *
  * @param  repos - repository item
  * @param  fileToFetch String - File to fetch
  * @param  service_Directory   String - output directory
  * @exception UcodeSurveyException
  * @return void none
  */
  public void getFileFromFtpSite (IRepositoryItem repos, String fileToFetch, String service_Directory)
    throws UcodeSurveyException { 

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.getFileFromFtpSite("+repos+","+fileToFetch+","+service_Directory+")");

    File tFile = new File(fileToFetch);
    String fileName = tFile.getName();
    // Three remote names are tried in order: the full relative path under the repository
    // directory, then the base name under that directory, then the bare base name. For "x/y.rpm"
    // these are bldpath(dir, "x/y.rpm"), bldpath(dir, "y.rpm") and "y.rpm".
    String[] remoteFiles = { TargetUtilities.bldpath( repos.getDirPath(), fileToFetch), TargetUtilities.bldpath( repos.getDirPath(), fileName), fileName};
    // Whichever remote candidate matches, the local copy always lands directly in
    // service_Directory under the base name.
    String localFile = TargetUtilities.bldpath(service_Directory , fileName);


    // create the target directory, or remove a previous local copy
    try
    {
    	// A newly created directory is opened to mode 777. For an existing directory, any earlier
    	// local copy of this file is erased instead, so the transfer starts with no file in place.
    	boolean created = TargetUtilities.createDirectory(service_Directory);
      if (created)
      {
      	TargetUtilities.chmod("777", service_Directory);
      }
      else
      {
          TargetUtilities.eraseFileIfExists(localFile);
      }
    }
    catch ( PIUpdateException updExc)
    {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Caught exception ",updExc);
      Object[] args = new Object[1];
      args[0] = updExc.getMessageString();
      // A directory or erase error surfaces as key 0042, carrying the PIUpdateException message
      // text.
      throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0042",args));
    }

    try 
    {

	    // One FTP object serves both the existence probes and the download.
	    FTP ftp = new FTP();

      try
      {
      // nlst writes its listing into this file, and the file's length is the only existence test
      // used below.
      String resultsFile = BaseFileControl.getFilePath("iqzmsupd.dat") + FTP_IO_LST;
      int j;
      boolean found;
      String remoteFile="";
			found = false;
      // The loop stops at the first candidate whose listing is non-empty, leaving remoteFile set
      // to that name for the get. If all three listings are empty, the 0021 throw below stops the
      // transfer.
      for (j = 0; (!found && j < remoteFiles.length); j++) 
      {
        remoteFile = remoteFiles[j];
		    if(Trace.LEVEL >= ERRID_0002)
    			Trace.trace(TRACE_MASKF, "Searching for Remote file = "+remoteFile);
 
        // Each probe lists one candidate using the repository's host, user and password, and
        // overwrites the same results file each time.
        ftp.nlst( repos.getLocation(), repos.getFTPUSER(), repos.getFTPPW(), resultsFile, remoteFile);
        File results = new File(resultsFile);
        // File.length() returns 0 both for an empty listing and for a listing file that was never
        // written, so either case counts as not found.
        if (results.length() == 0) 
        {
		    	if(Trace.LEVEL >= ERRID_0002)
    				Trace.trace(TRACE_MASKF, "Remote file = "+remoteFile+" does not exist.");
        } 
        else 
        {
          found = true;
        }
      }
      if (!found) 
      {
        // This is not an FTPException, so the inner catch lets it pass and the outer catch
        // rethrows key 0021 unchanged.
        throw new UcodeSurveyException("0021");
      }

	    if(Trace.LEVEL >= ERRID_0002)
    		Trace.trace(TRACE_MASKF, "Local file = "+localFile+" Remote file = "+remoteFile);

      // The download uses the same host and credentials as the probes. Its FTPException is mapped
      // by reason code in the catch below.
      ftp.get( repos.getLocation(), repos.getFTPUSER(), repos.getFTPPW(), localFile, remoteFile,2,2);

    } catch ( FTPException FEe ) {

			if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "FTP get failure ",FEe);        

			int failureReason = FEe.getReasonCode();

			if(Trace.LEVEL >= ERRID_0002)
				Trace.trace(TRACE_MASKF, "failureReason="+failureReason);   

      String _errorMsgKey;

    // Reason codes 1 and 3 both give key 0020, code 2 gives 0022, and any other code gives 0024.
    switch(failureReason) {
      case 1:
        _errorMsgKey = "0020";
        break;
      case 3:
        _errorMsgKey = "0020";
        break;
      case 2:
        _errorMsgKey = "0022";
        break;
       default:
        _errorMsgKey = "0024";
    } 

      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Throwing exception "+_errorMsgKey);
      throw new UcodeSurveyException(_errorMsgKey);

    }

	    if(Trace.LEVEL >= ERRID_0002)
    		Trace.trace(TRACE_MASKF, "File, "+fileToFetch + " successfully ftp'd");        
      // Mode 666 is applied only after a successful get. A chmod failure falls to the generic
      // catch and becomes 0025.
      TargetUtilities.chmod( "666", localFile);

    } catch ( UcodeSurveyException exu) {
      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "Caught inner UcodeSurveyException "+exu.getKey());
      }
      throw exu;
    } catch (Exception exc) {
      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "Caught generic exception "+exc);
      }
      throw new UcodeSurveyException("0025");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getFileFromFtpSite()");

  }

  /**
  *  Get File from HTTP Site
  */
  public void getFileFromHttpSite (String inFile, String service_Directory)
     throws UcodeSurveyException {

    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT,
        "-> UcodeSurveyDownload.getFileFromHttpSite("+inFile+" "+
        service_Directory+")");


    try 
    {

	    String IBMWebsiteUrl = UcodeSurveyProperties.getProperty("weburl");
      // Plain concatenation inserts no separator, so a weburl ending in "/" followed by
      // "dir/a.rpm" gives ".../dir/a.rpm".
      String urlToFetch = IBMWebsiteUrl+inFile;
      String resultFilename="";

      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "-- urlToFetch is "+ urlToFetch);
      }

      HttpURLConnection myHttpURLConnection;
      int responseCode;
      String contentType;
      Object[] args = new Object[1];

      try 
      {
        // create the URL
        URL url = new URL(urlToFetch);
        // create a connection to the URL
        myHttpURLConnection = (HttpURLConnection)url.openConnection();
        //set a property stating that the user will not interact
        myHttpURLConnection.setAllowUserInteraction(false);
        //set a property stating that we are using the url for a reference
        myHttpURLConnection.setRequestProperty("Referer", urlToFetch); 
        // connect to the URL
        myHttpURLConnection.connect();
      } 
      catch (Exception excUrl) 
      {
        // A failure while building or connecting the URL is reported as key 0055, with the full
        // URL as its argument.
        args[0] = urlToFetch;
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "Error reading website: "+IBMWebsiteUrl+":"+excUrl);
	      throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0055",args));
      }                

      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "-- HttpURLConnection.connect() request successful.");


      // Any status other than 200, redirects included, raises 0039 with the server's response
      // message as the argument.
      responseCode    = myHttpURLConnection.getResponseCode();
      if( responseCode != HttpURLConnection.HTTP_OK)
      {
        args[0] = myHttpURLConnection.getResponseMessage();
			  if(Trace.LEVEL >= ERRID_0002)
    			Trace.trace(TRACE_MASKF, "Error reading  "+urlToFetch+": "+args[0]);
	      throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0039",args));
      }

      contentType = myHttpURLConnection.getContentType();
      // A reply whose content type equals text/html is rejected with key 0040 and the content type
      // as the argument, before any bytes are written.
      if( contentType.equals("text/html") )
      {
        args[0] = myHttpURLConnection.getContentType();
			  if(Trace.LEVEL >= ERRID_0002)
    			Trace.trace(TRACE_MASKF, "Error reading  "+urlToFetch+": "+args[0]);
	      throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0040",args));        
      }
      try 
      {
        // The file name is everything after the last slash of the full URL, so ".../pub/a.rpm"
        // yields "a.rpm". A URL without a slash is used whole.
        int slash = urlToFetch.lastIndexOf("/");
        if (slash != -1) 
        {
          resultFilename = urlToFetch.substring(slash+1);
        } 
        else
        {
          resultFilename = urlToFetch;
        }

        if(Trace.LEVEL >= ERRID_0002) {
          Trace.trace(TRACE_MASKF,"Downloading File "+resultFilename);
        }

        InputStream in = new BufferedInputStream(myHttpURLConnection.getInputStream());
        // The output path is service_Directory concatenated directly with the file name, so the
        // directory string must end with a separator.
        OutputStream out = new BufferedOutputStream(
			    new FileOutputStream(service_Directory+resultFilename) );

        byte[] buffer = new byte[4096];
  
        // Copies in 4096-byte chunks until read returns -1, writing only the count of bytes
        // actually read in each pass.
        for (;;) {
          int count = in.read(buffer);
          if (count == -1)
            break;
          out.write(buffer, 0, count);
        }
        // Closing the buffered stream flushes the last partial buffer to disk before the mode
        // change below.
        out.close();
      
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "File, "+inFile+" successfully downloaded from web site to "+service_Directory);        
        TargetUtilities.chmod( "666", service_Directory+resultFilename);
      }
      catch ( Exception e ) 
      {
        if(Trace.LEVEL >= ERRID_0002)
              Trace.trace(TRACE_MASKF, "-- Exception "+e+" reading file "+resultFilename);
        args[0] = e.toString();
  	    if(Trace.LEVEL >= ERRID_0002)
    	    Trace.trace(TRACE_MASKF, "Error reading  "+resultFilename+": "+args[0]);
	        // Any read, write or chmod failure during the copy becomes key 0039, with the
	        // exception text as the argument.
	        throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0039",args));
      }

    } catch ( UcodeSurveyException exu ) {
      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "Caught inner UcodeSurveyException "+exu.getKey());
      }
      throw exu;
    } catch (Exception exc) {
      if(Trace.LEVEL >= ERRID_0002) {
        Trace.trace(TRACE_MASKF, "Caught generic exception "+exc);
      }
      throw new UcodeSurveyException("0025");
    }

    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getFileFromHttpSite()");
  }

  /**
   * Checks with HEAD requests whether weburl plus inFile names a non-HTML file answering 200. It
   * never throws; every failure yields false.
   */
  public boolean httpFileExist (String inFile)
  {
    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT,
        "-> UcodeSurveyDownload.httpFileExist() "+inFile);

    boolean fileExists = false;
    String IBMWebsiteUrl = UcodeSurveyProperties.getProperty("weburl");
    String urlToFetch = IBMWebsiteUrl + inFile;
    if (Trace.LEVEL >= ERRID_0002)
      Trace.trace(TRACE_MASKF, "-- urlToFetch is "+ urlToFetch);

    URL url;
    HttpURLConnection conn;
    int maxAttempts = 3;
    int attempt;
    int responseCode;
    String contentType;
    boolean done = false;

    // Makes up to three attempts, and only a 200 response sets done to end the loop early.
    // Timeouts, other exceptions and non-200 codes all move on to the next attempt. For example,
    // timeout, timeout, then 200 with a non-HTML type returns true on attempt 3.
    for(attempt = 1; !done && attempt <= maxAttempts; ++attempt)
    {
      try
      {
        url = new URL(urlToFetch);
        conn = (HttpURLConnection)url.openConnection();
        // HEAD asks for headers only, and both the connect and the read timeout are set to 20
        // seconds per attempt.
        conn.setRequestMethod("HEAD");
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setAllowUserInteraction(false);
        conn.setRequestProperty("Referer", urlToFetch);
        conn.connect();
        responseCode = conn.getResponseCode();
        contentType = conn.getContentType();

        if(Trace.LEVEL >= ERRID_0002)
        {
          Trace.trace(TRACE_MASKF, "-- HttpURLConnection.connect() request successful for: "+urlToFetch);
          Trace.trace(TRACE_MASKF, "-- Response code is: "+responseCode);
          Trace.trace(TRACE_MASKF, "-- Content Type is: "+contentType);
        }

        if( responseCode != HttpURLConnection.HTTP_OK)
        {
          if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Error finding "+urlToFetch+": Bad response code: "+responseCode);
        }
        else
        {
          // A 200 reply typed text/html counts as absent, matching the rejection in
          // getFileFromHttpSite, and the loop ends either way.
          if( contentType.equals("text/html") )
          {
            if(Trace.LEVEL >= ERRID_0002)
              Trace.trace(TRACE_MASKF, "Error finding "+urlToFetch+": Bad content type: "+contentType);
            fileExists = false;
          }
          else
          {
            fileExists = true;
          }
          done = true;
        }
      }
    catch (SocketTimeoutException excTimeout)
    {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "-- timeout exception attempt "+attempt+" of "+maxAttempts);
    }
    catch (Exception excUrl)
    {
      Object[] args = new Object[1];
      args[0] = urlToFetch;
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "-- HttpURLConnection.connect() "+"ERROR "+excUrl+" looking for: "+urlToFetch);
      // Errors other than timeouts are traced and leave the result false. done stays unset, so any
      // remaining attempt still runs.
      fileExists = false;
    }
  }

  if (Trace.LEVEL >= 1)
    Trace.trace(TRACE_MASKT, "<- UcodeSurveyDownload.httpFileExist() "+fileExists);
  
  return fileExists;

  }

  /**
  *  Read File
  *
  * @param  filename  String
  * @exception UcodeSurveyException
  * @return InXMLFile
  */
  public XMLFileResult readFixpackXMLFile (String filename)
    throws UcodeSurveyException {


    if(Trace.LEVEL >=1) {
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.readFixpackXMLFile()");
      Trace.trace(TRACE_MASKT,"Checking for file "+filename);
    }
    BufferedReader in = null ;
    // A failure to open, such as a missing file, becomes key 0004 with the file name and the
    // exception text.
    try {
      in = new BufferedReader(
              new InputStreamReader(
                new FileInputStream( filename) ) );
    } catch ( IOException e1) {
      if(Trace.LEVEL >=1) {
        Trace.trace(TRACE_MASKT,"Error processing/finding file"+filename);
        Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.readFixpackXMLFile()");
      }
      Object[] args = new Object[2];
      args[0] = filename;
      args[1] = e1.toString();
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Throwing file io exception "+args[0]);
      throw new UcodeSurveyException (UcodeSurveyException.TokenizeArgs("0004", args));
    }

    XMLFileResult inXMLFile = new XMLFileResult();
    String inRecord = null;
    int recordsRead=0;
    if( in != null) {
      try {
        inXMLFile = new XMLFileResult();
        inRecord = in.readLine();
        while ( inRecord != null ) {
          // Lines that are empty or only whitespace are skipped and not counted. For a file
          // holding "<a>", a blank line and "</a>", two lines are saved and recordsRead is 2.
          if(inRecord.trim().length() > 0) {
            // The line is saved untrimmed. Trimming is used only for the blank test.
            inXMLFile.saveLine(inRecord);
            recordsRead++;
          }
          inRecord = in.readLine();
        }
      } catch ( IOException e ) {
        // A read error keeps the lines already saved. The reader is closed and control goes on to
        // the count check, so a partly read file can still be returned.
        try {
          if(Trace.LEVEL >=1)
            Trace.trace(TRACE_MASKF,"IO Exception reading xml file: "+e);
          in.close();
        } catch (IOException ex ) {
          if(Trace.LEVEL >=1)
            Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.readFixpackXMLFile()");
          Object[] args = new Object[1];
          args[0] = filename;
          if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Throwing file close exception "+args[0]);
          // Key 0005 arises only when closing fails after a read error.
          throw new UcodeSurveyException (UcodeSurveyException.TokenizeArgs("0005", args));
        }
      }
    }

    else { // end if in != null
      try {
        if(Trace.LEVEL >=1)
          Trace.trace(TRACE_MASKF,"Error: XML File was empty");
        in.close();
      } catch (IOException ex ) {
        if(Trace.LEVEL >=1)
          Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.readFixpackXMLFile()");
        Object[] args = new Object[1];
        args[0] = filename;
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "Throwing file close exception "+args[0]);
        throw new UcodeSurveyException (UcodeSurveyException.TokenizeArgs("0005", args));
      }
    } // end else in == null


    // At least one non-blank line is required. Otherwise key 0004 is thrown with the text "File is
    // empty".
    if (recordsRead > 0) {
      if (Trace.LEVEL >=1)
        Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.readFixpackXMLFile()");
      return (inXMLFile);
    }

    if (Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.readFixpackXMLFile()");

    Object[] args = new Object[2];
    args[0] = filename;
    args[1] = "File is empty";
    if(Trace.LEVEL >= ERRID_0002)
      Trace.trace(TRACE_MASKF, "Throwing file io exception "+args[0]);
    throw new UcodeSurveyException
      (UcodeSurveyException.TokenizeArgs("0004", args));

  }

  /**
  *  Do Ucode Survey
  *
  * @param _mtms  String
  * @param service_Directory  String
  * @exception UcodeSurveyException
  * @return SurveyFileResult
  */
  public SurveyFileResult doUcodeSurvey (String _mtms, String service_Directory)
    throws UcodeSurveyException {

    SurveyFileResult returnSurveyFile = null;
    String mtms = _mtms;

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.doUcodeSurvey()");

    // The MTMS is split at the first underscore, or at the first asterisk when there is no
    // underscore. "AAAA-BBB_1234567" gives mtm "AAAA-BBB" and sn "1234567". With neither
    // separator, the final else throws 0045.
    int delim = mtms.indexOf("_");
    if(delim == -1) {
      delim = mtms.indexOf("*");
    }

    if(delim != -1) {
    	String mtm = mtms.substring(0,delim);
    	String sn  = mtms.substring(delim+1, mtms.length());
	    String cmd=" ";
	    CommandResult execResult = null;
	    int cmdRC=0;
	    Object[] args;

	    String surveyFileName="";
	    String errMsg=" ";

		  try {
		    String fname;
	
		    // The all-zero MTMS is handled on its own: its survey file is named frame and invscout
		    // later runs with -mcfs instead of -m and -s.
		    if (mtms.equals("0000-000_0000000"))
	            fname="frame";
	        else
	            fname = mtm+"_"+sn;
	        surveyFileName = service_Directory+fname+SURVEY_TARGET_FILE_SUFFIX;

		    // Removes the previous survey file, then all RPMs in service_Directory and in
		    // SERVICE_TARGET_DIRECTORY, only tracing their exit values. With the old survey file
		    // gone, getDataFile below throws 0004 instead of returning earlier results if no new
		    // file appears.
		    cmd = "rmUPD -f "+surveyFileName;
		    execResult = Command.execAsRoot(cmd);
		    cmdRC = execResult.getExitValue();

		    if(Trace.LEVEL >= ERRID_0002)
		    	Trace.trace(TRACE_MASKF, "Remove file command <"+cmd+">, rc = "+cmdRC);

		    cmd = "rmUPD -f "+service_Directory+RPM_FILENAME; 
		    execResult = Command.execAsRoot(cmd);
		    cmdRC = execResult.getExitValue();

		    if(Trace.LEVEL >= ERRID_0002)
		        Trace.trace(TRACE_MASKF, "Remove rpms command <"+cmd+">, rc = "+cmdRC);

		    cmd =  "rmUPD -f "+SERVICE_TARGET_DIRECTORY+RPM_FILENAME; 
		    execResult = Command.execAsRoot(cmd);
		    cmdRC = execResult.getExitValue();

		    if(Trace.LEVEL >= ERRID_0002)
		        Trace.trace(TRACE_MASKF, "Remove rpms command <"+cmd+">, rc = "+cmdRC);

		    if(mtms.equals("0000-000_0000000"))
			    cmd =  "/usr/sbin/invscout -mcfs";
		    else
			    cmd =  "/usr/sbin/invscout -m "+mtm+" -s "+sn;
		    // invscout runs through Command.exec, whereas the removals above use execAsRoot.
		    execResult = Command.exec(cmd);
		    cmdRC = execResult.getExitValue();

			// Exit values 0 to 7 count as success and are reset to 0; only values above 7 fail. rc
			// 4 leads to reading the survey file, while rc 8 ends in key 0041 with the command,
			// "8" and the captured error text.
			if(cmdRC > 7) {
				errMsg = getErrorMessage(execResult);
	      		if(Trace.LEVEL >= ERRID_0002)
	        		Trace.trace(TRACE_MASKF, "Inventory Scout command <"+cmd+"> failed, rc = "+cmdRC);
				} else {
      		if(Trace.LEVEL >= ERRID_0002)
        		Trace.trace(TRACE_MASKF, "Inventory Scout command "+"<"+cmd+"> was successful with rc="+cmdRC);
      	  cmdRC=0;
	        returnSurveyFile = getDataFile(surveyFileName);
		  	  }
	    } catch ( UcodeSurveyException exu ) {
	      if(Trace.LEVEL >= ERRID_0002) {
	        Trace.trace(TRACE_MASKF, "Caught inner UcodeSurveyException "+exu.getKey()+" args:"+exu.getArgs());
		  	}
		  	// Keys from getDataFile, such as 0004 for a missing or empty survey file, pass through
		  	// unchanged.
		  	throw exu;
		  }catch ( Exception thr) {
			    if(Trace.LEVEL >= ERRID_0002)
		    		Trace.trace(TRACE_MASKF, "Exception caught during survey processing, ",thr);
		  // Any other exception is folded into exit value 127 and reported through the 0041 path
		  // below, with errMsg still a single space.
		  cmdRC = 127;
	    }

	    // Non-zero here means only rc above 7 or the 127 case. On success, returnSurveyFile holds
	    // the parsed survey file.
	    if( cmdRC != 0) 
	    {
			args = new Object[3];
			args[0] = cmd;
			args[1] = Integer.toString(cmdRC);
	        args[2] = errMsg;
	        if(Trace.LEVEL >= ERRID_0002)
	          Trace.trace(TRACE_MASKF, "Throwing invscout exception "+args[0]);
	        throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0041",args));
	    }

	    if(Trace.LEVEL >=1)
	      	Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.doUcodeSurvey()");

	    return(returnSurveyFile);
	
	} else { // MTMS not valid

        Object[] args = new Object[1];
        args[0] = mtms;
        if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Throwing exception for invalid MTMS");
        throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs
            ("0045",args));
    }
  }
    
  /**
  *  Get License file
  *
  * @exception UcodeSurveyException
  */
  public SurveyFileResult getLicenseFile()
    throws UcodeSurveyException {


    if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.getLicenseFile()");

    // The license path is SERVICE_TARGET_DIRECTORY followed by the licensename property. Reading
    // errors come from getDataFile as 0004 or 0005.
    String surveyFileName=SERVICE_TARGET_DIRECTORY+UcodeSurveyProperties.getProperty("licensename");

   SurveyFileResult returnSurveyFile = getDataFile(surveyFileName);

    if(Trace.LEVEL >=1 )
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getLicenseFile()");

    return (returnSurveyFile);
  }

  /**
  *  getDataFile
  *
  * @param filename  String
  * @exception UcodeSurveyException
  * @return SurveyFileResult
  */
  public SurveyFileResult getDataFile (String filename)
    throws UcodeSurveyException {


    // Follows the same rules as readFixpackXMLFile but fills a SurveyFileResult: an open failure
    // gives 0004, blank lines are skipped, a read error keeps partial data, a close failure gives
    // 0005, and no saved lines gives 0004.
    if(Trace.LEVEL >=1) {
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.getDataFile()");
      Trace.trace(TRACE_MASKT,"Checking for file "+filename);
    }
    BufferedReader in = null ;
    try {
      in = new BufferedReader(
              new InputStreamReader(
                new FileInputStream( filename) ) );
    } catch ( IOException e1) {
      if(Trace.LEVEL >=1) {
        Trace.trace(TRACE_MASKT,"Error processing/finding file"+filename);
        Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getDataFile()");
      }
      Object[] args = new Object[2];
      args[0] = filename;
      args[1] = e1.toString();
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Throwing file io exception "+args[0]);
      throw new UcodeSurveyException (UcodeSurveyException.TokenizeArgs("0004", args));
    }

    SurveyFileResult inSurveyFile = new SurveyFileResult();
    String inRecord = null;
    int recordsRead=0;
    if( in != null) {
      try {
        inRecord = in.readLine();
        while ( inRecord != null ) {
          if(inRecord.trim().length() > 0) {
            // Each non-blank line reaches saveRecord unchanged, with its original spacing.
            inSurveyFile.saveRecord(inRecord);
            recordsRead++;
          }
          inRecord = in.readLine();
        }
      } catch ( IOException e ) {
        try {
          if(Trace.LEVEL >=1)
            Trace.trace(TRACE_MASKF,"IO Exception reading survey file: "+e);
          in.close();
        } catch (IOException ex ) {
          if(Trace.LEVEL >=1)
            Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getDataFile()");
          Object[] args = new Object[1];
          args[0] = filename;
          if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Throwing file close exception "+args[0]);
          throw new UcodeSurveyException (UcodeSurveyException.TokenizeArgs("0005", args));
        }
      }
    }

    else { // end if in != null
      try {
        if(Trace.LEVEL >=1)
          Trace.trace(TRACE_MASKF,"Error: Survey File was empty");
        in.close();
      } catch (IOException ex ) {
        if(Trace.LEVEL >=1)
          Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getDataFile()");
        Object[] args = new Object[1];
        args[0] = filename;
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "Throwing file close exception "+args[0]);
        throw new UcodeSurveyException (UcodeSurveyException.TokenizeArgs("0005", args));
      }
    } // end else in == null


    if (recordsRead > 0) {
      if (Trace.LEVEL >=1)
        Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getDataFile()");
      return (inSurveyFile);
    }

    if (Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getDataFile()");

    Object[] args = new Object[2];
    args[0] = filename;
    args[1] = "File is empty";
    if(Trace.LEVEL >= ERRID_0002)
      Trace.trace(TRACE_MASKF, "Throwing file io exception "+args[0]);
    throw new UcodeSurveyException
      (UcodeSurveyException.TokenizeArgs("0004", args));

    }

  /**
  *  Install RPMs on survey system
  *
  * @param rsItem  ResourceItem
  * @exception UcodeSurveyException
  */

  public synchronized void RPMPackageInstall(ResourceItem rsItem)
    throws UcodeSurveyException {

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.RPMPackageInstall()");

    String[] cmdArray;
    // The method is synchronized on this instance, so two installs through the same object,
    // including their importFile download step, never overlap.
    String mtms = rsItem.getMTMS();
    String pkgFileName="";
    String rpmFile = rsItem.getRPMFILE().trim();
    String partitionID = rsItem.getPARID();

    try
    {

        // The package is fetched into SERVICE_TARGET_DIRECTORY first. importFile skips the
        // download when the file is already there and returns the local path either way.
        pkgFileName = importFile(rsItem, SERVICE_TARGET_DIRECTORY);

        String cmd = null;
        CommandResult execResult = null;
        String errMsg=" ";
        Object[] args;
        int cmdRC=0;
        // MTMS parsing matches doUcodeSurvey. A value with no underscore or asterisk throws 0045,
        // which the outer catch rethrows unchanged.
        int delim = mtms.indexOf("_");
        if (delim == -1)
        {
          delim = mtms.indexOf("*");
        }
        if (delim == -1)
        {
          if(Trace.LEVEL >= ERRID_0002)
             Trace.trace(TRACE_MASKF, "-- input parameter error, malformed MTMS is: <"+mtms+">");
             args = new Object[1];
             args[0] = mtms;
            if(Trace.LEVEL >= ERRID_0002)
               Trace.trace(TRACE_MASKF, "Throwing mtms exception "+args[0]);
             throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0045",args));
        }
        String mtm = mtms.substring(0,delim);
        String sn = mtms.substring(delim+1, mtms.length());

        try
        {

          // A BPA partition installs the local package file with rpmUPD as root. Any other
          // partition goes through invscout with the item's RPM file name, the machine type, the
          // serial and the numeric partition id.
          if (partitionID.equals("BPA"))
          {
                cmd =  "rpmUPD -i --force "+pkgFileName;
                execResult = Command.execAsRoot(cmd);
            }
          else
          {
                // Each array element is one argument, so the option text, quotes included, reaches
                // invscout as a single argument. parsePartitionID throws for a non-numeric id, and
                // the Throwable catch turns that into rc 127.
                cmdArray = new String[] {"/usr/sbin/invscout", "-RPM", rpmFile, "-o", "'-i --force --ignoreos'", "-m", mtm, "-s", sn, "-p", parsePartitionID(partitionID)};
                execResult = Command.exec(cmdArray);
            }

          cmdRC = execResult.getExitValue();
          // Unlike the survey and invscout firmware commands, any non-zero exit value here counts
          // as failure.
          if( cmdRC != 0)
          {
            errMsg = getErrorMessage( execResult);

              if(Trace.LEVEL >= ERRID_0002)
                Trace.trace(TRACE_MASKF, "Command <"+cmd+"> returned a non-zero return code. rc = "+cmdRC);
          }
          else
          {
              if(Trace.LEVEL >= ERRID_0002)
                Trace.trace(TRACE_MASKF, "Inventory Scout command \'"+cmd+"\' succeeded");
            }
        }
        catch ( Throwable thr)
        {
          // Any Throwable from running the command becomes exit value 127 and thus key 0041.
          cmdRC = 127;
        }

        if( cmdRC != 0)
        {
          args = new Object[3];
          args[0] = cmd;
          args[1] = Integer.toString(cmdRC);
          args[2] = errMsg;
          if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Throwing invscout exception "+args[0]);
          throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0041",args));
        }
    } catch ( UcodeSurveyException exu ) {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Caught inner UcodeSurveyException "+exu.getKey());
    throw exu;
    } catch (Exception ex) {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF,"-- Exception caught is: "+ex);
      // Failures that are not UcodeSurveyException, for example an HException from importFile,
      // become the generic key 0025.
      throw new UcodeSurveyException("0025");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.RPMPackageInstall()");
  }

  /**
  *  Download RPMs from the repository to survey system
  *
  * @param _rpmFile  String
  * @param _repos  IRepositoryItem
  * @param hmcDirectory  String
  * @exception UcodeSurveyException
  */

  public void RPMPackageDownload(String _rpmFile, IRepositoryItem _repos, String hmcDirectory)
    throws UcodeSurveyException {

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.RPMPackageDownload()");

    IRepositoryItem repos;
    String rpmFile;
    
    repos = _repos;
    rpmFile = _rpmFile;

    if(Trace.LEVEL >=1)
        Trace.trace(TRACE_MASKT, "Downloading file "+rpmFile+" from "+repos+" to "+hmcDirectory);        

    try 
    {
      // Check if file exists
      File f = new File(rpmFile);
      // The existence check uses rpmFile exactly as given, not its path under hmcDirectory.
      // Anything is fetched only when no regular file exists at that path.
      if (!(f.exists() && f.isFile()))
      {
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "Downloading/Copying file "+rpmFile);
        // Repository type selects the transport: 1 uses the CD-ROM command, 2 uses the item's
        // getFile into bldpath(hmcDirectory, rpmFile) and then mode 666, 4 uses FTP and 0 uses
        // HTTP. Any other type is only traced and the method returns without error.
        if (repos.getReposType() == 1)
          getFileFromCDROM(rpmFile, hmcDirectory);
        else if (repos.getReposType() == 2)
        {
          String destFile = TargetUtilities.bldpath(hmcDirectory,rpmFile);
          repos.getFile(rpmFile, destFile);
          TargetUtilities.chmod("666",destFile);
        }
        else if (repos.getReposType() == 4)
          getFileFromFtpSite(repos, rpmFile, hmcDirectory);
        else if (repos.getReposType() == 0)
          getFileFromHttpSite(rpmFile, hmcDirectory);
        else
        {
          if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"ERROR - No valid repository location found!");
        }
      }
    } catch ( UcodeSurveyException exu ) {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Caught inner UcodeSurveyException "+exu.getKey());
      throw exu;
    } catch (Exception ex) {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF,"-- Exception caught is: "+ex);
      // Unexpected exceptions become key 0025, while keys from the transfer methods pass through
      // unchanged.
      throw new UcodeSurveyException("0025");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.RPMPackageDownload()");
  }

  /**
  *  Erase RPMs on survey system based on MTMS
  *
  * @param _mtms  String
  * @param rpmFile  String
  * @param partitionID  String
  * @exception UcodeSurveyException
  */

  public void RPMPackageErase(String _mtms, String rpmFile, String partitionID)
    throws UcodeSurveyException {

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.RPMPackageErase()");

    String[] cmdArray;
    String mtms = _mtms;

    try {


      // The MTMS is split as in doUcodeSurvey, and a value with no separator gives 0045.
      int delim = mtms.indexOf("_");
      if (delim == -1)
      {
          delim = mtms.indexOf("*");
      }
      String cmd;
      String rpmPackageName;
      CommandResult execResult = null;
      String errMsg;
      Object[] args;
      int cmdRC=0;

      if (delim == -1)
        {
            if(Trace.LEVEL >= ERRID_0002)
                Trace.trace(TRACE_MASKF, "-- input parameter error, malformed MTMS is: <"+mtms+">");
          args = new Object[1];
          args[0] = mtms;
          if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Throwing rpmfile exception "+args[0]);
          throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0045",args));
        }
      String mtm = mtms.substring(0,delim);
      String sn = mtms.substring(delim+1, mtms.length());
      

      // The package name is the file name up to its last dot, so "pkg-1.0-1.rpm" becomes
      // "pkg-1.0-1". A name without a dot gives 0046.
      delim = rpmFile.lastIndexOf(".");
      if (delim == -1)
        {
          if(Trace.LEVEL >= ERRID_0002)
              Trace.trace(TRACE_MASKF, "-- input parameter error, malformed rpmFile is: <"+rpmFile+">");
          args = new Object[1];
          args[0] = rpmFile;
          if(Trace.LEVEL >= ERRID_0002)
            Trace.trace(TRACE_MASKF, "Throwing rpmfile exception "+args[0]);
          throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0046",args));
        }
      rpmPackageName = rpmFile.substring(0, delim);


      cmd = " ";
      errMsg = null;
      try 
      {

        // BPA erases with rpmUPD -e as root. Other partitions pass the package name to invscout
        // with the -e option for the given machine and partition.
        if (partitionID.equals("BPA"))
        {
                cmd =  "rpmUPD -e "+rpmPackageName; 
            execResult = Command.execAsRoot(cmd);
        }
        else 
        {
            cmdArray = new String[] {"/usr/sbin/invscout", "-RPM", rpmPackageName, "-o", "'-e'", "-m", mtm, "-s", sn, "-p", parsePartitionID(partitionID)};
                execResult = Command.exec(cmdArray);
        }

        cmdRC = execResult.getExitValue();

        if( cmdRC != 0) 
        {
            errMsg = getErrorMessage( execResult);

              if(Trace.LEVEL >= ERRID_0002)
                  Trace.trace(TRACE_MASKF, "Inventory Scout command "+cmd+" returned a non-zero return code. rc = "+cmdRC);
        } 
        else 
        {
            if(Trace.LEVEL >= ERRID_0002)
                  Trace.trace(TRACE_MASKF, "Inventory Scout command "+"\'"+cmd+"\' succeeded");
            }
      } 
      catch ( Exception e) 
      {
        // Exceptions while running, including a non-numeric partition id, become exit value 127.
        cmdRC = 127;
      }

      if( cmdRC != 0) 
      { 
        args = new Object[3];
        args[0] = cmd;
        args[1] = Integer.toString(cmdRC);
        args[2] = errMsg;
        if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF, "Throwing invcsout exception "+args[0]);
        throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0041",args));
      }
    } catch (Exception ex) {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF,"-- Exception caught is: "+ex);
      // This catch also takes the UcodeSurveyException thrown above, so callers always receive key
      // 0048. The 0045, 0046 or 0041 detail appears only in the trace.
      throw new UcodeSurveyException("0048");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.RPMPackageErase()");


  }

  /**
  *  Query RPM package on the survey host system
  *
  * @param rsItem  ResourceItem
  * @exception UcodeSurveyException
  */

  public String RPMPackageQuery(ResourceItem rsItem)
    throws UcodeSurveyException {

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.RPMPackageQuery()");

    String queryResult=null;
    CommandResult execResult = null;
    String errMsg=" ";
    String pkgFileName="";

    try
    {
        // The package is made local first, as in RPMPackageInstall, and rpmUPD queries the
        // returned path.
        pkgFileName = importFile(rsItem, SERVICE_TARGET_DIRECTORY);

        Object[] args;
        int cmdRC=0;
        int delim = pkgFileName.lastIndexOf(".");
        // The last dot must exist and must not be the first character. A path ending "a.rpm"
        // passes, while "rpm" or ".rpm" fails with 0046.
        if (delim <= 0)
          {
            if(Trace.LEVEL >= ERRID_0002)
                Trace.trace(TRACE_MASKF, "-- input parameter error, malformed rpmFile is: <"+pkgFileName+">");
            args = new Object[1];
            args[0] = pkgFileName;
            if(Trace.LEVEL >= ERRID_0002)
              Trace.trace(TRACE_MASKF, "Throwing rpmfile exception "+args[0]);
            throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0046",args));
          }

        String cmd = "rpmUPD -qpi " + pkgFileName;

        try
        {
            execResult = Command.execAsRoot(cmd);
          cmdRC = execResult.getExitValue();
          if( cmdRC != 0)
            {
                errMsg = getErrorMessage( execResult);
            if(Trace.LEVEL >= ERRID_0002)
                    Trace.trace(TRACE_MASKF, "Command "+cmd+" returned a non-zero return code. rc = "+cmdRC);
            }
          else
            {
            if(Trace.LEVEL >= ERRID_0002)
                    Trace.trace(TRACE_MASKF, "Command "+"\'"+cmd+"\' succeeded");
          	// On exit value 0, the trimmed standard output becomes the return value. A non-zero
          	// value leaves queryResult null and leads to the throw below.
          	queryResult = execResult.getStdOut().trim();
              if(Trace.LEVEL >= ERRID_0002)
                Trace.trace(TRACE_MASKF, "execResult.stdout is <"+queryResult+">");
          }
        }
        catch (Exception e)
          {
          cmdRC = 127;
        }

        if( cmdRC != 0)
          {
            args = new Object[3];
            args[0] = cmd;
            args[1] = Integer.toString(cmdRC);
            args[2] = errMsg;
            if(Trace.LEVEL >= ERRID_0002)
              Trace.trace(TRACE_MASKF, "Throwing invcsout exception "+args[0]);
            throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0041",args));
        }
    } 
    catch (Exception ex) 
    {
      if(Trace.LEVEL >= ERRID_0002)
          Trace.trace(TRACE_MASKF,"-- Exception caught is: "+ex);
      // Every failure, including 0046, 0041 and download keys from importFile, reaches callers as
      // key 0050.
      throw new UcodeSurveyException("0050");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.RPMPackageQuery()");

    return(queryResult);
  }

  /**
  *  Install Microcode on survey system
  *
  * @param rsItem  ResourceItem
  * @exception UcodeSurveyException
  */

  public void ucodeInstall(ResourceItem rsItem)
    throws UcodeSurveyException {

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.doUcodeUpdate()");

    String mtms = rsItem.getMTMS();
    String partitionID = rsItem.getPARID();
    String devnm = rsItem.getDEVNM();
    // The image path always lies in SERVICE_TARGET_DIRECTORY under the item's IMGFILE name.
    String imgFile = TargetUtilities.bldpath(SERVICE_TARGET_DIRECTORY,rsItem.getIMGFILE());
    boolean installingBPA=false;
    int delim = mtms.indexOf("_");
    if (delim == -1)
      delim = mtms.indexOf("*");
    // When the MTMS has neither separator, nothing runs and the method returns normally.
    if (delim != -1)
    {
        String mtm = mtms.substring(0, delim);
        String sn = mtms.substring(delim + 1, mtms.length());

        String dashFParm = null;
        // dashFParm becomes " -f " plus the image path, or a single space when that path is null
        // or empty.
        if (imgFile == null || imgFile.length() == 0)
            dashFParm = " ";
        else
            dashFParm = " -f " + imgFile;

        String cmd = "";
        CommandResult execResult = null;
        String errMsg=" ";
        int cmdRC=0;
        Object[] args;

        try
        {
            if (partitionID.equals("BPA"))
            {
                installingBPA = true;
                // For BPA, the machine type and serial are joined with no separator after -m. mtm
                // "AAAA-BBB" and sn "1234567" give "-m AAAA-BBB1234567", and the command runs as
                // root.
                cmd = "frucode installframe "+imgFile+" -m "+mtm+sn;
                execResult = Command.execAsRoot(cmd);
            }
            else
            {
                installingBPA = false;
                // Other partitions go through invscout -FWM with the device name and the -f image
                // part, run via Command.exec as one string.
                cmd = "/usr/sbin/invscout -FWM " +devnm+dashFParm+" -m "+mtm +" -s "+sn +" -p "+parsePartitionID(partitionID);
                execResult = Command.exec(cmd);
            }
            cmdRC = execResult.getExitValue();

            // The success rule depends on the branch: frucode must return 0, while invscout exit
            // values 0 to 7 count as success and are reset to 0.
            if( installingBPA)
            {
            	if(cmdRC != 0)
            	{
                errMsg = getErrorMessage( execResult);

                	if(Trace.LEVEL >= ERRID_0002)
                		Trace.trace(TRACE_MASKF, "frucode command "+cmd+" returned a non-zero return code. rc = "+cmdRC);
            	}
            	else
            	{
                	if(Trace.LEVEL >= ERRID_0002)
                		Trace.trace(TRACE_MASKF, "frucode command "+"\'"+cmd+"\' succeeded with a return code of "+cmdRC);
            	}
            }
            else
            {
              if (cmdRC > 7)
            	{
                errMsg = getErrorMessage( execResult);

                	if(Trace.LEVEL >= ERRID_0002)
                		Trace.trace(TRACE_MASKF, "Inventory Scout command "+cmd+" returned a non-zero return code. rc = "+cmdRC);
            	}
            	else 
            	{
              if(Trace.LEVEL >= ERRID_0002)
            		Trace.trace(TRACE_MASKF, "Inventory Scout command "+"\'"+cmd+"\' succeeded with a return code of "+cmdRC);
                cmdRC=0;

        	}
            }
        } 
        catch ( Exception thr) 
        {
            // Exceptions such as NumberFormatException from parsePartitionID become exit value
            // 127, which then raises key 0041.
            cmdRC = 127;
        }

        if( cmdRC != 0) 
        {
            args = new Object[3];
            args[0] = cmd;
            args[1] = Integer.toString(cmdRC);
            args[2] = errMsg;
            if(Trace.LEVEL >= ERRID_0002)
                Trace.trace(TRACE_MASKF, "Throwing invcsout exception "+args[0]);
            throw new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0041",args));
        }

    }
    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.doUcodeUpdate()");

  }

  /**
  *  Get Log File Data
  *
  * @param fileName  String
  * @return _fileDataString String
  */

  private String getLogFile(String fileName)
   {

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.getLogFile()");

    // Stays null when the file cannot be opened or read, because every Throwable is caught and
    // only traced.
    String _fileDataString = null;

    // A buffer sized by File.length() is filled by one read call, then decoded with the platform
    // default charset.
    try
    {
      // create input file
      File _file = new File(fileName); 
      // create inputstream to read data from file
      FileInputStream _inFileStream = new FileInputStream(_file); 
      // Get the size of the file
      byte[] _fileData = new byte[(int)_file.length()];
      // read data from file to buffer of size (_file.length())
      _inFileStream.read(_fileData);  
      // close input stream from file
      _inFileStream.close();  
      // convert the file contents into a string
      _fileDataString = new String(_fileData);  

    }

    catch (Throwable e)
    {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "The requested log file: "+fileName+" could not be read.");
    }

    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.getLogFile()");

    return(_fileDataString);
  }

  /**
   * Loads the properties from UCODE_PROPERTIES_FILE through UcodeSurveyProperties and returns
   * them. weburl is fetched here only to trace it; getFileFromHttpSite and httpFileExist read the
   * same property later.
   */
  public Properties initUcodeProperties()
    throws UcodeSurveyException {
    
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "->UcodeSurveyUtils.initUcodeProperties()" );
   
		String IBMWebsiteUrl = "";
    Properties props = null;
    props = UcodeSurveyProperties.initialize(UCODE_PROPERTIES_FILE,null);
    IBMWebsiteUrl = UcodeSurveyProperties.getProperty("weburl");

    if(Trace.LEVEL >=1) {
      Trace.trace(TRACE_MASKF, "weburl is: "+IBMWebsiteUrl);
      Trace.trace(TRACE_MASKT,"<-UcodeSurveyUtils.initUcodeProperties()");
    }

    return props;
	}


  /**
   * Hands props to UcodeSurveyProperties.save, which decides where they are stored.
   */
  public void saveUcodeProperties(Properties props)
    throws UcodeSurveyException {
    
    if(Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT, "->UcodeSurveyUtils.saveUcodeProperties()" );
   
    UcodeSurveyProperties.save(props);

    if(Trace.LEVEL >=1) {
      Trace.trace(TRACE_MASKT,"<-UcodeSurveyUtils.saveUcodeProperties()");
    }
}
	/**
	 * Makes the item's RPM file available at bldpath(hmcDirectory, trimmed RPMFILE) and returns
	 * that path. An existing regular file there is reused as is; otherwise CD-ROM, getFile and FTP
	 * fetch from the item's CDDIR path, and HTTP from its WEBDIR path. The path is returned even
	 * when an unknown repository type means nothing was fetched.
	 */
	private String importFile(ResourceItem rsItem, String hmcDirectory) throws HException, UcodeSurveyException
  {
    
    String destFile = null;
    
    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"-> UcodeSurveyDownload.importFile()");
    IRepositoryItem repos = getIOSurveyData().getReposLevel();
    String rpmFile = rsItem.getRPMFILE().trim();
    destFile = TargetUtilities.bldpath(hmcDirectory, rpmFile);

    // Check if file exists
    File f = new File(destFile);
    if (f.exists() && f.isFile())  
    {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "File exists, not downloading again "+destFile);        
    }
    else
    {
      if(Trace.LEVEL >= ERRID_0002)
        Trace.trace(TRACE_MASKF, "Downloading/Copying file "+destFile);
      if (repos.getReposType() == 1)
        getFileFromCDROM(TargetUtilities.bldpath(rsItem.getCDDIR(), rpmFile), hmcDirectory);
      else if (repos.getReposType() == 2)
      {
        // Type 2 writes straight to destFile and then sets that file to mode 666.
        repos.getFile(TargetUtilities.bldpath(rsItem.getCDDIR(), rpmFile), destFile);
        TargetUtilities.chmod("666",destFile);
      }
      else if (repos.getReposType() == 4)
          getFileFromFtpSite(repos, TargetUtilities.bldpath(rsItem.getCDDIR(), rpmFile), hmcDirectory);
      else if (repos.getReposType() == 0)
          getFileFromHttpSite(TargetUtilities.bldpath(rsItem.getWEBDIR(), rpmFile), hmcDirectory);
      else
      {
        if (Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT,"ERROR - No valid repository location found!");
      }
    }
    
    if(Trace.LEVEL >=1)
      Trace.trace(TRACE_MASKT,"<- UcodeSurveyDownload.importFile() " + destFile);

    return destFile;
    }


	/**
	*  Format Error Message
	*
	* @param cmdResult Result of the command.
	* @return String   Error message produced by the command.
	*/	

	public static String getErrorMessage( CommandResult cmdResult)
	{
		if(Trace.LEVEL >=1)
			Trace.trace(TRACE_MASKT,"-> getErrorMessage()");
			
    	String errMsg=" ";
      // Standard error is preferred, and standard output is used only when stderr is null or
      // empty. The result is null only when stderr is null or empty and stdout is null.
      errMsg = cmdResult.getStdErr();        
      if ( (errMsg == null) || (errMsg.equals("")) )  
      {
				if(Trace.LEVEL >= ERRID_0002)
      		Trace.trace(TRACE_MASKF, "No error msg in stderr, checking stdout");
             errMsg = cmdResult.getStdOut();
      }

        if (errMsg != null) 
        {
            // Runs of newlines are collapsed and one trailing newline dropped. "a\n\n\nb\n"
            // becomes "a\n\nb\n" after one replace, "a\nb\n" after the next, then "a\nb".
            String singleNL = new String(new char[] { '\n'} ); 
            String doubleNL = new String(new char[] { '\n', '\n'} ); 
    
            // replace any double NewLine characters with a single NewLine character.
            while ( errMsg.contains(doubleNL))
            {
                errMsg = errMsg.replace(doubleNL,singleNL);
            }

            // remove any new line characters from the end of the message.
            if ( errMsg.endsWith(singleNL))
                errMsg = errMsg.substring( 0, errMsg.length() - 1);
        }

        if (Trace.LEVEL >= 1) 
            Trace.trace( TRACE_MASKT, "<- getErrorMessage() ["+errMsg+"]");

        return errMsg;
	}
}
