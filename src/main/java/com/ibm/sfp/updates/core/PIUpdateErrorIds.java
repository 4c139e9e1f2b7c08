/*
 * Holds a fixed table of numeric result codes and two staging-area name strings, shared by
 * whatever implements or names this interface. Each code is a short compile-time constant with a
 * distinct negative value from -2048 up to -1279. INFORMATIONAL_, INFO_, READINESS_ and other
 * entries use the same sign and range as the ERROR_ entries. The interface holds no state and no
 * methods, so there is no call order to keep. Callers compare a returned short against these names
 * or switch on them.
 */
package com.ibm.sfp.updates.core;

/**
 * Every field in an interface is implicitly public, static and final, so the modifiers written
 * below change nothing, and the two String fields that omit static are still class constants. An
 * implementing class can use the names unqualified, and other classes write PIUpdateErrorIds.NAME.
 * Each initializer is a constant expression, so javac copies the value into every class that uses
 * it. Changing a value here therefore reaches those classes only after they are recompiled.
 */
public interface PIUpdateErrorIds {
  //Staging areas used for distribution and export.
  public final String DISTRIBUTION_STAGING_AREA = "iqzmcf.gcf";
  public final String EXPORT_STAGING_AREA = "tmp";
  
  
  //Error IDs are negative.
  public static final short ERROR_CREATING_CIMCLIENT=-2048;
  public static final short ERROR_FINDING_DATA_AREA=-2047;
  public static final short ERROR_SURVEY_BAD_REPOSITORY=-2046;
  public static final short ERROR_FTP_DIR=-2045;
  public static final short ERROR_RETAIN_FIXPACK_TIMEOUT=-2044;
  public static final short ERROR_RETAIN_FIXPACK_FAILURE=-2043;
  public static final short ERROR_OWNER_RETAIN_FAILURE=-2042;
  public static final short ERROR_OWNER_NO_PHONE_SERVER=-2041;
  public static final short ERROR_WRITING_FIXPACK_LIST=-2040;
  public static final short ERROR_GETTING_CECDATA_BEAN=-2039;
  public static final short ERROR_INVALID_OBJECT=-2038;
  public static final short ERROR_GETTING_HOST_NAME=-2037;
  public static final short ERROR_READ_FILE=-2036;
  public static final short ERROR_CLOSE_FILE=-2035;
  public static final short ERROR_CLOSING_FIXPACK_LIST_AFTER_WRITE=-2034;
  public static final short ERROR_IMPORT_COVER_LETTER_BAD_REPOSITORY=-2033;
  public static final short ERROR_FTP_GET_COVER_LETTER=-2032;
  public static final short ERROR_RETAIN_IMPORT_COVER_LETTER_TIMEOUT=-2031;
  public static final short ERROR_IMPORT_COVER_LETTER_RETAIN_EXCEPTION=-2030;
  public static final short ERROR_IMPORT_COVER_LETTER_RETAIN_FAILURE=-2029;
  public static final short ERROR_IMPORT_COVER_LETTER_NO_PHONE_SERVER=-2028;
  public static final short ERROR_IMPORT_COVER_LETTER=-2027;
  public static final short ERROR_GETTING_CECDATA_BEAN_FOR_STATE=-2026;
  public static final short ERROR_GET_CURR_IPL_NULL=-2025;
  public static final short ERROR_GET_NEXT_IPL_NULL=-2024;
  public static final short ERROR_GET_CURR_IPL_FAILED=-2023;
  public static final short ERROR_GET_CURR_IPL_EXCEPTION=-2022;
  public static final short ERROR_GET_NEXT_IPL_FAILED=-2021;
  public static final short ERROR_GET_NEXT_IPL_EXCEPTION=-2020;
  public static final short ERROR_IMPORT_COVER_LETTER_FROM_WEBSITE=-2019;
  public static final short ERROR_FTP_CONNECT_FAIL=-2018;
  public static final short ERROR_FTP_LOGIN_FAIL=-2017;
  public static final short ERROR_GETTING_MARKER_LID=-2016;
  public static final short ERROR_IO_READING_MARKER_LID=-2015;
  /**
   * Three separate codes share the base name FINDING_DATA_AREA: the plain one is -2047, the 2
   * suffix is -2005 and the 3 suffix is -2014. The suffix number does not follow value order, so a
   * reader has to look up the value itself.
   */
  public static final short ERROR_FINDING_DATA_AREA3=-2014;
    
