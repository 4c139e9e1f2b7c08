/*
 * Builds a panel that shows problem data, a problem description and a parts list table. Callers
 * first fill the bean through addPart, addProblemData and setProblemDescription, then call
 * prepare. prepare sets the caption, joins the description into the inherited problem output,
 * loads the problem data pairs into the output fields, hides any listed constructs and adds one
 * table row per part. Parts and problem data are kept in insertion order and are only read at
 * prepare time.
 */
package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Common panel bean showing problem data, a problem description and a parts list table.
 */
public class TypeNineCommonBean extends TypeNineBean {
   
   /**
    * Names of constructs to hide, each appended to the mount prefix; null, the default, hides
    * nothing.
    */
   protected String[] DISABLED_CONSTRUCTS = null;
   protected static final String TABLE_NAME = "PartsListTable";
   /**
    * The eight output field names passed to the loader, matched to the problem data pairs.
    */
   protected static final String[] OUTPUT_FIELD_NAMES = {"Output0", "Output1", "Output2", "Output3", "Output4", "Output5", "Output6", "Output7" };
   /**
    * One parts list row; each field fills one column cell.
    */
   public static class ContentElement implements Serializable {
      private static final long serialVersionUID = 2965177570159740518L;
      public String location;
      public String number;
      public String percentage;
      public String serial;
      public String quantity;
      
      /**
       * Leaves quantity null, so that row's quantity cell is built from null.
       */
      ContentElement(String l, String n, String p, String s) {
         location = l;
         number = n;
         percentage = p;
         serial = s;
      }
      
      ContentElement(String l, String n, String p, String s, String q) {
         location = l;
         number = n;
         percentage = p;
         serial = s;
         quantity = q;
      }
   }
   
   /**
    * Filled by addProblemData in call order and read once in prepare.
    */
   protected ArrayList problemDataContent = new ArrayList();
   protected ArrayList partsListContent = new ArrayList();
   /**
    * Stays null until a setter runs, and is read in prepare.
    */
   protected LocalizableText[] problemDescription = null;
   
   
   public void addPart(String location, String number, String percentage, String serial) {
      partsListContent.add(new ContentElement(location, number, percentage, serial));
   }
   
   public void addPart(String location, String number, String percentage, String serial, String quantity) {
      partsListContent.add(new ContentElement(location, number, percentage, serial, quantity));
   }
   
   public void addProblemData(CaptionValuePairing cvp) {
      problemDataContent.add(cvp);
   }
   
   public void setProblemDescription(LocalizableText[] problemDescription) {
      this.problemDescription = problemDescription;
   }
   
   public void setProblemDescription(LocalizableText problemDescription) {
      // Wraps a single text in a one-element array so prepare handles both cases the same way.
      setProblemDescription(new LocalizableText[] { problemDescription });
   }
   
   /**
    * Relies on the bean being filled beforehand, because parts or data added after prepare are not
    * shown.
    */
   public void prepare() {
      System.out.println("{{ServiceInformationAdminBean}} prepare()");
      userTaskManager.setCaptionText("TypeNinePanel", new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale())); //$NON-NLS-1$
      m_sProblemDataOutput = XFramePanelUtils.concatLocalizableTextObjects(problemDescription);
      XFramePanelUtils.loadFieldData(getMountPrefix(), problemDataContent, m_output, OUTPUT_FIELD_NAMES, userTaskManager);
      disableConstructs();
      loadPartsListTable();
   }
   
   /**
    * Item ids carry the row index as a suffix, so the first part gives "location.0" and the second
    * "location.1".
    */
   protected void loadPartsListTable() {
      int row = 0;
      Iterator i = partsListContent.iterator();
      while (i.hasNext()) {
         ContentElement ce = (ContentElement) i.next();
         userTaskManager.addRow(TABLE_NAME, row,
               new ItemDescriptor[] { new ItemDescriptor("location." + row, ce.location), //$NON-NLS-1$
                     new ItemDescriptor("number." + row, ce.number), //$NON-NLS-1$
                     new ItemDescriptor("percentage." + row, ce.percentage), //$NON-NLS-1$
                     new ItemDescriptor("serial." + row, ce.serial), //$NON-NLS-1$
                     new ItemDescriptor("quantity." + row, ce.quantity), //$NON-NLS-1$
                     }
         );
         row++;
      }
   }
   
   public void panelAction(TaskActionEvent e) {
      XFramePanelUtils.handleGenericAction(e, this);
   }
   
   /**
    * The null test sits in the loop condition, so a null array ends the loop before any element is
    * read.
    */
   protected void disableConstructs() {
      for(int i = 0; DISABLED_CONSTRUCTS != null && i < DISABLED_CONSTRUCTS.length; i++)
         userTaskManager.setShown(getMountPrefix() + DISABLED_CONSTRUCTS[i], false);
   }
}
