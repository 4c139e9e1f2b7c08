package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/* This is an implementation of a ListResourceBundle */
public class ChangePasswordText_sk extends ListResourceBundle {

    private static ResourceBundle _myResourceBundle = null;
    /**
     * Must equal this class's fully qualified name; ResourceBundle lookup finds the Slovak bundle
     * by the "_sk" suffix.
     */
    public static final String myName = "com.ibm.hsc.common.bundles." + "ChangePasswordText_sk";

    /**
     * The array is not copied, so callers share it; ListResourceBundle rejects null keys or values
     * when first loading it.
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
    public static final String TITLE_BAR_EXT  = "TITLE_BAR_EXT";
    public static final String STEP_DESCRIPTION    = "STEP_DESCRIPTION";

    /*   
     *  The keys used in these resource bundles will NOT be translated.
     *  The associated values will be translated.
     */
    static final Object[][] _contents = {
                
        {TASK_DESCRIPTION, "Zmeniť heslá konzoly HMC"},
        {PASSWORD_ERROR_TITLE, "Chyba hesla"},
        {INTERNAL_ERROR_TITLE, "Interná chyba"},
        {TITLE_BAR_EXT, "Zmeniť heslo {0}"},
        {STEP_DESCRIPTION, "Zmeniť heslo užívateľa konzoly HMC {0}"}
    };

}