  /**
   * A sign test cannot separate notices from failures. INFORMATIONAL_DISABLE_HMC_VERSION_CHECKS is
   * -2013, one above ERROR_FINDING_DATA_AREA3 at -2014, and both are negative. Code that must tell
   * an informational result from an error has to compare against the specific constants.
   */
  public static final short INFORMATIONAL_DISABLE_HMC_VERSION_CHECKS=-2013;
  public static final short INFORMATIONAL_DISABLE_FIRMWARE_VERSION_CHECKS=-2012;
  public static final short ERROR_INVALID_LID_IDENTFIER=-2011;
  public static final short ERROR_UNKNOWN_LID_VERSION=-2010;
  
  /**
   * The step from ERROR_UNKNOWN_LID_VERSION at -2010 to this entry at -2008 leaves -2009 with no
   * name here. From here the run again rises by one per line to ERROR_READING_COVER_LETTER at
   * -1992, which is 17 entries.
   */
  public static final short ERROR_GETTING_MASTER_LID=-2008;
  public static final short ERROR_IO_READING_MASTER_LID=-2007;
  public static final short ERROR_GETTING_MASTER_LID_HEADER=-2006;
  public static final short ERROR_FINDING_DATA_AREA2=-2005;
  public static final short ERROR_CREATING_CIMCLIENT_SLAVE=-2004;
  public static final short ERROR_GETTING_MARKER_LID_HEADER=-2003;
  public static final short ERROR_MARKER_LID_UPDATE_IN_PROGRESS=-2002;
  public static final short ERROR_MARKER_LID_GET_CODE_UPDATE_STATUS=-2001;
  public static final short ERROR_IO_READING_FLASH_LID=-2000;
  public static final short ERROR_NOT_A_LID=-1999;
  public static final short ERROR_CREATING_PRIVATE_STAGING_DIR=-1998;
  public static final short ERROR_CHMOD_PRIVATE_STAGING_DIR=-1997;
  public static final short ERROR_CLEANUP_ENABLEFAILOVER=-1996;
  public static final short ERROR_CLEANUP_RELEASEBPCLOCKS=-1995;
  public static final short ERROR_CLEANUP_STAGINGLOCK=-1994;
  public static final short ERROR_CLEANUP_STOPPLCK=-1993;
  public static final short ERROR_READING_COVER_LETTER=-1992;
  /**
   * No constant here takes -1991 through -1986. From -1985 the values rise by one per line through
   * ERROR_BPA_ALREADY_LOCKED at -1889, which is 97 values on 97 lines. For example,
   * ERROR_RPM_INSTALL_FAILED is the eighteenth entry, so its value is -1985 + 17 = -1968. A new
   * code slotted into the middle of this run would need a value outside it, or it would collide
   * with an existing one.
   */
  public static final short ERROR_DELETE_LID=-1985;
  public static final short ERROR_RETRIEVE_ALL_MEDIA_GETTING_ECS=-1984;
  public static final short ERROR_START_CODE_UPDATE=-1983;
  public static final short ERROR_WRITE_LID=-1982;
  public static final short ERROR_CODE_UPDATE_COMPLETE=-1981;
  public static final short ERROR_REBOOT_FSP=-1980;
  public static final short ERROR_IMPORT_BAD_REPOSITORY=-1979;
  public static final short ERROR_SWAPPING_SIDES=-1978;
  public static final short ERROR_EC_NUMBER_DOESNT_EXIST=-1977;
  public static final short ERROR_RETAIN_IMPORT_FIXPACK_TIMEOUT=-1976;
  public static final short ERROR_RETAIN_IMPORT_FIXPACK_FAILURE=-1975;
  public static final short ERROR_IMPORT_READ_FIXPACK_FILE=-1974;
  public static final short ERROR_IMPORT_CLOSE_FIXPACK_FILE=-1973;
  public static final short ERROR_LIST_ALL_MEDIA_GETTING_ECS=-1972;
  /**
   * UPDATER_COPY_ERROR and the two FILTER_FILES entries lack the ERROR_ prefix but sit in the same
   * run and sign. The prefix is not a reliable way to classify a code.
   */
  public static final short UPDATER_COPY_ERROR=-1971;
  public static final short FILTER_FILES_NULL=-1970;
  public static final short FILTER_FILES_ZERO=-1969;
  public static final short ERROR_RPM_INSTALL_FAILED=-1968;
  public static final short ERROR_UPDATER_RETAIN_FAILURE=-1967;
  public static final short ERROR_UPDATER_NO_PHONE_SERVER=-1966;
  public static final short ERROR_FINDING_TESTLID_DIRECTORY=-1965;
  public static final short ERROR_READ_LID=-1964;
  public static final short ERROR_FTP_GET=-1963;
  public static final short ERROR_RPM_QUERY_FAILED=-1962;
  public static final short ERROR_RUNACT_FAILURE=-1961;
  public static final short ERROR_RUNACT_EXCEPTION=-1960;
  public static final short ERROR_RPM_QUERY_EXCEPTION=-1959;
  public static final short ERROR_RPM_INSTALL_EXCEPTION=-1958;
  public static final short ERROR_IMPORT_SPECIFIC_FROM_MEDIA=-1957;
  public static final short ERROR_COPYING_TO_P_SIDE=-1956;
  public static final short ERROR_IPLING_CEC=-1955;
  public static final short ERROR_POWERING_ON_CEC=-1954;
  public static final short ERROR_POWERING_OFF_CEC=-1953;
  public static final short ERROR_COPYING_EXPORT_FILES=-1952;
  public static final short ERROR_OPEN_PHYP_FILE=-1951;
  public static final short ERROR_WRITE_PHYP_FILE=-1950;
  public static final short ERROR_CLOSE_PHYP_FILE=-1949;
  public static final short ERROR_UPDATE_STATUS_EXCEPTION=-1948;
  public static final short ERROR_UPDATE_STATUS_FAILURE=-1947;
  public static final short ERROR_PHYP_UPDATE_TIMEOUT=-1946;
  public static final short ERROR_PHYP_UPDATE_INTERRUPTED=-1945;
  public static final short ERROR_START_CODE_UPDATE_SLAVE=-1944;
  public static final short ERROR_WRITE_LID_SLAVE=-1943;
  public static final short ERROR_CODE_UPDATE_COMPLETE_SLAVE=-1942;
  public static final short ERROR_RUNACT_QUERY_FAILURE=-1941;
  public static final short ERROR_RUNACT_QUERY_EXCEPTION=-1940;
  public static final short ERROR_MISSING_PHYP_FILE=-1939;
  public static final short ERROR_OPEN_DIFF_FILE_FAILURE=-1938;
  public static final short ERROR_WRITE_DIFF_FILE_FAILURE=-1937;
  public static final short ERROR_CLOSE_DIFF_FILE_FAILURE=-1936;
  public static final short ERROR_START_FIRMWARE_FAILURE=-1935;
  public static final short ERROR_UPDATE_STATUS_BAD_VECTOR=-1934;
  public static final short ERROR_REBOOT_DIDNT_HAPPEN=-1933;
  public static final short ERROR_REBOOT_STATE_NOT_RESTORED=-1932;
  public static final short ERROR_RETRIEVE_ALL_MEDIA_QUERYING_STANDBY=-1931;
  public static final short ERROR_RPM_QUERY_PACKAGE_FAILED=-1930;
  public static final short ERROR_RPM_QUERY_PACKAGE_EXCEPTION=-1929;
  public static final short ERROR_RPM_ERASE_FAILED=-1928;
  public static final short ERROR_RPM_ERASE_EXCEPTION=-1927;
  public static final short ERROR_CHMOD_FAILED=-1926;
  public static final short ERROR_CHMOD_EXCEPTION=-1925;
  public static final short ERROR_TIMEOUT_WRITE_SLAVE_FSP=-1924;
  public static final short ERROR_FAILURE_IMPORTING_IO_MICROCODE=-1923;
  public static final short ERROR_IPLED_STATE_NOT_RESTORED=-1922;
  public static final short ERROR_POWERED_OFF_STATE_NOT_ACHIEVED=-1921;
  public static final short ERROR_POWERED_ON_STATE_NOT_ACHIEVED=-1920;
  public static final short ERROR_IPL_PUT_CEC_IN_ERROR_STATE=-1919;
  public static final short ERROR_POWER_OFF_PUT_CEC_IN_ERROR_STATE=-1918;
  public static final short ERROR_POWER_ON_PUT_CEC_IN_ERROR_STATE=-1917;
  public static final short ERROR_NOCONNECT_STATE_NOT_ACHIEVED=-1916;
  public static final short ERROR_NOCONNECT_STATE_NOT_CLEARED=-1915;
  public static final short ERROR_NOTHING_TO_RETRIEVE=-1914;
  public static final short ERROR_NOTHING_TO_APPLY=-1913;
  public static final short ERROR_CHSYSCFG_FAILURE=-1912;
  public static final short ERROR_CHSYSCFG_EXCEPTION=-1911;
  /**
   * The six INFORMATIONAL_..._STARTED entries fill -1910 to -1905, between
   * ERROR_CHSYSCFG_EXCEPTION at -1911 and ERROR_FINDING_EXPORT_DATA_AREA at -1904. A range check
   * such as value <= -1904 would therefore mix notices with failures.
   */
  public static final short INFORMATIONAL_POWER_OFF_STARTED=-1910;
  public static final short INFORMATIONAL_READ_LID_STARTED=-1909;
  public static final short INFORMATIONAL_WRITE_LID_STARTED=-1908;
  public static final short INFORMATIONAL_REBOOT_FSP_STARTED=-1907;
  public static final short INFORMATIONAL_POWER_ON_STARTED=-1906;
  public static final short INFORMATIONAL_RESTORE_LID_STARTED=-1905;
  public static final short ERROR_FINDING_EXPORT_DATA_AREA=-1904;
  public static final short ERROR_IMPORT_WEBSITE=-1903;
  public static final short ERROR_DOWNLEVEL_MUST_BE_DISRUPTIVE=-1902;
  public static final short ERROR_APPLY_GENERAL=-1901;
  public static final short ERROR_UPGRADE_GENERAL=-1900;
  public static final short ERROR_COMMIT_GENERAL=-1899;
  public static final short ERROR_EXPORT_GENERAL=-1898;
  public static final short ERROR_IMPORT_GENERAL=-1897;
  public static final short ERROR_REJECT_GENERAL=-1896;
  public static final short ERROR_PHYP_ALREADY_AT_LEVEL=-1895;
  public static final short ERROR_UPDATE_FSP_FAILURE=-1894;
  public static final short ERROR_SWAPPING_SIDES_SLAVE=-1893;
  public static final short ERROR_COPYING_TO_P_SIDE_SLAVE=-1892;
  public static final short ERROR_FAILURE_BPA_UPDATES=-1891;
  public static final short ERROR_RM_FAILED=-1890;
  public static final short ERROR_BPA_ALREADY_LOCKED=-1889;
  /**
   * These two entries do not follow their neighbours. They sit between -1889 and -1888 in the
   * text, but their values are -1280 and -1279, higher than every other code here, where the next
   * highest is -1531. Reading a value from its position would give the wrong number, so look these
   * two up by name.
   */
  public static final short ERROR_CHGRP_FAILED=-1280;
  public static final short ERROR_CHGRP_EXCEPTION=-1279;
  /**
   * Values resume at -1888, one above ERROR_BPA_ALREADY_LOCKED, and run to -1882 at
   * ERROR_SET_UPDATE_OWNER. No constant takes -1881, so ERROR_QUERY_DIFF_FILE_BAD_VECTOR is -1880,
   * two above its predecessor.
   */
  public static final short ERROR_READING_FIXPACK_LIST=-1888;
  public static final short ERROR_CLOSING_FIXPACK_LIST=-1887;
  public static final short ERROR_UPDATE_PHYP=-1886;
  public static final short ERROR_QUERY_DIFF_FILE_FAILURE=-1885;
  public static final short ERROR_QUERY_DIFF_FILE_EXCEPTION=-1884;
  public static final short ERROR_QUERY_UPDATE_STATUS=-1883;
  public static final short ERROR_SET_UPDATE_OWNER=-1882;
  public static final short ERROR_QUERY_DIFF_FILE_BAD_VECTOR=-1880;
  public static final short ERROR_REIPL_GENERAL=-1879;
  public static final short ERROR_COPYING_TO_T_SIDE=-1878;
  public static final short ERROR_COPYING_TO_T_SIDE_SLAVE=-1877;
  public static final short ERROR_FAILURE_IO_MICROCODE=-1876;

