package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/* This is an implementation of a ListResourceBundle */
public class ChangePasswordText_ru extends ListResourceBundle {

    private static ResourceBundle _myResourceBundle = null;
    /**
     * Must stay equal to this class's fully qualified name; the "_ru" suffix is what lets
     * ResourceBundle lookup pick this class for Russian.
     */
    public static final String myName = "com.ibm.hsc.common.bundles." + "ChangePasswordText_ru";

    /**
     * Returns the shared array itself; a null key or value in it makes the first lookup throw.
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
                
        {TASK_DESCRIPTION, "Изменение пароля HMC"},
        {PASSWORD_ERROR_TITLE, "Неверный пароль"},
        {INTERNAL_ERROR_TITLE, "Внутренняя ошибка"},
        {TITLE_BAR_EXT, "Изменение пароля пользователя {0}"},
        {STEP_DESCRIPTION, "Изменение пароля HMC пользователя {0}"}
    };

}
