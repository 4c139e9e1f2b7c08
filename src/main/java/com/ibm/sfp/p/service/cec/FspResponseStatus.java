/*
 * Maps integer FSP response status codes to shared instances that each carry a localizable message
 * pattern, and turns that pattern into readable text for a command result. Callers get instances
 * through valueOf, which walks a fixed chain of comparisons and returns the matching constant, or
 * builds a new instance with the unknown-status text for any other id. readResolve sends
 * deserialized objects back through valueOf, so listed codes keep one instance per code after a
 * stream round trip. getStatusMessage chooses the argument list for MessageFormat from the id and
 * from the identity of the message text, then fills it from the command name and a property bean.
 * Every instance is immutable once built, and tracing goes through one shared TraceUtil.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shared instance per FSP response status code known to the lookup table below. Instances are
 * built only through the private constructor, so callers obtain them with valueOf, which reuses
 * these constants.
 */
public class FspResponseStatus implements Comparable, Serializable, TraceUtilTraceable
{
  // Version Information:  Defines the serialization behavior of this class
  private static final long serialVersionUID = 1L;
  /**
   * Each constant pairs a numeric status code with its localizable message text. The constant
   * name, the code and the PICmText key must all name the same value, and a new code also needs a
   * matching branch in valueOf or it will never be returned.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0000 = new FspResponseStatus(0x0000, PICmText.FSP_RESPONSE_STATUS_0x0000);
  /**
   * The listed codes are not contiguous. 0x0002 has no constant between 0x0001 and 0x0003, so
   * valueOf(2) falls through to the last branch and returns a new unknown-text instance with id 2.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0001 = new FspResponseStatus(0x0001, PICmText.FSP_RESPONSE_STATUS_0x0001);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0003 = new FspResponseStatus(0x0003, PICmText.FSP_RESPONSE_STATUS_0x0003);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0004 = new FspResponseStatus(0x0004, PICmText.FSP_RESPONSE_STATUS_0x0004);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0005 = new FspResponseStatus(0x0005, PICmText.FSP_RESPONSE_STATUS_0x0005);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0006 = new FspResponseStatus(0x0006, PICmText.FSP_RESPONSE_STATUS_0x0006);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0007 = new FspResponseStatus(0x0007, PICmText.FSP_RESPONSE_STATUS_0x0007);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0008 = new FspResponseStatus(0x0008, PICmText.FSP_RESPONSE_STATUS_0x0008);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0009 = new FspResponseStatus(0x0009, PICmText.FSP_RESPONSE_STATUS_0x0009);
  /**
   * 0x000A and 0x000B are not listed, so valueOf(10) and valueOf(11) each produce a separate
   * unknown-text instance rather than a shared constant.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x000C = new FspResponseStatus(0x000C, PICmText.FSP_RESPONSE_STATUS_0x000C);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x000D = new FspResponseStatus(0x000D, PICmText.FSP_RESPONSE_STATUS_0x000D);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x000E = new FspResponseStatus(0x000E, PICmText.FSP_RESPONSE_STATUS_0x000E);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x000F = new FspResponseStatus(0x000F, PICmText.FSP_RESPONSE_STATUS_0x000F);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0010 = new FspResponseStatus(0x0010, PICmText.FSP_RESPONSE_STATUS_0x0010);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0011 = new FspResponseStatus(0x0011, PICmText.FSP_RESPONSE_STATUS_0x0011);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0012 = new FspResponseStatus(0x0012, PICmText.FSP_RESPONSE_STATUS_0x0012);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0013 = new FspResponseStatus(0x0013, PICmText.FSP_RESPONSE_STATUS_0x0013);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0014 = new FspResponseStatus(0x0014, PICmText.FSP_RESPONSE_STATUS_0x0014);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0015 = new FspResponseStatus(0x0015, PICmText.FSP_RESPONSE_STATUS_0x0015);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0016 = new FspResponseStatus(0x0016, PICmText.FSP_RESPONSE_STATUS_0x0016);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0017 = new FspResponseStatus(0x0017, PICmText.FSP_RESPONSE_STATUS_0x0017);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0018 = new FspResponseStatus(0x0018, PICmText.FSP_RESPONSE_STATUS_0x0018);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0019 = new FspResponseStatus(0x0019, PICmText.FSP_RESPONSE_STATUS_0x0019);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x001A = new FspResponseStatus(0x001A, PICmText.FSP_RESPONSE_STATUS_0x001A);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x001B = new FspResponseStatus(0x001B, PICmText.FSP_RESPONSE_STATUS_0x001B);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x001C = new FspResponseStatus(0x001C, PICmText.FSP_RESPONSE_STATUS_0x001C);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x001D = new FspResponseStatus(0x001D, PICmText.FSP_RESPONSE_STATUS_0x001D);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x001E = new FspResponseStatus(0x001E, PICmText.FSP_RESPONSE_STATUS_0x001E);
  /**
   * 0x001F (31) is one of the two codes that getStatusMessage formats with three arguments. Its
   * PICmText pattern is therefore filled with the command, the lock owner id and the location code
   * as {0}, {1} and {2}, and changing that pattern means changing the argument array too.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x001F = new FspResponseStatus(0x001F, PICmText.FSP_RESPONSE_STATUS_0x001F);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0020 = new FspResponseStatus(0x0020, PICmText.FSP_RESPONSE_STATUS_0x0020);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0021 = new FspResponseStatus(0x0021, PICmText.FSP_RESPONSE_STATUS_0x0021);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0022 = new FspResponseStatus(0x0022, PICmText.FSP_RESPONSE_STATUS_0x0022);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0023 = new FspResponseStatus(0x0023, PICmText.FSP_RESPONSE_STATUS_0x0023);
  /**
   * 0x0025 is 37 in decimal, and that decimal form is what toString and the trace entries show,
   * not the hex spelling used in the constant name.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0025 = new FspResponseStatus(0x0025, PICmText.FSP_RESPONSE_STATUS_0x0025);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0026 = new FspResponseStatus(0x0026, PICmText.FSP_RESPONSE_STATUS_0x0026);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0027 = new FspResponseStatus(0x0027, PICmText.FSP_RESPONSE_STATUS_0x0027);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0028 = new FspResponseStatus(0x0028, PICmText.FSP_RESPONSE_STATUS_0x0028);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0029 = new FspResponseStatus(0x0029, PICmText.FSP_RESPONSE_STATUS_0x0029);
  /**
   * 0x002A through 0x002D are not listed. An id in that range gets the unknown-status text, with
   * the id itself passed to the pattern as a decimal string.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x002E = new FspResponseStatus(0x002E, PICmText.FSP_RESPONSE_STATUS_0x002E);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x002F = new FspResponseStatus(0x002F, PICmText.FSP_RESPONSE_STATUS_0x002F);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0030 = new FspResponseStatus(0x0030, PICmText.FSP_RESPONSE_STATUS_0x0030);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0031 = new FspResponseStatus(0x0031, PICmText.FSP_RESPONSE_STATUS_0x0031);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0032 = new FspResponseStatus(0x0032, PICmText.FSP_RESPONSE_STATUS_0x0032);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0033 = new FspResponseStatus(0x0033, PICmText.FSP_RESPONSE_STATUS_0x0033);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0034 = new FspResponseStatus(0x0034, PICmText.FSP_RESPONSE_STATUS_0x0034);
  /**
   * The table jumps from 0x0034 to 0x0040, and the codes from 0x0035 through 0x003F resolve to
   * unknown-text instances.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0040 = new FspResponseStatus(0x0040, PICmText.FSP_RESPONSE_STATUS_0x0040);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0041 = new FspResponseStatus(0x0041, PICmText.FSP_RESPONSE_STATUS_0x0041);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0042 = new FspResponseStatus(0x0042, PICmText.FSP_RESPONSE_STATUS_0x0042);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0043 = new FspResponseStatus(0x0043, PICmText.FSP_RESPONSE_STATUS_0x0043);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x004F = new FspResponseStatus(0x004F, PICmText.FSP_RESPONSE_STATUS_0x004F);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0050 = new FspResponseStatus(0x0050, PICmText.FSP_RESPONSE_STATUS_0x0050);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0051 = new FspResponseStatus(0x0051, PICmText.FSP_RESPONSE_STATUS_0x0051);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0052 = new FspResponseStatus(0x0052, PICmText.FSP_RESPONSE_STATUS_0x0052);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0053 = new FspResponseStatus(0x0053, PICmText.FSP_RESPONSE_STATUS_0x0053);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0054 = new FspResponseStatus(0x0054, PICmText.FSP_RESPONSE_STATUS_0x0054);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0055 = new FspResponseStatus(0x0055, PICmText.FSP_RESPONSE_STATUS_0x0055);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0056 = new FspResponseStatus(0x0056, PICmText.FSP_RESPONSE_STATUS_0x0056);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0057 = new FspResponseStatus(0x0057, PICmText.FSP_RESPONSE_STATUS_0x0057);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0058 = new FspResponseStatus(0x0058, PICmText.FSP_RESPONSE_STATUS_0x0058);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0059 = new FspResponseStatus(0x0059, PICmText.FSP_RESPONSE_STATUS_0x0059);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x005A = new FspResponseStatus(0x005A, PICmText.FSP_RESPONSE_STATUS_0x005A);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x005B = new FspResponseStatus(0x005B, PICmText.FSP_RESPONSE_STATUS_0x005B);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x005C = new FspResponseStatus(0x005C, PICmText.FSP_RESPONSE_STATUS_0x005C);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x005D = new FspResponseStatus(0x005D, PICmText.FSP_RESPONSE_STATUS_0x005D);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x005E = new FspResponseStatus(0x005E, PICmText.FSP_RESPONSE_STATUS_0x005E);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x005F = new FspResponseStatus(0x005F, PICmText.FSP_RESPONSE_STATUS_0x005F);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0060 = new FspResponseStatus(0x0060, PICmText.FSP_RESPONSE_STATUS_0x0060);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0061 = new FspResponseStatus(0x0061, PICmText.FSP_RESPONSE_STATUS_0x0061);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0062 = new FspResponseStatus(0x0062, PICmText.FSP_RESPONSE_STATUS_0x0062);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0063 = new FspResponseStatus(0x0063, PICmText.FSP_RESPONSE_STATUS_0x0063);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0064 = new FspResponseStatus(0x0064, PICmText.FSP_RESPONSE_STATUS_0x0064);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0065 = new FspResponseStatus(0x0065, PICmText.FSP_RESPONSE_STATUS_0x0065);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0069 = new FspResponseStatus(0x0069, PICmText.FSP_RESPONSE_STATUS_0x0069);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0070 = new FspResponseStatus(0x0070, PICmText.FSP_RESPONSE_STATUS_0x0070);
  /**
   * From here the codes move into the 0x00xx range above 0x0070, starting at 0x00BF (191). The ids
   * between 0x0071 and 0x00BE are all unlisted.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00BF = new FspResponseStatus(0x00BF, PICmText.FSP_RESPONSE_STATUS_0x00BF);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C0 = new FspResponseStatus(0x00C0, PICmText.FSP_RESPONSE_STATUS_0x00C0);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C1 = new FspResponseStatus(0x00C1, PICmText.FSP_RESPONSE_STATUS_0x00C1);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C2 = new FspResponseStatus(0x00C2, PICmText.FSP_RESPONSE_STATUS_0x00C2);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C3 = new FspResponseStatus(0x00C3, PICmText.FSP_RESPONSE_STATUS_0x00C3);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C4 = new FspResponseStatus(0x00C4, PICmText.FSP_RESPONSE_STATUS_0x00C4);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C5 = new FspResponseStatus(0x00C5, PICmText.FSP_RESPONSE_STATUS_0x00C5);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C6 = new FspResponseStatus(0x00C6, PICmText.FSP_RESPONSE_STATUS_0x00C6);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C7 = new FspResponseStatus(0x00C7, PICmText.FSP_RESPONSE_STATUS_0x00C7);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C8 = new FspResponseStatus(0x00C8, PICmText.FSP_RESPONSE_STATUS_0x00C8);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00C9 = new FspResponseStatus(0x00C9, PICmText.FSP_RESPONSE_STATUS_0x00C9);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00CA = new FspResponseStatus(0x00CA, PICmText.FSP_RESPONSE_STATUS_0x00CA);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00CB = new FspResponseStatus(0x00CB, PICmText.FSP_RESPONSE_STATUS_0x00CB);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00CC = new FspResponseStatus(0x00CC, PICmText.FSP_RESPONSE_STATUS_0x00CC);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00CD = new FspResponseStatus(0x00CD, PICmText.FSP_RESPONSE_STATUS_0x00CD);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00CE = new FspResponseStatus(0x00CE, PICmText.FSP_RESPONSE_STATUS_0x00CE);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00CF = new FspResponseStatus(0x00CF, PICmText.FSP_RESPONSE_STATUS_0x00CF);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00D1 = new FspResponseStatus(0x00D1, PICmText.FSP_RESPONSE_STATUS_0x00D1);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00D2 = new FspResponseStatus(0x00D2, PICmText.FSP_RESPONSE_STATUS_0x00D2);
  /**
   * 0x00D3 through 0x00ED are not listed, and 0x00EF is missing between 0x00EE and 0x00F0.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00EE = new FspResponseStatus(0x00EE, PICmText.FSP_RESPONSE_STATUS_0x00EE);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00F0 = new FspResponseStatus(0x00F0, PICmText.FSP_RESPONSE_STATUS_0x00F0);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00F1 = new FspResponseStatus(0x00F1, PICmText.FSP_RESPONSE_STATUS_0x00F1);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00FA = new FspResponseStatus(0x00FA, PICmText.FSP_RESPONSE_STATUS_0x00FA);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00FB = new FspResponseStatus(0x00FB, PICmText.FSP_RESPONSE_STATUS_0x00FB);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00FC = new FspResponseStatus(0x00FC, PICmText.FSP_RESPONSE_STATUS_0x00FC);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00FE = new FspResponseStatus(0x00FE, PICmText.FSP_RESPONSE_STATUS_0x00FE);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x00FF = new FspResponseStatus(0x00FF, PICmText.FSP_RESPONSE_STATUS_0x00FF);
  /**
   * Codes from 0x0100 onward need more than one byte. The id field is an int, so these and any
   * larger code are held and compared without truncation.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0100 = new FspResponseStatus(0x0100, PICmText.FSP_RESPONSE_STATUS_0x0100);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0101 = new FspResponseStatus(0x0101, PICmText.FSP_RESPONSE_STATUS_0x0101);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0102 = new FspResponseStatus(0x0102, PICmText.FSP_RESPONSE_STATUS_0x0102);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0103 = new FspResponseStatus(0x0103, PICmText.FSP_RESPONSE_STATUS_0x0103);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0104 = new FspResponseStatus(0x0104, PICmText.FSP_RESPONSE_STATUS_0x0104);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0105 = new FspResponseStatus(0x0105, PICmText.FSP_RESPONSE_STATUS_0x0105);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0106 = new FspResponseStatus(0x0106, PICmText.FSP_RESPONSE_STATUS_0x0106);
  /**
   * The 0x02xx group holds only 0x0200 through 0x0203. valueOf(0x0204) returns an unknown-text
   * instance with id 516.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0200 = new FspResponseStatus(0x0200, PICmText.FSP_RESPONSE_STATUS_0x0200);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0201 = new FspResponseStatus(0x0201, PICmText.FSP_RESPONSE_STATUS_0x0201);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0202 = new FspResponseStatus(0x0202, PICmText.FSP_RESPONSE_STATUS_0x0202);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0203 = new FspResponseStatus(0x0203, PICmText.FSP_RESPONSE_STATUS_0x0203);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0300 = new FspResponseStatus(0x0300, PICmText.FSP_RESPONSE_STATUS_0x0300);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0301 = new FspResponseStatus(0x0301, PICmText.FSP_RESPONSE_STATUS_0x0301);
  /**
   * 0x0302 (770) is the second code that getStatusMessage formats with the three-argument array.
   * Its pattern must use the same {0}, {1} and {2} slots as 0x001F.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0302 = new FspResponseStatus(0x0302, PICmText.FSP_RESPONSE_STATUS_0x0302);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0303 = new FspResponseStatus(0x0303, PICmText.FSP_RESPONSE_STATUS_0x0303);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0304 = new FspResponseStatus(0x0304, PICmText.FSP_RESPONSE_STATUS_0x0304);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0305 = new FspResponseStatus(0x0305, PICmText.FSP_RESPONSE_STATUS_0x0305);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0306 = new FspResponseStatus(0x0306, PICmText.FSP_RESPONSE_STATUS_0x0306);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0307 = new FspResponseStatus(0x0307, PICmText.FSP_RESPONSE_STATUS_0x0307);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0308 = new FspResponseStatus(0x0308, PICmText.FSP_RESPONSE_STATUS_0x0308);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0309 = new FspResponseStatus(0x0309, PICmText.FSP_RESPONSE_STATUS_0x0309);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x030A = new FspResponseStatus(0x030A, PICmText.FSP_RESPONSE_STATUS_0x030A);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x030B = new FspResponseStatus(0x030B, PICmText.FSP_RESPONSE_STATUS_0x030B);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x030C = new FspResponseStatus(0x030C, PICmText.FSP_RESPONSE_STATUS_0x030C);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x030D = new FspResponseStatus(0x030D, PICmText.FSP_RESPONSE_STATUS_0x030D);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x030E = new FspResponseStatus(0x030E, PICmText.FSP_RESPONSE_STATUS_0x030E);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x030F = new FspResponseStatus(0x030F, PICmText.FSP_RESPONSE_STATUS_0x030F);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0310 = new FspResponseStatus(0x0310, PICmText.FSP_RESPONSE_STATUS_0x0310);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0311 = new FspResponseStatus(0x0311, PICmText.FSP_RESPONSE_STATUS_0x0311);
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0312 = new FspResponseStatus(0x0312, PICmText.FSP_RESPONSE_STATUS_0x0312);
  /**
   * 0x0315 is the highest listed code. 0x0313 and 0x0314 are skipped, so they also resolve to
   * unknown-text instances.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_0x0315 = new FspResponseStatus(0x0315, PICmText.FSP_RESPONSE_STATUS_0x0315);
  /**
   * Placeholder whose id is Integer.MAX_VALUE, a value outside every listed code. getStatusMessage
   * gives its message, which valueOf also gives unlisted ids, the two-argument format.
   */
  public static final FspResponseStatus FSP_RESPONSE_STATUS_UNKNOWN = new FspResponseStatus(Integer.MAX_VALUE, PICmText.FSP_RESPONSE_STATUS_UNKNOWN);

