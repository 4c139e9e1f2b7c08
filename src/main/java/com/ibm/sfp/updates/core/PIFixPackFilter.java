package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts .rpm fixpack files, either all of them or those whose first 7 characters equal the EC
 * number and whose level is at least firstLevel.
 */
public class PIFixPackFilter implements FilenameFilter, PIUpdateDefines
{
   private final static String TRACE_MASKT = "XUPDFPFT";
   private final static String TRACE_MASKF = "XUPDFPFF";
   private final static String TRACE_MASKD = "XUPDFPFD";

   String ecNumber;
   boolean matchAll    = false;
   boolean xmlRequired = true;
   int     firstLevel;

   /**
    * A firstLevel of -1 turns off the level check, so every fixpack with a matching EC number is
    * accepted.
    */
   public PIFixPackFilter(String ecNumber, int firstLevel)
   {
      // The EC number is compared against the first 7 characters
      // of the fixpack filename
      this.ecNumber = ecNumber;
      this.firstLevel = firstLevel;
      this.matchAll = false;
      this.xmlRequired = true;

      Trace.trace(TRACE_MASKT, "<> PIFixPackFilter ecNumber = " +
                  ecNumber + " firstLevel = " + this.firstLevel);
   }

   /**
    * With no EC number given, every valid .rpm fixpack filename is accepted; only the XML check
    * still applies.
    */
   public PIFixPackFilter()
   {
      this.matchAll = true;
      this.xmlRequired = true;
      Trace.trace(TRACE_MASKT, "<> PIFixPackFilter");
   }

   /**
    * Passing false accepts an .rpm file even when its companion .xml file is absent.
    */
   public void setXMLRequired(boolean required)
   {
      this.xmlRequired = required;
      Trace.trace(TRACE_MASKT, "<> PIFixPackFilter.setXMLRequired()");
   }

   // Accepts .rpm fixpack files, optionally matching an EC number and minimum level
   public boolean accept(File dir, String name)
   {
      boolean inec = false;

      if (TargetUtilities.isValidFixpackFilename(name, "rpm"))
      {
         if(matchAll == true)
         {
            inec = true;
         }
         else
         {
            // Assumes a valid fixpack name is at least 7 characters long, or this throws
            // StringIndexOutOfBoundsException.
            String compareString = name.substring(0,7);
            if (compareString.equals(this.ecNumber))
            {
               // do we have to check the fix level too?
               if(-1 != this.firstLevel)
               {
                  // Characters 8 to 10 must be digits, or parseInt throws NumberFormatException
                  // out of accept().
                  int level = Integer.parseInt(name.substring(8,11));
                  if(level >= this.firstLevel)
                  {
                     inec = true;
                  }
               }
               else
               {
                  inec = true;
               }
            }
         }

         // make sure there's an XML file of the right form
         if((inec == true)&&(this.xmlRequired == true))
         {
            // we need to find the corresponding XML file
            // to qualify this rpm file
            String xmlName = dir.getPath() + "/" +
               name.substring(0,16) + "xml";
            // The XML name keeps the first 16 characters of the rpm name and appends "xml", so the
            // 16th character has to be the dot.
            File xmlFile = new File(xmlName);
            if(xmlFile.exists() != true)
            {
               inec = false;
               Trace.trace(TRACE_MASKF, "Found rpm file " +
                           name + ", but did not find .xml file");
            }
         }
      }
      if(inec == true)
      {
         Trace.trace(TRACE_MASKT, "<> PIFixPackFilter.accept(" +
                     name + ") returns " + inec);
      }
      else
      {
         Trace.trace(TRACE_MASKD, "<> PIFixPackFilter.accept(" +
                     name + ") returns " + inec);
      }

      return(inec);
   }
}
