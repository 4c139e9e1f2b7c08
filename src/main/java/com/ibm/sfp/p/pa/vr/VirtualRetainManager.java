/*
 * Manages the virtualretain area of the ffdc zip partition through the ZipDirManager base class,
 * giving each partition directory a primaryFiles and a secondaryFiles subdirectory.
 * createDirectory builds a partition directory and both subdirectories. queryFiles lists either
 * the partition directory (through the base class) or one of its subdirectories, and
 * removeSecondaryDirectories deletes both subdirectories again. One shared instance is handed out
 * by getVirtualRetainManager, and the methods that change the zip or its directories are
 * synchronized on it.
 */
package com.ibm.sfp.p.pa.vr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.ZipDirManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Interface to the Zip file used for storing virtualRetain files.
 */
public class VirtualRetainManager extends ZipDirManager
{
    private static final String TRACE_MASKT = "XPAVRM T";
    private static final String TRACE_MASKF = "XPAVRM F";
    private static final String TRACE_MASKD = "XPAVRM D";

    private static final String ZIP_PARTITION = "ffdc";
    /**
     * Lazily created shared instance; it stays null until the first getVirtualRetainManager call
     * succeeds.
     */
    private static VirtualRetainManager vrm = null;
    public static final String PRIMARY_DIR = "primaryFiles";
    public static final String SECONDARY_DIR = "secondaryFiles";
    
    /**
     * Creates a manager for the virtualretain zip directory.
     * 
     * @throws HException 
     */
    public VirtualRetainManager() throws HException
    {
        super(ZIP_PARTITION, "virtualretain");
    }
    
    /**
     * Creates the instance on the first call and returns that same one afterwards; if the
     * constructor throws HException, the exception propagates and the field stays null, so a later
     * call tries again.
     */
    public static VirtualRetainManager getVirtualRetainManager() throws HException 
    {
    	if (vrm == null) 
    		vrm = new VirtualRetainManager();
    	
    	return vrm;
    }
    
    /**
     * Save a list of files to the zip for the given partition.
     * @param partitionName
     * @param strArrayList
     * @param pureZip
     * @param includePathInName
     * @return
     * @throws HException
     */
     public synchronized List addToZip(String partitionName, List strArrayList, boolean pureZip, boolean includePathInName) throws HException
     {	
        // Only adds synchronization on this manager around the base-class call, so concurrent
        // saves through the shared instance run one at a time.
        return(super.addToZip(partitionName, strArrayList, pureZip, includePathInName));
     }
    
	public ArrayList queryFiles(String dirName, String subDir) throws HException 
	{
		Trace.trace(TRACE_MASKF,"-->queryFiles(vr)");
 
		// Without a subdirectory the base class lists the partition directory itself; with one,
		// such as PRIMARY_DIR, only that child directory is listed.
		if (subDir == null)
			return (super.queryFiles(dirName));
		
		// Check to see if the directory exists
		String pathName = queryDirectoryPath(dirName);
		File dirFile = new File(pathName + "/" + subDir + "/");

		// A missing subdirectory is reported as an HException wrapping FileNotFoundException, and
		// the message names the partition directory, not the subdirectory.
		if (dirFile.exists() == false) 
		{
			Trace.trace(TRACE_MASKT, "queryFiles: directory for '" + dirName + "' (" + pathName + ") not found");
			throw new HException(new FileNotFoundException("directory '" + queryDirectoryPath(dirName) + "' not found"));
		}

		// Directory is there, so find the files.
		String[] listOfFiles = dirFile.list();
		
		// An empty directory gives an empty list rather than an error.
		if (listOfFiles.length == 0) 
		{
			Trace.trace(TRACE_MASKF, "queryFiles: no files found in directory for '" + dirName + "'");
			return (new ArrayList<Object>());
		}

		ArrayList<String> requestedFileNames = new ArrayList<String>();

		// Bare file names, not paths, are copied in the order File.list returns them, which the
		// platform does not guarantee.
		for (int index = 0; index < listOfFiles.length; index++) 
		{
			Trace.trace(TRACE_MASKF, "adding " + listOfFiles[index] + " to the list");
			requestedFileNames.add(listOfFiles[index]);
		}

		Trace.trace(TRACE_MASKF,"<--queryFiles(vr)");
		return (requestedFileNames);
	}
	
     /**
     * @param partitionName is the name of the partition (Used for lower level access)
     * @return the directory name (partitiionname) string
     * @throws HException 
     */
     public synchronized String createDirectory(String partitionName) throws HException 
     {
        Trace.trace(TRACE_MASKD,"-->createDirectory()");
        
        // The base class returns the partition directory path, and both subdirectories are created
        // inside it; the mkdir results are ignored, so a subdirectory that already exists is left
        // as it is.
        String vrLocation = super.createDirectory(partitionName);
  
        File subDirectory = new File(vrLocation + "/" + PRIMARY_DIR + "/");
        subDirectory.mkdir();
        subDirectory = new File(vrLocation + "/" + SECONDARY_DIR + "/");
        subDirectory.mkdir();

        Trace.trace(TRACE_MASKD,"<--createDirectory()");

       return(vrLocation);
    }
    
    public synchronized void removeSecondaryDirectories(String partitionName) throws HException 
    {
        String vrLocation = queryDirectoryPath(partitionName);
        // Deletes the primary subdirectory as well as the secondary one, each only if it exists.
        File primaryDirectory = new File(vrLocation + PRIMARY_DIR + "/");
        Trace.trace(TRACE_MASKD,"the primaryDirectory " + primaryDirectory);
        if(primaryDirectory.exists())
        {
            Trace.trace(TRACE_MASKD,"deleting primaryDirectory");
            primaryDirectory.delete();
        }
       
        File secondaryDirectory = new File(vrLocation+ SECONDARY_DIR + "/");
        Trace.trace(TRACE_MASKD,"the secondaryDirectory " + secondaryDirectory);
        if(secondaryDirectory.exists())
        {
            Trace.trace(TRACE_MASKD,"deleting secondaryDirectory");
            secondaryDirectory.delete();
        }
    }
 
    public static void main(String[] args)
    {
	// Sets CONSOLE_PATH in the system properties before the manager is built, then creates the
	// directory for partition "1"; any exception is only traced.
	Properties sysProp = System.getProperties();
	sysProp.setProperty("CONSOLE_PATH", "~/linuxhome/zhmc/");
	System.setProperties(sysProp);
		
	try 
	    {
		VirtualRetainManager vrm = VirtualRetainManager.getVirtualRetainManager();
		vrm.createDirectory("1");
	    }
	catch (Exception e)
	{
	     Trace.trace(TRACE_MASKT, "ZIP Exception: " + e);
       	}
    }
}
