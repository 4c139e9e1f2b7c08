package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the problem analysis panel beans.
 */
public class XFramePanelUtils {

    private static final String TRACE_MASKF = "XPAXFPUF";

    /**
     * Joins the texts, in order, with a space between them, in the user's language.
     *
     * @return "" for null or no texts
     */
    public static String concatLocalizableTextObjects(LocalizableText[] texts) {
        if (texts == null) {
            return "";
        }
        Locale locale = UserContext.getCurrentUserContext().getLocale();
        StringBuffer sb = new StringBuffer(128);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(texts[i].toString(locale));
        }
        return sb.toString();
    }

    /**
     * Puts the caption/value pairings into the output fields, in order: field i gets the caption
     * and value of pairing i. Fields without a pairing get an empty caption and value and are
     * hidden.
     *
     * @param mountPrefix the prefix of the panel's element names
     * @param content the CaptionValuePairing entries
     * @param output the bean's output values, at least fieldNames.length long
     * @param fieldNames the element names of the output fields
     */
    public static void loadFieldData(String mountPrefix, List content, String[] output,
                                     String[] fieldNames, UserTaskManager userTaskManager) {
        String prefix = (mountPrefix == null) ? "" : mountPrefix;
        Locale locale = userTaskManager.getLocale();
        int size = (content == null) ? 0 : content.size();
        for (int i = 0; i < fieldNames.length && i < output.length; i++) {
            if (i < size) {
                CaptionValuePairing pairing = (CaptionValuePairing) content.get(i);
                userTaskManager.setCaptionText(prefix + fieldNames[i],
                        pairing.getCaption() == null ? "" : pairing.getCaption().toString(locale));
                output[i] = (pairing.getValue() == null) ? "" : pairing.getValue().toString();
                userTaskManager.setShown(prefix + fieldNames[i], true);
            } else {
                userTaskManager.setCaptionText(prefix + fieldNames[i], "");
                output[i] = "";
                userTaskManager.setShown(prefix + fieldNames[i], false);
            }
        }
    }

    /**
     * Passes a button of a problem analysis panel to the tasklet that showed it: the request
     * holds the event ("event"), its action command ("command") and the bean ("theBean"); the
     * tasklet's panel handlers decide what the button does.
     */
    public static void handleGenericAction(TaskActionEvent event, PanelBean bean) {
        Trace.trace(TRACE_MASKF, "XFramePanelUtils.handleGenericAction(" + event + ") for " + bean);
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("event", event);
        request.setData("command", event.getActionCommand());
        request.setData("theBean", bean);
        bean.postTaskletRequest(request);
    }
}
