/*
 * Supplies the zh_SG (Chinese, Singapore) strings for objMgrSecurity as a ListResourceBundle,
 * chosen by ResourceBundle.getBundle through the class name's locale suffix. It uses the same key
 * names as the zh_HK bundle, so calling code reads either locale through identical keys and only
 * the returned text differs. Lookups go through the inherited getString, which draws on the pairs
 * from getContents; all of that data is static and final and shared by every instance.
 */
package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Besides getContents, ListResourceBundle needs nothing more; any key absent here is sought in a
 * parent bundle set up by the loader, and a key found nowhere raises MissingResourceException.
 */
public class objMgrSecurity_zh_SG  extends ListResourceBundle {
    /**
     * Literal fully qualified class name returned by getName; it is not derived from the class, so
     * a move or rename has to update it by hand.
     */
    public static final String   myName               = "com.ibm.hsc.common.bundles.objMgrSecurity_zh_SG";

    /**
     * Every constant equals its own identifier, letting callers pass a checked constant instead of
     * a raw string; these must match the key names in the other locale bundles, or a lookup made
     * under one locale would miss under another.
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
     * Rows are key and value pairs with values as Unicode escapes, including PLAIN_SOCKET and SSL,
     * which are localized here as well. Multi-line messages rely on embedded newlines, and
     * DESCRIPTION is padded with leading blank lines and trailing blank lines plus a space.
     * SEC_CONFIGURED and OVERVIEW_TASK hold the same single letters as the zh_HK table, so code
     * that reads them gets the same value in both locales. Each key may appear only once.
     */
    static final Object[][] _contents = {
      { SERVER,        "\u5BF9\u8C61\u7BA1\u7406\u5668" },
      { DISPLAY_NAME,  "\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027" },

      { HMC_SECURE_SERVER,   "\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027\u65B9\u5F0F" },
      { SEC_CONFIGURED,      "G" },

      { OVERVIEW_TASK,           "O" },
      { OVERVIEW_HEADER_TEXT,    "\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027" },
      { TASK_NAME_CONFIG,        "\u914D\u7F6E\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027" },
      { OBJECT_MENU_LABEL,       "\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027" },
      { DESCRIPTION,
       "\n\n" +
       "\u4F7F\u7528\u4EE5\u4E0B\u4EFB\u52A1\u6765\u914D\u7F6E\u5BF9\u8C61\u7BA1\u7406\u5668\u7684\u5B89\u5168\u6027\u65B9\u5F0F\u3002\n" +
       "\u60A8\u53EF\u4EE5\u9009\u62E9\u201C\u666E\u901A\u5957\u63A5\u5B57\u201D\u6216\u201C\u5B89\u5168\u5957\u63A5\u5B57\u5C42\u201D\uFF08SSL\uFF09\u3002\u5728\u5EFA\u7ACB\n" +
       "\u5B89\u5168\u5957\u63A5\u5B57\u5C42\uFF08SSL\uFF09\u8FDE\u63A5\u65F6\uFF0C\u8BF7\u786E\u4FDD\u5DF2\u5B89\u88C5\u4E86\u670D\u52A1\u5668\u7684\u4E13\u7528\u5BC6\u94A5\u73AF\n" +
       "\u548C CA \u7684\u516C\u7528\u5BC6\u94A5\u73AF\u3002\u5E76\u4E14\uFF0C\u8BF7\u4E0D\u8981\u5FD8\u8BB0\u91CD\u65B0\u5F15\u5BFC\u673A\u5668\u4EE5\u4F7F\u66F4\u6539\u751F\u6548\u3002\n" +
       "\n" +
       "\n "
      },
      { DIALOG_LABEL_MESSAGE, "\u5C06\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027\u914D\u7F6E\u66F4\u6539\u4E3A\uFF1A" },
      { DIALOG_TITLE,     "\u914D\u7F6E\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027" },

      { PLAIN_SOCKET,  "\u666E\u901A\u5957\u63A5\u5B57" },
      { SSL,           "\u5B89\u5168\u5957\u63A5\u5B57\u5C42" },

      { PRIVATE_KEY_MISSING,
       "\u7531\u4E8E\u5C1A\u672A\u5B89\u88C5\u670D\u52A1\u5668\u7684\u4E13\u7528\u5BC6\u94A5\uFF0C\u56E0\u6B64\u65E0\u6CD5\u5BF9\u201C\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027\u201D\u542F\u7528\n" +
       "\u5B89\u5168\u5957\u63A5\u5B57\u5C42\uFF08SSL\uFF09\u3002"
      },
      { CA_PUBKEY_MISSING,
       "\u7531\u4E8E\u5728\u6B64\u5BA2\u6237\u673A\u4E0A\u4E0D\u5B58\u5728 CA \u7684\u516C\u7528\u5BC6\u94A5\u73AF\u6587\u4EF6\uFF0C\u56E0\u6B64\u65E0\u6CD5\u5BF9\n" +
       "\u201C\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027\u201D\u542F\u7528\u5B89\u5168\u5957\u63A5\u5B57\u5C42\uFF08SSL\uFF09\u3002"
      },

      { REBOOT_INFO_SSL,
       "\u5FC5\u987B\u91CD\u65B0\u5F15\u5BFC\u63A7\u5236\u53F0\u624D\u80FD\u4F7F\u201C\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027\u201D\u65B9\u5F0F\n" +
       "\u66F4\u6539\u4E3A\u201C\u5B89\u5168\u5957\u63A5\u5B57\u5C42\u201D\u3002"
      },
      { REBOOT_INFO_PLAIN,
       "\u5FC5\u987B\u91CD\u65B0\u5F15\u5BFC\u63A7\u5236\u53F0\u624D\u80FD\u4F7F\u201C\u5BF9\u8C61\u7BA1\u7406\u5668\u5B89\u5168\u6027\u201D\u65B9\u5F0F\n" +
       "\u66F4\u6539\u4E3A\u201C\u666E\u901A\u5957\u63A5\u5B57\u201D\u3002"
      }
    };

    private static ResourceBundle _myResourceBundle = null;

    /**
     * Hands back the static table directly, not a copy; the inherited ListResourceBundle logic
     * turns it into the key map it searches.
     */
    public Object[][] getContents()     { return _contents; }
    /**
     * Static access to myName without needing an instance or a loaded bundle.
     */
    public static String getName()      { return myName; }
}