  /**
   * The next three blank-separated groups together fill -1856 to -1849 without a gap. The later
   * group starts fall at -1840, -1824, -1808, -1792 and -1776, each 16 below the one before. None
   * of the names from here to OUTBOUND_NOT_SUPPORTED carries the ERROR_ prefix.
   */
  public static final short NO_MEDIA_IN_DEVICE=-1856;
  public static final short MEDIA_DEVICE_NOT_FOUND=-1855;
  public static final short MEDIA_DEVICE_LOCKED=-1854;
  public static final short MEDIA_DEVICE_ERROR=-1853;

  public static final short UNSUPPORTED_REPOS=-1852;
  public static final short FILE_DOES_NOT_EXIST=-1851;

  public static final short OUTBOUND_NOT_CONFIGURED=-1850;
  public static final short OUTBOUND_NOT_SUPPORTED=-1849;

  public static final short ERROR_IO_READING_FIXPACK=-1840;
  public static final short ERROR_WRITING_LID_TO_DISK=-1839;

  public static final short IMPORT_SCHEDULABLE_EXCEPTION=-1824;

  public static final short ERROR_FAILURE_SURVEYING_WEBSITE=-1808;
  public static final short ERROR_EXCEPTION_SURVEYING_WEBSITE=-1807;
  public static final short ERROR_IMPORT_COVER_LETTER_FROM_WEBSITE2=-1806;
  public static final short ERROR_TIMEOUT_BPA_UPDATES=-1805;
  public static final short ERROR_WEBSITE_FILE_NOT_FOUND=-1804;

