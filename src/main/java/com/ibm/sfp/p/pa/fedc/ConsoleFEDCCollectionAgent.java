package com.ibm.sfp.p.pa.fedc;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.HwmcaParser;
import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.ObjectDumper;
import com.ibm.hwmca.fw.util.TimeExpiredException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.pa.util.CommonPaUtils;
import com.ibm.sfp.p.pa.util.PaProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * FEDC collection agent for Console. It uses xml files to keep
 * track of the files, executables and goodies to collect.
 *
 */
public class ConsoleFEDCCollectionAgent implements FEDCCollectionAgent
	{
	private static final String TRACE_MASKT = "XPAFEDCT";
	private static final String TRACE_MASKF = "XPAFEDCF";
	private static final String TRACE_MASKD = "XPAFEDCD";

	private static final String DEFAULT_FEDC_PATH = "fedcdirectory";
	private static final String DEFAULT_FILE_NAME = "default.xml";
	private static final String FILTER_FILE_NAME = "iqypfilt.xml";
	private static final String FILE_NAME_PREFIX = "iqypfl";
	private static final String BB_FILE_NAME_PREFIX = "bbfl";
	private static final String FILE_NAME_SUFFIX = ".xml";
	private static final String BB_DEFAULT_FILE_NAME = "bbdefault.xml";

	// execute type for modules run before any analysis
	private static final String PRE_EXECUTE_NODES = "pre";
	// execute type for modules run after the analysis
	private static final  String POST_EXECUTE_NODES = "post";
	// execute type for the clean up routines
	private static final String CLEANUP_EXECUTE_NODES = "cleanup";
	// execute type for the fast ffdc modules
	private static final  String FASTFFEDC = "fastffdc";

	// used to search for file nodes that need to be collected
	private static final  String FILE_NODE_ID = "file";
	// used to search for exe nodes that need to be executed
	private static final  String EXE_NODE_ID = "execute";
	// used to search for goodie nodes
	private static final  String GOODIE_NODE_ID = "goodie";

	// the ids of the parse error marker files
	private static final int DEFAULT_ID = 1;
	/**
	 * Each id selects its own marker file in getFileForType, so each source is flagged and cleared
	 * separately.
	 */
	private static final int BB_DEFAULT_ID = 2;
	private static final int CLASS_ID = 3;
	private static final int FILTER_ID = 4;

	private ArrayList _threadArray = new ArrayList();
	// the last modified time of the default fedc file when it was loaded
	private long defaultFileTime = 0;
	// the last modified time of the filter file when it was loaded
	private long filterFileTime = 0;
	// the table containing the contents of the default
	// fedc file
	private Map _topMap = new HashMap(2);
	// the table containing the contents of the bb default file
	private Map _bbTopMap = new HashMap(2);

	// the table containing the contents of the filter data
	// from the iqypfilt.xml file
	private Map _filtMap = new HashMap(2);
	// map that contains the keyed data loaded for the
	// location of the problem
	private Map _keyMap = new HashMap(2);
	// map that contains the keyed data for the bb collections
	private Map _bbKeyMap = new HashMap(2);


	/**
	 * Loads the configuration files once here. Each public query then reloads them through
	 * checkXml when they change.
	 */
	public ConsoleFEDCCollectionAgent() throws HException
		{
		loadXml();
		logF("<-> ConsoleFEDCCollectionAgent.ctor");
		}


	/**
	 * Parses default.xml, bbdefault.xml and iqypfilt.xml from the fedc directory into _topMap,
	 * _bbTopMap and _filtMap. Each file is tried on its own, so a failure in one still lets the
	 * others load. A failure sets that file's parse error marker and is logged only when the
	 * marker was not already there. A later successful parse clears the marker.
	 */
	private void loadXml() throws HException
		{
		logD("-->loadXml");

		FileInputStream fis = null;

		// load up the default document. This table will be
		// used for all files. It is a single table.
		String filePath = BaseFileControl.getFilePath(DEFAULT_FEDC_PATH);

		HashMap trail = new HashMap();

		try
			{
			// get the default document and parse it
			fis = new FileInputStream(filePath + DEFAULT_FILE_NAME);

			// get the file and the time
			File defaultFile = new File(filePath + DEFAULT_FILE_NAME);
			// The time is recorded before parsing. A file that fails to parse is therefore not
			// retried until it changes again.
			defaultFileTime = defaultFile.lastModified();

			Document defaultDoc = new HwmcaParser(fis,false).getDocument();

			logF("done parsing default");
			Element root = defaultDoc.getDocumentElement();

			logD("new trail mapping");
			trail.put("document", "default");
			processNode(root, _topMap, trail);

			// we don't have a problem so clear the error if it was set before
			setParseError(false, DEFAULT_ID);
			}
		catch(Exception e)
			{
			Trace.trace(TRACE_MASKF, e);
			if( !isParseError(DEFAULT_ID) )
				{
				setParseError(true, DEFAULT_ID, e);

				// only log it when the parse error isn't already flagged
				CommonPaLogger.logIt((short) 4113, DEFAULT_ID, e, true);
				}
			}
		finally
			{
			if( fis != null )
				{
				try
					{
					fis.close();
					}
				catch(Exception exc)
					{
					Trace.trace(TRACE_MASKF, exc);
					}
				}
			}

		// now load the default bb document.
		try
			{
			// get the default document and parse it
			fis = new FileInputStream(filePath + BB_DEFAULT_FILE_NAME);

			// the bb default file isn't required to be there. So figure that out here
			File bbDefaultFile = new File(filePath + BB_DEFAULT_FILE_NAME);
			if( bbDefaultFile.exists() )
				{
				Document bbDefaultDoc = new HwmcaParser(fis,false).getDocument();

				logF("done parsing bb default");
				Element bbRoot = bbDefaultDoc.getDocumentElement();

				// add a bb label to this search.
				trail = new HashMap();
				logD("new trail mapping");

				trail.put("document", "bb default");

				processNode(bbRoot, _bbTopMap, trail);

				// we don't have a problem so clear the error if it was set before
				setParseError(false, BB_DEFAULT_ID);
				}
			}
		catch (FileNotFoundException fnf)
			{
			// a missing BB default file isn't flagged
			logF("There wasn't a BB filter table to load. Continue");
			}
		catch(Exception e)
			{
			Trace.trace(TRACE_MASKF, e);
			if( !isParseError(BB_DEFAULT_ID) )
				{
				setParseError(true, BB_DEFAULT_ID, e);

				// only log it when the parse error isn't already flagged
				CommonPaLogger.logIt((short) 4113, BB_DEFAULT_ID, e, true);
				}
			}
		finally
			{
			if( fis != null )
				{
				try
					{
					fis.close();
					}
				catch(Exception exc)
					{
					Trace.trace(TRACE_MASKF, exc);
					}
				}
			}

		// this is the filter file. This is used to add to the
		// original list of files that need to be collected.
		try
			{
			_filtMap.clear();
			filePath = BaseFileControl.getFilePath(DEFAULT_FEDC_PATH);
			fis = new FileInputStream(filePath + FILTER_FILE_NAME);

			// get the file and the time
			File filterFile = new File(filePath + FILTER_FILE_NAME);
			// The time is recorded even for an empty file, so an empty filter file is not reopened
			// until it changes.
			filterFileTime = filterFile.lastModified();
			// if the file is empty then skip it
			if( fis.available() > 0 )
				{

				Document filterDoc = new HwmcaParser(fis,false).getDocument();
				logF("done parsing filter document");
				Element root = filterDoc.getDocumentElement();

				trail = new HashMap();
				logD("new trail mapping");
				trail.put("document", "filter");
				processNode(root, _filtMap, trail);

				// we don't have a problem so clear the error if it was set before
				setParseError(false, FILTER_ID);
				}
			else
				logF("The fis was null, so we didn't load " + FILTER_FILE_NAME + " since it doesn't exist");
			}
		catch (FileNotFoundException fnf)
			{
			filterFileTime = 0;
			logF("There wasn't a filter table to load. Continue");
			}
		catch(Exception e)
			{
			Trace.trace(TRACE_MASKF, e);
			if( !isParseError(FILTER_ID) )
				{
				setParseError(true, FILTER_ID, e);

				// only log it when the parse error isn't already flagged
				CommonPaLogger.logIt((short) 4113, 3, e, true);
				}
			}
		finally
			{
			if( fis != null )
				{
				try
					{
					fis.close();
					}
				catch(Exception exc)
					{
					Trace.trace(TRACE_MASKF, exc);
					}
				}
			}
		logD("<-- loadXml");
		}


	/**
	 * Reloads when either the default or the filter file's modification time differs from the time
	 * recorded at the last load. The bb default file is not checked. File.lastModified returns 0
	 * for a missing file, so a filter file that stays absent never forces a reload.
	 */
	private void checkXml() throws HException
		{
		logD("--> checkXml()");

		// check the default and filter xml files to see if they changed
		// if they have then call loadxml again.
		String filePath = BaseFileControl.getFilePath(DEFAULT_FEDC_PATH);

		File defaultFile = new File(filePath + DEFAULT_FILE_NAME);
		long currentDefaultFileTime = defaultFile.lastModified();
		File filterFile = new File(filePath + FILTER_FILE_NAME);
		long currentFilterFileTime = filterFile.lastModified();

		if( currentDefaultFileTime != defaultFileTime || currentFilterFileTime != filterFileTime )
			{
			// re-load them now
			loadXml();
			}
		logD("<-- checkXml()");
		}


	/**
	 * get the collectioin of files that should be collected for the
	 * specified problem
	 *
	 * @param key     The ConsoleFEDCKey if available. If this will be null
	 *                then no built files will be checked for and the process
	 *                will continue.
	 * @return The list of files.
	 * @throws HException Something very bad happened
	 */
	@Override
	public List getResolvedFileList(FEDCKey key)
			throws HException
		{
		logT("--> getResolvedFileList(" + key + ")");

		ArrayList mapList = new ArrayList();
		ArrayList resolvedFilterList = new ArrayList();
		ArrayList keyResolvedFilterList = new ArrayList();
		ArrayList bbkeyedList = new ArrayList();

		checkXml();

		// if you have a key then
		// we need to process this list and get the resolved list of keyed documents
		if( key != null )
			{
			// create the key map if we have a key
			buildTypeMap(key);
			if( _keyMap != null )
				walkMap(FILE_NODE_ID, _keyMap, keyResolvedFilterList, key);

			buildTypeMap(key, BB_FILE_NAME_PREFIX, _bbKeyMap);
			if( _bbKeyMap != null )
				walkMap(FILE_NODE_ID, _bbKeyMap, bbkeyedList, key);
			}

		// create the list of files to collect
		// and add these to the arrraylist
		walkMap(FILE_NODE_ID, _topMap, mapList, key);

		logF("got " + mapList.size() + " files from the default map");
		Iterator it = mapList.iterator();

		while( it.hasNext() )
			{
			FEDCFileDescriptor file = (FEDCFileDescriptor) it.next();
			logF("file info->" + file);
			}

		ArrayList bbdefaultList = new ArrayList();
		walkMap(FILE_NODE_ID, _bbTopMap, bbdefaultList, key);
		logD("got " + bbdefaultList.size() + " files from the bb default section");
		it = bbdefaultList.iterator();
		while( it.hasNext() )
			{
			FEDCFileDescriptor file = (FEDCFileDescriptor) it.next();
			logF("file info->" + file);
			}

		ArrayList filterList = new ArrayList();
		walkMap(FILE_NODE_ID, _filtMap, filterList, key);
		logF("got " + filterList.size() + " files from the PE filter section");
		it = filterList.iterator();
		while( it.hasNext() )
			{
			FEDCFileDescriptor file = (FEDCFileDescriptor) it.next();
			logF("file info->" + file);
			}

		// now add the DEFAULT resolved list onto the FILTER RESOLVED LIST
		filterList.addAll(mapList);
		// now add the KEYED RESOLVED list onto the FILTER RESOLVED LIST
		filterList.addAll(keyResolvedFilterList);
		// now add the BB DEFAULT resolved list onto the FILTER RESOLVED LIST
		filterList.addAll(bbdefaultList);
		// now add the keyed bb list to the map
		filterList.addAll(bbkeyedList);

		// now after you've done all of this, if you have a parse error
		// then add a file to the list
		// default / bb default / filter / class
		if( isParseError(DEFAULT_ID) )
			{
			logD("add default error file to the list");
			FEDCFileDescriptor fileDesc = new FEDCFileDescriptor();
			fileDesc.type = "primary";
			fileDesc.priority = "high";
			fileDesc.name = "default.parseerror";
			fileDesc.wait = false;

			filterList.add(fileDesc);
			}

		// check to see if we need to add the bb default file name as a parse error
		if( isParseError(BB_DEFAULT_ID) )
			{
			logD("add bb default error file to the list");
			FEDCFileDescriptor fileDesc = new FEDCFileDescriptor();
			fileDesc.type = "primary";
			fileDesc.priority = "high";
			fileDesc.name = "BBdefault.parseerror";
			fileDesc.wait = false;

			filterList.add(fileDesc);
			}

		if( isParseError(FILTER_ID) )
			{
			logD("add file error file to the list");
			FEDCFileDescriptor fileDesc = new FEDCFileDescriptor();
			fileDesc.type = "primary";
			fileDesc.priority = "high";
			fileDesc.name = "filter.parseerror";
			fileDesc.wait = false;

			filterList.add(fileDesc);
			}


		if( isParseError(CLASS_ID) )
			{
			logD("add class error file to the list");
			FEDCFileDescriptor fileDesc = new FEDCFileDescriptor();
			fileDesc.type = "primary";
			fileDesc.priority = "high";
			fileDesc.name = "class.parseerror";
			fileDesc.wait = false;

			filterList.add(fileDesc);
			}

		// remove the duplicate files from the list
		CommonPaUtils.resolveFileList(filterList, resolvedFilterList);

		// return the combined list to the caller
		logT("<-- getResolvedFileList(key)");
		return resolvedFilterList;
		}

	/**
	 * get the collectioin of files that should be collected for the
	 * specified problem
	 *
	 * @param problem The problem requesting the information
	 * @return The list of files.
	 * @throws HException Something very bad happened
	 */
	@Override
	public List getResolvedFileList(Problem problem)
			throws HException
		{
		logT("--> getResolvedFileList()");

		checkXml();

		FEDCKey key = null;
		if( problem instanceof CommonProblem )
			{
			// get the key
			CommonProblem cmnProblem  = (CommonProblem) problem;
			key = cmnProblem.getFEDCKey();
			}
		else
			{
			// Don't have a commmon problem, so there is no key.
			logF("Don't have a common problem to work with. Nothing to return.");
			}
		logT("<-- getResolvedFileList()");

		// the key may be null here.
		return getResolvedFileList(key);
		}

	/**
	 * get the collection of files that should be collected
	 * for the specified problem. not resolved
	 *
	 * @param problem The problem requesting the information
	 * @return The list of files.
	 * @throws HException Something very bad happened
	 */
	@Override
	public List getFileList(Problem problem)
			throws HException
		{
		logT("--> getFileList()");

		// the list of data to return
		ArrayList filterOutList = new ArrayList();
		ArrayList outList = new ArrayList();
		ArrayList keyOutList = new ArrayList();
		ArrayList bbDefOutList = new ArrayList();
		ArrayList bbKeyOutList = new ArrayList();

		checkXml();

		FEDCKey key = null;
		if( problem instanceof CommonProblem )
			{
			// get the key
			CommonProblem cmnProblem  = (CommonProblem) problem;
			key = cmnProblem.getFEDCKey();
			if( key != null )
				{
				// create the key maps if we have a key
				buildTypeMap(key);
				buildTypeMap(key, BB_FILE_NAME_PREFIX, _bbKeyMap);
				}
			}
		else
			{
			// Don't have a commmon problem, so there is no key.
			logF("Don't have a common problem to work with. Nothing to return.");
			}

		// create the list of files to collect
		walkMap(FILE_NODE_ID, _topMap, outList, key);
		// get the list of any filter files
		walkMap(FILE_NODE_ID, _filtMap, filterOutList, key);
		// get the defaults from the bb system
		walkMap(FILE_NODE_ID, _bbTopMap, bbDefOutList, key);

		// This block runs only when there is a key, so keyed data loaded for an earlier
		// problem is not returned without one.
		if( key != null && _keyMap != null )
			{
			// get the files from the keyed map
			walkMap(FILE_NODE_ID, _keyMap, keyOutList, key);
			// add the contents of keyoutList onto the regular list
			outList.addAll(keyOutList);

			walkMap(FILE_NODE_ID, _bbKeyMap, bbKeyOutList, key);
			outList.addAll(bbKeyOutList);
			}

		// add any bb files
		outList.addAll(bbDefOutList);

		// add the filter data on the end of the list
		outList.addAll(filterOutList);

		// return the list of files
		logT("<-- getFileList()");
		return outList;
		}

	/**
	 * Execute the pre-execute modules in the FEDC datafile
	 * This happens before any analysis is run.
	 * @param problem The problem requesting the information
	 * @throws HException Something very bad happened to stop
	 * the execution
	 */
	@Override
	public synchronized void executeModules(Problem problem)
			throws HException
		{
		logF("--> executeModules");
		executeModules(PRE_EXECUTE_NODES, problem);
		logF("<-- executeModules");

		return;
		}

	@Override
	public synchronized void postAnalysisExecuteModules(Problem problem)
			throws HException
		{
		logF("--> postAnalysisExecuteModules");
		if( problem instanceof CommonProblem )
			{
			executeModules(POST_EXECUTE_NODES, problem);
			}
		else
			{
			// Don't have a commmon problem. Nothing to run.
			logF("Don't have a common problem to work with. Nothing to return.");
			}
		logF("<-- postAnalysisExecuteModules");
		}

	@Override
	public synchronized void cleanUpAnalysisExecuteModules(Problem problem)
		throws HException
		{
		logF("--> cleanUpAnalysisExecuteModules");

		if( problem instanceof CommonProblem )
			{
			executeModules(CLEANUP_EXECUTE_NODES, problem);
			}
		else
			{
			// Don't have a commmon problem. Nothing to run.
			logF("Don't have a common problem to work with. Nothing to return.");
			}

		logF("<-- cleanUpAnalysisExecuteModules");
		} // end cleanUpAnalysisExecuteModules


	public synchronized void fastExecuteModules(Problem problem)
		throws HException
		{
		logF("--> cleanUpAnalysisExecuteModules");

		if( problem instanceof CommonProblem )
			{
			executeModules(FASTFFEDC, problem);
			}
		else
			{
			// Don't have a commmon problem. Nothing to run.
			logF("Don't have a common problem to work with. Nothing to return.");
			}

		logF("<-- cleanUpAnalysisExecuteModules");
		} // end fastExecuteModules


	// ** these are private methods **
	//
	/**
	 * Execute the modules depending on the type of data that should
	 * be executed.
	 * @param type The type of data to execute
	 * @param problem The problem requesting the information
	 */
	synchronized private void executeModules(String type, Problem problem)
		throws HException
		{
		logT("-->executeModules(type=" + type + ")");

		// create the list that we'll build up for this instance
		ArrayList fullExecuteList = new ArrayList();
		ArrayList bbExecuteList = new ArrayList();
		ArrayList keyExecuteList = new ArrayList();
		ArrayList bbKeyExecuteList = new ArrayList();
		ArrayList fullFilterExecuteList = new ArrayList();
		ArrayList filteredDefaultExeList = new ArrayList();

		// check the XML in case it has changed
		checkXml();

		if( problem instanceof CommonProblem )
			{
			// get the key
			CommonProblem cmnProblem  = (CommonProblem) problem;
			FEDCKey key = cmnProblem.getFEDCKey();
			logF("using the following key " + key);

			if( key != null )
				{
				// create the key map if we have a key to add any
				// execute nodes from the keyed list
				buildTypeMap(key);
				// now walk the map to get the elements that require execution
				if( _keyMap != null )
					walkMap(EXE_NODE_ID, _keyMap, keyExecuteList, key);

				buildTypeMap(key, BB_FILE_NAME_PREFIX, _bbKeyMap);
				if( _bbKeyMap != null )
					{
					walkMap(EXE_NODE_ID, _bbKeyMap, bbKeyExecuteList, key);
					}
				}

			// now walk the map to get the elements that require execution
			walkMap(EXE_NODE_ID, _topMap, fullExecuteList, key);
			walkMap(EXE_NODE_ID, _filtMap, fullFilterExecuteList, key);
			walkMap(EXE_NODE_ID, _bbTopMap, bbExecuteList, key);
			// merge the bb keyed/bb default calls together
			// with the console style keyed calls and the filter calls
			fullExecuteList.addAll(bbKeyExecuteList);
			fullExecuteList.addAll(bbExecuteList);
			fullExecuteList.addAll(keyExecuteList);
			fullExecuteList.addAll(fullFilterExecuteList);
			int threadCount = fullExecuteList.size();

			logD("got threadCount of " + threadCount);

			// now grab entries for anything of the requested execute type
			for( int i = 0; i < threadCount; i++ )
				{
				logD("got executable of ->" + (FEDCExecutable) fullExecuteList.get(i));
				// Every candidate comes from the "execute" lists. The items must be FEDCExecutable
				// instances, because they are also run as Runnable below.
				FEDCExecutable item = (FEDCExecutable) fullExecuteList.get(i);

				// The execute type matches case-insensitively and ignores surrounding blanks, but
				// the requested type must already be lowercase: "pre", "post", "cleanup" or
				// "fastffdc".
				if( item._executeType.toLowerCase().trim().equals(type) )
					{
					filteredDefaultExeList.add(item);
					}
				}

			threadCount = filteredDefaultExeList.size();
			logD("got filterThreadCount of " + threadCount);

			Runnable[] fedcThreads = new Runnable[threadCount];
			String[] names = new String[threadCount];
			Object element;

			for( int i = 0; i < threadCount; i++ )
				{
				element = filteredDefaultExeList.get(i);
				((FEDCExecutable)element)._problem = problem;
				names[i] = ((FEDCExecutable)element)._name;
				fedcThreads[i] = (Runnable) element;
				}

			for( int i = 0; i < threadCount; i++ )
				{
				element = filteredDefaultExeList.get(i);
				((FEDCExecutable)element)._problem = problem;
				_threadArray.add(element);
				}

			if (threadCount > 0) {
				try {
					logF("starting the collection threads");
					Object returns[] = null;
					// the timeout can be set in minutes in the PA
					// properties file
					String timeoutValue = PaProperties.readProperty("ffdctimeout");
					// 10 minutes in milliseconds
					int timeout = 10 * 60 * 1000;

					// ffdctimeout is read in minutes. For example, "5" gives 5 * 60 * 1000 =
					// 300000 ms. A value that is not a number throws NumberFormatException, which
					// the catch below traces without running the modules.
					if( timeoutValue != null )
						{
						logF("the value read was " + timeoutValue);
						// ok convert since we have a value...
						timeout = Integer.valueOf(timeoutValue);
						// take our minutes and convert it to ms
						timeout = timeout * 60 * 1000;
						logF("the ms value is " + timeout);
						}
					else
						logF("using the default value.");

					// run the modules and wait at most timeout ms
					returns = WorkThread.runSynchronouslyTimed(fedcThreads, true, timeout);

					logF("RunSynchronously() clean end, checking status.");

					for (int i = 0; i < returns.length; i++) {
						logF("thread " + i);

						// A Long status is the run time of that module in milliseconds.
						if (returns[i] instanceof Long) {
							logF(names[i] + " had a clean end and it took " + returns[i] + " ms to run");
							}
						else if (returns[i] instanceof Exception) {
							logF("exception end");
							Trace.trace(TRACE_MASKF, returns[i]);
						}
						else
							logF("clean end.");
					}

				} catch (Exception e) {
						ObjectDumper dumper = new ObjectDumper();
						// report which modules are still running
						Trace.trace(TRACE_MASKF, e);
						// some of the exes didn't complete in this timeframe
						if( e instanceof com.ibm.hwmca.fw.util.TimeExpiredException )
							{
							StringBuffer sb = new StringBuffer(100);
							TimeExpiredException tee = ( TimeExpiredException ) e;
							Object returns[] = tee.getStatus();

							for(int i = 0; i < returns.length; i++ )
								{
								logF("Got a timeout.");
								if( returns[i] == null )
									{
									logF(names[i] + " didn't end in time.\n");
									sb.append(names[i] + " didn't end in time\n");
									}
								else if (returns[i] instanceof Long) {
									logF(names[i] + " had a clean end and it took " + returns[i] + " ms to run");
									sb.append(names[i] + " had a clean end and it took " + returns[i] + " ms to run. \n");
									}
								else {
									logF("exception end");
									Trace.trace(TRACE_MASKF, returns[i]);
									sb.append(names[i] + " had an exception \n");
									sb.append(dumper.dumpObject(returns[i]));
								}
							}

							// don't throw an exception. just log the error that
							// we had a timeout
							CommonPaLogger.logIt((short) 4113, 7, e, false, (short) 0, sb.toString());
							}
						}
				}
			else {
				logF("nothing to run");
			}
		}
		else {
			// Don't have a commmon problem. Nothing to run.
			logF("Don't have a common problem to work with. Nothing to return.");
		}

		logT("<--executeModules()");
	}


	/**
	 * Get the list of goodies that have been tagged for collection
	 * for this problem.
	 *
	 * @param problem The problem that is requesting the information.
	 * @return The list of goodies
	 * @throws HException It had an issue retrieving the information
	 */
	@Override
	public List getGoodies(Problem problem) throws HException
		{
		logT("--> getGoodies() V 5.12.05");

		ArrayList outList = new ArrayList();
		ArrayList bbOutList = new ArrayList();
		ArrayList outFilterList = new ArrayList();
		ArrayList keyFilterList = new ArrayList();
		ArrayList bbkeyFilterList = new ArrayList();

		// check the file data to see if they have changed
		checkXml();

		FEDCKey key = null;
		if( problem instanceof CommonProblem )
			{
			// get the key
			CommonProblem cmnProblem  = (CommonProblem) problem;
			key = cmnProblem.getFEDCKey();

			if( key != null )
				{
				// create the key map if we have a key
				buildTypeMap(key);
				if( _keyMap != null )
					{
					// get the relevant entries
					walkMap(GOODIE_NODE_ID, _keyMap, keyFilterList, key);
					// add the contents of keyFilterList onto the regular list
					outList.addAll(keyFilterList);
					}

				buildTypeMap(key, BB_FILE_NAME_PREFIX, _bbKeyMap);
				if( _bbKeyMap != null )
					{
					// get the relevant entries
					walkMap(GOODIE_NODE_ID, _bbKeyMap, bbkeyFilterList, key);
					// add the contents of bbkeyFilterList onto the regular list
					outList.addAll(bbkeyFilterList);
					}
				}
			}

		// get the relevant entries
		walkMap(GOODIE_NODE_ID, _topMap, outList, key);
		// get the relevant entries from the PE filter data
		walkMap(GOODIE_NODE_ID, _filtMap, outFilterList, key);
		// get the defaults from the bb data
		walkMap(GOODIE_NODE_ID, _bbTopMap, bbOutList, key);

		outList.addAll(bbOutList);
		// add the contents of outFilterList onto the regular list
		outList.addAll(outFilterList);

		// return the list of any goodie objects that need to be found.
		logT("<-- getGoodies()");
		return outList;
		}

	/**
	 * get the list of default files that should be collected.
	 * These can not be tailored - all are collected every time.
	 *
	 * @return The list of default file descriptors.
	 * @throws HException It had an issue retrieving the information
	 */
	@Override
	public List getResolvedDefaultFileList() throws HException
		{
		logD("--> getResolvedDefaultFileList");

		// check the file data to see if they have changed
		checkXml();

		ArrayList mapList = new ArrayList();
		ArrayList bbList = new ArrayList();
		// now an arraylist that contains the resolved list
		ArrayList resolvedList = new ArrayList();

		// create the list of files to collect
		walkMap(FILE_NODE_ID, _topMap, mapList, null);

		// get the list of default bb files
		walkMap(FILE_NODE_ID, _bbTopMap, bbList, null);

		// start the resolved list with the bb default files
		resolvedList.addAll(bbList);

		// add the default files without duplicates
		CommonPaUtils.resolveFileList(mapList, resolvedList);

		// return the list requested
		logD("<-- getResolvedDefaultFileList");
		return resolvedList;
		}

	/**
	 * get the list of default files that should be collected.
	 * These can not be tailored - all are collected every time.
	 *
	 * @return The list of default file descriptors.
	 * @throws HException It had an issue retrieving the information
	 */
	@Override
	public List getDefaultFileList() throws HException
		{
		logD("--> getDefaultFileList");

		// check the file data to see if they have changed
		checkXml();

		ArrayList mapList = new ArrayList();
		ArrayList bbList = new ArrayList();

		// create the list of files to collect
		walkMap(FILE_NODE_ID, _topMap, mapList, null);

		// create the list of files to collect
		walkMap(FILE_NODE_ID, _bbTopMap, bbList, null);

		// merge the bb default files to the list of default files requested.
		mapList.addAll(bbList);

		// return the file data to the caller
		logD("<-- getDefaultFileList");
		return mapList;
		} // end getDefaultFileList


	/**
	 * Collects the nodes of nodeType from one loaded table. The "default" section is always taken.
	 * The refcode, type, extension and locationcode_only sections are searched only when a key is
	 * given. Other top-level names are ignored.
	 */
	private void walkMap(String nodeType, Map map, List outputList, FEDCKey key)
		{
		logF("--> walkMap");
		logF("nodeType =" + nodeType);
		logF("the key is " + key);

		Map endMap = null;

		Set keySet = map.keySet();
		Iterator it = keySet.iterator();
		List tempList;

		while( it.hasNext() )
			{
			String item = (String) it.next();

			if( item.toLowerCase().trim().equals("default") )
				{
				// we have hit the default section. Read the information in the map
				// on. And return the data
				logD("working on the default section ");
				endMap = (Map)map.get(item);

				tempList = gatherList(endMap, nodeType);

				if( tempList != null )
					{
					// this is the default section so add the default files
					logD("templist length is " + tempList.size());
					outputList.addAll(tempList);
					}
				else
					{
					// got nothing to work with
					logD("nothing in the default section.");
					}
				}
			else
				{
				// we have not hit the default section so check for the
				// relating information
				logF("working on the non-default part");

				// if the key isn't available, then there is nothing
				// to compare in the keyed section. Just continue
				// processing the rest of the data.
				if( key != null )
					{
					// The key must be a ConsoleFEDCKey; any other FEDCKey type fails the casts
					// below with a ClassCastException.
					FEDCSearchKey searchKey = new FEDCBlankMatch();

					// test for whatever key part you're checking
					if( item.toLowerCase().trim().equals("refcode") )
						{
						searchKey = new FEDCStringMatch(((ConsoleFEDCKey)key).getRefcode());
						// move the data into another map
						nestedMap((Map)map.get(item), key , searchKey, nodeType, outputList);
						}
					else if( item.toLowerCase().trim().equals("type") )
						{
						searchKey = new FEDCStringMatch(((ConsoleFEDCKey)key).getLogClass());
						nestedMap((Map)map.get(item), key , searchKey, nodeType, outputList);
						}
					else if( item.toLowerCase().trim().equals("extension") )
						{
						searchKey = new FEDCStringMatch(((ConsoleFEDCKey)key).getExtension());
						nestedMap((Map)map.get(item), key, searchKey, nodeType, outputList);
						}
					else if( item.toLowerCase().trim().equals("locationcode_only") )
						{
						// the location codes of the problem are matched as a list
						searchKey = new FEDCListMatch(((ConsoleFEDCKey)key).getLocationCodes());
						nestedMap((Map)map.get(item), key, searchKey, nodeType, outputList);
						}

					logD("get the nested map for " + searchKey);
					}
				}
			}

		logD("<-- walkMap");
		}


	private void processNode(Node node, Map map, HashMap startTrail)
		{
		NodeList childNodes = node.getChildNodes();
		Node child;
		Map nextMap;
		Map thirdMap;
		HashMap clonedTrail;
		String nodeName = "Nothing";

		int numChildren = childNodes.getLength();
		String value;

		logD("got " + numChildren + " children to process");
		for( int i = 0; i < numChildren; i++ )
			{
			// get a clone of the trail so it doesn't get messed up
			clonedTrail = (HashMap)startTrail.clone();

			child = childNodes.item(i);

			// only do this for element nodes, don't worry about things like text and comments
			if( child.getNodeType() == Node.ELEMENT_NODE )
				{
				// since the default isn't a leafnode handle it here
				if( child.getNodeName().toLowerCase().trim().equals("default") )
					{
					logD("got the default node");
					// add a default item into the trail
					clonedTrail.put("default", "-");
					processDefaultNode(child, map, clonedTrail);
					}
				else
					{

					nodeName = child.getNodeName().toLowerCase().trim();
					logD("node name = " + nodeName + " adding new table for " + nodeName);

					// leaf nodes (file/execute/goodie etc.) go into a list,
					// any other node starts a nested table
					if( isLeafNode(child) )
						{
						if( !map.containsKey(nodeName) )
							{
							map.put(nodeName,new ArrayList());
							}
						processLeafNode(child, map, clonedTrail);
						}
					else
						{
						if( !map.containsKey(nodeName) )
							{
							nextMap = new HashMap();
							logF("putting a map for " + nodeName);
							map.put(nodeName,nextMap);
							}
						else
							{
							nextMap = (Map) map.get(nodeName);
							}

						// get the value of the node
						Node valueNode = child.getAttributes().getNamedItem("value");

						// a node without a value attribute goes under "other"
						value = "other";
						if( valueNode != null )
							{
							value = valueNode.getNodeValue();
							// make things lowercase to make my life easier
							value = value.toLowerCase().trim();
							}

						thirdMap = new HashMap();
						// A second sibling element with the same name and value replaces the
						// earlier table for that value.
						nextMap.put(value,thirdMap);
						logF("putting " + nodeName + " " + value + " into trail");

						// The trail records which name/value path led here. Goodies copy it so a
						// consumer can tell where they were defined.
						clonedTrail.put(nodeName,value);
						processNode(child, thirdMap, clonedTrail);
						}
					}
				}
			else
				{
				logD("got a non-element node" + child.getNodeName());
				}
			}
		} // end processNode

	/**
	 * Check to see if this node is a leaf node that should not be processed
	 * further
	 *
	 * @param node The node to check for leafness
	 * @return true/false depending on whether it's a leaf.
	 */
	private boolean isLeafNode(Node node)
		{
		boolean retCode = false;

		String nodeName = node.getNodeName().toLowerCase().trim();

		if( nodeName.equals(FILE_NODE_ID) || nodeName.equals(EXE_NODE_ID) ||
			nodeName.equals("exe") || nodeName.equals(GOODIE_NODE_ID) ||
		    nodeName.equals("dll") || nodeName.equals("java")
		)
			{
			retCode = true;
			}

		return retCode;
		} // end isLeafNode

	// processes the children of a default node into a new "default" table
	// of the given map
	private void processDefaultNode(Node node, Map map, HashMap trail)
		{
		logF("-->processDefaultNode");
 		Map defaultMap = new HashMap();

 		// A later default element under the same parent replaces this table.
 		map.put("default",defaultMap);

		NodeList childNodes = node.getChildNodes();
		Node child = null;
		String nodeName = null;

		// time to process the children of this default
		for( int i = 0; i < childNodes.getLength(); i++ )
			{
			logD("processing default child node" + i);
			child = childNodes.item(i);

			// only look at element nodes, ignore comments and text for now
			if( child.getNodeType() == Node.ELEMENT_NODE )
				{
				nodeName = child.getNodeName().toLowerCase().trim();
				if( !defaultMap.containsKey(nodeName) )
					{
					logD("create new array list for " + nodeName);
					defaultMap.put(nodeName, new ArrayList());
					}
				// Children of a default section are always handled as leaves. Element names other
				// than file, execute and goodie get an empty list and nothing else.
				processLeafNode(child, defaultMap, trail);
				}
			}

		logF("<--processDefaultNode");
		} // end processDefaultNode


	private void processLeafNode(Node node, Map map, HashMap trail)
		{
		logD("-->processLeafNode");

		if( node.getNodeName().toLowerCase().trim().equals(FILE_NODE_ID) )
			// we need to add a FEDCFileDescriptor to the arraylist
			{
			FEDCFileDescriptor fileDesc = new FEDCFileDescriptor();

			// type, priority and name are required. If one is missing, getNamedItem returns null
			// and the NullPointerException ends the whole document's load, which then sets its
			// parse error marker.
			fileDesc.type = node.getAttributes().getNamedItem("type").getNodeValue().trim();
			fileDesc.priority = node.getAttributes().getNamedItem("priority").getNodeValue().trim();
			fileDesc.name = node.getAttributes().getNamedItem("name").getNodeValue().trim();

			String wait;
			Node waitNode = node.getAttributes().getNamedItem("wait");

			if ( waitNode != null )
				{
				wait = node.getAttributes().getNamedItem("wait").getNodeValue().trim();

				// Only the exact text "true" turns on wait. "TRUE" or "yes" means false.
				if ( wait.equals("true") )
					{
					fileDesc.wait = true;
					}
				// we != "true" so "false"
				else
					fileDesc.wait = false;
				}
			// we don't have a node so default to false
			else
				{
				fileDesc.wait = false;
				}

			// we only want to add the directory if it exists
			String dir;
			Node dirNode = node.getAttributes().getNamedItem("dir");
			if ( dirNode != null )
				{
				dir = node.getAttributes().getNamedItem("dir").getNodeValue().trim();

				// we have a dir attribute so set the directory
				if ( dir != null )
					{
					fileDesc.directory = dir;
					}
				}

			// The caller has already put a list under this name, so the list is never null here.
			List list = (List)map.get(FILE_NODE_ID);

			list.add(fileDesc);
			logF("adding filedescriptor" + fileDesc + " to list");
			}
		 // process an exe node here
 		else if( node.getNodeName().toLowerCase().trim().equals(EXE_NODE_ID) )
			{
			// the executable reads its own attributes from the node
			FEDCExecutable execD = new FEDCExecutable(node);

			List list = (List)map.get(EXE_NODE_ID);
			logF("adding executable " + execD);
			list.add(execD);
			}

		// get a goodie and add it to the list
		else if( node.getNodeName().toLowerCase().trim().equals(GOODIE_NODE_ID) )
			{
			// this is a goodie node so create a goodie and add it to the list
			FEDCGoodie goodie = new FEDCGoodie();

			goodie.name = node.getAttributes().getNamedItem("name").getNodeValue().trim();

			logD("the trail is " + trail);
			// add the trail so we can track where this goodie came from;
			// clone the trail map so you don't have a reference to it
			goodie.trail = (HashMap)trail.clone();

			// add all of the node's attributes to the goodie instance
			NamedNodeMap attributes = node.getAttributes();
			Attr attribute = null;
			for( int i =0; i < attributes.getLength(); i++ )
				{
				attribute = (Attr)attributes.item(i);
				String name = attribute.getName();
				String value = attribute.getValue();

				logF("adding " + name + "=" + value + " to the map");
				goodie.attributeMap.put(name,value);
				}

			try
				{
				goodie.value = CommonXMLParser.gatherTextContents(node);
				List list = (List)map.get(GOODIE_NODE_ID);
				logF("adding goodie" + goodie);
				list.add(goodie);
				}
			catch(Exception e)
				{
				// the goodie is skipped. Continue
				logT("Didn't find a file of that type. Keep going.");
				}
			}

		logF("<--processLeafNode");

		} // end processLeafNode



	/**
	 * Walks one value-to-table map for a single key part. Tables whose value matches searchValue
	 * are merged into one table, and the lists of the requested type found there and in deeper
	 * matching tables are appended to outputList.
	 */
	private void nestedMap(Map map, FEDCKey fedcKey, FEDCSearchKey searchValue, String type, List outputList)
		{
		Map matchMap = null;
		List tempList;

		Set keySet = map.keySet();
		Iterator it = keySet.iterator();
		// Drill into a matched table. The values below a key are tables named by node name, each
		// holding a value-to-table map, so the same key part test is applied one level deeper. For
		// example, default > refcode "b303" > extension "0001" > file is reached only when both
		// the refcode and the extension match.
		logD("-->nestedMap got " +  keySet.size() + " keys in this map");

		String item;
		while( it.hasNext() )
			{
			item = (String)it.next();

			// make all of my patterns lower case for easier compare logic
			item = item.toLowerCase();

			logD("make the patterns lower case. working on item -> " + item);
			// start with the "other" table if nothing has matched yet
			if( matchMap == null )
				{
				if( item.toLowerCase().trim().equals("other") )
					{
					logD("hit the other leg");
					matchMap = (Map)((HashMap)map.get(item)).clone();
					}
				}

			if( searchValue.match(item) )
				{
				logD("got a match; the type is " + type);
				// if you have a match map then
				if( matchMap != null )
					{
					logD("the current map is " + matchMap.entrySet());
					logD("the map to add is " + map.get(item));

					if( matchMap.containsKey(type) )
						{
						logD("just add the " + type + " part");
						// The list is cloned before the matched entries are appended. Without the
						// clone, the addAll below would keep growing the list stored in the loaded
						// table on every call.
						tempList = (List)((ArrayList)matchMap.get(type)).clone();

						// get the matchmap for this item
						logD("the templist is " + tempList);
						Map mapToAddTo = (Map)((HashMap)map.get(item)).clone();
						if( mapToAddTo != null )
							{
							Collection collection = (Collection)mapToAddTo.get(type);
							logD("the map.entrySet " + mapToAddTo.entrySet());
							logD("the values to add " + collection);
							logD("the size is " + mapToAddTo.values().size());
							if( collection != null )
								tempList.addAll(collection);
							}

						logD("the tempList is now " + tempList);
						matchMap.put(type,tempList);

						logD("the new map is now " + matchMap);
						Trace.traceLongMessage(TRACE_MASKD, "the original map was " + map.entrySet());
						}
					else
						{
						logD("the match map didn't contain " + type);
						// The running table has no list of this type, so it is replaced by a copy
						// of the matched table. Lists of other types gathered so far from earlier
						// matches are dropped.
						matchMap = (Map)((HashMap)map.get(item)).clone();
						}
					}
				else
					{
					// we need to move the map from the
					// matched case into the new matchmap
					logD("the match map was null so we need to do something ???");
					matchMap = (Map)((HashMap)map.get(item)).clone();
					logD("the map pulled was " + matchMap.entrySet());
					}
				}
			}

		tempList = null;

		if( matchMap != null )
			{
			Set nestedKeySet = matchMap.keySet();

			logD("we have " + nestedKeySet.size() + " key to work with");
			logD("the match map is " + matchMap.entrySet());

			// check each key of the matched table and descend into
			// the nested tables that match the problem key

			Iterator nestedIt = nestedKeySet.iterator();

			while(nestedIt.hasNext())
				{
				String nestedItem = (String)nestedIt.next();
				logD("nestedItem is " + nestedItem);

				FEDCSearchKey searchKey;
				// figure out which part of the key this table is for
				if( nestedItem.toLowerCase().trim().equals("refcode") )
					searchKey = new FEDCStringMatch(((ConsoleFEDCKey)fedcKey).getRefcode());
				else if( nestedItem.toLowerCase().trim().equals("type") )
					searchKey = new FEDCStringMatch(((ConsoleFEDCKey)fedcKey).getLogClass());
				else if( nestedItem.toLowerCase().trim().equals("extension") )
					searchKey = new FEDCStringMatch(((ConsoleFEDCKey)fedcKey).getExtension());
				else if( nestedItem.toLowerCase().trim().equals("locationcode_only") )
					searchKey = new FEDCListMatch(((ConsoleFEDCKey)fedcKey).getLocationCodes());
				else
					// just default to a blank searchKey, which is skipped below
					searchKey = new FEDCBlankMatch();

				logD("searchKey is " + searchKey);

				// only descend when the search key has something to match
				if( !searchKey.isEmpty() )
					{
					logD("call nest map");
					nestedMap((Map)matchMap.get(nestedItem), fedcKey, searchKey, type, outputList);
					}
				}

			logD("Done with the nested loops. Gather up any lists on this node");

			// After the descent, collect this level's own list of the requested node type from the
			// merged table.
			tempList = gatherList(matchMap, type);
			}

		if( tempList != null )
			{
			outputList.addAll(tempList);
			}

		logD("<-- nestedMap");
		}  // end nested map


	/**
	 * Returns the stored list itself, not a copy, or null when the table has none of this type.
	 * Callers only read from it or add it to their own lists.
	 */
	private List gatherList(Map map, String key)
		{
		logD("looking for key = " + key);
		Set keySet = map.keySet();
		Iterator it = keySet.iterator();
		String item;

		while(it.hasNext())
			{
			// the value is the the name of the map (string)
			item = (String)it.next();

			logD("the value is " + item);
			if( item.equals(key) )
				{
				logF("found the item to return. key =" + key);
				return (List)map.get(item);
				}
			}

		logD("got nothing to return");
		return null;
		}


	/**
	 * Test driver: builds a sample problem and prints or runs the data
	 * selected by the fifth argument.
	 *
	 * ConsoleFEDCCollectionAgent cc tt rrrrrrrr eeeeeeee data
	 */
	public static void main(String args[])
		{
		CommonProblem myProblem = new CommonProblem();

		// create a array list object
		XMLEncodeableArrayList fruList = new XMLEncodeableArrayList();

		// add elements int the list
		PIFru normalFru1 = new PIFru();
		normalFru1.addLocation("u9125.F2A.12121212-P1-C2-T21");

		PIFru normalFru2 = new PIFru();
		normalFru2.addLocation("u9125.F2A.12121212-P2-C17-C1");

		PIFru fipFru1 = new PIFru();
		fipFru1.addLocation("U9125.F2A.12121212-P1-R9");

		PIFru fipFru2 = new PIFru();
		fipFru2.addLocation("U9125.F2A.11111111-P1-R9");

		fruList.add(normalFru1);
		fruList.add(normalFru2);
		fruList.add(fipFru1);
		fruList.add(fipFru2);
		myProblem.addParts(fruList);

		myProblem.setRefcode("B3031100");

		// With any other argument count, only the usage text is printed.
		if( args.length == 5 )
			{
			try
				{
				if ( args.length == 5 )
					{
					ConsoleFEDCKey key = new ConsoleFEDCKey(args[0], args[1], args[2], args[3], myProblem.getAllLocationCodes());
					myProblem.setFEDCKey(key);
					}

				ConsoleFEDCCollectionAgent agent = new ConsoleFEDCCollectionAgent();

				// run the post execute modules
				if ( (args.length > 3) && (args[4].equals("postexe")) )
					{
					System.out.println("run post execute");
					Trace.trace(TRACE_MASKD, "run the post execute modules");
					agent.postAnalysisExecuteModules(myProblem);
					Trace.trace(TRACE_MASKD, "done");
					}
				else if ( (args.length > 3) && (args[4].equals("file")) )
					{
					System.out.println("getting the file info");
					List fileList = agent.getFileList(myProblem);
					Trace.trace(TRACE_MASKD, "number of files " + fileList.size());

					for (int i = 0; i < fileList.size(); i++)
						{
						Trace.trace(TRACE_MASKD, fileList.get(i));
						FEDCFileDescriptor file = (FEDCFileDescriptor) fileList.get(i);
						System.out.println("file info->" + file);
						}
					}
				else if ( (args.length > 3) && (args[4].equals("deffile")) )
					{
					System.out.println("getting the default file info");

					List fileList = agent.getDefaultFileList();
					Trace.trace(TRACE_MASKD, "number of files " + fileList.size());

					for (int i = 0; i < fileList.size(); i++)
						{
						Trace.trace(TRACE_MASKD, fileList.get(i));
						FEDCFileDescriptor file = (FEDCFileDescriptor) fileList.get(i);
						System.out.println("file info->" + file);
						}
					}
				else if ( (args.length > 3) && (args[4].equals("defrfile")) )
					{
					System.out.println("getting the default resolved file info");

					List fileList = agent.getResolvedDefaultFileList();
					Trace.trace(TRACE_MASKD, "number of files " + fileList.size());

					for (int i = 0; i < fileList.size(); i++)
						{
						Trace.trace(TRACE_MASKD, fileList.get(i));
						FEDCFileDescriptor file = (FEDCFileDescriptor) fileList.get(i);
						System.out.println("file info->" + file);
						}
					}
				else if ( (args.length > 3) && (args[4].equals("rfile")) )
					{
					System.out.println("getting the resolved file info");
					List fileList = agent.getResolvedFileList(myProblem);
					Trace.trace(TRACE_MASKD, "number of files " + fileList.size());

					for (int i = 0; i < fileList.size(); i++)
						{
						Trace.trace(TRACE_MASKD, fileList.get(i));
						FEDCFileDescriptor file = (FEDCFileDescriptor) fileList.get(i);
						System.out.println("file info->" + file);
						}
					}
				else if ( (args.length > 3) && (args[4].equals("goodies")) )
					{
					System.out.println("getting the goodies info");
					List goodieList = agent.getGoodies(myProblem);

					for (int i = 0; i < goodieList.size(); i++)
						{
						System.out.println("goodie is ->" + goodieList.get(i));
						}
					}
				else if ( (args.length > 3) && (args[4].equals("cleanup")) )
					{
					System.out.println("run the cleanup routines");
					agent.cleanUpAnalysisExecuteModules(myProblem);
					}
				else{
					System.out.println("Invalid type of data to retrieve specified\n");
					System.out.println("valid types are:");
					System.out.println("file for the file data");
					System.out.println("rfile for the resolved file data");
					System.out.println("deffile for the default file data");
					System.out.println("defrfile for the resolved default file data");
					System.out.println("goodie for the goodie data");
					}
				}
			catch (Exception e)
				{
				System.out.println("got an exception. This is only for information. This is not a problem!!!");
				e.printStackTrace();
				}
			}
		else
			{
			System.out.println("usage is :\n");
			System.out.println("ConsoleFEDCKey cc tt rrrrrrrr eeeeeeee data");
			System.out.println("where");
			System.out.println("cc is the log class");
			System.out.println("tt is the log type");
			System.out.println("rrrrrrrr is the refcode");
			System.out.println("eeeeeeee is the extension");
			System.out.println("data is the type of data to get.\n");
			System.out.println("valid types are:");
			System.out.println("file for the file data");
			System.out.println("rfile for the resolved file data");
			System.out.println("deffile for the default file data");
			System.out.println("defrfile for the resolved default file data");
			System.out.println("goodie for the goodie data");
			}
		} // end main

	private void buildTypeMap(FEDCKey key)
		{
		buildTypeMap(key,FILE_NAME_PREFIX,_keyMap);
		}


	/**
	 * Build the map of items to be processed from the keyed file
	 * for the location of the key, if the location exists.
	 *
	 * @param key the new key being used to create the ffdc list
	 */
	private void buildTypeMap(FEDCKey key, String prefix, Map outputMap)
		{
		outputMap.clear();
		ConsoleFEDCKey consoleKey = (ConsoleFEDCKey) key;
		String locationValue = consoleKey.getLocation();
		if( locationValue != null )
			{
			FileInputStream fis = null;
			try
				{
				String fileName = prefix + locationValue.toLowerCase().trim() + FILE_NAME_SUFFIX;
				logD("get file name [" + fileName +"]");

				// get the keyed document
				String filePath = BaseFileControl.getFilePath(DEFAULT_FEDC_PATH);
				fis = new FileInputStream(filePath + fileName);

				Document keyedDoc = new HwmcaParser(fis,false).getDocument();
				logD("done parsing keyed doc");
				Element root = keyedDoc.getDocumentElement();

				HashMap trail = new HashMap();
				trail.put("document",fileName);
				logD("new trail mapping");
				processNode(root, outputMap, trail);

				// Both the console and the bb keyed files share the single class marker. A
				// successful parse of either one clears it.
				setParseError(false, CLASS_ID);
				}

			// this happens if the file doesn't exist. Just continue
			catch (FileNotFoundException fnfe)
				{
				logF("Skipping the file since it doesn't exist");
				}

			catch (Exception e)
				{
				Trace.trace(TRACE_MASKF, e);
				if( !isParseError(CLASS_ID) )
					{
					setParseError(true, CLASS_ID, e);

					// only log it when the parse error isn't already flagged
					CommonPaLogger.logIt((short) 4113, 4, e, true);
					}
				}
			finally
				{
				if( fis != null )
					{
					try
						{
						fis.close();
						}
					catch(IOException ioexc)
						{
						Trace.trace(TRACE_MASKF, ioexc);
						}
					}
				}
			}
		}


	/**
	 *
	 * @return - true if the file designating a parse error exists
	 *         - false if it doesn't or an exception happened; the
	 *           exception is logged.
	 */
	boolean isParseError(int type)
		{
		try
			{
			File theFile = getFileForType(type);

			if( theFile.exists() )
				{
				logF(theFile.getName() + " exists");
				return true;
				}
			else
				{
				logF(theFile.getName() + " doesn't exists");
				}
			}
		catch(Exception e)
			{
			// You might get an exception if the
			// directory doesn't exist
			CommonPaLogger.logIt((short) 4113, 5, e, true);

			}
		return false;
		}

	/**
	 * this will set (true) the flag for a parse error and
	 * create a file somewhere in the system
	 * or it will clear (false) the flag for the parse error and
	 * using the logfile location remove the file that points to
	 * a PE
	 * @param value - true - for parse error
	 *              - false - for no parse error.
	 */
	void setParseError(boolean value, int type)
		{
		setParseError(value, type, null);
		}


	/**
	 * this will set (true) the flag for a parse error and
	 * create a file somewhere in the system
	 * or it will clear (false) the flag for the parse error and
	 * using the logfile location remove the file that points to
	 * a PE
	 * @param exc - the execption that happened that caused the info
	 * @param value - true - for parse error
	 *              - false - for no parse error.
	 */
	void setParseError(boolean value, int type, Exception exc)
		{
		FileWriter fw = null;

		try
			{
			if( value )
				{
				logD("setParseError(true)");

				// write out a file that shows that we had a problem with it
				if( !isParseError(type) )
					{
					File theFile = getFileForType(type);

					boolean created = theFile.createNewFile();
					if( created )
						{
						logD(theFile + " needs to be created");

						StringWriter sw = new StringWriter();
						if( exc != null )
							{
							PrintWriter printWriter = new PrintWriter(sw);
							exc.printStackTrace(printWriter);
							}

						StringBuffer sb = new StringBuffer();
						sb.append("Got parse error with " + theFile + "\n");
						sb.append(sw.toString() + "\n");

						fw = new FileWriter(theFile);

						fw.write(sb.toString());
						logD(theFile + "was written");
						}
					} // endif
				}
			else
			// parse error == false
				{
				logD("setParseError(false)");
				if( isParseError(type) )
					{
					File theFile = getFileForType(type);

					boolean deleted = theFile.delete();
						if( deleted )
							logF("the file was deleted");
					else
						logF("the file wasn't deleted");
					}
				}
			}
		catch(Exception e)
			{
			Trace.trace(TRACE_MASKF, e);
			CommonPaLogger.logIt((short) 4113, 6, e, true);
			}
		finally
			{
			if( fw != null )
				{
				try
					{
					fw.close();
					}
				catch(IOException ioexc)
					{
					Trace.trace(TRACE_MASKF, ioexc);
					}
				}
			}
		}


	/**
	 * Maps a parse error id to its marker file in the fedc directory. An id outside 1..4 gives
	 * "unknown.parseerror".
	 */
	File getFileForType(int type)
		throws HException
		{
		File theFile;
		String fileName = "unknown.parseerror";

		switch ( type )
			{
			case DEFAULT_ID:
				fileName = "default.parseerror";
				break;

			case BB_DEFAULT_ID:
				fileName = "BBdefault.parseerror";
				break;

			case CLASS_ID:
				fileName = "class.parseerror";
				break;

			case FILTER_ID:
				fileName = "filter.parseerror";
				break;
			}

		String filePath = BaseFileControl.getFilePath(DEFAULT_FEDC_PATH);
		theFile = new File(filePath + fileName);

		return theFile;
		}


	private void logD(String value)
		{
		Trace.trace(TRACE_MASKD,value);
		}

	private void logF(String value)
		{
		Trace.trace(TRACE_MASKF,value);
		}

	private void logT(String value)
		{
		Trace.trace(TRACE_MASKT,value);
		}

	}
