package com.ibm.sfp.p.service.extdata;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * What the console's HTML viewer needs to open a page of the service information: the folder
 * that holds the information pages, the page to open (relative to that folder), and the window
 * it opens in.
 */
public class PIInfoCenterHtmlViewerParms
{
    /** Folder of the information pages, ending with a separator. */
    public String contentBasePath = null;
    /** The page to open. */
    public String targetUrl = null;
    public LocalizableText bannerTitle = null;
    public LocalizableText windowTitle = null;
    /**
     * Zero until set by the caller.
     */
    public int windowHeight = 0;
    public int windowWidth = 0;

    public String toString()
    {
        // Width comes before height, so width 800 and height 600 print as "800x600". The titles
        // are left out.
        return "PIInfoCenterHtmlViewerParms[" + contentBasePath + ", " + targetUrl + ", " + windowWidth + "x" + windowHeight + "]";
    }
}