  /**
   * Values rise from -1792 to -1789. ERROR_FRAME_INFORMATION closes that short run, and the next
   * entry drops to -1776.
   */
  public static final short ERROR_FTP_CHDIR_FAIL=-1792;
  public static final short ERROR_GET_SLAVE_CURR_IPL_NULL=-1791;
  public static final short ERROR_GET_SLAVE_NEXT_IPL_NULL=-1790;
  public static final short ERROR_FRAME_INFORMATION=-1789;
  /**
   * The run from ERROR_GET_ACDL_STATUS_EXCEPTION at -1776 to ERROR_BPA_OFFLINE_FAILED at -1763 is
   * continuous. No constant takes -1762, so ERROR_BPA_OFFLINE_EXCEPTION below is -1761. Paired
   * EXCEPTION and FAILED codes, such as -1776 and -1775, let a caller tell a thrown exception from
   * a failed result for the same step.
   */
  public static final short ERROR_GET_ACDL_STATUS_EXCEPTION=-1776;
  public static final short ERROR_GET_ACDL_STATUS_FAILED=-1775;
  public static final short ERROR_NMODE_POWER=-1774;
  public static final short ERROR_ACDL_PENDING=-1773;
  public static final short ERROR_START_ACDL_EXCEPTION=-1772;
  public static final short ERROR_START_ACDL_FAILED=-1771;
  public static final short ERROR_GET_ACDL_ASYNCH_EXCEPTION=-1770;
  public static final short ERROR_GET_ACDL_ASYNCH_FAILED=-1769;
  public static final short ERROR_ACDL_TIMEOUT=-1768;
  public static final short ERROR_ACDL_FAILED=-1767;
  public static final short ERROR_GETTING_FRAMEDATA_BEAN_FOR_STATE=-1766;
  public static final short ERROR_ASYNCH_GET_STATE_EXCEPTION=-1765;
  public static final short ERROR_BPC_CODE_UPDATE_COMPLETE=-1764;
  public static final short ERROR_BPA_OFFLINE_FAILED=-1763;
  public static final short ERROR_BPA_OFFLINE_EXCEPTION=-1761;
  public static final short ERROR_WRITING_FRU_LIST=-1760;
  public static final short ERROR_CLOSING_FRU_LIST_AFTER_WRITE=-1759;
  public static final short ERROR_LOCK_BPA_EXCEPTION=-1758;
  public static final short ERROR_QUERY_FAILOVER_FAILED=-1757;
  public static final short ERROR_QUERY_FAILOVER_EXCEPTION=-1756;
  public static final short ERROR_SET_FAILOVER_FAILED=-1755;
  public static final short ERROR_SET_FAILOVER_EXCEPTION=-1754;
  public static final short ERROR_GET_FSP_LOCK=-1753;
  public static final short ERROR_GET_FSP_LOCK_TIMEOUT=-1752;
  public static final short ERROR_RELEASE_FSP_LOCK=-1751;
  public static final short INFORMATIONAL_FAILOVER_DISABLED=-1750;
  public static final short INFORMATIONAL_FAILOVER_ENABLED=-1749;
  public static final short ERROR_NOCONNECT_STATE_NOT_CLEARED_SECONDARY=-1748;
  /**
   * The READINESS_ codes come in adjacent pairs with _EXC and _NULL suffixes. For example,
   * READ_BPA_POWER_STATUS is -1747 for _EXC and -1746 for _NULL, so the two outcomes of one check
   * get separate values. This run continues by one per line from -1761 down to
   * ERROR_FRAME_NOT_CONNECTED_STATE at -1718.
   */
  public static final short READINESS_READ_BPA_POWER_STATUS_EXC=-1747;
  public static final short READINESS_READ_BPA_POWER_STATUS_NULL=-1746;
  public static final short READINESS_BPC_GET_CONNECTION_STATUS_EXC=-1745;
  public static final short READINESS_BPC_GET_CONNECTION_STATUS_NULL=-1744;
  public static final short READINESS_GET_BPC_STATE_EXC=-1743;
  public static final short READINESS_IS_NMODE_POWER_EXC=-1742;
  public static final short READINESS_GET_REDUNDANT_FSP_INFO_EXT_EXC=-1741;
  public static final short READINESS_GET_REDUNDANT_FSP_INFO_EXT_NULL=-1740;
  public static final short READINESS_GET_CEC_STATE_EXC=-1739;
  public static final short READINESS_FSP_GET_CONNECTION_STATUS_EXC=-1738;
  public static final short READINESS_FSP_GET_CONNECTION_STATUS_NULL=-1737;
  public static final short ERROR_GETORIGINALPLATFORMIPLSIDE_EXCEPTION=-1736;
  public static final short ERROR_PRIMARY_NOT_STABLE_STATE=-1735;
  public static final short ERROR_BPCA_NOT_STABLE_STATE=-1734;
  public static final short ERROR_BPCB_NOT_STABLE_STATE=-1733;
  public static final short ERROR_NOCONNECT_STATE_NOT_CLEARED_BPCA=-1732;
  public static final short ERROR_NOCONNECT_STATE_NOT_CLEARED_BPCB=-1731;
  public static final short ERROR_BPCA_GET_CODE_UPDATE_STATUS_EXCEPTION=-1730;
  public static final short ERROR_BPCB_GET_CODE_UPDATE_STATUS_EXCEPTION=-1729;
  public static final short ERROR_SECONDARY_NOT_STABLE_STATE=-1728;
  public static final short READINESS_FSP_GET_CODE_UPDATE_STATUS_EXC=-1727;
  public static final short READINESS_BPC_GET_CODE_UPDATE_STATUS_EXC=-1726;
  public static final short ERROR_PRIMARY_GET_CODE_UPDATE_STATUS_EXCEPTION=-1725;
  public static final short ERROR_SECONDARY_GET_CODE_UPDATE_STATUS_EXCEPTION=-1724;
  public static final short READINESS_IS_HALF_GENESIS_EXC=-1723;
  public static final short READINESS_CHECK_FRAME_HEALTH_ERROR=-1722;
  public static final short READINESS_CHECK_FRAME_HEALTH_EXC=-1721;
  public static final short ERROR_FRAME_CAGE_DATA=-1720;
  public static final short ERROR_SYS_NOT_CONNECTED_STATE=-1719;
  public static final short ERROR_FRAME_NOT_CONNECTED_STATE=-1718;
  /**
   * The values jump from -1718 to -1696 here. INFORMATIONAL_OPERATION_CANCELED and
   * INFORMATIONAL_FAILOVER_STARTED at -1693 sit among error codes with the same sign. The run
   * stops at -1687, and no constant takes -1686 through -1681.
   */
  public static final short INFORMATIONAL_OPERATION_CANCELED=-1696;
  public static final short ERROR_CLEANUP_RELEASEFSPLOCK=-1695;
  public static final short ERROR_POWER_ON_PUT_CEC_IN_RECOVERY_STATE=-1694;
  public static final short INFORMATIONAL_FAILOVER_STARTED=-1693;
  public static final short ERROR_CODE_UPDATE_FAILOVER_EXCEPTION=-1692;
  public static final short ERROR_FAILOVER_NORECONNECT_PRIMARY=-1691;
  public static final short ERROR_FAILOVER_NO_ROLE_CHANGE=-1690;
  public static final short ERROR_FAILOVER_NORECONNECT_SECONDARY=-1689;
  public static final short ERROR_NO_UPDATABLE_COMPONENT=-1688;
  public static final short ERROR_FAILOVER_NOT_ALLOWED=-1687;
  public static final short ERROR_FAILOVER_STATE_NOT_RESTORED=-1680;
  public static final short ERROR_SYNC_REDUNDANT=-1679;
  /**
   * The two TASK_LOCK_ codes sit between ERROR_SYNC_REDUNDANT at -1679 and
   * ERROR_NOT_COMPATIBLE_HMC at -1676 and carry no ERROR_ prefix. A caller matching names by
   * prefix would pass over them.
   */
  public static final short TASK_LOCK_EXC=-1678;
  public static final short TASK_LOCK_LOCKED=-1677;
  public static final short ERROR_NOT_COMPATIBLE_HMC=-1676;
  public static final short ERROR_NOT_COMPATIBLE_BPC=-1675;
  public static final short ERROR_POWER_CYCLE_GENERAL=-1674;
  public static final short ERROR_COMPAT_NOT_MANAGED=-1673;
  public static final short ERROR_COMPAT_INTERNAL=-1672;

