/*
 * Supplies Traditional Chinese text for the guided setup wizard as a ListResourceBundle. Each key
 * is a public constant whose value equals its own name. The table pairs each key with its
 * localized string. ResourceBundle.getBundle finds this class by base name and locale, creates it,
 * and reads the table through getContents.
 */
package com.ibm.hsc.common.bundles;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * RESOURCE BUNDLE
 */


public class GuidedSetupWizardText_zh_TW extends ListResourceBundle{
	/**
	 * Holds the fully qualified class name, which getName returns.
	 */
	public static final String myName = "com.ibm.hsc.common.bundles.GuidedSetupWizardText_zh_TW";
	// /////////////////////////////////////////////////////////////////////////////
	// Text Resources
	// /////////////////////////////////////////////////////////////////////////////

	//UI Category keys
	public static final String WIZARD_NAME = "WIZARD_NAME";
	/**
	 * Callers can look up entries either through these constants or through the same literal
	 * strings.
	 */
	public static final String WIZARD_CAP = "WIZARD_CAP";
	public static final String ERROR_BOX_LABEL = "ERROR_BOX_LABEL";
    public static final String QUESTION_BOX_LABEL = "QUESTION_BOX_LABEL";
	public static final String WELCOME_TEXT = "WELCOME_TEXT";
	public static final String SUMMARY_TEXT = "SUMMARY_TEXT";
	public static final String STATUS_TEXT = "STATUS_TEXT";
	public static final String STATUS_WAIT_TEXT = "STATUS_WAIT_TEXT";
	public static final String CLOSE = "CLOSE";
	public static final String OK = "OK";
	public static final String WELCOME_PANEL_TITLE_EXT = "WELCOME_PANEL_TITLE_EXT";
	public static final String SUMMARY_PANEL_TITLE_EXT = "SUMMARY_PANEL_TITLE_EXT";
	public static final String STATUS_PANEL_TITLE_EXT = "STATUS_PANEL_TITLE_EXT";
	public static final String COMMIT_PENDING = "COMMIT_PENDING";
	public static final String COMMIT_SUCCESS = "COMMIT_SUCCESS";
	public static final String COMMIT_FAILURE = "COMMIT_FAILURE";
	public static final String INFO_BOX_LABEL = "INFO_BOX_LABEL";
	
	//disabled UI info text
    public static final String DISABLED_PW_CHANGED = "DISABLED_PW_CHANGED";
    public static final String DISABLED_REMOTE_ENABLED = "DISABLED_REMOTE_ENABLED";

	/**
	 * Each row is a two-element key and value pair. The last two values are wrapped in html with
	 * br breaks so that a component rendering HTML shows them on several lines.
	 */
	static final Object[][] _contents = {

		    //UI text elements
		    { WIZARD_NAME , "啟動引導設定精靈"},
		    { WIZARD_CAP , "逐步設定您的 HMC 使用者、密碼、網路設定及問題的客戶通知"},
		    { ERROR_BOX_LABEL , "錯誤"},
                    {QUESTION_BOX_LABEL, "問題"},
		    { WELCOME_TEXT , "此精靈可協助您設定新的系統及 HMC。為了順利設定系統及 HMC，請按照順序來完成所有作業。完成此精靈之後，就可以使用物件的內容來進行變更。\n"},
		    { SUMMARY_TEXT , "恭喜您！ 您已完成「引導設定精靈」。請按一下「完成」來配置下列項目：\n"},
		    { STATUS_TEXT , "以下是配置變更的最終狀態：\n"},
		    { STATUS_WAIT_TEXT , "正在執行下列配置作業，請稍候：\n"},
		    { CLOSE , "關閉"},
		    { OK , "確定"},
		    { WELCOME_PANEL_TITLE_EXT , "歡迎使用"},
                    { SUMMARY_PANEL_TITLE_EXT , "摘要"},
		    { STATUS_PANEL_TITLE_EXT , "狀態"},
		    { COMMIT_PENDING , "擱置中"},
		    { COMMIT_SUCCESS , "成功"},
		    { COMMIT_FAILURE , "失敗"},
                    {INFO_BOX_LABEL , "資訊"},
		    
		    //disabled UI info text
                    { DISABLED_PW_CHANGED , "<html>「引導設定精靈」目前停用，因為 hscroot 的密碼<br>已透過一些其他方式變更。如有需要，仍然可以從主要 HMC<br>使用者介面中呼叫「引導設定精靈」。</html>"},
		    { DISABLED_REMOTE_ENABLED , "<html>「引導設定精靈」目前停用，因為已啟用<br>從遠端瀏覽器登入 HMC 的功能。如有需要，仍然可以從主要 HMC<br>使用者介面中呼叫「引導設定精靈」。</html>"},
	        
	};

	private static ResourceBundle _myResourceBundle = null;

	/**
	 * Returns the class name without loading or creating the bundle.
	 */
	public static String getName() {
		return myName;
	}

	/**
	 * ResourceBundle.getBundle creates the bundle reflectively, so this public no-argument
	 * constructor must remain.
	 */
	public GuidedSetupWizardText_zh_TW() {
		super();
         }

	@Override
	public Object[][] getContents() {
            // Returns the shared static array itself. ListResourceBundle reads it on the first
            // lookup to build its key map.
            return _contents;
        }

}
