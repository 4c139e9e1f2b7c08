/*
 * Holds shared string constants for the panel package: a table control identifier and keys for
 * localized message text, which panels pass to getString to resolve against their data map. As
 * interface fields they are implicitly public, static and final, so implementers and other classes
 * read them as fixed values.
 */
package com.ibm.sfp.p.service.panel;

public interface CommonRVConstants {

    /**
     * Same control name the FRU query panel uses when it sets an attribute on its table.
     */
    static String FRUTABLEID = "FruTable";

    static String ADDNEWFSPTOMANAGEDSYSTEM = "MLAddFspToManagedSystem.text";

    static String UEPOSWITCHOFF = "_squadh.SquadronsTurnUEPOSwitchOff.text";

    static String UEPOSWITCHON = "_squadh.SquadronsTurnUEPOSwitchOn.text";

    static String AQUADRONSISLINUXPATRITIONRUNNING = "SquadronsIsLINUXPartitionRunning.text";

    static String SHUTDOWNACTIVEPARTITIONS = "_common.ShutdownActivePartitions.text";

    static String TITANUEPOSWITCHOFF = "_common.TitanTurnUEPOSwitchOff.text";

    static String TITANUEPOSWITCHON = "_common.TitanTurnUEPOSwitchOn.text";

    static String PBCOMMONPOWERONERRORBEAN = "_common.PBCommonPowerOnError.text";
    static String PBCOMMONPOWEROFFERRORBEAN = "_common.PBCommonPowerOffError.part.text";

    static String PBSAVESYSTEMSETTINGS07 = "_common.PBSaveSystemSettings07.text";

    static String PBCOMMONUSEREPLACEPARTS = "_common.PBCommonUseReplaceParts.text";

    static String HV8RACKRESTORESYSTEMSETTINGS140 = "_eclipzhv8.HV8RackRestoreSystemSettings140.text";

    static String HV8RACKRESTORESYSTEMSETTINGS170 = "_eclipzhv8.HV8RackRestoreSystemSettings170.text";

    static String HV4RACKRESTORESYSTEMSETTINGS140 = "_eclipzhv4.HV4RackRestoreSystemSettings140.text";

    static String HV4RACKRESTORESYSTEMSETTINGS170 = "_eclipzhv4.HV4RackRestoreSystemSettings170.text";
}