  /**
   * This group runs from -1638 to -1629. The next blank-separated group starts at -1628, so the
   * two form one unbroken run down to ADV_FEATURES_PANEL_ACTION_ERROR at -1564.
   */
  public static final short ERROR_CMDLINE_GENERAL=-1638;
  public static final short ERROR_NO_CECS_IN_FRAME=-1637;
  public static final short ERROR_SURVEY_GENERAL=-1636;
  public static final short ERROR_NO_ALLOWPOWEROFF=-1635;
  public static final short ERROR_MANAGED_SYSTEM_TARGET=-1634;
  public static final short ERROR_LICENSE_AGREEMENT=-1633;
  public static final short IOSURVEYRESULTS_TASKLET_MAIN_ERROR=-1632;
  public static final short INFORMATIONAL_REPAIR_SECONDARY=-1631;
  public static final short INFORMATIONAL_IGNORE_LIC_ERRORS=-1630;
  public static final short INFORMATIONAL_DISABLE_LIC_CHECKS=-1629;

  public static final short READINESS_CHECK_TASKLET_OPERATION_ERROR=-1628;
  public static final short READINESS_CHECK_TASKLET_MAIN_ERROR=-1627;
  public static final short READINESS_CHECK_APP_MAIN_ERROR=-1626;
  /**
   * Numeric suffixes do not follow values. ADV_FEATURES_TASKLET_SERVICE_ERROR13 is -1625 and
   * ERROR14 is -1624, ERROR12 to ERROR10 are -1612 to -1610, and the unsuffixed name and ERROR1 to
   * ERROR9 are -1592 to -1583. For MES_UPGRADE, ERROR5 and ERROR4 come before ERROR1. The value
   * has to be read from each line.
   */
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR13=-1625;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR14=-1624;
  public static final short POWER_CONTROL_PANEL_ACTION_ERROR=-1623;
  public static final short MES_UPGRADE_TASKLET_SERVICE_ERROR5=-1622; 
  public static final short MES_UPGRADE_TASKLET_SERVICE_ERROR4=-1621; 
  public static final short MES_UPGRADE_TASKLET_SERVICE_ERROR1=-1620; 
  public static final short MES_UPGRADE_TASKLET_SERVICE_ERROR2=-1619; 
  public static final short MES_UPGRADE_TASKLET_SERVICE_ERROR3=-1618; 
  public static final short ADV_FEATURES_TASKLET_LICENSE_EXIT_ERROR=-1617;
  public static final short MES_UPGRADE_TASKLET_LICENSE_EXIT_ERROR=-1616;
  public static final short UPDATE_WIZARD_TASKLET_LICENSE_EXIT_ERROR=-1615;
  public static final short UPDATE_WIZARD_PROCESSING_ERROR=-1614;
  public static final short ADV_FEATURES_PROCESSING_ERROR=-1613;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR12=-1612;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR11=-1611;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR10=-1610;
  public static final short SCHED_TASKLET_MAIN_ERROR=-1609;
  public static final short MES_UPGRADE_PANEL_ACTION_ERROR=-1608;
  public static final short MES_UPGRADE_TASKLET_SERVICE_ERROR=-1607;
  public static final short MES_UPGRADE_APP_MAIN_ERROR=-1606;
  public static final short MES_UPGRADE_TASKLET_MAIN_ERROR=-1605;
  public static final short NONDISRUPT_FIRMWARE_TASKLET_OPERATION_ERROR=-1604;
  /**
   * For this family the suffix and value line up. ERRORn for n from 2 to 10 is -1604 + n, so
   * ERROR7 is -1597, and the unsuffixed name takes the n = 1 slot at -1603.
   */
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR=-1603;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR2=-1602;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR3=-1601;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR4=-1600;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR5=-1599;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR6=-1598;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR7=-1597;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR8=-1596;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR9=-1595;
  public static final short UPDATE_WIZARD_TASKLET_SERVICE_ERROR10=-1594;
  public static final short FLASH_TASKLET_MAIN_ERROR=-1593;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR=-1592;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR1=-1591;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR2=-1590;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR3=-1589;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR4=-1588;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR5=-1587;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR6=-1586;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR7=-1585;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR8=-1584;
  public static final short ADV_FEATURES_TASKLET_SERVICE_ERROR9=-1583;
  /**
   * The same pattern holds with a different base: CHANGE_INTERNAL_TASKLET_SERVICE_ERRORn is -1583
   * + n for n from 2 to 6. So ERROR4 is -1579, and the plain name is -1582.
   */
  public static final short CHANGE_INTERNAL_TASKLET_SERVICE_ERROR=-1582;
  public static final short CHANGE_INTERNAL_TASKLET_SERVICE_ERROR2=-1581;
  public static final short CHANGE_INTERNAL_TASKLET_SERVICE_ERROR3=-1580;
  public static final short CHANGE_INTERNAL_TASKLET_SERVICE_ERROR4=-1579;
  public static final short CHANGE_INTERNAL_TASKLET_SERVICE_ERROR5=-1578;
  public static final short CHANGE_INTERNAL_TASKLET_SERVICE_ERROR6=-1577;
  public static final short SYSINFO_EC_BEAN_SET_SYS_INFO_ERROR=-1576;
  public static final short SYSINFO_TASKLET_MAIN_ERROR=-1575;
  public static final short SYSINFO_SERVICE_GET_PARMS_ERROR=-1574;
  public static final short SYSINFO_EC_TASKLET_MAIN_ERROR=-1573;
  public static final short CHANGE_INTERNAL_APP_MAIN_ERROR=-1572;
  public static final short FLASH_APP_MAIN_ERROR=-1571;
  public static final short NONDISRUPT_FIRMWARE_APP_MAIN_ERROR=-1570;
  public static final short ADV_FEATURES_TASKLET_MAIN_ERROR=-1569;
  public static final short ADV_TARGETING_TASKLET_MAIN_ERROR=-1568;
  public static final short CHANGE_INTERNAL_TASKLET_MAIN_ERROR=-1567;
  public static final short NONDISRUPT_FIRMWARE_TASKLET_MAIN_ERROR=-1566;
  public static final short UPDATE_WIZARD_TASKLET_MAIN_ERROR=-1565;
  public static final short ADV_FEATURES_PANEL_ACTION_ERROR=-1564;
  /**
   * No constant takes -1563 through -1561, so this entry is four above
   * ADV_FEATURES_PANEL_ACTION_ERROR. A second gap follows further down:
   * RETRIEVE_PANEL_ACTION_ERROR is -1544 and SELECT_CHANGE_LEVEL_PANEL_ACTION_ERROR is -1542,
   * leaving -1543 with no name.
   */
  public static final short CEC_CONCURRENCY_PANEL_ACTION_ERROR=-1560;
  public static final short CEC_DETAILS_PANEL_ACTION_ERROR=-1559;
  public static final short CHANGE_FTP_PANEL_ACTION_ERROR=-1558;
  public static final short CHANGE_LEVELS_PANEL_ACTION_ERROR=-1557;
  public static final short CONFIRM_PANEL_ACTION_ERROR=-1556;
  public static final short FIX_DETAILS_PANEL_ACTION_ERROR=-1555;
  public static final short FLASH_PANEL_ACTION_ERROR=-1554;
  public static final short FTP_PANEL_ACTION_ERROR=-1553;
  public static final short IMPLIED_RETRIEVE_PANEL_ACTION_ERROR=-1552;
  public static final short INBAND_MSG_PANEL_ACTION_ERROR=-1551;
  public static final short INSTALL_TYPE_PANEL_ACTION_ERROR=-1550;
  public static final short LEVEL_DETAILS_PANEL_ACTION_ERROR=-1549;
  public static final short LICENSE_PANEL_ACTION_ERROR=-1548;
  public static final short MAIN_PANEL_ACTION_ERROR=-1547;
  public static final short MAIN_REPOS_PANEL_ACTION_ERROR=-1546;
  public static final short NONDISRUPT_FIRMWARE_PANEL_ACTION_ERROR=-1545;
  public static final short RETRIEVE_PANEL_ACTION_ERROR=-1544;
  public static final short SELECT_CHANGE_LEVEL_PANEL_ACTION_ERROR=-1542;
  public static final short SYSTEM_INFO_PANEL_ACTION_ERROR=-1541;
  public static final short WIZARD1_PANEL_ACTION_ERROR=-1540;
  public static final short WIZARD2_PANEL_ACTION_ERROR=-1539;
  public static final short WIZARD3_PANEL_ACTION_ERROR=-1538;
  public static final short WIZARD4_PANEL_ACTION_ERROR=-1537;
  /**
   * The final run ends at -1531. ERROR_MTM_ECLEVEL_RESTRICTION at -1532 and
   * INFO_MTM_ECLEVEL_RESTRICTION at -1531 share a base name, so the value alone tells the two
   * outcomes apart.
   */
  public static final short ERROR_SYNCHRONIZING_DESTSIDE_TO_SOURCESIDE=-1536;
  public static final short ERROR_DETERMINING_DESTSIDE=-1535;
  public static final short ERROR_CREATING_TARGETTED_FSP=-1534;
  public static final short ERROR_MANAGED_FRAME_TARGET=-1533;
  public static final short ERROR_MTM_ECLEVEL_RESTRICTION=-1532;
  /**
   * INFO_ differs from the INFORMATIONAL_ prefix used above, so matching on one of those prefixes
   * does not find both kinds of notice.
   */
  public static final short INFO_MTM_ECLEVEL_RESTRICTION=-1531;

}
