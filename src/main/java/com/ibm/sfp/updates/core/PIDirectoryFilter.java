package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters a directory listing down to subdirectories whose name, with ".rpm" appended, passes the
 * fixpack filename check.
 */
public class PIDirectoryFilter implements FilenameFilter, PIUpdateDefines
{
   private final static String TRACE_MASKT = "XUPDDIRT";
   private final static String TRACE_MASKF = "XUPDDIRF";
   private final static String TRACE_MASKD = "XUPDDIRD";

   public PIDirectoryFilter()
   {
      Trace.trace(TRACE_MASKT, "<> PIDirectoryFilter");
   }

   // Accepts subdirectories that are named like a fixpack
   public boolean accept(File dir, String name)
   {
      Trace.trace(TRACE_MASKT, "-> accept() name = " + name);
      boolean result = false;

      // The name plus the .rpm extension must form a valid fixpack filename
      String fixpack = name + "." + "rpm";
      if(TargetUtilities.isValidFixpackFilename(fixpack, "rpm"))
      {
         // The path is built with a literal "/" separator, so a subdirectory counts only if this
         // exact path exists as a directory.
         File newDir = new File(dir.getPath() + "/" + name);
         if(newDir.isDirectory())
            result = true;
      }

      Trace.trace(TRACE_MASKT, "<- accept() " + result);
      return result;
   }
}