  /**
   * Declared after the status constants, so during class initialization it is assigned only once
   * all of them exist. The constructor does not touch it, which lets the constants be built while
   * this field is still null.
   */
  private static final TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();
  /**
   * Trace mask passed on every traceMethod call in this class.
   */
  private static final String TRACE_MASKT = "XRVAPDCT";
  /** The unique integer ID associated with the FSP response status */
  private int iFspResponseStatus;
  /**
   * Message pattern later handed to MessageFormat, so its placeholders must match the argument
   * arrays built in getStatusMessage.
   */
  private LocalizableText ltStatusMsg = null;

  /**
   * Private constructor for creating the status instances.
   */
  private FspResponseStatus( int iFspResponseStatusId, LocalizableText ltStatusMsg )
  {
    // No range check is made. valueOf passes any int here, including negative values, through its
    // unknown-status branch.
    iFspResponseStatus = iFspResponseStatusId;
    // getStatusMessage checks this reference with == against PICmText.FSP_RESPONSE_STATUS_UNKNOWN.
    // The unknown branch is taken only when that exact object was passed in, not merely a text
    // that is equal to it.
    this.ltStatusMsg = ltStatusMsg;
  }

	/**
	 * Plain accessor that also writes a trace entry holding the id it returns.
	 */
	public int getFspResponseStatusId()
	{
	  // A trace entry is written on every call. getStatusMessage calls this on the 0x001F
	  // constant, and sometimes on the 0x0302 constant, so formatting one message can add up to
	  // two trace entries that show those constants' ids rather than this instance's id.
	  TRACE_UTIL.traceMethod( 1, TRACE_MASKT, "<> ", TraceUtilFormat.SINGLE_LINE, "FspResponseStatus", "getFspResponseStatusId", new Integer( iFspResponseStatus ) );
		return iFspResponseStatus;
	}
  
