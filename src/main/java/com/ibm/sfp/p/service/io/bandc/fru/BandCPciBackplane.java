/*
 * Supplies the panel beans for servicing a B and C PCI I/O backplane and builds a help URL for the
 * drawer. Each getNext method returns one panel for a null bean, which starts its sequence, and
 * ends the sequence for anything else. The set-service-position sequence is the exception: it has
 * a power-on removal panel followed by a PCI card removal panel. makeInfoCenterURL joins an
 * address, a fixed port and path, infoCenterFileName and a language tag built from the locale.
 */
package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentIOBackPlane;
import com.ibm.sfp.p.service.eclipz.io.PIIoDrawer24ResolveCec;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallPCICard75;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallPCIIOBackplane10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICard25;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplane20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplaneWithPowerOn10;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.Locale;

public class BandCPciBackplane extends RVBaseFru implements
    PIIODrawerResidentIOBackPlane, PIIoDrawer24ResolveCec
{
  // info center location for the drawer
  protected String infoCenterFileName = "help/topic/iphau/offexpansion.htm";
  protected String referenceCodeTitleString = "Reference Code";
    static final long serialVersionUID = -2097615340389932075L;

    // make a localized Infocenter URL from the passed address and locale, falling back to en_US.
    protected String makeInfoCenterURL(String ipaddr, Locale locale) {
  	  Trace.trace("XRVPOOFT", "-> BandCPciBackplane.makeInfoCenterURL (locale="+locale+")");
  	  String urlPrefix = ":4412/help/topic/";
  	  String urlLocale = locale.getLanguage()+"_"+locale.getCountry();
  	  String urlUSLocale = "en_US";
  	  // Only the length of the tag is checked. Locale("fr") gives "fr_" (three characters) and
  	  // falls back to en_US, while any five-character tag such as fr_FR is kept as is.
  	  if (urlLocale.length() != urlUSLocale.length()) {
  		  Trace.trace("XRVPOOFF", "BandCPciBackplane.makeInfoCenterURL unknown/unsupported locale["+locale+"], using en_US");
  		  urlLocale = urlUSLocale;
  	  }
  	  String retUrl = "http://"+ipaddr+urlPrefix+infoCenterFileName+"?lang="+urlLocale;
  	  Trace.trace("XRVPOOFT", "<- BandCPciBackplane.makeInfoCenterURL: "+retUrl);
  	  return retUrl;
  }

    @Override
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        // The order is the power-on backplane removal panel, then the PCI card removal panel;
        // after the card panel, or for any other bean, the sequence ends.
        if (pb == null)
        {
            return new PBBandCRemovePCIIOBackplaneWithPowerOn10();
        }
        else if (pb instanceof PBBandCRemovePCIIOBackplaneWithPowerOn10)
        {
            return new PBBandCRemovePCICard25();
        }
        
        return null;
    }

    @Override
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        if (pb == null)
        {
            // Removal is a single backplane panel.
            return new PBBandCRemovePCIIOBackplane20();
        }
        
        return null;
    }

    @Override
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        if (pb == null)
        {
            // Install is a single backplane panel.
            return new PBBandCInstallPCIIOBackplane10();
        }
        
        return null;
    }

    @Override
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        if (pb == null)
        {
            // Reset service position is a single PCI card install panel.
            return new PBBandCInstallPCICard75();
        }
        
        return null;
    }
}
