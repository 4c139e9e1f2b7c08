package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.servlet.pmod.util.TracingHandler;
import com.ibm.hwmca.fw.tasklet.impl.FEDCTrail;
import com.ibm.hwmca.fw.util.Trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

/**
 * Class to log info and debug trace to the trace or the info log.
 * If a servlet context or a writer has been set it will write to
 * them instead.
 */
public class PseqTrace
{
  /**
   * Mask used for this class's own trace output: exceptions, prune notices and the dump of
   * recorded paths.
   */
  private static final String TRACE_MASKF = "XPQPtraF";
  public static final short PSEQ_INFO_LOG_ID = 0x10B0;

  /**
   * The trail grows to 0x5000 (20480) once a new path node is recorded. It is set back to 0x1400
   * (5120) by resetPathRecording.
   */
  private static final int TRAIL_MAX_SIZE = 0x5000;
  private static final int TRAIL_MIN_SIZE = 0x1400;
  /**
   * Once more than 120 new nodes have been added, the whole recorded tree is discarded, which
   * keeps memory bounded.
   */
  private static final int TRAIL_MAX_NODES = 120;

  /*
   * Synchronous access to the trace masks used for path recording.
   */
  public static synchronized void addPathRecordingTraceMask (String mask)
  {
    // The mask list is static and shared by every PseqTrace instance, so adding a mask enables
    // path recording for all of them.
    pathRecordingTraceMasks.add(mask);
  }

  public static synchronized boolean removePathRecordingTraceMask (String mask)
  {
    // Returns false when the mask was not registered. Only the first matching entry is removed, so
    // a mask added twice needs two calls.
    return pathRecordingTraceMasks.remove(mask);
  }

  // trace masks shared by all trace objects
  private static List pathRecordingTraceMasks = new ArrayList();

  /**
   * Class to construct a tree of followed execution paths,
   * and also combinations of different paths.
   */
  static class PathRecordingNode
  {
    String msg;
    /**
     * Counts every flow call that passed through this node, including calls forwarded on to its
     * active child.
     */
    int travcount = 0;
    /**
     * Key in the parent's children map and the basis of equals. Two messages with the same
     * hashCode share one node.
     */
    Integer hash;
    Map children = new HashMap();
    boolean confirmed = false;
    /**
     * Descent pointer for the path currently being followed. New messages are appended below the
     * deepest active child.
     */
    PathRecordingNode activeChild = null;

    PathRecordingNode (String msg)
    {
      this.hash = new Integer(msg.hashCode());
      this.msg = msg;
    }

    /**
     * Leaves msg null; the caller sets msg afterwards.
     */
    PathRecordingNode (Integer hash)
    {
      this.hash = hash;
    }

    /**
     * Add a new node for a flow path through pseq.  In
     * cases where the execution has gone down this path before,
     * return false.  The traversal count is incremented on
     * every call.
     */
    boolean flow (String msg)
    {
      // Incremented before forwarding, so each ancestor's count includes all deeper traffic.
      travcount++;
      if (activeChild != null)
        return activeChild.flow(msg);

      boolean addedNewNode = false;

      // Children are keyed by hash only, so a different message with a colliding hash counts as an
      // existing path and returns false.
      Integer newHash = new Integer(msg.hashCode());
      if (! children.containsKey(newHash))
      {
        addedNewNode = true;
        PathRecordingNode newNode = new PathRecordingNode(newHash);
        newNode.msg = msg;
        children.put(newHash, newNode);
      }
      activeChild = (PathRecordingNode) children.get(newHash);
      return addedNewNode;
    }

    void traceRecordedPaths ()
    {
      traceRecordedPaths(0, this);
    }

    private void traceRecordedPaths (int depth, PathRecordingNode node)
    {
      String indent = TracingHandler.indent(depth);
      for (Iterator iter=node.children.values().iterator(); iter.hasNext(); )
      {
        PathRecordingNode prn = (PathRecordingNode) iter.next();

        Trace.trace(TRACE_MASKF, indent + prn);

        traceRecordedPaths
            (depth + 2, prn);
      }
    }

    /**
     * Reset the path from a given point.  Unconfirmed active
     * children are removed.
     */
    void reset (boolean confirmed)
    {
      // An unconfirmed node only takes part when a confirmed reset arrives. That reset marks it
      // confirmed permanently, and nothing sets it back to false.
      if (! this.confirmed)
      {
        if (! confirmed)
          return;
        else
          this.confirmed = confirmed;
      }

      if (activeChild != null)
      {
        activeChild.reset(confirmed);
        // An unconfirmed branch is dropped from the tree, so fragments recorded after forgetPath
        // do not persist.
        if (! activeChild.confirmed)
          children.remove(activeChild.hash);
      }
      // Always cleared, so the next flow call starts again from this node's children.
      activeChild = null;
    }

    public boolean equals (Object other)
    {
      if (other instanceof PathRecordingNode)
        return hash.equals(((PathRecordingNode) other).hash);
      return false;
    }

