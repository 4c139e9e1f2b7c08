/*
 * Supplies the zh_HK (Chinese, Hong Kong) strings for objMgrSecurity as a ListResourceBundle, so
 * ResourceBundle.getBundle picks this class by its locale suffix when that locale is asked for.
 * Callers pass one of the public key constants to getString, and the inherited lookup answers from
 * the key and value pairs that getContents returns. The pair table is static and final, so every
 * instance answers from the same data.
 */
package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Only getContents is needed to satisfy ListResourceBundle; a key missing from the table falls
 * through to any parent bundle the loader attached, and otherwise fails with
 * MissingResourceException.
 */
public class objMgrSecurity_zh_HK  extends ListResourceBundle {
    /**
     * Fully qualified name of this class, written out as a literal, so it must be kept in step if
     * the class is moved or renamed.
     */
    public static final String   myName               = "com.ibm.hsc.common.bundles.objMgrSecurity_zh_HK";

    /**
     * Each key constant holds its own name as its value, so code can name a key through a
     * compile-time constant while the lookup still sees the plain string; a new message needs both
     * a constant here and a matching row in _contents.
     */
    public static final String    SERVER = "SERVER",
                                  DISPLAY_NAME = "DISPLAY_NAME",
                                  HMC_SECURE_SERVER = "HMC_SECURE_SERVER",
                                  SEC_CONFIGURED = "SEC_CONFIGURED",

                                  // **** Overview strings ****

                                  OVERVIEW_TASK = "OVERVIEW_TASK",
                                  OVERVIEW_HEADER_TEXT = "OVERVIEW_HEADER_TEXT",
                                  TASK_NAME_CONFIG  = "TASK_NAME_CONFIG",
                                  OBJECT_MENU_LABEL = "OBJECT_MENU_LABEL",
                                  DESCRIPTION = "DESCRIPTION",
                                  DIALOG_LABEL_MESSAGE = "DIALOG_LABEL_MESSAGE",
                                  DIALOG_TITLE = "DIALOG_TITLE",
                                  PLAIN_SOCKET = "PLAIN_SOCKET",
                                  SSL = "SSL",
                                  PRIVATE_KEY_MISSING = "PRIVATE_KEY_MISSING",
                                  CA_PUBKEY_MISSING = "CA_PUBKEY_MISSING",
                                  REBOOT_INFO_SSL = "REBOOT_INFO_SSL",
                                  REBOOT_INFO_PLAIN = "REBOOT_INFO_PLAIN";

    /**
     * Each row pairs a key with its localized value, mostly as Unicode escapes, with embedded
     * newlines splitting the longer messages into lines; DESCRIPTION opens with two blank lines
     * and ends with blank lines and one space. PLAIN_SOCKET and SSL keep plain ASCII wording in
     * this table. Keys must stay unique, or only one value per key is reachable.
     */
    static final Object[][] _contents = {
      { SERVER,        "\u7269\u4ef6\u7ba1\u7406\u8005" },
      { DISPLAY_NAME,  "\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027" },

      { HMC_SECURE_SERVER,   "\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027\u6a21\u5f0f" },
      { SEC_CONFIGURED,      "G" },

      { OVERVIEW_TASK,           "O" },
      { OVERVIEW_HEADER_TEXT,    "\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027" },
      { TASK_NAME_CONFIG,        "\u914d\u7f6e\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027" },
      { OBJECT_MENU_LABEL,       "\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027" },
      { DESCRIPTION,
       "\n\n" +
       "\u4f7f\u7528\u4e0b\u5217\u7684\u4f5c\u696d\u5df2\u914d\u7f6e\u300c\u7269\u4ef6\u7ba1\u7406\u8005\u300d\u7684\u5b89\u5168\u884c\u6a21\u5f0f\u3002\n" +
       "\u60a8\u53ef\u4ee5\u9078\u64c7 Plain Socket \u6216 Secure Sockets Layer (SSL)\u3002\u8acb\u78ba\u5b9a\n" +
       "\u5728\u5efa\u7acb Secure Sockets Layer (SSL) \u9023\u7dda\u6642\uff0c\n" +
       "\u5df2\u5b89\u88dd\u4e86\u4f3a\u670d\u5668\u7684\u5c08\u7528\u91d1\u9470\u74b0\u53ca CA \u7684\u516c\u7528\u91d1\u9470\u74b0\u3002\u4e26\u8acb\u8a18\u5f97\n" +
       "\u91cd\u65b0\u958b\u6a5f\u4ee5\u4f7f\u8b8a\u66f4\u751f\u6548\u3002\n" +
       "\n" +
       "\n "
      },
      { DIALOG_LABEL_MESSAGE, "\u5c07\u300c\u7269\u4ef6\u7ba1\u7406\u8005\u300d\u7684\u914d\u7f6e\u8b8a\u66f4\u70ba\uff1a" },
      { DIALOG_TITLE,     "\u914d\u7f6e\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027" },

      { PLAIN_SOCKET,  "Plain Socket" },
      { SSL,           "Secure Sockets Layer" },

      { PRIVATE_KEY_MISSING,
       "\u7531\u65bc\u672a\u5b89\u88dd\u4f3a\u670d\u5668\u7684\u5c08\u7528\u91d1\u9470\uff0c\n" +
       "\u6240\u4ee5\u7121\u6cd5\u555f\u7528\u300c\u7269\u4ef6\u7ba1\u7406\u8005\u300d\u7684 Secure Sockets Layer (SSL)\u3002"
      },
      { CA_PUBKEY_MISSING,
       "\u7531\u65bc CA \u516c\u7528\u74b0\u6a94\u6848\u4e0d\u5b58\u5728\u65bc\u7528\u6236\u7aef\uff0c\n" +
       "\u6240\u4ee5\u7121\u6cd5\u555f\u7528\u300c\u7269\u4ef6\u7ba1\u7406\u8005\u300d\u7684 Secure Sockets Layer (SSL)\u3002"
      },

      { REBOOT_INFO_SSL,
       "\u60a8\u5fc5\u9808\u91cd\u65b0\u555f\u52d5\u300c\u4e3b\u63a7\u53f0\u300d\uff0c\u5247\u300c\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027\u300d\n" +
       "\u6a21\u5f0f\u5c07\u6703\u8b8a\u66f4\u70ba Secure Sockets Layer\u3002"
      },
      { REBOOT_INFO_PLAIN,
       "\u60a8\u5fc5\u9808\u91cd\u65b0\u555f\u52d5\u300c\u4e3b\u63a7\u53f0\u300d\uff0c\u5247\u300c\u7269\u4ef6\u7ba1\u7406\u8005\u5b89\u5168\u6027\u300d\n" +
       "\u6a21\u5f0f\u5c07\u6703\u8b8a\u66f4\u70ba Plain Socket\u3002"
      }
    };

    private static ResourceBundle _myResourceBundle = null;

    /**
     * Returns the shared static table itself rather than a copy; ListResourceBundle reads it to
     * build the map used for lookups.
     */
    public Object[][] getContents()     { return _contents; }
    /**
     * Static accessor for myName, usable without creating the bundle.
     */
    public static String getName()      { return myName; }
}
