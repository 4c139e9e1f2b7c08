/*
 * Runs external notification scripts when problems are opened, closed or changed. The constructor
 * reads every notify_script*.xml file in the configured directory into per-type script lists, then
 * subscribes to the problem manager only for the types that have scripts. Each event writes a
 * problem description file and queues that file with the matching scripts. A single lazily started
 * daemon worker runs the queued scripts one after another on that file, deletes the file
 * afterwards, and exits after a long idle spell. The queue, its lock and the worker reference are
 * shared between event callers and the worker.
 */
package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.utils.RVPAUtils;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A listener for Problem notifications using PropertyChangeEvents.
 */
public class PIProblemNotifyScriptListener implements PropertyChangeListener {
  private static final String TRACE_MASKT = "PPANSLIT";
  private static final String TRACE_MASKF = "PPANSLIF";
  private static final String TRACE_MASKD = "PPANSLID";
  private static final String version = "V.8.09.05";
  private static final String ATTRIBUTE_NAME = "name";
  private static final String ATTRIBUTE_TYPE = "type";
  private static final String ATTRIBUTE_FORMAT = "format";
  private static final String ATTRIBUTE_VALUE_OPEN = "open";
  private static final String ATTRIBUTE_VALUE_CLOSE = "close";
  private static final String ATTRIBUTE_VALUE_CHANGE = "change";
  private static final String ELEMENT_NAME_SCRIPT = "notify_script";
  private static final String DFC_OEM_PROBLEM_DIR = "oemproblemdir";
  private static final String DFC_PA_CONFIG_DIR = "paconfig";
  /**
   * Filled lazily by getProblemFileDir and shared by all instances; once set, including to the
   * fallback, it is never looked up again.
   */
  private static String PROBLEM_FILE_DIR = null;
  private static final String CONFIG_FILE_PREFIX = "notify_script";
  private static final String CONFIG_FILE_SUFFIX = ".xml";
  /**
   * Idle limit for the worker thread, measured as total waiting time with an empty queue, not as
   * one single wait call.
   */
  private static final int MAX_WORKER_IDLE = 1000 * 60 * 30;   // 30 minutes in ms
  /**
   * Queue length at which queueInvocation refuses new work by throwing.
   */
  private static final int MAX_QUEUE_LOAD = 300;
  /**
   * Filled only by the constructor's parse of the config files, then read by propertyChange to
   * pick scripts per event type.
   */
  private Scripts scripts = new Scripts();
  /**
   * Pending ScriptInvocation entries in arrival order; every access is made while holding
   * queueLock.
   */
  private ArrayList queue = new ArrayList();
  private Object queueLock = new Object();
  /**
   * Null when no worker is running; set by queueInvocation and cleared by the worker itself, both
   * under queueLock, so a new worker is started only after the old one has given up.
   */
  private RunScriptWorkerThread workerThread = null;

  /**
   * One configured script entry; scriptName is the command text passed to Runtime.exec, and type
   * is expected to be open, close or change.
   */
  private static final class Script {
    public String scriptName = null;
    public String type = null;
    public String format = null;

    public Script(final String scriptName, final String type, final String format) {
      this.scriptName = scriptName;
      this.type = type;
      this.format = format;
    }

    public String toString() {
      return "[Script: scriptName(" + scriptName + ") type(" + type + ") format(" + format + ")]";
    }
  }

  /**
   * Holds scripts in three lists keyed by event type, in the order the config files and their
   * entries were read.
   */
  private static final class Scripts {
    private ArrayList openScripts = new ArrayList();
    private ArrayList closeScripts = new ArrayList();
    private ArrayList changeScripts = new ArrayList();

    public Scripts() {
    }

    /**
     * Routes the script by exact, case-sensitive type match; any other type is traced and dropped,
     * so an entry with type "Open" never runs.
     */
    public void addScript(final String scriptName, final String type, final String format) {
      Script script = new Script(scriptName, type, format);
      Trace.trace(TRACE_MASKD, " adding script " + script);
      if (type.equals(ATTRIBUTE_VALUE_OPEN)) {
        openScripts.add(script);
      }
      else if (type.equals(ATTRIBUTE_VALUE_CLOSE)) {
        closeScripts.add(script);
      }
      else if (type.equals(ATTRIBUTE_VALUE_CHANGE)) {
        changeScripts.add(script);
      }
      else {
        Trace.trace(TRACE_MASKD, " did not add script " + script + ". Unknown type " + type);
      }
    }

