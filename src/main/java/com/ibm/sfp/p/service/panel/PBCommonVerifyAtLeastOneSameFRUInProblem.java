/*
 * Builds a text-only panel whose body is two localized strings joined by a line break and wrapped
 * in paragraph tags, then hides the help, cancel and Previous controls.
 */
package com.ibm.sfp.p.service.panel;

public class PBCommonVerifyAtLeastOneSameFRUInProblem extends TextOnlyDataBean {
    public PBCommonVerifyAtLeastOneSameFRUInProblem()
    {
    }

    public void load()
    {
        super.load();

        StringBuilder bldScreenText = new StringBuilder();

        bldScreenText.append("<p>");
        bldScreenText.append(getString("_common.PBCommonVerifyFailSameProblem.text"));
        bldScreenText.append("<br> ");
        bldScreenText.append(getString("_common.PBCommonVerifyFailSameProblem.selection3.text"));
        bldScreenText.append("<p>");

        setText(bldScreenText.toString());

        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");

    }

}
