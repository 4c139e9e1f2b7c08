package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HwsCmdLineRequestTraceObjectFactory;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import java.util.StringTokenizer;

/**
 * Command-line runners for bulk power controller requests. Each reads key=value arguments, checks
 * the required ones, builds the input data and calls the matching execute method with a trace log.
 */
public class BulkPowerControllerImpl implements BulkPowerControllerA, BulkPowerControllerB {

  private short vport;

  /**
   * Stays null unless it is set elsewhere, and is returned as is by getInterfaceVersionFamily.
   */
  private InterfaceVersionFamily interfaceVersionFamily = null;

  private static void runActivateFru(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(
      BulkPowerControllerImpl.class, "ActivateFru", false);

    // The command is echoed with all given arguments before any validation, so invalid input is
    // still shown.
    StringBuffer sb = new StringBuffer("Executing ").append("ActivateFru").append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();

    // args[0] is taken as the command name, and the echo and parse loops start at index 1. So a
    // length of 3 means at least two key=value parameters.
    if (args.length < 3) {
      System.out.println("Missing parameters, parameter count:  " + args.length);
      System.out.println();
      printActivateFruHelp();
      return;
    }

    // -1 is the "not given" marker. Because negative vports are rejected while parsing, a value of
    // -1 after the loop can only mean no vport argument was seen.
    short vport = -1;
    CageId cageId = null;
    FruId fruId = null;

    try {
      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        // StringTokenizer skips empty tokens. So "vport==3" still yields two tokens ("vport" and
        // "3"), "vport=" or "=3" yields one and is rejected, and "a=b=c" yields three and is
        // rejected.
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printActivateFruHelp();
          return;
        }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            // Short.valueOf throws NumberFormatException, a RuntimeException, for non-numeric text
            // or values outside -32768..32767. That is handled by the catch below rather than by
            // the outer Throwable handler.
            vport = Short.valueOf(parmValue);
            if (vport < 0) {
              System.out.println("Invalid vport:  " + vport);
              System.out.println();
              printActivateFruHelp();
              return;
            }
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printActivateFruHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            int cageIdValue = Integer.valueOf(parmValue);
            // The int is narrowed to a byte before evaluation, so out-of-range numbers wrap
            // instead of failing to parse. For example, 300 becomes 44 and -1 becomes the byte
            // 0xFF. Only CageId.evaluate decides whether the wrapped value is accepted.
            cageId = CageId.evaluate((byte) cageIdValue);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printActivateFruHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            int fruIdValue = Integer.valueOf(parmValue);
            fruId = FruId.evaluate((byte) fruIdValue);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid fruid:  " + parmValue);
            System.out.println();
            printActivateFruHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printActivateFruHelp();
          return;
        }

      } // for more parameters
    } catch (Throwable t) {
      System.out.println("Caught exception:  " + t.toString());
      System.out.println();
      printActivateFruHelp();
    }

    // Verify required args, vport and cageid
    if (vport == -1) {
      System.out.println("Missing parameter:  vport");
      System.out.println();
      printActivateFruHelp();

    } else if (cageId == null) {
      System.out.println("Missing parameter:  cageid");
      System.out.println();
      printActivateFruHelp();

    } else {
      // fruId is not checked here, so it may still be null when passed on if no fruid argument was
      // given.
      executeActivateFru(myPETrace, vport, cageId, fruId);
    }

  }

  private static void runGetBpcState(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "GetBpcState",
                                                                                 false);

    StringBuffer sb = new StringBuffer("Executing ").append("GetBpcState").append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }

    System.out.println(sb.toString());
    System.out.println();

    // One key=value parameter is enough here, since only vport is required.
    if (args.length < 2) {
      System.out.println("Missing parameters, parameter count:  " + args.length);
      System.out.println();
      printGetBpcStateHelp();
      return;
    }

    // Only vport is required for this command. An mtms value is parsed and validated but is not
    // passed to executeGetBpcState.
    short vport = -1;
    Mtms mtms = null;

    try {

      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printGetBpcStateHelp();
          return;
        }

        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("mtms")) {
          try {
            mtms = Mtms.parse(parmValue);
          } catch (MtmsParseException e) {
            System.out.println();
            System.out.println("Invalid mtms:  " + parmValue);
            System.out.println();
            printGetBpcStateHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("vport")) {
          try {
            vport = Short.valueOf(parmValue);
            if (vport < 0) {
              System.out.println("Invalid vport:  " + vport);
              System.out.println();
              printGetBpcStateHelp();
              return;
            }
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printGetBpcStateHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printGetBpcStateHelp();
          return;
        }
      } // for more parameters

    } catch (Throwable t) {
      System.out.println("Caught exception:  " + t.toString());
      System.out.println();
      printGetBpcStateHelp();
    }

    if (vport == -1) {
      System.out.println("Missing parameter:  vport");
      System.out.println();
      printGetBpcStateHelp();

    } else {
      executeGetBpcState(myPETrace, vport);
    }

  }

  /**
   * Besides vport and version, the parameters required depend on the version chosen; see the
   * switch below.
   */
  private static void runLocationCodeTranslation(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "LocationCodeTranslation",
                                                                                 false);

    StringBuffer sb = new StringBuffer("Executing ").append("LocationCodeTranslation");
    sb.append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }

    System.out.println(sb.toString());
    System.out.println();

    if (args.length < 3) {
      System.out.println("Invalid number of parameter:  " + args.length);
      System.out.println();
      printLocationCodeTranslationHelp();
      return;
    }

    short vport = -1;
    CageId cageId = null;
    FruId fruId = null;
    LocationFormatByte lfb = null;
    LocationCode locCode = null;
    LocationCodeTranslationCommandVersion version = null;

    try {

      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printLocationCodeTranslationHelp();
          return;
        }

        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            vport = Short.valueOf(parmValue);
            if (vport < 0) {
              System.out.println("Invalid vport:  " + vport);
              System.out.println();
              printLocationCodeTranslationHelp();
              return;
            }
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            int cageIdByte = Integer.valueOf(parmValue);
            cageId = CageId.evaluate((byte) cageIdByte);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            int fruIdByte = Integer.valueOf(parmValue);
            fruId = FruId.evaluate((byte) fruIdByte);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid fruid value:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.toLowerCase().startsWith("loccode")) {
          try {
            locCode = LocationCode.parse(parmValue);
          } catch (LocationCodeParseException e) {
            System.out.println("Invalid loccode value:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.toLowerCase().startsWith("version")) {
          try {
            // Byte.valueOf accepts only -128..127 and throws NumberFormatException otherwise. No
            // wrapping happens here, unlike the cast used for cageid and fruid.
            byte cmdVersionByte = Byte.valueOf(parmValue);
            version = LocationCodeTranslationCommandVersion.evaluate(cmdVersionByte);
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid version value:  " + parmValue);
            System.out.println();
            printLocationCodeTranslationHelp();
            return;
          }
        } else if (parmKey.toLowerCase().startsWith("lfb")) {

          try {
            int lfbNum = Integer.valueOf(parmValue);
            // Maps the command-line number to the location format: 0 is cage only, 1 is cage and
            // FRU, 2 is location code. Any other integer prints general help and stops.
            switch (lfbNum) {
            case 0:
              lfb = LocationFormatByte.CAGE_ID;
              break;
            case 1:
              lfb = LocationFormatByte.CAGE_AND_FRU_ID;
              break;
            case 2:
              lfb = LocationFormatByte.LOCATION_CODE;
              break;
            default:
              System.out.println("Invalid lfb:  " + parmValue);
              System.out.println();
              printHelp();
              return;
            }
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid version value:  " + parmValue);
            System.out.println();
            printHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printLocationCodeTranslationHelp();
          return;
        }
      } // for more parameters

    } catch (Throwable t) {
      System.out.println("Caught exception parsing input parameters:  " + t.toString());
      System.out.println();
      t.printStackTrace();
      return;
    }
    // Verify all required parameters
    if (vport == -1) {
      System.out.println("Missing required parameter:  vport");
      printLocationCodeTranslationHelp();
      return;
    }
    if (version == null) {
      System.out.println("Missing required parameter:  version");
      printLocationCodeTranslationHelp();
      return;
    }
    // Build the input data
    LocationCodeTranslationInputData ledControlInputData = null;
    // Each version needs an exact combination of cageid, fruid and loccode. Giving an extra
    // parameter is rejected as firmly as leaving one out.
    switch (version) {
    case TRANSLATE_ACCORDING_TO_LFB:
      // lfb is only consulted for this version. If it is absent (null) or CAGE_ID, the else branch
      // below rejects the request.
      if (lfb == LocationFormatByte.CAGE_AND_FRU_ID) {
        if ((cageId != null) && (fruId != null) && (locCode == null)) {
          ledControlInputData =
              new LocationCodeTranslationInputData(cageId,
                  fruId, LocationCodeTranslationCommandVersion.TRANSLATE_ACCORDING_TO_LFB);
        } else {
          System.out.println("Incorrect parameter(s) for version:  " + version);
          printLocationCodeTranslationHelp();
          return;
        }
      } else if (lfb == LocationFormatByte.LOCATION_CODE) {
        if ((cageId == null) && (fruId == null) && (locCode != null)) {
          ledControlInputData = new LocationCodeTranslationInputData(locCode);
        } else {
          System.out.println("Incorrect parameter(s) for version:  " + version);
          printLocationCodeTranslationHelp();
          return;
        }
      } else {
        System.out.println("Incorrect parameter(s) for version:  " + version);
        printLocationCodeTranslationHelp();
        return;
      }
      break;
    case TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE:
      if ((cageId != null) && (fruId != null) && (locCode == null)) {
        ledControlInputData =
            new LocationCodeTranslationInputData(cageId, fruId,
                LocationCodeTranslationCommandVersion.TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE);
      } else {
        System.out.println("Incorrect parameter(s) for version:  " + version);
        printLocationCodeTranslationHelp();
        return;
      }
      break;
    case TRANSLATE_CAGE_ID_TO_FRAME_LOCATION_CODE:
      if ((cageId != null) && (fruId == null) && (locCode == null)) {
        ledControlInputData = new LocationCodeTranslationInputData(cageId);
      } else {
        System.out.println("Incorrect parameter(s) for version:  " + version);
        printLocationCodeTranslationHelp();
        return;
      }
      break;
    }

    // Every branch of the switch either assigns the input data or returns, for the three versions
    // listed.
    executeLocationCodeTranslation(myPETrace, vport, ledControlInputData);

  } // runLocationCodeTranslation

  /**
   * Public, unlike the other runners. It requires vport, version, cageid and fruid.
   */
  public static final void runFdtControl(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "FdtControl",
                                                                                 false);

    StringBuffer sb = new StringBuffer("Executing ").append("FdtControl");
    sb.append(" ");
    for (int i = 1; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }

    System.out.println(sb.toString());
    System.out.println();

    if (args.length < 3) {
      System.out.println("Invalid number of parameter:  " + args.length);
      System.out.println();
      printFdtControlHelp();
      return;
    }

    short vport = -1;
    CageId cageId = null;
    FruId fruId = null;
    FdtControlCommandVersion version = null;

    try {
      // Parse input parameters
      for (int i = 1; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printFdtControlHelp();
          return;
        }

        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();

        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            // The range check is done after the try, so a parse failure and a negative value
            // produce the same message but come from different paths.
            vport = Short.valueOf(parmValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printFdtControlHelp();
            return;
          }
          if (vport < 0) {
            System.out.println("Invalid vport:  " + vport);
            System.out.println();
            printFdtControlHelp();
            return;
        }
        } else if (parmKey.equalsIgnoreCase("version")) {
          try {
            int versionNumber = Integer.valueOf(parmValue);
            // The version number is narrowed to a byte, so for example 257 is evaluated as 1.
            version = FdtControlCommandVersion.evaluate((byte) versionNumber);
          } catch (RuntimeException e) {
            System.out.println("Invalid version:  " + parmValue);
            System.out.println();
            printFdtControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            // Here cageid and fruid are parsed directly as bytes. Values outside -128..127 fail
            // with NumberFormatException rather than wrapping as in the other runners.
            byte cageIdValue = Byte.valueOf(parmValue);
            cageId = CageId.evaluate(cageIdValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            byte fruIdValue = Byte.valueOf(parmValue);
            fruId = FruId.evaluate(fruIdValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid fruid:  " + parmValue);
            System.out.println();
            printHelp();
            return;
          }
        }
        else {
          System.out.println("Invalid parameter:  " + args[i]);
          System.out.println();
          printFdtControlHelp();
          return;
        }

      } // for more parameters
    } catch (Throwable t) {
      System.out.println("Caught exception parsing input parameters:  " + t.toString());
      System.out.println();
      t.printStackTrace();
      return;
    }

    // Verify all required parms are specified
    if (vport == -1) {
      System.out.println("Missing required parameter:  vport");
      printFdtControlHelp();
    } else if (version == null) {
      System.out.println("Missing required parameter:  version");
      printFdtControlHelp();
    } else if (cageId == null) {
      System.out.println("Missing required parameter:  cageid");
      printHelp();
    } else if (fruId == null) {
      System.out.println("Missing required parameter:  fruid");
      printHelp();
    } else {
      FdtControlInputData inputData = new FdtControlInputData(version, cageId, fruId);

      executeFdtControl(myPETrace, vport, inputData);
    }
  }

  @Override
  public InterfaceVersionFamily getInterfaceVersionFamily() {
    return interfaceVersionFamily;
  }

  private static void runMwuControl(String[] args) {

    PETrace myPETrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
                                                                                 "MwuControl",
                                                                                 false);
    StringBuffer sb = new StringBuffer("Executing ").append("MwuControl").append(" ");
    // This loop and the parsing loop below start at index 0, so args[0] is echoed and must itself
    // be a key=value pair. Otherwise the parser rejects it.
    for (int i = 0; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();

    // Fewer than three arguments prints help without any message.
    if (args.length < 3) {
      printMwuControlHelp();
      return;
    }

    short vport = -1;
    MwuControlVersion version = null;
    CageId cageId = null;
    FruId fruId = null;
    MwuPumpMotorSpeed pumpMotorSpeed = null;
    try {

      // Parse input parameters
      for (int i = 0; i < args.length; i++) {
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        // The message reports the token count of the single argument that failed, not the number
        // of arguments.
        if (parmTokenizer.countTokens() != 2) {
          System.out.println("Invalid number of parameters:  " + parmTokenizer.countTokens());
            printMwuControlHelp();
            return;
          }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        if (parmKey.equalsIgnoreCase("vport")) {
          try {
            vport = Short.valueOf(parmValue);
          } catch (RuntimeException e) {
            System.out.println("Invalid vport:  " + parmValue);
            System.out.println();
            printMwuControlHelp();
            return;
          }
          if (vport < 0) {
            System.out.println("Invalid vport:  " + vport);
            System.out.println();
            printMwuControlHelp();
            return;
        }
        } else if (parmKey.equalsIgnoreCase("version")) {
          try {
            int versionNum = Integer.valueOf(parmValue);
            version = MwuControlVersion.evaluate((byte) versionNum);
          } catch (RuntimeException e) {
            System.out.println("Invalid version:  " + parmValue);
            System.out.println();
            printMwuControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("cageid")) {
          try {
            int cageIdNum = Integer.valueOf(parmValue);
            cageId = CageId.evaluate((byte) cageIdNum);
          } catch (NumberFormatException e) {
            System.out.println("Invalid cageid value:  " + parmValue);
            printMwuControlHelp();
            return;
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid cageid value:  " + parmValue);
            printMwuControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("fruid")) {
          try {
            int fruIdNum = Integer.valueOf(parmValue);
            fruId = FruId.evaluate((byte) fruIdNum);
          } catch (NumberFormatException e) {
            System.out.println("Invalid fruid value:  " + parmValue);
            printMwuControlHelp();
            return;
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid fruid value:  " + parmValue);
            printMwuControlHelp();
            return;
          }
        } else if (parmKey.equalsIgnoreCase("speed")) {
          try {
            short speedValue = Short.valueOf(parmValue);
            // A NumberFormatException thrown by Short.valueOf is caught by the first handler. Any
            // IllegalArgumentException thrown by the MwuPumpMotorSpeed constructor is caught by
            // the second.
            pumpMotorSpeed = new MwuPumpMotorSpeed(speedValue);
          } catch (NumberFormatException e) {
            System.out.println("Invalid speed value:  " + parmValue);
            printMwuControlHelp();
            return;
          } catch (IllegalArgumentException e) {
            System.out.println("Invalid speed value:  " + parmValue);
            printMwuControlHelp();
            return;
          }
        } else {
          System.out.println("Invalid parameter:  " + args[i]);
          printMwuControlHelp();
          return;
        }
      } // for more parameters

      // Required parameters are checked in this order: cageid, fruid, vport, version. Only the
      // first missing one is reported.
      if (cageId == null) {
        System.out.println("Missing required parameter:  cageid");
        printMwuControlHelp();
        return;
      }
      if (fruId == null) {
        System.out.println("Missing required parameter:  fruid");
        printMwuControlHelp();
        return;
      }
      if (vport == -1) {
        System.out.println("Missing required parameter:  vport");
        printMwuControlHelp();
        return;
      }
      if (version == null) {
        System.out.println("Missing required parameter:  version");
        printMwuControlHelp();
        return;
      }
      // speed is required only for RUN_PUMP. For other versions it is parsed if given but then
      // ignored.
      if (version == MwuControlVersion.RUN_PUMP) {
        if (pumpMotorSpeed == null) {
          System.out.println("Missing required parameter:  speed");
          printMwuControlHelp();
          return;
        }
      }

      // Build the input data
      MwuControlInputData inputData = null;
      // RUN_PUMP input data carries the speed. All other versions are built from version, cage and
      // FRU only.
      if (version == MwuControlVersion.RUN_PUMP) {
        inputData = new MwuControlInputData(cageId, fruId, pumpMotorSpeed);
      } else {
        inputData = new MwuControlInputData(version, cageId, fruId);
      }

      // Execute Mwu Control
      executeMwuControl(myPETrace, vport, inputData);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

}