    public int hashCode()
    {
      return hash.hashCode();
    }

    public String toString()
    {
      return "pNode(" + hash + ")  '" + msg + "' (" + travcount + ")";
    }
  }

  /**
   * Returns the stack trace as string, including the root causes
   * of servlet and JSP exceptions.
   */
  public static String getStackTrace (Throwable throwable)
  {
    if (throwable != null)
    {
      StringWriter buffer = new StringWriter(1024);
      PrintWriter stack = new PrintWriter(buffer);
      boolean firstPass = true;

      // Follows the root-cause chain only for ServletException and JspException. Any other type
      // ends the loop after its own stack trace.
      while (throwable != null)
      {
        if (! firstPass)
        {
          stack.println();
          stack.println("Caused by:");
        }
        throwable.printStackTrace(stack);

        if (throwable instanceof ServletException)
          throwable = ((ServletException) throwable).getRootCause();
        else if (throwable instanceof JspException)
          throwable = ((JspException) throwable).getRootCause();
        else
          throwable = null;

        firstPass = false;
      }
      stack.flush();
      return buffer.toString();
    }
    // A null throwable gives an empty string rather than null.
    return "";
  }

  // do we use writer or servlet context or tracer for output ?
  private ServletContext context = null;
  private Writer writer = null;
  // trail to be logged in the info log
  private FEDCTrail trail = new FEDCTrail(TRAIL_MIN_SIZE);
  // resource identifier, in order to determine the problem context
  private String resourceIdentifier = null;
  // prune the trail when logging a trail
  private boolean prune = true;
  // flag indicating whether flow paths are recorded or not
  private boolean pathRecording = false;
  // the path recording node on which we are currently logging...
  private PathRecordingNode pathRecordingNode = null;
  // flag indicating whether a path is a full path or a fragment
  private boolean confirmPath = true;
  /**
   * Number of new nodes added since the last prune. Repeated traversals of an existing path are
   * not counted.
   */
  private int pathNodes = 0;

  /**
   * Generates a new PSeq trace object identified with the specified
   * resource identifier.  The resource identifier is written to
   * the info log.
   */
  public PseqTrace (String resourceIdentifier)
  {
    this.resourceIdentifier = resourceIdentifier;
  }

  /**
   * Record the path taken, for messages traced with one of the
   * path recording trace masks.
   */
  private void calculatePath (String mask, String msg)
  {
    try
    {
      if (pathRecording && pathRecordingTraceMasks.contains(mask))
      {
        // Only the first 10 characters are used as the path key. Messages that share a
        // 10-character prefix therefore map to one node.
        if (msg.length() > 10)
          msg = msg.substring(0, 10);

        // Throws NullPointerException if recording was started without resetPathRecording having
        // created a root. That exception, and any other, is swallowed by the catch below so
        // tracing never fails.
        if (pathRecordingNode.flow(msg))
        {
          pathNodes++;
          // Any newly discovered path enlarges the trail to its maximum size.
          trail.setMaxSize(TRAIL_MAX_SIZE);

          if (pathNodes > TRAIL_MAX_NODES)
            prunePath();
        }
      }
    }
    catch (Exception ignore)
    {}
  }

  /*
   * Discard the recorded path once too many new nodes were added.
   */
  private void prunePath ()
  {
    // The new root replaces the whole tree. Recorded paths and active positions are lost and
    // recording continues from the "prune" node.
    pathRecordingNode = new PathRecordingNode("prune");
    pathNodes = 0;
  }

  /**
   * Reset the path recording data and start path recording.
   */
  synchronized public void resetPathRecording (String msg)
  {
    startPathRecording();
    confirmPath = true;
    // Shrinks the trail back to the minimum size for each new run.
    trail.setMaxSize(TRAIL_MIN_SIZE);

    // The msg argument is used only when the root is first created; later calls reset the existing
    // tree instead.
    if (pathRecordingNode == null)
      pathRecordingNode = new PathRecordingNode(msg);
    else
      pathRecordingNode.reset(confirmPath);
  }

  /**
   * Start path recording in general.  Logging still has to be enabled per trace mask
   * through addPathRecordingTraceMask.
   */
  synchronized public void startPathRecording ()
  {
    pathRecording = true;
  }

  /**
   * Trace the recorded paths, if any were recorded.
   */
  synchronized public void traceRecordedPaths ()
  {
    if (pathRecordingNode != null)
    {
      pathRecordingNode.traceRecordedPaths();
    }
  }

  /**
   * Marks the current path as not confirmed.
   */
  synchronized public void forgetPath ()
  {
    // Takes effect only at the next resetPathRecording, which sets confirmPath back to true before
    // resetting. As a result, the flag value reaching reset is always true.
    confirmPath = false;
  }

  /*
   * Stop path recording (disable it).
   */
  synchronized public void stopPathRecording ()
  {
    pathRecording = false;
  }

  /*
   * Set the flag indicating this trail should be pruned when
   * written to the log. Normally set to true.
   */
  public synchronized void setPrune (boolean prune)
  {
    this.prune = prune;
  }

