/*
 * Turns a text file of FRU service entries into an XML fragment of RVFRU elements wrapped in
 * RVFRULIST. addFruData scans the text for "Removed (old) FRU" and "Reseated FRU" markers in file
 * order. For each one it reads the location and part number lines that follow at fixed offsets and
 * emits one entry. A null or missing file, or any exception while parsing, yields an empty string
 * rather than a partial list.
 */
package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;

public class AddPIRvRequestFruData
{
	// Tracing
	private final static String TRACE_MASKT = "XRSFRFDT";
	//tracing errors
	private final static String TRACE_MASKF = "XRSFRFDF";
	//Tracing details
	private final static String TRACE_MASKD = "XRSFRFDD";
	
	private static FrameworkClassLogInfo logInfo =
    	new FrameworkClassLogInfo((byte) 94, "RsfRequest");
	private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
  private static int fruPnIndex =0;
  private static int fruLocIndex =0;

   /**
    * The reseated marker includes its trailing newline while the removed marker does not, so
    * offsets after the two markers differ by that character.
    */
   private static final String RESEATED_FRU = "Reseated FRU\n";
   private static final String REMOVED_FRU = "Removed (old) FRU";
   private static final String LOCATION = " Location: ";
   private static final String PART_NUMBER =" Part number: ";

   /**
    * Action codes written into the ACT element: M for a removed FRU, S for a reseated one.
    */
   private static final String REMOVED_FRU_ACTION ="M";
   private static final String RESEATED_FRU_ACTION = "S";

  /**
   * add the fru data which gets parsed into the psf request
   * @return String
   */
    public static String addFruData(File localFile)
    {
    //assuming the whole file gets read into buf
    Trace.trace(TRACE_MASKT,  "->AddRvRequestFruData.addFruData");
    if(localFile != null && localFile.exists())
    {
      int fruEntryLength =0;
      byte[] buf = new byte[2048];
      FileInputStream fileInput = null;
      boolean moreFrus = true;
      StringBuffer buffer = new StringBuffer("<RVFRULIST>");
      try
      {
         fileInput = new FileInputStream(localFile);
         // A single read of at most 2048 bytes, so any text beyond that is never parsed; a shorter
         // file leaves trailing zero bytes that trim() strips.
         int bytesRead = fileInput.read(buf);
         String allFile = new String(buf);
         allFile =  allFile.trim();
        int fruStart =0;
        String fileStrg = new String(buf);
        // find each removed or reseated FRU entry in file order
         while(moreFrus)
         {
             String action = "";
             // Both markers are searched from fruStart and the nearer one is taken below, so
             // entries come out in file order. fruStart then moves past the chosen marker so the
             // same marker is not matched again.
             int positionOfRemovedFru = allFile.indexOf(REMOVED_FRU,fruStart);
             int positionOfReseatedFru = allFile.indexOf(RESEATED_FRU,fruStart);
             if(positionOfRemovedFru == -1 )
             {
                 if(positionOfReseatedFru == -1 )
                 {
                    //no more frus
                    moreFrus = false;
                 }
                 else
                 {
                     fruStart = positionOfReseatedFru +  (RESEATED_FRU).length();
                     action = RESEATED_FRU_ACTION;
                     moreFrus = true;
                 }
             }
             else
             {
                 moreFrus = true;
                 if(positionOfReseatedFru == -1 )
                 {
                     fruStart = positionOfRemovedFru + (REMOVED_FRU).length();
                     action = REMOVED_FRU_ACTION;

                 }
                 else
                 {
                     if(positionOfReseatedFru < positionOfRemovedFru)
                     {
                         fruStart = positionOfReseatedFru + (RESEATED_FRU).length();
                         action = RESEATED_FRU_ACTION;
                    }
                    else
                    {
                      fruStart =  positionOfRemovedFru + (REMOVED_FRU).length();
                      action = REMOVED_FRU_ACTION;
                    }
                 }
             }
             if(moreFrus)
             {
               //find beginning of Location:
                 fruLocIndex = (LOCATION).length();

                 fruPnIndex = (LOCATION).length();
                 fruEntryLength = (LOCATION).length();

                //get the value of location
                int fruLocIndexEnd  = allFile.indexOf("\n",fruStart + fruLocIndex);
                // If no newline follows the location, indexOf gives -1 and substring throws; the
                // catch below then returns an empty string.
                String fruLoc = allFile.substring(fruStart+fruLocIndex,fruLocIndexEnd);
                // Example: for " Location: P1-C3\n Part number: 12345", the location is "P1-C3",
                // so the part number starts at 11 + 5 + 1 + 14 = 31 past fruStart.
                fruPnIndex  += fruLoc.trim().length() +  "\n".length() + (PART_NUMBER).length();
                fruEntryLength +=  fruLoc.trim().length() +  "\n".length() + (PART_NUMBER).length();


                int fruPnIndexEnd = allFile.indexOf("\n",fruStart + fruPnIndex);
                // The last part number may run to the end of the text without a closing newline.
                if(fruPnIndexEnd ==  -1)
                {
                   fruPnIndexEnd = allFile.length();
                }

                //get the value of the part number
                String fruPn  = allFile.substring(fruStart+fruPnIndex, fruPnIndexEnd);
                fruEntryLength += fruPn.trim().length();

                // The serial number is always emitted empty.
                String fruSn = "";
                String fruInfo =
                   "<RVFRU><ACT>" + action +  "</ACT><PN>" + fruPn.trim()
                   + "</PN><SN>" + fruSn.trim() + "</SN><LOC>" + fruLoc.trim() + "</LOC></RVFRU>" ;
                Trace.trace(TRACE_MASKF, "AddRvRequestFruData fru starts at " + fruStart + "in file and =" + fruInfo);
                buffer.append(fruInfo);
                // After this, fruStart sits just past the part number, so the next search starts
                // there.
                fruStart +=  fruEntryLength;
             }

        }
        buffer.append("</RVFRULIST>");
      }
      catch  (Exception e)
      {
          Trace.trace(TRACE_MASKT,  "<- AddRvRequestFruData Exception caught");
          Trace.trace(TRACE_MASKT, e);
          // Any failure discards the entries already built.
          return "";
      }
      finally
      {
          if(fileInput != null)
          {
              try
              {
                  fileInput.close();
              }
              catch  (Exception ioe){
              }
          }

      }
      Trace.trace(TRACE_MASKT,  "<-AddRvRequestFruData.addFruData");
      return buffer.toString();
    }
    Trace.trace(TRACE_MASKT,  "<- AddRvRequestFruData: local file " + localFile + " does not exist");
    return "";
  }
}