	/**
	 * The id is written in decimal inside quotes. For 0x001F the result is the class name followed
	 * by :FspResponseStatusId="31".
	 */
	@Override
	public String toString()
	{
	  // getClass().getName() gives the fully qualified class name, so the text begins with the
	  // package path followed by a colon.
	  StringBuffer sbToString = new StringBuffer ( this.getClass().getName() ).append( ":" );
	  // StringBuffer.append(int) writes the id in signed decimal. The unknown constant therefore
	  // prints as "2147483647", and a negative id prints with a leading minus sign.
	  sbToString.append( "FspResponseStatusId=" ).append( "\"" ).append( iFspResponseStatus ).append( "\"" );
  
	  return sbToString.toString();
	}
  
	/**
	 * The hash is the raw status id, so two instances with the same code share a hash bucket.
	 */
	@Override
	public int hashCode()
	{
		// Only the id feeds the hash. A constant and every unknown-text instance that valueOf
		// builds for the same id all hash to that id, whatever their message text is.
		return iFspResponseStatus;
	}
  
	/**
	 * Ordering is by the toString text, not by the numeric id, so it is lexical. Id 100 ("100")
	 * sorts before id 31 ("31") because '1' comes before '3'. A null argument fails with a
	 * NullPointerException when toString is called on it.
	 */
	@Override
	public int compareTo( Object obj )
	{
		// instanceof is false for null, so a null argument enters this branch and fails with a
		// NullPointerException at obj.getClass() on the next line, before the final comparison is
		// reached.
		if ( !(obj instanceof  FspResponseStatus) ) {
			StringBuffer sbMsg = new StringBuffer( "The input object class=" ).append( obj.getClass().getName() );
			sbMsg.append( " is not an instance of " ).append( this.getClass().getName() );
		}
		// The comparison runs for any argument type, because the branch above only builds a
		// message string.
		return this.toString().compareTo( obj.toString() );
	}
  
