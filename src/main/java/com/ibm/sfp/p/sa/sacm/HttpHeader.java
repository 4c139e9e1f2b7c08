package com.ibm.sfp.p.sa.sacm;

import java.util.Hashtable;

/**
 * Helper class for parsing out the elements of an HTTP header.
 * Underneath, the elements are stored in a Hashtable.
 */

public class HttpHeader {

    public Hashtable    header = new Hashtable();
    private String      firstLine;
    private int         cnt = 0;

  /**
   * Store line in the object
   */
  public void addLine(String line) {
     if (cnt == 0)
       firstLine = line;
     addElement(line);
     cnt =1;
  } //end addLine()


 /**
  * Takes one entry( name:value pair) and puts it on Hashtable.
  */
  private void addElement(String line) {
    try {
      String key = null;
      String val = null;

      try {
          if (line.indexOf(":") >= 0) {
          key = line.substring(0,line.indexOf(":")).toLowerCase();
          // Skips the ":" and one following character, expected to be a space; "host:x" gives ""
          // and "host:xy" gives "y".
          val = (line.length() > (key.length()+1))? line.substring(key.length()+2) : "";
        }
        else {
          key = line;
        }
      } // end try
      catch (Exception e) {
        IOUtil.TRACE("   HttpHeader.addElement() EXCEPTION: " + line + " " + e);
      }

      // Lines without ":" are stored under the whole line, case kept, with an empty value.
      if (key == null) key = line;
      if (val== null) val= "";

      header.put(key, val);
  } // end try
  catch (Exception e) {
    IOUtil.TRACE("   HttpHeader.addElement() EXCEPTION: " + line + " " + e);
  }

} // end addElement()


  /**
   * Checks whether the 1st line of the HttpHeader is a POST request.
   */

   public boolean isPostRequest() {
     // A first line shorter than four characters makes substring throw.
     if (firstLine != null && firstLine.length() > 0 && firstLine.substring(0,4).equalsIgnoreCase("POST"))
       return true;
     else return false;
   } // end isPostRequest

} // end class
