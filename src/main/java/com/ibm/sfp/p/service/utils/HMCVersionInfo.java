package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.ui.bonsai.util.hmcversion.HmcVersionInfo;

/**
 * The code level of this console, as a text such as "V7R7.0.0": version, release and service
 * pack of the console's version information, with the build level when there is one.
 */
public class HMCVersionInfo {

    private HMCVersionInfo() {
    }

    /** The console's code level; empty when the console has no version information. */
    public static String getHmcFwLevel() {
        HmcVersionInfo info = HmcVersionInfo.getHmcVersionInfo();
        String version = info.getVersion();
        // Without a version nothing else is read, so a release or build alone never yields a
        // level.
        if (version == null || version.length() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // The V and R prefixes are added only when missing, so "7" and "V7" both give "V7". For
        // example, version 7, release 7, service pack 0 and build 0 give "V7R7.0.0".
        sb.append(version.startsWith("V") ? version : "V" + version);
        String release = info.getRelease();
        if (release != null && release.length() > 0) {
            sb.append(release.startsWith("R") ? release : "R" + release);
        }
        String servicePack = info.getServicePack();
        if (servicePack != null && servicePack.length() > 0) {
            sb.append('.').append(servicePack);
        }
        String buildLevel = info.getBuildLevel();
        if (buildLevel != null && buildLevel.length() > 0) {
            sb.append('.').append(buildLevel);
        }
        return sb.toString();
    }
}