  /*
   * Sets the servlet context to write the log strings to
   * instead of logging them to the trace and the info log.
   */
  public synchronized void setServletContext (ServletContext context)
  {
    this.context = context;
  }

  /*
   * Sets the writer to write the log strings to instead of
   * logging them to the trace and the info log.
   */
  public synchronized void setWriter (Writer writer)
  {
    this.writer = writer;
  }

  /*
   * Sets the resource identifier written to the info log.
   */
  public synchronized void setResourceIdentifier (String resourceIdentifier)
  {
    this.resourceIdentifier = resourceIdentifier;
  }

  /**
   * Write majik info string message to the suitable trace/debug
   * destination.
   */
  public void info (String mask, String msg)
  {
    trace(mask, msg, false);
  }

  /**
   * Write majik debug string message to the suitable trace/debug
   * destination.
   */
  private synchronized void trace (String mask, String msg, boolean warn)
  {
    // A null message is logged as a warning with substitute text and is kept out of path
    // recording.
    if (msg == null)
    {
      msg = "traced message was null, ignored";
      warn = true;
    }
    else
    {
      // add individual logging of paths with the relevant trace masks only...
      calculatePath(mask, msg);
    }
    // The trail and the Trace facility are used only when no servlet context or writer is set.
    // Otherwise output goes to those alone.
    if (writer == null && context == null)
    {
      trail.add(mask + "! " + msg);
      // Messages longer than 200 characters go through traceLongMessage.
      if (msg.length() > 200)
        Trace.traceLongMessage(mask, msg);
      else
        Trace.trace(mask, msg);
    }
    else
    {
      // Both context and writer receive the message when both are set.
      if (context != null)
      {
        if (warn)
          context.log(mask + " WARNING:" + msg);
       else
          context.log(mask + " " + msg);
      }
      if (writer != null)
      {
        try
        {
          if (warn)
            writer.write(mask + " WARNING:" + msg + "\n");
         else
            writer.write(mask + " " + msg + "\n");
        }
        catch (Exception ignored)
        {
          // nothing more to do if we fail to write here.
        }
      }
    }
  }

  /**
   * Write majik info string message to the suitable trace/debug
   * destination, produces message <obj.toString()>.
   */
  public void info (String mask, Object msg)
  {
    info(mask, msg == null ? "null" : msg.toString());
  }

  /**
   * Write majik warning string message to the suitable trace/debug
   * destination, prepends WARNING.
   */
  public void warn (String mask, String msg)
  {
    trace(mask, msg, true);
  }

  /**
   * Write majik exception with stack trace
   * to the suitable trace/debug destination.
   */
  public synchronized void error (Throwable throwable)
  {
    if (writer == null && context == null)
    {
      trail.add(TRACE_MASKF + "  Exception");
      trail.add(getStackTrace(throwable));
      Trace.trace(TRACE_MASKF, "exception");
      Trace.trace(TRACE_MASKF, throwable);
    }
    else
    {
      if (context != null)
        context.log("PseqTrace logging exception", throwable);
      if (writer != null)
      {
        try
        {
          writer.write("PseqTrace logging exception" + "\n");
          writer.write(getStackTrace(throwable) + "\n");
          writer.flush();
        }
        catch (Exception exc)
        {
          // nothing more to do if we fail to write here.
        }
      }
    }
  }

  /**
   * Write majik info log message to the suitable trace/debug
   * destination.
   */
  public void infoLog (String message)
  {
    infoLog(message, "no stack info provided");
  }

  /**
   * Write an info log with the message, the resource identifier,
   * the given stack info, the current call stack and the trace trail
   * of all previous calls.
   *
   * Writes only if neither a writer nor a servlet context is set.
   * @param message a message to identify the context.
   * @param stack the stack info to be added to the log.
   */
  public synchronized void infoLog (String message, String stack)
  {
    if (context == null && writer == null)
    {
      // Fixed log header values. The log is written only when no context or writer is set; the
      // check inside the prune block below therefore always holds.
      Log log = new Log((byte) -86, (byte) 85, (short) 0, "PSXML Info",
                        null, null, "log", null);
      log.add("message:\n" + message);
      log.add("resource:\n" + resourceIdentifier);
      // The stack text is added as given; the overload without it passes a placeholder.
      log.add(stack);
      StringBuffer sb = new StringBuffer(512);
      sb.append("Location of info log call:\n");
      sb.append(getStackTrace(new Exception("Current call stack")));
      log.add(sb.toString());
      log.add(trail.toString());
      if (prune)
      {
        if (writer == null && context == null)
          Trace.trace("XPQPtraF", "Doing prune!");
        // Pruning happens after the trail was added to the log, so this log still holds the full
        // trail.
        trail.prune();
      }
      log.log(LogAttributes.INFO_LOG);
    }
  }

  /**
   * Returns the buffered trail of trace/debug string messages
   * as string.
   */
  public String toString()
  {
    return trail.toString();
  }
}