    /**
     * Hands out a fresh iterator over the list for the type; for any type other than the three
     * known ones the result is null.
     */
    public Iterator getScripts(final String type) {
      Iterator matchingScripts = null;
      if (type.equals(ATTRIBUTE_VALUE_OPEN)) {
        matchingScripts = openScripts.iterator();
      }
      else if (type.equals(ATTRIBUTE_VALUE_CLOSE)) {
        matchingScripts = closeScripts.iterator();
      }
      else if (type.equals(ATTRIBUTE_VALUE_CHANGE)) {
        matchingScripts = changeScripts.iterator();
      }
      return matchingScripts;
    }

    /**
     * True when at least one script of the given type was configured; used to decide which
     * property listeners to register.
     */
    public boolean isScriptPresent(final String type) {
      return getScripts(type).hasNext();
    }
  }

  /**
   * Pairs the scripts to run with the description file they receive; the worker consumes the
   * iterator once.
   */
  private static final class ScriptInvocation {
    public Iterator scripts = null;
    public String inputFileName = null;

    public ScriptInvocation(final Iterator scripts, final String inputFileName) {
      this.scripts = scripts;
      this.inputFileName = inputFileName;
    }
  }

  /**
   * <p>A parser for the 'notify_script' XML definition.</p>
   *
   */
  private static final class NotifyScriptParser extends CommonXMLParser {
    private NotifyScriptParser() throws org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
      Trace.trace(TRACE_MASKT, "<> NotifyScriptParser.c-tor");
    }

