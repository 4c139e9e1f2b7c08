package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/* This is an implementation of a ListResourceBundle */
public class ChangePasswordText_zh_CN extends ListResourceBundle {

    private static ResourceBundle _myResourceBundle = null;
    /**
     * Must match the class name; the "_zh_CN" suffix ties this bundle to Simplified Chinese in
     * China.
     */
    public static final String myName = "com.ibm.hsc.common.bundles." + "ChangePasswordText_zh_CN";

    /**
     * Every row needs a non-null key and value; with duplicate keys the later row wins.
     */
    @Override
    public Object[][] getContents() {
        return _contents;
    }

    public static String getName() {
        return myName;
    }

    /*
     * message keywords used as keys in the contents table
     */
    public static final String TASK_DESCRIPTION   = "TASK_DESCRIPTION";
    public static final String PASSWORD_ERROR_TITLE   = "PASSWORD_ERROR_TITLE";
    public static final String INTERNAL_ERROR_TITLE   = "INTERNAL_ERROR_TITLE";
    /**
     * Translations of this and STEP_DESCRIPTION must keep the {0} placeholder.
     */
    public static final String TITLE_BAR_EXT  = "TITLE_BAR_EXT";
    public static final String STEP_DESCRIPTION    = "STEP_DESCRIPTION";

    /*   
     *  The keys used in these resource bundles will NOT be translated.
     *  The associated values will be translated.
     */
    static final Object[][] _contents = {
                
        { TASK_DESCRIPTION, "更改 HMC 密码"},
        { PASSWORD_ERROR_TITLE, "密码错误"},
        { INTERNAL_ERROR_TITLE, "内部错误"},
        { TITLE_BAR_EXT, "更改 {0} 密码"},
        { STEP_DESCRIPTION, "更改 HMC 用户 {0} 的密码"}
    };

}
