package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

/**
 * The GUI seen by the synchronous repair and part-replacement procedures. The procedure finds it
 * under "DISPLAY_HANDLE" in its userData map. replace() and update() block the procedure's thread
 * until the user has answered: replace() shows a panel bean with the panels of a resource and data
 * group, update() redisplays a bean already shown, and the bean returned holds the user's choices.
 * The busy dialog is raised around long hardware operations. SyncTaskletGuiWrapperImpl implements
 * it over a synchronous panel tasklet.
 */
public interface GenericGui
{
    /**
     * Blocks until the user answers; read the choices from the returned bean, not from the one
     * passed in.
     */
    GenericGuiPanelBean replace(String resourceName, String dataGroup, GenericGuiPanelBean panelBean, Map userData)
        throws HException;

    GenericGuiPanelBean update(GenericGuiPanelBean updatedPanelBean, Map userData) throws HException;

    /**
     * Pair with destroyBusyDialog once the long operation ends, whether or not it succeeded.
     */
    void showBusyDialog(LocalizableText title, LocalizableText text, Map userData) throws HException;

    void destroyBusyDialog(Map userData) throws HException;
}