    /**
     * Parses the whole file first, then walks every notify_script element and collects its name,
     * type and format attributes; other attributes are ignored, and a later duplicate attribute
     * value would replace an earlier one.
     */
    static void parseXML(final File file, final Scripts scripts) throws MalformedXMLException {
      Trace.trace(TRACE_MASKT, "-> NotifyScriptParser.parseXML(" + file + ")");
      try {
        NotifyScriptParser parser = new NotifyScriptParser();
        parser.parse(new InputSource(new FileInputStream(file)));
        Document doc = parser.getDocument();
        NodeList scriptEntries = doc.getElementsByTagName(ELEMENT_NAME_SCRIPT);
        int numScripts = scriptEntries.getLength();
        for (int idx = 0; idx < numScripts; idx++) {
          Node script = scriptEntries.item(idx);
          NamedNodeMap attributes = script.getAttributes();
          if (attributes != null) {
            int numAttrs = attributes.getLength();
            String scriptName = null;
            String type = null;
            String format = null;
            for (int idxA = 0; idxA < numAttrs; idxA++) {
              Node attribute = attributes.item(idxA);
              if (attribute != null) {
                String nodeName = attribute.getNodeName();
                if (nodeName.equals(ATTRIBUTE_NAME)) {
                  scriptName = attribute.getNodeValue();
                }
                else if (nodeName.equals(ATTRIBUTE_TYPE)) {
                  type = attribute.getNodeValue();
                }
                else if (nodeName.equals(ATTRIBUTE_FORMAT)) {
                  format = attribute.getNodeValue();
                }
              }
            }
            // An entry lacking any of the three attributes is skipped silently rather than failing
            // the file.
            if (scriptName != null && type != null && format != null) {
              scripts.addScript(scriptName, type, format);
            }
          }
        }
      }
      catch (java.io.IOException e) {
        // All parse and read failures are reported as MalformedXMLException so the constructor can
        // skip just this file.
        throw new MalformedXMLException("IOException reading file");
      }
      catch (org.xml.sax.SAXParseException e) {
        throw new MalformedXMLException("SaxParseException!: " + where(e));
      }
      catch (org.xml.sax.SAXException e) {
        throw new MalformedXMLException("SaxException!: " + e);
      }
      Trace.trace(TRACE_MASKT, "<- NotifyScriptParser.parseXML(" + file + ")");
    }
  }

  /**
   * A File Filter which only accepts names with the notify script prefix and the XML suffix
   */
  private static final class ConfigFileFilter implements FilenameFilter {
    /**
     * Matches by name only, for example notify_script_local.xml is accepted while
     * notify_script.txt and my_notify_script.xml are not.
     */
    public boolean accept(final File dir, final String name) {
      return (name.startsWith(CONFIG_FILE_PREFIX) && name.endsWith(CONFIG_FILE_SUFFIX));
    }
  }

  private class RunScriptWorkerThread extends Thread {
    RunScriptWorkerThread() {
    }

    /**
     * Loops forever taking one invocation at a time from the queue, running its scripts in order,
     * then deleting its data file; the loop ends only through the idle timeout or ThreadDeath.
     */
    public void run() {
      while (true) {

        try {
          ScriptInvocation scriptInvocation = null;
          synchronized (queueLock) {
            long toWait = MAX_WORKER_IDLE;
            // Waits in slices, subtracting the time really spent, so a wakeup with an empty queue
            // after 10 of 30 minutes leaves 20 minutes still to wait rather than restarting the
            // full period.
            while (queue.isEmpty() && toWait > 0) {
              long startedWait = System.currentTimeMillis();
              try {
                queueLock.wait(toWait);
              }
              catch (InterruptedException ie) {
              }
              toWait -= System.currentTimeMillis() - startedWait;
            }
            // Clearing workerThread inside the same lock used by queueInvocation means any item
            // queued after this check triggers a new worker.
            if (queue.isEmpty()) {
              // we waited for the maximum time without finding
              // additional work.  time to die
              Trace.trace(TRACE_MASKD, "RunScriptWorkerThread shutting down due to inactivity");
              workerThread = null;
              break;
            }
            Trace.trace(TRACE_MASKD, "RunScriptWorkerThread proceeding with pulling from queue");
            // Taking index 0 processes invocations first in, first out; the lock is released
            // before the scripts run so events can keep queueing.
            scriptInvocation = (ScriptInvocation)queue.remove(0);
          }
          // we have something to work on
          Iterator scriptsToRun = scriptInvocation.scripts;
          String fileName = scriptInvocation.inputFileName;
          while (scriptsToRun.hasNext()) {
            Script script = (Script)scriptsToRun.next();
            Trace.trace(TRACE_MASKD, "RunScriptWorkerThread about to run " + script.scriptName + " -f " + fileName);
            try {
              // Each script is run with the arguments -f and the data file path appended to its
              // configured command.
              Process proc = Runtime.getRuntime().exec(script.scriptName + " -f " + fileName);
              // Both output streams are read on separate threads so the child cannot block on a
              // full pipe while this thread waits for it.
              drainStream(proc.getInputStream());
              drainStream(proc.getErrorStream());
              // Closing stdin gives the script end of input immediately.
              proc.getOutputStream().close();
              boolean done = false;
              int rc = -1;
              // Retries waitFor after interrupts so the next script never starts before this one
              // has exited.
              while (!done) {
                try {
                  rc = proc.waitFor();
                  done = true;
                }
                catch (InterruptedException ie) {
                }
              }
              Trace.trace(TRACE_MASKD, "RunScriptWorkerThread: Exit status from " + script.scriptName + " = " + rc);
            }
            catch (java.io.IOException ioe) {
              Trace.trace(TRACE_MASKD,
                  "RunScriptWorkerThread IOException occurred while trying to invoke " +
                  script.scriptName + ": " + ioe);
            }
          }
          // okay, we ran all the scripts.  delete the data file
          // now
          Trace.trace(TRACE_MASKD, "RunScriptWorkerThread about to delete " + fileName);
          // The data file is removed once every script has been tried, whatever their exit codes
          // or launch failures.
          new File(fileName).delete();
        }
        catch (Throwable e) {
          // trouble!
          Trace.trace(TRACE_MASKD, "RunScriptWorkerThread queue processing exception");
          Trace.trace(TRACE_MASKD, e);
          // Any other throwable is only traced so the worker keeps serving the queue; ThreadDeath
          // is rethrown so the thread can actually stop.
          if (e instanceof ThreadDeath) {
            throw (ThreadDeath)e;
          }
        }
      }
    }
  }

  /**
   * Construct a PI PropertyChangeEvent Listener for Opens, Closes and Changes
   *
   */
  public PIProblemNotifyScriptListener() {
    Trace.trace(TRACE_MASKT, "--> PIProblemNotifyScriptListener.ctor");

    // Read the configuration file.
    String baseFilePath = null;
    try {
      // A failed lookup leaves baseFilePath null, so no config is read and, with no scripts, no
      // listeners get registered.
      baseFilePath = BaseFileControl.getFilePath(DFC_PA_CONFIG_DIR);
    }
    catch (HException exc) {
      Trace.trace(TRACE_MASKD, " exception from BaseFileControl " + exc);
      Trace.trace(TRACE_MASKD, " no script listeners registered");
    }
    if (baseFilePath != null) {
      // listFiles returns null when the path is not a readable directory, which is handled below
      // as no scripts.
      File[] configFiles = new File(baseFilePath).listFiles(new ConfigFileFilter());
      if (configFiles != null) {
        Trace.trace(TRACE_MASKD, "we have " + configFiles.length + " config files to process");
        for (int i = 0; i < configFiles.length; i++) {
          try {
            // A bad file is traced and skipped; the remaining files are still parsed.
            NotifyScriptParser.parseXML(configFiles[i], scripts);
          }
          catch (MalformedXMLException exc) {
            Trace.trace(TRACE_MASKD, exc);
            Trace.trace(TRACE_MASKD, " parsing failed.  No script listeners registered for " + configFiles[i]);
          }
        }
      } else {
        Trace.trace(TRACE_MASKD,
            "listFiles for config files returned null.  baseFilePath is " +
            baseFilePath +
            ". No scripts to notify");
      }

    }
    else {
      Trace.trace(TRACE_MASKD, "baseFilePath is null. No scripts to notify");
    }

    // Register property listeners
    try {
      ProblemManager pm;

      pm = ProblemManager.getProblemManager();

      // Listeners are added only for types with scripts, so events of other types never reach
      // propertyChange.
      if (scripts.isScriptPresent(ATTRIBUTE_VALUE_OPEN)) {
        Trace.trace(TRACE_MASKD, " will listen for opens");
        pm.addPropertyChangeListener("ProblemOpenProperty", this);
      }
      if (scripts.isScriptPresent(ATTRIBUTE_VALUE_CLOSE)) {
        Trace.trace(TRACE_MASKD, " will listen for closes");
        pm.addPropertyChangeListener("ProblemCloseProperty", this);
      }
      if (scripts.isScriptPresent(ATTRIBUTE_VALUE_CHANGE)) {
        Trace.trace(TRACE_MASKD, " will listen for changes");
        pm.addPropertyChangeListener("ProblemChangedProperty", this);
      }
    }
    catch (PersistenceNotInitializedException exc) {
      // Failure to get the problem manager leaves this instance unregistered; it is then never
      // called.
      Trace.trace(TRACE_MASKD, exc);
      Trace.trace(TRACE_MASKD, " getProblemManager() failed with " +
          "PersistenceNotInitializedException.  No script " +
          "listeners registered");
    }
    catch (com.ibm.sfp.p.pa.persist.ProblemPersistenceException exc) {
      Trace.trace(TRACE_MASKD, exc);
      Trace.trace(TRACE_MASKD, " getProblemManager() failed with " +
          "ProblemPersistenceException.  No script " +
          "listeners registered");
    }
    Trace.trace(TRACE_MASKT, "<-- PIProblemNotifyScriptListener.ctor");
  }

  /**
   * Respond to a property change event when a problem is opened, closed or changed.
   *
   * @param evt PropertyChangeEvent
   */
  public void propertyChange(final java.beans.PropertyChangeEvent evt) {
    Trace.trace(TRACE_MASKT, "--> PIProblemNotifyScriptListener.propertyChange() " + version);

    try {
      String propertyName = evt.getPropertyName();
      Trace.trace(TRACE_MASKD, "got event type " + propertyName);
      // The problem is taken from the event's old value; events carrying anything else there are
      // ignored.
      if (evt.getOldValue() instanceof PIProblem) {
        Trace.trace(TRACE_MASKD, "Got a PIProblem");
        Trace.trace(TRACE_MASKD, " evt.getNewValue ->" + evt.getNewValue());
        Trace.trace(TRACE_MASKD, " evt.getOldValue ->" + evt.getOldValue());
        Trace.trace(TRACE_MASKD, " evt.toString    ->" + evt.toString());
        Trace.trace(TRACE_MASKD, " source for evt is [" + evt.getSource() + "]");
        PIProblem theProblem = (PIProblem)evt.getOldValue();
        String type = null;
        if ("ProblemOpenProperty".equals(propertyName)) {
          type = ATTRIBUTE_VALUE_OPEN;
        }
        else if ("ProblemCloseProperty".equals(propertyName)){
          type = ATTRIBUTE_VALUE_CLOSE;
        }
        else if ("ProblemChangedProperty".equals(propertyName)) {
          type = ATTRIBUTE_VALUE_CHANGE;
        }
        else {
          Trace.trace(TRACE_MASKD, "Event's type is not one we care about.  Ignore.");
        }
        if (type != null) {
          // For example a close of problem 42 at millisecond 1700 gives close.42.1700.dat in the
          // problem directory; the timestamp keeps repeated events for one problem from sharing a
          // file.
          String fileName = getProblemFileDir() + type + "." + theProblem.getProblemNumber() + "." + Long.toString(System.currentTimeMillis()) + ".dat";
          // The file is written before queueing so it exists when the worker passes its path to
          // the scripts.
          RVPAUtils.buildProblemDescriptionFile(theProblem, fileName, type);
          // Each queued invocation takes its own iterator over the type's scripts.
          queueInvocation(new ScriptInvocation(scripts.getScripts(type), fileName));
        }
      }
      else {
        Trace.trace(TRACE_MASKD, "Event's oldValue is not a PIProblem.  Ignore.");
      }
    }
    catch (Exception e) {

      // Any failure, including a full queue from queueInvocation, is traced and swallowed so the
      // event source is not disturbed.
      Trace.trace(TRACE_MASKD, "got an exception.");
      Trace.trace(TRACE_MASKD, e);
    }
    Trace.trace(TRACE_MASKT, "<-- PIProblemNotifyScriptListener.propertyChange()");
  }

  /*
   * This method returns the directory used to store problem description files.
   * There is a default of '/opt/ccfw/data/oemproblem/' if the DFC file lookup for
   * 'oemproblemdir' fails.
   *
   * @return the problem directory
   */
  private String getProblemFileDir() {
    // Looked up only on first use; later calls return the cached value.
    if (PROBLEM_FILE_DIR == null) {
      try {
        Trace.trace(TRACE_MASKD, "Find the problem description directory");
        PROBLEM_FILE_DIR = BaseFileControl.getFilePath(DFC_OEM_PROBLEM_DIR);
      }
      catch (HException he) {
        Trace.trace(TRACE_MASKD, "DFC lookup for " + DFC_OEM_PROBLEM_DIR + " failed.  Defaulting to '/opt/ccfw/data/oemproblem/'");
        // Used when the oemproblemdir lookup throws; the result is cached like a looked-up value.
        PROBLEM_FILE_DIR = "/opt/ccfw/data/oemproblem/";
      }
    }
    return PROBLEM_FILE_DIR;
  }

  /**
   * Starts a throwaway daemon thread that reads the stream to its end, discarding the bytes, then
   * closes it; read errors just end the drain.
   */
  private static void drainStream(final java.io.InputStream in) {
    Thread drainer = new Thread() {
      public void run() {
        try {
          byte[] buf = new byte[1024];
          while (in.read(buf) != -1) {
          }
        }
        catch (java.io.IOException e) {
        }
        finally {
          try {
            in.close();
          }
          catch (java.io.IOException e) {
          }
        }
      }
    };
    // Daemon status keeps a drainer from holding the JVM open if a script never closes its output.
    drainer.setDaemon(true);
    drainer.start();
  }

  /**
   * Adds the invocation to the queue and wakes the worker, starting a worker first if none is
   * alive.
   */
  private void queueInvocation(final ScriptInvocation scriptInvocation) throws HException {
    synchronized (queueLock) {
      // The worker is started before the capacity check, so a full queue still has a running
      // worker to drain it.
      if (workerThread == null) {
        // the worker thread will exit if there is not work for
        // quite some time.  It is started as needed
        workerThread = new RunScriptWorkerThread();
        workerThread.setDaemon(true);
        workerThread.setName("RunScriptWorkerThread for PIProblemNotifyScriptListener");
        workerThread.start();
      }
      // With MAX_QUEUE_LOAD entries already waiting, the new invocation is rejected rather than
      // added.
      if (queue.size() >= MAX_QUEUE_LOAD) {
        throw new HException("Script invocation queue full");
      }
      queue.add(scriptInvocation);
      // Wakes the worker from its timed wait so it handles the new entry without waiting out the
      // idle time.
      queueLock.notifyAll();
    }

  }
}