	/** 
	 * Returns the <code>FspResponseStatus</code> object for the input FSP response status ID
	 * 
	 * @param iFspResponseStatusId FSP response status ID
	 * 
	 * @return the static <code>FspResponseStatus</code> instance for the input FSP response status, or a new
	 *         instance with the unknown status message for an undefined FSP response status 
	 */  
	public static final FspResponseStatus valueOf( int iFspResponseStatusId )
	{
	  // Entry trace. The matching exit trace records the instance that is returned.
	  TRACE_UTIL.traceMethod( 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "FspResponseStatus", "valueOf", new String[] {"iFspResponseStatus"}, new Object[] {new Integer( iFspResponseStatusId )}, TraceUtilVoid.INSTANCE );
		// Every branch of the chain below assigns this variable, the last else included, so it is
		// never null when it reaches the exit trace.
		FspResponseStatus theFspResponseStatus = null;

	  // Each code maps to its shared constant. valueOf(0x001F) always returns
	  // FSP_RESPONSE_STATUS_0x001F, so identity holds for listed codes.
	  if ( iFspResponseStatusId == 0x0000 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0000;
	  else if ( iFspResponseStatusId == 0x0001 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0001;
	  else if ( iFspResponseStatusId == 0x0003 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0003;
	  else if ( iFspResponseStatusId == 0x0004 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0004;
	  else if ( iFspResponseStatusId == 0x0005 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0005;
	  else if ( iFspResponseStatusId == 0x0006 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0006;
	  else if ( iFspResponseStatusId == 0x0007 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0007;
	  else if ( iFspResponseStatusId == 0x0008 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0008;
	  else if ( iFspResponseStatusId == 0x0009 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0009;
	  else if ( iFspResponseStatusId == 0x000C ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x000C;
	  else if ( iFspResponseStatusId == 0x000D ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x000D;
	  else if ( iFspResponseStatusId == 0x000E ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x000E;
	  else if ( iFspResponseStatusId == 0x000F ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x000F;
	  else if ( iFspResponseStatusId == 0x0010 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0010;
	  else if ( iFspResponseStatusId == 0x0011 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0011;
	  else if ( iFspResponseStatusId == 0x0012 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0012;
	  else if ( iFspResponseStatusId == 0x0013 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0013;
	  else if ( iFspResponseStatusId == 0x0014 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0014;
	  else if ( iFspResponseStatusId == 0x0015 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0015;
	  else if ( iFspResponseStatusId == 0x0016 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0016;
	  else if ( iFspResponseStatusId == 0x0017 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0017;
	  else if ( iFspResponseStatusId == 0x0018 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0018;
	  else if ( iFspResponseStatusId == 0x0019 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0019;
	  else if ( iFspResponseStatusId == 0x001A ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x001A;
	  else if ( iFspResponseStatusId == 0x001B ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x001B;
	  else if ( iFspResponseStatusId == 0x001C ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x001C;
	  else if ( iFspResponseStatusId == 0x001D ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x001D;
	  else if ( iFspResponseStatusId == 0x001E ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x001E;
	  else if ( iFspResponseStatusId == 0x001F ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x001F;
	  else if ( iFspResponseStatusId == 0x0020 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0020;
	  else if ( iFspResponseStatusId == 0x0021 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0021;
	  else if ( iFspResponseStatusId == 0x0022 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0022;
	  else if ( iFspResponseStatusId == 0x0023 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0023;
	  else if ( iFspResponseStatusId == 0x0025 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0025;
	  else if ( iFspResponseStatusId == 0x0026 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0026;
	  else if ( iFspResponseStatusId == 0x0027 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0027;
	  else if ( iFspResponseStatusId == 0x0028 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0028;
	  else if ( iFspResponseStatusId == 0x0029 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0029;
	  else if ( iFspResponseStatusId == 0x002E ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x002E;
	  else if ( iFspResponseStatusId == 0x002F ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x002F;
	  else if ( iFspResponseStatusId == 0x0030 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0030;
	  else if ( iFspResponseStatusId == 0x0031 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0031;
	  else if ( iFspResponseStatusId == 0x0032 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0032;
	  else if ( iFspResponseStatusId == 0x0033 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0033;
	  else if ( iFspResponseStatusId == 0x0034 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0034;
	  else if ( iFspResponseStatusId == 0x0040 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0040;
	  else if ( iFspResponseStatusId == 0x0041 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0041;
	  else if ( iFspResponseStatusId == 0x0042 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0042;
	  else if ( iFspResponseStatusId == 0x0043 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0043;
	  else if ( iFspResponseStatusId == 0x004F ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x004F;
	  else if ( iFspResponseStatusId == 0x0050 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0050;
	  else if ( iFspResponseStatusId == 0x0051 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0051;
	  else if ( iFspResponseStatusId == 0x0052 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0052;
	  else if ( iFspResponseStatusId == 0x0053 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0053;
	  else if ( iFspResponseStatusId == 0x0054 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0054;
	  else if ( iFspResponseStatusId == 0x0055 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0055;
	  else if ( iFspResponseStatusId == 0x0056 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0056;
	  else if ( iFspResponseStatusId == 0x0057 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0057;
	  else if ( iFspResponseStatusId == 0x0058 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0058;
	  else if ( iFspResponseStatusId == 0x0059 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0059;
	  else if ( iFspResponseStatusId == 0x005A ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x005A;
	  else if ( iFspResponseStatusId == 0x005B ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x005B;
	  else if ( iFspResponseStatusId == 0x005C ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x005C;
	  else if ( iFspResponseStatusId == 0x005D ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x005D;
	  else if ( iFspResponseStatusId == 0x005E ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x005E;
	  else if ( iFspResponseStatusId == 0x005F ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x005F;
	  else if ( iFspResponseStatusId == 0x0060 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0060;
	  else if ( iFspResponseStatusId == 0x0061 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0061;
	  else if ( iFspResponseStatusId == 0x0062 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0062;
	  else if ( iFspResponseStatusId == 0x0063 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0063;
	  else if ( iFspResponseStatusId == 0x0064 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0064;
	  else if ( iFspResponseStatusId == 0x0065 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0065;
	  else if ( iFspResponseStatusId == 0x0069 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0069;
	  else if ( iFspResponseStatusId == 0x0070 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0070;
	  else if ( iFspResponseStatusId == 0x00BF ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00BF;
	  else if ( iFspResponseStatusId == 0x00C0 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C0;
	  else if ( iFspResponseStatusId == 0x00C1 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C1;
	  else if ( iFspResponseStatusId == 0x00C2 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C2;
	  else if ( iFspResponseStatusId == 0x00C3 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C3;
	  else if ( iFspResponseStatusId == 0x00C4 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C4;
	  else if ( iFspResponseStatusId == 0x00C5 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C5;
	  else if ( iFspResponseStatusId == 0x00C6 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C6;
	  else if ( iFspResponseStatusId == 0x00C7 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C7;
	  else if ( iFspResponseStatusId == 0x00C8 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C8;
	  else if ( iFspResponseStatusId == 0x00C9 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00C9;
	  else if ( iFspResponseStatusId == 0x00CA ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00CA;
	  else if ( iFspResponseStatusId == 0x00CB ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00CB;
	  else if ( iFspResponseStatusId == 0x00CC ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00CC;
	  else if ( iFspResponseStatusId == 0x00CD ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00CD;
	  else if ( iFspResponseStatusId == 0x00CE ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00CE;
	  else if ( iFspResponseStatusId == 0x00CF ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00CF;
	  else if ( iFspResponseStatusId == 0x00D1 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00D1;
	  else if ( iFspResponseStatusId == 0x00D2 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00D2;
	  else if ( iFspResponseStatusId == 0x00EE ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00EE;
	  else if ( iFspResponseStatusId == 0x00F0 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00F0;
	  else if ( iFspResponseStatusId == 0x00F1 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00F1;
	  else if ( iFspResponseStatusId == 0x00FA ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00FA;
	  else if ( iFspResponseStatusId == 0x00FB ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00FB;
	  else if ( iFspResponseStatusId == 0x00FC ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00FC;
	  else if ( iFspResponseStatusId == 0x00FE ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00FE;
	  else if ( iFspResponseStatusId == 0x00FF ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x00FF;
	  else if ( iFspResponseStatusId == 0x0100 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0100;
	  else if ( iFspResponseStatusId == 0x0101 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0101;
	  else if ( iFspResponseStatusId == 0x0102 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0102;
	  else if ( iFspResponseStatusId == 0x0103 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0103;
	  else if ( iFspResponseStatusId == 0x0104 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0104;
	  else if ( iFspResponseStatusId == 0x0105 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0105;
	  else if ( iFspResponseStatusId == 0x0106 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0106;
	  else if ( iFspResponseStatusId == 0x0200 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0200;
	  else if ( iFspResponseStatusId == 0x0201 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0201;
	  else if ( iFspResponseStatusId == 0x0202 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0202;
	  else if ( iFspResponseStatusId == 0x0203 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0203;
	  else if ( iFspResponseStatusId == 0x0300 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0300;
	  else if ( iFspResponseStatusId == 0x0301 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0301;
	  else if ( iFspResponseStatusId == 0x0302 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0302;
	  else if ( iFspResponseStatusId == 0x0303 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0303;
	  else if ( iFspResponseStatusId == 0x0304 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0304;
	  else if ( iFspResponseStatusId == 0x0305 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0305;
	  else if ( iFspResponseStatusId == 0x0306 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0306;
	  else if ( iFspResponseStatusId == 0x0307 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0307;
	  else if ( iFspResponseStatusId == 0x0308 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0308;
	  else if ( iFspResponseStatusId == 0x0309 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0309;
	  else if ( iFspResponseStatusId == 0x030A ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x030A;
	  else if ( iFspResponseStatusId == 0x030B ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x030B;
	  else if ( iFspResponseStatusId == 0x030C ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x030C;
	  else if ( iFspResponseStatusId == 0x030D ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x030D;
	  else if ( iFspResponseStatusId == 0x030E ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x030E;
	  else if ( iFspResponseStatusId == 0x030F ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x030F;
	  else if ( iFspResponseStatusId == 0x0310 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0310;
	  else if ( iFspResponseStatusId == 0x0311 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0311;
	  else if ( iFspResponseStatusId == 0x0312 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0312;
	  else if ( iFspResponseStatusId == 0x0315 ) theFspResponseStatus = FSP_RESPONSE_STATUS_0x0315;
	  else theFspResponseStatus = new FspResponseStatus( iFspResponseStatusId, PICmText.FSP_RESPONSE_STATUS_UNKNOWN  );

	  // Any id missing from the chain above, for example 0x0024 (36), gets a fresh instance that
	  // carries that id and the unknown-status text. Such an instance keeps its own id, not
	  // Integer.MAX_VALUE, and getStatusMessage shows that id through the unknown-status text.
	  TRACE_UTIL.traceMethod( 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "FspResponseStatus", "valueOf", theFspResponseStatus );
	  // For a listed id, repeated calls return the same object, so == works between them. For an
	  // unlisted id, each call builds a new object, so two results for, say, 0x0024 are distinct
	  // under == even though they share an id and hash.
	  return theFspResponseStatus;
	}
  
	/**
	 * Returns true if the input ID is considered an <code>FspResponseStatus</code>. 
	 * 
	 * @param iFspResponseStatusId ID of a FSP response status
	 * 
	 * @return true if <code>valueOf</code> returns an instance for the input ID
	 */
	public static final boolean isFspResponseStatus( int iFspResponseStatusId )
	{
		// valueOf returns a constant or a newly built instance on every path, so this result
		// depends only on that method.
		return ( null != FspResponseStatus.valueOf( iFspResponseStatusId ) );
	}

	/**
	 * Method which resolves the statically defined FspResponseStatus object with the input serialized
	 * FspResponseStatus object.  This method must be declared to throw an ObjectStreamException.
	 */
	public Object readResolve() throws ObjectStreamException
	{
		// Swaps a deserialized copy for the shared constant with the same id, so listed codes keep
		// a single instance after a stream round trip. An id that is not listed resolves to a new
		// unknown-text instance from valueOf.
		FspResponseStatus fspResponseStatus = FspResponseStatus.valueOf( iFspResponseStatus );
		if ( null != fspResponseStatus ) {
			// A deserialized listed code is replaced by its constant, so the message text read
			// from the stream is dropped in favor of the constant's own text. An unlisted id comes
			// back as a fresh instance that holds the unknown-status text, whatever text was
			// serialized with it.
			return fspResponseStatus;
		}
		// The exception text shows the id in decimal, in the same form that toString uses.
		throw new InvalidObjectException( "The FspResponseStatus object with FSP response status=" + iFspResponseStatus + " does not exist." );
	}
  
	/**
	 * Retrieves a message string associated with the specified FSP response status
	 * 
	 * @param cmCmdResult the concurrent maintenance command result
	 * 
	 * @return String the formatted status message
	 */
	public String getStatusMessage( PICmCommandResult cmCmdResult )
	{
		// Builds the message from the command name and the property bean held by the result. A
		// null cmCmdResult raises a NullPointerException here, before any formatting takes place.
		PropertyBean pbCmdResult = cmCmdResult.getPropertyBean();   
		// The command string comes from the result object and becomes argument {0} in every
		// pattern. The bean that was read first is passed along, and the other overload rejects it
		// when it is null.
		return getStatusMessage( cmCmdResult.getConcurrentMaintenanceCommand(), pbCmdResult );
	}

	/**
	 * Retrieves a message string associated with the specified FSP response status
	 * 
	 * @param strCommand
	 * @param pbCmdResult
	 * 
	 * @return String the formatted status message
	 */
	public String getStatusMessage( String strCommand, PropertyBean pbCmdResult )
	{
		// Each path below either assigns this variable or throws, so the method never returns the
		// initial null.
		String strMsg = null;
		// The bean is required for every code, because the check comes before the branch that
		// decides whether any property is read at all.
		if ( null != pbCmdResult ) {
			// Lock-related codes (0x001F and 0x0302) take three arguments: the command, the lock
			// owner id and the location code. Whichever property is absent is shown as "N/A". The
			// property values are cast to String, so a value of another type causes a
			// ClassCastException.
			if ( iFspResponseStatus == FspResponseStatus.FSP_RESPONSE_STATUS_0x001F.getFspResponseStatusId()  ) {
				// containsKey decides between the bean value and "N/A". A key that is present with
				// a null value yields null after the cast, and MessageFormat prints such an
				// argument as the text "null" rather than "N/A".
				String strClientId = pbCmdResult.containsKey( "FSP_LOCK_OWNER_ID" ) ? (String) pbCmdResult.getProperty( "FSP_LOCK_OWNER_ID" ) : "N/A";
				String strFruLocCode = pbCmdResult.containsKey( "FSP_LOC_CODE" ) ? (String) pbCmdResult.getProperty( "FSP_LOC_CODE" ) : "N/A";
				// For example, with command "X", owner id "abc" and no location key, the array is
				// {"X", "abc", "N/A"}. MessageFormat treats apostrophes in the pattern as quote
				// characters, so a literal single quote in the message text must be doubled or the
				// placeholders after it are not filled.
				strMsg = MessageFormat.format( ltStatusMsg.toString(), new Object[] { strCommand, strClientId, strFruLocCode } );
			} else if ( iFspResponseStatus == FspResponseStatus.FSP_RESPONSE_STATUS_0x0302.getFspResponseStatusId()  ) {
				// This branch is chosen by comparing ids, so any instance with id 0x0302 takes it.
				// The same two property keys are read with the same "N/A" default as in the 0x001F
				// branch.
				String strClientId = pbCmdResult.containsKey( "FSP_LOCK_OWNER_ID" ) ? (String) pbCmdResult.getProperty( "FSP_LOCK_OWNER_ID" ) : "N/A";
				String strFruLocCode = pbCmdResult.containsKey( "FSP_LOC_CODE" ) ? (String) pbCmdResult.getProperty( "FSP_LOC_CODE" ) : "N/A";
				// The arguments are built in the same order as for 0x001F, so both patterns must
				// place the owner id at {1} and the location at {2}.
				strMsg = MessageFormat.format( ltStatusMsg.toString(), new Object[] { strCommand, strClientId, strFruLocCode } );
			} else if ( ltStatusMsg == PICmText.FSP_RESPONSE_STATUS_UNKNOWN ) {
				// The id is passed as a String, not as an Integer. MessageFormat would send an
				// Integer through NumberFormat, which groups digits by locale, turning 2147483647
				// into "2,147,483,647" in an English locale. As a string, an unlisted id 0x0024
				// shows as "36", and the unknown constant shows as "2147483647".
				strMsg = MessageFormat.format( ltStatusMsg.toString(), new Object[] { strCommand, String.valueOf( iFspResponseStatus ) } );
			} else {
				// Every other code is formatted with the command as its only argument {0}.
				strMsg = MessageFormat.format( ltStatusMsg.toString(), new Object[] { strCommand } );
			}
		} else {
		// A null property bean is rejected rather than formatted, even for codes whose message
		// needs no properties.
		StringBuffer sbMsg = new StringBuffer( "The input PICmCmdResult object does not contain a PropertyBean." );
		// This message names PICmCmdResult even when the two-argument overload was called directly
		// with a null bean, since both overloads end up here.
		throw new IllegalArgumentException( sbMsg.toString() );
		}
		// The returned text is fully formatted. Any placeholder in a pattern beyond the arguments
		// supplied for its branch is left in the output as literal text such as {1}.
		return strMsg;
	}
  
	/**
	 * Pack up all of the object data from the instance of the FspResponseStatus type
	 * into a separate structure
	 * 
	 * @return Map 
	 */
	@Override
	public Map traceObjectAttributes()
	{
		// LinkedHashMap keeps the trace output in insertion order, with the id first and then the
		// message text.
		LinkedHashMap	lhmAttr	= new LinkedHashMap();
	
		// The id is boxed so that it fits the Object-valued map used by the trace framework.
		lhmAttr.put( "iFspResponseStatus", new Integer( iFspResponseStatus ) );
		// The message is stored as the raw pattern string, so the trace shows placeholders such as
		// {0} unfilled rather than any formatted status text.
		lhmAttr.put( "ltStatusMsg", ltStatusMsg.toString() );
	
		// A new map is built on each call, so a caller that changes the returned map does not
		// affect this instance or later trace output.
		return lhmAttr;
	}
}
