package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.interfaces.IProblem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.MetaData;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.persist.ProblemPersistenceException;
import com.ibm.sfp.p.pa.problem.history.ServiceHistory;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEvent;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * A problem encapsulates a system failure, or more generically, any failure from a Problem
 * Analysis domain perspective.
 */
public abstract class Problem extends ServiceableEvent implements Persistable, XMLEncodeable,
    IProblem {

  private static final String TRACE_MASKT = "XPAPROBT";
  private static final String TRACE_MASKF = "XPAPROBF";
  private static final String TRACE_MASKD = "XPAPROBD";

  /**
   * Integer.MIN_VALUE is the marker for an unassigned number. Real problem numbers are 1 through
   * 9999.
   */
  public static final int PROBLEM_NUMBER_UNASSIGNED = -2147483648;
  public static final int SEQUENCE_NUMBER_UNASSIGNED = -2147483648;

  public static final int PROBLEM_STATE_CREATED = 0; /* Problem created */
  public static final int PROBLEM_STATE_OPENED = 1; /* Problem opened */
  public static final int PROBLEM_STATE_CLOSED = 2; /* Problem closed */

  /**
   * Shared by all problems. Only the static synchronized methods read or write it, so the class
   * lock guards it.
   */
  private static int nextProblemNumber;

  /**
   * Sets the next problem number. The problem number should only be assigned when an attempt to
   * persist is made (so problem numbers are not consumed prematurely).
   * 
   * @param next the next problem number to be issued
   */

  final static synchronized void setNextProblemNumber(int next) {

    nextProblemNumber = next;
  }

  /**
   * Number should be assigned only when persisted so prob# not used up needlessly. Wraps back to 1
   * after 9999.
   */

  private static synchronized int getNextProblemNumber() {


    // The check happens before the number is issued, so 9999 is still handed out. The next call
    // after 9999 wraps to 1 and counts one wrap in ProblemManager. Numbers issued after a wrap can
    // repeat earlier problem numbers.
    if (nextProblemNumber > 9999) {

      Trace.trace(TRACE_MASKF, "wrap; getter resetting next problem number to 1");

      ProblemManager.incrementWrapCount();
      nextProblemNumber = 1;

    }

    // Post-increment: this returns the current value and leaves the next one ready for the
    // following call.
    return nextProblemNumber++;
  }

  protected ServiceHistory serviceHistory;

  protected String shortDescription;
  protected int problemState = PROBLEM_STATE_CREATED;
  protected int problemNumber = PROBLEM_NUMBER_UNASSIGNED;
  protected int sequenceNumber = Problem.SEQUENCE_NUMBER_UNASSIGNED;
  /**
   * This is set when the object is built. The persistence constructor replaces it with the stored
   * value, so a rebuilt problem keeps its original time.
   */
  protected long problemTimeStamp = System.currentTimeMillis();

  /**
   * Transient and not saved in persistent data. Every constructor except the Node one creates a
   * fresh instance, so a problem built from XML has null metadata.
   */
  private transient MetaData metaData = null;

  protected String duplicateOf = null; //Contains an instid

  protected int duplicateOfProblemNumber = PROBLEM_NUMBER_UNASSIGNED;

  protected ArrayList associates = new ArrayList();
  protected String associateOf = null; //Contains an instid

  protected boolean dumpPending = false;
  protected boolean vetoable = true;
  protected boolean isReplicatable = false;


  /**
   * Constructor for an undescribed <CODE>Problem</CODE>.
   */

  public Problem() {
    // The delegated constructor already creates the metadata, so a second instance replaces the
    // first.
    this("Undescribed problem");
    metaData = new MetaData();
  }

  /**
   * Constructor for a <CODE>Problem</CODE> with a given short description.
   * 
   * @param shortDescription The short description.
   */

  public Problem(String shortDescription) {
    this.shortDescription = shortDescription;
    metaData = new MetaData();
  }

  /**
   * The argument must be a ProblemPersistentData, or the cast throws. The associates and
   * associateOf fields are not restored and start out empty or null.
   */
  public Problem(PersistentData data) {
    super(((ProblemPersistentData) data).getParentPersistentData());

    ProblemPersistentData ppd = (ProblemPersistentData) data;

    this.serviceHistory = ppd.getServiceHistory();
    this.shortDescription = ppd.getShortDescription();
    this.problemState = ppd.getProblemState();
    this.problemNumber = ppd.getProblemNumber();
    this.sequenceNumber = ppd.getSequenceNumber();
    this.duplicateOf = ppd.getDuplicateOf();
    this.duplicateOfProblemNumber = ppd.getDuplicateOfProblemNumber();
    this.problemTimeStamp = ppd.getProblemTimeStamp();
    this.isReplicatable = ppd.isReplicatable();
    this.metaData = new MetaData();

    Trace.trace(TRACE_MASKD, "rebuilt problem from persistence");
    Trace.trace(TRACE_MASKD, "prob num=" + this.problemNumber);
    Trace.trace(TRACE_MASKD, "seq num=" + this.sequenceNumber);
    Trace.trace(TRACE_MASKD, "prob state=" + this.problemState);
  }

  /**
   * This leaves metaData null, and fields not found in the XML keep their initial values.
   */
  public Problem(Node xfProblem) {
    fromXML(xfProblem);
  }

  /**
   * Adds the given entry to the problem history.
   * 
   * @param entry <CODE>HistoryEntry</CODE> to be added to history/
   */

  public void addHistory(HistoryEntry entry) throws ProblemNotRegisteredException,
      PersistenceNotInitializedException, ProblemPersistenceException {

    if (serviceHistory == null) {
      serviceHistory = new ServiceHistory();
    }

    serviceHistory.addHistory(entry);

    // The problem is saved through the manager after every history entry. This throws if the
    // problem is not registered or persistence is not ready.
    ProblemManager.getProblemManager().changed(this);
  }

  public int getProblemState() {
    return problemState;
  }

  /**
   * sets the problem state to a value as specified in the problem state interface
   * 
   * @param problemState
   */
  public void setProblemState(int problemState) {
    this.problemState = problemState;
  }

  public MetaData getMetaData() {
    return metaData;
  }

  public PersistentData getPersistentData() {

    ProblemPersistentData ppd = new ProblemPersistentData();

    ppd.setParentPersistentData(super.getPersistentData());

    ppd.setServiceHistory(serviceHistory);
    ppd.setShortDescription(shortDescription);
    ppd.setProblemState(problemState);
    ppd.setProblemNumber(problemNumber);
    ppd.setSequenceNumber(sequenceNumber);
    ppd.setProblemTimeStamp(problemTimeStamp); // unassigned = OK
    ppd.setDuplicateOf(duplicateOf);
    ppd.setDuplicateOfProblemNumber(duplicateOfProblemNumber);
    ppd.setReplicatable(isReplicatable);

    return ppd;
  }

  public void toXML(StringBuffer sb) {
  }

  /**
   * This writes the fields declared by classResolving, then uses reflection to call this same
   * three-argument toXML with the superclass. The result is nested tags up the hierarchy. Because
   * it searches the superclass's public methods, the recursion goes on as long as an ancestor has
   * this method. Reflection errors are printed and the closing tag is still written.
   */
  public void toXML(StringBuffer sb, Class classResolving, Object instanceObj) {

    sb.append(XMLHelper.createTag(classResolving));

    getFields(instanceObj, sb, classResolving);


    Class superClass = classResolving.getSuperclass();

    try {
      
      // If classResolving is Object, getSuperclass returns null. The NullPointerException is
      // caught below and stops the recursion.
      Method[] allMethods = superClass.getMethods();

      int methodIndex = -1;

      for (int i = 0; i < allMethods.length; i++) {
        if ((allMethods[i].getName().equals("toXML"))
            && (allMethods[i].getParameterTypes().length == 3)
            && (allMethods[i].getParameterTypes()[0].getName().equals("java.lang.StringBuffer"))
            && (allMethods[i].getParameterTypes()[1].getName().equals("java.lang.Class"))
            && (allMethods[i].getParameterTypes()[2].getName().equals("java.lang.Object"))) {

          methodIndex = i;

        }
      }
      
      Object[] parms = {sb, superClass, instanceObj};
      
      if (methodIndex >= 0) {
        allMethods[methodIndex].invoke(this, parms);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The closing tag is the simple class name, meaning the text after the last dot.
    sb.append("</" + classResolving.getName().substring(classResolving.getName().lastIndexOf(".") + 1)
        + ">");

  }

  public boolean isUpgradeData() {
    return false;
  }

  /**
   * Returns the problem number of this <CODE>Problem</CODE>. The problem number is the identifier
   * given to the <CODE>Problem</CODE> at the time that it is first persisted and generally used for
   * user display of the problem.
   * 
   * @return Problem number.
   */

  public final int getProblemNumber() {
    return problemNumber;
  }

  /**
   * Returns the sequence number of this problem.
   * 
   * @return the sequence number
   */

  public final int getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * Returns the timestamp of when the problem was created.
   * 
   * @return the timestamp
   */

  public final long getProblemTimeStamp() {
    return problemTimeStamp;
  }

  /**
   * Assigns the next problem number to the problem. Synchronized to prevent duplicate assignment.
   */

  final synchronized void assignProblemNumber() {

    problemNumber = getNextProblemNumber();

  }

  /**
   * Gets the short description (title) of this <CODE>Problem</CODE>.
   * 
   * @return <CODE>String</CODE> short description.
   */

  public final String getShortDescription() {
    return shortDescription;
  }

  /**
   * Sets the short description of the <CODE>Problem</CODE>. Only useful if the problem was created
   * without a short description.
   * 
   * @param shortDescription <CODE>String</CODE> for the short description.
   */

  public final void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  public ServiceHistory getServiceHistory() {
    return serviceHistory;
  }

  public void setServiceHistory(ServiceHistory serviceHistory) {
    this.serviceHistory = serviceHistory;
  }

  /**
   * Opens the problem for servicing. For problems that are autoclosed, means the processing has
   * finished; for issue tracking problems, means the problem has been claimed and servicing is
   * taking place.
   * 
   * @exception ProblemOpeningException Should be used to indicate any fault in opening. For
   *            instance, a user lock violation.
   */

  public abstract void open() throws ProblemOpeningException;

  /**
   * Closes the problem. Could be any number of things in a given problem (such as sending of a
   * notification, actual closing of an issue tracking ticket, etc.)
   * 
   * @exception ProblemClosingException Should be used for any fault in closing. Reasons for fault
   *            could be user lock violation, uncommitted data, etc.
   */

  public abstract void close() throws ProblemClosingException;

  /**
   * Expects a "class" attribute whose first character is skipped before the name is loaded. Final
   * and static fields are not set. It then descends into the superclass section recursively. Any
   * failure is printed and leaves the fields set so far as they are.
   */
  public void fromXML(Node valueNode) {

    Field[] fields = null;

    if (XMLHelper.getAttributeValue(valueNode, "class") != null) {

      Node classNode = null;

      try {

        Class thisClass = Class.forName(XMLHelper.getAttributeValue(valueNode, "class").substring(1));

        fields = thisClass.getDeclaredFields();

        // visit the work section of xmldocument
        classNode = XMLHelper.getWorkSection(valueNode, thisClass.getName().substring(
            thisClass.getName().lastIndexOf(".") + 1));

        for (int i = 0; i < fields.length; i++) {

          int modifiers = fields[i].getModifiers();

          // This filter matches getFields on the write side only for final fields. Static
          // non-final fields are written by getFields but ignored here.
          if (((modifiers & Modifier.FINAL) != Modifier.FINAL)
              && ((modifiers & Modifier.STATIC) != Modifier.STATIC)) {

            Node node = XMLHelper.getWorkSection(classNode, fields[i].getName());

            if (node != null) {
              XMLHelper.getValueNativeObject(node, fields[i], this);

            }
          }
        }

        // *** This is the superClass
        Class superClass = thisClass.getSuperclass();

        if (superClass != null) {

          Node superNode = XMLHelper.getWorkSection(classNode, superClass.getName().substring(
              superClass.getName().lastIndexOf(".") + 1));

          if (superNode != null) {
            // The recursion goes through this object's own fromXML, so a subclass override of
            // fromXML would be used at every level.
            this.fromXML(superNode);
          }
        }

      } catch (Exception e) {
        e.printStackTrace();

      }
    }
  }

  /**
   * This method will return true if this problem has been determined to be a duplicate and false if
   * it is still a valid problem.
   * 
   * @return boolean: true = this problem is a duplicate, false = this problem is valid and not a
   *         duplicate.
   */
  public boolean isDuplicateOf() {

    if (duplicateOf != null) {
      Trace.trace(TRACE_MASKD, "duplicate is set. return true.");
      return true;
    } else {
      Trace.trace(TRACE_MASKD, "not set return false");
      return false;
    }
  }

  /**
   * Returns an instance Id (UUID) of the current problem which this problem is a duplicate of.
   * 
   * @return string (instance id) of the problem this problem is a duplicate of
   */
  public String getDuplicateOf() {
    return duplicateOf;
  }

  /**
   * Sets the problem number of the problem that this problem is a duplicate of.
   * 
   * @param problemNumber <code>int</code> value of problem number of duplicate problem.
   * @throws <code>IllegalStateException</code> - when attempting to set a problem number when this
   *           problem is already a duplicate.
   */
  public void setDuplicateOfProblemNumber(String serviveableEventUniqueKey, int problemNumber) {

    Trace.trace(TRACE_MASKD, "--> setDuplicateOfProblemNumber");

    // "Duplicate" is known only from duplicateOf. The problem number is stored alongside it for
    // display.
    if (duplicateOf == null) {
      Trace.trace(TRACE_MASKD, "setting the problem to be a duplicate of");
      Trace.trace(TRACE_MASKD, "uuid = " + serviveableEventUniqueKey);
      Trace.trace(TRACE_MASKD, "problem number = " + problemNumber);
      duplicateOf = serviveableEventUniqueKey;
      duplicateOfProblemNumber = problemNumber;
      Trace.trace(TRACE_MASKD, "<-- setDuplicateOfProblemNumber");
    } else {
      Trace.trace(TRACE_MASKD, "already a dup of " + this.duplicateOf);
      throw new IllegalStateException("Already a duplicate of " + this.duplicateOf);

    }

  }

  /**
   * Returns true if this problem is an associate.
   * 
   * @return true if this problem is an associate, else false if this problem is not associated.
   */
  public boolean isAssociate() {
    if (associateOf != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Method that returns the UUID of the problem that this is an associate of.
   * 
   * @return instId (String) - the UUID of the problem that this is an associate of.
   */
  public String getAssociateOf() {
    return associateOf;
  }

  public boolean hasAssociates() {
    if (associates.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public ArrayList getAssociates() {
    return associates;
  }

  /**
   * Sets the associateOf property to the UUID of the problem is associate of.
   * 
   * @param associateOf - uuid of the problem this problem is an associate of.
   */
  public void setAssociateOf(String associateOf) {
    this.associateOf = associateOf;
  }

  /**
   * Sets the associates collection.
   * 
   * @param associates
   */
  public void setAssociates(ArrayList associates) {
    this.associates = associates;
  }

  /**
   * Sets the problem problem number.
   */
  public void setProblemNumber(int problemNumber) {
    this.problemNumber = problemNumber;
  }

  /**
   * Sets the sequence number for this problem.
   */
  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  /**
   * Sets the problem time stamp.
   */
  public void setProblemTimeStamp(long problemTimeStamp) {
    this.problemTimeStamp = problemTimeStamp;
  }

  /**
   * Writes each non-final field of aClass that holds a non-null value. Static fields are included,
   * and null fields are left out entirely. Arrays are written as comma-separated toString values,
   * so a null element throws and that field's output is left unfinished.
   */
  public static void getFields(Object aObject, StringBuffer sb, Class aClass) {

    Field[] fields = null;

    fields = aClass.getDeclaredFields();

    for (int i = 0; i < fields.length; i++) {

      int modifiers = fields[i].getModifiers();

      if (((modifiers & Modifier.FINAL) != Modifier.FINAL)) {

        // This is needed to read private fields through reflection.
        fields[i].setAccessible(true);

        try {

          Object fieldObj = fields[i].get(aObject);

          if (fieldObj != null) {

            sb.append(XMLHelper.createTag(fields[i].getType(), fields[i].getName()));

            // break out each field element per type HERE
            if (fieldObj instanceof XMLEncodeable) {

              ((XMLEncodeable) fieldObj).toXML(sb);

            } else if (fields[i].getType().getName().indexOf("[", 0) != -1) {

              for (int y = 0; y < Array.getLength(fieldObj); y++) {

                // The separator goes after every element except the last. For example, {1,2,3}
                // becomes "1,2,3".
                sb.append(Array.get(fieldObj, y).toString()

                    + (y < (Array.getLength(fieldObj) - 1) ? "," : ""));

              }
            } else {
              sb.append(escapeXml(fieldObj.toString()));
            }
            sb.append("</" + fields[i].getName() + ">\n");
          }
        } catch (Exception e) {
          e.printStackTrace();

        }
      }
    }

  }

  private static String escapeXml(String text) {
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '&') {
        out.append("&amp;");
      } else if (c == '<') {
        out.append("&lt;");
      } else if (c == '>') {
        out.append("&gt;");
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Sets the replication flag of this problem.
   * 
   * @param isReplicatable a boolean value True=replicatable False = not replicatable
   */
  public void setReplicatable(boolean isReplicatable) {
    this.isReplicatable = isReplicatable;
  }

  public boolean isReplicatable() {
    return this.isReplicatable;
  }

  public boolean isDumpPending() {
    return dumpPending;
  }

  public void setDumpPending(boolean b) {
    dumpPending = b;
  }

  public boolean isVetoable() {
    return this.vetoable;
  }

  public void setVetoable(boolean b) {
    this.vetoable = b;
  }
}
