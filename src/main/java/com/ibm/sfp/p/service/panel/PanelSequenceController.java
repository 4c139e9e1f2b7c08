package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.ServiceException;

/**
 * Decides the order of the panels of a procedure step. DefaultFru.displayPanelSequence asks it for
 * the panel that follows the one just answered (null at the start); a null answer ends the
 * sequence.
 */
public interface PanelSequenceController
{
    /**
     * The answer is shown next and then passed back in as previousPanel.
     */
    CommonDataBean getNextPanel(CommonDataBean previousPanel) throws ServiceException;
}
