package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.extdata.ExternalDataAccess;

/**
 * The PBCommonPostInfoCenterIsolateQuery10 is the first panel of the PBCommonPostInfoCenterIsolate-FRUs.
 * It launches the InfoCenter once and lets the user's selection tell the calling task how to continue.
 */

public class PBCommonPostInfoCenterIsolateQuery10 extends QueryAnd3ButtonGroupDataBean
{

	// the InfoCenter is launched only on the first prepare()
	private boolean externalDataAccessDone = false;
	
	/**
	 * Override the method as we will launch Infocenter at prepare() time.
	 */
    public void prepare()
    {
    	super.prepare();

        // The flag is set before launching, so a later prepare() never launches the InfoCenter
        // again, even if the launch throws.
        if (!externalDataAccessDone)
        {
    		externalDataAccessDone = true;
    		// The cast throws ClassCastException if the map holds some other type under this key.
    		ExternalDataAccess anExternalDataAccess = (ExternalDataAccess)getDataMapValue("EXTERNAL_DATA_ACCESS");
    		PBCommonInfoCenterUtil.launch(anExternalDataAccess, getUserTaskManager());
    	}
    }
    
    public void load()
    {
        super.load();
        hideControl("FruInfoGroup");
        setText(this.getString("_common.PBCommonPostInfoCenterIsolateQuery10.text"));
        setButtongroupTitle(this.getString("_common.selectananswer.text"));  
        setRadioButton1Title(this.getString("_common.PBCommonPostInfoCenterIsolateQuery20.text"));
        setRadioButton2Title(this.getString("_common.PBCommonPostInfoCenterIsolateQuery30.text"));
        setRadioButton3Title(this.getString("_common.PBCommonInfoCenterSelect.selection2.text"));
        hideHelpButton();
        hideCancelButton();
    }
    
    /*
     * tell caller what user wanted to do.
     * @return "DELAY" if the third radio button is selected, otherwise "CONTINUE"
     */
    public Object getUserSelectionDirective()
    {
        // Any selection other than the third button, including no selection at all, gives
        // CONTINUE.
        Object answer = "CONTINUE";

        if(this.isThirdRadioButtonSelected())
        {
            answer = "DELAY";
        }
        return answer;
    }

}
