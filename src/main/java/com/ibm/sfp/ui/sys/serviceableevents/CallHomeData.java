package com.ibm.sfp.ui.sys.serviceableevents;

import java.io.Serializable;

/**
 * Holds properties as a single text stream of name, delimiter, value and terminator records, for
 * example "a<==>1<=;=>\n".
 */
public class CallHomeData implements Serializable {
  
  private static final String KEY_VALUE_PAIRS_DELIMITER  = "<==>";
  private static final String KEY_VALUE_PAIRS_TERMINATOR = "<=;=>\n";

  private StringBuffer buff = new StringBuffer();

  public CallHomeData()
  {
    super();
  }

  /**
   * Appends without removing earlier entries, so a key can appear more than once; getProperty
   * returns the first.
   */
  public void setProperty(String name, String value)
  {
    this.setProperty(name, value, false);
  }

  public void setProperty(String name, String value, boolean replace)
  {
    if (replace)
    {
      int idx = 0;
      String content = this.toString();
      String key = name + KEY_VALUE_PAIRS_DELIMITER;
      // Remove all existing key/value pairs of this key
      for (idx = content.indexOf(key, idx); idx > -1; idx = content.indexOf(key, idx))
      {
        // Look for the end of this pair
        int end = content.indexOf(KEY_VALUE_PAIRS_TERMINATOR, idx + key.length());

        if (idx > 0 && !content.startsWith(KEY_VALUE_PAIRS_TERMINATOR, idx - KEY_VALUE_PAIRS_TERMINATOR.length()))
        {
          // Not at the start of a record; skip past this occurrence
          idx++;
        }
        else if (end > -1)
        {
          // Found a value
          // snip it out of the buffer and reset the content string
          buff.delete(idx, end + KEY_VALUE_PAIRS_TERMINATOR.length());
          content = this.toString(); 
        }
        else
        {
          // No terminator; skip past this occurrence
          idx++;
        }
      }
    }
    // A value containing the terminator would cut the record short when it is read back.
    buff.append(name);
    buff.append(KEY_VALUE_PAIRS_DELIMITER);
    buff.append(value);
    buff.append(KEY_VALUE_PAIRS_TERMINATOR);
  }

  public String getProperty(String name)
  {
    String content = this.toString();
    String key = name + KEY_VALUE_PAIRS_DELIMITER;
    String value = null;

    // Matching is anchored at the start of a record, so only the whole key name is found.
    int idx = (KEY_VALUE_PAIRS_TERMINATOR + content).indexOf(KEY_VALUE_PAIRS_TERMINATOR + key);
    if (idx > -1)
    {
      // Found key
      idx += key.length();
      int end = content.indexOf(KEY_VALUE_PAIRS_TERMINATOR, idx);
      if (end >= idx)
      {
        // Found value
        value = content.substring(idx, end);
      }
    }

    return value;
  }

  public String toString() {
    return buff.toString();
  }

}
