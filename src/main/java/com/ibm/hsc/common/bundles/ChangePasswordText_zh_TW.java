package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/* This is an implementation of a ListResourceBundle */
public class ChangePasswordText_zh_TW extends ListResourceBundle {

    private static ResourceBundle _myResourceBundle = null;
    /**
     * Must match the class name; ResourceBundle lookup reaches this bundle through the "_zh_TW"
     * suffix.
     */
    public static final String myName = "com.ibm.hsc.common.bundles." + "ChangePasswordText_zh_TW";

    /**
     * Later rows override earlier ones with the same key; nulls are rejected.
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
     * This value and STEP_DESCRIPTION carry a {0} placeholder that translations must keep.
     */
    public static final String TITLE_BAR_EXT  = "TITLE_BAR_EXT";
    public static final String STEP_DESCRIPTION    = "STEP_DESCRIPTION";

    /*   
     *  The keys used in these resource bundles will NOT be translated.
     *  The associated values will be translated.
     */
    static final Object[][] _contents = {
                
        { TASK_DESCRIPTION, "變更 HMC 密碼"},
        { PASSWORD_ERROR_TITLE, "密碼錯誤"},
        { INTERNAL_ERROR_TITLE, "內部錯誤"},
        { TITLE_BAR_EXT, "變更 {0} 密碼"},
        { STEP_DESCRIPTION, "變更 HMC 使用者 {0} 的密碼"}
    };

}
