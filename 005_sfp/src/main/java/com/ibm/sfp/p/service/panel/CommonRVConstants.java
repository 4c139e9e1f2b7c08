/*
 * Collects string constants in one interface so panel classes can refer to them by name;
 * FRUTABLEID names the FRU table control, and the rest end in ".text".
 */
package com.ibm.sfp.p.service.panel;

public interface CommonRVConstants
{
  //IDs of Resource Variables
  public final static String  FRUTABLEID                             = "CommonTableAnd3ButtonGroup.FruTable";
  
  //Common strings used across DPSM Panel classes
  public final static String ADDNEWFSPTOMANAGEDSYSTEM = "DPSMMLAddFspToManagedSystem.text";
  /**
   * The UEPO pairs, plain and TITAN, differ only in the final On/Off word of each key.
   */
  public final static String UEPOSWITCHOFF = "_squadh.DPSMSquadronsTurnUEPOSwitchOff.text";
  public final static String UEPOSWITCHON = "_squadh.DPSMSquadronsTurnUEPOSwitchOn.text";
  public final static String AQUADRONSISLINUXPATRITIONRUNNING = "SquadronsIsLINUXPartitionRunningForSDMC.text";
  public final static String SHUTDOWNACTIVEPARTITIONS = "_common.ShutdownActivePartitionsForSDMC.text";
  public final static String TITANUEPOSWITCHOFF = "_common.DPSMTitanTurnUEPOSwitchOff.text";
  public final static String TITANUEPOSWITCHON = "_common.DPSMTitanTurnUEPOSwitchOn.text";
}
